package com.telridor.raldaza;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.Toolbar;

import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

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
}
