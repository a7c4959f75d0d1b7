package app.booking.list;

import android.view.View;

public class SortClickListener implements View.OnClickListener {
    private final BookingDetailFragment owner;

      public SortClickListener(BookingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
             // Forwards sortValue without a null check, so listener must be set.
             owner.listener.openOperationDetail(owner.detailData.o_id);
    }


}
