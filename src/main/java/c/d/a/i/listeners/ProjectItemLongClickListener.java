/*
 * Records which project row was long-pressed on the fragment, then opens that row's context menu.
 */
package c.d.a.i.listeners;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport.OnItemLongClickListener;

import com.telridor.raldaza.R;

public class ProjectItemLongClickListener implements OnItemLongClickListener {
    public final HomeFragment fragment;

    public ProjectItemLongClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(RecyclerView recyclerView, View v, int pos, long id) {
        // Clears the task, subtask, organization and step ids and the annotation, so the context
        // menu acts on the project alone.
        fragment.projectId = id;
        fragment.taskId = 0;
        fragment.subtaskId = 0;
        fragment.organizationId = 0;
        fragment.stepId = 0;
        fragment.annotation = "";
        // The row view must carry these tags as Integer and Boolean; any other type makes the cast
        // throw ClassCastException.
        fragment.openTaskCount = (Integer) v.getTag(R.id.PROJECTLIST_ITEM_TASKOPENSUM);
        fragment.projectHasActiveBooking = (Boolean) v.getTag(R.id.PROJECTLIST_ITEM_BOOKING_AKTIV);
        v.showContextMenu();
        // Returning true consumes the long click.
        return true;
    }
}
