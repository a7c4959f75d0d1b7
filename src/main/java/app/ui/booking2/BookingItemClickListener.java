package app.ui.booking2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import app.export.RecyclerItemClickSupport;
import app.export2.IdNamedItem;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

/**
 * BookingItemClickListener implements
 * RecyclerItemClickSupport.OnItemClickListener.
 * <p>
 * If the specified item is a booking then load work description, annotation and so on into stamp fragment.
 */
public class BookingItemClickListener implements RecyclerItemClickSupport.OnItemClickListener {

    /**
     * The stamp list fragment.
     */
    public final StampFragment fragment;

    /**
     * BookingItemClickListener.
     *
     * @param user the StampFragment.
     */
    public BookingItemClickListener(StampFragment user){
        fragment = user;
    }

    /**
     * Callback method to be invoked when an item in this RecyclerView has
     * been clicked.
     *
     * @param recyclerView    The RecyclerView where the click happened.
     * @param v               The view that was clicked.
     * @param position        The position of the view in the list.
     * @param id              The row id of the clicked item.
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, View v,
                            int position, long id) {

        // Every tag read here must be set on the row view. A missing tag throws
        // NullPointerException at toString, and a non-numeric one throws NumberFormatException.
        long bookingProjectId = Long.parseLong(
                v.getTag(R.id.BOOKINGLIST_ITEM_PROJECT_ID_TAG).toString());

        fragment.favoriteTaskId = Long.parseLong(
                v.getTag(R.id.BOOKINGLIST_ITEM_TASK_ID_TAG).toString());

        fragment.favoriteSubtaskId = Long.parseLong(
                v.getTag(R.id.BOOKINGLIST_ITEM_SUBTASK_ID_TAG).toString());

        // When the project already matches, both spinners must hold a selection, because .id is
        // read from these items below.
        IdNamedItem selectedTaskItem =
                (IdNamedItem) fragment.taskSpinner.getSelectedItem();

        IdNamedItem selectedSubtaskItem =
                (IdNamedItem) fragment.subtaskSpinner.getSelectedItem();

        // At most one selection call runs per click. The first level that differs from the row
        // decides which one.
        if(bookingProjectId != fragment.projectSpinner.getSelectedItemId()){

            fragment.selectProject(bookingProjectId);
        }
        else if (fragment.favoriteTaskId != selectedTaskItem.id){

            fragment.selectTask(fragment.favoriteTaskId);
        }
        else if (fragment.favoriteSubtaskId != selectedSubtaskItem.id){

            fragment.selectSubtask(fragment.favoriteSubtaskId);
        }

        long bookingOperationIdFk = Long.parseLong(
                v.getTag(R.id.BOOKINGLIST_ITEM_OPERATION_ID_TAG).toString());

        // ID 1 is replaced by the empty item
        if(bookingOperationIdFk == 1){
            bookingOperationIdFk = 0;
        }

        fragment.selectActivity(bookingOperationIdFk);

        long bookingSoftwareIdFk = Long.parseLong(
                v.getTag(R.id.BOOKINGLIST_ITEM_SOFTWARE_ID_TAG).toString());

        // Same mapping as the operation id: 1 becomes 0 before selecting.
        if(bookingSoftwareIdFk == 1){
            bookingSoftwareIdFk = 0;
        }

        fragment.selectSoftware(bookingSoftwareIdFk);

        String bookingAnnotation = (String)v.getTag(R.id.BOOKINGLIST_ITEM_ANNOTATION_TAG);

        // A blank annotation keeps the current text. A non-blank one replaces it completely,
        // unlike favorites, which append.
        if(!ExportHelper.isBlank(bookingAnnotation)) {

            fragment.annotationEditText.setText(bookingAnnotation);
        }

        Toast.makeText(
                fragment.getContext(),
                fragment.resources.getString(R.string.apply_booking_data_toast),
                Toast.LENGTH_SHORT)
                .show();
    }
}
