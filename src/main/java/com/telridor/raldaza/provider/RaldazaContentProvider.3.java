package com.telridor.raldaza.provider;

import android.content.ContentProvider;

import core.base.app.util.ColumnLists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Content provider that keeps, in eleven static maps V1 to V11, the column names of each table and
 * view by table name. The maps start empty and are filled only when an instance is constructed.
 */
public class RaldazaContentProvider extends ContentProvider {
    // Column names per table name
    public static final Map<String, ArrayList<String>> columnsByTableV1 = new HashMap<>();
    /**
     * V2 to V11 are built like V1. Each map differs from the one before it only in the tables and
     * arrays noted where the constructor fills it.
     */
    public static final Map<String, ArrayList<String>> columnsByTableV2 = new HashMap<>();
    public static final Map<String, ArrayList<String>> columnsByTableV3 = new HashMap<>();
    public static final Map<String, ArrayList<String>> columnsByTableV4 = new HashMap<>();
    public static final Map<String, ArrayList<String>> columnsByTableV5 = new HashMap<>();
    public static final Map<String, ArrayList<String>> columnsByTableV6 = new HashMap<>();
    public static final Map<String, ArrayList<String>> columnsByTableV7 = new HashMap<>();
    public static final Map<String, ArrayList<String>> columnsByTableV8 = new HashMap<>();
    public static final Map<String, ArrayList<String>> columnsByTableV9 = new HashMap<>();
    public static final Map<String, ArrayList<String>> columnsByTableV10 = new HashMap<>();
    public static final Map<String, ArrayList<String>> columnsByTableV11 = new HashMap<>();

    /**
     * Used for the "vacation" table in every map, not for a table named after it.
     */
    public static final String[] calendarColumns = new String[]{"_id", "name", "date", "h", "o", "f", "anno", "deleted", "modified", "user_id_fk"};
    /**
     * bookingTaskColumns adds task_id_fk to these 14 names, giving 15. bookingSubtaskColumns adds
     * subtask_id_fk as well, giving 16. The shared names keep the same order in all three.
     */
    public static final String[] bookingColumns = new String[]{"_id","s_datetime","e_datetime","min","anno","p_id_fk","a_id_fk","s_id_fk","archived","deleted","a","p","modified","user_id_fk"};
    public static final String[] bookingTaskColumns = new String[]{"_id","s_datetime","e_datetime","min","anno","p_id_fk","a_id_fk","s_id_fk","archived","deleted","a","p","modified","user_id_fk","task_id_fk"};
    public static final String[] bookingSubtaskColumns = new String[]{"_id","s_datetime","e_datetime","min","anno","p_id_fk","a_id_fk","s_id_fk","archived","deleted","a","p","modified","user_id_fk","task_id_fk","subtask_id_fk"};

    /**
     * Despite the name, this array and its longer forms fill the "task" table. "project" is filled
     * from the projectTableColumns arrays. projectUuidColumns adds anno and uuid (15 names),
     * projectPlannedColumns adds planned_dur (16), and taskColumns adds web (17).
     */
    public static final String[] projectColumns = new String[]{"_id","task","open","archived","deleted", "has_p", "p", "expiry", "e_datetime", "pos",  "modified", "p_id_fk","user_id_fk"};
    public static final String[] projectUuidColumns = new String[]{"_id","task","open","archived","deleted", "has_p", "p", "expiry", "e_datetime", "pos",  "modified", "p_id_fk","user_id_fk", "anno", "uuid"};
    public static final String[] projectPlannedColumns = new String[]{"_id","task","open","archived","deleted", "has_p", "p", "expiry", "e_datetime", "pos",  "modified", "p_id_fk","user_id_fk", "anno", "uuid", "planned_dur"};

    public static final String[] taskColumns = new String[]{"_id", "task", "open", "archived", "deleted", "has_p", "p",
            "expiry", "e_datetime", "pos", "modified", "p_id_fk", "user_id_fk", "anno", "uuid", "planned_dur", "web"};

    /**
     * Fills "subtask" in V9 and V10. subtaskWebColumns repeats these 12 names and adds web as the
     * 13th, for V11.
     */
    public static final String[] subtaskColumns = new String[]{"_id", "subtask", "open", "archived", "deleted", "pos",
            "modified", "planned_dur", "anno", "t_id_fk", "user_id_fk", "uuid"};
    public static final String[] subtaskWebColumns = new String[]{"_id", "subtask", "open", "archived", "deleted", "pos",
            "modified", "planned_dur", "anno", "t_id_fk", "user_id_fk", "uuid", "web"};

