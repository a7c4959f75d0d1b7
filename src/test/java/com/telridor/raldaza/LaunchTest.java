/*
 * Robolectric tests that start the main activity and check its launch state, drawer navigation
 * between sections, and the home screen's daily time total. Tests that need data insert rows
 * through the application's content resolver before building the activity, so the activity's first
 * load can find them. Some results arrive after a background load, so those tests poll with a
 * ten-second deadline. Between polls they drain the main looper, where the results are posted
 * back.
 */
package com.telridor.raldaza;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.customer.detail.CustomerListFragment;
import app.ui.tasklist.TaskDetailPagerFragment;
import app.export.RecyclerItemClickSupport;
import app.export.schema.BookingTableUri;
import app.export.schema.TaskTable;
import c.d.a.i.listeners.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsWithToolbarAndChannel() {
        // setup() drives the activity through creation, start and resume, so the toolbar and
        // action bar exist before the assertions.
        RaldazaActivity activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar);
        assertNotNull(activity.getSupportActionBar());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("NOTIFICATION_CHANNEL_1"));
    }

    @Test
    public void sectionsAfterHomeTitleTheActivityToolbarAndBackGivesTheDrawerToggleAgain() throws Exception {
        ContentValues task = new ContentValues();
        task.put("task", "Digging");
        task.put("p_id_fk", 1);
        task.put("user_id_fk", 1);
        task.put("open", 1);
        // The task row is inserted before the activity is built so that the task list has an item
        // to click later.
        RuntimeEnvironment.getApplication().getContentResolver().insert(TaskTable.uri, task);
        ActivityController<RaldazaActivity> controller = Robolectric.buildActivity(RaldazaActivity.class).setup();
        RaldazaActivity activity = controller.get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // This triggers the menu item's action as a drawer tap would; the idle that follows runs
        // the posted fragment transaction so the title can be compared.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_tasks, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.navigationView.getMenu().findItem(R.id.nav_tasks).getTitle(), toolbar.getTitle());

        RecyclerView list = activity.findViewById(R.id.list);
        // Each pass sleeps so the load can finish, then idles so its result reaches the adapter.
        // The loop ends once the list has items or after ten seconds.
        long deadline = System.currentTimeMillis() + 10_000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The test calls the listener registered through RecyclerItemClickSupport directly with
        // position 0 and that item's id, rather than sending touch events.
        RecyclerItemClickSupport.get(list).onItemClickListener.onItemClick(list, list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof TaskDetailPagerFragment);
        // Back should pop the detail fragment, after which the toolbar's navigation button is
        // expected to act as the drawer toggle again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The toolbar's navigation button is an ImageButton child, so every ImageButton child gets
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // The drawer slides open as it is drawn: let the time pass and draw once.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // computeScroll steps the drawer's settling slide as a frame would.
        activity.drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The activity is torn down and its queued callbacks drained so nothing it posted runs
        // into the next test.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnHomeWithTodaysTimeAndTheDrawerOpensAndTitlesASection() throws Exception {
        // The date comes from the device clock and default time zone, so the booking always falls
        // on the day the home screen totals.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ContentValues booking = new ContentValues();
        booking.put("user_id_fk", 1);
        booking.put("p_id_fk", 1);
        // From 08:00 to 09:30 is 90 minutes, matching the "min" column. The home screen is
        // expected to split it as 90 / 60 = 1 hour and 90 % 60 = 30 minutes.
        booking.put("s_datetime", today + " 08:00:00");
        booking.put("e_datetime", today + " 09:30:00");
        booking.put("min", 90);
        RuntimeEnvironment.getApplication().getContentResolver().insert(BookingTableUri.bookingTableUri, booking);

        RaldazaActivity activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof HomeFragment);
        TextView hours = activity.findViewById(R.id.work_hour);
        TextView minutes = activity.findViewById(R.id.work_minutes);
        long deadline = System.currentTimeMillis() + 10_000;
        // The poll waits on the minutes field reaching "30" and stops at the deadline even if it
        // never does.
        while (!"30".contentEquals(minutes.getText()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", hours.getText().toString());
        assertEquals("30", minutes.getText().toString());

        // Choosing the customers item should swap the main content, set the action bar title to
        // the item's title, and mark the item as checked.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_customers, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof CustomerListFragment);
        assertEquals(activity.navigationView.getMenu().findItem(R.id.nav_customers).getTitle(),
                activity.getSupportActionBar().getTitle());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_customers).isChecked());
    }
}
