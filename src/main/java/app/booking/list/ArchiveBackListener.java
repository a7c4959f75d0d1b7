/*
 * Click handler that makes the activity hosting the given booking form fragment run its back-press
 * action.
 */
package app.booking.list;

import android.view.View;

public class ArchiveBackListener implements View.OnClickListener {
    public final BookingAddOrEditFragment fragment;
    public ArchiveBackListener(BookingAddOrEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
