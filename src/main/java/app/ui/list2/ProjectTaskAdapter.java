/*
 * Binds task rows of a project from a cursor into items showing name, annotation, time spent,
 * cost, expiry, planned progress, subtask progress and booking state. swapCursor first scans every
 * row into the static doneFlags and expiredFlags arrays keyed by position. bindView then copies
 * the current row into a BookingBase and styles the holder from those flags and fields. The done
 * checkbox and the task area get new click listeners on each bind, and the checkbox also carries
 * the task id as its tag.
 */
package app.ui.list2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.CursorRecyclerAdapter;
import app.booking.model.BookingBase;
import app.booking.model.TaskRepository;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

public class ProjectTaskAdapter extends CursorRecyclerAdapter {

    /**
     * Static and overwritten by each constructor, so every instance uses the context of the
     * adapter created last. bindView uses it for colours, strings and the cost lookup.
     */
    public static Context appContext;
    /**
     * Both arrays are filled in swapCursor: done is true when "isopen" is not 1, and expired is
     * true when "expiry" is 1. They are static, so all instances share them.
     */
    public static SparseBooleanArray doneFlags = new SparseBooleanArray();
    public static SparseBooleanArray expiredFlags = new SparseBooleanArray();
    /**
     * Text appended after the formatted cost.
     */
    public String unit;




    public static class ProjectTaskViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout expiryDateLayout;
        public TextView expiryDateView;
        public TextView daysUntilExpiryView;
        public TextView progressRateView;
        public LinearLayout taskLayout;
        public TextView taskNameView;
        public TextView annotationView;
        public TextView hourView;
        public TextView minutesView;
        public TextView costView;
        public CheckBox doneCheckBox;
        public ImageView playButton;
        public LinearLayout taskAmountLayout;
        public TextView taskAmountView;


