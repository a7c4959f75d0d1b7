/*
 * Opens the edit screen for a tapped row by passing the row's id to the fragment's current
 * interaction listener. A tap while that listener is null, as after onDetach, does nothing.
 */
package app.ui.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

public class UserItemClickListener implements RecyclerItemClickSupport.OnItemClickListener {

    public final UserListFragment fragment;

    public UserItemClickListener(UserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
        if (fragment.interactionListener != null)
            fragment.interactionListener.showUserEditFragment(id);
    }
}
