/*
 * Reads and changes subtasks through the content resolver and exports them to CSV. querySubtasks
 * builds the selection for four query kinds against the subtask export view, and the counters and
 * exportCsv are built on it. Single-row lookups query the subtask and task tables by id and fall
 * back to fixed defaults when no row is found. getBookingTotal sums a subtask's bookings from
 * several rate columns and is also used by SubtaskRecord. Helpers that take no Context use the
 * application context held by Raldaza.
 */
package app.data.task;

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
import app.booking.model.TaskRepository;
import app.cache.task.ProjectHelper;
import app.store.ActivityStore;
import app.export2.IdNamedItem;
import app.export.schema.SubtaskExport;
import app.export.schema.SubtaskTable;
import app.export.schema.TaskTable;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;
import java.util.ArrayList;

public class SubtaskRepository extends BaseRepository {
    /**
     * Projection for the booking view read by getBookingTotal: booked minutes plus the rate, and
     * for the customer and country rates the archived flag, of each rate source it adds up.
     */
    public final static String[] bookingColumns = new String[]{
            "min",
            "st_id",
            "p_cu_archived",
            "p_cu_rate",
            "p_co_archived",
            "p_co_rate",
            "p_rate",
            "o_rate",
            "s_rate"
    };

    /**
     * Export subtasks to a comma-separated file.
     * For the task export (exportType 3) the file is stored in the directory of the task's project,
     * otherwise in the export directory.
     *
     * @param context
     * @param exportType 3 for the subtasks of a task, 4 for a hashtag search
     * @param dataId either taskId or null
     * @param search hashtag to search for in the annotations
     */

