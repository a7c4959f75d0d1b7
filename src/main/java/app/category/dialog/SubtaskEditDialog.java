/*
 * Edits one subtask row chosen by the "task_id" argument. onCreate starts loader 2; onCreateLoader
 * builds the row uri and onLoadFinished reads the name, annotation and planned duration into a Tag
 * and fills the form. Typed texts survive recreation: saveState, called from onDestroyView and
 * onSaveInstanceState, stores them in the arguments, and onCreateDialog reads them back and sets
 * isRestoring. saveValues updates the row, calls broadcastUpdate and shows a toast.
 */
package app.category.dialog;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.telridor.raldaza.R;

import app.data.client.Tag;
import app.export.schema.CategorySubtaskTableUri;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

public class SubtaskEditDialog extends SubtaskDialogBase implements LoaderManager.LoaderCallbacks {
    /**
     * Static and shared by all instances; onCreateLoader and saveValues each rebuild it from
     * taskId before using it.
     */
    public static Uri subtaskUri;
    public Bundle savedState;
    public Tag subtaskData;
    public long taskId;
    public String savedSubtaskName;
    public String savedAnnotation;
    /**
     * True only when onCreateDialog finds a saved view bundle; onLoadFinished then keeps the typed
     * texts instead of the row's values.
     */
    public boolean isRestoring;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Starts false; only onCreateDialog sets it, and only when a saved view bundle is present.
        isRestoring = false;
        titleText = resources.getString(R.string.category_subtask_edit_dialog_title);
        positiveButtonText = resources.getString(R.string.default_dialog_accept_text);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves taskId at 0, so the query targets id 0.
            taskId = bundle.getLong("task_id");
        }
        LoaderManager.getInstance(this).initLoader(2, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        subtaskUri = ContentUris.withAppendedId(CategorySubtaskTableUri.categorySubtaskTableUri, taskId);
        return new CursorLoader(getActivity(), subtaskUri, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object viewCursor) {
        Cursor cursor = (Cursor)viewCursor;
        Tag subtask = new Tag();
        // With an empty cursor the Tag keeps its initial field values, and those fill the form.
        if (cursor.moveToFirst()) {
            cursor.getLong(cursor.getColumnIndex("_id"));
            cursor.getLong(cursor.getColumnIndex("c_t_id_fk"));
            subtask.tagLabel = cursor.getString(cursor.getColumnIndex("subtask"));
            subtask.tagValue = cursor.getString(cursor.getColumnIndex("anno"));
            // The planned duration is stored in tagColor and split into hours and minutes below.
            subtask.tagColor = cursor.getInt(cursor.getColumnIndex("planned_dur"));
        }
        subtaskData = subtask;

        taskEdit.setText(isRestoring ? savedSubtaskName : subtask.tagLabel);
        annotationEdit.setText(isRestoring ? savedAnnotation : subtaskData.tagValue);

        if(!isRestoring) {
            // Only a fresh load writes the duration fields; a restore leaves them as they are.
            int[] hoursAndMinutes = ExportHelper.toHoursAndMinutes(subtaskData.tagColor);
            durationHourEdit.setText(String.valueOf(hoursAndMinutes[0]));
            durationMinuteEdit.setText(String.valueOf(hoursAndMinutes[1]));
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public Uri saveValues(ContentValues values) {
        subtaskUri = ContentUris.withAppendedId(CategorySubtaskTableUri.categorySubtaskTableUri, taskId);
        // No selection is given; the id appended to the uri selects the single row.
        getActivity().getContentResolver().update(subtaskUri, values, null, null);
        broadcastUpdate();
        FragmentActivity activity = getActivity();
        BillingDbUtils.showToastFromText(resources, R.string.category_subtask_edit_toast, activity, Toast.LENGTH_SHORT);
        return subtaskUri;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the texts saveState stored under this key; when none exist the row's values are
        // used.
        savedState = getArguments().getBundle("internalSavedViewState8954201239547");
        if (savedState != null) {
            isRestoring = true;
            savedSubtaskName = savedState.getString("task_key");
            savedAnnotation = savedState.getString("annotation_key");
        }
        return super.onCreateDialog(savedInstanceState);
    }

    // Keeps the entered texts in the arguments so they survive a recreation of the dialog
    public final void saveState() {
        // With getDialog() set, the current texts are captured; otherwise the bundle restored
        // earlier is written back, so typed texts survive repeated recreations.
        if(getDialog() != null) {
            // For example, a name "Draft" and an empty annotation go into a fresh bundle under
            // "task_key" and "annotation_key".
            Bundle bundle = new Bundle();
            BillingDbUtils.putTextToBundle(taskEdit, bundle, "task_key");
            BillingDbUtils.putTextToBundle(annotationEdit, bundle, "annotation_key");
            savedState = bundle;
        }
        // With neither a dialog nor an earlier bundle, the arguments stay untouched.
        if(savedState != null)
            getArguments().putBundle("internalSavedViewState8954201239547", savedState);
    }

    @Override
    public void onDestroyView() {
        // Called before super so the text views still hold their content.
        saveState();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Also saving here keeps the arguments current when the fragment's state is saved.
        saveState();
    }
}
