/*
 * Stores the tapped row's id in the fragment's selectedId, so the context menu's edit and delete
 * act on that record, then opens that context menu.
 */
package app.ui.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

public class VacationItemClickListener implements RecyclerItemClickSupport.OnItemClickListener {

    public final AbstractVacationFragment fragment;

    public VacationItemClickListener(AbstractVacationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        fragment.selectedId = id;
        view.showContextMenu();
    }

}
