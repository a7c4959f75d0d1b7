package app.booking.list;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final BookingDetailFragment owner;

    public ActionClickListener(BookingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens without a listener; owner.detailData must be set.
        if (owner.listener != null) owner.listener.openSoftwareDetail(owner.detailData.s_id);
    }
}