        public ProjectTaskViewHolder(View view) {

            super(view);

            expiryDateLayout = (LinearLayout) view.findViewById(R.id.expiry_date_layout);
            expiryDateView = (TextView) itemView.findViewById(R.id.expiry_date);
            daysUntilExpiryView = (TextView) itemView.findViewById(R.id.days_until_expiry);
            progressRateView = (TextView) itemView.findViewById(R.id.progress_rate);
            taskLayout = (LinearLayout) itemView.findViewById(R.id.task_layout);
            taskNameView = (TextView) itemView.findViewById(R.id.task);
            hourView = (TextView) itemView.findViewById(R.id.hour);
            minutesView = (TextView) itemView.findViewById(R.id.minutes);
            costView = (TextView) itemView.findViewById(R.id.cost);
            annotationView = (TextView) itemView.findViewById(R.id.annotation);
            doneCheckBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            playButton = (ImageView) itemView.findViewById(R.id.play_image);
            taskAmountLayout = (LinearLayout) itemView.findViewById(R.id.task_amount_info_laylout);
            taskAmountView = (TextView) itemView.findViewById(R.id.task_amount);

        }
    }



    public ProjectTaskAdapter(Context context, Cursor cursor, String unit) {

        super(null);

        appContext = context;
        this.unit = unit;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = BillingDbUtils.inflateView(parent, R.layout.task_list_project_item, parent, false);

        return new ProjectTaskViewHolder(view);

    }


    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {

        ProjectTaskViewHolder holder = (ProjectTaskViewHolder) viewHolder;
        Context context = appContext;

        // Gathers the row into a BookingBase first, so the view logic below works on named fields
        // rather than on column reads.
        BookingBase bookingBase = new BookingBase();
        bookingBase.id                  = cursor.getLong(cursor.getColumnIndex("_id"));
        bookingBase.taskName            = cursor.getString(cursor.getColumnIndex("task"));
        bookingBase.annotation          = cursor.getString(cursor.getColumnIndex("anno"));
        bookingBase.uuid                = cursor.getString(cursor.getColumnIndex("uuid"));
        bookingBase.open                = cursor.getInt(cursor.getColumnIndex("isopen")) == 1;
        bookingBase.hasPlanned          = cursor.getInt(cursor.getColumnIndex("has_p")) == 1;
        bookingBase.planned             = cursor.getInt(cursor.getColumnIndex("p"));
        bookingBase.plannedDuration     = cursor.getInt(cursor.getColumnIndex("planned_dur"));
        bookingBase.expiry              = cursor.getInt(cursor.getColumnIndex("expiry")) == 1;
        bookingBase.dateTime            = cursor.getString(cursor.getColumnIndex("e_datetime"));
        // The label and the day distance both come from the same "e_datetime" string.
        bookingBase.dateLabel           = ExportHelper.formatDayLabel(bookingBase.dateTime);
        bookingBase.daysBetween         = ExportHelper.daysFromToday(bookingBase.dateTime);
        bookingBase.projectOpen         = cursor.getInt(cursor.getColumnIndex("p_open")) == 1;
        bookingBase.projectArchived     = cursor.getInt(cursor.getColumnIndex("p_archived")) == 1;
        bookingBase.activeBooking       = cursor.getInt(cursor.getColumnIndex("activ_booking")) == 1;
        bookingBase.pausedBooking       = cursor.getInt(cursor.getColumnIndex("paused_booking")) == 1;
        bookingBase.totalSum            = cursor.getInt(cursor.getColumnIndex("st_sum"));
        bookingBase.openSum             = cursor.getInt(cursor.getColumnIndex("st_o_sum"));
        // "min" holds total minutes, which are split into whole hours and the remainder: 135 gives
        // 2 hours and 15 minutes.
        int taskDuration                = cursor.getInt(cursor.getColumnIndex("min"));
        bookingBase.hours               = taskDuration / 60;
        bookingBase.minutes             = taskDuration % 60;
        // The cost is not in the cursor; it is fetched through TaskRepository with this task's id
        // every time the item is bound.
        bookingBase.cost                = TaskRepository.getTotalCost(context, bookingBase.id);


        // Styling follows doneFlags from swapCursor, keyed by layout position, not
        // bookingBase.open.
        int position = holder.getLayoutPosition();
        if (!ProjectTaskAdapter.doneFlags.get(position, false)) {

            holder.doneCheckBox.setChecked(false);

            // An open task shows the expiry block only when expiredFlags marks its position; a
            // done task never shows it.
            if (ProjectTaskAdapter.expiredFlags.get(position, false)) {

                holder.expiryDateLayout.setVisibility(View.VISIBLE);

            } else {

                holder.expiryDateLayout.setVisibility(View.GONE);

            }

            holder.taskNameView.setTextColor(ContextCompat.getColor(context, R.color.primary_text_default));
            // Clearing the strike-through bit matters because a recycled holder may last have been
            // bound as a done task.
            holder.taskNameView.setPaintFlags(holder.taskNameView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));

            holder.annotationView.setTextColor(ContextCompat.getColor(context, R.color.primary_text_default));

        } else {

            // A done task gets secondary colours and a struck-through name.
            holder.expiryDateLayout.setVisibility(View.GONE);

            holder.taskNameView.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_default));
            holder.taskNameView.setPaintFlags(holder.taskNameView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            holder.annotationView.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_default));
            holder.annotationView.setPaintFlags(holder.annotationView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            holder.doneCheckBox.setChecked(true);
            holder.annotationView.setPaintFlags(holder.annotationView.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));

        }


        holder.taskNameView.setText(bookingBase.taskName);

        if (!ExportHelper.isBlank(bookingBase.annotation)) {

            holder.annotationView.setText(bookingBase.annotation);
            holder.annotationView.setVisibility(View.VISIBLE);

        } else {

            holder.annotationView.setVisibility(View.GONE);

        }

        holder.expiryDateView.setText(bookingBase.dateLabel);
        holder.hourView.setText(String.valueOf(bookingBase.hours));
        holder.minutesView.setText(String.valueOf(bookingBase.minutes));
        // "%.02f" gives two decimals in the default locale, so a cost of 12.5 shows as "12.50", or
        // "12,50" where the locale uses a comma, followed by the unit.
        holder.costView.setText(String.format("%.02f", bookingBase.cost) + " " + unit);

        // Non-negative distances get a plus sign: 3 becomes "+3", 0 becomes "+0", and -2 stays
        // "-2".
        String days = bookingBase.daysBetween >= 0 ? ("+" + bookingBase.daysBetween) : String.valueOf(bookingBase.daysBetween);
        holder.daysUntilExpiryView.setText(days);

        if (bookingBase.hasPlanned) {

            holder.progressRateView.setVisibility(View.VISIBLE);
            // The progress text is built from the planned value and a percent sign.
            String progressRate = BillingDbUtils.appendIntString(new StringBuilder(), bookingBase.planned, "%");
            holder.progressRateView.setText(progressRate);

        } else {

            holder.progressRateView.setVisibility(View.GONE);

        }

        // The checkbox is enabled only for an open, unarchived project whose open subtask sum is
        // zero or less; an openSum of 1, for example, disables it.
        if (bookingBase.projectOpen && !bookingBase.projectArchived && bookingBase.openSum <= 0) {

            holder.doneCheckBox.setEnabled(true);

        } else {

            holder.doneCheckBox.setEnabled(false);

        }

        // A running or paused booking disables the checkbox whatever the check above decided, and
        // in that case this bind attaches no done listener.
        if (bookingBase.activeBooking || bookingBase.pausedBooking) {

            holder.doneCheckBox.setEnabled(false);

        } else {

            holder.doneCheckBox.setOnClickListener(new TaskDoneClickListener(this, holder));

        }

        holder.taskLayout.setOnClickListener(new ItemClickListener(this, bookingBase));

        long taskId = bookingBase.id;
        // Puts the task id on the checkbox as a Long tag next to its listener.
        holder.doneCheckBox.setTag(taskId);


        int openTasks = bookingBase.openSum;

        int totalTasks = bookingBase.totalSum;

        // With totalSum 5 and openSum 2 the label reads "3", then the of_title string, then "5". A
        // total of zero hides the block.
        if (totalTasks > 0) {

            int progress = totalTasks - openTasks;

            String progressLabel = progress + " " + appContext.getResources().getString(R.string.of_title) + " " + totalTasks;


            holder.taskAmountView.setText(progressLabel);

            holder.taskAmountLayout.setVisibility(View.VISIBLE);

        } else {

            holder.taskAmountLayout.setVisibility(View.GONE);

        }



        // Shows the play icon for an active booking that is not paused, and the pause icon
        // whenever the booking is paused, even if it is also active. Otherwise the button is
        // hidden.
        if (bookingBase.activeBooking && !bookingBase.pausedBooking) {

            holder.playButton.setImageResource(R.drawable.ic_action_playback_play);
            holder.playButton.setVisibility(View.VISIBLE);

        } else if (bookingBase.pausedBooking) {

            holder.playButton.setImageResource(R.drawable.ic_action_playback_pause);
            holder.playButton.setVisibility(View.VISIBLE);

        } else {

            holder.playButton.setVisibility(View.GONE);

        }

    }


    @Override
    public Cursor swapCursor(Cursor cursor) {

        // Records both flags for every row before the base adapter takes the cursor. For example,
        // a row with isopen 0 and expiry 1 is recorded as done and expired.
        if (cursor != null) {

            if (cursor.moveToFirst()) {

                do {

                    boolean done = cursor.getInt(cursor.getColumnIndex("isopen")) != 1;

                    doneFlags.put(cursor.getPosition(), done);

                    boolean expired = cursor.getInt(cursor.getColumnIndex("expiry")) == 1;

                    expiredFlags.put(cursor.getPosition(), expired);


                } while ((cursor.moveToNext()) && (cursor.getPosition() != cursor.getCount()));

                // Rewinds after the scan, because the loop leaves the cursor past the last row.
                cursor.moveToFirst();

            }
        }

        return super.swapCursor(cursor);
    }


}
