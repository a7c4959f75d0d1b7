/*
 * Holds one dated export entry (name, uuid, total minutes, percent and date) and renders it as a
 * single semicolon-separated line with localized labels. toString reads the application-wide
 * context in Raldaza.appContext, so that context must be set before toString runs.
 */
package app.export2;

import android.content.Context;
import android.content.res.Resources;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.util.Date;

import app.raldaza.export.ExportHelper;

public class DatedExportRow {

    public String name;
    public String uuid;
    public int durationMinutes;
    public float percent;
    public Date date;

    @Override
    public String toString() {

        // Index 0 of the split duration is printed after the hour label and index 1 after the
        // minute label. The raw total is printed again later, after the minutes label.
        int duration[] = ExportHelper.toHoursAndMinutes(durationMinutes);
        Context context = Raldaza.appContext;
        Resources res = context.getResources();
        StringBuilder builder = new StringBuilder();

        builder.append(res.getString(R.string.txt_export_title_date)).append(" ");
        // The Date is appended through its default toString, so its format does not follow the
        // export locale. A null date or name prints as "null".
        builder.append(date).append("; ").append(res.getString(R.string.txt_export_title_name)).append(" ").append(name);
        builder.append("; ").append(uuid).append("; ").append(res.getString(R.string.txt_export_title_hour));
        builder.append(" ");
        builder.append(duration[0]).append("; ").append(res.getString(R.string.txt_export_title_minute));
        builder.append(" ");
        builder.append(duration[1]).append("; ").append(res.getString(R.string.txt_export_title_minutes));
        builder.append(" ");
        builder.append(durationMinutes).append("; ").append(res.getString(R.string.txt_export_title_percent));
        builder.append(" ").append(percent);

        return builder.toString();
    }

    /**
     * Stores the arguments as given, with no validation.
     */
    public DatedExportRow(String name, String uuid, int durationMinutes, float percent, Date date) {

        this.name = name;
        this.uuid = uuid;
        this.durationMinutes = durationMinutes;
        this.percent = percent;
        this.date = date;
    }
}
