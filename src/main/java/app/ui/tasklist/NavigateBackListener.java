package app.ui.tasklist;

import android.view.View;

/**
 * Toolbar navigation click; it acts like a back press on the fragment's getActivity().
 */
public class NavigateBackListener implements View.OnClickListener {

    public final TaskAddOrEditFragment activity;

    public NavigateBackListener(TaskAddOrEditFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getActivity().onBackPressed();
    }
}
