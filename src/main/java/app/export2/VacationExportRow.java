/*
 * Holds one vacation day (title, date, minutes, official vacation minutes, vacation percent, total
 * percent and note) and renders it as a localized semicolon-separated line. The constructor sets
 * only title and date and zeroes the counters. The other values are plain public fields. sortOrder
 * and note are never printed.
 */
package app.export2;

import android.content.Context;
import android.content.res.Resources;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.util.Date;

import app.raldaza.export.ExportHelper;

public class VacationExportRow {

    public int sortOrder;
    public String title;
    public int durationMinutes;
    public int officialVacationMinutes;
    public float totalPercent;
    public int vacationPercent;
    public Date date;
    public String note;

    @Override
    public String toString() {

        int duration[] = ExportHelper.toHoursAndMinutes(durationMinutes);
        Context context = Raldaza.appContext;
        Resources res = context.getResources();
        StringBuilder builder = new StringBuilder();

        builder.append(res.getString(R.string.txt_export_title_date)).append(" ");
        builder.append(date).append("; ").append(res.getString(R.string.txt_export_title_name)).append(" ");
        builder.append(title).append("; ").append(res.getString(R.string.txt_export_title_hour));
        builder.append(" ");
        builder.append(duration[0]).append("; ").append(res.getString(R.string.txt_export_title_minute));
        builder.append(" ");
        builder.append(duration[1]).append("; ").append(res.getString(R.string.txt_export_title_minutes));
        builder.append(" ");
        // The raw minute total is followed by the official vacation minutes, printed without
        // splitting into hours, then the integer vacation percent, and last the float total
        // percent.
        builder.append(durationMinutes).append("; ").append(res.getString(R.string.txt_export_title_officialvacation));
        builder.append(" ");
        builder.append(officialVacationMinutes).append("; ").append(res.getString(R.string.txt_export_title_vacation));
        builder.append(" ");
        builder.append(vacationPercent).append("; ").append(res.getString(R.string.txt_export_title_percent));
        // No trailing semicolon.
        builder.append(" ").append(totalPercent);

        return builder.toString();
    }

    /**
     * totalPercent, sortOrder and note are not set here, so they keep the Java defaults 0, 0 and
     * null. The explicit zeros repeat the defaults of those fields.
     */
    public VacationExportRow(String title, Date date) {

        this.title = title;
        this.durationMinutes = 0;
        this.officialVacationMinutes = 0;
        this.vacationPercent = 0;
        this.date = date;
    }
}
