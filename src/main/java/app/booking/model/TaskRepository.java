/*
 * Reads and changes task rows through the app's content provider, and turns them into CSV files,
 * plain-text reports and id lists. Most list reads go through queryTasks, which maps a numeric
 * filter type to a selection on the view behind TaskExport.uri. exportCsv, buildTextExport and
 * countTasks all build on that query, while single-row reads and writes go to TaskTable.uri
 * directly. Money values come from getTotalCost, which sums rounded amounts for each booking in a
 * task's booking view. Deletion cascades: setDeleted also marks every subtask, and deleteTask
 * detaches bookings after removing the row.
 */
package app.booking.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import app.export.AppPreferences;
import app.export.BaseRepository;
import app.export.ColumnInfo;
import app.export.FileUtils;
import app.export.TableSection;
import app.cache.task.ProjectHelper;
import app.store.ActivityStore;
import app.data.task.SubtaskRepository;
import app.export2.IdNamedItem;
import app.export.schema.BookingTableUri;
import app.export.schema.SubtaskTable;
import app.export.schema.TaskExport;
import app.export.schema.TaskTable;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Every member is static, so callers use the class without creating an instance.
 */
public class TaskRepository extends BaseRepository {

    /**
     * Projection for the per-task booking view queried in getTotalCost. Columns are read back by
     * name, so order does not matter, but each name that method reads must appear here or its
     * column lookup finds nothing.
     */
    public static final String[] bookingColumns = {
            "min",
            "t_id",
            "p_cu_archived",
            "p_cu_rate",
            "p_co_archived",
            "p_co_rate",
            "p_rate",
            "o_rate",
            "s_rate"
    };

