/*
 * Robolectric tests that insert a software or operation row with dated bookings through the
 * content resolver, open it from the tags section and check its detail pages. Each test inserts
 * rows first, then calls openFromTags, which waits for the one row and taps it. page switches the
 * detail's ViewPager and returns the child fragment of the wanted class. await polls while idling
 * the main looper, since lists and totals only show up after loaders deliver. checkStatistics is
 * shared by both detail tests and expects the 150 minutes that the two non-deleted bookings add up
 * to.
 */
package com.telridor.raldaza.software;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Callable;

import app.booking.list.BookingListBase;
import app.booking.list.BookingOperationListFragment;
import app.booking.list.BookingSimpleListFragment;
import app.export.schema.BookingTableUri;
import app.export.schema.OperationTable;
import app.export.schema.ProjectTable;
import app.export.schema.SoftwareTable;
import app.operation.ui.OperationStatisticsFragment;
import app.operation.ui.OperationTabsFragment;
import app.store.ActivityStore;
import app.ui.software.SoftwareDetailFragment;
import app.ui.software.TapedStatisticFragment;
import app.ui.statistic.PeriodStatisticFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Software and operation details from the tags section: bookings tab, statistics tab, TXT export, drill-down. */
@RunWith(RobolectricTestRunner.class)
public class SoftwareOperationDetailTest {

    /**
     * The activity is built and set up when the test instance is created, and JUnit creates a new
     * instance for each test method, so every test gets its own activity.
     */
    ActivityController<RaldazaActivity> controller = Robolectric.buildActivity(RaldazaActivity.class).setup();
    RaldazaActivity activity = controller.get();
    /**
     * Bookings are dated in the current year so that the year statistics include them; booking
     * builds dates as year-MM-DD.
     */
    int year = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Id of the shared project; 0 means it has not been inserted yet, and the first call to
     * booking inserts it.
     */
    long project;

    @After
    public void stop() {
        // Idling after destroy runs the callbacks that teardown posted to the main looper before
        // the next test starts.
        controller.pause().stop().destroy();
        idle();
    }

