/*
 * Builds a flat view of one subtask row, with its project and parent task columns, from the
 * cursor's current row. It does not move the cursor, so a caller can step through the rows and
 * call it for each one. Integer flag columns become true only when equal to 1, and the project
 * color goes through BillingDbUtils.parseColumnColor. Booked minutes are split into hours and
 * minutes, and bookedRatio comes from SubtaskRepository.getBookingTotal for the subtask id, called
 * once for each conversion.
 */
package app.data.task;

import android.content.Context;
import android.database.Cursor;

import app.ui.view.BillingDbUtils;

public class TaskDetail {

    public long id;
    public String subtaskName;
    public String annotation;
    public String label;
    public boolean isOpen;
    public int plannedDuration;
    public boolean activeBooking;
    public boolean pausedBooking;

    public long projectId;
    public boolean projectArchived;
    public String projectName;
    public String projectNumber;
    public int projectColor;

    public long taskId;
    public boolean taskOpen;
    public String taskName;

    public int hours;
    public int minutes;
    public float bookedRatio;

    public static TaskDetail fromCursor(Context context, Cursor cursor) {
        TaskDetail detail = new TaskDetail();
        detail.id = cursor.getLong(cursor.getColumnIndex("_id"));
        detail.subtaskName = cursor.getString(cursor.getColumnIndex("subtask"));
        detail.annotation = cursor.getString(cursor.getColumnIndex("anno"));
        detail.isOpen = 1 == cursor.getInt(cursor.getColumnIndex("isopen"));
        detail.plannedDuration = cursor.getInt(cursor.getColumnIndex("planned_dur"));
        detail.activeBooking = 1 == cursor.getInt(cursor.getColumnIndex("activ_booking"));
        detail.pausedBooking = 1 == cursor.getInt(cursor.getColumnIndex("paused_booking"));
        detail.projectId = cursor.getLong(cursor.getColumnIndex("p_id"));
        detail.projectArchived = 1 == cursor.getInt(cursor.getColumnIndex("p_archived"));
        detail.projectName = cursor.getString(cursor.getColumnIndex("p_name"));
        detail.projectNumber = cursor.getString(cursor.getColumnIndex("p_num"));
        detail.projectColor = BillingDbUtils.parseColumnColor(cursor, "p_color");
        detail.taskId = cursor.getLong(cursor.getColumnIndex("task_id"));
        detail.taskOpen = 1 == cursor.getInt(cursor.getColumnIndex("task_isopen"));
        detail.taskName = cursor.getString(cursor.getColumnIndex("task"));

        // "min" holds the total booked minutes, split into hours and remaining minutes
        int totalMinutes = cursor.getInt(cursor.getColumnIndex("min"));
        // Integer division and remainder: 135 total minutes give hours 2 and minutes 15.
        detail.hours = totalMinutes / 60;
        detail.minutes = totalMinutes % 60;
        // The Context parameter is used only for this call.
        detail.bookedRatio = SubtaskRepository.getBookingTotal(context, detail.id);
        return detail;
    }
}
