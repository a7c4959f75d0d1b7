package app.booking.list;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final BookingDetailFragment owner;

    public ActionClickListener(BookingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Assumes owner.listener and owner.detailData are set; either being null throws
        // NullPointerException.
        owner.listener.openSoftwareDetail(owner.detailData.s_id);
    }
}
