/*
 * Splits one stored booking into two rows around a point the user picks. onCreate loads the
 * booking's start and end through the booking content provider and makes working copies of both;
 * onCreateDialog checks the length, shows the first possible split time and bounds the hour and
 * minute pickers by the longest allowed span. On the positive button the picked span is added to
 * the split start, a new row is inserted from the span's end to the original end, the original row
 * is cut to end at the split start, and a broadcast asks listeners to refresh the booking list.
 */
package app.ui.booking;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;

import app.callback.DataCallback;
import app.export.schema.BookingTableUri;
import app.raldaza.export.ExportHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;

public class SplitBookingDialog extends DialogFragment {

    public DataCallback interaction;

    /**
     * Row id of the booking to split, read from the "idKey" argument; it stays 0 when no arguments
     * are given.
     */
    public long bookingId;

    public LinearLayout splitLayout, errorLayout;

    public NumberPicker hourPicker, minutePicker;

    /**
     * The booking's own start and end as loaded in onCreate; they are the bounds for the length
     * check in onCreateDialog.
     */
    public Calendar startTime;
    public Calendar endTime;

    /**
     * Working copies: onCreateDialog moves splitStart one minute past the booking start, and that
     * is where the first part will end; splitEnd first sizes the pickers and is then overwritten
     * in the positive callback with splitStart plus the picked span.
     */
    public Calendar splitStart;
    public Calendar splitEnd;

    public int totalMinutes;

    /**
     * Longest span the pickers allow, as whole hours and leftover minutes, set by
     * applyDurationLimits and read by the hour listener and updatePickerMaxValues.
     */
    public int maxHours;
    public int maxMinutes;

    public TextView startDateView;
    public TextView startTimeView;

    public String startDateText;


    public SimpleDateFormat timeFormat;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pattern for the start time label, 24-hour hours and minutes, e.g. 14:05.
        timeFormat = new SimpleDateFormat("HH:mm");

        Bundle arguments = getArguments();
        if (arguments != null) {
            bookingId = arguments.getLong("idKey");
        }

