/*
 * Holds one billing rate and fills it from the first row of a cursor: name, hourly rate, uuid,
 * modified time and sort number. If the cursor is empty, the fields keep their default values.
 */
package app.data.client;

import android.database.Cursor;

public class BillingRate {
    public String rateName;
    public String rateUuid;
    public String rateModified;
    public float hourlyRate;
    public int sortNumber;

    public static BillingRate fromCursor(Cursor cursor) {
        BillingRate rate = new BillingRate();
        // moveToFirst rewinds the cursor to row 0, so only the first row is read, whatever the
        // cursor's earlier position.
        if (cursor.moveToFirst()) {
            cursor.getLong(cursor.getColumnIndex("_id"));
            rate.rateName = cursor.getString(cursor.getColumnIndex("name"));
            rate.hourlyRate = cursor.getFloat(cursor.getColumnIndex("hourlyrate"));
            rate.rateUuid = cursor.getString(cursor.getColumnIndex("uuid"));
            rate.rateModified = cursor.getString(cursor.getColumnIndex("modified"));
            rate.sortNumber = cursor.getInt(cursor.getColumnIndex("sort_number"));
        }
        return rate;
    }
}
