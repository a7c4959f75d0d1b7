/*
 * ExportRow variant whose toString replaces the customer lookup with a direct content-provider
 * query. It uses the inherited long field as the _ID of a row in the contact table and prints that
 * row's uuid column. The rest of the line keeps ExportRow's layout, including the trailing
 * semicolon. Each toString call runs one synchronous query on the calling thread.
 */
package app.export2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import app.export.schema.ContactTableUri;
import app.raldaza.export.ExportHelper;

public class NumberedExportRow extends ExportRow {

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

        // look up the uuid of the referenced contact row
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{
                BaseColumns._ID,
                "uuid"
        };
        // Matches a single _ID. For example, dateMillis 42 gives "_id = 42".
        String where = BaseColumns._ID + " = " + dateMillis;
        // No ordering is requested, and only the first matching row is read.
        String sortOrder = "";
        // This local shadows the inherited uuid field. It stays empty when the query returns null
        // or no row, and the line then shows a blank value.
        String uuid = "";

        Cursor cursor = cr.query(ContactTableUri.contactTableUri, projection, where,
                null, sortOrder);
        if (cursor != null) {
            // moveToFirst is false on an empty result, which leaves uuid empty.
            if (cursor.moveToFirst()) {
                int uuidIndex = cursor.getColumnIndex("uuid");
                uuid = cursor.getString(uuidIndex);
            }
            // The cursor is closed inside the null check, so it is released whether or not a row
            // was found.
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

    public NumberedExportRow(String name, String uuid, long dateMillis, int sortOrder, int durationMinutes, float percent) {
        super(name, uuid, dateMillis, sortOrder, durationMinutes, percent);
    }
}
