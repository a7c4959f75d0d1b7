package com.telridor.raldaza.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.Toast;

import com.telridor.raldaza.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RaldazaContentProvider extends ContentProvider {

	// column names per table and view name
	public static final Map<String, ArrayList<String>> tableColumns = new HashMap<>();

	public static final String[] calendarColumns = { "_id", "name", "date", "h", "o", "f", "anno", "deleted",
			"modified", "user_id_fk" };

	public static final String[] bookingColumns = { "_id", "s_datetime", "e_datetime", "min", "anno", "p_id_fk",
			"a_id_fk", "s_id_fk", "archived", "deleted", "a", "p", "modified", "user_id_fk" };

	public static final String[] bookingSubtaskUuidColumns = { "_id", "s_datetime", "e_datetime", "min", "anno",
			"p_id_fk", "a_id_fk", "s_id_fk", "archived", "deleted", "a", "p", "modified", "user_id_fk", "task_id_fk",
			"subtask_id_fk", "uuid" };

	public static final String[] taskColumns = { "_id", "task", "open", "archived", "deleted", "has_p", "p",
			"expiry", "e_datetime", "pos", "modified", "p_id_fk", "user_id_fk", "anno", "uuid", "planned_dur", "web" };

	public static final String[] subtaskWebColumns = { "_id", "subtask", "open", "archived", "deleted", "pos",
			"modified", "planned_dur", "anno", "t_id_fk", "user_id_fk", "uuid", "web" };

	// operation
	public static final String[] operationColumns = { "_id", "name", "hourlyrate", "uuid", "deleted", "modified",
			"user_id_fk", "sort_number" };

	public static final String[] operationColumns2 = { "_id", "name", "hourlyrate", "uuid", "deleted", "modified",
			"user_id_fk", "sort_number" };

	public static final String[] categoryColumns = { "_id", "name", "color", "uuid", "deleted", "modified",
			"user_id_fk", "sort_number" };

	public static final String[] categoryTaskColumns = { "_id", "task", "has_p", "p", "expiry", "days_until_e",
			"deleted", "modified", "c_id_fk", "user_id_fk" };

	public static final String[] categoryPlannedColumns = { "_id", "task", "has_p", "p", "expiry", "days_until_e",
			"deleted", "modified", "c_id_fk", "user_id_fk", "anno", "planned_dur" };

	public static final String[] categorySubtaskColumns = { "_id", "subtask", "deleted", "modified", "planned_dur",
			"anno", "c_t_id_fk", "user_id_fk" };

	public static final String[] customerColumns = { "_id", "name", "num", "uuid", "street", "h_num", "additional",
			"z_code", "city", "country", "mobile", "phone", "fax", "d_phone", "email", "web", "hourlyrate", "anno",
			"color", "archived", "deleted", "modified", "user_id_fk", "sort_number" };

	public static final String[] contactColumns = { "_id", "t", "a_t", "forename", "surname", "uuid", "email",
			"mobile", "phone", "fax", "d_phone", "rate", "anno", "color", "archived", "deleted", "co_id_fk",
			"modified", "user_id_fk", "sort_number" };

	public static final String[] exportColumns = { "_id", "section", "table_name", "column_name", "default_name",
			"beauty_name", "export", "query", "sort", "show", "user_id_fk" };

	/**
	 * The view arrays use user_id and c_id where the tables use user_id_fk and c_id_fk, and they
	 * add computed columns such as min, p_sum and st_sum.
	 */
	public static final String[] categoryUuidColumns = { "_id", "name", "color", "uuid", "deleted", "modified",
			"user_id", "sort_number", "p_sum", "p_o_sum", "p_c_sum", "min", "task_progress_summary" };

	public static final String[] categoryViewColumns = { "_id", "task", "deleted", "has_p", "p", "planned_dur",
			"expiry", "days_until_e", "modified", "c_id", "user_id", "anno", "st_sum" };

	public static final String[] operationColumns3 = { "_id", "name", "hourlyrate", "uuid", "deleted", "modified",
			"user_id", "sort_number", "min" };

	public static final String[] softwareColumns2 = { "_id", "name", "hourlyrate", "uuid", "deleted", "modified",
			"user_id", "sort_number", "min" };

	public static final String[] annotationSubtaskColumns = { "_id", "lable", "anno", "color", "p_id_fk", "a_id_fk",
			"s_id_fk", "modified", "user_id_fk", "task_id_fk", "subtask_id_fk" };

	/**
	 * Starts from NO_MATCH, so a URI with no registered pattern matches as -1 and falls to the
	 * default case of delete.
	 */
	public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	public DatabaseHelper dbHelper = null;

	// Fills the map of column names for every table and view
	public final void populateColumnsByTable() {
		// Each key gets a fresh list. Reusing one list would make every entry the same object,
		// holding all columns added so far. Calling the method again replaces the entries, because
		// put overwrites existing keys.
		ArrayList<String> columns = new ArrayList<>();
		Collections.addAll(columns, userColumns);
		tableColumns.put("user", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, calendarColumns);
		// The vacation table uses calendarColumns.
		tableColumns.put("vacation", columns);
		columns = new ArrayList<>();
		// The booking table is registered with the longer column set that ends in task_id_fk,
		// subtask_id_fk and uuid, not with bookingColumns.
		Collections.addAll(columns, bookingSubtaskUuidColumns);
		tableColumns.put("booking", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, projectRateColumns);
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
		// The software table uses operationColumns2, which holds the same names in the same order
		// as operationColumns.
		tableColumns.put("software", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, categoryColumns);
		tableColumns.put("category", columns);
		columns = new ArrayList<>();
		// The categorytask table is registered with categoryPlannedColumns, which adds anno and
		// planned_dur to the names in categoryTaskColumns.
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
		tableColumns.put("bookingview", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, projectViewColumns);
		tableColumns.put("projectview", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, taskWebColumns);
		tableColumns.put("taskview", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, subtaskWebColumns2);
		tableColumns.put("subtaskview", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, categoryUuidColumns);
		tableColumns.put("categoryview", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, categoryViewColumns);
		tableColumns.put("categorytaskview", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, operationColumns3);
		tableColumns.put("operationview", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, softwareColumns2);
		tableColumns.put("softwareview", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, customerColumns2);
		tableColumns.put("customerview", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, contactUuidColumns);
		tableColumns.put("contactview", columns);
		columns = new ArrayList<>();
		Collections.addAll(columns, annotationSubtaskColumns);
		// The favorite table uses annotationSubtaskColumns, whose names are kept exactly as
		// written, including "lable".
		tableColumns.put("favorite", columns);
	}

    // Handles delete requests
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// dbHelper must be assigned before any delete request, since every case dereferences it.
		SQLiteDatabase db;
		// row selection built from the id of the uri
		String where;
		// generic variable for all case statements
		int deletedRows;
		switch (uriMatcher.match(uri)) {
		// Returns 1 on success and 0 on failure as a flag rather than a row count, and the user
		// sees a toast either way.
		case 1000: // delete the whole database
			// The open connection is closed before the file is removed, so the helper holds no
			// handle on a database file that no longer exists.
			dbHelper.getWritableDatabase().close();
			boolean success = getContext().deleteDatabase("raldaza.db");
			// on successful database delete
			if (success) {
				// send toast message
				Toast.makeText(getContext(), getContext().getString(R.string.delete_db_true_toast),
						Toast.LENGTH_LONG).show();
				deletedRows = 1;
			} else {
				// else send toast message
				Toast.makeText(getContext(), getContext().getString(R.string.delete_db_false_toast),
						Toast.LENGTH_LONG).show();
				// and return failure
				deletedRows = 0;
			}
			break;
		// Same as 1000, but with no toast on success. Only a failure is reported, using the import
		// error text.
		case 1001: // delete the database before an import
			dbHelper.getWritableDatabase().close();
			boolean successImport = getContext().deleteDatabase("raldaza.db");
			// on successful database delete
			if (successImport) {
				// A success flag, not a count of deleted rows.
				deletedRows = 1;
			} else {
				// else send toast message
				Toast.makeText(getContext(), getContext().getString(R.string.import_db_create_error_toast),
						Toast.LENGTH_LONG).show();
				// and return failure
				deletedRows = 0;
			}
			break;
		// Both codes delete from the contact table. The same two-code pattern is used for
		// category, customer, software and operation.
		case 1101:
		case 1103: // contact
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			// A null or empty selection leaves the filter on the id alone.
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("contact", where, selectionArgs);
			break;
		case 1201: // booking
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("booking", where, selectionArgs);
			break;
		case 1301:
		case 1303: // category
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("category", where, selectionArgs);
			break;
		case 1306: // category task
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("categorytask", where, selectionArgs);
			break;
		case 1311: // category subtask
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("categorysubtask", where, selectionArgs);
			break;
		case 1401:
		case 1403: // customer
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("customer", where, selectionArgs);
			break;
		case 1501: // project
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("project", where, selectionArgs);
			break;
		case 1601:
		case 1603: // software
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("software", where, selectionArgs);
			break;
		case 1701:
		case 1703: // operation
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("operation", where, selectionArgs);
			break;
		case 1801: // task
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("task", where, selectionArgs);
			break;
		case 1851: // subtask
			where = "(_id=" + ContentUris.parseId(uri) + ")";
			if (selection != null && !selection.isEmpty()) {
				where = where + " and " + selection;
			}
			db = dbHelper.getWritableDatabase();
			deletedRows = db.delete("subtask", where, selectionArgs);
			break;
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
		// Codes not listed here, including NO_MATCH (-1) for unregistered URIs, throw instead of
		// returning 0.
		default:
			throw new IllegalArgumentException("Unknown URI: "
					+ uri.toString());
		}

		// For the per-table cases this is the count from SQLiteDatabase.delete, which is 0 when no
		// row matches the id and selection.
		return deletedRows;
	}

}
