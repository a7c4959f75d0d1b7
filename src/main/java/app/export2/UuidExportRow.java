/*
 * ExportRow variant whose toString prints a project uuid where the parent prints a customer uuid.
 * It finds the project uuid through ProjectHelper.getUuid, with the inherited dateMillis value as
 * the key. The name, the number label with the row's own uuid, and the duration and percent parts
 * keep the parent's layout.
 */
package app.export2;

import android.content.Context;
import android.content.res.Resources;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import app.cache.task.ProjectHelper;
import app.raldaza.export.ExportHelper;

public class UuidExportRow extends ExportRow {

    @Override
    public String toString() {

        int duration[] = ExportHelper.toHoursAndMinutes(durationMinutes);
        Context context = Raldaza.appContext;
        Resources res = context.getResources();
        StringBuilder builder = new StringBuilder();

        builder.append(res.getString(R.string.txt_export_title_name)).append(" ");
        builder.append(name).append("; ").append(res.getString(R.string.txt_export_title_number));
        builder.append(" ");
        builder.append(uuid).append("; ").append(res.getString(R.string.txt_export_title_uuid));
        builder.append(" ");

        // Looked up on every call. The row's own uuid has already been printed under the number
        // label.
        String projectUuid = ProjectHelper.getUuid(dateMillis);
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
     * Adds no state and forwards the arguments unchanged, with sortOrder before durationMinutes.
     */
    public UuidExportRow(String name, String uuid, long dateMillis, int sortOrder, int durationMinutes, float percent) {
        super(name, uuid, dateMillis, sortOrder, durationMinutes, percent);
    }
}
