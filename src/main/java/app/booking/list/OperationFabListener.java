/*
 * Floating-button handler that asks the operation fragment's DataOperations callback to open the
 * stamp screen with only the operation id set. It does nothing when no callback is attached.
 */
package app.booking.list;

import android.view.View;

import app.callback.DataOperations;

public class OperationFabListener implements View.OnClickListener {
    public final BookingOperationListFragment fragment;

    public OperationFabListener(BookingOperationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DataOperations callback1 = fragment.callback;
        if(callback1 != null) {
            callback1.openStampFragment(null, null, null, null, fragment.operationId2);
        }
    }
}
