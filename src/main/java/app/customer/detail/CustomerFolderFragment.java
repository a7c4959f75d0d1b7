package app.customer.detail;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.export.FileUtils;
import app.cache.client.CustomerRepository;
import app.filebrowser.fragment.FileBrowserFragment;
import app.store.ActivityStore;
import app.callback.DataOperations;
import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;

/**
 * List and manage contents of the folder holding the files for a specific customer
 */
public class CustomerFolderFragment extends FileBrowserFragment {

    /**
     * Defaults to 0 when no customer_id argument is given.
     */
    public long customerId;


    public DataOperations dataOperations;
    public FloatingActionButton fab;
    public BroadcastReceiver folderReceiver;


    public CustomerFolderFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.customerId = bundle.getLong("customer_id", 0L);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement DataOperations. The back button uses it through
            // FolderBackClickListener.
            this.dataOperations = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement FragmentInteraction");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.simple_tab_list_fragment, container, false);

        // Initialise list view and empty views
        initEmptyViews(rootView);
        setupRecyclerView(rootView);

        final Activity activity = getActivity();
        // The toolbar is looked up in the activity's layout, not in rootView, so the activity must
        // contain R.id.toolbar.
        final Toolbar appbar = (Toolbar) activity.findViewById(R.id.toolbar);
        appbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        final RaldazaActivity tActivity = (RaldazaActivity) getActivity();
        tActivity.setSupportActionBar(appbar);
        final ActionBar actionBar = tActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        appbar.setNavigationOnClickListener(new FolderBackClickListener(this));

        // FAB
        this.fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        this.fab.hide();
        this.fab.setOnClickListener(new AddEntryClickListener(this));
        // The FAB is only shown with write permission
        final boolean hasStoragePermission = ExportHelper.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasStoragePermission) {
            this.fab.show();
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Show the FAB again once the customer folder may be written
        this.folderReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                fab.show();
            }
        };
        // The action must match the sender's broadcast action exactly, or the receiver never
        // fires.
        final IntentFilter mDeviceStateIntentFilter = new IntentFilter("WRITE_CUSTOMER_FOLDER");
        final Activity activity = getActivity();
        activity.registerReceiver(this.folderReceiver, mDeviceStateIntentFilter);

    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(this.folderReceiver);
    }

    /**
     * Refresh file list of customer folder
     */
    @Override
    public void refreshFileList() {
        final Context ctx = Raldaza.appContext;

        // Build file name of the customer folder
        File customerFolder = null;
        // Folder of the active user
        final File databaseFile = ActivityStore.getActivityFile(ctx, ActivityStore.getActiveId(ctx));
        if (databaseFile != null) {
            // Build path from database file name
            final StringBuilder path = BillingDbUtils.fileToBuilder(databaseFile).append(File.separator).append(FileUtils.CUSTOMER_DIR);
            File raldazaDir = new File(path.toString());
            // Folder of this customer
            final String customerName = CustomerRepository.getCustomerFolderName(ctx, this.customerId);
            customerFolder = FileUtils.moveToMarkedDirectory(raldazaDir, customerName, this.customerId);

            // rootFolder equals customerFolder, so the final return below is reached only when
            // markCustomerFolder yields null.
            this.rootFolder = customerFolder;

            // Determine which folder to show: a restored folder first, then the
            // current folder, else the customer folder
            File newFolder;
            // A remembered folder is used only if it still exists on disk. Deleted folders fall
            // through to the next choice.
            if (this.restored
                    && this.savedFolder != null
                    && new File(this.savedFolder).exists()) {
                newFolder = new File(this.savedFolder);
            } else if ((this.currentFolder != null)
                    && new File(this.currentFolder).exists()) {
                newFolder = new File(this.currentFolder);
            } else if (this.rootFolder != null) {
                newFolder = this.rootFolder;
            } else {
                return;
            }

            showFolder(newFolder);

        } else {
            // No active database

            // Show the missing folder message
            this.emptyText.setText(getResources().getString(R.string.error_no_user_customer_directory));
            this.emptyText.setVisibility(View.VISIBLE);
            this.emptyIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show empty view depending on there being files in activity folder
     *
     * @param count File count used to decide on which empty view to show
     */
    @Override
    public void updateEmptyState(int count){
        int visibility = View.GONE;

        // Only an empty listing shows the message. Any positive count hides both views.
        if (count == 0) {
            // Show empty folder layout
            this.emptyText.setText(getResources().getString(R.string.emptyTextCustomerDirectory));
            visibility = View.VISIBLE;
        }

        this.emptyText.setVisibility(visibility);
        this.emptyIcon.setVisibility(visibility);
    }

    /**
     * Create a zip file named after the customer and the current timestamp
     */
    @Override
    public void createProjectPack() {
        final Context context = getActivity();
        final Context appContext = Raldaza.appContext;

        // Determine active user id
        final int activeUserId = ActivityStore.getActiveId(context);

        final File workDir = ActivityStore.getActivityFile(context, activeUserId);

        // Without an activity file, nothing is created and no message is shown.
        if (workDir != null) {
            final String customerName = CustomerRepository.getCustomerName(appContext, this.customerId);

            StringBuilder builder = new StringBuilder();
            // For customer "Customer1" the name is "/Customer1_@" plus the backup timestamp plus
            // ".zip". The pack goes into the activity file location, not the customer folder.
            builder.append("/");
            builder.append(customerName);
            builder.append("_@");
            builder.append(ExportHelper.getBackupTimestamp());
            builder.append(".zip");
            final String packFileName = builder.toString();

            // Create the zip file
            createStorageFile(packFileName, workDir);
        }
    }

    /**
     * Scanning is not offered in the customer folder.
     */
    @Override
    public void scanQrCode() {}

    /**
     * Show the message about the missing write permission
     */
    @Override
    public void requestStoragePermission() {
        // The permission message reuses the empty view instead of a dialog.
        this.emptyText.setText(getResources().getString(R.string.write_folder_permission_error_message));
        this.emptyText.setVisibility(View.VISIBLE);
        this.emptyIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Request the write permission with an explanation
     *
     * @return result of the permission request
     */
    @Override
    public boolean hasStoragePermission() {
        final Activity activity = getActivity();

        // 31 is passed as the request code for this permission request.
        return ExportHelper.requestPermissionWithRationale(activity,
                this.resources.getString(R.string.write_customer_folder_permission_title),
                this.resources.getString(R.string.write_customer_folder_permission_info_message),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                31);
    }

}
