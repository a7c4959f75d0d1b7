/*
 * Shows one list row per cursor row of operations: onCreateViewHolder inflates operation_list_item
 * and caches its text views in an OperationViewHolder, then bindView fills them with the row's
 * name, hourly rate and duration. The separator and unit fields are read at bind time, so changing
 * them affects only rows bound later.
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

public class OperationListAdapter extends CursorRecyclerAdapter {
    public char separator;
    public String unitPrefix, unitSuffix;

    public OperationListAdapter(final Context context, final Cursor resource,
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
        return new OperationViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        final OperationViewHolder convertView = (OperationViewHolder) viewHolder;
        final String opName = BillingDbUtils.readStringColumn(cursor, "_id", "name");
        final float opHourlyRate = cursor.getFloat(
                cursor.getColumnIndex("hourlyrate"));
        final int opDuration = cursor.getInt(
                cursor.getColumnIndex("min"));

        // The min column holds minutes, which are split by integer division and remainder: 135
        // gives 2 and 15, and -75 gives -1 and -15 because Java truncates toward zero.
        final int timeHours = opDuration / 60;
        final int timeMinutes = opDuration % 60;

        convertView.nameText.setText(opName);

        // The rate is formatted with two decimals in the default locale. A dot then becomes a
        // comma, and every comma becomes separator, so either locale mark ends as the separator:
        // 12.5 with ';' gives "12.50", then "12,50", then "12;50".
        String hourlyRateString = String.format("%.02f", opHourlyRate);
        hourlyRateString = hourlyRateString.replace(".", ",")
                .replace(",", BillingDbUtils.newBuilder("")
                        .append(separator).toString());
        // Prefix and suffix follow one space and are joined with no space between them.
        hourlyRateString += " " + unitPrefix + unitSuffix;
        convertView.hourlyRateText.setText(hourlyRateString);

        convertView.hoursText.setText(String.valueOf(timeHours));
        convertView.minutesText.setText(String.valueOf(timeMinutes));
    }

    public static class OperationViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView hourlyRateText;
        public TextView hoursText;
        public TextView minutesText;

        public OperationViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name);
            hourlyRateText = (TextView) view.findViewById(R.id.hourlyrate);
            hoursText = (TextView) view.findViewById(R.id.hour);
            minutesText = (TextView) view.findViewById(R.id.minutes);
        }
    }
}
