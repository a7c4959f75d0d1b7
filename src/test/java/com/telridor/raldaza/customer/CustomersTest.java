/*
 * Drives the customer and contact screens of RaldazaActivity under Robolectric as a user would:
 * each test seeds rows through the content resolver, opens a list or detail screen, presses menu
 * entries, context actions and dialog buttons, then checks provider columns, toasts, started
 * intents or written files. Loaders deliver in the background, so each action is followed by
 * idling the main looper or by polling with waitForRows or waitFor, which fail after ten seconds.
 * A new activity is built before each test; afterwards it is destroyed and the export folder
 * emptied.
 */
package com.telridor.raldaza.customer;

import android.Manifest;
import android.support.v7.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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

import app.cache.client.CustomerRepository;
import app.contact.detail.BaseListFragment;
import app.customer.detail.BaseCustomerListFragment;
import app.customer.detail.CustomerDetailFragment2;
import app.export.schema.ContactTableUri;
import app.raldaza.export.ExportHelper;
import app.store.ActivityStore;
import app.export.schema.CustomerTableUri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customers as a user works with them, from the launcher activity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {

    /**
     * The activity under test, taken from controller in start; each test gets a new instance.
     */
    RaldazaActivity activity;
    /**
     * Kept so removeExports can take the activity through pause, stop and destroy.
     */
    org.robolectric.android.controller.ActivityController<RaldazaActivity> controller;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // fragments can be shown at once.
        controller = Robolectric.buildActivity(RaldazaActivity.class).setup();
        activity = controller.get();
        // Runs the work the startup posted to the main looper before any test step touches the
        // screen.
        idle();
    }

    /** The export folder outlives a test (FileUtils keeps its root in a static): empty it. */
    @After
    public void removeExports() {
        // listFiles gives null when the Export folder doesn't exist, for example when the test
        // exported nothing, and the loop condition covers that case.
        File[] files = new File(ActivityStore.getActivityFile(activity, 1), "Export").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        controller.pause().stop().destroy(); // so that no loader of this test delivers into the next one
        // Runs the callbacks posted during teardown now, inside this test.
        idle();
    }

    static void idle() {
        // Runs the main-looper tasks that are due now without moving the clock; delayed tasks wait
        // until the clock is advanced, as contextAction does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pairs alternate column name and value, e.g. ("name", "Acme", "num", "K1") puts name=Acme and
     * num=K1. Each value is stored as its String.valueOf, so 1 goes in as "1". The returned id is
     * the last path segment of the Uri the provider gives back.
     */
    long insert(Uri uri, Object... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return ContentUris.parseId(activity.getContentResolver().insert(uri, cv));
    }

    long customer(String name, String number) {
        // Every seeded customer gets the same colour and owner user 1, and its name doubles as its
        // uuid.
        return insert(CustomerTableUri.customerTableUri, "name", name, "num", number, "color", "#3F51B5",
                "uuid", name, "user_id_fk", 1);
    }

    /**
     * Returns one column of the customer row as text, e.g. "1" for archived, or null when no row
     * has that id, which is how the delete tests check removal.
     */
    String column(long id, String column) {
        try (Cursor c = activity.getContentResolver().query(ContentUris.withAppendedId(CustomerTableUri.customerTableUri, id),
                new String[]{column}, null, null, null)) {
            // The cursor is closed by try-with-resources on both paths.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Waits (the loaders run in the background) until the list shows count rows. */
    static RecyclerView waitForRows(Fragment fragment, int count) throws InterruptedException {
        // The deadline is on the wall clock: loader threads run for real, so each round idles the
        // looper and then sleeps 20 ms to give them time.
        long deadline = System.currentTimeMillis() + 10000;
        RecyclerView list = null;
        while (System.currentTimeMillis() < deadline) {
            idle();
            // The fragment has no view until it is created, so a missing view means polling
            // continues rather than failing.
            list = fragment.getView() == null ? null : (RecyclerView) fragment.getView().findViewById(R.id.list);
            if (list != null && list.getAdapter().getItemCount() == count) {
                return list;
            }
            Thread.sleep(20);
        }
        // Reached only on timeout, so this assertion fails and reports the expected count against
        // the last one seen.
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    /** A long press on a row, as the context menu needs, then the menu entry. */
    static void contextAction(Fragment fragment, RecyclerView list, int row, int itemId) {
        // The list is measured and laid out at 480x800 so its rows are bound into child views with
        // real bounds; before a layout there is no child to touch.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View child = list.getChildAt(row);
        // The touch lands 5 px inside the row's top-left corner, e.g. x=5 for a row whose left
        // edge is 0.
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the looper clock on by 2 s while the finger is down lets the long-press detection
        // fire, since its timeout is well under two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The gesture ends with a cancel instead of an up, so no tap is delivered for the row.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x, y, 0));
        // No menu is inflated; only the item id reaches the fragment's handler.
        fragment.onContextItemSelected(new RoboMenuItem(itemId));
        idle();
    }

    /** Picks an entry of the hub's latest list dialog. */
    static void pick(int position) {
        // The latest dialog has to be an appcompat AlertDialog with a list. getView builds a row
        // so performItemClick has a view to hand the listener, and the position also serves as the
        // row id.
        android.widget.ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
    }

    /** Presses the positive button of the material dialog the hub showed. */
    void confirm(String dialogTag) {
        // The dialog fragment is found by the tag the screen showed it under; assertNotNull names
        // that tag when nothing was shown.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
        assertNotNull(dialogTag, dialog);
        ((MaterialDialog) dialog.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void customerListSortsDeletesWithUndoArchivesAndExportsCsv() throws Exception {
        // Acme's id is kept to read its archived column after the archive step.
        long acme = customer("Acme", "K1");
        customer("Beta", "K2");
        activity.showFragment(R.id.nav_customers);
        idle();
        BaseCustomerListFragment fragment = (BaseCustomerListFragment) activity.findFragment(null);
        // Both seeded rows must arrive before the sort; the first load is asynchronous.
        RecyclerView list = waitForRows(fragment, 2);

        // Sort by name: the choice dialog hands the entry back to the list.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.sort));
        idle();
        // Entry 0 of the sort dialog sorts by name, as the toast checked below confirms.
        pick(0);
        idle();
        assertEquals("Sorted by Name \u2193", ShadowToast.getTextOfLatestToast());
        // Waits for the reload in the new order before rows are touched by position.
        list = waitForRows(fragment, 2);

        // Delete the first row (Beta, names descending), then undo.
        contextAction(fragment, list, 0, R.id.delete);
        // The row is deleted only after this confirmation, and the list drops to one row on
        // reload.
        confirm("CheckboxDialogFragment");
        waitForRows(fragment, 1);
        // Runs the list's undo action directly with a null view; the deleted row reappears.
        fragment.undoClickListener.onClick(null);
        list = waitForRows(fragment, 2);

        // Archive Acme (second row): it leaves the list.
        contextAction(fragment, list, 1, R.id.archive);
        confirm("CustomerArchiveDialog");
        waitForRows(fragment, 1);
        // The provider records the archive as "1" in the archived column.
        assertEquals("1", column(acme, "archived"));

        // Export the list as CSV.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        // Sets the decimal separator preference before exporting; commit writes it synchronously,
        // so it is in place when the export reads it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("pref_decimal_seperator_value_key", "0").commit();
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        idle();
        // Entry 0 of the export dialog writes the CSV file the toast names.
        pick(0);
        idle();
        // The toast names the written file.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(".csv " + activity.getString(R.string.export_toast)));
    }



    Fragment shown() {
        // Used throughout as the fragment currently on screen.
        return activity.findFragment(null);
    }

    /** The details tab (page 0) of the customer or contact detail pager the hub shows. */
    Fragment detailTab() {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so this
        // finds page 0 among the host's child fragments; the result is null until the pager has
        // created that page.
        return shown().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
    }

    void type(int id, String text) {
        ((EditText) shown().getView().findViewById(id)).setText(text);
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the looper between checks. The final call decides
     * the assertion, so a condition that becomes true right at the deadline still passes.
     * Exceptions thrown by the condition propagate at once.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Test
    public void addAndEditCustomerThroughTheForms() throws Exception {
        activity.showFragment(R.id.nav_customers);
        idle();
        BaseCustomerListFragment list = (BaseCustomerListFragment) shown();
        // Waits for the loader's empty result, so the list is loaded before the fab is pressed.
        waitForRows(list, 0);
        // The fab replaces the list with the add form, which shown() then returns.
        list.fab.performClick();
        idle();
        type(R.id.name_edittext, "Acme");
        type(R.id.number_edittext, "K7");
        // The tick saves the form; the list is expected back on screen afterwards.
        shown().onOptionsItemSelected(new RoboMenuItem(R.id.tick));
        idle();
        assertEquals(list, shown());
        waitForRows(list, 1);

        // Open it (what a tap on the row asks the hub), edit the name from the detail's menu.
        activity.openCustomerDetail(2);
        idle();
        final Fragment detail = detailTab();
        // Waits until the details tab has loaded the record and shows its name.
        waitFor(() -> "Acme".equals(((TextView) detail.getView().findViewById(R.id.name)).getText().toString()));
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        idle();
        final Fragment form = shown();
        // Waiting for the stored number to appear ensures the form has loaded the record, so
        // typing doesn't race with that load.
        waitFor(() -> "K7".equals(((EditText) form.getView().findViewById(R.id.number_edittext)).getText().toString()));
        type(R.id.name_edittext, "Acme Ltd");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.tick));
        idle();
        // The name changed and the number survived, so the edit updated the existing row.
        assertEquals("Acme Ltd", column(2, "name"));
        assertEquals("K7", column(2, "num"));
    }

    @Test
    public void customerDetailDialsMapsExportsJsonAndDeletes() throws Exception {
        // Seeds a mobile number and a city so the dial and map buttons have data to act on.
        long acme = insert(CustomerTableUri.customerTableUri, "name", "Acme", "num", "K1", "color", "#3F51B5",
                "mobile", "0171", "city", "Berlin", "user_id_fk", 1);
        activity.openCustomerDetail(acme);
        idle();
        final Fragment detail = detailTab();
        waitFor(() -> "Acme".equals(((TextView) detail.getView().findViewById(R.id.name)).getText().toString()));
        detail.getView().findViewById(R.id.mobile_image).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so the next check
        // sees the map intent; the dial intent carries "tel:" plus the seeded mobile.
        assertEquals("tel:0171", shadowOf(activity).getNextStartedActivity().getData().toString());
        detail.getView().findViewById(R.id.map_image).performClick();
        // Only the geo scheme is checked; the rest of the map Uri isn't asserted.
        assertTrue(shadowOf(activity).getNextStartedActivity().getData().toString().startsWith("geo:"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        idle();
        // Entry 0 of the detail's export dialog writes JSON, as the toast confirms.
        pick(0);
        idle();
        assertEquals(activity.getString(R.string.customer_export_json_toast), ShadowToast.getTextOfLatestToast());

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // column gives null once the row is gone.
        assertEquals(null, column(acme, "name"));
    }

    @Test
    public void customerDetailArchivesReactivatesAndExportsTxt() throws Exception {
        long acme = customer("Acme", "K1");
        activity.openCustomerDetail(acme);
        idle();
        final Fragment detail = detailTab();
        waitFor(() -> "Acme".equals(((TextView) detail.getView().findViewById(R.id.name)).getText().toString()));

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.archive));
        idle();
        confirm("CustomerArchiveDialog");
        // The provider already holds the change when confirm returns, while the archive mark in
        // the view only updates after the reload, hence the wait.
        assertEquals("1", column(acme, "archived"));
        final View archivedMark = detail.getView().findViewById(R.id.archive_image);
        waitFor(() -> archivedMark.getVisibility() == View.VISIBLE);

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.activate));
        idle();
        confirm("CustomerActivationDialog");
        // Activation writes "0" back to the archived column, and the mark is hidden again.
        assertEquals("0", column(acme, "archived"));
        waitFor(() -> archivedMark.getVisibility() == View.GONE);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        idle();
        // Entry 1 of the export dialog writes the TXT detail file.
        pick(1);
        // The file is looked up by the name part K1_Acme_Detail, built from the customer's number
        // and name.
        File txt = app.project.list.ProjectsTest.findFile(app.export.FileUtils.USER_DIR, "K1_Acme_Detail");
        assertTrue(txt.getName().endsWith(".txt"));
        assertTrue(new String(java.nio.file.Files.readAllBytes(txt.toPath()), "UTF-8").contains("Acme"));
    }

    long contact(long customer, String forename, String surname) {
        // Links the contact to a customer through co_id_fk and seeds fax 0304 and phone 0305 for
        // the detail test's dial and copy checks.
        return insert(ContactTableUri.contactTableUri, "forename", forename, "surname", surname, "co_id_fk", customer,
                "color", "#3F51B5", "fax", "0304", "phone", "0305", "user_id_fk", 1);
    }

    /**
     * Same read as column, on the contact table; null when no contact has that id.
     */
    String contactColumn(long id, String column) {
        try (Cursor c = activity.getContentResolver().query(ContentUris.withAppendedId(ContactTableUri.contactTableUri, id),
                new String[]{column}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void contactListSortsDeletesWithUndoArchivesAndExportsCsv() throws Exception {
        long acme = customer("Acme", "K1");
        long ann = contact(acme, "Ann", "Able");
        contact(acme, "Bob", "Baker");
        activity.showFragment(R.id.nav_contacts);
        idle();
        BaseListFragment fragment = (BaseListFragment) shown();
        RecyclerView list = waitForRows(fragment, 2);

        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.sort));
        idle();
        // Entry 1 of the contact sort dialog sorts by surname.
        pick(1);
        assertEquals("Sorted by Surname \u2193", ShadowToast.getTextOfLatestToast());
        list = waitForRows(fragment, 2);

        // Delete Bob (first, surnames descending), then undo.
        contextAction(fragment, list, 0, R.id.delete);
        confirm("CheckboxDialogFragment");
        waitForRows(fragment, 1);
        fragment.undoClickListener.onClick(null);
        list = waitForRows(fragment, 2);

        // Archive Ann: she leaves the list.
        contextAction(fragment, list, 1, R.id.archive);
        confirm("ContactArchiveDialog");
        waitForRows(fragment, 1);
        assertEquals("1", contactColumn(ann, "archived"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        idle();
        pick(0);
        // Only the start of the toast is fixed; the rest of it varies.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.contact_export_csv_toast)));
    }

    @Test
    public void contactRowShowsTheContactsColour() throws Exception {
        contact(customer("Acme", "K1"), "Ann", "Able");
        activity.showFragment(R.id.nav_contacts);
        idle();
        RecyclerView list = waitForRows(shown(), 1);
        // The colour bar of the only row, which is Ann's contact.
        View bar = list.getChildAt(0).findViewById(R.id.colorbar);
        // A six-digit colour string parses with full alpha, so the seeded #3F51B5 reads back as
        // 0xFF3F51B5.
        assertEquals(0xFF3F51B5, ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void addAndEditContactThroughTheForms() throws Exception {
        // The form's customer spinner needs a customer to offer; the saved contact must end up
        // linked to this one.
        long acme = customer("Acme", "K1");
        activity.showFragment(R.id.nav_contacts);
        idle();
        BaseListFragment list = (BaseListFragment) shown();
        waitForRows(list, 0);
        list.fab.performClick();
        idle();
        final Fragment form = shown();
        // Waits for the spinner to load its one entry, whose customer the saved contact gets as
        // co_id_fk.
        waitFor(() -> ((android.widget.Spinner) form.getView().findViewById(R.id.customer_spinner)).getCount() == 1);
        type(R.id.forename_edittext, "Ann");
        type(R.id.surname_edittext, "Able");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.tick));
        idle();
        waitForRows(list, 1);
        // The id the saved contact is expected to have; it is read back below.
        long ann = 2;
        assertEquals(String.valueOf(acme), contactColumn(ann, "co_id_fk"));

        // Opens the edit form directly, as the hub does for an edit request.
        activity.onEditContact(ann);
        idle();
        final Fragment edit = shown();
        // Waits for the stored surname to appear so the typed one isn't overwritten by the form's
        // load.
        waitFor(() -> "Able".equals(((EditText) edit.getView().findViewById(R.id.surname_edittext)).getText().toString()));
        type(R.id.surname_edittext, "Baker");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.tick));
        idle();
        assertEquals("Baker", contactColumn(ann, "surname"));
    }

    @Test
    public void contactAndCustomerFormsCanBeLeftWithADotAsRate() throws Exception {
        // a rate field holding no number ('.') doesn't break the save of the form's state on leaving
        customer("Acme", "K1");
        // The customer seeded above gives the contact list one row to wait for below.
        activity.showFragment(R.id.nav_contacts);
        idle();
        BaseListFragment contacts = (BaseListFragment) shown();
        waitForRows(contacts, 0);
        contacts.fab.performClick();
        idle();
        // A lone "." in the rate field is the input this test covers.
        type(R.id.hourly_rate_edittext, ".");
        // Leaving with back and without a tick must bring the list back rather than fail.
        activity.onBackPressed();
        idle();
        assertEquals(contacts, shown());

        activity.showFragment(R.id.nav_customers);
        idle();
        BaseCustomerListFragment customers = (BaseCustomerListFragment) shown();
        // The customer list holds the one seeded customer.
        waitForRows(customers, 1);
        customers.fab.performClick();
        idle();
        type(R.id.hourly_rate_edittext, ".");
        activity.onBackPressed();
        idle();
        assertEquals(customers, shown());
    }

    @Test
    public void contactDetailDialsCopiesFaxOpensCustomerAndArchives() throws Exception {
        long acme = customer("Acme", "K1");
        long ann = contact(acme, "Ann", "Able");
        // Opens the contact's detail host directly by id.
        activity.showContactDetail(ann);
        idle();
        final Fragment detail = detailTab();
        // The name line joins forename and surname with a space.
        waitFor(() -> "Ann Able".equals(((TextView) detail.getView().findViewById(R.id.name)).getText().toString()));
        detail.getView().findViewById(R.id.phone_image).performClick();
        assertEquals("tel:0305", shadowOf(activity).getNextStartedActivity().getData().toString());
        // A tap on the fax icon copies the fax number to the clipboard rather than starting an
        // activity.
        detail.getView().findViewById(R.id.fax_image).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("0304", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.archive));
        idle();
        confirm("ContactArchiveDialog");
        assertEquals("1", contactColumn(ann, "archived"));

        // The customer area of the contact's details leads to the customer's own detail host.
        detail.getView().findViewById(R.id.customer_name_layout).performClick();
        idle();
        assertTrue(shown() instanceof CustomerDetailFragment2);
    }

    @Test
    public void contactDetailReactivatesExportsJsonAndTxtAndDeletes() throws Exception {
        long acme = customer("Acme", "K1");
        // The contact is seeded already archived so the activate entry applies.
        long ann = insert(ContactTableUri.contactTableUri, "forename", "Ann", "surname", "Able", "co_id_fk", acme,
                "color", "#3F51B5", "archived", 1, "user_id_fk", 1);
        activity.showContactDetail(ann);
        idle();
        final Fragment detail = detailTab();
        waitFor(() -> "Ann Able".equals(((TextView) detail.getView().findViewById(R.id.name)).getText().toString()));

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.activate));
        idle();
        confirm("ContactActivationDialog");
        assertEquals("0", contactColumn(ann, "archived"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        idle();
        pick(0);
        assertEquals(activity.getString(R.string.contact_export_json_toast), ShadowToast.getTextOfLatestToast());
        // The JSON file is found by the name part Ann_Able__, which comes from the contact's
        // names.
        assertTrue(app.project.list.ProjectsTest.findFile(app.export.FileUtils.USER_DIR, "Ann_Able__").getName().endsWith(".json"));
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        idle();
        // Entry 1 writes the TXT detail file, whose name starts with the customer number K1.
        pick(1);
        File txt = app.project.list.ProjectsTest.findFile(app.export.FileUtils.USER_DIR, "K1_Ann_Able_Detail");
        assertTrue(new String(java.nio.file.Files.readAllBytes(txt.toPath()), "UTF-8").contains("Ann Able"));

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After the delete no contact row with that id is left, so the read gives null.
        assertEquals(null, contactColumn(ann, "surname"));
    }

    @Test
    public void archiveSectionShowsArchivedCustomersAndContactsAndReactivates() throws Exception {
        long acme = customer("Acme", "K1");
        long ann = contact(acme, "Ann", "Able");
        // Both records are archived without the UI, so each archive tab starts with one row.
        CustomerRepository.archiveCustomer(activity, acme, false, false);
        ExportHelper.archiveContact(activity, ann, false);
        activity.showFragment(R.id.nav_archive);
        idle();
        // The archive section's pager holds archived customers on page 0 and archived contacts on
        // page 1.
        BaseCustomerListFragment customers = (BaseCustomerListFragment)
                activity.findFragment("android:switcher:" + R.id.viewpager + ":0");
        RecyclerView list = waitForRows(customers, 1);
        contextAction(customers, list, 0, R.id.activate);
        confirm("CustomerActivationDialog");
        // Once reactivated, the customer leaves the archive list.
        waitForRows(customers, 0);
        assertEquals("0", column(acme, "archived"));

        ((android.support.v4.view.ViewPager) shown().getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        // Lets the pager show page 1 before its fragment is looked up.
        idle();
        BaseListFragment contacts = (BaseListFragment) activity.findFragment("android:switcher:" + R.id.viewpager + ":1");
        list = waitForRows(contacts, 1);
        contextAction(contacts, list, 0, R.id.activate);
        confirm("ContactActivationDialog");
        waitForRows(contacts, 0);
        assertEquals("0", contactColumn(ann, "archived"));
    }
}
