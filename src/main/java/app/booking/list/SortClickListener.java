/*
 * Click handler that forwards detailData.o_id of a BookingDetailFragment to its listener's
 * openOperationDetail; both are read from the owner on each click.
 */
package app.booking.list;

import android.view.View;

public class SortClickListener implements View.OnClickListener {
    private final BookingDetailFragment owner;

      public SortClickListener(BookingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
             // Forwards sortValue when a listener is set.
             if (owner.listener != null) {
                 owner.listener.openOperationDetail(owner.detailData.o_id);
             }
    }


}
