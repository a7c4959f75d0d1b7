/*
 * Click handler passing detailData.t_id of a BookingDetailFragment to its listener's openTaskEdit;
 * a null listener leaves the click without effect.
 */
package app.booking.list;

import android.view.View;

public class StatusClickListener implements View.OnClickListener {
    private final BookingDetailFragment owner;

       public StatusClickListener(BookingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
             if (null != owner.listener) owner.listener.openTaskEdit(owner.detailData.t_id);
    }


}
