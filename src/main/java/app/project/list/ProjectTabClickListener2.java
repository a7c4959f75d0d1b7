/*
 * Navigation handler that sends the host to the project-list pager tab matching the fragment's
 * project. The wanted label is "internal" for internal projects and otherwise "open" or "closed";
 * the tab array is searched for that label, and its index goes to the host's onPageChanged.
 */
package app.project.list;

import android.content.res.Resources;
import android.view.View;

import app.callback.DataOperations;
import com.telridor.raldaza.R;

public class ProjectTabClickListener2 implements View.OnClickListener {

    public final ProjectListFragment2 fragment;

    public ProjectTabClickListener2(ProjectListFragment2 dialogFragment) {
        fragment = dialogFragment;
    }

    @Override
    public void onClick(View v) {

        // call host activity to switch view pager item
        DataOperations callback = fragment.callback;
        //determine view page item to show
        Resources resources = fragment.getResources();
        String[] tabs = resources.getStringArray(R.array.project_list_pager_tabs_entry);
        String itemId;
        if (fragment.projectInternal) {
            itemId = fragment.getResources().getString(R.string.internal);
        } else {
            itemId = fragment.projectOpen ? fragment.getResources().getString(
                    R.string.open) :
                    fragment.getResources().getString(R.string.closed);
        }
        // Falls back to tab 0 when no label matches, and if a label occurs twice the last index
        // wins.
        int selectedId = 0;
        for (int i = 0; i < tabs.length ; i++) {
            if (tabs[i].equals(itemId)) {
                selectedId = i;
            }
        }
        callback.onPageChanged(selectedId);

    }
}
