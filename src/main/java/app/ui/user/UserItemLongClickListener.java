/*
 * Stores the long-pressed row's id and active flag on the fragment, then opens the context menu,
 * whose creation and item handlers read those two fields.
 */
package app.ui.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

import com.telridor.raldaza.R;

public class UserItemLongClickListener implements RecyclerItemClickSupport.OnItemLongClickListener {

    public final UserListFragment fragment;

    public UserItemLongClickListener(UserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
        fragment.userId = id;
        // The tag is unboxed to boolean, so a row view without this tag throws
        // NullPointerException.
        fragment.userActive = (boolean) view.getTag(R.id.USER_ITEM_ACTIVE_TAG);
        view.showContextMenu();
        return true;
    }
}
