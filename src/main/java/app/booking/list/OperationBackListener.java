/*
 * Makes a toolbar navigation tap act like the Back key by calling onBackPressed on the operation
 * fragment's activity.
 */
package app.booking.list;

import android.view.View;

public class OperationBackListener implements View.OnClickListener {
    public final BookingOperationListFragment fragment;

    public OperationBackListener(BookingOperationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();

    }
}
