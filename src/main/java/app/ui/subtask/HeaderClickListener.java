/*
 * Opens the detail of the loaded subtask's task, with 0 as the second argument, when the header is
 * clicked. The listener is attached only after subtaskDetail is set.
 */
package app.ui.subtask;

import android.view.View;

public class HeaderClickListener implements View.OnClickListener {
    public final SubtaskDetailFragment fragment;

    public HeaderClickListener(SubtaskDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.fragmentListener != null)
            fragment.fragmentListener.openTaskDetail(
                    fragment.subtaskDetail.taskId,
                    0);
    }
}
