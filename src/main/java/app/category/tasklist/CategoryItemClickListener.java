/*
 * Forwards a tap on a category row to the owning CategoryListFragment's listener, which opens the
 * detail view for that row's id.
 */
package app.category.tasklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.callback.DataOperations;
import app.export.RecyclerItemClickSupport;

public class CategoryItemClickListener implements RecyclerItemClickSupport.OnItemClickListener {
    public final CategoryListFragment fragment;

    public CategoryItemClickListener(CategoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // The listener is read at click time; when it is null the tap is ignored.
        DataOperations fragmentInteraction = fragment.listener;
        if (fragmentInteraction != null) {
            fragmentInteraction.openCategoryDetail(id);
        }
    }
}
