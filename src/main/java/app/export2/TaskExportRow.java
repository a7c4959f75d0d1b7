/*
 * Holds one task for export (id, title, note, uuid, rank, minutes and percent) and renders it as a
 * localized line. Title, note and uuid are separated only by spaces, and the semicolon separators
 * start after the uuid. The id and rank fields are not printed.
 */
package app.export2;

import android.content.Context;
import android.content.res.Resources;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import app.raldaza.export.ExportHelper;

public class TaskExportRow {

    public String title;
    public String note;
    public String uuid;
    public int durationMinutes;
    public int rank;
    public long id;

    public float percent;

    @Override
    public String toString() {

        int duration[] = ExportHelper.toHoursAndMinutes(durationMinutes);
        Context context = Raldaza.appContext;
        Resources res = context.getResources();
        StringBuilder builder = new StringBuilder();

        builder.append(res.getString(R.string.txt_export_title_task)).append(" ");
        // There is no separator between title and note, so multi-word values run together in the
        // output.
        builder.append(title).append(" ");
        builder.append(note).append(" ");
        builder.append(uuid).append("; ").append(res.getString(R.string.txt_export_title_hour));
        builder.append(" ");
        builder.append(duration[0]).append("; ").append(res.getString(R.string.txt_export_title_minute));
        builder.append(" ");
        builder.append(duration[1]).append("; ").append(res.getString(R.string.txt_export_title_minutes));
        builder.append(" ");
        builder.append(durationMinutes).append("; ").append(res.getString(R.string.txt_export_title_percent));
        // No trailing semicolon, unlike the ExportRow family.
        builder.append(" ").append(percent);

        return builder.toString();
    }

    /**
     * The sortOrder argument is stored in rank.
     */
    public TaskExportRow(long id, String title, String note, String uuid, int sortOrder, int durationMinutes, float percent) {

        this.id = id;
        this.title = title;
        this.note = note;
        this.uuid = uuid;
        this.rank = sortOrder;
        this.durationMinutes = durationMinutes;
        this.percent = percent;
    }
}
