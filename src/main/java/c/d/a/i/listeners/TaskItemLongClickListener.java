/*
 * Records the long-pressed task and its project on the fragment, then opens that row's context
 * menu.
 */
package c.d.a.i.listeners;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport.OnItemLongClickListener;

import com.telridor.raldaza.R;

public class TaskItemLongClickListener implements OnItemLongClickListener {
    public final HomeFragment fragment;

    public TaskItemLongClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(RecyclerView recyclerView, View v, int pos, long id) {
        // The project tag's string form must be a decimal long, or Long.parseLong throws
        // NumberFormatException.
        fragment.projectId = Long.parseLong(v.getTag(R.id.TASKLIST_ITEM_PROJECT_ID_TAG).toString());
        fragment.taskId = id;
        // Clears the subtask, organization, step and annotation so that the menu acts on the task.
        fragment.subtaskId = 0;
        fragment.organizationId = 0;
        fragment.stepId = 0;
        fragment.annotation = "";
        v.showContextMenu();
        return true;
    }
}
