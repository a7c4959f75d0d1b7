/*
 * Export entry with a name, a bookingId, minutes, a sort order and a percent, which toString
 * renders as one localized semicolon-separated line. The uuid shown is not stored. toString
 * queries the category table through the content resolver, using bookingId as the row _ID, and
 * prints that row's uuid column. The class stands alone rather than extending ExportRow, and it
 * has no number label or own uuid field.
 */
package app.export2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import app.export.schema.CategoryTableUri;
import app.raldaza.export.ExportHelper;

public class ProjectExportRow {

    public String name;
    public long bookingId;
    public int durationMinutes;
    public int sortOrder;
    public float percent;

    @Override
    public String toString() {

        int duration[] = ExportHelper.toHoursAndMinutes(durationMinutes);
        Context context = Raldaza.appContext;
        Resources res = context.getResources();
        StringBuilder builder = new StringBuilder();

        builder.append(res.getString(R.string.txt_export_title_name)).append(" ");
        // The uuid label follows the name directly, without ExportRow's number label in between.
        builder.append(name).append("; ").append(res.getString(R.string.txt_export_title_uuid));
        builder.append(" ");

        // look up the uuid of the referenced category row
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{
                BaseColumns._ID,
                "uuid"
        };
        // Selects the category row whose _ID equals bookingId. For example, 7 gives "_id = 7".
        String where = BaseColumns._ID + " = " + bookingId;
        String sortOrder = "";
        // Stays empty when the query returns null or no rows, so the line then shows a blank uuid.
        String uuid = "";

        Cursor cursor = cr.query(CategoryTableUri.categoryTableUri, projection, where,
                null, sortOrder);
        // query may return null, so the cursor is only read and closed inside this check.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int uuidIndex = cursor.getColumnIndex("uuid");
                uuid = cursor.getString(uuidIndex);
            }
            // Closed whether or not a row matched, so each toString call releases its cursor.
            cursor.close();
        }

        builder.append(uuid).append("; ").append(res.getString(R.string.txt_export_title_hour));
        builder.append(" ");
        builder.append(duration[0]).append("; ").append(res.getString(R.string.txt_export_title_minute));
        builder.append(" ");
        builder.append(duration[1]).append("; ").append(res.getString(R.string.txt_export_title_minutes));
        builder.append(" ");
        builder.append(durationMinutes).append("; ").append(res.getString(R.string.txt_export_title_percent));

        builder.append(" ").append(percent).append(";");
        return builder.toString();
    }

    /**
     * sortOrder comes before durationMinutes here, unlike the field order. Both are ints, so
     * swapping them still compiles.
     */
    public ProjectExportRow(String name, long bookingId, int sortOrder, int durationMinutes, float percent) {

        this.name = name;
        this.bookingId = bookingId;
        this.durationMinutes = durationMinutes;
        this.percent = percent;
        this.sortOrder = sortOrder;
    }
}
