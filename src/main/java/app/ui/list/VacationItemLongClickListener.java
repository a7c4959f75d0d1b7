/*
 * Stores the long-pressed row's id in selectedId and opens the row's context menu, returning true
 * so the long press counts as handled and goes no further.
 */
package app.ui.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

public class VacationItemLongClickListener implements RecyclerItemClickSupport.OnItemLongClickListener {

    public final AbstractVacationFragment fragment;

    public VacationItemLongClickListener(AbstractVacationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(RecyclerView parent, View view, int position, long id) {
        fragment.selectedId = id;
        view.showContextMenu();
        return true;
    }

}
