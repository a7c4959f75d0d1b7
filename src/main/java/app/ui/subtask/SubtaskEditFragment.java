/*
 * Edits an existing subtask, given by the "subtask_id" argument, in the add-or-edit form it
 * extends. onCreateView starts loader 1, whose onLoadFinished reads the stored subtask, sets the
 * selected project and task, fills the form unless saved state exists, and then starts loader 2,
 * whose results the parent handles. Saving goes through insertSubtask, which updates the row at
 * subtaskUri instead of inserting a new one.
 */
package app.ui.subtask;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;
import app.data.task.SubtaskRecord;

import com.telridor.raldaza.R;

public class SubtaskEditFragment extends SubtaskAddOrEditFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Defaults to 0 when the argument is missing.
            subtaskId = arguments.getLong("subtask_id", 0L);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cancel_tick_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View v = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
        // Mode 1 holds until onLoadFinished has filled the fields from loader 1. onLoadFinished then switches to mode 2.
        startLoader(1);
        return v;
    }

    @Override
    public Uri insertSubtask(ContentValues values) {
        // The values overwrite the existing row, and the same subtaskUri is returned because no
        // new row is created.
        getActivity().getContentResolver().update(subtaskUri, values, null, null);

        FragmentActivity activity = getActivity();
        BillingDbUtils.showToastFromText(resources, R.string.subtask_edit_toast, activity, Toast.LENGTH_SHORT);
        return subtaskUri;
    }

    @Override
    public void refreshCounts() {

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // Only loader 1's cursor is read as a subtask here; every other id goes to the parent.
        if (loader.getId() != 1) {
            super.onLoadFinished(loader, cursor);
        } else {
            subtask = SubtaskRecord.fromCursor2(getContext(), cursor);

            selectedProjectId = subtask.projectId;
            selectedTaskId = subtask.taskId;

            // With saved state the texts kept across recreation win over the stored values, and
            // the duration fields are left untouched here.
            if (hasSavedState) {
                taskEditText.setText(taskText);
                annotationEditText.setText(annotationText);
                uuidEditText.setText(uuidText);
            } else {
                taskEditText.setText(subtask.subtaskName);
                annotationEditText.setText(subtask.annotation);
                uuidEditText.setText(subtask.label);

                // Index 0 is the hour part and index 1 the minute part, so a result of {1, 30}
                // shows "1" and "30".
                int[] hoursAndMinutes = ExportHelper.toHoursAndMinutes(subtask.plannedDuration);
                durationHourEditText.setText(String.valueOf(hoursAndMinutes[0]));
                durationMinuteEditText.setText(String.valueOf(hoursAndMinutes[1]));
            }

            // nach allem die Ansicht umschalten
            startLoader(2);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
