/*
 * Holds one rate, filled from the first row of a cursor with the same columns BillingRate reads:
 * name, hourly rate, uuid, modified time and sort number. If the cursor is empty, the fields keep
 * their default values.
 */
package app.data.client;

import android.database.Cursor;

public class RateSnapshot {
    public String rateName;
    public String rateUuid;
    public String rateModified;
    public int sortNumber;
    public float hourlyRate;

    public static RateSnapshot fromCursor(Cursor cursor) {
        RateSnapshot snapshot = new RateSnapshot();
        // moveToFirst resets the cursor to row 0, so any later rows are ignored.
        if (cursor.moveToFirst()) {
            cursor.getLong(cursor.getColumnIndex("_id"));
            snapshot.rateName = cursor.getString(cursor.getColumnIndex("name"));
            snapshot.hourlyRate = cursor.getFloat(cursor.getColumnIndex("hourlyrate"));
            snapshot.rateUuid = cursor.getString(cursor.getColumnIndex("uuid"));
            snapshot.rateModified = cursor.getString(cursor.getColumnIndex("modified"));
            snapshot.sortNumber = cursor.getInt(cursor.getColumnIndex("sort_number"));
        }
        return snapshot;
    }
}
