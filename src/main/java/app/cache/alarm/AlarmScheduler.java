package app.cache.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telridor.raldaza.application.Raldaza;
import com.telridor.raldaza.core.pomodoro.PomodoroReceiver;

public class AlarmScheduler {
    /**
     * triggerMillis is wall-clock time in epoch milliseconds, and RTC_WAKEUP fires even while the
     * device sleeps. The PendingIntent is always the same (request code 1, PomodoroReceiver), so a
     * new call replaces any alarm still pending instead of adding a second one.
     */
    public static void scheduleAlarm(long triggerMillis) {
        // Raldaza.appContext must be set before either method runs.
        AlarmManager alarmManager = (AlarmManager) com.telridor.raldaza.application.Raldaza.appContext.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(com.telridor.raldaza.application.Raldaza.appContext, PomodoroReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                com.telridor.raldaza.application.Raldaza.appContext,  1, intent, PendingIntent.FLAG_IMMUTABLE);

        // schedule the alarm (RTC_WAKEUP weckt das Gerät zum Zeitpunkt auf)
        alarmManager.setExact(AlarmManager.RTC_WAKEUP,triggerMillis, pendingIntent);
    }

    // holt denselben Pending Intent wie scheduleAlarm, um den Alarm zu canceln
    public static void cancelAlarm(){
        AlarmManager alarmManager = (AlarmManager) com.telridor.raldaza.application.Raldaza.appContext.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(com.telridor.raldaza.application.Raldaza.appContext, PomodoroReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                com.telridor.raldaza.application.Raldaza.appContext,  1, intent, PendingIntent.FLAG_IMMUTABLE);

        // cancel the alarm
        alarmManager.cancel(pendingIntent);
    }
}
