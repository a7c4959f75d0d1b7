/*
 * Shows the files in one project's folder inside the active activity's storage directory and lets
 * the user add files, build a zip pack or scan a QR code. onCreate reads the project id and its
 * open and internal flags, which ProjectTabClickListener2 later reads to pick the pager tab when
 * navigating back. refreshFileList resolves the project folder and shows a restored, current or
 * root folder, in that order. The add fab stays hidden unless write permission is already granted,
 * or until a "WRITE_PROJECT_FOLDER" broadcast arrives between onStart and onStop.
 */
package app.project.list;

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

import app.cache.task.ProjectHelper;
import app.callback.DataOperations;
import app.store.ActivityStore;
import app.export.FileUtils;
import app.filebrowser.fragment.FileBrowserFragment;
import app.raldaza.export.ExportHelper;
import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;

public class ProjectListFragment2 extends FileBrowserFragment {

    /**
     * callback for db operations (insert, delete, ...)
     */
    public DataOperations callback;

    public FloatingActionButton fab;

    /**
     * Created in onStart and unregistered in onStop.
     */
    public BroadcastReceiver folderReceiver;

    public long projectId;

    public boolean projectOpen;

    public boolean projectInternal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            projectId = args.getLong("project_id", 0L);
        }

        // Only indices 1 and 3 of the returned array are used, as the open and internal flags.
        boolean[] projectFlags = ProjectHelper.getProjectFlags(getContext(),
                projectId);
        projectOpen = projectFlags[1];
        projectInternal = projectFlags[3];


    }

    // Inflate the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.simple_tab_list_fragment,
                container, false);

        // get a reference to the views
        initEmptyViews(rootView);

        // setup the recyclerview
        setupRecyclerView(rootView);

        // setup the toolbar
        Toolbar toolbar = (Toolbar) getActivity().findViewById(
                R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The navigation click goes to ProjectTabClickListener2 rather than back, and that
        // listener switches the host's pager to the tab matching this project.
        toolbar.setNavigationOnClickListener(new ProjectTabClickListener2(this));


        // setup fab view
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.hide();
        fab.setOnClickListener(new ProjectAddClickListener(this));
        // The fab appears here only when write permission is already granted; otherwise it waits
        // for the broadcast registered in onStart().
        if (ExportHelper.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            fab.show();
        }


        return rootView;
    }

    @Override
    public void scanQrCode() {
        Context appContext = Raldaza.appContext;
        // The QR dialog opens only when the permission call returns true and a dialogInteraction
        // host is attached; its title is the project's file base name.
        if (ExportHelper.requestPermissionWithRationale(
                getActivity(),
                appContext.getResources().getString(
                        R.string.write_data_permission_title),
                appContext.getResources().getString(
                        R.string.write_data_permission_info_message),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                201)) {
            if (dialogInteraction != null) {

                Context context = getContext();
                String title = ProjectHelper.getProjectFileBaseName(context, projectId);
                dialogInteraction.showQrCodeDialog(title,
                        projectId, null, null, null, null, null);
            }
        }
    }

    @Override
    public void createProjectPack() {

        Context context = this.getActivity();
        Context appContext = Raldaza.appContext;
        int id = ActivityStore.getActiveId(context);
        File raldazaDir = ActivityStore.getActivityFile(context,
                id);
        if (raldazaDir != null) {
            // For a base name of "Alpha", the name becomes "/Alpha_@<timestamp>.zip", leading
            // slash included, and is passed with the storage directory to createStorageFile.
            String projectTitle = "/";
            projectTitle = new StringBuilder(projectTitle).append(ProjectHelper
                    .getProjectFileBaseName(
                            appContext,
                            projectId)).append("_@").append(ExportHelper.getBackupTimestamp()).append(".zip").toString();
            createStorageFile(projectTitle, raldazaDir);
        }

    }


    @Override
    public void refreshFileList() {

        // get active id
        Context context = Raldaza.appContext;
        int id = ActivityStore.getActiveId(context);
        File raldazaDir = ActivityStore.getActivityFile(context,
                id);
        if (raldazaDir != null) {

            // The project folder sits in FileUtils.PROJECT_DIR under the storage directory;
            // moveToMarkedDirectory picks the subfolder for this project's name and id and can
            // yield null, which the checks below handle.
            File projectDir = new File(new StringBuilder().append(raldazaDir).append(File.separator)
                    .append(FileUtils.PROJECT_DIR).toString());
            // move to the directory marked with the project id
            String projectFolderTitle = ProjectHelper
                    .getProjectFolderName(context,
                            projectId);
            rootFolder = FileUtils.moveToMarkedDirectory(projectDir, projectFolderTitle,
                    projectId);

            // A restored saved folder wins, then the current folder, then the project root; any
            // path that no longer exists is skipped.
            if (restored && savedFolder != null && new File(savedFolder).exists()) {
                // show saved folder
                showFolder(new File(savedFolder));
            } else if (currentFolder != null && new File(currentFolder).exists()) {
                // show current folder
                showFolder(new File(currentFolder));
            } else if (rootFolder != null) {
                // show created project root folder
                showFolder(rootFolder);
            }
        } else {
            // With no storage directory for the active activity, the error is shown in the empty
            // views in place of a list.
            emptyText.setText(getResources().getString(R.string.error_no_user_project_directory));
            emptyText.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // check if host activity implements FragmentInteraction interface
        try {
            // A host that is not a DataOperations fails here, and the ClassCastException is
            // rethrown with the host's name in its message.
            callback = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity()
                    .toString()
                    + " must implement FragmentInteraction");
        }

    }

    @Override
    public void requestStoragePermission() {

        // Shows the permission error in the empty views; no permission request is made here.
        emptyText.setText(getResources().getString(
                R.string.write_folder_permission_error_message));
        emptyText.setVisibility(View.VISIBLE);
        emptyIcon.setVisibility(View.VISIBLE);

    }

    @Override
    public void onStart() {
        super.onStart();


        // show the fab once the project folder may be written
        folderReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                fab.show();
            }
        };
        IntentFilter newFilter = new IntentFilter("WRITE_PROJECT_FOLDER");
        // A new receiver is registered on every call to onStart() and unregistered in onStop().
        getActivity().registerReceiver(folderReceiver, newFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(folderReceiver);
    }

    @Override
    public void updateEmptyState(int count) {

        // A count of 0 shows the empty-folder message, and any other count hides both empty views.
        if (count == 0) {
            emptyText.setText(getResources().getString(
                    R.string.emptyTextProjectDirectory));
            emptyText.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean hasStoragePermission() {
        // Returns the permission call's result directly, passing folder-specific title and message
        // texts.
        return ExportHelper.requestPermissionWithRationale(
                getActivity(),
                resources
                        .getString(R.string.write_project_folder_permission_title),
                resources
                        .getString(R.string.write_project_folder_permission_info_message),
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                30);
    }

}
