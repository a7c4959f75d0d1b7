/*
 * Abstract project list screen: loader 1 fills a RecyclerView adapter, and each load result also
 * yields the count, total duration and total amount shown in the info dialog, plus the id list
 * used for bulk archiving. A long click on a row copies that row's id and flags into fields, and
 * the context-menu handler then reads them to edit, stamp, copy, archive, delete, close or reopen
 * the project, often through dialogs of the host activity. Broadcast receivers live between
 * onStart and onStop and either reload the list, start an export, or refresh running bookings each
 * minute. Sorting toggles per-column flags into an ORDER BY string. Subclasses supply
 * onCreateLoader, the menu resources, the title and the CSV export.
 */
package app.project.list;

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
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import app.ui.list2.ProjectListAdapter;
import app.export.AppPreferences;
import app.export.RecyclerItemClickSupport;
import app.cache.task.ProjectHelper;
import app.store.ActivityStore;
import app.booking.model.TaskRepository;
import app.export.schema.ProjectExport;
import app.ui.divider.DividerItemDecoration;
import app.callback.DataCallback;
import app.callback.DataOperations;
import undo.UndoFragment;
import app.raldaza.export.ExportHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Extends UndoFragment, whose deleteAction, archiveAction, deleteId and restoredState fields and
 * snackbar helpers drive the undo flow here.
 */
