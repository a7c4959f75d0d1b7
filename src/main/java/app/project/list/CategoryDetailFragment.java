/*
 * Shows one category's projects that are neither archived nor deleted, under a header with the
 * category's name, color bar and UUID, and exports the category as CSV or JSON. onCreate reads the
 * category id from the arguments and restores the sort state, and onCreateView binds the header,
 * toolbar, fab and list. Two loaders drive the screen: loader 2 fetches the category row and fills
 * the header and the category field, while loader 1 fetches the category's project view and is
 * handled by the parent. onStart registers receivers that reload both loaders or start the JSON
 * export, and onStop unregisters them, so the two methods must stay paired.
 */
package app.project.list;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.cache.client.CustomerRepository;
import app.cache.task.ProjectHelper;
import app.data.client.Client;
import app.store.ActivityStore;
import app.export.AppPreferences;
import app.export.FileUtils;
import app.export.JsonExporter;
import app.export.schema.CategoryTableUri;
import app.raldaza.export.ExportHelper;
import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CategoryDetailFragment extends ProjectListFragment {

    /**
     * Id of the shown category, read from the "category_id" argument; it stays 0 when no arguments
     * are given and feeds both loader URIs, the list title and the edit and add callbacks.
     */
    public long categoryId;

    /**
     * category which is listed
     */
    public Client category;

    /**
     * Header views filled in onLoadFinished from loader 2; they are null until onCreateView has
     * run.
     */
    public TextView categoryNameView;

    public FrameLayout colorBarView;

    public TextView uuidView;

    /**
     * broadcast receivers for category update and JSON export requests
     */
    public BroadcastReceiver updateReceiver2, exportReceiver4;

    @Override
    public void exportCsv() {
        // Uses the loaded category's name once loader 2 has delivered it, and otherwise looks the
        // name up by id, so a CSV export works even before the header is filled.
        ProjectHelper.exportCsv(getContext(),

                8,
                categoryId, category != null ? category.customerName
                        : CustomerRepository.getCategoryName(getActivity(), categoryId));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The 0L default leaves categoryId at 0 when the key is absent.
            categoryId = args.getLong("category_id", 0L);
        }

        // Sort state is read under category-specific keys and written back under the same keys in
        // onDestroyView, so this list keeps a sort order separate from other project lists.
        this.loadSortPrefs(
                "PROJECTLIST_CATEGORY_SORT_WHICH",
                "PROJECTLIST_CATEGORY_SORT_ASC");

        // initial setup: restore list sort state
        this.applySortOrder();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.category_detail_tab_list_fragment, container, false);

        // setup views
        categoryNameView = (TextView) rootView.findViewById(R.id.category);
        colorBarView = (FrameLayout) rootView.findViewById(R.id.colorbar);
        uuidView = (TextView) rootView.findViewById(R.id.uuid);

        // setup the toolbar
        this.setupToolbar();

        // setup listener for fab button
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new FabClickListener(this));

        // get a reference to the views
        bindEmptyViews(rootView);

        // setup the recyclerview
        setupRecyclerView(rootView);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The edit item hands control to the host through projectListener; the event is consumed
        // even when no listener is set, so nothing else handles it.
        if (id == R.id.edit) {
            // switch to edit phase
            if (projectListener != null) {
                projectListener.showCategoryEdit(categoryId);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Only loader 2 carries the category row; every other loader id, including the project
        // list, goes to the parent handler.
        if (loader.getId() != 2) {
            super.onLoadFinished(loader, data);
        } else {

            // The cursor becomes a Client kept in category, which exportCsv and exportCategoryJson
            // read; until this runs, category is null and the JSON export stops with a failure
            // toast.
            category = Client.fromCursor(data);
            // Color.parseColor on the next step accepts strings such as "#RRGGBB" and throws
            // IllegalArgumentException for anything it cannot parse, so colorHex must hold a color
            // string.
            categoryNameView.setText(category.customerName);
            // set colored bar
            colorBarView.setBackgroundColor(Color
                    .parseColor(category.colorHex));
            // set uuid
            uuidView.setText(category.clientUuid);

        }
    }

    @Override
    public boolean refreshRunningBookings() {
        // The booking update runs with the application context; only when it returns true are the
        // category header and project list reloaded, and that result is passed back to the caller.
        boolean stopped = ExportHelper.updateActiveBooking(
                Raldaza.appContext);
        if (stopped) {
            // refresh all loaders
            startLoader(2);
            startLoader(1);
            return true;
        }
        return false;
    }

    /**
     * Writes the loaded category as a JSON file into the tags folder of the active activity's
     * storage directory and reports the outcome by toast. Each failure ends with its own toast: no
     * category loaded, external storage not writable, no storage directory, folder not created, or
     * an IOException while writing. When the permission call returns false, nothing else happens.
     */
    public final void exportCategoryJson() {
        // check permission
        Context appContext = Raldaza.appContext;
        // category is set only by loader 2, so an export requested before that load finishes fails
        // here.
        if (category == null) {
            Toast.makeText(appContext,
                    appContext.getText(R.string.export_fail_toast),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (ExportHelper.requestPermissionWithRationale(
                getActivity(),
                appContext.getResources().getString(
                        R.string.write_data_permission_title),
                appContext.getResources().getString(
                        R.string.write_data_permission_info_message),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                601)) {
            // create JSONExporter
            JsonExporter exporter = new JsonExporter();
            // write JSON file to file system
            Context context = getContext();
            // determine external storage dir
            if (FileUtils.isExternalStorageWritable()) {
                // get the ID of the active activity
                int id = ActivityStore.getActiveId(context);
                // try get external project storage
                File raldazaDir = ActivityStore.getActivityFile(context,
                        id);
                if (raldazaDir != null) {
                    // create tag export dir
                    File tagDir = new File(new StringBuilder().append(raldazaDir).append(File.separator)
                            .append(FileUtils.TAGS_DIR).toString());
                    boolean dirOk = FileUtils.ensureDirectory(tagDir);
                    if (dirOk) {
                        // replace all occurrences of space with underscore in tag title
                        String fileName = (category.customerName + "__@" + ExportHelper.getBackupTimestamp())
                                .replaceAll(" ", "_");
                        // replaceAll runs over the whole joined string, so spaces in the timestamp
                        // are replaced too; a category named "Home Office" gives a name starting
                        // "Home_Office__@" and ending ".json".
                        fileName = fileName + ".json";
                        File file = new File(tagDir, fileName);
                        FileOutputStream out;
                        try {
                            // Opening the stream creates or truncates the file; a
                            // FileNotFoundException is an IOException and lands in the catch
                            // below.
                            out = new FileOutputStream(file.getPath());
                            exporter
                                    .writeCategory(context,
                                            out, category);

                            // file provider file
                            Uri uri = FileProvider
                                    .getUriForFile(context, "com.example.raldaza.provider", file);
                            if (uri.equals("-1")) {
                                Toast.makeText(context,
                                        context.getText(R.string.export_fail_toast),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // The toast shows the path part of the content URI from
                                // FileProvider, not the file system path.
                                Toast.makeText(
                                        context,
                                        context.getString(R.string.category_export_json_toast)
                                                + " " + uri.getPath() + " " + context.getString(R.string.export_toast),
                                        Toast.LENGTH_LONG).show();
                                // Sharing follows the success toast only when the user preference
                                // asks for it.
                                boolean sendDirectly = AppPreferences
                                        .isShareAfterExport(context);
                                if (sendDirectly) {
                                    FileUtils.shareFile(context, uri, context.getResources().getText(R.string.send_data_title));
                                }
                            }

                        } catch (IOException e1) {
                            e1.printStackTrace();
                            Toast.makeText(context,
                                    context.getText(R.string.export_fail_toast),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Returning here skips the storage toast below, as do the path error
                        // branches.
                        return;
                    }
                    // Reached when ensureDirectory reports that the tags folder could not be
                    // created.
                    Toast.makeText(context,
                            context.getString(R.string.export_path_create_error_toast),
                            Toast.LENGTH_LONG).show();
                    return;
                } else {

                    // No storage directory exists for the active activity id.
                    Toast.makeText(context,
                            context.getString(R.string.export_path_create_error_toast),
                            Toast.LENGTH_LONG).show();
                    return;
                }

            }

            // Reached only when external storage is not writable, because every branch inside the
            // check returns before this point.
            Toast.makeText(context,
                    context.getString(R.string.externalstorage_not_available_toast),
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onDialogOption(int option) {

        // Options arrive as string resource ids: the external JSON entry runs exportCategoryJson,
        // the CSV entry goes through requestExport, and any other id is ignored.
        if (option == R.string.export_entry_raldaza_external) {
            exportCategoryJson();
        } else if (option == R.string.export_entry_csv_external) {
            requestExport();
        }

    }

    @Override
    public int getContextMenuRes() {
        // isOpen, held by the parent, decides whether the open or the closed project context menu
        // is used.
        return isOpen ? R.menu.project_open_list_contextmenu : R.menu.project_close_list_contextmenu;
    }

    @Override
    public String getListTitle() {
        // The category name is looked up by id here, so the title does not wait for loader 2 to
        // deliver the category.
        return resources
                .getString(R.string.project_list_state_part) + " " + CustomerRepository.getCategoryName(getActivity(), categoryId);
    }

    @Override
    public int getOptionsMenuRes() {
        return R.menu.project_category_menu;
    }

    @Override
    public void reload() {
        // reload category and project list
        this.startLoader(2);
        this
                .startLoader(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // reset callback
        this.projectListener = null;
        // Saved under the same keys that onCreate reads.
        this.saveSortPrefs(
                "PROJECTLIST_CATEGORY_SORT_WHICH",
                "PROJECTLIST_CATEGORY_SORT_ASC");
    }

    @Override
    public void onStart() {
        super.onStart();

        // listen for category update requests
        updateReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                // reload category and project list
                startLoader(2);
                startLoader(1);
            }
        };
        // A "UPDATE_CATEGORYDETAIL" broadcast reloads the header and the list; both receivers are
        // created anew on each onStart and removed in onStop so none stays registered after the
        // fragment stops.
        IntentFilter newFilter = new IntentFilter("UPDATE_CATEGORYDETAIL");
        getActivity().registerReceiver(updateReceiver2, newFilter);

        exportReceiver4 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                exportCategoryJson();
            }
        };
        // An "EXPORT_CATEGORY_JSON" broadcast starts the same JSON export as the dialog option.
        IntentFilter newFilter2 = new IntentFilter("EXPORT_CATEGORY_JSON");
        getActivity().registerReceiver(exportReceiver4, newFilter2);
    }

    @Override
    public void onStop() {
        // Removes both receivers registered in onStart, keeping registration balanced across each
        // start and stop cycle.
        super.onStop();

        // unregister broadcast receivers
        getActivity().unregisterReceiver(updateReceiver2);
        getActivity().unregisterReceiver(exportReceiver4);
    }


    @Override
    public void setupToolbar() {

        // setup the toolbar
        Toolbar toolbar = (Toolbar) getActivity().findViewById(
                R.id.toolbar);
        // The toolbar lives in the activity layout and is found through getActivity; the cast that
        // follows requires the host to be a RaldazaActivity.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the navigation icon behaves like pressing the back key.
                getActivity().onBackPressed();
            }
        });

    }

    @Override
    public void showExportDialog(String itemId) {
        // Nothing is shown when no dialogListener is attached.
        if (dialogListener != null) {
            dialogListener.showChoiceDialog(1, 2, itemId, resources.getString(R.string.export_title),
                    R.array.export_entry_list_4);
        }
    }

    @Override
    public void onAddClicked() {
        if (projectListener != null) {
            // Passes this category's id to the host's add-project callback.
            projectListener.onAddProject(categoryId);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Loader 1 reads the category's "projectview" sub-path, such as
        // .../<categoryId>/projectview, keeping rows where archived and deleted are both '0',
        // ordered by the parent's sortOrder; loader 2 reads the category row itself with no
        // filter.
        switch (id) {
            case 1:
                Uri baseUrl2 = ContentUris.withAppendedId(
                        CategoryTableUri.categoryTableUri,
                        categoryId);

                Uri categoryProjectView = Uri.withAppendedPath(baseUrl2,
                        "projectview");

                // only projects that are neither archived nor deleted
                return new CursorLoader(
                        getActivity(), categoryProjectView,
                        null, "(archived = '0' AND deleted = '0')", null,
                        sortOrder);
            case 2:
                baseUrl2 = ContentUris.withAppendedId(
                        CategoryTableUri.categoryTableUri,
                        categoryId);
                return new CursorLoader(
                        getActivity(), baseUrl2,
                        null, null, null, null);

        }

        // Any other loader id yields null.
        return null;
    }
}
