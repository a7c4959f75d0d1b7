/*
 * Long-click handler that opens the pressed row's context menu and returns true to consume the
 * event; the fragment argument is not kept.
 */
package app.project.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

public class ItemContextMenuListener implements RecyclerItemClickSupport.OnItemLongClickListener {

    public ItemContextMenuListener(ProjectStatisticFragment fragment) {
    }

    @Override
    public boolean onItemLongClick(RecyclerView parent, View view, int position, long id) {
        view.showContextMenu();
        return true;
    }
}
