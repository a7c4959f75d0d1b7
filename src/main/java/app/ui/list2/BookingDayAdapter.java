/*
 * RecyclerView adapter for the rows of one booking day, built on BookingListAdapter. It inflates
 * booking_list_day_item rows with an inflater taken once from the constructor's context. It wraps
 * each row in BookingDayViewHolder, which looks up every view the row needs a single time. On each
 * holder creation it also stores three pixel paddings in public fields.
 */
package app.ui.list2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.BookingListAdapter;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

public class BookingDayAdapter extends BookingListAdapter {
    public final LayoutInflater inflater;
    public int breakPadding;
    public int itemPadding;
    public int rightPadding;

    public BookingDayAdapter(Context context) {
        // The inflater is created once and reused for every row instead of being looked up per
        // onCreateViewHolder call.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the view using the provided inflater
        View itemView = inflater.inflate(R.layout.booking_list_day_item, parent, false);

        // pixel sizes for 2, 6 and 12 dp
        Context appContext = Raldaza.appContext;
        // The paddings are recomputed from the application context on every holder creation, with
        // the same inputs each time, so each call overwrites the fields with the same values.
        breakPadding = ExportHelper.dpToPx(appContext, 2);
        itemPadding = ExportHelper.dpToPx(appContext, 6);
        rightPadding = ExportHelper.dpToPx(appContext, 12);

        // Create and return a ViewHolder instance
        return new BookingDayViewHolder(itemView);
    }

    /**
     * Caches all row views once, so binding a recycled row needs no findViewById calls.
     */
    public static class BookingDayViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout bookingItemLayout, breakLayout, bookingLayout,  subtaskLayout, taskLayout;
        public TextView projectView,  annotationView;
        public TextView subtaskView, taskView, hourView, minutesView;
        public TextView hourBreakView, minutesBreakView, hourBreakSignView;
        public TextView startTimeView, endTimeView, arrowRightView;
        public FrameLayout colorBar;

        public BookingDayViewHolder(View view) {
            super(view);
            // super(view) sets itemView to this same view, so the lookups through view and through
            // itemView search the same tree.
            bookingItemLayout = (LinearLayout) view.findViewById(R.id.booking_list_item);
            breakLayout = (LinearLayout) itemView.findViewById(R.id.break_layout);
            hourBreakView = (TextView) itemView.findViewById(R.id.hour_break);
            hourBreakSignView = (TextView) itemView.findViewById(R.id.hour_break_sign);
            minutesBreakView = (TextView) itemView.findViewById(R.id.minutes_break);
            bookingLayout = (LinearLayout) itemView.findViewById(R.id.booking_layout);
            projectView = (TextView) itemView.findViewById(R.id.project);
            annotationView = (TextView) itemView.findViewById(R.id.annotation);
            taskLayout = (LinearLayout) itemView.findViewById(R.id.task_layout);
            taskView = (TextView) itemView.findViewById(R.id.task);
            subtaskLayout = (LinearLayout) itemView.findViewById(R.id.subtask_layout);
            subtaskView = (TextView) itemView.findViewById(R.id.subtask);
            hourView = (TextView) itemView.findViewById(R.id.hour);
            minutesView = (TextView) itemView.findViewById(R.id.minutes);
            colorBar = (FrameLayout) itemView.findViewById(R.id.colorbar);
            startTimeView = (TextView) itemView.findViewById(R.id.start_time);
            endTimeView = (TextView) itemView.findViewById(R.id.end_time);
            arrowRightView = (TextView) itemView.findViewById(R.id.arrow_right);
        }
    }
}
