/*
 * Binds one task statistics row per entry, with a title, up to two subtitles, a duration as hours
 * and minutes, a percentage and a color bar. A row whose id is 0 is drawn in the small dark style
 * with both subtitles hidden. Other rows get the bold light style and show each subtitle only when
 * its text is not blank. Binding casts to StatisticTaskListAdapter for its context and to its
 * holder.
 */
package app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.export2.TaskExportRow;
import app.raldaza.export.ExportHelper;
import app.ui.list2.StatisticTaskListAdapter;

import com.telridor.raldaza.R;

import java.util.List;

public abstract class ProjectListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<TaskExportRow> items = null;

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        final TaskExportRow item = items.get(position);
        StatisticTaskListAdapter adapter = (StatisticTaskListAdapter) this;
        StatisticTaskListAdapter.StatisticTaskViewHolder viewHolder = (StatisticTaskListAdapter.StatisticTaskViewHolder) holder;
        viewHolder.titleText.setText(item.title);
        TextView nameView = viewHolder.titleText;
        Context context = adapter.context;
        // A row without id has no subtitle or annotation
        if (item.id == 0L) {
            // Both subtitles are hidden here, even if note or uuid hold text.
            nameView.setTextAppearance(context, R.style.TextStyle_Dark_Small);
            viewHolder.subtitle1Text.setVisibility(View.GONE);
            viewHolder.subtitle2Text.setVisibility(View.GONE);
        } else {
            nameView.setTextAppearance(context, R.style.TextStyle_Light_Bold_Medium);
            // note fills the first subtitle and uuid the second; each is hidden when blank, so no
            // empty line remains.
            if (!ExportHelper.isBlank(item.note)) {
                viewHolder.subtitle1Text.setText(String.valueOf(item.note));
                viewHolder.subtitle1Text.setVisibility(View.VISIBLE);
            } else {
                viewHolder.subtitle1Text.setVisibility(View.GONE);
            }
            if (!ExportHelper.isBlank(item.uuid)) {
                viewHolder.subtitle2Text.setText(String.valueOf(item.uuid));
                viewHolder.subtitle2Text.setVisibility(View.VISIBLE);
            } else {
                viewHolder.subtitle2Text.setVisibility(View.GONE);
            }
        }
        // Index 0 is shown as hours and index 1 as minutes for every row, including those with id
        // 0.
        int[] time = ExportHelper.toHoursAndMinutes(item.durationMinutes);
        viewHolder.hoursText.setText(String.valueOf(time[0]));
        viewHolder.minutesText.setText(String.valueOf(time[1]));
        viewHolder.percentText.setText(item.percent + "%");
        // rank is used directly as the color int.
        viewHolder.colorBar.setBackgroundColor(item.rank);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before items are assigned.
        return items != null ? items.size() : 0;
    }

}
