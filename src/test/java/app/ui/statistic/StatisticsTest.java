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

    org.robolectric.android.controller.ActivityController<RaldazaActivity> controller =
            Robolectric.buildActivity(RaldazaActivity.class).setup();
    RaldazaActivity activity = controller.get();
    int year = Calendar.getInstance().get(Calendar.YEAR);

    @After
    public void stop() {
        controller.pause().stop().destroy();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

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

        activity.showFragment(R.id.nav_statistics);
        idle();
        final StatisticFragment statistic = (StatisticFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_content);
        await(() -> statistic.timeFrames != null && statistic.totalMinutes == 270);
        assertEquals("4", statistic.hourView.getText().toString());
        assertEquals("30", statistic.minutesView.getText().toString());
        assertEquals(12, statistic.timeFrames.size());
        assertEquals(210, statistic.timeFrames.get(0).durationMinutes);
        assertEquals(60, statistic.timeFrames.get(1).durationMinutes);
        assertEquals(1, statistic.projects.size());

        statistic.getView().findViewById(R.id.arrow_left).performClick();
        await(() -> statistic.totalMinutes == 0);
        assertEquals(String.valueOf(year - 1), ((TextView) statistic.getView().findViewById(R.id.date_1)).getText().toString());

        // TXT export: menu item, the one list entry, then the file in the user's Statistic folder
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.export.TestStorage.mount();
        java.io.File folder = new java.io.File(app.store.ActivityStore.getActivityFile(activity, 1), "Statistic");
        java.io.File[] earlier = folder.listFiles();
        if (earlier != null) for (java.io.File f : earlier) f.delete();
        shadowOf(activity).clickMenuItem(R.id.export);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        shadowOf(((android.support.v7.app.AlertDialog) dialog).getListView()).performItemClick(0);
        idle();
        java.io.File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().contains(String.valueOf(year - 1)));
    }
}
