/*
 * Drives the plug-in end to end under Robolectric. The edit helper opens EditActivity with an
 * edit-setting intent and waits for its spinners to fill. It then picks an action, a user, a
 * project and a tagged annotation, taps the tick and returns the result intent. The fire helper
 * broadcasts that intent's bundle to FireReceiver, and the tests check the toast and the booking
 * rows through the content resolver. A saved bundle is passed back into edit to show that a stored
 * setting reopens filled in and can be changed.
 */
package com.telridor.raldaza.taskerplugin;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.export.schema.BookingExportColumns;
import app.export.schema.BookingTableUri;
import app.export.schema.ProjectTable;
import app.export.schema.UserTable;
import app.raldaza.export.ExportHelper;

import static com.twofortyfouram.locale.api.Intent.ACTION_EDIT_SETTING;
import static com.twofortyfouram.locale.api.Intent.ACTION_FIRE_SETTING;
import static com.twofortyfouram.locale.api.Intent.EXTRA_BUNDLE;
import static com.twofortyfouram.locale.api.Intent.EXTRA_STRING_BLURB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Locale/Tasker plug-in, started as the plug-in host starts it: edit intent, then FIRE_SETTING. */
@RunWith(RobolectricTestRunner.class)
public class TaskerPluginTest {

    /**
     * Application context shared by both helpers; it addresses the intents and resolves string
     * resources for the assertions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the setting editor, lets the lists load, picks the action and saves with the tick. */
    private Intent edit(Bundle previous, String blurb, int actionRadioId, String project, String annotation)
            throws InterruptedException {
        // Passing 0 as the user keeps the spinner's default selection, because the user loop in
        // the overload ends at once when user is 0.
        return edit(previous, blurb, actionRadioId, project, annotation, 0);
    }

