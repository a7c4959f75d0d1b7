/*
 * Base for the task lists. It builds the list view with its add button, keeps the sort choice in
 * sortMode, sortAscending and the SQL string sortOrder, and routes menu and context items to
 * dialogs and task actions. Lists reload through a broadcast: notifyTaskListChanged sends
 * UPDATE_TASKLIST, and the receiver registered in onStart restarts loader 0, which calls
 * onCreateLoader with the current sortOrder. Receivers exist only between onStart and onStop. The
 * open and closed subclasses call loadSortPreferences and then applySortOrder in onCreate, and
 * saveSortPreferences on detach, each with its own preference keys.
 */
package app.ui.tasklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.DataCallback;
import app.callback.DataOperations;
import app.cache.client.CustomerRepository;
import app.store.ActivityStore;
import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;
import app.raldaza.export.ExportHelper;

import java.util.Arrays;

/**
 * Base class for Tasklist Fragment
 *
 */
public abstract class TaskListBaseFragment extends BaseTaskFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * One flag per sort mode 0 to 6; setSortChecked keeps at most one of them true.
     */
    public boolean[] sortChecked = new boolean[7];
    public FloatingActionButton fab;
    public TextView emptyView;
    public ImageView emptyIcon;
    /**
     * ORDER BY text built by applySortOrder and passed to the CursorLoader. It stays null until a
     * mode from 0 to 6 has been applied.
     */
    public String sortOrder;
    /**
     * Sort mode index from 0 to 6. Any other value leaves sortOrder unchanged.
     */
    public int sortMode;
    public boolean sortAscending;
    /**
     * Passed as the only entry in the info dialog's list.
     */
    public String taskTitle;
    public BroadcastReceiver tasklistReceiver;
    public BroadcastReceiver exportReceiver;
    public BroadcastReceiver timeTickReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // resources is assigned here, so methods that use it must not run before onCreate.
        resources = getResources();
        // This reset runs before subclasses load and apply their sort mode. It is needed because
        // applySortOrder only sets flags and never clears them.
        Arrays.fill(sortChecked, false); // Reset Sortreferences
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The undo message is shown only when both the restored state and deleteAction are true.
        boolean fromCreateTask = restoreSavedState();
        // Show an undo message for a deleted task
        if (deleteAction && fromCreateTask) {
            showUndoMessage(resources.getText(R.string.task_delete_toast).toString());
        }

        // Without this call, Android does not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int viewlayoutType = R.layout.simple_tab_list_fragment;
        // Inflate the layout for this fragment
        View view = inflater.inflate(viewlayoutType, container, false);
        // Empty hook here, called before the add button is wired up.
        setupListView();

        fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new AddTaskClickListener(this));
        bindEmptyViews(view);
        return view;
    }


    public void bindEmptyViews(View view) {
        emptyView = view.findViewById(R.id.empty);
        emptyIcon = view.findViewById(R.id.empty_icon);
    }

    public void setupListView() {}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context actions are ignored while getUserVisibleHint() is false. Returning false then
        // leaves the item to other handlers.
        if (getUserVisibleHint()) {
            switch (item.getItemId()) {
                case R.id.add_to_project:
                    // add_to_project reuses copyTask, so it shows the same project picker as the
                    // copy menu item.
                    copyTask(getTag());
                    return true;
                case R.id.close:
                    closeTask();
                    return true;
                case R.id.delete:
                    deleteTask();
                    return true;
                case R.id.edit: {
                    DataOperations editListener = fragmentListener;
                    if (editListener != null) {
                        editListener.openTaskEdit(taskId);
                    }
                    return true;
                }
                case R.id.open:
                    openTask();
                    return true;
                case R.id.setdefault_task:
                    // setdefault_task opens the same category picker as copy_to_category.
                    showCategoryPicker();
                    return true;
                case R.id.stamp_task: {
                    // stamp_task passes the current project and task ids, with three nulls, to the
                    // stamp screen.
                    long stampProjectId = projectId;
                    long stampTaskId = taskId;
                    DataOperations stampListener = fragmentListener;
                    if (stampListener != null) {
                        stampListener.openStampFragment(stampProjectId, stampTaskId, null, null, null);
                    }
                    return true;
                }
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add:
                addTask();
                return true;
            case R.id.sort:
                showSortDialog(getTag());
                return true;
            case R.id.export: {
                String tag = getTag();
                DataCallback exportDialogListener = dialogListener;
                if (exportDialogListener != null) {
                    exportDialogListener.showChoiceDialog(40, 2, tag, resources.getString(R.string.export_title),
                            R.array.export_entry_list_1);
                }
                return true;
            }
            case R.id.export_settings:
                DataOperations fragmentLauncherListener = fragmentListener;
                if (fragmentLauncherListener != null) {
                    fragmentLauncherListener.openExportSection("EXPORT_SECTION_TASK");
                }
                return true;
            case R.id.info:
                DataCallback dataDialogListener = dialogListener;
                if (dataDialogListener != null) {
                    // The info dialog lists only taskTitle under the subclass's state title.
                    dataDialogListener.showInfoDialog(getStateTitle(), new String[]{taskTitle});
                }
                return true;
            default:
                // Unhandled items fall back to BaseTaskFragment.onOptionsItemSelected, which
                // handles copy and copy_to_category.
                return super.onOptionsItemSelected(item);

        }

    }

    public boolean reloadTasks() {
        // Run/(Re)Start Background-Task
        LoaderManager.getInstance(TaskListBaseFragment.this).restartLoader(0, null, TaskListBaseFragment.this);
        return true;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Listeners are cleared here. The menu and dialog paths check for null, so actions
        // arriving after onDetach do nothing.
        fragmentListener = null;
        dialogListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // BroadcastReceivers
        tasklistReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloadTasks();
            }
        };
        // New receiver instances are created on every start. onStop must unregister these same
        // instances, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        IntentFilter filter = new IntentFilter("UPDATE_TASKLIST");
        // The receiver is registered on the activity, so an UPDATE_TASKLIST broadcast sent from
        // any fragment reloads every started list.
        getActivity().registerReceiver(tasklistReceiver, filter);
        exportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // EXPORT_TASKLIST_CSV runs the permission check and then the subclass export.
                exportTasksCsv();
            }
        };
        IntentFilter filter2 = new IntentFilter("EXPORT_TASKLIST_CSV");
        getActivity().registerReceiver(exportReceiver, filter2);
        // ACTION_TIME_TICK arrives once a minute. The list reloads only when
        // updateActiveBooking returns true.
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ExportHelper.updateActiveBooking(Raldaza.appContext))
                    reloadTasks();
            }
        };
        // ACTION_TIME_TICK is delivered only to receivers registered in code, as this one is.
        getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(tasklistReceiver);
        getActivity().unregisterReceiver(exportReceiver);
        getActivity().unregisterReceiver(timeTickReceiver);
    }

    @Override
    public boolean notifyTaskListChanged() {
        Intent intent = new Intent();
        intent.setAction("UPDATE_TASKLIST");
        // The reload goes through a broadcast, so every list registered for UPDATE_TASKLIST
        // reloads, not only this one; a list that is already stopped misses it. The method always
        // returns true.
        getContext().sendBroadcast(intent);
        return true;
    }

    @Override
    public void showCategoryPicker() {
        // The picker lists the category names returned by CustomerRepository.getCategoryNames.
        DataCallback dataDialogListener = dialogListener;
        if (dataDialogListener != null) {
            dataDialogListener.showListDialog(40, 15, getTag(), resources.getString(R.string.select_category_title),
                    resources.getString(R.string.add_title), CustomerRepository.getCategoryNames(getActivity()));
        }
    }

    @Override
    public void copyTask(String callerFlag) {
        if (dialogListener != null) {
            // Display Dialog
            String title = resources.getString(R.string.task_add_to_project_dialog_title);
            String msg = resources.getString(R.string.default_dialog_add_to_text);

            dialogListener.showProjectSpinnerDialog(40, 16, callerFlag, title, msg);

        }
    }


    public abstract void deleteTask();

    public final void exportTasksCsv() {
        // Request code 13 is passed with the permission request. When no permission is reported,
        // export is skipped and a failure toast is shown.
        boolean hasPermission = ExportHelper.requestWritePermission(Raldaza.appContext, getActivity(), 13);
        if (hasPermission) {
            exportTasks();
        } else {
            final Toast toast = Toast.makeText(Raldaza.appContext, resources.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public abstract void exportTasks();

    public int getUserId() {
        // Id of the active user, which each loader embeds in its where clause.
        return ActivityStore.getActiveId(getActivity());
    }

    public void loadSortPreferences(String sharedPrefNameForSortOrder, String sharedPrefNameForAscSort) {
        // Load and save use the same preferences file, so the keys only need to be unique per
        // list.
        SharedPreferences prefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        // Defaults are mode 2, ordered by e_datetime, and ascending.
        sortMode = prefs.getInt(sharedPrefNameForSortOrder, 2);
        sortAscending = prefs.getBoolean(sharedPrefNameForAscSort, true);
    }

    public void saveSortPreferences(String sharedPrefNameForSortOrder, String sharedPrefNameForAscSort) {
        SharedPreferences prefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(sharedPrefNameForSortOrder, sortMode);
        editor.putBoolean(sharedPrefNameForAscSort, sortAscending);
        // apply writes to disk in the background, while the in-memory preferences update at once.
        editor.apply();
    }

    public final void setSortChecked(int index, boolean isChecked) {
        // Example: setSortChecked(2, true) leaves only index 2 true. With isChecked false, or with
        // an index outside 0 to 6, every entry is cleared.
        for (int i = 0; i < sortChecked.length; i++) {
            sortChecked[i] = (i == index && isChecked) ? true : false;
        }
    }

    public void applySortOrder() {
        // Build the sort order from the stored sort mode; only a descending order marks the sort entry as checked
        switch (sortMode) {
            case 0:
                sortOrder = "task COLLATE LOCALIZED " + (sortAscending ? "ASC" : "DESC") + ", p_name COLLATE LOCALIZED " + (sortAscending ? "ASC" : "DESC") + ", p_num COLLATE LOCALIZED " + (sortAscending ? "ASC" : "DESC");
                if (!sortAscending) {
                    setSortChecked(0, true);
                }
                break;
            case 1:
                sortOrder = "min COLLATE LOCALIZED " + (sortAscending ? "ASC" : "DESC") + ", task COLLATE LOCALIZED " + (sortAscending ? "ASC" : "DESC");
                if (!sortAscending) {
                    setSortChecked(1, true);
                }
                break;
            case 2:
                sortOrder = "e_datetime COLLATE LOCALIZED " + (sortAscending ? "ASC" : "DESC");
                if (!sortAscending) {
                    setSortChecked(2, true);
                }
                break;
            case 3:
                sortOrder = "p_name COLLATE LOCALIZED " + (sortAscending ? "ASC" : "DESC") + ", p_cu_name COLLATE LOCALIZED " + (sortAscending ? "ASC" : "DESC") + ", p_num COLLATE LOCALIZED " + (sortAscending ? "ASC" : "DESC");
                if (!sortAscending) {
                    setSortChecked(3, true);
                }
                break;
            case 4:
                sortOrder = "p_num COLLATE LOCALIZED " + (sortAscending ? "ASC" : "DESC");
                if (!sortAscending) {
                    setSortChecked(4, true);
                }
                break;
            case 5:
                sortOrder = "p_cu_name COLLATE LOCALIZED " + (sortAscending ? "ASC" : "DESC") + ", p_name COLLATE LOCALIZED " + (sortAscending ? "ASC" : "DESC") + ", p_num COLLATE LOCALIZED " + (sortAscending ? "ASC" : "DESC");
                if (!sortAscending) {
                    setSortChecked(5, true);
                }
                break;
            case 6:
                sortOrder = "isopen COLLATE LOCALIZED " + (sortAscending ? "ASC" : "DESC");
                if (!sortAscending) {
                    setSortChecked(6, true);
                }
                break;
        }
    }

    public void showSortDialog(String sFlag) {
        DataCallback dataDialogListener = dialogListener;
        if (dataDialogListener != null) {
            String title = resources.getString(R.string.sort_title);
            dataDialogListener.showChoiceDialog(40, 1, sFlag, title, R.array.tasklist_sort_entry);
        }
    }

    public abstract String getStateTitle();

    public void addTask() {
        DataOperations fragmentLauncherListener = fragmentListener;
        if (fragmentLauncherListener != null) {
            // Opening the add screen is left to the host activity; no task is created here.
            fragmentLauncherListener.openTaskAdd();
        }
    }
}
