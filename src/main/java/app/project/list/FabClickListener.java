/*
 * Forwards clicks from the list's floating action button to the owning fragment's onAddClicked.
 */
package app.project.list;

import android.view.View;

public class FabClickListener implements View.OnClickListener {

    private final ProjectListFragment fragment;

    public FabClickListener(ProjectListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onAddClicked();
    }
}
