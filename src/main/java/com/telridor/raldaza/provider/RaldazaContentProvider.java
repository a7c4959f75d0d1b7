/*
 * Serves one SQLite database through a ContentProvider. Codes registered with the UriMatcher in
 * the static block send query, insert, update, delete and getType to a table or view. A number in
 * the path usually becomes an _id filter or a foreign-key value. The nested DatabaseHelper opens
 * the file at version 12, builds the tables, views and default rows on first open, and on upgrade
 * runs the one block written for the exact stored version. onCreate must run before any query,
 * insert, update or delete, since all of them go through the helper it stores in dbHelper. Static
 * column-name arrays describe every table and view; the constructor gathers them into eleven
 * per-version maps and into tableColumns, whose lists follow the current create statements name
 * for name.
 */
package com.telridor.raldaza.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.telridor.raldaza.R;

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

import base.data.sql.util.SqlUtils;
import core.base.app.util.ColumnLists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The column arrays, the eleven per-version maps, tableColumns and uriMatcher are static and
 * shared by every instance. dbHelper belongs to the instance whose onCreate assigned it.
 */
public class RaldazaContentProvider extends ContentProvider {
    // Constants --------------

    // Logtag
    public static final String TAG = RaldazaContentProvider.class.getSimpleName();

    // Database URIs
    public static final Uri deleteDatabaseUri = Uri.parse("content://com.example.raldaza.contentprovider/delete_database");
    /**
     * Uses the same authority as the addURI calls and the import_database path, which is
     * registered as 1001. delete() on this URI closes the helper's writable handle and removes
     * raldaza.db. It shows a toast only when the removal fails, so a following import starts with
     * no database file.
     */
    public static final Uri importDatabaseUri = Uri.parse("content://com.example.raldaza.contentprovider/import_database");

    // Table columns
    public static final Map<String,ArrayList<String>> columnsByTableV1 = new HashMap<>();
    /**
     * Holds the same twenty keys and lists as V1 except "categoryview". That key takes
     * categoryViewColumns2 instead of categoryColumns3, which adds uuid at index 3 and min just
     * before task_progress_summary.
     */
    public static final Map<String,ArrayList<String>> columnsByTableV2 = new HashMap<>();
    /**
     * Differs from V2 in three keys. "user" takes userExtColumns and "project" takes
     * projectTableColumns2, both adding round and modul. "projectview" takes projectViewColumns2.
     */
    public static final Map<String,ArrayList<String>> columnsByTableV3 = new HashMap<>();
    /**
     * Still twenty keys, with no "export", "subtask" or "categorysubtask". Its "task" list is the
     * first to carry anno and uuid, and its "categorytask" list is the first with anno.
     */
    public static final Map<String,ArrayList<String>> columnsByTableV4 = new HashMap<>();
    /**
     * Differs from V4 in five keys. "booking" gains task_id_fk. "bookingview" takes
     * bookingViewColumns2 with t_id and the t_* names. "projectview" gains t_sum. "taskview" takes
     * taskViewColumns3. "favorite" gains task_id_fk.
     */
    public static final Map<String,ArrayList<String>> columnsByTableV5 = new HashMap<>();
    /**
     * The first map with an "export" key, giving 21 keys. Besides that, "taskview" takes
     * taskViewColumns4 with p_ca_uuid, p_co_uuid and p_cu_uuid, and "contactview" takes
     * contactViewColumns2 with cu_uuid.
     */
    public static final Map<String,ArrayList<String>> columnsByTableV6 = new HashMap<>();

    /**
     * Differs from V6 only in two keys. "project" takes projectTableColumns3 with the six address
     * columns. "projectview" takes projectViewColumns4 with the same address names right after
     * uuid.
     */
    public static final Map<String,ArrayList<String>> columnsByTableV7 = new HashMap<>();
    /**
     * Differs from V7 only in two keys. "task" adds planned_dur. "taskview" takes
     * taskViewColumns5, which puts planned_dur at index 7.
     */
    public static final Map<String,ArrayList<String>> columnsByTableV8 = new HashMap<>();
    /**
     * Grows to 25 keys with "subtask", "categorysubtask", "subtaskview" and "categorytaskview".
     * Also: "booking" gains subtask_id_fk, "categorytask" gains planned_dur, "bookingview" takes
     * bookingViewColumns3, "taskview" takes taskViewColumns6 and "favorite" gains subtask_id_fk.
     */
    public static final Map<String,ArrayList<String>> columnsByTableV9 = new HashMap<>();

    /**
     * Keeps the 25 keys of V9. Apart from the three lists switched before its block in the
     * constructor, every list is the one V9 uses.
     */
    public static final Map<String,ArrayList<String>> columnsByTableV10 = new HashMap<>();
    /**
     * Differs from V10 in four keys: "task" (taskColumns with web), "subtask" (subtaskWebColumns),
     * "taskview" (taskViewColumns7) and "subtaskview" (subtaskViewColumns2). Compared with
     * tableColumns it differs in two keys only: "booking" has no uuid, and "bookingview" uses
     * bookingViewColumns4 where tableColumns uses reportUserColumns.
     */
    public static final Map<String,ArrayList<String>> columnsByTableV11 = new HashMap<>();

    // User
    public static final String[] userColumns = {"_id","activ","a_t","forename", "surname", "uuid", "pwd", "mon", "tue", "wed", "thur", "fri", "sat", "sun", "vacation", "name", "street",
            "h_num", "additional", "z_code", "city", "country", "email", "subject", "mobile", "phone", "web", "t_num", "b_name", "b_iban", "b_bic", "color", "deleted", "modified"}; // does not output modul,round
    /**
     * userColumns with round and modul appended, 34 + 2 = 36 names. The order is the same as the
     * user table's create statement in DatabaseHelper.onCreate. Feeds "user" from V3 on and in
     * tableColumns.
     */
    public static final String[] userExtColumns = {"_id","activ","a_t","forename", "surname", "uuid", "pwd", "mon", "tue", "wed", "thur", "fri", "sat", "sun", "vacation", "name", "street",
            "h_num", "additional", "z_code", "city", "country", "email", "subject", "mobile", "phone", "web", "t_num", "b_name", "b_iban", "b_bic", "color", "deleted", "modified","round","modul"};

    // Calendar
    public static final String[] calendarColumns = {"_id","name","date","h","o","f","anno","deleted","modified","user_id_fk"};

    // Booking
    public static final String[] bookingColumns = {"_id","s_datetime","e_datetime","min","anno","p_id_fk","a_id_fk","s_id_fk","archived","deleted","a","p","modified","user_id_fk"};
    /**
     * bookingColumns (14 names) with task_id_fk as the 15th. Feeds "booking" in V5 to V8.
     */
    public static final String[] bookingTaskColumns = {"_id","s_datetime","e_datetime","min","anno", "p_id_fk","a_id_fk","s_id_fk", "archived","deleted","a","p","modified","user_id_fk","task_id_fk"};
    /**
     * Adds subtask_id_fk as the 16th name. Feeds "booking" in V9 to V11.
     */
    public static final String[] bookingSubtaskColumns = {"_id","s_datetime","e_datetime","min","anno", "p_id_fk","a_id_fk","s_id_fk", "archived","deleted","a","p","modified","user_id_fk","task_id_fk","subtask_id_fk"};
    /**
     * Adds uuid as the 17th name, which gives exactly the column order of the booking table
     * created in DatabaseHelper.onCreate. Only populateColumnsByTable uses this array.
     */
    public static final String[] bookingSubtaskUuidColumns = {"_id","s_datetime","e_datetime","min","anno", "p_id_fk","a_id_fk","s_id_fk", "archived","deleted","a","p","modified","user_id_fk","task_id_fk","subtask_id_fk","uuid"};

    // project
    public static final String[] projectTableColumns = {"_id","ca_id_fk","name","num","uuid","cu_id_fk","co_id_fk", "open", "internal", "archived", "deleted", "priority", "has_p_manual","has_p_from_task", "manual_progress", "anno", "color", "s_date", "e_date", "has_e_date", "factor", "has_fixed_price", "fixed_price", "modified", "user_id_fk","sort_number"}; // does not output round,modul
    /**
     * Keeps the 26 columns of projectTableColumns in order and appends round and modul, for 28 in
     * total.
     */
    public static final String[] projectTableColumns2 = {"_id","ca_id_fk","name","num","uuid","cu_id_fk","co_id_fk", "open", "internal", "archived", "deleted", "priority", "has_p_manual","has_p_from_task", "manual_progress", "anno", "color", "s_date", "e_date", "has_e_date", "factor", "has_fixed_price", "fixed_price", "modified", "user_id_fk","sort_number","round","modul"};
    /**
     * projectTableColumns2 plus street, h_num, additional, z_code, city and country, 34 names in
     * all. Feeds "project" in V7 to V9.
     */
    public static final String[] projectTableColumns3= {"_id","ca_id_fk","name","num","uuid","cu_id_fk","co_id_fk", "open", "internal", "archived", "deleted", "priority", "has_p_manual","has_p_from_task", "manual_progress", "anno", "color", "s_date", "e_date", "has_e_date", "factor", "has_fixed_price", "fixed_price", "modified", "user_id_fk","sort_number","round","modul","street","h_num","additional","z_code","city","country"};
    /**
     * Adds hourlyrate as the 35th name, matching the project table's create statement. Feeds
     * "project" in V10, V11 and tableColumns.
     */
    public static final String[] projectTableColumns4 = {"_id","ca_id_fk","name","num","uuid","cu_id_fk","co_id_fk", "open", "internal", "archived", "deleted", "priority", "has_p_manual","has_p_from_task", "manual_progress", "anno", "color", "s_date", "e_date", "has_e_date", "factor", "has_fixed_price", "fixed_price", "modified", "user_id_fk","sort_number","round","modul","street","h_num","additional","z_code","city","country","hourlyrate"};

    // task
    public static final String[] projectColumns = {"_id","task","open","archived","deleted","has_p","p","expiry","e_datetime","pos","modified","p_id_fk","user_id_fk"}; // does not output anno, uuid, planned_dur
    /**
     * Feeds the "task" key, not "project", in V4 to V7. It holds 15 names: projectColumns plus
     * anno and uuid.
     */
    public static final String[] projectUuidColumns = {"_id","task","open","archived","deleted","has_p","p","expiry","e_datetime","pos","modified","p_id_fk","user_id_fk","anno", "uuid"}; // does not output planned_dur
    /**
     * Adds planned_dur, 16 names. This is the "task" list of V8 to V10.
     */
    public static final String[] projectPlannedColumns = {"_id","task","open","archived","deleted","has_p","p","expiry","e_datetime","pos","modified","p_id_fk","user_id_fk","anno", "uuid","planned_dur"};
    /**
     * Adds web as the 17th name, which gives the task table's full create order. Used for "task"
     * in V11 and tableColumns.
     */
    public static final String[] taskColumns = {"_id","task","open","archived","deleted","has_p","p","expiry","e_datetime","pos","modified","p_id_fk","user_id_fk","anno", "uuid","planned_dur","web"};

    // subtask
    public static final String[] subtaskColumns = {"_id","subtask","open","archived", "deleted", "pos", "modified", "planned_dur", "anno", "t_id_fk", "user_id_fk", "uuid"};
    /**
     * subtaskColumns with web appended, 13 names in the subtask table's create order. V11 and
     * tableColumns use it; V9 and V10 use subtaskColumns without web.
     */
    public static final String[] subtaskWebColumns = {"_id","subtask","open","archived", "deleted", "pos", "modified", "planned_dur", "anno", "t_id_fk", "user_id_fk", "uuid","web"};

    // operation
    public static final String[] operationColumns = {"_id","name","hourlyrate","uuid","deleted","modified","user_id_fk","sort_number"}; // does not output round,modul
    /**
     * The same eight names as operationColumns, in the same order. It feeds the "software" key,
     * and the software and operation tables are created with identical column lists.
     */
    public static final String[] operationColumns2 = {"_id","name","hourlyrate","uuid","deleted","modified","user_id_fk","sort_number"};

    //category
    public static final String[] categoryColumns = {"_id","name","color","uuid", "deleted", "modified","user_id_fk","sort_number"};

    // categoryTask
    public static final String[] categoryColumns2 = {"_id","task","has_p","p","expiry","days_until_e", "deleted", "modified","c_id_fk","user_id_fk"};
    /**
     * categoryColumns2 plus anno, 11 names. This is the "categorytask" list of V4 to V8.
     */
    public static final String[] categoryAnnoColumns = {"_id","task","has_p","p","expiry","days_until_e", "deleted", "modified","c_id_fk","user_id_fk","anno"};
    /**
     * Adds planned_dur, 12 names in the categorytask table's create order. Used for V9 to V11 and
     * tableColumns.
     */
    public static final String[] categoryPlannedColumns = {"_id","task","has_p","p","expiry","days_until_e", "deleted", "modified","c_id_fk","user_id_fk","anno","planned_dur"};

    // categorySubtask
    public static final String[] categorySubtaskColumns = {"_id","subtask","deleted","modified","planned_dur","anno","c_t_id_fk","user_id_fk"};

    // customer
    public static final String[] customerColumns = {"_id","name","num","uuid","street","h_num","additional","z_code","city","country","mobile","phone","fax","d_phone","email","web","hourlyrate",
            "anno","color", "archived","deleted","modified","user_id_fk","sort_number"};

    // contact
    public static final String[] contactColumns = {"_id","t","a_t","forename","surname","uuid","email","mobile","phone","fax","d_phone","rate","anno","color", "archived","deleted","co_id_fk","modified","user_id_fk","sort_number"};

    // setting
    public static final String[] exportColumns = {"_id","section","table_name","column_name","default_name","beauty_name","export","query","sort","show","user_id_fk"};

    // report
    public static final String[] bookingViewColumns = {"_id", "s_date", "e_date", "min", "anno", "p_id", "o_id", "s_id",  "modified", "user_id", "archived", "deleted", "a", "p", "p_name", "p_num", "p_color", "p_priority", "p_open", "p_archived", "p_factor",
            "p_uuid", "p_ca_id", "p_ca", "p_ca_uuid", "p_cu_name",  "p_cu_id", "p_cu_num", "p_cu_archived", "p_cu_rate", "p_cu_uuid", "p_co_id",  "p_co_forename", "p_co_surname",  "p_co_archived", "p_co_rate", "p_co_uuid",
            "o_name", "o_rate", "o_deleted", "o_uuid", "s_name", "s_rate", "s_deleted", "s_uuid"};

    /**
     * t_id is inserted right after s_id, at index 8, so modified moves from index 8 in
     * bookingViewColumns to 9 here. Positions from bookingViewColumns do not carry over, so read columns by
     * name; the t_* columns are appended at the end.
     */
    public static final String[] bookingViewColumns2 = {"_id", "s_date", "e_date", "min", "anno", "p_id", "o_id", "s_id", "t_id", "modified","user_id", "archived", "deleted", "a","p", "p_name","p_num", "p_color","p_priority", "p_open", "p_archived", "p_factor",
            "p_uuid", "p_ca_id", "p_ca", "p_ca_uuid", "p_cu_name",  "p_cu_id", "p_cu_num", "p_cu_archived", "p_cu_rate", "p_cu_uuid", "p_co_id", "p_co_forename", "p_co_surname",  "p_co_archived", "p_co_rate", "p_co_uuid",
            "o_name", "o_rate", "o_deleted", "o_uuid", "s_name", "s_rate", "s_deleted", "s_uuid","t","t_anno","t_open","t_deleted","t_uuid"};

    /**
     * bookingViewColumns2 with st_id inserted right after t_id and five st_* names appended. st_id
     * takes index 9, so modified moves from 9 to 10. Only V9 uses this array.
     */
    public static final String[] bookingViewColumns3 = {"_id", "s_date", "e_date", "min", "anno", "p_id", "o_id", "s_id", "t_id", "st_id","modified","user_id", "archived", "deleted", "a","p", "p_name","p_num", "p_color","p_priority", "p_open", "p_archived", "p_factor",
            "p_uuid", "p_ca_id", "p_ca", "p_ca_uuid", "p_cu_name",  "p_cu_id", "p_cu_num", "p_cu_archived", "p_cu_rate", "p_cu_uuid", "p_co_id", "p_co_forename", "p_co_surname",  "p_co_archived", "p_co_rate", "p_co_uuid",
            "o_name", "o_rate", "o_deleted", "o_uuid", "s_name", "s_rate", "s_deleted", "s_uuid","t","t_anno","t_open","t_deleted","t_uuid","st","st_anno","st_open","st_deleted","st_uuid"};

    /**
     * p_rate is inserted right after p_factor rather than at the end, so every later column sits
     * one place further on than in bookingViewColumns3.
     */
    public static final String[] bookingViewColumns4 = {"_id", "s_date", "e_date", "min", "anno", "p_id", "o_id", "s_id", "t_id", "st_id","modified","user_id", "archived", "deleted", "a","p", "p_name","p_num", "p_color","p_priority", "p_open", "p_archived", "p_factor","p_rate",
            "p_uuid", "p_ca_id", "p_ca", "p_ca_uuid", "p_cu_name",  "p_cu_id", "p_cu_num", "p_cu_archived", "p_cu_rate", "p_cu_uuid", "p_co_id", "p_co_forename", "p_co_surname",  "p_co_archived", "p_co_rate", "p_co_uuid",
            "o_name", "o_rate", "o_deleted", "o_uuid", "s_name", "s_rate", "s_deleted", "s_uuid","t","t_anno","t_open","t_deleted","t_uuid","st","st_anno","st_open","st_deleted","st_uuid"};

    /**
     * bookingViewColumns4 with uuid inserted at index 1 and user_uuid, user_forename, user_surname
     * appended. This is the SELECT order of the bookingview DatabaseHelper creates. Only
     * tableColumns uses it. s_date sits at index 2 here against 1 in bookingViewColumns4, so
     * position-based reads from the older lists do not carry over.
     */
    public static final String[] reportUserColumns = {"_id","uuid" ,"s_date", "e_date", "min", "anno", "p_id", "o_id", "s_id", "t_id", "st_id","modified","user_id", "archived", "deleted", "a","p", "p_name","p_num", "p_color","p_priority", "p_open", "p_archived", "p_factor","p_rate",
            "p_uuid", "p_ca_id", "p_ca", "p_ca_uuid", "p_cu_name",  "p_cu_id", "p_cu_num", "p_cu_archived", "p_cu_rate", "p_cu_uuid", "p_co_id", "p_co_forename", "p_co_surname",  "p_co_archived", "p_co_rate", "p_co_uuid",
            "o_name", "o_rate", "o_deleted", "o_uuid", "s_name", "s_rate", "s_deleted", "s_uuid","t","t_anno","t_open","t_deleted","t_uuid","st","st_anno","st_open","st_deleted","st_uuid","user_uuid","user_forename","user_surname"};

    // overview
    public static final String[] overviewColumns = {"_id","name","ca_id","num","uuid","cu_id","co_id","open","internal","archived","deleted","priority","has_p_manual","manual_progress","has_p_from_task","annotation","color",
            "s_date","e_date","has_e_date","factor","fix_price","has_fix_price","modified","user_id","sort_number",
            "cu_name","cu_num","cu_archived","cu_deleted","cu_street","cu_h_num","cu_zip","cu_city","cu_email","cu_mobile","cu_d_phone","cu_phone","cu_rate","cu_uuid",
            "co_email","co_archived","co_deleted","co_mobile","co_phone","co_d_phone","co_rate","co_forename","co_surname","co_uuid","ca","ca_uuid",
            "t_o_sum","activ_booking","paused_booking","task_progress_current","task_progress_summary", "min"}; //does not output t_sum, round, modul

    /**
     * overviewColumns with round and modul inserted after sort_number, so every later name moves
     * two places on. Used for "projectview" in V3 and V4.
     */
    public static final String[] projectViewColumns2 = {"_id","name","ca_id","num","uuid","cu_id","co_id","open","internal","archived","deleted","priority","has_p_manual","manual_progress","has_p_from_task","annotation","color",
            "s_date","e_date","has_e_date","factor","fix_price","has_fix_price","modified","user_id","sort_number","round","modul",
            "cu_name","cu_num","cu_archived","cu_deleted","cu_street","cu_h_num","cu_zip","cu_city","cu_email","cu_mobile","cu_d_phone","cu_phone","cu_rate","cu_uuid",
            "co_email","co_archived","co_deleted","co_mobile","co_phone","co_d_phone","co_rate","co_forename","co_surname","co_uuid","ca","ca_uuid",
            "t_o_sum","activ_booking","paused_booking","task_progress_current","task_progress_summary", "min"};//does not output t_sum

