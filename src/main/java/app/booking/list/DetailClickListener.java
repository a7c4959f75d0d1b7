package app.booking.list;

import android.view.View;

public class DetailClickListener implements View.OnClickListener {
    public final BookingDetailFragment owner;

    public DetailClickListener(BookingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens without a listener; owner.detailData must be set.
        if (owner.listener != null) owner.listener.showContactDetail(owner.detailData.contactId);
    }
}
