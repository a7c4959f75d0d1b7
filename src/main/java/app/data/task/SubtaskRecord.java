/*
 * Builds a SubtaskRecord from the first row of a subtask query cursor. It copies subtask, task and
 * project columns, then derives hours, minutes and an hourly rate. The booked amount comes from
 * SubtaskRepository.getBookingTotal, so each call also runs a booking query for the subtask.
 */
package app.data.task;

import android.content.Context;
import android.database.Cursor;

public class SubtaskRecord extends TaskDetail {

    public String taskAnno;

    public boolean deleted;

    public float ratePerHour;



    /**
     * Reads only the first row; with an empty cursor the record keeps its default field values.
     * The cursor must contain every column read below, and it is moved to the first row but not
     * closed.
     */
    public static SubtaskRecord fromCursor2(Context context, Cursor cursor){
        SubtaskRecord subTaskRecord = new SubtaskRecord();

        if( cursor.moveToFirst()) {
            subTaskRecord.id = cursor.getLong(cursor.getColumnIndex("_id"));
            subTaskRecord.subtaskName = cursor.getString(cursor.getColumnIndex("subtask"));
            subTaskRecord.annotation = cursor.getString(cursor.getColumnIndex("anno"));

            subTaskRecord.label = cursor.getString(cursor.getColumnIndex("uuid"));
            subTaskRecord.isOpen = cursor.getInt(cursor.getColumnIndex("isopen")) == 1;
            subTaskRecord.plannedDuration = cursor.getInt(cursor.getColumnIndex("planned_dur"));

            subTaskRecord.deleted = cursor.getInt(cursor.getColumnIndex("deleted")) == 1;


            subTaskRecord.projectId = cursor.getLong(cursor.getColumnIndex("p_id"));
            subTaskRecord.projectArchived = cursor.getInt(cursor.getColumnIndex("p_archived"))==1;

            subTaskRecord.taskId = cursor.getLong(cursor.getColumnIndex("task_id"));
            subTaskRecord.taskOpen = cursor.getInt(cursor.getColumnIndex("task_isopen"))==1;
            subTaskRecord.taskOpen = cursor.getInt(cursor.getColumnIndex("task_isopen"))==1;
            subTaskRecord.taskName = cursor.getString(cursor.getColumnIndex("task"));

            subTaskRecord.taskAnno = cursor.getString(cursor.getColumnIndex("task_anno"));


            // Example: min 90 gives hours 90 / 60 = 1 and minutes 90 % 60 = 30.
            int min =  cursor.getInt(cursor.getColumnIndex("min"));
            subTaskRecord.hours = min / 60;
            subTaskRecord.minutes = min % 60;

            subTaskRecord.bookedRatio = SubtaskRepository.getBookingTotal(context, subTaskRecord.id);
            // Hourly rate = booked total / minutes * 60: a total of 30 over 90 minutes gives 30 /
            // 90 = 0.333 per minute, times 60 gives 20. With 0 minutes and a 0 total, 0/0 is NaN
            // and the rate is set to 0.
            float subtaskRatePerHour = subTaskRecord.bookedRatio /   min ;
            if (Float.isNaN(subtaskRatePerHour))
                subtaskRatePerHour =0.f;
            else
                subtaskRatePerHour = subtaskRatePerHour * 60;
            subTaskRecord.ratePerHour = subtaskRatePerHour;
        }
        return subTaskRecord;
    }

}
