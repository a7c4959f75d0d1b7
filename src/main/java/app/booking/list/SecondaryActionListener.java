/*
 * Click handler passing detailData.p_id of a BookingDetailFragment to its listener's
 * openProjectDetail; without a listener the click is ignored.
 */
package app.booking.list;

import android.view.View;

public class SecondaryActionListener implements View.OnClickListener {
    private final BookingDetailFragment owner;

        public SecondaryActionListener(BookingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
           if (null != owner.listener) owner.listener.openProjectDetail(owner.detailData.p_id);
    }


}
