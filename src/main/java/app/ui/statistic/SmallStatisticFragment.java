/*
 * Shows today's worked time, its signed difference from todayKey, and a second day total from
 * ExportHelper.sumMinutesForPeriod, all driven by loader id 1. onCreate fixes the today calendar
 * and todayKey, and onCreateView caches the text views. onStart registers a time-tick and an
 * UPDATE_STATISTIC receiver, and these receivers, like onResume, call reloadStatistics, which
 * starts or restarts loader 1. onCreateLoader selects the active user's non-deleted, non-archived
 * bookings in today's range, and onLoadFinished turns the sums into hours, minutes and a sign.
 */
package app.ui.statistic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.export.schema.BookingExportColumns;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SmallStatisticFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    public TextView workHourView;
    public TextView workMinutesView;
    public TextView remainingHourText;
    public TextView remainingSignText;
    public TextView remainingMinuteView;
    public TextView remainingMinuteText;
    public TextView signView;
    public TextView hourBreakView;
    public TextView minutesBreakView;

    /**
     * Set only in onCreate and never advanced afterwards, so loader 1 keeps querying the day on
     * which the fragment was created.
     */
    public Calendar today;
    public int todayKey;

    public BroadcastReceiver statisticReceiver;
    public BroadcastReceiver timeTickReceiver;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        today = GregorianCalendar.getInstance();
        // Only seconds and milliseconds are cleared; hour and minute keep the creation time.
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        // onLoadFinished subtracts todayKey from worked minutes. A value of 0 or less means no comparison.
        todayKey = ActivityStore.getFreeHours(Raldaza.appContext, today.getTime());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting runs the first reload on a later pass of the main looper, not inside onResume
        // itself.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                reloadStatistics(1);
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Receivers are registered here and unregistered in onStop, so the two must stay paired.
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        timeTickReceiver = new BroadcastReceiver() {


            @Override
            public void onReceive(final Context context, final Intent intent) {
                reloadStatistics(1);
            }
        };
        FragmentActivity act = getActivity();
        // ACTION_TIME_TICK arrives once a minute, so the figures refresh each minute while the
        // fragment is started.
        act.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        statisticReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                reloadStatistics(1);
            }
        };
        // Any broadcast with action UPDATE_STATISTIC also triggers a reload.
        act.registerReceiver(statisticReceiver, new IntentFilter("UPDATE_STATISTIC"));

    }

    @Override
    public void onLoadFinished(final Loader loader, final Object data) {

        Cursor cursor = (Cursor) data;


        // Only loader id 1 updates the views; other ids fall through to an empty default.
        switch (loader.getId()) {

            case 1:

                // Indices 0, 1 and 2 are read as hours, leftover minutes and total minutes.
                int[] timeSums = ExportHelper.getTotalTime(cursor);

                int hours = timeSums[0];
                int minutes = timeSums[1];
                int sumMinutes = (timeSums[2]);
                int remainHour;
                int remainMinute;

                // With a positive todayKey the shown value is the difference, e.g. 510 worked
                // minutes against 480 gives 30 and '+'. 450 against 480 gives -30 and '-', and the
                // magnitudes are made positive further down.
                if (this.todayKey > 0) {

                    sumMinutes = sumMinutes - this.todayKey;
                    if (sumMinutes > 0) {
                        signView.setText("+");
                    } else if (sumMinutes < 0) {
                        signView.setText("-");
                    } else {
                        signView.setText("");
                    }

                    int[] timeRemain = ExportHelper.toHoursAndMinutes(sumMinutes);
                    remainHour = timeRemain[0];
                    remainMinute = timeRemain[1];
                } else {

                    // calculate sign
                    int[] time = ExportHelper.toHoursAndMinutes(sumMinutes);
                    remainHour = time[0];
                    remainMinute = time[1];

                    // Here sumMinutes is the plain total, so '+' marks any booked time and zero
                    // gets no sign.
                    if (sumMinutes > 0) {
                        signView.setText("+");
                    } else {
                        signView.setText("");
                    }

                }

				/* create remain time text */
                if (remainHour != 0) {
                    if (remainHour < 0) {
                        remainHour = Math.abs(remainHour);
                    }
                    remainingHourText.setText(remainHour + "");
                    remainingHourText.setVisibility(View.VISIBLE);
                    remainingSignText.setVisibility(View.VISIBLE);
                } else {
                    remainingHourText.setVisibility(View.GONE);
                    remainingSignText.setVisibility(View.GONE);
                }

                if (remainMinute != 0) {
                    if (remainMinute < 0) {
                        remainMinute = Math.abs(remainMinute);
                    }
                    remainingMinuteText.setText(remainMinute + "");
                    remainingMinuteText.setVisibility(View.VISIBLE);
                    remainingMinuteView.setVisibility(View.VISIBLE);
                } else {
                    remainingMinuteText.setVisibility(View.GONE);
                    remainingMinuteView.setVisibility(View.GONE);
                }

                // When both parts are zero, the minute field shows '-' while the minute_sign view
                // stays hidden from the branch above.
                if (remainHour == 0 && remainMinute == 0) {
                    remainingMinuteText.setText("-");
                    remainingMinuteText.setVisibility(View.VISIBLE);
                }

                // This total comes from a separate ExportHelper.sumMinutesForPeriod call for
                // today's date, not from the loader cursor.
                int[] timeBreak = ExportHelper.toHoursAndMinutes(ExportHelper.sumMinutesForPeriod(getContext(), 0, today.getTime()));

                int breakHour = timeBreak[0];
                int breakMinute = timeBreak[1];

                hourBreakView.setText(breakHour + "");
                minutesBreakView.setText(breakMinute + "");

                workHourView.setText(String.valueOf(hours));
                workMinutesView.setText(String.valueOf(minutes));

                break;

            default:

        }


    }

    /**
     * The cursor is only a local in onLoadFinished, so nothing is held that needs releasing here.
     */
    @Override
    public void onLoaderReset(Loader cursorLoader) {

    }


    @Override
    public void onStop() {
        super.onStop();
        FragmentActivity act = getActivity();
        // Unregisters on the same activity used for registration in onStart.
        act.unregisterReceiver(timeTickReceiver);
        act.unregisterReceiver(statisticReceiver);
    }

    /**
     * Guarded by isAdded(), because the receivers and the posted runnable can call this at any
     * point in the lifecycle. Whether restartLoader or initLoader runs depends on whether a loader
     * exists for key and on its isReset() flag.
     */
    public void reloadStatistics(int key) {
        if (isAdded()) {
            Loader reload = LoaderManager.getInstance(this).getLoader(key);

            // A live loader is restarted so it runs the query again; a missing or reset one is
            // created with initLoader.
            if (reload != null && !reload.isReset()) {
                LoaderManager.getInstance(this).restartLoader(key, null, this);
            } else {
                LoaderManager.getInstance(this).initLoader(key, null, this);
            }
        }

    }


    @Override
    public Loader onCreateLoader(int id, Bundle args) {

        // The active id is embedded as a quoted string in the selection.
        String userId = String.valueOf(ActivityStore.getActiveId(getActivity()));
        String timeFilter = null;

        switch (id) {

            case 1:

                timeFilter = ExportHelper.getDayRangeFilter(today.getTime());

                break;
        }

        if (timeFilter != null) {
            // The pieces, in order, spell user_id = '<id>' AND ( strftime('%Y-%m-%d',s_date)
            // BETWEEN <filter>) AND deleted = '0' AND archived = '0'. Comparing only the date part
            // makes any time on today's date fall in the day range.
            StringBuilder sb = BillingDbUtils.buildFiveStrings("user_id = '", userId,
                    "' AND ( strftime('%Y-%m-%d',", "s_date", ") BETWEEN ");
            BillingDbUtils.appendFourStrings(sb, timeFilter, ") AND ", "deleted", " = '");
            BillingDbUtils.appendIntThreeStrings(sb, 0,"' AND ", "archived", " = '");

            String selection = BillingDbUtils.appendIntString(sb, 0, "'");

            // Queries the booking view with a null projection, meaning all columns, ordered by
            // s_date with the LOCALIZED collation.
            return new CursorLoader(getActivity(), BookingExportColumns.bookingViewUri, null, selection, null, "s_date COLLATE LOCALIZED ASC");
        }
        return null;

    }


    /**
     * Caches the views that onLoadFinished writes to, so onLoadFinished relies on this having run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(
                R.layout.statistic_small_fragment, container, false);

        workHourView = (TextView) rootView.findViewById(R.id.work_hour);
        workMinutesView = (TextView) rootView.findViewById(R.id.work_minutes);
        signView = (TextView) rootView.findViewById(R.id.sign_remaining_time);
        remainingHourText = (TextView) rootView.findViewById(R.id.remaining_hour);
        remainingSignText = (TextView) rootView.findViewById(R.id.hour_sign_remaining_time);
        remainingMinuteText = (TextView) rootView.findViewById(R.id.remaining_minutes);
        remainingMinuteView = (TextView) rootView.findViewById(R.id.minute_sign_remaining_time);

        hourBreakView = (TextView) rootView.findViewById(R.id.hour_break);
        minutesBreakView = (TextView) rootView.findViewById(R.id.minutes_break);

        return rootView;
    }
}
