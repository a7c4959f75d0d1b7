/*
 * Click handler that clears the fragment back stack and then switches the task list pager to the
 * tab whose title matches the task's open or closed state. That state is read from index 1 of the
 * task's flags.
 */
package app.ui.tasklist;

import android.view.View;

import app.booking.model.TaskRepository;
import app.callback.DataOperations;

import com.telridor.raldaza.R;

public class TabSwitchClickListener implements View.OnClickListener {

    public final TaskDetailFragment fragment;

    public TabSwitchClickListener(TaskDetailFragment taskDetailFragment) {
        fragment = taskDetailFragment;
    }

    @Override
    public void onClick(View v) {

        // A null name with flag 1 (POP_BACK_STACK_INCLUSIVE) pops every entry on the back stack.
        // The pop is queued, not run at once.
        fragment.getActivity().getSupportFragmentManager().popBackStack(null, 1);

        /* Zurück zu der Taskliste mit angezeigtem Task. */
        DataOperations fragmentListener = fragment.fragmentListener;

        String[] taskTabResources = fragment.getResources().getStringArray(R.array.task_list_pager_tabs_entry);

        boolean[] taskFlags = TaskRepository.getTaskFlags(fragment.getActivity(), fragment.taskId);
        boolean isOpen = taskFlags[1];

        String firstTabName = fragment.getResources().getString(isOpen ? R.string.open : R.string.closed);

        int selectedTab = 0;

        // The last matching title wins. If none matches, tab 0 is used.
        for (int i = 0; i < taskTabResources.length; i++) {
            if (taskTabResources[i].equals(firstTabName)) {
                selectedTab = i;
            }
        }

        // fragmentListener is used without a null check, so it must be set when the click arrives.
        fragmentListener.onPageChanged(selectedTab);
    }
}
