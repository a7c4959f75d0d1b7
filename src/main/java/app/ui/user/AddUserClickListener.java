package app.ui.user;

import android.view.View;

/**
 * Does nothing while the fragment has no listener, for example after onDetach cleared it.
 */
public class AddUserClickListener implements View.OnClickListener {

    public final UserListFragment fragment;

    public AddUserClickListener(UserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.interactionListener != null)
            fragment.interactionListener.showUserAddFragment();
    }
}
