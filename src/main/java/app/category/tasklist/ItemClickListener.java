package app.category.tasklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

public class ItemClickListener implements RecyclerItemClickSupport.OnItemClickListener {

    public final CategoryTaskListFragment fragment;

    public ItemClickListener(CategoryTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View v, int position, long id) {
        // Stored even when no listener is set, since menu actions read selectedTaskId.
        // taskListener is null after onDetach.
        fragment.selectedTaskId = id;
        if (fragment.taskListener != null) {
            fragment.taskListener.openCategoryTaskDetail(fragment.categoryId, id);
        }
    }
}
