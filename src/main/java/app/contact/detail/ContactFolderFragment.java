/*
 * A file browser limited to one contact's folder inside the active user's storage directory.
 * onCreateView inflates the list, takes over the activity toolbar so its back arrow calls the
 * host's refresh, and shows the add button only when write storage permission is already held. A
 * receiver registered in onStart shows the button later when the WRITE_CONTACT_FOLDER broadcast
 * arrives, and onStop removes it. refreshFileList finds the contact folder and picks which folder
 * to display. The host activity must implement DataOperations, which onAttach checks.
 */
package app.contact.detail;

import android.Manifest;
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
import app.filebrowser.fragment.FileBrowserFragment;
import app.callback.DataOperations;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;

public class ContactFolderFragment extends FileBrowserFragment {
    /**
     * A new receiver is created in every onStart and unregistered in onStop, so each start and
     * stop pair handles exactly one instance.
     */
    public BroadcastReceiver folderReceiver;
    public long contactId;
    public FloatingActionButton fab;
    /**
     * The host activity, cast in onAttach. BackClickListener2 calls its refresh.
     */
    public DataOperations listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            contactId = getArguments().getLong("contact_id", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_tab_list_fragment, container, false);

        initEmptyViews(view);
        setupRecyclerView(view);

        // Set up the toolbar
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        RaldazaActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        ActionBar actionbar = activity.getSupportActionBar();
        if (actionbar != null) actionbar.setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new BackClickListener2(this));

        // Hidden first, so the button stays hidden unless the permission check below passes or the
        // broadcast arrives.
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.hide();
        fab.setOnClickListener(new AddEntryClickListener(this));

        // Show the FAB only with write permission
        if (ExportHelper.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            fab.show();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A receiver is registered on the activity each time onStart runs. The WRITE_CONTACT_FOLDER
        // broadcast makes the same fab.show() call that runs above when permission is already
        // granted.
        folderReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ContactFolderFragment.this.fab.show();
            }
        };
        IntentFilter intentFilter = new IntentFilter("WRITE_CONTACT_FOLDER");
        getActivity().registerReceiver(folderReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registerReceiver call in onStart. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(folderReceiver);
    }

    @Override
    public void refreshFileList() {
        Context appContext = Raldaza.appContext;
        // Both the id and the directory are read at call time, so the folder follows whichever
        // user is active when the refresh runs.
        long activityId = ActivityStore.getActiveId(appContext);
        File dir = ActivityStore.getActivityFile(appContext, activityId);

        if (dir != null) {
            // For example, a user directory /data/u gives "/data/u" followed by the separator and
            // FileUtils.CONTACT_DIR.
            String folderDirPath = BillingDbUtils.fileToBuilder(dir)
                    .append(File.separator)
                    .append(FileUtils.CONTACT_DIR)
                    .toString();
            String folderName = ExportHelper.getContactFolderName(appContext, contactId);
            // rootFolder is whatever moveToMarkedDirectory returns for this contact's folder name
            // and id. It is the last fallback below.
            rootFolder = FileUtils.moveToMarkedDirectory(new File(folderDirPath),
                    folderName, contactId);

            File folder;
            // The first folder that exists wins: after a restore the saved folder, then the
            // current folder, then rootFolder. For example, a deleted savedFolder falls back to
            // currentFolder if that folder still exists.
            if (restored && savedFolder != null) {
                File savedFolderFile = new File(savedFolder);
                if (savedFolderFile.exists()) folder = savedFolderFile;
                else folder = currentFolder != null && new File(currentFolder).exists() ?
                        new File(currentFolder) : rootFolder;
            } else {
                folder = currentFolder != null && new File(currentFolder).exists() ?
                        new File(currentFolder) : rootFolder;
            }

            // If rootFolder is null and no other folder qualified, showFolder is not called.
            if (folder != null) showFolder(folder);
        } else {
            // No user directory available
            emptyText.setText(getResources().getString(R.string.error_no_user_contact_directory));
            emptyText.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateEmptyState(int size) {
        // size is the number of entries shown. 0 shows the contact-folder empty message and any
        // other value hides both empty views.
        if (size == 0) {
            emptyText.setText(getResources().getString(R.string.emptyTextContactDirectory));
            emptyText.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void scanQrCode() {
    }

    @Override
    public void createProjectPack() {
        Context appContext = Raldaza.appContext;
        long activityId = ActivityStore.getActiveId(appContext);
        File dir = ActivityStore.getActivityFile(appContext, activityId);

        // No pack is created when the active user has no directory.
        if (dir != null) {
            // The name has the form "/<display name>_@<timestamp>.zip". createStorageFile receives
            // it together with dir.
            String fileName = BillingDbUtils.newBuilder("/")
                    .append(ExportHelper.getContactDisplayName(appContext, contactId))
                    .append("_@")
                    .append(ExportHelper.getBackupTimestamp())
                    .append(".zip")
                    .toString();

            createStorageFile(fileName, dir);
        }
    }

    @Override
    public boolean hasStoragePermission() {
        // Returns true only when requestPermissionWithRationale returns true for
        // WRITE_EXTERNAL_STORAGE.
        if (!ExportHelper.requestPermissionWithRationale(getActivity(),
                resources.getString(R.string.write_contact_folder_permission_title),
                resources.getString(R.string.write_contact_folder_permission_info_message),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                32)) return false;

        return true;
    }

    @Override
    public void requestStoragePermission() {
        // Only shows the write permission error in the empty view. No permission request is made
        // here.
        emptyText.setText(getResources().getString(R.string.write_folder_permission_error_message));
        emptyText.setVisibility(View.VISIBLE);
        emptyIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A failed cast is rethrown with the activity's name in the message, so a wrong host
            // fails at attach time rather than at the first back click.
            listener = (DataOperations) getActivity();
        } catch (ClassCastException ex) {
            throw new ClassCastException(getActivity().toString() +
                    " must implement FragmentInteraction");
        }
    }
}
