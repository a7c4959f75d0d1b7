/*
 * Click handler for a TaskDetailFragment that opens the stamp screen for the fragment's current
 * project and task. It reads both ids at click time, passes null for the other three arguments,
 * and does nothing when no listener is set.
 */
package app.ui.tasklist;

import android.view.View;

import app.callback.DataOperations;

public class ItemActionClickListener implements View.OnClickListener {

    public final TaskDetailFragment fragment;

    public ItemActionClickListener(TaskDetailFragment taskDetailFragment) {
        fragment = taskDetailFragment;
    }

    @Override
    public void onClick(View v) {
        DataOperations fragmentListener = fragment.fragmentListener;

        if (fragmentListener != null) {
            fragmentListener.openStampFragment(fragment.projectId, fragment.taskId, null, null, null);
        }
    }
}
