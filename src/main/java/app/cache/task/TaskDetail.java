/*
 * Loads the full detail of one task from the first row of a joined query: address, customer and
 * contact details, billing values, dates and underlined display spans for category, customer and
 * contact. It reuses TaskBase.composeContactName for contactName and ProjectHelper.calculateCosts
 * for rate, then derives hourly figures from rate and the fixed price over the booked minutes.
 * Priority and category id land in priority2 and caId2, so the inherited priority and caId keep
 * their defaults here, and the category text exists only as styledCategory.
 */
package app.cache.task;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;

import app.raldaza.export.ExportHelper;

public class TaskDetail extends TaskBase {
    public String street;
    public String houseNumber;
    public String additional;
    public String zipCode;
    public String city;
    public String country;
    /**
     * Raw hourly rate from the row; rate holds the computed cost instead.
     */
    public float hourlyRate;

    public String customerPhone;
    public String customerMobile;
    public String customerEmail;

    public boolean customerDPhone;

    public String contactPhone;
    public String contactMobile;
    public String contactEmail;
    public boolean contactDPhone;

    /**
     * Cost per hour: rate divided by the booked minutes, times 60, with 0 when the division yields
     * NaN.
     */
    public float effectiveRate;
    public float factor;
    public int round;
    /**
     * Unformatted s_date and e_date strings, kept next to the formatted startDate and
     * endDateFormatted.
     */
    public String startDateText;
    public String endDateText;

    public boolean hasFixPrice;
    public float fixPrice;
    public float fixPriceRate;

    public int priority2;
    public long caId2;
    public boolean internal;
    public int modul;
    public String uuid;

    public String colorHex;
    /**
     * Spans that underline the whole text of the category, customer name and contact name.
     */
    public SpannableString styledCategory;
    public SpannableString styledCustomerName;
    public SpannableString styledContactName;
    /**
     * Formatted end date, set only when hasEndDate is true and null otherwise.
     */
    public String endDateFormatted;

