package com.telridor.raldaza.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.export.schema.BookingExportColumns;
import app.export.schema.BookingTableUri;
import app.export.schema.ProjectExport;
import app.export.schema.ProjectTable;
import app.export.schema.TaskTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The data layer through the app's own URIs and ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private long insert(Uri uri, Object... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return ContentUris.parseId(resolver.insert(uri, cv));
    }

    private String one(Uri uri, String column, String where) {
        try (Cursor c = resolver.query(uri, new String[]{column}, where, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void bookingOnProjectAndTaskShowsInBookingView() {
        long project = insert(ProjectTable.uri, "name", "Garden", "user_id_fk", 1);
        long task = insert(TaskTable.uri, "task", "Digging", "p_id_fk", project, "user_id_fk", 1);
        long booking = insert(BookingTableUri.bookingTableUri, "p_id_fk", project, "task_id_fk", task, "min", 90,
                "s_datetime", "2024-05-02 08:00:00", "e_datetime", "2024-05-02 09:30:00", "user_id_fk", 1);
        Uri row = ContentUris.withAppendedId(BookingExportColumns.bookingViewUri, booking);
        try (Cursor c = resolver.query(row, new String[]{"p_name", "t", "min", "o_name"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Garden", c.getString(0));
            assertEquals("Digging", c.getString(1));
            assertEquals(90, c.getInt(2));
            assertEquals("-", c.getString(3)); // default operation row 1
        }
        assertEquals("90", one(ProjectExport.uri, "min", "_id=" + project));
    }

    @Test
    public void projectUpdateAndSoftDeleteShowInProjectView() {
        long project = insert(ProjectTable.uri, "name", "Roof");
        ContentValues cv = new ContentValues();
        cv.put("name", "Roof repair");
        assertEquals(1, resolver.update(ContentUris.withAppendedId(ProjectTable.uri, project), cv, null, null));
        assertEquals("Roof repair", one(ProjectExport.uri, "name", "_id=" + project));
        cv.clear();
        cv.put("deleted", 1);
        resolver.update(ContentUris.withAppendedId(ProjectExport.uri, project), cv, null, null);
        assertEquals("1", one(ProjectExport.uri, "deleted", "_id=" + project));
        assertEquals(null, one(ProjectExport.uri, "_id", "deleted=0 AND _id=" + project));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownUriIsRefused() {
        resolver.query(Uri.parse("content://com.example.raldaza.contentprovider/nosuchtable"), null, null, null, null);
    }

    @Test
    public void deleteDatabaseUriRemovesTheFile() {
        insert(ProjectTable.uri, "name", "Old");
        assertEquals(1, resolver.delete(RaldazaContentProvider.deleteDatabaseUri, null, null));
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("raldaza.db").exists());
    }
}
