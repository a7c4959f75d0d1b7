/*
 * Click handler for date rows of a ProjectStatisticFragment. It copies the Date stored in the
 * clicked view's TAG_ITEM_ID_DATE tag into the fragment's shared calendar, then passes that time,
 * formatted by ExportHelper, with 2 to openStatisticTimeFrame. Nothing happens while
 * fragmentListener is null.
 */
package app.project.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

import java.util.Date;

public class DateItemClickListener implements RecyclerItemClickSupport.OnItemClickListener {

    public final ProjectStatisticFragment fragment;

    public DateItemClickListener(ProjectStatisticFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        if (fragment.fragmentListener != null) {
            fragment.calendar.setTime((Date)view.getTag(R.id.TAG_ITEM_ID_DATE));
            fragment.fragmentListener.openStatisticTimeFrame(ExportHelper.formatDateTime(fragment.calendar.getTime()), 2);
        }
    }
}
