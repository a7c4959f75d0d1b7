/*
 * Shows a sortable list of software entries for the active user and lets the user add entries,
 * delete them with undo, and export them as CSV or JSON. onCreateLoader builds the query from the
 * active id and sortOrder, and onLoadFinished hands the cursor to the adapter; reloadList restarts
 * the loader so both are read again. The sort choice is read from shared preferences in onCreate
 * and written back in onPause. Receivers registered in onStart and removed in onStop let
 * broadcasts trigger a reload or either export. A long press stores selectedId and opens the
 * context menu, whose delete marks the entry deleted and leaves undo to UndoFragment.
 */
package app.ui.software;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;

import android.Manifest;
import android.content.BroadcastReceiver;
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
import android.widget.TextView;
import android.widget.Toast;

import app.raldaza.export.ExportHelper;
import app.ui.list2.OperationSummaryListAdapter;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.callback.UriCallback;
import app.export.schema.SoftwareExport;
import app.ui.divider.DividerItemDecoration;
import undo.UndoFragment;
import app.export.AppPreferences;
import app.export.ColumnInfo;
import app.export.FileUtils;
import app.export.JsonExporter;
import app.export.RecyclerItemClickSupport;
import app.export.TableSection;
import app.data.client.ClientProjectHelper;
import app.store.ActivityStore;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * List of the active user's software entries, loaded through a CursorLoader and backed by
 * UndoFragment for delete-and-undo. The host activity must implement DataOperations, DataCallback
 * and UriCallback, and must be a RaldazaActivity with a toolbar.
 */
