/*
 * Click handler that runs the host activity's back-press action; the simple booking list sets it
 * as its toolbar navigation listener.
 */
package app.booking.list;

import android.view.View;

public class BookingBackListener implements View.OnClickListener {

    public final BookingSimpleListFragment fragment;
    public BookingBackListener(BookingSimpleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
