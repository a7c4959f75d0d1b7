/*
 * Turns one row of a task list query into a TaskBase, with customer and contact names, booking and
 * archive flags, duration, cost and date values. fromCursor reads whatever row the cursor is on
 * without moving it, so the caller walks the cursor itself and calls it once per row. Display
 * names fall back to "-" when blank, and the cost comes from ProjectHelper.calculateCosts using
 * the row's factor and hourly rate.
 */
package app.cache.task;

import android.content.Context;
import android.database.Cursor;

import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

public class TaskBase {
    public long caId; //project category
    public String category;

    public long customerId;
    public String customerName;

    public String contactName;
    public String name;
    public String num; //project number

    public long contactId;

    /**
     * Booked time split from the min column: hours is the whole-hour part, and minutes is the
     * remainder below 60.
     */
    public int hours;
    public int minutes;

    public int priority;
    public boolean open;
    public boolean archived;
    public boolean customerArchived;
    public boolean contactArchived;
    public boolean customerDeleted;
    public boolean contactDeleted;
    public boolean hasEndDate;
    public String startDate;
    /**
     * Result of ExportHelper.daysFromToday for the end date; left at 0 when the task has no end
     * date.
     */
    public long endTime;

    public int totalOpenSum;
    public int totalSum;

    /**
     * Cost returned by ProjectHelper.calculateCosts, not the raw hourly rate.
     */
    public float rate;

    public int manualProgress;
    public int taskProgressCurrent;

    public boolean activBooking;
    public boolean pausedBooking;
    public boolean hasManualBooking;
    public boolean hasProgressFromTask;
    public int colorValue;

    public String annotation;
    public String modified;

    public long id;


    /**
     * Does not call moveToFirst, so the cursor must already sit on a valid row, and each named
     * column must be in the query. Flags count as true only when the column holds 1.
     */
    public static TaskBase fromCursor(Cursor cursor, Context context) {
        TaskBase task = new TaskBase();
        task.id = cursor.getLong(cursor.getColumnIndex("_id"));
        task.name = cursor.getString(cursor.getColumnIndex("name"));
        task.annotation = cursor.getString(cursor.getColumnIndex("annotation"));

        task.caId = cursor.getLong(cursor.getColumnIndex("ca_id"));
        task.category = cursor.getString(cursor.getColumnIndex("ca"));

        task.num = cursor.getString(cursor.getColumnIndex("num"));

        task.customerId = cursor.getLong(cursor.getColumnIndex("cu_id"));

        String customerRaw = cursor.getString(cursor.getColumnIndex("cu_name"));
        // A null or blank customer name becomes "-"; otherwise the surrounding whitespace is
        // removed.
        task.customerName = (ExportHelper.isBlank(customerRaw) ? "-" : customerRaw.trim());

        task.customerArchived = (cursor.getInt(cursor.getColumnIndex("cu_archived")) == 1);
        task.customerDeleted = (cursor.getInt(cursor.getColumnIndex("cu_deleted")) == 1);

        task.contactId = cursor.getLong(cursor.getColumnIndex("co_id"));

        String forename = cursor.getString(cursor.getColumnIndex("co_forename"));
        String surname = cursor.getString(cursor.getColumnIndex("co_surname"));
        task.composeContactName(forename, surname);
        task.contactArchived = (cursor.getInt(cursor.getColumnIndex("co_archived")) == 1);
        task.contactDeleted = (cursor.getInt(cursor.getColumnIndex("co_deleted")) == 1);

        task.colorValue = BillingDbUtils.parseColumnColor(cursor, "color");

        task.priority = cursor.getInt(cursor.getColumnIndex("priority"));
        task.totalOpenSum = cursor.getInt(cursor.getColumnIndex("t_o_sum"));
        task.totalSum = cursor.getInt(cursor.getColumnIndex("t_sum"));
        task.activBooking = (cursor.getInt(cursor.getColumnIndex("activ_booking")) == 1);
        task.pausedBooking = (cursor.getInt(cursor.getColumnIndex("paused_booking")) == 1);
        task.open = (cursor.getInt(cursor.getColumnIndex("open")) == 1);
        task.archived = (cursor.getInt(cursor.getColumnIndex("archived")) == 1);
        cursor.getInt(cursor.getColumnIndex("internal"));
        int totalMinutes = cursor.getInt(cursor.getColumnIndex("min"));
        // Example: 135 minutes gives hours 2 and minutes 15. Integer division truncates toward
        // zero, so a negative total gives a negative remainder; for example, -75 yields -1 and
        // -15.
        task.hours = totalMinutes / 60;
        task.minutes = totalMinutes % 60;

        float factor = cursor.getFloat(cursor.getColumnIndex("factor"));
        float hourlyrate = cursor.getFloat(cursor.getColumnIndex("hourlyrate"));
        // Needs the task id set above, since calculateCosts receives it together with the factor
        // and the hourly rate.
        task.rate = ProjectHelper.calculateCosts(context, task.id, factor, hourlyrate);

        task.hasEndDate = (cursor.getInt(cursor.getColumnIndex("has_e_date")) == 1);

        String startDate = cursor.getString(cursor.getColumnIndex("s_date"));
        String endDate =  cursor.getString(cursor.getColumnIndex("e_date"));

        task.startDate = ExportHelper.formatDayLabel(startDate);
        // e_date is only passed to daysFromToday when has_e_date is 1; otherwise endTime stays 0.
        if(task.hasEndDate) {
            task.endTime = ExportHelper.daysFromToday(endDate);
        }

        task.hasManualBooking = (cursor.getInt(cursor.getColumnIndex("has_p_manual")) == 1);
        task.hasProgressFromTask = (cursor.getInt(cursor.getColumnIndex("has_p_from_task")) == 1);

        task.taskProgressCurrent = cursor.getInt(cursor.getColumnIndex("task_progress_current"));
        task.manualProgress = cursor.getInt(cursor.getColumnIndex("manual_progress"));

        task.modified = cursor.getString(cursor.getColumnIndex("modified"));
        return task;
    }

    // Vorname optional, ohne Vor- und Nachname wird "-" angezeigt
    public void composeContactName(String fore, String sur) {
        // Examples: forename "A" and surname " B " give "A B"; forename "A" with a null surname
        // gives "A" after the final trim; both blank give "-".
        this.contactName = (ExportHelper.isBlank(fore)
                ? (ExportHelper.isBlank(sur) ? "-" : sur.trim())
                : fore.trim() + " " + (sur == null ? "" : sur.trim())).trim();
    }
}
