/*
 * Long-press handler that stores the row's id in the fragment's selectedId and then opens the
 * context menu, so the fragment's delete action knows which entry to remove.
 */
package app.ui.software;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

public class ItemLongClickListener implements RecyclerItemClickSupport.OnItemLongClickListener {

    public final SoftwareListFragment fragment;

    @Override
    public boolean onItemLongClick(RecyclerView parent, View view, int position, long id) {
        fragment.selectedId = id;
        view.showContextMenu();
        return true;
    }

    public ItemLongClickListener(SoftwareListFragment parent) {
        fragment = parent;
    }
}
