package app.ui.booking2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

/**
 * ItemLongClickListener implements RecyclerItemClickSupport.OnItemLongClickListener.
 * <p>
 * On long click a context menu is shown for the selected item.
 */
public class ItemLongClickListener implements RecyclerItemClickSupport.OnItemLongClickListener {

    /**
     * The stamp list fragment.
     */
    public final StampFragment fragment;

    /**
     * ItemLongClickListener.
     *
     * @param user the StampFragment.
     */
    public ItemLongClickListener(StampFragment user){
        fragment = user;
    }

    /**
     * Callback method to be invoked when an item in this RecyclerView has
     * been clicked and held.
     *
     * @param recyclerView    The RecyclerView where the click happened.
     * @param v               The view that was clicked.
     * @param position        The position of the view in the list.
     * @param id              The row id of the clicked item.
     * @return true if the callback consumed the long click, false otherwise.
     */
    @Override
    public boolean onItemLongClick(RecyclerView recyclerView, View v,
                            int position, long id) {
        // Set before showContextMenu, so the row id is already on the fragment when the menu
        // opens.
        fragment.selectedFavoriteId = id;
        v.showContextMenu();
        // Returning true consumes the long click.
        return true;
    }
}
