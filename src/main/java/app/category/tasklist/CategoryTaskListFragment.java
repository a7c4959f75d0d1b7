package app.category.tasklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.list2.TaskListAdapter2;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.export.schema.CategoryTaskViewUri;
import app.ui.divider.DividerItemDecoration;
import app.export.RecyclerItemClickSupport;
import app.data.client.DeletionHelper;
import app.cache.client.CustomerRepository;
import undo.UndoFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import java.util.Arrays;

/**
 * Lists the tasks of one category, sorted by stored preferences, with undoable deletion. Rows come
 * from onCreateLoader and are bound in onLoadFinished.
 */
public class CategoryTaskListFragment extends UndoFragment implements LoaderManager.LoaderCallbacks {

    public DataOperations taskListener;
    public DataCallback dialogListener;

    public long selectedTaskId;
    public long categoryId;
    public String sortOrder;
    public int sortWhich;
    public boolean sortAscending;
    /**
     * Has one slot, so only position 0 can ever be marked. Any other position leaves it all false.
     */
    public boolean[] sortChecked = new boolean[1];

    public Resources resources;

    public TaskListAdapter2 adapter;

    public FloatingActionButton addButton;

    public BroadcastReceiver updateReceiver;

    public TextView emptyText;
    public ImageView emptyIcon;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean restored = restoreSavedState();

        // After restore, a pending deletion shows the undo message again so it can still be
        // undone.
        if (restored) {
            if (deleteAction) {
                showUndoMessage(resources.getText(R.string.task_delete_toast).toString());
            }
        }

        setHasOptionsMenu(true);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Passed as-is to every dialog opened below.
        String currentTag = getTag();

        // Items are handled only while getUserVisibleHint() is true; otherwise false is returned.
        if (getUserVisibleHint()) {
            switch (item.getItemId()) {

                case R.id.add_to_category:

                    if (dialogListener != null) {

                        String[] cursor = CustomerRepository.getCategoryNames(getActivity());

                        dialogListener.showListDialog(51, 15, currentTag, resources.getString(R.string.select_category_title), resources.getString(R.string.add_title), cursor);
                    }
                    return true;

                case R.id.add_to_project:
                    if (dialogListener != null) {
                        dialogListener.showProjectSpinnerDialog(51, 16, currentTag, resources.getString(R.string.category_task_add_to_project_dialog_title), resources.getString(R.string.default_dialog_add_to_text));
                    }
                    return true;

                case R.id.delete:
                    // deleteId is kept so onUndoClicked can still find the task after a state
                    // restore.
                    deleteAction = true;
                    deleteId = selectedTaskId;
                    // The task is only flagged, not removed, so undo can clear the flag again. The
                    // query in onCreateLoader keeps deleted = 0 rows only, so the reload hides it.
                    DeletionHelper.markDeleted(getContext(), selectedTaskId, true);
                    showUndoMessage(resources.getText(R.string.task_delete_toast).toString());
                    reloadTasks();

                    return true;
            }
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset the checked states of the sort options
        Arrays.fill(sortChecked, false);

        resources = getResources();

        // Get tasklist sort settings
        SharedPreferences prefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        sortWhich = prefs.getInt("CATEGORYTASKLIST_SORT_WHICH", 0);
        sortAscending = prefs.getBoolean("CATEGORYTASKLIST_SORT_ASC", true);

        // Set the sort order according to the stored settings
        if (sortWhich == 0) {
            if (!sortAscending) {
                sortOrder = "task COLLATE LOCALIZED DESC";
                setSortChecked(0, true);
            } else {
                sortOrder = "task COLLATE LOCALIZED ASC";
            }
        }

        // Set the received category id
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults to 0 when the key is missing; a null bundle also leaves it at 0.
            categoryId = bundle.getLong("category_id", 0);
        }

        // Init the list adapter
        adapter = new TaskListAdapter2(getActivity(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_tab_list_fragment, container, false);


        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        // Set the toolbar and configure the back navigation
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        // Init the add button and the onclick listener
        addButton = (FloatingActionButton) view.findViewById(R.id.fab);
        addButton.setOnClickListener(new FabClickListener(this));

        emptyText = (TextView) view.findViewById(R.id.empty);
        emptyIcon = (ImageView) view.findViewById(R.id.empty_icon);

        // Read the layout elements
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        // Prevent the recycler views built in context menu
        recyclerView.setLongClickable(false);
        recyclerView.setOnCreateContextMenuListener(this);

        // Init the custom layout context menu listener
        RecyclerItemClickSupport itemClickSupport = RecyclerItemClickSupport.get(recyclerView);
        itemClickSupport.onItemClickListener = new ItemClickListener(this);
        itemClickSupport.setOnItemLongClickListener(new ItemLongClickListener(this));

        return view;
    }

