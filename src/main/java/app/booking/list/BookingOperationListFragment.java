/*
 * Shows one billing operation, meaning its name, hourly rate and uuid, above the list of its
 * bookings. Loader 2 reads the operation row, and loader 1 reads that operation's bookings. Both
 * load in onStart, and both reload when an UPDATE_OPERATIONDETAIL broadcast arrives while the
 * fragment is resumed. An EXPORT_OPERATION_JSON broadcast, or the matching export choice, writes
 * the loaded operation to a JSON file. The floating button and addBooking open a new booking for
 * this operation through the host's DataOperations callback.
 */
package app.booking.list;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;
import app.callback.DataOperations;
import app.export.AppPreferences;
import app.export.FileUtils;
import app.export.JsonExporter;
import app.data.client.BillingRate;
import app.store.ActivityStore;
import app.export.schema.OperationTable;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormatSymbols;

/**
 * Receivers are created in onResume and removed in onPause. operation stays null until loader 2
 * has delivered a row.
 */
public class BookingOperationListFragment extends BookingListBase implements LoaderManager.LoaderCallbacks<Cursor> {

    // value of Context.RECEIVER_NOT_EXPORTED (API 33)
    private static final int RECEIVER_NOT_EXPORTED_FLAG = 0x4;

    public long operationId2;
    public DataOperations callback;
    public BroadcastReceiver updateReceiver;
    public BroadcastReceiver exportReceiver2;

    public TextView nameView;
    public TextView rateView;
    public TextView uuidView;

