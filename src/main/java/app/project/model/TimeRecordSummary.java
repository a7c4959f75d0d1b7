/*
 * Fills a summary record from the first row of a cursor, using the same rate chain and
 * effective-rate step as TimeRecord.fromCursorFull. It reads fewer columns: p_ca_id, the customer
 * and contact ids and deleted are never assigned and stay 0 or false. Each date gets its own day
 * label from formatDayLabel instead of a combined range. The colour is parsed through
 * BillingDbUtils.parseColumnColor. An empty cursor returns a record with all fields at their
 * defaults.
 */
package app.project.model;

import android.database.Cursor;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

public class TimeRecordSummary extends TimeRecord {

    /**
     * Moves to the first row itself and ignores any later rows, so each call builds exactly one
     * summary from that row.
     */
    public static TimeRecordSummary fromCursorSummary(Cursor cursor) {
        TimeRecordSummary r = new TimeRecordSummary();
        if (cursor.moveToFirst()) {
            r.id = cursor.getLong(cursor.getColumnIndex("_id"));
            r.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            r.p_id = cursor.getLong(cursor.getColumnIndex("p_id"));
            r.p_name = cursor.getString(cursor.getColumnIndex("p_name"));

            r.p_num = cursor.getString(cursor.getColumnIndex("p_num"));

            r.p_ca = cursor.getString(cursor.getColumnIndex("p_ca"));

            r.customerName = cursor.getString(cursor.getColumnIndex("p_cu_name"));
            r.composeContactName(cursor.getString(cursor.getColumnIndex("p_co_forename")), cursor.getString(cursor.getColumnIndex("p_co_surname")));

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

            r.startDate = cursor.getString(cursor.getColumnIndex("s_date"));
            // Each date is labelled on its own, so the start and end day labels do not depend on
            // each other.
            r.start_day = ExportHelper.formatDayLabel(r.startDate);
            r.start_time = ExportHelper.extractHourMinute(r.startDate);

            r.endDate2 = cursor.getString(cursor.getColumnIndex("e_date"));
            r.end_day = ExportHelper.formatDayLabel(r.endDate2);
            r.end_time = ExportHelper.extractHourMinute(r.endDate2);

            r.anno = cursor.getString(cursor.getColumnIndex("anno"));
            // Colour parsing, including any handling of a missing value, is left to BillingDbUtils
            // rather than the inline transparent fallback used by the other factories.
            r.p_color = BillingDbUtils.parseColumnColor(cursor, "p_color");
            r.priority = cursor.getInt(cursor.getColumnIndex("p_priority"));
            r.p_open = cursor.getInt(cursor.getColumnIndex("p_open")) == 1;
            r.archived = cursor.getInt(cursor.getColumnIndex("archived")) == 1;
            r.a_flag = cursor.getInt(cursor.getColumnIndex("a")) == 1;
            r.p_flag = cursor.getInt(cursor.getColumnIndex("p")) == 1;

            // Split as in the base class, for example 75 minutes give hours 1 and minutes 15.
            final int totalminutes = cursor.getInt(cursor.getColumnIndex("min"));

            r.hours = totalminutes / 60;
            r.minutes = totalminutes % 60;

            // As in TimeRecord, an archived customer or contact sets that rate to 0 and skips
            // reading its rate column.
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
