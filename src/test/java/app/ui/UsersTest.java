/*
 * Robolectric tests that drive the user screens of RaldazaActivity and check the results in its
 * content provider. Each test gets a fresh, fully set-up activity from start and seeds rows with
 * insert. It opens the user list with openList, then acts on a row through contextItem or through
 * the form returned by form. Results are read back with count or ActivityStore. The idle, touch
 * and waitFor helpers are borrowed from VacationsTest, so every wait works by idling the main
 * looper.
 */
package app.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.widget.EditText;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.export.schema.BookingTableUri;
import app.export.schema.ProjectTable;
import app.export.schema.UserTable;
import app.export.schema.VacationExportColumns;
import app.store.ActivityStore;
import app.ui.user.UserAddOrEditFragment;

import static app.ui.VacationsTest.idle;
import static app.ui.VacationsTest.touch;
import static app.ui.VacationsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Users section: list, make active, add and edit with weekly hours, delete with all data. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    RaldazaActivity activity;

    org.robolectric.android.controller.ActivityController<RaldazaActivity> controller;

    /** Ends the activity so that no loader of this test delivers into the next one. */
    @org.junit.After
    public void end() {
        // Walks the lifecycle down in order, then idles once so that work posted during teardown
        // still runs inside this test.
        controller.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its views and first
        // fragment exist before any test step.
        controller = Robolectric.buildActivity(RaldazaActivity.class).setup();
        activity = controller.get();
    }

    /**
     * pairs alternates column name and value, and every value is stored as its String.valueOf
     * text, so 1 is stored as "1". The new row's id is parsed from the last segment of the
     * returned Uri, so that segment must be numeric.
     */
    long insert(Uri uri, Object... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        return Long.parseLong(activity.getContentResolver().insert(uri, cv).getLastPathSegment());
    }

    /**
     * Counts the rows matching a raw selection with no arguments; the try block closes the cursor
     * even when the query throws.
     */
    int count(Uri uri, String where) {
        try (Cursor c = activity.getContentResolver().query(uri, null, where, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Waits until the adapter and the laid-out children both equal rows, because touch reaches
     * rows through getChildAt. The tests count one user already present, so one added user means
     * rows = 2.
     */
    RecyclerView openList(final int rows) throws Exception {
        activity.showFragment(R.id.nav_users);
        idle();
        final RecyclerView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /**
     * A long press opens the row's context menu; the chosen item is then delivered straight
     * through onMenuItemSelected as a context-menu item.
     */
    void contextItem(RecyclerView list, int row, int itemId) {
        touch(list, row, true);
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(itemId));
        idle();
    }

    /**
     * Valid only while the user form is the fragment in main_content; anything else fails the
     * cast.
     */
    UserAddOrEditFragment form() {
        return (UserAddOrEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /**
     * The booking belongs to user 1 and has a start time. Activating the added user (row 1) shows
     * a warning and leaves user 1 active. Once that booking is deleted, the same action makes user
     * 2 active.
     */
    @Test
    public void userMadeActiveOnlyWhileNoBookingRuns() throws Exception {
        insert(UserTable.uri, "forename", "Ann", "surname", "Berg", "name", "Acme");
        long booking = insert(BookingTableUri.bookingTableUri, "a", 1, "user_id_fk", 1, "s_datetime", "2024-05-02 08:00:00");
        RecyclerView list = openList(2);
        contextItem(list, 1, R.id.activate);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(true, warning.isShowing());
        assertEquals(1, ActivityStore.getActiveId(activity));

        // Deletes by appending the booking id as a path segment.
        activity.getContentResolver().delete(Uri.withAppendedPath(BookingTableUri.bookingTableUri, "" + booking), null, null);
        contextItem(list, 1, R.id.activate);
        assertEquals(2, ActivityStore.getActiveId(activity));
    }

    /**
     * Monday is entered as 8 h 30 min and stored as minutes: 8 × 60 + 30 = 510.
     */
    @Test
    public void userAddedWithWeeklyHoursAndEdited() throws Exception {
        openList(1);
        activity.findViewById(R.id.fab).performClick();
        idle();
        form().forenameEdit.setText("Ann");
        form().surnameEdit.setText("Berg");
        form().mondayHourEdit.setText("8");
        form().mondayMinuteEdit.setText("30");
        shadowOf(activity).clickMenuItem(R.id.tick);
        idle();
        assertEquals(1, count(UserTable.uri, "forename = 'Ann' AND mon = 510"));

        RecyclerView list = openList(2);
        // A plain tap opens the user in the form, which fills asynchronously, so the test waits
        // for the forename before reading.
        touch(list, 1, false);
        waitFor(() -> "Ann".equals(form().forenameEdit.getText().toString()));
        assertEquals("30", form().mondayMinuteEdit.getText().toString());
        form().surnameEdit.setText("Stone");
        shadowOf(activity).clickMenuItem(R.id.tick);
        idle();
        // After the edit the new surname is saved and Monday still holds 510.
        assertEquals(1, count(UserTable.uri, "surname = 'Stone' AND mon = 510"));
    }

    @Test
    public void userDeletedWithAllTheirData() throws Exception {
        // Ann owns one vacation and one project, while user 1 owns a second project. Confirming
        // the delete must remove Ann's rows and keep user 1's project.
        long ann = insert(UserTable.uri, "forename", "Ann", "surname", "Berg");
        insert(VacationExportColumns.vacationUri, "name", "Trip", "date", "2024-05-02", "user_id_fk", ann);
        insert(ProjectTable.uri, "name", "Garden", "user_id_fk", ann);
        insert(ProjectTable.uri, "name", "Mine", "user_id_fk", 1);
        RecyclerView list = openList(2);
        contextItem(list, 1, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(0, count(VacationExportColumns.vacationUri, null));
        assertEquals(0, count(ProjectTable.uri, "name = 'Garden'"));
        assertEquals(1, count(ProjectTable.uri, "name = 'Mine'"));
    }
}
