/*
 * Checks the statistics screen and the home summary under Robolectric against bookings, vacation
 * rows and per-weekday target hours written through the content resolver. Each test opens a drawer
 * section and then polls with await until the fragment's public fields or views hold the expected
 * totals, because the figures load off the main thread. It reads those totals back both as numbers
 * and as shown text. JUnit makes a new instance per test, so the controller, activity and year
 * fields are fresh each time. booking() stamps dates with the year field, which tests lower and
 * restore to write last year's rows, and stop() lets animations end before tearing the activity
 * down.
 */
package app.ui.statistic;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;
import android.widget.TextView;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.concurrent.Callable;

import app.export.schema.BookingTableUri;
import app.export.schema.ProjectTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The statistics section from the drawer: year totals of bookings on known days, months list, stepping. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Built in the field initializer, so each test starts with a resumed main activity before its
     * body runs.
     */
    org.robolectric.android.controller.ActivityController<RaldazaActivity> controller =
            Robolectric.buildActivity(RaldazaActivity.class).setup();
    RaldazaActivity activity = controller.get();
    /**
     * booking() prefixes every day with this value; a test lowers it by one to insert last year's
     * rows and restores it right after.
     */
    int year = Calendar.getInstance().get(Calendar.YEAR);

    @After
    public void stop() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // lets the arc's animation end
        // Pausing, stopping and destroying the activity ends its loaders, so none delivers into
        // the next test; the idle then runs what the teardown posted.
        controller.pause().stop().destroy();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition for up to 10 seconds, sleeping 20 ms and idling the main looper each
     * round so loader results are delivered, then asserts it once more, so a timeout fails the
     * test.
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
     * Writes one booking for the project at year-MM-dd plus the start time; start and end are the
     * same instant, so durations come only from the minutes column, and the uuid is built from day
     * and start alone.
     */
    void booking(long project, String day, String start, int minutes) {
        ContentValues cv = new ContentValues();
        cv.put("p_id_fk", project);
        cv.put("s_datetime", year + "-" + day + " " + start + ":00");
        cv.put("e_datetime", year + "-" + day + " " + start + ":00");
        cv.put("min", minutes);
        cv.put("user_id_fk", 1);
        cv.put("uuid", "uuid-" + day + start);
        activity.getContentResolver().insert(BookingTableUri.bookingTableUri, cv);
    }

    @Test
    public void yearTotalsMonthsAndStepping() throws Exception {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("name", "Garden");
        cv.put("user_id_fk", 1);
        cv.put("color", "#FF8800");
        long project = ContentUris.parseId(resolver.insert(ProjectTable.uri, cv));
        booking(project, "01-05", "08:00", 120);
        booking(project, "01-06", "09:00", 90);
        booking(project, "02-10", "10:00", 60);
        year--; // last year: a booking and an official holiday in March
        booking(project, "03-02", "08:00", 30);
        year++;
        cv = new ContentValues();
        cv.put("name", "Holiday");
        cv.put("date", (year - 1) + "-03-03");
        cv.put("h", 480);
        cv.put("f", 1);
        cv.put("o", 1);
        cv.put("user_id_fk", 1);
        resolver.insert(app.export.schema.VacationExportColumns.vacationUri, cv);

        activity.showFragment(R.id.nav_statistics);
        idle();
        final StatisticFragment statistic = (StatisticFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_content);
        // 270 is this year's three bookings, 120 + 90 + 60; last year's 30 minutes must not count.
        await(() -> statistic.timeFrames != null && statistic.totalMinutes == 270);
        // 270 minutes show as 4 hours and 30 minutes.
        assertEquals("4", statistic.hourView.getText().toString());
        assertEquals("30", statistic.minutesView.getText().toString());
        // One time frame per month: January sums 120 + 90 = 210, and February holds the 60.
        assertEquals(12, statistic.timeFrames.size());
        assertEquals(210, statistic.timeFrames.get(0).durationMinutes);
        assertEquals(60, statistic.timeFrames.get(1).durationMinutes);
        assertEquals(1, statistic.projects.size());
        com.telridor.raldaza.BookingsTest.window(activity); // at 480x800 the screen lays out all 12 month rows
        assertEquals(12, ((android.support.v7.widget.RecyclerView) statistic.getView().findViewById(R.id.time_list)).getChildCount());

        // The left arrow steps the shown year back by one.
        statistic.getView().findViewById(R.id.arrow_left).performClick();
        // Last year holds only the 30-minute booking; index 2 is March, the month of the inserted
        // holiday.
        await(() -> statistic.totalMinutes == 30 && statistic.timeFrames.get(2).officialVacationMinutes == 1);
        assertEquals(String.valueOf(year - 1), ((TextView) statistic.getView().findViewById(R.id.date_1)).getText().toString());

        // TXT export: menu item, the one list entry, then the file in the user's Statistic folder
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        java.io.File folder = new java.io.File(app.store.ActivityStore.getActivityFile(activity, 1), "Statistic");
        java.io.File[] earlier = folder.listFiles();
        // Clearing earlier exports lets the count below expect exactly one file.
        if (earlier != null) for (java.io.File f : earlier) f.delete();
        shadowOf(activity).clickMenuItem(R.id.export);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(((android.support.v7.app.AlertDialog) dialog).getListView()).performItemClick(0);
        idle();
        java.io.File[] files = folder.listFiles();
        assertEquals(1, files.length);
        // The file name carries the year shown when exporting, here the year stepped back to.
        assertTrue(files[0].getName().contains(String.valueOf(year - 1)));
        String text = new String(java.nio.file.Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(text, text.contains("Total minutes: 30; Official holiday minutes: 1; Vacation minutes: 0;")); // March's row
    }

    /**
     * Returns the view's text only while it is visible and an empty string otherwise, so hidden
     * overtime parts vanish from the figures; with both overtime views hidden, that part reads as
     * a bare colon.
     */
    String shown(TextView view) {
        return view.getVisibility() == android.view.View.VISIBLE ? view.getText().toString() : "";
    }

    /** Totals, target, overtime, break and vacation of the shown period: "h:m target h:m sign h:m break h:m vacation n". */
    String figures(StatisticFragment s) {
        return s.hourView.getText() + ":" + s.minutesView.getText() + " target " + s.hourDefaultView.getText() + ":"
                + s.minutesDefaultView.getText() + " " + s.signOvertimeView.getText() + shown(s.hourOvertimeView) + ":"
                + shown(s.minutesOvertimeView) + " break " + s.hourBreakView.getText() + ":" + s.minutesBreakView.getText()
                + " vacation " + s.dayVacationView.getText();
    }

    /** A row of the time list: its total, its sign and difference to the target, its vacation days. */
    static String row(android.support.v7.widget.RecyclerView list, int i) {
        // getChildAt counts attached rows, so the list must be laid out, and i is the position
        // among the rows on screen.
        android.view.View r = list.getChildAt(i);
        return ((TextView) r.findViewById(R.id.hour)).getText() + ":" + ((TextView) r.findViewById(R.id.minutes)).getText() + " "
                + ((TextView) r.findViewById(R.id.sign_overtime)).getText() + ((TextView) r.findViewById(R.id.hour_overtime)).getText()
                + ":" + ((TextView) r.findViewById(R.id.minutes_overtime)).getText() + " vacation " + ((TextView) r.findViewById(R.id.day_vacation)).getText();
    }

    @Test
    public void monthWeekDayFiguresAgainstTargetHoursAndProjectDrillDown() throws Exception {
        ContentResolver resolver = activity.getContentResolver();
        ContentValues hours = new ContentValues(); // 8 hours Monday to Friday
        for (String day : new String[]{"mon", "tue", "wed", "thur", "fri"}) hours.put(day, 480);
        hours.put("sat", 0);
        hours.put("sun", 0);
        // Sets the target minutes per weekday on user 1, the user every inserted row belongs to.
        resolver.update(ContentUris.withAppendedId(app.export.schema.UserTable.uri, 1), hours, null, null);
        ContentValues cv = new ContentValues();
        cv.put("name", "Garden");
        cv.put("user_id_fk", 1);
        cv.put("color", "#FF8800");
        long project = ContentUris.parseId(resolver.insert(ProjectTable.uri, cv));
        Calendar monday = Calendar.getInstance();
        monday.set(year, Calendar.JANUARY, 8);
        // Moves to the Monday of the week holding January 8; the offset MONDAY minus DAY_OF_WEEK
        // lies between +1 and -5, so that Monday falls between January 3 and 9 and the four days
        // from it stay in January.
        monday.add(Calendar.DATE, Calendar.MONDAY - monday.get(Calendar.DAY_OF_WEEK));
        String[] day = new String[4];
        for (int i = 0; i < 4; i++) {
            // MM-dd is the form booking() expects after the year.
            day[i] = new java.text.SimpleDateFormat("MM-dd").format(monday.getTime());
            monday.add(Calendar.DATE, 1);
        }
        booking(project, day[0], "08:00", 240); // Monday 9 hours with a half-hour break
        booking(project, day[0], "12:30", 300);
        booking(project, day[1], "08:00", 480);
        booking(project, day[3], "08:00", 420); // Wednesday (day[2]) is a whole vacation day
        cv = new ContentValues();
        cv.put("name", "Trip");
        cv.put("date", year + "-" + day[2]);
        cv.put("h", 480);
        cv.put("f", 1);
        cv.put("o", 0);
        cv.put("user_id_fk", 1);
        resolver.insert(app.export.schema.VacationExportColumns.vacationUri, cv);
        int weekdays = 0; // January's target: 8 hours a weekday, less the vacation day
        for (Calendar c = new java.util.GregorianCalendar(year, 0, 1); c.get(Calendar.MONTH) == 0; c.add(Calendar.DATE, 1))
            if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) weekdays++;

        activity.showFragment(R.id.nav_statistics);
        idle();
        final StatisticFragment statistic = (StatisticFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_content);
        // 1440 = 540 on Monday + 480 on Tuesday + 420 on Thursday.
        await(() -> statistic.timeFrames != null && statistic.totalMinutes == 1440);
        android.support.v7.widget.RecyclerView times = statistic.getView().findViewById(R.id.time_list);
        // All twelve month rows must be attached before a row can be touched.
        await(() -> times.getChildCount() == 12);
        app.ui.VacationsTest.touch(times, 0, false); // January
        await(() -> statistic.monthActive && statistic.timeFrames.size() == 1 && "1".equals(statistic.dayVacationView.getText().toString()));
        // With W weekdays, the target is 8W - 8 hours and the difference is 24 - (8W - 8); for W =
        // 23 that reads target 176:0 and -152 with the minutes part hidden.
        assertEquals("24:0 target " + (weekdays * 8 - 8) + ":0 -" + (weekdays * 8 - 32) + ": break 0:30 vacation 1", figures(statistic));
        assertEquals("24:0 -8:0 vacation 1 | 0", row(times, 0));

        app.ui.VacationsTest.touch(times, 0, false); // its one week
        // The week view lists the three booked days; its target is 5 weekdays x 8 hours less the
        // vacation day, 32 hours, and 24 - 32 gives -8.
        await(() -> statistic.weekActive && statistic.timeFrames != null && statistic.timeFrames.size() == 3);
        assertEquals("24:0 target 32:0 -8: break 0:30 vacation 1", figures(statistic));
        // The first row is Monday: 540 minutes against the 8 target hours is +1:0.
        assertEquals("9:0 +1:0 vacation 0 | 0", row(times, 0));

        app.ui.VacationsTest.touch(times, 0, false); // its Monday
        // Touching the Monday row opens the day view with its 540 minutes.
        await(() -> statistic.dayActive && statistic.totalMinutes == 540);
        assertEquals("9:0 target 8:0 +1: break 0:30 vacation 0", figures(statistic));
        // Each right-arrow click advances one day, so two clicks move from Monday past Tuesday.
        statistic.getView().findViewById(R.id.arrow_right).performClick();
        statistic.getView().findViewById(R.id.arrow_right).performClick(); // the vacation day
        await(() -> statistic.totalMinutes == 0 && "1".equals(statistic.dayVacationView.getText().toString()));
        // The vacation day has no bookings and a target of 0:0, so every total reads zero and the
        // sign and overtime parts are hidden or empty.
        assertEquals("0:0 target 0:0 : break 0:0 vacation 1", figures(statistic));
        statistic.getView().findViewById(R.id.arrow_left).performClick();
        statistic.getView().findViewById(R.id.arrow_left).performClick();
        // Two steps left return to Monday before the project list is used.
        await(() -> statistic.totalMinutes == 540);

        // a project row opens that project's detail
        app.ui.VacationsTest.touch(statistic.getView().findViewById(R.id.project_list), 0, false);
        // The drill-down replaces the main content with the project detail, passing the project's
        // id as project_id.
        assertEquals(project, ((app.project.list.ProjectDetailFragment2) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_content)).getArguments().getLong("project_id"));
    }

    @Test
    public void todaysSummaryOnHomeAgainstTargetHours() throws Exception {
        ContentValues hours = new ContentValues(); // 8 hours every day, so today has a target
        for (String day : new String[]{"mon", "tue", "wed", "thur", "fri", "sat", "sun"}) hours.put(day, 480);
        activity.getContentResolver().update(ContentUris.withAppendedId(app.export.schema.UserTable.uri, 1), hours, null, null);
        // Today's month and day; booking() adds the year.
        String today = new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date());
        booking(1, today, "08:00", 240);
        booking(1, today, "12:30", 300);
        activity.showFragment(R.id.nav_home);
        idle();
        android.support.v4.app.Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        final SmallStatisticFragment summary = (SmallStatisticFragment) home.getChildFragmentManager()
                .findFragmentById(R.id.statistic_fragment_container);
        // The summary loads in the background; 240 + 300 minutes make 9 hours.
        await(() -> "9".equals(summary.workHourView.getText().toString()));
        // Against today's 8-hour target, the summary shows +1 with its minute part hidden or
        // blank, and the half-hour break.
        assertEquals("9:0 +1: break 0:30", summary.workHourView.getText() + ":" + summary.workMinutesView.getText() + " "
                + summary.signView.getText() + shown(summary.remainingHourText) + ":" + shown(summary.remainingMinuteText)
                + " break " + summary.hourBreakView.getText() + ":" + summary.minutesBreakView.getText());
    }

    @Test
    public void rowWithoutProjectOpensItsBookingsOfThePeriod() throws Exception {
        // This year's booking on project 1 gives the 60 minutes awaited below.
        booking(1, "03-02", "08:00", 60);
        year--;
        booking(1, "03-02", "08:00", 30); // last year's, not in this year's list
        year++;
        activity.showFragment(R.id.nav_statistics);
        idle();
        final StatisticFragment statistic = (StatisticFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_content);
        await(() -> statistic.totalMinutes == 60 && statistic.projects.size() == 1);
        android.support.v7.widget.RecyclerView projects = statistic.getView().findViewById(R.id.project_list);
        await(() -> projects.getChildCount() == 1);
        // Touching the only project row replaces the statistics with a booking list for the shown
        // period.
        app.ui.VacationsTest.touch(projects, 0, false);
        final app.booking.list.BookingSimpleListFragment list = (app.booking.list.BookingSimpleListFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Only this year's booking lies in the shown period, so the list holds one row.
        await(() -> list.cursorAdapter.getItemCount() == 1);
    }

    /** The arrows of the statistics and of the archive by year (and its footer) have a size; each arrow steps its period. */
    @Test
    public void statisticAndArchiveArrowsHaveASizeAndStepThePeriod() throws Exception {
        activity.showFragment(R.id.nav_statistics);
        idle();
        android.view.View left = activity.findViewById(R.id.arrow_left);
        // A width and height above zero show that the arrow was laid out with a size.
        assertTrue(left.getWidth() > 0 && left.getHeight() > 0);
        left.performClick();
        await(() -> String.valueOf(year - 1).equals(((TextView) activity.findViewById(R.id.date_1)).getText().toString()));

        activity.showFragment(R.id.nav_archive);
        idle();
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        // With page 2 of the archive pager current, its arrows and footer are the ones checked.
        idle();
        android.view.View right = activity.findViewById(R.id.arrow_right);
        assertTrue(right.getWidth() > 0 && right.getHeight() > 0 && activity.findViewById(R.id.footer).getHeight() > 0);
        right.performClick();
        // The right arrow steps that page's year forward to next year.
        await(() -> String.valueOf(year + 1).equals(((TextView) activity.findViewById(R.id.date)).getText().toString()));
    }
}
