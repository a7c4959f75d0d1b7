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
import app.export.schema.SubtaskExport;
import app.export.JsonExporter;
import app.data.task.SubtaskRepository;
import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;

/**
 * Zeigt alle Buchungen zu einem Subtask in einem Fragment und einer RecyclerView
 */
public class SubtaskBookingListFragment extends ProjectBookingListBase implements LoaderManager.LoaderCallbacks<Cursor> {
    
    /**
     * Assigned in onCreateView(). refreshFabVisibility() dereferences it, so it must not run before
     * onCreateView().
     */
    public FloatingActionButton fab;
    /**
     * Both receivers are created in onStart() and unregistered in onStop(). Each onStart() replaces
     * the instances, so onStart() and onStop() have to alternate.
     */
    public BroadcastReceiver taskStateReceiver;
    public BroadcastReceiver fabVisibilityReceiver;
    
    /**
     * Set in onAttach() from getActivity() and cleared in onDetach(), so callers check it for null.
     */
    public DataOperations callbacks;


    /**
     * Obligatorischer leerer Konstruktor für das Fragment Manager
     */
    public SubtaskBookingListFragment() {}



    @Override
    public String getDialogTitle() {
        // The info text is the booking_list_info_subtask string followed by the subtask name,
        // which is read from the repository on every call.
        StringBuilder sb = new StringBuilder();
		BillingDbUtils.appendStringResource(resources, R.string.booking_list_info_subtask, sb, " ");
        sb.append(SubtaskRepository.getSubtaskName(Raldaza.appContext, operationId));
      return   sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, the ids keep their current values.
        if (args != null) {
            operationId = (args.getLong("subtask_id", 0)); // Info: Der zweite Wert ist bei nicht-vorhandensein des Keys standardmäßig
            // Task and project ids are derived from subtaskId, so they must be read after it.
            // As in the base's row tags: customerId project, projectId task, operationId subtask.
            projectId = (SubtaskRepository.getTaskIdOfSubtask(operationId));
            customerId = (SubtaskRepository.getProjectIdOfSubtask(operationId));
        }
        // Sortierung dieser Liste
        loadSortPreferences("BOOKINGLIST_TASK_SORT_WHICH", "BOOKINGLIST_TASK_SORT_ASC");
        // Uses the task list's key pair, the same keys onDetach() saves, so the sort setting is
        // shared with TaskBookingListFragment.
        rebuildSortOrder();
    }
    
    /**
     * Diese Methode inflatiert die GUI
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.simple_tab_list_fragment, container, false);
    
        // The toolbar is looked up through getActivity(), not rootView. Casting getActivity() to
        // RaldazaActivity throws ClassCastException under any other host.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        AppCompatActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new BackNavigationListener(this));
        
        // fab is assigned before refreshFabVisibility(), which reads it.
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new SubtaskFabClickListener(this));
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
        // Scope code 8 with subtaskId matches exportJson(), so CSV and JSON cover the same
        // bookings.
        ExportHelper.exportBookingsCsv(getContext(), 8, null, operationId, null);
    }
    
    /**
     * Diese Methode initialisiert das Interface
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host returned by getActivity() must implement DataOperations; otherwise this fails
        // with a ClassCastException naming the host.
        try {
            callbacks = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement FragmentInteraction");
        }
    }

    /**
     * Inflatet das Menu für den Titel
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.task_booking_menu, menu);
    }

    /**
     * Exportiert alles ! Inhalte aus der Liste als JSON Datei
     */
    @Override
    public void sendToServer() {
        new JsonExporter().send( ExportHelper.getBookingDetails(getContext(), 8, null,
                operationId, null, null, null));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so null-checking callers stop forwarding. The sort keys are saved here for the
        // next onCreate().
        callbacks = null;
        saveSortPreferences("BOOKINGLIST_TASK_SORT_WHICH", "BOOKINGLIST_TASK_SORT_ASC");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Cleared first so repeated calls don't add the menu items twice.
        menu.clear();
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.task_booking_menu, menu);
    }

    @Override
    public void addBooking() {
        if (null != callbacks)  callbacks.addSubtaskBooking(customerId, projectId, operationId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the reload of loader 1 until after this method returns, so
        // refreshFabVisibility() below runs first.
        new Handler().post(new Runnable() {
            @Override
            public void run() { loadBookings(1);
            }
        });
        refreshFabVisibility();
    }

    @Override
    public void showSortDialog(String sortColumn) {
        // Reuses the project sort entries for this dialog.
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

        // Menu state is refreshed on every UPDATE_MENU_AFTER_TASK_STATE_CHANGE broadcast until
        // onStop().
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
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered,
        // so each onStop() needs a preceding onStart().
        getActivity().unregisterReceiver(taskStateReceiver);
        getActivity().unregisterReceiver(fabVisibilityReceiver);
    }

    public final void refreshFabVisibility() {
        // The array needs at least two entries. Flag 0 set or flag 1 cleared takes the fab.hide()
        // branch; otherwise fab.show().
        boolean[] tmp = SubtaskRepository.getSubtaskFlags(getActivity(), operationId);
        if (tmp[0] || !tmp[1]){
            fab.hide();
        } else {
            fab.show();
        }
    }
    
    /**
     * Fordert einen neuen SQL Zeiger für das Cursoradapter auf
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader id 1 is built; any other id returns null.
        switch (id) {
            case 1:
                // Uri holen
                Uri baseUri = Uri.withAppendedPath( ContentUris.withAppendedId(SubtaskExport.uri, operationId),"bookingview");
                
                // Where Klausel erstellen
                String selection = "deleted = '0'";
                
                // Example: subtaskId 42 queries SubtaskExport.uri + "/42/bookingview", limited to
                // rows with deleted = '0', with no bound arguments.
                return new CursorLoader(getContext(), baseUri,
                        null, selection, null, sortOrder);
        }
        return null;
    }

}
