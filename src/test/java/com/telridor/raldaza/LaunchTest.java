package com.telridor.raldaza;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.customer.detail.CustomerListFragment;
import app.export.schema.BookingTableUri;
import c.d.a.i.listeners.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsWithToolbarAndChannel() {
        RaldazaActivity activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar);
        assertNotNull(activity.getSupportActionBar());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("NOTIFICATION_CHANNEL_1"));
    }

    @Test
    public void startsOnHomeWithTodaysTimeAndTheDrawerOpensAndTitlesASection() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        ContentValues booking = new ContentValues();
        booking.put("user_id_fk", 1);
        booking.put("p_id_fk", 1);
        booking.put("s_datetime", today + " 08:00:00");
        booking.put("e_datetime", today + " 09:30:00");
        booking.put("min", 90);
        RuntimeEnvironment.getApplication().getContentResolver().insert(BookingTableUri.bookingTableUri, booking);

        RaldazaActivity activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof HomeFragment);
        TextView hours = activity.findViewById(R.id.work_hour);
        TextView minutes = activity.findViewById(R.id.work_minutes);
        long deadline = System.currentTimeMillis() + 10_000;
        while (!"30".contentEquals(minutes.getText()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", hours.getText().toString());
        assertEquals("30", minutes.getText().toString());

        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_customers, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof CustomerListFragment);
        assertEquals(activity.navigationView.getMenu().findItem(R.id.nav_customers).getTitle(),
                activity.getSupportActionBar().getTitle());
        assertTrue(activity.navigationView.getMenu().findItem(R.id.nav_customers).isChecked());
    }
}
