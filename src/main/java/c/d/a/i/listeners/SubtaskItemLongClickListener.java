/*
 * Records the long-pressed subtask and its parent task and project on the fragment, then opens
 * that row's context menu.
 */
package c.d.a.i.listeners;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport.OnItemLongClickListener;

import com.telridor.raldaza.R;

public class SubtaskItemLongClickListener implements OnItemLongClickListener {
    public final HomeFragment fragment;

    public SubtaskItemLongClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(RecyclerView recyclerView, View v, int pos, long id) {
        // Each tag is read through toString and Long.parseLong, so its string form must be a
        // decimal long; otherwise NumberFormatException is thrown.
        fragment.taskId = Long.parseLong(v.getTag(R.id.SUBTASKLIST_ITEM_TASK_ID_TAG).toString());
        fragment.projectId = Long.parseLong(v.getTag(R.id.SUBTASKLIST_ITEM_PROJECT_ID_TAG).toString());
        fragment.subtaskId = id;
        // Clears the organization, step and annotation left over from an earlier selection.
        fragment.organizationId = 0;
        fragment.stepId = 0;
        fragment.annotation = "";
        v.showContextMenu();
        return true;
    }
}
