/*
 * Binds one dated statistics row per entry: a name, a duration as hours and minutes, a percentage
 * and an optional extra text, and tags each row with its date. Only the holder is cast, to
 * StatisticProjectMonthViewHolder; the adapter itself is not cast.
 */
package app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export2.DatedExportRow;
import app.raldaza.export.ExportHelper;
import app.ui.list2.StatisticProjectMonthListAdapter;

import com.telridor.raldaza.R;

import java.util.List;

public abstract class DateListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<DatedExportRow> items = null;

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        final DatedExportRow item = items.get(position);
        StatisticProjectMonthListAdapter.StatisticProjectMonthViewHolder viewHolder = (StatisticProjectMonthListAdapter.StatisticProjectMonthViewHolder) holder;
        viewHolder.nameText.setText(item.name);
        // Index 0 of the pair is shown as hours and index 1 as minutes.
        int[] time = ExportHelper.toHoursAndMinutes(item.durationMinutes);
        viewHolder.hoursText.setText(String.valueOf(time[0]));
        viewHolder.minutesText.setText(String.valueOf(time[1]));
        viewHolder.percentText.setText(item.percent + "%");
        // A blank uuid hides the extra text. Because holders are recycled, both branches set the
        // visibility.
        if (ExportHelper.isBlank(item.uuid)) {
            viewHolder.dayVacationText.setVisibility(View.GONE);
        } else {
            viewHolder.dayVacationText.setText(String.valueOf(item.uuid));
            viewHolder.dayVacationText.setVisibility(View.VISIBLE);
        }
        // The date object is kept on the row view, so code holding only the view can tell which
        // date it shows.
        viewHolder.itemView.setTag(R.id.TAG_ITEM_ID_DATE, item.date);
    }

    public void setItems(List<DatedExportRow> items) {
        // Replaces the list and redraws everything; a null list counts as empty.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

}
