/*
 * A plain tap on a subtask row records its id in the fragment's subtaskId and opens the same
 * context menu as a long press.
 */
package app.category.tasklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

public class SubtaskItemClickListener implements RecyclerItemClickSupport.OnItemClickListener {
    public final CategoryTaskDetailFragment fragment;

    public SubtaskItemClickListener(CategoryTaskDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        fragment.subtaskId = id;
        view.showContextMenu();
    }
}
