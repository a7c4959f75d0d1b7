package app.booking.list;

import android.Manifest;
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
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import app.export.AppPreferences;
import app.export.FileUtils;
import app.export.JsonExporter;
import app.data.client.RateSnapshot;
import app.store.ActivityStore;
import app.callback.DataOperations;
import app.export.schema.SoftwareTable;
import app.raldaza.export.ExportHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormatSymbols;

/**
 * Shows one software rate and the bookings booked on it. Loader 2 fills the header views with the
 * rate row. Every other loader id is handed to BookingListBase.
 */
public class SoftwareDetailFragment extends BookingListBase implements
        LoaderManager.LoaderCallbacks<Cursor> {

    public DataOperations callbacks;
    public long softwareId2;
    public BroadcastReceiver updateReceiver;
    public RateSnapshot software;
    public TextView nameView;
    public TextView hourlyRateView;
    public TextView uuidView;

    public BroadcastReceiver exportReceiver3;

    /**
     * Reads the software id before loading the sort preferences. The sort keys here are the same
     * ones onDetach saves under, so the chosen order carries over to the next instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments, softwareId2 stays 0, and both queries in onCreateLoader then address id 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            softwareId2 = arguments.getLong("software_id", 0);
        }

        //load sort prefs
        super.loadSortPreferences("BOOKINGLIST_SOFTWARE_SORT_WHICH", "BOOKINGLIST_SOFTWARE_SORT_ASC");

        //build the order string
        super.rebuildSortOrder();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.software_detail_tab_list_fragment, container, false);

                //ui references
        nameView = (TextView) rootView.findViewById(R.id.name);
        hourlyRateView = (TextView) rootView.findViewById(R.id.hourly_rate);
        uuidView = (TextView) rootView.findViewById(R.id.uuid);

        //set up toolbar before setting up UI
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The toolbar is looked up through getActivity(), not in rootView, so it must be present
        // there when this runs.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        RaldazaActivity parentActivity = (RaldazaActivity) getActivity();
        parentActivity.setSupportActionBar(toolbar);
        ActionBar actionBar
                = parentActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new BackPressListener(this));

        //fab
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new ConfirmClickListener(this));

        //setup views
        super.bindEmptyViews(rootView);
        super.setupRecyclerView(rootView);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Returns true even when callbacks is null, so the edit item is consumed without
            // effect.
            case R.id.edit:
                if (callbacks != null) {
                    callbacks.editSoftware(softwareId2);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Needs software, which is set only after loader 2 delivered a row. For rate name "Support"
     * the title is the info text, a space, then "Support".
     */
    @Override
    public String getDialogTitle()
    {
        StringBuilder tempBuilder = new StringBuilder();
        tempBuilder.append(resources.getString(R.string.booking_list_info_software));
        tempBuilder.append(" ");
        tempBuilder.append(software.rateName);
        return tempBuilder.toString();
    }


    @Override
    public void onLoadFinished(
            Loader<Cursor> loader, Cursor data)
    {
        // Only loader 2 is handled here. Every other id, including the booking list, goes to the
        // base class.
        if(loader.getId() != 2)
        {
            super.onLoadFinished(loader, data);
        }
        else
        {
            // An empty cursor leaves software and the views as they were.
            if (data.moveToFirst())
            {
                //get software properites
                software = RateSnapshot.fromCursor(data);

                //get the decimal separator of the local
                final DecimalFormatSymbols df = new DecimalFormatSymbols();
                final char decSeparator = df.getDecimalSeparator();
                //get the per hour sign
                String perHourSign = resources.getString(R.string.per_hour_sign);

                //set content to ui elements
                nameView.setText(software.rateName);
                // Example: 12.5 formats as "12.50" or "12,50" by the default locale. Dots become
                // commas, and commas then become the locale separator. Both cases end as "12,50"
                // with ',' or "12.50" with '.', followed by a space, currencyCode and the per-hour
                // sign.
                String hourlyRateString = String.format("%.02f", software.hourlyRate).replace(".", ",")
                        .replace(",", "" + decSeparator)
                        + " " + currencyCode + perHourSign;
                hourlyRateView.setText(hourlyRateString);
                uuidView.setText(software.rateUuid);
            }
        }

    }

    /**
     * Writes the loaded rate as JSON into the TAGS_DIR folder under the export directory for the
     * active id. It then shows the resulting path and shares the file if the preference asks for
     * it. Returns silently while the storage permission is not granted.
     */
    public final void exportSoftwareJson(){
        Context raldazaApp = Raldaza.appContext;
        boolean storagePermissionGranted = ExportHelper.requestPermissionWithRationale(
                getActivity(),
                raldazaApp.getResources().getString(R.string.write_data_permission_title),
                raldazaApp.getResources().getString(R.string.write_data_permission_info_message),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                30);

        if(!storagePermissionGranted)
        {
            return;
        }

        JsonExporter exporter = new JsonExporter();

        //context
        Context context = this.getContext();

        // Read once, so the file name and the file content come from the same snapshot even if
        // loader 2 later replaces this.software.
        RateSnapshot selectedSoftware = this.software;
        if (selectedSoftware == null) {
            Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
            return;
        }

            /* Checks if external storage is available for read and write */
        if (FileUtils.isExternalStorageWritable()) {

             /* The id of the active user */
            int activityId = ActivityStore.getActiveId(context);

                /* The folder for the exports of that user */
            File mediaStorageDir = ActivityStore.getActivityFile(context, activityId);

            if (mediaStorageDir != null) {
                File mediaStorageDirTags = new File(mediaStorageDir + File.separator + FileUtils.TAGS_DIR);


                boolean created = FileUtils.ensureDirectory(mediaStorageDirTags);

                if (created) {
                    //generate name
                    String timeStamp = ExportHelper.getBackupTimestamp();
                    // Example: rate "Web Design" gives "Web_Design__@" plus the timestamp, with
                    // every space in either part turned into '_'. ".json" is appended below.
                    String name = (selectedSoftware.rateName + "__@" + timeStamp).replaceAll(" ", "_");

                       /* Create the file with the given name in that folder. */
                    File mPath = new File(mediaStorageDirTags, name + ".json");


                    // Every path in this try returns, so the storage toast at the end is not
                    // reached once a write was attempted.
                    try {
                        exporter.writeSoftware(new FileOutputStream(mPath.getPath()), selectedSoftware);

                        Uri pathUri = FileProvider.getUriForFile(context, "com.example.raldaza.provider", mPath);

                        if(! pathUri.equals("-1")) {
                            // tell the user the path
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.software_export_json_toast) + " " +
                                            pathUri.getPath() + " " +
                                            context.getString(R.string.export_toast),
                                    Toast.LENGTH_LONG).show();

                            //depending on the user setting, share (immediately) the export
                            if (AppPreferences.isShareAfterExport(context)) {
                                FileUtils.shareFile(context, pathUri, context.getResources().getText(R.string.send_data_title));
                            }
                            return;
                        }
                        else
                        {
                            Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (IOException e) {
                        // A write failure is logged and reported with a toast.
                        e.printStackTrace();
                        Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Toast.makeText(context, context.getString(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
                return;

            } else
            {
                Toast.makeText(context, context.getString(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
                return;
            }
        }
        Toast.makeText(context, context.getString(R.string.externalstorage_not_available_toast), Toast.LENGTH_LONG).show();
    }



    @Override
    public void exportCsvFile()
    {
        ExportHelper.exportBookingsCsv(getContext(), 9,
                null, softwareId2, null );
    }

    @Override
    public void addBooking() {
        if(callbacks != null) {
            callbacks.openStampFragment(null, null, null, softwareId2, null);
        }
    }

    /**
     * The reload of loader 2 is posted to a Handler on the current thread's looper. It therefore
     * runs only after this method and super.onResume() have returned.
     */
    @Override
    public void onResume() {
        // post the (re) load of the software details
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                loadBookings(2);
            }
        });

        super.onResume();
    }

    @Override
    public void showExportDialog(String positiveButtonTitle)
    {
        if(dialogInteraction!= null)
        {
            dialogInteraction.showChoiceDialog(10, 2,
                    positiveButtonTitle, resources.getString(R.string.export_title),
                    R.array.export_entry_list_4);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.add_sort_export_menu, menu);
    }

    /**
     * Clears whatever onCreateOptionsMenu inflated and puts booking_tags_detail_menu in its place
     * each time onPrepareOptionsMenu runs.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getActivity().getMenuInflater().inflate(
                R.menu.booking_tags_detail_menu, menu);
    }

    @Override
    public void showSortDialog(String positiveButtonTitle)
    {
        if(dialogInteraction!= null)
        {
            dialogInteraction.showChoiceDialog(10, 1,
                    positiveButtonTitle, resources.getString(R.string.sort_title),
                    R.array.bookinglist_project_sort_entry);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            callbacks = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement FragmentInteraction");
        }
    }

    @Override
    public void sendToServer()
    {
        JsonExporter jsonExporter = new JsonExporter();

        java.util.ArrayList<app.project.model.TimeRecordDetails> bookingCursor = ExportHelper.getBookingDetails(getContext(), 9,
                null, softwareId2, null, null, null);
        jsonExporter.send(bookingCursor);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Same keys as onCreate loads from; changing one side alone loses the saved sort order.
        saveSortPreferences("BOOKINGLIST_SOFTWARE_SORT_WHICH", "BOOKINGLIST_SOFTWARE_SORT_ASC");
    }

    /**
     * Each call builds new receivers and registers them on getActivity(). onStop unregisters
     * exactly these two fields, so onStart and onStop must alternate; otherwise the receivers of an
     * earlier onStart stay registered.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        updateReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Reloads the rate header (2) before the booking list (1).
                loadBookings(2);
                loadBookings(1);
            }
        };

        // register receivers to update the list
        IntentFilter filter = new IntentFilter(
                "UPDATE_SOFTWAREDETAIL");
        getActivity().registerReceiver(updateReceiver, filter);


        exportReceiver3 = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // A broadcast runs the same export as choosing the external export option.
                exportSoftwareJson();
            }
        };

        IntentFilter exportFilter3 = new IntentFilter(
                "EXPORT_SOFTWARE_JSON");
        getActivity().registerReceiver(exportReceiver3, exportFilter3);
    }

    @Override
    public void onStop() {
        super.onStop();

        getActivity().unregisterReceiver(updateReceiver);
        getActivity().unregisterReceiver(exportReceiver3);
    }

    @Override
    public void handleExportOption(int stringId)
    {
        // Only the external Raldaza entry is handled here; other options go to the base class.
        switch (stringId) {
            case R.string.export_entry_raldaza_external:
                exportSoftwareJson();
                break;
            default:
                super.handleExportOption(stringId);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
    {
        android.net.Uri softwareUri = null;
        switch (i)
        {
            // Example: softwareId2 42 and user 7 give <SoftwareTable.uri>/42/bookingview with
            // selection user_id = '7' AND deleted = '0' AND archived = '0'. The sort order comes
            // from the base class.
            case 1:
                String[] bookingSelectionArgs = null;
                // construct the uri to retrieve the bookings of this software

                String bookingUserId = String.valueOf(getUserId());
                softwareUri = android.net.Uri.withAppendedPath(ContentUris.withAppendedId(
                        SoftwareTable.uri, softwareId2), "bookingview");

                // selection clause
                String mBookingSelectionClause = "user_id = '" +
                        bookingUserId +
                        "' AND "
                        + "deleted" +
                        " = '" + 0 + //0 -> undeleted
                        "' AND " + "archived" +
                        " = '" + 0 + //0 -> un-archived
                        "'";

                return new CursorLoader(getActivity(), softwareUri, null,
                        mBookingSelectionClause, bookingSelectionArgs, sortOrder);
            // One row by id, with no projection, selection or sort; onLoadFinished reads only its first row.
            case 2:
                //constructs the uri for a single software
                softwareUri = ContentUris.withAppendedId(
                        SoftwareTable.uri, softwareId2);

                return new CursorLoader(
                        getActivity(), // Parent activity context
                        softwareUri, // Table to query
                        null, // Projection to return
                        null,            // No selection clause
                        null,            // No selection arguments
                        null             // Default sort order
                );

            // Unknown ids get no loader.
            default:
                // If the id is not yet resolved, return null.
                return null;
        }
    }

}
