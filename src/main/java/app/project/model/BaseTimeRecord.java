/*
 * Builds a time-record value from the cursor row the caller has already positioned on, copying
 * project, task, subtask, organization, step and timing columns into public fields. fromCursor
 * does not move the cursor. Dates are split into day labels and hour-minute parts through
 * ExportHelper. The billed total is built by chaining BillingDbUtils.divideScaleOffset calls, each
 * taking the previous result as its last argument. Only the final value is kept in rate.
 */
package app.project.model;

import android.database.Cursor;
import android.graphics.Color;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

/**
 * All fields are public and mutable, and nothing validates them, so any field a factory does not
 * assign keeps its Java default of 0, null or false.
 */
public class BaseTimeRecord {

    public long id;
    public String uuid;
    public long p_id;
    public String p_name;
    public String p_num;
    public long p_ca_id;
    public String p_ca;
    public long t_id;
    public String t;
    public String t_anno;
    public boolean t_open;
    public boolean t_deleted;
    public long st_id;
    public String st;
    public String st_anno;
    public boolean st_open;
    public boolean st_deleted;
    public long o_id;
    public String o_name;
    public long s_id;
    public String s_name;
    /**
     * e_date keeps the raw end string, while the start and end are also stored as separate day and
     * time parts below.
     */
    public String e_date;
    public String start_day;
    public String start_time;
    public String end_day;
    public String end_time;
    public String anno;
    public int p_color;
    public boolean p_open;
    public boolean archived;
    public boolean a_flag;
    public boolean p_flag;
    /**
     * hours and minutes are the whole-number split of the row's min column, not a rounded
     * duration.
     */
    public int hours;
    public int minutes;
    /**
     * Holds the last value of the rate chain in fromCursor, not a per-hour price.
     */
    public float rate;

    /**
     * Columns are looked up by name with getColumnIndex, which returns -1 for a column missing
     * from the query. Only o_id and s_id use getColumnIndexOrThrow, so a query without them fails
     * at once with IllegalArgumentException.
     */
    public static BaseTimeRecord fromCursor(Cursor query) {
        BaseTimeRecord r = new BaseTimeRecord();

        r.id = query.getLong(query.getColumnIndex("_id"));
        r.uuid = query.getString(query.getColumnIndex("uuid"));
        r.p_id = query.getLong(query.getColumnIndex("p_id"));
        r.p_name = query.getString(query.getColumnIndex("p_name"));
        r.p_num = query.getString(query.getColumnIndex("p_num"));
        r.p_ca_id = query.getLong(query.getColumnIndex("p_ca_id"));
        r.p_ca = query.getString(query.getColumnIndex("p_ca"));

        r.t_id = query.getLong(query.getColumnIndex("t_id"));
        r.t = query.getString(query.getColumnIndex("t"));
        r.t_anno = query.getString(query.getColumnIndex("t_anno"));
        // A flag is true only when the stored integer is exactly 1; 0 or any other value gives
        // false.
        r.t_open = query.getInt(query.getColumnIndex("t_open")) == 1;
        r.t_deleted = query.getInt(query.getColumnIndex("t_deleted")) == 1;

        r.st_id = query.getLong(query.getColumnIndex("st_id"));
        r.st = query.getString(query.getColumnIndex("st"));
        r.st_anno = query.getString(query.getColumnIndex("st_anno"));
        r.st_open = query.getInt(query.getColumnIndex("st_open")) == 1;
        r.st_deleted = query.getInt(query.getColumnIndex("st_deleted")) == 1;

        r.o_id = query.getLong(query.getColumnIndexOrThrow("o_id"));
        r.o_name = query.getString(query.getColumnIndex("o_name"));

        r.s_id = query.getLong(query.getColumnIndexOrThrow("s_id"));
        r.s_name = query.getString(query.getColumnIndex("s_name"));

        r.e_date = query.getString(query.getColumnIndex("e_date"));

        // s_date and e_date go through one range call to produce both day labels; the same raw
        // strings are read again below for the time parts.
        final String[] startEndDates = ExportHelper.formatDateRange(query.getString(query.getColumnIndex("s_date")), query.getString(query.getColumnIndex("e_date")));

        r.start_day = startEndDates[0];
        r.start_time = ExportHelper.extractHourMinute(query.getString(query.getColumnIndex("s_date")));
        r.end_day = startEndDates[1];
        r.end_time = ExportHelper.extractHourMinute(query.getString(query.getColumnIndex("e_date")));

        r.anno = query.getString(query.getColumnIndex("anno"));
        final String color = query.getString(query.getColumnIndex("p_color"));
        // A null colour falls back to fully transparent white; a non-null string that
        // Color.parseColor cannot read throws IllegalArgumentException.
        r.p_color = Color.parseColor(color == null ? "#00FFFFFF" : color);

        r.p_open = query.getInt(query.getColumnIndex("p_open")) == 1;
        r.archived = query.getInt(query.getColumnIndex("archived")) == 1;
        r.a_flag = query.getInt(query.getColumnIndex("a")) == 1;
        r.p_flag = query.getInt(query.getColumnIndex("p")) == 1;

        final int totalminutes = query.getInt(query.getColumnIndex("min"));
        // Integer division and remainder, for example 135 booked minutes give hours 2 and minutes
        // 15.
        r.hours = totalminutes / 60;
        r.minutes = totalminutes % 60;

        // archived customers and contacts contribute no hourly rate
        final boolean price_cu_archived = query.getInt(query.getColumnIndex("p_cu_archived")) == 1;
        // When the archive flag is 1, the rate column is not read at all and 0 is used instead.
        final float customerRate = price_cu_archived ? 0.0F : query.getFloat(query.getColumnIndex("p_cu_rate"));
        final boolean price_co_archived = query.getInt(query.getColumnIndex("p_co_archived")) == 1;
        final float contactRate = price_co_archived ? 0.0F : query.getFloat(query.getColumnIndex("p_co_rate"));

        final float projectRate = query.getFloat(query.getColumnIndex("p_rate"));
        final float organizationRate = query.getFloat(query.getColumnIndex("o_rate"));
        final float stepRate = query.getFloat(query.getColumnIndex("s_rate"));

        // every hourly rate is applied to the booked minutes and summed up
        final float totalrate_min = projectRate / 60.0F * totalminutes;
        // Each later call receives the previous result as its last argument, so the order is
        // project, customer, contact, organization, step.
        final float withfixedpricecustomer = BillingDbUtils.divideScaleOffset(customerRate, 60.0F, totalminutes, totalrate_min);
        final float withfixedpricecontacts = BillingDbUtils.divideScaleOffset(contactRate, 60.0F, totalminutes, withfixedpricecustomer);
        final float withfixedpriceorganization = BillingDbUtils.divideScaleOffset(organizationRate, 60.0F, totalminutes, withfixedpricecontacts);

        final float withfixedpricestep = BillingDbUtils.divideScaleOffset(stepRate, 60.0F, totalminutes, withfixedpriceorganization);

        r.rate = withfixedpricestep;
        return r;
    }
}
