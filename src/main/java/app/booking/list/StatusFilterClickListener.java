/*
 * Handles toolbar navigation in TaskBookingListFragment by finding the tab labelled with the
 * task's open or closed state, popping the fragment back stack, then reporting that tab position
 * to the host.
 */
package app.booking.list;

import android.view.View;

import com.telridor.raldaza.R;

import app.callback.DataOperations;
import app.booking.model.TaskRepository;

/**
 * Click Listener für die Navigation in der Toolbar
 */
public class StatusFilterClickListener implements View.OnClickListener {
    private final TaskBookingListFragment owner;

    public StatusFilterClickListener(TaskBookingListFragment owner) {
        this.owner = owner;
    }
            @Override
            public void onClick(View v) {

                int pos = 0;

                // Read once when the click starts; onPageChanged at the end uses this copy.
                DataOperations callback = owner.callbacks;

                // Status der Task lesen um richtiges Tab anzuzeigen
                boolean[] task = TaskRepository.getTaskFlags(owner.getActivity(), owner.projectId);
                // Flag 1 true picks the open label, false the closed one.
                String alternativ = owner.getResources().getString(task[1] ? R.string.open : R.string.closed);

                String[] items = owner.getResources().getStringArray(R.array.task_list_pager_tabs_entry);

                for (int i = 0; i < items.length; i++) {
                    // Matching is by label text; the last match wins, and no match leaves tab 0.
                    if (items[i].equals(alternativ)) pos = i;
                }

                owner.getActivity().getSupportFragmentManager().popBackStack(null, 1);
                callback.onPageChanged(pos);
            }

}
