package app.booking.list;

import android.view.View;

/**
 * Click Listener für den FAB
 */
public class SubtaskFabClickListener implements View.OnClickListener {
    private final SubtaskBookingListFragment owner;

    public SubtaskFabClickListener(SubtaskBookingListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Same as addBooking(). The check skips clicks after onDetach() has cleared callbacks.
        if (null != owner.callbacks) owner.callbacks.addSubtaskBooking(owner.customerId, owner.projectId, owner.operationId);
    }


}