        startTime = GregorianCalendar.getInstance();
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);

        endTime = GregorianCalendar.getInstance();
        endTime.set(Calendar.SECOND, 0);
        endTime.set(Calendar.MILLISECOND, 0);


        // set start and end times
        Cursor cursor = null;
        Date startDateTime = null;
        Date endDateTime = null;
        Context context = getContext();

        // Selects the row by its _id; only the first row returned is read.
        String selection = "(_id='" + bookingId + "')";

        cursor = context.getContentResolver().query(BookingTableUri.bookingTableUri,
                null,
                selection,
                null,
                null);

        String startDateTimeDb;
        String endDateTimeDb;


        if (cursor != null) {
            if (cursor.moveToFirst()) {
                startDateTimeDb = cursor.getString(cursor.getColumnIndex("s_datetime"));
                startDateTime = ExportHelper.parseDateTime(startDateTimeDb);
                endDateTimeDb = cursor.getString(cursor.getColumnIndex("e_datetime"));
                endDateTime = ExportHelper.parseDateTime(endDateTimeDb);

            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }

        Date[] startEndTime = new Date[]{startDateTime, endDateTime};

        startTime.setTime(startEndTime[0]);
        endTime.setTime(startEndTime[1]);

        // The copies are cut to whole minutes after the stored times are applied, so a stored
        // 09:00:30 becomes 09:00:00 here while startTime keeps its seconds.
        splitStart = GregorianCalendar.getInstance();
        splitStart.setTime(startTime.getTime());
        splitStart.set(Calendar.SECOND, 0);
        splitStart.set(Calendar.MILLISECOND, 0);

        splitEnd = GregorianCalendar.getInstance();
        splitEnd.setTime(endTime.getTime());
        splitEnd.set(Calendar.SECOND, 0);
        splitEnd.set(Calendar.MILLISECOND, 0);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.booking_split_title);
        builder.customView(R.layout.split_booking_dialog_layout, true);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                long oldBookingId;
                Date splitStartTime;
                Date splitEndTime;

                oldBookingId = bookingId;

                // The span is measured from splitStart, so the second part begins at splitStart
                // plus the picked hours and minutes; e.g. 09:01 with 1 h 30 min gives 10:31.
                splitEnd.setTime(splitStart.getTime());
                splitEnd.add(Calendar.HOUR, hourPicker.getValue());
                splitEnd.add(Calendar.MINUTE, minutePicker.getValue());

                splitStartTime = splitStart.getTime();
                splitEndTime = splitEnd.getTime();

                Context context = getContext();

                long taskId = 0;
                long subtaskId = 0;
                long projectId = 0;
                long activityId = 0;
                long statusId = 0;
                long userId = 0;
                String startDateTime = null;
                String endDateTime = null;
                String annotation = null;

                String newEndTime;


                // get details of the booking we are about to split (the original booking)

                String[] bookingColumns = {"s_datetime",
                        "e_datetime",
                        "anno",
                        "task_id_fk",
                        "subtask_id_fk",
                        "p_id_fk",
                        "a_id_fk",
                        "s_id_fk",
                        "user_id_fk"};

                // Reads the original row again by id, including every field the new row copies;
                // this has to come before the update below, which overwrites e_datetime.
                Cursor cursor = context.getContentResolver().query(ContentUris.withAppendedId(BookingTableUri.bookingTableUri, oldBookingId), bookingColumns, "", null, "");

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        startDateTime = cursor.getString(cursor.getColumnIndex("s_datetime"));
                        endDateTime = cursor.getString(cursor.getColumnIndex("e_datetime"));
                        annotation = cursor.getString(cursor.getColumnIndex("anno"));
                        taskId = cursor.getLong(cursor.getColumnIndex("task_id_fk"));
                        subtaskId = cursor.getLong(cursor.getColumnIndex("subtask_id_fk"));
                        projectId = cursor.getLong(cursor.getColumnIndex("p_id_fk"));
                        activityId = cursor.getLong(cursor.getColumnIndex("a_id_fk"));
                        statusId = cursor.getLong(cursor.getColumnIndex("s_id_fk"));
                        userId = cursor.getLong(cursor.getColumnIndex("user_id_fk"));
                    }
                    cursor.close();
                }

                //create the 2nd part of the split booking

                Calendar start = GregorianCalendar.getInstance();
                // Second part: from the end of the picked span to the original end, keeping the
                // original end string as is and copying the annotation and every foreign key.
                start.setTime(splitEndTime);

                Calendar end = GregorianCalendar.getInstance();
                end.setTime(ExportHelper.parseDateTime(endDateTime));

                int minutes = ExportHelper.minutesBetween(start, end);
                newEndTime = endDateTime;

                ContentValues values = new ContentValues();
                values.put("s_datetime", ExportHelper.formatDateTime(start.getTime()));
                values.put("e_datetime", newEndTime);

                values.put("min", minutes);
                values.put("anno", annotation);
                values.put("task_id_fk", taskId);
                values.put("subtask_id_fk", subtaskId);
                values.put("p_id_fk", projectId);
                values.put("a_id_fk", activityId);
                values.put("s_id_fk", statusId);
                values.put("user_id_fk", userId);
                // The new row gets a fresh modified stamp and a random UUID rather than the
                // original's.
                values.put("modified", ExportHelper.getNowDateTime());
                values.put("uuid", UUID.randomUUID().toString());


                context.getContentResolver().insert(BookingTableUri.bookingTableUri, values);


                // now update the first part of the split booking

                start.setTime(ExportHelper.parseDateTime(startDateTime));
                end.setTime(splitStartTime);
                minutes = ExportHelper.minutesBetween(start, end);
                newEndTime = ExportHelper.formatDateTime(end.getTime());

                values = new ContentValues();
                values.put("e_datetime", newEndTime);
                values.put("min", minutes);

                // Only e_datetime and min change on the original row; its other columns stay as
                // they were.
                ExportHelper.updateBooking(context, oldBookingId, values);

                // Broadcast with the "UPDATE_BOOKINGLIST" action so any receiver registered for it
                // can reload.
                Intent intent = new Intent();
                intent.setAction("UPDATE_BOOKINGLIST");
                getActivity().sendBroadcast(intent);

                dialog.dismiss();
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });

        builder.autoDismiss(false);
        builder.positiveText(R.string.default_dialog_accept_text);
        builder.negativeText(R.string.default_dialog_cancel_text);

        MaterialDialog dialog = builder.build();

        dialog.setCanceledOnTouchOutside(false);

        View child = dialog.getCustomView();
        if (child != null) {

            // The fragment's tag is captured once and passed with each picker request made from
            // the labels below.
            final String receiver = getTag();

            splitLayout = child.findViewById(R.id.split_layout);
            errorLayout = child.findViewById(R.id.error_layout);

            totalMinutes = ExportHelper.minutesBetween(startTime, endTime);


            // Below 3 minutes, moving a minute in from each end leaves no span between; e.g.
            // 09:00–09:02 gives split start and end both 09:01, so the error layout shows and the
            // positive button is disabled.
            if (totalMinutes < 3) {

                splitLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);

            } else {

                // Keeps a minute of the booking on each side: for 09:00 to 11:00, splitStart
                // becomes 09:01 and splitEnd 10:59.
                splitStart.add(Calendar.MINUTE, 1);
                splitEnd.add(Calendar.MINUTE, -1);

                //check if booking spans over more than one day
                if ((startTime.get(Calendar.YEAR) != endTime.get(Calendar.YEAR)) ||
                        (startTime.get(Calendar.MONTH) != endTime.get(Calendar.MONTH)) ||
                        (startTime.get(Calendar.DAY_OF_MONTH) != endTime.get(Calendar.DAY_OF_MONTH))){

                    startDateView = child.findViewById(R.id.start_date);
                    startDateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (interaction != null) {
                                interaction.showDatePicker(20, receiver);
                            }
                        }
                    });

                    // The label shows the split start's date, built by the helper from its
                    // date-time string.
                    startDateText = ExportHelper.formatDateTime(splitStart.getTime());
                    String headerDateText = ExportHelper.formatBookingDate(startDateText);
                    startDateView.setText(headerDateText);

                } else {
                    // Same-day bookings hide both the date title and the date label.
                    child.findViewById(R.id.start_date_title).setVisibility(View.GONE);
                    child.findViewById(R.id.start_date).setVisibility(View.GONE);
                }

                startTimeView = child.findViewById(R.id.start_time);
                startTimeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (interaction != null) {
                            interaction.showTimePickerDialog(22, receiver);
                        }
                    }
                });
                String headerTimeText = timeFormat.format(splitStart.getTime());
                headerTimeText += "   ";

                startTimeView.setText(headerTimeText);



                minutePicker = child.findViewById(R.id.number_picker_minute);
                minutePicker.setMinValue(0);
                // The minute wheel wraps from its top back to 0, while the hour wheel stops at its
                // ends.
                minutePicker.setWrapSelectorWheel(true);

                hourPicker = child.findViewById(R.id.number_picker_hour);
                hourPicker.setMinValue(0);
                hourPicker.setWrapSelectorWheel(false);

                // Reaching maxHours lowers the minute picker's top to maxMinutes and any lower
                // hour raises it back to 59; with maxHours 0 nothing changes, leaving the limit
                // set by updatePickerMaxValues.
                hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        if (maxHours > 0) {
                            if (newVal < maxHours) {
                                minutePicker.setMaxValue(59);
                            }
                            else {
                                minutePicker.setMaxValue(maxMinutes);
                            }
                        }
                    }
                });

                // The limit is the time from splitStart to splitEnd after the one-minute shifts;
                // if the helper counts 118 minutes for 09:01–10:59 as 1 hour 58, the hour picker
                // goes to 1 and minutes to 58 once the hour is 1. applyDurationLimits has to run
                // first, as updatePickerMaxValues reads its fields.
                applyDurationLimits(ExportHelper.minutesBetween(splitStart, splitEnd));
                updatePickerMaxValues();
            }
        }
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement DataCallback, or attaching fails with a
            // ClassCastException naming the activity.
            interaction = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }

    public boolean isWithinRange(Calendar testDate) {
        return !(testDate.getTimeInMillis() > endTime.getTimeInMillis() - 1000 || testDate.getTimeInMillis() < startTime.getTimeInMillis() + 1000);
    }

    /**
     * Splits the limit into hours and leftover minutes with the helper and stores them; the
     * pickers themselves are set by updatePickerMaxValues.
     */
    public void applyDurationLimits(int durationLimit) {

        int[] values = ExportHelper.toHoursAndMinutes(durationLimit);
        maxHours = values[0];
        maxMinutes = values[1];
    }

    public void updatePickerMaxValues() {

        // The hour picker's top is the whole-hour part of the limit.
        hourPicker.setMaxValue(maxHours);
        // the hour picker starts at 0, so full minutes are available whenever at least one hour is
        if (maxHours > 0) {
            minutePicker.setMaxValue(59);
        }
        else {
            // A limit under an hour is held by the minute picker alone, e.g. 45 minutes lets the
            // minutes reach 45.
            minutePicker.setMaxValue(maxMinutes);
        }
    }
}
