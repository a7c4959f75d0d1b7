/*
 * Edits an existing task that is loaded by id. onCreate takes task_id from the arguments,
 * onCreateView starts loader 1, and onCreateLoader builds taskUri from that id. onLoadFinished
 * turns the row into currentTask, fills the inherited form widgets (taking values from saved
 * instance state when there is any) and then starts loader 2, whose results go to the superclass.
 * saveTask relies on both taskUri and currentTask set by that load path, so it can only run after
 * loader 1 has finished.
 */
package app.ui.tasklist;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;
import app.cache.task.ProjectHelper;
import app.booking.model.BookingExtended;
import app.booking.model.TaskRepository;
import app.export.schema.TaskExport;

import com.telridor.raldaza.R;

/**
 * The particulars for editing a task. It shows all the fields of a task, which
 * can be changed.
 */

public class TaskEditFragment extends TaskAddOrEditFragment {

    public long taskId;
    public BookingExtended currentTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments taskId stays 0 and the task URI is built with id 0.
        if (args != null) {
            /* set tasks */
            taskId = args.getLong("task_id");
        }

    }

    /**
     * Returns progress maximum for seekbar, based on the current progress of the planned
     * Project minus the currently set progress of the booking max progress is 100
     */
    @Override
    public int getProjectMaxProgress(long myProjectId) {
        // get max progress for this project
        selectedTabIndex = ProjectHelper.getTaskProgressSummary(getContext(), myProjectId);
        // The seekbar maximum is 100 minus the progress already used in the project. For the
        // task's own project, the task's own planned share is taken out first so it is not counted
        // twice. Example: a project total of 70 where this task has 20 planned gives 100 - (70 -
        // 20) = 50; another project with a total of 70 gives 30.
        return 100 - ((myProjectId == currentTask.projectId) ? (selectedTabIndex - currentTask.planned)
                : selectedTabIndex);
    } // returns max value

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Loader 1 delivers the task row; every other loader id falls through to the superclass.
        if (loader.getId() == 1) {

            BookingExtended curTask = new BookingExtended();

            // If the cursor is empty, curTask keeps its default field values and still becomes
            // currentTask.
            if (cursor.moveToFirst()) {
                curTask.id = cursor.getLong(cursor.getColumnIndex("_id"));

                curTask.taskName = cursor.getString(cursor
                        .getColumnIndex("task"));
                curTask.annotation = cursor.getString(cursor
                        .getColumnIndex("anno"));
                curTask.uuid = cursor.getString(cursor
                        .getColumnIndex("uuid"));
                // Integer columns are flags where only 1 means true; any other value reads as
                // false.
                curTask.open = (cursor.getInt(cursor
                        .getColumnIndex("isopen")) == 1);
                curTask.hasPlanned = (cursor.getInt(cursor
                        .getColumnIndex("has_p")) == 1);
                curTask.planned = (cursor.getInt(cursor
                        .getColumnIndex("p")));
                curTask.plannedDuration = (cursor.getInt(cursor
                        .getColumnIndex("planned_dur")));
                curTask.expiry = (cursor.getInt(cursor
                        .getColumnIndex("expiry")) == 1);
                curTask.label = cursor.getString(cursor
                        .getColumnIndex("e_datetime"));
                // The raw e_datetime string stays in label and is also turned into a display label
                // and a day distance from today.
                curTask.dateLabel = ExportHelper.formatDayLabel(curTask.label);
                curTask.daysBetween = ExportHelper.daysFromToday(curTask.label);

                curTask.projectId = cursor.getLong(cursor
                        .getColumnIndex("p_id"));
                curTask.projectName = cursor.getString(cursor
                        .getColumnIndex("p_name"));
                curTask.projectNumber = cursor.getString(cursor
                        .getColumnIndex("p_num"));
                cursor.getString(cursor
                        .getColumnIndex("p_ca"));
                curTask.priority = cursor.getInt(cursor
                        .getColumnIndex("p_pri"));
                curTask.projectOpen = (cursor.getInt(cursor
                        .getColumnIndex("p_open")) == 1);
                curTask.projectArchived = (cursor.getInt(cursor
                        .getColumnIndex("p_archived")) == 1);
                curTask.joinContactName(cursor.getString(cursor
                                .getColumnIndex("p_co_forename")),
                        cursor.getString(cursor
                                .getColumnIndex("p_co_surname")));
                curTask.customerName = cursor.getString(cursor
                        .getColumnIndex("p_cu_name"));
                curTask.projectColor = (BillingDbUtils.parseColumnColor(cursor,
                        "p_color"));
                cursor.getInt(cursor
                        .getColumnIndex("p_t_p"));
                curTask.activeBooking = (cursor.getInt(cursor
                        .getColumnIndex("activ_booking")) == 1);
                curTask.pausedBooking = (cursor.getInt(cursor
                        .getColumnIndex("paused_booking")) == 1);
            }

            // Assigned before getProjectMaxProgress runs, because that method reads
            // currentTask.projectId and currentTask.planned.
            currentTask = curTask;

            // load data into UI
            progressSeekBar.setMax(getProjectMaxProgress(curTask.projectId));
            // With saved state, the restored text wins over the database value for every field
            // filled below.
            taskEdit.setText(hasSavedState ? taskText : currentTask.taskName);
            annotationEdit.setText(hasSavedState ? annotationText
                    : currentTask.annotation);
            uuidEdit.setText(hasSavedState ? uuidText
                    : currentTask.uuid);
            // The switch follows the restored progressEnabled or the task's hasPlanned flag.
            if (hasSavedState ? progressEnabled : currentTask.hasPlanned) {
                progressSwitch.setChecked(true);
            } else {
                progressSwitch.setChecked(false);
            }
            // When progress is shown, the progress field, number label and seekbar are set from
            // the same value, so they start out equal.
            if (hasSavedState) {
                if (!progressEnabled) {
                    progressLayout.setVisibility(View.GONE);
                } else {
                    progressLayout.setVisibility(View.VISIBLE);
                    progress = progressValue;
                    showProgressNumber(progress);
                    progressSeekBar.setProgress(progress);
                    progressSeekBar.setVisibility(View.VISIBLE);
                    progressSeekBar.setEnabled(true);
                }
            } else {
                if (!currentTask.hasPlanned) {
                    progressLayout.setVisibility(View.GONE);
                } else {
                    progressLayout.setVisibility(View.VISIBLE);
                    progress = currentTask.planned;
                    showProgressNumber(progress);
                    progressSeekBar.setProgress(progress);
                    progressSeekBar.setVisibility(View.VISIBLE);
                    progressSeekBar.setEnabled(true);
                }
            }
            if (!hasSavedState) {
                // Duration fields are filled from the row only when there is no saved state;
                // otherwise this method leaves them unchanged.
                int[] hoursAndMinutes = ExportHelper.toHoursAndMinutes(currentTask.plannedDuration);
                durationHourEdit.setText(String.valueOf(hoursAndMinutes[0]));
                durationMinuteEdit.setText(String.valueOf(hoursAndMinutes[1]));
            }
            // expiryDateSet is reset on every load and set only when expiry applies; the expiry
            // switch is checked here but never unchecked.
            expiryDateSet = false;
            if (hasSavedState ? expiryEnabled : currentTask.expiry) {
                expiryDateSet = true;
                expirySwitch.setChecked(true);
            }
            // The calendar and the date text come from the saved SQL string and label, or from the
            // row's e_datetime and formatted label.
            if (hasSavedState) {
                calendar.setTime(ExportHelper
                        .parseDateTime(expiryDateTextSql));
                expiryDateView.setText(BillingDbUtils.appendTwoStrings(
                        new StringBuilder(), expiryDateText, "   "));
            } else {
                calendar.setTime(ExportHelper
                        .parseDateTime(currentTask.label));
                // Keeps expiryDateTextSql equal to the loaded timestamp when no saved state
                // exists.
                expiryDateTextSql = currentTask.label;
                expiryDateView.setText(BillingDbUtils.appendTwoStrings(
                        new StringBuilder(), currentTask.dateLabel, "   "));
            }
            // The project selection is set before loader 2 starts, so the superclass's loader
            // handling runs after the task row has been applied.
            selectedProjectId = hasSavedState ? projectId
                    : currentTask.projectId;
            restartOrInitLoader(2);
        } else {
            super.onLoadFinished(loader, cursor);
        }
    }

    /**
     * Does nothing; the form fields are filled in onLoadFinished once the task row arrives.
     */
    @Override
    public void initFormFields() {
    }

    @Override
    public Uri saveTask(ContentValues updateValues) {
        // When the chosen project differs from the loaded one, the task's bookings are cleared
        // before the row is updated.
        if (currentTask.projectId != (long) selectedProjectId) {
            // clear all booking for this task, if project id has changed
            TaskRepository.clearBookingsForTask(getContext(), taskId);
        }
        // No where clause is needed because taskUri, set in onCreateLoader, already names the
        // single task row.
        getActivity().getContentResolver().update(
                TaskAddOrEditFragment.taskUri, updateValues, null, null);
        BillingDbUtils.showToastFromText(resources, R.string.task_edit_toast,
                getActivity(), Toast.LENGTH_SHORT);
        return taskUri;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cancel_tick_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass builds the view first, and loader 1 is started afterwards, so the view
        // exists before any load result arrives.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        /* start cursor loader */
        restartOrInitLoader(1);
        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 1:
                // taskUri is a shared field that saveTask later reads; for example, taskId 42
                // yields TaskExport.uri with /42 appended.
                taskUri = ContentUris.withAppendedId(TaskExport.uri,
                        taskId);
                // With no projection, selection or sort order, the loader asks for all columns of
                // that single task.
                return new CursorLoader(getActivity(), taskUri, null, null, null, null);
            default:
                return super.onCreateLoader(id, args);
        }
    }
}
