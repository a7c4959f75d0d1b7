/*
 * Checks the customer and contact detail hosts, opened from their lists or straight through the
 * activity, and the pages of their tab pagers, with most weight on the statistics tab: totals, TXT
 * export, drill-down into booking lists, and stepping between years. start seeds one data set:
 * customer Acme with contact Ann, project Garden for both, project Shed for Acme only, project
 * Other for neither, and four bookings in the current year whose minutes the tests add up. Screens
 * load asynchronously, so checks go through await, which polls while idling the looper.
 */
package com.telridor.raldaza.customer;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.Callable;

import app.booking.list.BookingSimpleListFragment;
import app.contact.detail.ContactDetailFragment;
import app.contact.detail.ContactDetailFragment2;
import app.contact.detail.ContactFolderFragment;
import app.contact.detail.ContactListFragment2;
import app.contact.detail.ContactStatisticFragment;
import app.customer.detail.CustomerDetailFragment;
import app.customer.detail.CustomerDetailFragment2;
import app.customer.detail.CustomerFolderFragment;
import app.customer.detail.CustomerStatisticFragment;
import app.export.FileUtils;
import app.export.schema.BookingTableUri;
import app.export.schema.ContactTableUri;
import app.export.schema.CustomerTableUri;
import app.export.schema.ProjectTable;
import app.project.list.ContactProjectListFragment;
import app.project.list.CustomerProjectListFragment;
import app.store.ActivityStore;
import app.ui.statistic.PeriodStatisticFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer and contact detail screens with their tabs, opened from their lists, and their statistics tabs. */
@RunWith(RobolectricTestRunner.class)
public class PeopleDetailTest {

