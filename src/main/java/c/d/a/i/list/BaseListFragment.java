/*
 * Shows the files of the active project's folder in a file-browser list, with a floating action
 * button for adding entries that is shown only once write-storage permission is held. onAttach
 * reports the section to the host and keeps the host as its DataOperations. onCreateView builds
 * the empty views, the list, the toolbar and the hidden button. refreshFileList chooses which
 * folder to display. The receiver registered in onResume and removed in onPause lets a later
 * permission grant reveal the button.
 */
package c.d.a.i.list;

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

import app.ui.view.BillingDbUtils;
import app.filebrowser.fragment.FileBrowserFragment;
import app.store.ActivityStore;
import app.callback.DataOperations;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;

/**
 * The Fragment for the Folder
 */
public class BaseListFragment extends FileBrowserFragment {
    /**
     * The host activity seen through its callback interface; it is set in onAttach.
     */
    public DataOperations interaction;
    /**
     * Non-null only between onResume and onPause. A new instance is created on every resume.
     */
    public BroadcastReceiver projectFolderReceiver;
    /**
     * Starts hidden in onCreateView. Only the permission check and the broadcast receiver show it.
     */
    public FloatingActionButton fab;

    /**
     * The arguments must be set before attach. A missing section number reports 0. The host must
     * be a RaldazaActivity that also implements DataOperations.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ((RaldazaActivity) getActivity()).onSectionAttached(getArguments().getInt("section_number", 0), null);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A failed cast is rethrown with a message naming the host activity.
            interaction = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement FragmentInteraction");
        }

    }


    /**
     * The toolbar is installed as the host's action bar, so the host must be a RaldazaActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.simple_list_fragment, container, false);

        initEmptyViews(v);

        setupRecyclerView(v);

        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);

        RaldazaActivity act = (RaldazaActivity) getActivity();
        act.setSupportActionBar(toolbar);
        ActionBar actionBar = act.getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        fab = (FloatingActionButton) v.findViewById(R.id.fab);
        // Hiding the button first means it appears only through one of the permission-driven
        // show() calls.
        fab.hide();

        fab.setOnClickListener(new AddEntryClickListener(this));
        // Without write permission, the fab.show() call is left to the WRITE_PROJECT_FOLDER
        // receiver registered in onResume.
        if (ExportHelper.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
            fab.show();
        return v;
    }

    @Override
    public void createProjectPack() {

        // Packs the folder of the active id. When that folder is null, nothing is created.
        File projectFolder = ActivityStore.getActivityFile(getActivity(),ActivityStore.getActiveId(getActivity()));
        if (projectFolder != null) {
            StringBuilder path = BillingDbUtils.newBuilder("/");
            path.append(ActivityStore.getActiveFileName(Raldaza.appContext));
            path.append("_");
            path.append("@");
            path.append(ExportHelper.getBackupTimestamp());
            path.append(".zip");

            createStorageFile(path.toString(), projectFolder);
        }
    }

    @Override
    public void refreshFileList() {

        // Finds the root again on every refresh, so a change of active id is picked up.
        rootFolder = ActivityStore.getActivityFile(Raldaza.appContext,ActivityStore.getActiveId(Raldaza.appContext));

        if (rootFolder != null) {
            File showFolder;
            // Folder choice, in order: the saved folder, after a restore and only if it still
            // exists. Next, the current folder, if it exists. Last, the root. Example: restored is
            // false and currentFolder was deleted, so the root is shown.
            if (restored && savedFolder != null && new File(savedFolder).exists())
                showFolder = new File(savedFolder);
            else {
                showFolder = (currentFolder != null && new File(currentFolder).exists() ? new File(currentFolder) : rootFolder);
            }

            showFolder(showFolder);
        } else {
            // With no project root, the error text and icon are shown and no folder is listed.
            emptyText.setText(getResources().getString(R.string.error_no_user_project_directory));
            emptyText.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void requestStoragePermission() {
        // Only shows the permission error in the empty views.
        emptyText.setText(getResources().getString(R.string.write_folder_permission_error_message));
        emptyText.setVisibility(View.VISIBLE);
        emptyIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateEmptyState(int state) {
        int visibility;
        // Only state 0 shows the empty text and icon; any other value hides both.
        if (state == 0) {
            emptyText.setText(getResources().getString(R.string.emptyTextProjectDirectory));
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        emptyText.setVisibility(visibility);
        emptyIcon.setVisibility(visibility);
    }

    @Override
    public void scanQrCode() {
    }

    /**
     * The broadcast lets the fab get its show() call when permission arrives after the view was
     * built.
     */
    @Override
    public void onResume() {
        super.onResume();
        //register broadcast receiver to activate fab to export folder files
        projectFolderReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Update UI to export folder files
                fab.show();
            }
        };
        IntentFilter filter = new IntentFilter("WRITE_PROJECT_FOLDER");
        getActivity().registerReceiver(projectFolderReceiver, filter);
        // Checking again on every resume shows the button when permission was granted while the
        // fragment was paused.
        if (ExportHelper.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
            fab.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check, together with the reset below, keeps a pause without a matching register
        // from calling unregisterReceiver on a receiver that is not registered.
        if (projectFolderReceiver != null) {
            getActivity().unregisterReceiver(projectFolderReceiver);
            projectFolderReceiver = null;
        }
    }


    @Override
    public boolean hasStoragePermission() {
        // Returns the result of requestPermissionWithRationale for write-external-storage, passing
        // it the title and info strings from resources.
        return ExportHelper.requestPermissionWithRationale(getActivity(), resources.getString(R.string.write_project_folder_permission_title), resources.getString(R.string.write_project_folder_permission_info_message), Manifest.permission.WRITE_EXTERNAL_STORAGE, 30);
    }

}
