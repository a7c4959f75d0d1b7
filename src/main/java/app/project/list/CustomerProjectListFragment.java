/*
 * Shows the projects of one customer and fills in the hooks of ProjectListFragment for that case.
 * onCreate restores the saved sort order and reads customerId2 from the arguments. The loader,
 * title, add action and CSV export all read customerId2 afterwards. The loader reads the
 * customer's project view, and the export writes a CSV file into a per-customer folder under the
 * active store directory. onDetach saves the sort order under the same keys, and a broadcast tells
 * the customer detail screen to refresh after changes.
 */
package app.project.list;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import app.export.AppPreferences;
import app.export.FileUtils;
import app.cache.client.CustomerRepository;
import app.store.ActivityStore;
import app.cache.task.ProjectHelper;
import app.export.schema.CustomerTableUri;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import java.io.File;

public class CustomerProjectListFragment extends ProjectListFragment {

    /**
     * Read from the "customer_id" argument in onCreate. It is 0 when the bundle lacks the key and
     * stays null when there is no bundle.
     */
    public Long customerId2;

    /**
     * Writes the customer's projects to a CSV file. Each failure path sets one toast that is shown
     * at the end. The success path shows its own toast and returns before that point.
     */
    @Override
    public void exportCsv() {
        Context context = getContext();
        Long customerId = customerId2;

        Toast toast;

        // Without writable external storage, only the storage-not-available toast appears.
        if (FileUtils.isExternalStorageWritable()) {
            File baseDir = ActivityStore.getActivityFile(context, ActivityStore.getActiveId(context));
            if (baseDir != null) {
                File customerFile = new File(BillingDbUtils.fileToBuilder(baseDir).append(File.separator).append(FileUtils.CUSTOMER_DIR).toString());
                // The folder is resolved under the customer directory of the active store. Null
                // means it could not be created, and two toasts follow: the path error, then
                // storage not available.
                File exportDir = FileUtils.moveToMarkedDirectory(customerFile, CustomerRepository.getCustomerFolderName(context, customerId), customerId);
                if (exportDir != null) {
                    // The name uses export kind 6 and the customer id, then "@" and a backup
                    // timestamp. It is cleaned by sanitizeFileName before ".csv" is appended.
                    String baseName = ProjectHelper.buildCsvFileName(context, 6, customerId, null) + "@" + ExportHelper.getBackupTimestamp();
                    String filename = ExportHelper.sanitizeFileName(baseName);
                    Uri uri = FileUtils.writeLinesFile(context, new File(exportDir, BillingDbUtils.joinTwoStrings(filename, ".csv")),
                            ExportHelper.buildProjectCsvLines(context, 6, customerId, null));
                    // The write is treated as failed when the returned URI reads "-1".
                    if (!uri.toString().equals("-1")) {

                        Toast.makeText(context, context.getString(R.string.project_customer_export_csv_toast), Toast.LENGTH_LONG).show();
                        Intent myIntent = new Intent();
                        myIntent.setAction("REFRESH_FILEBROWSER");
                        // This broadcast lets any receiver listening for this action refresh the
                        // file list so the new CSV appears.
                        context.sendBroadcast(myIntent);
                        // The share dialog appears only if the share-after-export preference is
                        // set.
                        if (AppPreferences.isShareAfterExport(context)) {
                            BillingDbUtils.shareTextResource(context, R.string.send_data_title, context, uri);
                        }
                        return;
                    } else {
                        toast = Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT);
                    }
                } else {
                    //if we get here the directory could not be created
                    BillingDbUtils.showToastResource(context, R.string.export_path_create_error_toast, context, Toast.LENGTH_LONG);
                    toast = Toast.makeText(context, context.getString(R.string.externalstorage_not_available_toast), Toast.LENGTH_LONG);
                }

            } else {
                BillingDbUtils.showToastResource(context, R.string.export_path_create_error_toast, context, Toast.LENGTH_LONG);
                toast = Toast.makeText(context, context.getString(R.string.externalstorage_not_available_toast), Toast.LENGTH_LONG);
            }
        } else
            toast = Toast.makeText(context, context.getString(R.string.externalstorage_not_available_toast), Toast.LENGTH_LONG);

        toast.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the pair saved in onDetach.
        loadSortPrefs("PROJECTLIST_CUSTOMER_SORT_WHICH", "PROJECTLIST_CUSTOMER_SORT_ASC");
        applySortOrder();

        Bundle args = this.getArguments();
        // Without arguments, customerId2 stays null, and later calls that read it pass null on.
        if (args != null) {
            customerId2 = args.getLong("customer_id", 0);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // Loader id 1 is the only one served; others return null.
        switch(loaderId) {
            case 1:
                // Builds the customer table URI with the id appended, then "projectview". Customer
                // 7 gives a path ending in /7/projectview.
                Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(CustomerTableUri.customerTableUri, customerId2), "projectview");
                String whereClause;
                // Archived customers see their archived projects too; only deleted rows are
                // filtered out. Other customers see neither archived nor deleted projects.
                if (CustomerRepository.isCustomerArchived(Raldaza.appContext, customerId2))
                    whereClause = "(deleted = '0')";
                else
                    whereClause = "(archived = '0' AND deleted = '0')";
                return new CursorLoader(getActivity(), uri, null, whereClause, null, sortOrder);

            default:
                return null;
        }
    }

    @Override
    public int getContextMenuRes() {
        // Uses the inherited isOpen flag to choose between the open-project and closed-project
        // context menus.
        if (isOpen)
            return R.menu.project_open_list_contextmenu;
        return R.menu.project_close_list_contextmenu;
    }

    @Override
    public String getListTitle() {
        // The title joins the list-state text and the customer's name, separated by one space.
        return this.resources.getString(R.string.project_list_state_part) + " " + CustomerRepository.getCustomerName(getActivity(), customerId2);
    }

    @Override
    public int getOptionsMenuRes() {
        return R.menu.project_list_menu;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, onAddClicked becomes a no-op after detach.
        projectListener = null;
        saveSortPrefs("PROJECTLIST_CUSTOMER_SORT_WHICH", "PROJECTLIST_CUSTOMER_SORT_ASC");
    }

    @Override
    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The host activity must be a RaldazaActivity, or the cast throws.
        AppCompatActivity customerProjectListActivity = (RaldazaActivity) getActivity();
        customerProjectListActivity.setSupportActionBar(toolbar);
        ActionBar customerProjectListActionBar = customerProjectListActivity.getSupportActionBar();
        if (customerProjectListActionBar != null) {
            customerProjectListActionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Tapping the navigation arrow runs the activity's back handling.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onAddClicked() {
        if (projectListener != null) {
            // Only the customer id is passed when opening the add-project screen.
            projectListener.openProjectAdd(customerId2);
        }
    }

    @Override
    public void onDataChanged() {
        //update the data in the customer details.
        Intent i = BillingDbUtils.newActionIntent("UPDATE_CUSTOMERDETAIL");
        // Tells the customer detail view to reload after project data changes.
        getContext().sendBroadcast(i);

    }
}
