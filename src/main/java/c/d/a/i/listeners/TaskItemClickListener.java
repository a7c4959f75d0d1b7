/*
 * Opens the detail of the clicked task row through the fragment's listener, and ignores the click
 * while that listener is null.
 */
package c.d.a.i.listeners;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport.OnItemClickListener;

public class TaskItemClickListener implements OnItemClickListener {
    public final HomeFragment fragment;

    public TaskItemClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View v, int pos, long id) {

        if (fragment.listener != null) {
            // Passes the row's adapter id as the task id, together with a fixed 0.
            fragment.listener.openTaskDetail(id, 0);
        }
    }
}
