/*
 * Reads, archives, restores, flags as deleted, hard-deletes and exports customer and category rows
 * through the app's ContentResolver, and passes each change on to linked contact, project,
 * category-task and category-subtask rows. Single-value lookups run a one-row query and fall back
 * to a default ("" for text, 0 or 1 for numbers) when no row matches. The query methods return
 * open cursors that the caller must close. mapTagsToIds and mapNamesToIds read a caller's cursor
 * without closing it. The CSV export builds a file under the active user's folder, writes a
 * section header plus one line per customer row, and reports the outcome with a Toast. Row id 1 is
 * special: the list queries leave it out, and deletions move orphaned projects onto it.
 */
package app.cache.client;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import app.export.BaseRepository;
import app.export.ColumnInfo;
import app.export.FileUtils;
import app.export.AppPreferences;
import app.export.TableSection;
import app.export.schema.CategoryTableUri;
import app.export.schema.CategoryTaskTableUri;
import app.export.schema.ContactTableUri;
import app.export.schema.CustomerTableUri;
import app.export.schema.FavoriteTableUri;
import app.export.schema.ProjectTable;
import app.export.schema.SubtaskTable;
import app.export.schema.TaskTable;
import app.export.schema.CustomerExportColumns;
import app.export.schema.CategoryExportColumns;
import app.export.schema.BookingTableUri;
import app.export.schema.CategorySubtaskTableUri;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.cache.task.ProjectHelper;
import app.data.client.DeletionHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static and no fields are kept, so nothing carries over between calls other than
 * what the content provider stores.
 */
