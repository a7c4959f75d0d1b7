package com.telridor.raldaza.provider;

import android.content.ContentProvider;
import android.content.UriMatcher;

/**
 * Holds the column name lists for the tables and views, and the URI patterns this provider
 * answers. Each pattern is mapped to a numeric code that match() returns.
 */
public class RaldazaContentProvider extends ContentProvider {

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
	public static final String[] taskBookingColumns = new String[]{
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
	public static final String[] taskUuidColumns = new String[]{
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
	public static final String[] taskPlannedColumns = new String[]{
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
	 * This is taskPlannedColumns with "st_o_sum" and "st_sum" inserted before "p_t_p". Every later
	 * name therefore sits two positions further on.
	 */
	public static final String[] taskSumColumns = new String[]{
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
	 * This is taskSumColumns with "web" inserted between "anno" and "uuid". Names after it shift
	 * by one, so "uuid" is index 14 in taskSumColumns but index 15 here. Reading columns by
	 * position instead of by name would pick the wrong one.
	 */
	public static final String[] taskWebColumns = new String[]{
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
	public static final String[] subtaskWebColumns2 = new String[]{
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
	public static final String[] categoryUuidColumns = new String[]{
		"_id", "name", "color", "uuid",
		"deleted", "modified", "user_id", "sort_number",
		"p_sum", "p_o_sum", "p_c_sum",
		"min", "task_progress_summary"};

	//Table-Colomn definition for categoryview
	public static final String[] categoryViewColumns = new String[]{
		"_id", "task", "deleted", "has_p",
		"p", "planned_dur", "expiry", "days_until_e",
		"modified", "c_id", "user_id", "anno", "st_sum"};

	//Table-Colomn definition for operationview
	public static final String[] operationColumns3 = new String[]{
		"_id", "name", "hourlyrate",
		"uuid", "deleted", "modified",
		"user_id", "sort_number", "min"};

	//Table-Colomn definition for softwareview
	public static final String[] softwareColumns = new String[]{
		"_id", "name", "hourlyrate",
		"uuid", "deleted", "modified",
		"user_id", "sort_number", "min"};

	//Table-Colomn definition for Customerview
	public static final String[] customerColumns2 = new String[]{
		"_id", "name", "num", "uuid", "street",
		"h_num", "additional", "z_code", "city",
		"country", "mobile", "d_phone", "phone", "fax", "email",
		"web", "hourlyrate", "anno", "color",
		"archived", "deleted", "modified", "user_id",
		"sort_number", "p_o_sum",
		"p_c_sum", "p_a_o_sum", "p_a_c_sum"};

	//Table-Column definition for Contactview
	public static final String[] contactColumns2 = new String[]{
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
	public static final String[] contactUuidColumns = new String[]{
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
	public static final String[] annotationColumns = new String[]{
		"_id", "lable", "anno", "color",
		"p_id_fk", "a_id_fk", "s_id_fk",
		"modified", "user_id_fk"};

	//Table-Colomn definition for annotation-view
	public static final String[] annotationTaskColumns = new String[]{
		"_id", "lable", "anno", "color",
		"p_id_fk", "a_id_fk", "s_id_fk",
		"modified", "user_id_fk", "task_id_fk"};

	//Table-Colomn definition for annotation-view
	public static final String[] annotationSubtaskColumns = new String[]{
		"_id", "lable", "anno", "color",
		"p_id_fk", "a_id_fk", "s_id_fk",
		"modified", "user_id_fk", "task_id_fk", "subtask_id_fk"};

	// allowed Uri-Filters
	public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * Starts null and is not assigned anywhere in this class body.
	 */
	public DatabaseHelper dbHelper = null;

	/**
	 * Runs once when the class loads, before any instance exists. Every instance shares the static
	 * matcher, so a pattern added later would change matching for all of them.
	 */
	static
	{
		// Every pattern uses this exact authority string, which differs from the package name. A
		// URI with any other authority, or with an unregistered path, returns UriMatcher.NO_MATCH
		// (-1).
		uriMatcher.addURI("com.example.raldaza.contentprovider", "delete_database", 1000);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "import_database", 1001);

		// "#" matches a single all-digit segment only, so "contacttable/abc" matches nothing.
		// Codes only need to be unique, not sequential. If two patterns shared a code, a caller
		// could not tell them apart.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "contacttable", 1100);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "contacttable/#", 1101);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "contactview", 1102);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "contactview/#", 1103);
		// The number in a nested path is the parent row's id. This result keeps a contact-block
		// code (1104), while contacttable/#/bookingview below uses a booking-block code (1208).
		// The returned code alone shows which case matched, not the parent prefix.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "contactview/#/projectview", 1104);

		// Booking codes 1200 to 1213 are all in use. Several are registered under other parents:
		// 1204, 1205, 1206, 1207-1209, 1210-1211 and 1212-1213. The next free booking code is
		// 1214.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "bookingtable", 1200);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "bookingtable/#", 1201);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "bookingview", 1202);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "bookingview/#", 1203);

		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytable", 1300);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytable/#", 1301);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categoryview", 1302);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categoryview/#", 1303);

		// 1307 is registered before 1304. Registration order does not affect the numbers, and
		// these paths have distinct literal segments, so order does not change which pattern
		// matches either.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytable/#/categorytasktable", 1307);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytasktable", 1304);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytaskview", 1305);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytasktable/#", 1306);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytable/#/projectview", 1308);

		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorysubtasktable", 1310);
		// This is a two-level nesting: the id belongs to the category task, and the result is that
		// task's category subtasks.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytasktable/#/categorysubtasktable", 1309);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorysubtasktable/#", 1311);

		uriMatcher.addURI("com.example.raldaza.contentprovider", "customertable", 1400);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "customertable/#", 1401);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "customertable/#/contactview", 1404);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "customertable/#/projectview", 1405);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "customerview", 1402);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "customerview/#", 1403);

		// These booking sub-paths take their codes from the booking block rather than from the
		// customer, contact or category blocks above.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "customertable/#/bookingview", 1207);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "contacttable/#/bookingview", 1208);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "categorytable/#/bookingview", 1209);

		uriMatcher.addURI("com.example.raldaza.contentprovider", "projecttable", 1500);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "projecttable/#", 1501);
		// A task-list code (1806) hangs off projecttable. The projectview variants below use 1804
		// and 1805, so tasks under a project have three distinct codes.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "projecttable/#/tasktable", 1806);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "projectview", 1502);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "projectview/#", 1503);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "projectview/#/bookingview", 1204);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "projectview/#/tasktable", 1804);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "projectview/#/taskview", 1805);

