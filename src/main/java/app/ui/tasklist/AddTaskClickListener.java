/*
 * Click handler that passes each tap to the fragment's addTask. TaskListBaseFragment uses it for
 * its floating add button.
 */
package app.ui.tasklist;

import android.view.View;

public class AddTaskClickListener implements View.OnClickListener {

    public final TaskListBaseFragment fragment;

    public AddTaskClickListener(TaskListBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.addTask();
    }
}
