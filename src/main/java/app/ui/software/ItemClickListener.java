/*
 * Passes the clicked row's id to the host's openSoftwareDetail through the fragment's
 * dataOperations, so the list itself never opens the detail view.
 */
package app.ui.software;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

/**
 * Forwards item clicks to the activity.
 */
public class ItemClickListener implements RecyclerItemClickSupport.OnItemClickListener {

    public final SoftwareListFragment fragment;

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // The fragment sets dataOperations to null in onPause, so a click that arrives while it is
        // paused is dropped.
        if(fragment.dataOperations != null)
            fragment.dataOperations.openSoftwareDetail(id);
    }

    public ItemClickListener(SoftwareListFragment parent) {
        fragment = parent;
    }
}
