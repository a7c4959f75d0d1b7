/*
 * Lists the tasks of one project. Sort settings persist in preferences, tasks can be soft-deleted
 * and restored, and the context menu and FAB depend on project and task flags. Loader 0 queries
 * the project's taskview URI for rows that are not deleted, in sortOrder. onLoadFinished swaps the
 * cursor in, reads the project flags again and rebuilds the options menu. Two receivers registered
 * in onStart and removed in onStop reload the list or refresh the FAB when their broadcasts
 * arrive. Delete and undo both send UPDATE_PROJEKTDETAIL so the project detail view refreshes too.
 */
package app.ui.tasklist;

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

import app.export.AppPreferences;
import app.export.RecyclerItemClickSupport;
import app.export.schema.ProjectExport;
import app.booking.model.TaskRepository;
import app.cache.task.ProjectHelper;
import app.callback.DataOperations;
import app.ui.divider.DividerItemDecoration;
import app.ui.list2.ProjectTaskAdapter;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

public class TaskListProjectFragment extends TaskListBaseFragment {

    public String sortKey;
    public ProjectTaskAdapter taskAdapter;
    /**
     * Set on each long press from index 1 of the pressed task's flags. It chooses between the two
     * context menus for an open project.
     */
    public boolean selectedProjectOpen;
    public BroadcastReceiver refreshReceiver;
    public BroadcastReceiver fabReceiver;
    /**
     * This and the next two fields come from project flags 0, 1 and 3 in onLoadFinished. They stay
     * false until the first load finishes.
     */
    public boolean hasOpenTasks;
    public boolean projectOpen;
    public boolean internalProject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sortKey = AppPreferences.getCurrencySymbol(getActivity());

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            projectId = arguments.getLong("project_id", 0L);
        }

        // The adapter starts with no cursor. Rows only appear once onLoadFinished swaps one in.
        taskAdapter = new ProjectTaskAdapter(getActivity(), null, sortKey);

        // The sort settings are read under the same two keys that onDetach writes, before any
        // loader is created from sortOrder.
        loadSortPreferences("TASKLIST_PROJECT_SORT_WHICH", "TASKLIST_PROJECT_SORT_ASC");
        applySortOrder();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                  Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        // FAB visibility is set from the stored project flags before the list exists. onResume sets
        // it again.
        updateFabVisibility();

        RecyclerView recyclerView = fragmentView.findViewById(R.id.list);

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        BillingDbUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(taskAdapter);


        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(false);

        /* Context menu */
        recyclerView.setOnCreateContextMenuListener(this);

        RecyclerItemClickSupport.get(recyclerView)
                .setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
                        // The task's flags are queried on every long press, so the context menu
                        // reflects the task's current state.
                        taskId = id;

                        boolean[] taskFlags = TaskRepository.getTaskFlags(getActivity(), taskId);
                        selectedProjectOpen = taskFlags[1];

                        view.showContextMenu();
                        return true;
                    }
                });

        return fragmentView;

    }

    /**
     * Builds the title from a string resource, a space separator and the project name. The name is
     * looked up through the application context.
     */
    @Override
    public String getStateTitle() {
        StringBuilder sb = new StringBuilder();
        BillingDbUtils.appendStringResource(resources, R.string.task_list_project, sb, " ");
        sb.append(ProjectHelper.getProjectName(Raldaza.appContext, projectId));
        return sb.toString();
    }

    @Override
    public void deleteTask() {
        deleteAction = true;
        deleteId = taskId;
        TaskRepository.setDeleted(getContext(), taskId, true);
        showUndoMessage(resources.getText(R.string.task_delete_toast).toString());

        /* Refresh detailview if task was deleted */
        Intent intent = new Intent();
        // Tells whatever listens for this action, such as the project detail view, to refresh
        // after the delete.
        intent.setAction("UPDATE_PROJEKTDETAIL");
        getActivity().sendBroadcast(intent);

        reloadTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader work is posted instead of run inline. The isAdded() check then reflects the
        // state when the message runs.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    /* Restart an existing loader, otherwise create it */
                    Loader loader = LoaderManager.getInstance(TaskListProjectFragment.this).getLoader(0);
                    if (loader != null && !loader.isReset()) {
                        LoaderManager.getInstance(TaskListProjectFragment.this).restartLoader(0, null, TaskListProjectFragment.this);
                    } else {
                        LoaderManager.getInstance(TaskListProjectFragment.this).initLoader(0, null, TaskListProjectFragment.this);
                    }
                }
            }
        });

        // The FAB is refreshed on every pass through onResume, so a project closed elsewhere is
        // picked up on return.
        updateFabVisibility();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        taskAdapter.swapCursor(data);

        // The project flags are read again on every load, and invalidateOptionsMenu leads to
        // onPrepareOptionsMenu rebuilding the menu.
        boolean[] projectFlags = ProjectHelper.getProjectFlags(getContext(), projectId);
        hasOpenTasks = projectFlags[0];
        projectOpen = projectFlags[1];
        internalProject = projectFlags[3];
        getActivity().invalidateOptionsMenu();

        if (taskAdapter.getItemCount() == 0) {
            emptyView.setText(getResources().getString(R.string.emptyTextTask));
            emptyView.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
        }

        taskTitle = String.valueOf(data.getCount());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        taskAdapter.swapCursor(null);
    }

    @Override
    public void onUndoClicked() {
        Context context = getContext();

        /* Undelete task */
        if (restoredState) {
            // deleteId is used because taskId may have changed through a later long press.
            taskId = deleteId;
        }

        TaskRepository.setDeleted(context, deleteId, false);

        /* Refresh detailview if task was undeleted */
        Intent intent = new Intent();
        intent.setAction("UPDATE_PROJEKTDETAIL");
        getActivity().sendBroadcast(intent);

        reloadTasks();
    }

    @Override
    public void addTaskToProjectAndRefresh(long newProjectId) {
        addTaskToProject(newProjectId);

        if (newProjectId == projectId) {
            reloadTasks();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.task_list_project_menu, menu);
    }

    @Override
    public void exportTasks() {
        // Exports this project's tasks, passing the fixed value 5 and no final argument.
        TaskRepository.exportCsv(getContext(), 5, projectId, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The listener is dropped on detach, and the sort choice is saved under the keys onCreate
        // reads.
        fragmentListener = null;
        saveSortPreferences("TASKLIST_PROJECT_SORT_WHICH", "TASKLIST_PROJECT_SORT_ASC");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps the items from appearing twice, since onCreateOptionsMenu inflates
        // the same menu.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.task_list_project_menu, menu);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A fresh receiver pair is created on each pass through onStart and must be unregistered in
        // onStop. Unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloadTasks();
            }
        };

        IntentFilter intentFilter = new IntentFilter("UPDATE_TASKLISTPROJECT");
        // Any UPDATE_TASKLISTPROJECT broadcast reloads the list while the fragment is started.
        getActivity().registerReceiver(refreshReceiver, intentFilter);

        fabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateFabVisibility();
            }
        };

        intentFilter = new IntentFilter("UPDATE_FAB_VISIBILITY");
        getActivity().registerReceiver(fabReceiver, intentFilter);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Both receivers are removed, pairing with the registrations in onStart.
        getActivity().unregisterReceiver(refreshReceiver);
        getActivity().unregisterReceiver(fabReceiver);
    }

    /**
     * Installs the toolbar with a back arrow and Up enabled. Its navigation click switches the
     * project list pager to the tab matching this project's state.
     */
    public void initFab() {
        // Get the toolbar view inside the activity layout
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        AppCompatActivity mAppCompatActivity = (AppCompatActivity) getActivity();
        mAppCompatActivity.setSupportActionBar(toolbar);

        ActionBar actionBar = mAppCompatActivity.getSupportActionBar();

        if (actionBar != null) {
            // Enable the Up button
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String firstTabName = null;

                // An internal project maps to the "internal" title, otherwise to open or closed.
                // If that title is the third array entry, selectedTab becomes 2, and with no match
                // it stays 0.
                if (internalProject) {
                    firstTabName = getResources().getString(R.string.internal);
                } else {
                    firstTabName = projectOpen ? getResources().getString(R.string.open) : getResources().getString(R.string.closed);
                }

                String[] projectTabResources = getResources().getStringArray(R.array.project_list_pager_tabs_entry);

                int selectedTab = 0;

                for (int i = 0; i < projectTabResources.length; i++) {
                    if (projectTabResources[i].equals(firstTabName)) {
                        selectedTab = i;
                    }
                }

                // fragmentListener is not checked here, although onDetach sets it to null.
                fragmentListener.onPageChanged(selectedTab);
            }
        });
    }

    @Override
    public void showSortDialog(String which) {
        // The dialog is shown only when a dialog listener is attached. The values 40 and 1 are
        // passed through unchanged with the sort entries array.
        if (dialogListener != null) {
            String title = resources.getString(R.string.sort_title);
            dialogListener.showChoiceDialog(40, 1, which, title, R.array.tasklist_project_sort_entry);
        }
    }

    @Override
    public void addTask() {
        DataOperations fragmentListener = this.fragmentListener;

        if (fragmentListener != null) {
            // Opens the add form for this project, or does nothing without a listener.
            fragmentListener.openTaskAddForProject(projectId);
        }
    }

    public final void updateFabVisibility() {
        // The indices read here differ from those in onLoadFinished, so any change to one must be checked
        // against the other.
        boolean[] projectFlags = ProjectHelper.getProjectFlags(getActivity(), projectId);

        boolean isOpen = projectFlags[0];
        boolean isInternal = projectFlags[1];

        // The FAB shows only when flag 0 is false and flag 1 is true. Flags [false, true] show it,
        // while [true, true] or [false, false] hide it.
        if (!isOpen && isInternal) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    @Override
    public void onDeleteDismissed() {
        databaseInteraction.onIndex(5);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        MenuInflater inflater;

        // A project with open tasks, or one that is not open, always gets the close menu.
        // Otherwise the pressed task decides: with projectOpen true, hasOpenTasks false and
        // selectedProjectOpen false, the project_open_task_close menu is used.
        if (hasOpenTasks || !projectOpen) {

            inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.project_close_task_contextmenu, menu);

        } else {

            if (!selectedProjectOpen) {
                inflater = getActivity().getMenuInflater();
                inflater.inflate(R.menu.project_open_task_close_contextmenu, menu);
            } else {
                inflater = getActivity().getMenuInflater();
                inflater.inflate(R.menu.project_open_task_open_contextmenu, menu);
            }
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Produces the project URI followed by the id and then taskview, for example
        // .../7/taskview for project 7. The deleted = '0' selection hides soft-deleted rows, which
        // is how a delete followed by a reload removes a row from the list.
        Uri projectItem = ContentUris.withAppendedId(ProjectExport.uri, projectId);
        Uri projectTaskUri = Uri.withAppendedPath(projectItem, "taskview");

        return new CursorLoader(getActivity(),
                projectTaskUri,
                null,
                "(deleted = '0')",
                null,
                sortOrder
        );
    }
}
