/*
 * Binds one statistics row per entry, with a name, hours and minutes from a duration, and a
 * percentage. Binding casts to StatisticSoftwareListAdapter and its holder. setItems swaps the
 * list and redraws all rows.
 */
package app.adapter;

import android.support.v7.widget.RecyclerView;

import app.export2.TimedExportRow;
import app.raldaza.export.ExportHelper;
import app.ui.list2.StatisticSoftwareListAdapter;

import com.telridor.raldaza.R;

import java.util.List;

public abstract class CustomerTotalListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<TimedExportRow> items = null;

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        final TimedExportRow item = this.items.get(position);
        StatisticSoftwareListAdapter adapter = (StatisticSoftwareListAdapter) this;
        StatisticSoftwareListAdapter.StatisticSoftwareViewHolder viewHolder = (StatisticSoftwareListAdapter.StatisticSoftwareViewHolder) holder;
        viewHolder.nameText.setText(item.name);
        long customerId = item.dateMillis;
        // A dateMillis of exactly 1 gets the small dark style; any other value gets the bold light
        // style.
        viewHolder.nameText.setTextAppearance(adapter.context, customerId == 1L ? R.style.TextStyle_Dark_Small : R.style.TextStyle_Light_Bold_Medium);
        // Index 0 of the result becomes the hours text and index 1 the minutes text.
        int[] time = ExportHelper.toHoursAndMinutes(item.durationMinutes);
        viewHolder.hoursText.setText(String.valueOf(time[0]));
        viewHolder.minutesText.setText(String.valueOf(time[1]));
        // A percent of 7, for example, shows as "7%".
        viewHolder.percentText.setText(item.percent + "%");
        // dateMillis is stored under the customer id tag, matching the value that chose the style.
        viewHolder.itemView.setTag(R.id.TAG_ITEM_ID_CUSTOMER_ID, Long.valueOf(item.dateMillis));
    }

    public void setItems(List<TimedExportRow> items) {
        // The list is held as given, and the full redraw covers any change in its size.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

}
