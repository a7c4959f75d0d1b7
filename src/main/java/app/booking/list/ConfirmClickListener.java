/*
 * Click handler that asks the software detail fragment's DataOperations callback to open the stamp
 * screen for that fragment's softwareId2, passing null for the other four arguments. It does
 * nothing while the callback is null.
 */
package app.booking.list;

import android.view.View;

import app.callback.DataOperations;

public class ConfirmClickListener implements View.OnClickListener {

    public final SoftwareDetailFragment softwareDetailFragment;
    public ConfirmClickListener(SoftwareDetailFragment fragment) {
        softwareDetailFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DataOperations callback = softwareDetailFragment.callbacks;
        if (callback != null) {
            callback.openStampFragment(null, null, null, softwareDetailFragment.softwareId2, null);
        }
    }
}
