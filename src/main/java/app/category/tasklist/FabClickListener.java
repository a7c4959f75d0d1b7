/*
 * Turns a click on the add button into a request to open the add-task dialog for the fragment's
 * current category.
 */
package app.category.tasklist;

import android.view.View;

public class FabClickListener implements View.OnClickListener {

    public final CategoryTaskListFragment fragment;

    public FabClickListener(CategoryTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A null listener makes the click do nothing.
        if (fragment.dialogListener != null) {
            fragment.dialogListener.showCategoryTaskAddDialog(fragment.categoryId);
        }
    }
}
