package app.booking.list;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import app.callback.DataOperations;
import app.export.schema.TaskExport;
import app.export.JsonExporter;
import app.booking.model.TaskRepository;
import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;

/**
 * Diese Klasse erstellt das Fragment und die Views für die Liste unter dem Titel
 */
public class TaskBookingListFragment extends ProjectBookingListBase implements LoaderManager.LoaderCallbacks<Cursor> {
    
    /**
     * Set in onAttach() and nulled in onDetach(). StatusFilterClickListener reads it without a
     * check, so toolbar clicks must fall between those.
     */
    public DataOperations callbacks;
    /**
     * Assigned in onCreateView(). refreshFabVisibility() dereferences it, so it can only run after
     * onCreateView().
     */
    public FloatingActionButton fab;
    /**
     * Created in onStart() and unregistered in onStop(); the two must alternate.
     */
    public BroadcastReceiver taskStateReceiver;
    public BroadcastReceiver fabVisibilityReceiver;

    public TaskBookingListFragment() {}


    @Override
    public String getDialogTitle() {
        // Der Text besteht aus dem Info-Text und dem Namen des Tasks
        StringBuilder sb = new StringBuilder();
        // The info text is booking_list_info_task plus the task name, looked up anew on every
        // call.
        BillingDbUtils.appendStringResource(resources, R.string.booking_list_info_task, sb, " ");
        sb.append(TaskRepository.getTaskName(Raldaza.appContext, projectId));
        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Missing arguments leave taskId as it was.
        if (args != null) projectId = (args.getLong("task_id", 0)); // Info: Der 2. Wert ist bei nicht-vorhandensein des Keys standardmäßig

        // Runs even without arguments, so projectId is looked up for whatever taskId holds.
        // As in the base's row tags, customerId holds the project and projectId the task.
        customerId = TaskRepository.getProjectId(projectId);

        // Sortierung dieser Liste
        loadSortPreferences("BOOKINGLIST_TASK_SORT_WHICH", "BOOKINGLIST_TASK_SORT_ASC");
        // These are the keys onDetach() saves, and the subtask list uses the same pair.
        rebuildSortOrder();
    }
    
    /**
     * Diese Methode inflatiert die GUI
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.simple_tab_list_fragment, container, false);
    
        // The toolbar comes through getActivity(), not rootView. getActivity() must be a
        // RaldazaActivity, or the cast throws.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        AppCompatActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // Toolbar navigation goes to the task list tab that matches this task's state.
        toolbar.setNavigationOnClickListener(new StatusFilterClickListener(this));
        
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new TaskFabClickListener(this));
        refreshFabVisibility();
        
        bindEmptyViews(rootView);
        setupRecyclerView(rootView);
    
        refreshMenuState();
        
        return rootView;
    }

    /**
     * Exportiert alles ! Inhalte aus der Liste als CSV Datei
     */
    @Override
    public void exportCsvFile() {
        // Scope code 7 with taskId, the same arguments exportJson() uses.
        ExportHelper.exportBookingsCsv(getContext(), 7, null, projectId, null);
    }
    
    /**
     * Diese Methode initialisiert das Interface
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement DataOperations, else a ClassCastException is thrown.
            callbacks = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement FragmentInteraction");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.task_booking_menu, menu);
    }

    /**
     * Exportiert alles ! Inhalte aus der Liste als JSON Datei
     */
    @Override
    public void sendToServer() {
        new JsonExporter().send( ExportHelper.getBookingDetails(getContext(), 7, null, projectId, null, null, null));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulled so FAB clicks and addBooking() become no-ops after this.
        callbacks = null;
        saveSortPreferences("BOOKINGLIST_TASK_SORT_WHICH", "BOOKINGLIST_TASK_SORT_ASC");
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Cleared before inflating so items aren't duplicated.
        menu.clear();
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.task_booking_menu, menu);
    }
    
    /**
     * Ruft eine Activity zum hizufügen einer Buchung / Arbeitszeit auf
     */
    @Override
    public void addBooking() {
        if (null != callbacks) callbacks.addSubtaskBooking(customerId,  projectId, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload of loader 1 is posted, so it runs after this returns and after
        // refreshFabVisibility().
        new Handler().post(new Runnable() {
            @Override
            public void run() {
            loadBookings(1);
            }
        });
        refreshFabVisibility();
    }

    @Override
    public void showSortDialog(String sortColumn) {
        if (dialogInteraction != null) dialogInteraction.showChoiceDialog(10, 1, sortColumn,
                resources.getString(R.string.sort_title), R.array.bookinglist_project_sort_entry);
    }

    @Override
    public void onStart() {
        super.onStart();

        taskStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshMenuState();
            }
        };

        // Both receivers stay registered until onStop().
        getActivity().registerReceiver(taskStateReceiver, new IntentFilter("UPDATE_MENU_AFTER_TASK_STATE_CHANGE"));

        fabVisibilityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshFabVisibility();
            }
        };

        getActivity().registerReceiver(fabVisibilityReceiver, new IntentFilter("UPDATE_FAB_VISIBILITY"));

    }

    @Override
    public void onBookingsChanged() {
        Intent intent = BillingDbUtils.newActionIntent("UPDATE_PROJEKTDETAIL");
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Needs a prior onStart(); unregistering an unknown receiver throws
        // IllegalArgumentException.
        getActivity().unregisterReceiver(taskStateReceiver);
        getActivity().unregisterReceiver(fabVisibilityReceiver);
    }

    public final void refreshFabVisibility(){
        // Flag 1 true means open, as StatusFilterClickListener reads it. A closed task or flag 0
        // set takes fab.hide(); otherwise fab.show(). Needs two entries.
        boolean[] tmp = TaskRepository.getTaskFlags(getActivity(), projectId);
        if (tmp[0] || !tmp[1]){
            fab.hide();
        } else {
            fab.show();
        }
    }

    /**
     * Fordert einen neuen SQL Zeiger für das Adapter auf
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only id 1 is handled; other ids get null.
        switch (id) {
            case 1:
                // Uri holen
                Uri baseUri = Uri.withAppendedPath( ContentUris.withAppendedId(TaskExport.uri, projectId),"bookingview");
                
                // Where Klausel erstellen
                String selection = "deleted = '0'";
                
                // Example: taskId 7 queries TaskExport.uri + "/7/bookingview", undeleted rows
                // only.
                return new CursorLoader(getContext(), baseUri,
                        null, selection, null, sortOrder);
        }
        
        return null;
    }
    
}
