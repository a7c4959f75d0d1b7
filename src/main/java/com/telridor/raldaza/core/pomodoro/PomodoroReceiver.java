/*
 * Handles the end of a pomodoro. If the sound setting is on, it plays an alarm; then it broadcasts
 * a request to stop any running booking. It clears the running and paused flags in shared
 * preferences and broadcasts SET_POMODORO_STATE so listeners reread those flags. Both broadcasts
 * go through the static application context, which Raldaza.onCreate sets.
 */
package com.telridor.raldaza.core.pomodoro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import app.export.AppPreferences;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

public class PomodoroReceiver extends BroadcastReceiver {
    public MediaPlayer alarmPlayer = null;
    @Override
    public void onReceive(Context context, Intent intent) {
        // The sound setting is read through Raldaza.appContext rather than the passed context, so
        // the Application must already have been created.
        if (AppPreferences.isPomodoroPlaySound(Raldaza.appContext)) {
            // A player still held in the field is reset and released before it is replaced, so its
            // resources are freed first.
            if (alarmPlayer != null) {
                alarmPlayer.reset();
                alarmPlayer.release();
            }
            alarmPlayer = MediaPlayer.create(context, R.raw.alarm);
            alarmPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player frees its resources as soon as the alarm finishes playing.
                    mp.release();
                }
            });
            alarmPlayer.start();
            }
        //Sicherstellen, dass kein Booking mehr läuft
        Intent bookingIntent = new Intent();
        bookingIntent.setAction("STOP_BOOKING");
        Raldaza.appContext.sendBroadcast(bookingIntent);

        SharedPreferences sharedpreferences = context.getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Both flags are cleared before SET_POMODORO_STATE goes out, and apply() updates the
        // in-memory preferences at once, so receivers that read them see the stopped state.
        editor.putBoolean("POMODORO_RUNNING", false);
        editor.putBoolean("POMODORO_PAUSED", false);
        editor.apply();
        Intent pomodoroIntent = new Intent();
        pomodoroIntent.setAction("SET_POMODORO_STATE");
        Raldaza.appContext.sendBroadcast(pomodoroIntent);
    }
}
