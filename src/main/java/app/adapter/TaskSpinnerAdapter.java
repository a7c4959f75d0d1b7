/*
 * Spinner adapter over named items. It draws both the closed spinner and its drop-down rows from
 * the same task_spinner_item layout, each with a name, a second text and an optional
 * remaining-amount line. getView and getDropDownView fill the row the same way. items is the same
 * list passed to the superclass, so both read the same entries.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import app.export2.IdNamedItem;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

import java.util.List;

public class TaskSpinnerAdapter extends ArrayAdapter<IdNamedItem> implements SpinnerAdapter {
    public Activity activity;
    public List<IdNamedItem> items;

    public TaskSpinnerAdapter(Activity activity,
                              List<IdNamedItem> items) {
        // The two overrides below do not use the layout given to the superclass; they inflate
        // task_spinner_item themselves.
        super(activity, R.layout.color_spinner_item, items);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        View row;

        // A recycled row is reused as it is. Every field is then rewritten, so no old content
        // remains.
        if (null == convertView) {
            // Inflating without a parent means the layout root's own layout parameters are not
            // applied.
            row = activity.getLayoutInflater().inflate(R.layout.task_spinner_item, null);
        } else {
            row = convertView;
        }

        TextView text = row.findViewById(R.id.task);

        String textTask = items.get(position).name;
        // Blank names and second texts show as "-", so the row never looks empty.
        if (ExportHelper.isBlank(textTask)) textTask = "-";
        text.setText(textTask);

        String textNote = items.get(position).uuid;
        if (ExportHelper.isBlank(textNote)) textNote = "-";
        TextView annotation = row.findViewById(R.id.annotation);
        annotation.setText(textNote);

        LinearLayout amountInfoLayout = row.findViewById(R.id.task_amount_info_laylout);
        TextView amountInfo = row.findViewById(R.id.task_amount);
        int amount = items.get(position).percent;
        int duration = items.get(position).durationMinutes;
        // With a duration of 60 and a percent of 20, the line reads "40", the of_title string,
        // then "60". A duration of 0 or less hides the line.
        if (duration > 0) {
            amountInfo.setText((duration - amount) + " " + activity.getResources().getString(R.string.of_title) + " " + duration);
            amountInfoLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the line's space, so rows with and without an amount keep the same
            // height.
            amountInfoLayout.setVisibility(View.INVISIBLE);

        }

        return row;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        View row;

        if (null == convertView) {
            row = activity.getLayoutInflater().inflate(R.layout.task_spinner_item, null);
        } else {
            row = convertView;
        }

        TextView text = row.findViewById(R.id.task);

        String textTask = items.get(position).name;
        if (ExportHelper.isBlank(textTask)) textTask = "-";
        text.setText(textTask);

        String textCustomer = items.get(position).uuid;
        if (ExportHelper.isBlank(textCustomer)) textCustomer = "-";
        TextView customer = row.findViewById(R.id.annotation);
        customer.setText(textCustomer);

        LinearLayout amountInfoLayout = row.findViewById(R.id.task_amount_info_laylout);
        TextView amountInfo = row.findViewById(R.id.task_amount);
        int amount = items.get(position).percent;
        int duration = items.get(position).durationMinutes;
        // Same rule as the drop-down: the remaining amount is duration minus percent, shown only
        // when the duration is positive.
        if (duration > 0) {
            amountInfo.setText((duration - amount) + " " + activity.getResources().getString(R.string.of_title) + " " + duration);
            amountInfoLayout.setVisibility(View.VISIBLE);
        } else {
            amountInfoLayout.setVisibility(View.INVISIBLE);

        }

        return row;
    }
}
