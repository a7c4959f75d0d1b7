/*
 * Export entry with a name, a long key, minutes and a percent, which toString renders as one
 * localized semicolon-separated line. The uuid printed after the name is looked up on each call
 * through ClientProjectHelper.projectUuidById, with the long field as the id. TimeEntryExportRow
 * extends this class and swaps that lookup for a client lookup.
 */
package app.export2;

import android.content.Context;
import android.content.res.Resources;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import app.data.client.ClientProjectHelper;
import app.raldaza.export.ExportHelper;

public class TimedExportRow {

    public String name;
    /**
     * toString reads this value as a project id for the uuid lookup, not as a time.
     */
    public long dateMillis;
    public int durationMinutes;
    public float percent;

    @Override
    public String toString() {

        int duration[] = ExportHelper.toHoursAndMinutes(durationMinutes);
        Context context = Raldaza.appContext;
        Resources res = context.getResources();
        StringBuilder builder = new StringBuilder();
        builder.append(res.getString(R.string.txt_export_title_name)).append(" ");
        builder.append(name).append("; ").append(res.getString(R.string.txt_export_title_uuid));

        builder.append(" ");
        // The helper's result is appended as is, so a null result prints as "null".
        String projectUuid = ClientProjectHelper.projectUuidById(dateMillis);
        builder.append(projectUuid).append("; ").append(res.getString(R.string.txt_export_title_hour)).append(" ");
        builder.append(duration[0]).append("; ").append(res.getString(R.string.txt_export_title_minute));
        builder.append(" ");
        builder.append(duration[1]).append("; ").append(res.getString(R.string.txt_export_title_minutes));
        builder.append(" ");
        builder.append(durationMinutes).append("; ").append(res.getString(R.string.txt_export_title_percent));
        builder.append(" ").append(percent).append(";");

        return builder.toString();
    }

    /**
     * Stores the arguments as given, with no validation.
     */
    public TimedExportRow(String name, long dateMillis, int durationMinutes, float percent) {

        this.name = name;
        this.dateMillis = dateMillis;
        this.durationMinutes = durationMinutes;
        this.percent = percent;
    }
}
