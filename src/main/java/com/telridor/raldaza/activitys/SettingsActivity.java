/*
 * Hosts the settings screen and carries out what its list asks for: a project colour dialog, a
 * feature dialog, zip export or deletion of the user directory, and export, import or deletion of
 * the app database. SettingsFragment reports a chosen row through onSelectionChanged, which sends
 * it to one action method. Each storage action first calls
 * ExportHelper.requestPermissionWithRationale with its own request code and stops when that
 * returns false; onRequestPermissionsResult then runs the same method again once permission is
 * granted, or shows a denial toast. Import runs through a confirm dialog and a FileBrowserDialog,
 * then onFileSaved reads the picked file's schema, matches it against the known layouts and copies
 * it over raldaza.db. Later methods read the resources field, so they rely on onCreate having run
 * first.
 */
package com.telridor.raldaza.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import app.raldaza.export.ExportHelper;
import app.callback.SelectionListener;
import app.callback.UriCallback;
import app.settings.projectcolor.ProjectColorDialog;
import app.ui.config.FeatureConfigDialog;
import app.filebrowser.dialog.FileBrowserDialog;
import app.export.AppPreferences;
import app.export.FileUtils;
import app.export.TableComparator;
import app.listener.BackButtonListener;
import app.ui.export.SettingsFragment;
import app.tools.outline.support.OutlineSupport;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;
import com.telridor.raldaza.provider.RaldazaContentProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class SettingsActivity extends AppCompatActivity implements SelectionListener, UriCallback {

    /**
     * Same text as the platform's storage write permission; it is the only permission any action
     * here requests.
     */
    private static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Each storage action uses its own request code, so onRequestPermissionsResult can call the
     * method that asked again; the values must stay distinct because they are case labels in one
     * switch.
     */
    private static final int REQUEST_WRITE_PERMISSION_FOR_USER_DIRECTORY = 4;
    private static final int REQUEST_WRITE_PERMISSION_FOR_DATABASE_EXPORT = 5;
    private static final int REQUEST_WRITE_PERMISSION_FOR_DATABASE_IMPORT = 6;
    private static final int REQUEST_WRITE_PERMISSION_FOR_DATABASE_DELETE = 7;
    private static final int REQUEST_WRITE_PERMISSION_FOR_USER_DIRECTORY_DELETE = 8;

    /**
     * Passed to showConfirmDialog and switched on in its positive-button callback to pick what the
     * confirmation does.
     */
    private static final int ACTION_IMPORT_DATABASE = 26;
    private static final int ACTION_DELETE_DATABASE = 27;
    private static final int ACTION_DELETE_USER_DIRECTORY = 28;

    /**
     * Goes to FileBrowserDialog as "requestcode"; onFileSaved only handles a callback whose
     * request code and data type both equal 1.
     */
    private static final int REQUESTCODE_DATABASE_IMPORT = 1;
    private static final int DATATYPE_IMPORT_DATABASE = 1;

    /**
     * Fragment tags under which the dialogs are shown in the support fragment manager.
     */
    private static final String COLOR_DIALOG_TAG = "SETTINGS_COLORDIALOG_TAG";
    private static final String IMPORT_DATABASE_DIALOG_TAG = "SETTINGS_DB_IMPORT_DIALOG_TAG";

    /**
     * Assigned in onCreate and null before it; every permission message and toast text below is
     * read through it.
     */
    public Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the toolbar and the main_content container used below.
        setContentView(R.layout.preference_activity_custom);
        resources = this.getResources();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new BackButtonListener(this));
        }


        // Adds the fragment only when none is present, because after recreation, such as rotation,
        // the framework restores the old one and a second would stack on top. This uses the
        // platform fragment manager, while the dialogs use the support one.
        if (getFragmentManager().findFragmentById(R.id.main_content) == null) {
            getFragmentManager().beginTransaction().replace(R.id.main_content, new SettingsFragment()).commit();
        }

    }

    /**
     * Turns the fragment's row index into an action: 0 colour, 1 and 2 user directory export and
     * delete, 3 features, 5 to 7 database export, import and delete.
     */
    @Override
    public void onSelectionChanged(int categoryIndex) {
        // Index 4 and any unlisted value do nothing here.
        switch (categoryIndex) {
            case NONE:
                FragmentManager fm = getSupportFragmentManager();
                ProjectColorDialog colorDialog = new ProjectColorDialog();
                // The colour dialog gets an empty argument bundle.
                android.os.Bundle args = new android.os.Bundle();
                colorDialog.setArguments(args);
                colorDialog.show(fm, COLOR_DIALOG_TAG);
                break;
            case 1:
                exportUserDirectory();
                break;
            case 2:
                confirmDeleteUserDirectory();
                break;
            case 3:
                new FeatureConfigDialog().show(getSupportFragmentManager(), "SETTINGS_FEATURE_DIALOG_TAG");
                break;
            case 5:
                exportDatabase();
                break;
            case 6:
                confirmImportDatabase();
                break;
            case 7:
                confirmDeleteDatabase();
                break;
        }
    }

    public static final int NONE = 0;


    /**
     * When permission is missing, the request is started and nothing is exported; a grant under
     * code 5 calls this method again, and the check then passes.
     */
    public final void exportDatabase() {
        Uri dbUri;

        if (ExportHelper.requestPermissionWithRationale(this, resources.getString(R.string.write_project_folder_permission_title),
                resources.getString(R.string.write_database_permission_info_message),
                WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_PERMISSION_FOR_DATABASE_EXPORT)) {
            // The Uri of the written backup is only needed for the optional share that follows.
            dbUri = ExportHelper.exportDatabase(this, FileUtils.MANUAL_BACKUP_DIR);

            if (AppPreferences.isShareAfterExport(this)) {
                FileUtils.shareFile(this, dbUri, getResources().getText(R.string.send_db_title));
            }
        }

    }


    /**
     * Zips the whole user directory into the manual backup directory under a timestamped name; it
     * follows the same permission-then-retry path as exportDatabase, with code 4.
     */
    public final void exportUserDirectory(){
        if (ExportHelper.requestPermissionWithRationale(this, resources.getString(R.string.write_project_folder_permission_title),
                resources.getString(R.string.write_user_directory_export_permission_info_message),
                WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_PERMISSION_FOR_USER_DIRECTORY)) {
            // The leading slash is needed because the name is appended to the directory path with
            // no separator, e.g. ".../backup" + "/raldaza_user_directory@<timestamp>.zip".
            String zipFileName = "/raldaza_user_directory@" + ExportHelper.getFileTimestamp() + ".zip";
            File zip = new File(FileUtils.MANUAL_BACKUP_DIR.getPath() + zipFileName);
            // The backup directory has to exist before the zip file can be created in it.
            FileUtils.ensureDirectory(FileUtils.MANUAL_BACKUP_DIR);
            FileUtils.exportZip(this, this, FileUtils.USER_DIR.getPath(), zip);
        }
    }

    /**
     * Only the positive button runs the action picked by actionId; the negative button just closes
     * the dialog. actionId is final so the anonymous callback can capture it.
     */
    public void showConfirmDialog(final int actionId, String title, String message, String continueText) {

        new MaterialDialog.Builder(this)
                .content(message)
                .title(title)
                .positiveText(continueText)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // An actionId not listed here closes the dialog without doing anything.
                        switch (actionId) {
                            case ACTION_DELETE_DATABASE:
                                // The database is deleted through the content provider's delete
                                // URI, not by removing the file here.
                                getContentResolver().delete(RaldazaContentProvider.deleteDatabaseUri, null, null);
                                break;
                            case ACTION_IMPORT_DATABASE:

                                // The browser is limited to "db" files; the picked file comes back
                                // in onFileSaved with request code 1.
                                FragmentManager fm = getSupportFragmentManager();
                                FileBrowserDialog fileDialog = new FileBrowserDialog();
                                android.os.Bundle args = new android.os.Bundle();
                                args.putInt("actionid", 1);
                                args.putInt("requestcode", REQUESTCODE_DATABASE_IMPORT);
                                args.putString("filefilter", "db");
                                fileDialog.setArguments(args);
                                fileDialog.show(fm, IMPORT_DATABASE_DIALOG_TAG);
                                break;
                            case ACTION_DELETE_USER_DIRECTORY:
                                // The toast reflects only whether the top directory itself was
                                // removed.
                                if(deleteRecursively(FileUtils.USER_DIR)){
                                    Toast.makeText(SettingsActivity.this, resources.getString(R.string.delete_user_directory_true_toast),Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(SettingsActivity.this, resources.getString(R.string.delete_user_directory_false_toast),Toast.LENGTH_SHORT).show();
                                }
                        }
                    }
                }).iconRes(R.drawable.ic_action_warning)
                .show();
    }

    /**
     * Asks for permission with code 7, then asks the user to confirm before the database is
     * deleted.
     */
    public final void confirmDeleteDatabase() {
        if (ExportHelper.requestPermissionWithRationale(this, resources.getString(R.string.write_project_folder_permission_title),
                resources.getString(R.string.write_database_delete_permission_info_message),
                WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_PERMISSION_FOR_DATABASE_DELETE)) {
            showConfirmDialog(ACTION_DELETE_DATABASE, resources.getString(R.string.database_delete_title), resources.getString(R.string.database_delete_message), resources.getString(R.string.default_dialog_delete_text));
        }
    }

    /**
     * Asks for permission with code 6; confirming opens the file browser rather than importing at
     * once.
     */
    public final void confirmImportDatabase() {
        if (ExportHelper.requestPermissionWithRationale(this, resources.getString(R.string.write_project_folder_permission_title),
                resources.getString(R.string.write_database_import_permission_info_message),
                WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_PERMISSION_FOR_DATABASE_IMPORT)) {
            showConfirmDialog(ACTION_IMPORT_DATABASE, resources.getString(R.string.database_import_title), resources.getString(R.string.database_import_message), resources.getString(R.string.default_dialog_continue_text));
        }
    }

    /**
     * Asks for permission with code 8, then asks the user to confirm before the user directory is
     * removed.
     */
    public final void confirmDeleteUserDirectory() {
        if (ExportHelper.requestPermissionWithRationale(this, resources.getString(R.string.write_project_folder_permission_title),
                resources.getString(R.string.write_user_directory_delete_permission_info_message),
                WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_PERMISSION_FOR_USER_DIRECTORY_DELETE)) {
            showConfirmDialog(ACTION_DELETE_USER_DIRECTORY, resources.getString(R.string.user_directory_delete_title), resources.getString(R.string.user_directory_delete_message), resources.getString(R.string.default_dialog_delete_text));
        }
    }

    /**
     * Any other request code or data type is ignored.
     */
    @Override
    public void onFileSaved(int actionId, String message, int requestCode, int dataType, Uri uri) {
        switch (requestCode) {
            case REQUESTCODE_DATABASE_IMPORT:
                if (dataType == DATATYPE_IMPORT_DATABASE) {
                    // read the table and column names of the selected database file
                    SQLiteDatabase database = null;
                    HashMap<String, ArrayList<String>> tables = new HashMap<>();
                    try {
                        // A file that is no database leaves the table list empty. The handler does
                        // nothing, so the picked file isn't deleted as corrupt.
                        database = SQLiteDatabase.openDatabase(uri.getPath(), null, 0, new DatabaseErrorHandler() {
                            @Override
                            public void onCorruption(SQLiteDatabase dbObj) {
                            }
                        });
                        // Lists only user tables and views, leaving out SQLite's internal objects
                        // whose names start with sqlite_.
                        Cursor tableCursor = database.rawQuery("SELECT * FROM sqlite_master "
                                + "WHERE type IN ('table','view') AND name NOT LIKE 'sqlite_%' ", null);
                        // The first row, android_metadata, which Android adds to every database
                        // it opens and no layout lists, is skipped.
                        tableCursor.moveToFirst();
                        while (tableCursor.moveToNext()) {
                            ArrayList<String> columns = new ArrayList<>();
                            String tableName = tableCursor.getString(tableCursor.getColumnIndex("name"));
                            Cursor columnCursor = database.rawQuery("PRAGMA table_info(\""
                                    + tableName.replace("\"", "\"\"") + "\")", null);
                            if (columnCursor.moveToFirst()) {
                                do {
                                    columns.add(columnCursor.getString(1));
                                } while (columnCursor.moveToNext());
                            }
                            columnCursor.close();
                            tables.put(tableName, columns);
                        }
                        tableCursor.close();
                    } catch (SQLiteException e) {
                        // After an error, the map keeps whatever tables were read before it, which
                        // may be none.
                        Log.e("getDatabaseHashMap", "SQLiteException: " + e);
                    }
                    if (database != null) {
                        database.close();
                    }

                    // compare with every known database layout; the newest matching version wins
                    HashSet tableNames = new HashSet(tables.keySet());
                    // Ordered oldest first: entry i is layout version i+1, and the current
                    // tableColumns is version 12.
                    Map[] versionTables = {
                            RaldazaContentProvider.columnsByTableV1,
                            RaldazaContentProvider.columnsByTableV2,
                            RaldazaContentProvider.columnsByTableV3,
                            RaldazaContentProvider.columnsByTableV4,
                            RaldazaContentProvider.columnsByTableV5,
                            RaldazaContentProvider.columnsByTableV6,
                            RaldazaContentProvider.columnsByTableV7,
                            RaldazaContentProvider.columnsByTableV8,
                            RaldazaContentProvider.columnsByTableV9,
                            RaldazaContentProvider.columnsByTableV10,
                            RaldazaContentProvider.columnsByTableV11,
                            RaldazaContentProvider.tableColumns
                    };
                    int versionNumber = 0;
                    // Every layout is tested and a later match overwrites an earlier one, so the
                    // highest wins; if versions 3 and 4 both match, versionNumber ends as 4. The
                    // two differences passed are the names found only in the file and those found
                    // only in the layout. No match leaves 0.
                    for (int version = 1; version <= versionTables.length; version++) {
                        Map knownTables = versionTables[version - 1];
                        HashSet knownNames = new HashSet(knownTables.keySet());
                        if (TableComparator.compareTables(OutlineSupport.difference(tableNames, knownNames),
                                OutlineSupport.difference(knownNames, tableNames), tables, knownTables,
                                "dbVersion_" + version)) {
                            versionNumber = version;
                        }
                    }
                    Log.d(TableComparator.TAG, "DB Version = " + versionNumber);

                    // Any matched version from 1 to 12 is imported the same way; only 0 falls to
                    // the failure toast.
                    switch (versionNumber) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            // The target is the app's own database file in its private data
                            // directory.
                            String databaseDir = getApplicationInfo().dataDir + "/databases/";
                            File target = new File(databaseDir + "raldaza.db");
                            File source = new File(uri.getPath());
                            // The picked file is first copied beside the target under a temporary
                            // name, so the final step is a rename within the same directory.
                            File copy = new File(databaseDir + "raldaza.db.import");

                            FileChannel src = null;
                            FileChannel dst = null;
                            try {
                                src = new FileInputStream(source).getChannel();
                                dst = new FileOutputStream(copy).getChannel();
                                // Copies src.size() bytes starting at position 0 of the copy. A
                                // 40960-byte file yields a 40960-byte raldaza.db.
                                dst.transferFrom(src, 0, src.size());
                                // Both channels are closed before the rename so the copy is
                                // complete on disk. The closeQuietly calls in finally then have no
                                // effect, since closing an already closed channel does nothing.
                                src.close();
                                dst.close();
                                // Only a complete copy replaces the database, so a failed copy
                                // leaves the current data in place.
                                getContentResolver().delete(RaldazaContentProvider.importDatabaseUri, null, null);
                                // renameTo signals failure by returning false rather than
                                // throwing, so it is turned into an IOException that the catch
                                // shows as a toast.
                                if (!copy.renameTo(target)) {
                                    throw new IOException(copy.getPath());
                                }
                                // Records the import time under last_autobackup_date in the shared
                                // preferences file.
                                SharedPreferences prefs = this.getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("last_autobackup_date", ExportHelper.getBackupTimestamp());
                                editor.apply();
                                // The last path segment is the file name; a file at
                                // /storage/backup/old.db shows as old.db.
                                String toastMessage = getString(R.string.import_db_toast) + " " + uri.getPathSegments().get(uri.getPathSegments().size() - 1) + " " + getString(R.string.import_db_true_toast);
                                Toast.makeText(SettingsActivity.this, toastMessage, Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                // Any failure, from opening the source to the rename, is shown as
                                // the exception's text.
                                Toast.makeText(SettingsActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                            } finally {
                                closeQuietly(src);
                                closeQuietly(dst);
                                // Removes a leftover temporary file after a failure; after a
                                // successful rename the file is gone and delete simply returns
                                // false.
                                copy.delete();
                            }
                            Log.d(TableComparator.TAG, "Import DB Version " + versionNumber);
                            break;
                        default:
                            // Reached when versionNumber is 0, meaning no known layout matched.
                            String toastMessage = getString(R.string.import_db_toast) + " " + uri.getPathSegments().get(uri.getPathSegments().size() - 1) + " " + getString(R.string.import_db_false_toast);
                            Toast.makeText(SettingsActivity.this, toastMessage, Toast.LENGTH_LONG).show();
                            break;
                    }
                }

                break;
        }
    }

    /**
     * Required by the callback interface; this screen takes no action on it.
     */
    @Override
    public void onFileBrowsed(int actionId, String mode, int requestCode, int dataType, String content, String packageName) {

    }

    /**
     * Required by the callback interface; this screen takes no action on it.
     */
    @Override
    public void onFolderActionConfirmed(int actionId, String mode, int requestCode, int dataType, String path) {

    }

    /**
     * Deletes depth-first because File.delete fails on a directory that still has entries.
     * Failures on children are ignored, and the result reports only whether dir itself was
     * deleted; a path that does not exist returns false.
     */
    public final boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            // listFiles returns null on an I/O error, in which case the delete below fails on a
            // non-empty directory.
            File[] children = dir.listFiles();
            if (children != null) for (File child : children) {
                deleteRecursively(child);
            }
        }
        return dir.delete();
    }

    /**
     * Accepts null and swallows IOException, so cleanup in finally cannot hide the result or the
     * toast of the main block.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * One permission is requested each time, so only the first result is checked. An empty result
     * array, as when the request is interrupted, counts as denied and shows the toast. On a grant,
     * the original method is called again, now passes its check and carries on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_PERMISSION_FOR_DATABASE_EXPORT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    exportDatabase();
                } else {
                    Toast.makeText(SettingsActivity.this, resources.getString(R.string.database_export_permission_denied_message),Toast.LENGTH_SHORT).show();
                }
                return;
            case REQUEST_WRITE_PERMISSION_FOR_DATABASE_IMPORT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    confirmImportDatabase();
                } else {
                    Toast.makeText(SettingsActivity.this, resources.getString(R.string.database_import_permission_denied_message),Toast.LENGTH_SHORT).show();
                }
                return;
            case REQUEST_WRITE_PERMISSION_FOR_DATABASE_DELETE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    confirmDeleteDatabase();
                } else {
                    Toast.makeText(SettingsActivity.this, resources.getString(R.string.database_delete_permission_denied_message),Toast.LENGTH_SHORT).show();
                }
                return;
            case REQUEST_WRITE_PERMISSION_FOR_USER_DIRECTORY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    exportUserDirectory();
                } else {
                    Toast.makeText(SettingsActivity.this, resources.getString(R.string.user_directory_export_permission_denied_message),Toast.LENGTH_SHORT).show();
                }
                return;
            case REQUEST_WRITE_PERMISSION_FOR_USER_DIRECTORY_DELETE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    confirmDeleteUserDirectory();
                } else {
                    Toast.makeText(SettingsActivity.this, resources.getString(R.string.user_directory_delete_permission_denied_message),Toast.LENGTH_SHORT).show();
                }
                return;
            // Request codes not listed here are left to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