    /**
     * projectViewColumns2 with t_sum inserted right after t_o_sum. Used for "projectview" in V5
     * and V6.
     */
    public static final String[] projectViewColumns3 = {"_id","name","ca_id","num","uuid","cu_id","co_id","open","internal","archived","deleted","priority","has_p_manual","manual_progress","has_p_from_task","annotation","color",
            "s_date","e_date","has_e_date","factor","fix_price","has_fix_price","modified","user_id","sort_number","round","modul",
            "cu_name","cu_num","cu_archived","cu_deleted","cu_street","cu_h_num","cu_zip","cu_city","cu_email","cu_mobile","cu_d_phone","cu_phone","cu_rate","cu_uuid",
            "co_email","co_archived","co_deleted","co_mobile","co_phone","co_d_phone","co_rate","co_forename","co_surname","co_uuid","ca","ca_uuid",
            "t_o_sum","t_sum","activ_booking","paused_booking","task_progress_current","task_progress_summary", "min"};

    /**
     * Inserts street, h_num, additional, z_code, city and country after uuid, at indexes 5 to 10.
     * cu_id therefore moves from index 5 in projectViewColumns3 to 11 here. Used in V7 to V9.
     */
    public static final String[] projectViewColumns4 = {"_id","name","ca_id","num","uuid","street","h_num","additional","z_code","city", "country", "cu_id","co_id","open","internal","archived","deleted","priority","has_p_manual","manual_progress","has_p_from_task","annotation","color",
            "s_date","e_date","has_e_date","factor","fix_price","has_fix_price","modified","user_id","sort_number","round","modul",
            "cu_name","cu_num","cu_archived","cu_deleted","cu_street","cu_h_num","cu_zip","cu_city","cu_email","cu_mobile","cu_d_phone","cu_phone","cu_rate","cu_uuid",
            "co_email","co_archived","co_deleted","co_mobile","co_phone","co_d_phone","co_rate","co_forename","co_surname","co_uuid","ca","ca_uuid",
            "t_o_sum","t_sum","activ_booking","paused_booking","task_progress_current","task_progress_summary", "min"};


	//Table-Colomn definition for Projectview (project table and remaining project columns)
	public static final String[] projectViewColumns = new String[]{
		"_id", "name", "ca_id", "num", "uuid",
		"street", "h_num", "additional", "z_code", "city",
		"country", "cu_id", "co_id", "open", "internal",
		"archived", "deleted", "priority", "has_p_manual", "manual_progress",
		"has_p_from_task", "annotation", "color", "s_date",
		"e_date", "has_e_date", "factor", "hourlyrate",
		"fix_price", "has_fix_price", "modified", "user_id",
		"sort_number", "round", "modul",

		"cu_name", "cu_num",
		"cu_archived", "cu_deleted",
		"cu_street", "cu_h_num",
		"cu_zip", "cu_city",
		"cu_email", "cu_mobile",
		"cu_d_phone", "cu_phone",
		"cu_rate", "cu_uuid",

		"co_email", "co_archived",
		"co_deleted", "co_mobile",
		"co_phone", "co_d_phone",
		"co_rate", "co_forename",
		"co_surname", "co_uuid",

		"ca", "ca_uuid",
		"t_o_sum", "t_sum", "activ_booking", "paused_booking",
		"task_progress_current",
		"task_progress_summary", "min"};

	//Table-Colomn definition for Tasksview
	public static final String[] taskBasicColumns = new String[]{
		"_id", "task", "isopen", "archived",
		"deleted", "has_p", "p", "expiry",
		"e_datetime", "p_id", "modified", "user_id",

		"p_name", "p_num", "p_color", "p_open",
		"p_archived", "p_internal", "p_s_date",
		"p_has_expiry_date", "p_e_date",
		"p_pri", "p_uuid", "p_ca",

		"p_co_forename", "p_co_surname",
		"p_cu_name", "p_t_p"};

	//Table-Colomn definition for Tasksview
	public static final String[] taskViewColumns = new String[]{
		"_id", "task", "isopen", "archived",
		"deleted", "has_p", "p", "expiry",
		"e_datetime", "p_id", "modified", "user_id",
		"anno", "uuid",

		"p_name", "p_num", "p_color", "p_open",
		"p_archived", "p_internal", "p_s_date",
		"p_has_expiry_date", "p_e_date",
		"p_pri", "p_uuid", "p_ca",

		"p_co_forename", "p_co_surname",
		"p_cu_name", "p_t_p"};

	//Table-Colomn definition for Tasksview
	public static final String[] taskViewColumns3 = new String[]{
		"_id", "task", "isopen", "archived",
		"deleted", "has_p", "p", "expiry",
		"e_datetime", "p_id", "modified", "user_id",
		"anno", "uuid",

		"p_name", "p_num", "p_color", "p_open",
		"p_archived", "p_internal", "p_s_date",
		"p_has_expiry_date", "p_e_date",
		"p_pri", "p_uuid", "p_ca",

		"p_co_forename", "p_co_surname",
		"p_cu_name", "p_t_p",
		"min", "activ_booking", "paused_booking"};

	//Table-Colomn definition for Tasksview
	public static final String[] taskViewColumns4 = new String[]{
		"_id", "task", "isopen", "archived",
		"deleted", "has_p", "p", "expiry",
		"e_datetime", "p_id", "modified", "user_id",
		"anno", "uuid",

		"p_name", "p_num", "p_color", "p_open",
		"p_archived", "p_internal", "p_s_date",
		"p_has_expiry_date", "p_e_date",
		"p_pri", "p_uuid", "p_ca", "p_ca_uuid",

		"p_co_forename", "p_co_surname", "p_co_uuid",
		"p_cu_name", "p_cu_uuid",
		"p_t_p", "min", "activ_booking", "paused_booking"};

	//Table-Colomn definition for Tasksview
	public static final String[] taskViewColumns5 = new String[]{
		"_id", "task", "isopen", "archived",
		"deleted", "has_p", "p", "planned_dur",
		"expiry", "e_datetime", "p_id", "modified", "user_id",
		"anno", "uuid",

		"p_name", "p_num", "p_color", "p_open",
		"p_archived", "p_internal", "p_s_date",
		"p_has_expiry_date", "p_e_date",
		"p_pri", "p_uuid", "p_ca", "p_ca_uuid",

		"p_co_forename", "p_co_surname", "p_co_uuid",
		"p_cu_name", "p_cu_uuid",
		"p_t_p", "min", "activ_booking", "paused_booking"};

	/**
	 * This is taskViewColumns5 with "st_o_sum" and "st_sum" inserted before "p_t_p". Every later
	 * name therefore sits two positions further on.
	 */
	public static final String[] taskViewColumns6 = new String[]{
		"_id", "task", "isopen", "archived",
		"deleted", "has_p", "p", "planned_dur",
		"expiry", "e_datetime", "p_id", "modified", "user_id",
		"anno", "uuid",

		"p_name", "p_num", "p_color", "p_open",
		"p_archived", "p_internal", "p_s_date",
		"p_has_expiry_date", "p_e_date",
		"p_pri", "p_uuid", "p_ca", "p_ca_uuid",

		"p_co_forename", "p_co_surname", "p_co_uuid",
		"p_cu_name", "p_cu_uuid",
		"st_o_sum", "st_sum",
		"p_t_p", "min", "activ_booking", "paused_booking"};

	/**
	 * This is taskViewColumns6 with "web" inserted between "anno" and "uuid". Names after it shift
	 * by one, so "uuid" is index 14 in taskViewColumns6 but index 15 here. Reading columns by
	 * position instead of by name would pick the wrong one.
	 */
	public static final String[] taskViewColumns7 = new String[]{
		"_id", "task", "isopen", "archived",
		"deleted", "has_p", "p", "planned_dur",
		"expiry", "e_datetime", "p_id", "modified", "user_id",
		"anno", "web", "uuid",

		"p_name", "p_num", "p_color", "p_open",
		"p_archived", "p_internal", "p_s_date",
		"p_has_expiry_date", "p_e_date",
		"p_pri", "p_uuid", "p_ca", "p_ca_uuid",

		"p_co_forename", "p_co_surname", "p_co_uuid",
		"p_cu_name", "p_cu_uuid",
		"st_o_sum", "st_sum",
		"p_t_p", "min", "activ_booking", "paused_booking"};

	//Table-Colomn definition for Subtasksview
	public static final String[] subtaskViewColumns = new String[]{
		"_id", "subtask", "isopen", "archived",
		"deleted", "planned_dur", "modified", "user_id",
		"anno", "uuid",

		"p_id", "p_color", "p_name",
		"p_num", "p_open", "p_archived",
		"p_internal", "p_uuid",

		"task_id", "task", "task_anno",
		"task_expiry", "task_e_datetime",
		"task_isopen", "task_uuid", "min", "activ_booking", "paused_booking"};

	//Table-Colomn definition for Subtasks-web_view
	public static final String[] subtaskViewColumns2 = new String[]{
		"_id", "subtask", "isopen", "archived",
		"deleted", "planned_dur", "modified", "user_id",
		"anno", "web", "uuid",

		"p_id", "p_color", "p_name",
		"p_num", "p_open", "p_archived",
		"p_internal", "p_uuid",

		"task_id", "task", "task_anno",
		"task_expiry", "task_e_datetime",
		"task_isopen", "task_uuid", "min", "activ_booking", "paused_booking"};

	//Table-Colomn definition for categories
	public static final String[] categoryColumns3 = new String[]{
		"_id", "name", "color",
		"deleted", "modified", "user_id", "sort_number",
		"p_sum", "p_o_sum", "p_c_sum",
		"task_progress_summary"};

	//Table-Colomn definition for categories
	public static final String[] categoryViewColumns2 = new String[]{
		"_id", "name", "color", "uuid",
		"deleted", "modified", "user_id", "sort_number",
		"p_sum", "p_o_sum", "p_c_sum",
		"min", "task_progress_summary"};

	//Table-Colomn definition for categoryview
	public static final String[] categoryTaskViewColumns = new String[]{
		"_id", "task", "deleted", "has_p",
		"p", "planned_dur", "expiry", "days_until_e",
		"modified", "c_id", "user_id", "anno", "st_sum"};

	//Table-Colomn definition for operationview
	public static final String[] operationViewColumns = new String[]{
		"_id", "name", "hourlyrate",
		"uuid", "deleted", "modified",
		"user_id", "sort_number", "min"};

	//Table-Colomn definition for softwareview
	public static final String[] softwareViewColumns = new String[]{
		"_id", "name", "hourlyrate",
		"uuid", "deleted", "modified",
		"user_id", "sort_number", "min"};

	//Table-Colomn definition for Customerview
	public static final String[] customerViewColumns = new String[]{
		"_id", "name", "num", "uuid", "street",
		"h_num", "additional", "z_code", "city",
		"country", "mobile", "d_phone", "phone", "fax", "email",
		"web", "hourlyrate", "anno", "color",
		"archived", "deleted", "modified", "user_id",
		"sort_number", "p_o_sum",
		"p_c_sum", "p_a_o_sum", "p_a_c_sum"};

	//Table-Column definition for Contactview
	public static final String[] contactViewColumns = new String[]{
		"_id", "t", "a_t", "forename",
		"surname", "uuid",
		"mobile", "phone", "fax", "d_phone",
		"email", "hourlyrate", "anno", "color",
		"cu_id", "archived", "deleted", "modified",
		"user_id", "sort_number",
		"cu_name", "cu_num", "cu_color", "cu_archived",
		"p_o_sum", "p_c_sum",
		"p_a_o_sum", "p_a_c_sum"};

	//Table-Colomn definition for Contactview
	public static final String[] contactViewColumns2 = new String[]{
		"_id", "t", "a_t", "forename", "surname", "uuid",
		"mobile", "phone", "fax", "d_phone",
		"email", "hourlyrate", "anno", "color",
		"cu_id", "archived", "deleted", "modified",
		"user_id", "sort_number",
		"cu_name", "cu_num", "cu_color", "cu_archived",
		"cu_uuid",
		"p_o_sum", "p_c_sum",
		"p_a_o_sum", "p_a_c_sum"};

	//Table-Colomn definition for annotation-view
	public static final String[] favoriteColumns = new String[]{
		"_id", "lable", "anno", "color",
		"p_id_fk", "a_id_fk", "s_id_fk",
		"modified", "user_id_fk"};

	//Table-Colomn definition for annotation-view
	public static final String[] favoriteColumns2 = new String[]{
		"_id", "lable", "anno", "color",
		"p_id_fk", "a_id_fk", "s_id_fk",
		"modified", "user_id_fk", "task_id_fk"};

	//Table-Colomn definition for annotation-view
	public static final String[] favoriteColumns3 = new String[]{
		"_id", "lable", "anno", "color",
		"p_id_fk", "a_id_fk", "s_id_fk",
		"modified", "user_id_fk", "task_id_fk", "subtask_id_fk"};

	// allowed Uri-Filters
	public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);


	/**
	 * Runs once when the class loads, so the matcher is complete before the constructor or any
	 * data method reads it. Codes are grouped by the hundred per entity. Every path that lists
	 * bookings under another entity gets a 12xx code, whatever its first segment, and the subtask
	 * paths use 185x.
	 */
	static
	{
		// Only delete() acts on code 1000, and it removes the whole database file. query, insert
		// and update have no case for it and throw IllegalArgumentException; getType answers it
		// with a dir type.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "delete_database", 1000);
		// Code 1001 also reaches only delete() and getType. delete() removes the file just as for
		// 1000 but shows no toast on success.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "import_database", 1001);

		// List form for contacts: query reads the contact table and insert adds a row. delete and
		// update throw for it, because they only handle forms that carry an id.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "contacttable", 1100);
		// The '#' wildcard matches one segment made only of digits. contacttable/7 gives 1101,
		// while contacttable/x matches nothing, so query, insert, update and delete throw and
		// getType returns null.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "contacttable/#", 1101);
		// query passes the caller's selection to contactview unchanged. insert has no case for
		// 1102 and throws.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "contactview", 1102);
		// query reads one contactview row. delete and update treat this code like 1101 and write
		// the contact table, which works because contactview takes its _id from contact._id.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "contactview/#", 1103);
		// query filters projectview by co_id. insert, through the constant
		// PROJECTBASEDCONTACTVIEW, adds a project whose co_id_fk is the number in the path.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "contactview/#/projectview", 1104);

		// List form for bookings: insert writes the booking table and query reads it with the
		// caller's selection.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "bookingtable", 1200);
		// delete, update and query act on the one booking with that _id. insert has no case for
		// 1201.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "bookingtable/#", 1201);
		// query reads bookingview. insert treats 1202 like 1200 and writes the booking table.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "bookingview", 1202);
		// query reads one bookingview row and update writes the booking table. delete has no case
		// for 1203 and throws.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "bookingview/#", 1203);

		// List form for categories; insert adds a category row.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytable", 1300);
		// insert accepts this form as well, ignores the number and adds a new category row.
		// delete, update and query use the number as _id.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytable/#", 1301);
		// query reads categoryview. insert for this code names the view categoryview as its target
		// rather than the category table.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categoryview", 1302);
		// delete and update treat this code like 1301 and write the category table; categoryview
		// takes its _id from category._id.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categoryview/#", 1303);

		// Tasks of one category. query filters categorytask by c_id_fk. insert, whose constant is
		// CATEGORYSUBTASKTABLE, writes a categorytask row with c_id_fk taken from the path.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytable/#/categorytasktable", 1307);
		// List form for category tasks. insert passes the caller's values unchanged, so they must
		// include task and c_id_fk, both NOT NULL in the table.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytasktable", 1304);
		// Only query and getType handle 1305. The view adds st_sum, the count of non-deleted
		// category subtasks per category task.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytaskview", 1305);
		// delete, update and query use the number as _id in categorytask. insert ignores it and
		// adds a new row.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytasktable/#", 1306);
		// Projects of one category. query filters projectview by ca_id; insert adds a project with
		// ca_id_fk taken from the path.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytable/#/projectview", 1308);

		// List form for category subtasks. Its constant is ONECATEGORYSUBTASKTABLE, and insert
		// writes the caller's values unchanged.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorysubtasktable", 1310);
		// Subtasks of one category task. query filters categorysubtask by c_t_id_fk; insert puts
		// the path number into c_t_id_fk.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytasktable/#/categorysubtasktable", 1309);
		// delete, update and query use the number as _id. insert, through ONECATEGORYSUBTASKVIEW,
		// puts this same number into c_t_id_fk of a new row.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorysubtasktable/#", 1311);

		// List form for customers; insert adds a customer row.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "customertable", 1400);
		// delete, update and query use the number as _id in the customer table. insert has no case
		// for it.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "customertable/#", 1401);
		// Contacts of one customer. query filters contactview by cu_id, which is contact.co_id_fk.
		// getType answers this code through the constant CUSTOMERBASEDPROJECTVIEW.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "customertable/#/contactview", 1404);
		// Projects of one customer. query filters projectview by cu_id; insert adds a project with
		// cu_id_fk taken from the path.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "customertable/#/projectview", 1405);
		// query reads customerview, which adds four project counts per customer. insert has no
		// case for 1402.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "customerview", 1402);
		// delete and update write the customer table for this code, as for 1401.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "customerview/#", 1403);

		// Bookings whose project belongs to the customer: query filters bookingview by p_cu_id.
		// getType handles it under the constant PROJECTBASEDBOOKINGVIEW.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "customertable/#/bookingview", 1207);
		// Bookings whose project names the contact: query filters bookingview by p_co_id. The
		// constant holding this code is TASKBASEDBOOKINGVIEW.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "contacttable/#/bookingview", 1208);
		// Bookings whose project is in the category: query filters bookingview by p_ca_id.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytable/#/bookingview", 1209);

		// List form for projects; insert adds a project row.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "projecttable", 1500);
		// delete, update and query use the number as _id in the project table.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "projecttable/#", 1501);
		// Tasks of one project through the table path. query filters task by p_id_fk, and insert,
		// as PROJECTTASKTABLE2, sets p_id_fk from the path.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "projecttable/#/tasktable", 1806);
		// query reads projectview with the caller's selection as is; insert writes the project
		// table.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "projectview", 1502);
		// update writes the project table for this code. delete has no case for 1503 and throws.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "projectview/#", 1503);
		// Bookings of one project. query filters bookingview by p_id. insert, whose constant is
		// CUSTOMERBASEDBOOKINGVIEW, writes a booking with p_id_fk taken from the path.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "projectview/#/bookingview", 1204);
		// Same effect as 1806 in query and insert, reached through the projectview path. Its
		// constant is PROJECTTASKTABLE.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "projectview/#/tasktable", 1804);
		// query filters taskview by p_id. getType reaches this code through the constant
		// SUBTASKVIEW and reports the TaskView dir type; insert has no case for it.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "projectview/#/taskview", 1805);

		// List form for software; insert adds a software row.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "softwaretable", 1600);
		// insert ignores the number and adds a new software row. delete, update and query use it
		// as _id.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "softwaretable/#", 1601);
		// query reads softwareview. insert for this code targets the view name softwareview.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "softwareview", 1602);
		// delete and update write the software table for this code.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "softwareview/#", 1603);

		// Bookings that reference one software row. query filters bookingview by s_id; insert, as
		// CATEGORYBASEDBOOKINGVIEW, sets s_id_fk from the path.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "softwaretable/#/bookingview", 1206);

		// List form for operations; insert adds an operation row.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "operationtable", 1700);
		// insert ignores the number and adds a new operation row. delete, update and query use it
		// as _id.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "operationtable/#", 1701);
		// query reads operationview. insert for this code targets the view name operationview.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "operationview", 1702);
		// delete and update write the operation table for this code.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "operationview/#", 1703);
		// Bookings of one operation. query filters bookingview by o_id, which is booking.a_id_fk.
		// insert, as TASKFORBOOKINGVIEW, sets a_id_fk from the path.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "operationtable/#/bookingview", 1205);

		// List form for tasks. insert writes the caller's values, which must include task and
		// p_id_fk since both are NOT NULL.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "tasktable", 1800);
		// delete, update and query use the number as _id in the task table.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "tasktable/#", 1801);
		// query reads taskview. insert has no case for 1802.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "taskview", 1802);
		// update writes the task table for this code. delete has no case for 1803.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "taskview/#", 1803);

		// Bookings of one task: query filters bookingview by t_id.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "taskview/#/bookingview", 1210);
		// The second segment here is the literal bookingview, not digits, so it never collides
		// with taskview/# (1803). query returns the bookings whose t_id is 0 or NULL.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "taskview/bookingview", 1211);

		// Subtasks of a task through the view path. query and insert treat it like 1856, filtering
		// by or setting t_id_fk. Its constant is TASKBASEDSUBTASKTABLE.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "taskview/#/subtasktable", 1855);
		// Subtasks of a task through the table path. Its constant is TASKBASEDSUBTASKVIEW.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "tasktable/#/subtasktable", 1856);
		// query filters subtaskview by task_id. insert has no case for 1854.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "taskview/#/subtaskview", 1854);

		// List form for subtasks. insert passes the caller's values unchanged, so they must
		// include subtask, t_id_fk and user_id_fk.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "subtasktable", 1850);
		// delete, update and query use the number as _id in the subtask table.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "subtasktable/#", 1851);
		// query reads subtaskview with the caller's selection.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "subtaskview", 1852);
		// update writes the subtask table for this code. delete has no case for 1853.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "subtaskview/#", 1853);

		// Bookings of one subtask: query filters bookingview by st_id.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "subtaskview/#/bookingview", 1212);
		// A literal second segment, as with 1211. query returns the bookings whose st_id is 0 or
		// NULL.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "subtaskview/bookingview", 1213);

		// List form for users; insert adds a user row.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "usertable", 1900);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "usertable/#", 1901);

		// List form for vacation rows; insert adds a row and query reads them.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "vacationtable", 2000);
		// delete, update and query use the number as _id; insert has no case for it.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "vacationtable/#", 2001);

		// List form for favorites; insert adds a row.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "favoritetable", 2100);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "favoritetable/#", 2101);

		// List form for export rows; insert adds a row.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "exporttable", 2200);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "exporttable/#", 2201);
	}

