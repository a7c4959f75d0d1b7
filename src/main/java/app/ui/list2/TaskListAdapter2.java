/*
 * Binds task rows from a cursor into RecyclerView items. onCreateViewHolder inflates the task row
 * and TaskHolder caches its views. bindView fills the task text, then shows or hides the
 * annotation, subtask amount, expiry days, progress and planned duration according to the row's
 * values. Each optional part sets its visibility in both branches, so a recycled row never keeps a
 * section from the item it showed before.
 */
package app.ui.list2;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telridor.raldaza.R;

import app.adapter.CursorRecyclerAdapter;
import app.raldaza.export.ExportHelper;

public class TaskListAdapter2 extends CursorRecyclerAdapter {

    public TaskListAdapter2(Context c, Cursor cursor) {
        super(null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_task_list_item, parent, false);
        return new TaskHolder(v);
    }


    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        TaskHolder holder = (TaskHolder) viewHolder;

        cursor.getLong(cursor.getColumnIndex("_id"));
        String taskText = cursor.getString(cursor.getColumnIndex("task"));
        String annotation = cursor.getString(cursor.getColumnIndex("anno"));
        int plannedTime = cursor.getInt(cursor.getColumnIndex("planned_dur"));
        // Integer flag columns count as true only when they hold exactly 1.
        boolean hasProgress = (cursor.getInt(cursor.getColumnIndex("has_p")) == 1);
        int progress = cursor.getInt(cursor.getColumnIndex("p"));
        boolean hasExpiry = (cursor.getInt(cursor.getColumnIndex("expiry")) == 1);
        int daysUntilExpiry = cursor.getInt(cursor.getColumnIndex("days_until_e"));
        int totalAmount = cursor.getInt(cursor.getColumnIndex("st_sum"));

        holder.taskView.setText(taskText);

        //Zeige Notiz an oder nicht
        if (ExportHelper.isBlank(annotation)) {
            holder.annotationView.setVisibility(View.GONE);
        } else {
            holder.annotationView.setText(annotation);
            holder.annotationView.setVisibility(View.VISIBLE);
        }

        // The st_sum total is shown only when above zero; zero or a negative value hides the whole
        // amount layout.
        if(totalAmount > 0) {
            final String totalAmountString = String.valueOf(totalAmount);
            holder.taskAmountView.setText(totalAmountString);
            holder.amountInfoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.amountInfoLayout.setVisibility(View.GONE);
        }


        // A plus sign is put in front of the stored day count as it is, so 3 shows as +3.
        if (hasExpiry) {
            String daysExpiryString = "+" + daysUntilExpiry;
            holder.daysUntilExpiryView.setText(daysExpiryString);
            holder.expiryLayout.setVisibility(View.VISIBLE);
        } else {
            holder.expiryLayout.setVisibility(View.GONE);
        }
        //Anzeige falls Fortschrittswert gesetzt ist!
        if(hasProgress) {
            // Progress is shown whenever has_p is 1, whatever the value of p, so 40 gives "40%".
            String progressStr = progress+"%";
            holder.progressRateView.setText(progressStr);
            holder.progressRateView.setVisibility(View.VISIBLE);

        } else {
            holder.progressRateView.setVisibility(View.GONE);
        }

        // Durations of zero or less hide the view. Otherwise index 0 of the helper's result goes
        // before the colon and index 1 after it, padded when below 10, so 1 and 7 give "1:07".
        if(plannedTime > 0) {
            final int[] minutes = ExportHelper.toHoursAndMinutes(plannedTime);

            StringBuilder plannedSB = new StringBuilder();
            plannedSB.append(minutes[0]).append(":");
            //Füge Null vorne dran
            if(minutes[1]<10) {
                plannedSB.append("0");
            }
            plannedSB.append(minutes[1]);
            final String planned = plannedSB.toString();


            holder.plannedDurationView.setText(planned);
            holder.plannedDurationView.setVisibility(View.VISIBLE);
        } else {
            holder.plannedDurationView.setVisibility(View.GONE);
        }

    }

    /**
     * Caches the row's expiry, progress, duration, text, annotation and amount views, found once
     * at inflation.
     */
    public static class TaskHolder extends RecyclerView.ViewHolder {
        public LinearLayout expiryLayout;
        public TextView daysUntilExpiryView;
        public TextView progressRateView;
        public TextView plannedDurationView;
        public TextView taskView;
        public TextView annotationView;
        public LinearLayout amountInfoLayout;
        public TextView taskAmountView;

        public TaskHolder(View v) {
            super(v);

            expiryLayout = (LinearLayout) v.findViewById(R.id.expiry_layout);
            daysUntilExpiryView = (TextView) itemView.findViewById(R.id.days_until_expiry);
            progressRateView = (TextView) itemView.findViewById(R.id.progress_rate);
            plannedDurationView = (TextView) itemView.findViewById(R.id.planned_duration);
            taskView = (TextView) itemView.findViewById(R.id.task);
            annotationView = (TextView) itemView.findViewById(R.id.annotation);
            amountInfoLayout = (LinearLayout) itemView.findViewById(R.id.task_amount_info_layout);
            taskAmountView = (TextView) itemView.findViewById(R.id.task_amount);
        }

    }

}
