/*
 * Drives RaldazaActivity under Robolectric through its stamp screen, home screen, today's time
 * list, pomodoro and notification, then checks the effects in the content provider, the shared
 * preferences file and the shadow alarm and notification managers. Each test gets a fresh activity
 * from start() and hands it to end() for teardown, and the only state shared between methods is
 * the activity, the application context and the controller. Rows are inserted through the helpers
 * before the screen that reads them is opened, so that screen's queries find them, and UI actions
 * are mostly followed by idle() so queued work settles before the next assertion. Bookings are
 * read back through the booking view, whose columns (p_id, t_id, st_id, s_date) differ from the
 * table columns written by insertBooking (p_id_fk, task_id_fk, s_datetime).
 */
package com.telridor.raldaza;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import app.export.RecyclerItemClickSupport;
import app.export.schema.BookingExportColumns;
import app.export.schema.BookingTableUri;
import app.export.schema.FavoriteTableUri;
import app.export.schema.SoftwareTable;
import app.export.schema.ProjectTable;
import app.export.schema.TaskTable;
import app.export.schema.SubtaskTable;
import app.export2.BookingItem;
import app.favorite.ui.AddFavoriteFragment;
import app.pomodoro.PomodoroFragment;
import app.stamp.StampSettingsDialog;
import app.stamp.StampOverviewDialog;
import app.stamp.StartBookingNoticeDialog;
import app.favorite.ui.FavoriteEditFragment;
import app.ui.settings.StampBehaviorDialog;
import app.ui.timelist.TimelistSettingsDialog;
import ui.pomodoro.PomodoroSettingsDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import app.timelist.TimeListFragment;
import app.ui.booking2.StampFragment;
import c.d.a.i.listeners.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stamp screen, home stamp buttons, today's list, pomodoro and the running-booking notification. */
@RunWith(RobolectricTestRunner.class)
public class TimeTrackingTest {

    /**
     * The activity built in start(); every fragment lookup goes through its support fragment
     * manager.
     */
    private RaldazaActivity activity;
    /**
     * Application context for the content resolver, shared preferences and system services; it is
     * not tied to the activity destroyed in end().
     */
    private Context context;

    /**
     * Kept as a field so end() can move the same activity through pause, stop and destroy.
     */
    org.robolectric.android.controller.ActivityController<RaldazaActivity> controller;

    /** Ends the activity so that no loader of this test delivers into the next one. */
    @org.junit.After
    public void end() {
        // The lifecycle steps run in order on the same controller, and the final idle runs
        // whatever the teardown posted to the main looper.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void start() {
        // setup() takes the activity through create, start, resume and visible, so its first
        // fragment is in R.id.main_content before any test looks it up.
        controller = Robolectric.buildActivity(RaldazaActivity.class).setup();
        activity = controller.get();
        context = RuntimeEnvironment.getApplication();
        // Lets the first screen finish its initial loading before the test inserts or queries
        // rows.
        idle();
    }

    /**
     * Runs the main looper 21 times with a 20 ms sleep between the first 20, about 400 ms of wall
     * time in all, so work finishing on other threads can post back and be run; a single idle()
     * only runs what is already queued.
     */
    private void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rows of the booking view sorted ascending by _id, so moveToLast lands on the highest _id;
     * selection is raw SQL and null returns every row. The caller closes the cursor.
     */
    private Cursor bookings(String selection) {
        return context.getContentResolver().query(BookingExportColumns.bookingViewUri, null, selection, null, "_id");
    }

