/*
 * Shows the current user's bookings that are not deleted or archived, narrowed by the fragment
 * arguments. uri_id picks the table whose booking view is queried, id the row, selection_Id a
 * fixed column filter and timeframe an optional date range. onResume posts a reload of loader 1,
 * and a receiver registered from onStart to onStop reloads it on UPDATE_OPERATIONDETAIL.
 * onLoadFinished swaps the cursor into the adapter and fills the five summary views. The host must
 * be a RaldazaActivity that implements DataOperations, and the sort choice is kept under the
 * default-list preference keys.
 */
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
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.view.BillingDbUtils;
import app.callback.DataOperations;
import app.export.schema.BookingExportColumns;
import app.export.schema.CategoryTableUri;
import app.export.schema.ContactTableUri;
import app.export.schema.CustomerTableUri;
import app.export.schema.OperationTable;
import app.export.schema.ProjectExport;
import app.export.schema.SoftwareTable;
import app.export.schema.SubtaskExport;
import app.export.schema.TaskExport;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

public class BookingSimpleListFragment extends BookingListBase implements LoaderManager.LoaderCallbacks<Cursor>{
    /**
     * Log tag for the content URI and selection logged in onCreateLoader.
     */
    public static final  String            TAG = BookingSimpleListFragment.class.getSimpleName();

    public  TextView countView;
    public  TextView hourView;
    public  TextView minutesView;
    public  TextView costView;
    public  TextView currencySignView;

    /**
     * Host activity seen as DataOperations, set in onAttach and used by sendExport.
     */
    public DataOperations    callback;
    public BroadcastReceiver updateReceiver;
    /**
     * Table selector from uri_id: 1 to 6 append entryId to the table URI, 7 and 8 use the bare
     * URI, and any other value leaves no table URI.
     */
    public int uriType;
    /**
     * Row id appended for uri types 1 to 6 only.
     */
    public long entryId;
    /**
     * Picks one of eight fixed column filters in onCreateLoader; 0 or any other value adds none.
     */
    public int selectionId;
    /**
     * Either "null" or SQL that goes straight after BETWEEN, so it must hold both bounds and the
     * AND between them, for example two quoted ISO dates.
     */
    public String timeframe;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        RaldazaActivity activity = (RaldazaActivity) getActivity();
        // Unlike onCreate, this does not check for null arguments, so a missing bundle throws
        // here.
        activity.onSectionAttached(getArguments().getInt("section_number",0), null);

        try { callback = ((DataOperations)getActivity()); } //Checks whether the context actually implements the interface, and if not throws an exception:
        catch (ClassCastException e) {throw new ClassCastException(getActivity().toString() + " must implement FragmentInteraction");}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle receivedBundle = getArguments();
        if (receivedBundle != null) {
            // 1 to 8 choose a base uri in onCreateLoader; any other value lists every booking.
            this.uriType = receivedBundle.getInt("uri_id");
            // If absent, entryId falls back to 1 and selectionId to 0.
            this.entryId = receivedBundle.getLong("id",1);
            this.selectionId = receivedBundle.getInt("selection_Id", 0);
            // The literal string "null" means no timeframe, and onCreateLoader compares against exactly this
            // string.
            this.timeframe = receivedBundle.getString("timeframe", "null");
        }

