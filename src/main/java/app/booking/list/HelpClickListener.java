/*
 * Click handler that hands the customerId from a BookingDetailFragment's detailData to its
 * listener's openCustomerDetail, read at click time rather than at construction.
 */
package app.booking.list;

import android.view.View;

public class HelpClickListener implements View.OnClickListener {
    private final BookingDetailFragment owner;

        public HelpClickListener(BookingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens without a listener.
        if (owner.listener != null) owner.listener.openCustomerDetail(owner.detailData.customerId);
    }

}
