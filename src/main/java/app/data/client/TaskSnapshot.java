/*
 * Holds one task, filled from the first row of a cursor. It keeps the parent id from c_id_fk, the
 * name, annotation, planned duration, progress and expiry data. If the cursor is empty, the fields
 * keep their defaults.
 */
package app.data.client;

import android.database.Cursor;

public class TaskSnapshot {

    public long rowId;
    public long parentId;
    public String taskName;
    public String annotation;
    public int plannedDuration;
    public boolean hasProject;
    public int progress;
    public boolean expired;
    public int daysUntilExpiry;

    public static TaskSnapshot fromCursor(Cursor cursor) {
        TaskSnapshot snapshot = new TaskSnapshot();
        if (cursor.moveToFirst()) {
            snapshot.rowId = cursor.getLong(cursor.getColumnIndex("_id"));
            snapshot.parentId = cursor.getLong(cursor.getColumnIndex("c_id_fk"));
            snapshot.taskName = cursor.getString(cursor.getColumnIndex("task"));
            snapshot.annotation = cursor.getString(cursor.getColumnIndex("anno"));
            snapshot.plannedDuration = cursor.getInt(cursor.getColumnIndex("planned_dur"));
            // The has_p and expiry integer columns become true only when they equal exactly 1, so
            // 0 or 2 both read as false.
            snapshot.hasProject = 1 == cursor.getInt(cursor.getColumnIndex("has_p"));
            snapshot.progress = cursor.getInt(cursor.getColumnIndex("p"));
            snapshot.expired = 1 == cursor.getInt(cursor.getColumnIndex("expiry"));
            snapshot.daysUntilExpiry = cursor.getInt(cursor.getColumnIndex("days_until_e"));
        }
        return snapshot;
    }
}
