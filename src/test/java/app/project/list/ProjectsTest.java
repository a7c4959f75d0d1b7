/*
 * Covers the projects section end to end under Robolectric, from the lists through the add, edit
 * and detail screens to QR code import and export and the archive. A fresh activity is built in
 * @Before and torn down in @After. Rows are written and read through the app's content provider.
 * Actions are driven by calling list click listeners, menu handlers and dialog buttons directly,
 * followed by a looper idle. waitFor polls conditions that depend on asynchronous loaders. find
 * searches the fragment tree for the visible fragment of a type, and ProjectDetailTest reuses it.
 * Permissions and test storage are set up before any export or scan.
 */
package app.project.list;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import app.export.schema.ProjectTable;
import app.store.ActivityStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The projects section, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {

    RaldazaActivity activity;
    org.robolectric.android.controller.ActivityController<RaldazaActivity> controller;

    @Before
    public void start() {
        // setup() drives the activity to resumed; the idle lets its first posted work run before a
        // test touches it.
        controller = Robolectric.buildActivity(RaldazaActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Ends the activity so that no loader of this test delivers into the next one. */
    @org.junit.After
    public void end() {
        controller.pause().stop().destroy();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms for up to 30 seconds while running main-looper tasks, then asserts once
     * more, so a timeout fails instead of hanging.
     */
    void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

    /**
     * The project belongs to the active user and always gets the same start date.
     */
    long insertProject(String name, boolean open, String extraKey, Object extraValue) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("open", open);
        values.put("s_date", "2024-03-01 08:00:00");
        values.put("color", "#FF0000");
        values.put("user_id_fk", ActivityStore.getActiveId(activity));
        // The extra value is stored as its String.valueOf text, so a number such as 1 goes in as
        // "1".
        if (extraKey != null) values.put(extraKey, String.valueOf(extraValue));
        return ContentUris.parseId(activity.getContentResolver().insert(ProjectTable.uri, values));
    }

    String column(long id, String column) {
        // The cursor is closed by try-with-resources.
        try (Cursor c = activity.getContentResolver().query(ContentUris.withAppendedId(ProjectTable.uri, id),
                new String[]{column}, null, null, null)) {
            // If the row is missing, moveToFirst returns false and getString throws. Boolean
            // columns read back as "1" or "0".
            c.moveToFirst();
            return c.getString(0);
        }
    }

    AlertDialog dialog() {
        // Idling first lets a dialog that was posted get shown. The cast fails if the latest
        // dialog is not an AlertDialog.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    <T extends Fragment> T find(Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    /**
     * Searches depth-first through each fragment and then its child fragments. It returns the
     * first match whose user-visible hint is true, or null.
     */
    static <T extends Fragment> T find(android.support.v4.app.FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            // Pager adapters mark off-screen pages as not visible, so only the page currently
            // selected can match.
            if (type.isInstance(f) && f.getUserVisibleHint()) return type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Long-presses the first row of a list the way its click support reports it. */
    void longPressFirstRow(ProjectListFragment list) {
        RecyclerView recycler = list.getView().findViewById(R.id.list);
        // Measures and lays out at 480x800 so that row 0 gets a bound view holder. Without layout
        // the holder is null.
        recycler.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(0);
        // The tests call this right before onContextItemSelected, the order in which a real long
        // press and a menu choice arrive.
        app.export.RecyclerItemClickSupport.get(recycler).onItemLongClickListener
                .onItemLongClick(recycler, holder.itemView, 0, recycler.getAdapter().getItemId(0));
    }

    @Test
    public void openListClosesDeletesWithUndoAndGatesCopy() throws Exception {
        final long alpha = insertProject("Alpha", true, null, null);
        activity.showFragment(R.id.nav_projects);
        idle();
        final OpenProjectListFragment open = find(OpenProjectListFragment.class);
        waitFor(() -> open.adapter.getItemCount() == 1);

        // delete, then undo from the snackbar
        longPressFirstRow(open);
        open.onContextItemSelected(new RoboMenuItem(R.id.delete));
        // Delete asks for confirmation first; the positive button carries it out.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting only sets the deleted flag, which is why undo can clear it again on the same
        // row.
        assertEquals("1", column(alpha, "deleted"));
        open.undoClickListener.onClick(null);
        assertEquals("0", column(alpha, "deleted"));
        waitFor(() -> open.adapter.getItemCount() == 1);

        // sort by name from the options menu
        open.onOptionsItemSelected(new RoboMenuItem(R.id.sort));
        // Item 0 of the sort dialog orders by name, so sortOrder starts with "name".
        dialog().getListView().performItemClick(null, 0, 0);
        idle();
        assertTrue(open.sortOrder, open.sortOrder.startsWith("name"));

        // CSV export of the list into the user's export folder
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        open.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        dialog().getListView().performItemClick(null, 0, 0);
        idle();
        // The CSV is looked for in the Export folder of user 1, leaving out files whose names mark
        // bookings or vacations.
        java.io.File[] csv = new java.io.File(ActivityStore.getActivityFile(activity, 1), "Export")
                .listFiles((dir, name) -> name.endsWith(".csv") && !name.contains("booking") && !name.startsWith("vacation"));
        assertTrue(csv != null && csv.length > 0);

        // close: the project leaves the open list
        longPressFirstRow(open);
        open.onContextItemSelected(new RoboMenuItem(R.id.lock));
        // Locking writes open = 0, and the open list then drops the project once its loader
        // reloads.
        assertEquals("0", column(alpha, "open"));
        waitFor(() -> open.adapter.getItemCount() == 0);

        // more than 3 projects: copying asks for premium instead
        for (int i = 0; i < 4; i++) insertProject("P" + i, true, null, null);
        // reloadList is called by hand so the four new rows show up without the section changing.
        open.reloadList(1);
        waitFor(() -> open.adapter.getItemCount() == 4);
        longPressFirstRow(open);
        open.onContextItemSelected(new RoboMenuItem(R.id.copy));
        AlertDialog premium = dialog();
        // Copying does not run; a dialog with the copy-limit message is shown instead.
        assertEquals(activity.getString(R.string.free_app_project_copy_amount),
                ((android.widget.TextView) premium.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void addButtonRefusesAProjectPastTheFreeLimit() throws Exception {
        for (int i = 0; i < 4; i++) insertProject("P" + i, true, null, null);
        // The count is read before the tap so the test can show that refusing adds no project.
        long projects = app.cache.task.ProjectHelper.getProjectCount(activity);
        activity.showFragment(R.id.nav_projects);
        idle();
        find(OpenProjectListFragment.class).fab.performClick();
        AlertDialog premium = dialog();
        assertEquals(activity.getString(R.string.free_app_project_amount),
                ((android.widget.TextView) premium.findViewById(android.R.id.message)).getText().toString());
        // No add form is opened.
        assertEquals(null, find(ProjectAddFragment.class));
        assertEquals(projects, app.cache.task.ProjectHelper.getProjectCount(activity));
    }

    /** An entry of the list's context menu, as the user sees it. */
    android.view.MenuItem contextItem(ProjectListFragment list, int id) {
        // The menu is inflated from the list's own context-menu resource, so the item carries that
        // list's id and title.
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        activity.getMenuInflater().inflate(list.getContextMenuRes(), menu);
        return menu.findItem(id);
    }

    @Test
    public void closedTabReopensAndInternalTabArchives() throws Exception {
        final long shut = insertProject("Shut", false, null, null);
        final long inner = insertProject("Inner", true, "internal", 1);
        activity.showFragment(R.id.nav_projects);
        idle();
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.viewpager);
        // Tab 1 hosts the closed list and tab 2 the internal list.
        pager.setCurrentItem(1);
        idle();
        final ClosedListFragment closed = find(ClosedListFragment.class);
        waitFor(() -> closed.adapter.getItemCount() == 1);
        longPressFirstRow(closed);
        // Unlocking sets open back to 1, so the project leaves the closed list.
        closed.onContextItemSelected(contextItem(closed, R.id.unlock));
        assertEquals("1", column(shut, "open"));
        waitFor(() -> closed.adapter.getItemCount() == 0);

        pager.setCurrentItem(2);
        idle();
        final InternalProjectListFragment internal = find(InternalProjectListFragment.class);
        waitFor(() -> internal.adapter.getItemCount() == 1);
        longPressFirstRow(internal);
        internal.onContextItemSelected(contextItem(internal, R.id.archive));
        // Archiving asks for confirmation before it sets archived = 1.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1", column(inner, "archived"));
        waitFor(() -> internal.adapter.getItemCount() == 0);
    }

    /** Opens the first row of the open list, as a tap does. */
    ProjectDetailFragment openDetail() throws Exception {
        activity.showFragment(R.id.nav_projects);
        idle();
        final OpenProjectListFragment open = find(OpenProjectListFragment.class);
        // Expects exactly one open project, so callers insert one before calling this.
        waitFor(() -> open.adapter.getItemCount() == 1);
        RecyclerView recycler = open.getView().findViewById(R.id.list);
        app.export.RecyclerItemClickSupport.get(recycler).onItemClickListener
                .onItemClick(recycler, null, 0, recycler.getAdapter().getItemId(0));
        idle();
        final ProjectDetailFragment detail = find(ProjectDetailFragment.class);
        // The detail's project is loaded asynchronously and stays null until it arrives.
        waitFor(() -> detail.project != null);
        return detail;
    }

    @Test
    public void addFormCopiesTheCategoryTemplateTasks() throws Exception {
        ContentValues category = new ContentValues();
        category.put("name", "Garden");
        category.put("color", "#00FF00");
        category.put("user_id_fk", ActivityStore.getActiveId(activity));
        Uri categoryUri = activity.getContentResolver().insert(app.export.schema.CategoryTableUri.categoryTableUri, category);
        ContentValues task = new ContentValues();
        task.put("task", "Mow");
        task.put("user_id_fk", ActivityStore.getActiveId(activity));
        // The template task is inserted under the category's URI and its subtask under the task's
        // URI, which links the rows without any foreign keys in the values.
        Uri taskUri = activity.getContentResolver().insert(Uri.withAppendedPath(categoryUri, "categorytasktable"), task);
        ContentValues subtask = new ContentValues();
        subtask.put("subtask", "Edges");
        subtask.put("user_id_fk", ActivityStore.getActiveId(activity));
        activity.getContentResolver().insert(Uri.withAppendedPath(
                ContentUris.withAppendedId(app.export.schema.CategoryTaskTableUri.categoryTaskTableUri, ContentUris.parseId(taskUri)),
                "categorysubtasktable"), subtask);

        activity.showFragment(R.id.nav_projects);
        idle();
        find(OpenProjectListFragment.class).fab.performClick();
        idle();
        final ProjectAddFragment form = find(ProjectAddFragment.class);
        // Once the one category is loaded the spinner holds two entries, and index 1 selects that
        // category.
        waitFor(() -> form.categorySpinner.getCount() == 2);
        form.categorySpinner.setSelection(1);
        form.nameField.setText("Lawn");
        // The default-task switch is turned on, and with it saving copies the category's template
        // task and subtask into the new project.
        form.defaultTaskSwitch.setChecked(true);
        // the tick of the form's own toolbar menu
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(activity);
        form.onCreateOptionsMenu(menu, activity.getMenuInflater());
        form.onOptionsItemSelected(menu.findItem(R.id.tick));
        idle();

        // The subquery ties the copied task to the new project by its name, so exactly one match
        // proves the template task was copied once.
        try (Cursor c = activity.getContentResolver().query(app.export.schema.TaskTable.uri, new String[]{"_id"},
                "task = 'Mow' AND p_id_fk = (SELECT _id FROM project WHERE name = 'Lawn')", null, null)) {
            assertEquals(1, c.getCount());
        }
        try (Cursor c = activity.getContentResolver().query(app.export.schema.SubtaskTable.uri, null,
                "subtask = 'Edges'", null, null)) {
            assertEquals(1, c.getCount());
        }
        // After saving, the open list comes back and shows the new project.
        waitFor(() -> find(OpenProjectListFragment.class) != null
                && find(OpenProjectListFragment.class).adapter.getItemCount() == 1);
    }

    @Test
    public void addFormTakesAScannedCodeAndTheChosenCustomerAndContact() throws Exception {
        ContentValues customer = new ContentValues();
        customer.put("name", "Acme");
        customer.put("color", "#3F51B5");
        customer.put("user_id_fk", ActivityStore.getActiveId(activity));
        final long acme = ContentUris.parseId(activity.getContentResolver().insert(app.export.schema.CustomerTableUri.customerTableUri, customer));
        ContentValues contact = new ContentValues();
        contact.put("forename", "Ann");
        contact.put("surname", "Able");
        contact.put("co_id_fk", acme);
        contact.put("color", "#3F51B5");
        contact.put("user_id_fk", ActivityStore.getActiveId(activity));
        final long ann = ContentUris.parseId(activity.getContentResolver().insert(app.export.schema.ContactTableUri.contactTableUri, contact));

        activity.showFragment(R.id.nav_projects);
        idle();
        find(OpenProjectListFragment.class).fab.performClick();
        idle();
        final ProjectAddFragment form = find(ProjectAddFragment.class);
        // Each spinner holds two entries once its one row is loaded; selectId then picks the entry
        // by row id.
        waitFor(() -> form.customerSpinner.getCount() == 2 && form.contactSpinner.getCount() == 2);
        ProjectEditFragment.selectId(form.customerSpinner, acme);
        ProjectEditFragment.selectId(form.contactSpinner, ann);

        // import from a QR code: the hub's answer starts the scanner, whose result fills the form
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.import_item));
        // The import dialog's item 0 starts the scanner as an activity for result.
        dialog().getListView().performItemClick(null, 0, 0);
        idle();
        android.content.Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        android.content.Intent result = new android.content.Intent();
        result.putExtra("SCAN_RESULT", "{\"p_uuid\":\"3d4e28ba-2fa1-11d2-883f-0016d3cca427\",\"p_name\":\"Porch\","
                + "\"p_number\":\"P-7\",\"p_start_date\":\"2024-05-02 00:00:00\",\"p_fixed_price\":\"250\"}");
        // The scan result comes back as a SCAN_RESULT extra holding JSON with p_ keys, which fills
        // the form.
        shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_OK, result);
        idle();
        assertEquals("Porch", form.nameField.getText().toString());
        form.onOptionsItemSelected(new RoboMenuItem(R.id.tick));
        idle();

        // Saving keeps the scanned number, uuid, start date and fixed price, together with the
        // customer and contact picked before the scan.
        try (Cursor c = activity.getContentResolver().query(ProjectTable.uri, new String[]{"num", "uuid", "s_date", "fixed_price", "cu_id_fk", "co_id_fk"},
                "name = 'Porch'", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("P-7", c.getString(0));
            assertEquals("3d4e28ba-2fa1-11d2-883f-0016d3cca427", c.getString(1));
            assertTrue(c.getString(2), c.getString(2).startsWith("2024-05-02"));
            // A fixed price of "250" reads back as the float 250.
            assertEquals(250f, c.getFloat(3), 0f);
            assertEquals(acme, c.getLong(4));
            assertEquals(ann, c.getLong(5));
        }
    }

    @Test
    public void addFormKeepsItsFieldsWhenTheScannedCodeIsNoProjectCode() throws Exception {
        // a scanned code without the project keys leaves the form as it was and shows the scan error
        activity.showFragment(R.id.nav_projects);
        idle();
        find(OpenProjectListFragment.class).fab.performClick();
        idle();
        final ProjectAddFragment form = find(ProjectAddFragment.class);
        form.nameField.setText("Porch");
        // The form's generated uuid is captured so the test can show that a rejected scan leaves
        // it unchanged.
        String uuid = form.uuidField.getText().toString();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.import_item));
        dialog().getListView().performItemClick(null, 0, 0);
        idle();
        android.content.Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("SCAN_RESULT", "{\"p_uuid\":\"3d4e28ba\",\"p_name\":\"Shed\"}"));
        idle();
        assertEquals("Porch", form.nameField.getText().toString());
        assertEquals(uuid, form.uuidField.getText().toString());
        assertEquals(activity.getString(R.string.qrcode_scan_error_toast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsAProjectWhoseCustomerHasNoName() throws Exception {
        // a customer without name, as a JSON import without "name" leaves it, doesn't break its project's detail
        ContentValues customer = new ContentValues();
        customer.put("color", "#3F51B5");
        customer.put("user_id_fk", ActivityStore.getActiveId(activity));
        long nameless = ContentUris.parseId(activity.getContentResolver().insert(app.export.schema.CustomerTableUri.customerTableUri, customer));
        insertProject("Roof", true, "cu_id_fk", nameless);
        final ProjectDetailFragment detail = openDetail();
        assertEquals("Roof", detail.nameView.getText().toString());
        // The customer view shows an empty string.
        assertEquals("", detail.customerView.getText().toString());
    }

    @Test
    public void detailClosesMapsExportsAndEdits() throws Exception {
        final long id = insertProject("Roof", true, "city", "Bern");
        final ProjectDetailFragment detail = openDetail();
        assertEquals("Roof", detail.nameView.getText().toString());

        // Tapping the map image starts an activity with a geo: URI.
        detail.getView().findViewById(R.id.map_image).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("geo:"));

        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        // Item 0 of the export dialog writes JSON, as the toast confirms.
        dialog().getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(activity.getString(R.string.project_export_json_toast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.close));
        // The close menu item writes open = 0 straight away, with no confirmation.
        assertEquals("0", column(id, "open"));

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        idle();
        final ProjectEditFragment2 edit = find(ProjectEditFragment2.class);
        waitFor(() -> "Roof".equals(edit.nameField.getText().toString()));
        edit.nameField.setText("Roof 2");
        // Saving the edit form changes the name and keeps the city unchanged.
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.tick));
        idle();
        assertEquals("Roof 2", column(id, "name"));
        assertEquals("Bern", column(id, "city"));
    }

    @Test
    public void scannedCodeFindsItsProject() throws Exception {
        insertProject("Shed", true, "uuid", "1b4e28ba-2fa1-11d2-883f-0016d3cca427");
        // The second project's uuid differs only in its first group, so the scanner must match the
        // whole uuid.
        insertProject("Other", true, "uuid", "00000000-2fa1-11d2-883f-0016d3cca427");
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        activity.showFragment(R.id.nav_scanner);
        idle();
        final QrCodeListFragment scanner = find(QrCodeListFragment.class);
        scanner.fab.performClick();
        android.content.Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        android.content.Intent result = new android.content.Intent();
        result.putExtra("SCAN_RESULT", "{\"p_uuid\":\"1b4e28ba-2fa1-11d2-883f-0016d3cca427\"}");
        shadowOf(activity).receiveResult(scan, android.app.Activity.RESULT_OK, result);
        // Exactly one project is listed for the scanned uuid.
        waitFor(() -> scanner.adapter.getItemCount() == 1);
        assertEquals("1b4e28ba-2fa1-11d2-883f-0016d3cca427", scanner.uuidTextView.getText().toString());
    }

    /**
     * Searches depth-first and returns the first file whose name starts with prefix, or null. A
     * null from listFiles, as for a non-directory, counts as no files.
     */
    public static java.io.File findFile(java.io.File dir, String prefix) {
        java.io.File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            java.io.File found = files[i].isDirectory() ? findFile(files[i], prefix)
                    : files[i].getName().startsWith(prefix) ? files[i] : null;
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void qrCodeOfTheProjectIsSavedAsPng() throws Exception {
        insertProject("Barn", true, "uuid", "2c4e28ba-2fa1-11d2-883f-0016d3cca427");
        final ProjectDetailFragment detail = openDetail();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.qrcode));
        idle();
        app.qrcode.QrCodeDialogFragment qr = (app.qrcode.QrCodeDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("QRCODE_DIALOG");
        ((MaterialDialog) qr.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        final java.io.File root = app.export.FileUtils.USER_DIR;
        // Saving is asynchronous, so the test waits for the toast before looking for the file.
        waitFor(() -> activity.getString(R.string.qrcode_toast).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(findFile(root, "QRCode_").getName().endsWith(".png"));
    }

    @Test
    public void qrCodeDialogTakesAPickedTag() throws Exception {
        insertProject("Shed", true, "anno", "#roof");
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openDetail().onOptionsItemSelected(new RoboMenuItem(R.id.qrcode));
        idle();
        app.qrcode.QrCodeDialogFragment qr = (app.qrcode.QrCodeDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("QRCODE_DIALOG");
        // tag_add opens a list of existing tags; item 0 is the project's #roof.
        qr.getDialog().findViewById(R.id.tag_add).performClick();
        AlertDialog tags = dialog();
        tags.getListView().performItemClick(null, 0, 0);
        tags.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // trim is used because the annotation field may hold spacing around the picked tag.
        assertEquals("#roof", qr.annotationEditText.getText().toString().trim());
    }

    /**
     * Takes alternating column names and values, so an odd count throws on pairs[i + 1]. Every
     * value is stored as text, and the active user is always added.
     */
    long insert(Uri table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        values.put("user_id_fk", ActivityStore.getActiveId(activity));
        return ContentUris.parseId(activity.getContentResolver().insert(table, values));
    }

    @Test
    public void qrCodeOfATaskSubtaskSoftwareAndOperationCarriesTheirIds() throws Exception {
        long barn = insert(ProjectTable.uri, "name", "Loft", "num", "L1", "uuid", "p-uuid", "open", 1, "color", "#FF0000");
        long task = insert(app.export.schema.TaskTable.uri, "task", "Tiles", "p_id_fk", barn, "uuid", "t-uuid");
        insert(app.export.schema.SubtaskTable.uri, "subtask", "Ridge", "t_id_fk", task, "uuid", "st-uuid");
        insert(app.export.schema.SoftwareTable.uri, "name", "CAD", "uuid", "s-uuid");
        insert(app.export.schema.OperationTable.uri, "name", "Drafting", "uuid", "o-uuid");
        final ProjectDetailFragment detail = openDetail();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.qrcode));
        idle();
        final app.qrcode.QrCodeDialogFragment qr = (app.qrcode.QrCodeDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("QRCODE_DIALOG");
        // the dialog opens on no task; the user picks the task, its subtask, software and operation
        waitFor(() -> qr.taskSpinner.getCount() == 2);
        qr.taskSpinner.setSelection(1);
        waitFor(() -> qr.subtaskSpinner.getCount() == 2 && qr.softwareSpinner.getCount() == 2 && qr.activitySpinner.getCount() == 2);
        qr.subtaskSpinner.setSelection(1);
        qr.softwareSpinner.setSelection(1);
        qr.activitySpinner.setSelection(1);
        ((MaterialDialog) qr.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> activity.getString(R.string.qrcode_toast).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

        // The file name starts with "QRCode_" followed by the project number and name, here L1 and
        // Loft.
        java.awt.image.BufferedImage png = javax.imageio.ImageIO.read(findFile(app.export.FileUtils.USER_DIR, "QRCode_L1 Loft"));
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        // Decodes the saved image with zxing: its RGB pixels become a luminance source and then a
        // binarized bitmap for the QR reader.
        String code = new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)))).getText();
        org.json.JSONObject json = new org.json.JSONObject(code);
        // The code's JSON carries the uuids of the project, task, subtask, software and operation
        // under p_, t_, st_, s_ and o_ keys.
        assertEquals("p-uuid t-uuid st-uuid s-uuid o-uuid", json.getString("p_uuid") + " " + json.getString("t_uuid") + " "
                + json.getString("st_uuid") + " " + json.getString("s_uuid") + " " + json.getString("o_uuid"));
    }

    @Test
    public void archiveListsTheYearAndBringsAProjectBack() throws Exception {
        // The project is dated in the current year, the year the archive list starts on.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        ContentValues values = new ContentValues();
        values.put("name", "Old");
        values.put("archived", true);
        values.put("open", false);
        values.put("s_date", year + "-02-01 08:00:00");
        values.put("color", "#FF0000");
        values.put("user_id_fk", ActivityStore.getActiveId(activity));
        final long id = ContentUris.parseId(activity.getContentResolver().insert(ProjectTable.uri, values));
        // The archive section (app.ui.archive2.ArchiveTabsFragment) on its projects tab.
        Fragment archive = new app.ui.archive2.ArchiveTabsFragment();
        android.os.Bundle args = new android.os.Bundle();
        // active_tab_id 2 opens the archive section on its projects tab.
        args.putInt("active_tab_id", 2);
        archive.setArguments(args);
        activity.showDetail(archive);
        idle();
        final ArchiveListFragment list = find(ArchiveListFragment.class);
        waitFor(() -> list.adapter.getItemCount() == 1);
        assertEquals(String.valueOf(year), list.dateText.getText().toString());

        longPressFirstRow(list);
        // Activating asks for confirmation, then clears archived so the project leaves the archive
        // list.
        list.onContextItemSelected(new RoboMenuItem(R.id.activate));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("0", column(id, "archived"));
        waitFor(() -> list.adapter.getItemCount() == 0);
    }
}
