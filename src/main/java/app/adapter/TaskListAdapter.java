/*
 * Binds one time statistics row per entry and tags the row with its date. Each row shows a title,
 * the worked duration, a sign text, a second duration in the overtime fields, a total percentage
 * and a combined vacation text. setItems replaces the list and redraws it.
 */
package app.adapter;

import android.support.v7.widget.RecyclerView;

import app.export2.VacationExportRow;
import app.raldaza.export.ExportHelper;
import app.ui.list2.StatisticTimeListAdapter;

import com.telridor.raldaza.R;

import java.util.List;

public abstract class TaskListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<VacationExportRow> items = null;

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        final VacationExportRow item = items.get(position);
        StatisticTimeListAdapter.StatisticTimeViewHolder viewHolder = (StatisticTimeListAdapter.StatisticTimeViewHolder) holder;
        viewHolder.nameText.setText(item.title);
        int[] time = ExportHelper.toHoursAndMinutes(item.durationMinutes);
        viewHolder.hoursText.setText(String.valueOf(time[0]));
        viewHolder.minutesText.setText(String.valueOf(time[1]));
        // note fills the overtime sign field as it is.
        viewHolder.signOvertimeText.setText(item.note);
        // sortOrder is read as minutes and split the same way as the main duration, with index 0
        // as hours and index 1 as minutes.
        int[] targetTime = ExportHelper.toHoursAndMinutes(item.sortOrder);
        viewHolder.hoursOvertimeText.setText(String.valueOf(targetTime[0]));
        viewHolder.minutesOvertimeText.setText(String.valueOf(targetTime[1]));
        viewHolder.percentText.setText(item.totalPercent + "%");
        // Joins two values with " | ", so 50 and 240 show as "50 | 240".
        viewHolder.dayVacationText.setText(item.vacationPercent + " | " + item.officialVacationMinutes);
        // The date is kept on the view for code that only has the row.
        viewHolder.itemView.setTag(R.id.TAG_ITEM_ID_DATE, item.date);
    }

    public void setItems(List<VacationExportRow> items) {
        // The list is held as given; a null list counts as empty.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

}
