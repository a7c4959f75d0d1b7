/*
 * Opens the stamp screen for the fragment's project, task and subtask when the button is clicked,
 * passing null for the last two arguments; nothing happens without a listener.
 */
package app.ui.subtask;

import android.view.View;

public class FabClickListener2 implements View.OnClickListener {
    public final SubtaskDetailFragment fragment;

    public FabClickListener2(SubtaskDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.fragmentListener != null)
            fragment.fragmentListener.openStampFragment(
                    fragment.projectId,
                    fragment.taskId,
                    fragment.subtaskId,
                    null,
                    null);
    }
}
