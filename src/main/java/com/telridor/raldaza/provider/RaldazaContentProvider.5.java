package com.telridor.raldaza.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.export.schema.BookingTableUri;
import app.export.schema.CategorySubtaskTableUri;
import app.export.schema.CategoryExportColumns;
import app.export.schema.CategoryTableUri;
import app.export.schema.CategoryTaskTableUri;
import app.export.schema.ContactTableUri;
import app.export.schema.CustomerTableUri;
import app.export.schema.ExportTableUri;
import app.export.schema.FavoriteTableUri;
import app.export.schema.OperationExport;
import app.export.schema.OperationTable;
import app.export.schema.ProjectTable;
import app.export.schema.SoftwareExport;
import app.export.schema.SoftwareTable;
import app.export.schema.SubtaskTable;
import app.export.schema.TaskTable;
import app.export.schema.UserTable;
import app.export.schema.VacationExportColumns;
import app.ui.view.BillingDbUtils;

/**
 * Serves the app's SQLite tables through content URIs. Each URI pattern maps to an int code, and
 * getType and insert switch on that code to choose a MIME type or a target table and foreign key.
 */
public class RaldazaContentProvider extends ContentProvider {
    /**
     * Null until onCreate runs, and every insert case dereferences it. Assigning a different
     * helper here redirects all inserts.
     */
    public DatabaseHelper dbHelper = null;

    /**
     * Built with NO_MATCH, so match returns -1 for any URI without a registered pattern. That -1
     * makes getType return null and insert throw.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Match codes are grouped by entity in blocks of a hundred, such as the 1200s for bookings and
     * the 1300s for categories. Parent-scoped codes sit in either the parent's or the child's
     * block, like CUSTOMERBASEDPROJECTVIEW at 1404. UriMatcher only needs the values to be unique,
     * so search every block before adding a code.
     */
    private static final int ALL = 1000;
    private static final int ONEALL = 1001;
    private static final int USERTABLE = 1900;
    private static final int ONEUSERTABLE = 1901;

    private static final int CUSTOMERTABLE = 1400;
    private static final int CUSTOMERVIEW = 1402;
    private static final int ONECUSTOMERTABLE = 1401;
    private static final int ONECUSTOMERVIEW = 1403;

    private static final int PROJECTTABLE = 1500;
    private static final int PROJECTVIEW = 1502;
    private static final int ONEPROJECTTABLE = 1501;
    private static final int ONEPROJECTVIEW = 1503;
    private static final int CUSTOMERBASEDPROJECTVIEW = 1404;
    private static final int CUSTOMERBASEDPROJECTVIEW2 = 1405;
    private static final int CATEGORYBASEDPROJECTVIEW = 1308;

    private static final int CATEGORYTABLE = 1300;
    private static final int CATEGORYVIEW = 1303;
    private static final int ONECATEGORYVIEW = 1302;
    private static final int ONECATEGORYTABLE = 1301;
    private static final int CATEGORYTASKTABLE = 1304;
    private static final int CATEGORYTASKVIEW = 1305;
    private static final int ONECATEGORYTASKTABLE = 1306;
    private static final int ONECATEGORYSUBTASKVIEW = 1311;
    private static final int CATEGORYSUBTASKTABLE = 1307;
    private static final int CATEGORYSUBTASKTABLE2 = 1309;
    private static final int ONECATEGORYSUBTASKTABLE = 1310;

    private static final int BOOKINGTABLE = 1200;
    private static final int BOOKINGVIEW = 1202;
    private static final int ONEBOOKINGTABLE = 1201;
    private static final int ONEBOOKINGVIEW = 1203;
    private static final int CUSTOMERBASEDBOOKINGVIEW = 1204;
    private static final int TASKFORBOOKINGVIEW = 1205;
    private static final int CATEGORYBASEDBOOKINGVIEW = 1206;
    private static final int PROJECTBASEDBOOKINGVIEW = 1207;
    private static final int TASKBASEDBOOKINGVIEW = 1208;
    private static final int CATEGORYBASEDBOOKINGVIEW2 = 1209;
    private static final int CATEGORYBASEDBOOKINGVIEW3 = 1210;
    private static final int CATEGORYBASEDBOOKINGVIEW4 = 1211;

    private static final int CONTACTTABLE = 1100;
    private static final int CONTACTVIEW = 1102;
    private static final int ONECONTACTTABLE = 1101;
    private static final int ONECONTACTVIEW = 1103;
    private static final int PROJECTBASEDCONTACTVIEW = 1104;

    private static final int VACATIONTABLE = 2000;
    private static final int ONEVACATIONTABLE = 2001;

