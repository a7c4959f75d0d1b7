/*
 * Robolectric tests of the software and operations tabs of the tags section: adding, editing,
 * sorting, deleting with undo, exporting, and refusing an add beyond the free limit. start grants
 * storage permission and mounts test storage before each test builds its own activity. Rows are
 * inserted through the content resolver or through the add and edit forms, and the resulting
 * database state is checked with count queries. Lists fill from background loaders, so waitForRows
 * and the explicit loops idle the main looper until the expected rows appear. The exported files
 * are found by newestFile under user 1's folder and read as text.
 */
package com.telridor.raldaza.software;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.export.schema.OperationTable;
import app.export.schema.SoftwareTable;
import app.operation.ui.OperationListFragment;
import app.store.ActivityStore;
import app.ui.dialog.BaseProjectDialogFragment;
import app.ui.software.SoftwareListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Software and operations (activities with an hourly rate) as a user keeps them. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareOperationsTest {

    /**
     * Built anew in start for every test and torn down in stop.
     */
    org.robolectric.android.controller.ActivityController<RaldazaActivity> controller;
    RaldazaActivity activity;

    @Before
    public void start() {
        // Permission and storage are set up before the activity is built, so the activity already
        // starts with both.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        controller = Robolectric.buildActivity(RaldazaActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        idle();
    }

    /** Drawer, Tags, then the tab (2 software, 3 operations): the tab's list. */
    <T extends Fragment> T openTab(int tab, Class<T> type) {
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_tags, 0);
        idle();
        Fragment tabs = activity.findFragment(null);
        ((ViewPager) tabs.getView().findViewById(R.id.viewpager)).setCurrentItem(tab);
        idle();
        // The tab's list is found among the tabs host's child fragments by class, whichever page
        // is visible.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** Taps the first row, presses the edit item of the detail's first tab; the form the hub shows under tag, once loaded. */
    BaseProjectDialogFragment editFromDetail(RecyclerView rows, String tag) throws InterruptedException {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        app.export.RecyclerItemClickSupport.get(rows).onItemClickListener.onItemClick(rows, rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
        idle();
        Fragment detail = activity.findFragment(null);
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) f.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        }
        idle();
        BaseProjectDialogFragment dialog = (BaseProjectDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        long deadline = System.currentTimeMillis() + 5000;
        while (dialog.nameEditText.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        return dialog;
    }

    /** Newest exported file with that suffix. */
    String newestFile(String suffix) throws Exception {
        File newest = null;
        for (File file : java.nio.file.Files.walk(ActivityStore.getActivityFile(activity, 1).toPath()).map(p -> p.toFile()).toArray(File[]::new)) {
            if (file.getName().endsWith(suffix) && (newest == null || file.lastModified() >= newest.lastModified())) newest = file;
        }
        assertNotNull(suffix, newest);
        return new String(java.nio.file.Files.readAllBytes(newest.toPath()), "UTF-8");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike the detail test, the uuid here is the name itself.
     */
    long insert(Uri uri, String name, String rate) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("hourlyrate", rate);
        cv.put("uuid", name);
        cv.put("user_id_fk", 1);
        return ContentUris.parseId(activity.getContentResolver().insert(uri, cv));
    }

    /**
     * The selection is inserted as raw SQL, and the cursor is closed by try-with-resources.
     */
    int count(Uri uri, String selection) {
        try (Cursor c = activity.getContentResolver().query(uri, null, selection, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Polls for up to 10 seconds, idling before each check; the list stays null while the fragment
     * has no view. After the deadline, the assertion reports the last count seen.
     */
    static RecyclerView waitForRows(Fragment fragment, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        RecyclerView list = null;
        while (System.currentTimeMillis() < deadline) {
            idle();
            list = fragment.getView() == null ? null : (RecyclerView) fragment.getView().findViewById(R.id.list);
            if (list != null && list.getAdapter().getItemCount() == count) {
                return list;
            }
            Thread.sleep(20);
        }
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    /**
     * Layout has to run before getChildAt returns a row; child 0 is the first row shown.
     */
    static String firstName(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString();
    }

    /**
     * The touch is held for two seconds of looper time, longer than the long-press timeout, so the
     * row gets a long click. The cancel then ends the gesture without a tap, and the delete item
     * of the context menu acts on that row.
     */
    static void delete(Fragment fragment, RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View child = list.getChildAt(0);
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0));
        fragment.onContextItemSelected(new RoboMenuItem(R.id.delete));
        idle();
    }

    /**
     * The click passes the adapter's view for that position, as a real tap on the row would.
     */
    static void pick(int position) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
    }

    /** Fills the add/edit form the hub showed under dialogTag and presses its positive button. */
    void fill(String dialogTag, String name, String rate) {
        BaseProjectDialogFragment dialog = (BaseProjectDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
        assertNotNull(dialogTag, dialog);
        dialog.nameEditText.setText(name);
        dialog.hourlyRateEditText.setText(rate);
        dialog.randomUuidButton.performClick();
        ((MaterialDialog) ((DialogFragment) dialog).getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /**
     * The entry is the index in the export choice dialog: the tests use 0 for JSON and 1 for CSV.
     */
    void export(Fragment fragment, int entry) {
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        idle();
        pick(entry);
        idle();
    }

    @Test
    public void softwareListAddsEditsSortsDeletesWithUndoAndExports() throws Exception {
        insert(SoftwareTable.uri, "Zeta", "90");
        SoftwareListFragment fragment = openTab(2, SoftwareListFragment.class);
        waitForRows(fragment, 1);

        // Add through the list's button and the software form.
        fragment.addButton.performClick();
        idle();
        fill("SoftwareAddDialog", "Alpha", "120");
        // hourlyrate = 120 matches the value the form saved from the text "120".
        assertEquals(1, count(SoftwareTable.uri, "name = 'Alpha' AND hourlyrate = 120"));
        RecyclerView list = waitForRows(fragment, 2);
        // With the default order, the new Alpha comes before Zeta.
        assertEquals("Alpha", firstName(list));

        // Edit Alpha from its detail's menu, then back to the list.
        BaseProjectDialogFragment edit = editFromDetail(list, "SoftwareEditDialog");
        assertEquals("Alpha", edit.nameEditText.getText().toString());
        assertEquals(activity.getString(R.string.default_dialog_accept_text),
                ((MaterialDialog) ((DialogFragment) edit).getDialog()).getActionButton(DialogAction.POSITIVE).getText().toString());
        fill("SoftwareEditDialog", "Beta", "100");
        assertEquals(1, count(SoftwareTable.uri, "name = 'Beta' AND hourlyrate = 100"));
        activity.onBackPressed();
        idle();
        // The list is opened again after back, because the fragment instance shown now may differ
        // from the one held before.
        fragment = openTab(2, SoftwareListFragment.class);

        // Sort by hourly rate (ascending): Zeta (90) first.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.sort));
        idle();
        // The second sort entry orders by hourly rate ascending: Zeta at 90 comes before Beta at
        // 100.
        pick(1);
        list = waitForRows(fragment, 2);
        // The list re-sorts asynchronously, so the first name is polled for up to 5 seconds.
        long deadline = System.currentTimeMillis() + 5000;
        while (!"Zeta".equals(firstName(list)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("Zeta", firstName(list));

        // Delete Zeta, undo, delete again and let the undo bar go: the row is removed.
        delete(fragment, list);
        list = waitForRows(fragment, 1);
        fragment.undoClickListener.onClick(null);
        list = waitForRows(fragment, 2);
        delete(fragment, list);
        waitForRows(fragment, 1);
        // Calling onDismissed directly stands for the undo bar closing, and only after that must
        // the row be gone from the table.
        fragment.snackbarCallback.onDismissed(null, 0);
        assertEquals(0, count(SoftwareTable.uri, "name = 'Zeta'"));

        // CSV (second entry) and JSON (first entry) exports hold the software left.
        export(fragment, 1);
        // The toast must begin with the software CSV export text; the file must hold Beta and no
        // longer Zeta.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.software_export_csv_toast)));
        String csv = newestFile(".csv");
        assertTrue(csv, csv.contains("Beta") && !csv.contains("Zeta"));
        export(fragment, 0);
        String json = newestFile(".json");
        assertTrue(json, json.contains("Beta") && !json.contains("Zeta"));
    }

    @Test
    public void csvExportsLeaveOutWhatIsDeletedWhileUndoShows() throws Exception {
        // software and operations deleted but still behind Undo stay out of the CSV exports
        insert(SoftwareTable.uri, "Alpha", "10");
        insert(SoftwareTable.uri, "Beta", "10");
        insert(OperationTable.uri, "Gamma", "10");
        insert(OperationTable.uri, "Delta", "10");
        SoftwareListFragment software = openTab(2, SoftwareListFragment.class);
        // Only the delete is done and the undo bar is never dismissed, yet the exports must
        // already leave that row out.
        delete(software, waitForRows(software, 2));
        // Which row is first depends on the list order, so the kept name is read from the list and
        // the gone one is the other of the pair.
        String kept = firstName(waitForRows(software, 1)), gone = kept.equals("Alpha") ? "Beta" : "Alpha";
        export(software, 1);
        String csv = newestFile(".csv");
        assertTrue(csv, csv.contains(kept) && !csv.contains(gone));
        OperationListFragment operations = openTab(3, OperationListFragment.class);
        delete(operations, waitForRows(operations, 2));
        kept = firstName(waitForRows(operations, 1));
        gone = kept.equals("Gamma") ? "Delta" : "Gamma";
        export(operations, 1);
        csv = newestFile(".csv");
        assertTrue(csv, csv.contains(kept) && !csv.contains(gone));
    }

    /**
     * Reads the message view of the most recent dialog, which the refused add shows.
     */
    static String freeVersionMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void softwareListRefusesAnAddPastTheFreeLimit() throws Exception {
        // With three software rows, pressing add shows the free-limit message and no add form.
        for (String name : new String[]{"A", "B", "C"}) insert(SoftwareTable.uri, name, "10");
        SoftwareListFragment fragment = openTab(2, SoftwareListFragment.class);
        waitForRows(fragment, 3);
        fragment.addButton.performClick();
        idle();
        assertEquals(activity.getString(R.string.free_app_software_amount), freeVersionMessage());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("SoftwareAddDialog"));
        // The count leaves out id 1 and expects only the three inserted rows, so the refused add
        // wrote nothing.
        assertEquals(3, count(SoftwareTable.uri, "_id != 1"));
    }

    @Test
    public void operationListRefusesAnAddPastTheFreeLimit() throws Exception {
        for (String name : new String[]{"A", "B", "C"}) insert(OperationTable.uri, name, "10");
        OperationListFragment fragment = openTab(3, OperationListFragment.class);
        waitForRows(fragment, 3);
        fragment.fab.performClick();
        idle();
        assertEquals(activity.getString(R.string.free_app_operation_amount), freeVersionMessage());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("AddOperationDialog"));
        assertEquals(3, count(OperationTable.uri, "_id != 1"));
    }

    @Test
    public void operationListAddsEditsDeletesWithUndoAndExports() throws Exception {
        OperationListFragment fragment = openTab(3, OperationListFragment.class);
        // The operations list starts with no rows.
        waitForRows(fragment, 0);

        // Add through the list's button and the operation form.
        fragment.fab.performClick();
        idle();
        fill("AddOperationDialog", "Consulting", "80");
        RecyclerView list = waitForRows(fragment, 1);
        try (Cursor c = activity.getContentResolver().query(OperationTable.uri, new String[]{"uuid"}, "name = 'Consulting'", null, null)) {
            assertTrue(c.moveToFirst());
            // 36 characters is the length of a standard UUID string with hyphens, set by the
            // random uuid button in fill.
            assertEquals(36, c.getString(0).length());
        }

        // Edit it from its detail's bookings tab menu, then back to the list.
        assertEquals("Consulting", editFromDetail(list, "EditOperationDialog").nameEditText.getText().toString());
        fill("EditOperationDialog", "Coaching", "95");
        assertEquals(1, count(OperationTable.uri, "name = 'Coaching' AND hourlyrate = 95"));
        activity.onBackPressed();
        idle();
        fragment = openTab(3, OperationListFragment.class);
        list = waitForRows(fragment, 1);
        assertEquals("Coaching", firstName(list));

        // Delete, undo, delete again and let the undo bar go.
        delete(fragment, list);
        waitForRows(fragment, 0);
        fragment.undoClickListener.onClick(null);
        list = waitForRows(fragment, 1);
        delete(fragment, list);
        waitForRows(fragment, 0);
        fragment.snackbarCallback.onDismissed(null, 0);
        assertEquals(0, count(OperationTable.uri, "name = 'Coaching'"));

        insert(OperationTable.uri, "Support", "60");
        // The row is inserted straight through the resolver, so the test sends this broadcast and
        // expects the list to reload and show one row.
        activity.sendBroadcast(new android.content.Intent("UPDATE_OPERATIONLIST"));
        waitForRows(fragment, 1);
        export(fragment, 1);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.operation_export_csv_toast)));
        assertTrue(newestFile(".csv").contains("Support"));
        export(fragment, 0);
        String json = newestFile(".json");
        // The JSON export must hold the new Support row, and no longer the deleted Coaching.
        assertTrue(json, json.contains("Support") && !json.contains("Coaching"));
    }
}
