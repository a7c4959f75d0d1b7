/*
 * Click handler for the software rows of a ProjectStatisticFragment. It reads the clicked entry's
 * dateMillis: the value 1 opens the booking list for the fragment's project with 6 and 4, and any
 * other value opens that software's detail. A null listener ignores the click.
 */
package app.project.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;
import app.callback.DataOperations;

public class ProjectItemClickListener implements RecyclerItemClickSupport.OnItemClickListener {

    public final ProjectStatisticFragment fragment;

    public ProjectItemClickListener(ProjectStatisticFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        long index = fragment.softwareEntries.get(position).dateMillis;
        DataOperations listener = fragment.fragmentListener;
        if (listener != null) {
            if (index != 1L)  listener.openSoftwareDetail(index);
            else listener.openBookingList(6, fragment.projectId, 4, null);
        }
    }
}
