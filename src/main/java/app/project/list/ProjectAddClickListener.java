/*
 * Click listener that asks the given ProjectListFragment2 to show its add-selection dialog,
 * passing the fragment's tag and the project add entries.
 */
package app.project.list;

import android.view.View;

import com.telridor.raldaza.R;

public class ProjectAddClickListener implements View.OnClickListener {

    public final ProjectListFragment2 fragment;

    public ProjectAddClickListener(ProjectListFragment2 dialogFragment) {
        fragment = dialogFragment;
    }

    @Override
    public void onClick(View v) {
        // show add selection dialog
        fragment.showAddDialog(fragment.getTag(), R.array.add_entry_project);

    }
}
