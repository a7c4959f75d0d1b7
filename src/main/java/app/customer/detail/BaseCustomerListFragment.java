/*
 * Base for customer list screens. It owns the RecyclerView adapter fed by a cursor loader with id
 * 0, the empty-state views, the sort state and the context and options menus, while subclasses
 * supply the loader query and the export. Rows flow from the subclass's onCreateLoader through
 * onLoadFinished into the adapter, which also updates the empty views and customerCount. Sort
 * choices go through sortList or applySort into sortOrder before the loader restarts, and
 * subclasses persist sortWhich and sortAscending with saveSortPrefs and restoreSortPrefs. The host
 * activity must implement DataOperations and DataCallback, and two broadcasts registered between
 * onStart and onStop trigger a reload or an export.
 */
package app.customer.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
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

import app.cache.client.CustomerRepository;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.export.RecyclerItemClickSupport;
import app.raldaza.export.ExportHelper;
import app.ui.divider.DividerItemDecoration;
import app.ui.list2.CustomerListAdapter;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import java.util.Arrays;

import undo.UndoFragment;

public abstract class BaseCustomerListFragment extends UndoFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    //CURSOR ARRAY - NEEDED TO LOAD THE DATA
    public static final String[] CUSTOMER_COLUMNS =
            {"_id", "name",
                    "num", "modified", "color", "archived", "sort_number",
                    "p_o_sum", "p_c_sum", "p_a_o_sum", "p_a_c_sum", "user_id"};

    //LOG TAG
    public static final String TAG = BaseCustomerListFragment.class.getSimpleName();

    //ADAPTER
    public CustomerListAdapter adapter;

    //VIEWS
    public TextView emptyText;
    /**
     * Both empty views are toggled in onLoadFinished, so bindEmptyViews must run in onCreateView
     * before the first load finishes.
     */
    public ImageView emptyIcon;
    public FloatingActionButton fab;

    //VIEW VARIABLES
    public long selectedId;
    /**
     * Set by the long-click listener from the row's tag and read by onCreateContextMenu to choose
     * between the archived and the normal menu.
     */
    public boolean isArchived;
    /**
     * Row count of the last loaded cursor, kept as text for the info dialog.
     */
    public String customerCount;
    //CALLBACK LISTENERS
    public DataOperations fragmentListener;
    /**
     * Both listeners are the host activity, set in onAttach and cleared in onDetach, which is why
     * every use checks for null first.
     */
    public DataCallback dialogListener;

    //RESOURCES
    public Resources resources;

    //BROADCAST LISTENERS
    public BroadcastReceiver updateReceiver;
    /**
     * Both receivers are created anew in each onStart and unregistered in onStop.
     */
    public BroadcastReceiver exportReceiver;

    //SORT VARIABLES
    public int sortWhich;
    /**
     * sortWhich picks the column (0 name, 1 num, 2 p_o_sum, 3 p_c_sum) and sortAscending its
     * direction; these two are what gets persisted.
     */
    public boolean sortAscending;
    /**
     * One flag per sort column, at most one of them true; sortList reads a column's flag to decide
     * which direction the next tap gives.
     */
    public boolean[] sortSelected = new boolean[4];
    /**
     * ORDER BY text built from the sort state and read by the subclass's onCreateLoader; it stays
     * null until sortList or applySort sets it.
     */
    public String sortOrder;

    /**
     * Carried through the undo state bundle under project_delete_key by createState and
     * restoreState2.
     */
    public boolean projectDeleteChecked;

    /**
     * Restores the saved state and shows the undo message again if a delete is pending
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // restoreSavedState reports whether a snackbar was showing; paired with a still pending
        // deleteAction this brings the undo message back after recreation.
        boolean snackbar = restoreSavedState();
        if (snackbar && deleteAction) {
            showUndoMessage(resources.getText(R.string.customer_delete_toast).toString());
        }
        // Enables the options menu so onCreateOptionsMenu adds the customer list menu.
        setHasOptionsMenu(true);
    }

    /**
     * Exports the customer list if the write permission is granted,
     * otherwise shows a toast message.
     */
    public final void checkExportPermission() {
        // Called from the export broadcast receiver, so an export can only start while the
        // fragment sits between onStart and onStop.
        if (ExportHelper.requestWritePermission(Raldaza.appContext, getActivity(), 15)) {
            startExport();
        } else {
            Toast.makeText(Raldaza.appContext, resources.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Subclass hook that writes the list out; in this class it is only reached from
     * checkExportPermission.
     */
    public abstract void startExport();

    /**
     * Does nothing unless isAdded() returns true. Reusing id 0 keeps restartLoader and this method
     * on the same loader.
     */
    public void loadCustomers(){
        // Create a loader to load the data async
        if(isAdded()) {
            // getLoader returns null before the first initLoader, so the first call initializes
            // loader 0 and later calls restart it with a fresh query and the current sortOrder.
            Loader loader = LoaderManager.getInstance(this).getLoader(0);
            // Restart a previously constructed loader with the given ID, otherwise initialize it
            if (loader != null && !loader.isReset()) {
                LoaderManager.getInstance(this).restartLoader(0, null, this);
            } else {
                LoaderManager.getInstance(this).initLoader(0, null, this);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the visible list reacts, since every list fragment is offered the same context menu
        // event.
        if (getUserVisibleHint()) {
            switch (item.getItemId()) {
                case R.id.edit:
                    if (fragmentListener != null) {
                        // selectedId was stored by the long-click listener just before the menu
                        // opened.
                        fragmentListener.editItem(selectedId);
                    }
                    return true;

                // Delete and archive only open dialogs here; this method itself changes nothing in
                // the database.
                case R.id.delete:
                    if (dialogListener != null) {
                        dialogListener.showSingleCheckboxDialog(
                                20,
                                4,
                                getTag(),
                                resources.getString(R.string.customer_delete_title),
                                resources.getString(R.string.default_dialog_delete_text),
                                resources.getString(R.string.customer_delete_message_1),
                                resources.getString(R.string.customer_delete_message_2),
                                resources.getString(R.string.project_delete_checkbox_text));
                    }
                    return true;

                case R.id.archive:
                    if (dialogListener != null) {
                        dialogListener.showCustomerArchiveDialog(
                                20,
                                getTag());
                    }
                    return true;

                case R.id.export:
                    return true;
            }
        }
        // Returning false when hidden lets the event reach another fragment.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //ACTIONBAR ITEMS
            case R.id.sort:
                if (dialogListener != null) {
                    // Sort and export both open a choice dialog and are told apart by the second
                    // argument, 1 for sort and 2 for export.
                    dialogListener.showChoiceDialog(
                            20,
                            1,
                            getTag(),
                            resources.getString(R.string.sort_title),
                            R.array.customerlist_sort_entry);
                }
                return true;
            case R.id.export:
                if (dialogListener != null) {
                    dialogListener.showChoiceDialog(
                            20,
                            2,
                            getTag(),
                            resources.getString(R.string.export_title),
                            R.array.export_entry_list_1);
                }
                return true;
            case R.id.export_settings:
                if (fragmentListener != null) {
                    fragmentListener.openExportSection("EXPORT_SECTION_CUSTOMER");
                }
                return true;
            case R.id.add:
                if (fragmentListener != null) {
                    fragmentListener.addItem();
                }
                return true;
            case R.id.info:
                if (dialogListener != null) {
                    // customerCount is filled in onLoadFinished, so it stays null until the first load
                    // finishes.
                    dialogListener.showInfoDialog(resources.getString(R.string.customer_list_state), new String[]{customerCount});
                }
                return true;
            default:
                // Unknown items return false so the activity or other fragments can handle them.
                return false;
        }
    }

    /**
     * Restarts loader 0 so onCreateLoader runs again with the current sortOrder; unlike
     * loadCustomers it does not check isAdded, and it always returns true.
     */
    public boolean restartLoader(){
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting defers the load until the current callback has returned, instead of loading
        // inside onResume itself.
        new Handler().post(new Runnable() {
            public void run() {
                loadCustomers();
            }
        });
    }

    /**
     * Runs after the superclass restore and reads projectDeleteChecked only when savedViewState is
     * present.
     */
    @Override
    public void restoreState2() {
        super.restoreState2();
        // Restore State Here
        if (savedViewState != null) {
            // There are savedViewState!
            projectDeleteChecked = savedViewState.getBoolean("project_delete_key");
            Log.d(TAG, "restoreState()");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //INFLATE LAYOUT
        View rootView = inflater.inflate(R.layout.simple_list_fragment, container, false);
        //SETUP TOOLBAR
        Toolbar toolBar = (Toolbar) rootView.findViewById(R.id.toolbar);
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolBar);
        ActionBar actionBar = activity.getSupportActionBar();
        // The toolbar comes from this fragment's own layout and was just set as the action bar, so
        // getSupportActionBar is used here without a null check.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);
        //SETUP FAB
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new FabClickListener(this));
        //BIND EMPTY VIEWS
        bindEmptyViews(rootView);
        //SETUP RECYCERVIEW
        setupRecyclerView(rootView);
        return rootView;
    }

    public void setupRecyclerView(View rootView){
        //GET RECYCERVIEW
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        //APPLY LIST DIVIDER
        recyclerView.addItemDecoration(new DividerItemDecoration(
                getActivity(), 1));
        //APPLY LAYOUTMANAGER
        BillingDbUtils.setupRecyclerView(recyclerView, new LinearLayoutManager(getActivity()));
        //APPLY ADAPTER
        recyclerView.setAdapter(adapter);
        //APPLY CONFIGURATION FLAGS
        recyclerView.setHasFixedSize(true);
        // Long clicks are handled by RecyclerItemClickSupport below rather than by the view
        // itself.
        recyclerView.setLongClickable(false);
        // Registering the fragment here means showContextMenu on a row ends in this fragment's
        // onCreateContextMenu.
        recyclerView.setOnCreateContextMenuListener(this);
        //CONFIG CLICKLISTENERS
        RecyclerItemClickSupport itemClickSupport = RecyclerItemClickSupport.get(recyclerView);
        itemClickSupport.onItemClickListener = new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                if (fragmentListener != null) {
                    fragmentListener.openCustomerDetail(id);
                }
            }
        };
        itemClickSupport.setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, View view, int position, long id) {
                // Store the id and archived state first, because onCreateContextMenu and
                // onContextItemSelected read them after showContextMenu.
                selectedId = id;
                // Each row view must carry a non-null Boolean under this tag, or the unboxing here
                // throws.
                isArchived = (Boolean) view.getTag(R.id.CUSTOMER_ITEM_ISARCHIVED_TAG);
                view.showContextMenu();
                return true;
            }
        });
    }

    public void bindEmptyViews(View rootView){
        //GET VIEWS
        emptyText = (TextView) rootView.findViewById(R.id.empty);
        emptyIcon = (ImageView) rootView.findViewById(R.id.empty_icon);
    }

    /**
     * The menu depends on isArchived from the last long-clicked row, so an archived customer gets
     * the archived menu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Inflate the context menu for the customer
        if(isArchived) {
            getActivity().getMenuInflater()
                    .inflate(R.menu.customer_archived_contextmenu, menu);
        }
        else{
            getActivity().getMenuInflater()
                    .inflate(R.menu.customer_contextmenu, menu);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Check that the parent activity implements the callback interface
        try {
            fragmentListener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            // The parent activity does not implement the listener, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement FragmentInteraction");
        }
        // Check that the parent activity implements the callback interface
        try {
            dialogListener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            // The parent activity does not implement the listener, throw exception
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the references keeps menus, clicks and the add button from calling a detached
        // activity, since all of them check for null.
        fragmentListener = null;
        dialogListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with no column flagged, so the first sortList tap on any column gives its
        // descending order.
        Arrays.fill(sortSelected, false);
        // Cached once and used by the menus, dialogs and toasts; the adapter below starts without
        // a cursor until onLoadFinished swaps one in.
        resources = getResources();
        //Initialize empty CustomerListAdapter
        adapter = new CustomerListAdapter(getActivity(), null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.customer_list_menu, menu);
    }

    /**
     * Clears every flag and sets only index when state is true: (2, true) gives [false, false,
     * true, false], while (2, false) gives all false.
     */
    public final void setSortFlags(int index, boolean state){
        for(int i = 0; i<sortSelected.length; i++){
            //ONLY SET THE WANTED CONDITION - ALL OTHER SHOULD BE FALSE
            sortSelected[i] = (i == index && state);
        }
    }

    /**
     * Toggles the direction of the chosen column and reloads; which may be the entry's string
     * resource id or its position 0 to 3, and both land in the same case. For num: with
     * sortSelected[1] false the first call sets num DESC and flags column 1, and the next call
     * sees the flag and sets num ASC with all flags cleared.
     */
    public void sortList(int which) {
        switch (which) {
            case R.string.sort_entry_customer_number:
            case 1:
                sortWhich = 1;
                //normal
                if (!sortSelected[1]) {
                    sortOrder = "num COLLATE LOCALIZED DESC";
                    setSortFlags(1, true);
                    sortAscending = false;
                    //reverse
                } else {
                    sortOrder = "num COLLATE LOCALIZED ASC";
                    setSortFlags(1, false);
                    sortAscending = true;
                }
                break;
            case R.string.sort_entry_customer_name:
            case 0:
                // Same toggle as the other columns, written with the test reversed: a clear flag
                // gives name DESC and sets it, a set flag gives ASC and clears it.
                sortWhich = 0;
                //normal
                if (sortSelected[0]) {
                    sortOrder = "name COLLATE LOCALIZED ASC";
                    setSortFlags(0, false);
                    sortAscending = true;
                    //reverse
                } else {
                    sortOrder = "name COLLATE LOCALIZED DESC";
                    setSortFlags(0, true);
                    sortAscending = false;
                }
                break;
            case R.string.sort_entry_project_open:
            case 2:
                sortWhich = 2;
                //normal
                if (!sortSelected[2]) {
                    sortOrder = "p_o_sum COLLATE LOCALIZED DESC";
                    setSortFlags(2, true);
                    sortAscending = false;
                    //reverse
                } else {
                    sortOrder = "p_o_sum COLLATE LOCALIZED ASC";
                    setSortFlags(2, false);
                    sortAscending = true;
                }
                break;
            case R.string.sort_entry_project_close:
            case 3:
                sortWhich = 3;
                //normal
                if (!sortSelected[3]) {
                    sortOrder = "p_c_sum COLLATE LOCALIZED DESC";
                    setSortFlags(3, true);
                    sortAscending = false;
                    //reverse
                } else {
                    sortOrder = "p_c_sum COLLATE LOCALIZED ASC";
                    setSortFlags(3, false);
                    sortAscending = true;
                }
                break;
        }

        // The arrow follows sortAscending as just set, so the toast shows the new direction.
        String arrow;
        if (sortAscending) {
            arrow = resources.getString(R.string.arrow_up);
        } else {
            arrow = resources.getString(R.string.arrow_down);
        }
        StringBuilder builder = new StringBuilder();
        BillingDbUtils.appendStringResource(resources, R.string.sort_toast, builder, " ");
        Toast.makeText(
                getActivity(),
                BillingDbUtils.buildResourceString(resources, which, builder, " ", arrow),
                Toast.LENGTH_SHORT).show();

        // Reload so onCreateLoader picks up the new sortOrder.
        restartLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The cursor is swapped in before the count check so getItemCount reflects this load.
        adapter.swapCursor(data);
        if (adapter.getItemCount() == 0) {
            emptyText.setText(getResources().getString(R.string.emptyTextCustomer));
            emptyText.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
        }
        // Refreshed after every load, so the info dialog shows the latest row count.
        customerCount = String.valueOf(data.getCount());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clear out the adapter's reference to the Cursor.
        adapter.swapCursor(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register a broadcast receiver to be run in the main activity thread. The receiver will be
        // called with any broadcast Intent that matches filter, in this case "UPDATE_CUSTOMERLIST".
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                restartLoader();
            }
        };

        // Any broadcast with this action restarts the loader, letting other screens ask for a
        // refresh after they change customers.
        IntentFilter updateFilter = new IntentFilter("UPDATE_CUSTOMERLIST");
        // Registered on the activity, so the same objects must be unregistered there in onStop.
        getActivity().registerReceiver(updateReceiver, updateFilter);

        // Register a broadcast receiver to be run in the main activity thread. The receiver will be
        // called with any broadcast Intent that matches filter, in this case "EXPORT_CUSTOMERLIST_CSV".
        exportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkExportPermission();
            }
        };

        IntentFilter exportFilter = new IntentFilter("EXPORT_CUSTOMERLIST_CSV");
        getActivity().registerReceiver(exportReceiver, exportFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Uses the instances from the latest onStart; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(updateReceiver);
        getActivity().unregisterReceiver(exportReceiver);
    }

    @Override
    public Bundle createState() {

        // Adds projectDeleteChecked to the superclass bundle; restoreState2 reads it back under
        // the same key.
        Bundle bundle = super.createState();

        bundle.putBoolean("project_delete_key", projectDeleteChecked);

        Log.d(TAG, "saveState()");
        return bundle;
    }

    @Override
    public void onDeleteDismissed() {
        // Once the undo chance has passed, onIndex is called on databaseInteraction with 1, 2 and
        // 3, in that order.
        databaseInteraction.onIndex(1);
        databaseInteraction.onIndex(2);
        databaseInteraction.onIndex(3);
    }

    @Override
    public void onUndoClicked() {
        // After a restored state the selection points back at the customer whose delete is
        // pending.
        if (restoredState) {
            selectedId = deleteId;
        }
        // Undo clears the deleted flag on deleteId and reloads so the customer shows again;
        // resetting deleteAction stops onActivityCreated from showing the undo message after
        // recreation.
        CustomerRepository.setCustomerDeleted(Raldaza.appContext, deleteId, false);
        deleteAction = false;
        restartLoader();
    }

    /**
     * Rebuilds sortOrder from the restored sortWhich and sortAscending without toggling or a
     * toast; for example, 2 with sortAscending false gives p_o_sum COLLATE LOCALIZED DESC and
     * flags column 2. An ascending sort sets no flag, so the next sortList tap on that column
     * gives DESC. A value outside 0 to 3 leaves sortOrder as it was.
     */
    public void applySort(){
        int which = sortWhich;
        switch (which) {
            case 0:
                //normal
                if (!sortAscending) {
                    sortOrder = "name COLLATE LOCALIZED DESC";
                    setSortFlags(0, true);
                    //reverse
                } else {
                    sortOrder = "name COLLATE LOCALIZED ASC";
                }
                break;
            case 1:
                //normal
                if (!sortAscending) {
                    sortOrder = "num COLLATE LOCALIZED DESC";
                    setSortFlags(1, true);
                    //reverse
                } else {
                    sortOrder = "num COLLATE LOCALIZED ASC";
                }
                break;
            case 2:
                //normal
                if (!sortAscending) {
                    sortOrder = "p_o_sum COLLATE LOCALIZED DESC";
                    setSortFlags(2, true);
                    //reverse
                } else {
                    sortOrder = "p_o_sum COLLATE LOCALIZED ASC";
                }
                break;
            case 3:
                //normal
                if (!sortAscending) {
                    sortOrder = "p_c_sum COLLATE LOCALIZED DESC";
                    setSortFlags(3, true);
                    //reverse
                } else {
                    sortOrder = "p_c_sum COLLATE LOCALIZED ASC";
                }
                break;
        }
    }

    /**
     * The keys are passed in so each list keeps its own sort in the shared preferences file; apply
     * writes to disk in the background.
     */
    public void saveSortPrefs(String whichKey, String ascendingKey) {
        SharedPreferences settings = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(whichKey, sortWhich);
        editor.putBoolean(ascendingKey, sortAscending);
        editor.apply();
    }

    /**
     * With nothing stored the default is column 0 ascending, which applySort turns into name
     * COLLATE LOCALIZED ASC; this method only reads the values, so applySort must run afterwards.
     */
    public void restoreSortPrefs(String whichKey, String ascendingKey){
        SharedPreferences settings = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        sortWhich = settings.getInt(whichKey, 0);
        sortAscending = settings.getBoolean(ascendingKey, true);
    }
}
