/*
 * Reads, changes and exports project rows through the Android content resolver. Plain project rows
 * come from the project table URI, while joined data such as booked minutes, customer and contact
 * columns and task progress come from the ProjectExport view. Archiving and deleting update the
 * project row first and then walk the task rows and booking rows whose p_id_fk points at it, so
 * the children follow the project's state. getExportText builds a text summary and calls
 * calculateCosts for the cost figure. exportCsv pairs buildCsvFileName with CSV lines built in
 * ExportHelper and writes them under the active working directory. Methods that query close their
 * own cursor, except queryProjects and the two id-cursor helpers, which hand an open cursor to the
 * caller.
 */
package app.cache.task;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import app.export.AppPreferences;
import app.export.BaseRepository;
import app.export.FileUtils;
import app.store.ActivityStore;
import app.cache.client.CustomerRepository;
import app.booking.model.TaskRepository;
import app.export.schema.BookingTableUri;
import app.export.schema.ProjectExport;
import app.export.schema.ProjectTable;
import app.export.schema.TaskTable;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Holds only static helpers and no instance state. The columns array lists the per-booking fields
 * that calculateCosts requests from the project's bookingview: the duration in minutes, the
 * archived flags and rates of the project customer and contact, and the o_rate and s_rate values.
 */
public class ProjectHelper extends BaseRepository {

    /**
     * Projektangaben die fuer die Berechnung der Projektkosten notwendig sind
     */
    public static final String[] columns = new String[] {"min", "p_id", "p_cu_archived", "p_cu_rate",
            "p_co_archived", "p_co_rate",
            "o_rate", "s_rate"};

    /**
     * Writes the archived flag on the project row first, then the same value on every task row and
     * booking row linked by p_id_fk, so passing false also unarchives all children. Each update is
     * its own resolver call and applies on its own.
     */
    public static void setArchived(Context activity, long projectId, boolean b) {

        Uri uriProject = ContentUris.withAppendedId(ProjectTable.uri, projectId);

        ContentValues cv = new ContentValues();
        cv.put("archived", b ? true : false);

        // UPDATE
        activity.getContentResolver().update(uriProject, cv, null, null);


        // Alle zugehoerigen Aufgaben ebeenfalls archivieren
        Cursor cursor = getBookingIdsCursor(activity, projectId);

        // getBookingIdsCursor queries TaskTable, so this loop updates task rows. A null cursor
        // from the resolver skips this step and goes on to the bookings.
        if (cursor != null) {

            while (cursor.moveToNext()) {
                // Only _id was requested, so each row yields one id, which is appended to the
                // table URI for a single-row update.
                long bookingId = cursor.getLong(cursor.getColumnIndex("_id"));

                ContentResolver resolver = activity.getContentResolver();
                Uri uri = ContentUris.withAppendedId(TaskTable.uri, bookingId);

                ContentValues values = new ContentValues();
                values.put("archived", b);

                resolver.update(uri, values, null, null);
            }

            // The cursor is closed only after the loop, because rows are read while it is still
            // open.
            cursor.close();
        }

        // Alle zugehoerigen zeiten archivieren
        Cursor cursor1 = getTaskIdsCursor(activity, projectId);

        // This second loop handles rows of the booking table, which getTaskIdsCursor returns for
        // the same project.
        if (cursor1 != null) {

            while (cursor1.moveToNext()) {

                long bookingId1 = cursor1.getLong(cursor1.getColumnIndex("_id"));

                ContentResolver resolver = activity.getContentResolver();
                Uri uri = ContentUris.withAppendedId(BookingTableUri.bookingTableUri, bookingId1);

                ContentValues values = new ContentValues();
                values.put("archived", b);
                // Only archiving clears the a and p columns on each booking. Unarchiving sets
                // archived to false and leaves those two columns as they were.
                if(b){
                    values.put("a", false);
                    values.put("p", false);
                }

                resolver.update(uri, values, null, null);
            }

            cursor1.close();

        }
    }

    /**
     * Markiert ein Projekt zum loeschen
     */
    public static void setDeleted(Context activity, long projectId, boolean b) {

        // Follows the same cascade as setArchived, but with the deleted flag. Only the project row
        // is written directly here; each task and booking row is handed to its own setDeleted
        // helper.
        Uri uriProject = ContentUris.withAppendedId(ProjectTable.uri, projectId);

        ContentValues cv = new ContentValues();
        cv.put("deleted", b ? true : false);

        // UPDATE
        activity.getContentResolver().update(uriProject, cv, null, null);


        // Alle zugehoerigen Aufgaben ebeenfalls zum loeschen markieren
        Cursor cursor = getBookingIdsCursor(activity, projectId);

        if (cursor != null) {

            while (cursor.moveToNext()) {
                long bookingId = cursor.getLong(cursor.getColumnIndex("_id"));

                // Each task id goes through TaskRepository.setDeleted instead of a direct column
                // write, so any rules that helper applies to a task also apply here.
                TaskRepository.setDeleted(activity, bookingId, b);
            }

            cursor.close();
        }

        // Alle zugehoerigen zeiten ebeenfalls loeschen
        Cursor cursor1 = getTaskIdsCursor(activity, projectId);

        if (cursor1 != null) {

            while (cursor1.moveToNext()) {

                long bookingId1 = cursor1.getLong(cursor1.getColumnIndex("_id"));

                // Booking ids from the booking table go through ExportHelper.setDeleted with the
                // same flag value.
                ExportHelper.setDeleted(activity, bookingId1, b);

            }

            cursor1.close();

        }
    }

