/*
 * Edits one task row chosen by the "subtask_id" argument. onCreate starts loader 1. onCreateLoader
 * builds the row uri, and onLoadFinished fills the form from the loaded row or, on a restore, from
 * the texts and progress state that onCreateDialog read out of the arguments. onDestroyView calls
 * the inherited saveState so that state is kept for a recreated dialog. saveValues updates the
 * row, sends a detail-update broadcast and shows a toast. The static taskUri is shared by all
 * instances and is rebuilt from taskId on every load and save.
 */
package app.category.dialog;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Toast;

import com.telridor.raldaza.R;

import app.data.client.TaskSnapshot;
import app.export.schema.CategoryTaskTableUri;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

public class CategoryTaskEditDialog extends TaskDialogBase implements LoaderManager.LoaderCallbacks {
    /**
     * Static, so every instance writes the same field; onCreateLoader and saveValues both
     * recompute it before use, so the value read is the one for this dialog's taskId.
     */
    public static Uri taskUri;
    public TaskSnapshot taskData;
    public long taskId;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Here expiryEnabled marks a restore. Only onCreateDialog sets it to true, when a saved
        // view bundle exists, and onLoadFinished then takes texts and progress from that bundle.
        expiryEnabled = false;
        titleText = resources.getString(R.string.category_subtask_edit_dialog_title);
        positiveButtonText = resources.getString(R.string.default_dialog_accept_text);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without the key, getLong returns 0 and the loader queries id 0.
            taskId = bundle.getLong("subtask_id");
        }
        LoaderManager.getInstance(this).initLoader(1, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // For example, taskId 42 gives the table uri with "/42" appended, a single-row query.
        taskUri = ContentUris.withAppendedId(CategoryTaskTableUri.categoryTaskTableUri, taskId);
        return new CursorLoader(getActivity(), taskUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object viewCursor) {
        Cursor cursor = (Cursor) viewCursor;
        TaskSnapshot task = TaskSnapshot.fromCursor(cursor);
        taskData = task;
        // categoryId comes from the loaded row's parent id, not from the arguments.
        categoryId = task.parentId;

        // On a restore, the texts typed before recreation replace the row's stored name and
        // annotation.
        taskEdit.setText(expiryEnabled ? subtitle : task.taskName);
        annotationEdit.setText(expiryEnabled ? hint : taskData.annotation);

        if(!expiryEnabled) {
            // Only a fresh load writes the duration fields, splitting the planned duration into
            // hours and minutes.
            int[] hoursAndMinutes = ExportHelper.toHoursAndMinutes(taskData.plannedDuration);
            durationHourEdit.setText(String.valueOf(hoursAndMinutes[0]));
            durationMinuteEdit.setText(String.valueOf(hoursAndMinutes[1]));
        }

        // The switch is only ever checked here, never cleared, so an unexpired row or a restore
        // leaves its current state.
        if(!expiryEnabled && taskData.expired)
            expirySwitch.setChecked(true);
        // Days until expiry come from the row, and a restore leaves them as they were.
        if(!expiryEnabled)
            daysUntilExpiryEdit.setText(String.valueOf(taskData.daysUntilExpiry));

        // On a restore the saved switch flag decides; otherwise the row's hasProject flag does.
        if(expiryEnabled ? progressEnabled : taskData.hasProject)
            progressSwitch.setChecked(true);
        else
            progressSwitch.setChecked(false);
        // With progress off, the layout is hidden and the method returns before the seek bar is
        // touched.
        if(expiryEnabled) {
            if(!progressEnabled) {
                progressLayout.setVisibility(View.GONE);
                return;
            }
            progressLayout.setVisibility(View.VISIBLE);
            // The restored value comes from "progress_key" in the saved bundle.
            progressValue = defaultProgress;
        }
        else if(!taskData.hasProject) {
            progressLayout.setVisibility(View.GONE);
            return;
        }
        else {
            progressLayout.setVisibility(View.VISIBLE);
            progressValue = taskData.progress;
        }
        // For example, a progress of 35 shows "35%" and moves the bar to 35.
        setProgressText(progressValue);
        progressSeekBar.setProgress(progressValue);
        progressSeekBar.setVisibility(View.VISIBLE);
        progressSeekBar.setEnabled(true);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public Uri saveValues(ContentValues values) {
        taskUri = ContentUris.withAppendedId(CategoryTaskTableUri.categoryTaskTableUri, taskId);
        // No selection is passed; the id at the end of the uri picks the row.
        getActivity().getContentResolver().update(taskUri, values, null, null);
        Intent intent = new Intent();
        intent.setAction("UPDATE_CATEGORYTASKDETAIL");
        // The extra UPDATE_TYPE with value 2 travels with the action to any receiver.
        intent.putExtra("UPDATE_TYPE", 2);
        getContext().sendBroadcast(intent);
        FragmentActivity activity = getActivity();
        BillingDbUtils.showToastFromText(resources, R.string.category_task_edit_toast, activity, Toast.LENGTH_SHORT);
        return taskUri;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The bundle under this key is present only after saveState has stored one; its keys match
        // those read here.
        savedState = getArguments().getBundle("internalSavedViewState8954201239547");
        if (savedState != null) {
            expiryEnabled = true;
            subtitle = savedState.getString("task_key");
            hint = savedState.getString("annotation_key");
            progressEnabled = savedState.getBoolean("progress_switch_key");
            defaultProgress = savedState.getInt("progress_key");
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Saving before super runs keeps the views available while their state is captured.
        saveState();
        super.onDestroyView();
    }

    @Override
    public void setProgressText(int progress) {
        // Overrides the base formatting so the number is shown followed by a percent sign.
        StringBuilder builder = new StringBuilder();
        builder.append(progress);
        builder.append("%");
        progressNumber.setText(builder.toString());
    }
}