    /**
     * Moves to the first row; an empty cursor returns a TaskDetail with default fields and no
     * spans. Each named column must be in the query, and flags count as true only for 1.
     */
    public static TaskDetail loadDetail(Cursor cursor, Context context) {
        TaskDetail task = new TaskDetail();
        if(cursor.moveToFirst()) {
            task.id = cursor.getLong(cursor.getColumnIndex("_id"));
            task.name = cursor.getString(cursor.getColumnIndex("name"));
            task.annotation = cursor.getString(cursor.getColumnIndex("annotation"));

            task.caId2 = cursor.getLong(cursor.getColumnIndex("ca_id"));

            SpannableString categoryUnderlined = new SpannableString(cursor.getString(cursor.getColumnIndex("ca")));
            // The span runs from 0 to the full length, underlining the whole category text.
            categoryUnderlined.setSpan(new UnderlineSpan(), 0, categoryUnderlined.length(), 0);
            task.styledCategory = categoryUnderlined;


            task.num = cursor.getString(cursor.getColumnIndex("num"));
            task.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            task.modified = cursor.getString(cursor.getColumnIndex("modified"));

            task.street = cursor.getString(cursor.getColumnIndex("street"));
            task.houseNumber = cursor.getString(cursor.getColumnIndex("h_num"));
            task.additional = cursor.getString(cursor.getColumnIndex("additional"));
            task.zipCode = cursor.getString(cursor.getColumnIndex("z_code"));
            task.city = cursor.getString(cursor.getColumnIndex("city"));
            task.country =  cursor.getString(cursor.getColumnIndex("country"));
            task.hourlyRate =  cursor.getFloat(cursor.getColumnIndex("hourlyrate"));

            task.customerId = cursor.getLong(cursor.getColumnIndex("cu_id"));

            String cuRawText = cursor.getString(cursor.getColumnIndex("cu_name"));
            // A null customer name is replaced by an empty string before the span is made, while
            // customerName below uses "-" for the same case.
            SpannableString cuRaw = new SpannableString(cuRawText == null ? "" : cuRawText);
            cuRaw.setSpan(new UnderlineSpan(), 0, cuRaw.length(), 0);
            task.styledCustomerName = cuRaw;

            String customerNameRaw = cursor.getString(cursor.getColumnIndex("cu_name"));
            task.customerName = (ExportHelper.isBlank(customerNameRaw) ? "-" : customerNameRaw.trim());

            task.customerArchived = (cursor.getInt(cursor.getColumnIndex("cu_archived")) == 1);
            task.customerDeleted = (cursor.getInt(cursor.getColumnIndex("cu_deleted")) == 1);

            task.contactId = cursor.getLong(cursor.getColumnIndex("co_id"));

            String forename = cursor.getString(cursor.getColumnIndex("co_forename"));
            String surname = cursor.getString(cursor.getColumnIndex("co_surname"));
            task.composeContactName(forename, surname);

            // Builds the same name as composeContactName, but with an empty string instead of "-"
            // when both parts are blank, so the underlined contact name is empty rather than a
            // dash.
            String rawName = (ExportHelper.isBlank(forename) ? (ExportHelper.isBlank(surname) ? "" : surname.trim()) :
                    (forename.trim() + " " + (surname == null ? "" : surname.trim())));
            SpannableString conSpan = new SpannableString(rawName.trim());
            conSpan.setSpan(new UnderlineSpan(), 0, conSpan.length(), 0);
            task.styledContactName = conSpan;


            task.contactArchived = (cursor.getInt(cursor.getColumnIndex("co_archived")) == 1);
            task.contactDeleted = (cursor.getInt(cursor.getColumnIndex("co_deleted")) == 1);

            String colorHex = cursor.getString(cursor.getColumnIndex("color"));
            task.colorValue = Color.parseColor(colorHex);
            task.colorHex = colorHex;

            task.totalOpenSum = cursor.getInt(cursor.getColumnIndex("t_o_sum"));
            task.totalSum = cursor.getInt(cursor.getColumnIndex("t_sum"));

            task.activBooking =  (cursor.getInt(cursor.getColumnIndex("activ_booking")) == 1);
            task.pausedBooking =  (cursor.getInt(cursor.getColumnIndex("paused_booking")) == 1);
            task.priority2 =  cursor.getInt(cursor.getColumnIndex("priority"));

            task.manualProgress =  cursor.getInt(cursor.getColumnIndex("manual_progress"));

            task.open =  (cursor.getInt(cursor.getColumnIndex("open")) == 1);
            task.archived =  (cursor.getInt(cursor.getColumnIndex("archived")) == 1);
            cursor.getInt(cursor.getColumnIndex("deleted"));
            task.internal = (cursor.getInt(cursor.getColumnIndex("internal")) == 1);


            int totalMinutes = cursor.getInt(cursor.getColumnIndex("min"));
            // Same split as in TaskBase: 135 minutes gives hours 2 and minutes 15. totalMinutes is
            // reused below for both hourly rates.
            task.hours = totalMinutes / 60;
            task.minutes = totalMinutes % 60;

            task.round = cursor.getInt(cursor.getColumnIndex("round"));
            task.modul = cursor.getInt(cursor.getColumnIndex("modul"));

            float factor = cursor.getFloat(cursor.getColumnIndex("factor"));
            float hourlyrate = cursor.getFloat(cursor.getColumnIndex("hourlyrate"));
            task.factor = factor;
            // Needs task.id, read at the start, together with the row's factor and hourly rate.
            task.rate = ProjectHelper.calculateCosts(context, task.id, factor, hourlyrate);

            String startDate = cursor.getString(cursor.getColumnIndex("s_date"));
            String endDate =  cursor.getString(cursor.getColumnIndex("e_date"));
            task.hasEndDate = (cursor.getInt(cursor.getColumnIndex("has_e_date")) == 1);
            task.startDateText = startDate;
            task.endDateText = endDate;
            task.startDate = ExportHelper.formatDayLabel(startDate);

            // Both end date values are derived only when has_e_date is 1; otherwise
            // endDateFormatted stays null and endTime stays 0.
            if(task.hasEndDate) {
                task.endDateFormatted = ExportHelper.formatDayLabel(endDate);
                task.endTime = ExportHelper.daysFromToday(endDate);
            }

            task.contactEmail = cursor.getString(cursor.getColumnIndex("co_email"));
            task.contactMobile = cursor.getString(cursor.getColumnIndex("co_mobile"));
            task.contactPhone = cursor.getString(cursor.getColumnIndex("co_phone"));
            task.contactDPhone = (cursor.getInt(cursor.getColumnIndex("co_d_phone")) == 1);

            task.customerEmail = cursor.getString(cursor.getColumnIndex("cu_email"));
            task.customerMobile = cursor.getString(cursor.getColumnIndex("cu_mobile"));
            task.customerPhone = cursor.getString(cursor.getColumnIndex("cu_phone"));
            cursor.getString(cursor.getColumnIndex("cu_num"));
            task.customerDPhone = (cursor.getInt(cursor.getColumnIndex("cu_d_phone")) == 1);

            // Example: rate 90 over 180 minutes gives 0.5 per minute, then 30 per hour. With 0
            // minutes and rate 0 the division yields NaN and effectiveRate becomes 0; a nonzero
            // rate over 0 minutes yields Infinity, which passes the NaN check.
            float eRate = task.rate / ((float)totalMinutes) ;
            eRate = Float.isNaN(eRate) ? 0.0f : eRate * 60.0f;
            task.effectiveRate = eRate;

            // Fix-Preis
            task.hasFixPrice =  (cursor.getInt(cursor.getColumnIndex("has_fix_price")) == 1);
            task.fixPrice = cursor.getFloat(cursor.getColumnIndex("fix_price"));
            // Same hourly conversion for the fixed price: 300 over 120 minutes gives 150 per hour.
            // NaN is mapped to 0; a price over 0 minutes stays Infinity, which the detail shows as such.
            float fixRate = task.fixPrice / ((float)totalMinutes) * 60.0f;
            task.fixPriceRate = Float.isNaN(fixRate) ? 0.0f : fixRate;


            task.hasManualBooking = (cursor.getInt(cursor.getColumnIndex("has_p_manual")) == 1);
            task.hasProgressFromTask = (cursor.getInt(cursor.getColumnIndex("has_p_from_task")) == 1);

            task.taskProgressCurrent = cursor.getInt(cursor.getColumnIndex("task_progress_current"));
            task. manualProgress =  cursor.getInt(cursor.getColumnIndex("manual_progress"));

        }
        return task;
    }
}
