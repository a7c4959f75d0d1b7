/*
 * Handles the toolbar navigation click by handing it to the host activity's back handling, so it
 * acts like the back key.
 */
package app.ui.subtask;

import android.view.View;

public class NavigationClickListener implements View.OnClickListener {
    public final SubtaskDetailFragment fragment;

    public NavigationClickListener(SubtaskDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
