/*
 * Opens the detail of the clicked project row through the fragment's listener, and ignores the
 * click while that listener is null.
 */
package c.d.a.i.listeners;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport.OnItemClickListener;

public class ProjectItemClickListener implements OnItemClickListener {
    public final HomeFragment fragment;

    public ProjectItemClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int pos, long id) {
        if (fragment.listener != null) {
            // The row's adapter id is used as the project id; pos is not used.
            fragment.listener.openProjectDetail(id);
        }
    }
}
