/*
 * Binds one category statistics row per entry: a name, a duration as hours and minutes, a
 * percentage and a color bar. Binding casts to StatisticCategoryListAdapter for its context and to
 * its holder. Callers assign items directly and must notify the adapter afterwards.
 */
package app.adapter;

import android.support.v7.widget.RecyclerView;

import app.export2.ProjectExportRow;
import app.raldaza.export.ExportHelper;
import app.ui.list2.StatisticCategoryListAdapter;

import com.telridor.raldaza.R;

import java.util.List;

public abstract class TotalListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<ProjectExportRow> items = null;

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        final ProjectExportRow item = this.items.get(position);
        StatisticCategoryListAdapter adapter = (StatisticCategoryListAdapter) this;
        StatisticCategoryListAdapter.StatisticCategoryViewHolder viewHolder = (StatisticCategoryListAdapter.StatisticCategoryViewHolder) holder;
        viewHolder.nameText.setText(item.name);
        long customerId = item.bookingId;
        // A bookingId of exactly 1 picks the small dark style; any other value picks the bold
        // light style.
        viewHolder.nameText.setTextAppearance(adapter.context, customerId == 1L ? R.style.TextStyle_Dark_Small : R.style.TextStyle_Light_Bold_Medium);
        // Index 0 fills the hours field and index 1 the minutes field.
        int[] time = ExportHelper.toHoursAndMinutes(item.durationMinutes);
        viewHolder.hoursText.setText(String.valueOf(time[0]));
        viewHolder.minutesText.setText(String.valueOf(time[1]));
        viewHolder.percentText.setText(item.percent + "%");
        // sortOrder is used directly as the color int.
        viewHolder.colorBar.setBackgroundColor(item.sortOrder);
        // bookingId is stored under the customer id tag, for code that only has the row view.
        viewHolder.itemView.setTag(R.id.TAG_ITEM_ID_CUSTOMER_ID, Long.valueOf(item.bookingId));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

}
