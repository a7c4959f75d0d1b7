/*
 * Binds one customer statistics row per list entry: a name, a secondary text, a duration split
 * into hours and minutes, a percentage and a color bar. Binding casts to
 * StatisticCustomerListAdapter and its holder. setItems replaces the list and redraws it.
 */
package app.adapter;

import android.support.v7.widget.RecyclerView;

import app.export2.ExportRow;
import app.raldaza.export.ExportHelper;
import app.ui.list2.StatisticCustomerListAdapter;

import com.telridor.raldaza.R;

import java.util.List;

public abstract class CustomerListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<ExportRow> items = null;

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        final ExportRow item = items.get(position);
        StatisticCustomerListAdapter adapter = (StatisticCustomerListAdapter) this;
        StatisticCustomerListAdapter.StatisticCustomerViewHolder viewHolder = (StatisticCustomerListAdapter.StatisticCustomerViewHolder) holder;
        viewHolder.nameText.setText(item.name);
        long customerId = item.dateMillis;
        // A dateMillis of exactly 1 picks the small dark style; every other value picks the bold
        // light style.
        viewHolder.nameText.setTextAppearance(adapter.context, customerId == 1L ? R.style.TextStyle_Dark_Small : R.style.TextStyle_Light_Bold_Medium);
        viewHolder.customerText.setText(item.uuid);
        // Index 0 of the returned pair fills the hours field and index 1 fills the minutes field.
        int[] time = ExportHelper.toHoursAndMinutes(item.durationMinutes);
        viewHolder.hoursText.setText(String.valueOf(time[0]));
        viewHolder.minutesText.setText(String.valueOf(time[1]));
        // The percent is shown with a trailing sign, so 42 becomes "42%".
        viewHolder.percentText.setText(item.percent + "%");
        // sortOrder is used directly as the color int.
        viewHolder.colorBar.setBackgroundColor(item.sortOrder);
        // The same dateMillis value is stored under the customer id tag, for code that reads the
        // row later.
        viewHolder.itemView.setTag(R.id.TAG_ITEM_ID_CUSTOMER_ID, Long.valueOf(item.dateMillis));
    }

    public void setItems(List<ExportRow> items) {
        // Holds the given list itself, so later edits to it show only after another notification.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

}
