/*
 * Toolbar navigation click handler that hands the click to the back handling of the given
 * ProjectEditFragment's activity.
 */
package app.project.list;

import android.view.View;

public class ProjectBackListener implements View.OnClickListener {

    public final ProjectEditFragment fragment;

    public ProjectBackListener(ProjectEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }

}
