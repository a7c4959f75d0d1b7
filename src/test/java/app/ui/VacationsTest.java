/*
 * UI tests for the vacation screens of RaldazaActivity, run under Robolectric. Each test starts
 * with mounted test storage, a write-storage grant and a fully set-up activity. Rows are seeded
 * through the vacation content Uri. tab opens the regular (0) or official (1) page, and the test
 * then drives menus, context menus, add and edit dialogs, date pickers, CSV export and CSV import.
 * Results are checked with rows and column, and waitFor idles the main looper between polls so
 * asynchronous loads can arrive.
 */
package app.ui;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import app.export.FileUtils;
import app.export.schema.VacationExportColumns;
import app.ui.list.AbstractVacationFragment;
import app.ui.list.TabbedFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vacations section: lists, add and edit dialogs, CSV export and import, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class VacationsTest {

    RaldazaActivity activity;
    /**
     * The current year, so seeded dates fall in the year the lists show first.
     */
    final int year = Calendar.getInstance().get(Calendar.YEAR);

    org.robolectric.android.controller.ActivityController<RaldazaActivity> controller;

    /** Ends the activity so that no loader of this test delivers into the next one. */
    @org.junit.After
    public void end() {
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void start() {
        // Mounted before the activity is built.
        app.export.TestStorage.mount();
        // The grant comes before setup so the activity sees the permission from its first start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(RaldazaActivity.class).setup();
        activity = controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks done every 20 ms for up to 10 s of wall-clock time and idles the main looper between
     * checks. The final assertTrue evaluates done again, so a timeout fails the test.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.call());
    }

    /**
     * Opens the vacations section only when a TabbedFragment is not already shown, so repeated
     * calls keep the same host. It then switches the pager and returns the child whose
     * user-visible hint is set.
     */
    AbstractVacationFragment tab(int position) throws Exception {
        if (!(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof TabbedFragment)) {
            activity.showFragment(R.id.nav_vacations);
            idle();
        }
        TabbedFragment host = (TabbedFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        android.support.v4.view.ViewPager pager = host.getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        idle();
        for (Fragment f : host.getChildFragmentManager().getFragments())
            if (f.getUserVisibleHint()) return (AbstractVacationFragment) f;
        // Reached when no child reports itself visible after the page change.
        throw new AssertionError("no tab " + position);
    }

    /**
     * Counts adapter items, not laid-out children.
     */
    static int rows(AbstractVacationFragment tab) {
        return ((RecyclerView) tab.getView().findViewById(R.id.list)).getAdapter().getItemCount();
    }

    /**
     * o marks an official holiday, and f is always its opposite. h is a fixed 480, and every row
     * belongs to user 1.
     */
    long insert(String name, String date, boolean official) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("date", date);
        cv.put("o", official);
        cv.put("h", 480);
        cv.put("f", !official);
        cv.put("user_id_fk", 1);
        return Long.parseLong(activity.getContentResolver().insert(VacationExportColumns.vacationUri, cv).getLastPathSegment());
    }

    /**
     * Joins one column over all matching rows, ordered by date, with single spaces. trim drops the
     * trailing space, and no rows gives an empty string. For example, three names "Ski", "Ski
     * trip" and "Ski trip" become "Ski Ski trip Ski trip".
     */
    String column(String column, String where) {
        try (Cursor c = activity.getContentResolver().query(VacationExportColumns.vacationUri, new String[]{column}, where, null, "date")) {
            StringBuilder out = new StringBuilder();
            while (c.moveToNext()) out.append(c.getString(0)).append(' ');
            return out.toString().trim();
        }
    }

    /** A weekday in January of this year, plus the given days. */
    Calendar monday(int plusDays) {
        // getInstance keeps the current time of day; only the date is changed.
        Calendar day = Calendar.getInstance();
        day.set(year, Calendar.JANUARY, 8);
        // Moves 8 January back or forward to the Monday of its week, since Calendar.MONDAY is 2. A
        // Thursday (5) moves by 2 − 5 = −3 to 5 January, and a Sunday (1) moves by +1 to 9
        // January. The result always lies between 3 and 9 January, before plusDays is added.
        day.add(Calendar.DATE, Calendar.MONDAY - day.get(Calendar.DAY_OF_WEEK) + plusDays);
        return day;
    }

    /** A tap (or a long press) on a row of a list, as RecyclerItemClickSupport receives it. */
    public static void touch(RecyclerView list, int row, boolean longPress) {
        // Index among laid-out children, so the row must be on screen. The touch lands 5 px inside
        // its top-left corner.
        View child = list.getChildAt(row);
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // For a long press, the looper clock is advanced one second between down and up, so the
        // long-press timeout fires first.
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * The latest dialog must be a date picker. Calendar months and updateDate months are both
     * zero-based, so they pass through unchanged.
     */
    static void pickDate(Calendar day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The add and edit dialogs are found by fragment tag, and the tags differ between the two
     * tabs.
     */
    MaterialDialog dialog(String tag) {
        return (MaterialDialog) ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Summer is regular and Christmas official, so the regular tab starts with one row. The arrows
     * empty the list and then bring Summer back.
     */
    @Test
    public void listChangesYearDeletesWithUndoAndExportsCsv() throws Exception {
        insert("Summer", year + "-07-01", false);
        insert("Christmas", year + "-12-25", true);
        final AbstractVacationFragment regular = tab(0);
        waitFor(() -> rows(regular) == 1);
        regular.getView().findViewById(R.id.arrow_right).performClick();
        waitFor(() -> rows(regular) == 0);
        regular.getView().findViewById(R.id.arrow_left).performClick();
        waitFor(() -> rows(regular) == 1);

        // long press a row, then Delete in its context menu; Undo brings it back
        touch(regular.getView().findViewById(R.id.list), 0, true);
        // The snackbar's action restores the deleted row.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.delete));
        waitFor(() -> rows(regular) == 0);
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitFor(() -> rows(regular) == 1);

        // CSV export from the menu, the only entry of the export list
        shadowOf(activity).clickMenuItem(R.id.export);
        // The export choice dialog's first list entry is clicked.
        android.support.v7.app.AlertDialog choice = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0);
        idle();
        // Exactly one CSV file must exist under the user directory, and it must contain the
        // exported Summer row.
        File[] exported = findCsv(FileUtils.USER_DIR);
        assertEquals(1, exported.length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(exported[0].toPath())).contains("Summer"));
        assertTrue(exported[0].delete()); // the export folder outlives the test

        // deleted again, the row is gone for good once the undo bar has timed out
        touch(regular.getView().findViewById(R.id.list), 0, false);
        // A tap also opens the menu; Delete is chosen again.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.delete));
        // Advancing the clock 10 s lets the undo bar expire, so the delete becomes final and only
        // Christmas is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Christmas", column("name", null));
    }

    /**
     * From Monday to Wednesday with the multi-day box ticked, three regular rows are expected,
     * each with f = 1.
     */
    @Test
    public void regularVacationAddedOverThreeDaysAndEdited() throws Exception {
        final AbstractVacationFragment regular = tab(0);
        shadowOf(activity).clickMenuItem(R.id.add);
        idle();
        MaterialDialog form = dialog("VacationAddDialog");
        ((EditText) form.findViewById(R.id.name)).setText("Ski trip");
        form.findViewById(R.id.date_from_layout).performClick();
        pickDate(monday(0));
        ((CheckBox) form.findViewById(R.id.multi_day_checkbox)).setChecked(true);
        form.findViewById(R.id.date_to_layout).performClick();
        pickDate(monday(2));
        form.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> rows(regular) == 3);
        assertEquals("1 1 1", column("f", null));

        // a tap on a row opens its menu; Edit loads it into the edit dialog
        touch(regular.getView().findViewById(R.id.list), 0, false);
        // Only one of the three rows is renamed; the date-ordered names show it is the earliest
        // day.
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.edit));
        idle();
        final MaterialDialog edit = dialog("VacationEditDialog");
        waitFor(() -> "Ski trip".equals(((EditText) edit.findViewById(R.id.name)).getText().toString()));
        ((EditText) edit.findViewById(R.id.name)).setText("Ski");
        edit.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("Ski Ski trip Ski trip", column("name", null));
    }

    /**
     * A single official holiday on Tuesday is added, then moved to Thursday through the edit
     * dialog.
     */
    @Test
    public void officialHolidayAddedAndEdited() throws Exception {
        final AbstractVacationFragment official = tab(1);
        shadowOf(activity).clickMenuItem(R.id.add);
        idle();
        MaterialDialog form = dialog("AddVacationDialog");
        ((EditText) form.findViewById(R.id.name)).setText("Labour day");
        form.findViewById(R.id.date_from_layout).performClick();
        pickDate(monday(1));
        form.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> rows(official) == 1);
        assertEquals("1", column("o", null));

        touch(official.getView().findViewById(R.id.list), 0, false);
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.edit));
        idle();
        final MaterialDialog edit = dialog("EditVacationDialog");
        waitFor(() -> "Labour day".equals(((EditText) edit.findViewById(R.id.name)).getText().toString()));
        edit.findViewById(R.id.date_from_layout).performClick();
        pickDate(monday(3));
        edit.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // With one row in the table, the date column holds exactly that row's ISO date.
        assertEquals(app.raldaza.export.ExportHelper.formatIsoDate(monday(3).getTime()), column("date", null));
    }

    /**
     * Christmas already exists as an official holiday. The file holds a header, New Year and
     * Christmas in day.month.year form.
     */
    @Test
    public void officialHolidaysImportedFromCsvWithChosenDateFormat() throws Exception {
        insert("Christmas", year + "-12-25", true);
        final AbstractVacationFragment official = tab(1);
        shadowOf(activity).clickMenuItem(R.id.import_csv);
        MaterialDialog format = (MaterialDialog) ShadowDialog.getLatestDialog();
        format.setSelectedIndex(0); // dd.MM.yyyy
        format.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // the file browser's answer: the picked file
        File csv = File.createTempFile("holidays", ".csv");
        try (FileWriter out = new FileWriter(csv)) {
            out.write("Date;Holiday\n01.01." + year + ";New Year\n25.12." + year + ";Christmas\n");
        }
        // The picked file is delivered through onFileSaved with the official tab's tag.
        activity.onFileSaved(200, official.getTag(), 1, 2, Uri.fromFile(csv));
        waitFor(() -> rows(official) == 2);
        // Two rows, ordered by date: the imported Christmas line does not add a second Christmas.
        assertEquals("New Year Christmas", column("name", "o = 1"));
    }

    @Test
    public void vacationRefusedOnDayWithoutWorkTimeOrWithHoliday() throws Exception {
        insert("Holiday", app.raldaza.export.ExportHelper.formatIsoDate(monday(0).getTime()), true);
        tab(0);
        for (int day : new int[]{-1, 0}) { // the Sunday before, then the holiday
            shadowOf(activity).clickMenuItem(R.id.add);
            idle();
            MaterialDialog form = dialog("VacationAddDialog");
            form.findViewById(R.id.date_from_layout).performClick();
            pickDate(monday(day));
            form.getActionButton(DialogAction.POSITIVE).performClick();
            idle();
        }
        // Both attempts, on the Sunday before and on the holiday's Monday, store nothing. Only the
        // official holiday's row (o = 1) is left.
        assertEquals("1", column("o", null));
    }

    /**
     * Collects every file ending in .csv below dir. addAll appends at the tail and pop takes from
     * the head, so folders are walked breadth-first. When dir is itself a file, only that file is
     * checked.
     */
    static File[] findCsv(File dir) {
        java.util.List<File> found = new java.util.ArrayList<>();
        java.util.ArrayDeque<File> todo = new java.util.ArrayDeque<>();
        todo.add(dir);
        while (!todo.isEmpty()) {
            File f = todo.pop();
            if (f.isDirectory()) todo.addAll(java.util.Arrays.asList(f.listFiles()));
            else if (f.getName().endsWith(".csv")) found.add(f);
        }
        return found.toArray(new File[0]);
    }
}
