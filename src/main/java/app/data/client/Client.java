/*
 * Holds one client and fills it from the first row of a cursor. The color is kept twice: once as
 * the raw string and once as a parsed int. If the cursor is empty, the fields keep their defaults
 * and no color is parsed.
 */
package app.data.client;

import android.database.Cursor;
import android.graphics.Color;

public class Client {
    public long rowId;
    public String customerName;
    public String clientUuid;
    public String modifiedTime;
    public int sortNumber;
    public int colorValue;
    public String colorHex;

    public static Client fromCursor(Cursor cursor) {
        Client client = new Client();
        if (cursor.moveToFirst()) {
            client.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
            client.customerName = cursor.getString(cursor.getColumnIndex("name"));
            client.clientUuid = cursor.getString(cursor.getColumnIndex("uuid"));
            client.modifiedTime = cursor.getString(cursor.getColumnIndex("modified"));
            client.sortNumber = cursor.getInt(cursor.getColumnIndex("sort_number"));
            String rawColor = cursor.getString(cursor.getColumnIndex("color"));
            // Color.parseColor turns "#FF0000" into 0xFFFF0000 and throws IllegalArgumentException
            // for a string it cannot parse, so a bad color column stops the whole conversion.
            client.colorValue = Color.parseColor(rawColor);
            client.colorHex = rawColor;
        }
        return client;
    }
}
