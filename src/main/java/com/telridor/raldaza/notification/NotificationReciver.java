/*
 * Reacts to a broadcast by ending the current booking. It cancels notification 1 and stops the
 * booking through ExportHelper. Then it clears the pomodoro running and paused flags, broadcasts
 * STOP_POMODORO and UPDATE_STAMP_BUTTON so listening screens refresh, and finally shows a short
 * toast.
 */
package com.telridor.raldaza.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

public class NotificationReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the notification posted with id 1 is removed; other notifications of the app stay.
        notificationManager.cancel(1);
        ExportHelper.stopCurrentBooking();
        SharedPreferences sharedpreferences = context.getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean("POMODORO_RUNNING", false);
        editor.putBoolean("POMODORO_PAUSED", false);
        // The flags are written before the broadcasts are sent, so listeners that read them see
        // the stopped state.
        editor.apply();
        Intent pomodoroIntent = new Intent();
        pomodoroIntent.setAction("STOP_POMODORO");
        // Both broadcasts are sent through the static application context that Raldaza.onCreate
        // sets.
        Raldaza.appContext.sendBroadcast(pomodoroIntent);
        Intent updateStampKlickedIntent = new Intent();
        updateStampKlickedIntent.setAction("UPDATE_STAMP_BUTTON");
        Raldaza.appContext.sendBroadcast(updateStampKlickedIntent);
        CharSequence text = context.getResources().getString(R.string.booking_stop_toast);
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
    }

}
