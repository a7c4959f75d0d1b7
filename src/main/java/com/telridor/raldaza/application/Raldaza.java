/*
 * Keeps the application context in a static field for code that has no Context of its own. On
 * Android O and later it also registers a low-importance notification channel when the process
 * starts.
 */
package com.telridor.raldaza.application;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class Raldaza extends Application {

    /**
     * Set in onCreate, so it is null until the Application object has been created; both broadcast
     * receivers send their broadcasts through it.
     */
    public static Context appContext;


    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Notification channels exist only from API 26, and older versions post notifications
        // without one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String id = "NOTIFICATION_CHANNEL_1";
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            CharSequence name = "Channel 1";
            String description = "Hier geht was";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);
            notificationManager.createNotificationChannel(mChannel);
        }
    }
}
