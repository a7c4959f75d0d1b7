/*
 * Soft-deletes and purges category task rows through content-provider URIs. markDeleted sets the
 * deleted flag on one task and then passes the same flag to each of its subtasks through
 * CustomerRepository, so a task and its subtasks keep the same flag. purgeDeleted later removes
 * every task row whose flag is 1, with one delete call per id.
 */
package app.data.client;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.export.BaseRepository;
import app.cache.client.CustomerRepository;
import app.export.schema.CategorySubtaskTableUri;
import app.export.schema.CategoryTaskTableUri;

public class DeletionHelper extends BaseRepository {

    public static void markDeleted(Context context, long tryId, boolean setDeleted) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("deleted", setDeleted);
        resolver.update(ContentUris.withAppendedId(CategoryTaskTableUri.categoryTaskTableUri, tryId), values, null, null);

        // Subtasks are found by their c_t_id_fk foreign key. If the cursor is null, no subtask is
        // updated.
        String subtaskSelection = "c_t_id_fk = " + tryId;
        Cursor subtaskCursor = context.getContentResolver().query(CategorySubtaskTableUri.categorySubtaskTableUri, new String[]{"_id"}, subtaskSelection, null, null);
        if (subtaskCursor != null) {
            while (subtaskCursor.moveToNext()) {
                CustomerRepository.setCategorySubtaskDeleted(context, subtaskCursor.getLong(subtaskCursor.getColumnIndex("_id")), setDeleted);
            }
            subtaskCursor.close();
        }
    }

    public static void purgeDeleted(Context context) {
        Cursor cursor = context.getContentResolver().query(CategoryTaskTableUri.categoryTaskTableUri, new String[]{"_id"}, "deleted = 1", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long taskId = cursor.getLong(cursor.getColumnIndex("_id"));
                // Each task is deleted through its own URI with the id appended, while the query
                // cursor is still open.
                context.getContentResolver().delete(ContentUris.withAppendedId(CategoryTaskTableUri.categoryTaskTableUri, taskId), null, null);
            }
            cursor.close();
        }
    }
}