    RaldazaActivity activity;
    org.robolectric.android.controller.ActivityController<RaldazaActivity> controller;
    /**
     * The year is taken when the test instance is created, so the bookings fall in the year the
     * statistics tabs first show.
     */
    int year = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Ids of the seeded rows, shared by the tests.
     */
    long acme, ann, garden, shed;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(RaldazaActivity.class).setup();
        activity = controller.get();
        // Acme with contact Ann; project Garden for Acme and Ann, project Shed for Acme without a contact
        acme = insert(CustomerTableUri.customerTableUri, "name", "Acme", "num", "K1", "color", "#3F51B5", "user_id_fk", 1);
        ann = insert(ContactTableUri.contactTableUri, "forename", "Ann", "surname", "Able", "co_id_fk", acme,
                "color", "#3F51B5", "user_id_fk", 1);
        // Garden is linked to both Acme and Ann, so its bookings count for the customer and for
        // the contact.
        garden = insert(ProjectTable.uri, "name", "Garden", "cu_id_fk", acme, "co_id_fk", ann, "color", "#FF8800", "user_id_fk", 1);
        // Shed has no contact, so its bookings count for Acme only, under the contact row "none".
        shed = insert(ProjectTable.uri, "name", "Shed", "cu_id_fk", acme, "color", "#FF8800", "user_id_fk", 1);
        // Other belongs to no customer, so its 300 minutes must show up in neither total.
        long other = insert(ProjectTable.uri, "name", "Other", "color", "#FF8800", "user_id_fk", 1);
        // Totals: Acme 120 + 90 + 45 = 255 minutes, Ann 120 + 90 = 210 minutes.
        booking(garden, "01-05", 120);
        booking(garden, "01-06", 90);
        booking(shed, "02-10", 45);
        booking(other, "01-05", 300);
        // Runs any work posted by the inserts before the test begins.
        idle();
    }

    @After
    public void stop() {
        // Destroys the activity after each test and idles, so its posted work runs before the next
        // test starts.
        controller.pause().stop().destroy();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sleeps 20 ms and then idles on each round, for at most 10 s; one last call of the condition
     * decides the assertion.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

    long insert(Uri uri, Object... pairs) {
        ContentValues cv = new ContentValues();
        // Pairs alternate column name and value, and each value is stored as its String.valueOf,
        // e.g. the minutes 120 go in as "120".
        for (int i = 0; i < pairs.length; i += 2) cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return ContentUris.parseId(activity.getContentResolver().insert(uri, cv));
    }

    void booking(long project, String day, int minutes) {
        // day is "MM-dd", so "01-05" becomes "<year>-01-05 08:00:00". Start and end are the same,
        // so the length is held only in min. The uuid joins "b", the project id and the day, e.g.
        // b3 followed by 01-06 for project 3.
        insert(BookingTableUri.bookingTableUri, "p_id_fk", project, "s_datetime", year + "-" + day + " 08:00:00",
                "e_datetime", year + "-" + day + " 08:00:00", "min", minutes, "user_id_fk", 1, "uuid", "b" + project + day);
    }

    Fragment shown() {
        return activity.findFragment(null);
    }

    /** Shows the page of the detail host's pager, as a tap on its tab does. */
    static Fragment page(Fragment host, int position) {
        ((ViewPager) host.getView().findViewById(R.id.viewpager)).setCurrentItem(position);
        // Idling lets the pager create the page before it is looked up by its FragmentPagerAdapter
        // tag; the lookup gives null if the page wasn't created.
        idle();
        return host.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    static int rows(Fragment fragment, int listId) {
        RecyclerView list = fragment.getView() == null ? null : (RecyclerView) fragment.getView().findViewById(listId);
        // Gives -1 while the view, list or adapter is missing, so await conditions compare counts
        // instead of throwing before the list exists.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** A tap on a row of a list (laid out first; the click support reads touches). */
    static void tapRow(Fragment fragment, int listId, int position) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(listId);
        // Laid out at 480x1600, taller than in CustomersTest, so the rows up to the requested
        // position have child views to touch.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        View row = list.getChildAt(position);
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 10 ms after the down, well inside the long-press timeout, so it registers
        // as a tap and not a long press.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The TXT export from the tab's menu: the export entry, then the one list entry (TXT). */
    File exportTxt(PeriodStatisticFragment tab, String kind, long id) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        // the record's own folder (marked with its id) under the user's Customer or Contact folder
        File folder = new File(ActivityStore.getActivityFile(activity, 1), kind);
        folder.mkdirs();
        File earlier = FileUtils.findMarkedDirectory(folder, id);
        // Removes .txt files left by an earlier export of the same record, so the count below
        // covers only this export; with no marked folder yet, there is nothing to delete.
        for (File txt : earlier == null ? new File[0] : earlier.listFiles((dir, name) -> name.endsWith(".txt"))) txt.delete();
        tab.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.export));
        idle();
        android.widget.ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Entry 0 is the only entry of the tab's export list, the TXT export.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        idle();
        // The marked folder has to exist after the export, holding exactly one .txt file.
        File[] written = FileUtils.findMarkedDirectory(folder, id).listFiles((dir, name) -> name.endsWith(".txt"));
        assertEquals(1, written.length);
        return written[0];
    }

    @Test
    public void customerDetailFromTheListWithDetailsProjectsContactsAndFolderTabs() throws Exception {
        activity.showFragment(R.id.nav_customers);
        idle();
        final Fragment list = shown();
        // The customer list holds only Acme.
        await(() -> rows(list, R.id.list) == 1);
        tapRow(list, R.id.list, 0);

        final Fragment host = shown();
        // A tap on the row replaces the list with the customer detail host.
        assertTrue(host instanceof CustomerDetailFragment2);
        TabLayout tabs = host.getView().findViewById(R.id.sliding_tabs);
        // The customer host has five tabs: details, statistics, projects, contacts and folder, the
        // last checked by page index below.
        assertEquals(5, tabs.getTabCount());
        assertEquals("Projects", tabs.getTabAt(2).getText().toString());
        final Fragment details = page(host, 0);
        assertTrue(details instanceof CustomerDetailFragment);
        await(() -> "Acme".equals(((android.widget.TextView) details.getView().findViewById(R.id.name)).getText().toString()));
        final Fragment projects = page(host, 2);
        assertTrue(projects instanceof CustomerProjectListFragment);
        // Acme's projects are Garden and Shed; Other belongs to no customer.
        await(() -> rows(projects, R.id.list) == 2);
        final Fragment contacts = page(host, 3);
        assertTrue(contacts instanceof ContactListFragment2);
        // Ann is Acme's one contact.
        await(() -> rows(contacts, R.id.list) == 1);
        assertTrue(page(host, 4) instanceof CustomerFolderFragment);
    }

    @Test
    public void contactDetailFromTheListWithDetailsProjectsAndFolderTabs() throws Exception {
        activity.showFragment(R.id.nav_contacts);
        idle();
        final Fragment list = shown();
        await(() -> rows(list, R.id.list) == 1);
        tapRow(list, R.id.list, 0);

        final Fragment host = shown();
        assertTrue(host instanceof ContactDetailFragment2);
        // The contact host has four tabs, with no contacts tab.
        assertEquals(4, ((TabLayout) host.getView().findViewById(R.id.sliding_tabs)).getTabCount());
        final Fragment details = page(host, 0);
        assertTrue(details instanceof ContactDetailFragment);
        await(() -> "Ann Able".equals(((android.widget.TextView) details.getView().findViewById(R.id.name)).getText().toString()));
        final Fragment projects = page(host, 2);
        assertTrue(projects instanceof ContactProjectListFragment);
        // Only Garden is linked to Ann; Shed has no contact.
        await(() -> rows(projects, R.id.list) == 1);
        assertTrue(page(host, 3) instanceof ContactFolderFragment);
    }

    @Test
    public void customerStatisticsTotalsTxtExportAndDrillDownIntoBookings() throws Exception {
        activity.openCustomerDetail(acme);
        idle();
        final CustomerStatisticFragment tab = (CustomerStatisticFragment) page(shown(), 1);
        // this year: 120 + 90 on Garden, 45 on Shed; the 300 minutes of another customer's project don't count
        await(() -> tab.projects != null && tab.totalMinutes == 255);
        // 255 minutes split into 4 hours and 15 minutes.
        assertEquals("4", tab.hourView.getText().toString());
        assertEquals("15", tab.minutesView.getText().toString());
        assertEquals(2, tab.projects.size());
        // Two contact rows: Ann for Garden and the row "none" for Shed.
        assertEquals(2, tab.contacts.size());

        String text = new String(Files.readAllBytes(exportTxt(tab, "Customer", acme).toPath()), "UTF-8");
        assertTrue(text.contains("Garden") && text.contains("Shed") && text.contains("Ann"));

        // the contact row "none" (id 1) lists this customer's bookings of projects without a contact
        int none = tab.contacts.get(0).dateMillis == 1 ? 0 : 1;
        tapRow(tab, R.id.contact_list, none);
        final BookingSimpleListFragment bookings = (BookingSimpleListFragment) shown();
        // The only booking of Acme without a contact is Shed's 45 minutes.
        await(() -> bookings.recyclerView.getAdapter().getItemCount() == 1);

        // back: the customer's pager again, its statistics tab rebuilt with the same totals
        activity.onBackPressed();
        idle();
        // The statistics page is looked up again because the earlier fragment was replaced when
        // the pager was rebuilt.
        final CustomerStatisticFragment again = (CustomerStatisticFragment) page(shown(), 1);
        await(() -> again.getView() != null && "15".equals(again.minutesView.getText().toString()));
    }

    @Test
    public void customerStatisticsContactRowOpensThatContactsDetail() throws Exception {
        activity.openCustomerDetail(acme);
        idle();
        final CustomerStatisticFragment tab = (CustomerStatisticFragment) page(shown(), 1);
        await(() -> tab.contacts != null && tab.contacts.size() == 2);
        // Taps Ann's row, found as the one whose dateMillis equals Ann's id.
        tapRow(tab, R.id.contact_list, tab.contacts.get(0).dateMillis == ann ? 0 : 1);
        assertTrue(shown() instanceof ContactDetailFragment2);
    }

    @Test
    public void contactStatisticsTotalsTxtExportAndDrillDownIntoBookings() throws Exception {
        activity.showContactDetail(ann);
        idle();
        final ContactStatisticFragment tab = (ContactStatisticFragment) page(shown(), 1);
        await(() -> tab.projects != null && tab.totalMinutes == 210);
        // 210 minutes split into 3 hours and 30 minutes.
        assertEquals("3", tab.hourView.getText().toString());
        assertEquals("30", tab.minutesView.getText().toString());
        assertEquals(View.GONE, tab.customerCard.getVisibility());

        // The export for a contact goes under the Contact folder, marked with Ann's id.
        String text = new String(Files.readAllBytes(exportTxt(tab, "Contact", ann).toPath()), "UTF-8");
        assertTrue(text.contains("Garden"));

        // Garden has no category: the category row "none" (id 1) lists the contact's 2 bookings
        tapRow(tab, R.id.category_list, 0);
        final BookingSimpleListFragment bookings = (BookingSimpleListFragment) shown();
        // Both of Ann's bookings belong to Garden: the 120 and the 90 minutes.
        await(() -> bookings.recyclerView.getAdapter().getItemCount() == 2);
    }

    @Test
    public void statisticsTabStepsToAnEmptyYearAndPicksADateBack() throws Exception {
        activity.showContactDetail(ann);
        idle();
        final ContactStatisticFragment tab = (ContactStatisticFragment) page(shown(), 1);
        await(() -> tab.totalMinutes == 210);
        // The left arrow steps back a year, where no bookings exist, so the total drops to 0 and
        // the empty layout shows.
        tab.getView().findViewById(R.id.arrow_left).performClick();
        await(() -> tab.totalMinutes == 0);
        assertEquals(View.VISIBLE, tab.emptyLayout.getVisibility());
        // the date dialog: a day in this year's January shows this year again
        tab.getView().findViewById(R.id.date_layout).performClick();
        idle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 0 is January, and January 20 of this year brings the
        // seeded bookings back.
        picker.updateDate(year, 0, 20);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        await(() -> tab.totalMinutes == 210);
        // With data again, the data frame takes the place of the empty layout.
        assertEquals(View.VISIBLE, tab.dataFrame.getVisibility());
    }
}