public abstract class ProjectListFragment extends UndoFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String TAG = ProjectListFragment.class.getSimpleName();
    public Resources resources;
    public ProjectListAdapter adapter;
    /**
     * Index 0 to 6 into the columns handled by sortBy and applySortOrder: name, priority, ca, num,
     * customer, s_date, min.
     */
    public int sortColumn;
    public boolean sortAscending;
    /**
     * ORDER BY text built by sortBy or applySortOrder; it stays null until one of them runs a
     * matching case.
     */
    public String sortOrder;
    /**
     * Number of open tasks of the long-clicked row, parsed from its view tag; a nonzero value
     * blocks closing the project.
     */
    public int openTaskSum;
    /**
     * Ids of every row in the last loader 1 result, in cursor order; null until the first load,
     * and replaced rather than appended to on each load.
     */
    public ArrayList<Long> selectedIds;
    public Long customerId;
    public Long contactId;
    public boolean isOpen;
    /**
     * The four info-dialog strings are set in onLoadFinished and are all null until the first
     * load.
     */
    public String countText;
    public String hoursText;
    public String minutesText;
    public String totalAmount;
    public String currencyCode;
    /**
     * Boxed flags copied from the long-clicked row's tags; they stay null until a long click, and
     * the lock menu item unboxes hasActiveBooking.
     */
    public Boolean hasActiveBooking, hasPausedBooking;
    /**
     * Id of the long-clicked row, the target of every single-project action.
     */
    public long projectId;
    public FloatingActionButton fab;
    public TextView emptyView;
    /**
     * One flag per sort column: when a column's flag is false, the next sortBy on it sorts
     * descending, otherwise ascending.
     */
    public boolean[] sortFlags = new boolean[7];
    public ImageView emptyIcon;

    public BroadcastReceiver updateReceiver, exportReceiver, timeTickReceiver;
    public DataCallback dialogListener;
    public DataOperations projectListener;
    /**
     * Columns read from each project's booking view when summing the amount in onLoadFinished.
     */
    public static final String[] PROJECTION =
            new String[]{
                    "_id",
                    "min",
                    "p_id",
                    "p_cu_archived",
                    "p_cu_rate",
                    "p_co_archived",
                    "p_co_rate",
                    "o_rate",
                    "s_rate"
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A new boolean array is already all false, so the start state holds either way: the first
        // sortBy on any column sorts descending.
        Arrays.fill(sortFlags, false);
        resources = getResources();

        // The currency symbol is read once at creation and shared by the adapter and the info
        // dialog.
        currencyCode = AppPreferences.getCurrencySymbol(getActivity());
        // The adapter starts without a cursor. It gets one when loader 1 delivers and loses it
        // again in onLoaderReset.
        adapter = new ProjectListAdapter(getActivity(), null, currencyCode);
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        try {
            // The host must implement both interfaces; otherwise attaching fails with a
            // ClassCastException. Both are nulled in onDetach, so every use checks for null.
            projectListener = (DataOperations) getActivity();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // setupRecyclerView needs the adapter created in onCreate, and the empty views must be
        // bound before the first load result arrives.
        View layout = inflater.inflate(R.layout.simple_tab_list_fragment, container, false);
        setupToolbar();
        setupFab(layout);
        bindEmptyViews(layout);
        setupRecyclerView(layout);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // restoreSavedState comes from UndoFragment; when it reports a restored state, the pending
        // delete or archive message is shown again so it can still be undone.
        if (restoreSavedState()) {
            if (deleteAction) showUndoMessage(resources.getText(R.string.project_delete_toast).toString());
            if (archiveAction)
                showActionSnackbar(resources.getText(R.string.project_archived_toast).toString(), getResources().getString(R.string.undo), keepClickListener, snackbarCallback);
        }
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {

        super.onDetach();
        projectListener = null;
        dialogListener = null;
    }

    @Override
    public void onResume() {

        super.onResume();

        // The Handler binds to the looper of the calling thread, here the main thread, so the
        // refresh runs after the current resume work finishes.
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                // Either path starts loader 1. refreshRunningBookings does it when a running
                // booking was updated, otherwise reload does, so the list loads once instead of
                // twice.
                if (!refreshRunningBookings()) reload();
            }
        };
        handler.post(r);
    }

    @Override
    public void onStart() {

        super.onStart();

        // Receivers are registered here and unregistered in onStop, so each registration has
        // exactly one matching unregister. A new receiver object is created each time, so the
        // fields always point at the currently registered ones.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any sender of UPDATE_PROJEKTLIST, including the lock and unlock actions below,
                // restarts loader 1 while the fragment is started.
                reloadList(1);
            }
        };
        IntentFilter filterUpdate = new IntentFilter("UPDATE_PROJEKTLIST");
        getActivity().registerReceiver(updateReceiver, filterUpdate);

        exportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
               requestExport();
            }
        };
        IntentFilter filterExport = new IntentFilter("EXPORT_PROJECTLIST_CSV");
        getActivity().registerReceiver(exportReceiver, filterExport);

        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs once a minute; when no running booking changes, the list is not reloaded.
                refreshRunningBookings();
            }
        };
        getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onStop() {

        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // must stay paired with onStart.
        getActivity().unregisterReceiver(updateReceiver);
        getActivity().unregisterReceiver(exportReceiver);
        getActivity().unregisterReceiver(timeTickReceiver);
        super.onStop();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        saveViewState();
    }

    @Override
    public void onKeepClicked() {

        // Choosing keep on the snackbar is handled the same way as its dismissal.
        onDismissed();
    }

    public void onDismissed() {

        // After a restored state, the target is deleteId, the id recorded by sendProjectToTrash,
        // rather than the last long-clicked row.
        if (restoredState) projectId = deleteId;
        ProjectHelper.restoreProject(getActivity(), projectId, null, null);
        reloadList(1);
        onDataChanged();
    }

    /**
     * Always restarts, which discards the loader's current data; startLoader instead uses
     * initLoader when no live loader exists. The result is always true.
     */
    public boolean reloadList(int id) {

        LoaderManager.getInstance(this).restartLoader(id, null, this);
        return true;
    }

    @Override
    public void onUndoClicked() {

        if (restoredState) projectId = deleteId;
        // The log and setDeleted use deleteId even when restoredState is false, so undo always
        // targets the project that sendProjectToTrash trashed.
        Log.d(TAG, "restoreFromTrash projectId = " + deleteId);
        // Clears the deleted mark set by sendProjectToTrash, then reloads so the row reappears.
        ProjectHelper.setDeleted(Raldaza.appContext, deleteId, false);
        reloadList(1);
        onDataChanged();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // Only loader 1 is handled; results from other loader ids are ignored.
        if (loader.getId() == 1) {
            // swapCursor hands the new cursor to the adapter, and the empty views below depend on
            // the count it then reports.
            adapter.swapCursor(cursor);
            if (adapter.getItemCount() == 0) {
                emptyView.setText(getResources().getString(R.string.emptyTextProject));
                emptyView.setVisibility(View.VISIBLE);
                emptyIcon.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                emptyIcon.setVisibility(View.GONE);
            }

            float totalAmount = 0;
            // A null or empty cursor takes the else branch, which sets every info string to "0".
            if (cursor != null && cursor.getCount() > 0) {
                countText = String.valueOf(cursor.getCount());

                cursor.moveToFirst();

                //Alle durchgehen und Summe bilden
                int totalDuration = 0;
                for (int position = 0; position < cursor.getCount(); position++) {
                    // Each row's min column is read as a comma-separated list of minutes. For
                    // example, "30,45" adds 75, a null value adds 0, and a part that is not an
                    // integer makes Integer.parseInt throw NumberFormatException.
                    String durationArray = cursor.getString(cursor.getColumnIndex("min"));
                    int durationSum = 0;
                    if (durationArray!=null) {
                        String[] parts = durationArray.split(",");
                        for (int i=0; i<parts.length; i++){
                            durationSum += Integer.parseInt(parts[i]);
                        }
                    }

                    totalDuration += durationSum;
                    cursor.moveToNext();
                }

                // Total minutes are split into hours and a remainder: 135 minutes gives hoursText
                // "2" and minutesText "15".
                int floatMinute = totalDuration%60;
                int floatHour = totalDuration/60;
                hoursText = String.valueOf(floatHour);
                minutesText = String.valueOf(floatMinute);

                //Alle Buchungen fetchen und in Totalpreis aufaddieren
                if (cursor.moveToFirst()) {
                    for (int i = 0; i != cursor.getCount(); ++i) {
                        // Each project row's booking view is queried separately, so this loop runs
                        // one extra query per project row.
                        long id = cursor.getLong(cursor.getColumnIndex("_id"));
                        // factor multiplies every booking sum of this project.
                        float factor = cursor.getFloat(cursor.getColumnIndex("factor"));
                        Uri loaderUri = ContentUris.withAppendedId(ProjectExport.uri, id);
                        Uri mUri = Uri.withAppendedPath(loaderUri, "bookingview");

                        float sum = 0;
                        Cursor cur = getActivity().getContentResolver().query(mUri, PROJECTION, "( a = '0')", null, null);
                        if (cur.moveToFirst()) {
                            int totalTime;
                            float customerRate, contactRate, operatingRate, softwareRate;
                            boolean isCustomerArchived, isContactArchived;

                            for (; ; ) {
                                // The loop ends either on this position check or when moveToNext
                                // returns false after the last row.
                                if (cur.getPosition() == cur.getCount()) break;
                                totalTime = cur.getInt(cur.getColumnIndex("min"));

                                isCustomerArchived = (cur.getInt(cur.getColumnIndex("p_cu_archived"))) == 1;
                                // An archived customer or contact contributes a rate of 0.
                                customerRate = (isCustomerArchived) ? 0 : cur.getFloat(cur.getColumnIndex("p_cu_rate"));

                                isContactArchived = (cur.getInt(cur.getColumnIndex("p_co_archived"))) == 1;
                                contactRate = (isContactArchived) ? 0 : cur.getFloat(cur.getColumnIndex("p_co_rate"));

                                operatingRate = cur.getFloat(cur.getColumnIndex("o_rate"));
                                softwareRate = cur.getFloat(cur.getColumnIndex("s_rate"));
                                // Each rate is divided by 60 and multiplied by the booking
                                // minutes. For example, customer rate 60 and operating rate 30
                                // over 90 minutes give 90 + 45 = 135 before the factor.
                                float customerSum = (customerRate / 60f) * totalTime;
                                float contactSum = (contactRate / 60f) * totalTime;
                                float operatingSum = (operatingRate / 60f) * totalTime;
                                float softwareSum = (softwareRate / 60f) * totalTime;

                                float bookingSum = customerSum + contactSum + operatingSum + softwareSum;
                                // Each booking is multiplied by the project factor and passed
                                // through ExportHelper.roundToBigDecimal with 2 before being
                                // added, so rounding happens per booking, not on the total.
                                sum += ExportHelper.roundToBigDecimal(bookingSum * factor, 2).floatValue();

                                if (!cur.moveToNext()) break;
                            }
                        }
                        totalAmount += sum;
                        cur.close();
                        if (!cursor.moveToNext()) break;
                    }
                }
                // String.format uses the default locale, so the decimal separator follows the
                // device language; 135 becomes "135.00" in English.
                this.totalAmount = String.format("%.02f", totalAmount);
            } else {
                this.countText = "0";
                this.hoursText = "0";
                this.minutesText = "0";
                this.totalAmount = "0";
            }

            // Rebuilt from the whole result on every loader 1 load; archiveSelected and the bulk
            // archive menu act on exactly these ids.
            selectedIds = new ArrayList<>();
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    for (int i = 0; i != cursor.getCount(); ++i) {
                        selectedIds.add(i, cursor.getLong(cursor.getColumnIndex("_id")));
                        cursor.moveToNext();
                    }
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // Dropping the cursor here keeps the adapter from reading a cursor the loader is about to
        // close.
        if (loader.getId() == 1) {
            adapter.swapCursor(null);
        }
    }

    /**
     * Returns true only when ExportHelper.updateActiveBooking reports a change, in which case
     * loader 1 is started; onResume relies on this to decide whether it still has to reload.
     */
    public boolean refreshRunningBookings() {
        if (ExportHelper.updateActiveBooking(Raldaza.appContext)) {
            startLoader(1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called by requestExport once write permission is granted.
     */
    public abstract void exportCsv();

    /**
     * Menu resource inflated for every row by onCreateContextMenu.
     */
    public abstract int getContextMenuRes();

    /**
     * Title handed to the info dialog.
     */
    public abstract String getListTitle();

    /**
     * Menu resource inflated by onCreateOptionsMenu.
     */
    public abstract int getOptionsMenuRes();

    // #######################################
    // ##############   Context Menu   #######
    // #######################################

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context item callbacks reach every attached fragment, so only the fragment visible to
        // the user handles them, for example inside a pager.
        if (getUserVisibleHint()) {
            switch (item.getItemId()) {
                // Every action below targets projectId, which the long-click listener set just
                // before opening the menu.
                case R.id.edit:
                    if (projectListener != null) {
                        projectListener.openProjectEdit(projectId);
                    }
                    break;
                case R.id.stamp:
                    if (projectListener != null)
                        projectListener.openStampFragment(projectId, null, null, null, null);
                    break;
                case R.id.export:
                    break;
                case R.id.copy:
                    // A user without premium who already has more than 3 projects gets the free
                    // version dialog instead of the copy confirmation; with exactly 3 projects the
                    // copy is still offered.
                    if (!RaldazaActivity.isPremium && ProjectHelper.getProjectCount(Raldaza.appContext) > 3) {
                        if (dialogListener != null)
                            dialogListener.showFreeVersionDialog(resources.getString(R.string.free_app_project_copy_amount));
                    } else {
                        if (dialogListener != null)
                            dialogListener.showConfirmDialog(1, 14, getTag(),
                                    resources.getString(R.string.project_copy_title),
                                    resources.getString(R.string.project_copy_message),
                                    resources.getString(R.string.default_dialog_copy_text));
                    }
                    break;
                case R.id.archive:
                    if (dialogListener != null)
                        dialogListener.showConfirmDialog(1, 9, getTag(),
                                resources.getString(R.string.project_archive_title),
                                resources.getString(R.string.project_archive_message),
                                resources.getString(R.string.default_dialog_archive_text));
                    break;
                case R.id.delete:
                    if (dialogListener != null)
                        dialogListener.showConfirmDialog(1, 4, getTag(),
                                resources.getString(R.string.project_delete_title),
                                resources.getString(R.string.project_delete_message),
                                resources.getString(R.string.default_dialog_delete_text));
                    break;
                case R.id.lock:
                    // Closing is refused with a warning while open tasks exist; the plural strings
                    // pick their form from openTaskSum, for example 1 or 3.
                    if (openTaskSum != 0) {
                        if (dialogListener != null)
                            dialogListener.showWarningDialog(2,
                                    12, getTag(),
                                    resources.getQuantityString(R.plurals.open_task_title_plurals, openTaskSum),
                                    resources.getString(R.string.project_has_open_task_message_1)
                                            + " " + openTaskSum + " " + resources.getQuantityString(R.plurals.open_task_message_plurals, openTaskSum));
                    } else if (hasActiveBooking) {
                        if (dialogListener != null)
                            dialogListener.showWarningDialog(2,
                                    12, getTag(),
                                    (hasActiveBooking && !hasPausedBooking)
                                            ? resources.getString(R.string.project_has_active_booking_title)
                                            : resources.getString(R.string.project_has_paused_booking_title),
                                    (hasActiveBooking && !hasPausedBooking)
                                            ? resources.getString(R.string.project_has_active_booking_message)
                                            : resources.getString(R.string.project_has_paused_booking_message));
                    } else {
                        // setOpen reports success; on success the UPDATE_PROJEKTLIST broadcast
                        // reaches updateReceiver, which restarts loader 1.
                        if (ProjectHelper.setOpen(getActivity(), projectId, false)) {
                            Intent intent = new Intent("UPDATE_PROJEKTLIST");
                            getContext().sendBroadcast(intent);
                            showSnackbar(resources.getText(R.string.project_close_toast).toString(), -1);
                        } else {
                            showSnackbar(resources.getText(R.string.project_close_error_toast).toString(), 0);
                        }
                    }
                    break;
                case R.id.unlock:
                    // Reopening runs without the open-task and booking checks that closing needs.
                    if (ProjectHelper.setOpen(getActivity(), projectId, true)) {
                        Intent intent = new Intent("UPDATE_PROJEKTLIST");
                        getContext().sendBroadcast(intent);
                        showSnackbar(resources.getText(R.string.project_open_toast).toString(), -1);
                    } else {
                        showSnackbar(resources.getText(R.string.project_open_error_toast).toString(), 0);
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = getActivity().getMenuInflater();
        // The subclass picks the menu resource, and its items are handled in
        // onContextItemSelected.
        inflater.inflate(getContextMenuRes(), menu);
    }

    // #######################################
    // ##############   Options Menu   #######
    // #######################################

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(getOptionsMenuRes(), menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.sort:
                if (dialogListener != null)
                    dialogListener.showChoiceDialog(1, 1, getTag(),
                            resources.getString(R.string.sort_title),
                            R.array.projectlist_sort_entry);
                return true;
            case R.id.archive:
                // selectedIds holds every row of the last load, so an empty list, or no load yet,
                // shows a toast instead of the confirmation.
                if (dialogListener != null && selectedIds != null && selectedIds.size() > 0)
                    dialogListener.showConfirmDialog(1, 10, getTag(),
                            resources.getString(R.string.projects_archive_title),
                            resources.getString(R.string.projects_archive_message),
                            resources.getString(R.string.default_dialog_archive_text));
                else
                    Toast.makeText(getContext(), resources.getString(R.string.projects_not_present_toast), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.export_settings:
                if (projectListener != null)
                    projectListener.openExportSection("EXPORT_SECTION_PROJECT");
                return true;
            case R.id.export:
                showExportDialog(getTag());
                return true;
            case R.id.info:
                if (dialogListener != null)
                    dialogListener.showInfoDialog(getListTitle(), new String[]{countText, hoursText, minutesText, totalAmount, currencyCode});
                return true;
        }
        return false;
    }

    /**
     * Only the external CSV entry triggers an export; other options are ignored here.
     */
    public void onDialogOption(int dialogId) {
        if (dialogId == R.string.export_entry_csv_external)
            requestExport();
    }

    public void copyProject() {

        Context context = getActivity();
        // The copy's Uri becomes the target for copying the source project's tasks, so the project
        // must be copied first.
        Uri newProjectUri = ProjectHelper.copyProject(context, projectId);
        TaskRepository.copyTasksToUri(context, newProjectUri, projectId);
        showSnackbar(resources.getText(R.string.project_copy_toast).toString(), -1);
        reloadList(1);
        onDataChanged();
    }

    public void archiveSelected() {

        // Archives every project of the last load, not a chosen subset, then toasts the count; an
        // empty list does nothing, and a load must have set selectedIds.
        if (selectedIds.size() > 0) {
            for (int i = 0; i < selectedIds.size(); i++) {
                ProjectHelper.setArchived(getActivity(), selectedIds.get(i), true);
            }
            reloadList(1);
            Toast.makeText(getContext(), selectedIds.size() + " " + resources.getQuantityString(R.plurals.project_archive_plurals, selectedIds.size()), Toast.LENGTH_SHORT).show();
            onDataChanged();
        }
    }

    public void sendProjectToTrash() {

        // deleteAction and deleteId are set before deleting, so the undo message, onUndoClicked
        // and a later restored state all know which project was trashed.
        deleteAction = true;
        deleteId = projectId;
        Log.d(TAG, "sendToTrash projectId = " + projectId);
        ProjectHelper.setDeleted(Raldaza.appContext, projectId, true);
        showUndoMessage(resources.getText(R.string.project_delete_toast).toString());
        reloadList(1);
        onDataChanged();
    }

    public void setupRecyclerView(View layout) {

        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.list);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), 1);
        recyclerView.addItemDecoration(divider);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A fixed size lets the RecyclerView skip relayout of itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(false);
        // Registers this fragment's onCreateContextMenu for the list, which the item listener
        // below triggers through showContextMenu.
        recyclerView.setOnCreateContextMenuListener(this);

        RecyclerItemClickSupport clickSupport = RecyclerItemClickSupport.get(recyclerView);
        clickSupport.onItemClickListener = new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                // Plain taps open the detail screen for the row id and leave projectId unchanged.
                if (projectListener != null)
                    projectListener.openProjectDetail(id);
            }
        };
        clickSupport.setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
                // The row's id and state are copied into fields before the menu opens, because
                // onContextItemSelected reads them from there.
                projectId = id;
                // Each tag is cast directly, so a row view without these tags, or with tags of
                // other types, throws ClassCastException or NullPointerException.
                isOpen = (Boolean) view.getTag(R.id.PROJECTLIST_ITEM_ISOPEN);
                ((Boolean) view.getTag(R.id.PROJECTLIST_ITEM_ISARCHIVED)).booleanValue();
                hasActiveBooking = (boolean) view.getTag(R.id.PROJECTLIST_ITEM_BOOKING_AKTIV);
                hasPausedBooking = (boolean) view.getTag(R.id.PROJECTLIST_ITEM_BOOKING_PAUSED);
                // The open-task tag is parsed from its string form, so any tag whose toString is
                // an integer works.
                openTaskSum = Integer.parseInt(view.getTag(R.id.PROJECTLIST_ITEM_TASKOPENSUM).toString());
                customerId = (long) view.getTag(R.id.PROJECTLIST_ITEM_CUSTOMER_ID);
                contactId = (long) view.getTag(R.id.PROJECTLIST_ITEM_CONTACT_ID);
                view.showContextMenu();
                return true;
            }
        });
    }

    public void showExportDialog(String fragmentTag) {
        // Shows the export choice list; onDialogOption reacts to its external CSV entry.
        if (dialogListener != null)
            dialogListener.showChoiceDialog(1, 2, fragmentTag,
                    resources.getString(R.string.export_title),
                    R.array.export_entry_list_1);
    }

    public final void requestExport() {
        // requestWritePermission is given request code 11. When it returns false, the export does
        // not run and a failure toast is shown.
        if (ExportHelper.requestWritePermission(Raldaza.appContext, getActivity(), 11)) {
            exportCsv();
        }
        else {
            Toast.makeText(Raldaza.appContext, resources.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
        }
    }

    public void setupToolbar() {

        // The toolbar lives in the host's layout, not the fragment's. The host must be a
        // RaldazaActivity or the cast throws.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar actionbar = activity.getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * label may be a column index from 0 to 6 or the matching sort string resource id, and the
     * same label is passed to getString for the snackbar. Starting from all flags false, sorting
     * by name gives DESC and sets every flag true. A second call gives ASC and clears only the
     * name flag, so a third gives DESC again. Picking another column after the first sort finds
     * its flag true and starts with ASC.
     */
    public void sortBy(int label) {

        switch (label) {
            case 0:
            case R.string.sort_entry_name:
                sortColumn = 0;
                if (!sortFlags[0]) {
                    sortOrder = "name" + " COLLATE LOCALIZED DESC";
                    sortAscending = false;
                    setSortState(0, true);
                } else {
                    sortOrder = "name" + " COLLATE LOCALIZED ASC";
                    sortAscending = true;
                    setSortState(0, false);
                }
                break;
            case 1:
            case R.string.sort_entry_priority:
                sortColumn = 1;
                if (!sortFlags[1]) {
                    sortOrder = "priority" + " COLLATE LOCALIZED DESC";
                    sortAscending = false;
                    setSortState(1, true);
                } else {
                    sortOrder = "priority" + " COLLATE LOCALIZED ASC";
                    sortAscending = true;
                    setSortState(1, false);
                }
                break;
            case 2:
            case R.string.sort_entry_category:
                sortColumn = 2;
                if (!sortFlags[2]) {
                    sortOrder = "ca" + " COLLATE LOCALIZED DESC";
                    sortAscending = false;
                    setSortState(2, true);
                } else {
                    sortOrder = "ca" + " COLLATE LOCALIZED ASC";
                    sortAscending = true;
                    setSortState(2, false);
                }
                break;
            case 3:
            case R.string.sort_entry_number:
                sortColumn = 3;
                if (!sortFlags[3]) {
                    sortOrder = "num" + " COLLATE LOCALIZED DESC";
                    sortAscending = false;
                    setSortState(3, true);
                } else {
                    sortOrder = "num" + " COLLATE LOCALIZED ASC";
                    sortAscending = true;
                    setSortState(3, false);
                }
                break;
            case 4:
            case R.string.sort_entry_customer:
                sortColumn = 4;
                if (!sortFlags[4]) {
                    // Customer sort orders by cu_name and then co_surname, both in the same
                    // direction.
                    sortOrder = "cu_name" + " COLLATE LOCALIZED DESC" + ", " + "co_surname" + " COLLATE LOCALIZED DESC";
                    sortAscending = false;
                    setSortState(4, true);
                } else {
                    sortOrder = "cu_name" + " COLLATE LOCALIZED ASC" + ", " + "co_surname" + " COLLATE LOCALIZED ASC";
                    sortAscending = true;
                    setSortState(4, false);
                }
                break;
            case 5:
            case R.string.sort_entry_date:
                sortColumn = 5;
                if (!sortFlags[5]) {
                    sortOrder = "s_date" + " COLLATE LOCALIZED DESC";
                    sortAscending = false;
                    setSortState(5, true);
                } else {
                    sortOrder = "s_date" + " COLLATE LOCALIZED ASC";
                    sortAscending = true;
                    setSortState(5, false);
                }
                break;
            case 6:
            case R.string.sort_entry_duration:
                sortColumn = 6;
                if (!sortFlags[6]) {
                    sortOrder = "min" + " COLLATE LOCALIZED DESC";
                    sortAscending = false;
                    setSortState(6, true);
                } else {
                    sortOrder = "min" + " COLLATE LOCALIZED ASC";
                    sortAscending = true;
                    setSortState(6, false);
                }
                break;
        }

        String arrowString;
        if (sortAscending)
            arrowString = resources.getString(R.string.arrow_up);
        else
            arrowString = resources.getString(R.string.arrow_down);
        // The arrow shows the direction just chosen.
        showSnackbar(resources.getString(R.string.sort_toast) + " " + resources.getString(label) + " " + arrowString, -1);
        // Restarts loader 1 so the results reflect the new sortOrder.
        reloadList(1);
    }

    // Every other column is flagged; the chosen column takes the given state.
    public final void setSortState(int position, boolean state) {

        // With position 2 and state false, the flags become true, true, false, true, true, true,
        // true.
        for (int i = 0; i < sortFlags.length; i++)
            sortFlags[i] = i != position || state;
    }

    public void onDataChanged() {
    }

    public void startLoader(int loaderId) {

        // Does nothing while the fragment is not added. initLoader is used when no loader exists
        // or it was reset; otherwise restartLoader forces a fresh query.
        if (isAdded()) {
            Loader cLoader = LoaderManager.getInstance(this).getLoader(loaderId);
            if (cLoader == null || cLoader.isReset()) {
                LoaderManager.getInstance(this).initLoader(loaderId, null, this);
            } else {
                LoaderManager.getInstance(this).restartLoader(loaderId, null, this);
            }
        }
    }

    public void reload() {

        startLoader(1);
    }

    public void loadSortPrefs(String sortColumnPref, String sortAscendingPref) {

        // Sort settings are stored in a private preferences file under keys the caller supplies;
        // with no stored value, the list sorts by column 5, s_date, ascending.
        SharedPreferences prefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        sortColumn = prefs.getInt(sortColumnPref, 5);
        sortAscending = prefs.getBoolean(sortAscendingPref, true);
    }

    public void saveSortPrefs(String sortColumnPref, String sortAscendingPref) {

        SharedPreferences prefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(sortColumnPref, sortColumn);
        editor.putBoolean(sortAscendingPref, sortAscending);
        // apply writes in the background, while readers of the same preferences object see the new
        // values at once.
        editor.apply();
    }

    /**
     * Rebuilds sortOrder from the loaded sortColumn and sortAscending without toggling. Only the
     * descending case sets flags, all to true, so the next sortBy on that column switches to
     * ascending. The ascending case leaves the flags as they are, all false right after onCreate,
     * so the next sortBy sorts descending. A column outside 0 to 6 leaves sortOrder unchanged.
     */
    public void applySortOrder() {

        switch (sortColumn) {
            case 0:
                if (!sortAscending) {
                    sortOrder = "name" + " COLLATE LOCALIZED DESC";
                    setSortState(0, true);
                } else {
                    sortOrder = "name" + " COLLATE LOCALIZED ASC";
                }
                break;
            case 1:
                if (!sortAscending) {
                    sortOrder = "priority" + " COLLATE LOCALIZED DESC";
                    setSortState(1, true);
                } else {
                    sortOrder = "priority" + " COLLATE LOCALIZED ASC";
                }
                break;
            case 2:
                if (!sortAscending) {
                    sortOrder = "ca" + " COLLATE LOCALIZED DESC";
                    setSortState(2, true);
                } else {
                    sortOrder = "ca" + " COLLATE LOCALIZED ASC";
                }
                break;
            case 3:
                if (!sortAscending) {
                    sortOrder = "num" + " COLLATE LOCALIZED DESC";
                    setSortState(3, true);
                } else {
                    sortOrder = "num" + " COLLATE LOCALIZED ASC";
                }
                break;
            case 4:
                if (!sortAscending) {
                    sortOrder = "cu_name" + " COLLATE LOCALIZED DESC" + ", " + "co_surname" + " COLLATE LOCALIZED DESC";
                    setSortState(4, true);
                } else {
                    sortOrder = "cu_name" + " COLLATE LOCALIZED ASC" + ", " + "co_surname" + " COLLATE LOCALIZED ASC";
                }
                break;
            case 5:
                if (!sortAscending) {
                    sortOrder = "s_date" + " COLLATE LOCALIZED DESC";
                    setSortState(5, true);
                } else {
                    sortOrder = "s_date" + " COLLATE LOCALIZED ASC";
                }
                break;
            case 6:
                if (!sortAscending) {
                    sortOrder = "min" + " COLLATE LOCALIZED DESC";
                    setSortState(6, true);
                } else {
                    sortOrder = "min" + " COLLATE LOCALIZED ASC";
                }
                break;
        }
    }

    public int getLayoutWidth() {

        // Returns ActivityStore.getActiveId for the host activity; no view is measured.
        return ActivityStore.getActiveId(getActivity());
    }

    public void bindEmptyViews(View layout) {

        emptyView = (TextView) layout.findViewById(R.id.empty);
        emptyIcon = (ImageView) layout.findViewById(R.id.empty_icon);
    }

    public void setupFab(View layout) {

        fab = (FloatingActionButton) layout.findViewById(R.id.fab);
        // A new FabClickListener sends taps back to onAddClicked.
        fab.setOnClickListener(new FabClickListener(this));
    }

    public void onAddClicked() {

        // Adding is left to the host; after onDetach the tap does nothing.
        if (projectListener != null) {
            projectListener.addProject();
        }
    }
}
