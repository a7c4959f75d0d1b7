/*
 * Click handler passing detailData.st_id of a BookingDetailFragment to its listener's
 * showSubtaskDetail; without a listener the click does nothing.
 */
package app.booking.list;

import android.view.View;

public class ExportClickListener implements View.OnClickListener {
    private final BookingDetailFragment owner;

        public ExportClickListener(BookingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
             if (owner.listener != null) owner.listener.showSubtaskDetail(owner.detailData.st_id);
    }


}
