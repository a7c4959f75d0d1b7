/*
 * Exercises the booking screens of the main activity under Robolectric: the add and edit forms,
 * the day, week, month and year lists, the detail, copying, splitting, deleting, export to a file
 * and sending to a local HTTP server. start() builds the activity and inserts one project per
 * test, and every booking() row points to it; stop() destroys the activity so its loaders stop.
 * Tests write rows through the content resolver and open screens through activity methods, menu
 * items, listeners or synthetic touches. They poll with await because lists and forms load off the
 * main thread, then check results by counting rows with count() and by reading view text.
 */
package com.telridor.raldaza;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import android.support.v7.app.AlertDialog;

import app.booking.list.BookingAddFragment;
import app.booking.list.BookingDayListFragment;
import app.booking.list.BookingDetailFragment;
import app.booking.list.BookingEditFragment;
import app.booking.list.BookingListFragment;
import app.booking.list.BookingSimpleListFragment;
import app.export.schema.BookingTableUri;
import app.export.schema.ProjectTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bookings from the app's start: the form, the lists by period and record, detail, split, export and send. */
@RunWith(RobolectricTestRunner.class)
public class BookingsTest {

    org.robolectric.android.controller.ActivityController<RaldazaActivity> controller;
    RaldazaActivity activity;
    ContentResolver resolver;
    long project;
    /**
     * Formatted with Locale.US, so the digits match the yyyy-MM-dd text stored in the date columns
     * whatever the default locale.
     */
    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    @Before
    public void start() {
        controller = Robolectric.buildActivity(RaldazaActivity.class).setup();
        activity = controller.get();
        resolver = activity.getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("name", "Garden");
        cv.put("user_id_fk", 1);
        cv.put("color", "#FF8800");
        // The test's project; booking() attaches every row to it.
        project = ContentUris.parseId(resolver.insert(ProjectTable.uri, cv));
        // Runs the work that the activity start and the insert posted, before a test begins.
        idle();
    }

    /** Ends the loaders, so none delivers into the next test. */
    @org.junit.After
    public void stop() {
        controller.pause().stop().destroy();
        idle();
    }

    long booking(String start, String end, int minutes) {
        return booking(today, start, end, minutes);
    }