    /**
     * operationColumns2 holds the same eight names and fills "software". The two arrays are
     * separate objects, so editing one leaves the other table's list as it is.
     */
    public static final String[] operationColumns = new String[]{"_id","name","hourlyrate","uuid","deleted","modified","user_id_fk", "sort_number"};
    public static final String[] operationColumns2 = new String[]{"_id","name","hourlyrate","uuid","deleted","modified","user_id_fk", "sort_number"};
    public static final String[] categoryColumns = new String[]{"_id", "name", "color", "uuid", "deleted", "modified", "user_id_fk", "sort_number"};

    /**
     * Fills "categorytask" and shares no layout with categoryColumns. categoryAnnoColumns adds
     * anno (11 names) and categoryPlannedColumns adds planned_dur (12).
     */
    public static final String[] categoryColumns2 = new String[]{"_id", "task", "has_p", "p", "expiry", "days_until_e", "deleted", "modified", "c_id_fk", "user_id_fk"};
    public static final String[] categoryAnnoColumns = new String[]{"_id", "task", "has_p", "p", "expiry", "days_until_e", "deleted", "modified", "c_id_fk", "user_id_fk", "anno"};
    public static final String[] categoryPlannedColumns = new String[]{"_id", "task", "has_p", "p", "expiry", "days_until_e", "deleted", "modified", "c_id_fk", "user_id_fk", "anno", "planned_dur" };

    public static final String[] categorySubtaskColumns = new String[]{"_id", "subtask", "deleted", "modified", "planned_dur", "anno", "c_t_id_fk", "user_id_fk"};

    public static final String[] customerColumns = new String[]{"_id","name","num", "uuid", "street", "h_num", "additional", "z_code", "city", "country", "mobile", "phone", "fax", "d_phone", "email", "web", "hourlyrate", "anno", "color", "archived", "deleted", "modified", "user_id_fk", "sort_number"};

    public static final String[] contactColumns = new String[]{"_id", "t", "a_t", "forename", "surname", "uuid", "email", "mobile", "phone",
            "fax", "d_phone", "rate", "anno", "color", "archived", "deleted", "co_id_fk", "modified", "user_id_fk",
            "sort_number"};

    /**
     * The "export" table only appears from V6 on. V1 to V5 have no "export" key.
     */
    public static final String[] exportColumns = new String[]{"_id","section","table_name","column_name","default_name","beauty_name","export","query","sort","show", "user_id_fk"};

    /**
     * Stays null after construction, because the constructor never assigns it.
     */
    public DatabaseHelper dbHelper = null;