/**
 * Content provider that keeps, in eleven static maps V1 to V11, the column names of each table and
 * view by table name. The maps start empty and are filled only when an instance is constructed.
 */
    // Fills the column lists per table name in each of the maps
    public RaldazaContentProvider() {
        // One list variable is threaded through the whole constructor. addAll fills it,
        // putAndRenew stores it under a key and returns the list that the next addAll fills. Lists
        // under different keys therefore stay apart only while putAndRenew returns a list other
        // than the one it just stored. The strict addAll-then-store pairing is what ties each
        // array to its key, so inserting a step without its partner would shift every later key
        // onto the wrong names.
        ArrayList<String> columns = new ArrayList<>();
        // V1 "user" gets userColumns: 34 names, without round and modul.
        Collections.addAll(columns, userColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "user", columns);
        // The "vacation" key takes calendarColumns, whose ten names match the vacation table.
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "vacation", columns);
        // V1 "booking" has 14 names, with no task_id_fk, subtask_id_fk or uuid.
        Collections.addAll(columns, bookingColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "booking", columns);
        // V1 "project" has the 26 names of projectTableColumns, ending at sort_number.
        Collections.addAll(columns, projectTableColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "project", columns);
        // V1 "task" comes from projectColumns: 13 names without anno, uuid, planned_dur or web.
        Collections.addAll(columns, projectColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "task", columns);
        Collections.addAll(columns, operationColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "operation", columns);
        // The "software" key gets operationColumns2, which repeats operationColumns name for name.
        Collections.addAll(columns, operationColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "software", columns);
        Collections.addAll(columns, categoryColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "category", columns);
        // V1 "categorytask" has neither anno nor planned_dur.
        Collections.addAll(columns, categoryColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "categorytask", columns);
        Collections.addAll(columns, customerColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "customer", columns);
        Collections.addAll(columns, contactColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "contact", columns);
        // V1 "bookingview" has no t_id, no st_id and no p_rate.
        Collections.addAll(columns, bookingViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "bookingview", columns);
        // V1 "projectview" comes from overviewColumns, without round, modul, t_sum or the address
        // names.
        Collections.addAll(columns, overviewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "projectview", columns);
        // V1 "taskview" uses taskBasicColumns, without anno, uuid, min or the booking counts.
        Collections.addAll(columns, taskBasicColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "taskview", columns);
        // Only V1 uses categoryColumns3; from V2 on, "categoryview" takes categoryViewColumns2.
        Collections.addAll(columns, categoryColumns3);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "categoryview", columns);
        Collections.addAll(columns, operationViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "operationview", columns);
        Collections.addAll(columns, softwareViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "softwareview", columns);
        Collections.addAll(columns, customerViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "customerview", columns);
        // V1 to V5 use contactViewColumns, without cu_uuid.
        Collections.addAll(columns, contactViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "contactview", columns);
        // V1 to V4 use favoriteColumns, without task_id_fk.
        Collections.addAll(columns, favoriteColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV1, "favorite", columns);

        // The V2 block starts from the list putAndRenew returned after storing V1's "favorite"
        // entry.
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
        Collections.addAll(columns, overviewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "projectview", columns);
        Collections.addAll(columns, taskBasicColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV2, "taskview", columns);
        // The only change from V1: categoryViewColumns2 replaces categoryColumns3.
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

        // V3 switches "user" to userExtColumns.
        Collections.addAll(columns, userExtColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "vacation", columns);
        Collections.addAll(columns, bookingColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "booking", columns);
        // V3 switches "project" to projectTableColumns2.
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
        // V3 switches "projectview" to projectViewColumns2.
        Collections.addAll(columns, projectViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV3, "projectview", columns);
        Collections.addAll(columns, taskBasicColumns);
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
        // "taskview" to taskViewColumns.
        Collections.addAll(columns, userExtColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "vacation", columns);
        Collections.addAll(columns, bookingColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "booking", columns);
        Collections.addAll(columns, projectTableColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV4, "project", columns);
        Collections.addAll(columns, projectUuidColumns);
        // The "task" list of V4 is the first with anno and uuid.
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
        Collections.addAll(columns, taskViewColumns);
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

        Collections.addAll(columns, userExtColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "vacation", columns);
        // V5 switches "booking" to bookingTaskColumns, the first booking list with task_id_fk.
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
        // V5 switches "bookingview" to bookingViewColumns2, with t_id and the t_* names.
        Collections.addAll(columns, bookingViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "bookingview", columns);
        // V5 switches "projectview" to projectViewColumns3, with t_sum.
        Collections.addAll(columns, projectViewColumns3);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "projectview", columns);
        // V5 switches "taskview" to taskViewColumns3, which appends min, activ_booking and
        // paused_booking.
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
        // V5 switches "favorite" to favoriteColumns2, with task_id_fk.
        Collections.addAll(columns, favoriteColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV5, "favorite", columns);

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
        // V6 is the first map with an "export" key, filled after "contact" and before the views.
        Collections.addAll(columns, exportColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "export", columns);
        Collections.addAll(columns, bookingViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "bookingview", columns);
        Collections.addAll(columns, projectViewColumns3);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "projectview", columns);
        // V6 switches "taskview" to taskViewColumns4, which adds p_ca_uuid, p_co_uuid and
        // p_cu_uuid.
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
        // V6 switches "contactview" to contactViewColumns2, with cu_uuid after cu_archived.
        Collections.addAll(columns, contactViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "contactview", columns);
        Collections.addAll(columns, favoriteColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV6, "favorite", columns);

        Collections.addAll(columns, userExtColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "vacation", columns);
        Collections.addAll(columns, bookingTaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV7, "booking", columns);
        // V7 switches "project" to projectTableColumns3, with the address columns.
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
        // V7 switches "projectview" to projectViewColumns4, with the project address names.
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

        Collections.addAll(columns, userExtColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "vacation", columns);
        Collections.addAll(columns, bookingTaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "booking", columns);
        Collections.addAll(columns, projectTableColumns3);
        columns = ColumnLists.putAndRenew(columnsByTableV8, "project", columns);
        // V8 switches "task" to projectPlannedColumns, with planned_dur.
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
        // V8 switches "taskview" to taskViewColumns5, with planned_dur.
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

        Collections.addAll(columns, userExtColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "vacation", columns);
        // V9 switches "booking" to bookingSubtaskColumns, with subtask_id_fk.
        Collections.addAll(columns, bookingSubtaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "booking", columns);
        Collections.addAll(columns, projectTableColumns3);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "project", columns);
        Collections.addAll(columns, projectPlannedColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "task", columns);
        // V9 is the first map with a "subtask" key; it uses subtaskColumns, without web.
        Collections.addAll(columns, subtaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "subtask", columns);
        Collections.addAll(columns, operationColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "operation", columns);
        Collections.addAll(columns, operationColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "software", columns);
        Collections.addAll(columns, categoryColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "category", columns);
        // V9 switches "categorytask" to categoryPlannedColumns, with planned_dur.
        Collections.addAll(columns, categoryPlannedColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "categorytask", columns);
        // New in V9: "categorysubtask", from categorySubtaskColumns.
        Collections.addAll(columns, categorySubtaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "categorysubtask", columns);
        Collections.addAll(columns, customerColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "customer", columns);
        Collections.addAll(columns, contactColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "contact", columns);
        Collections.addAll(columns, exportColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "export", columns);
        // V9 switches "bookingview" to bookingViewColumns3, with st_id and the st_* names.
        Collections.addAll(columns, bookingViewColumns3);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "bookingview", columns);
        Collections.addAll(columns, projectViewColumns4);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "projectview", columns);
        // V9 switches "taskview" to taskViewColumns6, with st_o_sum and st_sum.
        Collections.addAll(columns, taskViewColumns6);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "taskview", columns);
        // New in V9: "subtaskview", from subtaskViewColumns, without web.
        Collections.addAll(columns, subtaskViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "subtaskview", columns);
        Collections.addAll(columns, categoryViewColumns2);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "categoryview", columns);
        // New in V9: "categorytaskview", from categoryTaskViewColumns.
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
        // V9 switches "favorite" to favoriteColumns3, with subtask_id_fk.
        Collections.addAll(columns, favoriteColumns3);
        columns = ColumnLists.putAndRenew(columnsByTableV9, "favorite", columns);

        // V10 switches "project" to projectTableColumns4, "bookingview" to bookingViewColumns4 and
        // "projectview" to projectViewColumns.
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
        Collections.addAll(columns, projectViewColumns);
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

        // V11 starts from the list returned after V10's "favorite" entry.
        Collections.addAll(columns, userExtColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "user", columns);
        Collections.addAll(columns, calendarColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "vacation", columns);
        Collections.addAll(columns, bookingSubtaskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "booking", columns);
        Collections.addAll(columns, projectTableColumns4);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "project", columns);
        // V11 switches "task" to taskColumns, with web.
        Collections.addAll(columns, taskColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "task", columns);
        // V11 switches "subtask" to subtaskWebColumns, with web.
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
        Collections.addAll(columns, projectViewColumns);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "projectview", columns);
        // V11 switches "taskview" to taskViewColumns7, where web sits between anno and uuid.
        Collections.addAll(columns, taskViewColumns7);
        columns = ColumnLists.putAndRenew(columnsByTableV11, "taskview", columns);
        // V11 switches "subtaskview" to subtaskViewColumns2, with web before uuid.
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
        // The last list goes in with a plain put, so putAndRenew is not asked for a further list
        // after V11's "favorite" entry.
        columnsByTableV11.put("favorite", columns);
        // Runs as the constructor's last step, so tableColumns, like the eleven maps, is filled
        // only once an instance exists. Because the map is static, every new instance fills it
        // again, and HashMap.put replaces the list under each key.
        populateColumnsByTable();
    }

	// column names per table and view name
	public static final Map<String, ArrayList<String>> tableColumns = new HashMap<>();

	// Fills the map of column names for every table and view
	public final void populateColumnsByTable() {
		// Each key gets a fresh ArrayList, unlike in the constructor, so no two entries of
		// tableColumns share a list object. Every list here follows the column order of the
		// matching create statement in DatabaseHelper.onCreate.
		ArrayList<String> columns = new ArrayList<>();
		Collections.addAll(columns, userExtColumns);
		tableColumns.put("user", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, calendarColumns);
		tableColumns.put("vacation", columns);
		columns = new ArrayList<>();
		// The only use of bookingSubtaskUuidColumns. It carries uuid, which the "booking" list of
		// V11 lacks.
		Collections.addAll(columns, bookingSubtaskUuidColumns);
		tableColumns.put("booking", columns);
		columns = new ArrayList<>();
		// project: 35 names ending in hourlyrate, the order of the project create statement.
		Collections.addAll(columns, projectTableColumns4);
		tableColumns.put("project", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, taskColumns);
		tableColumns.put("task", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, subtaskWebColumns);
		tableColumns.put("subtask", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, operationColumns);
		tableColumns.put("operation", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, operationColumns2);
		tableColumns.put("software", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, categoryColumns);
		tableColumns.put("category", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, categoryPlannedColumns);
		tableColumns.put("categorytask", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, categorySubtaskColumns);
		tableColumns.put("categorysubtask", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, customerColumns);
		tableColumns.put("customer", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, contactColumns);
		tableColumns.put("contact", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, exportColumns);
		tableColumns.put("export", columns);
		columns = new ArrayList<>();
		// now the views
		Collections.addAll(columns, reportUserColumns);
		// bookingview here gets reportUserColumns, with uuid at index 1 and the three user_* names
		// at the end, matching the view's SELECT list.
		tableColumns.put("bookingview", columns);
		columns = new ArrayList<>();
		// projectViewColumns has hourlyrate after factor, where the view selects prt.hourlyrate.
		Collections.addAll(columns, projectViewColumns);
		tableColumns.put("projectview", columns);
		columns = new ArrayList<>();
		// taskViewColumns7 matches the taskview SELECT list, including web before uuid.
		Collections.addAll(columns, taskViewColumns7);
		tableColumns.put("taskview", columns);
		columns = new ArrayList<>();
		// subtaskViewColumns2 matches subtaskview, with web before uuid.
		Collections.addAll(columns, subtaskViewColumns2);
		tableColumns.put("subtaskview", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, categoryViewColumns2);
		tableColumns.put("categoryview", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, categoryTaskViewColumns);
		tableColumns.put("categorytaskview", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, operationViewColumns);
		tableColumns.put("operationview", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, softwareViewColumns);
		tableColumns.put("softwareview", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, customerViewColumns);
		tableColumns.put("customerview", columns);
		columns = new ArrayList<>();
		// contactViewColumns2 includes cu_uuid, matching contactview.
		Collections.addAll(columns, contactViewColumns2);
		tableColumns.put("contactview", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, favoriteColumns3);
		// The favorite table uses favoriteColumns3, whose names are kept exactly as
		// written, including "lable".
		tableColumns.put("favorite", columns);
	}

    // Handles delete requests
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Assigned only in the branches that remove rows. The two database branches use dbHelper
		// directly.
		SQLiteDatabase db;
		// row selection built from the id of the uri
		String where;
		// generic variable for all case statements
		int deletedRows;
		switch (uriMatcher.match(uri)) {
		case 1000: // delete the whole database
			// Closing the helper's writable handle before Context.deleteDatabase means the
			// provider does not hold the file open while it is removed. The helper object stays.
			// The next getWritableDatabase or getReadableDatabase call opens the path again, and
			// SQLiteOpenHelper, finding no file, creates it and runs DatabaseHelper.onCreate with
			// its default rows.
			dbHelper.getWritableDatabase().close();
			// Context.deleteDatabase returns true only when the file was removed. The name must
			// match the one DatabaseHelper passes to its super constructor.
			boolean success = getContext().deleteDatabase("raldaza.db");
			// on successful database delete
			if (success) {
				// send toast message
				Toast.makeText(getContext(), getContext().getString(R.string.delete_db_true_toast),
						Toast.LENGTH_LONG).show();
				// For the database codes the return value is a success flag, 1 or 0, not a row
				// count.
				deletedRows = 1;
			} else {
				// else send toast message
				Toast.makeText(getContext(), getContext().getString(R.string.delete_db_false_toast),
						Toast.LENGTH_LONG).show();
				// and return failure
				deletedRows = 0;
			}
			break;
		case 1001: // delete the database before an import
			// Same close and removal as 1000. The difference is that success stays silent, and
			// only failure shows the import error toast.
			dbHelper.getWritableDatabase().close();
			boolean successImport = getContext().deleteDatabase("raldaza.db");
			// on successful database delete
			if (successImport) {
				deletedRows = 1;
			} else {
				// else send toast message
				Toast.makeText(getContext(), getContext().getString(R.string.import_db_create_error_toast),
						Toast.LENGTH_LONG).show();
				// and return failure
				deletedRows = 0;
			}
			break;
		case 1101:
		// Both contacttable/# and contactview/# delete from the contact table. For contacttable/7
		// with selection "deleted = 1", the filter becomes "(_id=7) and deleted = 1".
		// selectionArgs bind only the '?' marks in the caller's part, because the id is written
		// into the SQL as a number.
		case 1103: // contact
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			// A null or empty selection leaves only the id filter.
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			// SQLiteDatabase.delete returns the number of removed rows: 1, or 0 when no row has
			// that _id or the caller's extra condition excludes it.
			deletedRows = db.delete("contact", where, selectionArgs);
			break;
		// Only bookingtable/# reaches here; bookingview/# falls through to the default branch.
		case 1201: // booking
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("booking", where, selectionArgs);
			break;
		case 1301:
		// Both category id forms delete from the category table.
		case 1303: // category
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("category", where, selectionArgs);
			break;
		// Removes one categorytask row. Rows in categorysubtask that point to it through c_t_id_fk
		// are not touched by this branch.
		case 1306: // category task
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("categorytask", where, selectionArgs);
			break;
		// Removes one categorysubtask row by _id.
		case 1311: // category subtask
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("categorysubtask", where, selectionArgs);
			break;
		case 1401:
		// Both customer id forms delete from the customer table. Contacts and projects that point
		// to the customer keep their co_id_fk or cu_id_fk values.
		case 1403: // customer
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("customer", where, selectionArgs);
			break;
		// Only projecttable/# reaches here; projectview/# falls through to the default branch.
		case 1501: // project
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("project", where, selectionArgs);
			break;
		case 1601:
		// Both software id forms delete from the software table.
		case 1603: // software
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("software", where, selectionArgs);
			break;
		case 1701:
		// Both operation id forms delete from the operation table.
		case 1703: // operation
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("operation", where, selectionArgs);
			break;
		// Only tasktable/# reaches here. Subtasks pointing to the task through t_id_fk stay in
		// place.
		case 1801: // task
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("task", where, selectionArgs);
			break;
		// Only subtasktable/# reaches here.
		case 1851: // subtask
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("subtask", where, selectionArgs);
			break;
		// Removes one user row by _id.
		case 1901: // user
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("user", where, selectionArgs);
			break;
		case 2001: // vacation
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("vacation", where, selectionArgs);
			break;
		case 2101: // favorite
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("favorite", where, selectionArgs);
			break;
		case 2201: // export
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("export", where, selectionArgs);
			break;
		// Every other code throws, including list forms such as contacttable. Apart from the two
		// database codes, a delete therefore removes at most the one row with the given _id.
		default:
			throw new IllegalArgumentException("Unknown URI: "
					+ uri.toString());
		}

		return deletedRows;
	}
    /**
     * Stays null until onCreate assigns it. query, insert, update and delete use it without a
     * check, so onCreate must have run first.
     */
    public DatabaseHelper dbHelper = null;

    /**
     * These constants repeat numbers from the static block. The number, not the constant's name,
     * decides which path a case handles, so read the path from the addURI call with the same
     * number.
     */
    private static final int ALL = 1000;
    /**
     * 1001 is the import_database path.
     */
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
    /**
     * 1404 is customertable/#/contactview.
     */
    private static final int CUSTOMERBASEDPROJECTVIEW = 1404;
    /**
     * 1405 is customertable/#/projectview.
     */
    private static final int CUSTOMERBASEDPROJECTVIEW2 = 1405;
    /**
     * 1308 is categorytable/#/projectview.
     */
    private static final int CATEGORYBASEDPROJECTVIEW = 1308;

    private static final int CATEGORYTABLE = 1300;
    private static final int CATEGORYVIEW = 1302;
    private static final int ONECATEGORYVIEW = 1303;
    private static final int ONECATEGORYTABLE = 1301;
    private static final int CATEGORYTASKTABLE = 1304;
    private static final int CATEGORYTASKVIEW = 1305;
    private static final int ONECATEGORYTASKTABLE = 1306;
    /**
     * 1311 is categorysubtasktable/#.
     */
    private static final int ONECATEGORYSUBTASKVIEW = 1311;
    /**
     * 1307 is categorytable/#/categorytasktable.
     */
    private static final int CATEGORYSUBTASKTABLE = 1307;
    /**
     * 1309 is categorytasktable/#/categorysubtasktable.
     */
    private static final int CATEGORYSUBTASKTABLE2 = 1309;
    /**
     * 1310 is the list path categorysubtasktable.
     */
    private static final int ONECATEGORYSUBTASKTABLE = 1310;

    private static final int BOOKINGTABLE = 1200;
    private static final int BOOKINGVIEW = 1202;
    private static final int ONEBOOKINGTABLE = 1201;
    private static final int ONEBOOKINGVIEW = 1203;
    /**
     * 1204 is projectview/#/bookingview.
     */
    private static final int CUSTOMERBASEDBOOKINGVIEW = 1204;
    /**
     * 1205 is operationtable/#/bookingview.
     */
    private static final int TASKFORBOOKINGVIEW = 1205;
    /**
     * 1206 is softwaretable/#/bookingview.
     */
    private static final int CATEGORYBASEDBOOKINGVIEW = 1206;
    /**
     * 1207 is customertable/#/bookingview.
     */
    private static final int PROJECTBASEDBOOKINGVIEW = 1207;
    /**
     * 1208 is contacttable/#/bookingview.
     */
    private static final int TASKBASEDBOOKINGVIEW = 1208;
    /**
     * 1209 is categorytable/#/bookingview.
     */
    private static final int CATEGORYBASEDBOOKINGVIEW2 = 1209;
    /**
     * 1210 is taskview/#/bookingview.
     */
    private static final int CATEGORYBASEDBOOKINGVIEW3 = 1210;
    /**
     * 1211 is taskview/bookingview, which carries no number.
     */
    private static final int CATEGORYBASEDBOOKINGVIEW4 = 1211;

    private static final int CONTACTTABLE = 1100;
    private static final int CONTACTVIEW = 1102;
    private static final int ONECONTACTTABLE = 1101;
    private static final int ONECONTACTVIEW = 1103;
    /**
     * 1104 is contactview/#/projectview.
     */
    private static final int PROJECTBASEDCONTACTVIEW = 1104;

    private static final int VACATIONTABLE = 2000;
    private static final int ONEVACATIONTABLE = 2001;

    private static final int FAVORITETABLE = 2100;
    private static final int ONEFAVORITETABLE = 2101;

    private static final int EXPORTTABLE = 2200;
    private static final int ONEEXPORTTABLE = 2201;

    /**
     * 1805 is projectview/#/taskview.
     */
    private static final int SUBTASKVIEW = 1805;
    /**
     * 1856 is tasktable/#/subtasktable.
     */
    private static final int TASKBASEDSUBTASKVIEW = 1856;
    /**
     * 1855 is taskview/#/subtasktable.
     */
    private static final int TASKBASEDSUBTASKTABLE = 1855;

    private static final int TASKTABLE = 1800;
    private static final int TASKVIEW = 1802;
    private static final int ONETASKTABLE = 1801;
    private static final int ONETASKVIEW = 1803;
    /**
     * 1804 is projectview/#/tasktable.
     */
    private static final int PROJECTTASKTABLE = 1804;
    /**
     * 1806 is projecttable/#/tasktable.
     */
    private static final int PROJECTTASKTABLE2 = 1806;

    /**
     * 1850 is subtasktable; getType has no case for it.
     */
    private static final int SUBTASKTABLE = 1850;

    private static final int SOFTWARETABLE = 1600;
    private static final int SOFTWAREVIEW = 1602;
    private static final int ONESOFTWARETABLE = 1601;
    private static final int ONESOFTWAREVIEW = 1603;

    private static final int OPERATIONTABLE = 1700;
    private static final int OPERATIONVIEW = 1702;
    private static final int ONEOPERATIONTABLE = 1701;
    private static final int ONEOPERATIONVIEW = 1703;

    /**
     * Maps a matched code to a MIME string without touching the database, so it works even before
     * onCreate has set dbHelper.
     */
    @Override
    public String getType(Uri uri) {
        // Starts null and the switch has no default. Codes without a case therefore return null:
        // 1850 to 1856 (the subtask paths), 1212, 1213 and NO_MATCH.
        String contentType = null;
        switch (uriMatcher.match(uri)) {
            case USERTABLE:
                // List paths get a vnd.android.cursor.dir type and id paths a
                // vnd.android.cursor.item type. The part after the slash is a fixed string naming
                // the table or view.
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
            // customertable/#/projectview and categorytable/#/projectview both list projects, so
            // they share the ProjectView dir type.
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
            // operationtable/#/bookingview; the string is the same one the grouped booking cases
            // below return.
            case TASKFORBOOKINGVIEW:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.BookingView";
                break;
            // contacttable/#/bookingview; the same BookingView string again.
            case TASKBASEDBOOKINGVIEW:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.BookingView";
                break;
            // The remaining booking list paths all report BookingView: the plain list, and the
            // lists under a project, software, customer, category or task, plus the bookings
            // without a task.
            case BOOKINGVIEW:
            case CUSTOMERBASEDBOOKINGVIEW:
            case CATEGORYBASEDBOOKINGVIEW:
            case PROJECTBASEDBOOKINGVIEW:
            case CATEGORYBASEDBOOKINGVIEW2:
            case CATEGORYBASEDBOOKINGVIEW3:
            case CATEGORYBASEDBOOKINGVIEW4:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.BookingView";
                break;
            // bookingtable/# shares the BookingView item type with bookingview/#.
            case ONEBOOKINGTABLE:
            case ONEBOOKINGVIEW:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.BookingView";
                break;
            // The two database paths report a dir type ending in the database file name.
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
            // projectview/#/tasktable and projecttable/#/tasktable both list task rows and share
            // the TaskTable dir type.
            case PROJECTTASKTABLE:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.TaskTable";
                break;
            case PROJECTTASKTABLE2:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.TaskTable";
                break;
            // projectview/#/taskview reports the TaskView dir type.
            case SUBTASKVIEW:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.TaskView";
                break;
            case CONTACTTABLE:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.ContactTable";
                break;
            case CONTACTVIEW:
            // customertable/#/contactview lists contacts, hence the ContactView type.
            case CUSTOMERBASEDPROJECTVIEW:
                contentType = "vnd.android.cursor.dir/com.telridor.raldaza.contentprovider.data.ContactView";
                break;
            // contactview/#/projectview lists projects, hence the ProjectView type.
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
            // categorytable/#/categorytasktable lists categorytask rows, like categorytasktable.
            case CATEGORYSUBTASKTABLE:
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
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.CategoryView";
                break;
            case ONECATEGORYTABLE:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.CategoryTable";
                break;
            // categorytasktable/#/categorysubtasktable and the plain categorysubtasktable list
            // both report the CategorySubTaskTable dir type.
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
            // categorysubtasktable/# reports the CategorySubTaskTable item type.
            case ONECATEGORYSUBTASKVIEW:
                contentType = "vnd.android.cursor.item/com.telridor.raldaza.contentprovider.data.CategorySubTaskTable";
                break;
        }
        return contentType;
    }

    /**
     * For each code, picks the target table and the base URI. Where the path names a parent, it
     * fills in that parent key from the path. It then inserts and returns the base URI with the
     * new row id appended. No case writes to more than one table.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        long rowID;
        Uri _uri;
        String tablename;
        // Passed as the nullColumnHack. It stays null except in the three branches that set it,
        // and SQLite only uses it when the values are empty.
        String contextname = null;
        SQLiteDatabase mydb;

        switch (uriMatcher.match(uri)) {
            case TASKBASEDSUBTASKTABLE:
            case TASKBASEDSUBTASKVIEW:
                // Segment 1 is the number after the first path segment: for
                // tasktable/12/subtasktable it is "12", stored in t_id_fk as given.
                // ContentValues.put replaces any t_id_fk the caller supplied, so the path wins
                // over the values.
                String segment_ad = uri.getPathSegments().get(1);
                // A null ContentValues becomes an empty one so the parent key can still be added.
                contentValues = contentValues != null ? contentValues : new ContentValues();
                contentValues.put("t_id_fk", segment_ad);
                tablename = "subtask";
                // Because t_id_fk was just put, the values are never empty here, so the
                // nullColumnHack name has no effect.
                contextname = "subtask";
                _uri = SubtaskTable.uri;
                SQLiteDatabase mydbs = dbHelper.getWritableDatabase();
                rowID = mydbs
                        .insert(tablename, contextname, contentValues);
                break;
            case SUBTASKTABLE:
                // subtasktable list: the values go in unchanged. subtask, t_id_fk and user_id_fk
                // are NOT NULL, and a row missing one of them makes insert return -1.
                mydb = dbHelper.getWritableDatabase();

                tablename = "subtask";
                _uri = SubtaskTable.uri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case PROJECTTASKTABLE:
                // projectview/12/tasktable puts "12" into p_id_fk, overriding the caller's value.
                // The task column must still come from the caller, since it is NOT NULL.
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
                // projecttable/#/tasktable takes the same steps as the projectview path above.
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
            // categorytasktable and categorytasktable/# both add a new row. The number in the
            // second form is ignored, so c_id_fk must come from the caller.
            case CATEGORYTASKTABLE:
            case ONECATEGORYTASKTABLE:
                mydb = dbHelper.getWritableDatabase();

                tablename = "categorytask";
                _uri = CategoryTaskTableUri.categoryTaskTableUri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case CATEGORYSUBTASKTABLE:
                // categorytable/4/categorytasktable puts "4" into c_id_fk and writes categorytask,
                // so the returned URI sits under the category task table URI.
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
                // For categorytasktable/9/categorysubtasktable, segment 1 is "9", the parent
                // category task. For categorysubtasktable/9, the other code handled here, segment
                // 1 is also "9", now the number of that URI itself, and it is stored as c_t_id_fk
                // in the same way.
                String segt = uri.getPathSegments().get(1);
                contentValues = contentValues != null ? contentValues : new ContentValues();
                contentValues.put("c_t_id_fk", segt);
                tablename = "categorysubtask";
                _uri = CategorySubtaskTableUri.categorySubtaskTableUri;
                mydb = dbHelper.getWritableDatabase();
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case ONECATEGORYSUBTASKTABLE:
                // categorysubtasktable list: the caller must supply c_t_id_fk and user_id_fk, both
                // NOT NULL.
                mydb = dbHelper.getWritableDatabase();

                tablename = "categorysubtask";
                _uri = CategorySubtaskTableUri.categorySubtaskTableUri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case VACATIONTABLE:
                // vacationtable list: the values go in as given; every vacation column has a
                // default.
                mydb = dbHelper.getWritableDatabase();

                tablename = "vacation";
                _uri = VacationExportColumns.vacationUri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case CATEGORYBASEDBOOKINGVIEW:
                // softwaretable/3/bookingview puts "3" into s_id_fk. The other booking keys fall
                // back to their column defaults unless the caller gives them.
                String segq = uri.getPathSegments().get(1);
                contentValues = contentValues != null ? contentValues : new ContentValues();
                contentValues.put("s_id_fk", segq);
                tablename = "booking";
                _uri = BookingTableUri.bookingTableUri;
                mydb = dbHelper.getWritableDatabase();
                rowID = mydb
                        .insert(tablename, contextname, contentValues);

                break;
            case CUSTOMERBASEDBOOKINGVIEW:
                // projectview/5/bookingview puts "5" into p_id_fk.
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
                // operationtable/2/bookingview puts "2" into a_id_fk, the column bookingview
                // exposes as o_id.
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
                // categorytable list: the caller's values go into the category table, where name
                // is NOT NULL.
                mydb = dbHelper.getWritableDatabase();

                tablename = "category";
                _uri = CategoryTableUri.categoryTableUri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case ONECATEGORYTABLE:
                // categorytable/#: the number is ignored and a new category row is added.
                mydb = dbHelper.getWritableDatabase();

                tablename = "category";
                _uri = CategoryTableUri.categoryTableUri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case CATEGORYVIEW:
                mydb = dbHelper.getWritableDatabase();

                // Targets the view categoryview rather than the category table, with the category
                // view URI as the base.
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
            // bookingtable and bookingview both write the booking table.
            case BOOKINGVIEW:
                mydb = dbHelper.getWritableDatabase();

                tablename = "booking";
                _uri = BookingTableUri.bookingTableUri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);

                break;
            case CUSTOMERBASEDPROJECTVIEW2:
                // customertable/8/projectview sets cu_id_fk to "8" on the new project.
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
                // contactview/6/projectview sets co_id_fk to "6" on the new project.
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
                // categorytable/3/projectview sets ca_id_fk to "3" on the new project.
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
                // contacttable list: every contact column has a default or may be NULL.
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
                // tasktable list: task and p_id_fk must be supplied.
                mydb = dbHelper.getWritableDatabase();

                tablename = "task";
                _uri = TaskTable.uri;
                rowID = mydb
                        .insert(tablename, contextname, contentValues);
                break;
            case PROJECTVIEW:
                // The projectview list writes the project table.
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
                // softwareview and softwareview/# target the view name softwareview.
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
                // operationview and operationview/# target the view name operationview.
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
            default:
                // Every code without a case throws here before anything is written, for example
                // customerview, taskview or the database paths.
                throw new IllegalArgumentException(new StringBuilder("Unknown URI: ").append(uri.toString()).toString());
        }

        // SQLiteDatabase.insert returns -1 on failure, so a failed insert gives a URI ending in
        // /-1. withAppendedId adds the id as a new last segment, for example base/42.
        Uri nuri = ContentUris.withAppendedId(_uri, rowID);

        if (nuri != null) {
            // Observers are notified of the URI the caller used, not of nuri.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return nuri;
    }

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the file. The first getReadableDatabase or
        // getWritableDatabase call opens it and runs DatabaseHelper.onCreate or onUpgrade as
        // needed.
        dbHelper = new DatabaseHelper(getContext());
        // Set before any open, so connections use SQLite's rollback journal instead of write-ahead
        // logging.
        dbHelper.setWriteAheadLoggingEnabled(false);
        // Returning true tells the platform the provider started. Database errors surface later,
        // on the first data call.
        return true;
    }
    /**
     * parameter is the projection; null returns every column of the table or view. args bind the
     * '?' marks in selection only, and sort is passed on as the ORDER BY clause.
     */
    @Override
    public Cursor query(Uri uri, String[] parameter, String selection, String[] args, String sort) {
        switch(uriMatcher.match(uri)) {
            // user table
            case 1900:
                // List forms pass selection, args and sort through unchanged.
                Cursor allU = dbHelper.getReadableDatabase().query("user",
                        parameter, selection, args, null, null, sort);
                return allU;

            case 1901:
                long userID = ContentUris.parseId(uri);
                // For usertable/3 with selection "activ = ?", the filter is "(_id=3) and activ =
                // ?", and args[0] binds to that one mark.
                String whereU = "(_id=" + userID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereU = whereU + " and " + selection;
                }
                Cursor singU = dbHelper.getReadableDatabase().query("user",
                        parameter, whereU, args, null, null, sort);
                return singU;

            // task table
            case 1800:
                Cursor allT = dbHelper.getReadableDatabase().query("task",
                        parameter, selection, args, null, null, sort);
                return allT;

            case 1801:
                // ContentUris.parseId reads the last segment, here the task number.
                long taskIDSingleItem = ContentUris.parseId(uri);
                String where = "(_id=" + taskIDSingleItem + ")";
                if (selection != null && !selection.isEmpty()) {
                    where = where + " and " + selection;
                }
                Cursor singT = dbHelper.getReadableDatabase().query("task",
                        parameter, where, args, null, null, sort);
                return singT;

            case 1802:
                Cursor allTv = dbHelper.getReadableDatabase().query("taskview",
                        parameter, selection, args, null, null, sort);
                return allTv;

            case 1803:
                long taskViewID = ContentUris.parseId(uri);
                String whereTv = "(_id=" + taskViewID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereTv = whereTv + " and " + selection;
                }
                Cursor singTv = dbHelper.getReadableDatabase().query("taskview",
                        parameter, whereTv, args, null, null, sort);
                return singTv;

            // subtask table
            case 1850:
                Cursor allSubT = dbHelper.getReadableDatabase().query("subtask",
                        parameter,
                        selection, args, null, null, sort);
                return allSubT;

            case 1851:
                long subtaskIDSingleItem = ContentUris.parseId(uri);
                String whereS = "(_id=" + subtaskIDSingleItem + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereS = whereS + " and " + selection;
                }

                Cursor singSubT = dbHelper.getReadableDatabase().query("subtask",
                        parameter, whereS, args, null, null, sort);
                return singSubT;

            case 1852:
                Cursor allSubTv = dbHelper.getReadableDatabase().query("subtaskview",
                        parameter,
                        selection, args, null, null, sort);
                return allSubTv;

            case 1853:
                long subtaskViewID = ContentUris.parseId(uri);
                String whereSv = "(_id=" + subtaskViewID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereSv = whereSv + " and " + selection;
                }

                Cursor singSubTv = dbHelper.getReadableDatabase().query("subtaskview",
                        parameter, whereSv, args, null, null, sort);
                return singSubTv;

            case 1854:
                // taskview/9/subtaskview gives "(task_id=9)"; task_id is subtaskview's name for
                // the parent task's _id.
                String wherestrTs = "(task_id=" + pathId(uri) + ")";
                if (selection != null && !selection.isEmpty()) {
                    wherestrTs = wherestrTs + " and " + selection;
                }
                Cursor subtaskOfTaskcurs = dbHelper.getReadableDatabase().query("subtaskview",
                        parameter,
                        wherestrTs, args, null, null, sort);
                return subtaskOfTaskcurs;

            case 1855:
            case 1856:

                // taskview/#/subtasktable and tasktable/#/subtasktable both read the subtask table
                // by t_id_fk.
                String pathSub = "(t_id_fk=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    pathSub = pathSub + " and " + selection;
                }
                Cursor s_curSub = dbHelper.getReadableDatabase().query("subtask",
                        parameter,
                        pathSub, args, null, null, sort);

                return s_curSub;
            // 2 way queries to join p
            case 1804:
            case 1806:
                // projectview/#/tasktable and projecttable/#/tasktable both read the task table by
                // p_id_fk.
                String where4T = "(p_id_fk=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4T = where4T + " and " + selection;
                }
                Cursor c = dbHelper.getReadableDatabase().query("task",
                        parameter, where4T, args, null, null, sort);
                return c;

            case 1805:
                // projectview/#/taskview reads taskview by p_id.
                String where4Tv = "(p_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4Tv = where4Tv + " and " + selection;
                }
                Cursor cv = dbHelper.getReadableDatabase().query("taskview",
                        parameter, where4Tv, args, null, null, sort);
                return cv;

            // booking table
            case 1200:
                Cursor cur = dbHelper.getReadableDatabase().query("booking",
                        parameter, selection, args, null, null, sort);

                return cur;

            case 1201:
                long bookID = ContentUris.parseId(uri);
                String whereB = "(_id=" + bookID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereB = whereB + " and " + selection;
                }

                Cursor item_cur = dbHelper.getReadableDatabase().query("booking",
                        parameter, whereB, args, null, null, sort);
                return item_cur;

            case 1202:
                // The bookingview list takes the caller's selection unchanged. A null selection
                // returns every booking, deleted ones included.
                String whereBV = selection;
                Cursor itemv_cur = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, whereBV, args, null, null, sort);

                return itemv_cur;

            case 1203:
                long bookIDv = ContentUris.parseId(uri);
                String whereBV2 = "(_id=" + bookIDv + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereBV2 = whereBV2 + " and " + selection;
                }

                Cursor item_curv = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, whereBV2, args, null, null, sort);
                return item_curv;

            // 2 way queries to join p
            case 1204:
                // projectview/5/bookingview gives "(p_id=5)".
                String where4p = "(p_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4p = where4p + " and " + selection;
                }
                Cursor c2 = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, where4p, args, null, null, sort);

                return c2;

            case 1205:
                // booking view concat with o_id
                String where4o = "(o_id=" + pathId(uri) + ")";

                // o_id is booking.a_id_fk under its view name.
                if (selection != null && !selection.isEmpty()) {
                    where4o = where4o + " and " + selection;
                }
                Cursor c_pv = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, where4o, args, null, null, sort);

                return c_pv;

            case 1206:
                // booking view concat with s_id
                String where4sc = "(s_id=" + pathId(uri) + ")";

                // s_id is booking.s_id_fk under its view name.
                if (selection != null && !selection.isEmpty()) {
                    where4sc = where4sc + " and " + selection;
                }
                Cursor c_st = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, where4sc, args, null, null, sort);

                return c_st;

            case 1207:
                // p_cu_id comes from the customer joined through the booking's project. A booking
                // whose project or customer row is missing has NULL there and never matches.
                String where4cu2 = "(p_cu_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4cu2 = where4cu2 + " and " + selection;
                }
                Cursor cu_c_cur2 = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, where4cu2, args, null, null, sort);

                return cu_c_cur2;

            case 1208:

                // p_co_id comes from the contact joined through the booking's project.
                String where4cou2 = "(p_co_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4cou2 = where4cou2 + " and " + selection;
                }
                Cursor co_c_cur2 = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, where4cou2, args, null, null, sort);

                return co_c_cur2;

            case 1209:
                // p_ca_id comes from the category joined through the booking's project.
                String where4ca2 = "(p_ca_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4ca2 = where4ca2 + " and " + selection;
                }
                Cursor ca_p_cur2 = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, where4ca2, args, null, null, sort);

                return ca_p_cur2;

            case 1210:
                // taskview/#/bookingview filters by t_id.
                String where4t = "(t_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4t = where4t + " and " + selection;
                }
                Cursor t_b_cur = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, where4t, args, null, null, sort);

                return t_b_cur;

            case 1211:
                // bookings without a task
                String whereNoT = "(t_id=0 OR t_id IS NULL)";

                // The filter above matches both 0 and NULL. t_id=0 covers rows that kept the
                // column default '0' from onCreate. IS NULL covers rows in databases where an
                // upgrade added task_id_fk without a default and nothing set it.
                if (selection != null && !selection.isEmpty()) {
                    whereNoT = whereNoT + " and " + selection;
                }
                Cursor noT_b_cur = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, whereNoT, args, null, null, sort);

                return noT_b_cur;

            case 1212:
                // subtaskview/#/bookingview filters by st_id.
                String where4st = "(st_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4st = where4st + " and " + selection;
                }
                Cursor st_b_cur = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, where4st, args, null, null, sort);

                return st_b_cur;

            case 1213:
                // bookings without a subtask
                String whereNoSt = "(st_id=0 OR st_id IS NULL)";

                // As for 1211, both 0 and NULL count as having no subtask. Upgrades add
                // subtask_id_fk with DEFAULT '0', so NULL here comes from an explicit null value.
                if (selection != null && !selection.isEmpty()) {
                    whereNoSt = whereNoSt + " and " + selection;
                }
                Cursor noSt_b_cur = dbHelper.getReadableDatabase().query("bookingview",
                        parameter, whereNoSt, args, null, null, sort);

                return noSt_b_cur;

            // vacation table
            case 2000:
                Cursor curVac = dbHelper.getReadableDatabase().query("vacation",
                        parameter, selection, args, null, null, sort);
                return curVac;

            case 2001:
                long vacID = ContentUris.parseId(uri);
                String whereVac = "(_id=" + vacID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereVac = whereVac + " and " + selection;
                }
                Cursor item_curVac = dbHelper.getReadableDatabase().query("vacation",
                        parameter, whereVac, args, null, null, sort);
                return item_curVac;

            // favorite table
            case 2100:
                Cursor curFav = dbHelper.getReadableDatabase().query("favorite",
                        parameter, selection, args, null, null, sort);
                return curFav;

            case 2101:
                long favID = ContentUris.parseId(uri);
                String whereFav = "(_id=" + favID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereFav = whereFav + " and " + selection;
                }
                Cursor item_curFav = dbHelper.getReadableDatabase().query("favorite",
                        parameter, whereFav, args, null, null, sort);
                return item_curFav;

            // export table
            case 2200:
                Cursor curExp = dbHelper.getReadableDatabase().query("export",
                        parameter, selection, args, null, null, sort);
                return curExp;

            case 2201:
                long expID = ContentUris.parseId(uri);
                String whereExp = "(_id=" + expID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereExp = whereExp + " and " + selection;
                }
                Cursor item_curExp = dbHelper.getReadableDatabase().query("export",
                        parameter, whereExp, args, null, null, sort);
                return item_curExp;

            // category table
            case 1300:
                Cursor curCat = dbHelper.getReadableDatabase().query("category",
                        parameter, selection, args, null, null, sort);
                return curCat;

            case 1301:
                long catID = ContentUris.parseId(uri);
                String whereCat = "(_id=" + catID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereCat = whereCat + " and " + selection;
                }
                Cursor item_curCat = dbHelper.getReadableDatabase().query("category",
                        parameter, whereCat, args, null, null, sort);
                return item_curCat;

            case 1302:
                Cursor curCatv = dbHelper.getReadableDatabase().query("categoryview",
                        parameter, selection, args, null, null, sort);
                return curCatv;

            case 1303:
                long catViewID = ContentUris.parseId(uri);
                String whereCatv = "(_id=" + catViewID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereCatv = whereCatv + " and " + selection;
                }
                Cursor item_curCatv = dbHelper.getReadableDatabase().query("categoryview",
                        parameter, whereCatv, args, null, null, sort);
                return item_curCatv;

            case 1309:

                // categorytasktable/#/categorysubtasktable reads categorysubtask by c_t_id_fk.
                String wherestrc = "(c_t_id_fk=" + pathId(uri) + ")";
                if (selection != null && !selection.isEmpty()) {
                    wherestrc = wherestrc + " and " + selection;
                }

                Cursor catsubcurs = dbHelper.getReadableDatabase().query("categorysubtask",
                        parameter,
                        wherestrc, args, null, null, sort);
                return catsubcurs;

            case 1306:
                long categoryIDSingleItem2 = ContentUris.parseId(uri);
                String where2 = "(_id=" + categoryIDSingleItem2 + ")";
                if (selection != null && !selection.isEmpty()) {
                    where2 = where2 + " and " + selection;
                }
                Cursor s_cur2 = dbHelper.getReadableDatabase().query("categorytask",
                        parameter, where2, args, null, null, sort);
                return s_cur2;

            case 1304:
                Cursor daocurs = dbHelper.getReadableDatabase().query("categorytask",
                        parameter,
                        selection, args, null, null, sort);
                return daocurs;

            case 1305:
                Cursor daocurs2 = dbHelper.getReadableDatabase().query("categorytaskview",
                        parameter,
                        selection, args, null, null, sort);
                return daocurs2;

                // query for all categorySubTask tables
            case 1310:
                Cursor scCurs = dbHelper.getReadableDatabase().query("categorysubtask",
                        parameter,
                        selection, args, null, null, sort);
                return scCurs;

            case 1311:
                long categorySUBTASKIDSingleItem2 = ContentUris.parseId(uri);
                String where3 = "(_id=" + categorySUBTASKIDSingleItem2 + ")";
                if (selection != null && !selection.isEmpty()) {
                    where3 = where3 + " and " + selection;
                }
                Cursor s_cur3 = dbHelper.getReadableDatabase().query("categorysubtask",
                        parameter, where3, args, null, null, sort);
                return s_cur3;

            case 1307:
                // categorytable/#/categorytasktable reads categorytask by c_id_fk.
                String wherest = "(c_id_fk=" + pathId(uri) + ")";
                if (selection != null && !selection.isEmpty()) {
                    wherest = wherest + " and " + selection;
                }

                Cursor s_cur2r = dbHelper.getReadableDatabase().query("categorytask",
                        parameter, wherest, args, null, null, sort);
                return s_cur2r;

            case 1308:
                // categorytable/#/projectview reads projectview by ca_id.
                String where4c = "(ca_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4c = where4c + " and " + selection;
                }
                Cursor c4 = dbHelper.getReadableDatabase().query("projectview",
                        parameter, where4c, args, null, null, sort);
                return c4;

            // project table
            case 1500:
                Cursor cur2 = dbHelper.getReadableDatabase().query("project",
                        parameter, selection, args, null, null, sort);
                return cur2;

            case 1501:
                long pr_id = ContentUris.parseId(uri);
                String whereP2 = "(_id=" + pr_id + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereP2 = whereP2 + " and " + selection;
                }

                Cursor cur_ip = dbHelper.getReadableDatabase().query("project",
                        parameter, whereP2, args, null, null, sort);
                return cur_ip;

            case 1502:

                // The projectview list passes the caller's selection unchanged.
                String whereSelectionProj = selection;
                Cursor cur2view = dbHelper.getReadableDatabase().query("projectview",
                        parameter, whereSelectionProj, args, null, null, sort);
                return cur2view;

            case 1503:
                long pr_idview = ContentUris.parseId(uri);
                String whereP3 = "(_id=" + pr_idview + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereP3 = whereP3 + " and " + selection;
                }
                Cursor cur_ip_view = dbHelper.getReadableDatabase().query("projectview",
                        parameter, whereP3, args, null, null, sort);
                return cur_ip_view;

            // software table
            case 1600:
                Cursor curSw = dbHelper.getReadableDatabase().query("software",
                        parameter, selection, args, null, null, sort);
                return curSw;

            case 1601:
                long swID = ContentUris.parseId(uri);
                String whereSw = "(_id=" + swID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereSw = whereSw + " and " + selection;
                }
                Cursor item_curSw = dbHelper.getReadableDatabase().query("software",
                        parameter, whereSw, args, null, null, sort);
                return item_curSw;

            case 1602:
                Cursor curSwv = dbHelper.getReadableDatabase().query("softwareview",
                        parameter, selection, args, null, null, sort);
                return curSwv;

            case 1603:
                long swViewID = ContentUris.parseId(uri);
                String whereSwv = "(_id=" + swViewID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereSwv = whereSwv + " and " + selection;
                }
                Cursor item_curSwv = dbHelper.getReadableDatabase().query("softwareview",
                        parameter, whereSwv, args, null, null, sort);
                return item_curSwv;

            // operation table
            case 1700:
                Cursor curOp = dbHelper.getReadableDatabase().query("operation",
                        parameter, selection, args, null, null, sort);
                return curOp;

            case 1701:
                long opID = ContentUris.parseId(uri);
                String whereOp = "(_id=" + opID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereOp = whereOp + " and " + selection;
                }
                Cursor item_curOp = dbHelper.getReadableDatabase().query("operation",
                        parameter, whereOp, args, null, null, sort);
                return item_curOp;

            case 1702:
                Cursor curOpv = dbHelper.getReadableDatabase().query("operationview",
                        parameter, selection, args, null, null, sort);
                return curOpv;

            case 1703:
                long opViewID = ContentUris.parseId(uri);
                String whereOpv = "(_id=" + opViewID + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereOpv = whereOpv + " and " + selection;
                }
                Cursor item_curOpv = dbHelper.getReadableDatabase().query("operationview",
                        parameter, whereOpv, args, null, null, sort);
                return item_curOpv;

            // contact table
            case 1100:
                Cursor cur3v = dbHelper.getReadableDatabase().query("contact",
                        parameter, selection, args, null, null, sort);
                return cur3v;

            case 1101:
                long co_id = ContentUris.parseId(uri);
                String whereC = "(_id=" + co_id + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereC = whereC + " and " + selection;
                }

                Cursor cur_co = dbHelper.getReadableDatabase().query("contact",
                        parameter, whereC, args, null, null, sort);
                return cur_co;

            case 1102:

                // The contactview list passes the caller's selection unchanged.
                String where6v = selection;

                Cursor cur3v2 = dbHelper.getReadableDatabase().query("contactview",
                        parameter, where6v, args, null, null, sort);
                return cur3v2;

            case 1103:
                long co_id2 = ContentUris.parseId(uri);
                String co_v_where = "(_id=" + co_id2 + ")";
                if (selection != null && !selection.isEmpty()) {
                    co_v_where = co_v_where + " and " + selection;
                }

                Cursor cur_co2v = dbHelper.getReadableDatabase().query("contactview",
                        parameter, co_v_where, args, null, null, sort);
                return cur_co2v;
            // 2 way queries to join co
            case 1104:
                // project view concat with co_id
                String where3v = "(co_id=" + pathId(uri) + ")";

                // contactview/#/projectview filters projectview by co_id, the project's contact.
                if (selection != null && !selection.isEmpty()) {
                    where3v = where3v + " and " + selection;
                }
                Cursor c_coview = dbHelper.getReadableDatabase().query("projectview",
                        parameter, where3v, args, null, null, sort);
                return c_coview;

            case 1404:
                // customertable/#/contactview filters contactview by cu_id, the contact's
                // customer.
                String where4co = "(cu_id=" + pathId(uri) + ")";

                if (selection != null && !selection.isEmpty()) {
                    where4co = where4co + " and " + selection;
                }
                Cursor c_c_view = dbHelper.getReadableDatabase().query("contactview",
                        parameter, where4co, args, null, null, sort);
                return c_c_view;

            case 1405:
                // project view concat with cu_id
                String where4cu = "(cu_id=" + pathId(uri) + ")";

                // customertable/#/projectview filters projectview by cu_id, the project's
                // customer.
                if (selection != null && !selection.isEmpty()) {
                    where4cu = where4cu + " and " + selection;
                }
                Cursor c_pview = dbHelper.getReadableDatabase().query("projectview",
                        parameter, where4cu, args, null, null, sort);
                return c_pview;

            // customer table
            case 1400:
                Cursor curCu = dbHelper.getReadableDatabase().query("customer",
                        parameter, selection, args, null, null, sort);
                return curCu;

            case 1401:
                long cu_id = ContentUris.parseId(uri);
                String whereCu = "(_id=" + cu_id + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereCu = whereCu + " and " + selection;
                }

                Cursor item_curCu = dbHelper.getReadableDatabase().query("customer",
                        parameter, whereCu, args, null, null, sort);
                return item_curCu;

            case 1402:
                Cursor curCuv = dbHelper.getReadableDatabase().query("customerview",
                        parameter, selection, args, null, null, sort);

                return curCuv;

            case 1403:
                long cuView_id = ContentUris.parseId(uri);
                String whereCuv = "(_id=" + cuView_id + ")";
                if (selection != null && !selection.isEmpty()) {
                    whereCuv = whereCuv + " and " + selection;
                }

                Cursor item_curCuv = dbHelper.getReadableDatabase().query("customerview",
                        parameter, whereCuv, args, null, null, sort);
                return item_curCuv;

            default:
                // Unmatched URIs, and codes with no read case such as the database paths, throw.
                throw new IllegalArgumentException("Unknown URI: " + uri.toString());
        }
    }

    /**
     * Reads segment 1, which every caller's path has matched as '#', so it holds digits only. A
     * number above Long.MAX_VALUE still matches '#' and makes parseLong throw
     * NumberFormatException.
     */
    private static long pathId(Uri uri) {
        return Long.parseLong(uri.getPathSegments().get(1));
    }

	// Every matched URI carries a row id; the caller's selection is appended to the id filter
	@Override
	public int update( Uri uri, ContentValues values, String where,
			String[] whereArgs )
	{
		// Built in each case as the id filter plus the caller's where.
		String selection;
		SQLiteDatabase db;
		String table;
		switch ( uriMatcher.match( uri ) )
		{
			case 1101:
			case 1103:
				// contacttable/7 with where "deleted = 0" gives "(_id=7) and deleted = 0".
				// whereArgs bind only the '?' marks in the caller's where.
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "contact";
				break;

			case 1201:
			// bookingtable/# and bookingview/# both update the booking table.
			case 1203:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "booking";
				break;

			case 1301:
			// Both category forms update the category table.
			case 1303:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "category";
				break;

			// categorytasktable/# updates one categorytask row.
			case 1306:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "categorytask";
				break;

			// categorysubtasktable/# updates one categorysubtask row.
			case 1311:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "categorysubtask";
				break;

			case 1401:
			// Both customer forms update the customer table.
			case 1403:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "customer";
				break;

			case 1501:
			// Both project forms update the project table; projectview takes its _id from the
			// project's _id.
			case 1503:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "project";
				break;

			case 1601:
			// Both software forms update the software table.
			case 1603:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "software";
				break;

			case 1701:
			// Both operation forms update the operation table.
			case 1703:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "operation";
				break;

			case 1801:
			// tasktable/# and taskview/# update the task table.
			case 1803:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "task";
				break;

			case 1851:
			// subtasktable/# and subtaskview/# update the subtask table.
			case 1853:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "subtask";
				break;

			// usertable/# updates one user row.
			case 1901:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "user";
				break;

			// vacationtable/# updates one vacation row.
			case 2001:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "vacation";
				break;

			// favoritetable/# updates one favorite row.
			case 2101:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "favorite";
				break;

			// exporttable/# updates one export row.
			case 2201:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "export";
				break;

			// List forms and joined paths throw, so one update touches at most the row with the
			// given _id.
			default:
				throw new IllegalArgumentException( new StringBuilder( "Unknown URI: " ).append(
				        uri.toString() ).toString() );
		}

		// SQLiteDatabase.update returns the number of changed rows, 0 when nothing matched. It
		// throws IllegalArgumentException when values is null or empty.
		return db.update( table, values, selection, whereArgs );
	}

	/**
	 * Creates the schema, views and default rows of raldaza.db on first open.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Kept for onCreate, which reads string resources and writes SharedPreferences through it.
		 */
		public Context context;

		/**
		 * Opens the database "raldaza.db" in version 12.
		 * 
		 * @param context
		 */
		public DatabaseHelper(Context context) {
			// SQLiteOpenHelper compares 12 with the version stored in the file. A new file gets
			// onCreate, and a lower stored version gets onUpgrade(old, 12). The name must match
			// the one delete() removes.
			super(context, "raldaza.db", null, 12);
			this.context = context;
		}

		/**
		 * SQLiteOpenHelper runs this inside one transaction. If any statement below throws, none
		 * of the tables, views or default rows remain.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG,"-> start Database creation ______");
			// The column order matches userExtColumns. On INTEGER columns, quoted defaults such as
			// '0' are stored as integers through column affinity.
			db.execSQL("create table user (_id INTEGER PRIMARY KEY AUTOINCREMENT,activ INTEGER DEFAULT '0',a_t TEXT,forename TEXT,surname TEXT,uuid TEXT,pwd TEXT,mon INTEGER DEFAULT '0',tue INTEGER DEFAULT '0',wed INTEGER DEFAULT '0',thur INTEGER DEFAULT '0',fri INTEGER DEFAULT '0',sat INTEGER DEFAULT '0',sun INTEGER DEFAULT '0',vacation INTEGER DEFAULT '0',name TEXT,street TEXT,h_num TEXT,additional TEXT,z_code TEXT,city TEXT,country TEXT,email TEXT,subject TEXT,mobile TEXT,phone TEXT,web TEXT,t_num TEXT,b_name TEXT,b_iban TEXT,b_bic TEXT,color TEXT,deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,round INTEGER DEFAULT '0',modul INTEGER DEFAULT '0')");
			// date defaults to the current UTC date and time as text; f defaults to 1 and the
			// other flags to 0.
			db.execSQL("create table vacation (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT DEFAULT '',date DATE DEFAULT CURRENT_TIMESTAMP,h INTEGER DEFAULT '0',o INTEGER DEFAULT '0',f INTEGER DEFAULT '1',anno TEXT DEFAULT '',deleted INTEGER DEFAULT '0',modified DATE DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0')");

			// p_id_fk, a_id_fk and s_id_fk default to 1. That is the _id the default project,
			// operation and software rows receive below, as the first rows of their new
			// AUTOINCREMENT tables. task_id_fk and subtask_id_fk default to 0, which no
			// AUTOINCREMENT row gets, so 0 means no task or subtask.
			db.execSQL("create table booking (_id INTEGER PRIMARY KEY AUTOINCREMENT,s_datetime DATETIME,e_datetime DATETIME,min INTEGER DEFAULT '0',anno TEXT,p_id_fk INTEGER DEFAULT '1',a_id_fk INTEGER DEFAULT '1',s_id_fk INTEGER DEFAULT '1',archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',a INTEGER DEFAULT '0',p INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',task_id_fk INTEGER DEFAULT '0',subtask_id_fk INTEGER DEFAULT '0',uuid TEXT)");
			// ca_id_fk, cu_id_fk and co_id_fk default to 1, the default category, customer and
			// contact rows inserted below. s_date defaults to the creation time.
			db.execSQL("create table project (_id INTEGER PRIMARY KEY AUTOINCREMENT,ca_id_fk INTEGER DEFAULT '1',name TEXT,num TEXT,uuid TEXT,cu_id_fk INTEGER DEFAULT '1',co_id_fk INTEGER DEFAULT '1',open INTEGER DEFAULT '1',internal INTEGER DEFAULT '0',archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',priority INTEGER DEFAULT '0',has_p_manual INTEGER DEFAULT '0',has_p_from_task INTEGER DEFAULT '0',manual_progress INTEGER DEFAULT '0',anno TEXT,color TEXT,s_date DATETIME DEFAULT CURRENT_TIMESTAMP,e_date DATETIME,has_e_date INTEGER DEFAULT '0',factor REAL DEFAULT '1',has_fixed_price INTEGER DEFAULT '0',fixed_price REAL DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1',round INTEGER DEFAULT '0',modul INTEGER DEFAULT '0',street TEXT,h_num TEXT,additional TEXT,z_code TEXT,city TEXT,country TEXT,hourlyrate REAL DEFAULT '0')");
			// task and p_id_fk are NOT NULL, so an insert without them fails and insert() returns
			// a URI ending in -1.
			db.execSQL("create table task (_id INTEGER PRIMARY KEY AUTOINCREMENT,task TEXT NOT NULL,open INTEGER DEFAULT '1',archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',has_p INTEGER DEFAULT '0',p INTEGER DEFAULT '0',expiry INTEGER DEFAULT '0',e_datetime DATETIME DEFAULT CURRENT_TIMESTAMP,pos INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,p_id_fk INTEGER NOT NULL,user_id_fk INTEGER DEFAULT '0',anno TEXT,uuid TEXT,planned_dur INTEGER DEFAULT '0',web TEXT)");
			// subtask, t_id_fk and user_id_fk are NOT NULL.
			db.execSQL("create table subtask (_id INTEGER PRIMARY KEY AUTOINCREMENT,subtask TEXT NOT NULL,open INTEGER DEFAULT '1',archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',pos INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,planned_dur INTEGER DEFAULT '0',anno TEXT,t_id_fk INTEGER NOT NULL,user_id_fk INTEGER NOT NULL,uuid TEXT,web TEXT)");
			// operation and software are created with the same column list, which lets one array
			// describe both keys.
			db.execSQL("create table operation (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,hourlyrate REAL DEFAULT '0',uuid TEXT,deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1')");
			db.execSQL("create table software (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,hourlyrate REAL DEFAULT '0',uuid TEXT,deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1')");
			db.execSQL("create table category (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,color TEXT,uuid TEXT,deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1')");
			// c_id_fk is NOT NULL. categorysubtask.c_t_id_fk points at this table's _id.
			db.execSQL("create table categorytask (_id INTEGER PRIMARY KEY AUTOINCREMENT,task TEXT NOT NULL,has_p INTEGER DEFAULT '0',p INTEGER DEFAULT '0',expiry INTEGER DEFAULT '0',days_until_e INTEGER DEFAULT '1',deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,c_id_fk INTEGER NOT NULL,user_id_fk INTEGER DEFAULT '0',anno TEXT,planned_dur INTEGER DEFAULT '0')");
			db.execSQL("create table categorysubtask (_id INTEGER PRIMARY KEY AUTOINCREMENT,subtask TEXT NOT NULL,deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,planned_dur INTEGER DEFAULT '0',anno TEXT,c_t_id_fk INTEGER NOT NULL,user_id_fk INTEGER NOT NULL)");
			// d_phone is INTEGER here, while mobile, phone and fax are TEXT.
			db.execSQL("create table customer (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,num TEXT,uuid TEXT,street TEXT,h_num TEXT,additional TEXT,z_code TEXT,city TEXT,country TEXT,mobile TEXT,phone TEXT,fax TEXT,d_phone INTEGER DEFAULT '0',email TEXT,web TEXT,hourlyrate REAL DEFAULT '0',anno TEXT,color TEXT,archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1')");
			// co_id_fk defaults to 1 and holds the contact's customer; contactview exposes it as
			// cu_id.
			db.execSQL("create table contact (_id INTEGER PRIMARY KEY AUTOINCREMENT,t TEXT,a_t TEXT,forename TEXT,surname TEXT,uuid TEXT,email TEXT,mobile TEXT,phone TEXT,fax TEXT,d_phone INTEGER DEFAULT '0',rate REAL DEFAULT '0',anno TEXT,color TEXT,archived INTEGER DEFAULT '0',deleted INTEGER DEFAULT '0',co_id_fk INTEGER DEFAULT '1',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',sort_number INTEGER DEFAULT '1')");

			// Column names, including lable, must stay as written, since favoriteColumns3 lists
			// them the same way.
			db.execSQL("create table favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT,lable TEXT,anno TEXT,color TEXT,p_id_fk INTEGER DEFAULT '1',a_id_fk INTEGER DEFAULT '1',s_id_fk INTEGER DEFAULT '1',modified DATETIME DEFAULT CURRENT_TIMESTAMP,user_id_fk INTEGER DEFAULT '0',task_id_fk INTEGER DEFAULT '0',subtask_id_fk INTEGER DEFAULT '0')");
			// One row per exported column; section, table_name, column_name and default_name are
			// required.
			db.execSQL("create table export (_id INTEGER PRIMARY KEY AUTOINCREMENT,section TEXT NOT NULL,table_name TEXT NOT NULL,column_name TEXT NOT NULL,default_name TEXT NOT NULL,beauty_name TEXT,export INTEGER DEFAULT '1',query INTEGER DEFAULT '1',sort INTEGER DEFAULT '0',show INTEGER DEFAULT '1',user_id_fk INTEGER DEFAULT '0')");
			// Indexes booking.p_id_fk, the column compared in the project-level booking filters
			// and in projectview's booking subqueries.
			db.execSQL("create index booking_index on booking(p_id_fk)");

			// Every join is LEFT OUTER on a primary key, so each booking gives exactly one row,
			// with NULL in the columns of any missing parent. Category, contact and customer are
			// reached through the project, not the booking. Alias st is the software table and stt
			// the subtask table, so s_* columns describe software and st_* columns the subtask.
			db.execSQL("CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id");
			// GROUP BY prt._id and joins on primary keys give one row per project. Each SUM yields
			// NULL, not 0, when no row matches, so a project without bookings has a NULL min.
			// Example: non-deleted tasks with p 30 (open = 0) and 50 (open = 1) give
			// task_progress_current 30 and task_progress_summary 80. activ_booking and
			// paused_booking count bookings with a = 1 or p = 1 without looking at deleted.
			db.execSQL("CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id");
			// p_t_p sums p over every non-deleted task of the same project, so three tasks with p
			// 20, 30 and 50 each show p_t_p 100. min sums the non-deleted bookings of this task.
			// st_o_sum counts its non-deleted open subtasks and st_sum all its non-deleted
			// subtasks.
			db.execSQL("CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id");
			// The project is reached through the parent task, from subtask.t_id_fk to task and
			// from task.p_id_fk to project. A subtask whose task row is missing therefore has NULL
			// task_* and p_* columns.
			db.execSQL("CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id");
			// The four counts split a contact's non-deleted projects by open and archived. For
			// projects with (open, archived) of (1, 0), (1, 0) and (0, 1), the row shows p_o_sum
			// 2, p_c_sum 0, p_a_o_sum 0 and p_a_c_sum 1.
			db.execSQL("CREATE VIEW contactview AS SELECT cot._id AS _id,cot.t AS t,cot.a_t AS a_t,cot.forename AS forename,cot.surname AS surname,cot.uuid AS uuid,cot.mobile AS mobile,cot.phone AS phone,cot.fax AS fax,cot.d_phone AS d_phone,cot.email AS email,cot.rate AS hourlyrate,cot.anno AS anno,cot.color AS color,cot.co_id_fk AS cu_id,cot.archived AS archived,cot.deleted AS deleted,cot.modified AS modified,cot.user_id_fk AS user_id,cot.sort_number AS sort_number,cut.name AS cu_name,cut.num AS cu_num,cut.color AS cu_color,cut.archived AS cu_archived,cut.uuid AS cu_uuid,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_c_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_c_sum FROM contact cot LEFT OUTER JOIN customer cut ON cot.co_id_fk = cut._id");
			// The same four project counts as contactview, keyed on cu_id_fk. _id is among the
			// GROUP BY columns, so each customer stays one row.
			db.execSQL("CREATE VIEW customerview AS SELECT cut._id AS _id,cut.name AS name,cut.num AS num,cut.uuid AS uuid,cut.street AS street,cut.h_num AS h_num,cut.additional AS additional,cut.z_code AS z_code,cut.city AS city,cut.country AS country,cut.mobile AS mobile,cut.d_phone AS d_phone,cut.phone AS phone,cut.fax AS fax,cut.email AS email,cut.web AS web,cut.hourlyrate AS hourlyrate,cut.anno AS anno,cut.color AS color,cut.archived AS archived,cut.deleted AS deleted,cut.modified AS modified,cut.user_id_fk AS user_id,cut.sort_number AS sort_number,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.cu_id_fk = cut._id AND pt.archived = '0' AND pt.deleted = '0') AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.cu_id_fk = cut._id AND pt.archived = '0' AND pt.deleted = '0') AS p_c_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.cu_id_fk = cut._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.cu_id_fk = cut._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_c_sum FROM customer cut GROUP BY _id,name,num,street,h_num,additional,z_code,city,country,d_phone,mobile,phone,fax,email,web,hourlyrate,anno,color,archived,modified");
			// min sums projectview.min, so projectview must exist whenever categoryview is read;
			// only non-deleted, non-archived projects count there. p_sum counts those same
			// projects whatever their open state. task_progress_summary sums categorytask.p with
			// no deleted filter.
			db.execSQL("CREATE VIEW categoryview AS SELECT ct._id AS _id,ct.name AS name,ct.color AS color,ct.uuid AS uuid,ct.deleted AS deleted,ct.modified AS modified,ct.user_id_fk AS user_id,ct.sort_number AS sort_number,(SELECT COUNT(pt._id) FROM project pt WHERE pt.archived = '0' AND pt.deleted = '0' AND pt.ca_id_fk = ct._id) AS p_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = '1' AND pt.archived = '0' AND pt.deleted = '0' AND pt.ca_id_fk = ct._id) AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = '0' AND pt.archived = '0' AND pt.deleted = '0' AND pt.ca_id_fk = ct._id) AS p_c_sum,(SELECT SUM (pv.min) FROM projectview pv WHERE pv.ca_id = ct._id AND pv.deleted = '0' AND pv.archived = '0')  AS min,(SELECT SUM (ctat.p) FROM categorytask ctat WHERE ctat.c_id_fk = ct._id) AS task_progress_summary FROM category ct GROUP BY _id,name,color,modified");
			// st_sum counts the category task's non-deleted category subtasks.
			db.execSQL("CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct");
			// min sums the operation's bookings with a = '0', deleted = '0' and archived = '0', so
			// bookings with a = 1 are left out.
			db.execSQL("CREATE VIEW operationview AS SELECT ot._id AS _id,ot.name AS name,ot.hourlyrate AS hourlyrate,ot.uuid AS uuid,ot.deleted AS deleted,ot.modified AS modified,ot.user_id_fk AS user_id,ot.sort_number AS sort_number,(SELECT SUM (bot.min) FROM booking bot WHERE bot.a_id_fk = ot._id AND bot.a = '0' AND bot.deleted = '0' AND bot.archived = '0')  AS min FROM operation ot GROUP BY _id,name,hourlyrate,min,modified");
			// The same rule as operationview, applied to s_id_fk.
			db.execSQL("CREATE VIEW softwareview AS SELECT st._id AS _id,st.name AS name,st.hourlyrate AS hourlyrate,st.uuid AS uuid,st.deleted AS deleted,st.modified AS modified,st.user_id_fk AS user_id,st.sort_number AS sort_number,(SELECT SUM (bot.min) FROM booking bot WHERE bot.s_id_fk = st._id AND bot.a = '0' AND bot.deleted = '0' AND bot.archived = '0')  AS min FROM software st GROUP BY _id,name,hourlyrate,min,modified");

			Log.d(TAG,"-> finish Database creation ______");

			
			//########################## Defaults ###################################################
			Log.d(TAG,"-> start create Database Defaults ______");
			// The resources supply the default user's names below.
			Resources mResources = context.getResources();

			// Projekt kategorie
			ContentValues values = new ContentValues();
			// The first category row, so it gets _id 1, the value project.ca_id_fk defaults to.
			values.put("name", "-");
			values.put("color", "#00FFFFFF");
			// A fixed uuid string, so this row has the same uuid in every database created here,
			// unlike the user row's random one.
			values.put("uuid", "00000000-0000-0000-0000-CA0000000001");
			values.put("sort_number", "0");
			db.insert("category", null, values);
			
			//Projekt operation
	        values = new ContentValues();
	        values.put("name", "-");
	        values.put("hourlyrate", "0");
			values.put("uuid", "00000000-0000-0000-0000-OP0000000002");
			values.put("sort_number", "0");
	        // The first operation row, _id 1, matching the default of booking.a_id_fk.
	        db.insert("operation", null, values);
	        
			// Software
	        values = new ContentValues();
	        values.put("name", "-");
	        values.put("hourlyrate", "0");
			values.put("uuid", "00000000-0000-0000-0000-SO0000000003");
			values.put("sort_number", "0");
	        // The first software row, _id 1, matching the default of booking.s_id_fk.
	        db.insert("software", null, values);

			//Projekt customer
	        values = new ContentValues();
	        values.put("name", "-");
	        // num and the address fields hold a single space rather than staying NULL.
	        values.put("num", " ");
	        values.put("street", " ");
	        values.put("h_num", " ");
	        values.put("z_code", " ");
	        values.put("city", " ");
	        values.put("phone", " ");
	        values.put("email", " ");
	        values.put("web", " ");
			values.put("hourlyrate", "0");
			values.put("color", "#00FFFFFF");
			values.put("uuid", "00000000-0000-0000-0000-CU0000000004");
			values.put("sort_number", "0");
	        // The first customer row, _id 1, matching project.cu_id_fk's default and the contact
	        // inserted next.
	        db.insert("customer", null, values);

			//Projekt contact
			values = new ContentValues();
			values.put("surname", "-");
			values.put("forename", " ");
			values.put("email", " ");
			values.put("phone", " ");
			values.put("mobile", " ");
			// Points the default contact at the default customer inserted just before.
			values.put("co_id_fk", "1");
			values.put("rate", "0");
			values.put("color", "#00FFFFFF");
			values.put("uuid", "00000000-0000-0000-0000-CO0000000005");
			values.put("sort_number", "0");
	        // The first contact row, _id 1, matching project.co_id_fk's default.
	        db.insert("contact", null, values);
	        
			//Projekten
	        values = new ContentValues();
	        values.put("name", "-");
	        values.put("color", "#00FFFFFF");
			values.put("uuid", "00000000-0000-0000-0000-PR0000000006");
			values.put("sort_number", "0");
	        // The first project row, _id 1, matching the p_id_fk default in booking and favorite.
	        db.insert("project", null, values);
	        
	        //User
	        values = new ContentValues();
	        // activ is set to 1 for this first user.
	        values.put("activ", "1");
	        values.put("forename", mResources.getText(R.string.default_user_forname).toString());
	        values.put("surname", mResources.getText(R.string.default_user_surname).toString());
	        values.put("name", mResources.getText(R.string.default_user_company).toString());
	        values.put("color", "#00CFFF");
			// mon to thu get 480 and fri gets 420. sat and sun are not put, so they keep the
			// column default '0'.
			values.put("mon", "480");
			values.put("tue", "480");
			values.put("wed", "480");
			values.put("thur", "480");
			values.put("fri", "420");
			// A random uuid, so each newly created database gives its first user a different one.
			values.put("uuid", UUID.randomUUID().toString());
	        db.insert("user", null, values);
	        
			Log.d(TAG,"-> finish create Database Defaults ______");

			// remember that the database is created.
			SharedPreferences sharedPreferences = context
					.getSharedPreferences("com.example.raldaza.preferences",
							Context.MODE_PRIVATE);
			// The flag is written only here, after the tables, views and defaults. apply() stores
			// it asynchronously. The key is spelled DATABSE_IS_PRESENT.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("DATABSE_IS_PRESENT", true);
			editor.apply();
		}

		/**
		 * SQLiteOpenHelper calls this inside a transaction when the stored version is above 0 and
		 * below 12. The == tests are exclusive, so exactly one block runs for versions 1 to 11.
		 * Each block relies on that version lacking every column and table it adds, since ADD
		 * COLUMN on an existing column and CREATE TABLE on an existing table both throw and roll
		 * back the whole upgrade.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "onUpgrade SQLiteDatabase");
			// The log line prints 12 as literal text rather than newVersion.
			Log.d(TAG, "oldVersion = " + oldVersion + "; newVersion = 12");

			// each block brings a database of exactly that old version to the current schema
			if (oldVersion == 1) {

				// The version 1 block first adds round and modul to project and user.
				String updateProjectQuery1 = "ALTER TABLE project ADD COLUMN round INTEGER DEFAULT '0'";
				String updateProjectQuery2 = "ALTER TABLE project ADD COLUMN modul INTEGER DEFAULT '0'";
				String updateUserQuery1 = "ALTER TABLE user ADD COLUMN round INTEGER DEFAULT '0'";
				String updateUserQuery2 = "ALTER TABLE user ADD COLUMN modul INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateProjectQuery1, updateProjectQuery2, updateUserQuery1, updateUserQuery2);

				// task gains anno, uuid, planned_dur and web, the columns the create statement
				// lists after user_id_fk.
				String updateTaskQuery1 = "ALTER TABLE task ADD COLUMN anno TEXT";
				String updateTaskQuery2 = "ALTER TABLE task ADD COLUMN uuid TEXT";
				String updateTaskQuery3 = "ALTER TABLE task ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String updateTaskQuery4 = "ALTER TABLE task ADD COLUMN web TEXT";
				SqlUtils.execFourSql(db, updateTaskQuery1, updateTaskQuery2, updateTaskQuery3, updateTaskQuery4);

				String updateCatTaskQuery = "ALTER TABLE categorytask ADD COLUMN anno TEXT";
				// task_id_fk is added to booking and favorite as TEXT with no default, so existing
				// rows hold NULL there. onCreate gives the same columns INTEGER DEFAULT '0', and
				// query 1211 accepts both 0 and NULL.
				String additionalBookingsTaskQuery = "ALTER TABLE booking ADD COLUMN task_id_fk TEXT";
				String additionalFavoriteTaskQuery = "ALTER TABLE favorite ADD COLUMN task_id_fk TEXT";
				// The project address columns start here, in the order the create statement lists
				// them.
				String updateProjectQuery3 = "ALTER TABLE project ADD COLUMN street TEXT";
				SqlUtils.execFourSql(db, updateCatTaskQuery, additionalBookingsTaskQuery, additionalFavoriteTaskQuery, updateProjectQuery3);

				String updateProjectQuery4 = "ALTER TABLE project ADD COLUMN h_num TEXT";
				String updateProjectQuery5 = "ALTER TABLE project ADD COLUMN additional TEXT";
				String updateProjectQuery6 = "ALTER TABLE project ADD COLUMN z_code TEXT";
				String updateProjectQuery7 = "ALTER TABLE project ADD COLUMN city TEXT";
				SqlUtils.execFourSql(db, updateProjectQuery4, updateProjectQuery5, updateProjectQuery6, updateProjectQuery7);

				String updateProjectQuery8 = "ALTER TABLE project ADD COLUMN country TEXT";
				// subtask_id_fk is added with DEFAULT '0', so existing rows read 0.
				String additionalBookingsSubTaskQuery = "ALTER TABLE booking ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String additionalFavoriteSubTaskQuery = "ALTER TABLE favorite ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String dur = "ALTER TABLE categorytask ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateProjectQuery8, additionalBookingsSubTaskQuery, additionalFavoriteSubTaskQuery, dur);

				// hourlyrate comes last among the project columns, matching the create statement's
				// order.
				String updateProjectQuery9 = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				String updateBookingsQuery = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				// Builds a version 4 style UUID per row. It takes 8 hex chars from randomblob(4)
				// and 4 from randomblob(2). Next come '4' plus the last 3 of another 4, then one
				// of 8, 9, a, b picked by abs(random()) % 4 + 1 (position 1 to 4 in '89ab') plus 3
				// more, then 12 from randomblob(6): the 8-4-4-4-12 layout. With no WHERE every
				// booking is set, and the random functions run once per row, so rows get different
				// values.
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				// categoryview is dropped only in this block. Its min column reads projectview,
				// which this block also drops and recreates.
				String dropCatView = "DROP VIEW IF EXISTS categoryview";
				SqlUtils.execFourSql(db, updateProjectQuery9, updateBookingsQuery, computeUUID, dropCatView);

				String dropProjectView = "DROP VIEW IF EXISTS projectview";
				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				String dropBookingsView = "DROP VIEW IF EXISTS bookingview";
				String dropContactView = "DROP VIEW IF EXISTS contactview";
				// CREATE VIEW fails when a view of that name exists, so each view the block
				// recreates is dropped first.
				SqlUtils.execFourSql(db, dropProjectView, dropTaskView, dropBookingsView, dropContactView);

				// The same export table as onCreate.
				String newTables5 = "create table export (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "section TEXT NOT NULL," +
						"table_name TEXT NOT NULL," +
						"column_name TEXT NOT NULL," +
						"default_name TEXT NOT NULL," +
						"beauty_name TEXT," +
						"export INTEGER DEFAULT '1',"
						+ "query INTEGER DEFAULT '1',"
						+ "sort INTEGER DEFAULT '0',"
						+ "show INTEGER DEFAULT '1',"
						+ "user_id_fk INTEGER DEFAULT '0')";

				// The same subtask table as onCreate, including web.
				String newTables6 = "create table subtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"open INTEGER DEFAULT '1'," +
						"archived INTEGER DEFAULT '0'," +
						"deleted INTEGER DEFAULT '0'," +
						"pos INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL," +
						"uuid TEXT," +
						"web TEXT)";

				// The same categorysubtask table as onCreate.
				String newTables7 = "create table categorysubtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"deleted INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"c_t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL)";

				// The tables are created before the views that read them. categoryview is defined
				// here, ahead of projectview in the next call.
				SqlUtils.execFourSql(db, newTables5, newTables6, newTables7, "CREATE VIEW categoryview AS SELECT ct._id AS _id,ct.name AS name,ct.color AS color,ct.uuid AS uuid,ct.deleted AS deleted,ct.modified AS modified,ct.user_id_fk AS user_id,ct.sort_number AS sort_number,(SELECT COUNT(pt._id) FROM project pt WHERE pt.archived = '0' AND pt.deleted = '0' AND pt.ca_id_fk = ct._id) AS p_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = '1' AND pt.archived = '0' AND pt.deleted = '0' AND pt.ca_id_fk = ct._id) AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = '0' AND pt.archived = '0' AND pt.deleted = '0' AND pt.ca_id_fk = ct._id) AS p_c_sum,(SELECT SUM (pv.min) FROM projectview pv WHERE pv.ca_id = ct._id AND pv.deleted = '0' AND pv.archived = '0')  AS min,(SELECT SUM (ctat.p) FROM categorytask ctat WHERE ctat.c_id_fk = ct._id) AS task_progress_summary FROM category ct GROUP BY _id,name,color,modified");
				// projectview, taskview, bookingview and contactview are recreated with the exact
				// SQL of onCreate.
				SqlUtils.execFourSql(db, "CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id",
						"CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id",
						"CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id",
						"CREATE VIEW contactview AS SELECT cot._id AS _id,cot.t AS t,cot.a_t AS a_t,cot.forename AS forename,cot.surname AS surname,cot.uuid AS uuid,cot.mobile AS mobile,cot.phone AS phone,cot.fax AS fax,cot.d_phone AS d_phone,cot.email AS email,cot.rate AS hourlyrate,cot.anno AS anno,cot.color AS color,cot.co_id_fk AS cu_id,cot.archived AS archived,cot.deleted AS deleted,cot.modified AS modified,cot.user_id_fk AS user_id,cot.sort_number AS sort_number,cut.name AS cu_name,cut.num AS cu_num,cut.color AS cu_color,cut.archived AS cu_archived,cut.uuid AS cu_uuid,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_c_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_c_sum FROM contact cot LEFT OUTER JOIN customer cut ON cot.co_id_fk = cut._id");
				// subtaskview and categorytaskview are created with no preceding drop, so the
				// block relies on neither view existing yet.
				db.execSQL("CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id");
				db.execSQL("CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct");
			}
			// Adds the same columns and tables as the version 1 block. categoryview is neither
			// dropped nor recreated, so it keeps its existing definition.
			if (oldVersion == 2) {

				String updateProjectQuery1 = "ALTER TABLE project ADD COLUMN round INTEGER DEFAULT '0'";
				String updateProjectQuery2 = "ALTER TABLE project ADD COLUMN modul INTEGER DEFAULT '0'";
				String updateUserQuery1 = "ALTER TABLE user ADD COLUMN round INTEGER DEFAULT '0'";
				String updateUserQuery2 = "ALTER TABLE user ADD COLUMN modul INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateProjectQuery1, updateProjectQuery2, updateUserQuery1, updateUserQuery2);


				String updateTaskQuery1 = "ALTER TABLE task ADD COLUMN anno TEXT";
				String updateTaskQuery2 = "ALTER TABLE task ADD COLUMN uuid TEXT";
				String updateCatTaskQuery = "ALTER TABLE categorytask ADD COLUMN anno TEXT";
				String additionalBookingsTaskQuery = "ALTER TABLE booking ADD COLUMN task_id_fk TEXT";
				SqlUtils.execFourSql(db, updateTaskQuery1, updateTaskQuery2, updateCatTaskQuery, additionalBookingsTaskQuery);

				String additionalFavoriteTaskQuery = "ALTER TABLE favorite ADD COLUMN task_id_fk TEXT";
				String updateProjectQuery3 = "ALTER TABLE project ADD COLUMN street TEXT";
				String updateProjectQuery4 = "ALTER TABLE project ADD COLUMN h_num TEXT";
				String updateProjectQuery5 = "ALTER TABLE project ADD COLUMN additional TEXT";
				SqlUtils.execFourSql(db, additionalFavoriteTaskQuery, updateProjectQuery3, updateProjectQuery4, updateProjectQuery5);

				String updateProjectQuery6 = "ALTER TABLE project ADD COLUMN z_code TEXT";
				String updateProjectQuery7 = "ALTER TABLE project ADD COLUMN city TEXT";
				String updateProjectQuery8 = "ALTER TABLE project ADD COLUMN country TEXT";
				String updateTask = "ALTER TABLE task ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateProjectQuery6, updateProjectQuery7, updateProjectQuery8, updateTask);

				String updateTaskQuery3 = "ALTER TABLE task ADD COLUMN web TEXT";
				String additionalBookingsSubTaskQuery = "ALTER TABLE booking ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String additionalFavoriteSubTaskQuery = "ALTER TABLE favorite ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String dur = "ALTER TABLE categorytask ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateTaskQuery3, additionalBookingsSubTaskQuery, additionalFavoriteSubTaskQuery, dur);


				String updateProjectQuery9 = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				String updateBookingsQuery = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				String dropProjectView = "DROP VIEW IF EXISTS projectview";
				SqlUtils.execFourSql(db, updateProjectQuery9, updateBookingsQuery, computeUUID, dropProjectView);

				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				String dropBookingsView = "DROP VIEW IF EXISTS bookingview";
				String dropContactView = "DROP VIEW IF EXISTS contactview";

				String newTables5 = "create table export (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "section TEXT NOT NULL," +
						"table_name TEXT NOT NULL," +
						"column_name TEXT NOT NULL," +
						"default_name TEXT NOT NULL," +
						"beauty_name TEXT," +
						"export INTEGER DEFAULT '1',"
						+ "query INTEGER DEFAULT '1',"
						+ "sort INTEGER DEFAULT '0',"
						+ "show INTEGER DEFAULT '1',"
						+ "user_id_fk INTEGER DEFAULT '0')";

				String newTables6 = "create table subtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"open INTEGER DEFAULT '1'," +
						"archived INTEGER DEFAULT '0'," +
						"deleted INTEGER DEFAULT '0'," +
						"pos INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL," +
						"uuid TEXT," +
						"web TEXT)";

				String newTables7 = "create table categorysubtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"deleted INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"c_t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL)";

				// The three remaining drops and the export table share one call. The views follow
				// once subtask and categorysubtask exist.
				SqlUtils.execFourSql(db, dropTaskView, dropBookingsView, dropContactView, newTables5);
				SqlUtils.execFourSql(db, newTables6, newTables7, "CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id",
						"CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id");
				SqlUtils.execFourSql(db, "CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id",
						"CREATE VIEW contactview AS SELECT cot._id AS _id,cot.t AS t,cot.a_t AS a_t,cot.forename AS forename,cot.surname AS surname,cot.uuid AS uuid,cot.mobile AS mobile,cot.phone AS phone,cot.fax AS fax,cot.d_phone AS d_phone,cot.email AS email,cot.rate AS hourlyrate,cot.anno AS anno,cot.color AS color,cot.co_id_fk AS cu_id,cot.archived AS archived,cot.deleted AS deleted,cot.modified AS modified,cot.user_id_fk AS user_id,cot.sort_number AS sort_number,cut.name AS cu_name,cut.num AS cu_num,cut.color AS cu_color,cut.archived AS cu_archived,cut.uuid AS cu_uuid,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_c_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_c_sum FROM contact cot LEFT OUTER JOIN customer cut ON cot.co_id_fk = cut._id",
						"CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id",
						"CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct");
			}
			// Starts later than the version 2 block: round and modul are not added to project or
			// user.
			if(oldVersion == 3){
				String updateTaskQuery1 = "ALTER TABLE task ADD COLUMN anno TEXT";
				String updateTaskQuery2 = "ALTER TABLE task ADD COLUMN uuid TEXT";
				String updateCatTaskQuery = "ALTER TABLE categorytask ADD COLUMN anno TEXT";
				String additionalBookingsTaskQuery = "ALTER TABLE booking ADD COLUMN task_id_fk TEXT";
				SqlUtils.execFourSql(db, updateTaskQuery1, updateTaskQuery2, updateCatTaskQuery, additionalBookingsTaskQuery);

				String additionalFavoriteTaskQuery = "ALTER TABLE favorite ADD COLUMN task_id_fk TEXT";
				String updateProjectQuery3 = "ALTER TABLE project ADD COLUMN street TEXT";
				String updateProjectQuery4 = "ALTER TABLE project ADD COLUMN h_num TEXT";
				String updateProjectQuery5 = "ALTER TABLE project ADD COLUMN additional TEXT";
				SqlUtils.execFourSql(db, additionalFavoriteTaskQuery, updateProjectQuery3, updateProjectQuery4, updateProjectQuery5);

				String updateProjectQuery6 = "ALTER TABLE project ADD COLUMN z_code TEXT";
				String updateProjectQuery7 = "ALTER TABLE project ADD COLUMN city TEXT";
				String updateProjectQuery8 = "ALTER TABLE project ADD COLUMN country TEXT";
				String updateTask = "ALTER TABLE task ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateProjectQuery6, updateProjectQuery7, updateProjectQuery8, updateTask);

				String updateTaskQuery3 = "ALTER TABLE task ADD COLUMN web TEXT";
				String additionalBookingsSubTaskQuery = "ALTER TABLE booking ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String additionalFavoriteSubTaskQuery = "ALTER TABLE favorite ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String dur = "ALTER TABLE categorytask ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateTaskQuery3, additionalBookingsSubTaskQuery, additionalFavoriteSubTaskQuery, dur);

				String updateProjectQuery9 = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				String updateBookingsQuery = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				String dropBookingsView = "DROP VIEW IF EXISTS bookingview";
				String dropProjectView = "DROP VIEW IF EXISTS projectview";
				String dropContactView = "DROP VIEW IF EXISTS contactview";

				String newTables5 = "create table export (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "section TEXT NOT NULL," +
						"table_name TEXT NOT NULL," +
						"column_name TEXT NOT NULL," +
						"default_name TEXT NOT NULL," +
						"beauty_name TEXT," +
						"export INTEGER DEFAULT '1',"
						+ "query INTEGER DEFAULT '1',"
						+ "sort INTEGER DEFAULT '0',"
						+ "show INTEGER DEFAULT '1',"
						+ "user_id_fk INTEGER DEFAULT '0')";

				String newTables6 = "create table subtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"open INTEGER DEFAULT '1'," +
						"archived INTEGER DEFAULT '0'," +
						"deleted INTEGER DEFAULT '0'," +
						"pos INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL," +
						"uuid TEXT," +
						"web TEXT)";

				String newTables7 = "create table categorysubtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"deleted INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"c_t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL)";

				// booking's uuid column is filled right after it is added, before taskview is
				// dropped.
				SqlUtils.execFourSql(db, updateProjectQuery9, updateBookingsQuery, computeUUID, dropTaskView);
				SqlUtils.execFourSql(db, dropBookingsView, dropProjectView, dropContactView, newTables5);
				SqlUtils.execFourSql(db, newTables6, newTables7, "CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id",
						"CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id");
				SqlUtils.execFourSql(db, "CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id",
						"CREATE VIEW contactview AS SELECT cot._id AS _id,cot.t AS t,cot.a_t AS a_t,cot.forename AS forename,cot.surname AS surname,cot.uuid AS uuid,cot.mobile AS mobile,cot.phone AS phone,cot.fax AS fax,cot.d_phone AS d_phone,cot.email AS email,cot.rate AS hourlyrate,cot.anno AS anno,cot.color AS color,cot.co_id_fk AS cu_id,cot.archived AS archived,cot.deleted AS deleted,cot.modified AS modified,cot.user_id_fk AS user_id,cot.sort_number AS sort_number,cut.name AS cu_name,cut.num AS cu_num,cut.color AS cu_color,cut.archived AS cu_archived,cut.uuid AS cu_uuid,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_c_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_c_sum FROM contact cot LEFT OUTER JOIN customer cut ON cot.co_id_fk = cut._id",
						"CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id",
						"CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct");
			}
            // Also skips task anno and uuid and categorytask anno; the block begins with the
            // task_id_fk columns.
            if(oldVersion == 4){

				String additionalBookingsTaskQuery = "ALTER TABLE booking ADD COLUMN task_id_fk TEXT";
				String additionalFavoriteTaskQuery = "ALTER TABLE favorite ADD COLUMN task_id_fk TEXT";
				String updateProjectQuery3 = "ALTER TABLE project ADD COLUMN street TEXT";
				String updateProjectQuery4 = "ALTER TABLE project ADD COLUMN h_num TEXT";
				SqlUtils.execFourSql(db, additionalBookingsTaskQuery, additionalFavoriteTaskQuery, updateProjectQuery3, updateProjectQuery4);

				String updateProjectQuery5 = "ALTER TABLE project ADD COLUMN additional TEXT";
				String updateProjectQuery6 = "ALTER TABLE project ADD COLUMN z_code TEXT";
				String updateProjectQuery7 = "ALTER TABLE project ADD COLUMN city TEXT";
				String updateProjectQuery8 = "ALTER TABLE project ADD COLUMN country TEXT";
				SqlUtils.execFourSql(db, updateProjectQuery5, updateProjectQuery6, updateProjectQuery7, updateProjectQuery8);

				String updateTaskQuery1 = "ALTER TABLE task ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String updateTaskQuery2 = "ALTER TABLE task ADD COLUMN web TEXT";
				String additionalBookingsSubTaskQuery = "ALTER TABLE booking ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String additionalFavoriteSubTaskQuery = "ALTER TABLE favorite ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateTaskQuery1, updateTaskQuery2, additionalBookingsSubTaskQuery, additionalFavoriteSubTaskQuery);

				String dur = "ALTER TABLE categorytask ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String updateProjectQuery9 = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				String updateBookingsQuery = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				SqlUtils.execFourSql(db, dur, updateProjectQuery9, updateBookingsQuery, computeUUID);

				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				String dropBookingsView = "DROP VIEW IF EXISTS bookingview";
				String dropProjectView = "DROP VIEW IF EXISTS projectview";
				String dropContactView = "DROP VIEW IF EXISTS contactview";
				SqlUtils.execFourSql(db, dropTaskView, dropBookingsView, dropProjectView, dropContactView);

				String newTables5 = "create table export (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "section TEXT NOT NULL," +
						"table_name TEXT NOT NULL," +
						"column_name TEXT NOT NULL," +
						"default_name TEXT NOT NULL," +
						"beauty_name TEXT," +
						"export INTEGER DEFAULT '1',"
						+ "query INTEGER DEFAULT '1',"
						+ "sort INTEGER DEFAULT '0',"
						+ "show INTEGER DEFAULT '1',"
						+ "user_id_fk INTEGER DEFAULT '0')";

                String newTables6 = "create table subtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"open INTEGER DEFAULT '1'," +
						"archived INTEGER DEFAULT '0'," +
						"deleted INTEGER DEFAULT '0'," +
						"pos INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL," +
						"uuid TEXT," +
						"web TEXT)";

				String newTables7 = "create table categorysubtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"deleted INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"c_t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL)";

				SqlUtils.execFourSql(db, newTables5, newTables6, newTables7, "CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id");
				SqlUtils.execFourSql(db, "CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id",
						"CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id",
						"CREATE VIEW contactview AS SELECT cot._id AS _id,cot.t AS t,cot.a_t AS a_t,cot.forename AS forename,cot.surname AS surname,cot.uuid AS uuid,cot.mobile AS mobile,cot.phone AS phone,cot.fax AS fax,cot.d_phone AS d_phone,cot.email AS email,cot.rate AS hourlyrate,cot.anno AS anno,cot.color AS color,cot.co_id_fk AS cu_id,cot.archived AS archived,cot.deleted AS deleted,cot.modified AS modified,cot.user_id_fk AS user_id,cot.sort_number AS sort_number,cut.name AS cu_name,cut.num AS cu_num,cut.color AS cu_color,cut.archived AS cu_archived,cut.uuid AS cu_uuid,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_c_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_c_sum FROM contact cot LEFT OUTER JOIN customer cut ON cot.co_id_fk = cut._id",
						"CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id");
				db.execSQL("CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct");
            }

			// Begins at the project address columns; task_id_fk, task anno and task uuid are not
			// added.
			if (oldVersion == 5) {
				String updateProjectQuery3 = "ALTER TABLE project ADD COLUMN street TEXT";
				String updateProjectQuery4 = "ALTER TABLE project ADD COLUMN h_num TEXT";
				String updateProjectQuery5 = "ALTER TABLE project ADD COLUMN additional TEXT";
				String updateProjectQuery6 = "ALTER TABLE project ADD COLUMN z_code TEXT";
				SqlUtils.execFourSql(db, updateProjectQuery3, updateProjectQuery4, updateProjectQuery5, updateProjectQuery6);

				String updateProjectQuery7 = "ALTER TABLE project ADD COLUMN city TEXT";
				String updateProjectQuery8 = "ALTER TABLE project ADD COLUMN country TEXT";
				String updateTask = "ALTER TABLE task ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String updateTask2 = "ALTER TABLE task ADD COLUMN web TEXT";
				SqlUtils.execFourSql(db, updateProjectQuery7, updateProjectQuery8, updateTask, updateTask2);

				String additionalBookingsSubTaskQuery = "ALTER TABLE booking ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String additionalFavoriteSubTaskQuery = "ALTER TABLE favorite ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String dur = "ALTER TABLE categorytask ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String price = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				SqlUtils.execFourSql(db, additionalBookingsSubTaskQuery, additionalFavoriteSubTaskQuery, dur, price);

				String updateBookingsQuery = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				String dropContactView = "DROP VIEW IF EXISTS contactview";
				SqlUtils.execFourSql(db, updateBookingsQuery, computeUUID, dropTaskView, dropContactView);

				String dropProjectView = "DROP VIEW IF EXISTS projectview";
				String dropBookingsView = "DROP VIEW IF EXISTS bookingview";
				String newTables5 = "create table export (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "section TEXT NOT NULL," +
						"table_name TEXT NOT NULL," +
						"column_name TEXT NOT NULL," +
						"default_name TEXT NOT NULL," +
						"beauty_name TEXT," +
						"export INTEGER DEFAULT '1',"
						+ "query INTEGER DEFAULT '1',"
						+ "sort INTEGER DEFAULT '0',"
						+ "show INTEGER DEFAULT '1',"
						+ "user_id_fk INTEGER DEFAULT '0')";

				String newTables6 = "create table subtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"open INTEGER DEFAULT '1'," +
						"archived INTEGER DEFAULT '0'," +
						"deleted INTEGER DEFAULT '0'," +
						"pos INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL," +
						"uuid TEXT," +
						"web TEXT)";

				SqlUtils.execFourSql(db, dropProjectView, dropBookingsView, newTables5, newTables6);

				String newTables7 = "create table categorysubtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"deleted INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"c_t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL)";

				// contactview, dropped above, is recreated here together with taskview and
				// projectview. bookingview, subtaskview and categorytaskview follow through
				// execSQL.
				SqlUtils.execFourSql(db, newTables7, "CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id",
						"CREATE VIEW contactview AS SELECT cot._id AS _id,cot.t AS t,cot.a_t AS a_t,cot.forename AS forename,cot.surname AS surname,cot.uuid AS uuid,cot.mobile AS mobile,cot.phone AS phone,cot.fax AS fax,cot.d_phone AS d_phone,cot.email AS email,cot.rate AS hourlyrate,cot.anno AS anno,cot.color AS color,cot.co_id_fk AS cu_id,cot.archived AS archived,cot.deleted AS deleted,cot.modified AS modified,cot.user_id_fk AS user_id,cot.sort_number AS sort_number,cut.name AS cu_name,cut.num AS cu_num,cut.color AS cu_color,cut.archived AS cu_archived,cut.uuid AS cu_uuid,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '0' AND pt.deleted = '0') AS p_c_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 1 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_o_sum,(SELECT COUNT(pt._id) FROM project pt WHERE pt.open = 0 AND pt.co_id_fk = cot._id AND pt.archived = '1' AND pt.deleted = '0') AS p_a_c_sum FROM contact cot LEFT OUTER JOIN customer cut ON cot.co_id_fk = cut._id",
						"CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id");
				db.execSQL("CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id");
				db.execSQL("CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id");
				db.execSQL("CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct");
			}
			// Adds the same columns as the version 5 block, but creates no export table and leaves
			// contactview as it is.
			if (oldVersion == 6) {
				String updateProjectQuery3 = "ALTER TABLE project ADD COLUMN street TEXT";
				String updateProjectQuery4 = "ALTER TABLE project ADD COLUMN h_num TEXT";
				String updateProjectQuery5 = "ALTER TABLE project ADD COLUMN additional TEXT";
				String updateProjectQuery6 = "ALTER TABLE project ADD COLUMN z_code TEXT";
				SqlUtils.execFourSql(db, updateProjectQuery3, updateProjectQuery4, updateProjectQuery5, updateProjectQuery6);

				String updateProjectQuery7 = "ALTER TABLE project ADD COLUMN city TEXT";
				String updateProjectQuery8 = "ALTER TABLE project ADD COLUMN country TEXT";
				String updateTask = "ALTER TABLE task ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String updateTask2 = "ALTER TABLE task ADD COLUMN web TEXT";
				SqlUtils.execFourSql(db, updateProjectQuery7, updateProjectQuery8, updateTask, updateTask2);

				String additionalBookingsSubTaskQuery = "ALTER TABLE booking ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String additionalFavoriteSubTaskQuery = "ALTER TABLE favorite ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String dur = "ALTER TABLE categorytask ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String price = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				SqlUtils.execFourSql(db, additionalBookingsSubTaskQuery, additionalFavoriteSubTaskQuery, dur, price);

				String updateBookingsQuery = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				String dropProjectView = "DROP VIEW IF EXISTS projectview";
				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				SqlUtils.execFourSql(db, updateBookingsQuery, computeUUID, dropProjectView, dropTaskView);

				String dropBookingsView = "DROP VIEW IF EXISTS bookingview";
				String newTables6 = "create table subtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"open INTEGER DEFAULT '1'," +
						"archived INTEGER DEFAULT '0'," +
						"deleted INTEGER DEFAULT '0'," +
						"pos INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL," +
						"uuid TEXT," +
						"web TEXT)";

				String newTables7 = "create table categorysubtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"deleted INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"c_t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL)";

				SqlUtils.execFourSql(db, dropBookingsView, newTables6, newTables7, "CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id");
				SqlUtils.execFourSql(db, "CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id",
						"CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id",
						"CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id",
						"CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct");
			}
			// Begins at task planned_dur and web; the project address columns are not added.
			if (oldVersion == 7) {

				String updateTask1 = "ALTER TABLE task ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String updateTask2 = "ALTER TABLE task ADD COLUMN web TEXT";
				String additionalBookingsSubTaskQuery = "ALTER TABLE booking ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String additionalFavoriteSubTaskQuery = "ALTER TABLE favorite ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				SqlUtils.execFourSql(db, updateTask1, updateTask2, additionalBookingsSubTaskQuery, additionalFavoriteSubTaskQuery);

				String dur = "ALTER TABLE categorytask ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String price = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				String updateBookingsQuery = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				SqlUtils.execFourSql(db, dur, price, updateBookingsQuery, computeUUID);

				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				String dropProjectView = "DROP VIEW IF EXISTS projectview";
				String newTables6 = "create table subtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"open INTEGER DEFAULT '1'," +
						"archived INTEGER DEFAULT '0'," +
						"deleted INTEGER DEFAULT '0'," +
						"pos INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL," +
						"uuid TEXT," +
						"web TEXT)";

				String newTables7 = "create table categorysubtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"deleted INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"c_t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL)";

				SqlUtils.execFourSql(db, dropTaskView, dropProjectView, newTables6, newTables7);
				SqlUtils.execFourSql(db, "CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id",
						"CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id",
						"CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct",
						"CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id");
				// bookingview is dropped and recreated on its own, after the other four views.
				db.execSQL("DROP VIEW IF EXISTS bookingview");
				db.execSQL("CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id");
			}
			// Creates the subtask table first. Of the task columns, only web is added here;
			// planned_dur is not.
			if (oldVersion == 8) {

				String newTables6 = "create table subtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"open INTEGER DEFAULT '1'," +
						"archived INTEGER DEFAULT '0'," +
						"deleted INTEGER DEFAULT '0'," +
						"pos INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL," +
						"uuid TEXT," +
						"web TEXT)";

				String additionalBookingsSubTaskQuery = "ALTER TABLE booking ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				String additionalFavoriteSubTaskQuery = "ALTER TABLE favorite ADD COLUMN subtask_id_fk INTEGER DEFAULT '0'";
				// subtaskview's subqueries read booking.subtask_id_fk, which the last two
				// statements of this call add to booking and favorite.
				SqlUtils.execFourSql(db, newTables6, "CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id", additionalBookingsSubTaskQuery, additionalFavoriteSubTaskQuery);

				String dur = "ALTER TABLE categorytask ADD COLUMN planned_dur INTEGER DEFAULT '0'";
				String price = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				String updateTask = "ALTER TABLE task ADD COLUMN web TEXT";
				String updaetBooking = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				SqlUtils.execFourSql(db, dur, price, updateTask, updaetBooking);

				// The same per-row uuid fill as in the other blocks, run after booking gained the
				// column in the call above.
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				String dropBookingView = "DROP VIEW IF EXISTS bookingview";
				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				String dropPorjectView  = "DROP VIEW IF EXISTS projectview";
				SqlUtils.execFourSql(db, computeUUID, dropBookingView, dropTaskView, dropPorjectView);

				String newTables7 = "create table categorysubtask ("
						+
						"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
						"subtask TEXT NOT NULL," +
						"deleted INTEGER DEFAULT '0'," +
						"modified DATETIME DEFAULT CURRENT_TIMESTAMP," +
						"planned_dur INTEGER DEFAULT '0'," +
						"anno TEXT," +
						"c_t_id_fk INTEGER NOT NULL," +
						"user_id_fk INTEGER NOT NULL)";

				// categorysubtask is created before categorytaskview, which counts its rows.
				SqlUtils.execFourSql(db,  newTables7, "CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id",
						"CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id",
						"CREATE VIEW categorytaskview AS SELECT ct._id AS _id,ct.task AS task,ct.deleted AS deleted,ct.has_p AS has_p,ct.p AS p,ct.planned_dur AS planned_dur,ct.expiry AS expiry,ct.days_until_e AS days_until_e,ct.modified AS modified,ct.c_id_fk AS c_id,ct.user_id_fk AS user_id,ct.anno AS anno,(SELECT COUNT(sct._id) FROM categorysubtask sct WHERE sct.c_t_id_fk = ct._id AND sct.deleted = '0') AS st_sum FROM categorytask ct");

				// projectview is created last, on its own.
				db.execSQL("CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id");
			}
			// Adds project hourlyrate, web on task and subtask, and booking uuid, then recreates
			// projectview, bookingview, taskview and subtaskview.
			if (oldVersion == 9) {

				String updateProject = "ALTER TABLE project ADD COLUMN hourlyrate REAL DEFAULT '0'";
				String updateTask2 = "ALTER TABLE task ADD COLUMN web TEXT";
				String updateSubTask2 = "ALTER TABLE subtask ADD COLUMN web TEXT";
				String updateBooking = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				SqlUtils.execFourSql(db, updateProject, updateTask2, updateSubTask2, updateBooking);

				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				String dropProjectView = "DROP VIEW IF EXISTS projectview";
				String dropBookingView = "DROP VIEW IF EXISTS bookingview";
				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				SqlUtils.execFourSql(db, computeUUID, dropProjectView, dropBookingView, dropTaskView);

				String dropSubTaskView = "DROP VIEW IF EXISTS subtaskview";
				SqlUtils.execFourSql(db, dropSubTaskView, "CREATE VIEW projectview AS SELECT prt._id AS _id,prt.name AS name,prt.ca_id_fk AS ca_id,prt.num AS num,prt.uuid AS uuid,prt.street AS street,prt.h_num AS h_num,prt.additional AS additional,prt.z_code AS z_code,prt.city AS city,prt.country AS country,prt.cu_id_fk AS cu_id,prt.co_id_fk AS co_id,prt.open AS open,prt.internal AS internal,prt.archived AS archived,prt.deleted AS deleted,prt.priority AS priority,prt.has_p_manual AS has_p_manual,prt.manual_progress AS manual_progress,prt.has_p_from_task AS has_p_from_task,prt.anno AS annotation,prt.color AS color,prt.s_date AS s_date,prt.e_date AS e_date,prt.has_e_date AS has_e_date,prt.factor AS factor,prt.hourlyrate AS hourlyrate,prt.fixed_price AS fix_price,prt.has_fixed_price AS has_fix_price,prt.modified AS modified,prt.user_id_fk AS user_id,prt.sort_number AS sort_number,prt.round AS round,prt.modul AS modul,cut.name AS cu_name,cut.num AS cu_num,cut.archived AS cu_archived,cut.deleted AS cu_deleted,cut.street AS cu_street,cut.h_num AS cu_h_num,cut.z_code AS cu_zip,cut.city AS cu_city,cut.email AS cu_email,cut.mobile AS cu_mobile,cut.d_phone AS cu_d_phone,cut.phone AS cu_phone,cut.hourlyrate AS cu_rate,cut.uuid AS cu_uuid,cot.email AS co_email,cot.archived AS co_archived,cot.deleted AS co_deleted,cot.mobile AS co_mobile,cot.phone AS co_phone,cot.d_phone AS co_d_phone,cot.rate AS co_rate,cot.forename AS co_forename,cot.surname AS co_surname,cot.uuid AS co_uuid,cat.name AS ca, cat.uuid AS ca_uuid, (SELECT COUNT(tat.open) FROM task tat WHERE tat.open = 1 AND tat.p_id_fk = prt._id AND tat.deleted = '0') AS t_o_sum,(SELECT COUNT(tat2._id) FROM task tat2 WHERE tat2.p_id_fk = prt._id AND tat2.deleted = '0') AS t_sum,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.p_id_fk = prt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.p_id_fk = prt._id) AS paused_booking,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.open = '0' AND tat3.deleted = '0' ) AS task_progress_current,(SELECT SUM (tat3.p) FROM task tat3 WHERE tat3.p_id_fk = prt._id AND tat3.deleted = '0' ) AS task_progress_summary,(SELECT SUM (bot2.min) FROM booking bot2 WHERE bot2.p_id_fk = prt._id AND bot2.deleted = '0')  AS min FROM project prt LEFT OUTER JOIN customer cut ON prt.cu_id_fk = cut._id LEFT OUTER JOIN contact cot ON prt.co_id_fk = cot._id LEFT OUTER JOIN category cat ON prt.ca_id_fk = cat._id GROUP BY prt._id",
						"CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id",
						"CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id");
				db.execSQL("CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id");
			}
			// Adds web to task and subtask and uuid to booking, then recreates taskview,
			// subtaskview and bookingview.
			if (oldVersion == 10) {
				String updateTask2 = "ALTER TABLE task ADD COLUMN web TEXT";
				String updateSubTask2 = "ALTER TABLE subtask ADD COLUMN web TEXT";
				String updateBooking = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				SqlUtils.execFourSql(db, updateTask2, updateSubTask2, updateBooking, computeUUID);

				String dropTaskView = "DROP VIEW IF EXISTS taskview";
				String dropSubTaskView = "DROP VIEW IF EXISTS subtaskview";
				String dropBookingView = "DROP VIEW IF EXISTS bookingview";
				SqlUtils.execFourSql(db, dropTaskView, dropSubTaskView, dropBookingView, "CREATE VIEW taskview AS SELECT tt._id AS _id,tt.task AS task,tt.open AS isopen,tt.archived AS archived,tt.deleted AS deleted,tt.has_p AS has_p,tt.p AS p,tt.planned_dur AS planned_dur,tt.expiry AS expiry,tt.e_datetime AS e_datetime,tt.p_id_fk AS p_id,tt.modified AS modified,tt.user_id_fk AS user_id,tt.anno AS anno,tt.web AS web,tt.uuid AS uuid,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.s_date AS p_s_date,pt.has_e_date AS p_has_expiry_date,pt.e_date AS p_e_date,pt.priority AS p_pri,pt.uuid AS p_uuid,ca.name AS p_ca,ca.uuid AS p_ca_uuid, co.forename AS p_co_forename,co.surname AS p_co_surname,co.uuid AS p_co_uuid,cu.name AS p_cu_name,cu.uuid AS p_cu_uuid,(SELECT COUNT(stt.open) FROM subtask stt WHERE stt.open = 1 AND stt.t_id_fk = tt._id AND stt.deleted = '0') AS st_o_sum,(SELECT COUNT(stt1._id) FROM subtask stt1 WHERE stt1.t_id_fk = tt._id AND stt1.deleted = '0') AS st_sum,(SELECT SUM (tat2.p) FROM task tat2 WHERE tat2.p_id_fk = pt._id AND tat2.deleted = '0') AS p_t_p,(SELECT SUM (bot.min) FROM booking bot WHERE bot.task_id_fk = tt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.task_id_fk = tt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.task_id_fk = tt._id) AS paused_booking FROM task tt LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id LEFT OUTER JOIN category ca ON pt.ca_id_fk = ca._id LEFT OUTER JOIN contact co ON pt.co_id_fk = co._id LEFT OUTER JOIN customer cu ON pt.cu_id_fk = cu._id");

				db.execSQL("CREATE VIEW subtaskview AS SELECT stt._id AS _id,stt.subtask AS subtask,stt.open AS isopen,stt.archived AS archived,stt.deleted AS deleted,stt.planned_dur AS planned_dur,stt.modified AS modified,stt.user_id_fk AS user_id,stt.anno AS anno,stt.web AS web,stt.uuid AS uuid,pt._id AS p_id,pt.color AS p_color,pt.name AS p_name,pt.num AS p_num,pt.open AS p_open,pt.archived AS p_archived,pt.internal AS p_internal,pt.uuid AS p_uuid,tt._id AS task_id,tt.task AS task,tt.anno AS task_anno,tt.expiry AS task_expiry,tt.e_datetime AS task_e_datetime,tt.open AS task_isopen,tt.uuid AS task_uuid,(SELECT SUM (bot.min) FROM booking bot WHERE bot.subtask_id_fk = stt._id AND bot.deleted = '0')  AS min,(SELECT COUNT(bot.a) FROM booking bot WHERE bot.a = 1 AND bot.subtask_id_fk = stt._id) AS activ_booking,(SELECT COUNT(bot.p) FROM booking bot WHERE bot.p = 1 AND bot.subtask_id_fk = stt._id) AS paused_booking FROM subtask stt LEFT OUTER JOIN task tt ON stt.t_id_fk = tt._id LEFT OUTER JOIN project pt ON tt.p_id_fk = pt._id");
				db.execSQL("CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id");
			}
			// At version 11 only booking uuid is missing. The column is added and filled, and
			// bookingview is recreated so it selects bt.uuid.
			if (oldVersion == 11) {
				String updateBooking = "ALTER TABLE booking ADD COLUMN uuid TEXT";
				String computeUUID = "UPDATE booking SET uuid = (lower(hex(randomblob(4))) || '-' || lower(hex(randomblob(2))) || '-4' || substr(lower(hex(randomblob(2))),2) || '-' || substr('89ab',abs(random()) % 4 + 1, 1) || substr(lower(hex(randomblob(2))),2) || '-' || lower(hex(randomblob(6))))";
				String dropBookingView = "DROP VIEW IF EXISTS bookingview";
				SqlUtils.execFourSql(db, updateBooking, computeUUID, dropBookingView, "CREATE VIEW bookingview AS SELECT bt._id AS _id,bt.uuid AS uuid,bt.s_datetime AS s_date,bt.e_datetime AS e_date,bt.min AS min,bt.anno AS anno,bt.p_id_fk AS p_id,bt.a_id_fk AS o_id,bt.s_id_fk AS s_id,bt.task_id_fk AS t_id,bt.subtask_id_fk AS st_id,bt.modified AS modified,bt.user_id_fk AS user_id,bt.archived AS archived,bt.deleted AS deleted,bt.a AS a,bt.p AS p,pt.name AS p_name,pt.num AS p_num,pt.color AS p_color,pt.priority AS p_priority,pt.open AS p_open,pt.archived AS p_archived,pt.factor AS p_factor,pt.hourlyrate AS p_rate,pt.uuid AS p_uuid,cat._id AS p_ca_id, cat.name AS p_ca, cat.uuid AS p_ca_uuid, cut.name AS p_cu_name,cut._id AS p_cu_id,cut.num AS p_cu_num,cut.archived AS p_cu_archived,cut.hourlyrate AS p_cu_rate,cut.uuid AS p_cu_uuid,cot._id AS p_co_id,cot.forename AS p_co_forename,cot.surname AS p_co_surname,cot.archived AS p_co_archived,cot.rate AS p_co_rate,cot.uuid AS p_co_uuid,ot.name AS o_name,ot.hourlyrate AS o_rate,ot.deleted AS o_deleted,ot.uuid AS o_uuid,st.name AS s_name,st.hourlyrate AS s_rate,st.deleted AS s_deleted,st.uuid AS s_uuid,tt.task AS t,tt.anno AS t_anno,tt.open AS t_open,tt.deleted AS t_deleted,tt.uuid AS t_uuid,stt.subtask AS st,stt.anno AS st_anno,stt.open AS st_open,stt.deleted AS st_deleted,stt.uuid AS st_uuid,ut.uuid AS user_uuid,ut.forename AS user_forename,ut.surname AS user_surname FROM booking bt LEFT OUTER JOIN project pt ON bt.p_id_fk = pt._id LEFT OUTER JOIN task tt ON bt.task_id_fk = tt._id LEFT OUTER JOIN subtask stt ON bt.subtask_id_fk = stt._id LEFT OUTER JOIN category cat ON pt.ca_id_fk = cat._id LEFT OUTER JOIN operation ot ON bt.a_id_fk = ot._id LEFT OUTER JOIN software st ON bt.s_id_fk = st._id LEFT OUTER JOIN user ut ON bt.user_id_fk = ut._id LEFT OUTER JOIN contact cot ON pt.co_id_fk = cot._id LEFT OUTER JOIN customer cut ON pt.cu_id_fk = cut._id");
			}
		}
	}
}
