package app.ui.booking2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import app.export.RecyclerItemClickSupport;
import app.export2.IdNamedItem;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

/**
 * FavoriteItemClickListener implements
 * RecyclerItemClickSupport.OnItemClickListener.
 * <p>
 * If the specified item is a favorite item then load work description, annotation and so on into stamp fragment.
 */
public class FavoriteItemClickListener implements RecyclerItemClickSupport.OnItemClickListener {

    /**
     * The stamp list fragment.
     */
    public final StampFragment fragment;

    /**
     * FavoriteItemClickListener.
     *
     * @param user the StampFragment.
     */
    public FavoriteItemClickListener(StampFragment user){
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

        // Every tag read here must exist and be numeric, or parsing throws.
        long favoriteProjectId = Long.parseLong(
                v.getTag(R.id.FAVORITE_ITEM_PROJECT_ID_TAG).toString());

        fragment.favoriteTaskId = Long.parseLong(
                v.getTag(R.id.FAVORITE_ITEM_TASK_ID_TAG).toString());

        fragment.favoriteSubtaskId = Long.parseLong(
                v.getTag(R.id.FAVORITE_ITEM_SUBTASK_ID_TAG).toString());

        IdNamedItem selectedTaskItem =
                (IdNamedItem) fragment.taskSpinner.getSelectedItem();

        IdNamedItem selectedSubtaskItem =
                (IdNamedItem) fragment.subtaskSpinner.getSelectedItem();

        // At most one selection call runs per click. The first level that differs from the
        // favorite decides which one.
        if(favoriteProjectId != fragment.projectSpinner.getSelectedItemId()){

            fragment.selectProject(favoriteProjectId);
        }
        else if (fragment.favoriteTaskId != selectedTaskItem.id){

            fragment.selectTask(fragment.favoriteTaskId);
        }
        else if (fragment.favoriteSubtaskId != selectedSubtaskItem.id){

            fragment.selectSubtask(fragment.favoriteSubtaskId);
        }

        long favoriteOperationIdFk = Long.parseLong(
                v.getTag(R.id.FAVORITE_ITEM_OPERATION_ID_TAG).toString());

        // ID 1 leaves the current selection unchanged
        if(favoriteOperationIdFk != 1){

            fragment.selectActivity(favoriteOperationIdFk);
        }

        long favoriteSoftwareIdFk = Long.parseLong(
                v.getTag(R.id.FAVORITE_ITEM_SOFTWARE_ID_TAG).toString());

        // As with the operation id, 1 keeps the current software selection. Booking rows instead
        // map 1 to 0.
        if(favoriteSoftwareIdFk != 1){

            fragment.selectSoftware(favoriteSoftwareIdFk);
        }

        String favoriteAnnotation = (String)v.getTag(R.id.FAVORITE_ITEM_ANNOTATION_ID_TAG);

        // The favorite text is appended to the current annotation. For example, "A" plus "B" gives
        // "A B", and an empty field gives " B", which trims to "B".
        if(!ExportHelper.isBlank(favoriteAnnotation)) {

            String currentAnnotation = fragment.annotationEditText.getText().toString();

            String newAnnotationLine = currentAnnotation + " " + favoriteAnnotation;

            fragment.annotationEditText.setText(newAnnotationLine.trim());
        }

        Toast.makeText(
                fragment.getContext(),
                fragment.resources.getString(R.string.apply_favorite_data_toast),
                Toast.LENGTH_SHORT)
                .show();
    }
}
