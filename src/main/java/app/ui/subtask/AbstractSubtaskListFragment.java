/*
 * Holds the shared behaviour of a subtask list screen. It inflates the list layout with a floating
 * add button, sends options and context menu items to listener calls or dialogs, and turns the
 * stored sort mode and direction into an SQL order clause. Between onStart and onStop it keeps
 * three broadcast receivers registered: one reloads loader 0 on a list update, one reloads it when
 * a minute tick ends a booking, and one exports on request. The listener fields are read behind
 * null checks and cleared in onDetach, so those actions stop once the fragment detaches.
 */
package app.ui.subtask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.cache.client.CustomerRepository;
import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.util.Arrays;

/**
 * Base for subtask list screens. Subclasses supply export, label, delete and toolbar. It
 * implements LoaderManager.LoaderCallbacks over Cursor so it can pass itself to
 * LoaderManager.getInstance(this).restartLoader(0, null, this).
 */
public abstract class AbstractSubtaskListFragment extends BaseDetailFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Holds one flag per sort mode 0 to 2. updateSortOrder changes them only through
     * setExclusiveSelected, so at most one of them becomes true.
     */
    public boolean[] selectedFlags = new boolean[3];
    /**
     * Selects the sort mode for updateSortOrder; values other than 0, 1 or 2 leave sortOrder as it
     * was.
     */
    public int sortMode;
    /**
     * Holds the SQL ORDER BY clause built by updateSortOrder; it stays null until a handled mode
     * is applied.
     */
    public String sortOrder;
    public boolean sortAscending;

    /**
     * Holds the row count as text, set in SubtaskListFragment's onLoadFinished and shown by the
     * info dialog; it is null before the first load finishes.
     */
    public String countText;

    public FloatingActionButton fab;

    public TextView emptyView;
    public ImageView emptyIcon;

    /**
     * Created and registered in onStart, unregistered in onStop.
     */
    public BroadcastReceiver timeTickReceiver;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Clears the flags on every create, so a recreated fragment starts with no mode marked.
        Arrays.fill(selectedFlags, false);
        // Cached here because the menu, dialog and toast code below read strings from it.
        resources = getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.simple_tab_list_fragment, container, false);
        // Runs before the view is returned; SubtaskListFragment's version looks the toolbar up in
        // the activity, not in rootView.
        setupToolbar();
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new FabClickListener(this));
        // Must run before any load finishes, because SubtaskListFragment's onLoadFinished writes
        // to emptyView and emptyIcon.
        bindEmptyViews(rootView);
        return rootView;
    }

    @Override
    public void pickDefaultCategory() {
        if (dialogListener != null) {
            dialogListener.showListDialog(40,15, getTag(), resources.getString(R.string.select_category_title), resources.getString(R.string.add_title), CustomerRepository.getCategoryNames(getActivity()));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every item is left unhandled while getUserVisibleHint() is false.
        if (!getUserVisibleHint()) {
            return false;
        }

        switch (item.getItemId()) {
            case R.id.setdefault_task:
                pickDefaultCategory();
                return true;
            case R.id.edit:
                if (fragmentListener != null) {
                    fragmentListener.openSubtaskEdit(subtaskId);
                }
                return true;
            case R.id.delete:
                deleteSelected();
                return true;
            case R.id.add_to_project:
                showAddToProjectDialog(getTag());
                return true;
            case R.id.stamp_task:
                long taskId = this.taskId;
                long currentSubtaskId = subtaskId;
                if (fragmentListener != null) {
                    fragmentListener.openStampFragment(taskId, currentSubtaskId, subtaskId, null, null);
                }
                return true;
            case R.id.close:
                closeSubtask();
                return true;
            case R.id.open:
                openSubtask();
                return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add:
                if (fragmentListener != null) {
                    fragmentListener.openSubtaskAddForTask(taskId);
                }
                return true;
            case R.id.sort:
                showSortDialog(getTag());
                return true;
            case R.id.info:
                if (dialogListener != null) {
                    // countText can still be null here if no load has finished.
                    String[] dialogArgs = new String[]{countText};
                    dialogListener.showInfoDialog2(getTaskLabel(), dialogArgs);
                }
                return true;
            case R.id.export:
                String arg = getTag();
                if (dialogListener != null) {
                    dialogListener.showChoiceDialog(41,2, arg, resources.getString(R.string.export_title), R.array.export_entry_list_1);
                }
                return true;
            case R.id.export_settings:
                if (fragmentListener != null) {
                    fragmentListener.openExportSection("EXPORT_SECTION_SUBTASK");
                }
                return true;
        }
        // Items not matched above go to the parent's handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The && short-circuits, so deleteAction is read only when restoreSavedState() returns
        // true; a restored pending delete then shows its undo message again.
        if (restoreSavedState() && deleteAction) {
            showUndoMessage(resources.getText(R.string.task_delete_toast).toString());
        }
        // Without this call the items handled in onOptionsItemSelected would not be offered in the
        // menu.
        setHasOptionsMenu(true);
    }

    public BroadcastReceiver addReceiver;
    public BroadcastReceiver exportReceiver;

    /**
     * onStop unregisters exactly these three fields, so every receiver added here needs a matching
     * unregister there.
     */
    @Override
    public void onStart() {
        super.onStart();
        addReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any sender of UPDATE_SUBTASKLIST, sendRefreshBroadcast included, makes the list
                // reload.
                restartLoader();
            }
        };
        IntentFilter intentFilter = new IntentFilter("UPDATE_SUBTASKLIST");
        getActivity().registerReceiver(addReceiver, intentFilter);
        this.exportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exportToCsv();
            }
        };
        IntentFilter secondIntentFilter = new IntentFilter("EXPORT_SUBTASKLIST_CSV");
        getActivity().registerReceiver(exportReceiver, secondIntentFilter);

        timeTickReceiver = new BroadcastReceiver() {
           @Override
            public void onReceive(Context context, Intent intent) {
               // Runs on each minute tick; the loader restarts only when updateActiveBooking
               // returns true, so ordinary ticks leave the list as it is.
               boolean endedBooking = ExportHelper.updateActiveBooking(Raldaza.appContext);
               if(endedBooking){
                   restartLoader();
               }
            }
        };
        // ACTION_TIME_TICK can only be received by a receiver registered in code, which is why it
        // is registered here rather than in the manifest.
        IntentFilter thirdIntent = new IntentFilter(Intent.ACTION_TIME_TICK);
        getActivity().registerReceiver(timeTickReceiver, thirdIntent);


    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(addReceiver);
        getActivity().unregisterReceiver(exportReceiver);
        getActivity().unregisterReceiver(timeTickReceiver);
    }

    public void loadSortPrefs(String prefsSortKey, String prefsSortDirectionKey) {
        // Both this and saveSortPrefs use the same private preferences file, and the caller
        // supplies the keys, so each screen can keep its own setting.
        SharedPreferences settings = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        // When the keys are missing, the result is mode 0, ascending.
        sortMode = settings.getInt(prefsSortKey, 0);
        sortAscending = settings.getBoolean(prefsSortDirectionKey, true);
    }

    public void saveSortPrefs(String prefsSortKey, String prefsSortDirectionKey) {
        SharedPreferences settings = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(prefsSortKey, sortMode);
        editor.putBoolean(prefsSortDirectionKey, sortAscending);
        // apply returns at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Sets the flag at indexToSelect to selected and every other flag to false. For example, (1,
     * true) gives {false, true, false}, while (1, false) or an index outside 0..2 gives all false.
     */
    public final void setExclusiveSelected(int indexToSelect, boolean selected) {
        for (int i = 0; i < selectedFlags.length; i++) {
            selectedFlags[i] = i == indexToSelect && selected;
        }
    }

    /**
     * Maps sortMode and sortAscending to an ORDER BY string; mode 1 adds subtask as a second key
     * in the same direction. For example, mode 1 descending gives "min COLLATE LOCALIZED DESC,
     * subtask COLLATE LOCALIZED DESC" and flags {false, true, false}. Only the descending branches
     * touch selectedFlags; the ascending ones leave the flags unchanged.
     */
    public void updateSortOrder() {
        switch (sortMode) {
            case 0:
                if (sortAscending) {
                    sortOrder = "subtask COLLATE LOCALIZED ASC";
                } else {
                    sortOrder = "subtask COLLATE LOCALIZED DESC";
                    setExclusiveSelected(0, true);
                }
                break;
            case 1:
                if (sortAscending) {
                    sortOrder = "min COLLATE LOCALIZED ASC, subtask COLLATE LOCALIZED ASC";
                } else {
                    sortOrder = "min COLLATE LOCALIZED DESC, subtask COLLATE LOCALIZED DESC";
                    setExclusiveSelected(1, true);
                }
                break;
            case 2:
                if (sortAscending) {
                    sortOrder = "isopen COLLATE LOCALIZED ASC";
                } else {
                    sortOrder = "isopen COLLATE LOCALIZED DESC";
                    setExclusiveSelected(2, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean sendRefreshBroadcast() {
        // Uses the action registered in onStart, so this fragment reloads itself too.
        Intent intent = BillingDbUtils.newActionIntent("UPDATE_SUBTASKLIST");
        getContext().sendBroadcast(intent);
        return true;
    }

    public void bindEmptyViews(View rootView) {
        emptyView = (TextView) rootView.findViewById(R.id.empty);
        emptyIcon = (ImageView) rootView.findViewById(R.id.empty_icon);
    }

    /**
     * Runs from exportReceiver. exportData is called only when requestWritePermission returns
     * true; otherwise a short failure toast is shown instead.
     */
    public final void exportToCsv() {
        if (ExportHelper.requestWritePermission(Raldaza.appContext, getActivity(), 14)) {
            exportData();
        } else {
            Toast.makeText(Raldaza.appContext, resources.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does the export itself; it is called only from exportToCsv, after the permission check.
     */
    public abstract void exportData();

    public abstract String getTaskLabel();
    /**
     * Called for the delete context item.
     */
    public abstract void deleteSelected();


    public abstract void setupToolbar();

    public boolean restartLoader() {
        // Uses id 0, the same id onResume in SubtaskListFragment checks.
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        // Always returns true.
        return true;
    }

    public void showSortDialog(String callingFragmentTag) {
        if (dialogListener != null) {
            String title = resources.getString(R.string.sort_title);
            dialogListener.showChoiceDialog(41,1, callingFragmentTag, title, R.array.tasklist_sort_entry);
        }
    }

    @Override
    public void showAddToProjectDialog(String tag) {
        if (dialogListener != null) {
            String title = resources.getString(R.string.task_add_to_project_dialog_title);
            String addText = resources.getString(R.string.default_dialog_add_to_text);
            dialogListener.showProjectSpinnerDialog(40,16, tag, title, addText);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both listeners are cleared here, and each use above checks them for null, so menu and
        // dialog actions do nothing after detach.
        fragmentListener = null;
        dialogListener = null;
    }
}
