package com.telridor.raldaza.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import app.raldaza.export.ExportHelper;
import app.store.ActivityStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget: placed by the launcher, driven by taps on its buttons. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private View tap(ShadowAppWidgetManager widgets, int widgetId, int buttonId) {
        widgets.getViewFor(widgetId).findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return widgets.getViewFor(widgetId);
    }

    @Test
    public void buttonsStartPauseResumeAndStopABooking() {
        Robolectric.buildActivity(RaldazaActivity.class).setup();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(RaldazaAppWidgetProvider.class, R.layout.raldaza_app_widget);
        View widget = widgets.getViewFor(id);
        assertEquals(ActivityStore.getActiveName(app), ((TextView) widget.findViewById(R.id.company_name)).getText().toString());
        assertEquals("0", ((TextView) widget.findViewById(R.id.minutes_overtime_day)).getText().toString());
        assertEquals(View.GONE, widget.findViewById(R.id.pause).getVisibility());

        widget = tap(widgets, id, R.id.start_stop);
        assertEquals(app.getString(R.string.booking_start_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(ExportHelper.hasActiveBooking(app));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.pause).getVisibility());

        tap(widgets, id, R.id.pause);
        assertTrue(ExportHelper.hasPausedBooking(app));
        tap(widgets, id, R.id.pause); // now resume
        assertFalse(ExportHelper.hasPausedBooking(app));
        tap(widgets, id, R.id.change);
        assertEquals(app.getString(R.string.booking_change_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(ExportHelper.hasActiveBooking(app));

        tap(widgets, id, R.id.start_stop);
        assertEquals(app.getString(R.string.booking_stop_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(ExportHelper.hasActiveBooking(app));

        tap(widgets, id, R.id.time_frame);
        assertEquals(RaldazaActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
