/*
 * Turns one row of a joined booking cursor into a Booking that also carries project, category,
 * contact and customer details. fromCursor reads each value by column name, converts 0/1 integers
 * to flags, derives date fields from the end timestamp, splits a minute total into hours and
 * minutes, and finally fetches the total cost through TaskRepository using the id it read first.
 */
package app.booking.model;

import android.content.Context;
import android.database.Cursor;

import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

public class Booking extends BookingBase {

    public long projectId;
    public String projectName;
    public String projectNumber;
    public String categoryUuid;
    public String categoryName;
    public int priority;
    public String contactName;
    public String contactUuid;
    public String customerName;
    public String customerUuid;
    public int projectColor;

    /**
     * Reads only the cursor's current row and never moves the cursor. Every name must be in the
     * projection, since getColumnIndex returns -1 for a column that is not there.
     */
    public static Booking fromCursor(Context context, Cursor cursor) {
        Booking booking = new Booking();
        booking.id = cursor.getLong(cursor.getColumnIndex("_id"));
        booking.taskName = cursor.getString(cursor.getColumnIndex("task"));
        booking.annotation = cursor.getString(cursor.getColumnIndex("anno"));
        booking.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
        // Only the stored value 1 gives true; 0, 2 or any other integer gives false, and the same
        // holds for every flag below.
        booking.open = cursor.getInt(cursor.getColumnIndex("isopen")) == 1;
        booking.hasPlanned = cursor.getInt(cursor.getColumnIndex("has_p")) == 1;
        booking.planned = cursor.getInt(cursor.getColumnIndex("p"));
        booking.plannedDuration = cursor.getInt(cursor.getColumnIndex("planned_dur"));
        booking.expiry = cursor.getInt(cursor.getColumnIndex("expiry")) == 1;
        booking.dateTime = cursor.getString(cursor.getColumnIndex("e_datetime"));
        // Both derived fields are computed from dateTime, so they must stay after the e_datetime
        // read.
        booking.dateLabel = ExportHelper.formatDayLabel(booking.dateTime);
        booking.daysBetween = ExportHelper.daysFromToday(booking.dateTime);

        booking.projectId = cursor.getLong(cursor.getColumnIndex("p_id"));
        booking.projectName = cursor.getString(cursor.getColumnIndex("p_name"));
        booking.projectNumber = cursor.getString(cursor.getColumnIndex("p_num"));
        // category name is read and kept
        booking.categoryName = cursor.getString(cursor.getColumnIndex("p_ca"));
        booking.categoryUuid = cursor.getString(cursor.getColumnIndex("p_ca_uuid"));
        booking.priority = cursor.getInt(cursor.getColumnIndex("p_pri"));
        booking.projectOpen = cursor.getInt(cursor.getColumnIndex("p_open")) == 1;
        booking.projectArchived = cursor.getInt(cursor.getColumnIndex("p_archived")) == 1;

        String contactFirstName = cursor.getString(cursor.getColumnIndex("p_co_forename"));
        String contactLastName = cursor.getString(cursor.getColumnIndex("p_co_surname"));
        booking.joinContactName(contactFirstName, contactLastName);
        booking.contactUuid = cursor.getString(cursor.getColumnIndex("p_co_uuid"));

        booking.customerName = cursor.getString(cursor.getColumnIndex("p_cu_name"));
        booking.customerUuid = cursor.getString(cursor.getColumnIndex("p_cu_uuid"));
        booking.projectColor = BillingDbUtils.parseColumnColor(cursor, "p_color");

        booking.activeBooking = cursor.getInt(cursor.getColumnIndex("activ_booking")) == 1;
        booking.pausedBooking = cursor.getInt(cursor.getColumnIndex("paused_booking")) == 1;

        booking.totalSum = cursor.getInt(cursor.getColumnIndex("st_sum"));
        booking.openSum = cursor.getInt(cursor.getColumnIndex("st_o_sum"));

        // For example, 135 minutes gives hours 2 and minutes 15; for non-negative totals, integer
        // division and remainder keep minutes in 0..59.
        int durationMinutes = cursor.getInt(cursor.getColumnIndex("min"));
        booking.hours = durationMinutes / 60;
        booking.minutes = durationMinutes % 60;

        // Needs booking.id from the first read, so it stays last; context is used only by this
        // call.
        booking.cost = TaskRepository.getTotalCost(context, booking.id);
        return booking;
    }

    /**
     * An empty first name gives the trimmed last name. Otherwise the result is the trimmed first
     * name, a space, and then the trimmed last name, or nothing if the last name is null. So " Ann
     * " and "Lee" give "Ann Lee".
     */
    public void joinContactName(String contactFirstName, String contactLastName) {
        contactName = contactFirstName.isEmpty() ? contactLastName.trim() : contactFirstName.trim() + " " + (contactLastName == null ? "" : contactLastName.trim());
    }
}
