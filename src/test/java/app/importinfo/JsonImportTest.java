/*
 * Round-trips the app's JSON export through its import. Each test writes rows through the content
 * resolver, exports them or writes a file itself, then changes, soft-deletes or leaves the rows.
 * The file goes back in through the project form's import menu or straight through onFileSaved.
 * The ImportInfoDialog that opens is looked up by tag, its options are set, and its positive
 * button is pressed. The checks then read the rows by uuid, through helpers that count only rows
 * whose deleted column is 0.
 */
package app.importinfo;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import app.export.FileUtils;
import app.export.JsonExporter;
import app.export.RecyclerItemClickSupport;
import app.export.schema.CategoryTableUri;
import app.export.schema.CategoryTaskTableUri;
import app.export.schema.ContactTableUri;
import app.export.schema.CustomerTableUri;
import app.export.schema.ProjectTable;
import app.export.schema.SoftwareTable;
import app.export.schema.SubtaskTable;
import app.export.schema.TaskTable;
import app.filebrowser.dialog.FileBrowserDialog;
import app.project.list.OpenProjectListFragment;
import app.project.list.ProjectAddFragment;
import app.project.list.ProjectDetailFragment;
import app.store.ActivityStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JSON import of the app's own exports: file browser, ImportInfoDialog choices, JsonImporter. */
@RunWith(RobolectricTestRunner.class)
public class JsonImportTest {

    RaldazaActivity activity;
    ActivityController<RaldazaActivity> controller;
    /**
     * The active user's id. insert stamps it on every row so the rows belong to the user the
     * screens show.
     */
    long user;

    @Before
    public void start() {
        // Storage is mounted and the permission granted before the activity is built, so its
        // storage checks pass on first use.
        app.export.TestStorage.mount();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(RaldazaActivity.class).setup();
        activity = controller.get();
        user = ActivityStore.getActiveId(activity);
        idle();
    }