    public static void exportCsv(final Context context, final int exportType,
                                 final Long dataId, final String search) {
        // Check if external storage is available
        if (!FileUtils.isExternalStorageWritable()) {
            // Stops before any path or query work when external storage cannot be written.
            BillingDbUtils.showToastResource(context, R.string.externalstorage_not_available_toast, context, Toast.LENGTH_LONG);
            return;
        }

        // get the directory to store the file
        File activePath = ActivityStore.getActivityFile(context, ActivityStore.getActiveId(context));
        // The active id from ActivityStore picks the base folder; without it nothing is exported.
        if (activePath == null) {
            Toast.makeText(context, context.getString(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
            return;
        }
        File directory;
        if (exportType != 3) {
            directory = new File(activePath + File.separator + FileUtils.EXPORT_DIR);
        } else {
            // Task export: directory of the task's project
            directory = new File(activePath + File.separator + FileUtils.PROJECT_DIR);
            // The folder name of the task's project is passed with the task id to
            // FileUtils.moveToMarkedDirectory, and its result replaces the plain project
            // directory.
            directory = FileUtils.moveToMarkedDirectory(directory, ProjectHelper.getProjectFolderName(context, TaskRepository.getProjectId(dataId)), dataId);
        }
        // Both branches end here, so the target directory exists before the file name is built.
        if (!FileUtils.ensureDirectory(directory)) {
            Toast.makeText(context, context.getString(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
            return;
        }
        //Create StringBuilder to build the file-name
        StringBuilder fileNameBuild = new StringBuilder();
        String nameFile = null;
        if (dataId == null) {
            nameFile = "1"; // without a task id the task with id 1 is used for the file name
        } else {
            nameFile = String.valueOf(dataId);
        }
        Resources res = context.getResources();
        // The name prefix depends on the type: task exports add the project's file base name and
        // the task name, joined by double underscores; hashtag exports add only a fixed prefix;
        // other types add nothing.
        switch (exportType) {
            case 3:
                fileNameBuild.append(res.getString(R.string.csv_file_name_subtask_task)).append("__")
                        .append(ProjectHelper.getProjectFileBaseName(context, TaskRepository.getProjectId(Long.parseLong(nameFile)))).append("__")
                        .append(TaskRepository.getTaskName(context, Long.parseLong(nameFile)));
                break;
            case 4:
                fileNameBuild.append(res.getString(R.string.csv_file_name_subtask_hashtag)).append("__");
                break;
        }

        nameFile = BillingDbUtils.joinTwoStrings(ExportHelper.sanitizeFileName(fileNameBuild.append("@").append(ExportHelper.getBackupTimestamp()).toString()), ".csv");
        final File file = new File(directory, nameFile);
        // The field separator is a fixed resource value, while the decimal separator for the cost
        // column comes from user preferences.
        final String separator = context.getResources().getString(R.string.default_csv_seperator_value);
        final String decimalSeparator = AppPreferences.getDecimalSeparator(context);
        final ArrayList<String> lines = new ArrayList<>();
        final StringBuilder line = new StringBuilder();


        //Start creating the CSV
        //Add table header
        TableSection tableInfo = ExportHelper.ColumnInfo(context, separator, "EXPORT_SECTION_SUBTASK");
        lines.add(tableInfo.name);
        Cursor cursor;

        cursor = querySubtasks(context, exportType, dataId,
                ExportHelper.getExportColumnNames(context, "EXPORT_SECTION_SUBTASK").toArray( new String[0]),
                search
               );
        if (cursor != null) {
        /*
            Get all the needed information and write it in the correct order to the csv
            */
            while (cursor.moveToNext()) {
                // The builder is reused for every row, so it is emptied first.
                line.delete(0, line.length());
                for (ColumnInfo column : tableInfo.columns) {
                    // Only the h and m columns read the array derived from min, taking indexes 0
                    // and 1; for all other columns it stays empty and is never indexed.
                    int[] minutes = new int[]{};
                    if (column.columnName.equals("h") || column.columnName.equals("m"))
                        minutes = BillingDbUtils.columnToIntArray(cursor, "min");

                    // Each matched column appends its value and a separator, so every row ends
                    // with a trailing separator; a column name without a case adds nothing to the
                    // row.
                    switch (column.columnName) {
                        case "subtask":
                            line.append(cursor.getString(cursor.getColumnIndex("subtask"))).append(separator);
                            break;
                        case "anno":
                            String annotation = cursor.getString(cursor.getColumnIndex("anno"));
                            // Line breaks are removed from non-blank annotations so a row cannot
                            // span several lines.
                            if (!ExportHelper.isBlank(annotation))
                                annotation = ExportHelper.stripLineBreaks(annotation);
                            line.append(annotation).append(separator);
                            break;
                        case "p_uuid":
                            line.append(cursor.getString(cursor.getColumnIndex("p_uuid"))).append(separator);
                            break;
                        case "uuid":
                            line.append(cursor.getString(cursor.getColumnIndex("uuid"))).append(separator);
                            break;

                        case "task_uuid":
                            line.append(cursor.getString(cursor.getColumnIndex("task_uuid"))).append(separator);
                            break;

                        case "task_anno":
                            line.append(cursor.getString(cursor.getColumnIndex("task_anno"))).append(separator);
                            break;
                        case "task":
                            line.append(cursor.getString(cursor.getColumnIndex("task"))).append(separator);
                            break;
                        case "p_name":
                            line.append(cursor.getString(cursor.getColumnIndex("p_name"))).append(separator);
                            break;
                        case "h":
                            line.append(minutes[0]).append(separator);
                            break;
                        case "m":
                            line.append(minutes[1]).append(separator);
                            break;
                        case "c":
                            // The cost is TaskRepository.getTotalCost for this row's id, formatted
                            // with the chosen decimal separator.
                            line.append(ExportHelper.formatNumberForCsv
                                    (String.valueOf(TaskRepository.getTotalCost(context, cursor.getLong(cursor.getColumnIndex("_id")))),
                                            decimalSeparator)).append(separator);
                            break;
                        case "planned_dur":
                            line.append(cursor.getInt(cursor.getColumnIndex("planned_dur"))).append(separator);
                            break;
                        case "isopen":
                            line.append(cursor.getString(cursor.getColumnIndex("isopen"))).append(separator);
                            break;
                        case "p_num":
                            line.append(cursor.getString(cursor.getColumnIndex("p_num"))).append(separator);
                            break;
                        case "p_internal":
                            line.append(cursor.getString(cursor.getColumnIndex("p_internal"))).append(separator);
                            break;
                        case "p_open":
                            // Open and archived flags are written as localized words, while isopen
                            // and task_isopen are written as the raw stored value.
                            line.append(cursor.getInt(cursor.getColumnIndex("p_open")) == 1 ? res.getString(R.string.open) : res.getString(R.string.closed)).append(separator);
                            break;
                        case "archived":
                            line.append(cursor.getInt(cursor.getColumnIndex("archived")) == 1 ? res.getString(R.string.yes) : res.getString(R.string.no)).append(separator);
                            break;
                        case "task_isopen":
                            line.append(cursor.getString(cursor.getColumnIndex("task_isopen"))).append(separator);
                            break;
                    }
                }
                // The finished row is handed to lines together with a newline; nothing is written
                // to the file until the loop ends.
                BillingDbUtils.addEncodedAndString(line, lines, "\n");
            }
            cursor.close();
        }
        // A null cursor still writes a file containing only the header line.
        Uri filePath = FileUtils.writeLinesFile(context, file, lines);

        // The export counts as failed when the returned URI is null or its text is -1.
        if (filePath != null && !filePath.toString().equals("-1")) {
            // Task exports broadcast REFRESH_FILEBROWSER so a file browser can reload; other
            // exports show the written path instead.
            if (exportType == 3) {
                Toast.makeText(context, context.getString(R.string.task_subtask_export_csv_toast), Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setAction("REFRESH_FILEBROWSER");
                context.sendBroadcast(intent);
            } else {
                Toast.makeText(context, context.getString(R.string.subtask_export_csv_toast) + " " + filePath.getPath() + " " + context.getString(R.string.export_toast), Toast.LENGTH_LONG).show();

            }
            // Sharing happens only after a successful write and only if the preference is on.
            if (AppPreferences.isShareAfterExport(context)) {
                BillingDbUtils.shareTextResource(context, R.string.send_data_title, context, filePath);

            }
        } else {
            Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Returns the id of the subtask with this uuid for the active user, skipping deleted rows, or
     * 0 when none matches or the query returns null. The uuid is escaped before it is placed
     * between quotes. appendAppDirectoryInfo receives the deleted filter with value 0, and the
     * closing quote appended below ends the last literal.
     */
    public static long findIdByUuid(String uuid ) {
        ContentResolver resolver = Raldaza.appContext.getContentResolver();
        StringBuilder selection = BillingDbUtils.buildFiveStrings("uuid = '", escapeSqlLiteral(uuid), "' AND ", "user_id_fk", " = '");
        BillingDbUtils.appendAppDirectoryInfo(Raldaza.appContext, selection, "' AND ", "deleted", " = '", 0);
        Cursor cursor = resolver.query(SubtaskTable.uri,
                new String[]{
                        "_id",

                },
                selection.append("'").toString(),
                null, "");
        long idFound = 0 ;
        if (cursor != null) {
            if (cursor.moveToFirst())
                idFound = cursor.getLong(cursor.getColumnIndex("_id"));
            cursor.close();
        }

        return idFound;
    }

    // Doubles single quotes so that the value can be placed inside a quoted SQL literal
    private static String escapeSqlLiteral(String value) {
        // Example: it's becomes it''s; null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Resolves subtask to task first, then task to project through p_id_fk. A missing task or
     * project row yields 1, just as the task lookup does.
     */
    public static long getProjectIdOfSubtask(long subtaskId) {
        long taskId = getTaskIdOfSubtask(subtaskId);
        ContentResolver resolver = Raldaza.appContext.getContentResolver();
        Cursor cursor = resolver.query(TaskTable.uri,
                new String[]{"_id",
                        "p_id_fk"},
                BillingDbUtils.concatStringLong("_id = ", taskId)
                        ,
                null, "");
        long res = 1;
        if (cursor != null) {
            if (cursor.moveToFirst())
                res = cursor.getLong(cursor.getColumnIndex("p_id_fk"));
            cursor.close();
        }
        return res;
    }

    /**
     * Returns the t_id_fk of the subtask, or 1 when the row is missing or the cursor is null.
     */
    public static long getTaskIdOfSubtask(long subtaskId) {
        ContentResolver resolver = Raldaza.appContext.getContentResolver();
        Cursor cursor = resolver.query(SubtaskTable.uri,
                new String[]{
                        "_id",
                        "t_id_fk"},
                BillingDbUtils.concatStringLong("_id = ", subtaskId)
                ,
                null, "");
        long res = 1;
        if (cursor != null) {
            if (cursor.moveToFirst())
                res = cursor.getLong(cursor.getColumnIndex("t_id_fk"));
            cursor.close();
        }

        return res;
    }

    /**
     * Returns {active, paused} from the activ_booking and paused_booking columns of the export
     * view; both are false when the subtask is not found.
     */
    public static boolean[] getBookingFlags(Context context, final long id) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(SubtaskExport.uri, new String[]{"_id", "activ_booking", "paused_booking"},
                BillingDbUtils.concatStringLong("_id = ", id)
                , null, "");
        boolean activBooking = false, pausedBooking = false;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                activBooking = cursor.getInt(cursor.getColumnIndex("activ_booking")) == 1;
                pausedBooking = cursor.getInt(cursor.getColumnIndex("paused_booking")) == 1;
            }
            cursor.close();
        }
        return new boolean[]{activBooking, pausedBooking};
    }

    /**
     * Writes the open flag through the row URI built from the id. The result is false only when
     * update returns -1; an update that changes no rows still returns true.
     */
    public static boolean setSubtaskOpen(Context context, final long id, final boolean set) {
        ContentResolver cr = context.getContentResolver();
        Uri taskUri = ContentUris.withAppendedId(SubtaskTable.uri, id);
        ContentValues values = new ContentValues();
        values.put("open", set);
        return cr.update(taskUri, values, null, null) != -1;

    }

    /**
     * Sets or clears the deleted flag while the row itself stays; rows with the flag set drop out
     * of query types 1, 3 and 4. The update count is not checked.
     */
    public static void setSubtaskDeleted(Context context, final long id, final boolean set) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("deleted", set);
        cr.update(ContentUris.withAppendedId(SubtaskTable.uri, id), values, null, null);
    }

    /**
     * Counts the active user's non-deleted subtasks with query type 1 and a null projection; a
     * null cursor counts as 0.
     */
    public static long countSubtasks(Context context) {
        Cursor cursor = querySubtasks(context, 1, null, null, null);
        if (cursor == null)
            return 0;
        long count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Same as countSubtasks but for one task's non-deleted subtasks, using query type 3.
     */
    public static long countSubtasksOfTask(Context context, long taskId) {
        Cursor cursor = querySubtasks(context, 3, taskId,
                null, null);
        if (cursor == null)
            return 0;
        long count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * The list starts with a placeholder entry with id 0 and name -, followed by one item per row;
     * an empty or null cursor gives a list with only the placeholder. The cursor is left open for
     * the caller.
     */
    public static ArrayList<IdNamedItem> parseSubtasks(Cursor cursor) {
        ArrayList<IdNamedItem> subtaskList = new ArrayList<>();
        subtaskList.add(new IdNamedItem((long) 0, "-", "-",0,0));

        if (cursor != null && cursor.moveToFirst()) {
            // The loop ends when moveToNext fails after the last row; the position check is a
            // second guard against running past the end.
            while (cursor.getPosition() != cursor.getCount()) {
                subtaskList.add(new IdNamedItem(
                        cursor.getLong(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("subtask"))
                        , cursor.getString(cursor.getColumnIndex("anno"))
                ));


                if (!cursor.moveToNext())
                    break;
            }
        }
        return subtaskList;
    }

    /**
     * Sums the cost of every booking of the subtask, queried from the bookingview sub-path of the
     * subtask's export URI. Each booking is rounded to two decimals, then the total is rounded
     * again; a null cursor or no bookings gives 0.
     */
    public static float getBookingTotal(Context context, final long id) {

        Uri uri = ContentUris.withAppendedId(SubtaskExport.uri, id);
        Uri query = Uri.withAppendedPath(uri, "bookingview");
        Cursor cursor = context.getContentResolver().query(query, bookingColumns, null, null, null);

        float totalResult = 0;
        if (cursor != null) {
            if (cursor.moveToFirst())
                do {
                    if (cursor.getPosition() == cursor.getCount())
                        break;
                    int minutes = cursor.getInt(cursor.getColumnIndex("min"));

                    // Each rate is per hour and is scaled to the booked minutes: 40 per hour over
                    // 90 minutes gives 40 / 60 * 90 = 60.
                    float rate = cursor.getFloat(cursor.getColumnIndex("p_rate"));
                    float ratePerHour = rate / 60 * minutes;

                    float corporationRate;
                    // An archived customer or country record contributes a rate of 0 instead of
                    // its stored rate.
                    boolean archived = cursor.getInt(cursor.getColumnIndex("p_cu_archived")) == 1;
                    if (archived)
                        corporationRate = 0;
                    else
                        corporationRate = cursor.getFloat(cursor.getColumnIndex("p_cu_rate"));

                    // divideScaleOffset gets the rate, 60, the minutes and the running amount, and
                    // its result becomes the new running amount.
                    ratePerHour = BillingDbUtils.divideScaleOffset(corporationRate, 60, minutes, ratePerHour);

                    float countryRate;
                    archived = cursor.getInt(cursor.getColumnIndex("p_co_archived")) == 1;
                    if (archived)
                        countryRate = 0;
                    else
                        countryRate = cursor.getFloat(cursor.getColumnIndex("p_co_rate"));

                    ratePerHour = BillingDbUtils.divideScaleOffset(countryRate, 60, minutes, ratePerHour);

                    ratePerHour = BillingDbUtils.divideScaleOffset(cursor.getFloat(cursor.getColumnIndex("o_rate")), 60, minutes, ratePerHour);
                    // The s_rate part is scaled and added inline: 10 per hour over 90 minutes adds
                    // 10 / 60 * 90 = 15 to the running amount.
                    ratePerHour = cursor.getFloat(cursor.getColumnIndex("s_rate")) / 60 * minutes + ratePerHour;

                    // Rounding each booking before summing makes the total a sum of already
                    // rounded amounts.
                    ratePerHour = ExportHelper.roundToBigDecimal(ratePerHour, 2).floatValue();
                    totalResult = totalResult + ratePerHour;
                } while (cursor.moveToNext());
            cursor.close();
        }

        return BillingDbUtils.roundToFloat(totalResult, 2);
    }


    /**
     * Returns - when the subtask is missing, the cursor is null or the stored name is blank.
     */
    public static String getSubtaskName(Context context, final long id) {
        String subtask = "";

        Cursor cursor = context.getContentResolver().query(SubtaskTable.uri,
                new String[]{"_id", "subtask"}, BillingDbUtils.concatStringLong("_id = ", id)
                , null, "");
        if (cursor != null) {
            if (cursor.moveToFirst())
                subtask = cursor.getString(cursor.getColumnIndex("subtask"));
            cursor.close();
        }
        return ExportHelper.isBlank(subtask) ? "-" : subtask;
    }

    /**
     * Get three subtask flags: archived, open, deleted
     *
     * @return the flags, all true if the subtask is not found
     */
    public static boolean[] getSubtaskFlags(Context context, final long id) {

        boolean archived = true, open = true, deleted = true;

        Cursor cursor = context.getContentResolver().query(SubtaskTable.uri, new String[]{"_id", "archived",
                        "open", "deleted"},
                BillingDbUtils.concatStringLong("_id = ", id)
                , null, "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                archived = cursor.getInt(cursor.getColumnIndex("archived")) == 1;
                open = cursor.getInt(cursor.getColumnIndex("open")) == 1;
                deleted = cursor.getInt(cursor.getColumnIndex("deleted")) == 1;
            }
            cursor.close();
        }
        // Callers read the array by position in the order archived, open, deleted.
        return new boolean[]{archived, open, deleted};
    }

    // queryType: 1 all subtasks of the active user, 2 by id, 3 by task id, 4 hashtag search in the annotation
    public static Cursor querySubtasks(Context context, int queryType, Long id, String[] cols, String search) {

        // Types 1 and 4 filter by the active user, while types 2 and 3 do not; only type 2
        // includes deleted rows. Any other type leaves the selection empty.
        long userId = ActivityStore.getActiveId(context);
        String selection = "";
        switch (queryType) {
            case 1:
                selection = BillingDbUtils.buildLongString("(user_id = '", userId, "' AND ", "deleted")
                        .append("= '").append(0).append("')").toString();
                break;
            case 2:
                selection = "(_id = '" +
                        id + "')";
                break;
            case 3:
                selection = "(task_id = '" + id +
                        "' AND deleted = '" + 0 +
                        "')";
                break;
            // Hashtag search: the escaped text must appear in anno followed by a character other
            // than a letter, digit or underscore, followed by another #, or at the very end. With
            // #work, notes containing #work today, #work#home or ending in #work match, but
            // #workshop does not. GLOB matching is case-sensitive.
            case 4:
                String safeSearch = escapeSqlLiteral(search);
                StringBuilder builder = BillingDbUtils.buildLongString("(user_id= '", userId, "' AND ", "deleted");
                BillingDbUtils.appendStringIntTwo(builder, "= '", 0, "' AND (", "anno");
                BillingDbUtils.appendFourStrings(builder, " GLOB '*", safeSearch, "[^a-zA-Z0-9_]*' OR ", "anno");
                BillingDbUtils.appendFourStrings(builder, " GLOB '*", safeSearch, "#*' OR ", "anno");
                BillingDbUtils.appendThreeStringsOnly(builder, " GLOB '*", safeSearch, "' ))");
                selection = builder.toString();
                break;

        }
        // All types query the export view, and a null projection returns all of its columns.
        return context.getContentResolver().query(SubtaskExport.uri, cols, selection, null, null);
    }
}
