/*
 * Runs the app's content provider through the application's ContentResolver under Robolectric,
 * writing rows through table URIs and reading them back through export and view URIs. The helpers
 * share the one resolver: values turns alternating column/value pairs into ContentValues, insert
 * sends them and returns the new row id, and one reads a single column from the first matching
 * row. The two upgrade tests write an older schema file with SQLiteDatabase, set its version and
 * close it before their first resolver call, so the provider finds the old version when it opens
 * the file and upgrades it to 12.
 */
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
import app.export.schema.CategorySubtaskTableUri;
import app.export.schema.CategoryTaskTableUri;
import app.export.schema.ProjectExport;
import app.export.schema.ProjectTable;
import app.export.schema.SubtaskExport;
import app.export.schema.SubtaskTable;
import app.export.schema.TaskTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The data layer through the app's own URIs and ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    /**
     * Every read and write in this class goes through this resolver rather than a database handle,
     * so each call also exercises the provider's URI matching.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * The URI the provider returns must end in the new row's id, because parseId reads that last
     * path segment as a long.
     */
    private long insert(Uri uri, Object... pairs) {
        return ContentUris.parseId(resolver.insert(uri, values(pairs)));
    }

    /**
     * Pairs are read two at a time, column name first, e.g. ("name", "Garden", "user_id_fk", 1)
     * gives name="Garden" and user_id_fk="1"; an odd count throws at pairs[i + 1].
     */
    private static ContentValues values(Object... pairs) {
        ContentValues cv = new ContentValues();
        // Every value is stored as a String through String.valueOf, so 90 arrives as "90" and the
        // column's SQLite type affinity decides how it is kept.
        for (int i = 0; i < pairs.length; i += 2) cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return cv;
    }

    /**
     * Returns the first row's value of the single requested column as a String, or null when no
     * row matches; a null column value also gives null, so the two cases read the same.
     */
    private String one(Uri uri, String column, String where) {
        try (Cursor c = resolver.query(uri, new String[]{column}, where, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void bookingOnProjectAndTaskShowsInBookingView() {
        long project = insert(ProjectTable.uri, "name", "Garden", "user_id_fk", 1);
        long task = insert(TaskTable.uri, "task", "Digging", "p_id_fk", project, "user_id_fk", 1);
        // The 90 minutes match the span from 08:00 to 09:30; operation is left unset so the view
        // falls back to its default row.
        long booking = insert(BookingTableUri.bookingTableUri, "p_id_fk", project, "task_id_fk", task, "min", 90,
                "s_datetime", "2024-05-02 08:00:00", "e_datetime", "2024-05-02 09:30:00", "user_id_fk", 1);
        // Appending the booking id to the view URI narrows the query to that one row.
        Uri row = ContentUris.withAppendedId(BookingExportColumns.bookingViewUri, booking);
        try (Cursor c = resolver.query(row, new String[]{"p_name", "t", "min", "o_name"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Garden", c.getString(0));
            assertEquals("Digging", c.getString(1));
            assertEquals(90, c.getInt(2));
            assertEquals("-", c.getString(3)); // default operation row 1
        }
        // With this being the project's only booking, the project export reports its 90 minutes
        // under min.
        assertEquals("90", one(ProjectExport.uri, "min", "_id=" + project));
    }

    @Test
    public void projectUpdateAndSoftDeleteShowInProjectView() {
        long project = insert(ProjectTable.uri, "name", "Roof");
        ContentValues cv = new ContentValues();
        cv.put("name", "Roof repair");
        // An update on the row URI must report exactly one changed row.
        assertEquals(1, resolver.update(ContentUris.withAppendedId(ProjectTable.uri, project), cv, null, null));
        assertEquals("Roof repair", one(ProjectExport.uri, "name", "_id=" + project));
        cv.clear();
        cv.put("deleted", 1);
        // The soft delete goes through the export URI rather than the table URI, so both must
        // accept updates.
        resolver.update(ContentUris.withAppendedId(ProjectExport.uri, project), cv, null, null);
        assertEquals("1", one(ProjectExport.uri, "deleted", "_id=" + project));
        // The row still exists with deleted=1, as the line above shows, but filtering on deleted=0
        // now finds nothing.
        assertEquals(null, one(ProjectExport.uri, "_id", "deleted=0 AND _id=" + project));
    }

    @Test
    public void categorySubtaskInsertedUnderItsTaskReturnsItsOwnRow() {
        // The category task row comes first because its id becomes the parent segment of the
        // subtask insert URI.
        long categoryTask = insert(CategoryTaskTableUri.categoryTaskTableUri, "task", "Survey", "c_id_fk", 1, "user_id_fk", 1);
        Uri row = resolver.insert(ContentUris.withAppendedId(CategorySubtaskTableUri.categorySubtaskTableUri, categoryTask),
                values("subtask", "Measure", "user_id_fk", 1)); // as SubtaskAddDialog adds one
        // Querying the returned URI with no selection must yield the new subtask itself, so the
        // insert has to return the subtask's own row URI and not its parent's.
        assertEquals("Measure", one(row, "subtask", null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownUriIsRefused() {
        // A path the provider does not match must raise IllegalArgumentException rather than
        // return an empty cursor.
        resolver.query(Uri.parse("content://com.example.raldaza.contentprovider/nosuchtable"), null, null, null, null);
    }

    @Test
    public void deleteDatabaseUriRemovesTheFile() {
        // The insert makes sure the database file exists before the delete.
        insert(ProjectTable.uri, "name", "Old");
        // The delete URI reports one removal, and afterwards the file is gone from the database
        // folder.
        assertEquals(1, resolver.delete(RaldazaContentProvider.deleteDatabaseUri, null, null));
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("raldaza.db").exists());
    }
    /** Version 11 as onUpgrade's block for it finds it: booking has no uuid yet. */
    private static final String[] VERSION_11 = {
            "create table user (_id INTEGER PRIMARY KEY AUTOINCREMENT,activ INTEGER DEFAULT '0',a_t TEXT,forename TEXT,surname TEXT,uuid TEXT,pwd TEXT,mon INTEGER DEFAULT '0',tue INTEGER DEFAULT '0',wed INTEGER DEFAULT '0',thur INTEGER DEFAULT '0',fri INTEGER DEFAULT '0',sat INTEGER DEFAULT '0',sun INTEGER DEFAULT '0',vacation INTEGER DEFAULT '0',name TEXT,street TEXT,h_num TEXT,additional TEXT,z_code TEXT,city TEXT,country TEXT,email TEXT,subject TEXT,mobile TEXT,phone TEXT,web TEXT,t_num TEXT,b_name TEXT,b_iban TEXT,b_bic TEXT,color TEXT,deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,round INTEGER DEFAULT '0',modul INTEGER DEFAULT '0')",
            "create table booking (_id INTEGER PRIMARY KEY AUTOINCREMENT,s_datetime DATETIME,e_datetime DATETIME,min INTEGER DEFAULT '0',anno TEXT,p_id_fk INTEGER DEFAULT '1',a_id_fk INTEGER DEFAULT '1',s_id_fk INTEGER DEFAULT '1',archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',a INTEGER DEFAULT '0',p INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',task_id_fk INTEGER DEFAULT '0',subtask_id_fk INTEGER DEFAULT '0')",
            "create table project (_id INTEGER PRIMARY KEY AUTOINCREMENT,ca_id_fk INTEGER DEFAULT '1',name TEXT,num TEXT,uuid TEXT,cu_id_fk INTEGER DEFAULT '1',co_id_fk INTEGER DEFAULT '1',open INTEGER DEFAULT '1',internal INTEGER DEFAULT '0',archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',priority INTEGER DEFAULT '0',has_p_manual INTEGER DEFAULT '0',has_p_from_task INTEGER DEFAULT '0',manual_progress INTEGER DEFAULT '0',anno TEXT,color TEXT,s_date DATETIME DEFAULT CURRENT_TIMESTAMP,e_date DATETIME,has_e_date INTEGER DEFAULT '0',factor REAL DEFAULT '1',has_fixed_price INTEGER DEFAULT '0',fixed_price REAL DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1',round INTEGER DEFAULT '0',modul INTEGER DEFAULT '0',street TEXT,h_num TEXT,additional TEXT,z_code TEXT,city TEXT,country TEXT,hourlyrate REAL DEFAULT '0')",
            "create table task (_id INTEGER PRIMARY KEY AUTOINCREMENT,task TEXT NOT NULL,open INTEGER DEFAULT '1',archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',has_p INTEGER DEFAULT '0',p INTEGER DEFAULT '0',expiry INTEGER DEFAULT '0',e_datetime DATETIME DEFAULT CURRENT_TIMESTAMP,pos INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,p_id_fk INTEGER NOT NULL,user_id_fk INTEGER DEFAULT '0',anno TEXT,uuid TEXT,planned_dur INTEGER DEFAULT '0',web TEXT)",
            "create table subtask (_id INTEGER PRIMARY KEY AUTOINCREMENT,subtask TEXT NOT NULL,open INTEGER DEFAULT '1',archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',pos INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,planned_dur INTEGER DEFAULT '0',anno TEXT,t_id_fk INTEGER NOT NULL,user_id_fk INTEGER NOT NULL,uuid TEXT,web TEXT)",
            "create table operation (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,hourlyrate REAL DEFAULT '0',uuid TEXT,deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1')",
            "create table software (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,hourlyrate REAL DEFAULT '0',uuid TEXT,deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1')",
            "create table category (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,color TEXT,uuid TEXT,deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1')",
            "create table customer (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,num TEXT,uuid TEXT,street TEXT,h_num TEXT,additional TEXT,z_code TEXT,city TEXT,country TEXT,mobile TEXT,phone TEXT,fax TEXT,d_phone INTEGER DEFAULT '0',email TEXT,web TEXT,hourlyrate REAL DEFAULT '0',anno TEXT,color TEXT,archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1')",
            "create table contact (_id INTEGER PRIMARY KEY AUTOINCREMENT,t TEXT,a_t TEXT,forename TEXT,surname TEXT,uuid TEXT,email TEXT,mobile TEXT,phone TEXT,fax TEXT,d_phone INTEGER DEFAULT '0',rate REAL DEFAULT '0',anno TEXT,color TEXT,archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',co_id_fk INTEGER DEFAULT '1',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1')"
    };

    @Test
    public void version11DatabaseUpgradesTo12KeepingRows() {
        // The schema is written straight to the file the provider opens, bypassing the provider.
        java.io.File file = RuntimeEnvironment.getApplication().getDatabasePath("raldaza.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String sql : VERSION_11) old.execSQL(sql);
        // The project gets _id 1, which the booking points at through p_id_fk.
        old.execSQL("insert into project (name) values ('Kept')");
        old.execSQL("insert into booking (p_id_fk, min) values (1, 45)");
        // Recording version 11 makes the provider's open run the upgrade from 11; closing releases
        // the file first.
        old.setVersion(11);
        old.close();

        // The booking inserted above is the only one, so its id is 1.
        Uri row = ContentUris.withAppendedId(BookingExportColumns.bookingViewUri, 1);
        try (Cursor c = resolver.query(row, new String[]{"p_name", "min", "uuid"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Kept", c.getString(0));
            assertEquals(45, c.getInt(1));
            // The upgrade has to give the existing booking a uuid; 36 is the length of the
            // hyphenated text form of a UUID.
            assertEquals(36, c.getString(2).length());
        }
        // Reopening read-only confirms the upgrade recorded version 12 in the file.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(12, db.getVersion());
        db.close();
    }

    /** Version 7 has no subtasks yet, and its booking view predates them. */
    @Test
    public void version7DatabaseUpgradesTo12WithBookingsBySubtask() {
        java.io.File file = RuntimeEnvironment.getApplication().getDatabasePath("raldaza.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The version 7 schema is derived from VERSION_11: the subtask table is skipped and
        // trailing columns are cut, namely booking's subtask_id_fk, task's planned_dur and web,
        // and project's hourlyrate.
        for (String sql : VERSION_11) {
            if (sql.startsWith("create table subtask")) continue;
            old.execSQL(sql.replace(",subtask_id_fk INTEGER DEFAULT '0')", ")")
                    .replace(",planned_dur INTEGER DEFAULT '0',web TEXT)", ")")
                    .replace(",country TEXT,hourlyrate REAL DEFAULT '0')", ",country TEXT)"));
        }
        // The older tables favorite and categorytask are added by hand, because VERSION_11 does
        // not create them.
        old.execSQL("create table favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT,task_id_fk TEXT)");
        old.execSQL("create table categorytask (_id INTEGER PRIMARY KEY AUTOINCREMENT,task TEXT NOT NULL,deleted INTEGER DEFAULT '0',has_p INTEGER DEFAULT '0',p INTEGER DEFAULT '0',expiry INTEGER DEFAULT '0',days_until_e INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,c_id_fk INTEGER NOT NULL,user_id_fk INTEGER DEFAULT '0',anno TEXT)");
        // This view has no subtask columns, so the upgrade must replace it before bookings can be
        // read by subtask.
        old.execSQL("CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.min AS min,bt.p_id_fk AS p_id FROM booking bt");
        old.execSQL("insert into project (name) values ('Kept')");
        old.setVersion(7);
        old.close();

        // These inserts only succeed if the upgrade created the subtask table; project 1 is the
        // 'Kept' row.
        long task = insert(TaskTable.uri, "task", "Digging", "p_id_fk", 1, "user_id_fk", 1);
        long subtask = insert(SubtaskTable.uri, "subtask", "Edges", "t_id_fk", task, "user_id_fk", 1);
        insert(BookingTableUri.bookingTableUri, "p_id_fk", 1, "task_id_fk", task, "subtask_id_fk", subtask, "min", 30);
        // The subtask's row URI followed by "bookingview" lists that subtask's bookings, and the
        // only one booked 30 minutes.
        Uri bySubtask = Uri.withAppendedPath(ContentUris.withAppendedId(SubtaskExport.uri, subtask), "bookingview");
        assertEquals("30", one(bySubtask, "min", null));
    }
}
