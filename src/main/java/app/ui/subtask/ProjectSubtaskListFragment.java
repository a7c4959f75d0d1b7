/*
 * Lists the subtasks of one task, given by the "task_id" argument, and adapts menus and the
 * floating button to the open or closed state of that task and its project. onCreate resolves the
 * project id and creates an adapter with no cursor and the sort order. onResume starts or restarts
 * loader 0, and onLoadFinished swaps the cursor of non-deleted subtasks into the adapter while
 * refreshing the project flags, the empty view and the count text. A long press stores the row id
 * in subtaskId, which the context menu and deleteSelected then act on. Delete and undo toggle a
 * deleted flag and broadcast UPDATE_TASKDETAIL plus a refresh. The floating button follows the
 * task's flags, rechecked on resume and on every UPDATE_FAB_VISIBILITY broadcast received between
 * onStart and onStop.
 */
package app.ui.subtask;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.view.BillingDbUtils;
import app.ui.list2.SubtaskListAdapter;
import app.export.AppPreferences;
import app.export.RecyclerItemClickSupport;
import app.cache.task.ProjectHelper;
import app.data.task.SubtaskRepository;
import app.booking.model.TaskRepository;
import app.export.schema.TaskExport;
import undo.UndoFragment;
import app.ui.divider.DividerItemDecoration;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

public class ProjectSubtaskListFragment extends AbstractSubtaskListFragment {
    // save current project status
    public boolean closed, open;

    /**
     * A new receiver replaces this one on every onStart, so onStop always unregisters the instance
     * registered last.
     */
    public BroadcastReceiver updateReceiver;
    public String userId;

