/*
 * Robolectric tests that place the home-screen widget through the shadow AppWidgetManager, tap its
 * buttons and check the widget views, toasts, booking state, started activity and scheduled
 * alarms. Both tests build RaldazaActivity before creating the widget. Every button press goes
 * through tap, which runs the resulting work before any assertion reads state.
 */
package com.telridor.raldaza.widget;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.core.pomodoro.PomodoroReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import app.export.AppPreferences;
import app.raldaza.export.ExportHelper;
import app.store.ActivityStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget: placed by the launcher, driven by taps on its buttons. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * The Robolectric application, used for system services, string resources and the booking and
     * preference lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks a button in the widget's current view, then returns a freshly fetched view so callers
     * check what the widget shows after the click.
     */
    private View tap(ShadowAppWidgetManager widgets, int widgetId, int buttonId) {
        widgets.getViewFor(widgetId).findViewById(buttonId).performClick();
        // Drains the main looper so the work queued by the click, such as the widget update and
        // toast, has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return widgets.getViewFor(widgetId);
    }

    @Test
    public void buttonsStartPauseResumeAndStopABooking() {
        Robolectric.buildActivity(RaldazaActivity.class).setup();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(RaldazaAppWidgetProvider.class, R.layout.raldaza_app_widget);
        View widget = widgets.getViewFor(id);
        // Before any tap, the widget shows the active name and zero overtime minutes, and pause is
        // hidden because nothing is booked.
        assertEquals(ActivityStore.getActiveName(app), ((TextView) widget.findViewById(R.id.company_name)).getText().toString());
        assertEquals("0", ((TextView) widget.findViewById(R.id.minutes_overtime_day)).getText().toString());
        assertEquals(View.GONE, widget.findViewById(R.id.pause).getVisibility());

        // The same start_stop button starts a booking here and stops it later, and pause only
        // becomes visible once a booking runs.
        widget = tap(widgets, id, R.id.start_stop);
        assertEquals(app.getString(R.string.booking_start_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(ExportHelper.hasActiveBooking(app));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.pause).getVisibility());

        tap(widgets, id, R.id.pause);
        assertTrue(ExportHelper.hasPausedBooking(app));
        // Pause toggles, so a second tap clears the paused state.
        tap(widgets, id, R.id.pause); // now resume
        assertFalse(ExportHelper.hasPausedBooking(app));
        tap(widgets, id, R.id.change);
        assertEquals(app.getString(R.string.booking_change_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(ExportHelper.hasActiveBooking(app));

        tap(widgets, id, R.id.start_stop);
        assertEquals(app.getString(R.string.booking_stop_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(ExportHelper.hasActiveBooking(app));

        // The time_frame button opens RaldazaActivity.
        tap(widgets, id, R.id.time_frame);
        assertEquals(RaldazaActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A start after a stop schedules the pomodoro alarm a full duration ahead, not at the old end. */
    @Test
    public void aStartAfterAStopRunsAFullPomodoro() throws InterruptedException {
        // The pomodoro switch is turned on through the fragment tagged inside main_content, so
        // that starting a booking schedules a pomodoro alarm.
        RaldazaActivity activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
        ((app.pomodoro.PomodoroFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content)
                .getChildFragmentManager().findFragmentByTag("POMODORO_FRAGMENT_TAG")).pomodoroSwitch.setChecked(true);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(RaldazaAppWidgetProvider.class, R.layout.raldaza_app_widget);
        // A start followed by a stop, so the next start follows a stop.
        tap(widgets, id, R.id.start_stop);
        tap(widgets, id, R.id.start_stop);
        // Leaves a gap after the first start, so an alarm kept at the old end would trigger
        // earlier than restart plus a full duration.
        Thread.sleep(100);
        long restart = System.currentTimeMillis();
        tap(widgets, id, R.id.start_stop);
        long pomodoro = 0;
        // Keeps the trigger time of the last alarm aimed at PomodoroReceiver, or 0 if there is
        // none, which fails the check.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(PomodoroReceiver.class.getName())) {
                pomodoro = alarm.getTriggerAtMs();
            }
        }
        // With a 25-minute duration the alarm must lie at least 1,500,000 ms after restart, and
        // the message reports the actual gap.
        assertTrue(pomodoro - restart + " ms", pomodoro - restart >= AppPreferences.getDefaultPomodoroDuration(app) * 60_000L);
    }
}
