/*
 * Makes a toolbar navigation tap act like the Back key by calling onBackPressed on the hashtag
 * fragment's activity.
 */
package app.booking.list;

import android.view.View;

public class HashtagBackListener implements View.OnClickListener {
    public final BookingHashtagListFragment fragment;

    public HashtagBackListener(BookingHashtagListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();

    }
}
