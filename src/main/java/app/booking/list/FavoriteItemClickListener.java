/*
 * Fills the booking form from a tapped favorite row, reading ids and an annotation from the view's
 * tags. Project, task and subtask use the same pending-id cascade as the booking row listener.
 * Activity and software are selected only when their id is not 1. The annotation is added to the
 * end of the existing text instead of replacing it, and a toast confirms the copy.
 */
package app.booking.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import app.ui.view.BillingDbUtils;
import app.export2.IdNamedItem;
import app.export.RecyclerItemClickSupport;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

/* Copies the data of the tapped favorite into the booking form */
public class FavoriteItemClickListener implements RecyclerItemClickSupport.OnItemClickListener {
    public final BookingAddOrEditFragment fragment;
    public FavoriteItemClickListener(BookingAddOrEditFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(RecyclerView parent, View v, int position, long id) {
        // A missing tag makes toString throw NullPointerException, and a non-numeric tag makes
        // parseLong throw NumberFormatException.
        long project_id = Long.parseLong(v.getTag(R.id.FAVORITE_ITEM_PROJECT_ID_TAG).toString());
        fragment.pendingSubtaskIdOld =Long.parseLong(v.getTag(R.id.FAVORITE_ITEM_TASK_ID_TAG).toString());
        fragment.pendingSubtaskIdAlt =Long.parseLong(v.getTag(R.id.FAVORITE_ITEM_SUBTASK_ID_TAG).toString());

        IdNamedItem subtask = (IdNamedItem) fragment.taskSpinner.getSelectedItem();
        IdNamedItem alternativeSubtask = (IdNamedItem) fragment.subtaskSpinner.getSelectedItem();

        // Only the highest differing level is selected, and the lower ids wait in the pending
        // fields. taskSpinner and subtaskSpinner need a selection, or reading .id throws.
        if (project_id != fragment.projectSpinner.getSelectedItemId()) BookingAddOrEditFragment.selectProjectById(fragment, project_id);
        else{
            if (fragment.pendingSubtaskIdOld != subtask.id) {
                BookingAddOrEditFragment.selectTaskById(fragment, fragment.pendingSubtaskIdOld);
            }else{
                if (fragment.pendingSubtaskIdAlt != alternativeSubtask.id) {
                    BookingAddOrEditFragment.selectSubtaskById(fragment, fragment.pendingSubtaskIdAlt);
                }
            }
        }

        long operationId = Long.parseLong(v.getTag(R.id.FAVORITE_ITEM_OPERATION_ID_TAG).toString());
        // Id 1 leaves the current activity selection unchanged; software follows the same rule
        // below.
        if (operationId != 1) BookingAddOrEditFragment.selectActivityById(fragment, operationId);

        long softwareId = Long.parseLong(v.getTag(R.id.FAVORITE_ITEM_SOFTWARE_ID_TAG).toString());
        if (softwareId != 1) BookingAddOrEditFragment.selectSoftwareById(fragment, softwareId);

        String annotation = (String)v.getTag(R.id.FAVORITE_ITEM_ANNOTATION_ID_TAG);
        if (!ExportHelper.isBlank(annotation)){
            String annotationOld = fragment.annotationEdit.getText().toString();

            // Old text "Call" and annotation "notes" give "Call notes"; with empty old text the
            // leading space is removed by trim.
            String annotationNew = BillingDbUtils.joinThreeStrings(annotationOld, " ", annotation);
            fragment.annotationEdit.setText(annotationNew.trim());
        }

        Toast.makeText(fragment.getContext(), fragment.resources.getString(R.string.apply_favorite_data_toast), Toast.LENGTH_SHORT).show();
    }
}
