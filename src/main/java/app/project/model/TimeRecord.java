/*
 * Extends the base record with a deleted flag, the raw start and end strings, customer and contact
 * identity, each separate rate, a priority and an effective hourly rate, all filled by
 * fromCursorFull. That factory moves the cursor to its first row and reads only that row. On an
 * empty cursor it returns a record with every field at its default. The rates are stored one by
 * one and also folded into rate by the same nested divideScaleOffset chain as the base class. That
 * total is then divided by the booked minutes to give effectiveRate.
 */
package app.project.model;

import android.database.Cursor;
import android.graphics.Color;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

public class TimeRecord extends BaseTimeRecord {

    public boolean deleted;
    public String startDate;
    public String endDate2;
    public float customerRate;
    public float contactRate;
    public long customerId;
    public String customerName;
    public long contactId;
    public String contactName;
    /**
     * If both parts are blank, the result is a single space; if only the forename is blank, it is
     * the trimmed surname. Otherwise it is the trimmed forename, one space and the trimmed
     * surname, with a null surname taken as empty, so ("Ann", null) gives "Ann " with a trailing
     * space.
     */
    public void composeContactName(String forename, String surname) {
        contactName = ExportHelper.isBlank(forename) && ExportHelper.isBlank(surname) ? " " : ExportHelper.isBlank(forename) ? surname.trim() : forename.trim() + ' ' + (surname == null ? "" : surname.trim());
    }
    public float projectRate;
    public float organizationRate;
    public float stepRate;
    /**
     * Amount per hour of booked time, derived from rate; it is set to 0 when the per-minute
     * division yields NaN.
     */
    public float effectiveRate;
    public int priority;

