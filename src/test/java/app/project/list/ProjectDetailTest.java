/*
 * Tests the project detail pager and its tabs under Robolectric against the app's own content
 * provider. Each test inserts rows through the activity's content resolver, then reaches a project
 * from the projects or archive section by calling the list's click listener directly. Loaders
 * finish asynchronously, so waitFor polls a condition while draining the main looper. The
 * controller field gives each test a fresh activity, which the @After hook pauses, stops and
 * destroys. Fragment lookup reuses ProjectsTest.find, which matches only visible fragments.
 */
package app.project.list;

import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import app.booking.list.BookingSimpleListFragment;
import app.export.RecyclerItemClickSupport;
import app.export.schema.BookingTableUri;
import app.export.schema.CustomerTableUri;
import app.export.schema.ProjectTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A project's detail pager and its statistics tab, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDetailTest {

    /**
     * JUnit creates a new instance for each test method, so this initializer builds and resumes a
     * new activity for every test.
     */
    org.robolectric.android.controller.ActivityController<RaldazaActivity> controller =
            Robolectric.buildActivity(RaldazaActivity.class).setup();
    RaldazaActivity activity = controller.get();

    @After
    public void end() {
        // Tearing down and then idling lets the callbacks this activity still has queued run
        // before the next test starts.
        controller.pause().stop().destroy();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms for up to 30 seconds. The condition is checked once more after the loop,
     * so a timeout becomes an assertion failure instead of a hang.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

    long project(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("color", "#FF0000");
        values.put("user_id_fk", 1);
        // parseId reads the new row id from the URI that insert returns.
        return ContentUris.parseId(activity.getContentResolver().insert(ProjectTable.uri, values));
    }

    void booking(long project, String start, int minutes) {
        ContentValues values = new ContentValues();
        values.put("p_id_fk", project);
        // Start and end get the same timestamp with seconds appended, so the duration comes from
        // the min column alone.
        values.put("s_datetime", start + ":00");
        values.put("e_datetime", start + ":00");
        values.put("min", minutes);
        values.put("user_id_fk", 1);
        // The uuid is built from the start text, so two bookings with the same start share a uuid.
        values.put("uuid", "uuid-" + start);
        activity.getContentResolver().insert(BookingTableUri.bookingTableUri, values);
    }

    <T extends Fragment> T find(Class<T> type) {
        return ProjectsTest.find(activity.getSupportFragmentManager(), type);
    }

    /** Taps a row of one of the statistic lists, the way its click support reports it. */
    static void tapRow(View root, int listId, int position) {
        // A RecyclerView binds no rows until it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition returns null.
        RecyclerView recycler = root.findViewById(listId);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        // The position must be on a row bound within the 800 px height, otherwise the holder is
        // null and this line throws.
        View row = recycler.findViewHolderForAdapterPosition(position).itemView;
        // Calls the listener straight away with id 0, so listeners that use the position rather
        // than the id receive what a tap delivers.
        RecyclerItemClickSupport.get(recycler).onItemClickListener.onItemClick(recycler, row, position, 0);
        idle();
    }

    /** Taps the project in the projects list on the given tab and shows the detail pager's page. */
    android.support.v4.view.ViewPager openDetail(Class<? extends ProjectListFragment> listType, int listTab, int page) throws Exception {
        activity.showFragment(R.id.nav_projects);
        idle();
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(listTab);
        idle();
        final ProjectListFragment list = find(listType);
        // Expects exactly one row, so the test data must put exactly one project on that list.
        waitFor(() -> list.adapter.getItemCount() == 1);
        RecyclerView recycler = list.getView().findViewById(R.id.list);
        // The row view is passed as null; the clicked id is the adapter's item id for row 0.
        RecyclerItemClickSupport.get(recycler).onItemClickListener.onItemClick(recycler, null, 0, recycler.getAdapter().getItemId(0));
        idle();
        // The cast assumes the click replaced main_content with the detail pager.
        ProjectDetailFragment2 pager = (ProjectDetailFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        android.support.v4.view.ViewPager viewPager = pager.getView().findViewById(R.id.viewpager);
        viewPager.setCurrentItem(page);
        idle();
        return viewPager;
    }

    ProjectStatisticFragment openStatistics() throws Exception {
        // Starts from the open list and shows page 1 of the detail pager, where the statistics
        // fragment lives.
        openDetail(OpenProjectListFragment.class, 0, 1);
        final ProjectStatisticFragment statistic = find(ProjectStatisticFragment.class);
        // The statistics load asynchronously; monthEntries stays null until they arrive.
        waitFor(() -> statistic.monthEntries != null);
        return statistic;
    }

    @Test
    public void statisticsTabTotalsExportsAndDrillsIntoBookings() throws Exception {
        long id = project("Roof");
        booking(id, "2024-01-05 08:00", 120);
        booking(id, "2024-01-06 09:00", 90);
        booking(id, "2024-02-10 10:00", 60);
        final ProjectStatisticFragment statistic = openStatistics();
        // The three bookings are 120 + 90 + 60 = 270 minutes, shown below as 4 hours and 30
        // minutes.
        assertEquals("3", statistic.bookingAmountView.getText().toString());
        assertEquals("4", statistic.hourView.getText().toString());
        assertEquals("30", statistic.minutesView.getText().toString());
        // 5 January to 10 February, both counted; bookings on 3 days
        assertEquals("37", statistic.projectDaysView.getText().toString());
        // The three bookings fall on three distinct days.
        assertEquals("3", statistic.workDaysView.getText().toString());
        // The shortest booking is 60 minutes (1 hour) and the longest is 120 minutes (2 hours).
        assertEquals("1", statistic.shortestHourView.getText().toString());
        assertEquals("2", statistic.longestHourView.getText().toString());
        assertEquals(2, statistic.monthEntries.size());
        // The first month holds 120 + 90 = 210 minutes and the second holds 60. The single
        // software row carries all 270 minutes.
        assertEquals(210, statistic.monthEntries.get(0).durationMinutes);
        assertEquals(270, statistic.softwareEntries.get(0).durationMinutes);

        // TXT export into the project's folder
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage permission and mounted test storage are both set up before the export menu runs.
        app.export.TestStorage.mount();
        statistic.onOptionsItemSelected(new RoboMenuItem(R.id.export));
        idle();
        // Item 0 of the export chooser produces the TXT file, as the toast checked next confirms.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        idle();
        assertEquals(activity.getString(R.string.project_export_txt_toast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Walks the user directory recursively and takes the first .txt file whose path contains
        // the project name.
        java.nio.file.Path txt = java.nio.file.Files.walk(app.export.FileUtils.USER_DIR.toPath())
                .filter(p -> p.toString().contains("Roof") && p.toString().endsWith(".txt")).findFirst().get();
        String text = new String(java.nio.file.Files.readAllBytes(txt), "UTF-8");
        assertTrue(text, text.contains("Arbeitstage: 3"));
        // The first month's 210 minutes appear as "Hours: 3;", so the export writes whole hours
        // and drops the remaining minutes.
        assertTrue(text, text.contains("Name: January; 2024; Hours: 3;")); // month row: name, year, hours

        // a month row opens that month in the statistics section
        tapRow(statistic.getView(), R.id.month_list, 1);
        final app.ui.statistic.StatisticFragment month = find(app.ui.statistic.StatisticFragment.class);
        waitFor(() -> month.monthActive && month.totalMinutes == 60);
        activity.onBackPressed();
        idle();

        // the "without software" row lists the project's bookings without software
        tapRow(find(ProjectStatisticFragment.class).getView(), R.id.software_list, 0);
        final BookingSimpleListFragment bookings = find(BookingSimpleListFragment.class);
        // All three bookings lack software, so the drilled-down list shows all three.
        waitFor(() -> bookings.cursorAdapter != null && bookings.cursorAdapter.getItemCount() == 3);
    }

    @Test
    public void archiveFooterPicksTheYear() throws Exception {
        ContentValues values = new ContentValues();
        values.put("name", "Old");
        values.put("archived", true);
        values.put("open", false);
        // The archived project starts in a year the list does not open on, so the list begins
        // empty.
        values.put("s_date", "2019-02-01 08:00:00");
        values.put("color", "#FF0000");
        values.put("user_id_fk", 1);
        activity.getContentResolver().insert(ProjectTable.uri, values);
        activity.showFragment(R.id.nav_archive);
        idle();
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        idle();
        final ArchiveListFragment list = find(ArchiveListFragment.class);
        waitFor(() -> list.adapter.getItemCount() == 0);

        list.getView().findViewById(R.id.footer).performClick();
        // The year picker is a material dialog whose custom view is a NumberPicker.
        com.afollestad.materialdialogs.MaterialDialog picker =
                (com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) picker.getCustomView()).setValue(2019);
        // The positive button reloads the list for the picked year, after which the one archived
        // project appears.
        picker.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        waitFor(() -> list.adapter.getItemCount() == 1);
        assertEquals("2019", list.dateText.getText().toString());
    }

    @Test
    public void detailPagerShowsTheProjectsTabs() throws Exception {
        long id = project("Roof");
        ContentValues task = new ContentValues();
        task.put("task", "Tiles");
        task.put("p_id_fk", id);
        task.put("user_id_fk", 1);
        activity.getContentResolver().insert(app.export.schema.TaskTable.uri, task);
        booking(id, "2024-01-05 08:00", 120);
        android.support.v4.view.ViewPager pager = openDetail(OpenProjectListFragment.class, 0, 0);
        // The pager shows five pages: detail, statistics, tasks, bookings and a project list.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Roof", activity.getSupportActionBar().getTitle().toString());
        final ProjectDetailFragment detail = find(ProjectDetailFragment.class);
        waitFor(() -> "Roof".equals(detail.nameView.getText().toString()));

        // Pages 2, 3 and 4 load their lists only after they are selected, so each one is shown and
        // then awaited.
        pager.setCurrentItem(2);
        idle();
        final RecyclerView tasks = find(app.ui.tasklist.TaskListProjectFragment.class).getView().findViewById(R.id.list);
        waitFor(() -> tasks.getAdapter().getItemCount() == 1);
        pager.setCurrentItem(3);
        idle();
        final app.booking.list.ProjectBookingListFragment bookings = find(app.booking.list.ProjectBookingListFragment.class);
        waitFor(() -> bookings.projectCursorAdapter.getItemCount() == 1);
        pager.setCurrentItem(4);
        idle();
        // find returns only visible fragments, so a non-null result means page 4's fragment is the
        // current page.
        assertTrue(find(ProjectListFragment2.class) != null);
    }

    @Test
    public void customerRowShowsTheCustomerAndOpensIt() throws Exception {
        ContentValues customer = new ContentValues();
        customer.put("name", "Acme");
        customer.put("color", "#3F51B5");
        customer.put("user_id_fk", 1);
        long acme = ContentUris.parseId(activity.getContentResolver().insert(CustomerTableUri.customerTableUri, customer));
        ContentValues values = new ContentValues();
        values.put("cu_id_fk", acme);
        // The customer link is set by updating cu_id_fk after the project is created.
        activity.getContentResolver().update(ContentUris.withAppendedId(ProjectTable.uri, project("Roof")), values, null, null);
        openDetail(OpenProjectListFragment.class, 0, 0);
        final ProjectDetailFragment detail = find(ProjectDetailFragment.class);
        waitFor(() -> "Acme".equals(detail.customerView.getText().toString()));

        // at 480x800 the customer's row can be tapped and holds the customer's name
        com.telridor.raldaza.BookingsTest.window(activity);
        View row = detail.getView().findViewById(R.id.customer_name_layout);
        assertTrue(row.getWidth() > 0 && row.getHeight() > 0);
        assertEquals("Acme", ((TextView) row.findViewById(R.id.customer)).getText().toString());

        row.performClick();
        idle();
        // findFragment(null) returns the fragment now shown, which must be the customer detail for
        // the tapped customer's id.
        Fragment shown = activity.findFragment(null);
        assertTrue(shown instanceof app.customer.detail.CustomerDetailFragment2);
        assertEquals(acme, ((app.customer.detail.CustomerDetailFragment2) shown).customerId);
    }

    @Test
    public void backArrowReturnsToTheProjectsStateTab() throws Exception {
        ContentValues values = new ContentValues();
        values.put("open", false);
        // The project is closed, so it belongs on the projects section's tab 1.
        long id = project("Shed");
        activity.getContentResolver().update(ContentUris.withAppendedId(ProjectTable.uri, id), values, null, null);
        // from home, as the statistics section opens a project
        activity.openProjectDetail(id);
        idle();
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle();
        // the statistics tab puts a back arrow on the toolbar
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar; the navigation arrow is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        idle();
        TabPagerFragment lists = (TabPagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Going back lands on the projects tabs with tab 1 selected, the tab for closed projects.
        assertEquals(1, ((android.support.v4.view.ViewPager) lists.getView().findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void detailOfADeletedProjectCloses() throws Exception {
        long id = project("Gone");
        openDetail(OpenProjectListFragment.class, 0, 0);
        ContentValues values = new ContentValues();
        values.put("deleted", true);
        // Only the deleted flag changes; the row itself stays in the table.
        activity.getContentResolver().update(ContentUris.withAppendedId(ProjectTable.uri, id), values, null, null);
        // Pausing and resuming makes the detail re-check its project, and it closes because the
        // project is now flagged deleted.
        controller.pause().resume();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof TabPagerFragment);
    }
}