public class SoftwareListFragment extends UndoFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public FloatingActionButton addButton;
    public TextView emptyText;
    public ImageView emptyIcon;

    /**
     * Created in onCreate, attached to the list in onCreateView and given cursors by the loader
     * callbacks.
     */
    public OperationSummaryListAdapter adapter;

    /**
     * Host callbacks cast from the activity in onAttach; onPause sets the first two to null and
     * onResume casts them again.
     */
    public DataOperations dataOperations;
    public DataCallback dataCallback;
    public UriCallback uriCallback;

    public Resources resources;
    /**
     * A new receiver object is created for each of these in every onStart and unregistered in
     * onStop.
     */
    public BroadcastReceiver updateReceiver;
    public BroadcastReceiver csvExportReceiver;
    public BroadcastReceiver jsonExportReceiver;

    /**
     * Id of the last long-pressed row, set by ItemLongClickListener and read by the delete action
     * in onContextItemSelected.
     */
    public long selectedId;
    /**
     * One flag per sort option, indexed like sortWhich (0 name, 1 hourly rate, 2 minutes), and
     * changed only through checkSortOption.
     */
    public boolean[] sortChecked = new boolean[3];
    /**
     * sortWhich and sortAscending are kept in shared preferences; sortOrder is the ORDER BY text
     * built from them in onCreate and passed to the loader.
     */
    public int sortWhich;
    public boolean sortAscending;
    public String sortOrder;

    /**
     * Columns the list loader requests for the adapter; the CSV export queries its own set of
     * columns instead.
     */
    public static final String[] PROJECTION = {
            "_id",
            "name",
            "hourlyrate",
            "min",
            "user_id"
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each interface is checked on its own, so a host that lacks one fails at attach time with
        // its name in the message instead of failing later on first use.
        try {
            dataOperations = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement FragmentInteraction");
        }

        try {
            dataCallback = (DataCallback) getActivity();
        } catch (ClassCastException e){
            throw new ClassCastException(getActivity().toString() + " must implement DialogInteraction");
        }

        try {
            uriCallback = (UriCallback) getActivity();
        } catch (ClassCastException e){
            throw new ClassCastException(getActivity().toString() + " must implement FileBrowserInteraction");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_tab_list_fragment, container, false);

        // The toolbar belongs to the activity's layout, so it is looked up on the activity and
        // installed as its action bar; the cast requires a RaldazaActivity host.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        addButton = view.findViewById(R.id.fab);
        addButton.setOnClickListener(new AddButtonClickListener(this));

        emptyText = view.findViewById(R.id.empty);
        emptyIcon = view.findViewById(R.id.empty_icon);

        RecyclerView recyclerView = view.findViewById(R.id.list);

        DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), 1);

        recyclerView.addItemDecoration(itemDecor);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter already exists at this point because onCreate runs before onCreateView.
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Long presses are handled by ItemLongClickListener, which opens the menu itself; the menu
        // built for the pressed item view reaches this fragment because a view's context menu is
        // also offered to its parents' listeners.
        recyclerView.setLongClickable(false);
        recyclerView.setOnCreateContextMenuListener(this);

        // Single clicks open the detail view; long clicks select the row for the context menu.
        final RecyclerItemClickSupport itemClickSupport = RecyclerItemClickSupport.get(recyclerView);
        itemClickSupport.onItemClickListener = new ItemClickListener(this);
        itemClickSupport.setOnItemLongClickListener(new ItemLongClickListener(this));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation, if the restored state shows a delete still waiting for undo, the undo
        // message is shown again.
        if(restoreSavedState() && deleteAction)
            showUndoMessage(resources.getText(R.string.software_delete_toast).toString());

        // Without this call the options menu callbacks below are never invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Arrays.fill(sortChecked, false);
        resources = getResources();

        // Number and currency formatting inputs are read once here and handed to the adapter's
        // constructor.
        char decimalSeparator = new DecimalFormatSymbols().getDecimalSeparator();
        String currencySymbol = AppPreferences.getCurrencySymbol(getActivity());
        String perHourSign = resources.getString(R.string.per_hour_sign);

        adapter = new OperationSummaryListAdapter(getActivity(), null, decimalSeparator, currencySymbol, perHourSign);

        // Same preferences file and keys that onPause writes.
        SharedPreferences sharedPref = getActivity().getSharedPreferences(
                "com.example.raldaza.preferences", Context.MODE_PRIVATE);

        sortWhich = sharedPref.getInt("SOFTWARELIST_SORT_WHICH", 0);
        sortAscending = sharedPref.getBoolean("SOFTWARELIST_SORT_ASC", true);

        // Example: sortWhich 1 with sortAscending false gives hourlyrate COLLATE LOCALIZED DESC. A
        // value outside 0 to 2 leaves sortOrder null, so the query carries no ORDER BY and the
        // provider decides the order.
        switch(sortWhich) {
            case 0: //name
                if(sortAscending)
                    sortOrder = "name COLLATE LOCALIZED ASC";
                else {
                    sortOrder = "name COLLATE LOCALIZED DESC";
                    checkSortOption(0, false);
                }
                break;
            case 1: //hourlyrate
                if(sortAscending)
                    sortOrder = "hourlyrate COLLATE LOCALIZED ASC";
                else {
                    sortOrder = "hourlyrate COLLATE LOCALIZED DESC";
                    checkSortOption(1, false);
                }
                break;
            case 2: //total minutes
                if(sortAscending)
                    sortOrder = "min COLLATE LOCALIZED ASC";
                else {
                    sortOrder = "min COLLATE LOCALIZED DESC";
                    checkSortOption(1, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // These are reassigned in onAttach and onResume, so every caller checks them for null before use.
        dataOperations = null;
        dataCallback = null;

        // The sort state is saved on every pause so a new instance reads it back in onCreate;
        // apply writes in the background without blocking the UI thread.
        Context context = getActivity();

        SharedPreferences sharedPref = context.getSharedPreferences(
                "com.example.raldaza.preferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor preferenceEditor = sharedPref.edit();
        preferenceEditor.putInt("SOFTWARELIST_SORT_WHICH", sortWhich);
        preferenceEditor.putBoolean("SOFTWARELIST_SORT_ASC", sortAscending);
        preferenceEditor.apply();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each broadcast action has its own receiver: one reloads the list and the other two run
        // an export on the main thread.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloadList();
            }
        };

        IntentFilter filter = new IntentFilter("UPDATE_SOFTWARELIST");
        getActivity().registerReceiver(updateReceiver, filter);

        csvExportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exportCsv();
            }
        };

        IntentFilter filter3 = new IntentFilter("EXPORT_SOFTWARELIST_CSV");
        getActivity().registerReceiver(csvExportReceiver, filter3);

        jsonExportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exportJson();
            }
        };

        IntentFilter filter4 = new IntentFilter("EXPORT_SOFTWARELIST_OBJ");
        getActivity().registerReceiver(jsonExportReceiver, filter4);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cast again after onPause cleared them; onAttach has already checked that the host
        // implements both.
        dataOperations = (DataOperations) getActivity();
        dataCallback = (DataCallback) getActivity();
        // Posting defers the loader start until the current message is done, and isAdded covers
        // the fragment being removed in between.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    Loader<Object> loader = LoaderManager.getInstance(SoftwareListFragment.this).getLoader(0);

                    // An existing loader that is stopped is restarted, which builds a new one
                    // through onCreateLoader; otherwise initLoader creates the loader or
                    // reconnects to the running one and delivers its last cursor again.
                    if(loader != null && !loader.isStarted())
                        LoaderManager.getInstance(SoftwareListFragment.this).restartLoader(0, null, SoftwareListFragment.this);
                    else
                        LoaderManager.getInstance(SoftwareListFragment.this).initLoader(0, null, SoftwareListFragment.this);
                }
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The active id is read each time a loader is created, so a restart picks up a change of
        // user. Example: id 5 gives (user_id = '5' AND deleted = '0' AND NOT _id = '1').
        String ID = String.valueOf(ActivityStore.getActiveId(getActivity()));
        Uri baseUri = SoftwareExport.uri;
        // entries of the active user that are not deleted, leaving out the entry with _id 1
        String selection = "(user_id = '" + ID + "' AND ";
        selection = selection + "deleted" + " = '" + 0 + "' AND NOT ";
        selection = selection + "_id" + " = '" + 1 + "')";

        //"ASC" and "DESC" mean ascending and descending respectively. If neither is specified, "ASC" is assumed by default.
        return new CursorLoader(getActivity(), baseUri, PROJECTION,
                selection, null, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The new cursor replaces the old one in the adapter, then the empty text and icon are
        // shown or hidden together based on the new item count.
        adapter.swapCursor(data);

        int visibility;

        if(adapter.getItemCount() == 0) {
            emptyText.setText(getResources().getString(R.string.emptyTextSoftware));
            visibility = View.VISIBLE;
        }else
            visibility = View.GONE;

        emptyText.setVisibility(visibility);
        emptyIcon.setVisibility(visibility);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's hold on the cursor the loader is about to close.
        adapter.swapCursor(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so
        // these calls must stay paired with the registrations in onStart.
        getActivity().unregisterReceiver(updateReceiver);
        getActivity().unregisterReceiver(csvExportReceiver);
        getActivity().unregisterReceiver(jsonExportReceiver);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sort_export_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each action checks its callback for null because onPause clears them. Add matches the
        // floating button; sort and export both open a choice dialog, and the two calls differ
        // only in the second argument, the title and the entry array.
        switch (item.getItemId()) {
            case R.id.add:
                if(dataOperations != null)
                    dataOperations.showSoftwareDialog(0, null);
                return true;
            case R.id.sort:
                if(dataCallback != null)
                    dataCallback.showChoiceDialog(70, 1, getTag(),
                        resources.getString(R.string.sort_title), R.array.softwarelist_sort_entry);
                return true;
            case R.id.export_settings:
                if(dataOperations != null)
                    dataOperations.openExportSection("EXPORT_SECTION_SOFTWARE");
                return true;
            case R.id.export:
                if(dataCallback != null)
                    dataCallback.showChoiceDialog(70, 2, getTag(),
                        resources.getString(R.string.export_title), R.array.export_entry_list_4);
                return true;
            default:
                break;
        }

        // Items not handled here return false so other handlers can still take them.
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the delete entry is offered; the long-pressed row is already stored in selectedId.
        FragmentActivity activity = getActivity();
        MenuInflater inflater = activity.getMenuInflater();
        inflater.inflate(R.menu.delete_contextmenu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context item selections are offered to each fragment of the activity in turn; a fragment
        // the user cannot see returns false so the visible one handles the item.
        if(!getUserVisibleHint())
            return false;

        switch (item.getItemId()) {
            case R.id.delete:
                // deleteAction and deleteId are kept by UndoFragment, so the undo message can be
                // shown again after recreation and undo targets the right entry. Marking the entry
                // deleted makes it drop out of the reloaded list, whose selection keeps only
                // deleted = '0'.
                deleteAction = true;
                deleteId = selectedId;
                ClientProjectHelper.setProjectDeleted(getContext(), selectedId, true);
                showUndoMessage(resources.getText(R.string.software_delete_toast).toString());
                reloadList();
                return true;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onUndoClicked() {
        // selectedId is not restored with the fragment and changes with the next long click, so
        // the id kept in deleteId is used instead.
        if(restoredState)
            selectedId = deleteId;

        // Clearing the deleted mark brings the entry back once the list reloads.
        ClientProjectHelper.setProjectDeleted(getContext(), deleteId, false);
        reloadList();
    }

    @Override
    public void onDeleteDismissed() {
        UndoFragment.databaseInteraction.onIndex(7);
    }

    /**
     * Starts exporting .csv file if permission for storing is granted.
     */
    public final void exportCsv() {
        // The export runs only if checkWritePermission reports the permission as granted; 19 is
        // the request code passed along for this export.
        if(!checkWritePermission(19))
            return;

        CharSequence text;
        int toastDuration;
        Context context = getContext();
        // Each failing check picks the text for the single toast at the end; success returns early
        // and skips it.
        if(FileUtils.isExternalStorageWritable()) {
            File activityFile = ActivityStore.getActivityFile(context, ActivityStore.getActiveId(context));
            if(activityFile != null) {
                // The file goes into the export folder under the folder ActivityStore returns for
                // the active id.
                File directory = new File(new StringBuilder().append(activityFile)
                    .append(File.separator)
                    .append(FileUtils.EXPORT_DIR).toString());

                if(FileUtils.ensureDirectory(directory)) {
                    String timestamp = ExportHelper.getBackupTimestamp();
                    String fileName = context.getResources().getString(R.string.csv_file_name_software)
                            + "__@" + timestamp;
                    // Spaces become underscores, so a base name a b gives a_b__@ followed by the
                    // timestamp, and .csv is added below.
                    fileName = fileName.replaceAll(" ", "_");

                    File file = new File(directory, fileName + ".csv");

                    String delimiter = context.getResources().getString(R.string.default_csv_seperator_value);
                    String neededDecimalSeparator = AppPreferences.getDecimalSeparator(context);

                    ArrayList<String> lines = new ArrayList<>();
                    StringBuilder temp = new StringBuilder();

                    // The header's name is the first line of the file, and its columns set which
                    // fields each row holds and in what order.
                    TableSection header = ExportHelper.ColumnInfo(context, delimiter, "EXPORT_SECTION_SOFTWARE");

                    lines.add(header.name);
                    // The query returns only the columns chosen for export, sorted by name rather
                    // than by the list's current sort order. The h and m columns read min, so min
                    // must be among the queried columns whenever either of them is exported.
                    String[] names = ExportHelper.getExportColumnNames(context, "EXPORT_SECTION_SOFTWARE").toArray(new String[0]);
                    //Write columns for each entry, leaving out deleted ones as the list does
                    Cursor cursor = context.getContentResolver().query(SoftwareExport.uri, names, "(_id != 1 AND user_id = ? AND deleted = '0')", new String[]{String.valueOf(ActivityStore.getActiveId(context))}, "name");

                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // The builder is reused for every row, so it is emptied first.
                            temp.delete(0, temp.length());

                            for (ColumnInfo column : header.columns) {
                                int[] duration = new int[0];
                                if(column.columnName.equals("h") || column.columnName.equals("m")) {
                                    // split the total minutes into hours and minutes
                                    int minutes = cursor.getInt(cursor.getColumnIndex("min"));
                                    // Example: 135 minutes gives {2, 15}, written as 2 for h and
                                    // 15 for m.
                                    duration = new int[]{minutes / 60, minutes % 60};
                                }

                                switch (column.columnName) {
                                    case "name":
                                        String name = cursor.getString(cursor.getColumnIndex("name"));
                                        temp.append(name);
                                        break;
                                    case "h":
                                        temp.append(duration[0]);
                                        break;
                                    case "m":
                                        temp.append(duration[1]);
                                        break;
                                    case "uuid":
                                        int indexUUID = cursor.getColumnIndex("uuid");
                                        String uuid = cursor.getString(indexUUID);
                                        temp.append(uuid);
                                        break;
                                    case "hourlyrate":
                                        int indexHourlyRate = cursor.getColumnIndex("hourlyrate");
                                        String hourlyRateString = cursor.getString(indexHourlyRate);
                                        // The stored rate is rewritten with the decimal separator
                                        // chosen in the app preferences.
                                        String formattedHourlyRate = ExportHelper.formatNumberForCsv(hourlyRateString, neededDecimalSeparator);
                                        temp.append(formattedHourlyRate);
                                        break;
                                    default:
                                        // unknown columns get no value and no delimiter
                                        continue;
                                }
                                // Every known column, the last one included, is followed by the
                                // delimiter, so each row ends with the delimiter before its
                                // newline.
                                temp.append(delimiter);
                            }
                            temp.append("\n");
                            lines.add(temp.toString());
                        }
                        cursor.close();
                    }
                    // writeLinesFile reports failure with a Uri whose text is -1, which is checked
                    // next.
                    Uri fileUri = FileUtils.writeLinesFile(context, file, lines);

                    if (!fileUri.toString().equals("-1")) {
                        text = context.getString(R.string.software_export_csv_toast) + " "
                                + fileUri.getPath() + " " + context.getString(R.string.export_toast);
                        toastDuration = Toast.LENGTH_LONG;
                        Toast.makeText(context, text, toastDuration).show();

                        // Sharing after a successful write happens only when the app preference
                        // asks for it.
                        if(AppPreferences.isShareAfterExport(context))
                            FileUtils.shareFile(context, fileUri, context.getResources().getText(R.string.send_data_title));
                        return;
                    } else {
                        text = context.getText(R.string.export_fail_toast);
                        toastDuration = Toast.LENGTH_SHORT;
                    }
                }else {
                    // When the folder cannot be created, the path error toast appears first and
                    // the storage message follows in the final toast.
                    Toast.makeText(context, context.getString(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
                    text = context.getString(R.string.externalstorage_not_available_toast);
                    toastDuration = Toast.LENGTH_LONG;
                }
            } else {
                Toast.makeText(context, context.getString(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
                text = context.getString(R.string.externalstorage_not_available_toast);
                toastDuration = Toast.LENGTH_LONG;
            }
        } else {
            text = context.getString(R.string.externalstorage_not_available_toast);
            toastDuration = Toast.LENGTH_LONG;
        }

        Toast toast = Toast.makeText(context, text, toastDuration);
        toast.show();
    }

    /**
     * Starts exporting .json file if permission for storing is granted.
     */
    public final void exportJson() {
        // Same flow as exportCsv, except that JsonExporter writes the file into the tags folder
        // and FileProvider supplies the Uri; 604 is this export's request code.
        if(!checkWritePermission(604))
            return;

        JsonExporter exporter = new JsonExporter();
        Context context = getContext();
        CharSequence text;
        int toastDuration;
        if(FileUtils.isExternalStorageWritable()) {
            File activityFile = ActivityStore.getActivityFile(context, ActivityStore.getActiveId(context));
            if(activityFile != null) {
                File directory = new File(new StringBuilder().append(activityFile)
                    .append(File.separator)
                    .append(FileUtils.TAGS_DIR).toString());

                if(FileUtils.ensureDirectory(directory)) {
                    String timestamp = ExportHelper.getBackupTimestamp();

                    String fileName = context.getResources().getString(R.string.csv_file_name_software)
                            + "__@" + timestamp;

                    fileName = fileName.replaceAll(" ", "_");
                    File file = new File(directory, fileName + ".json");
                    try {
                        // Failing to open or write the stream lands in the catch below, which
                        // picks the failure message.
                        exporter.writeSoftwares(context, new FileOutputStream(file.getPath()));

                        // A FileProvider content Uri lets the share intent hand the file to other
                        // apps.
                        Uri fileUri = FileProvider.getUriForFile(context, "com.example.raldaza.provider", file);

                        if (!fileUri.equals("-1")) {
                            text = context.getString(R.string.software_export_json_toast) + " "
                                    + fileUri.getPath() + " "+ context.getString(R.string.export_toast);
                            toastDuration = Toast.LENGTH_LONG;
                            Toast.makeText(context, text, toastDuration).show();

                            if(AppPreferences.isShareAfterExport(context))
                                FileUtils.shareFile(context, fileUri, context.getResources().getText(R.string.send_data_title));
                            return;
                        } else {
                            text = context.getText(R.string.export_fail_toast);
                            toastDuration = Toast.LENGTH_SHORT;
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        text = context.getText(R.string.export_fail_toast);
                        toastDuration = Toast.LENGTH_SHORT;
                    }
                }else {
                    text = context.getString(R.string.externalstorage_not_available_toast);
                    toastDuration = Toast.LENGTH_LONG;
                }
            } else {
                Toast.makeText(context, context.getString(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
                text = context.getString(R.string.externalstorage_not_available_toast);
                toastDuration = Toast.LENGTH_LONG;
            }
        } else {
            text = context.getString(R.string.externalstorage_not_available_toast);
            toastDuration = Toast.LENGTH_LONG;
        }

        Toast toast = Toast.makeText(context, text, toastDuration);
        toast.show();
    }

    /**
     * Check permission to access external storage.
     *
     *
     * @return  boolean true if permission is granted, false if not
     */
    public boolean checkWritePermission(final int requestPermission){
        // The caller's request code is passed through unchanged, so each export can be told apart;
        // the result is whatever ExportHelper reports for the write permission.
        return ExportHelper.requestPermissionWithRationale(getActivity(),
                resources.getString(R.string.write_data_permission_title), resources.getString(R.string.write_data_permission_info_message),
                Manifest.permission.WRITE_EXTERNAL_STORAGE, requestPermission);
    }

    /**
     * Restarting drops the current loader and builds a new query through onCreateLoader, so the
     * current active id and sortOrder take effect. It is called after delete, after undo and on
     * the update broadcast, and always returns true.
     */
    public boolean reloadList() {
        LoaderManager.getInstance(this).restartLoader(0, null, this);
        return true;
    }

    public final void checkSortOption(int which, boolean sort) {
        // Sets only index which to sort and clears every other flag; for example which 1 with sort
        // true gives false, true, false. An index outside the array clears all of them.
        for(int i = 0; i < sortChecked.length; i++) {
            if(i == which)
                sortChecked[i] = sort;
            else
                sortChecked[i] = false;
        }
    }
}