    // Fills the column lists per table name in each of the maps
    public RaldazaContentProvider() {
        // Starting list. From here on, each step adds one array's names to whatever list
        // putAndRenew handed back.
        ArrayList<String> columns = new ArrayList<>();
        Collections.addAll(columns, userColumns);
        // Stores the filled list under the table name, then goes on with the list that comes back.
        // A table's stored columns are right only while that returned list is empty. Otherwise the
        // previous table's names would be carried into the next entry.
        columns = ColumnLists.putAndRenew(columnsByTableV1, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "vacation", columns);
        Collections.addAll(columns, bookingColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "booking", columns);
        // In V1 and V2, "project" uses projectTableColumns while "task" uses projectColumns.
        Collections.addAll(columns, projectTableColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "project", columns);
        Collections.addAll(columns, projectColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "task", columns);
        Collections.addAll(columns, operationColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "operation", columns);
        Collections.addAll(columns, operationColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "software", columns);
        Collections.addAll(columns, categoryColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "category", columns);
        Collections.addAll(columns, categoryColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "categorytask", columns);
        Collections.addAll(columns, customerColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "customer", columns);
        Collections.addAll(columns, contactColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "contact", columns);
        // The view entries follow the tables in the same chain. Their key names end in "view" and
        // are separate keys from the tables they are named after.
        Collections.addAll(columns, bookingViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "bookingview", columns);
        Collections.addAll(columns, projectViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "projectview", columns);
        Collections.addAll(columns, taskViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "taskview", columns);
        Collections.addAll(columns, categoryViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "categoryview", columns);
        Collections.addAll(columns, operationViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "operationview", columns);
        Collections.addAll(columns, softwareViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "softwareview", columns);
        Collections.addAll(columns, customerViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "customerview", columns);
        Collections.addAll(columns, contactViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "contactview", columns);
        // Last entry of V1. The list returned here becomes the start of V2, so V2's "user" entry
        // depends on it as well.
        Collections.addAll(columns, favoriteColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "favorite", columns);

        // V2 matches V1 except that "categoryview" uses categoryViewColumns2.
        Collections.addAll(columns, userColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "vacation", columns);
        Collections.addAll(columns, bookingColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "booking", columns);
        Collections.addAll(columns, projectTableColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "project", columns);
        Collections.addAll(columns, projectColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "task", columns);
        Collections.addAll(columns, operationColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "operation", columns);
        Collections.addAll(columns, operationColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "software", columns);
        Collections.addAll(columns, categoryColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "category", columns);
        Collections.addAll(columns, categoryColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "categorytask", columns);
        Collections.addAll(columns, customerColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "customer", columns);
        Collections.addAll(columns, contactColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "contact", columns);
        Collections.addAll(columns, bookingViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "bookingview", columns);
        Collections.addAll(columns, projectViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "projectview", columns);
        Collections.addAll(columns, taskViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "taskview", columns);
        // categoryViewColumns2 stays the "categoryview" array in every later map, through V11.
        Collections.addAll(columns, categoryViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "categoryview", columns);
        Collections.addAll(columns, operationViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "operationview", columns);
        Collections.addAll(columns, softwareViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "softwareview", columns);
        Collections.addAll(columns, customerViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "customerview", columns);
        Collections.addAll(columns, contactViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "contactview", columns);
        Collections.addAll(columns, favoriteColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "favorite", columns);

        // V3 switches "user" to userExtColumns, "project" to projectTableColumns2 and
        // "projectview" to projectViewColumns2. userExtColumns then stays for "user" up to V11.
        Collections.addAll(columns, userExtColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "vacation", columns);
        Collections.addAll(columns, bookingColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "booking", columns);
        Collections.addAll(columns, projectTableColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "project", columns);
        Collections.addAll(columns, projectColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "task", columns);
        Collections.addAll(columns, operationColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "operation", columns);
        Collections.addAll(columns, operationColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "software", columns);
        Collections.addAll(columns, categoryColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "category", columns);
        Collections.addAll(columns, categoryColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "categorytask", columns);
        Collections.addAll(columns, customerColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "customer", columns);
        Collections.addAll(columns, contactColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "contact", columns);
        Collections.addAll(columns, bookingViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "bookingview", columns);
        Collections.addAll(columns, projectViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "projectview", columns);
        Collections.addAll(columns, taskViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "taskview", columns);
        Collections.addAll(columns, categoryViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "categoryview", columns);
        Collections.addAll(columns, operationViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "operationview", columns);
        Collections.addAll(columns, softwareViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "softwareview", columns);
        Collections.addAll(columns, customerViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "customerview", columns);
        Collections.addAll(columns, contactViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "contactview", columns);
        Collections.addAll(columns, favoriteColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "favorite", columns);

        // V4 switches "task" to projectUuidColumns, "categorytask" to categoryAnnoColumns and
        // "taskview" to taskViewColumns2.
        Collections.addAll(columns, userExtColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "vacation", columns);
        Collections.addAll(columns, bookingColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "booking", columns);
        Collections.addAll(columns, projectTableColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "project", columns);
        Collections.addAll(columns, projectUuidColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "task", columns);
        Collections.addAll(columns, operationColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "operation", columns);
        Collections.addAll(columns, operationColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "software", columns);
        Collections.addAll(columns, categoryColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "category", columns);
        Collections.addAll(columns, categoryAnnoColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "categorytask", columns);
        Collections.addAll(columns, customerColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "customer", columns);
        Collections.addAll(columns, contactColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "contact", columns);
        Collections.addAll(columns, bookingViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "bookingview", columns);
        Collections.addAll(columns, projectViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "projectview", columns);
        Collections.addAll(columns, taskViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "taskview", columns);
        Collections.addAll(columns, categoryViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "categoryview", columns);
        Collections.addAll(columns, operationViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "operationview", columns);
        Collections.addAll(columns, softwareViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "softwareview", columns);
        Collections.addAll(columns, customerViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "customerview", columns);
        Collections.addAll(columns, contactViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "contactview", columns);
        Collections.addAll(columns, favoriteColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "favorite", columns);

        // V5 switches "booking" to bookingTaskColumns, "bookingview" to bookingViewColumns2,
        // "projectview" to projectViewColumns3, "taskview" to taskViewColumns3 and "favorite" to
        // favoriteColumns2.
        Collections.addAll(columns, userExtColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "vacation", columns);
        Collections.addAll(columns, bookingTaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "booking", columns);
        Collections.addAll(columns, projectTableColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "project", columns);
        Collections.addAll(columns, projectUuidColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "task", columns);
        Collections.addAll(columns, operationColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "operation", columns);
        Collections.addAll(columns, operationColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "software", columns);
        Collections.addAll(columns, categoryColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "category", columns);
        Collections.addAll(columns, categoryAnnoColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "categorytask", columns);
        Collections.addAll(columns, customerColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "customer", columns);
        Collections.addAll(columns, contactColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "contact", columns);
        Collections.addAll(columns, bookingViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "bookingview", columns);
        Collections.addAll(columns, projectViewColumns3);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "projectview", columns);
        Collections.addAll(columns, taskViewColumns3);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "taskview", columns);
        Collections.addAll(columns, categoryViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "categoryview", columns);
        Collections.addAll(columns, operationViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "operationview", columns);
        Collections.addAll(columns, softwareViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "softwareview", columns);
        Collections.addAll(columns, customerViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "customerview", columns);
        Collections.addAll(columns, contactViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "contactview", columns);
        Collections.addAll(columns, favoriteColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "favorite", columns);

        // V6 adds the "export" table, and switches "taskview" to taskViewColumns4 and
        // "contactview" to contactViewColumns2.
        Collections.addAll(columns, userExtColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "vacation", columns);
        Collections.addAll(columns, bookingTaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "booking", columns);
        Collections.addAll(columns, projectTableColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "project", columns);
        Collections.addAll(columns, projectUuidColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "task", columns);
        Collections.addAll(columns, operationColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "operation", columns);
        Collections.addAll(columns, operationColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "software", columns);
        Collections.addAll(columns, categoryColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "category", columns);
        Collections.addAll(columns, categoryAnnoColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "categorytask", columns);
        Collections.addAll(columns, customerColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "customer", columns);
        Collections.addAll(columns, contactColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "contact", columns);
        // The placement of "export" between "contact" and "bookingview" has no effect on lookups.
        // A HashMap keeps no insertion order, and each entry gets its own list.
        Collections.addAll(columns, exportColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "export", columns);
        Collections.addAll(columns, bookingViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "bookingview", columns);
        Collections.addAll(columns, projectViewColumns3);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "projectview", columns);
        Collections.addAll(columns, taskViewColumns4);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "taskview", columns);
        Collections.addAll(columns, categoryViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "categoryview", columns);
        Collections.addAll(columns, operationViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "operationview", columns);
        Collections.addAll(columns, softwareViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "softwareview", columns);
        Collections.addAll(columns, customerViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "customerview", columns);
        Collections.addAll(columns, contactViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "contactview", columns);
        Collections.addAll(columns, favoriteColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "favorite", columns);

        // V7 switches "project" to projectTableColumns3 and "projectview" to projectViewColumns4.
        Collections.addAll(columns, userExtColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "vacation", columns);
        Collections.addAll(columns, bookingTaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "booking", columns);
        Collections.addAll(columns, projectTableColumns3);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "project", columns);
        Collections.addAll(columns, projectUuidColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "task", columns);
        Collections.addAll(columns, operationColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "operation", columns);
        Collections.addAll(columns, operationColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "software", columns);
        Collections.addAll(columns, categoryColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "category", columns);
        Collections.addAll(columns, categoryAnnoColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "categorytask", columns);
        Collections.addAll(columns, customerColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "customer", columns);
        Collections.addAll(columns, contactColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "contact", columns);
        Collections.addAll(columns, exportColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "export", columns);
        Collections.addAll(columns, bookingViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "bookingview", columns);
        Collections.addAll(columns, projectViewColumns4);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "projectview", columns);
        Collections.addAll(columns, taskViewColumns4);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "taskview", columns);
        Collections.addAll(columns, categoryViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "categoryview", columns);
        Collections.addAll(columns, operationViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "operationview", columns);
        Collections.addAll(columns, softwareViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "softwareview", columns);
        Collections.addAll(columns, customerViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "customerview", columns);
        Collections.addAll(columns, contactViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "contactview", columns);
        Collections.addAll(columns, favoriteColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "favorite", columns);

        // V8 switches "task" to projectPlannedColumns and "taskview" to taskViewColumns5.
        Collections.addAll(columns, userExtColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "vacation", columns);
        Collections.addAll(columns, bookingTaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "booking", columns);
        Collections.addAll(columns, projectTableColumns3);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "project", columns);
        Collections.addAll(columns, projectPlannedColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "task", columns);
        Collections.addAll(columns, operationColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "operation", columns);
        Collections.addAll(columns, operationColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "software", columns);
        Collections.addAll(columns, categoryColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "category", columns);
        Collections.addAll(columns, categoryAnnoColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "categorytask", columns);
        Collections.addAll(columns, customerColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "customer", columns);
        Collections.addAll(columns, contactColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "contact", columns);
        Collections.addAll(columns, exportColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "export", columns);
        Collections.addAll(columns, bookingViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "bookingview", columns);
        Collections.addAll(columns, projectViewColumns4);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "projectview", columns);
        Collections.addAll(columns, taskViewColumns5);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "taskview", columns);
        Collections.addAll(columns, categoryViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "categoryview", columns);
        Collections.addAll(columns, operationViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "operationview", columns);
        Collections.addAll(columns, softwareViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "softwareview", columns);
        Collections.addAll(columns, customerViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "customerview", columns);
        Collections.addAll(columns, contactViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "contactview", columns);
        Collections.addAll(columns, favoriteColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "favorite", columns);

        // V9 adds "subtask", "categorysubtask", "subtaskview" and "categorytaskview". It switches
        // "booking" to bookingSubtaskColumns, "categorytask" to categoryPlannedColumns,
        // "bookingview" to bookingViewColumns3, "taskview" to taskViewColumns6 and "favorite" to
        // favoriteColumns3. V9 has 24 keys, against 20 in V6 to V8 and 19 in V1 to V5.
        Collections.addAll(columns, userExtColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "vacation", columns);
        Collections.addAll(columns, bookingSubtaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "booking", columns);
        Collections.addAll(columns, projectTableColumns3);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "project", columns);
        Collections.addAll(columns, projectPlannedColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "task", columns);
        // The first map with a "subtask" key. Earlier maps return null for it from get.
        Collections.addAll(columns, subtaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "subtask", columns);
        Collections.addAll(columns, operationColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "operation", columns);
        Collections.addAll(columns, operationColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "software", columns);
        Collections.addAll(columns, categoryColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "category", columns);
        Collections.addAll(columns, categoryPlannedColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "categorytask", columns);
        // "categorysubtask" is keyed separately from "categorytask". It uses
        // categorySubtaskColumns, which keeps the same eight names in V9 to V11.
        Collections.addAll(columns, categorySubtaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "categorysubtask", columns);
        Collections.addAll(columns, customerColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "customer", columns);
        Collections.addAll(columns, contactColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "contact", columns);
        Collections.addAll(columns, exportColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "export", columns);
        Collections.addAll(columns, bookingViewColumns3);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "bookingview", columns);
        Collections.addAll(columns, projectViewColumns4);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "projectview", columns);
        Collections.addAll(columns, taskViewColumns6);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "taskview", columns);
        Collections.addAll(columns, subtaskViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "subtaskview", columns);
        Collections.addAll(columns, categoryViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "categoryview", columns);
        Collections.addAll(columns, categoryTaskViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "categorytaskview", columns);
        Collections.addAll(columns, operationViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "operationview", columns);
        Collections.addAll(columns, softwareViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "softwareview", columns);
        Collections.addAll(columns, customerViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "customerview", columns);
        Collections.addAll(columns, contactViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "contactview", columns);
        Collections.addAll(columns, favoriteColumns3);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "favorite", columns);

        // V10 switches "project" to projectTableColumns4, "bookingview" to bookingViewColumns4 and
        // "projectview" to projectViewColumns5.
        Collections.addAll(columns, userExtColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "vacation", columns);
        Collections.addAll(columns, bookingSubtaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "booking", columns);
        Collections.addAll(columns, projectTableColumns4);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "project", columns);
        Collections.addAll(columns, projectPlannedColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "task", columns);
        Collections.addAll(columns, subtaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "subtask", columns);
        Collections.addAll(columns, operationColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "operation", columns);
        Collections.addAll(columns, operationColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "software", columns);
        Collections.addAll(columns, categoryColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "category", columns);
        Collections.addAll(columns, categoryPlannedColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "categorytask", columns);
        Collections.addAll(columns, categorySubtaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "categorysubtask", columns);
        Collections.addAll(columns, customerColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "customer", columns);
        Collections.addAll(columns, contactColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "contact", columns);
        Collections.addAll(columns, exportColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "export", columns);
        Collections.addAll(columns, bookingViewColumns4);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "bookingview", columns);
        Collections.addAll(columns, projectViewColumns5);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "projectview", columns);
        Collections.addAll(columns, taskViewColumns6);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "taskview", columns);
        Collections.addAll(columns, subtaskViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "subtaskview", columns);
        Collections.addAll(columns, categoryViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "categoryview", columns);
        Collections.addAll(columns, categoryTaskViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "categorytaskview", columns);
        Collections.addAll(columns, operationViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "operationview", columns);
        Collections.addAll(columns, softwareViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "softwareview", columns);
        Collections.addAll(columns, customerViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "customerview", columns);
        Collections.addAll(columns, contactViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "contactview", columns);
        Collections.addAll(columns, favoriteColumns3);
        columns = ColumnLists.putAndRenew(columnsByTableV10, "favorite", columns);

        // V11 switches "task" to taskColumns, "subtask" to subtaskWebColumns, "taskview" to
        // taskViewColumns7 and "subtaskview" to subtaskViewColumns2.
        Collections.addAll(columns, userExtColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "vacation", columns);
        Collections.addAll(columns, bookingSubtaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "booking", columns);
        Collections.addAll(columns, projectTableColumns4);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "project", columns);
        Collections.addAll(columns, taskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "task", columns);
        Collections.addAll(columns, subtaskWebColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "subtask", columns);
        Collections.addAll(columns, operationColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "operation", columns);
        Collections.addAll(columns, operationColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "software", columns);
        Collections.addAll(columns, categoryColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "category", columns);
        Collections.addAll(columns, categoryPlannedColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "categorytask", columns);
        Collections.addAll(columns, categorySubtaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "categorysubtask", columns);
        Collections.addAll(columns, customerColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "customer", columns);
        Collections.addAll(columns, contactColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "contact", columns);
        Collections.addAll(columns, exportColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "export", columns);
        Collections.addAll(columns, bookingViewColumns4);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "bookingview", columns);
        Collections.addAll(columns, projectViewColumns5);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "projectview", columns);
        Collections.addAll(columns, taskViewColumns7);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "taskview", columns);
        Collections.addAll(columns, subtaskViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "subtaskview", columns);
        Collections.addAll(columns, categoryViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "categoryview", columns);
        Collections.addAll(columns, categoryTaskViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "categorytaskview", columns);
        Collections.addAll(columns, operationViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "operationview", columns);
        Collections.addAll(columns, softwareViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "softwareview", columns);
        Collections.addAll(columns, customerViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "customerview", columns);
        Collections.addAll(columns, contactViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "contactview", columns);
        Collections.addAll(columns, favoriteColumns3);
        // The final entry uses a plain put, since no further list is needed. The map keeps the
        // list object that the local variable still points to. The list is not copied, and no new
        // list is requested.
        columnsByTableV11.put("favorite", columns);
        // Runs only after all eleven maps hold their entries, so anything it reads from them sees
        // them complete.
        populateColumnsByTable();
    }
}
