/*
 * Click handler that, when the detail fragment's listener is set, calls openStampFragment with the
 * fragment's projectId and null for the other four arguments; without a listener the click does
 * nothing.
 */
package app.project.list;

import android.view.View;

import app.callback.DataOperations;

public class ProjectOverviewClickListener implements View.OnClickListener {

  public final ProjectDetailFragment fragment;

  public ProjectOverviewClickListener(ProjectDetailFragment clickFragment) {
    this.fragment = clickFragment;
  }

  @Override
  public void onClick(View v) {

    DataOperations listener = fragment.listener;
    if (listener != null) {
      listener.openStampFragment(
              fragment.projectId, null, null, null, null);

    }
  }
}
