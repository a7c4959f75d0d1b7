/*
 * Shows one category task with its subtasks and lets the user edit the task and add, edit, delete,
 * undo-delete and sort subtasks. Loader 1 reads the task row into taskData and fills the header
 * views; loader 2 reads the task's non-deleted subtasks, ordered by sortOrder, into the list
 * adapter. Both loaders are restarted on every resume, and a broadcast receiver registered between
 * onStart and onStop reloads either one on request. Item listeners store the touched subtask's id
 * in subtaskId before opening the context menu that acts on it. The sort choice is read from
 * shared preferences in onCreate and written back in onDetach.
 */
package app.category.tasklist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.client.CustomerRepository;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.data.client.TaskSnapshot;
import app.export.RecyclerItemClickSupport;
import app.export.schema.CategoryTaskTableUri;
import app.raldaza.export.ExportHelper;
import app.ui.divider.DividerItemDecoration;
import app.ui.list2.SubtaskListAdapter2;
import app.ui.view.BillingDbUtils;
import undo.UndoFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import java.util.Arrays;

public class CategoryTaskDetailFragment extends UndoFragment implements LoaderManager.LoaderCallbacks {
    /**
     * Static, so it is shared by all instances; set each time loader 1 is created.
     */
    public static Uri subtaskUri;
    public DataCallback dialogInteraction;
    public DataOperations fragmentInteraction;
    /**
     * Persisted sort option. Only 0, sorting by subtask name, sets sortOrder in onCreate; for
     * other values sortOrder stays null and the subtask query passes no order.
     */
    public int sortWhich;
    public Resources resources;
    public TaskSnapshot taskData;
    public boolean sortAscending;
    public BroadcastReceiver updateReceiver;
    public String sortOrder;
    // User interface
    public TextView taskTitleView;
    public TextView annotationView;
    public TextView plannedDurationView;
    public TextView progressRateView;
    public TextView daysUntilExpiryView;
    public FloatingActionButton addButton;
    public LinearLayout expiryLayout;
    public TextView emptyTextView;
    public ImageView emptyIconView;
    /**
     * Set from the arguments in onAttach and onCreate, then replaced by the task's parentId when
     * loader 1 finishes; used for the title.
     */
    public long categoryId;
    public long categoryTaskId;
    /**
     * Id of the subtask last clicked or long-pressed; read by the context menu actions.
     */
    public long subtaskId;
    public SubtaskListAdapter2 adapter;
    /**
     * One flag per sort option; checkSortOption keeps at most one of them true.
     */
    public boolean[] sortChecked = new boolean[1];

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreSavedState();
        setHasOptionsMenu(true);
    }

    public void restartLoader(int loaderId) {
        if (isAdded()) {
            // A missing or abandoned loader is created afresh with initLoader; a live one is
            // restarted so it queries again. Calls made while the fragment is not added do
            // nothing.
            if (LoaderManager.getInstance(this).getLoader(loaderId) == null || LoaderManager.getInstance(this).getLoader(loaderId).isAbandoned()) {
                LoaderManager.getInstance(this).initLoader(loaderId, null, this);
            } else {
                LoaderManager.getInstance(this).restartLoader(loaderId, null, this);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menu selections reach every fragment in turn, so a fragment not visible to the
        // user returns false and leaves the item to the others.
        if (getUserVisibleHint()) {
            int itemId = item.getItemId();
            if (itemId != R.id.delete) {
                if (itemId != R.id.edit) {
                    return false;
                }
                DataCallback dialogInteraction = this.dialogInteraction;
                if (dialogInteraction != null) {
                    dialogInteraction.showSubtaskEditDialog(subtaskId);
                }
                return true;
            }
            // The delete only sets the deleted flag and records the id, so onUndoClicked can clear
            // the flag again; the list query hides flagged rows.
            deleteAction = true;
            deleteId = subtaskId;
            CustomerRepository.setCategorySubtaskDeleted(getContext(), subtaskId, true);
            showUndoMessage(resources.getText(R.string.subtask_delete_toast).toString());
            reloadSubtasks();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs;
        super.onCreate(savedInstanceState);
        // Resets the sort flags; a descending name sort then marks option 0 as checked.
        Arrays.fill(sortChecked, false);
        resources = getResources();

        prefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        sortWhich = prefs.getInt("CATEGORYSUBTASKLIST_SORT_WHICH", 0);
        sortAscending = prefs.getBoolean("CATEGORYSUBTASKLIST_SORT_ASC", true);
        // Example: a stored 0 and false give "subtask COLLATE LOCALIZED DESC" and sortChecked
        // [true]; 0 and true give the ascending order with the flag left false.
        if (sortWhich == 0) {
            if (!sortAscending) {
                sortOrder = "subtask COLLATE LOCALIZED DESC";
                checkSortOption(0, true);
            } else {
                sortOrder = "subtask COLLATE LOCALIZED ASC";
            }
        }
        // categoryTaskId, read here, selects the task row and its subtasks in onCreateLoader.
        Bundle arguments = getArguments();
        if (arguments != null) {
            categoryId = arguments.getLong("category_id");
            CustomerRepository.getTaskProgressSummary(getContext(), categoryId);
            categoryTaskId = getArguments().getLong("categorytask_id");
        }
        // Created with no cursor; loader 2 supplies one through swapCursor.
        adapter = new SubtaskListAdapter2(getActivity(), null);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().getMenuInflater().inflate(R.menu.category_subtask_list_contextmenu, menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.edit_sort_menu, menu);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 1:
                // Loader 1 targets the single task row, e.g. categoryTaskTableUri/42 for task 42.
                subtaskUri = ContentUris.withAppendedId(CategoryTaskTableUri.categoryTaskTableUri, categoryTaskId);
                return new CursorLoader(getActivity(), subtaskUri, null, null, null, null);
            case 2:
                // Loader 2 reads the categorysubtasktable path under the same task row, keeping
                // only rows whose deleted column is '0'.
                return new CursorLoader(getActivity(), Uri.withAppendedPath(ContentUris.withAppendedId(CategoryTaskTableUri.categoryTaskTableUri, categoryTaskId), "categorysubtasktable"), null,
                    "(deleted = '0' )", null, sortOrder);
            default:
                break;
        }
        // Unknown ids get no loader.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.category_task_detail_fragment, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The host must be a RaldazaActivity; its toolbar becomes the support action bar with an
        // up arrow.
        AppCompatActivity compatActivity = (RaldazaActivity) getActivity();
        compatActivity.setSupportActionBar(toolbar);
        ActionBar supportActionBar = compatActivity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new DetailBackClickListener(this));
        expiryLayout = (LinearLayout) view.findViewById(R.id.expiry_layout);
        daysUntilExpiryView = (TextView) view.findViewById(R.id.days_until_expiry);
        progressRateView = (TextView) view.findViewById(R.id.progress_rate);
        plannedDurationView = (TextView) view.findViewById(R.id.planned_duration);
        taskTitleView = (TextView) view.findViewById(R.id.task);
        annotationView = (TextView) view.findViewById(R.id.annotation);
        addButton = (FloatingActionButton) view.findViewById(R.id.fab);
        addButton.setOnClickListener(new DetailFabClickListener(this));
        emptyTextView = (TextView) view.findViewById(R.id.empty);
        emptyIconView = (ImageView) view.findViewById(R.id.empty_icon);
        RecyclerView detailListView = (RecyclerView) view.findViewById(R.id.list);
        detailListView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        BillingDbUtils.setupRecyclerView(detailListView, new LinearLayoutManager(getActivity()));
        detailListView.setAdapter(adapter);
        detailListView.setHasFixedSize(true);
        // Item clicks come from RecyclerItemClickSupport. Registering this fragment for context
        // menus lets the items' showContextMenu calls build the subtask menu in
        // onCreateContextMenu.
        detailListView.setLongClickable(false);
        detailListView.setOnCreateContextMenuListener(this);
        RecyclerItemClickSupport listSupport = RecyclerItemClickSupport.get(detailListView);
        listSupport.onItemClickListener = new SubtaskItemClickListener(this);
        listSupport.setOnItemLongClickListener(new SubtaskItemLongClickListener(this));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveViewState();
    }

    @Override
    public void onDeleteDismissed() {
        UndoFragment.databaseInteraction.onIndex(11);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        int visibility;
        int totalMinutes;
        switch (loader.getId()) {
            case 1:
                // The header is filled from the snapshot rather than from the cursor; categoryId
                // follows the task's parent.
                taskData = TaskSnapshot.fromCursor(cursor);
                categoryId = taskData.parentId;
                taskTitleView.setText(taskData.taskName);
                annotationView.setText(taskData.annotation);
                // An expired task shows its day count with a leading plus, e.g. "+3"; otherwise
                // the expiry row is hidden.
                if (taskData.expired) {
                    daysUntilExpiryView.setText(new StringBuilder().append("+").append(taskData.daysUntilExpiry).toString());
                    expiryLayout.setVisibility(View.VISIBLE);
                } else {
                    expiryLayout.setVisibility(View.GONE);
                }
                // Progress is shown as a percentage, e.g. "40%", only when the task has a project.
                if (taskData.hasProject) {
                    progressRateView.setText(BillingDbUtils.appendIntString(new StringBuilder(), taskData.progress, "%"));
                    progressRateView.setVisibility(View.VISIBLE);
                } else {
                    progressRateView.setVisibility(View.GONE);
                }
                totalMinutes = taskData.plannedDuration;
                // A duration of zero or less hides the view. If toHoursAndMinutes gives {2, 5},
                // hours is "2:" and the text becomes "2:05"; {2, 30} gives "2:30".
                if (totalMinutes > 0) {
                    int[] hoursAndMinutes = ExportHelper.toHoursAndMinutes(totalMinutes);
                    String hours = BillingDbUtils.appendIntString(new StringBuilder(), hoursAndMinutes[0], ":");
                    // minutes below ten get a leading zero
                    String duration = BillingDbUtils.newBuilder(hoursAndMinutes[1] < 10 ? BillingDbUtils.joinTwoStrings(hours, "0") : hours).append(hoursAndMinutes[1]).toString();
                    plannedDurationView.setText(duration);
                    plannedDurationView.setVisibility(View.VISIBLE);
                    return;
                }
                plannedDurationView.setVisibility(View.GONE);
                return;
            case 2:
                // Visibility 0 is View.VISIBLE and 8 is View.GONE, so the empty text and icon
                // appear only when the swapped-in cursor has no items.
                adapter.swapCursor(cursor);
                if (adapter.getItemCount() == 0) {
                    emptyTextView.setText(getResources().getString(R.string.emptyTextCategorySubTask));
                    visibility = 0;
                } else {
                    visibility = 8;
                }
                emptyTextView.setVisibility(visibility);
                emptyIconView.setVisibility(visibility);
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Only loader 2 hands its cursor to the adapter, so only that loader's cursor needs to be
        // released.
        if (loader.getId() == 2) {
            adapter.swapCursor(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        } else if (itemId == R.id.edit) {
            DataCallback dialogInteraction = this.dialogInteraction;
            if (dialogInteraction != null) {
                dialogInteraction.showTaskEditDialog(categoryTaskId);
            }
            return true;
        } else if (itemId != R.id.sort) {
            return false;
        } else {
            String sortTag = getTag();
            if (dialogInteraction != null) {
                // Opens the sort choice dialog, passing this fragment's tag along with the sort
                // entries.
                dialogInteraction.showChoiceDialog(54, 1, sortTag, resources.getString(R.string.sort_title), R.array.category_tasklist_sort_entry);
            }
            return true;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the dialog callback so listeners such as DetailFabClickListener skip it, then
        // saves the sort option for the next onCreate.
        dialogInteraction = null;
        SharedPreferences prefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("CATEGORYSUBTASKLIST_SORT_WHICH", sortWhich);
        editor.putBoolean("CATEGORYSUBTASKLIST_SORT_ASC", sortAscending);
        editor.apply();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is made on each start: UPDATE_TYPE 1 reloads the subtask list, 2 reloads
        // the task header, and anything else is ignored.
        updateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getIntExtra("UPDATE_TYPE", 0)) {
                    case 1:
                        reloadSubtasks();
                        break;
                    case 2:
                        restartLoader(1);
                        break;
                    default:
                        break;
                }
            }
        };
        getActivity().registerReceiver(updateReceiver, new IntentFilter("UPDATE_CATEGORYTASKDETAIL"));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the receiver from onStart once and clears it, so a second stop does nothing.
        if (updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both loaders are re-run on each resume so edits made elsewhere show when returning.
        restartLoader(1);
        restartLoader(2);
        updateTitle(getActivity());
    }

    @Override
    public void onUndoClicked() {
        // Clears the deleted flag on the id recorded by the last delete and reloads the list.
        CustomerRepository.setCategorySubtaskDeleted(getContext(), deleteId, false);
        reloadSubtasks();
    }

    /**
     * Needs an arguments bundle; the section number defaults to 0 and the title is this category's
     * name.
     */
    public final void updateTitle(Activity activity) {
        ((RaldazaActivity) activity).onSectionAttached(getArguments().getInt("section_number", 0), CustomerRepository.getCategoryName(getContext(), categoryId));
    }

    /**
     * Always returns true after restarting loader 2.
     */
    public boolean reloadSubtasks() {
        restartLoader(2);
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement DataOperations and DataCallback; otherwise attaching
        // fails with a ClassCastException naming the activity.
        try {
            fragmentInteraction = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(new StringBuilder().append(getActivity().toString()).append(" must implement FragmentInteraction").toString());
        }

        try {
            dialogInteraction = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(new StringBuilder().append(getActivity().toString()).append(" must implement DialogInteraction").toString());
        }

        // onAttach runs before onCreate, so categoryId is read from the arguments here too.
        categoryId = getArguments().getLong("category_id");
        updateTitle(getActivity());
    }

    /**
     * Sets only the flag at which to checked and clears every other, e.g. (0, true) gives [true]
     * and (0, false) gives [false].
     */
    public final void checkSortOption(int which, boolean checked) {
        for (int i = 0; i < sortChecked.length; i++) {
            sortChecked[i] = i == which && checked;
        }
    }
}