    public BillingRate operation;
    public BookingOperationListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Falls back to 0 when the key is missing. With no arguments at all the field also
            // stays 0.
            operationId2 = arguments.getLong("operation_id", 0L);
        }
        loadSortPreferences("BOOKINGLIST_OPERATION_SORT_WHICH", "BOOKINGLIST_OPERATION_SORT_ASC");
        rebuildSortOrder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View bookingListOperationFragment = inflater.inflate(R.layout.software_detail_tab_list_fragment, container, false);


        // These three views are filled only by loader 2 in onLoadFinished.
        nameView = (TextView) bookingListOperationFragment.findViewById(R.id.name);
        rateView = (TextView) bookingListOperationFragment.findViewById(R.id.hourly_rate);
        uuidView = (TextView) bookingListOperationFragment.findViewById(R.id.uuid);
        // This block assumes the host is a RaldazaActivity with a toolbar whose id is
        // R.id.toolbar.
        Toolbar t = (Toolbar)getActivity().findViewById(R.id.toolbar);
        t.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        AppCompatActivity a = (RaldazaActivity)getActivity();
        a.setSupportActionBar(t);
        ActionBar appCompatActionBar = a.getSupportActionBar();
        if (appCompatActionBar != null) {
            appCompatActionBar.setDisplayHomeAsUpEnabled(true);
        }

        t.setNavigationOnClickListener(new OperationBackListener(this));


        FloatingActionButton fab = (FloatingActionButton) bookingListOperationFragment.findViewById(R.id.fab);
        fab.setOnClickListener(new OperationFabListener(this));
        setupRecyclerView(bookingListOperationFragment);
        bindEmptyViews(bookingListOperationFragment);
        return bookingListOperationFragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit item is consumed even when no callback is attached, in which case nothing
        // happens.
        if (item.getItemId() == R.id.edit) {
            if (this.callback != null) {
                this.callback.showOperationEditDialog(operationId2);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // By checking the id, we can instantiate multiple loaders
        int id = loader.getId();
        switch (id) {
            case 2:
                // An empty cursor, such as one for an unknown id, leaves operation and the header
                // views unchanged.
                if (data.moveToFirst()) {
                    operation = BillingRate.fromCursor(data);
                    // The separator comes from the default locale, the same locale String.format
                    // uses below.
                    DecimalFormatSymbols decimalFormatSymbol = new DecimalFormatSymbols();
                    char decimalSeparator = decimalFormatSymbol.getDecimalSeparator();

                    String perPour = resources.getString(R.string.per_hour_sign);

                    nameView.setText(operation.rateName);
                    StringBuilder rateBuilder = new StringBuilder();
                    // For an hourly rate of 12.5 under a locale that formats with a dot, format
                    // gives "12.50" and the replace gives "12,50". BillingDbUtils.appendReplaced
                    // then receives that text, the comma and the locale separator, and writes into
                    // rateBuilder.
                    BillingDbUtils.appendReplaced("", decimalSeparator, String.format("%.02f", Float.valueOf(operation.hourlyRate)).replace(".", ","), ",", rateBuilder);
                    // A space, currencyCode and the per-hour sign follow the number.
                    String rate = BillingDbUtils.appendTwoStrings(rateBuilder.append(" "), currencyCode, perPour);
                    rateView.setText(rate);
                    uuidView.setText(operation.rateUuid);

                }
                break;
            default:
                super.onLoadFinished(loader, data);
                break;
        }
    }

    @Override
    public void onStart() {
        // Posted, so loader 2 starts only after this start pass has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                loadBookings(2);
            }
        });
        super.onStart();
    }




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.booking_tags_detail_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and inflated again each time it is prepared, which leaves only this
        // menu's items, including none added by the activity.
        menu.clear();
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.booking_tags_detail_menu, menu);
    }


    @Override
    public void exportCsvFile() {
            // Mode 10 with the operation id selects this operation's bookings. The sort and export
            // dialogs below use the same 10 as their first argument.
            ExportHelper.exportBookingsCsv(getContext(), 10, null, operationId2 ,null);
    }



    @Override
    public void sendToServer() {
        final JsonExporter jsonExport = new JsonExporter();
        Context context = getContext();
        java.util.ArrayList<app.project.model.TimeRecordDetails> cursor = ExportHelper.getBookingDetails(context, 10, null,operationId2,null,null,null);
        jsonExport.send(cursor);
    }

    @Override
    public String getDialogTitle() {
        StringBuilder stringBuilder = new StringBuilder();
        BillingDbUtils.appendStringResource(resources, R.string.booking_list_info_operation, stringBuilder, " ");
        // Reads operation, so this title is only available after loader 2 has delivered the row.
        stringBuilder.append(operation.rateName);
        return stringBuilder.toString();
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (DataOperations)getActivity();
        } catch(ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement FragmentInteraction");
        }
    }

    /**
     * Opens the stamp screen with only the operation id filled in. The floating button's listener
     * makes the same call.
     */
    @Override
    public void addBooking() {
        if (callback != null) {
            callback.openStampFragment(null, null, null, null, operationId2);
        }
    }

    @Override
    public void showSortDialog(String filename){
        if(dialogInteraction !=null){
            dialogInteraction.showChoiceDialog(10, 1, filename, resources.getString(R.string.sort_title), R.array.bookinglist_project_sort_entry);
        }

    }

    @Override
    public void showExportDialog(String filename){
        if(dialogInteraction !=null){
            dialogInteraction.showChoiceDialog(10, 2, filename, resources.getString(R.string.export_title), R.array.export_entry_list_4);
        }

    }

    /**
     * The external JSON choice is handled here by exportJson. Every other option goes to the base
     * class.
     */
    @Override
    public void handleExportOption(int option){
        if(option == R.string.export_entry_raldaza_external){
            exportJson();
        }else{
            super.handleExportOption(option);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        saveSortPreferences("BOOKINGLIST_OPERATION_SORT_WHICH", "BOOKINGLIST_OPERATION_SORT_ASC");
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Loader<Cursor> loader;
        Uri uri;

        // Loader 1 reads operation/<id>/bookingview; for operation 7 that is the operation URI
        // plus /7/bookingview. It keeps the user's rows that are neither deleted nor archived,
        // sorted by sortOrder. Loader 2 reads the single operation row with no filter, and any
        // other id gets null.
        if(id == 1) {

            String userId = String.valueOf(getUserId());
            uri = Uri.withAppendedPath(ContentUris.withAppendedId(OperationTable.uri, operationId2), "bookingview");

            StringBuilder selectionBuilder = BillingDbUtils.buildFiveStrings("user_id = '", userId, "' AND ", "deleted", " = '");
            BillingDbUtils.appendIntThreeStrings(selectionBuilder, 0, "' AND ", "archived", " = '");
            String selection = BillingDbUtils.appendIntString(selectionBuilder, 0, "'");
            loader = new CursorLoader(getActivity(), uri, null, selection, null, sortOrder);

        }else {
            if(id == 2){
                uri = ContentUris.withAppendedId(OperationTable.uri, operationId2);

                loader = new CursorLoader(getActivity(), uri, null, null, null, null);
            }else{
                loader = null;
            }
        }

        return loader;
    }


    /**
     * Unregisters the exact instances made in the last onResume. Android throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(updateReceiver);
        getActivity().unregisterReceiver(exportReceiver2);
    }




    @Override
    public void onResume() {
        super.onResume();
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The operation row is reloaded first, then the booking list, so both the header
                // and the list show the edit.
                loadBookings(2);
                loadBookings(1);
            }
        };
        IntentFilter filter = new IntentFilter("UPDATE_OPERATIONDETAIL");
        registerAppReceiver(updateReceiver, filter);

        exportReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exportJson();
            }
        };
        IntentFilter filter2 = new IntentFilter("EXPORT_OPERATION_JSON");
        registerAppReceiver(exportReceiver2, filter2);
    }

    /**
     * From API 33 the receiver is registered as not exported, so broadcasts from other apps are
     * not delivered to it. Older versions use the plain two-argument form.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED_FLAG);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Proceeds only when requestPermissionWithRationale returns true for the write permission,
     * with request code 30. Every path after that ends in exactly one toast, either success or a
     * specific failure.
     */
    public final void exportJson(){
        Context appContext = Raldaza.appContext;
        if(ExportHelper.requestPermissionWithRationale(getActivity(),
                appContext.getResources().getString(R.string.write_data_permission_title),
                appContext.getResources().getString(R.string.write_data_permission_info_message),
                "android.permission.WRITE_EXTERNAL_STORAGE",
                30)){
            final JsonExporter jsonExport = new JsonExporter();
            Context context = getContext();
            BillingRate rate = operation;
            // Nothing has been loaded yet if loader 2 has not returned a row, so the export fails
            // early.
            if (rate == null) {
                Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
                return;
            }
            if (FileUtils.isExternalStorageWritable()) {
                // The target folder lies under the directory of the active entry returned by
                // ActivityStore, in the TAGS_DIR subfolder.
                File storageDir = ActivityStore.getActivityFile(context, ActivityStore.getActiveId(context));
                if (storageDir != null) {
                    File exportDir = new File(BillingDbUtils.fileToBuilder(storageDir).append(File.separator).append(FileUtils.TAGS_DIR).toString());
                    if (FileUtils.ensureDirectory(exportDir)) {
                        // All spaces become underscores, in the rate name and in the timestamp
                        // alike. "Night shift" gives "Night_shift__@" followed by the timestamp,
                        // and ".json" is added below.
                        String fileName = (rate.rateName + "__@" + ExportHelper.getBackupTimestamp()).replaceAll(" ", "_");
                        File exportFile = new File(exportDir, BillingDbUtils.joinTwoStrings(fileName, ".json"));
                        try {
                            jsonExport.writeOperation(new FileOutputStream(exportFile.getPath()), rate);
                            // The authority must match a FileProvider declared in the manifest.
                            // FileProvider throws IllegalArgumentException for files outside its
                            // configured paths.
                            Uri uri = FileProvider.getUriForFile(context, "com.example.raldaza.provider", exportFile);
                            if (!uri.equals("-1")) {
                                Toast.makeText(context,
                                        context.getString(R.string.operation_export_json_toast)
                                        + " " + uri.getPath() + " "
                                        + context.getString(R.string.export_toast), Toast.LENGTH_LONG).show();
                                // Sharing happens only when the user preference asks for it after
                                // export.
                                if (AppPreferences.isShareAfterExport(context)) {
                                    FileUtils.shareFile(context, uri,
                                            context.getResources().getText(R.string.send_data_title));
                                }
                                return;
                            }
                            Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
                            return;
                        } catch (IOException e) {
                            // A write error prints the stack trace and shows the failure toast.
                            e.printStackTrace();
                            Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    BillingDbUtils.showToastResource(context, R.string.export_path_create_error_toast, context, Toast.LENGTH_LONG);
                    return;
                } else {
                    BillingDbUtils.showToastResource(context, R.string.export_path_create_error_toast, context, Toast.LENGTH_LONG);
                    return;
                }
            }
            BillingDbUtils.showToastResource(context, R.string.externalstorage_not_available_toast, context, Toast.LENGTH_LONG);
        }

    }



}