		uriMatcher.addURI("com.example.raldaza.contentprovider", "softwaretable", 1600);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "softwaretable/#", 1601);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "softwareview", 1602);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "softwareview/#", 1603);

		uriMatcher.addURI("com.example.raldaza.contentprovider", "softwaretable/#/bookingview", 1206);

		uriMatcher.addURI("com.example.raldaza.contentprovider", "operationtable", 1700);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "operationtable/#", 1701);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "operationview", 1702);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "operationview/#", 1703);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "operationtable/#/bookingview", 1205);

		uriMatcher.addURI("com.example.raldaza.contentprovider", "tasktable", 1800);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "tasktable/#", 1801);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "taskview", 1802);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "taskview/#", 1803);

		uriMatcher.addURI("com.example.raldaza.contentprovider", "taskview/#/bookingview", 1210);
		// This path has no id. "bookingview" is not all digits, so it cannot match "taskview/#".
		// It is also distinct from the three-segment "taskview/#/bookingview" above.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "taskview/bookingview", 1211);

		// Subtask lists reached from a task keep task-block codes 1854 to 1856. The subtask entity
		// itself uses 1850 to 1853.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "taskview/#/subtasktable", 1855);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "tasktable/#/subtasktable", 1856);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "taskview/#/subtaskview", 1854);

		uriMatcher.addURI("com.example.raldaza.contentprovider", "subtasktable", 1850);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "subtasktable/#", 1851);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "subtaskview", 1852);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "subtaskview/#", 1853);

		uriMatcher.addURI("com.example.raldaza.contentprovider", "subtaskview/#/bookingview", 1212);
		// Like 1211, this is the id-less counterpart of the subtask booking path above it.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "subtaskview/bookingview", 1213);

		// From here on each entity has only a table path and a table-with-id path, with no view
		// patterns.
		uriMatcher.addURI("com.example.raldaza.contentprovider", "usertable", 1900);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "usertable/#", 1901);

		uriMatcher.addURI("com.example.raldaza.contentprovider", "vacationtable", 2000);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "vacationtable/#", 2001);

		uriMatcher.addURI("com.example.raldaza.contentprovider", "favoritetable", 2100);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "favoritetable/#", 2101);

		uriMatcher.addURI("com.example.raldaza.contentprovider", "exporttable", 2200);
		uriMatcher.addURI("com.example.raldaza.contentprovider", "exporttable/#", 2201);
	}
}
