/*
 * Handles a toolbar navigation click by asking the fragment's current activity to run its back
 * handling; the fragment is fixed at construction.
 */
package app.category.tasklist;

import android.view.View;

/**
 * Toolbar navigation; forwards to onBackPressed on fragment.getActivity().
 */
public class BackClickListener implements View.OnClickListener {

    public final CategoryTaskListFragment fragment;

    public BackClickListener(CategoryTaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