    /**
     * Calls moveToFirst itself, so any earlier row position is lost and only the first row is
     * read. It does not call BaseTimeRecord.fromCursor; it repeats those column reads and adds
     * customer, contact, priority and deleted columns.
     */
    public static TimeRecord fromCursorFull(Cursor cursor) {
        TimeRecord r = new TimeRecord();
        if (cursor.moveToFirst()) {
            r.id = cursor.getLong(cursor.getColumnIndex("_id"));
            r.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            r.p_id = cursor.getLong(cursor.getColumnIndex("p_id"));
            r.p_name = cursor.getString(cursor.getColumnIndex("p_name"));

            r.p_num = cursor.getString(cursor.getColumnIndex("p_num"));

            r.p_ca_id = cursor.getLong(cursor.getColumnIndex("p_ca_id"));
            r.p_ca = cursor.getString(cursor.getColumnIndex("p_ca"));

            r.customerName = cursor.getString(cursor.getColumnIndex("p_cu_name"));
            r.customerId = cursor.getLong(cursor.getColumnIndex("p_cu_id"));
            // The contact name comes from separate forename and surname columns, which
            // composeContactName joins.
            r.composeContactName(cursor.getString(cursor.getColumnIndex("p_co_forename")), cursor.getString(cursor.getColumnIndex("p_co_surname")));
            r.contactId = cursor.getLong(cursor.getColumnIndex("p_co_id"));

            r.t_id = cursor.getLong(cursor.getColumnIndex("t_id"));
            r.t = cursor.getString(cursor.getColumnIndex("t"));
            r.t_anno = cursor.getString(cursor.getColumnIndex("t_anno"));
            r.t_open = cursor.getInt(cursor.getColumnIndex("t_open")) == 1;
            r.t_deleted = cursor.getInt(cursor.getColumnIndex("t_deleted")) == 1;

            r.st_id = cursor.getLong(cursor.getColumnIndex("st_id"));
            r.st = cursor.getString(cursor.getColumnIndex("st"));
            r.st_anno = cursor.getString(cursor.getColumnIndex("st_anno"));
            r.st_open = cursor.getInt(cursor.getColumnIndex("st_open")) == 1;
            r.st_deleted = cursor.getInt(cursor.getColumnIndex("st_deleted")) == 1;

            r.o_id = cursor.getLong(cursor.getColumnIndexOrThrow("o_id"));
            r.o_name = cursor.getString(cursor.getColumnIndex("o_name"));

            r.s_id = cursor.getLong(cursor.getColumnIndexOrThrow("s_id"));
            r.s_name = cursor.getString(cursor.getColumnIndex("s_name"));

            // The raw date strings are stored before formatting, so callers keep the unformatted
            // values alongside the day and time labels.
            r.startDate = cursor.getString(cursor.getColumnIndex("s_date"));
            r.endDate2 = cursor.getString(cursor.getColumnIndex("e_date"));
            final String[] startEndDates = ExportHelper.formatDateRange(r.startDate, r.endDate2);

            r.start_day = startEndDates[0];
            r.start_time = ExportHelper.extractHourMinute(r.startDate);
            r.end_day = startEndDates[1];
            r.end_time = ExportHelper.extractHourMinute(r.endDate2);
            r.anno = cursor.getString(cursor.getColumnIndex("anno"));
            final String color = cursor.getString(cursor.getColumnIndex("p_color"));
            r.p_color = Color.parseColor(color == null ? "#00FFFFFF" : color);
            r.priority = cursor.getInt(cursor.getColumnIndex("p_priority"));
            r.p_open = cursor.getInt(cursor.getColumnIndex("p_open")) == 1;
            r.archived = cursor.getInt(cursor.getColumnIndex("archived")) == 1;
            r.a_flag = cursor.getInt(cursor.getColumnIndex("a")) == 1;
            r.p_flag = cursor.getInt(cursor.getColumnIndex("p")) == 1;

            // deleted is the record's own flag, separate from t_deleted and st_deleted.
            r.deleted = cursor.getInt(cursor.getColumnIndex("deleted")) == 1;

            final int totalminutes = cursor.getInt(cursor.getColumnIndex("min"));

            r.hours = totalminutes / 60;
            r.minutes = totalminutes % 60;

            // The customer rate is zeroed from the p_cu_archived column and the contact rate from
            // p_co_archived. The archived rate column is then not read, and the stored field holds
            // 0, which is also the value used in the total.
            final boolean price_co_archived = cursor.getInt(cursor.getColumnIndex("p_cu_archived")) == 1;
            r.customerRate = (price_co_archived) ? 0.00f : cursor.getFloat(cursor.getColumnIndex("p_cu_rate"));
            final boolean price_p_archived = cursor.getInt(cursor.getColumnIndex("p_co_archived")) == 1;
            r.contactRate = (price_p_archived) ? 0.00f : cursor.getFloat(cursor.getColumnIndex("p_co_rate"));

            r.projectRate = cursor.getFloat(cursor.getColumnIndex("p_rate"));
            r.organizationRate = cursor.getFloat(cursor.getColumnIndex("o_rate"));
            r.stepRate = cursor.getFloat(cursor.getColumnIndex("s_rate"));

            // every hourly rate is applied to the booked minutes and summed up
            final float bookedminutes = cursor.getInt(cursor.getColumnIndex("min"));
            r.rate = BillingDbUtils.divideScaleOffset(r.stepRate, 60.0F, bookedminutes, BillingDbUtils.divideScaleOffset(r.organizationRate, 60.0F, bookedminutes, BillingDbUtils.divideScaleOffset(r.contactRate, 60.0F, bookedminutes, BillingDbUtils.divideScaleOffset(r.customerRate, 60.0F, bookedminutes, r.projectRate / 60.0F * bookedminutes))));

            // price per minute; NaN when no minutes were booked
            final float rate_min = r.rate / totalminutes;
            if (Float.isNaN(rate_min)) {
                r.effectiveRate = 0.000f;
            } else {
                r.effectiveRate = (rate_min * 60f);
            }
        }
        return r;
    }
}
