package app.category.tasklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

public class ItemLongClickListener implements RecyclerItemClickSupport.OnItemLongClickListener {

    public final CategoryTaskListFragment fragment;

    public ItemLongClickListener(CategoryTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
        // Must be set before the menu opens, because onContextItemSelected acts on selectedTaskId.
        // Returning true consumes the long click.
        fragment.selectedTaskId = id;
        view.showContextMenu();
        return true;
    }
}
