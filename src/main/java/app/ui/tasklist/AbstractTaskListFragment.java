/*
 * Shows a cursor-backed list of tasks in a RecyclerView, opens a task on tap, and lets tasks be
 * soft-deleted and restored through an undo message. onCreate builds the adapter with no cursor.
 * onCreateView wires it into the list. onResume starts loader 0, and onLoadFinished swaps the
 * resulting cursor in and toggles the empty view. A long press copies the row's id, project id and
 * pending flag into inherited fields for the context menu. deleteTask and onUndoClicked share
 * deleteId so an undo restores the row that was deleted.
 */
package app.ui.tasklist;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.export.AppPreferences;
import app.export.RecyclerItemClickSupport;
import app.booking.model.TaskRepository;
import app.ui.divider.DividerItemDecoration;
import app.ui.list2.TaskListAdapter;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

public abstract class AbstractTaskListFragment extends TaskListBaseFragment {

    /**
     * Created in onCreate with a null cursor. setupRecyclerView and both loader callbacks use it,
     * so it must exist before onCreateView runs.
     */
    public TaskListAdapter taskAdapter;
    /**
     * Holds whatever AppPreferences.getCurrencySymbol returns, read once in onCreate and passed to
     * the adapter constructor.
     */
    public String sortKey;

    @Override
    public void deleteTask() {
        deleteAction = true;
        deleteId = taskId;
        // The row is only flagged as deleted, so onUndoClicked can reverse it by calling
        // setDeleted with false on the same id.
        TaskRepository.setDeleted(getContext(), taskId, true);
        showUndoMessage(resources.getText(R.string.task_delete_toast).toString());
        // Soft delete. deleteId lets onUndoClicked restore this task even after taskId changes.
        reloadTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader restart is deferred to a later message, and isAdded() is checked only at that
        // point.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    /* Restart an existing loader, otherwise create it */
                    Loader loader = LoaderManager.getInstance(AbstractTaskListFragment.this).getLoader(0);
                    // A live loader is restarted so it queries again with current data. If there
                    // is none, or it was reset, initLoader creates one. Both use id 0 with this
                    // fragment as callbacks.
                    if (loader != null && !loader.isReset()) {
                        LoaderManager.getInstance(AbstractTaskListFragment.this).restartLoader(0, null, AbstractTaskListFragment.this);
                    } else {
                        LoaderManager.getInstance(AbstractTaskListFragment.this).initLoader(0, null, AbstractTaskListFragment.this);
                    }
                }
            }
        });

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cursor is swapped in first, so the count check below sees the new rows.
        taskAdapter.swapCursor(data);

        if (taskAdapter.getItemCount() == 0) {
            emptyView.setText(getResources().getString(R.string.emptyTextTask));
            emptyView.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
        }

        // Stores the row count as text, for example "3" for three rows. data is dereferenced
        // without a null check.
        taskTitle = String.valueOf(data.getCount());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Releases the old cursor so the adapter holds no reference to data the loader is about to
        // drop.
        taskAdapter.swapCursor(null);
    }

    /**
     * Expects the view to contain R.id.list. Because the adapter is attached here, onCreate must
     * have run first.
     */
    public void setupRecyclerView(View fragmentView) {
        RecyclerView recyclerView = fragmentView.findViewById(R.id.list);

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        BillingDbUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(taskAdapter);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(false);

        /* Context menu */
        recyclerView.setOnCreateContextMenuListener(this);

        RecyclerItemClickSupport clickSupport = RecyclerItemClickSupport.get(recyclerView);

        // A tap opens the detail view for the row id with a second argument of 0. Without a
        // listener the tap does nothing.
        clickSupport.onItemClickListener = new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                if (fragmentListener != null) {
                    fragmentListener.openTaskDetail(id, 0);
                }
            }
        };

        // Both view tags must be set on each row, or toString on a null tag throws. parseLong
        // throws NumberFormatException on a non-numeric project tag. parseBoolean yields false for
        // any text but "true".
        clickSupport.setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
                        taskId = id;
                        projectId = Long.parseLong(view.getTag(R.id.TASKLIST_ITEM_PROJECT_ID_TAG).toString());
                        pendingFlag = Boolean.parseBoolean(view.getTag(R.id.TASKLIST_ITEM_OPEN_ID_TAG).toString());

                        view.showContextMenu();

                        return true;
                    }
                });
    }


    @Override
    public void onUndoClicked() {
        // Restores deleteId rather than taskId, since taskId may have been overwritten by a later
        // long press.
        Context context = getContext();

        /* Undelete task */
        if (restoredState) {
            taskId = deleteId;
        }

        TaskRepository.setDeleted(context, deleteId, false);

        reloadTasks();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sortKey = AppPreferences.getCurrencySymbol(getActivity());
        taskAdapter = new TaskListAdapter(getActivity(), null, sortKey);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                  Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        setupRecyclerView(fragmentView);

        return fragmentView;
    }

    /**
     * Installs the activity's R.id.toolbar as the support action bar with a menu icon, and turns
     * on the Up button when an action bar results.
     */
    public void initFab() {
        // Get the toolbar view inside the activity layout
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        // The hosting activity must be a RaldazaActivity, or this cast fails.
        RaldazaActivity raldazaActivity = (RaldazaActivity) getActivity();
        raldazaActivity.setSupportActionBar(toolbar);

        ActionBar actionBar = raldazaActivity.getSupportActionBar();
        if (actionBar != null) {
            // Enable the Up button
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onDeleteDismissed() {
        // Runs when the undo message goes away without undo and forwards to
        // databaseInteraction.onIndex with the fixed value 5.
        databaseInteraction.onIndex(5);
    }

}
