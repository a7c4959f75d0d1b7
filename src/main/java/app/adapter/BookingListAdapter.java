/*
 * Binds one entry from a list of items into a recycled row for each position. An entry is shown
 * either as a break, with hours and minutes only, or as a full booking with project, annotation,
 * task, subtask, times, duration and color. The bind step casts the adapter to BookingDayAdapter
 * and the holder to its BookingDayViewHolder, so only that subclass can use it, and the paddings
 * it reads come from there. For bookings it also stores the item's ids and flags as view tags, so
 * code holding only the row's view can read them back.
 */
package app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import app.export2.BookingItem;
import app.raldaza.export.ExportHelper;
import app.ui.list2.BookingDayAdapter;

import com.telridor.raldaza.R;

import java.util.List;

/**
 * Subclasses only supply holder creation. Binding is final here and works on the items list, which
 * callers assign directly and must follow with a change notification.
 */
public abstract class BookingListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Null until assigned; the count below treats null as an empty list.
     */
    public List<BookingItem> items = null;

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        // Every visibility is set explicitly in both branches, because a recycled holder may still
        // show the state of a booking or break bound before.
        final BookingItem item = items.get(position);
        BookingDayAdapter adapter = (BookingDayAdapter) this;
        BookingDayAdapter.BookingDayViewHolder viewHolder = (BookingDayAdapter.BookingDayViewHolder) holder;

        if (item.isBreak) {
            LinearLayout layout = viewHolder.bookingItemLayout;
            // Breaks use breakPadding above and below instead of itemPadding, which sets them
            // apart vertically from bookings.
            layout.setPadding(adapter.itemPadding, adapter.breakPadding, adapter.rightPadding, adapter.breakPadding);
            // Hours of a break are only shown when there are any
            if (item.hours > 0) {
                viewHolder.hourBreakView.setText(String.valueOf(item.hours));
                viewHolder.hourBreakView.setVisibility(View.VISIBLE);
                viewHolder.hourBreakSignView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.hourBreakView.setVisibility(View.GONE);
                viewHolder.hourBreakSignView.setVisibility(View.GONE);
            }
            // The minutes are always shown; with 0 hours and 45 minutes only "45" appears.
            viewHolder.minutesBreakView.setText(String.valueOf(item.minutes));
            viewHolder.breakLayout.setVisibility(View.VISIBLE);
            viewHolder.bookingLayout.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the bar's width, so break rows stay aligned with
            // booking rows.
            viewHolder.colorBar.setVisibility(View.INVISIBLE);
            // Only the break tag is written for breaks; the other tags keep whatever an earlier
            // binding of this view stored.
            viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_BREAK_TAG, Boolean.valueOf(item.isBreak));
        } else {
            LinearLayout layout = viewHolder.bookingItemLayout;
            layout.setPadding(adapter.itemPadding, adapter.itemPadding, adapter.rightPadding, adapter.itemPadding);
            viewHolder.breakLayout.setVisibility(View.GONE);
            viewHolder.bookingLayout.setVisibility(View.VISIBLE);
            viewHolder.projectView.setText(item.projectName);

            String annotation = item.annotation;
            // A blank annotation hides the field rather than showing an empty line.
            if (ExportHelper.isBlank(annotation)) {
                viewHolder.annotationView.setVisibility(View.GONE);
            } else {
                viewHolder.annotationView.setText(annotation);
                viewHolder.annotationView.setVisibility(View.VISIBLE);
            }

            long taskId = item.taskId;
            long subtaskId = item.subtaskId;
            // A task id of 0 hides both the task and subtask lines, so a subtask is never shown
            // without its task.
            if (taskId == 0L) {
                viewHolder.taskLayout.setVisibility(View.GONE);
                viewHolder.subtaskLayout.setVisibility(View.GONE);
            } else {
                String taskName = item.taskName;
                // A task that is set but has a blank name shows "-" so the line is not empty.
                viewHolder.taskView.setText(ExportHelper.isBlank(taskName) ? "-" : taskName);
                viewHolder.taskLayout.setVisibility(View.VISIBLE);
                if (subtaskId != 0L) {
                    String subtaskName = item.subtaskName;
                    viewHolder.subtaskView.setText(ExportHelper.isBlank(subtaskName) ? "-" : subtaskName);
                    viewHolder.subtaskLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.subtaskLayout.setVisibility(View.GONE);
                }
            }

            viewHolder.startTimeView.setText(item.startTime);
            viewHolder.endTimeView.setText(item.endTime);
            viewHolder.startTimeView.setVisibility(View.VISIBLE);
            viewHolder.endTimeView.setVisibility(View.VISIBLE);
            viewHolder.hourView.setText(String.valueOf(item.hours));
            viewHolder.minutesView.setText(String.valueOf(item.minutes));
            viewHolder.colorBar.setBackgroundColor(item.color);
            viewHolder.colorBar.setVisibility(View.VISIBLE);
            viewHolder.arrowRightView.setVisibility(View.VISIBLE);

            // The tags carry what is needed to act on the booking from its view: the ids of the
            // booking, project, task, subtask, software and operation, the open and archived
            // flags, the end datetime and the annotation.
            viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_BREAK_TAG, Boolean.valueOf(item.isBreak));
            viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_ID_TAG, Long.valueOf(item.id));
            viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_PROJECT_ID_TAG, Long.valueOf(item.projectId));
            viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_PROJECT_ISOPEN_TAG, Boolean.valueOf(item.projectOpen));
            viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_ISARCHIVED_TAG, Boolean.valueOf(item.archived));
            viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_TASK_ID_TAG, Long.valueOf(taskId));
            viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_SUBTASK_ID_TAG, Long.valueOf(subtaskId));
            viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_SOFTWARE_ID_TAG, Long.valueOf(item.softwareId));
            viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_OPERATION_ID_TAG, Long.valueOf(item.operationId));
            viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_SQL_END_DATETIME_TAG, item.sqlEndDate);
            viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_ANNOTATION_TAG, item.annotation);
        }
    }

    @Override
    public int getItemCount() {
        // RecyclerView binds only positions below this count, so a null list leads to no bind
        // calls.
        return items != null ? items.size() : 0;
    }

}