public class CustomerRepository extends BaseRepository {
    /**
     * Uses the application-wide context rather than a passed one, and returns "" when the cursor
     * is null or no row has this id.
     */
    public static String getCustomerUuid(long customerId) {
        ContentResolver resolver = Raldaza.appContext.getContentResolver();
        String uuid = "";
        String customerWhere = BillingDbUtils.concatStringLong("_id = ", customerId);
        Cursor cursor = resolver.query(CustomerTableUri.customerTableUri, new String[]{"_id", "uuid"}, customerWhere, null, "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // If the uuid column holds NULL, Cursor.getString returns null, so callers can get
                // null as well as "".
                uuid = cursor.getString(cursor.getColumnIndex("uuid"));
            }
            cursor.close();
        }
        return uuid;
    }

    /**
     * The customer is always unarchived first. Linked contact rows are restored only when
     * restoreContacts is set, and linked projects only when restoreProjects is set.
     */
    public static void restoreCustomer(Context context, long customerId, boolean restoreProjects, boolean restoreContacts, boolean restoreContactProjects) {
        // The customer row is unarchived before any linked rows, so it is restored even when both
        // flags are false.
        setCustomerArchived(context, customerId, false);
        if (restoreContacts) {
            // Contact rows are found by their co_id_fk value (see queryContactLinks), and
            // restoreContactProjects is handed to ExportHelper unchanged for each one.
            Cursor contactCursor = queryContactLinks(context, customerId);
            if (contactCursor != null) {
                while (contactCursor.moveToNext()) {
                    long contactId = contactCursor.getLong(contactCursor.getColumnIndex("_id"));
                    ExportHelper.restoreContact(context, contactId, restoreContactProjects, null);
                }
                contactCursor.close();
            }
        }
        if (restoreProjects) {
            // Project rows are matched on cu_id_fk through queryCustomerLinks and restored one at
            // a time.
            Cursor projectCursor = queryCustomerLinks(context, customerId);
            if (projectCursor != null) {
                while (projectCursor.moveToNext()) {
                    long projectId = projectCursor.getLong(projectCursor.getColumnIndex("_id"));
                    ProjectHelper.restoreProject(context, projectId, null, null);
                }
                projectCursor.close();
            }
        }
    }

    /**
     * Every linked contact row is passed on with the archiveContactProjects flag, whatever its value.
     * Linked projects are archived only when archiveProjects is set.
     */
    public static void archiveCustomer(Context context, long customerId, boolean archiveProjects, boolean archiveContactProjects) {
        setCustomerArchived(context, customerId, true);
        // Unlike restoreCustomer, no flag gates the contact cascade here. Archiving and then
        // restoring with restoreContacts false therefore leaves the contacts archived.
        Cursor contactCursor = queryContactLinks(context, customerId);
        if (contactCursor != null) {
            while (contactCursor.moveToNext()) {
                long contactId = contactCursor.getLong(contactCursor.getColumnIndex("_id"));
                ExportHelper.archiveContact(context, contactId, archiveContactProjects);
            }
            contactCursor.close();
        }
        if (archiveProjects) {
            Cursor projectCursor = queryCustomerLinks(context, customerId);
            if (projectCursor != null) {
                while (projectCursor.moveToNext()) {
                    long projectId = projectCursor.getLong(projectCursor.getColumnIndex("_id"));
                    // Linked projects are only flagged archived here. Nothing is cascaded beyond
                    // them from this method.
                    ProjectHelper.setArchived(context, projectId, true);
                }
                projectCursor.close();
            }
        }
    }

    /**
     * Writes the deleted flag on the customer row and then on each linked contact through
     * ExportHelper. Linked projects are not visited, unlike in archiveCustomer and deleteCustomer.
     */
    public static void setCustomerDeleted(Context context, long customerId, boolean deleted) {
        Uri uri = ContentUris.withAppendedId(CustomerTableUri.customerTableUri, customerId);
        ContentValues values = new ContentValues();
        // The flag goes in as a Boolean. queryCustomersByFilter later compares it with '0' or '1'.
        values.put("deleted", Boolean.valueOf(deleted));
        context.getContentResolver().update(uri, values, null, null);
        Cursor cursor = queryContactLinks(context, customerId);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(cursor.getColumnIndex("_id"));
                ExportHelper.setDeleted(context, contactId, deleted);
            }
            cursor.close();
        }
    }

    /**
     * Flags a category row and then walks two levels down: each category-task row linked by
     * c_id_fk, and under each one, every category-subtask row linked by c_t_id_fk.
     */
    public static void setCategoryDeleted(Context context, long categoryId, boolean deleted) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("deleted", Boolean.valueOf(deleted));
        Uri uri = ContentUris.withAppendedId(CategoryTableUri.categoryTableUri, categoryId);
        resolver.update(uri, values, null, null);
        Cursor taskCursor = queryCategoryLinks(context, categoryId);
        if (taskCursor != null) {
            while (taskCursor.moveToNext()) {
                long catTaskId = taskCursor.getLong(taskCursor.getColumnIndex("_id"));
                // The task row is marked before its subtasks are looked up, so a failure inside
                // the subtask loop leaves the task already flagged.
                DeletionHelper.markDeleted(context, catTaskId, deleted);
                String selection = BillingDbUtils.concatStringLong("c_t_id_fk = ", catTaskId);
                // One extra query runs per task row. A category with 20 tasks costs 21 queries
                // plus one update per subtask.
                Cursor subtaskCursor = context.getContentResolver().query(CategorySubtaskTableUri.categorySubtaskTableUri, new String[]{"_id"}, selection, null, null);
                if (subtaskCursor != null) {
                    while (subtaskCursor.moveToNext()) {
                        long subtaskId = subtaskCursor.getLong(subtaskCursor.getColumnIndex("_id"));
                        setCategorySubtaskDeleted(context, subtaskId, deleted);
                    }
                    subtaskCursor.close();
                }
            }
            taskCursor.close();
        }
    }

    /**
     * The rows read here come from the category table. Each one flagged deleted = 1 is removed for
     * good through deleteCategory, with its projects moved onto row 1 and its category-task rows
     * deleted.
     */
    public static void purgeDeletedCustomers(Context context) {
        Cursor cursor = context.getContentResolver().query(CategoryTableUri.categoryTableUri, new String[]{"_id"}, "deleted = 1", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long customerId = cursor.getLong(cursor.getColumnIndex("_id"));
                deleteCategory(context, customerId);
            }
            cursor.close();
        }
        // Runs after the loop whether or not the cursor was null, so DeletionHelper's purge
        // happens on every call.
        DeletionHelper.purgeDeleted(context);
    }

    /**
     * Deletes the customer row first, then deletes each linked contact, then moves every linked
     * project onto customer id 1 instead of deleting it.
     */
    public static void deleteCustomer(Context context, long customerId) {
        Uri uri = ContentUris.withAppendedId(CustomerTableUri.customerTableUri, customerId);
        context.getContentResolver().delete(uri, null, null);
        Cursor cursor = queryContactLinks(context, customerId);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(cursor.getColumnIndex("_id"));
                ExportHelper.deleteContact(context, contactId);
            }
            cursor.close();
        }
        Cursor cursor2 = queryCustomerLinks(context, customerId);
        // A single ContentValues with cu_id_fk = 1 is reused for every project update, because the
        // new value is the same for each row.
        ContentValues values = new ContentValues();
        // Row 1 is the one queryCustomersByFilter leaves out, so moved projects drop out of the
        // customer lists but are kept in the database.
        values.put("cu_id_fk", 1);
        if (cursor2 != null) {
            while (cursor2.moveToNext()) {
                long invoiceId = cursor2.getLong(cursor2.getColumnIndex("_id"));
                ProjectHelper.updateProject(context, invoiceId, values);
            }
            cursor2.close();
        }
    }

    /**
     * Despite its name, customerId is used here as a category row id, both for the delete and for
     * the ca_id_fk and c_id_fk filters.
     */
    public static void deleteCategory(Context context, long customerId) {
        Uri uri = ContentUris.withAppendedId(CategoryTableUri.categoryTableUri, customerId);
        context.getContentResolver().delete(uri, null, null);
        // The id is joined straight into the selection text. A long cannot contain quotes, so the
        // clause stays well-formed.
        String selection = "ca_id_fk = " + customerId;
        Cursor cursor = context.getContentResolver().query(ProjectTable.uri, new String[]{"_id"}, selection, null, null);
        ContentValues values = new ContentValues();
        // Projects that pointed at the deleted category are moved onto category id 1, the row that
        // queryCategories leaves out.
        values.put("ca_id_fk", 1);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long invoiceId = cursor.getLong(cursor.getColumnIndex("_id"));
                ProjectHelper.updateProject(context, invoiceId, values);
            }
            cursor.close();
        }
        // The category-task rows are deleted one by one by id. Category subtasks under them are
        // not queried in this method, whereas setCategoryDeleted does reach them.
        Cursor cursor2 = queryCategoryLinks(context, customerId);
        if (cursor2 != null) {
            while (cursor2.moveToNext()) {
                long catTaskId = cursor2.getLong(cursor2.getColumnIndex("_id"));
                Uri taskUri = ContentUris.withAppendedId(CategoryTaskTableUri.categoryTaskTableUri, catTaskId);
                context.getContentResolver().delete(taskUri, null, null);
            }
            cursor2.close();
        }
    }

    /**
     * mode follows queryCustomersByFilter: 2 exports active customers and 3 exports archived ones.
     * The only failures reported are storage that is not writable, a missing active folder, an
     * export directory that cannot be created, and a failed write.
     */
    public static void exportCustomersCsv(Context context, int mode) {
        String msg;
        if (FileUtils.isExternalStorageWritable()) {
            // The export directory sits inside the active user's activity folder. A null folder is
            // reported with the same path-error toast as a directory that cannot be created.
            File activeDir = ActivityStore.getActivityFile(context, ActivityStore.getActiveId(context));
            if (activeDir == null) {
                msg = context.getString(R.string.export_path_create_error_toast);
            } else {
                StringBuilder folderPath = BillingDbUtils.fileToBuilder(activeDir);
                folderPath.append(File.separator).append(FileUtils.EXPORT_DIR);
                File exportDir = new File(folderPath.toString());
                if (!FileUtils.ensureDirectory(exportDir)) {
                    msg = context.getString(R.string.export_path_create_error_toast);
                } else {
                    StringBuilder namePrefix = new StringBuilder();
                    Resources resources = context.getResources();
                    String fileNameBase = "";
                    // Only modes 2 and 3 set a name prefix. For any other mode fileNameBase stays
                    // "", so the file name starts directly with "@" and the timestamp.
                    if (mode != 2) {
                        if (mode == 3) {
                            fileNameBase = namePrefix.append(resources.getString(R.string.csv_file_name_customer_archive)).append("__").toString();
                        }
                    } else {
                        fileNameBase = namePrefix.append(resources.getString(R.string.csv_file_name_customer)).append("__").toString();
                    }
                    StringBuilder fileNameBuilder = new StringBuilder();
                    fileNameBuilder.append(fileNameBase);
                    fileNameBuilder.append("@").append(ExportHelper.getBackupTimestamp());
                    // Spaces are replaced across the whole name, prefix and timestamp alike. If
                    // the prefix resource were "My Customers", the name would begin
                    // "My_Customers__@".
                    String fileName = fileNameBuilder.toString().replaceAll(" ", "_");
                    File csvFile = new File(exportDir, BillingDbUtils.joinTwoStrings(fileName, ".csv"));
                    // The field separator comes from a fixed string resource, while the decimal
                    // separator for hourly rates comes from the user preferences.
                    String separator = context.getResources().getString(R.string.default_csv_seperator_value);
                    String decimalSeperator = AppPreferences.getDecimalSeparator(context);
                    ArrayList<String> lines = new ArrayList<>();
                    StringBuilder line = new StringBuilder();
                    // The section describes both the header text, added as the first list entry,
                    // and the ordered columns that each data line follows.
                    TableSection section = ExportHelper.ColumnInfo(context, separator, "EXPORT_SECTION_CUSTOMER");
                    lines.add(section.name);
                    List<String> columnNames = ExportHelper.getExportColumnNames(context, "EXPORT_SECTION_CUSTOMER");
                    // The projection is taken from the same section's column names, so every
                    // column the switch reads has to be among them for getColumnIndex to find it.
                    Cursor cursor = queryCustomersByFilter(context, mode, null, columnNames.toArray(new String[0]));
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // A single StringBuilder is cleared and reused for every customer row
                            // instead of being reallocated.
                            line.delete(0, line.length());
                            for (ColumnInfo column : section.columns) {
                                String columnName = column.columnName;
                                String value = "";
                                int index = -1;
                                String str = columnName;
                                // 65535 is the largest char value and matches no case below, so a
                                // column name missing from the first switch falls through to the
                                // default branch and adds nothing to the line.
                                char c = 65535;
                                switch (str) {
                                    case "additional":
                                        c = 0;
                                        break;
                                    case "archived":
                                        c = 1;
                                        break;
                                    case "mobile":
                                        c = 2;
                                        break;
                                    case "street":
                                        c = 3;
                                        break;
                                    case "p_c_sum":
                                        c = 4;
                                        break;
                                    case "p_o_sum":
                                        c = 5;
                                        break;
                                    case "z_code":
                                        c = 6;
                                        break;
                                    case "fax":
                                        c = 7;
                                        break;
                                    case "num":
                                        // The char literals stand for the same numbers as the
                                        // plain ints: '\b' is 8, '\t' 9, '\n' 10, '\f' 12 and '\r'
                                        // 13. This keeps the two switches in step.
                                        c = '\b';
                                        break;
                                    case "web":
                                        c = '\t';
                                        break;
                                    case "anno":
                                        c = '\n';
                                        break;
                                    case "city":
                                        c = 11;
                                        break;
                                    case "name":
                                        c = 12;
                                        break;
                                    case "uuid":
                                        c = 13;
                                        break;
                                    case "email":
                                        c = 14;
                                        break;
                                    case "h_num":
                                        c = 15;
                                        break;
                                    case "phone":
                                        c = 16;
                                        break;
                                    case "country":
                                        c = 17;
                                        break;
                                    case "hourlyrate":
                                        c = 18;
                                        break;
                                }
                                // The first switch turns the column name into a small code, and
                                // this one reads the matching cursor column. A new column needs a
                                // case in both switches.
                                switch (c) {
                                    case 0:
                                        value = cursor.getString(cursor.getColumnIndex("additional"));
                                        break;
                                    case 1:
                                        // Only a stored 1 counts as archived. Any other integer,
                                        // including 0, is written as the localized "no".
                                        boolean archived = cursor.getInt(cursor.getColumnIndex("archived")) == 1;
                                        value = context.getResources().getString(archived ? R.string.yes : R.string.no);
                                        break;
                                    case 2:
                                        value = cursor.getString(cursor.getColumnIndex("mobile"));
                                        break;
                                    case 3:
                                        value = cursor.getString(cursor.getColumnIndex("street"));
                                        break;
                                    case 4:
                                        value = cursor.getString(cursor.getColumnIndex("p_c_sum"));
                                        break;
                                    case 5:
                                        value = cursor.getString(cursor.getColumnIndex("p_o_sum"));
                                        break;
                                    case 6:
                                        index = cursor.getColumnIndex("z_code");
                                        value = cursor.getString(index);
                                        break;
                                    case 7:
                                        index = cursor.getColumnIndex("fax");
                                        value = cursor.getString(index);
                                        break;
                                    case '\b':
                                        index = cursor.getColumnIndex("num");
                                        value = cursor.getString(index);
                                        break;
                                    case '\t':
                                        index = cursor.getColumnIndex("web");
                                        value = cursor.getString(index);
                                        break;
                                    case '\n':
                                        index = cursor.getColumnIndex("anno");
                                        value = cursor.getString(index);
                                        break;
                                    case 11:
                                        index = cursor.getColumnIndex("city");
                                        value = cursor.getString(index);
                                        break;
                                    case '\f':
                                        index = cursor.getColumnIndex("name");
                                        value = cursor.getString(index);
                                        break;
                                    case '\r':
                                        index = cursor.getColumnIndex("uuid");
                                        value = cursor.getString(index);
                                        break;
                                    case 14:
                                        index = cursor.getColumnIndex("email");
                                        value = cursor.getString(index);
                                        break;
                                    case 15:
                                        index = cursor.getColumnIndex("h_num");
                                        value = cursor.getString(index);
                                        break;
                                    case 16:
                                        index = cursor.getColumnIndex("phone");
                                        value = cursor.getString(index);
                                        break;
                                    case 17:
                                        index = cursor.getColumnIndex("country");
                                        value = cursor.getString(index);
                                        break;
                                    case 18:
                                        String rateText = cursor.getString(cursor.getColumnIndex("hourlyrate"));
                                        // The rate is read as text and rewritten with the user's
                                        // decimal separator, so the CSV matches the locale the
                                        // user chose instead of the stored form.
                                        value = ExportHelper.formatNumberForCsv(rateText, decimalSeperator);
                                        break;
                                    default:
                                        // Unknown columns are skipped without a separator
                                        continue;
                                }
                                // Every written value is followed by a separator, so each line
                                // ends with one. With ";" as separator, the columns name and city
                                // give "Acme;Berlin;".
                                line.append(value);
                                line.append(separator);
                            }
                            // The finished row and a newline are passed to addEncodedAndString
                            // together with the lines list, which collects every row for the
                            // single write below.
                            BillingDbUtils.addEncodedAndString(line, lines, "\n");
                        }
                        cursor.close();
                    }
                    // Nothing is written until the cursor has been read to the end. All lines are
                    // held in memory and then handed over in one call.
                    Uri exportUri = FileUtils.writeLinesFile(context, csvFile, lines);
                    // A null Uri or one whose text is "-1" both count as a failed write and
                    // produce the short failure toast.
                    if (exportUri != null && !exportUri.toString().equals("-1")) {
                        msg = context.getString(R.string.customer_export_csv_toast) + " " + exportUri.getPath() + " " + context.getString(R.string.export_toast);
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                        // Sharing is offered only after a successful write and only when the
                        // share-after-export preference is on.
                        if (AppPreferences.isShareAfterExport(context)) {
                            int shareTitle = R.string.send_data_title;
                            BillingDbUtils.shareTextResource(context, shareTitle, context, exportUri);
                        }
                    } else {
                        Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
                    }
                    // Returning here keeps the toast further down for the two directory failures,
                    // where msg has been set.
                    return;
                }
            }
            // Reached only from the missing-folder and directory-creation branches. Both set msg
            // to the path-error string.
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            return;
        }
        // Shown when external storage is not writable. In that case no file or directory is
        // touched.
        BillingDbUtils.showToastResource(context, R.string.externalstorage_not_available_toast, context, Toast.LENGTH_LONG);
    }

    public static long getCustomerIdByUuid(String uuid) {
        ContentResolver resolver = Raldaza.appContext.getContentResolver();
        // Starts at 1 so that a uuid with no live match for the active user resolves to row 1, the
        // same row that deleteCustomer moves orphaned projects onto.
        long customerId = 1L;
        // Quotes are doubled so the uuid stays inside its SQL literal
        String escapedUuid = uuid != null ? uuid.replace("'", "''") : null;
        // The condition matches the uuid, the active user's user_id_fk and a deleted value of 0.
        // The last quote is appended in the query call to close the final literal.
        StringBuilder sb = BillingDbUtils.buildFiveStrings("uuid = '", escapedUuid, "' AND ", "user_id_fk", " = '");
        BillingDbUtils.appendAppDirectoryInfo(Raldaza.appContext, sb, "' AND ", "deleted", " = '", 0);
        Cursor cursor = resolver.query(CustomerTableUri.customerTableUri, new String[]{"_id", "uuid"}, sb.append("'").toString(), null, "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                customerId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        // Every lookup is logged at debug level under the JsonImporter tag, including the fallback
        // value 1.
        Log.d("JsonImporter", "Customer Id : " + customerId);
        return customerId;
    }

    public static long getCategoryIdByUuid(String uuid) {
        ContentResolver resolver = Raldaza.appContext.getContentResolver();
        // Like the customer lookup, an unmatched uuid returns 1, the category row that
        // queryCategories leaves out.
        long categoryId = 1L;
        // Quotes are doubled so the uuid stays inside its SQL literal
        String escapedUuid = uuid != null ? uuid.replace("'", "''") : null;
        // The condition is built the same way as in getCustomerIdByUuid, but it is run against the
        // category table.
        StringBuilder sb = BillingDbUtils.buildFiveStrings("uuid = '", escapedUuid, "' AND ", "user_id_fk", " = '");
        BillingDbUtils.appendAppDirectoryInfo(Raldaza.appContext, sb, "' AND ", "deleted", " = '", 0);
        Cursor cursor = resolver.query(CategoryTableUri.categoryTableUri, new String[]{"_id", "uuid"}, sb.append("'").toString(), null, "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                categoryId = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        Log.d("JsonImporter", "Category Id : " + categoryId);
        return categoryId;
    }

    /**
     * customerId is used as a category row id. The result is "" when nothing matches, or null if
     * the stored name is NULL.
     */
    public static String getCategoryName(Context context, long customerId) {
        ContentResolver resolver = context.getContentResolver();
        String categoryName = "";
        String selection = BillingDbUtils.concatStringLong("_id = ", customerId);
        Cursor cursor = resolver.query(CategoryTableUri.categoryTableUri, new String[]{"_id", "name"}, selection, null, "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                categoryName = name;
            }
            cursor.close();
        }
        return categoryName;
    }

    // Maps each #tag found in the "anno" column to the ids of the rows containing it
    public static Map<String, List<Integer>> mapTagsToIds(Cursor cursor) {
        TreeMap<String, List<Integer>> patternMap = new TreeMap<>();
        // The cursor is moved to its first row and left past the last one, so a caller that wants
        // to read it again must reposition it.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int cursorPos = cursor.getPosition();
                int cursorCount = cursor.getCount();
                if (cursorPos != cursorCount) {
                    String anno = cursor.getString(cursor.getColumnIndex("anno"));
                    // Group 1 is the word after '#' without the '#' itself. Without the
                    // UNICODE_CHARACTER_CLASS flag, \w covers only ASCII letters, digits and
                    // underscore, so "#naïve" yields "na".
                    Pattern pattern = Pattern.compile("#(\\w+)");
                    if (!ExportHelper.isBlank(anno)) {
                        Matcher matcher = pattern.matcher(anno);
                        // For anno "fix #bug and #ui #bug" on row 7, the map gets bug → [7] and ui
                        // → [7]. The second #bug finds 7 already listed and adds nothing.
                        while (matcher.find()) {
                            // A fresh list is made for every match but is replaced at once when
                            // the tag is already known, so rows that share a tag append to one
                            // list.
                            List<Integer> categoryList = new ArrayList<>();
                            if (patternMap.containsKey(matcher.group(1))) {
                                categoryList = patternMap.get(matcher.group(1));
                                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                                if (!categoryList.contains(Integer.valueOf(id))) {
                                    categoryList.add(Integer.valueOf(id));
                                }
                            } else {
                                int id2 = cursor.getInt(cursor.getColumnIndex("_id"));
                                categoryList.add(Integer.valueOf(id2));
                            }
                            // Putting the same list back under the same key changes nothing for
                            // known tags. For new tags it stores the one-element list. TreeMap
                            // keeps the tags sorted.
                            patternMap.put(matcher.group(1), categoryList);
                        }
                    }
                } else {
                    return patternMap;
                }
            } while (cursor.moveToNext());
        }
        return patternMap;
    }

    /**
     * Changes only the customer row. The cascades to contacts and projects live in archiveCustomer
     * and restoreCustomer.
     */
    public static void setCustomerArchived(Context context, long customerId, boolean archived) {
        Uri uri = ContentUris.withAppendedId(CustomerTableUri.customerTableUri, customerId);
        ContentValues values = new ContentValues();
        values.put("archived", Boolean.valueOf(archived));
        context.getContentResolver().update(uri, values, null, null);
    }

    /**
     * Flags a single category-subtask row by id. setCategoryDeleted calls it for each subtask
     * under a category task.
     */
    public static void setCategorySubtaskDeleted(Context context, long subtaskId, boolean deleted) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("deleted", Boolean.valueOf(deleted));
        Uri uri = ContentUris.withAppendedId(CategorySubtaskTableUri.categorySubtaskTableUri, subtaskId);
        resolver.update(uri, values, null, null);
    }

    /**
     * Counts rows with mode 2, so the count covers only the active user's customers that are
     * neither archived nor deleted, without row 1. A null cursor gives 0.
     */
    public static long countCustomers(Context ctx) {
        // A null projection asks for all view columns, although only the row count is used.
        Cursor cur = queryCustomersByFilter(ctx, 2, null, null);
        long count = 0;
        if (cur != null) {
            count = cur.getCount();
            cur.close();
        }
        return count;
    }

    public static boolean isCustomerArchived(Context context, long customerId) {
        Cursor cursor = context.getContentResolver().query(CustomerTableUri.customerTableUri, new String[]{"_id", "archived"}, BillingDbUtils.concatStringLong("_id = ", customerId), null, "");
        boolean result = false;
        if (cursor != null) {
            // A missing row gives false, as does any stored value other than 1.
            boolean isArchived = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("archived")) == 1;
            result = isArchived;
            cursor.close();
        }
        return result;
    }

    /**
     * Only id 1 and other users' rows are filtered out here. Archived and deleted categories are
     * included, sorted by name.
     */
    public static Cursor queryCategories(Context context, String[] columnNames) {
        long current_id_user = ActivityStore.getActiveId(context);
        // The active user id is joined into the text as a number, so no quoting problem can come
        // from it.
        String selection = "(_id!='1' AND user_id = '" + current_id_user + "')";
        return context.getContentResolver().query(CategoryExportColumns.categoryViewUri, columnNames, selection, null, "name");
    }

    /**
     * Returns the category names sorted by String natural order, which is case-sensitive, so
     * "Zeta" comes before "alpha".
     */
    public static String[] getCategoryNames(Context context) {
        Cursor cur = queryCategories(context, null);
        // The cast holds because mapNamesToIds builds a TreeMap. The cursor can be closed right
        // after, since the map already holds every name.
        Map<String, Long> categoryMap = (TreeMap<String, Long>) mapNamesToIds(cur);
        if (cur != null) {
            cur.close();
        }
        Iterator<Map.Entry<String, Long>> iterator = categoryMap.entrySet().iterator();
        String[] categories = new String[categoryMap.size()];
        int i = 0;
        while (iterator.hasNext()) {
            categories[i] = iterator.next().getKey();
            // Removing each entry empties the local map while it is copied. The array keeps the
            // sorted order.
            iterator.remove();
            i++;
        }
        return categories;
    }

    public static Map<String, Long> mapNamesToIds(Cursor cursor) {
        TreeMap<String, Long> patternMap = new TreeMap<>();
        // Two rows with the same name keep only the later id. A NULL name makes TreeMap.put throw
        // NullPointerException, because natural ordering cannot compare null keys.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int cursorPos = cursor.getPosition();
                int cursorCount = cursor.getCount();
                if (cursorPos != cursorCount) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    patternMap.put(cursor.getString(cursor.getColumnIndex("name")), Long.valueOf(id));
                } else {
                    return patternMap;
                }
            } while (cursor.moveToNext());
        }
        return patternMap;
    }

    /**
     * Despite the parameter name, the id is matched against c_id_fk in the category-task table,
     * and setCategoryDeleted and deleteCategory pass category ids. The caller owns and closes the
     * cursor.
     */
    public static Cursor queryCategoryLinks(Context context, long customerId) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = CategoryTaskTableUri.categoryTaskTableUri;
        String selection = BillingDbUtils.concatStringLong("c_id_fk = ", customerId);
        Cursor cur = resolver.query(uri, new String[]{"_id"}, selection, null, null);
        return cur;
    }

    /**
     * Reads a summary value from the category view rather than the table, and returns 0 when no
     * row matches. customerId is used as a category id.
     */
    public static int getTaskProgressSummary(Context context, long customerId) {
        Cursor cursor = context.getContentResolver().query(CategoryExportColumns.categoryViewUri, new String[]{"_id", "task_progress_summary"}, BillingDbUtils.concatStringLong("_id = ", customerId), null, "");
        int progress = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                progress = cursor.getInt(cursor.getColumnIndex("task_progress_summary"));
            }
            cursor.close();
        }
        return progress;
    }

    /**
     * Returns "" when no row matches. The stored value is passed back as text without being
     * parsed.
     */
    public static String getCustomerColor(Context context, long customerId) {
        Cursor cursor = context.getContentResolver().query(CustomerTableUri.customerTableUri, new String[]{"_id", "color"}, BillingDbUtils.concatStringLong("_id = ", customerId), null, "");
        String customerColor = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                customerColor = cursor.getString(cursor.getColumnIndex("color"));
            }
            cursor.close();
        }
        return customerColor;
    }

    /**
     * Same lookup as getCustomerColor, but against the category table. customerId is used as a
     * category id.
     */
    public static String getCategoryColor(Context context, long customerId) {
        Cursor cursor = context.getContentResolver().query(CategoryTableUri.categoryTableUri, new String[]{"_id", "color"}, BillingDbUtils.concatStringLong("_id = ", customerId), null, "");
        String categoryColor = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                categoryColor = cursor.getString(cursor.getColumnIndex("color"));
            }
            cursor.close();
        }
        return categoryColor;
    }

    /**
     * Returns contact rows whose co_id_fk equals the id, with only _id projected. The caller must
     * close the cursor.
     */
    public static Cursor queryContactLinks(Context context, long customerId) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ContactTableUri.contactTableUri;
        String selection = BillingDbUtils.concatStringLong("co_id_fk = ", customerId);
        Cursor cur = resolver.query(uri, new String[]{"_id"}, selection, null, null);
        return cur;
    }

    public static Cursor queryCustomersByFilter(Context context, int recordType, Long customerId, String[] columnNames) {
        Cursor cursor;
        long currentIdUser = ActivityStore.getActiveId(context);
        String selection = "";
        // For active user 5 and recordType 3, the selection is "(archived = '1' AND deleted = '0'
        // AND NOT _id = '1' AND user_id = '5')". recordType 2 differs only in archived = '0'.
        if (recordType == 2) {
            selection = "(archived = '0' AND deleted = '0' AND NOT _id = '1' AND user_id = '" + currentIdUser + "')";
        } else if (recordType == 3) {
            selection = "(archived = '1' AND deleted = '0' AND NOT _id = '1' AND user_id = '" + currentIdUser + "')";
        } else if (recordType == 1) {
            // The single-row mode filters on the id alone, with no user, archived or deleted
            // check, so it also returns row 1 and rows of other users. Any recordType other than
            // 1, 2 or 3 leaves the selection as "".
            selection = "(_id = '" + customerId + "')";
        }
        ContentResolver resolver = context.getContentResolver();
        cursor = resolver.query(CustomerExportColumns.customerViewUri, columnNames, selection, null, null);
        return cursor;
    }

    /**
     * Returns project rows whose cu_id_fk equals the customer id, projecting only _id.
     * archiveCustomer, restoreCustomer and deleteCustomer use it.
     */
    public static Cursor queryCustomerLinks(Context context, long customerId) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = ProjectTable.uri;
        String selection = BillingDbUtils.concatStringLong("cu_id_fk = ", customerId);
        Cursor cur = resolver.query(uri, new String[]{"_id"}, selection, null, null);
        return cur;
    }

    public static String getCustomerFolderName(Context context, long customerId) {
        String folderName;
        // Id 1 skips the query and gets the localized default folder name.
        if (customerId != 1) {
            ContentResolver resolver = context.getContentResolver();
            Uri customerUri = ContentUris.withAppendedId(CustomerTableUri.customerTableUri, customerId);
            String num = "";
            String name = "";
            Cursor cursor = resolver.query(customerUri, new String[]{"_id", "num", "name"}, null, null, "");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    num = cursor.getString(cursor.getColumnIndex("num"));
                    name = cursor.getString(cursor.getColumnIndex("name"));
                }
                cursor.close();
            }
            String folderName2 = "";
            // Blank number and name parts are left out, so a customer with neither gets just "id-"
            // plus its id. The id suffix keeps names unique even when number and name match
            // another customer.
            if (!ExportHelper.isBlank(num)) {
                folderName2 = BillingDbUtils.joinTwoStrings(num, "_");
            }
            if (!ExportHelper.isBlank(name)) {
                folderName2 = folderName2 + BillingDbUtils.joinTwoStrings(name, "_");
            }
            // Only lowercase ß, ä, ü and ö are spelled out, so "Müller" becomes "Mueller".
            // Uppercase umlauts are left for sanitizeFileName to handle.
            folderName = (folderName2 + "id-" + customerId).replaceAll("ß", "ss").replaceAll("ä", "ae").replaceAll("ü", "ue").replaceAll("ö", "oe");
            folderName = ExportHelper.sanitizeFileName(folderName);
        } else {
            Resources resources = context.getResources();
            int i = R.string.default_customer_folder_name;
            folderName = resources.getString(i);
        }
        return folderName;
    }

    public static String[] getAllTagNames(Context context) {
        // Uses the same active-user id as the other queries in this class, so the tags shown
        // follow the current user.
        int activeId = ActivityStore.getActiveId(context);
        return getTagNamesForUser(context, activeId);
    }

    public static String[] getTagNamesForUser(Context context, int activeId) {
        // Only the keys are used, so putAll overwriting a tag's id list from an earlier table
        // loses nothing. HashMap order is unspecified, so the returned names are not sorted,
        // unlike getCategoryNames.
        HashMap<String, List<Integer>> fullMap = new HashMap<>();
        // The same user filter is applied to seven tables: projects, bookings, tasks, subtasks,
        // category tasks, category subtasks and favorites. Each cursor is closed right after its
        // tags are collected.
        String selection = "(user_id_fk = '" + activeId + "')";
        Cursor invoiceCursor = context.getContentResolver().query(ProjectTable.uri, new String[]{"_id", "anno"}, selection, null, null);
        if (invoiceCursor != null) {
            fullMap.putAll(mapTagsToIds(invoiceCursor));
            invoiceCursor.close();
        }
        String selection2 = "(user_id_fk = '" + activeId + "')";
        Cursor offerCursor = context.getContentResolver().query(BookingTableUri.bookingTableUri, new String[]{"_id", "anno"}, selection2, null, null);
        if (offerCursor != null) {
            fullMap.putAll(mapTagsToIds(offerCursor));
            offerCursor.close();
        }
        String selection3 = "(user_id_fk = '" + activeId + "')";
        Cursor taskCursor = context.getContentResolver().query(TaskTable.uri, new String[]{"_id", "anno"}, selection3, null, null);
        if (taskCursor != null) {
            fullMap.putAll(mapTagsToIds(taskCursor));
            taskCursor.close();
        }
        String selection4 = "(user_id_fk = '" + activeId + "')";
        Cursor subtaskCursor = context.getContentResolver().query(SubtaskTable.uri, new String[]{"_id", "anno"}, selection4, null, null);
        if (subtaskCursor != null) {
            fullMap.putAll(mapTagsToIds(subtaskCursor));
            subtaskCursor.close();
        }
        String selection5 = "(user_id_fk = '" + activeId + "')";
        Cursor categoryCursor = context.getContentResolver().query(CategoryTaskTableUri.categoryTaskTableUri, new String[]{"_id", "anno"}, selection5, null, null);
        if (categoryCursor != null) {
            fullMap.putAll(mapTagsToIds(categoryCursor));
            categoryCursor.close();
        }
        String selection6 = "(user_id_fk = '" + activeId + "')";
        Cursor subCategoryCursor = context.getContentResolver().query(CategorySubtaskTableUri.categorySubtaskTableUri, new String[]{"_id", "anno"}, selection6, null, null);
        if (subCategoryCursor != null) {
            fullMap.putAll(mapTagsToIds(subCategoryCursor));
            subCategoryCursor.close();
        }
        String selection7 = "(user_id_fk = '" + activeId + "')";
        Cursor favoriteCursor = context.getContentResolver().query(FavoriteTableUri.favoriteTableUri, new String[]{"_id", "anno"}, selection7, null, null);
        if (favoriteCursor != null) {
            fullMap.putAll(mapTagsToIds(favoriteCursor));
            favoriteCursor.close();
        }
        // The keys are copied into an array sized to the map, and each entry is removed as it is
        // read, which leaves the local map empty.
        Iterator<Map.Entry<String, List<Integer>>> iterator = fullMap.entrySet().iterator();
        String[] categories = new String[fullMap.size()];
        int i = 0;
        while (iterator.hasNext()) {
            categories[i] = iterator.next().getKey();
            iterator.remove();
            i++;
        }
        return categories;
    }

    /**
     * Returns "" when no customer has this id, and null if the stored name is NULL.
     */
    public static String getCustomerName(Context context, long customerId) {
        ContentResolver resolver = context.getContentResolver();
        String customerName = "";
        String selection = BillingDbUtils.concatStringLong("_id = ", customerId);
        Cursor cursor = resolver.query(CustomerTableUri.customerTableUri, new String[]{"_id", "name"}, selection, null, "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                customerName = name;
            }
            cursor.close();
        }
        return customerName;
    }
}