    /**
     * Sucht die Id des nicht geloeschten Projekts mit der UUID beim aktiven Benutzer
     */
    public static long getProjectIdByUuid(String uuid) {

        // 1 is returned when no row matches, for example an unknown uuid, a project of another
        // user or a deleted one. The filter binds the uuid, the active user id from ActivityStore
        // and '0' for deleted as selection arguments.
        long id = 1;

        ContentResolver resolver = Raldaza.appContext.getContentResolver();
        Uri uri = ProjectTable.uri;

        String[] select = { "_id" };
        String where = "uuid" + " = ?";
        where += " AND " + "user_id_fk" + " = ?";
        where += " AND " + "deleted" + " = ?";
        String[] whereArgs = { uuid, String.valueOf(ActivityStore.getActiveId(Raldaza.appContext)), "0" };

        String sort = "";

        Cursor entries = resolver.query(uri, select, where, whereArgs, sort);

        if (entries != null) {
            // If several rows match, only the first row's id is used. The sort order is empty, so
            // which row comes first is up to the provider.
            if (entries.moveToFirst()) {
                id = entries.getLong(entries.getColumnIndex("_id"));
            }
            entries.close();
        }

        Log.d("JsonImporter", "Project Id : " + id);

        return id;

    }

    /**
     * Verfuegbare Projektinformationen fuer einen Export aufbereiten
     */
    public static String getExportText(Context applicationContext, long projectId) {
        // Builds a plain-text block for one project from the ProjectExport view. If no row has
        // this id, the builder stays empty and an empty string is returned. The sections come in a
        // fixed order: a header with timestamp and status, then number, name and uuid, booked
        // time, costs, hourly rate, dates, flags, annotation, category, customer, contact and a
        // separator line.
        StringBuilder stringBuilder = new StringBuilder();

        Resources resources = applicationContext.getResources();
        String currency = AppPreferences.getCurrencySymbol(applicationContext);

        // The id is a long, so only digits and an optional sign enter the concatenated selection.
        String where = "_id" + " = " + projectId;

        Uri uri = ProjectExport.uri;

        ContentResolver resolver = applicationContext.getContentResolver();
        Cursor entries = resolver.query(uri, null, where, null, null);

        if (entries.moveToFirst()) {

            stringBuilder.append(" ").append(ExportHelper.getFileTimestamp());
            stringBuilder.append(" ").append("|").append(" ");
            // An open value of 1 selects the active title and any other value the closed title.
            // The archived marker follows only when archived equals 1.
            stringBuilder.append(resources.getString(entries.getInt(entries.getColumnIndex(
                    "open")) == 1 ? R.string.txt_export_title_active : R.string.txt_export_title_closed));

            if (entries.getInt(entries.getColumnIndex("archived")) == 1) {
                stringBuilder.append(" ").append("|").append(" ");
                stringBuilder.append(resources.getString(R.string.txt_export_title_archived));
            }

            stringBuilder.append("\n");
            stringBuilder.append("\n");
            stringBuilder.append(entries.getString(entries.getColumnIndex("num")));
            stringBuilder.append("\n");
            stringBuilder.append(entries.getString(entries.getColumnIndex("name")));
            stringBuilder.append("\n");
            stringBuilder.append(entries.getString(entries.getColumnIndex("uuid")));
            stringBuilder.append("\n");
            stringBuilder.append("\n");

            // Duration of time logged
            stringBuilder.append(resources.getString(R.string.txt_export_title_bookingtime));
            stringBuilder.append("\n");
            stringBuilder.append("  ");

            // min holds the total booked minutes. ExportHelper.toHoursAndMinutes splits them into
            // hours and minutes, which are printed joined by a colon.
            int projectDuration = entries.getInt(entries.getColumnIndex("min"));

            int[] bookedTimeHHMM = ExportHelper.toHoursAndMinutes(projectDuration);

            stringBuilder.append(bookedTimeHHMM[0]);
            stringBuilder.append(":");
            stringBuilder.append(bookedTimeHHMM[1]);
            stringBuilder.append("\n");
            stringBuilder.append("\n");

            // Factor, hourly rate, resulting costs
            float projectFactor = entries.getFloat(entries.getColumnIndex("factor"));
            float projectHourlyRate = entries.getFloat(entries.getColumnIndex("hourlyrate"));

            // Costs are computed booking by booking through calculateCosts with the project's
            // factor and hourly rate, not read from a column of the view.
            float projectCosts = calculateCosts(applicationContext, projectId, projectFactor, projectHourlyRate);
            stringBuilder.append(resources.getString(R.string.txt_export_title_costs));
            stringBuilder.append("\n");
            stringBuilder.append("  ");
            stringBuilder.append(projectCosts).append(currency);
            stringBuilder.append("\n");
            stringBuilder.append("\n");

            stringBuilder.append(resources.getString(R.string.txt_export_title_hourly));
            stringBuilder.append("\n");
            stringBuilder.append("  ");

            // This gives the cost per minute, multiplied by 60 below for a per-hour figure.
            // Example: 120 in costs over 90 minutes gives 1.333 per minute, printed as 80 per
            // hour. With 0 costs and 0 minutes the division yields NaN, and 0 is printed instead.
            float hourlyRate = projectCosts / projectDuration;

            if (Float.isNaN(hourlyRate)) {
                stringBuilder.append("0");
            } else {
                stringBuilder.append(hourlyRate * 60);
            }

            stringBuilder.append(currency).append("/h").append("\n");
            stringBuilder.append("\n");

            stringBuilder.append(resources.getString(R.string.txt_export_title_start_date));
            stringBuilder.append("\n");
            stringBuilder.append("  ");
            stringBuilder.append(entries.getString(entries.getColumnIndex("s_date")));
            stringBuilder.append("\n");
            stringBuilder.append("\n");

            // The end date, internal and fixed price sections each appear only when their flag
            // column equals 1; otherwise nothing is written for them.
            if (entries.getInt(entries.getColumnIndex("has_e_date")) == 1) {
                stringBuilder.append(resources.getString(R.string.txt_export_title_expiry_date));
                stringBuilder.append("\n");
                stringBuilder.append("  ");
                stringBuilder.append(entries.getString(entries.getColumnIndex("e_date")));
                stringBuilder.append("\n");
                stringBuilder.append("\n");
            }


            if (entries.getInt(entries.getColumnIndex("internal")) == 1) {
                stringBuilder.append(resources.getString(R.string.txt_export_title_internal));
                stringBuilder.append("\n");
                stringBuilder.append("\n");
            }

            if (entries.getInt(entries.getColumnIndex("has_fix_price")) == 1) {
                stringBuilder.append(resources.getString(R.string.txt_export_title_fixed_price));
                stringBuilder.append("\n");
                stringBuilder.append("  ");
                stringBuilder.append(entries.getString(entries.getColumnIndex("fix_price"))).append(currency);
                stringBuilder.append("\n");
                stringBuilder.append("\n");
            }

            // The annotation is appended as stored, with no heading, directly before the category
            // section.
            stringBuilder.append(entries.getString(entries.getColumnIndex("annotation")));
            stringBuilder.append("\n");

            stringBuilder.append(resources.getString(R.string.txt_export_title_category));
            stringBuilder.append("\n");
            long category = entries.getLong(entries.getColumnIndex("ca_id"));

            // Category id 1 counts as no category and prints a single dash. Any other id prints
            // the category name and, on the next line, its uuid.
            if (category != 1) {

                stringBuilder.append("  ");
                stringBuilder.append(entries.getString(entries.getColumnIndex("ca")));
                stringBuilder.append("\n");

                stringBuilder.append("  ");
                stringBuilder.append(entries.getString(entries.getColumnIndex("ca_uuid")));

            } else {
                stringBuilder.append("  -");
            }

            stringBuilder.append("\n");
            stringBuilder.append("\n");

            stringBuilder.append(resources.getString(R.string.txt_export_title_customer));
            stringBuilder.append("\n");
            stringBuilder.append("  ");


            // Customer details are printed only when the customer id is not 1 and the customer is
            // not archived; in all other cases a dash is printed. The block gives number, name,
            // rate with currency per hour, and uuid.
            if (entries.getLong(entries.getColumnIndex("cu_id")) != 1 &&
                    entries.getInt(entries.getColumnIndex("cu_archived")) != 1) {

                stringBuilder.append(entries.getString(entries.getColumnIndex("cu_num")));
                stringBuilder.append("\n");

                stringBuilder.append("  ");
                stringBuilder.append(entries.getString(entries.getColumnIndex("cu_name")));
                stringBuilder.append("\n");

                stringBuilder.append("  ");
                stringBuilder.append(entries.getString(entries.getColumnIndex("cu_rate"))).append(currency);
                stringBuilder.append("/h");
                stringBuilder.append("\n");

                stringBuilder.append("  ");
                stringBuilder.append(entries.getString(entries.getColumnIndex("cu_uuid")));

            } else {
                stringBuilder.append("  -");
            }

            stringBuilder.append("\n");
            stringBuilder.append("\n");

            stringBuilder.append(resources.getString(R.string.txt_export_title_contact));
            stringBuilder.append("\n");
            stringBuilder.append("  ");
            // The contact block follows the same id-1 and archived rule as the customer block,
            // with forename and surname joined by a space.
            if (entries.getLong(entries.getColumnIndex("co_id")) != 1 &&
                    entries.getInt(entries.getColumnIndex("co_archived")) != 1) {

                stringBuilder.append(entries.getString(entries.getColumnIndex("co_forename")));
                stringBuilder.append(" ");
                stringBuilder.append(entries.getString(entries.getColumnIndex("co_surname")));
                stringBuilder.append("\n");

                stringBuilder.append("  ");
                stringBuilder.append(entries.getString(entries.getColumnIndex("co_rate"))).append(currency);
                stringBuilder.append("/h").append("\n");

                stringBuilder.append("  ");
                stringBuilder.append(entries.getString(entries.getColumnIndex("co_uuid")));

            } else {
                stringBuilder.append("  -");
            }

            stringBuilder.append("\n");
            stringBuilder.append("________________________________________");
            stringBuilder.append("\n");
            stringBuilder.append("\n");
            stringBuilder.append("\n");
        }

        // The cursor is closed whether or not a row was found, after the optional block.
        entries.close();

        return stringBuilder.toString();
    }

