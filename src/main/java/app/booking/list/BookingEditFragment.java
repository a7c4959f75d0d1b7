/*
 * Edits one existing booking. onCreate reads booking_id, and onStart starts loader 1. Loader 1
 * fills the form, keeping saved-state values over stored ones, restores the project, software and
 * activity selections, and then starts loader 4. While the fragment is resumed, a minute-tick
 * receiver may start loader 2, which refreshes only the date and time texts. saveBooking writes
 * the edited values back to bookingUri. Any other loader id is passed to the base class.
 */
package app.booking.list;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;
import app.project.model.TimeRecordSummary;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;

/**
 * Edit mode of the shared add-or-edit form. bookingPresenter holds the last loaded booking, and
 * most methods here read it.
 */
public class BookingEditFragment extends BookingAddOrEditFragment {

    /**
     * Created anew in every onResume and unregistered in onPause, so each registration is paired
     * with exactly one removal.
     */
    public BroadcastReceiver timeTickReceiver;


    /**
     * Needs bookingPresenter, which loader 1 sets. A new random UUID is added to the values only
     * when ExportHelper.isBlank reports the stored uuid as blank, so a booking keeps a uuid it
     * already has. The update passes no selection, so bookingUri alone picks the row, and the same
     * URI is returned.
     */
    @Override
    public Uri saveBooking(ContentValues updateValues) {
        String uuid = bookingPresenter.uuid;
        if (ExportHelper.isBlank(uuid)) {
            uuid = UUID.randomUUID().toString();
            updateValues.put("uuid", uuid);
        }
        FragmentActivity activity = getActivity();
        ContentResolver resolver = activity.getContentResolver();
        resolver.update(bookingUri, updateValues, null, null);
        BillingDbUtils.showToastResource(activity, R.string.booking_edit_toast, activity, Toast.LENGTH_SHORT);
        return bookingUri;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getLong returns 0 when booking_id is missing, and bookingId also stays unset when
        // there are no arguments.
        Bundle arguments = getArguments();
        if (arguments != null) {
            bookingId = arguments.getLong("booking_id");

        }
        // Both calendars are cut to whole minutes, so 10:15:42.318 becomes 10:15:00.000 and start
        // and end compare at minute precision.
        startCalendar = GregorianCalendar.getInstance();
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        endCalendar = GregorianCalendar.getInstance();
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);

    }

    /**
     * When a_flag is set, the end date and time cannot be tapped, the end shortcuts are hidden and
     * the darker color is used. Otherwise all three are enabled again and the default text color
     * is used. Resources.getColor(int, Theme) exists only from API 23, so older devices use the
     * one-argument form.
     */
    public final void updateTextColors() {
        // Build.VERSION.SDK_INT is the current API, from Build.VERSION_CODES
        int sdkInt = Build.VERSION.SDK_INT;
        int color;
        if (bookingPresenter.a_flag) {
            endDateView.setClickable(false);
            endTimeView.setClickable(false);
            timeShortcutsEndLayout.setVisibility(View.GONE);

            color = R.color.primary_dark_material_light;

            if (sdkInt < 23) {
                endDateView.setTextColor(getResources().getColor(color));
                endTimeView.setTextColor(getResources().getColor(color));
            } else {
                endDateView.setTextColor(getResources().getColor(color, null));
                endTimeView.setTextColor(getResources().getColor(color, null));
            }
        } else {
            endDateView.setClickable(true);
            endTimeView.setClickable(true);
            timeShortcutsEndLayout.setVisibility(View.VISIBLE);

            color = R.color.primary_text_default;

            if (sdkInt < 23) {
                endDateView.setTextColor(getResources().getColor(color));
                endTimeView.setTextColor(getResources().getColor(color));
            } else {
                endDateView.setTextColor(getResources().getColor(color, null));
                endTimeView.setTextColor(getResources().getColor(color, null));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // TIME_TICK is broadcast once a minute. When updateActiveBooking returns true, loader 2
        // reloads the booking so the shown end time keeps up.
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ExportHelper.updateActiveBooking(Raldaza.appContext)) {
                    loadCursor(2);
                }
            }
        };
        FragmentActivity activity = getActivity();
        activity.registerReceiver(timeTickReceiver, new IntentFilter("android.intent.action.TIME_TICK"));
    }

    @Override
    public void onPause() {
        super.onPause();

        FragmentActivity activity = getActivity();
        activity.unregisterReceiver(timeTickReceiver);
    }

    /**
     * Parses the stored start string of the loaded booking, so it is only valid after loader 1 has
     * finished.
     */
    @Override
    public Date defaultStartDate() {
        return ExportHelper.parseDateTime(bookingPresenter.startDate);
    }

    @Override
    public Date defaultEndDate() {
        return ExportHelper.parseDateTime(bookingPresenter.endDate2);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        int loaderId = loader.getId();

        // Loader 1 does the full form fill, loader 2 does the minute refresh, and any other id
        // goes to the base class.
        switch (loaderId) {
            case 1:
                bookingPresenter = TimeRecordSummary.fromCursorSummary(data);
                EditText anno = annotationEdit;
                String anno2;
                // After a restore, the user's unsaved text wins over the stored annotation. The
                // same rule is applied below to the project, task, subtask, software and activity
                // ids.
                if (hasSavedState) {
                    anno2 = annotation;
                } else {
                    anno2 = bookingPresenter.anno;
                }
                anno.setText(anno2);
                updateStartDateText();
                updateStartTimeText();
                updateEndDateText();
                updateEndTimeText();
                updateTextColors();

                long projectId2;
                if (hasSavedState) {
                    projectId2 = this.projectId;
                } else {
                    projectId2 = bookingPresenter.p_id;
                }
                this.pendingProjectIdAlt = projectId2;
                long taskId2;
                if (hasSavedState) {
                    taskId2 = this.taskId;
                } else {
                    taskId2 = bookingPresenter.t_id;
                }
                this.pendingTaskId = taskId2;
                long subtaskId2;
                if (hasSavedState) {
                    subtaskId2 = this.subtaskId;
                } else {
                    subtaskId2 = bookingPresenter.st_id;
                }
                this.pendingSubtaskIdNew = subtaskId2;

                long taskId3;
                if (hasSavedState) {
                    taskId3 = this.softwareId;
                } else {
                    taskId3 = bookingPresenter.s_id;
                }
                this.savedSoftwareId = taskId3;
                long orgId;
                if (hasSavedState) {
                    orgId = activityId;
                } else {
                    orgId = bookingPresenter.o_id;
                }
                this.savedActivityId = orgId;


                // The restore calls read the pending and saved ids set just above, so they must
                // come after those assignments.
                restoreProjectSelection();
                restoreSoftwareSelection();
                restoreActivitySelection();

                loadCursor(4);

                return;
            // Replaces only the presenter and the date, time and color display. The annotation and
            // the selections the user may be editing are left alone.
            case 2:
                bookingPresenter = TimeRecordSummary.fromCursorSummary(data);
                updateStartDateText();
                updateStartTimeText();
                updateEndDateText();
                updateEndTimeText();
                updateTextColors();
                return;
            default:
                super.onLoadFinished(loader, data);
                return;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting defers the work until after onStart returns. updateActiveBooking runs first, and
        // loader 1 is started whatever it returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                boolean cross = ExportHelper.updateActiveBooking(Raldaza.appContext);
                if (cross) {
                    loadCursor(1);
                }
                if (!cross) {
                    loadCursor(1);
                }
            }
        });
    }

}