    @After
    public void end() {
        controller.pause().stop().destroy();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Loaders and exports may run off the main thread, so this polls for up to 30 seconds,
        // sleeping 20 ms and then idling each round. A last check of the condition decides the
        // result.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

    <T extends Fragment> T find(Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    static <T extends Fragment> T find(android.support.v4.app.FragmentManager fm, Class<T> type) {
        // Searches depth-first through each fragment and its child fragments. A match must also
        // have its user-visible hint set, so matches without it are passed over.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getUserVisibleHint()) return type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    long insert(Uri table, Object... pairs) {
        ContentValues values = new ContentValues();
        values.put("user_id_fk", user);
        // pairs alternates column names and values, and every value is stored as a string; for
        // example, planned_dur 30 is stored as "30". An odd-length array throws on the missing
        // value.
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        // The new row's id is parsed from the URI that insert returns.
        return ContentUris.parseId(activity.getContentResolver().insert(table, values));
    }

    void set(Uri table, String uuid, String column, Object value) {
        ContentValues values = new ContentValues();
        values.put(column, String.valueOf(value));
        // The uuid lookup ignores the deleted column, so this also reaches soft-deleted rows. Only
        // the first match is updated.
        try (Cursor c = activity.getContentResolver().query(table, new String[]{"_id"}, "uuid = ?", new String[]{uuid}, null)) {
            c.moveToFirst();
            activity.getContentResolver().update(ContentUris.withAppendedId(table, c.getLong(0)), values, null, null);
        }
    }

    /** The column of the one live row with this uuid. */
    String value(Uri table, String uuid, String column) {
        try (Cursor c = activity.getContentResolver().query(table, new String[]{column}, "uuid = ? AND deleted = 0", new String[]{uuid}, null)) {
            // Exactly one live row must exist, so an import that added a duplicate instead of
            // reviving the old row fails here.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return c.getString(0);
        }
    }

    int count(Uri table, String where) {
        // where is raw SQL with no selection arguments.
        try (Cursor c = activity.getContentResolver().query(table, new String[]{"_id"}, where, null, null)) {
            return c.getCount();
        }
    }

    /** A project with category (one template task), customer, contact and a task with a subtask. */
    void insertProject() {
        // The rows are linked by their _id values: category task to category, contact to customer,
        // project to category, customer and contact, task to project, and subtask to task.
        long category = insert(CategoryTableUri.categoryTableUri, "name", "Garden", "color", "#00FF00", "uuid", "ca-1");
        insert(CategoryTaskTableUri.categoryTaskTableUri, "task", "Mow", "c_id_fk", category, "planned_dur", 30);
        long customer = insert(CustomerTableUri.customerTableUri, "name", "Acme", "mobile", "0791", "hourlyrate", 80, "uuid", "cu-1");
        long contact = insert(ContactTableUri.contactTableUri, "surname", "Muster", "fax", "0312", "co_id_fk", customer, "uuid", "co-1");
        long project = insert(ProjectTable.uri, "name", "Roof", "open", 1, "s_date", "2024-03-01 08:00:00", "color", "#FF0000",
                "factor", 1.5, "hourlyrate", 95, "ca_id_fk", category, "cu_id_fk", customer, "co_id_fk", contact, "uuid", "pr-1");
        long task = insert(TaskTable.uri, "task", "Paint", "p_id_fk", project, "planned_dur", 120, "uuid", "t-1");
        insert(SubtaskTable.uri, "subtask", "Primer", "t_id_fk", task, "planned_dur", 15, "uuid", "st-1");
    }

    /** Exports the only project from its detail screen (export, JSON) and returns the file. */
    File exportProject() throws Exception {
        activity.showFragment(R.id.nav_projects);
        idle();
        final OpenProjectListFragment open = find(OpenProjectListFragment.class);
        // The list fills in asynchronously, so the test waits for its single project.
        waitFor(() -> open.adapter.getItemCount() == 1);
        RecyclerView recycler = open.getView().findViewById(R.id.list);
        // The row click goes straight to the click support's listener, using row 0 and its adapter
        // id.
        RecyclerItemClickSupport.get(recycler).onItemClickListener.onItemClick(recycler, null, 0, recycler.getAdapter().getItemId(0));
        idle();
        final ProjectDetailFragment detail = find(ProjectDetailFragment.class);
        waitFor(() -> detail.project != null);
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        // The export's file name is not known, so the newest .json under the user folder is taken.
        File file = newest(FileUtils.USER_DIR, null);
        assertTrue(file.getName().endsWith(".json"));
        return file;
    }

    static File newest(File dir, File best) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Recurses into subfolders and carries the best file so far. With >=, a later file
            // with the same timestamp replaces an earlier one.
            if (files[i].isDirectory()) best = newest(files[i], best);
            else if (files[i].getName().endsWith(".json") && (best == null || files[i].lastModified() >= best.lastModified())) best = files[i];
        }
        return best;
    }

    ImportInfoDialog importDialog() {
        // Idles first so a dialog that was just requested is attached. Returns null when no import
        // dialog was shown.
        idle();
        return (ImportInfoDialog) activity.getSupportFragmentManager().findFragmentByTag("ImportInfoDialog");
    }