        // Restores the sort choice saved by onDetach under the same keys and rebuilds sortOrder
        // before any loader is created.
        loadSortPreferences("BOOKINGLIST_DEFAULT_SORT_WHICH", "BOOKINGLIST_DEFAULT_SORT_ASC");
        rebuildSortOrder();
    }

    @Override
    public void onResume() {
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        activity.onSectionAttached(getArguments().getInt("section_number",0), null);

        // The load is posted to the current thread's looper, so it runs after this method and
        // super.onResume() return.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Id 1 is the only loader id that onLoadFinished handles.
                loadBookings(1);
            }

        };
        handler.post(runnable);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

       View rootView =inflater.inflate( R.layout.booking_list_simple_fragment, container, false);
        countView = (TextView)rootView.findViewById(R.id.count);
        hourView = (TextView)rootView.findViewById(R.id.hour);
        minutesView = (TextView)rootView.findViewById(R.id.minutes);
        costView = (TextView)rootView.findViewById(R.id.cost);
        currencySignView = (TextView)rootView.findViewById(R.id.currency_sign);


        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        // The toolbar becomes the activity's action bar, and its navigation arrow goes back
        // through BookingBackListener.
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new BookingBackListener(this));

        bindEmptyViews(rootView);
        setupRecyclerView(rootView);

        return rootView;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data){
        // Results from other loader ids are ignored.
        if (loader.getId()==1){
            cursorAdapter.swapCursor(data);
            updateEmptyState();
            // computeSummary fills the summary strings before they are shown: countView gets
            // entryCountText, hourView openCountText, minutesView closedCountText and costView
            // totalTimeText.
            computeSummary(data);

            countView.setText(entryCountText);
            hourView.setText(openCountText);
            minutesView.setText(closedCountText);
            costView.setText(totalTimeText);
            currencySignView.setText(currencyCode);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // uri stays null when uriType is outside 1 to 8, and the plain booking view is then
        // queried.
        Uri uri= null;
        switch (uriType){
            case 1:
                uri = CustomerTableUri.customerTableUri;
                uri= ContentUris.withAppendedId(uri, entryId);
                break;
            case 2:
                uri = ContactTableUri.contactTableUri;
                uri= ContentUris.withAppendedId(uri, entryId);
                break;
            case 3:
                uri = CategoryTableUri.categoryTableUri;
                uri= ContentUris.withAppendedId(uri, entryId);
                break;
            case 4:
                uri = SoftwareTable.uri;
                uri= ContentUris.withAppendedId(uri, entryId);
                break;
            case 5:
                uri = OperationTable.uri;
                uri= ContentUris.withAppendedId(uri, entryId);
                break;
            case 6:
                uri = ProjectExport.uri;
                uri= ContentUris.withAppendedId(uri, entryId);
                break;
            case 7:
                uri = TaskExport.uri;
                break;
            case 8:
                uri = SubtaskExport.uri;
                break;
        }
        boolean noTimeframe = timeframe.equals("null");
        String filterSelection = "";
        String timeframeSelection = "";
        // With timeframe 'A' AND 'B' this gives ( strftime('%Y-%m-%d',s_date) BETWEEN 'A' AND 'B')
        // AND , ready for the next condition.
        if (!noTimeframe) {//get list for just the following timeframe
            timeframeSelection = BillingDbUtils.appendTwoStrings(BillingDbUtils.newBuilder("( strftime('%Y-%m-%d',s_date) BETWEEN "), timeframe, ") AND ");
        }
        // Each filter compares against a fixed literal, '1' for cases 1 to 6 and '0' for 7 and 8,
        // and never against entryId.
        switch (selectionId) {
            case 1:
                filterSelection = "p_cu_id = '1' AND ";
                break;
            case 2:
                filterSelection = "p_co_id = '1' AND ";
                break;
            case 3:
                filterSelection = "p_ca_id = '1' AND ";
                break;
            case 4:
                filterSelection = "s_id = '1' AND ";
                break;
            case 5:
                filterSelection = "o_id = '1' AND ";
                break;
            case 6:
                filterSelection = "p_id = '1' AND ";
                break;
            case 7:
                filterSelection = "t_id = '0' AND ";
                break;
            case 8:
                filterSelection = "st_id = '0' AND ";
                break;
            default:
                break;
        }
        String userID = String.valueOf(getUserId());
        // With a table URI the query goes to its bookingview child path, for example the customer
        // URI plus id 5 plus /bookingview; otherwise it goes to the general booking view.
        Uri contentUri = uri == null ? BookingExportColumns.bookingViewUri : Uri.withAppendedPath(uri, "bookingview");
        // For user 3, selectionId 6 and no timeframe this gives user_id = '3' AND p_id = '1' AND
        // deleted = '0' AND archived = '0'.
        String selectionString = BillingDbUtils.buildFiveStrings("user_id = '", userID, "' AND ", timeframeSelection, filterSelection)
                .append("deleted").append(" = '").append(0)
                .append("' AND ").append("archived").append(" = '").append(0).append("'").toString();
        Log.d(TAG, "contentUri = " + contentUri);
        Log.d(TAG, "where = " + selectionString);
        // The loader uses the application context; selectionArgs is null because every value is
        // already in the clause.
        return new CursorLoader(Raldaza.appContext, contentUri, null, selectionString, null, sortOrder);
    }

    @Override
    public void exportCsvFile() {}

    @Override
    public String getDialogTitle() {
        return resources.getString(R.string.booking_list_info_operation);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sort_menu, menu);
    }

    @Override
    public void sendToServer() {}

    @Override
    public void onDetach() {
        super.onDetach();
        saveSortPreferences("BOOKINGLIST_DEFAULT_SORT_WHICH", "BOOKINGLIST_DEFAULT_SORT_ASC");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps repeated prepares from stacking several copies of the sort menu.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.sort_menu, menu);
    }

    public void sendExport() {
        // callback is null until onAttach has run, and then nothing opens.
        if (callback != null) {
            callback.openExportSection("EXPORT_SECTION_BOOKING");
        }
    }

    @Override
    public void showExportDialog(String exportWhich) {
        if (dialogInteraction != null) {
            String title = resources.getString(R.string.export_title);
            // Passes 10 and 2, where showSortDialog passes 10 and 1.
            dialogInteraction.showChoiceDialog(10, 2, exportWhich, title, R.array.export_entry_list_5);
        }
    }

    @Override
    public void showSortDialog(String sortWhich) {
        if (dialogInteraction != null) {
            String title = resources.getString(R.string.sort_title);
            dialogInteraction.showChoiceDialog(10, 1, sortWhich, title, R.array.bookinglist_project_sort_entry);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // reloads the list whenever the operation details change
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadBookings(1);
            }
        };
        IntentFilter filter = new IntentFilter("UPDATE_OPERATIONDETAIL");
        // A new receiver is made on each start, and onStop unregisters that same instance, so
        // start and stop stay paired.
        getActivity().registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this relies on onStart having run.
        getActivity().unregisterReceiver(updateReceiver);
    }

}
