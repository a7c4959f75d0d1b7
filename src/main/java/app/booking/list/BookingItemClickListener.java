/*
 * Fills the booking form from a tapped booking row, reading ids and the annotation from the row
 * view's tags. The task and subtask ids are first stored in the fragment's pending fields. Then
 * only the highest level among project, task and subtask that differs from the current spinner
 * selection is selected. Activity and software are always selected, with id 1 mapped to 0. A toast
 * confirms the copy.
 */
package app.booking.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import app.export2.IdNamedItem;
import app.export.RecyclerItemClickSupport;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

/* Copies the data of the tapped booking into the booking form */
public class BookingItemClickListener implements RecyclerItemClickSupport.OnItemClickListener {

    public final BookingAddOrEditFragment fragment;
    public BookingItemClickListener(BookingAddOrEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView parent, View v, int position, long id) {
        // Each tag goes through toString and Long.parseLong, so a missing tag throws
        // NullPointerException and a non-numeric one throws NumberFormatException.
        long project_id = Long.parseLong(v.getTag(R.id.BOOKINGLIST_ITEM_PROJECT_ID_TAG).toString());
        fragment.pendingSubtaskIdOld=Long.parseLong(v.getTag(R.id.BOOKINGLIST_ITEM_TASK_ID_TAG).toString());
        fragment.pendingSubtaskIdAlt =Long.parseLong(v.getTag(R.id.BOOKINGLIST_ITEM_SUBTASK_ID_TAG).toString());

        IdNamedItem subtask = (IdNamedItem) fragment.taskSpinner.getSelectedItem();
        IdNamedItem alternativeSubtask = (IdNamedItem) fragment.subtaskSpinner.getSelectedItem();

        // Only one level is selected. For example, with the same project and task but a different
        // subtask, only the subtask spinner changes. If taskSpinner or subtaskSpinner has no
        // selection, reading .id throws.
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

        long operationId = Long.parseLong(v.getTag(R.id.BOOKINGLIST_ITEM_OPERATION_ID_TAG).toString());
        // An operation id of 1 is selected as 0, whereas the favorite listener skips the selection
        // for 1.
        if (operationId == 1) operationId = 0;
        BookingAddOrEditFragment.selectActivityById(fragment, operationId);

        long softwareId = Long.parseLong(v.getTag(R.id.BOOKINGLIST_ITEM_SOFTWARE_ID_TAG).toString());
        if (softwareId == 1) softwareId = 0;
        BookingAddOrEditFragment.selectSoftwareById(fragment, softwareId);

        String annotation = (String)v.getTag(R.id.BOOKINGLIST_ITEM_ANNOTATION_TAG);
        // A blank annotation keeps the current text instead of clearing it.
        if (!ExportHelper.isBlank(annotation)){
            fragment.annotationEdit.setText(annotation);
        }

        Toast.makeText(fragment.getContext(), fragment.resources.getString(R.string.apply_booking_data_toast), Toast.LENGTH_SHORT).show();
    }
}
