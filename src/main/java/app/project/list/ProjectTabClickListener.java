/*
 * Switches the project list pager to the tab that matches the fragment's state, passing that tab's
 * index to onPageChanged.
 */
package app.project.list;

import android.view.View;

import app.callback.DataOperations;

import com.telridor.raldaza.R;

public class ProjectTabClickListener implements View.OnClickListener {

    public final ProjectStatisticFragment fragment;

    public ProjectTabClickListener(ProjectStatisticFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        DataOperations listener = fragment.fragmentListener;
        int def = 0;
        String[] tabs = fragment.getResources().getStringArray(R.array.project_list_pager_tabs_entry);
        // canExport picks the internal label, otherwise isPaused picks open, and otherwise closed
        // is used. The loop keeps the last tab whose title matches that label, and stays at 0 if
        // none matches.
        String tag = fragment.canExport ? fragment.getResources().getString(R.string.internal) : fragment.isPaused ? fragment.getResources().getString(R.string.open) : fragment.getResources().getString(R.string.closed);
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i].equals(tag)) def = i;
        }
        listener.onPageChanged(def);
    }
}
