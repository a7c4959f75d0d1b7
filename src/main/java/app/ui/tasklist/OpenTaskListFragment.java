/*
 * Lists the current user's open tasks, loading rows with isopen = '1' and ordering them by the
 * sort choice saved under the open-list preference keys. The add button stays visible. The
 * open-task context menu and export code 3 set it apart from the closed list.
 */
package app.ui.tasklist;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import app.booking.model.TaskRepository;
import app.export.schema.TaskExport;
import com.telridor.raldaza.R;

/**
 * OpenTaklListFragment for displaying, deleting and modifying of open Tasks
 *
 */
public class OpenTaskListFragment extends AbstractTaskListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys differ from the closed list, so each list keeps its own sort choice. Loading
        // must come before applySortOrder, which reads sortMode and sortAscending.
        loadSortPreferences("TASKLIST_OPEN_SORT_WHICH", "TASKLIST_OPEN_SORT_ASC");
        applySortOrder();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        String userId = String.valueOf(getUserId());

        Uri taskExportUri = TaskExport.uri;
        // Same filter as the closed list except isopen = '1'.
        String where = "(archived = '0' AND deleted = '0' AND isopen = '1' AND p_open = '1' AND user_id = '" + userId + "')";

        return new CursorLoader(
                getActivity(), // this get the parent Activity Context
                taskExportUri,
                null,
                where,
                null, // selectionArgs
                sortOrder
        );

    }
    @Override
    public void onCreateOptionsMenu(Menu menu,
                  MenuInflater inflater) {

        //Expand MENU xml menu file
        inflater.inflate(R.menu.task_list_menu, menu);

    }

    @Override
    public void exportTasks() {
        TaskRepository.exportCsv(getContext(), 3, null, null);
    }

    @Override
    public void onDetach(){
		super.onDetach();
        // Changes to sortMode or sortAscending are saved only when detach runs.
        saveSortPreferences("TASKLIST_OPEN_SORT_WHICH", "TASKLIST_OPEN_SORT_ASC");
	}

    @Override
    public String getStateTitle() {
        return resources.getString(R.string.task_list_state_open);
    }


    //for contextaction.mode
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().getMenuInflater().inflate(R.menu.task_open_list_contextmenu, menu);
    }
}
