/*
 * On a long press, records the pressed row's id in the fragment's selectedId and opens the context
 * menu for that row.
 */
package app.category.tasklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

public class CategoryItemLongClickListener implements RecyclerItemClickSupport.OnItemLongClickListener {
    public final CategoryListFragment fragment;

    public CategoryItemLongClickListener(CategoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(RecyclerView parent, View view, int position, long id) {
        fragment.selectedId = id;
        view.showContextMenu();
        // Returning true marks the long press as handled.
        return true;
    }
}