    /**
     * Runs every task that is due now on Robolectric's main looper, which delivers results posted
     * from loaders and click handlers.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the condition every 20 ms for at most 10 seconds and idles between tries so
     * background results can arrive; the last check fails the test if the condition still does not
     * hold.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Returns the new row id parsed from the URI that insert returns. The uuid becomes "uuid-"
     * plus the name, which operationDetailShowsBookingsAndStatistics reads back as
     * "uuid-Consulting".
     */
    long insert(Uri uri, String name, String rate) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("hourlyrate", rate);
        cv.put("uuid", "uuid-" + name);
        cv.put("user_id_fk", 1);
        return ContentUris.parseId(activity.getContentResolver().insert(uri, cv));
    }

    /** A booking of the project on a day of this year with the software or operation column set. */
    void booking(String column, long id, String day, int minutes, int deleted) {
        // Only the first call inserts the project "Garden"; later calls in the same test add their
        // bookings to it.
        if (project == 0) {
            ContentValues cv = new ContentValues();
            cv.put("name", "Garden");
            cv.put("user_id_fk", 1);
            project = ContentUris.parseId(activity.getContentResolver().insert(ProjectTable.uri, cv));
        }
        ContentValues cv = new ContentValues();
        cv.put("p_id_fk", project);
        cv.put(column, id);
        // Every booking spans 08:00 to 09:00, yet the totals checked are 90+60 and 120+30 minutes,
        // so the expected values come from the min column and not from this time span.
        cv.put("s_datetime", year + "-" + day + " 08:00:00");
        cv.put("e_datetime", year + "-" + day + " 09:00:00");
        cv.put("min", minutes);
        // A booking with deleted 1 must stay out: the lists expect 2 rows and the totals 150, not
        // 195.
        cv.put("deleted", deleted);
        cv.put("user_id_fk", 1);
        // The uuid joins the column and the day, so bookings within one test differ only as long
        // as their days differ.
        cv.put("uuid", "uuid-" + column + day);
        activity.getContentResolver().insert(BookingTableUri.bookingTableUri, cv);
    }

    /** Opens the tags section from the drawer, its tab, and taps the first row of that tab's list. */
    Fragment openFromTags(int tab) throws Exception {
        activity.showFragment(R.id.nav_tags);
        idle();
        // The test takes findFragment(null) to be the fragment now shown, here the tags tabs host.
        Fragment tabs = activity.findFragment(null);
        ((ViewPager) tabs.getView().findViewById(R.id.viewpager)).setCurrentItem(tab);
        idle();
        // The pager also keeps neighbouring pages alive, so the list of the chosen tab is picked
        // by its user-visible hint and an existing view; get() throws if no page matches.
        final Fragment list = tabs.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getUserVisibleHint() && f.getView() != null).findFirst().get();
        // Exactly one row is expected: the single software or operation the test inserted.
        await(() -> ((RecyclerView) list.getView().findViewById(R.id.list)).getAdapter().getItemCount() == 1);
        RecyclerView rows = list.getView().findViewById(R.id.list);
        tap(rows);
        // After the tap, the fragment shown is the detail screen of that row.
        return activity.findFragment(null);
    }

    /**
     * Measuring and laying out at 480x800 makes the RecyclerView create child views in a headless
     * run. A down and an up event 10 ms apart, 5 px inside the first child, then act as a tap on
     * that row.
     */
    static void tap(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        View child = rows.getChildAt(0);
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Throws an AssertionError naming the class when no child fragment of that type has been added
     * after the page switch.
     */
    static <T extends Fragment> T page(Fragment host, int position, Class<T> type) {
        ((ViewPager) host.getView().findViewById(R.id.viewpager)).setCurrentItem(position);
        idle();
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The statistics tab's year totals, its TXT export into the Tags folder and its drill-down. */
    void checkStatistics(final PeriodStatisticFragment statistic, String name) throws Exception {
        // 150 minutes is 90+60 for the software and 120+30 for the operation; the non-null
        // summaries show that the loaded list has arrived as well.
        await(() -> statistic.totalMinutes == 150 && statistic.timeSummaries != null);
        // 150 minutes shows as 2 hours and 30 minutes.
        assertEquals("2", statistic.hourView.getText().toString());
        assertEquals("30", statistic.minutesView.getText().toString());
        // Two summaries for the two non-deleted bookings, which fall on different days; all of
        // them belong to the one project.
        assertEquals(2, statistic.timeSummaries.size());
        assertEquals(1, statistic.projects.size());

        // Grants the write permission and calls TestStorage.mount before the export writes its
        // file.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        File folder = new File(ActivityStore.getActivityFile(activity, 1), "Tags");
        // Earlier exports are removed so that the count below sees only this one; listFiles
        // returns null when the folder does not exist yet.
        File[] earlier = folder.listFiles();
        if (earlier != null) for (File f : earlier) f.delete();
        statistic.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        // The first entry of the export choice dialog is expected to write one file named after
        // the software or operation into the Tags folder.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        idle();
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().contains(name));

        // Drill-down: the customer list holds the "no customer" row (id 1), which lists those bookings.
        tap((RecyclerView) statistic.getView().findViewById(R.id.customer_list));
        // The tap replaces the statistics with a booking list, which must show the two non-deleted
        // bookings.
        final BookingSimpleListFragment bookings = (BookingSimpleListFragment) activity.findFragment(null);
        await(() -> bookings.cursorAdapter.getItemCount() == 2);
    }

    @Test
    public void softwareDetailShowsBookingsAndStatistics() throws Exception {
        long software = insert(SoftwareTable.uri, "Photoshop", "60");
        booking("s_id_fk", software, "01-05", 90, 0);
        booking("s_id_fk", software, "02-10", 60, 0);
        // The deleted booking on 02-11 must not appear in the list or the totals.
        booking("s_id_fk", software, "02-11", 45, 1);
        // Tab 2 of the tags section is the software list.
        Fragment detail = openFromTags(2);
        assertTrue(detail instanceof SoftwareDetailFragment);
        assertEquals("Photoshop", activity.getSupportActionBar().getTitle());

        // Two classes share the name SoftwareDetailFragment: the host comes from app.ui.software,
        // and its first page from app.booking.list.
        final BookingListBase list = page(detail, 0, app.booking.list.SoftwareDetailFragment.class);
        await(() -> list.cursorAdapter.getItemCount() == 2);
        assertEquals("Photoshop", ((TextView) list.getView().findViewById(R.id.name)).getText().toString());

        checkStatistics(page(detail, 1, TapedStatisticFragment.class), "Photoshop");
    }

    @Test
    public void operationDetailShowsBookingsAndStatistics() throws Exception {
        long operation = insert(OperationTable.uri, "Consulting", "80");
        booking("a_id_fk", operation, "03-02", 120, 0);
        booking("a_id_fk", operation, "04-03", 30, 0);
        // The deleted booking on 03-04 stays out of the two rows and the 150 minutes.
        booking("a_id_fk", operation, "03-04", 45, 1);
        // Tab 3 of the tags section is the operations list.
        Fragment detail = openFromTags(3);
        assertTrue(detail instanceof OperationTabsFragment);
        assertEquals("Consulting", activity.getSupportActionBar().getTitle());

        final BookingOperationListFragment list = page(detail, 0, BookingOperationListFragment.class);
        // The wait also needs the operation itself, because the name, uuid and dialog title
        // checked next come from it.
        await(() -> list.cursorAdapter.getItemCount() == 2 && list.operation != null);
        assertEquals("Consulting", list.nameView.getText().toString());
        assertEquals("uuid-Consulting", list.uuidView.getText().toString());
        assertTrue(list.getDialogTitle().endsWith("Consulting"));

        OperationStatisticsFragment statistic = page(detail, 1, OperationStatisticsFragment.class);
        checkStatistics(statistic, "Consulting");
    }

    /** A picked day, the day and month buttons and a step back: the operation's totals follow the period. */
    @Test
    public void operationStatisticsFollowPickedDayAndPeriod() throws Exception {
        long operation = insert(OperationTable.uri, "Consulting", "80");
        booking("a_id_fk", operation, "03-02", 120, 0);
        booking("a_id_fk", operation, "03-20", 30, 0);
        // Both bookings fall in March, so the initial period counts 120+30 = 150 minutes.
        final OperationStatisticsFragment statistic = page(openFromTags(3), 1, OperationStatisticsFragment.class);
        await(() -> statistic.totalMinutes == 150);

        // Tapping the date area opens a DatePickerDialog; March 2 is set and confirmed.
        statistic.getView().findViewById(R.id.date_layout).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, Calendar.MARCH, 2);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The day button narrows the period to the picked day, leaving only the 120-minute booking
        // of 03-02.
        statistic.getView().findViewById(R.id.day_button).performClick();
        await(() -> statistic.totalMinutes == 120);

        // Stepping back from March 2 reaches a period with no bookings, so the total becomes 0 and
        // the empty layout shows.
        statistic.getView().findViewById(R.id.arrow_left).performClick();
        await(() -> statistic.totalMinutes == 0);
        assertEquals(View.VISIBLE, statistic.emptyLayout.getVisibility());

        // The month button widens the period to March again: both bookings, 150 minutes and two
        // summaries.
        statistic.getView().findViewById(R.id.month_button).performClick();
        await(() -> statistic.totalMinutes == 150 && statistic.timeSummaries.size() == 2);
    }

    /** The operation's bookings tab menu: edit opens the operation form, add the stamp screen, export writes CSV. */
    @Test
    public void operationBookingsMenu() throws Exception {
        long operation = insert(OperationTable.uri, "Consulting", "80");
        booking("a_id_fk", operation, "03-02", 120, 0);
        booking("a_id_fk", operation, "04-03", 30, 0);
        final BookingOperationListFragment list = page(openFromTags(3), 0, BookingOperationListFragment.class);
        await(() -> list.cursorAdapter.getItemCount() == 2 && list.operation != null);

        list.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        idle();
        // The edit item opens the operation form under the tag EditOperationDialog.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("EditOperationDialog") != null);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        // The CSV export goes to the Export folder of user 1, which is emptied first so that
        // exactly one file is expected.
        File folder = new File(ActivityStore.getActivityFile(activity, 1), "Export");
        File[] earlier = folder.listFiles();
        if (earlier != null) for (File f : earlier) f.delete();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        // The second entry of the export choice writes the CSV, named with the prefix
        // bookings_operation__ and the operation name.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        idle();
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().startsWith("bookings_operation__Consulting"));
        // Three lines for two bookings: one line more than the number of bookings.
        assertEquals(3, java.nio.file.Files.readAllLines(files[0].toPath()).size());

        list.onOptionsItemSelected(new RoboMenuItem(R.id.add));
        idle();
        // The add item shows the stamp screen, whose arguments carry the operation id under
        // activity_id.
        assertEquals(operation, activity.findFragment(null).getArguments().getLong("activity_id"));
    }
}