    private static final int FAVORITETABLE = 2100;
    private static final int ONEFAVORITETABLE = 2101;

    private static final int EXPORTTABLE = 2200;
    private static final int ONEEXPORTTABLE = 2201;

    private static final int SUBTASKVIEW = 1805;
    private static final int TASKBASEDSUBTASKVIEW = 1856;
    private static final int TASKBASEDSUBTASKTABLE = 1855;

    private static final int TASKTABLE = 1800;
    private static final int TASKVIEW = 1802;
    private static final int ONETASKTABLE = 1801;
    private static final int ONETASKVIEW = 1803;
    private static final int PROJECTTASKTABLE = 1804;
    private static final int PROJECTTASKTABLE2 = 1806;

    private static final int SUBTASKTABLE = 1850;

    private static final int SOFTWARETABLE = 1600;
    private static final int SOFTWAREVIEW = 1602;
    private static final int ONESOFTWARETABLE = 1601;
    private static final int ONESOFTWAREVIEW = 1603;

    private static final int OPERATIONTABLE = 1700;
    private static final int OPERATIONVIEW = 1702;
    private static final int ONEOPERATIONTABLE = 1701;
    private static final int ONEOPERATIONVIEW = 1703;

    // Columns of the task table
    public static final String[] taskColumns = {
            "_id",
            "task",
            "open",
            "archived",
            "deleted",
            "has_p",
            "p",
            "expiry",
            "e_datetime",
            "pos",
            "modified",
            "p_id_fk",
            "user_id_fk",
            "anno",
            "uuid",
            "planned_dur",
            "web"};

    /**
     * Returns the MIME type for a URI: "vnd.android.cursor.dir/..." for collections and
     * "vnd.android.cursor.item/..." for a single row, per the Android convention. Several codes
     * share one type, so the type alone does not tell which code matched.
     */
    @Override
    public String getType(Uri uri) {
        String contentType = null;
        switch (uriMatcher.match(uri)) {
            case USERTABLE:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.UserTable";
                break;
            case ONEUSERTABLE:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.UserTable";
                break;
            case CUSTOMERTABLE:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.CustomerTable";
                break;
            case CUSTOMERVIEW:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.CustomerView";
                break;
            case ONECUSTOMERTABLE:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.CustomerTable";
                break;
            case ONECUSTOMERVIEW:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.CustomerView";
                break;
            case PROJECTTABLE:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.ProjectTable";
                break;
            case PROJECTVIEW:
            // Every parent-scoped project code reports the same list type as PROJECTVIEW.
            case CUSTOMERBASEDPROJECTVIEW:
            case CUSTOMERBASEDPROJECTVIEW2:
            case CATEGORYBASEDPROJECTVIEW:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.ProjectView";
                break;
            case ONEPROJECTTABLE:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.ProjectTable";
                break;
            case ONEPROJECTVIEW:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.ProjectView";
                break;
            case BOOKINGTABLE:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.BookingTable";
                break;
            case TASKFORBOOKINGVIEW:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.BookingView";
                break;
            case TASKBASEDBOOKINGVIEW:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.BookingView";
                break;
            case BOOKINGVIEW:
            case CUSTOMERBASEDBOOKINGVIEW:
            case CATEGORYBASEDBOOKINGVIEW:
            case PROJECTBASEDBOOKINGVIEW:
            case CATEGORYBASEDBOOKINGVIEW2:
            case CATEGORYBASEDBOOKINGVIEW3:
            case CATEGORYBASEDBOOKINGVIEW4:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.BookingView";
                break;
            // The single-row table code and the single-row view code both report the BookingView
            // item type.
            case ONEBOOKINGTABLE:
            case ONEBOOKINGVIEW:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.BookingView";
                break;
            // ALL and ONEALL both report a directory type, even though ONEALL is otherwise named
            // like a single-row code.
            case ALL:
            case ONEALL:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.raldaza.db";
                break;
            case SOFTWARETABLE:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.SoftwareTable";
                break;
            case SOFTWAREVIEW:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.SoftwareView";
                break;
            case ONESOFTWARETABLE:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.SoftwareTable";
                break;
            case ONESOFTWAREVIEW:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.SoftwareView";
                break;
            case OPERATIONTABLE:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.OperationTable";
                break;
            case OPERATIONVIEW:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.OperationView";
                break;
            case ONEOPERATIONTABLE:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.OperationTable";
                break;
            case ONEOPERATIONVIEW:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.OperationView";
                break;
            case TASKTABLE:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.TaskTable";
                break;
            case TASKVIEW:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.TaskView";
                break;
            case ONETASKTABLE:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.TaskTable";
                break;
            case ONETASKVIEW:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.TaskView";
                break;
            case PROJECTTASKTABLE:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.TaskTable";
                break;
            case PROJECTTASKTABLE2:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.TaskTable";
                break;
            case SUBTASKVIEW:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.TaskView";
                break;
            case CONTACTTABLE:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.ContactTable";
                break;
            case CONTACTVIEW:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.ContactView";
                break;
            // Contacts scoped by project report the ProjectView list type, and insert for this
            // code writes into the project table.
            case PROJECTBASEDCONTACTVIEW:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.ProjectView";
                break;
            case ONECONTACTTABLE:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.ContactTable";
                break;
            case ONECONTACTVIEW:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.ContactView";
                break;
            case CATEGORYTASKTABLE:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.CategoryTaskTable";
                break;
            case ONECATEGORYTASKTABLE:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.CategoryTaskTable";
                break;
            case CATEGORYTASKVIEW:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.CategoryTaskView";
                break;
            case CATEGORYTABLE:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.CategoryTable";
                break;
            case CATEGORYVIEW:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.CategoryView";
                break;
            case ONECATEGORYVIEW:
            case CATEGORYSUBTASKTABLE:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.CategoryView";
                break;
            case ONECATEGORYTABLE:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.CategoryTable";
                break;
            case CATEGORYSUBTASKTABLE2:
            case ONECATEGORYSUBTASKTABLE:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.CategorySubTaskTable";
                break;
            case VACATIONTABLE:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.VacationTable";
                break;
            case ONEVACATIONTABLE:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.VacationTable";
                break;
            case FAVORITETABLE:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.FavoriteTable";
                break;
            case ONEFAVORITETABLE:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.FavoriteTable";
                break;
            case EXPORTTABLE:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.ExportTable";
                break;
            case ONEEXPORTTABLE:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.ExportTable";
                break;
            case ONECATEGORYSUBTASKVIEW:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.CategorySubTaskTable";
                break;
        }
        // Null for NO_MATCH and for any code without a case above, such as SUBTASKTABLE and the
        // task-based subtask codes.
        return contentType;
    }