    /**
     * Returns the stored uuid for the id. An absent row leaves the empty string, and any value
     * ExportHelper.isBlank reports as blank is replaced by the fixed zero UUID text below.
     */
    public static String getUuid(long projectId) {

        String uuid = "";
        Uri uri = ProjectTable.uri;

        ContentResolver resolver = Raldaza.appContext.getContentResolver();

        String[] projection = {"_id", "uuid"};
        String selection = "_id" + " = " + projectId;
        String sortOrder = "";

        Cursor cursor = resolver.query(uri, projection, selection, null, sortOrder);

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            }

            cursor.close();
        }

        if (ExportHelper.isBlank(uuid)) {
            uuid = "00000000-0000-0000-0000-000000000000";
        }

        return uuid;
    }

    /**
     * Markiert ein Projekt zur wiederherstellung
     */
    public static void restoreProject(Context activity, long projectId, Long customerId, Long contactId) {

        // Unarchives the project together with all its task and booking rows through setArchived.
        // It then restores one linked party: a non-null contactId takes precedence and customerId
        // is then ignored, and the customer is checked only when contactId is null. Either party
        // is changed only if it is currently archived.
        setArchived(activity, projectId, false);

        if (contactId != null) {
            if (ExportHelper.isArchived(activity, contactId)) {
                ExportHelper.restoreContact(activity, contactId, null, null);
            }
        } else {
            if (customerId != null) {
                if (CustomerRepository.isCustomerArchived(activity, customerId)) {
                    CustomerRepository.setCustomerArchived(activity, customerId, false);
                }
            }
        }
    }

    /**
     * Writes only the open column. It returns true unless the resolver reports -1, so an update
     * that matched no row still returns true.
     */
    public static boolean setOpen(Context activity, long projectId, boolean b) {

        Uri uriProject = ContentUris.withAppendedId(ProjectTable.uri, projectId);

        ContentValues cv = new ContentValues();
        cv.put("open", b);

        // UPDATE
        int rowsChanged = activity.getContentResolver().update(uriProject, cv, null, null);
        return rowsChanged != -1;
    }

    /**
     * Wird das Projekt bearbeitet, so muessen die geaenderten Daten in
     * die Datenbank geschrieben werden
     */
    public static void updateProject(Context activity, long projectId, ContentValues contentValues) {

        // Applies whatever columns the caller put into contentValues to the single project row
        // addressed by id. No validation, defaults or modified timestamp are added here.
        Uri uri = ContentUris.withAppendedId(ProjectTable.uri, projectId);

        ContentResolver resolver = activity.getContentResolver();

        resolver.update(uri, contentValues, null, null);
    }

    /**
     * Create a copy of the selected project and stores it to the database
     */
    public static Uri copyProject(Context applicationContext, long projectId) {

        // These defaults are what gets written into the copy if the source row cannot be read.
        long categoryId = 0;
        long customerId = 0;
        long contactId = 0;
        int priority = 0;
        boolean manualProgress = false;
        boolean autoProgress = false;
        int progress = 0;
        boolean hasFixPrice = false;

        String annotation = null;
        String nr = null;
        String uuid;
        String name = null;
        String startDate;
        String color = null;
        String timefactor = null;
        String fixedPrice = null;

        long userId = 0;

        // Get all current project values
        Uri uri = ContentUris.withAppendedId(ProjectTable.uri, projectId);
        ContentResolver resolver = applicationContext.getContentResolver();
        String[] projection = new String[] {"ca_id_fk", "name", "num", "cu_id_fk",
                "co_id_fk", "priority", "has_p_manual", "has_p_from_task",
                "manual_progress", "anno", "color", "factor",
                "has_fixed_price", "fixed_price", "user_id_fk"};
        String select = "";
        String sort = "";

        // The project id is already part of the URI, so the selection is empty.
        Cursor entries = resolver.query(uri, projection, select, null, sort);

        if (entries != null) {
            if (entries.moveToFirst()) {

                name = entries.getString(entries.getColumnIndex("name"));
                nr = entries.getString(entries.getColumnIndex("num"));
                categoryId = entries.getLong(entries.getColumnIndex("ca_id_fk"));
                customerId = entries.getLong(entries.getColumnIndex("cu_id_fk"));

                // Customer can be archived -> use default customer
                if (CustomerRepository.isCustomerArchived(applicationContext, customerId)) {
                    customerId = 1;
                }

                contactId = entries.getLong(entries.getColumnIndex("co_id_fk"));

                // Contact can be archived -> use default contact
                if (ExportHelper.isArchived(applicationContext, contactId)) {
                    contactId = 1;
                }

                priority = entries.getInt(entries.getColumnIndex("priority"));
                // The progress flags are stored as 0/1 integers and turned into booleans here.
                // ContentValues writes them back as booleans further down.
                manualProgress = entries.getInt(entries.getColumnIndex("has_p_manual")) == 1;
                autoProgress = entries.getInt(entries.getColumnIndex("has_p_from_task")) == 1;
                progress = entries.getInt(entries.getColumnIndex("manual_progress"));
                annotation = entries.getString(entries.getColumnIndex("anno"));
                color = entries.getString(entries.getColumnIndex("color"));
                timefactor = entries.getString(entries.getColumnIndex("factor"));
                hasFixPrice = entries.getInt(entries.getColumnIndex("has_fixed_price")) == 1;
                fixedPrice = entries.getString(entries.getColumnIndex("fixed_price"));
                userId = entries.getLong(entries.getColumnIndex("user_id_fk"));
            }
            entries.close();
        }

        // Set copy information
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // The copy's start date is today, formatted as year-month-day in the default time zone,
        // rather than the source project's start date.
        String formattedDate = df.format(new Date());
        startDate = formattedDate;

        // A fresh random UUID keeps the copy apart from the source, since lookups such as
        // getProjectIdByUuid and queryProjects mode 10 select by uuid.
        uuid = UUID.randomUUID().toString();

        // Write new values
        ContentValues cv = new ContentValues();
        // The name gets the localized copy suffix appended. Number, category, progress settings,
        // annotation, colour, factor and fixed price carry over. open is forced to true, archived
        // and has_e_date to false, and modified is set to the current date and time.
        cv.put("name", BillingDbUtils.newBuilder(name).append(applicationContext.getResources().getString(R.string.copy_name_extension)).toString());
        cv.put("num", nr);
        cv.put("uuid", uuid);
        cv.put("ca_id_fk", categoryId);
        cv.put("cu_id_fk", customerId);
        cv.put("co_id_fk", contactId);
        cv.put("open", true);
        cv.put("archived", false);
        cv.put("priority", priority);
        cv.put("has_p_manual", manualProgress);
        cv.put("has_p_from_task", autoProgress);
        cv.put("manual_progress", progress);
        cv.put("anno", annotation);
        cv.put("color", color);
        cv.put("s_date", startDate);
        cv.put("has_e_date", false);
        cv.put("factor", timefactor);
        cv.put("has_fixed_price", hasFixPrice);
        cv.put("fixed_price", fixedPrice);
        // The owning user is copied from the source row rather than taken from the active user.
        // The Uri returned by the insert identifies the new row.
        cv.put("user_id_fk", userId);
        cv.put("modified", ExportHelper.getNowDateTime());

        // Write new project to database table
        return applicationContext.getContentResolver().insert(ProjectTable.uri, cv);
    }

    /**
     * Schreibt alle Projekte entsprechend der definierten Filterkriterien in eine .csv Datei
     */
    public static void exportCsv(Context activity, int mode, Long customerId, String query) {

        // Every failure ends in a toast: external storage that is not writable, a missing working
        // directory, or an export folder that cannot be created. On success the file path is
        // shown, a REFRESH_FILEBROWSER broadcast is sent and, if the preference is set, sharing is
        // started.
        if (FileUtils.isExternalStorageWritable()) {

            // Get active working directory
            File workingDirectory = ActivityStore.getActivityFile(activity, ActivityStore.getActiveId(activity));

            // Working directory should be selected before
            if (workingDirectory != null) {
                // Export files go into the FileUtils.EXPORT_DIR folder inside the active user's
                // working directory. ensureDirectory must succeed before anything is written.
                File filesDirectory = new File(BillingDbUtils.fileToBuilder(workingDirectory).append(File.separator).append(FileUtils.EXPORT_DIR).toString());

                if (FileUtils.ensureDirectory(filesDirectory)) {

                    // The file name is built in steps: the mode prefix from buildCsvFileName, then
                    // '@' and the backup timestamp, then ExportHelper.sanitizeFileName, then the
                    // .csv extension. For mode 3 that is the closed-projects prefix, '__', '@' and
                    // the timestamp before sanitizing.
                    String filename = buildCsvFileName(activity, mode, customerId, query);
                    filename += "@" + ExportHelper.getBackupTimestamp();
                    filename = ExportHelper.sanitizeFileName(filename);

                    File file = new File(filesDirectory, BillingDbUtils.joinTwoStrings(filename, ".csv"));

                    Uri result = FileUtils.writeLinesFile(activity, file, ExportHelper.buildProjectCsvLines(activity, mode, customerId, query));

                    // A null Uri, or one whose text equals "-1", counts as a failed write and
                    // shows the failure toast.
                    if (result != null && !result.toString().equals("-1")) {

                        String message = activity.getString(R.string.project_export_csv_toast);
                        message += " ";
                        message += result.getPath();
                        message += " ";
                        message += activity.getString(R.string.export_toast);

                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();

                        Intent intent = new Intent();
                        intent.setAction("REFRESH_FILEBROWSER");
                        activity.sendBroadcast(intent);

                        if (AppPreferences.isShareAfterExport(activity)) {
                            BillingDbUtils.shareTextResource(activity, R.string.send_data_title, activity, result);
                        }

                    } else {
                        Toast.makeText(activity, activity.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
                    }

                    // This returns after either result toast, so the path error below is shown
                    // only when the directory was missing or could not be created.
                    return;
                }
            }

            BillingDbUtils.showToastResource(activity, R.string.export_path_create_error_toast, activity, Toast.LENGTH_LONG);

            return;
        }

        BillingDbUtils.showToastResource(activity, R.string.externalstorage_not_available_toast, activity, Toast.LENGTH_LONG);
    }

    /**
     * Projektanzahl ermitteln
     */
    public static long getProjectCount(Context activity) {

        // Counts rows through queryProjects mode 1, that is all projects of the active user
        // regardless of open, archived or deleted flags. It returns 0 when the cursor is null.
        Cursor cursor = queryProjects(activity, 1, null, null, null);

        if (cursor != null) {
            int rows = cursor.getCount();
            cursor.close();
            return rows;
        }

        return 0;
    }

    /**
     * Returns an open cursor of _id values from the booking table for rows whose p_id_fk equals
     * the project. The cursor may be null, and the caller must close it.
     */
    public static Cursor getTaskIdsCursor(Context activity, long projectId) {

        String bookingColProjectFk = "p_id_fk";

        String selection = BillingDbUtils.concatStringLong(bookingColProjectFk + " = ", projectId);

        ContentResolver resolver = activity.getContentResolver();

        return resolver.query(BookingTableUri.bookingTableUri, new String[] {"_id"}, selection, null, null);
    }

    /**
     * Cursor auf die Ids der Aufgaben des Projekts
     */
    public static Cursor getBookingIdsCursor(Context activity, long projectId) {

        // The counterpart for TaskTable, returning task _id values for the project. The same null
        // and closing rules apply.
        String selection = "p_id_fk" + " = " + projectId;

        ContentResolver resolver = activity.getContentResolver();

        return resolver.query(TaskTable.uri, new String[] {"_id"}, selection, null, null);
    }

    /**
     * Gibt den zusammengefassten Aufgabenfortschritt des Projekts zurueck
     */
    public static int getTaskProgressSummary(Context activity, long projectId) {

        // Reads the task_progress_summary column that the ProjectExport view provides for this
        // project. It returns 0 if the row or the cursor is missing.
        int progress = 0;

        ContentResolver resolver = activity.getContentResolver();

        String where = "_id" + " = " + projectId;

        String[] select = {"_id", "task_progress_summary"};

        Cursor entries = resolver.query(ProjectExport.uri, select, where, null, "");

        if ( entries != null) {
            if (entries.moveToFirst()) {
                progress = entries.getInt(entries.getColumnIndex("task_progress_summary"));
            }

            entries.close();
        }

        return progress;
    }

    /**
     * Gibt einen Dateinamen fuer die Exportdatei zurueck
     */
    public static String buildCsvFileName(Context activity, int mode, Long id, String param) {

        // Only modes 2 to 11 produce a prefix; any other mode returns an empty string. A null id
        // becomes 1 and is used only by modes 6 and 7, and param is used only by modes 8 to 10.
        String filename = "";

        if (id == null) {
            id = 1L;
        }

        Resources res = activity.getResources();

        // Prefix and value are separated by a double underscore. Example: mode 8 with param
        // "design" yields the category prefix, '__' and 'design'. Mode 5 adds no separator at all.
        String separator = "__";

        switch (mode) {
            case 2:
                filename = res.getString(R.string.csv_file_name_project_open) + separator;
                break;
            case 3:
                filename = res.getString(R.string.csv_file_name_project_close) + separator;
                break;
            case 4:
                filename = res.getString(R.string.csv_file_name_project_internal) + separator;
                break;
            case 5:
                filename = res.getString(R.string.csv_file_name_project_archive);
                break;
            case 6:
                String customerStr = res.getString(R.string.csv_file_name_project_customer);
                customerStr += separator;
                String customer = CustomerRepository.getCustomerName(activity, id);
                customerStr += customer;
                filename = customerStr;
                break;
            case 7:
                String contactStr = res.getString(R.string.csv_file_name_project_contact);
                contactStr += separator;

                // Mode 7 names the contact's company, looked up through the contact's company id,
                // and then the contact's display name, joined by a single underscore.
                String companyName = CustomerRepository.getCustomerName(activity, ExportHelper.getContactCompanyId(activity, id));
                contactStr += companyName;
                contactStr += "_";

                String contact = ExportHelper.getContactDisplayName(activity, id);
                contactStr += contact;
                filename = contactStr;
                break;
            case 8:
                filename = res.getString(R.string.csv_file_name_project_category) + separator + param;
                break;
            case 9:
                filename = res.getString(R.string.csv_file_name_project_hashtag) + separator + param;
                break;
            case 10:
                filename = res.getString(R.string.csv_file_name_project_qrcode) + separator + param;
                break;
            case 11:
                filename = res.getString(R.string.csv_file_name_project) + separator;
                break;
        }
        return filename;
    }

    /**
     * Berechnet die Kosten eines Projekts
     */
    public static float calculateCosts(Context applicationContext, long projectId, Float projectFactor, Float hourlyRate) {

        // Walks every booking row of the project's bookingview and adds up the per-booking costs,
        // each rounded to two decimals, then rounds the total to two decimals. A null cursor or a
        // project without bookings yields 0.
        float costs = 0;

        Uri uri = ContentUris.withAppendedId(ProjectExport.uri, projectId);
        // The bookingview sub-path under the project's ProjectExport URI limits the rows to this
        // project's bookings.
        uri = Uri.withAppendedPath(uri, "bookingview");

        ContentResolver resolver = applicationContext.getContentResolver();
        Cursor entries = resolver.query(uri, columns, null, null, null);

        if (entries != null) {
            if (entries.moveToFirst()) {
                do {
                    if (entries.getPosition() == entries.getCount()) {
                        break;
                    }

                    // Dauer der Buchung
                    int duration = entries.getInt(entries.getColumnIndex("min"));

                    // An archived customer or contact contributes a rate of 0 instead of its
                    // stored rate.
                    float customerHourlyRate = 0;

                    // Wenn Kunde nicht archiviert, dann Stundensatz
                    if (entries.getInt(entries.getColumnIndex("p_cu_archived")) != 1) {
                        customerHourlyRate = entries.getFloat(entries.getColumnIndex("p_cu_rate"));
                    }

                    float contactHourlyRate = 0;

                    // Wenn Kontakt nicht archiviert, dann Stundensatz
                    if (entries.getInt(entries.getColumnIndex("p_co_archived")) != 1) {
                        contactHourlyRate = entries.getFloat(entries.getColumnIndex("p_co_rate"));
                    }

                    float orderHourlyRate = entries.getFloat(entries.getColumnIndex("o_rate"));
                    // The base value computed next is the project hourly rate divided by 60 and
                    // multiplied by the minutes. For example, 90 per hour for 40 minutes gives 60.
                    // divideScaleOffset then folds in the other rates in a fixed order: customer,
                    // contact, then the o_rate and s_rate values.
                    float serviceHourlyRate = entries.getFloat(entries.getColumnIndex("s_rate"));

                    // Projekt Stundensatz
                    float rate = (hourlyRate / 60) * duration;

                    // Stundensatz des Kunden einrechnen
                    rate = BillingDbUtils.divideScaleOffset(customerHourlyRate, 60, duration, rate);

                    // Stundensatz des Kontakts einrechnen
                    rate = BillingDbUtils.divideScaleOffset(contactHourlyRate, 60, duration, rate);

                    // Stundensatz der Aufgabe einrechnen
                    rate = BillingDbUtils.divideScaleOffset(orderHourlyRate, 60, duration, rate);

                    // Stundensatz der Leistung einrechnen
                    rate = BillingDbUtils.divideScaleOffset(serviceHourlyRate, 60, duration, rate);

                    // Dauer * Stundensatz * Faktor
                    float itemCosts = projectFactor * rate;

                    // Each booking is rounded to two decimals before it is added, so the total is
                    // built from rounded amounts rather than from one raw sum.
                    costs += ExportHelper.roundToBigDecimal(itemCosts, 2).floatValue();

                } while (entries.moveToNext());
            }

            entries.close();
        }

        // The final rounding keeps the returned total at two decimals, since adding rounded floats
        // can bring back small fractional errors.
        return BillingDbUtils.roundToFloat(costs, 2);
    }

    /**
     * Gibt einen Ordnernamen anhand der mitgegebenen id wieder
     */
    public static String getProjectFolderName(Context activity, long projectId) {

        // Project id 1 gets the localized default folder name. Any other id builds
        // number_name_id-<id> from the row, and the id suffix keeps folder names distinct even
        // when number and name repeat.
        if (projectId != 1) {

            Uri uri = ContentUris.withAppendedId(ProjectTable.uri, projectId);

            ContentResolver resolver = activity.getContentResolver();

            String nr = "";
            String name = "";
            String[] select = new String[] {"_id", "num", "name"};

            Cursor entries = resolver.query(uri, select, null, null, "");

            if (entries != null) {

                if (entries.moveToFirst()) {
                    nr = entries.getString(entries.getColumnIndex("num"));
                    name = entries.getString(entries.getColumnIndex("name"));
                }

                entries.close();
            }

            // A blank part is dropped together with its underscore. Example: no number, name
            // 'Alpha' and id 5 give 'Alpha_id-5'.
            if (!ExportHelper.isBlank(nr)) {
                nr += "_";
            } else {
                nr = "";
            }

            if (!ExportHelper.isBlank(name)) {
                name += "_";
            } else {
                name = "";
            }

            String folder = nr + name;
            folder += "id-" + projectId;
            // Four escaped non-ASCII letters are first replaced by two-letter ASCII spellings, so
            // the final pattern does not collapse them into underscores.
            folder = folder.replaceAll("\u00DF", "ss");
            folder = folder.replaceAll("\u00E4", "ae");
            folder = folder.replaceAll("\u00FC", "ue");
            folder = folder.replaceAll("\u00F6", "oe");
            // Any character other than an ASCII letter, digit, underscore or hyphen becomes an
            // underscore. Example: 'P 7_Web site_id-42' becomes 'P_7_Web_site_id-42'.
            folder = folder.replaceAll("([^a-zA-Z0-9_-]|\\s+)", "_");

            return folder;

        } else {
            return activity.getResources().getString(R.string.default_project_folder_name);
        }
    }

    /**
     * Returns the name column for the id, or an empty string when no row matches or the cursor is
     * null.
     */
    public static String getProjectName(Context context, long id) {

        String name = "";

        ContentResolver resolver = context.getContentResolver();
        Uri uri = ProjectTable.uri;

        String[] projection = {"_id", "name"};
        String selection = BillingDbUtils.concatStringLong("_id" + " = ", id);
        String sortOrder = "";

        Cursor cursor = resolver.query(uri, projection, selection, null, sortOrder);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
            }
            cursor.close();
        }

        return name;
    }

    /**
     * Returns a file base name built from project number and name
     */
    public static String getProjectFileBaseName(Context context, long id) {

        // Reads name and number in a single query. Each blank value is replaced by '_', and the
        // number comes first, joined to the name with '_'.
        String activityName = "";
        String activityNr = "";

        ContentResolver resolver = context.getContentResolver();
        Uri uri = ProjectTable.uri;

        String[] projection = {"_id", "name", "num"};
        String selection = BillingDbUtils.concatStringLong("_id" + " = ", id);
        String sortOrder = "";

        Cursor cursor = resolver.query(uri, projection, selection, null, sortOrder);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                activityName = cursor.getString(cursor.getColumnIndex("name"));
                activityNr = cursor.getString(cursor.getColumnIndex("num"));
            }
            cursor.close();
        }

        /* If name or number is not set use underscore as valid placeholder */
        if (ExportHelper.isBlank(activityName)) {
            activityName = "_";
        }

        if (ExportHelper.isBlank(activityNr)) {
            activityNr = "_";
        }

        return BillingDbUtils.joinThreeStrings(activityNr, "_", activityName);
    }

    /**
     * Liefert eine Cursor auf die Projekt Tabelle entsprechend der Filterfunktionen
     */
    public static Cursor queryProjects(Context activity, int mode, Long id, String search, String[] projection) {

        // Builds one selection per mode against the ProjectExport view: 1 all projects of the
        // active user; 2 open, 3 closed and 4 internal, each also excluding archived, deleted and
        // project id 1; 5 archived; 6 by customer; 7 by contact; 8 not archived and not deleted; 9
        // annotation search; 10 uuid lookup. Any other mode keeps the empty selection.
        long userId = ActivityStore.getActiveId(activity);

        String where = "";
        String[] selectionArgs = null;

        switch (mode) {

            case 1:
                where = new StringBuilder("( " + "user_id" + " = '").append(userId).append("')").toString();
                break;

            case 2:
                where = new StringBuilder("( " + "open" + " = '1'")
                        .append(" AND ").append("archived" + " = '0'")
                        .append(" AND ").append("deleted" + " = '0'")
                        .append(" AND ").append("NOT " + "_id" + " = '1'")
                        .append(" AND ").append("user_id" + " = '").append(userId).append("')")
                        .toString();
                break;

            case 3:
                where = new StringBuilder("( " + "open" + " = '0'")
                        .append(" AND ").append("archived" + " = '0'")
                        .append(" AND ").append("deleted" + " = '0'")
                        .append(" AND ").append("NOT " + "_id" + " = '1'")
                        .append(" AND ").append("user_id" + " = '").append(userId).append("')")
                        .toString();
                break;

            case 4:
                where = new StringBuilder("( " + "internal" + " = '1'")
                        .append(" AND ").append("archived" + " = '0'")
                        .append(" AND ").append("deleted" + " = '0'")
                        .append(" AND ").append("NOT " + "_id" + " = '1'")
                        .append(" AND ").append("user_id" + " = '").append(userId).append("')")
                        .toString();
                break;

            case 5:
                where = new StringBuilder("( " + "archived" + " = '1'")
                        .append(" AND ").append("deleted" + " = '0'")
                        .append(" AND ").append("user_id" + " = '").append(userId).append("')")
                        .toString();
                break;

            // For an archived customer, the customer's archived projects are listed too; otherwise
            // only non-archived ones. Modes 6, 7 and 8 add no user_id condition.
            case 6:
                if (CustomerRepository.isCustomerArchived(activity, id)) {
                    where = new StringBuilder("(" + "deleted" + " = '0'")
                            .append(" AND ").append("cu_id" + " = '").append(id).append("')")
                            .toString();
                } else {
                    where = new StringBuilder("(" + "archived" + " = '0'")
                            .append(" AND ").append("deleted" + " = '0'")
                            .append(" AND ").append("cu_id" + " = '").append(id).append("')")
                            .toString();
                }
                break;

            case 7:
                // Same rule as mode 6, but the archived check and the co_id filter apply to the
                // contact.
                if (ExportHelper.isArchived(activity, id)) {
                    where = new StringBuilder("(" + "deleted" + " = '0'")
                            .append(" AND ").append("co_id" + " = '").append(id).append("')")
                            .toString();
                } else {
                    where = new StringBuilder("(" + "archived" + " = '0'")
                            .append(" AND ").append("deleted" + " = '0'")
                            .append(" AND ").append("co_id" + " = '").append(id).append("')")
                            .toString();
                }
                break;

            case 8:
                where = "(" + "archived" + " = '0' AND " + "deleted" + " = '0')";
                break;

            case 9:
                where = new StringBuilder("(" + "user_id" + "= '").append(userId)
                        .append("' AND " + "deleted" + "= '").append(0)
                        .append("' AND " + "(" + "annotation").append(" GLOB ").append("?")
                        .append(" OR ").append("annotation").append(" GLOB ").append("?")
                        .append(" OR ").append("annotation").append(" GLOB ").append("?").append(" ))")
                        .toString();
                // With search 'urgent', the three patterns match 'urgent' followed by a character
                // that is not a letter, digit or underscore, 'urgent' followed by '#', and
                // 'urgent' at the very end. So 'urgently' is not a hit, and since GLOB is
                // case-sensitive neither is 'Urgent'.
                selectionArgs = new String[] {"*" + search + "[^a-zA-Z0-9_]*",
                        "*" + search + "#*",
                        "*" + search};
                break;

            case 10:
                where = new StringBuilder("(" + "user_id" + "= '").append(userId)
                        .append("' AND " + "uuid" + " = ?")
                        .append(" AND " + "deleted" + " = '").append(0)
                        .append("')")
                        .toString();
                // The uuid is bound as a selection argument instead of being concatenated into the
                // text.
                selectionArgs = new String[] {search};
                break;

        }

        // query table
        ContentResolver resolver = activity.getContentResolver();

        return resolver.query(ProjectExport.uri, projection, where, selectionArgs, null);
    }

    /**
     * Gibt die Projektbezogenen Flags als boolean feld wieder
     */
    public static boolean[] getProjectFlags(Context activity, long projectId) {

        // Returns {archived, open, deleted, internal} in that order. Each flag starts true and
        // stays true if no row is found, so a missing project reads as archived, open, deleted and
        // internal at once.
        boolean archived = true;
        boolean open = true;
        boolean deleted = true;
        boolean internal = true;

        ContentResolver resolver = activity.getContentResolver();

        Uri uri = ProjectTable.uri;

        String[] select = {"_id",
                "archived",
                "open",
                "deleted",
                "internal"};

        String where = BillingDbUtils.concatStringLong("_id" + " = ", projectId);

        String sort = "";

        Cursor entries = resolver.query(uri, select, where, null, sort);

        if (entries != null) {
            if (entries.moveToFirst()) {
                archived = entries.getInt(entries.getColumnIndex("archived")) == 1;
                open = entries.getInt(entries.getColumnIndex("open")) == 1;
                deleted = entries.getInt(entries.getColumnIndex("deleted")) == 1;
                internal = entries.getInt(entries.getColumnIndex("internal")) == 1;
            }
            entries.close();
        }

        return new boolean[] {archived, open, deleted, internal};
    }

}
