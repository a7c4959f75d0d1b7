/*
 * Opens the detail view for a tapped booking row and ignores taps on break rows, reading both the
 * break flag and the booking id from tags on the row view.
 */
package app.timelist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

import com.telridor.raldaza.R;

public class TimeListItemClickListener implements RecyclerItemClickSupport.OnItemClickListener {

    public final TimeListFragment fragment;

    public TimeListItemClickListener(TimeListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int i, long l) {
        boolean isBreak = Boolean.parseBoolean(view.getTag(R.id.BOOKINGLIST_ITEM_BREAK_TAG).toString());
        if (!isBreak) {
            if (fragment.bookingListener != null){
                // The id tag is turned into text and parsed, so it only has to print as a number.
                long bookingId = Long.parseLong( view.getTag(R.id.BOOKINGLIST_ITEM_ID_TAG).toString());
                fragment.bookingListener.showBookingDetail(bookingId);
            }
        }
    }
}
