/*
 * Drives a home-screen widget that shows the active company, a signed time balance and buttons to
 * start, pause, restart, change or stop a booking. A repeating one-minute RTC alarm sends an
 * AUTO_UPDATE broadcast back to this provider. onEnabled or onUpdate schedules it, and onDisabled
 * cancels it once no widget ids remain. onReceive forwards button broadcasts to ExportHelper and
 * keeps a pomodoro timer in step through loadState, saveState and startPomodoro, which share the
 * public fields and one private SharedPreferences file. onUpdate reads booking state, computes the
 * balance and binds each widget's RemoteViews, with createActionPendingIntent tying each button to
 * its own widget id.
 */
package com.telridor.raldaza.widget;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.export.AppPreferences;
import app.cache.alarm.AlarmScheduler;
import app.store.ActivityStore;
import app.core.common.util.vacation.VacationUtils;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class RaldazaAppWidgetProvider extends AppWidgetProvider {

    /**
     * Timer state mirrored from the preferences file. Handlers call loadState before changing
     * these fields and saveState afterwards. active is only ever read, while saveState writes the
     * other four.
     */
    public boolean active;
    public boolean paused;
    public boolean running;
    /**
     * timeLeft is a duration and endTime an absolute System.currentTimeMillis time, both in
     * milliseconds.
     */
    public long timeLeft;
    public long endTime;

    /**
     * timeLeft defaults to the default pomodoro minutes times 60000, so a default of 25 gives
     * 1,500,000 ms. While running and not paused, both endTime and timeLeft are replaced from the
     * stored end time, so timeLeft shrinks between calls. In the other cases endTime keeps its
     * previous in-memory value.
     */
    public void loadState(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);

        timeLeft    = prefs.getLong("POMODORO_TIME_LEFT", AppPreferences.getDefaultPomodoroDuration(Raldaza.appContext) * 60 * 1000);
        running     = prefs.getBoolean("POMODORO_RUNNING", false);
        paused      = prefs.getBoolean("POMODORO_PAUSED", false);
        active      = prefs.getBoolean("POMODORO_ACTIVE", false);
        if (running && !paused) {
            endTime     = prefs.getLong("POMODORO_END_TIME", 0);
            timeLeft    = endTime - System.currentTimeMillis();
        }
    }

    @Override
    public void onDisabled(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidget = new ComponentName(context.getPackageName(),
                getClass().getName());

        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
        // The alarm is cancelled only when this provider has no widget ids left. The PendingIntent
        // is rebuilt with the same class, action and request code 0 as when it was scheduled, so
        // it matches the registered one.
        if(appWidgetIds.length == 0) {
            final Context appContext = context.getApplicationContext();
            final Intent updateIntent = new Intent(appContext, RaldazaAppWidgetProvider.class);
            updateIntent.setAction("com.example.raldaza.action.AUTO_UPDATE");
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, updateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            final AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }

    @Override
    public void onEnabled(Context context) {
        final Context appContext = context.getApplicationContext();

        //setup Updater every minute
        Calendar calendar = Calendar.getInstance();
        // The first fire is one minute from now and then every 60000 ms. RTC does not wake the
        // device. FLAG_CANCEL_CURRENT replaces any earlier matching PendingIntent.
        calendar.add(Calendar.MILLISECOND, 60000);

        Intent updateIntent = new Intent(appContext, RaldazaAppWidgetProvider.class);
        updateIntent.setAction("com.example.raldaza.action.AUTO_UPDATE");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, updateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 60000, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive runs first so the framework's widget broadcasts still reach onUpdate,
        // onEnabled and onDisabled. Only the custom actions are handled below.
        super.onReceive(context, intent);

        Resources r = context.getResources();

        //Perform selected actions
        switch(intent.getAction()){
            // AUTO_UPDATE returns early, with no toast; refreshing the widget is left to
            // VacationUtils.
            case "com.example.raldaza.action.AUTO_UPDATE":
                VacationUtils.updateVacationWidget(context);
                return;
            case "com.example.raldaza.action.START":
                // startPomodoro runs a timer only when the stored active flag is set, so the
                // booking may start without one.
                ExportHelper.startNewBooking();
                startPomodoro(context);
                VacationUtils.showVacationNotification(context);
                Toast.makeText(context, r.getString(R.string.booking_start_toast), Toast.LENGTH_SHORT).show();
                break;
            case "com.example.raldaza.action.RESTART":
                // RESTART and PAUSE act on the booking id stored as active in ActivityStore.
                ExportHelper.restartBooking(ActivityStore.getActiveId(Raldaza.appContext));
                startPomodoro(context);
                VacationUtils.showVacationNotification(context);
                Toast.makeText(context, r.getString(R.string.booking_restart_toast), Toast.LENGTH_SHORT).show();
                break;
            case "com.example.raldaza.action.STOP":
                ExportHelper.stopCurrentBooking();
                // STOP reloads the timer. If it was running or paused, its alarm is cancelled and
                // timeLeft is reset to the full default duration before saving. Notification id 1
                // is cancelled either way.
                loadState(context);
                if(running || paused) {
                    AlarmScheduler.cancelAlarm();
                    running = false;
                    paused = false;
                    timeLeft = AppPreferences.getDefaultPomodoroDuration(Raldaza.appContext) * 60 * 1000;
                    saveState(context);
                }
                NotificationManager mNotifyMgr =
                        (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                mNotifyMgr.cancel(1);
                Toast.makeText(context, r.getString(R.string.booking_stop_toast), Toast.LENGTH_SHORT).show();
                break;
            case "com.example.raldaza.action.PAUSE":
                ExportHelper.pauseBooking(ActivityStore.getActiveId(Raldaza.appContext));
                loadState(context);
                // Only a running, unpaused timer is paused. The timeLeft just recomputed by
                // loadState is saved, so startPomodoro later resumes from it. Example: an end time
                // 10 minutes ahead saves 600000 ms.
                if(running && !paused) {
                    running = false;
                    paused = true;
                    AlarmScheduler.cancelAlarm();
                    saveState(context);
                }
                NotificationManager mNotifyMgr2 =
                        (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                mNotifyMgr2.cancel(1);
                Toast.makeText(context, r.getString(R.string.booking_pause_toast), Toast.LENGTH_SHORT).show();
                break;
            case "com.example.raldaza.action.CHANGE":
                // CHANGE ends the current booking and starts a new one. Any existing timer is
                // reset to the full duration first, and both branches finish in startPomodoro.
                ExportHelper.stopCurrentBooking();
                ExportHelper.startNewBooking();
                loadState(context);
                //cancel the running pomodoro alarm before starting a new one
                if(running || paused) {
                    AlarmScheduler.cancelAlarm();
                    running = false;
                    paused = false;
                    timeLeft = AppPreferences.getDefaultPomodoroDuration(Raldaza.appContext) * 60 * 1000;
                    saveState(context);
                    startPomodoro(context);
                }
                else
                    startPomodoro(context);
                VacationUtils.showVacationNotification(context);
                Toast.makeText(context, r.getString(R.string.booking_change_toast), Toast.LENGTH_SHORT).show();
                break;
            case "com.example.raldaza.action.STOP_PAUSED":
                // The paused variants deactivate the current booking instead of stopping it.
                // STOP_PAUSED leaves the timer and the notification untouched.
                ExportHelper.deactivateCurrentBooking();
                Toast.makeText(context, r.getString(R.string.booking_stop_toast), Toast.LENGTH_SHORT).show();
                break;
            case "com.example.raldaza.action.CHANGE_PAUSED":
                ExportHelper.deactivateCurrentBooking();
                ExportHelper.startNewBooking();
                startPomodoro(context);
                VacationUtils.showVacationNotification(context);
                Toast.makeText(context, r.getString(R.string.booking_change_toast), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        final Context appContext = context.getApplicationContext();

        //setup Updater every minute
        Intent updateIntent = new Intent(appContext, RaldazaAppWidgetProvider.class);
        updateIntent.setAction("com.example.raldaza.action.AUTO_UPDATE");
        // FLAG_NO_CREATE yields null when no matching PendingIntent exists. The repeating alarm is
        // therefore scheduled only when none is registered, so routine updates do not reset its
        // timing.
        boolean alarmUp = (PendingIntent.getBroadcast(appContext, 0, updateIntent, PendingIntent.FLAG_NO_CREATE) != null);
        if(!alarmUp){
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MILLISECOND, 60000);

            Intent updateIntent2 = new Intent(appContext, RaldazaAppWidgetProvider.class);
            updateIntent2.setAction("com.example.raldaza.action.AUTO_UPDATE");
            PendingIntent pendingIntent2 = PendingIntent.getBroadcast(appContext, 0, updateIntent2, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 60000, pendingIntent2);
        }

        // Both flags are read once and reused for every widget id. An active booking is refreshed
        // through updateActiveBooking before totals are queried.
        boolean hasActiveBooking = ExportHelper.hasActiveBooking(context);
        boolean hasPausedBooking = ExportHelper.hasPausedBooking(context);

        String company = ActivityStore.getActiveName(context);
        if (hasActiveBooking)
            ExportHelper.updateActiveBooking(context);

        // The summed minutes are split into hours and remainder, so 135 gives 2 and 15. A null
        // cursor leaves all three values at zero.
        Cursor c = ExportHelper.queryBookings(context, 2, new Date(), null, null, null, null);
        int hours = 0;
        int minutes = 0;
        int sum = 0;
        if(c!=null){
            sum += ExportHelper.sumMinutes(c);
            hours = sum/60;
            minutes = sum%60;
            c.close();
        }
        int[] tmp = {hours, minutes, sum};

        Calendar calendar = GregorianCalendar.getInstance();
        int defaultHours = ActivityStore.getFreeHours(context, calendar.getTime());
        String plusMinus = "+";
        // Positive free hours are subtracted from the minute sum, and the sign follows the result:
        // "+" when positive, empty at zero, "-" when negative. Example: sum 135 with defaultHours
        // 8 gives 127 and "+". Otherwise the raw sum is shown, with "+" unless it is zero or less.
        if(defaultHours > 0) {
            sum = tmp[2];
            sum -= defaultHours;
            if (sum <= 0) {
                plusMinus = "";
                if (sum < 0)
                    plusMinus = "-";
            }
            tmp = ExportHelper.toHoursAndMinutes(sum);
        }
        else {
            sum = tmp[2];
            tmp = ExportHelper.toHoursAndMinutes(sum);
            if (sum <= 0)
                plusMinus = "";
        }
        // Any negative part from toHoursAndMinutes is made positive, so the sign is carried only
        // by plusMinus.
        hours = tmp[0];
        minutes = tmp[1];
        if (hours != 0)
            if (hours < 0)
                hours = Math.abs(hours);
        if (minutes != 0)
            if (minutes < 0)
                minutes = Math.abs(minutes);

        String daySignal = plusMinus;
        String dayHours = String.valueOf(hours);
        String dayMinutes = String.valueOf(minutes);

        //For each widget that needs an update, get the text that we should display:
        //  - Create a RemoteViews object for it
        //  - Set the text in the RemoteViews object
        //  - Tell the AppWidgetManager to show that views object for the widget.
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.raldaza_app_widget);

            // With no active booking, start_stop sends START and the pause and change buttons give
            // way to their disabled placeholders. A paused booking turns pause into a play button
            // sending RESTART, and start_stop into STOP_PAUSED. A running booking enables pause
            // and change.
            if(hasActiveBooking){
                views.setImageViewResource(R.id.start_stop, R.drawable.ic_action_playback_stop);
                if(hasPausedBooking) {
                    views.setOnClickPendingIntent(R.id.start_stop, createActionPendingIntent(context, appWidgetId, "com.example.raldaza.action.STOP_PAUSED"));
                    views.setImageViewResource(R.id.pause, R.drawable.ic_action_playback_play);
                    views.setOnClickPendingIntent(R.id.pause, createActionPendingIntent(context, appWidgetId, "com.example.raldaza.action.RESTART"));

                }
                else {
                    views.setOnClickPendingIntent(R.id.start_stop, createActionPendingIntent(context, appWidgetId, "com.example.raldaza.action.STOP"));

                    views.setViewVisibility(R.id.pause, View.VISIBLE);
                    views.setViewVisibility(R.id.pause_disable, View.GONE);
                    views.setImageViewResource(R.id.pause, R.drawable.ic_action_playback_pause);
                    views.setOnClickPendingIntent(R.id.pause, createActionPendingIntent(context, appWidgetId, "com.example.raldaza.action.PAUSE"));

                    views.setViewVisibility(R.id.change, View.VISIBLE);
                    views.setViewVisibility(R.id.change_disable, View.GONE);
                    views.setOnClickPendingIntent(R.id.change, createActionPendingIntent(context, appWidgetId, "com.example.raldaza.action.CHANGE"));
                }
            }
            else {
                views.setImageViewResource(R.id.start_stop, R.drawable.ic_action_playback_play);
                views.setOnClickPendingIntent(R.id.start_stop, createActionPendingIntent(context, appWidgetId, "com.example.raldaza.action.START"));

                views.setViewVisibility(R.id.change, View.GONE);
                views.setViewVisibility(R.id.change_disable, View.VISIBLE);

                views.setViewVisibility(R.id.pause, View.GONE);
                views.setViewVisibility(R.id.pause_disable, View.VISIBLE);
            }

            //Create an Intent to launch RaldazaActivity
            Intent i2 = new Intent(Intent.ACTION_MAIN);
            i2.addCategory(Intent.CATEGORY_LAUNCHER);
            i2.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            i2.setComponent(new ComponentName(context.getPackageName(),
                    RaldazaActivity.class.getName()));

            // Request code 0 and no flags mean every widget shares one launcher PendingIntent for
            // the time frame.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i2, 0);
            views.setOnClickPendingIntent(R.id.time_frame, pendingIntent);

            views.setTextViewText(R.id.company_name, company);
            views.setTextViewText(R.id.sign_overtime_day, daySignal);
            views.setTextViewText(R.id.hour_overtime_day, dayHours);
            views.setTextViewText(R.id.minutes_overtime_day, dayMinutes);

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * The widget id is the request code, so each widget gets its own PendingIntent per action.
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing one. The extra holds only this
     * widget's id.
     */
    public static PendingIntent createActionPendingIntent(Context context, int id, String action)
    {
        Intent intent = new Intent(context, RaldazaAppWidgetProvider.class);
        intent.setAction(action);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Writes four of the five fields with apply, which commits asynchronously. active is never
     * written here.
     */
    public void saveState(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE).edit();
        editor.putLong("POMODORO_TIME_LEFT", timeLeft);
        editor.putBoolean("POMODORO_RUNNING", running);
        editor.putBoolean("POMODORO_PAUSED", paused);
        editor.putLong("POMODORO_END_TIME", endTime);
        editor.apply();
    }

    /**
     * Starts from whatever time is left, so a paused timer resumes and a reset one runs the full
     * duration. Nothing happens while the stored active flag is false. endTime is stored as an
     * absolute time so loadState can recompute the remaining time.
     */
    public void startPomodoro(Context context) {
        loadState(context);
        if(active) {
            running = true;
            paused = false;
            endTime = System.currentTimeMillis() + timeLeft;
            AlarmScheduler.scheduleAlarm(endTime);
            saveState(context);
        }
    }
}