    public SubtaskListAdapter adapter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.userId = AppPreferences.getCurrencySymbol(getActivity());
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.taskId = arguments.getLong("task_id", 0L);
        }
        // taskId stays 0 when there are no arguments, and the project lookup then runs with 0.
        this.projectId = TaskRepository.getProjectId(this.taskId);
        // The adapter starts without a cursor. onLoadFinished swaps one in.
        this.adapter = new SubtaskListAdapter(getActivity(), null, this.userId);
        loadSortPrefs("SUBTASKLIST_TASK_SORT_WHICH", "SUBTASKLIST_TASK_SORT_ASC");
        updateSortOrder();
    }

    @Override
    public String getTaskLabel() {
        StringBuilder builder = new StringBuilder();
        BillingDbUtils.appendStringResource(this.resources, R.string.task_list_project, builder, " ");
        // The label is the resource text, a space, then the project's file base name, looked up
        // through the application context.
        return builder.append(ProjectHelper.getProjectFileBaseName(Raldaza.appContext, this.projectId)).toString();
    }


    @Override
    public void deleteSelected() {

        // The delete only sets a flag, so the row stays in the table and onCreateLoader's deleted = '0' hides
        // it. deleteId keeps the row so onCloseAction can clear the flag again.
        deleteAction = true;
        deleteId = subtaskId;

        SubtaskRepository.setSubtaskDeleted(getContext(), subtaskId, true);

        showUndoMessage(resources.getText(R.string.subtask_delete_toast).toString());

        Intent i = new Intent();
        i.setAction("UPDATE_TASKDETAIL");
        getActivity().sendBroadcast(i);

        sendRefreshBroadcast();
    }

    @Override
    public void onUndoClicked() {

        final Context context = getContext();
        // When restoredState is set, subtaskId is pointed back at deleteId before the flag is
        // cleared.
        if (restoredState == true)
            subtaskId = deleteId;
        // Uses deleteId rather than subtaskId, because a long press on another row after the
        // delete may already have changed subtaskId.
        SubtaskRepository.setSubtaskDeleted(context, deleteId, false);

        Intent i = new Intent();
        i.setAction("UPDATE_TASKDETAIL");
        getActivity().sendBroadcast(i);

        sendRefreshBroadcast();
    }

    @Override
    public void exportData() {
        SubtaskRepository.exportCsv(getContext(), 3, taskId, null);
    }

    @Override
    public void showSortDialog(String which) {

        // Without a dialogListener nothing is shown and the request is ignored.
        if (dialogListener != null) {
            String title = resources.getString(R.string.sort_title);
            dialogListener.showChoiceDialog(41, 1, which, title, R.array.subtasklist_sort_entry);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int paramInt, Bundle paramBundle) {
        Uri localUri = TaskExport.uri;
        // The task id is carried in the path, for example id 7 gives TaskExport.uri +
        // "/7/subtaskview", so the selection only has to exclude rows flagged as deleted.
        Uri childUri = Uri.withAppendedPath(ContentUris.withAppendedId(localUri, this.taskId), "subtaskview");
        String where = "(deleted = '0')";
        return new CursorLoader(getActivity(), childUri, null, where, null, this.sortOrder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so that the loader call runs later on this thread. It is skipped if isAdded() is
        // false by then. An existing loader 0 whose isReset() is false takes restartLoader;
        // otherwise initLoader is called.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (ProjectSubtaskListFragment.this.isAdded()) {
                    Loader loader = LoaderManager.getInstance(ProjectSubtaskListFragment.this).getLoader(0);
                    if ((loader != null) && (!loader.isReset())) {
                        LoaderManager.getInstance(ProjectSubtaskListFragment.this).restartLoader(0, null, ProjectSubtaskListFragment.this);
                    } else {
                        LoaderManager.getInstance(ProjectSubtaskListFragment.this).initLoader(0, null, ProjectSubtaskListFragment.this);
                    }
                }
            }
        });
        // Runs at once, before the posted loader call has executed.
        updateFabVisibility();
    }

    @Override
    public void onDeleteDismissed() {
        UndoFragment.databaseInteraction.onIndex(5);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Cursor cd = (Cursor) data;
        this.adapter.swapCursor(cd);

        // check if project is closed
        boolean[] flags = ProjectHelper.getProjectFlags(getContext(), this.projectId);
        this.closed = flags[0];

        this.open = flags[1];
        boolean deleted = flags[3];

        // This rebuilds the options menu through onPrepareOptionsMenu.
        getActivity().invalidateOptionsMenu();

        // 8 is View.GONE and 0 is View.VISIBLE, so the empty text and icon appear only when the
        // adapter holds no items.
        int visibility = 8;
        if (this.adapter.getItemCount() == 0) {
            this.emptyView.setText(getResources().getString(R.string.emptyTextTask));
            visibility = 0;
        }

        this.emptyView.setVisibility(visibility);
        this.emptyIcon.setVisibility(visibility);

        // countText is taken from the cursor's row count, not from the adapter's item count.
        this.countText = String.valueOf(cd.getCount());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        MenuInflater menuInflater;
        if ((!this.closed) && (this.open))
            menuInflater = getActivity().getMenuInflater();
        else {
            menuInflater = getActivity().getMenuInflater();
        }

        // The open-project menu is used only when closed is false and open is true, as left by the
        // last onLoadFinished; before the first load both are false, so the closed-project menu
        // appears.
        if ((!this.closed) && (this.open))
            menuInflater.inflate(R.menu.project_open_task_close_contextmenu, menu);
        else
            menuInflater.inflate(R.menu.project_close_task_contextmenu, menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.task_list_project_menu, menu);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps the items from doubling up with those onCreateOptionsMenu inflated;
        // invalidateOptionsMenu in onLoadFinished brings the call back here.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.task_list_project_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        updateFabVisibility();

        RecyclerView view = (RecyclerView) result.findViewById(R.id.list);
        view.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        BillingDbUtils.setupRecyclerView(view, new LinearLayoutManager(getActivity()));

        view.setAdapter(this.adapter);

        view.setHasFixedSize(true);
        // The RecyclerView itself takes no long clicks; long presses on rows arrive through
        // RecyclerItemClickSupport below.
        view.setLongClickable(false);

        view.setOnCreateContextMenuListener(this);
        RecyclerItemClickSupport.get(view).setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position, long id) {
                // The row id is kept for deleteSelected and the context menu actions; returning
                // true consumes the press so it is not handled again.
                subtaskId = id;
                itemView.showContextMenu();
                return true;
            }
        });

        return result;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        saveSortPrefs("SUBTASKLIST_TASK_SORT_WHICH", "SUBTASKLIST_TASK_SORT_ASC");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor from the adapter, since a reset loader's cursor must no longer be
        // read.
        this.adapter.swapCursor(null);
    }

    @Override
    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        AppCompatActivity host = (AppCompatActivity) getActivity();
        host.setSupportActionBar(toolbar);
        ActionBar actionBar = host.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] items = ProjectSubtaskListFragment.this.getResources().getStringArray(R.array.task_list_pager_tabs_entry);

                // go back to the tab that lists tasks in the current task state
                boolean open = TaskRepository.getTaskFlags(ProjectSubtaskListFragment.this.getActivity(), ProjectSubtaskListFragment.this.taskId)[1];
                String lookup = open ? ProjectSubtaskListFragment.this.getResources().getString(R.string.open) : ProjectSubtaskListFragment.this.getResources().getString(R.string.closed);
                // key stays 0 when no tab title equals the looked-up string, and with several
                // matches the last index wins; if the closed title is entry 2, a closed task
                // selects page 2.
                int key = 0;
                for (int i = 0; i < items.length; i++) {
                    if (items[i].equals(lookup))
                        key = i;
                }
                // Flag 1, POP_BACK_STACK_INCLUSIVE, with a null name pops every back-stack entry
                // before the pager switches page.
                getActivity().getSupportFragmentManager().popBackStack(null, 1);
                fragmentListener.onPageChanged(key);
            }
        });
    }

    public final void updateFabVisibility() {
        boolean[] flags = TaskRepository.getTaskFlags(getActivity(), this.taskId);
        // The button shows only for task flags[0] false and flags[1] true, the same pair test the
        // context menu applies to the project flags.
        if ((!flags[0]) && (flags[1]))
            this.fab.show();
        else
            this.fab.hide();
    }

    @Override
    public void onStart() {
        super.onStart();

        // This must stay paired with the unregister in onStop. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        this.updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ProjectSubtaskListFragment.this.updateFabVisibility();
            }
        };
        getActivity().registerReceiver(this.updateReceiver, new IntentFilter("UPDATE_FAB_VISIBILITY"));
    }

    @Override
    public void onStop() {
        super.onStop();

        getActivity().unregisterReceiver(this.updateReceiver);
    }
}