    static void confirm(ImportInfoDialog dialog) {
        ((MaterialDialog) dialog.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void exportedProjectImportsBackFromTheProjectForm() throws Exception {
        insertProject();
        File file = exportProject();
        // the user removes the project and what it links to, then imports the backup
        for (Uri table : new Uri[]{ProjectTable.uri, TaskTable.uri, SubtaskTable.uri, CustomerTableUri.customerTableUri,
                ContactTableUri.contactTableUri, CategoryTableUri.categoryTableUri})
            set(table, table == ProjectTable.uri ? "pr-1" : table == TaskTable.uri ? "t-1" : table == SubtaskTable.uri ? "st-1"
                    : table == ContactTableUri.contactTableUri ? "co-1" : table == CustomerTableUri.customerTableUri ? "cu-1" : "ca-1", "deleted", 1);

        // The import is reached the way a user would: project list, fab, add form, import menu.
        activity.showFragment(R.id.nav_projects);
        idle();
        find(OpenProjectListFragment.class).fab.performClick();
        idle();
        find(ProjectAddFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.import_item));
        idle();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Entry 1 of the import choice list is the JSON import.
        assertEquals(activity.getString(R.string.import_entry_json), choice.getListView().getAdapter().getItem(1).toString());
        choice.getListView().performItemClick(null, 1, 1);
        idle();
        FileBrowserDialog browser = (FileBrowserDialog) activity.getSupportFragmentManager().findFragmentByTag("FileBrowserDialog");
        assertEquals("json", browser.fileFilter);
        browser.loadDirectory(file.getParentFile(), browser.fileFilter);
        int row = 0;
        while (!file.getPath().equals(browser.adapter.items.get(row).key)) row++;
        RecyclerView list = browser.getDialog().findViewById(R.id.list);
        RecyclerItemClickSupport.get(list).onItemClickListener.onItemClick(list, null, row, 0);

        ImportInfoDialog dialog = importDialog();
        // Nothing of the export is live any more, so the project and category template options are
        // preset to on. The software section is hidden.
        assertTrue(dialog.projectImport.isChecked());
        assertTrue(dialog.categoryTaskImport.isChecked());
        assertEquals(android.view.View.GONE, dialog.softwareImport.getRootView().findViewById(R.id.software_layout).getVisibility());
        confirm(dialog);

        // Project, customer, contact and category come back under their old uuids and are linked
        // again through the new _id values.
        String project = value(ProjectTable.uri, "pr-1", "_id");
        assertEquals("Roof 1.5 95", value(ProjectTable.uri, "pr-1", "name") + " " + value(ProjectTable.uri, "pr-1", "factor")
                + " " + value(ProjectTable.uri, "pr-1", "hourlyrate"));
        assertEquals(value(CustomerTableUri.customerTableUri, "cu-1", "_id"), value(ProjectTable.uri, "pr-1", "cu_id_fk"));
        assertEquals("0791 80", value(CustomerTableUri.customerTableUri, "cu-1", "mobile") + " " + value(CustomerTableUri.customerTableUri, "cu-1", "hourlyrate"));
        assertEquals(value(ContactTableUri.contactTableUri, "co-1", "_id"), value(ProjectTable.uri, "pr-1", "co_id_fk"));
        assertEquals("0312", value(ContactTableUri.contactTableUri, "co-1", "fax"));
        String category = value(CategoryTableUri.categoryTableUri, "ca-1", "_id");
        assertEquals(category, value(ProjectTable.uri, "pr-1", "ca_id_fk"));
        // The category's one template task comes back under the category's _id.
        assertEquals(1, count(CategoryTaskTableUri.categoryTaskTableUri, "task = 'Mow' AND planned_dur = 30 AND c_id_fk = " + category));
        assertEquals(project, value(TaskTable.uri, "t-1", "p_id_fk"));
        assertEquals("120", value(TaskTable.uri, "t-1", "planned_dur"));
        assertEquals(value(TaskTable.uri, "t-1", "_id"), value(SubtaskTable.uri, "st-1", "t_id_fk"));
        assertEquals(activity.getString(R.string.import_done_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void presentProjectAndTaskAreKeptOrOverwrittenAsChosen() throws Exception {
        insertProject();
        File file = exportProject();
        set(ProjectTable.uri, "pr-1", "name", "Changed");
        set(TaskTable.uri, "t-1", "task", "Changed task");

        // Hands the file to the activity as if it had just been picked, which opens the import
        // dialog.
        activity.onFileSaved(5, null, 1, 5, Uri.fromFile(file));
        ImportInfoDialog dialog = importDialog();
        assertEquals(activity.getString(R.string.import_info_update_message), dialog.projectImport.getText().toString());
        // The project is still live, so its option reads as an update. Unchecking it keeps the
        // changed project, and tasks are kept by default.
        dialog.projectImport.setChecked(false);
        confirm(dialog); // tasks: keep existing (preset)
        assertEquals("Changed", value(ProjectTable.uri, "pr-1", "name"));
        assertEquals("Changed task", value(TaskTable.uri, "t-1", "task"));

        activity.onFileSaved(5, null, 1, 5, Uri.fromFile(file));
        dialog = importDialog();
        // Overwriting brings back the exported task text.
        dialog.projectTaskOverride.setChecked(true);
        confirm(dialog);
        assertEquals("Roof", value(ProjectTable.uri, "pr-1", "name"));
        assertEquals("Paint", value(TaskTable.uri, "t-1", "task"));
        // Still one live task, so overwriting updated the row and did not add one.
        assertEquals(1, count(TaskTable.uri, "deleted = 0"));
    }

    @Test
    public void customerExportBringsBackMissingContactsAndKeepsPresentOnes() throws Exception {
        long customer = insert(CustomerTableUri.customerTableUri, "name", "Acme", "color", "#0000FF", "uuid", "cu-1");
        insert(ContactTableUri.contactTableUri, "surname", "Able", "fax", "0312", "co_id_fk", customer, "uuid", "co-1");
        // co-2 is later soft-deleted, so only it is missing at import time.
        insert(ContactTableUri.contactTableUri, "surname", "Baker", "co_id_fk", customer, "uuid", "co-2");
        activity.openCustomerDetail(customer);
        idle();
        final app.customer.detail.CustomerDetailFragment detail = find(app.customer.detail.CustomerDetailFragment.class);
        waitFor(() -> detail.customer != null);
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        File file = newest(FileUtils.USER_DIR, null);
        set(ContactTableUri.contactTableUri, "co-1", "surname", "Changed");
        set(ContactTableUri.contactTableUri, "co-2", "deleted", 1);

        activity.onFileSaved(5, null, 1, 5, Uri.fromFile(file));
        ImportInfoDialog dialog = importDialog();
        // Importing contacts is preset on and overwriting is off, so a live contact is left as it
        // is.
        assertTrue(dialog.customerContactImport.isChecked() && !dialog.customerContactOverride.isChecked());
        confirm(dialog);
        assertEquals("Changed", value(ContactTableUri.contactTableUri, "co-1", "surname"));
        // Baker comes back linked to the same customer id.
        assertEquals("Baker " + customer, value(ContactTableUri.contactTableUri, "co-2", "surname") + " "
                + value(ContactTableUri.contactTableUri, "co-2", "co_id_fk"));
    }

    @Test
    public void softwareListAddsNewOnesAndUpdatesPresentOnlyWhenChosen() throws Exception {
        insert(SoftwareTable.uri, "name", "CAD", "hourlyrate", 12.5, "sort_number", 3, "uuid", "so-1");
        insert(SoftwareTable.uri, "name", "GIS", "hourlyrate", 20, "uuid", "so-2");
        File file = File.createTempFile("softwares", ".json");
        // The software list is written straight to a temporary file with the exporter, not through
        // a screen.
        new JsonExporter().writeSoftwares(activity, new FileOutputStream(file));
        set(SoftwareTable.uri, "so-1", "deleted", 1);
        set(SoftwareTable.uri, "so-2", "hourlyrate", 25);

        activity.onFileSaved(5, null, 1, 5, Uri.fromFile(file));
        ImportInfoDialog dialog = importDialog();
        assertEquals(2, dialog.softwareCount);
        // Two entries are in the file; only so-2 is still live, so one counts as present.
        assertEquals(1, dialog.softwarePresentCount);
        assertTrue(dialog.softwareImport.isChecked() && dialog.softwareImportPresent.isChecked());
        // With present entries unchecked, so-1 comes back from the file while so-2 keeps its local
        // rate.
        dialog.softwareImportPresent.setChecked(false);
        confirm(dialog);
        assertEquals("12.5 3", value(SoftwareTable.uri, "so-1", "hourlyrate") + " " + value(SoftwareTable.uri, "so-1", "sort_number"));
        assertEquals("25", value(SoftwareTable.uri, "so-2", "hourlyrate"));
    }

    @Test
    public void fileWithoutHeaderOrNotJsonIsRefused() throws Exception {
        // The first content is JSON without a header; the second is not JSON at all. Both must be
        // refused.
        for (String content : new String[]{"{\"customer\": {\"name\": \"Acme\", \"uuid\": \"cu-9\"}}", "no json at all"}) {
            File file = File.createTempFile("import", ".json");
            try (FileWriter out = new FileWriter(file)) {
                out.write(content);
            }
            activity.onFileSaved(5, null, 1, 5, Uri.fromFile(file));
            idle();
            // A refused file opens no import dialog, only the nothing-to-import toast.
            assertNull(importDialog());
            assertEquals(activity.getString(R.string.import_nothing_toast), ShadowToast.getTextOfLatestToast());
        }
        // The customer from the header-less file was never written.
        assertEquals(0, count(CustomerTableUri.customerTableUri, "uuid = 'cu-9'"));
    }
}
