/*
 * Opens the add-booking screen for the host fragment's project, passing host.customerId to the
 * host's DataOperations listener.
 */
package app.booking.list;

import android.view.View;

public class FabClickListener implements View.OnClickListener {
    public final ProjectBookingListFragment host;

    public FabClickListener(ProjectBookingListFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Does nothing once onDetach has cleared listener.
        if (null != host.listener) {
            host.listener.openBookingAdd(host.customerId);
        }
    }
}