    // Restarts the loader of the task list
    public boolean reloadTasks() {
        // Uses loader id 0, the same id onResume uses. Called from the update broadcast, delete and
        // undo. Always returns true.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // getActivity() must implement both DataOperations and DataCallback, or attaching fails
        // with a ClassCastException.
        try {
            taskListener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement FragmentInteraction");
        }

        try {
            dialogListener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement DialogInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        taskListener = null;

        // Writes the same keys onCreate reads, so the sort choice survives the next creation.
        SharedPreferences.Editor sortPrefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE).edit();
        sortPrefs.putInt("CATEGORYTASKLIST_SORT_WHICH", sortWhich);
        sortPrefs.putBoolean("CATEGORYTASKLIST_SORT_ASC", sortAscending);
        sortPrefs.apply();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Create the sort menu
        inflater.inflate(R.menu.sort_menu, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.sort) {
            String currentTag = getTag();

            // Call main activty dialog listener to show sort dialog
            if (dialogListener != null) {
                String title = resources.getString(R.string.sort_title);
                dialogListener.showChoiceDialog(51, 1, currentTag, title, R.array.category_tasklist_sort_entry);
            }

            return true;
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted so the loader work runs after onResume returns. isAdded() is checked inside
        // because state can change before the post runs.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    Loader<Object> loader = LoaderManager.getInstance(CategoryTaskListFragment.this).getLoader(0);
                    // Restart an existing loader whose flag is not set, otherwise init a new one
                    if (loader != null && !loader.isReset()) {
                        LoaderManager.getInstance(CategoryTaskListFragment.this).restartLoader(0, null, CategoryTaskListFragment.this);
                    } else {
                        LoaderManager.getInstance(CategoryTaskListFragment.this).initLoader(0, null, CategoryTaskListFragment.this);
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Create a updatereceiver
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloadTasks();
            }
        };

        // Set broadcast listener for update event
        IntentFilter updateFilter = new IntentFilter("UPDATE_CATEGORYTASKLIST");
        // Paired with the unregister in onStop. Unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        getActivity().registerReceiver(updateReceiver, updateFilter);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Remove broadcast listener
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Uri uri = CategoryTaskViewUri.categoryTaskViewUri;

        // Values are inlined, not bound as arguments. For categoryId 7 this gives "(c_id = '7' AND
        // deleted = '0' )". categoryId is a long, so only digits and a sign can appear.
        StringBuilder selection = new StringBuilder("(c_id = '")
                .append(categoryId)
                .append("' AND ")
                .append("deleted")
                .append(" = '")
                .append(0)
                .append("' )");

        return new CursorLoader(getActivity(), uri, null, selection.toString(), null, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        adapter.swapCursor(cursor);

        // Show place holder message if there is no data loaded
        int visibility = View.GONE;
        // The placeholder text and icon share one visibility: both shown when
        // adapter.getItemCount() is 0, both hidden otherwise.
        if (adapter.getItemCount() == 0) {
            emptyText.setText(getResources().getString(R.string.emptyTextCategoryTask));
            visibility = View.VISIBLE;
        }

        emptyText.setVisibility(visibility);
        emptyIcon.setVisibility(visibility);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor reference so the adapter no longer reads from it.
        adapter.swapCursor(null);
    }

    @Override
    public void onUndoClicked() {
        // The id kept in deleteId is used, since selectedTaskId may have changed since the delete.
        if (restoredState) {
            selectedTaskId = deleteId;
        }
        DeletionHelper.markDeleted(getContext(), deleteId, false);
        reloadTasks();
    }

    @Override
    public void onDeleteDismissed() {
        // Runs when the undo message ends without undo; the deleted flag is left set.
        UndoFragment.databaseInteraction.onIndex(10);
    }

    /**
     * Leaves at most one entry true; check false clears all. Example: (0, true) gives {true}, (1,
     * true) gives {false}.
     */
    public final void setSortChecked(int position,boolean check) {
        for (int i = 0; i < sortChecked.length; i++) {
            sortChecked[i] = (i == position && check);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Every row uses the same menu; its items are handled in onContextItemSelected.
        getActivity().getMenuInflater().inflate(R.menu.category_task_contextmenu, menu);
    }
}