    /**
     * Inserts a booking for the project and returns its id; the datetimes are the day plus the
     * start or end with seconds :00, and the uuid uses only the start, so the detail test reads
     * back uuid-08:00.
     */
    long booking(String day, String start, String end, int minutes) {
        ContentValues cv = new ContentValues();
        cv.put("p_id_fk", project);
        cv.put("s_datetime", day + " " + start + ":00");
        cv.put("e_datetime", day + " " + end + ":00");
        cv.put("min", minutes);
        cv.put("user_id_fk", 1);
        cv.put("uuid", "uuid-" + start);
        return ContentUris.parseId(resolver.insert(BookingTableUri.bookingTableUri, cv));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loaders run in the background: idle the main looper until the condition holds. */
    static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 10 seconds of 20 ms sleeps with an idle after each; the final assertTrue evaluates
        // the condition again, so a timeout fails.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

    /**
     * The fragment currently in the main content container.
     */
    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /**
     * Counts booking rows matching the raw selection; null selects without a filter.
     */
    int count(String where) {
        try (Cursor c = resolver.query(BookingTableUri.bookingTableUri, null, where, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Opens the bookings section and waits for its first pager page, found by its
     * android:switcher:<pager id>:<position> tag; the wait needs a non-empty adapter, so calling
     * this with no bookings to show times out and fails.
     */
    BookingDayListFragment dayList() throws Exception {
        activity.showFragment(R.id.nav_bookings);
        idle();
        // A one-element array lets the lambda store the fragment it finds, since captured locals
        // must be effectively final.
        final BookingDayListFragment[] day = new BookingDayListFragment[1];
        await(() -> (day[0] = (BookingDayListFragment) activity.findFragment("android:switcher:" + R.id.viewpager + ":0")) != null
                && day[0].recyclerView != null && day[0].recyclerView.getAdapter().getItemCount() > 0);
        return day[0];
    }

    @Test
    public void addBookingThroughTheForm() throws Exception {
        activity.addBooking();
        idle();
        final BookingAddFragment form = (BookingAddFragment) shown();
        // The three spinners are filled by loaders, so the form is used only once all three have
        // adapters.
        await(() -> form.projectSpinner.getAdapter() != null && form.taskSpinner.getAdapter() != null
                && form.subtaskSpinner.getAdapter() != null);
        // a task added from the form's button comes back selected in the form
        for (int i = 0; i < form.projectSpinner.getCount(); i++) {
            // Selects the test's project by its row id, wherever the adapter placed it.
            if (form.projectSpinner.getItemIdAtPosition(i) == project) form.projectSpinner.setSelection(i);
        }
        await(() -> form.projectId != null && form.projectId == project);
        // The add button next to the task spinner opens the task add screen in the main content.
        form.getView().findViewById(R.id.task_add).performClick();
        idle();
        Fragment add = shown();
        ((TextView) add.getView().findViewById(R.id.task_edittext)).setText("Pruning");
        // The tick saves the task and returns to the form.
        shadowOf(activity).clickMenuItem(R.id.tick);
        idle();
        long task;
        // The new task's id is found by its name, so the form's selection can be compared with it.
        try (Cursor c = resolver.query(app.export.schema.TaskTable.uri, new String[]{"_id"}, "task = 'Pruning'", null, null)) {
            assertTrue(c.moveToFirst());
            task = c.getLong(0);
        }
        await(() -> form.taskSpinner.getSelectedItemId() == task);
        form.annotationEdit.setText("Hedge");
        activity.findViewById(R.id.plus_1h_end).performClick();
        shadowOf(activity).clickMenuItem(R.id.tick);
        idle();
        // Exactly one row carries the note, the new task and 90 minutes after the end was moved
        // forward an hour.
        assertEquals(1, count("anno = 'Hedge' AND min = 90 AND task_id_fk = " + task));
    }

    @Test
    public void aSubtaskAddedFromTheFormComesBackSelected() throws Exception {
        // The insert helper takes alternating column names and values.
        long task = insert(app.export.schema.TaskTable.uri, "task", "Hedge", "p_id_fk", project, "user_id_fk", 1, "open", 1);
        insert(app.export.schema.SubtaskTable.uri, "subtask", "Cut", "t_id_fk", task, "user_id_fk", 1, "open", 1);
        activity.addBooking();
        idle();
        final BookingAddFragment form = (BookingAddFragment) shown();
        await(() -> form.projectSpinner.getAdapter() != null);
        for (int i = 0; i < form.projectSpinner.getCount(); i++) {
            if (form.projectSpinner.getItemIdAtPosition(i) == project) form.projectSpinner.setSelection(i);
        }
        // Two entries, with the inserted task at position 1.
        await(() -> form.taskSpinner.getCount() == 2);
        form.taskSpinner.setSelection(1);
        await(() -> form.taskId != null && form.taskId == task && form.subtaskSpinner.getCount() == 2);
        form.getView().findViewById(R.id.subtask_add).performClick();
        idle();
        final Fragment add = shown();
        // The subtask add screen's own task spinner must be filled before the name is typed and
        // saved.
        await(() -> ((android.widget.Spinner) add.getView().findViewById(R.id.task_spinner)).getCount() > 0);
        ((TextView) add.getView().findViewById(R.id.task_edittext)).setText("Trim");
        shadowOf(activity).clickMenuItem(R.id.tick);
        idle();
        long subtask;
        try (Cursor c = resolver.query(app.export.schema.SubtaskTable.uri, new String[]{"_id"}, "subtask = 'Trim'", null, null)) {
            assertTrue(c.moveToFirst());
            subtask = c.getLong(0);
        }
        // Back on the same form, the subtask spinner has one entry more and selects the new
        // subtask.
        await(() -> shown() == form && form.subtaskSpinner.getCount() == 3
                && ((app.export2.IdNamedItem) form.subtaskSpinner.getSelectedItem()).id == subtask);
    }

    /** Lays the activity's window out at 480x800, the screen size the screens are judged at. */
    public static View window(android.app.Activity activity) {
        // EXACTLY specs force the decor view to 480 by 800, and layout places it at the origin, so
        // the children get sizes and window positions without a real display.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }

    /** Checks that the view shows within the 480x800 window with a size. */
    static int[] onScreen(View v) {
        // Window coordinates; the view must be shown, have a size and fit between 0 and 800
        // vertically, or the assertion message names the view and its top.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        assertTrue(v + " at " + at[1], v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && at[1] >= 0 && at[1] + v.getHeight() <= 800);
        return at;
    }

    /** Taps the middle of the view on the laid out window, as a finger does. */
    void tap(View v) {
        // Lays the window out first so the position read below is current.
        View root = window(activity);
        int[] at = onScreen(v);
        // The centre of the view; for example, a 100x40 view at (20, 700) is tapped at (70, 720).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // DOWN, then UP 50 ms later at the same point, both sent to the root, so normal hit
        // testing picks whatever view lies under the finger.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void dayListShowsTodaysBookingsAndSortsThem() throws Exception {
        booking("08:00", "09:00", 60);
        booking("10:00", "10:30", 30);
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        // Yesterday is now minus 24 hours; its booking must not show on today's page.
        booking(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday), "07:00", "07:30", 30);
        BookingDayListFragment day = dayList();
        // Only today's two bookings are listed.
        await(() -> day.recyclerView.getAdapter().getItemCount() == 2);
        assertEquals("2", ((TextView) day.getView().findViewById(R.id.count)).getText().toString());
        // Opens the sort dialog for the page's own tag.
        day.showSortDialog(day.getTag());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(7); // duration
        idle();
        // Sorting by duration makes the sort order start with the minutes column.
        assertTrue(day.sortOrder.startsWith("min "));
        // the left arrow steps to the day before: its date and its one booking
        dialog.dismiss();
        // Before stepping, the header starts with today's date in the export format.
        assertTrue(text(day.getView(), R.id.date).startsWith(app.raldaza.export.ExportHelper.formatDateForExport(new Date(), activity)));
        // A real tap at the arrow's on-screen centre, which also checks that the arrow fits the
        // window.
        tap(day.getView().findViewById(R.id.arrow_left));
        await(() -> day.recyclerView.getAdapter().getItemCount() == 1 && text(day.getView(), R.id.date)
                .startsWith(app.raldaza.export.ExportHelper.formatDateForExport(yesterday, activity)));
    }

    @Test
    public void theFormFromTheListsAddButtonShowsItsTickOnScreenAndSaves() throws Exception {
        booking("08:00", "09:00", 60);
        // The list's add button, tapped where it lies on the laid-out screen.
        tap(dayList().getView().findViewById(R.id.fab));
        final BookingAddFragment form = (BookingAddFragment) shown();
        await(() -> form.projectSpinner.getAdapter() != null && form.taskSpinner.getAdapter() != null
                && form.subtaskSpinner.getAdapter() != null && form.projectId != null);
        // Lays the window out again with the form in it, so its toolbar has a position.
        window(activity);
        android.support.v7.widget.Toolbar toolbar = form.getView().findViewById(R.id.toolbar);
        onScreen(toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.tick).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.tick, 0);
        idle();
        // The earlier booking plus the one just saved.
        assertEquals(2, count(null));
    }

    @Test
    public void aTapOnTheFooterOpensTheBookingList() throws Exception {
        booking("08:00", "09:00", 60);
        // A booking on another day must not reach the list opened from today's footer.
        booking("2001-02-03", "08:00", "09:00", 60);
        BookingDayListFragment day = dayList();
        // the totals are the footer the user taps
        assertTrue(day.footerView.getHeight() > 0);
        day.footerView.performClick();
        idle();
        // The assertion message names the shown fragment when it is of another type.
        assertTrue(String.valueOf(shown()), shown() instanceof BookingSimpleListFragment);
        // the list holds the page's bookings: today's, not another day's
        final BookingSimpleListFragment list = (BookingSimpleListFragment) shown();
        await(() -> list.recyclerView.getAdapter().getItemCount() == 1 && "1".equals(text(list.getView(), R.id.count)));
    }

    @Test
    public void afterBackFromARowsDetailTheListStillAdds() throws Exception {
        long id = booking("08:00", "09:00", 60);
        BookingDayListFragment day = dayList();
        RecyclerView rows = day.recyclerView;
        // Calls the row click listener for position 0 directly, with the booking's id.
        app.export.RecyclerItemClickSupport.get(rows).onItemClickListener.onItemClick(rows, null, 0, id);
        idle();
        assertTrue(shown() instanceof BookingDetailFragment);
        // Back from the detail returns to the list, whose add button must still open the form.
        activity.onBackPressed();
        idle();
        day.getView().findViewById(R.id.fab).performClick();
        idle();
        assertTrue(String.valueOf(shown()), shown() instanceof BookingAddFragment);
    }

    @Test
    public void rowCostsShowTheFootersCurrency() throws Exception {
        booking("08:00", "09:00", 60);
        BookingDayListFragment day = dayList();
        RecyclerView rows = day.recyclerView;
        // Measuring and laying out the RecyclerView makes it bind its rows, so getChildAt(0)
        // exists.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        String currency = text(day.getView(), R.id.currency_sign);
        String cost = text(rows.getChildAt(0), R.id.cost);
        // The row's cost ends with a space and the same currency sign the footer shows.
        assertTrue(cost, !currency.isEmpty() && cost.endsWith(" " + currency));
    }

    @Test
    public void deleteFromTheListIsUndoneOrPurged() throws Exception {
        long id = booking("08:00", "09:00", 60);
        BookingDayListFragment day = dayList();
        // The booking the context actions act on, set as a long press would set it.
        day.bookingId = id;
        day.confirmDelete();
        // confirmDelete flags the row as deleted; undo clears the flag, and a dismissed undo
        // removes the row, leaving no rows at all.
        assertEquals(1, count("deleted = 1"));
        day.onUndoClicked();
        assertEquals(0, count("deleted = 1"));
        day.confirmDelete();
        day.onDeleteDismissed();
        assertEquals(0, count(null));
    }

    @Test
    public void copyIsRefusedOverTheFreeLimit() throws Exception {
        // 101 bookings put the count over the copy limit the test name refers to.
        for (int i = 0; i < 101; i++) {
            booking("08:00", "09:00", 60);
        }
        BookingDayListFragment day = dayList();
        day.bookingId = 1;
        // RoboMenuItem is a fake menu item carrying only the copy id.
        day.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.copy));
        idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.free_app_booking_copy_amount), message.getText().toString());
        // The refusal dialog shows the limit message, and no copy is written.
        assertEquals(101, count(null));
    }

    @Test
    public void aLongPressedRowIsCopiedAfterTheConfirmAndRestarted() throws Exception {
        long id = booking("08:00", "09:00", 60);
        long task = insert(app.export.schema.TaskTable.uri, "task", "Hedge", "p_id_fk", project, "user_id_fk", 1);
        long subtask = insert(app.export.schema.SubtaskTable.uri, "subtask", "Cut", "t_id_fk", task, "user_id_fk", 1);
        resolver.update(ContentUris.withAppendedId(BookingTableUri.bookingTableUri, id),
                values("task_id_fk", task, "subtask_id_fk", subtask), null, null);
        BookingDayListFragment day = dayList();
        RecyclerView rows = day.recyclerView;
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // The long-press listener records row 0 as the booking for the context menu.
        app.export.RecyclerItemClickSupport.get(rows).onItemLongClickListener.onItemLongClick(rows, rows.getChildAt(0), 0, id);
        // Chooses copy from the context menu; the confirm dialog's positive button then performs
        // the copy.
        day.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.copy));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // the copy keeps the booking's task and subtask
        assertEquals(2, count("p_id_fk = " + project + " AND task_id_fk = " + task + " AND subtask_id_fk = " + subtask
                + " AND deleted = 0"));
        // The list reloads to show the original and the copy.
        await(() -> day.recyclerView.getAdapter().getItemCount() == 2);
        // Sets the same preference the detail test sets before opening the stamp screen.
        activity.getSharedPreferences("com.example.raldaza.preferences", 0).edit()
                .putBoolean("pref_start_booking_learned_key", true).commit();
        day.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.stamp));
        idle();
        final app.ui.booking2.StampFragment stamp = (app.ui.booking2.StampFragment) shown();
        await(() -> stamp.taskSpinner.getSelectedItem() != null && stamp.subtaskSpinner.getSelectedItem() != null);
        stamp.startButton.performClick();
        idle();
        // After the start button, exactly one row of the project has a = 1.
        assertEquals(1, count("a = 1 AND p_id_fk = " + project));
    }

    /** A running booking over midnight continues in a new row with its task, subtask and note. */
    @Test
    public void aRunningBookingSplitAtMidnightContinuesWithItsTaskSubtaskAndNote() throws Exception {
        long task = insert(app.export.schema.TaskTable.uri, "task", "Hedge", "p_id_fk", project, "user_id_fk", 1);
        long subtask = insert(app.export.schema.SubtaskTable.uri, "subtask", "Cut", "t_id_fk", task, "user_id_fk", 1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        // Starts yesterday at 22:30 with 30 minutes; the update below sets a = 1 and gives the
        // booking a task, a subtask and a note.
        long id = booking(yesterday, "22:30", "23:00", 30);
        resolver.update(ContentUris.withAppendedId(BookingTableUri.bookingTableUri, id), values("a", 1,
                "task_id_fk", task, "subtask_id_fk", subtask, "anno", "Trim the hedge"), null, null);
        // Opening the day list is the only step before the checks, so the split happens while the
        // list opens.
        dayList();
        // The original row keeps its id, gets a = 0 and 90 minutes, the span from 22:30 to
        // midnight.
        assertEquals(1, count("_id = " + id + " AND a = 0 AND min = 90"));
        // The continuation starts at today's midnight and copies the task, subtask and note.
        assertEquals(1, count("a = 1 AND s_datetime = '" + today + " 00:00:00' AND task_id_fk = " + task
                + " AND subtask_id_fk = " + subtask + " AND anno = 'Trim the hedge'"));
    }

    @Test
    public void editChangesTheEnd() throws Exception {
        long id = booking("08:00", "09:00", 60);
        activity.showBookingEdit(id);
        idle();
        final BookingEditFragment form = (BookingEditFragment) shown();
        await(() -> form.bookingPresenter != null && form.subtaskSpinner.getAdapter() != null);
        // One hour added to the 09:00 end gives 10:00 and 120 minutes.
        activity.findViewById(R.id.plus_1h_end).performClick();
        shadowOf(activity).clickMenuItem(R.id.tick);
        idle();
        assertEquals(1, count("e_datetime = '" + today + " 10:00:00' AND min = 120"));
    }

    @Test
    public void detailShowsTheBookingAndOpensItsEditForm() throws Exception {
        long id = booking("08:00", "09:30", 90);
        activity.showBookingDetail(id);
        idle();
        final BookingDetailFragment detail = (BookingDetailFragment) shown();
        await(() -> detail.detailData != null);
        assertEquals("uuid-08:00", detail.uuidText.getText().toString());
        assertEquals("Garden", detail.nameText.getText().toString());
        // A 90-minute booking shows 30 in the minutes field, the remainder after the full hour.
        assertEquals("30", detail.minutesText.getText().toString());
        shadowOf(activity).clickMenuItem(R.id.edit);
        idle();
        assertTrue(shown() instanceof BookingEditFragment);
    }

    @Test
    public void infoShowsTheDaysCountTimeAndCostAndCopiesThem() throws Exception {
        ContentValues rate = new ContentValues();
        // At 36 per hour, 90 + 45 = 135 minutes is 2 h 15 min and costs 135 / 60 x 36 = 81.00.
        rate.put("hourlyrate", 36);
        resolver.update(ContentUris.withAppendedId(ProjectTable.uri, project), rate, null, null);
        booking("08:00", "09:30", 90);
        booking("10:00", "10:45", 45);
        BookingDayListFragment day = dayList();
        await(() -> "2".equals(text(day.getView(), R.id.count)));
        shadowOf(activity).clickMenuItem(R.id.info);
        idle();
        android.app.Dialog info = ShadowDialog.getLatestDialog();
        View shown = info.getWindow().getDecorView();
        assertEquals("2 2 15 81.00", text(shown, R.id.count) + " " + text(shown, R.id.hour) + " "
                + text(shown, R.id.minutes) + " " + text(shown, R.id.cost));
        ((com.afollestad.materialdialogs.MaterialDialog) info).getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        // The positive button has copied the day's summary to the clipboard; its text must end
        // with the count, time, cost and the footer's currency sign.
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.endsWith("Count : 2; Time : 2h 15m ; Cost : 81.00" + text(day.getView(), R.id.currency_sign) + ";"));
    }

    @Test
    public void weekMonthAndYearTabsListAndTotalTheirPeriod() throws Exception {
        java.util.Calendar c = java.util.Calendar.getInstance();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        int dayOfMonth = c.get(java.util.Calendar.DAY_OF_MONTH);
        // Day 28 or day 1, chosen to be at least 14 days from today: same month, another week.
        c.set(java.util.Calendar.DAY_OF_MONTH, dayOfMonth <= 14 ? 28 : 1); // same month, another week
        String sameMonth = iso.format(c.getTime());
        // Switches to December when in January and to January otherwise: same year, another month.
        c.set(java.util.Calendar.MONTH, c.get(java.util.Calendar.MONTH) == 0 ? 11 : 0); // same year, another month
        String sameYear = iso.format(c.getTime());
        // One year back, for a booking that no tab may count.
        c.add(java.util.Calendar.YEAR, -1);
        booking("08:00", "09:00", 60);
        booking(sameMonth, "08:00", "08:30", 30);
        booking(sameYear, "08:00", "08:15", 15);
        booking(iso.format(c.getTime()), "08:00", "08:10", 10);
        dayList();
        android.support.design.widget.TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        // The week counts only today's 60 minutes; the month adds the 30 to make 90; the year adds
        // the 15 to make 105 = 1 h 45 min.
        String[] expected = {"1 1 0", "2 1 30", "3 1 45"};
        for (int tab = 1; tab <= 3; tab++) {
            tabs.getTabAt(tab).select();
            idle();
            // Tag of the pager page for this tab.
            final String tag = "android:switcher:" + R.id.viewpager + ":" + tab;
            final String totals = expected[tab - 1];
            await(() -> {
                View v = activity.findFragment(tag) == null ? null : activity.findFragment(tag).getView();
                return v != null && totals.equals(text(v, R.id.count) + " " + text(v, R.id.hour) + " " + text(v, R.id.minutes));
            });
            // The leading digit of the expected totals is the row count of that page's list.
            assertEquals(Integer.parseInt(totals.substring(0, 1)),
                    ((BookingListFragment) activity.findFragment(tag)).recyclerView.getAdapter().getItemCount());
        }
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Values go in as strings via String.valueOf; pairs are name then value, so an odd count
     * throws ArrayIndexOutOfBoundsException.
     */
    long insert(android.net.Uri table, Object... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return ContentUris.parseId(resolver.insert(table, cv));
    }

    /** Taps the view, checks the screen it opens and goes back to the detail, reloaded. */
    void opens(BookingDetailFragment detail, Runnable tap, Class<?> screen) throws Exception {
        tap.run();
        idle();
        assertEquals(screen, shown().getClass());
        activity.onBackPressed();
        idle();
        // Waits until the detail is shown again and its subtask header has its listener back, the
        // sign that it has reloaded.
        await(() -> shown() == detail && detail.getView() != null && detail.subtaskHeaderLayout.hasOnClickListeners());
    }

    @Test
    public void detailFromAListRowOpensWhatIsBehindItAndRestartsIt() throws Exception {
        // Links the project to a customer and contact, and the booking to a task, subtask,
        // software and operation, so each header on the detail has a target.
        long customer = insert(app.export.schema.CustomerTableUri.customerTableUri, "name", "Acme", "color", "#0000FF", "user_id_fk", 1);
        long contact = insert(app.export.schema.ContactTableUri.contactTableUri, "forename", "Max", "surname", "Muster", "co_id_fk", customer, "color", "#00FF00", "user_id_fk", 1);
        resolver.update(ContentUris.withAppendedId(ProjectTable.uri, project), values("cu_id_fk", customer, "co_id_fk", contact), null, null);
        long task = insert(app.export.schema.TaskTable.uri, "task", "Hedge", "p_id_fk", project, "user_id_fk", 1);
        long subtask = insert(app.export.schema.SubtaskTable.uri, "subtask", "Cut", "t_id_fk", task, "user_id_fk", 1);
        long software = insert(app.export.schema.SoftwareTable.uri, "name", "Saw", "user_id_fk", 1);
        long operation = insert(app.export.schema.OperationTable.uri, "name", "Trim", "user_id_fk", 1);
        long id = booking("08:00", "09:00", 60);
        resolver.update(ContentUris.withAppendedId(BookingTableUri.bookingTableUri, id), values("task_id_fk", task,
                "subtask_id_fk", subtask, "s_id_fk", software, "a_id_fk", operation), null, null);
        BookingDayListFragment day = dayList();
        RecyclerView rows = day.recyclerView;
        app.export.RecyclerItemClickSupport.get(rows).onItemClickListener.onItemClick(rows, null, 0, id);
        idle();
        final BookingDetailFragment detail = (BookingDetailFragment) shown();
        await(() -> detail.detailData != null && detail.subtaskHeaderLayout.hasOnClickListeners());
        // Each clickable header or menu action must open its own screen and come back to the same
        // detail.
        opens(detail, () -> detail.projectHeaderLayout.performClick(), app.project.list.ProjectDetailFragment2.class);
        opens(detail, () -> detail.taskHeaderLayout.performClick(), app.ui.tasklist.TaskEditFragment.class);
        opens(detail, () -> detail.subtaskHeaderLayout.performClick(), app.ui.subtask.SubtaskDetailPagerFragment.class);
        opens(detail, () -> detail.softwareBillingRateClickable.performClick(), app.ui.software.SoftwareDetailFragment.class);
        opens(detail, () -> detail.activityBillingRateClickable.performClick(), app.operation.ui.OperationTabsFragment.class);
        opens(detail, () -> detail.customerBillingRateClickable.performClick(), app.customer.detail.CustomerDetailFragment2.class);
        opens(detail, () -> detail.contactBillingRateClickable.performClick(), app.contact.detail.ContactDetailFragment2.class);
        opens(detail, () -> detail.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.favorite)), app.favorite.ui.AddFavoriteFragment.class);
        opens(detail, () -> detail.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.connection_booking)), app.ui.booking2.StampFragment.class);
        // restart: the stamp screen takes the booking's project, task and subtask, and starts it
        activity.getSharedPreferences("com.example.raldaza.preferences", 0).edit()
                .putBoolean("pref_start_booking_learned_key", true).commit();
        detail.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.stamp));
        idle();
        final app.ui.booking2.StampFragment stamp = (app.ui.booking2.StampFragment) shown();
        // The stamp screen preselects the booking's subtask and operation.
        await(() -> stamp.subtaskSpinner.getSelectedItemId() == subtask && stamp.activitySpinner.getSelectedItemId() == operation);
        stamp.startButton.performClick();
        idle();
        // The started row carries every link of the original booking.
        assertEquals(1, count("a = 1 AND p_id_fk = " + project + " AND task_id_fk = " + task + " AND subtask_id_fk = " + subtask
                + " AND s_id_fk = " + software + " AND a_id_fk = " + operation));
    }

    /**
     * Uses the same name-then-value pairing as insert, returned for updates.
     */
    static ContentValues values(Object... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return cv;
    }

    /** Reads the first row's text view of the list in the fragment shown under the tag (null: the main one). */
    String firstRow(String tag, int id) {
        // A null tag reads the main content; a missing fragment, view, list or row gives null, so
        // await keeps polling.
        Fragment f = tag == null ? shown() : activity.findFragment(tag);
        RecyclerView rows = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.list);
        return rows == null || rows.getChildCount() == 0 ? null : text(rows.getChildAt(0), id).trim();
    }

    @Test
    public void aContactWithAForenameAndNoSurnameShowsInTheListsTheProjectSpinnerAndTheDetail() throws Exception {
        // a contact without surname, as a JSON import leaves it, shows by its forename
        long customer = insert(app.export.schema.CustomerTableUri.customerTableUri, "name", "Acme", "color", "#0000FF", "user_id_fk", 1);
        // No surname column is set.
        long contact = insert(app.export.schema.ContactTableUri.contactTableUri, "forename", "Max", "co_id_fk", customer, "color", "#00FF00", "user_id_fk", 1);
        resolver.update(ContentUris.withAppendedId(ProjectTable.uri, project), values("cu_id_fk", customer, "co_id_fk", contact), null, null);
        activity.showFragment(R.id.nav_contacts);
        // The contacts list's first row shows the forename.
        await(() -> "Max".equals(firstRow(null, R.id.name)));
        activity.addBooking();
        idle();
        final BookingAddFragment form = (BookingAddFragment) shown();
        await(() -> form.projectSpinner.getAdapter() != null);
        for (int i = 0; i < form.projectSpinner.getCount(); i++) {
            if (form.projectSpinner.getItemIdAtPosition(i) == project) form.projectSpinner.setSelection(i);
        }
        // The selected project's contact field shows the forename.
        await(() -> form.projectSpinner.getSelectedView() != null && "Max".equals(text(form.projectSpinner.getSelectedView(), R.id.contact)));
        activity.showBookingDetail(booking("08:00", "09:00", 60));
        idle();
        final BookingDetailFragment detail = (BookingDetailFragment) shown();
        await(() -> detail.detailData != null);
        assertEquals("Max", detail.contactBillingRateNameText.getText().toString().trim());
        activity.showFragment(R.id.nav_projects);
        // Page 0 of the projects pager shows the forename in its first row.
        await(() -> "Max".equals(firstRow("android:switcher:" + R.id.viewpager + ":0", R.id.contact)));
    }

    @Test
    public void detailPricesTheCustomerRateWhenOnlyTheContactIsArchived() throws Exception {
        // the customer rate is zeroed by the customer's archived flag, not the contact's
        long customer = insert(app.export.schema.CustomerTableUri.customerTableUri, "name", "Acme", "hourlyrate", 40, "color", "#0000FF", "user_id_fk", 1);
        long contact = insert(app.export.schema.ContactTableUri.contactTableUri, "forename", "Max", "surname", "Muster", "co_id_fk", customer,
                "archived", 1, "color", "#00FF00", "user_id_fk", 1);
        resolver.update(ContentUris.withAppendedId(ProjectTable.uri, project), values("cu_id_fk", customer, "co_id_fk", contact), null, null);
        activity.showBookingDetail(booking("08:00", "09:00", 60));
        idle();
        final BookingDetailFragment detail = (BookingDetailFragment) shown();
        await(() -> detail.detailData != null);
        String rate = detail.customerBillingRateText.getText().toString();
        // The customer's rate of 40 per hour is priced despite the contact's archived flag.
        assertTrue(rate, rate.startsWith("40"));
    }

    @Test
    public void detailShowsTheCategoryOfTheProject() throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("name", "Outdoor");
        cv.put("user_id_fk", 1);
        long category = ContentUris.parseId(resolver.insert(app.export.schema.CategoryTableUri.categoryTableUri, cv));
        cv.clear();
        // The project gets a number and a category link, and the detail shows both.
        cv.put("num", "P-7");
        cv.put("ca_id_fk", category);
        resolver.update(ContentUris.withAppendedId(ProjectTable.uri, project), cv, null, null);
        activity.showBookingDetail(booking("08:00", "09:00", 60));
        idle();
        final BookingDetailFragment detail = (BookingDetailFragment) shown();
        await(() -> detail.detailData != null);
        assertEquals("P-7", detail.numberText.getText().toString());
        assertEquals("Outdoor", detail.categoryText.getText().toString());
    }

    @Test
    public void splitMakesTwoBookings() throws Exception {
        long id = booking("08:00", "10:00", 120);
        activity.showSplitBookingDialog(10, "tag", id);
        idle();
        com.afollestad.materialdialogs.MaterialDialog dialog =
                (com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog();
        // Accepting the split dialog as it opens ends the original at 08:01 and adds a row from
        // 08:01 to 10:00.
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(1, count("_id = " + id + " AND e_datetime = '" + today + " 08:01:00'"));
        assertEquals(1, count("s_datetime = '" + today + " 08:01:00' AND e_datetime = '" + today + " 10:00:00'"));
    }

    @Test
    public void bookingsOfOneProject() throws Exception {
        booking("08:00", "09:00", 60);
        // Opens the booking list for the project.
        activity.openBookingList(6, project, 0, null);
        idle();
        final BookingSimpleListFragment list = (BookingSimpleListFragment) shown();
        await(() -> list.recyclerView.getAdapter().getItemCount() == 1);
    }

    @Test
    public void projectBookingTabListsAndAddsForTheProject() throws Exception {
        booking("08:00", "09:00", 60);
        app.booking.list.ProjectBookingListFragment tab = new app.booking.list.ProjectBookingListFragment();
        Bundle args = new Bundle();
        args.putLong("project_id", project);
        tab.setArguments(args);
        // The tab gets the project through its project_id argument.
        activity.showDetail(tab);
        idle();
        await(() -> tab.recyclerView != null && tab.recyclerView.getAdapter().getItemCount() == 1);
        tab.addBooking();
        idle();
        final BookingAddFragment form = (BookingAddFragment) shown();
        await(() -> form.projectSpinner.getAdapter() != null);
        // Adding from the tab preselects the tab's project in the form.
        assertEquals(project, form.projectSpinner.getSelectedItemId());
    }

    @Test
    public void exportCsvFromTheListMenu() throws Exception {
        booking("08:00", "09:00", 60);
        // Write permission and mounted storage let the export write its file.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        // The export folder is shared with the other tests' exports.
        File[] earlier = new File(app.store.ActivityStore.getActivityFile(activity, 1), "Export").listFiles();
        // Clears exports from earlier runs so exactly one booking file is expected.
        for (int i = 0; earlier != null && i < earlier.length; i++) earlier[i].delete();
        BookingDayListFragment day = dayList();
        day.showExportDialog(day.getTag());
        // Picks the first entry of the export dialog's list.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        idle();
        // Other test classes export into the same folder (FileUtils' paths are fixed at class load).
        File[] files = new File(app.store.ActivityStore.getActivityFile(activity, 1), "Export").listFiles((dir, name) -> name.contains("booking"));
        // On failure, the assertion message shows the latest toast text.
        assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), files);
        assertEquals(1, files.length);
        String csv = new String(java.nio.file.Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(csv, csv.contains("Garden"));
    }

    @Test
    public void sendToServerPostsTheBookingsAsJson() throws Exception {
        booking("08:00", "09:00", 60);
        final BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system choose a free port; the handler stores the request body in a
        // one-slot queue and answers 200 with -1, meaning no response body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                received.add(new String(readAll(in), "UTF-8"));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // Points the server address preference at the local server's /bookings path.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_server_adress_key",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/bookings").commit();
            BookingDayListFragment day = dayList();
            // Runs the send-to-server option directly.
            day.handleExportOption(R.string.export_entry_send_to_server);
            // Waits up to 10 seconds for the post; poll returns null on timeout.
            String body = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(body);
            assertTrue(body, body.contains("\"projectName\":\"Garden\"") && body.contains("uuid-08:00"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in chunks of up to 4096 bytes until read returns no more bytes.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
