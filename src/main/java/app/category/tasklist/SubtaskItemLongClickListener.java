/*
 * A long press on a subtask row records its id in subtaskId, then opens the context menu whose
 * edit and delete actions use that id.
 */
package app.category.tasklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

public class SubtaskItemLongClickListener implements RecyclerItemClickSupport.OnItemLongClickListener {
    public final CategoryTaskDetailFragment fragment;

    public SubtaskItemLongClickListener(CategoryTaskDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(RecyclerView parent, View view, int position, long id) {
        fragment.subtaskId = id;
        view.showContextMenu();
        // Returning true marks the long press as handled.
        return true;
    }
}
