/*
 * Handles the toolbar's back arrow on the project booking list: it finds the project tab whose
 * title matches the project's state, then presses back on the host activity.
 */
package app.booking.list;

import android.view.View;

import app.callback.DataOperations;

import com.telridor.raldaza.R;

public class ProjectTabClickListener implements View.OnClickListener {
    public final ProjectBookingListFragment host;

    public ProjectTabClickListener(ProjectBookingListFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        DataOperations listener = host.listener;
        String[] pages = host.getResources().getStringArray(R.array.project_list_pager_tabs_entry);
        // deleteAllowed is checked before open, so an internal project maps to the internal title
        // even when it is open.
        String title = host.deleteAllowed ? host.getResources()
                .getString(R.string.internal) : host.open ? host.getResources()
                .getString(R.string.open) : host.getResources()
                .getString(R.string.closed);
        int index = 0;
        // The loop has no break, so the last matching title wins; if nothing matches, index stays
        // 0.
        for (int i = 0; i < pages.length; i++) {
            if (pages[i].equals(title)) {
                index = i;
            }
        }
        // listener is not null-checked here, so this throws if onDetach has already cleared it.
        host.getActivity().onBackPressed();

    }
}