    /**
     * Flags a task as deleted or restored, then gives every subtask whose t_id_fk points at it the
     * same flag, so a task and its subtasks never disagree after this call. The task row is
     * updated first and the subtasks one by one afterwards.
     */
    public static void setDeleted(Context context, long id, boolean deleted) {
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = new ContentValues();
        // The boolean is stored in the deleted column; purgeDeleted later selects rows where it
        // equals '1'.
        cv.put("deleted", deleted);
        Uri tableuri = ContentUris.withAppendedId(TaskTable.uri, id);
        cr.update(tableuri, cv, null, null);

        // Set same deleted state for all subtasks of this task
        String selection = "t_id_fk = " + id;
        String[] projection = new String[]{"_id"};
        // Only the subtask ids are fetched; each subtask is then updated through SubtaskRepository
        // rather than with one bulk update, so that repository's own handling applies to every
        // row.
        Cursor c = context.getContentResolver().query(SubtaskTable.uri, projection, selection, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                SubtaskRepository.setSubtaskDeleted(context,
                        c.getLong(c.getColumnIndex("_id")), deleted);
            }
            c.close();
        }
    }

    /**
     * Permanently removes every task whose deleted flag is 1, as set by setDeleted, passing each
     * id to deleteTask so its bookings are detached as well.
     */
    public static void purgeDeleted(Context context) {
        ContentResolver cr = context.getContentResolver();
        String selection = "deleted = '1'";
        Cursor c = cr.query(TaskTable.uri, new String[]{"_id"}, selection, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                // deleteTask removes the row and then resets task_id_fk on the task's bookings to
                // 0.
                deleteTask(context, c.getLong(c.getColumnIndex("_id")));
            }
            c.close();
        }
    }

    /**
     * Writes the tasks selected by filterType, filterId and search to a timestamped CSV file under
     * the active activity's folder, then reports the outcome with a toast and optionally shares
     * the file. Nothing is written when external storage is not writable, the activity folder
     * cannot be resolved, or the target directory cannot be created; each of these cases only
     * shows a toast.
     */
    public static void exportCsv(Context context, int filterType, Long filterId, String search) {
        String filename = "";
        StringBuilder csvFilenameBuilder = new StringBuilder();
        // All file work depends on writable external storage; otherwise the final else branch
        // shows a toast and returns.
        if (FileUtils.isExternalStorageWritable()) {
            //check/set user subpath
            long userid = ActivityStore.getActiveId(context);
            // A null folder means there is no place for the export, so only an error toast is
            // shown.
            File userpath = ActivityStore.getActivityFile(context, userid);
            if (userpath == null) {
                Toast.makeText(context, context.getString(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
            } else {
                //check/set export path
                File path = new File(userpath + File.separator + FileUtils.EXPORT_DIR);

                // project tasks go into the folder of their project
                if (filterType == 5) {
                    // With filter 5 (tasks of one project), the file goes into that project's
                    // folder under the project directory instead of the general export directory,
                    // so it appears next to the project's other files.
                    path = new File(userpath + File.separator + FileUtils.PROJECT_DIR);
                    path = FileUtils.moveToMarkedDirectory(path, ProjectHelper.getProjectFolderName(context, filterId), filterId);
                }
                // If the directory cannot be created, nothing is queried or written and the error
                // toast further down is shown.
                if (FileUtils.ensureDirectory(path)) {
                    //try to inject project name into file name for CSV Export
                    String prefix = "";
                    Long prepareProjectId = filterId;
                    // Without a filterId, project id 1 is used, and only for building the file
                    // name prefix below; the query still receives the original null.
                    if (filterId == null) {
                        prepareProjectId = 1L;
                    }
                    Resources res = context.getResources();
                    // Filter types without a case, such as 1 and 2, keep the empty prefix, so
                    // their file name starts directly with "@" and the timestamp.
                    switch (filterType) {
                        case 3: // open tasks
                            prefix = res.getString(R.string.csv_file_name_task_open) + "__";
                            break;
                        case 4: // closed tasks
                            prefix = res.getString(R.string.csv_file_name_task_close) + "__";
                            break;
                        case 5: // tasks of a project
                            prefix = res.getString(R.string.csv_file_name_task_project) + "__"
                                    + ProjectHelper.getProjectFileBaseName(context, prepareProjectId);
                            break;
                        case 6: // hashtag search
                            prefix = res.getString(R.string.csv_file_name_task_hashtag) + "__";
                    }
                    // Example: with filter 3 the name becomes the open-tasks label, "__@", then
                    // the backup timestamp, passed through sanitizeFileName before ".csv" is
                    // added.
                    filename = ExportHelper.sanitizeFileName(csvFilenameBuilder.append(prefix).append("@")
                                    .append(ExportHelper.getBackupTimestamp()).toString());
                    File f = new File(path, BillingDbUtils.joinTwoStrings(filename, ".csv"));

                    // The field separator is a fixed string resource, while the decimal separator
                    // comes from the user's preferences and is applied only to the "p" and "c"
                    // number columns.
                    String seperator = context.getResources().getString(R.string.default_csv_seperator_value);
                    String decimalSeperator = AppPreferences.getDecimalSeparator(context);

                    ArrayList<String> lines = new ArrayList<>();
                    StringBuilder line = new StringBuilder();

                    String exportsection = "EXPORT_SECTION_TASK";
                    // The task export section defines which columns are written and in what order;
                    // its name is added as the first line, ahead of any data rows.
                    TableSection tasktable = ExportHelper.ColumnInfo(context, seperator, exportsection);
                    lines.add(tasktable.name);

                    // Only the column names configured for the export section are requested, so
                    // each switch case below can read only columns present in that list; a column
                    // named "h" or "m" additionally needs "min" in the projection.
                    Cursor c = TaskRepository.queryTasks(context, filterType, filterId,
                            ExportHelper.getExportColumnNames(context, exportsection).toArray(new String[0]), search);
                    if (c != null) {
                        while (c.moveToNext()) {
                            // One builder is reused for every row and emptied here, so no values
                            // leak from the previous row.
                            line.delete(0, line.length());
                            for (ColumnInfo col : tasktable.columns) {
                                int[] hm = new int[]{0, 0};
                                // Hours and minutes are both derived from the "min" column, but
                                // only computed when the current column needs them; otherwise hm
                                // stays {0, 0}.
                                if (col.columnName.equals("h") || col.columnName.equals("m")) {
                                    hm = BillingDbUtils.columnToIntArray(c, "min");
                                }
                                switch (col.columnName) {
                                    case "task":
                                        String task = c.getString(c.getColumnIndex("task"));
                                        line.append(task).append(seperator);
                                        break;
                                    case "anno":
                                        String anno = c.getString(c.getColumnIndex("anno"));
                                        if (!ExportHelper.isBlank(anno)) {
                                            anno = ExportHelper.stripLineBreaks(anno);
                                        }
                                        line.append(anno).append(seperator);
                                        break;
                                    case "p":
                                        String p = c.getString(c.getColumnIndex("p"));
                                        line.append(ExportHelper.formatNumberForCsv(p, decimalSeperator)).append(seperator);
                                        break;
                                    case "uuid":
                                        String uuid = c.getString(c.getColumnIndex("uuid"));
                                        line.append(uuid).append(seperator);
                                        break;
                                    case "p_uuid":
                                        String p_uuid = c.getString(c.getColumnIndex("p_uuid"));
                                        line.append(p_uuid).append(seperator);
                                        break;
                                    case "st_c_sum":
                                        // Written as total subtasks minus open subtasks. Example:
                                        // st_sum 5 and st_o_sum 2 give 3.
                                        int openst = c.getInt(c.getColumnIndex("st_sum"))
                                                - c.getInt(c.getColumnIndex("st_o_sum"));
                                        line.append(openst).append(seperator);
                                        break;
                                    case "st_o_sum":
                                        int openSubtaskSum = c.getInt(c.getColumnIndex("st_o_sum"));
                                        line.append(openSubtaskSum).append(seperator);
                                        break;
                                    case "h":
                                        line.append(hm[0]).append(seperator);
                                        break;
                                    case "m":
                                        line.append(hm[1]).append(seperator);
                                        break;
                                    case "p_open":
                                        int p_open = c.getInt(c.getColumnIndex("p_open"));
                                        String projectopen = p_open == 1 ? context.getResources().getString(R.string.open) : context.getResources().getString(R.string.closed);
                                        line.append(projectopen).append(seperator);
                                        break;
                                    case "c":
                                        long tid = c.getLong(c.getColumnIndex("_id"));
                                        // Costs are not in the cursor; each row triggers a
                                        // separate booking-view query through getTotalCost.
                                        float cost = getTotalCost(context, tid);
                                        line.append(ExportHelper.formatNumberForCsv(String.valueOf(cost), decimalSeperator)).append(seperator);
                                        break;
                                    case "planned_dur":
                                        int planned_dur = c.getInt(c.getColumnIndex("min"));
                                        line.append(planned_dur).append(seperator);
                                        break;
                                    case "archived":
                                        int archived = c.getInt(c.getColumnIndex("archived"));
                                        String is_archived = archived == 1 ? context.getResources().getString(R.string.yes) : context.getResources().getString(R.string.no);
                                        line.append(is_archived).append(seperator);
                                        break;
                                    case "isopen":
                                        String is_open = c.getString(c.getColumnIndex("isopen"));
                                        line.append(is_open).append(seperator);
                                        break;
                                    case "e_datetime":
                                        // The expiry datetime is written only when the expiry flag
                                        // is 1; otherwise the cell holds "-".
                                        int e_datetime_expiry = c.getInt(c.getColumnIndex("expiry"));
                                        String e_datetime = e_datetime_expiry == 1 ? c.getString(c.getColumnIndex("e_datetime")) : "-";
                                        line.append(e_datetime).append(seperator);
                                        break;
                                    case "p_s_date":
                                        String p_s_date = c.getString(c.getColumnIndex("p_s_date"));
                                        line.append(p_s_date).append(seperator);
                                        break;
                                    case "p_e_date":
                                        // Same pattern for the project end date, gated by
                                        // p_has_expiry_date rather than by the task's own expiry
                                        // flag.
                                        int has_p_e_date = c.getInt(c.getColumnIndex("p_has_expiry_date"));
                                        String p_e_date = has_p_e_date == 1 ? c.getString(c.getColumnIndex("p_e_date")) : "-";
                                        line.append(p_e_date).append(seperator);
                                        break;
                                    case "p_num":
                                        String p_num = c.getString(c.getColumnIndex("p_num"));
                                        line.append(p_num).append(seperator);
                                        break;
                                    case "p_internal":
                                        String p_internal = c.getString(c.getColumnIndex("p_internal"));
                                        line.append(p_internal).append(seperator);
                                        break;
                                    case "p_name":
                                        String p_name = c.getString(c.getColumnIndex("p_name"));
                                        line.append(p_name).append(seperator);
                                        break;
                                    case "p_cu_name":
                                        String p_cu_name = c.getString(c.getColumnIndex("p_cu_name"));
                                        line.append(p_cu_name).append(seperator);
                                        break;
                                    case "p_cu_uuid":
                                        String p_cu_uuid = c.getString(c.getColumnIndex("p_cu_uuid"));
                                        line.append(p_cu_uuid).append(seperator);
                                        break;
                                    case "p_co_forename":
                                        String p_co_forename = c.getString(c.getColumnIndex("p_co_forename"));
                                        line.append(p_co_forename).append(seperator);
                                        break;
                                    case "p_co_surname":
                                        String p_co_surname = c.getString(c.getColumnIndex("p_co_surname"));
                                        line.append(p_co_surname).append(seperator);
                                        break;
                                    case "p_co_uuid":
                                        String p_co_uuid = c.getString(c.getColumnIndex("p_co_uuid"));
                                        line.append(p_co_uuid).append(seperator);
                                        break;
                                    case "p_ca_uuid":
                                        String p_ca_uuid = c.getString(c.getColumnIndex("p_ca_uuid"));
                                        line.append(p_ca_uuid).append(seperator);
                                        break;
                                    case "p_ca":
                                        String p_ca = c.getString(c.getColumnIndex("p_ca"));
                                        line.append(p_ca).append(seperator);
                                        break;
                                }
                            }
                            // Each value was followed by the separator, so the finished line also
                            // ends with one. Column names not matched by any case add nothing to
                            // the line, not even a separator.
                            BillingDbUtils.addEncodedAndString(line, lines, "\n");
                        }
                        c.close();
                    }

                    // The writer signals failure with a Uri whose string is "-1", and only that
                    // value leads to the failure toast.
                    Uri uri = FileUtils.writeLinesFile(context, f, lines);
                    if (!uri.toString().equals("-1")) {
                        // For project exports a broadcast with action REFRESH_FILEBROWSER is sent,
                        // so a listening project file browser can reload and show the new file.
                        if (filterType == 5) {
                            Toast.makeText(context, context.getString(R.string.project_task_export_csv_toast), Toast.LENGTH_LONG).show();
                            //trigger callback/broadcast to refresh project filebrowser
                            Intent newintent = new Intent();
                            newintent.setAction("REFRESH_FILEBROWSER");
                            context.sendBroadcast(newintent);
                        } else {
                            Toast.makeText(context, context.getString(R.string.task_export_csv_toast) + " "
                                    + uri.getPath()
                                    + " " + context.getString(R.string.export_toast), Toast.LENGTH_LONG).show();
                        }
                        // Sharing is offered only after a successful write and only when the
                        // share-after-export preference is on.
                        if (AppPreferences.isShareAfterExport(context)) {
                            BillingDbUtils.shareTextResource(context, R.string.send_data_title, context, uri);
                        }
                    } else {
                        Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Shown when external storage is not writable; no directory or file is touched.
            BillingDbUtils.showToastResource(context, R.string.externalstorage_not_available_toast, context, Toast.LENGTH_LONG);
        }
    }

    /**
     * Finds the id of the active user's non-deleted task with the given uuid
     *
     * @return id as long, 0 if none
     */
    public static long getIdByUuid(String uuid) {
        // Uses the application-wide context rather than a caller's, which is why this method takes
        // no Context parameter.
        ContentResolver cr = Raldaza.appContext.getContentResolver();
        String[] projection = new String[]{"_id"};
        // The uuid is bound as a selection argument. A helper appends the value compared to
        // user_id_fk and the deleted = 0 condition, and the final "'" appended in the query call
        // closes the last quoted value.
        StringBuilder where = BillingDbUtils.buildFiveStrings("uuid = ", "?", " AND ", "user_id_fk", " = '");
        BillingDbUtils.appendAppDirectoryInfo(Raldaza.appContext, where, "' AND "
                , "deleted", " = '", 0);
        Cursor c = cr.query(TaskTable.uri, projection, where.append("'").toString(), new String[]{uuid}, "");
        // Stays 0 when the cursor is null or no row matches; otherwise it holds the first matching
        // row's id.
        long id = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                id = c.getLong(c.getColumnIndex("_id"));
            }
            c.close();
        }
        return id;
    }

    /**
     * Builds a human-readable report of the tasks chosen by filterType and filterId. Each task
     * block holds its number, name, uuid, booking time with cost, annotation, expiry date, open or
     * closed label and its subtasks. Returns an empty string when the query finds no tasks.
     */
    public static String buildTextExport(Context context, long filterId, int filterType) {
        StringBuilder txtfile = new StringBuilder();
        Resources res = context.getResources();
        String currency = AppPreferences.getCurrencySymbol(context);

        // A null projection requests every column of the task view, and a null search is fine
        // because only filter 6 uses it.
        Cursor c = TaskRepository.queryTasks(context, filterType, filterId, null, null);

        // The title and the closing rule are written only when at least one task exists.
        if (c.moveToFirst()) {
            BillingDbUtils.appendStringResourceTwo(res, R.string.txt_export_title_task, txtfile, "\n", "\n");

            // Iterates until the position reaches the count; the moveToNext check at the end of
            // the body ends the loop after the last row.
            while (c.getPosition() != c.getCount()) {
                // a single task (filter 2) gets no numbering
                if (filterType != 2) {
                    // Tasks are numbered from 1 using the cursor position, except for filter 2,
                    // which selects a single task.
                    txtfile.append(c.getPosition() + 1).append(".").append("\n");
                }
                txtfile.append(c.getString(c.getColumnIndex("task"))).append("\n");
                txtfile.append(c.getString(c.getColumnIndex("uuid"))).append("\n");

                txtfile.append(res.getString(R.string.txt_export_title_bookingtime)).append("\n");

                int[] hm = BillingDbUtils.columnToIntArray(c, "min");
                // The two parts are joined with ":" without zero padding, so values 1 and 5 print
                // as "1:5".
                txtfile.append(hm[0]).append(":").append(hm[1]).append(" | ");

                long tid = c.getLong(c.getColumnIndex("_id"));
                float cost = getTotalCost(context, tid);

                // The cost and the currency symbol are appended with no space between them.
                txtfile.append(cost).append(currency).append("\n");

                String anno = c.getString(c.getColumnIndex("anno"));
                if (!ExportHelper.isBlank(anno)) {
                    txtfile.append(anno).append("\n");
                }

                int hasexpdate = c.getInt(c.getColumnIndex("expiry"));
                if (hasexpdate == 1) {
                    // The stored value holds the date before a space; only that part is used, and
                    // it is split at "-" into year, month and day.
                    String[] parts = c.getString(c.getColumnIndex("e_datetime")).split(" ");/* Split value at space*/
                    String date = parts[0];/* yyyy-MM-dd */
                    parts = date.split("-");/* Split date value for integers */
                    int year = Integer.parseInt(parts[0]);
                    int month = Integer.parseInt(parts[1]);
                    int day = Integer.parseInt(parts[2]);

                    Calendar begin = GregorianCalendar.getInstance();
                    begin.set(Calendar.YEAR, year);
                    // Calendar months start at 0, so a stored month of 3 becomes MONTH 2. The hour
                    // and minute keep the current time, but the format below prints only the date.
                    begin.set(Calendar.MONTH, month - 1);
                    begin.set(Calendar.DAY_OF_MONTH, day);

                    // Uses the device's default locale, so weekday and month names follow the
                    // system language.
                    SimpleDateFormat smd = new SimpleDateFormat("E, d MMM yyyy");
                    String expiredat = smd.format(begin.getTime());

                    txtfile.append(expiredat).append("\n");
                }


                int isopen = c.getInt(c.getColumnIndex("isopen"));

                // Defaults to the closed label and switches to the open label only when isopen is
                // exactly 1.
                int res_tmp = R.string.txt_export_title_closed;
                if (isopen == 1) {
                    res_tmp = R.string.txt_export_title_open;
                }

                BillingDbUtils.appendStringResourceTwo(res, res_tmp, txtfile, "\n", "\n");

                // Subtasks for this task are queried with filter 3, keyed by the task's id; their
                // block is written only if at least one is returned.
                Cursor c_st = SubtaskRepository.querySubtasks(context, 3, c.getLong(c.getColumnIndex("_id")), null, null);
                if (c_st.moveToFirst()) {
                    BillingDbUtils.appendStringResourceTwo(res, R.string.txt_export_title_subtask, txtfile, "\n", "\n");

                    while (c_st.getPosition() != c_st.getCount()) {
                        // Subtasks are numbered as task number, dot, subtask number, indented by
                        // three spaces; the first subtask of the third task starts with "   3.1".
                        txtfile.append("   ").append(c.getPosition() + 1).append(".").append(c_st.getPosition() + 1);
                        BillingDbUtils.appendThreeStrings(txtfile, ".", "\n", "   ");
                        txtfile.append(c_st.getString(c_st.getColumnIndex("subtask"))).append("\n");
                        txtfile.append("   ").append(c_st.getString(c_st.getColumnIndex("uuid"))).append("\n");


                        txtfile.append("   ");
                        BillingDbUtils.appendStringResourceTwo(res, R.string.txt_export_title_bookingtime, txtfile, "\n", "   ");

                        hm = BillingDbUtils.columnToIntArray(c_st, "min");
                        txtfile.append(hm[0]).append(":").append(hm[1]).append(" | ");

                        long tid_st = c_st.getLong(c_st.getColumnIndex("_id"));
                        // Subtask costs come from SubtaskRepository instead of this class's
                        // getTotalCost, and they reuse the cost variable of the enclosing task.
                        cost = SubtaskRepository.getBookingTotal(context, tid_st);
                        txtfile.append(cost).append(currency).append("\n");

                        txtfile.append("   ").append(c_st.getString(c_st.getColumnIndex("anno"))).append("\n");

                        // Ends the subtask loop after the last row, the same way the outer task
                        // loop ends.
                        if (!c_st.moveToNext()) {
                            break;
                        }
                    }
                }
                c_st.close();

                if (!c.moveToNext()) {
                    break;
                }
            }
            // A line of underscores followed by blank lines closes the report after the last task.
            BillingDbUtils.appendFourStrings(txtfile, "________________________________________", "\n", "\n", "\n");
        }
        c.close();
        return txtfile.toString();
    }

    /**
     * Returns the project id stored on the task, or 1 when the cursor is null or no task has this
     * id.
     */
    public static long getProjectId(long taskid) {
        long result = 1;
        ContentResolver cr = Raldaza.appContext.getContentResolver();
        Cursor c = cr.query(TaskTable.uri, new String[]{"_id", "p_id_fk"},
                BillingDbUtils.concatStringLong("_id = ", taskid), null, "");
        if (c != null) {
            if (c.moveToFirst()) {
                result = c.getLong(c.getColumnIndex("p_id_fk"));
            }
            c.close();
        }
        return result;
    }

    /**
     * Looks up the task's uuid by id through the application-wide context.
     */
    public static String getUuid(long taskId) {
        ContentResolver cr = Raldaza.appContext.getContentResolver();
        Cursor c = cr.query(
                TaskTable.uri,
                new String[] { "_id", "uuid" },
                BillingDbUtils.concatStringLong("_id = ", taskId),
                null,
                ""
        );
        String result = "";
        if (c != null) {
            if (c.moveToFirst()) {
                result = c.getString(c.getColumnIndex("uuid"));
            }
            c.close();
        }
        // A missing row or a blank stored uuid both yield the fixed all-zero uuid string instead
        // of an empty string.
        if (ExportHelper.isBlank(result)) {
            result = "00000000-0000-0000-0000-000000000000";
        }
        return result;
    }

    /**
     * Detaches every booking that references the task by setting its task_id_fk to 0; the bookings
     * themselves are kept.
     */
    public static void clearBookingsForTask(Context context, long taskid) {
        ContentResolver cr = context.getContentResolver();
        String selection = BillingDbUtils.concatStringLong("task_id_fk = ", taskid);
        String[] projection = new String[]{"_id"};
        Cursor c = cr.query(BookingTableUri.bookingTableUri, projection,
                selection, null, null);
        // One ContentValues instance is built once and reused for every booking update, since the
        // new value is the same for all of them.
        ContentValues cv = new ContentValues(1);
        cv.put("task_id_fk", 0);
        if (c != null) {
            while (c.moveToNext()) {
                ExportHelper.updateBooking(
                        context,
                        c.getLong(c.getColumnIndex("_id")),
                        cv
                );
            }
            c.close();
        }
    }

    /**
     * Reads the activ_booking and paused_booking flags from the task view. A flag is true only
     * when its column equals 1.
     */
    public static boolean[] getActivBookingFlags(Context context, long taskid) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(TaskExport.uri,
                new String[]{"_id", "activ_booking", "paused_booking"},
                BillingDbUtils.concatStringLong("_id = ", taskid), null, "");

        boolean is_activ_booking = false,
                is_paused_booking = false;
        if (c != null) {
            if (c.moveToFirst()) {
                is_activ_booking = c.getInt(c.getColumnIndex("activ_booking")) == 1;
                is_paused_booking = c.getInt(c.getColumnIndex("paused_booking")) == 1;
            }
            c.close();
        }
        // Element 0 is the active flag and element 1 the paused flag; both stay false when no row
        // is found.
        return new boolean[]{is_activ_booking, is_paused_booking};
    }

    /**
     * Sets open flag for the selected item. Returns false if db operation failed
     */
    public static boolean setOpen(Context context, long id, boolean open) {
        // update returns the number of rows changed, and only -1 produces false, so an id that
        // matches no row still returns true.
        Uri uri = ContentUris.withAppendedId(TaskTable.uri, id);
        ContentValues cv = new ContentValues(1);
        cv.put("open", open);

        int i = context.getContentResolver().update(uri, cv, null, null);
        return i != -1;
    }

    /**
     * Copies all non-deleted tasks of the selected project as open tasks to the database behind targetUri
     */
    public static void copyTasksToUri(Context context, Uri targetUri, long taskprojectid) {
        // Reads the task fields to carry over; the id and uuid are not part of the projection, so
        // they are not copied.
        ContentResolver cr = context.getContentResolver();
        String projection[] = new String[]{"task", "anno", "has_p",
                "p", "pos", "p_id_fk",
                "user_id_fk"};
        // Selects the project's tasks whose deleted flag is 0.
        String where = BillingDbUtils.appendStringInt(BillingDbUtils.buildLongString("p_id_fk = ", taskprojectid,
                " AND ", "deleted"), " = ", 0);
        Cursor c = cr.query(TaskTable.uri, projection, where, null, null);
        // Rows are inserted at the "tasktable" path under targetUri, so targetUri is expected to
        // point at a provider that serves that path.
        Uri tasktableUri = Uri.withAppendedPath(targetUri, "tasktable");
        if (c != null) {
            while (c.moveToNext()) {
                String task = c.getString(c.getColumnIndex("task"));
                String anno = c.getString(c.getColumnIndex("anno"));
                boolean has_p = c.getInt(c.getColumnIndex("has_p")) == 1;
                String p = c.getString(c.getColumnIndex("p"));
                String pos = c.getString(c.getColumnIndex("pos"));
                long p_id = c.getLong(c.getColumnIndex("p_id_fk"));
                long user_id = c.getLong(c.getColumnIndex("user_id_fk"));

                ContentValues cv = BillingDbUtils.buildContentValues("task", task,
                        "anno", anno);
                // Every copy is forced to open, not archived and without expiry, and is stamped
                // with the current time as its modified value, whatever the source row held.
                cv.put("open", true);
                cv.put("archived", false);
                cv.put("has_p", has_p);
                cv.put("p", p);
                cv.put("expiry", false);
                cv.put("pos", pos);
                cv.put("p_id_fk", p_id);
                cv.put("user_id_fk", user_id);
                cv.put("modified", ExportHelper.getNowDateTime());

                cr.insert(tasktableUri, cv);
            }
            c.close();
        }
    }

    /**
     * Deletes selected task and detaches all related bookings from it
     */
    public static void deleteTask(Context context, long id) {
        // The task row is deleted first and its bookings are detached afterwards; subtask rows are
        // not touched here.
        Uri uri = ContentUris.withAppendedId(TaskTable.uri, id);
        context.getContentResolver().delete(uri, null, null);
        clearBookingsForTask(context, id);
    }

    /**
     * Counts all tasks of the active user
     *
     * @return number of tasks
     */
    public static long countTasks(Context context) {
        long countRecords = 0;
        // Filter 1 matches every task of the active user, including deleted, archived and closed
        // ones, so all of them are counted.
        Cursor c = queryTasks(context, 1, null, null, null);
        if (c != null) {
            countRecords = c.getCount();
            c.close();
        }
        return countRecords;
    }

    /**
     * Reads the tasks of the cursor into a list
     *
     * @param c (use queryTasks)
     * @return list with a placeholder item followed by all tasks
     */
    public static ArrayList<IdNamedItem> readProjects(Cursor c) {
        // Index 0 always holds a placeholder item with id 0 and "-" as name and annotation, also
        // when the cursor is null or empty, so real tasks start at index 1.
        ArrayList<IdNamedItem> projects = new ArrayList<>();
        //adds placeholder task to list
        projects.add(new IdNamedItem(0, "-", "-", 0, 0));
        long id = 0;
        String name = "";
        String anno = "";
        if (c == null) {
            return projects;
        }
        // The cursor is left open and at its end, so the caller that ran queryTasks still owns it
        // and closes it; the cursor must include the st_sum and st_o_sum columns.
        if (c.moveToFirst()) {
            while (c.getPosition() != c.getCount()) {
                id = c.getLong(c.getColumnIndex("_id"));
                name = c.getString(c.getColumnIndex("task"));
                anno = c.getString(c.getColumnIndex("anno"));
                int st_sum = c.getInt(c.getColumnIndex("st_sum"));
                int st_o_sum = c.getInt(c.getColumnIndex("st_o_sum"));
                projects.add(new IdNamedItem(id, name, anno, st_sum, st_o_sum));

                if (!c.moveToNext()) {
                    break;
                }
            }
        }
        return projects;
    }

    /*Calculates total cost for a task*/
    public static float getTotalCost(Context context, long tid) {
        // Each booking row of the task is read from the bookingview path appended to the task's
        // TaskExport uri.
        Uri uri = ContentUris.withAppendedId(TaskExport.uri, tid);
        uri = Uri.withAppendedPath(uri, "bookingview");
        Cursor c = context.getContentResolver().query(uri, bookingColumns, null, null, null);

        float total = 0.0f;
        if (c != null) {
            if (c.moveToFirst()) {
                while (c.getPosition() != c.getCount()) {
                    int min = c.getInt(c.getColumnIndex("min"));

                    float pRate = c.getFloat(c.getColumnIndex("p_rate"));
                    boolean isCuArch = c.getInt(c.getColumnIndex("p_cu_archived")) == 1;
                    // When the p_cu_archived flag is 1, the p_cu_rate is ignored and counts as 0;
                    // p_co_rate is handled the same way through p_co_archived.
                    float cuRate = isCuArch ? 0f :
                            c.getFloat(c.getColumnIndex("p_cu_rate"));
                    boolean isCoArch = c.getInt(c.getColumnIndex("p_co_archived")) == 1;
                    float coRate = isCoArch ? 0f :
                            c.getFloat(c.getColumnIndex("p_co_rate"));
                    float oRate = c.getFloat(c.getColumnIndex("o_rate"));
                    float sRate = c.getFloat(c.getColumnIndex("s_rate"));

                    // Rates are per hour and bookings in minutes: with p_rate 30 and 90 minutes
                    // this part is 30 / 60 * 90 = 45. The p_cu, p_co and o rates are then folded
                    // into cost by divideScaleOffset with 60 and the minutes, and the s_rate part
                    // is added last.
                    float cost = pRate / 60 * min;
                    cost = BillingDbUtils.divideScaleOffset(cuRate, 60f, min, cost);
                    cost = BillingDbUtils.divideScaleOffset(coRate, 60f, min, cost);
                    cost = BillingDbUtils.divideScaleOffset(oRate, 60f, min, cost);
                    cost = sRate / 60f * min + cost;
                    // Each booking is rounded to two decimals before it is added, so the total is
                    // a sum of rounded amounts rather than one rounded sum.
                    BigDecimal summ = ExportHelper.roundToBigDecimal(cost, 2);
                    total += summ.floatValue();

                    if (!c.moveToNext()) {
                        break;
                    }
                }
            }
            c.close();
        }
        // Rounding the float sum again to two decimals removes drift from adding many float
        // values; with no bookings the result is 0.
        return BillingDbUtils.roundToFloat(total, 2);
    }

    /**
     * Query selected task and returns task name
     *
     * @param taskId ID
     */
    public static String getTaskName(Context context, long taskId) {
        // Reads only the name column for the given id from TaskTable.uri.
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(TaskTable.uri, new String[]{"_id", "task"},
                BillingDbUtils.concatStringLong("_id = ", taskId), null, "");
        String result = "";
        if (c != null) {
            if (c.moveToFirst()) {
                result = c.getString(c.getColumnIndex("task"));
            }
            c.close();
        }
        // Returns "-" when the task is missing or its name is blank, so callers always receive
        // text they can display.
        if (ExportHelper.isBlank(result)) {
            result = "-";
        }
        return result;
    }

    /**
     * Query selected task and returns task archive, open and delete states
     *
     * @param taskId ID
     */
    public static boolean[] getTaskFlags(Context context, long taskId) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(TaskTable.uri,
                new String[]{"_id", "archived", "open", "deleted"},
                BillingDbUtils.concatStringLong("_id = ", taskId), null, "");
        // All three flags default to true and keep that value when no row is found, so a missing
        // task reads as archived, open and deleted at once. Array order is archived, open,
        // deleted.
        boolean is_archived = true,
                is_open = true,
                is_deleted = true;

        if (c != null) {
            if (c.moveToFirst()) {
                is_archived = c.getInt(c.getColumnIndex("archived")) == 1;
                is_open = c.getInt(c.getColumnIndex("open")) == 1;
                is_deleted = c.getInt(c.getColumnIndex("deleted")) == 1;
            }
            c.close();
        }
        return new boolean[]{is_archived, is_open, is_deleted};
    }

    /**
     * Returns the st_o_sum value for the task from the task view, or 0 when no row is found.
     */
    public static int getOpenSum(Context context, long taskId) {
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(TaskExport.uri,
                new String[]{"_id", "st_o_sum"},
                BillingDbUtils.concatStringLong("_id = ", taskId), null, "");
        int sum = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                sum = c.getInt(c.getColumnIndex("st_o_sum"));
            }
            c.close();
        }
        return sum;
    }

    /**
     * Queries the task view with the selection of the given filter type
     */
    public static Cursor queryTasks(
            Context context,
            int filterType,
            Long projectId,
            String[] projection,
            String search
    ) {
        // The active id is read first because filters 1, 3, 4 and 6 restrict rows to that user;
        // filters 2 and 5 do not check the user.
        long activeId = ActivityStore.getActiveId(context);
        String selection = "";
        String[] selectionArgs = null;
        // Any filterType without a case leaves the selection empty, so the query runs without a
        // row filter of its own.
        switch (filterType) {
            case 1://all tasks
                selection = "(user_id = '" + activeId + "')";
                break;
            case 2:// single task by id
                // Filter 2 treats projectId as a task id. A null value is concatenated as the text
                // "null", so it matches no row.
                selection = "(_id = '" + projectId + "')";
                break;
            case 3://open tasks
                selection = "(isopen = '1' AND deleted = '0' AND archived = '0' AND p_open = '1' AND user_id = '"
                        + activeId + "')";
                break;
            case 4:// closed tasks of open projects
                selection = "(isopen = '0' AND deleted = '0' AND archived = '0' AND p_open = '1' AND user_id = '"
                        + activeId + "')";
                break;
            case 5:// tasks of the given project
                // Filter 5 returns the project's non-deleted tasks whatever their open or archived
                // state.
                selection = "(p_id = '" + projectId + "' AND "
                        + "deleted" + " = '" + 0 + "')";
                break;
            case 6:// tasks whose annotation contains the searched hashtag
                // Filter 6 selects the active user's non-deleted tasks whose anno matches any of
                // three GLOB patterns; the selection string is assembled through BillingDbUtils
                // helpers.
                StringBuilder selectionsb = BillingDbUtils.buildLongString("(user_id= '",
                                activeId, "' AND ", "deleted");
                BillingDbUtils.appendStringIntTwo(selectionsb, "= '", 0, "' AND (", "anno");
                BillingDbUtils.appendFourStrings(selectionsb, " GLOB ?", " OR ", "anno", " GLOB ?");
                BillingDbUtils.appendThreeStrings(selectionsb, " OR ", "anno", " GLOB ? ))");
                selection = selectionsb.toString();
                // The search term must be followed by a character that is not a letter, digit or
                // underscore, or by "#", or it must end the annotation. Example: "#work" matches
                // "#work done", "#work#home" and an annotation ending in "#work", but not
                // "#workshop". GLOB is case-sensitive in SQLite.
                selectionArgs = new String[]{
                        "*" + search + "[^a-zA-Z0-9_]*",
                        "*" + search + "#*",
                        "*" + search
                };
                break;
        }
        ContentResolver cr = context.getContentResolver();
        // The caller owns the returned cursor, which may be null, and must close it.
        return cr.query(TaskExport.uri, projection, selection, selectionArgs, null);
    }
}
