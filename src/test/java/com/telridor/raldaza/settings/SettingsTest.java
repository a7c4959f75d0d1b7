/*
 * Drives the settings screen as a user does, under Robolectric: the main activity's drawer starts
 * SettingsActivity, preference clicks are fired through their listeners, dialogs are confirmed
 * through their buttons, and the main looper is idled after each step so that posted work runs.
 * The checks then look at files on the mounted test storage, at stored preferences through
 * AppPreferences, and at customer or project rows read through the content resolver. The helpers
 * build on one another: openSettings supplies the activity for click, click runs inside
 * clickAndConfirm, and clickAndConfirm opens the import browser that importFile then drives, each
 * relying on the fragment or dialog the previous step left showing.
 */
package com.telridor.raldaza.settings;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.activitys.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.zip.ZipFile;

import app.export.AppPreferences;
import app.export.ColorPalette;
import app.export.FileUtils;
import app.export.RecyclerItemClickSupport;
import app.export.schema.CustomerTableUri;
import app.export.schema.ProjectTable;
import app.project.list.ProjectAddFragment;
import app.settings.projectcolor.ProjectColorDialog;
import app.filebrowser.dialog.FileBrowserDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings activity from the drawer: preferences, user directory zip and delete, database backup, import and delete. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Built fresh in start before each test; the helpers use it for the drawer and the content
     * resolver.
     */
    RaldazaActivity activity;

    @Before
    public void start() {
        // Storage is mounted and the write permission granted before the activity starts, so the
        // export and delete entries run with storage available and the permission held.
        app.export.TestStorage.mount();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
    }

    @Test
    public void drawerOpensSettingsAndBackupCopiesTheDatabase() {
        insertCustomer("Backup customer");
        SettingsActivity settings = openSettings();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.main_content);
        assertNotNull(fragment.findPreference("pref_share_after_export_key"));

        // listFiles returns null when the folder does not exist yet, which counts as zero backups.
        File[] before = FileUtils.MANUAL_BACKUP_DIR.listFiles();
        int count = before == null ? 0 : before.length;
        click(settings, "pref_key_export_db");
        File[] after = FileUtils.MANUAL_BACKUP_DIR.listFiles();
        // One export must add exactly one file.
        assertEquals(count + 1, after.length);
        assertTrue(after[0].getName().startsWith("raldaza_sqlite_database@"));
        assertTrue(after[0].length() > 0);
    }

    static void idle() {
        // Dialogs, fragment transactions and toasts are posted to the main looper, so checks only
        // see them after it has run its queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the settings from the drawer, as the user does. */
    SettingsActivity openSettings() {
        activity.showFragment(R.id.nav_settings);
        // The drawer only records the start intent under Robolectric, so the settings activity is
        // built from that intent by hand.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        idle();
        // Robolectric keeps the first test's ApplicationInfo.dataDir; point it at this test's database folder.
        settings.getApplicationInfo().dataDir = settings.getDatabasePath("raldaza.db").getParentFile().getParent();
        return settings;
    }

    static void click(SettingsActivity settings, String key) {
        // The click listener is called directly instead of tapping the row, so the preference must
        // have one set.
        android.preference.Preference pref = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.main_content)).findPreference(key);
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        idle();
    }

    /** Clicks the entry, then the dialog's positive button. */
    static void clickAndConfirm(SettingsActivity settings, String key) {
        // The positive button belongs to the most recent dialog, which is the one the click just
        // showed.
        click(settings, key);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    int customers(String name) {
        // The name is passed as a bound argument and must match exactly.
        try (Cursor c = activity.getContentResolver().query(CustomerTableUri.customerTableUri, new String[]{"_id"}, "name = ?", new String[]{name}, null)) {
            return c.getCount();
        }
    }

    void insertCustomer(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        activity.getContentResolver().insert(CustomerTableUri.customerTableUri, values);
    }

    @Test
    public void userDirectoryIsZippedThenDeleted() throws Exception {
        // A file nested one folder down checks that subfolders are packed too.
        File note = new File(FileUtils.USER_DIR, "Notes/a.txt");
        note.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(note)) {
            out.write("note");
        }
        SettingsActivity settings = openSettings();
        click(settings, "pref_key_export_user_directory");
        // The export finishes off the main thread, so the loop polls every 20 ms for up to 10
        // seconds until a toast naming the zip appears.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!String.valueOf(ShadowToast.getTextOfLatestToast()).contains("raldaza_user_directory@") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // The zip path is cut from the toast, starting at the first '/' and ending after ".zip",
        // so the message must name the absolute path.
        File zip = new File(toast.substring(toast.indexOf('/'), toast.indexOf(".zip") + 4));
        try (ZipFile entries = new ZipFile(zip)) {
            // Entries are stored under a "/User/" prefix.
            assertNotNull(entries.getEntry("/User/Notes/a.txt"));
        }

        clickAndConfirm(settings, "pref_key_delete_user_directory");
        assertFalse(FileUtils.USER_DIR.exists());
        assertEquals(FileUtils.MANUAL_BACKUP_DIR, zip.getParentFile()); // the backup outlives the directory it packs
        assertTrue(zip.isFile());
        assertEquals(settings.getString(R.string.delete_user_directory_true_toast), ShadowToast.getTextOfLatestToast());
    }

    /** Opens a setting's dialog as a tap on its row does. */
    static android.app.Dialog open(SettingsActivity settings, String key) {
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.main_content);
        android.widget.ListView rows = fragment.getView().findViewById(android.R.id.list);
        // The preference's row index is found by identity in the list adapter, so the tap lands on
        // the same row a user would touch.
        int row = 0;
        while (rows.getAdapter().getItem(row) != fragment.findPreference(key)) row++;
        rows.performItemClick(null, row, 0);
        idle();
        // The dialog is fetched from the preference after the tap has opened it.
        return ((android.preference.DialogPreference) fragment.findPreference(key)).getDialog();
    }

    @Test
    public void numberSettingsTakeDigitsOnlyAndTheCurrencyIsChosenFromItsList() {
        SettingsActivity settings = openSettings();
        android.app.AlertDialog duration = (android.app.AlertDialog) open(settings, "pref_default_task_duration_key");
        ((android.widget.EditText) duration.findViewById(android.R.id.edit)).getText().append("ninety 90");
        duration.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(90, AppPreferences.getDefaultTaskDuration(settings));

        ((android.app.AlertDialog) open(settings, "pref_currency_symbol_value_key")).getListView().performItemClick(null, 2, 2);
        idle();
        // Choosing list position 2 stores entry 2 of currency_entry_array as the symbol.
        assertEquals(settings.getResources().getStringArray(R.array.currency_entry_array)[2], AppPreferences.getCurrencySymbol(settings));
    }

    @Test
    public void newProjectStartsWithTheDefaultColour() throws Exception {
        SettingsActivity settings = openSettings();
        click(settings, "pref_key_projectcolor");
        ProjectColorDialog colour = (ProjectColorDialog) settings.getSupportFragmentManager().findFragmentByTag("SETTINGS_COLORDIALOG_TAG");
        // Spinner position 5 maps to palette entry 5.
        colour.colorSpinner.setSelection(5);
        idle();
        ((MaterialDialog) colour.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        activity.showFragment(R.id.nav_projects);
        idle();
        activity.findViewById(R.id.fab).performClick();
        idle();
        ProjectAddFragment form = (ProjectAddFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        form.nameField.setText("Shed");
        // The tick menu item saves the form the floating button opened.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.tick));
        try (Cursor c = activity.getContentResolver().query(ProjectTable.uri, new String[]{"color"}, "name = 'Shed'", null, null)) {
            assertTrue(c.moveToFirst());
            // The stored colour drops the alpha byte and is written as six uppercase hex digits,
            // e.g. 0xFF336699 becomes "#336699".
            assertEquals(String.format("#%06X", 0xFFFFFF & new ColorPalette().buildPalette().get(5)), c.getString(0));
        }
    }

    @Test
    public void backupImportsBackAndAForeignFileIsRefused() throws Exception {
        insertCustomer("Saved");
        SettingsActivity settings = openSettings();
        click(settings, "pref_key_export_db");
        File[] backups = FileUtils.MANUAL_BACKUP_DIR.listFiles();
        File backup = backups[0];
        // The newest .db file wins, and on equal times the one later in the listing is taken.
        for (File f : backups) if (f.getName().endsWith(".db") && f.lastModified() >= backup.lastModified()) backup = f;
        // This customer is added after the backup, so a successful import removes it.
        insertCustomer("Later");

        importFile(settings, backup);
        assertEquals(1, customers("Saved"));
        assertEquals(0, customers("Later"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(settings.getString(R.string.import_db_true_toast)));

        File foreign = new File(FileUtils.MANUAL_BACKUP_DIR, "foreign.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(foreign, null);
        // A database with only a customer table is refused, and the current data stays as it was.
        db.execSQL("CREATE TABLE customer (_id INTEGER PRIMARY KEY, name TEXT)");
        db.close();
        importFile(settings, foreign);
        assertEquals(1, customers("Saved"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(settings.getString(R.string.import_db_false_toast)));

        File damaged = new File(FileUtils.MANUAL_BACKUP_DIR, "damaged.db");
        try (FileWriter writer = new FileWriter(damaged)) {
            // Text repeated 100 times makes a file that is not an SQLite database at all.
            writer.write("not a database\n".repeat(100));
        }
        importFile(settings, damaged);
        assertTrue(damaged.exists()); // the picked file is left as it was
        assertEquals(1, customers("Saved"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(settings.getString(R.string.import_db_false_toast)));
    }

    /** Import entry, confirm, then the file's row in the file browser. */
    static void importFile(SettingsActivity settings, File file) {
        clickAndConfirm(settings, "pref_key_import_db");
        // The browser is looked up by the tag the settings screen shows it under after the
        // confirmation.
        FileBrowserDialog browser = (FileBrowserDialog) settings.getSupportFragmentManager().findFragmentByTag("SETTINGS_DB_IMPORT_DIALOG_TAG");
        // The file's parent folder is loaded through the browser's own filter, so the file has to
        // pass that filter to be listed.
        browser.loadDirectory(file.getParentFile(), browser.fileFilter);
        // The row whose key equals the file's path is the one to pick.
        int row = 0;
        while (!file.getPath().equals(browser.adapter.items.get(row).key)) row++;
        RecyclerView list = browser.getDialog().findViewById(R.id.list);
        // The list's item click listener is called directly with that row, as a tap on it would.
        RecyclerItemClickSupport.get(list).onItemClickListener.onItemClick(list, null, row, 0);
        idle();
    }

    @Test
    public void deleteDatabaseLeavesAnEmptyOne() {
        insertCustomer("Gone");
        SettingsActivity settings = openSettings();
        clickAndConfirm(settings, "pref_key_delete_db");
        assertEquals(settings.getString(R.string.delete_db_true_toast), ShadowToast.getTextOfLatestToast());
        // The query still works after the delete, so a new empty database is in place.
        assertEquals(0, customers("Gone"));
    }
}
