/*
 * Binds task overview rows from a cursor into RecyclerView items. Each row is turned into a
 * Booking through Booking.fromCursor. The row shows the project name, number and color, the task
 * and its note, the logged hours and minutes, the days until expiry, and an amount summary. The
 * context passed to the constructor is kept for Booking.fromCursor and for looking up the of_title
 * string, so it must be set before any row is bound. Each row view is tagged with its project id,
 * so code holding the view can read it without the cursor.
 */
package app.ui.list2;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telridor.raldaza.R;

import app.adapter.CursorRecyclerAdapter;
import app.booking.model.Booking;
import app.raldaza.export.ExportHelper;

public class TaskOverviewAdapter extends CursorRecyclerAdapter {

    public Context context;

    public TaskOverviewAdapter(Context c, Cursor cursor) {
        super(null);
        context = c;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_list_overview_item, parent, false);
        return new TaskOverviewHolder(v);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        TaskOverviewHolder holder = (TaskOverviewHolder) viewHolder;
        Booking b = Booking.fromCursor(context, cursor);

        holder.nameView.setText(b.projectName);
        holder.numberView.setText(b.projectNumber);
        holder.taskView.setText(b.taskName);
        String annotation = b.annotation;
        if (ExportHelper.isBlank(annotation)) {
            holder.annotationView.setVisibility(View.GONE);
        } else {
            holder.annotationView.setVisibility(View.VISIBLE);
            holder.annotationView.setText(annotation);
        }
        holder.colorBar.setBackgroundColor(b.projectColor);
        holder.hourView.setText(String.valueOf(b.hours));
        holder.minutesView.setText(String.valueOf(b.minutes));
        long remainingTime = b.daysBetween;
        // Non-negative day counts get a plus sign and negative ones keep their own minus, so 0
        // gives +0, 4 gives +4 and -3 gives -3.
        String remainingTimeString = (remainingTime >= 0 ? "+" : "")+remainingTime;
        holder.daysUntilExpiryView.setText(remainingTimeString);

        // Expiry info is shown only for tasks that are both open and have an expiry set. The day
        // text above is filled even when this layout ends up hidden.
        if (b.open && b.expiry) {
            holder.expiryLayout.setVisibility(View.VISIBLE);
        } else {
            holder.expiryLayout.setVisibility(View.GONE);
        }

        final int doneAmount = b.openSum;
        final int totalAmount = b.totalSum;
        // A total of zero or less hides the amount layout.
        if (totalAmount > 0) {
            // openSum is held as doneAmount and subtracted from the total. The result is shown
            // before the of_title string and the total, so openSum 3 and totalSum 10 read as 7,
            // then of_title, then 10.
            final int openAmount = totalAmount - doneAmount;
            final String totalAmountStr = openAmount + " " + context.getResources().getString(R.string.of_title)+" " + totalAmount;
            holder.taskAmountView.setText(totalAmountStr);
            holder.amountInfoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.amountInfoLayout.setVisibility(View.GONE);
        }

        holder.itemView.setTag(R.id.TASKLIST_ITEM_PROJECT_ID_TAG, b.projectId);

    }

    /**
     * Caches the project, task, time, expiry and amount views of one overview row, found once at
     * inflation.
     */
    public static class TaskOverviewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public FrameLayout colorBar;
        public LinearLayout expiryLayout;
        public TextView daysUntilExpiryView;
        public TextView taskView;
        public TextView annotationView;

        public TextView hourView;
        public TextView minutesView;

        public LinearLayout amountInfoLayout;
        public TextView taskAmountView;


        public TaskOverviewHolder(View v) {
            super(v);

            nameView = (TextView) v.findViewById(R.id.name);
            numberView = (TextView) itemView.findViewById(R.id.number);
            colorBar = (FrameLayout) itemView.findViewById(R.id.colorbar);
            expiryLayout = (LinearLayout) itemView.findViewById(R.id.expiry_layout);
            daysUntilExpiryView = (TextView) itemView.findViewById(R.id.days_until_expiry);

            taskView = (TextView) itemView.findViewById(R.id.task);
            annotationView= (TextView) itemView.findViewById(R.id.annotation);

            hourView = (TextView) itemView.findViewById(R.id.hour);
            minutesView = (TextView) itemView.findViewById(R.id.minutes);

            amountInfoLayout = (LinearLayout) itemView.findViewById(R.id.task_amount_info_laylout);
            taskAmountView= (TextView) itemView.findViewById(R.id.task_amount);

        }

    }

}
