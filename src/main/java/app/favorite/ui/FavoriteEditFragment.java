/*
 * Edits an existing favorite. The favorite id comes from the fragment arguments, and the row
 * delivered by loader 1 fills the form fields. On save, the form values are written back to that
 * same row with an update, not an insert. When restoring is set, the saved copy of each field
 * replaces the loaded row's value. Rows from any other loader go to the base class.
 */
package app.favorite.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.ui.view.BillingDbUtils;
import app.cache.stats.WorkSummary;

import com.telridor.raldaza.R;

/**
 * Fragment for editing a favorite
 */

public class FavoriteEditFragment extends BaseFavoriteFragment {
    /**
     * Holds the values read from the favorite row. It is rebuilt on each delivery from loader 1,
     * and its fields keep their defaults when the cursor has no row.
     */
    public WorkSummary dataStore;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing favorite_id leaves getLong's default of 0 in entryId.
            entryId = args.getLong("favorite_id");
        }
    }


    @Override
    public Uri insertValues(ContentValues values){
        // Updates the row that pendingUri names instead of inserting a new one; no extra selection
        // is applied.
        getActivity().getContentResolver().update(pendingUri, values, null, null);

        BillingDbUtils.showToastFromText(r, R.string.favorite_edit_toast, getActivity(), Toast.LENGTH_SHORT);
        // Returns the same URI, so the caller gets the edited row back rather than a new one.
        return pendingUri;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates only the cancel/tick menu; super is not called.
        inflater.inflate(R.menu.cancel_tick_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Puts the view in empty state 1 until loader 1 delivers; onLoadFinished then moves it to
        // state 3.
        updateEmptyState(1);
        return v;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        final int loaderId = loader.getId();

        // loader 1 delivers the favorite being edited
        if(loaderId == 1)
        {
            dataStore = new WorkSummary();
            // moveToFirst is false for an empty cursor, so the favorite's values are read only
            // when a row exists.
            if (cursor.moveToFirst()) {
                dataStore.label = BillingDbUtils.readStringColumn(cursor, "_id", "lable");
                dataStore.annotation = cursor.getString(cursor.getColumnIndex("anno"));
                dataStore.projectId = cursor.getLong(cursor.getColumnIndex("p_id_fk"));
                dataStore.taskId = cursor.getLong(cursor.getColumnIndex("task_id_fk"));
                dataStore.subtaskId = cursor.getLong(cursor.getColumnIndex("subtask_id_fk"));
                dataStore.activityId = cursor.getLong(cursor.getColumnIndex("a_id_fk"));
                dataStore.softwareId = cursor.getLong(cursor.getColumnIndex("s_id_fk"));
                // The stored color string is kept both parsed and raw, and the raw form is what
                // the spinner loop below matches against. Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                String colorTmp = cursor.getString(cursor.getColumnIndex("color"));
                dataStore.colorValue = Color.parseColor(colorTmp);
                dataStore.progress = colorTmp;
            }
            // When restoring, each saved value takes the place of the loaded one, so edits held in
            // the saved state win over the database row.
            label.setText(restoring ? labelStr : dataStore.label);
            annotation.setText(restoring ? annotationStr : dataStore.annotation);

            projectId = (restoring ? savedProjectId : dataStore.projectId);
            taskId = (restoring ? savedTaskId : dataStore.taskId);
            pendingSubtaskId = (restoring ? savedSubtaskId : dataStore.subtaskId);
            softwareId = (restoring ? savedSoftwareId: dataStore.softwareId);
            activityId = (restoring ? savedActivityId: dataStore.activityId);
            colorHex = (restoring ? htmlColor : dataStore.progress);

            selectProject();
            selectSoftware();
            createPhotoFile();
            // Selects the spinner item whose '#'-prefixed hex form equals colorHex. The comparison
            // is String.equals, so case and digit count must match exactly. If several items
            // match, the last one stays selected; if none match, the selection is unchanged.
            // Passing false selects the item without animation.
            for(int i = 0; i < color.getCount();i++)
            {
                StringBuilder builder = BillingDbUtils.newBuilder("#");
                String hex = BillingDbUtils.appendFormatted("%X", new Object[] {color.getItemAtPosition(i)}, 2, builder);
                if(colorHex.equals(hex))
                    color.setSelection(i, false);
            }
            // State 3 is set only after the form has been filled.
            updateEmptyState(3);
        }
        else
        {
            // Every loader id other than 1 is handled by the base class.
            super.onLoadFinished(loader, cursor);
        }
    }

}
