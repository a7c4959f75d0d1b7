/*
 * Lists the current user's closed tasks. It differs from the open list in four ways: the loader
 * selects isopen = '0', the add button is hidden, the closed-task context menu is used, and sort
 * choices are stored under separate preference keys. Export passes code 4.
 */
package app.ui.tasklist;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import app.booking.model.TaskRepository;
import app.export.schema.TaskExport;
import com.telridor.raldaza.R;

/**
 * ClosedTaklListFragment for displaying, deleting and modifying of closed Tasks
 *
 */
public class ClosedTaskListFragment extends AbstractTaskListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading the preferences and building sortOrder here, before the loader is created, means
        // the first query already uses the saved order.
        loadSortPreferences("TASKLIST_CLOSED_SORT_WHICH", "TASKLIST_CLOSED_SORT_ASC");
        applySortOrder();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        Uri taskUri = TaskExport.uri;
        // Rows must be unarchived, undeleted and closed, have p_open = '1', and belong to the
        // active user.
        StringBuilder whereBuilder = new StringBuilder("(archived = '0' AND deleted = '0' AND isopen = '0' AND p_open = '1' AND user_id = '");
        whereBuilder.append(getUserId()).append("')");
        String where = whereBuilder.toString();
        return new CursorLoader(
                getActivity(), // this get the parent Activity Context
                taskUri,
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
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        // The hide step comes after super.onCreateView so it acts on the fab that call set up.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //Hide FloatingActionButton in Closed Tasklist
        fab.hide();
        return view;

    }

    @Override
    public void exportTasks() {
        // Export code 4 with null extra arguments; the open list passes 3.
        TaskRepository.exportCsv(getContext(), 4, null, null);
    }

    @Override
	public void onDetach(){
		super.onDetach();
		fragmentListener = null;
        // Sort choices are saved only here, so changes persist once onDetach runs.
        saveSortPreferences("TASKLIST_CLOSED_SORT_WHICH", "TASKLIST_CLOSED_SORT_ASC");
    }

    @Override
    public String getStateTitle() {
        return resources.getString(R.string.task_list_state_closed);
    }
    //for contextaction.mode
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // This only inflates the menu; the chosen item is handled in onContextItemSelected.
        getActivity().getMenuInflater().inflate(R.menu.task_close_list_contextmenu, menu);
    }
}
