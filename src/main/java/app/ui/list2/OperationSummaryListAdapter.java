/*
 * Builds rows for an operation summary list with the same layout as the operation list,
 * operation_list_item. OperationSummaryViewHolder caches the name, rate, hour and minute views
 * once per inflated row. bindView rewrites all four on every bind, so a recycled row keeps no
 * value from its earlier position.
 */
package app.ui.list2;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.CursorRecyclerAdapter;
import app.ui.view.BillingDbUtils;
import com.telridor.raldaza.R;

public class OperationSummaryListAdapter extends CursorRecyclerAdapter {
    /**
     * Replaces the decimal mark of the rate text; the unit fields follow after one space,
     * concatenated.
     */
    public char separator;
    public String unitPrefix, unitSuffix;

    public OperationSummaryListAdapter(final Context context, final Cursor resource,
                                       final char separator, final String unitPrefix,
                                       final String unitSuffix) {
        super(null);
        this.separator = separator;
        this.unitPrefix = unitPrefix;
        this.unitSuffix = unitSuffix;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        final View view = BillingDbUtils.inflateView(
                viewGroup, R.layout.operation_list_item, viewGroup, false);
        return new OperationSummaryViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        final OperationSummaryViewHolder convertView = (OperationSummaryViewHolder) viewHolder;
        final String opName = BillingDbUtils.readStringColumn(cursor, "_id", "name");
        final float opHourlyRate = cursor.getFloat(
                cursor.getColumnIndex("hourlyrate"));
        final int opDuration = cursor.getInt(
                cursor.getColumnIndex("min"));

        // Minutes are split into whole hours and the rest, e.g. 61 gives 1 and 1; values under 60
        // show 0 hours.
        final int timeHours = opDuration / 60;
        final int timeMinutes = opDuration % 60;

        convertView.nameText.setText(opName);

        // A locale that writes 3,75 and one that writes 3.75 both end as 3, then separator, then
        // 75, because dots are turned into commas before commas are replaced.
        String hourlyRateString = String.format("%.02f", opHourlyRate);
        hourlyRateString = hourlyRateString.replace(".", ",")
                .replace(",", BillingDbUtils.newBuilder("")
                        .append(separator).toString());
        hourlyRateString += " " + unitPrefix + unitSuffix;
        convertView.hourlyRateText.setText(hourlyRateString);

        convertView.hoursText.setText(String.valueOf(timeHours));
        convertView.minutesText.setText(String.valueOf(timeMinutes));
    }

    /**
     * Field names match the ids looked up below; a missing id leaves its field null.
     */
    public static class OperationSummaryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView hourlyRateText;
        public TextView hoursText;
        public TextView minutesText;

        public OperationSummaryViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name);
            hourlyRateText = (TextView) view.findViewById(R.id.hourlyrate);
            hoursText = (TextView) view.findViewById(R.id.hour);
            minutesText = (TextView) view.findViewById(R.id.minutes);
        }
    }
}