    /**
     * Closes its cursor before returning, so tests can call it many times; count("a = '1' AND p =
     * '0'") counts rows matching both columns.
     */
    private int count(String selection) {
        Cursor c = bookings(selection);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Writes straight to the booking table without the UI; start and end are "yyyy-MM-dd HH:mm"
     * strings and minutes is stored as passed, not computed from them, so callers keep them
     * consistent, such as 09:00 to 10:00 with 60.
     */
    private void insertBooking(long project, String start, String end, int minutes) {
        ContentValues v = new ContentValues();
        v.put("a", false);
        v.put("user_id_fk", "1");
        v.put("p_id_fk", project);
        v.put("task_id_fk", 0);
        v.put("subtask_id_fk", 0);
        v.put("s_id_fk", 1);
        v.put("a_id_fk", 1);
        v.put("s_datetime", start);
        v.put("e_datetime", end);
        v.put("min", minutes);
        context.getContentResolver().insert(BookingTableUri.bookingTableUri, v);
    }

    /**
     * Marks the start notice as learned before opening, so a start click creates a booking at
     * once; without the flag the first start only shows StartBookingNoticeDialog, as
     * startNoticeIsConfirmedOnceAndTheBookingStarts shows. commit() writes synchronously, so the
     * value is stored before the fragment reads it.
     */
    private StampFragment openStamp() {
        context.getSharedPreferences("com.example.raldaza.preferences", 0).edit()
                .putBoolean("pref_start_booking_learned_key", true).commit();
        activity.openStampFragment(null, null, null, null, null);
        idle();
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Fails at this point if the main content holds another fragment, rather than with a
        // ClassCastException at the cast.
        assertTrue(f instanceof StampFragment);
        return (StampFragment) f;
    }

    /**
     * Casts whatever fills the main content; callers open the home screen first or rely on the
     * activity showing it after setup, or the cast throws.
     */
    private HomeFragment home() {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /**
     * Inserts an open project for user 1 and returns the id parsed from the Uri the insert
     * returns; the uuid is what the QR test's "p_uuid" field matches.
     */
    private long project(String name, String uuid) {
        ContentValues p = new ContentValues();
        p.put("name", name);
        p.put("open", 1);
        p.put("user_id_fk", 1);
        p.put("color", "#3366CC");
        p.put("uuid", uuid);
        return ContentUris.parseId(context.getContentResolver().insert(ProjectTable.uri, p));
    }

    /**
     * RecyclerView creates child views only during layout, so a measure with spec 0 and a 1000 by
     * 1000 layout are forced here; without them getChildAt(0) returns null. It has to run again
     * after the list's data changes, as in the undo test.
     */
    private RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    /**
     * Reads the home project adapter's cursor directly and returns the first row's name, or null
     * when the cursor is null or empty; it moves that cursor, which the adapter also uses, to its
     * first row.
     */
    private String firstProjectOnHome() {
        Cursor c = home().projectAdapter.cursor;
        return c != null && c.moveToFirst() ? c.getString(c.getColumnIndex("name")) : null;
    }

    @Test
    public void homeSortChoiceReversesTheProjectList() {
        // Inserted so the default listing shows Alpha first and the reversed one shows Beta first.
        project("Alpha", "u-a");
        project("Beta", "u-b");
        activity.showFragment(R.id.nav_home);
        idle();
        assertEquals("Alpha", firstProjectOnHome());
        // Item 0 of the sort dialog opened by this click is the choice that reverses the list; the
        // assertions below check both the new first row and the stored flag.
        home().getView().findViewById(R.id.sort_project).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals("Beta", firstProjectOnHome());
        // The default passed to getBoolean is true, so this passes only if the flag was written as
        // false.
        assertFalse(context.getSharedPreferences("com.example.raldaza.preferences", 0)
                .getBoolean("PROJECTLIST_HOME_SORT_ASC", true));
    }

    @Test
    public void confirmedChangeEndsTheRunningBookingAndStartsTheChosenProject() {
        long website = project("Website", "u-w");
        activity.showFragment(R.id.nav_home);
        idle();
        HomeFragment home = home();
        // A booking is started from the home stamp buttons first, so one row already exists before
        // the project change below.
        home.getChildFragmentManager().findFragmentByTag("STAMP_BUTTON_HOME_FRAGMENT_TAG").getView()
                .findViewById(R.id.start).performClick();
        idle();
        RecyclerView projects = laidOut((RecyclerView) home.getView().findViewById(R.id.project_list));
        // The long-press passes Website's id as the item id and comes before the context item, the
        // same order a real long-press and menu tap take; the confirm dialog that the context item
        // opens is then accepted with its positive button.
        RecyclerItemClickSupport.get(projects).onItemLongClickListener
                .onItemLongClick(projects, projects.getChildAt(0), 0, website);
        home.onContextItemSelected(new RoboMenuItem(R.id.start_stamp));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Two rows in all, the one from the home buttons and the one for Website, and only the
        // Website row has a = '1'.
        assertEquals(2, count(null));
        Cursor c = bookings("a = '1'");
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getCount());
        assertEquals(website, c.getLong(c.getColumnIndex("p_id")));
        c.close();
    }

    @Test
    public void tagPickerStampsTheChosenHashtagIntoTheStampForm() {
        // A bare booking row with just a user and the annotation "meeting #client" gives the tag
        // picker "#client" as its first entry.
        ContentValues tagged = new ContentValues();
        tagged.put("user_id_fk", 1);
        tagged.put("anno", "meeting #client");
        context.getContentResolver().insert(BookingTableUri.bookingTableUri, tagged);
        StampFragment stamp = openStamp();
        stamp.getView().findViewById(R.id.tag_add).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The picked tag is appended with a leading space, so the empty annotation becomes "
        // #client".
        assertEquals(" #client", stamp.annotationEditText.getText().toString());
    }

    @Test
    public void favoriteAddOnTheStampScreenStartsFromTheRunningBooking() {
        long website = project("Website", "u-w");
        StampFragment stamp = openStamp();
        // Project chosen and booking started before favorite_add is clicked, so the add form is
        // expected to open with Website's id as projectId.
        stamp.selectProject(website);
        idle();
        stamp.startButton.performClick();
        idle();
        stamp.getView().findViewById(R.id.favorite_add).performClick();
        idle();
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(form instanceof AddFavoriteFragment);
        assertEquals(website, (long) ((AddFavoriteFragment) form).projectId);
        // The tick saves the form; the newest favorite row, reached with moveToLast, must carry
        // the same project.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.tick));
        idle();
        Cursor c = context.getContentResolver().query(FavoriteTableUri.favoriteTableUri, null, null, null, null);
        assertTrue(c.moveToLast());
        assertEquals(website, c.getLong(c.getColumnIndex("p_id_fk")));
        c.close();
    }

    @Test
    public void scannedQrCodeFillsTheStampForm() {
        long website = project("Website", "p-uuid-7");
        // Camera permission is granted first so the qrcode menu item starts an activity for
        // result, which getNextStartedActivityForResult has to find.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        StampFragment stamp = openStamp();
        stamp.onOptionsItemSelected(new RoboMenuItem(R.id.qrcode));
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(scan);
        // The payload names the project by the uuid "p-uuid-7" inserted above, leaves the other
        // uuids empty and carries the annotation "#scan".
        Intent result = new Intent().putExtra("SCAN_RESULT",
                "{\"p_uuid\":\"p-uuid-7\",\"t_uuid\":\"\",\"st_uuid\":\"\",\"s_uuid\":\"\",\"o_uuid\":\"\",\"anno\":\"#scan\"}")
                .putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        // Hands the result to the activity as if the scanner returned OK; the stamp form must then
        // show "#scan" and start on Website.
        shadowOf(activity).receiveResult(scan.intent, android.app.Activity.RESULT_OK, result);
        idle();
        assertEquals("#scan", stamp.annotationEditText.getText().toString());
        stamp.startButton.performClick();
        idle();
        Cursor c = bookings("a = '1'");
        assertTrue(c.moveToFirst());
        assertEquals(website, c.getLong(c.getColumnIndex("p_id")));
        c.close();
    }

    /**
     * The latest dialog cast to MaterialDialog; usable only right after a dialog of that kind was
     * shown.
     */
    private MaterialDialog materialDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startNoticeIsConfirmedOnceAndTheBookingStarts() {
        // Opened directly rather than through openStamp(), so the learned flag is still unset and
        // the first start shows the notice.
        activity.openStampFragment(null, null, null, null, null);
        idle();
        StampFragment stamp = (StampFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        stamp.startButton.performClick();
        idle();
        // No row has a = '1' yet, since the start click only opened the notice.
        assertEquals(0, count("a = '1'"));
        StartBookingNoticeDialog notice = (StartBookingNoticeDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("StartBookingNoticeDialog");
        // Ticking the box before confirming is what stores the learned flag; the getBoolean
        // default of false below means the check passes only if true was written.
        notice.learnedCheckbox.setChecked(true);
        materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(1, count("a = '1'"));
        assertTrue(context.getSharedPreferences("com.example.raldaza.preferences", 0)
                .getBoolean("pref_start_booking_learned_key", false));
    }

    @Test
    public void aManualStartConfirmedInTheNoticeIsPausedWithItsMinutes() {
        activity.openStampFragment(null, null, null, null, null);
        idle();
        StampFragment stamp = (StampFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Moves the start back one hour before starting; after the notice is confirmed and the
        // booking paused, the paused row is expected to hold min 60, that hour.
        stamp.getView().findViewById(R.id.minus_1h).performClick();
        stamp.startButton.performClick();
        idle();
        materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        stamp.pauseButton.performClick();
        idle();
        Cursor c = bookings("a = '1' AND p = '1'");
        assertTrue(c.moveToFirst());
        assertEquals(60, c.getInt(c.getColumnIndex("min")));
        c.close();
    }

    @Test
    public void stampScreenPausesResumesAndChangesTheBooking() {
        StampFragment stamp = openStamp();
        stamp.startButton.performClick();
        idle();
        stamp.pauseButton.performClick();
        idle();
        // Pausing leaves one row with a = '1' and p = '1'; the second start click then resumes it,
        // leaving one with p = '0'.
        assertEquals(1, count("a = '1' AND p = '1'"));
        stamp.startButton.performClick();
        idle();
        assertEquals(1, count("a = '1' AND p = '0'"));
        stamp.changeButton.performClick();
        idle();
        // After start, pause, resume and change the view holds three rows, and only one of them
        // still has a = '1'.
        assertEquals(3, count(null));
        assertEquals(1, count("a = '1'"));
    }

    @Test
    public void softwareBeyondTheFreeTwoIsRefusedOnTheStampScreen() {
        // Three software rows exist before the stamp screen opens, so the add button below is
        // refused.
        for (String name : new String[]{"Editor", "Compiler", "Browser"}) {
            ContentValues v = new ContentValues();
            v.put("name", name);
            v.put("user_id_fk", 1);
            context.getContentResolver().insert(SoftwareTable.uri, v);
        }
        StampFragment stamp = openStamp();
        stamp.getView().findViewById(R.id.softwarer_add).performClick();
        idle();
        // Refusal means no SoftwareAddDialog fragment is added; a plain dialog with the
        // free_app_software_amount text is shown instead.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("SoftwareAddDialog"));
        android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.free_app_software_amount), message.getText().toString());
    }

    @Test
    public void softwareAddedFromTheStampScreenComesBackSelected() {
        StampFragment stamp = openStamp();
        stamp.getView().findViewById(R.id.softwarer_add).performClick();
        idle();
        ((app.ui.dialog.BaseProjectDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SoftwareAddDialog")).nameEditText.setText("Editor");
        materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        Cursor c = context.getContentResolver().query(SoftwareTable.uri, new String[]{"_id"}, "name = 'Editor'", null, null);
        assertTrue(c.moveToFirst());
        // The spinner's selected id must equal the _id of the new "Editor" row, so the added
        // software comes back selected.
        assertEquals(c.getLong(0), stamp.softwareSpinner.getSelectedItemId());
        c.close();
    }

    @Test
    public void withoutResetTheStampFormKeepsItsProjectAfterAStart() {
        long website = project("Website", "u-w");
        StampFragment stamp = openStamp();
        stamp.getView().findViewById(R.id.stamp_overview_menu).performClick();
        idle();
        StampOverviewDialog overview = (StampOverviewDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("StampOverviewDialog");
        // The reset box starts ticked; unticking it and confirming is what keeps the chosen
        // project on the form after a start.
        assertTrue(overview.resetCheckbox.isChecked());
        overview.resetCheckbox.setChecked(false);
        materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Project picked after the dialog closes and before the start, so the spinner check
        // afterwards shows whether the form was reset.
        stamp.selectProject(website);
        idle();
        stamp.startButton.performClick();
        idle();
        assertEquals(website, stamp.projectSpinner.getSelectedItemId());
    }

    @Test
    public void stampBehaviorDataStartsHomeBookingsOnItsProject() {
        long website = project("Website", "u-w");
        activity.showFragment(R.id.nav_home);
        idle();
        home().getView().findViewById(R.id.stamp_overview_menu).performClick();
        idle();
        StampBehaviorDialog behavior = (StampBehaviorDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("StampBehaviorDialog");
        // Choosing the data option together with a project makes later starts from the home
        // buttons book on that project.
        behavior.dataRadio.setChecked(true);
        behavior.selectProjectById(website);
        materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        home().getChildFragmentManager().findFragmentByTag("STAMP_BUTTON_HOME_FRAGMENT_TAG").getView()
                .findViewById(R.id.start).performClick();
        idle();
        Cursor c = bookings("a = '1'");
        assertTrue(c.moveToFirst());
        assertEquals(website, c.getLong(c.getColumnIndex("p_id")));
        c.close();
    }

    @Test
    public void timelistSettingsHideTheBreaks() {
        // Today's date in the default time zone, formatted like the date part of the stored start
        // and end strings.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // 09:00 to 10:00 and 10:45 to 11:00 leave a 45 minute gap, shown as a break item between
        // them: 3 items with breaks shown, 2 once the switch below is off.
        insertBooking(1, today + " 09:00", today + " 10:00", 60);
        insertBooking(1, today + " 10:45", today + " 11:00", 15);
        activity.showFragment(R.id.nav_home);
        idle();
        TimeListFragment list = (TimeListFragment) home().getChildFragmentManager()
                .findFragmentByTag("TIME_LIST_HOME_FRAGMENT_TAG");
        list.getView().findViewById(R.id.time_list_overview_menu).performClick();
        idle();
        ((TimelistSettingsDialog) activity.getSupportFragmentManager().findFragmentByTag("TimelistSettingsDialog"))
                .mBreakSwitch.setChecked(false);
        materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(2, list.adapter.items.size());
    }

    @Test
    public void pomodoroSettingsSetTheTimersDuration() {
        // No showFragment call here, so the test relies on the activity showing home after setup.
        PomodoroFragment pomodoro = (PomodoroFragment) home().getChildFragmentManager()
                .findFragmentByTag("POMODORO_FRAGMENT_TAG");
        pomodoro.getView().findViewById(R.id.pomodoro_overview_menu).performClick();
        idle();
        ((PomodoroSettingsDialog) activity.getSupportFragmentManager().findFragmentByTag("PomodoroSettingsDialog"))
                .timeEditText.setText("10");
        materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("10:00", pomodoro.countdownText.getText().toString());
        assertEquals(600_000L, pomodoro.timeLeft);
    }

    /** Saves a favorite from its form, then opens its edit form from the stamp screen's list. */
    private StampFragment editFavoriteFromTheStampScreen(long project, long task, long subtask) {
        // Saving the favorite through its form's tick before opening the stamp screen makes it the
        // first row of the favorite list read below.
        activity.openFavoriteAdd(project, task, subtask, 1, 1, "");
        idle();
        activity.getSupportFragmentManager().findFragmentById(R.id.main_content)
                .onOptionsItemSelected(new RoboMenuItem(R.id.tick));
        idle();
        StampFragment stamp = openStamp();
        RecyclerView favorites = laidOut((RecyclerView) stamp.getView().findViewById(R.id.favorite_list));
        // Long-press on row 0 with the adapter's own id for it, then the edit_favorite context
        // item opens FavoriteEditFragment in the main content.
        RecyclerItemClickSupport.get(favorites).onItemLongClickListener.onItemLongClick(favorites,
                favorites.getChildAt(0), 0, favorites.getAdapter().getItemId(0));
        stamp.onContextItemSelected(new RoboMenuItem(R.id.edit_favorite));
        idle();
        // Returned so the caller can use the same stamp fragment again once the edit form is
        // closed.
        return stamp;
    }

    @Test
    public void aFavoriteIsEditedFromTheStampScreensList() {
        editFavoriteFromTheStampScreen(1, 0, 0);
        FavoriteEditFragment form = (FavoriteEditFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_content);
        form.label.setText("Daily");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.tick));
        idle();
        Cursor c = context.getContentResolver().query(FavoriteTableUri.favoriteTableUri, null, null, null, null);
        // Still one favorite row after saving, so the edit updated the row rather than adding one;
        // the label column is named "lable".
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals("Daily", c.getString(c.getColumnIndex("lable")));
        c.close();
    }

    @Test
    public void aRecentBookingPickedOnTheStampScreenStartsOnItsProject() {
        long website = project("Website", "u-w");
        // A booking from an earlier date on Website gives the stamp screen's recent list a row to
        // pick.
        insertBooking(website, "2020-01-01 08:00", "2020-01-01 09:00", 60);
        StampFragment stamp = openStamp();
        RecyclerView recent = laidOut((RecyclerView) stamp.getView().findViewById(R.id.booking_list));
        // A plain click, not a long-press, on row 0 loads that booking's project into the form.
        RecyclerItemClickSupport.get(recent).onItemClickListener
                .onItemClick(recent, recent.getChildAt(0), 0, recent.getAdapter().getItemId(0));
        idle();
        stamp.startButton.performClick();
        idle();
        Cursor c = bookings("a = '1'");
        assertTrue(c.moveToFirst());
        assertEquals(website, c.getLong(c.getColumnIndex("p_id")));
        c.close();
    }

    @Test
    public void aConnectionBookingFromTodaysListStartsWhereTheBookingEnded() {
        long website = project("Website", "u-w");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // One minute, 00:00 to 00:01 today; the connection booking must start where it ended,
        // which the view returns with seconds as "00:01:00".
        insertBooking(website, today + " 00:00", today + " 00:01", 1);
        // Set by hand because this test reaches the stamp screen through the time list, not
        // through openStamp().
        context.getSharedPreferences("com.example.raldaza.preferences", 0).edit()
                .putBoolean("pref_start_booking_learned_key", true).commit();
        activity.showFragment(R.id.nav_home);
        idle();
        TimeListFragment list = (TimeListFragment) home().getChildFragmentManager()
                .findFragmentByTag("TIME_LIST_HOME_FRAGMENT_TAG");
        RecyclerView rows = laidOut((RecyclerView) list.getView().findViewById(R.id.time_list));
        RecyclerItemClickSupport.get(rows).onItemLongClickListener
                .onItemLongClick(rows, rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
        // The connection_booking item acts on the row just long-pressed and opens the stamp
        // screen, read from the main content below.
        list.onContextItemSelected(new RoboMenuItem(R.id.connection_booking));
        idle();
        StampFragment stamp = (StampFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        stamp.startButton.performClick();
        idle();
        Cursor c = bookings("a = '1'");
        assertTrue(c.moveToFirst());
        assertEquals(website, c.getLong(c.getColumnIndex("p_id")));
        assertEquals(today + " 00:01:00", c.getString(c.getColumnIndex("s_date")));
        c.close();
    }

    /** Undo in today's list restores the deleted booking, not the row long-pressed after the delete. */
    @Test
    public void undoInTodaysListRestoresTheDeletedBookingAfterAnotherRowIsLongPressed() {
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Back to back, 09:00 to 10:00 and 10:00 to 11:00, so no break item sits between them and
        // the list holds 2 items when both are shown.
        insertBooking(1, today + " 09:00", today + " 10:00", 60);
        insertBooking(1, today + " 10:00", today + " 11:00", 60);
        activity.showFragment(R.id.nav_home);
        idle();
        TimeListFragment list = (TimeListFragment) home().getChildFragmentManager()
                .findFragmentByTag("TIME_LIST_HOME_FRAGMENT_TAG");
        RecyclerView rows = laidOut((RecyclerView) list.getView().findViewById(R.id.time_list));
        // Item id 0 is passed for the long-press on row 0, the 09:00 booking, which the delete
        // marks with deleted = '1'.
        RecyclerItemClickSupport.get(rows).onItemLongClickListener.onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        list.onContextItemSelected(new RoboMenuItem(R.id.delete));
        idle();
        assertEquals(1, count("deleted = '1' AND s_date LIKE '% 09:00%'"));
        // Laid out again because the delete changed the list, so row 0 exists for the second
        // long-press.
        laidOut(rows);
        RecyclerItemClickSupport.get(rows).onItemLongClickListener.onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        // The snackbar action is tapped after that second long-press; the undo must still restore
        // the 09:00 row, leaving no row with deleted = '1'.
        activity.findViewById(R.id.snackbar_action).performClick();
        idle();
        assertEquals(0, count("deleted = '1'"));
        assertEquals(2, list.adapter.items.size());
    }

    @Test
    public void stampScreenStartsAndStopsABooking() {
        StampFragment stamp = openStamp();
        stamp.startButton.performClick();
        idle();
        assertEquals(1, count("a = '1' AND p = '0'"));
        // The booking card becomes visible once a booking is started.
        assertEquals(View_VISIBLE, stamp.bookingCard.getVisibility());

        stamp.stopButton.performClick();
        idle();
        Cursor c = bookings(null);
        // moveToLast reaches the highest _id, the booking just stopped, which must have a = 0 and
        // an end date.
        assertTrue(c.moveToLast());
        assertEquals(0, c.getInt(c.getColumnIndex("a")));
        assertNotNull(c.getString(c.getColumnIndex("e_date")));
        c.close();
    }

    /**
     * Named copy of View.VISIBLE for the visibility checks in two tests.
     */
    private static final int View_VISIBLE = android.view.View.VISIBLE;

    @Test
    public void aFavoriteMadeInItsFormStartsABookingWithItsProjectAndTask() {
        // Project and task written directly through the provider rather than through project(), so
        // this project has no uuid.
        ContentValues p = new ContentValues();
        p.put("name", "Website");
        p.put("open", 1);
        p.put("user_id_fk", 1);
        p.put("color", "#3366CC");
        long project = ContentUris.parseId(context.getContentResolver().insert(ProjectTable.uri, p));
        ContentValues t = new ContentValues();
        t.put("task", "Layout");
        t.put("p_id_fk", project);
        t.put("open", 1);
        long task = ContentUris.parseId(context.getContentResolver().insert(TaskTable.uri, t));

        activity.openFavoriteAdd(project, task, 0, 1, 1, "");
        idle();
        Fragment form = activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.tick));
        idle();

        StampFragment stamp = openStamp();
        RecyclerView favorites = stamp.getView().findViewById(R.id.favorite_list);
        favorites.measure(0, 0);
        favorites.layout(0, 0, 1000, 1000);
        // The item id is taken with getChildItemId from the laid-out first child instead of from
        // the adapter.
        RecyclerItemClickSupport.get(favorites).onItemClickListener
                .onItemClick(favorites, favorites.getChildAt(0), 0, favorites.getChildItemId(favorites.getChildAt(0)));
        idle();
        stamp.startButton.performClick();
        idle();
        Cursor c = bookings("a = '1'");
        assertTrue(c.moveToFirst());
        assertEquals(project, c.getLong(c.getColumnIndex("p_id")));
        assertEquals(task, c.getLong(c.getColumnIndex("t_id")));
        c.close();
    }

    @Test
    public void backFromTheFavoriteFormAFavoriteStartsOnItsTaskAndSubtask() {
        ContentValues t = new ContentValues();
        t.put("task", "Layout");
        // The project id is stored in t and read back with getAsLong below for the favorite form.
        t.put("p_id_fk", project("Website", "u-w"));
        long task = ContentUris.parseId(context.getContentResolver().insert(TaskTable.uri, t));
        ContentValues st = new ContentValues();
        st.put("subtask", "Header");
        st.put("t_id_fk", task);
        st.put("user_id_fk", 1);
        long subtask = ContentUris.parseId(context.getContentResolver().insert(SubtaskTable.uri, st));
        StampFragment stamp = editFavoriteFromTheStampScreen(t.getAsLong("p_id_fk"), task, subtask);
        // Saves the edit form unchanged, after which the stamp fragment returned by the helper is
        // used again.
        activity.getSupportFragmentManager().findFragmentById(R.id.main_content)
                .onOptionsItemSelected(new RoboMenuItem(R.id.tick));
        idle();
        RecyclerView favorites = laidOut((RecyclerView) stamp.getView().findViewById(R.id.favorite_list));
        // Clicking the favorite loads its project, task and subtask; the started booking must
        // carry both the task and subtask ids.
        RecyclerItemClickSupport.get(favorites).onItemClickListener
                .onItemClick(favorites, favorites.getChildAt(0), 0, favorites.getAdapter().getItemId(0));
        idle();
        stamp.startButton.performClick();
        idle();
        Cursor c = bookings("a = '1'");
        assertTrue(c.moveToFirst());
        assertEquals(task, c.getLong(c.getColumnIndex("t_id")));
        assertEquals(subtask, c.getLong(c.getColumnIndex("st_id")));
        c.close();
    }

    @Test
    public void viewSettingsDialogHidesThePomodoroOnTheStampScreen() {
        StampFragment stamp = openStamp();
        // Opens the stamp view settings through the activity while the stamp screen is showing.
        activity.showStampViewSettings();
        idle();
        StampSettingsDialog dialog = (StampSettingsDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("StampSettingsDialog");
        // Unticks the pomodoro box and confirms through the dialog fragment's own MaterialDialog
        // rather than the latest shown dialog.
        dialog.pomodoroCheckbox.setChecked(false);
        ((com.afollestad.materialdialogs.MaterialDialog) dialog.getDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(android.view.View.GONE, stamp.pomodoroContainer.getVisibility());
        // Default true, so this passes only if false was stored under this per-user key.
        assertFalse(context.getSharedPreferences("com.example.raldaza.preferences", 0)
                .getBoolean("1_userid_pref_stamp_show_pomodoro_key", true));
    }

    @Test
    public void theHundredAndFirstBookingIsRefusedWithoutPremium() {
        // 101 rows already in the table; a further start on the stamp screen is refused, leaving
        // no row with a = '1'.
        for (int i = 0; i < 101; i++) {
            insertBooking(1, "2020-01-01 08:00", "2020-01-01 09:00", 60);
        }
        StampFragment stamp = openStamp();
        stamp.startButton.performClick();
        idle();
        assertEquals(0, count("a = '1'"));
    }

    @Test
    public void homeStampButtonsStartPauseResumeAndStop() {
        // No showFragment call, so home is expected after setup; the home buttons create bookings
        // here without the learned flag being set.
        HomeFragment home = home();
        Fragment buttons = home.getChildFragmentManager().findFragmentByTag("STAMP_BUTTON_HOME_FRAGMENT_TAG");
        android.view.View view = buttons.getView();
        view.findViewById(R.id.start).performClick();
        idle();
        assertEquals(1, count("a = '1' AND p = '0'"));
        assertEquals(View_VISIBLE, home.bookingCard.getVisibility());

        // Pause, resume and stop each change the single booking: p = '1' after pause, p = '0'
        // after the second start, and no a = '1' row after stop.
        view.findViewById(R.id.pause).performClick();
        idle();
        assertEquals(1, count("a = '1' AND p = '1'"));

        view.findViewById(R.id.start).performClick();
        idle();
        assertEquals(1, count("a = '1' AND p = '0'"));

        view.findViewById(R.id.stop).performClick();
        idle();
        assertEquals(0, count("a = '1'"));
    }

    @Test
    public void homeStampButtonsStartPauseAndRestartTheSwitchedOnPomodoro() {
        HomeFragment home = home();
        PomodoroFragment pomodoro = (PomodoroFragment) home.getChildFragmentManager()
                .findFragmentByTag("POMODORO_FRAGMENT_TAG");
        // With the switch on, starting a booking schedules an alarm, and pausing removes it and
        // marks the pomodoro paused.
        pomodoro.pomodoroSwitch.setChecked(true);
        android.view.View view = home.getChildFragmentManager().findFragmentByTag("STAMP_BUTTON_HOME_FRAGMENT_TAG").getView();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        view.findViewById(R.id.start).performClick();
        idle();
        assertNotNull(alarms.getNextScheduledAlarm());
        view.findViewById(R.id.pause).performClick();
        idle();
        assertTrue(pomodoro.paused);
        assertEquals(null, alarms.getNextScheduledAlarm());
        view.findViewById(R.id.start).performClick();
        // Advances the main looper's clock by five minutes so the timer runs down partway before
        // change is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
        view.findViewById(R.id.change).performClick();
        // After change the timer is back at its full length: with 10 minutes that would be 600000
        // ms.
        assertEquals(pomodoro.totalMinutes * 60_000L, pomodoro.timeLeft);
    }

    @Test
    public void todaysListShowsTwoBookingsWithTheBreakBetween() {
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        insertBooking(1, today + " 09:00", today + " 10:00", 60);
        insertBooking(1, today + " 10:45", today + " 11:00", 15);
        activity.showFragment(R.id.nav_home);
        idle();
        TimeListFragment list = (TimeListFragment) home().getChildFragmentManager()
                .findFragmentByTag("TIME_LIST_HOME_FRAGMENT_TAG");
        assertEquals(3, list.adapter.items.size());
        BookingItem gap = (BookingItem) list.adapter.items.get(1);
        assertTrue(gap.isBreak);
        assertEquals(45, gap.minutes);
        assertEquals("2", list.countText.getText().toString());
    }

    @Test
    public void pomodoroAlarmIsScheduledAndItsReceiverEndsTimerAndBooking() {
        HomeFragment home = home();
        home.getChildFragmentManager().findFragmentByTag("STAMP_BUTTON_HOME_FRAGMENT_TAG").getView()
                .findViewById(R.id.start).performClick();
        idle();
        PomodoroFragment pomodoro = (PomodoroFragment) home.getChildFragmentManager()
                .findFragmentByTag("POMODORO_FRAGMENT_TAG");
        // startTimer is called directly, and the alarm it schedules must fire at the pomodoro's
        // endTime.
        pomodoro.startTimer();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(pomodoro.endTime, alarm.getTriggerAtMs());

        // PendingIntent.send throws checked exceptions, wrapped here so a failed send fails the
        // test.
        try {
            alarm.operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        idle();
        // Default true, so this passes only if POMODORO_RUNNING was written as false; the same
        // broadcast ends the booking, leaving no a = '1' row.
        assertFalse(context.getSharedPreferences("com.example.raldaza.preferences", 0)
                .getBoolean("POMODORO_RUNNING", true));
        assertEquals(0, count("a = '1'"));
    }

    @Test
    public void notificationStopActionEndsTheRunningBooking() throws Exception {
        home().getChildFragmentManager().findFragmentByTag("STAMP_BUTTON_HOME_FRAGMENT_TAG").getView()
                .findViewById(R.id.start).performClick();
        idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The start posts notification id 1; sending its first action's intent acts like tapping
        // that action.
        Notification notification = shadowOf(manager).getNotification(1);
        assertNotNull(notification);
        assertEquals(1, count("a = '1'"));
        notification.actions[0].actionIntent.send();
        idle();
        assertEquals(0, count("a = '1'"));
        // The stop action also removes notification 1 from the manager.
        assertEquals(null, shadowOf(manager).getNotification(1));
    }
}
