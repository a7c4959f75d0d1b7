/*
 * Click handler that opens the project detail view for the project of the fragment's taskRecord,
 * read at click time. taskRecord must not be null, and nothing happens without a listener.
 */
package app.ui.tasklist;

import android.view.View;

import app.callback.DataOperations;

public class SortOptionClickListener implements View.OnClickListener {

    public final TaskDetailFragment fragment;

    public SortOptionClickListener(TaskDetailFragment taskDetailFragment) {
        fragment = taskDetailFragment;
    }

    @Override
    public void onClick(View v) {
        DataOperations fragmentListener = fragment.fragmentListener;
        if (fragmentListener != null) {
            fragmentListener.openProjectDetail(fragment.taskRecord.projectId);
        }
    }
}
