/*
 * Opens the add-subtask dialog for the detail fragment's current task when the floating button is
 * tapped.
 */
package app.category.tasklist;

import android.view.View;

import app.callback.DataCallback;

public class DetailFabClickListener implements View.OnClickListener {
    public final CategoryTaskDetailFragment fragment;

    public DetailFabClickListener(CategoryTaskDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CategoryTaskDetailFragment detailFragment = fragment;
        // Read at click time; it is null after the fragment detaches, so the tap then does
        // nothing.
        DataCallback dialogInteraction = detailFragment.dialogInteraction;
        if (dialogInteraction != null) {
            dialogInteraction.showCategorySubtaskAddDialog(detailFragment.categoryTaskId);
        }
    }
}