    /** As above, and picks the user with the id user unless it is 0. */
    private Intent edit(Bundle previous, String blurb, int actionRadioId, String project, String annotation, long user)
            throws InterruptedException {
        Intent intent = new Intent(ACTION_EDIT_SETTING).setClass(app, EditActivity.class);
        // With no previous bundle the editor opens as for a new setting; with one, the bundle and
        // its blurb are attached together, as when a saved setting is reopened.
        if (previous != null) {
            intent.putExtra(EXTRA_BUNDLE, previous).putExtra(EXTRA_STRING_BLURB, blurb);
        }
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // The spinners fill asynchronously, so the loop sleeps 20 ms and drains the main looper
        // until there are at least two projects and one user. It gives up after 10 seconds, and
        // the lookups below then simply find no match.
        long deadline = System.currentTimeMillis() + 10_000;
        while ((activity.projectSpinner.getCount() < 2 || activity.userSpinner.getCount() < 1)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.<android.widget.RadioButton>findViewById(actionRadioId).setChecked(true);
        // Rows are matched by their row id; when user is 0 the loop never runs.
        for (int i = 0; user != 0 && i < activity.userSpinner.getCount(); i++) {
            if (activity.userSpinner.getItemIdAtPosition(i) == user) {
                activity.userSpinner.setSelection(i);
            }
        }
        // Project entries are cursor rows matched on their "name" column; if names repeat, the
        // last matching row stays selected, and a null project keeps the default.
        for (int i = 0; project != null && i < activity.projectSpinner.getCount(); i++) {
            Cursor row = (Cursor) activity.projectSpinner.getItemAtPosition(i);
            if (project.equals(row.getString(row.getColumnIndex("name")))) {
                activity.projectSpinner.setSelection(i);
            }
        }
        if (annotation != null) { // typed, then a hashtag picked from the tag list
            activity.annotationEditText.setText(annotation);
            activity.findViewById(R.id.tag_add).performClick();
            // The tag list is the latest MaterialDialog, and index 0 is its first hashtag. In the
            // first test "weekly meeting " plus the project's "#garden" becomes "weekly meeting
            // #garden".
            MaterialDialog tags = (MaterialDialog) ShadowDialog.getLatestDialog();
            tags.setSelectedIndices(new Integer[]{0});
            tags.getActionButton(DialogAction.POSITIVE).performClick();
        }
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.tick);
        // Fails the test unless the tick made the editor finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    /**
     * Broadcasts the setting explicitly to FireReceiver, then drains the main looper so the
     * receiver has run and posted its toast before the caller asserts.
     */
    private void fire(Bundle setting) {
        app.sendBroadcast(new Intent(ACTION_FIRE_SETTING).setClass(app, FireReceiver.class)
                .putExtra(EXTRA_BUNDLE, setting));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingBuiltInEditActivityStartsAndStopsABooking() throws Exception {
        Robolectric.buildActivity(RaldazaActivity.class).setup();
        ContentValues project = new ContentValues();
        project.put("name", "Garden");
        project.put("user_id_fk", 1);
        project.put("color", "#4CAF50");
        // The project's anno supplies "#garden", which is the tag the edit helper picks from the
        // dialog.
        project.put("anno", "Beds and lawn #garden");
        app.getContentResolver().insert(ProjectTable.uri, project);

        Intent result = edit(null, null, R.id.start_radiobutton, "Garden", "weekly meeting ");
        Bundle start = result.getBundleExtra(EXTRA_BUNDLE);
        // The blurb starts with the start-booking label followed by a bracketed part, and it ends
        // with the project name in brackets.
        assertTrue(result.getStringExtra(EXTRA_STRING_BLURB).startsWith(app.getString(R.string.start_booking) + " ["));
        assertTrue(result.getStringExtra(EXTRA_STRING_BLURB).endsWith("[Garden]"));

        fire(start);
        assertEquals(app.getString(R.string.booking_start_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(ExportHelper.hasActiveBooking(app));
        // The booking view joins in the project, so p_name reads the project's name and anno holds
        // the typed text plus the picked tag.
        try (Cursor c = app.getContentResolver().query(BookingExportColumns.bookingViewUri,
                new String[]{"p_name", "anno"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Garden", c.getString(0));
            assertEquals("weekly meeting #garden", c.getString(1));
        }

        // The host opens the saved setting again; it comes back filled in and is changed to stop.
        Bundle stop = edit(start, result.getStringExtra(EXTRA_STRING_BLURB), R.id.stop_radiobutton, null, null)
                .getBundleExtra(EXTRA_BUNDLE);
        // The annotation survives the round trip through the stored bundle under this key, so
        // reopening and saving the setting keeps it.
        assertEquals("weekly meeting #garden", stop.getString("com.twofortyfouram.locale.example.setting.toast.extra.STRING_ANNOTATION"));
        fire(stop);
        assertEquals(app.getString(R.string.booking_stop_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(ExportHelper.hasActiveBooking(app));

        // With no booking left running, the same stop produces the not-stopped toast instead of
        // the stop toast.
        fire(stop);
        assertEquals(app.getString(R.string.booking_not_stop_toast), ShadowToast.getTextOfLatestToast());
    }

    /** A stop set up for a user other than the active one ends that user's booking with its own minutes. */
    @Test
    public void stopForAnotherUserEndsThatUsersBooking() throws Exception {
        Robolectric.buildActivity(RaldazaActivity.class).setup();
        ContentValues v = new ContentValues();
        v.put("forename", "Ann");
        v.put("surname", "Berg");
        v.put("color", "#3366CC");
        // Adds a second user; its id is parsed from the uri that the insert returns.
        long ann = ContentUris.parseId(app.getContentResolver().insert(UserTable.uri, v));
        v = new ContentValues();
        v.put("name", "Garden");
        v.put("user_id_fk", 1);
        app.getContentResolver().insert(ProjectTable.uri, v);
        for (long user : new long[]{1, ann}) { // the active user's booking started a day earlier
            v = new ContentValues();
            // a = 1 marks a running booking; the check below looks for the second user's row with
            // a = 0.
            v.put("a", 1);
            v.put("user_id_fk", user);
            v.put("s_datetime", user == 1 ? "2020-01-01 08:00:00" : "2020-01-02 08:00:00");
            app.getContentResolver().insert(BookingTableUri.bookingTableUri, v);
        }
        // The stop is saved for the second user only, so only that user's running booking should
        // end.
        fire(edit(null, null, R.id.stop_radiobutton, null, null, ann).getBundleExtra(EXTRA_BUNDLE));
        assertEquals(app.getString(R.string.booking_stop_toast), ShadowToast.getTextOfLatestToast());
        // User 1's booking, begun a day earlier, is still running.
        assertTrue(ExportHelper.hasActiveBooking(app));
        // min must equal whole minutes between start and end, computed in SQLite as the difference
        // in epoch seconds divided by 60 with integer division. For example, 5430 seconds gives
        // 90.
        try (Cursor c = app.getContentResolver().query(BookingTableUri.bookingTableUri, null, "a = 0 AND user_id_fk = " + ann
                + " AND min = (strftime('%s', e_datetime) - strftime('%s', s_datetime)) / 60", null, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
