/*
 * Long-click handler for booking rows. It stores the row's adapter id in the form fragment's
 * pendingProjectId, opens that row's context menu and returns true to consume the event.
 */
package app.booking.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

/* Remembers the long-clicked item and opens its context menu */
public class BookingItemLongClickListener implements RecyclerItemClickSupport.OnItemLongClickListener {

    public final BookingAddOrEditFragment fragment;
    public BookingItemLongClickListener(BookingAddOrEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(RecyclerView parent, View view, int position, long id) {
        fragment.pendingProjectId = id;
        view.showContextMenu();
        return true;
    }
}
