package app.project.list;

import android.view.View;

/**
 * Cancel handler that calls getSupportFragmentManager().popBackStack(null, 1) and then reports the
 * fragment's tab index; fragment.listener must be set.
 */
public class ProjectCancelClickListener implements View.OnClickListener {

  public final ProjectDetailFragment fragment;

  public ProjectCancelClickListener(ProjectDetailFragment clickFragment) {
    this.fragment = clickFragment;
  }

  @Override
  public void onClick(View v) {
    fragment.getActivity().getSupportFragmentManager().popBackStack(null, 1);
    fragment.listener.onPageChanged(fragment.getTabIndex());
  }
}