    /**
     * Inserts one row and returns the matched table's base URI with the new row id appended.
     * Parent-scoped codes copy the parent id from the URI path into a foreign key column before
     * writing.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        long rowID;
        Uri _uri;
        String tablename;
        // Passed to SQLiteDatabase.insert as its nullColumnHack argument. It stays null unless a
        // case sets it, and with a null hack, null or empty values make that insert fail and yield
        // -1.
        String contextname = null;
        SQLiteDatabase mydb;

        switch (uriMatcher.match(uri)) {
            case TASKBASEDSUBTASKTABLE:
            case TASKBASEDSUBTASKVIEW:
                // Path segment at index 1 is the parent id. If that segment is "12", the new
                // subtask gets t_id_fk = "12". The id is stored as the segment's text and is not
                // parsed to a number first.
                String segment_ad = uri.getPathSegments().get(1);
                // Callers may pass null values, so a fresh set is made here. Without it the put
                // below would throw, and with it the row still carries the foreign key.
                contentValues = contentValues != null ? contentValues : new ContentValues();
                // This overwrites any t_id_fk the caller supplied, so the URI path always wins
                // over the values.
                contentValues.put("t_id_fk", segment_ad);
                tablename = "subtask";
                contextname = "subtask";
                _uri = SubtaskTable.uri;
                // SQLiteOpenHelper keeps the database open after its first call, so each case
                // fetching it again reuses the same instance rather than opening a new connection.
                SQLiteDatabase mydbs = dbHelper.getWritableDatabase();
                rowID = mydbs
                        .insert(tablename, contextname, contentValues);
                break;
            case SUBTASKTABLE:
                mydb = dbHelper.getWritableDatabase();

                tablename = "subtask";
                _uri = SubtaskTable.uri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case PROJECTTASKTABLE:
                String segment_id = uri.getPathSegments().get(1);
                contentValues = contentValues != null ? contentValues : new ContentValues();
                contentValues.put("p_id_fk", segment_id);
                tablename = "task";
                contextname = "task";
                _uri = TaskTable.uri;
                SQLiteDatabase mydbd = dbHelper.getWritableDatabase();
                rowID = mydbd
                        .insert(tablename, contextname, contentValues);
                break;
            case PROJECTTASKTABLE2:
                String segment_aid = uri.getPathSegments().get(1);
                contentValues = contentValues != null ? contentValues : new ContentValues();
                contentValues.put("p_id_fk", segment_aid);
                tablename = "task";
                contextname = "task";
                _uri = TaskTable.uri;
                SQLiteDatabase mydbk = dbHelper.getWritableDatabase();
                rowID = mydbk
                        .insert(tablename, contextname, contentValues);
                break;
            case CATEGORYTASKTABLE:
            case ONECATEGORYTASKTABLE:
                mydb = dbHelper.getWritableDatabase();

                tablename = "categorytask";
                _uri = CategoryTaskTableUri.categoryTaskTableUri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case CATEGORYSUBTASKTABLE:
                String segc = uri.getPathSegments().get(1);
                contentValues = contentValues != null ? contentValues : new ContentValues();
                contentValues.put("c_id_fk", segc);
                tablename = "categorytask";
                _uri = CategoryTaskTableUri.categoryTaskTableUri;
                mydb = dbHelper.getWritableDatabase();
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case CATEGORYSUBTASKTABLE2:
            case ONECATEGORYSUBTASKVIEW:
                String segt = uri.getPathSegments().get(1);
                contentValues = contentValues != null ? contentValues : new ContentValues();
                contentValues.put("c_t_id_fk", segt);
                tablename = "categorysubtask";
                _uri = CategoryTaskTableUri.categoryTaskTableUri;
                mydb = dbHelper.getWritableDatabase();
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case ONECATEGORYSUBTASKTABLE:
                mydb = dbHelper.getWritableDatabase();

                tablename = "categorysubtask";
                _uri = CategorySubtaskTableUri.categorySubtaskTableUri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case VACATIONTABLE:
                mydb = dbHelper.getWritableDatabase();

                tablename = "vacation";
                _uri = VacationExportColumns.vacationUri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case CATEGORYBASEDBOOKINGVIEW:
                String segq = uri.getPathSegments().get(1);
                contentValues = contentValues != null ? contentValues : new ContentValues();
                // The booking-scoped codes take their parent id from path segment 1 but write it
                // to different columns: s_id_fk here, p_id_fk for the customer-based code and
                // a_id_fk for the task-based one.
                contentValues.put("s_id_fk", segq);
                tablename = "booking";
                _uri = BookingTableUri.bookingTableUri;
                mydb = dbHelper.getWritableDatabase();
                rowID = mydb
                        .insert(tablename, contextname, contentValues);

                break;
            case CUSTOMERBASEDBOOKINGVIEW:
                String segw = uri.getPathSegments().get(1);
                contentValues = contentValues != null ? contentValues : new ContentValues();
                contentValues.put("p_id_fk", segw);
                tablename = "booking";
                _uri = BookingTableUri.bookingTableUri;
                mydb = dbHelper.getWritableDatabase();
                rowID = mydb
                        .insert(tablename, contextname, contentValues);

                break;
            case TASKFORBOOKINGVIEW:
                String segr = uri.getPathSegments().get(1);
                contentValues = contentValues != null ? contentValues : new ContentValues();
                contentValues.put("a_id_fk", segr);
                tablename = "booking";
                _uri = BookingTableUri.bookingTableUri;
                mydb = dbHelper.getWritableDatabase();
                rowID = mydb
                        .insert(tablename, contextname, contentValues);

                break;
            case CATEGORYTABLE:
                mydb = dbHelper.getWritableDatabase();

                tablename = "category";
                _uri = CategoryTableUri.categoryTableUri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case ONECATEGORYTABLE:
                mydb = dbHelper.getWritableDatabase();

                tablename = "category";
                _uri = CategoryTableUri.categoryTableUri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case CATEGORYVIEW:
                mydb = dbHelper.getWritableDatabase();

                tablename = "categoryview";
                _uri = CategoryExportColumns.categoryViewUri;

                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case ONECATEGORYVIEW:
                mydb = dbHelper.getWritableDatabase();

                tablename = "categoryview";
                _uri = CategoryExportColumns.categoryViewUri;

                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case BOOKINGTABLE:
            case BOOKINGVIEW:
                mydb = dbHelper.getWritableDatabase();

                tablename = "booking";
                _uri = BookingTableUri.bookingTableUri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);

                break;
            // Projects can be scoped by customer, contact or category. Each case writes the path
            // id to cu_id_fk, co_id_fk or ca_id_fk respectively and leaves the other two keys
            // exactly as the caller passed them.
            case CUSTOMERBASEDPROJECTVIEW2:
                String id = uri.getPathSegments().get(1);
                tablename = "project";
                _uri = ProjectTable.uri;
                contentValues = contentValues != null ? contentValues : new ContentValues();
                contentValues.put("cu_id_fk", id);
                mydb = dbHelper.getWritableDatabase();
                rowID = mydb
                        .insert(tablename, contextname, contentValues);

                break;
            case PROJECTBASEDCONTACTVIEW:
                String ids = uri.getPathSegments().get(1);
                tablename = "project";
                _uri = ProjectTable.uri;
                contentValues = contentValues != null ? contentValues : new ContentValues();
                contentValues.put("co_id_fk", ids);
                mydb = dbHelper.getWritableDatabase();
                rowID = mydb
                        .insert(tablename, contextname, contentValues);

                break;
            case CATEGORYBASEDPROJECTVIEW:
                String idd = uri.getPathSegments().get(1);
                tablename = "project";
                _uri = ProjectTable.uri;
                contentValues = contentValues != null ? contentValues : new ContentValues();
                contentValues.put("ca_id_fk", idd);
                mydb = dbHelper.getWritableDatabase();
                rowID = mydb
                        .insert(tablename, contextname, contentValues);

                break;
            case CONTACTTABLE:
                mydb = dbHelper.getWritableDatabase();

                tablename = "contact";
                _uri = ContactTableUri.contactTableUri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case USERTABLE:
                mydb = dbHelper.getWritableDatabase();

                tablename = "user";
                _uri = UserTable.uri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case CUSTOMERTABLE:
                mydb = dbHelper.getWritableDatabase();

                tablename = "customer";
                _uri = CustomerTableUri.customerTableUri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case PROJECTTABLE:
                mydb = dbHelper.getWritableDatabase();

                tablename = "project";
                _uri = ProjectTable.uri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case TASKTABLE:
                mydb = dbHelper.getWritableDatabase();

                tablename = "task";
                _uri = TaskTable.uri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case PROJECTVIEW:
                mydb = dbHelper.getWritableDatabase();

                tablename = "project";
                _uri = ProjectTable.uri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case FAVORITETABLE:
                mydb = dbHelper.getWritableDatabase();
                tablename = "favorite";
                _uri = FavoriteTableUri.favoriteTableUri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case EXPORTTABLE:
                mydb = dbHelper.getWritableDatabase();
                tablename = "export";
                _uri = ExportTableUri.exportTableUri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case SOFTWARETABLE:
                mydb = dbHelper.getWritableDatabase();
                tablename = "software";
                _uri = SoftwareTable.uri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case ONESOFTWARETABLE:
                mydb = dbHelper.getWritableDatabase();

                tablename = "software";
                _uri = SoftwareTable.uri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case SOFTWAREVIEW:
                mydb = dbHelper.getWritableDatabase();

                tablename = "softwareview";
                _uri = SoftwareExport.uri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case ONESOFTWAREVIEW:
                mydb = dbHelper.getWritableDatabase();

                tablename = "softwareview";
                _uri = SoftwareExport.uri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case OPERATIONTABLE:
                mydb = dbHelper.getWritableDatabase();
                tablename = "operation";
                _uri = OperationTable.uri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case ONEOPERATIONTABLE:
                mydb = dbHelper.getWritableDatabase();

                tablename = "operation";
                _uri = OperationTable.uri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case OPERATIONVIEW:
                mydb = dbHelper.getWritableDatabase();

                tablename = "operationview";
                _uri = OperationExport.uri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case ONEOPERATIONVIEW:
                mydb = dbHelper.getWritableDatabase();

                tablename = "operationview";
                _uri = OperationExport.uri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            // Any code without an insert case ends here, including ones getType recognises such as
            // ALL or CONTACTVIEW. The caller gets an IllegalArgumentException naming the URI.
            default:
                throw new IllegalArgumentException(BillingDbUtils.newBuilder("Unknown URI: ").append(uri.toString()).toString());
        }

        // SQLiteDatabase.insert returns -1 when the row cannot be written, and the returned URI
        // then ends in "/-1" instead of a real row id. Callers must check the id: a failed task
        // insert returns TaskTable.uri with -1 appended, not null.
        Uri nuri = ContentUris.withAppendedId(_uri, rowID);

        if (nuri != null) {
            // Observers of the URI the caller inserted through are notified, not observers of the
            // new row's URI. Because withAppendedId never returns null, this also fires when rowID
            // is -1.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return nuri;
    }

    /**
     * Only creates the helper. SQLiteOpenHelper opens, creates or upgrades the file lazily on the
     * first getWritableDatabase call, so provider startup does no disk work. Returning true
     * reports the provider as loaded.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        // Switched off before any insert opens the database, so it runs with a rollback journal.
        // All committed data then lives in the main database file, without a write-ahead log file
        // beside it.
        dbHelper.setWriteAheadLoggingEnabled(false);
        return true;
    }

}
