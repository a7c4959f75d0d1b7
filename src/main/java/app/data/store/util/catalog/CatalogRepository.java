package app.data.store.util.catalog;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.export.schema.OperationTable;
import app.export.schema.SoftwareTable;

/**
 * Name lookups in the software and operation tables, for the CSV file names.
 */
public class CatalogRepository {

    public static String getSoftwareName(Context context, Long id) {
        return getName(context, SoftwareTable.uri, id);
    }

    public static String getOperationName(Context context, Long id) {
        return getName(context, OperationTable.uri, id);
    }

    /** "-" when the row is missing or its name is blank. */
    private static String getName(Context context, Uri uri, Long id) {
        String result = "";
        Cursor c = context.getContentResolver().query(uri, new String[]{"_id", "name"}, "_id = ?",
                new String[]{String.valueOf(id)}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                result = c.getString(c.getColumnIndex("name"));
            }
            c.close();
        }
        return result == null || result.trim().isEmpty() ? "-" : result;
    }
}
