/*
 * Shared base fragment for a file browser. It lists one folder's children in a RecyclerView and
 * lets the user open, rename, move, copy, delete and share entries, create new ones, or take a
 * camera picture into the shown folder. Lifecycle callbacks and menu items lead into showFolder,
 * which rebuilds the adapter's list. Actions that need a dialog or a folder picker go to the
 * hosting activity through the three callbacks cast in onAttach. The current* fields carry the
 * long-clicked entry from the click handler to the context menu and to deleteSelected, and
 * saveViewState writes them into the fragment arguments, where onActivityCreated reads them back.
 */
package app.filebrowser.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import app.callback.DataCallback;
import app.callback.DataOperations;
import app.callback.UriCallback;
import app.export.FileUtils;
import app.export.RecyclerItemClickSupport;
import app.export2.NamedEntry;
import app.raldaza.export.ExportHelper;
import app.ui.divider.DividerItemDecoration;
import app.ui.list2.FileBrowserAdapter;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * This is the shared base for the file browser screens. Subclasses supply the permission check and
 * request, the list refresh, the QR scan, the project pack and the empty state, and getActivity()
 * must implement the three interfaces cast in onAttach.
 */
public abstract class FileBrowserFragment extends Fragment {
    /**
     * Looked up from the inflated layout by initEmptyViews. They stay null until onCreateView has
     * run.
     */
    public TextView emptyText;
    public ImageView emptyIcon;
    /**
     * Created in onCreate, before onCreateView, so setupRecyclerView can attach it. showFolder
     * replaces its items list as a whole, and the click handlers index that same list by adapter
     * position.
     */
    public FileBrowserAdapter adapter;

    /**
     * Path of the folder last passed to showFolder. It is null until the first showFolder call,
     * and takePicture shows an error toast in that case. It is also the folder for new photos, the
     * export source in createStorageFile and the start folder passed by selectTargetFolder.
     */
    public String currentFolder;
    /**
     * Set on every item long click, including the go-up entry, whose key is the parent folder's
     * path. Share and deleteSelected act on this path.
     */
    public String currentFilePath;
    /**
     * Updated only when a long click hits a real folder or file, not the go-up entry. It chooses
     * the rename action number and the texts of the delete dialog and toast.
     */
    public boolean currentFileIsFolder;
    public String currentFileName;
    /**
     * Filled by takePicture just before the camera is launched. onActivityResult reads photoFile
     * to find the picture it has to recompress.
     */
    public Uri photoUri = null;
    public File photoFile = null;
    /**
     * Top of the browsable tree. showFolder leaves out the go-up entry only when the shown
     * folder's absolute path equals this one. The open menu item turns it into a content URI, so
     * it must be set before either of these runs.
     */
    public File rootFolder;

    /**
     * Both receivers are created anew in each onStart and unregistered in onStop through these
     * same references.
     */
    public BroadcastReceiver refreshReceiver;
    public BroadcastReceiver takePictureReceiver;
    /**
     * All three callbacks reference the host activity, set in onAttach. onDetach clears the first
     * and third of them, and the dialog paths check dialogInteraction for null before using any of
     * the three.
     */
    public DataCallback dialogInteraction;
    public UriCallback fileBrowserInteraction;
    public DataOperations fragmentInteraction;
    public Resources resources;

    /**
     * Reset to false in onCreate and set to true in onActivityCreated only when a saved state
     * bundle is found in the arguments.
     */
    public boolean restored;
    public Bundle savedViewState;
    /**
     * Folder path read back from the saved bundle in onActivityCreated. It is separate from
     * currentFolder, which only showFolder assigns.
     */
    public String savedFolder;

    /**
     * Restores the saved view state and enables the options menu.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() must return a Bundle, so the fragment has to be created with arguments,
        // or this line throws. The key must be the same string that saveViewState writes under.
        this.savedViewState = getArguments().getBundle("internalSavedViewState8954201239547");

        // Without a saved bundle the current* fields keep their defaults, and restored stays false
        // as onCreate set it.
        if (this.savedViewState != null) {
            this.restored = true;
            this.savedFolder = savedViewState.getString("folder_key");
            this.currentFilePath = savedViewState.getString("currentfile_key");
            this.currentFileName = savedViewState.getString("currentfilename_key");
            this.currentFileIsFolder = savedViewState.getBoolean("currentfileisfolder_key");
        }

        // Without this call the framework would never call onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Inflates the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inflated menu supplies the refresh, pack and open ids that onOptionsItemSelected
        // handles.
        inflater.inflate(R.menu.file_project_open_menu, menu);
    }

    /**
     * Refreshes the file list, if the storage permission is granted.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The list is reloaded on every onResume, or the storage permission is requested again if
        // it is missing.
        if (hasStoragePermission()) {
            refreshFileList();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Registers the broadcast receivers.
     */
    @Override
    public void onStart() {
        super.onStart();

        // filebrowser filelist refresh receiver
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshFileList();
            }
        };
        // The action strings must match what senders broadcast. Both receivers are registered in
        // onStart and removed in onStop using the same field instances, so onStart must not run
        // twice without an onStop in between.
        IntentFilter refreshIntentFilter = new IntentFilter("REFRESH_FILEBROWSER");

        getActivity().registerReceiver(refreshReceiver, refreshIntentFilter);

        // take picture receiver
        takePictureReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                takePicture();
            }
        };
        // Broadcasts with this action start the same camera flow as the add dialog's camera entry.
        IntentFilter takePictureIntentFilter = new IntentFilter("TAKE_PICTURE");

        getActivity().registerReceiver(takePictureReceiver, takePictureIntentFilter);
    }

    /**
     * Saves the view state.
     */
    @Override
    public void onDestroyView() {
        // Copies the current selection into the arguments, so that a view rebuilt later, for
        // example after returning from the back stack, gets it back in onActivityCreated.
        super.onDestroyView();
        this.saveViewState();
    }

    /**
     * Saves the view state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The state is written through saveViewState under the same key that onActivityCreated
        // reads.
        saveViewState();
    }

    /**
     * Unregisters the broadcast receivers.
     */
    @Override
    public void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so each unregister here relies on the matching registration in onStart.
        getActivity().unregisterReceiver(refreshReceiver);
        getActivity().unregisterReceiver(takePictureReceiver);
    }

    /**
     * Cleans up the interaction references that are set in {@link #onAttach(Context)}.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Only these two references are cleared. fileBrowserInteraction keeps the activity
        // reference, but every method that uses it first checks dialogInteraction, so those paths
        // do nothing after detach.
        this.fragmentInteraction = null;
        this.dialogInteraction = null;
    }

    /**
     * Gets called when this fragment gets attached to the parent {@link FragmentActivity}.
     */
    @Override
    public void onAttach(Context activity) {
        // getActivity() is used instead of the parameter. After super.onAttach it returns the same
        // host object.
        super.onAttach(activity);

        // getActivity() must implement DataOperations, UriCallback and DataCallback. Each failed
        // cast is rethrown with a message saying which role is missing.
        try {
            this.fragmentInteraction = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement FragmentInteraction");
        }

        try {
            this.fileBrowserInteraction = (UriCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement FileBrowserInteraction");
        }

        try {
            this.dialogInteraction = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }

    /**
     * Initializes the resources and the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared on each create, so restored reflects only what the next onActivityCreated finds
        // in the arguments.
        restored = false;
        resources = getResources();
        // getActivity() is non-null here because onAttach has already run.
        adapter = new FileBrowserAdapter(getActivity());
    }

    /**
     * Creates the {@link RecyclerView} and sets up it's
     * {@link RecyclerItemClickSupport}.
     */
    public void setupRecyclerView(View view) {
        // show the dividing lines of all elements
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.list);
        // Draws a divider between the rows of the vertical list.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                getActivity(), LinearLayoutManager.VERTICAL);
        rv.addItemDecoration(dividerItemDecoration);

        BillingDbUtils.setupRecyclerView(rv, new LinearLayoutManager(getActivity()));
        rv.setAdapter(adapter);
        // Declares that the RecyclerView's own size does not change with the adapter contents, so
        // data changes do not force a new layout of the list itself.
        rv.setHasFixedSize(true);
        // Long clicks on the list itself are off. Item long clicks arrive through the
        // RecyclerItemClickSupport listener set below.
        rv.setLongClickable(false);

        // A view builds its context menu by also asking its parents. Registering the fragment on
        // the RecyclerView therefore makes onCreateContextMenu run when an item view calls
        // showContextMenu in the long-click handler.
        rv.setOnCreateContextMenuListener(this);

        // Klick-Events für den RecyclerView hinzufügen.
        RecyclerItemClickSupport mRecyclerItemClickSupport = RecyclerItemClickSupport
                .get(rv);
        // The position indexes adapter.items, the list that showFolder last set.
        mRecyclerItemClickSupport.onItemClickListener =
                new RecyclerItemClickSupport.OnItemClickListener() {

                    /**
                     * Handles the item click events. Displays the entry
                     * represented by the clicked item.
                     */
                    @Override
                    public void onItemClick(RecyclerView parent, View view,
                                            int position, long id) {
                        // get the clicked item
                        NamedEntry entry = adapter.items
                                .get(position);

                        // folders and the go-up entry are opened in the browser itself
                        if (entry.kind
                                .equalsIgnoreCase("ic_action_folder_closed")
                                || entry.kind
                                .equalsIgnoreCase("ic_action_goleft")) {
                            // The entry key is an absolute path. For the go-up entry it is the
                            // parent, so tapping it inside rootFolder/a/b shows rootFolder/a.
                            showFolder(new File(entry.key));
                        } else {
                            // default content viewer
                            Intent targetIntent = new Intent(
                                    Intent.ACTION_VIEW);
                            // Files are handed out as FileProvider content URIs, together with
                            // grant flags, rather than file paths. The authority string has to
                            // match a FileProvider declared for the app, or getUriForFile throws
                            // IllegalArgumentException.
                            Uri data = FileProvider.getUriForFile(
                                    Raldaza.appContext,
                                    "com.example.raldaza.provider",
                                    new File(entry.key));
                            // A FileProvider URI's MIME type comes from the file's extension, so
                            // an unknown extension can give a null type.
                            String type = Raldaza.appContext
                                    .getContentResolver().getType(data);
                            targetIntent.setDataAndType(data, type);
                            // setFlags replaces any flags the intent had and grants the receiving
                            // app both read and write access to this one URI.
                            targetIntent
                                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            // When no installed app handles the URI and type, the exception is
                            // caught and a long toast is shown instead of a crash.
                            try {
                                getActivity().startActivity(targetIntent);
                            } catch (android.content.ActivityNotFoundException ex) {
                                FragmentActivity act = getActivity();
                                BillingDbUtils.showToastFromString(
                                        resources,
                                        R.string.file_no_app_toast,
                                        act, Toast.LENGTH_LONG);
                            }
                        }
                    }
                };

        mRecyclerItemClickSupport
                .setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
                    /**
                     * Handles the item long click events. Displays a context
                     * menu for the long clicked item.
                     *
                     * @return always true, to consume the long click.
                     */
                    @Override
                    public boolean onItemLongClick(RecyclerView parent,
                                                   View view, int position, long id) {
                        // get the clicked item
                        NamedEntry entry = adapter.items
                                .get(position);

                        // Stored before the go-up check, so a long click on the go-up entry still
                        // overwrites the path used by share and delete.
                        currentFilePath = entry.key;

                        // the go-up entry gets no context menu
                        if (!entry.kind
                                .equalsIgnoreCase("ic_action_goleft")) {
                            currentFileIsFolder = entry.kind
                                    .equalsIgnoreCase("ic_action_folder_closed");
                            currentFileName = entry.name;
                            view.showContextMenu();
                        }
                        return true;
                    }
                });
    }

    /**
     * Shows the add dialog.
     */
    public void showAddDialog(String title, int targetAction) {
        // After onDetach dialogInteraction is null, and the request is then dropped. The numbers
        // and targetAction are passed to the host unchanged.
        if (dialogInteraction != null) {
            dialogInteraction.showChoiceDialog(100, 17,
                    title, resources.getString(R.string.add_title),
                    targetAction);
        }
    }

    /**
     * Handles the context menu actions.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every fragment in the activity receives the selected context item. Only the one visible
        // to the user acts on it. The others return false so the item is offered further along.
        if (getUserVisibleHint()) {
            switch (item.getItemId()) {
                case R.id.rename:
                    if (dialogInteraction != null) {
                        String fileEditTitle = resources.getString(R.string.rename_title);
                        String fileEditHint = resources.getString(R.string.name_hint);
                        String fileEditOkButton = resources.getString(R.string.default_dialog_rename_text);
                        // The number chosen depends on the long-clicked entry: 8 when it was a
                        // folder, 7 when it was a file.
                        int targetAction = 8;
                        if (!currentFileIsFolder) {
                            targetAction = 7;
                        }

                        // The guard tests dialogInteraction but the call goes to
                        // fragmentInteraction. onDetach clears both together, so the check covers
                        // both.
                        fragmentInteraction.showFileEditDialog(100, getTag(),
                                targetAction, fileEditTitle,
                                fileEditHint, fileEditOkButton, currentFileName);
                    }
                    return true;

                case R.id.move:
                    // Move and copy send the same operation number, 2, and differ only in the last
                    // argument, 5 for move and 4 for copy. The add dialog's select entry sends 1
                    // and 4.
                    selectTargetFolder(getTag(), 2,
                            5);
                    return true;

                case R.id.copy:
                    selectTargetFolder(getTag(), 2, 4);
                    return true;

                case R.id.delete:
                    // The fragment's tag is passed as the target action string, as in the rename,
                    // move and copy branches.
                    String backupTargetAction = getTag();

                    if (dialogInteraction != null) {
                        String dialogTitle = "";
                        String dialogMessage = "";
                        // This branch only shows the confirm dialog with folder or file texts.
                        // deleteSelected performs the removal.
                        if (currentFileIsFolder) {
                            dialogTitle = resources
                                    .getString(R.string.folder_delete_title);
                            dialogMessage = resources
                                    .getString(R.string.folder_delete_message);
                        } else {
                            dialogTitle = resources
                                    .getString(R.string.file_delete_title);
                            dialogMessage = resources
                                    .getString(R.string.file_delete_message);
                        }
                        String dialogDeleteButtonText = resources
                                .getString(R.string.default_dialog_delete_text);

                        dialogInteraction.showConfirmDialog(
                                100, 4, backupTargetAction, dialogTitle,
                                dialogMessage, dialogDeleteButtonText);
                    }

                    return true;

                case R.id.share:
                    // Shares the file at the last long-clicked path through the same provider
                    // authority used for opening files.
                    android.net.Uri fileUri = FileProvider.getUriForFile(
                            Raldaza.appContext,
                            "com.example.raldaza.provider",
                            new File(currentFilePath));
                    FileUtils.shareFile(getContext(), fileUri, resources.getText(R.string.send_data_title));

                    return true;
            }
        }
        // Reached when the fragment is not visible to the user or the item id is not one of the
        // four handled here.
        return false;
    }

    /**
     * Takes a new picture with the camera app and saves it to the current folder.
     */
    public final void takePicture() {
        // If the permission helper returns false, the method stops here and no camera intent is
        // started on this call.
        if (ExportHelper.requestPermissionWithRationale(getActivity(),
                resources
                        .getString(R.string.camera_permission_title),
                resources
                        .getString(R.string.camera_take_picture_permission_info_message),
                Manifest.permission.CAMERA, 500) == false) {
            return;
        }

        // A picture needs a target folder, so nothing is captured before showFolder has set
        // currentFolder.
        if (currentFolder != null) {
            if (!getActivity().getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                FragmentActivity act = getActivity();
                BillingDbUtils.showToastFromString(
                        resources, R.string.error_no_camera,
                        act, Toast.LENGTH_SHORT);
            } else {
                Intent takePictureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no app handles ACTION_IMAGE_CAPTURE. In that
                // case nothing happens and no toast is shown.
                if (takePictureIntent.resolveActivity(getActivity()
                        .getPackageManager()) != null) {
                    try {
                        // createPhotoFile only builds a path in currentFolder. The camera app is
                        // the one that writes the file.
                        photoFile = createPhotoFile();
                    } catch (IOException e) {
                        FragmentActivity act = getActivity();
                        BillingDbUtils.showToastFromString(
                                resources, R.string.error_photo_write,
                                act, Toast.LENGTH_SHORT);
                    }
                    if (photoFile != null) {
                        // EXTRA_OUTPUT makes the camera app write the full picture into photoFile,
                        // which onActivityResult then reads and recompresses in place. The request
                        // code passed to startActivityForResult must match the one checked in
                        // onActivityResult.
                        photoUri = FileProvider.getUriForFile(
                                this.getContext(),
                                "com.example.raldaza.provider", photoFile);
                        takePictureIntent.putExtra(
                                MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(
                                takePictureIntent, 11111);
                    }
                }
            }
        } else {
            FragmentActivity act = getActivity();
            BillingDbUtils.showToastFromString(resources,
                    R.string.error_photo_write, act,
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Receives the result of the camera app and compresses the taken picture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        int text;

        // Camera
        if (requestCode == 11111 && resultCode == FragmentActivity.RESULT_OK) {
            // Relies on photoFile still holding the path set in takePicture before the camera was
            // launched.
            File imageFile = photoFile;
            Context context = Raldaza.appContext;
            Resources res = context.getResources();
            SharedPreferences sharedPref = PreferenceManager
                    .getDefaultSharedPreferences(context);
            // The preference holds an index stored as a string. For example, a stored value of 2
            // selects the third entry of the quality array. A non-numeric value makes parseInt
            // throw NumberFormatException.
            int qualityIndex = Integer.parseInt(sharedPref.getString("preference_image_quality_value_key",
                    res.getString(R.string.default_image_quality_value)));
            // The index must lie within the bounds of the array resource.
            int quality = res.getIntArray(R.array.image_quality_array_values)[qualityIndex];

            // Passing null options decodes the image at full size with default settings.
            BitmapFactory.Options options = null;
            Bitmap bitmap = null;
            FileOutputStream fOut = null;
            try {
                FileInputStream fis = new FileInputStream(imageFile);
                // The whole image is decoded into memory and the input stream is closed before the
                // same file is opened again for writing.
                bitmap = BitmapFactory.decodeStream(fis, null, options);
                fis.close();

                // If the file cannot be decoded, bitmap is null and the camera's file is left as
                // it was.
                if (bitmap != null) {
                    // createNewFile does nothing when the file already exists. Opening the
                    // FileOutputStream truncates it, so the recompressed JPEG replaces the
                    // camera's output in place.
                    imageFile.createNewFile();
                    fOut = new FileOutputStream(imageFile);
                    // 100 means no compression, the lower you go, the stronger the compression
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fOut != null) {
                        fOut.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The toast is chosen from the request and result codes alone, so this message appears
            // whether or not recompression succeeded.
            text = R.string.camera_add_picture_toast;
        } else {
            text = R.string.camera_add_picture_failed_toast;
        }

        // feedback toast
        FragmentActivity act = getActivity();
        BillingDbUtils.showToastFromString(resources, text, act,
                Toast.LENGTH_SHORT);
    }

    /**
     * Handles the button press for the options menu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                // The same permission gate as in onResume: reload when the permission is granted,
                // otherwise ask for it again.
                if (hasStoragePermission()) {
                    refreshFileList();
                } else {
                    requestStoragePermission();
                }
                return true;
            case R.id.pack:
                createProjectPack();
                return true;
            case R.id.open:
                // Asks another app to open rootFolder, passed as a content URI with the type
                // "resource/folder" and read and write grants.
                Intent intent_open_folder = new Intent(Intent.ACTION_GET_CONTENT);
                intent_open_folder
                        .setDataAndType(
                                FileProvider.getUriForFile(Raldaza.appContext, "com.example.raldaza.provider",
                                        rootFolder), "resource/folder");
                intent_open_folder
                        .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                startActivity(intent_open_folder);
                return true;
            default:
                return false;
        }
    }

    /**
     * Scans a QR code.
     */
    public abstract void scanQrCode();

    /**
     * Handles the selection of an add-dialog entry.
     */
    public void handleAddEntryAction(int aInt) {
        // The argument is the string resource id of the chosen add-dialog entry, matched against
        // the ids below.
        switch (aInt) {
            case R.string.add_entry_file_txt:
                // The three file entries and the folder entry map to the numbers 18 to 21.
                // showCreateDialog uses the folder title only for 21.
                showCreateDialog(getTag(), 18);
                break;
            case R.string.add_entry_file_doc:
                showCreateDialog(getTag(), 19);
                break;
            case R.string.add_entry_file_xlsx:
                showCreateDialog(getTag(), 20);
                break;
            case R.string.add_entry_folder:
                showCreateDialog(getTag(), 21);
                break;
            case R.string.add_entry_camera:
                takePicture();
                break;
            case R.string.add_entry_select:
                // Picking an existing item uses operation number 1 with destination 4, where the
                // context menu's copy and move use 2.
                selectTargetFolder(getTag(), 1, 4);
                break;
            case R.string.add_entry_qrcode:
                scanQrCode();
                break;
            case R.string.add_entry_pack:
                createProjectPack();
                break;
            // Ids not listed here are ignored.
            default:
                break;
        }
    }

    /**
     * Displays a dialog to enter the name of a new file or folder.
     */
    public final void showCreateDialog(String targetAction, int type) {
        if (dialogInteraction != null) {
            String fileNameHint = resources.getString(R.string.name_hint);
            String okAdd = resources.getString(R.string.default_dialog_add_text);
            String title = "";
            // For example, add_entry_folder passes 21 and gets create_folder_title. Types 18 to
            // 20, and any other value, get the file title.
            if (type == 21) {
                title = resources.getString(R.string.create_folder_title);
            } else {
                title = resources
                        .getString(R.string.create_file_title);
            }
            fragmentInteraction.showFolderAddDialog(100, targetAction,
                    type, title, fileNameHint, okAdd);
        }
    }

    /**
     * Lets the user select a target folder for the given operation.
     */
    public final void selectTargetFolder(String targetAction, int operationType, int destinationType) {
        // The guard checks dialogInteraction but the call goes to fileBrowserInteraction. The
        // empty string and currentFolder are passed as the last two arguments.
        if (dialogInteraction != null) {
            fileBrowserInteraction.onFileBrowsed(100, targetAction, operationType, destinationType,
                    "", currentFolder);
        }
    }

    /**
     * Creates a project pack.
     */
    public abstract void createProjectPack();

    /**
     * Initializes the empty elements.
     */
    public void initEmptyViews(View view) {
        emptyText = (TextView) view.findViewById(R.id.empty);
        emptyIcon = (ImageView) view.findViewById(R.id.empty_icon);
    }

    /**
     * Updates the visibility of empty elements based on whether there is data in the adapter to
     * show or not.
     */
    public abstract void updateEmptyState(int count);

    /**
     * Creates the list view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // The layout must contain the list, empty and empty_icon ids that the two setup calls
        // below look up.
        View v = inflater.inflate(R.layout.simple_tab_list_fragment, container, false);

        initEmptyViews(v);
        setupRecyclerView(v);

        return v;
    }

    /**
     * Creates the <code>Context Menu</code> items.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        MenuInflater inflater = getActivity().getMenuInflater();
        // Inflates the rename, move, copy, delete and share items that onContextItemSelected
        // handles.
        inflater.inflate(R.menu.file_contextmenu, menu);
    }

    /**
     * Overview / List handling of files and folders.
     */
    public void showFolder(File argFolder) {
        // currentFolder is set before listing, so it changes even when the folder turns out to be
        // empty or unreadable.
        this.currentFolder = argFolder.toString();

        // get the files and folders on the current folder
        File[] children = argFolder.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read. Both cases
        // are shown as an empty folder.
        if (children == null) {
            children = new File[0];
        }

        // lists for the folder and the file entries
        ArrayList<NamedEntry> entries = new ArrayList<NamedEntry>();
        ArrayList<NamedEntry> fileEntries = new ArrayList<NamedEntry>();

        for (File child : children) {
            // The timestamp is shown in the default locale's date-and-time format.
            Date date = new Date(child.lastModified());
            String modified = DateFormat.getDateTimeInstance().format(date);
            // hidden files and folders are not listed
            if (!String.valueOf(child.getName().charAt(0)).equals(".")) {
                if (child.isDirectory()) {
                    // count the visible entries of the subfolder
                    File[] grandChildren = child.listFiles();
                    int count = 0;
                    if (grandChildren != null) {
                        for (File grandChild : grandChildren) {
                            if (!String.valueOf(grandChild.getName().charAt(0)).equals(".")) {
                                count++;
                            }
                        }
                    }
                    String description;
                    // Only a count of exactly 1 uses the singular word. A count of 0 uses the
                    // plural word, as in "0 " followed by the files string.
                    if (count == 1) {
                        description = count + " " + resources.getString(R.string.file);
                    } else {
                        description = count + " " + resources.getString(R.string.files);
                    }
                    // The key is the absolute path, which the click handler passes to showFolder.
                    // The kind string is what the click handlers compare against to recognise
                    // folders.
                    entries.add(new NamedEntry(child.getName(), description, modified,
                            child.getAbsolutePath(), "ic_action_folder_closed", Uri.parse("-1")));
                } else {
                    // A null extension (no dot, a leading dot only, or a trailing dot) is mapped
                    // through "empty", which falls to the default icon name.
                    String extension = getFileExtension(child);
                    if (extension != null) {
                        fileEntries.add(new NamedEntry(child.getName(), child.length() + " Byte", modified,
                                child.getAbsolutePath(), getFileIconName(extension), Uri.fromFile(child)));
                    } else {
                        fileEntries.add(new NamedEntry(child.getName(), child.length() + " Byte", modified,
                                child.getAbsolutePath(), getFileIconName("empty"), Uri.fromFile(child)));
                    }
                }
            }
        }

        // sort the entries
        Collections.sort(entries);
        Collections.sort(fileEntries);
        // merge same typed entries (dir/file) and add file entries after
        entries.addAll(fileEntries);

        // add the possibility to go upwards
        if (!argFolder.getAbsolutePath().equals(
                rootFolder.getAbsolutePath())) {
            entries.add(
                    0,
                    new NamedEntry(
                            resources
                                    .getString(R.string.explorer_parrent),
                            resources
                                    .getString(R.string.explorer_up),
                            "", argFolder.getParent(),
                            "ic_action_goleft", Uri.parse("-1")));
        }

        // notify about changes and update the adapter.
        adapter.items = entries;
        adapter.notifyDataSetChanged();

        // The count includes the go-up entry, so an empty subfolder reports 1, while an empty
        // rootFolder reports 0.
        this.updateEmptyState(adapter.getItemCount());
    }

    /**
     * Deletes the selected folder or file.
     */
    public void deleteSelected() {
        // Acts on the path saved by the last long click. When deletion fails, no refresh and no
        // toast follow.
        if (deleteRecursive(new File(this.currentFilePath))) {
            String text = "";

            if (currentFileIsFolder) {
                text = resources.getString(R.string.folder_delete_toast);
            } else {
                text = resources.getString(R.string.file_delete_toast);
            }

            // Reloads the list before the toast so the deleted entry disappears at once.
            refreshFileList();

            FragmentActivity act = getActivity();
            Toast.makeText(act, text, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Deletes all files and subfolders on the given file.
     */
    public final boolean deleteRecursive(File aFile) {
        // Deletes depth-first, because File.delete fails on a directory that still has entries.
        // The results of the child deletions are ignored. The return value reflects only the final
        // delete, which fails if anything is left inside.
        File[] children = aFile.isDirectory() ? aFile.listFiles() : null;
        if (children != null)
            for (File child : children)
                deleteRecursive(child);

        return aFile.delete();
    }

    /**
     * Copies the given source file to the given target.
     */
    public final void copyFile(File aSource, File target) {
        File targetFile = target;
        // Only an existing regular file with exactly the same name counts as a clash. A folder
        // with that name does not.
        if (hasSameNamedFile(targetFile)) {
            String fileName = targetFile.getName();
            // Splits off the name before the last dot, by the same rule getFileExtension uses. For
            // "report.pdf" this gives "report" and "pdf".
            int i = fileName.lastIndexOf('.');
            String name = null;
            if (i > 0 && i < fileName.length() - 1) {
                name = fileName.substring(0, i);
            }
            String extension = getFileExtension(targetFile);

            // pick another name for the copy
            String currentTargetDirectory = target.getParent();
            StringBuilder builder = BillingDbUtils
                    .newBuilder(currentTargetDirectory);
            builder.append(File.separator);
            builder.append(name);
            String newFileName = BillingDbUtils.buildResourceString(resources,
					R.string.copy_name_extension, builder, ".", extension);
            File newFile = new File(newFileName);
            // The recursive call checks the new name again, so if it is also taken, a further name
            // is derived from it, until a free one is found.
            copyFile(aSource, newFile);
        } else {
            try {
                // On success a toast is shown and the list is reloaded. An IOException instead
                // shows its text as a toast.
                FileUtils.copyFile(aSource, target);

                FragmentActivity act = getActivity();
                Toast.makeText(
                        act,
                        resources
                                .getString(R.string.file_copy_toast),
                        Toast.LENGTH_SHORT).show();

                refreshFileList();
            } catch (IOException e) {
                e.printStackTrace();

                FragmentActivity act = getActivity();
                Toast.makeText(act, e.toString(),
                        Toast.LENGTH_SHORT).show();

                return;
            }
        }
    }

    /**
     * Checks if there is a file with the same name and extension in the target
     * directory.
     */
    public final boolean hasSameNamedFile(File aFileToAdd) {
        // Lists the target's parent folder and compares names case-sensitively.
        String currentTargetDirectory = aFileToAdd.getParent();
        File currentDirectory = new File(currentTargetDirectory);
        File[] files = currentDirectory.listFiles();

        for (File file : files) {
            if (file.getName().equals(aFileToAdd.getName()) && file.isFile()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the extension of the given file.
     */
    public final String getFileExtension(File aFile) {
        String name = aFile.getName();
        // Examples: "Photo.JPG" gives "jpg", "a.tar.gz" gives "gz", and ".hidden" or "name." give
        // null, because the dot must be neither the first nor the last character.
        int i = name.lastIndexOf('.');
        String ext = null;
        if (i > 0 && i < name.length() - 1) {
            ext = name.substring(i + 1).toLowerCase();
        }

        return ext;
    }

    /**
     * Returns the file icon for the given extension.
     */
    public final String getFileIconName(String extension) {
        // Maps a lower-case extension to an icon name. Switching on a null String throws
        // NullPointerException, which is why showFolder passes "empty" when there is no extension.
        String returnValue = "";

        switch (extension) {
            case "torrent":
                returnValue = "ic_file_format_torrent";
                break;
            case "ibooks":
                returnValue = "ic_file_format_ibooks_symbol";
                break;

            case "ps":
                returnValue = "ic_file_format_ps";
                break;
            case "ai":
                returnValue = "ic_file_format_ai_symbol";
                break;
            case "apk":
                returnValue = "ic_file_format_apk";
                break;
            case "bak":
                returnValue = "ic_file_format_bak_symbol";
                break;
            case "cad":
                returnValue = "ic_file_format_cad_symbol";
                break;
            case "cdr":
                returnValue = "ic_file_format_cdr_symbol";
                break;
            case "cgi":
                returnValue = "ic_file_format_cgi_symbol";
                break;
            case "cpp":
                returnValue = "ic_file_format_cpp_symbol";
                break;
            case "css":
                returnValue = "ic_file_format_css_symbol";
                break;
            case "csv":
                returnValue = "ic_file_format_csv_symbol";
                break;
            case "cue":
                returnValue = "ic_file_format_cue_symbol";
                break;
            case "dat":
                returnValue = "ic_file_format_dat_variant";
                break;
            case "dbf":
                returnValue = "ic_file_format_dbf_symbol";
                break;
            case "dds":
                returnValue = "ic_file_format_dds_symbol";
                break;
            case "dem":
                returnValue = "ic_file_format_dem_symbol";
                break;
            case "dmg":
                returnValue = "ic_file_format_dmg_symbol";
                break;
            case "dmp":
                returnValue = "ic_file_format_dmp_symbol";
                break;
            case "doc":
                returnValue = "ic_file_format_doc_symbol";
                break;
            case "eps":
                returnValue = "ic_file_format_eps_variant";
                break;
            case "exe":
                returnValue = "ic_file_format_exe_symbol";
                break;
            case "flv":
                returnValue = "ic_file_format_flv_symbol";
                break;
            case "fon":
                returnValue = "ic_file_format_fon_symbol";
                break;
            case "gam":
                returnValue = "ic_file_format_gam_variant";
                break;
            case "ged":
                returnValue = "ic_file_format_ged_symbol";
                break;
            case "gif":
                returnValue = "ic_file_format_gif";
                break;
            case "gpx":
                returnValue = "ic_file_format_gpx_variant";
                break;
            case "hqz":
                returnValue = "ic_file_format_hqz";
                break;
            case "ico":
                returnValue = "ic_file_format_ico_variant";
                break;
            case "ics":
                returnValue = "ic_file_format_ics_symbol";
                break;
            case "iff":
                returnValue = "ic_file_format_iff";
                break;
            case "iso":
                returnValue = "ic_file_format_iso";
                break;
            case "jar":
                returnValue = "ic_file_format_jar";
                break;
            // Both spellings share one icon, as tif and tiff do below.
            case "jpg":
            case "jpeg":
                returnValue = "ic_file_format_jpg_image";
                break;
            case "jsp":
                returnValue = "ic_file_format_jsp_symbol";
                break;
            case "key":
                returnValue = "ic_file_format_key_variant";
                break;
            case "kml":
                returnValue = "ic_file_format_kml_variant";
                break;
            case "kmz":
                returnValue = "ic_file_format_kmz_symbol";
                break;
            case "lnk":
                returnValue = "ic_file_format_lnk_symbol";
                break;
            case "log":
                returnValue = "ic_file_format_log";
                break;
            case "lua":
                returnValue = "ic_file_format_lua_symbol";
                break;
            case "max":
                returnValue = "ic_file_format_max_variant";
                break;
            case "mdb":
                returnValue = "ic_file_format_mdb_symbol";
                break;
            case "mov":
                returnValue = "ic_file_format_mov_symbol";
                break;
            case "mp3":
                returnValue = "ic_file_format_mp3_variant";
                break;
            case "mp4":
                returnValue = "ic_file_format_mp4_symbol";
                break;
            case "mpa":
                returnValue = "ic_file_format_mpa";
                break;
            case "mpg":
                returnValue = "ic_file_format_mpg_variant";
                break;
            case "msg":
                returnValue = "ic_file_format_msg_variant";
                break;
            case "msi":
                returnValue = "ic_file_format_msi_symbol";
                break;
            case "odb":
                returnValue = "ic_file_format_odb_variant";
                break;
            case "odc":
                returnValue = "ic_file_format_odc_symbol";
                break;
            case "odf":
                returnValue = "ic_file_format_odf_variant";
                break;
            case "odg":
                returnValue = "ic_file_format_odg";
                break;
            case "odi":
                returnValue = "ic_file_format_odi_symbol";
                break;
            case "odp":
                returnValue = "ic_file_format_odp_symbol";
                break;
            case "ods":
                returnValue = "ic_file_format_ods_symbol";
                break;
            case "odt":
                returnValue = "ic_file_format_odt_symbol";
                break;
            case "odx":
                returnValue = "ic_file_format_odx_extension";
                break;
            case "ogg":
                returnValue = "ic_file_format_ogg_symbol";
                break;
            case "pct":
                returnValue = "ic_file_format_pct_symbol";
                break;
            case "pdb":
                returnValue = "ic_file_format_pdb_variant";
                break;
            case "pdf":
                returnValue = "ic_file_format_pdf_symbol";
                break;
            case "png":
                returnValue = "ic_file_format_png_file_extension_interface_symbol";
                break;
            case "pps":
                returnValue = "ic_file_format_pps_symbol";
                break;
            case "ppt":
                returnValue = "ic_file_format_ppt";
                break;
            case "pub":
                returnValue = "ic_file_format_pub_symbol";
                break;
            case "raw":
                returnValue = "ic_file_format_raw_symbol";
                break;
            case "rpm":
                returnValue = "ic_file_format_rpm_symbol";
                break;
            case "rss":
                returnValue = "ic_file_format_rss_symbol";
                break;
            case "rtf":
                returnValue = "ic_file_format_rtf_icon_format";
                break;
            case "sav":
                returnValue = "ic_file_format_sav";
                break;
            case "sdf":
                returnValue = "ic_file_format_sdf";
                break;
            case "srt":
                returnValue = "ic_file_format_srt_symbol";
                break;
            case "svg":
                returnValue = "ic_file_format_svg_symbol";
                break;
            case "swf":
                returnValue = "ic_file_format_swf_symbol";
                break;
            case "sys":
                returnValue = "ic_file_format_sys";
                break;
            case "tex":
                returnValue = "ic_file_format_tex";
                break;
            case "tga":
                returnValue = "ic_file_format_tga_symbol";
                break;
            case "thm":
                returnValue = "ic_file_format_thm_symbol";
                break;
            case "tif":
            case "tiff":
                returnValue = "ic_file_format_tiff_images_file_extension_symbol_for_interface";
                break;
            case "tmp":
                returnValue = "ic_file_format_tmp_icon";
                break;
            case "ttf":
                returnValue = "ic_file_format_ttf_symbol";
                break;
            case "txt":
                returnValue = "ic_file_format_txt_text_file_extension_symbol";
                break;
            case "uue":
                returnValue = "ic_file_format_uue_symbol";
                break;
            case "vcd":
                returnValue = "ic_file_format_vcd_symbol";
                break;
            case "vob":
                returnValue = "ic_file_format_vob_symbol";
                break;
            case "wav":
                returnValue = "ic_file_format_wav_variant";
                break;
            case "wma":
                returnValue = "ic_file_format_wma_symbol";
                break;
            case "wmv":
                returnValue = "ic_file_format_wmv_extension";
                break;
            case "wpd":
                returnValue = "ic_file_format_wpd_symbol";
                break;
            case "wps":
                returnValue = "ic_file_format_wps";
                break;
            case "xls":
                returnValue = "ic_file_format_xls_symbol";
                break;
            case "xml":
                returnValue = "ic_file_format_xml_variant";
                break;
            case "3ds":
                returnValue = "ic_file_format_3ds_symbol";
                break;
            case "asf":
                returnValue = "ic_file_format_asf_variant";
                break;
            case "asx":
                returnValue = "ic_file_format_asx_multimedia";
                break;
            case "bin":
                returnValue = "ic_file_format_bin";
                break;
            case "cfg":
                returnValue = "ic_file_format_cfg_symbol";
                break;
            case "cfm":
                returnValue = "ic_file_format_cfm_symbol";
                break;
            case "com":
                returnValue = "ic_file_format_com_symbol";
                break;
            case "crx":
                returnValue = "ic_file_format_crx_symbol";
                break;
            case "html":
                returnValue = "ic_file_format_html_file_with_code_symbol";
                break;
            case "pif":
                returnValue = "ic_file_format_pif_variant";
                break;
            case "ra":
                returnValue = "ic_file_format_ra";
                break;
            case "rar":
                returnValue = "ic_file_format_rar";
                break;
            case "rm":
                returnValue = "ic_file_format_rm";
                break;
            case "bat":
                returnValue = "ic_file_format_bat_symbol";
                break;
            case "3g2":
                returnValue = "ic_file_format_3g2_symbol";
                break;
            case "7z":
                returnValue = "ic_file_format_7z_variant";
                break;
            case "bmp":
                returnValue = "ic_file_format_bmp_symbol";
                break;
            case "cpl":
                returnValue = "ic_file_format_cpl_variant";
                break;
            case "dwg":
                returnValue = "ic_file_format_dwg_variant";
                break;
            case "dxf":
                returnValue = "ic_file_format_dxf_symbol";
                break;
            case "eml":
                returnValue = "ic_file_format_eml_file";
                break;
            case "mid":
                returnValue = "ic_file_format_mid";
                break;
            case "mim":
                returnValue = "ic_file_format_mim";
                break;
            case "sql":
                returnValue = "ic_file_format_sql_symbol_1";
                break;
            case "asp":
                returnValue = "ic_file_format_asp_symbol";
                break;
            case "dtd":
                returnValue = "ic_file_format_dtd_extension";
                break;
            case "dll":
                returnValue = "ic_file_format_dll_variant";
                break;
            case "3gp":
                returnValue = "ic_file_format_3gp_variant";
                break;
            case "aac":
                returnValue = "ic_file_format_aac";
                break;
            case "avi":
                returnValue = "ic_file_format_avi_variant";
                break;
            case "ipa":
                returnValue = "ic_file_format_ipa_file";
                break;
            case "m3u":
                returnValue = "ic_file_format_m3u";
                break;
            case "psd":
                returnValue = "ic_file_format_psd_variant";
                break;
            case "cab":
                returnValue = "ic_file_format_cab";
                break;
            case "cur":
                returnValue = "ic_file_format_cur";
                break;
            case "zip":
                returnValue = "ic_file_format_zip_file";
                break;
            case "aif":
                returnValue = "ic_file_format_aif";
                break;
            case "app":
                returnValue = "ic_file_format_app_variant";
                break;
            case "fnt":
                returnValue = "ic_file_format_fnt";
                break;
            case "otf":
                returnValue = "ic_file_format_otf";
                break;
            case "pkg":
                returnValue = "ic_file_format_pkg_variant";
                break;
            case "tar":
                returnValue = "ic_file_format_tar_file_variant";
                break;
            case "vcf":
                returnValue = "ic_file_format_vcf_variant";
                break;
            case "aspx":
                returnValue = "ic_file_format_aspx";
                break;
            case "sitx":
                returnValue = "ic_file_format_sitx_variant";
                break;
            case "gzip":
                returnValue = "ic_file_format_gzip_variant";
                break;
            case "docx":
                returnValue = "ic_file_format_docx";
                break;
            case "xlsx":
                returnValue = "ic_file_format_xlsx";
                break;
            case "pptx":
                returnValue = "ic_file_format_pptx_variant";
                break;
            case "yuv":
                returnValue = "ic_file_format_yuv_variant";
                break;
            case "icns":
                returnValue = "ic_file_format_icns";
                break;
            case "db":
                returnValue = "ic_file_format_db_variant";
                break;
            case "cer":
                returnValue = "ic_file_format_cer";
                break;
            case "class":
                returnValue = "ic_file_format_class_variant";
                break;
            case "csr":
                returnValue = "ic_file_format_csr";
                break;
            case "deb":
                returnValue = "ic_file_format_debian_file";
                break;
            case "drv":
                returnValue = "ic_file_format_drv_variant";
                break;
            case "elf":
                returnValue = "ic_file_format_elf_file";
                break;
            case "fla":
                returnValue = "ic_file_format_fla_variant";
                break;
            case "flash":
                returnValue = "ic_file_format_flash";
                break;
            case "gbr":
                returnValue = "ic_file_format_gbr_extension";
                break;
            case "gz":
                returnValue = "ic_file_format_gz_symbol";
                break;
            case "m4a":
                returnValue = "ic_file_format_m4a_symbol";
                break;
            case "m4v":
                returnValue = "ic_file_format_m4v_variant";
                break;
            case "mdf":
                returnValue = "ic_file_format_mdf_variant";
                break;
            case "nes":
                returnValue = "ic_file_format_nes_file_variant";
                break;
            case "rom":
                returnValue = "ic_file_format_rom_file";
                break;
            case "wsf":
                returnValue = "ic_file_format_wsf_variant";
                break;
            case "xhtml":
                returnValue = "ic_file_format_xhtml_icon";
                break;
            case "xlr":
                returnValue = "ic_file_format_xlr_variant";
                break;
            case "js":
                returnValue = "ic_file_format_js_symbol";
                break;
            case "pl":
                returnValue = "ic_file_format_pl_variant";
                break;
            case "py":
                returnValue = "ic_file_format_python_file_symbol";
                break;
            case "vb":
                returnValue = "ic_file_format_vb_file_symbol";
                break;
            // Any extension not listed, including "empty", gets the blank file icon.
            default:
                returnValue = "ic_file_format_blank_file";
                break;
        }

        return returnValue;
    }

    /**
     * Gates reloading in onResume and in the refresh menu item, as well as createStorageFile.
     */
    public abstract boolean hasStoragePermission();

    /**
     * Called instead of refreshFileList whenever hasStoragePermission returns false.
     */
    public abstract void requestStoragePermission();

    /**
     * Called on resume, on the refresh broadcast and menu item, and after a successful delete or
     * copy.
     */
    public abstract void refreshFileList();

    /**
     * Returns a new image file with a timestamp in the name (jpg) in the current folder.
     *
     * @return the new image file.
     */
    public final File createPhotoFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss")
                .format(new java.util.Date());
        // The name is "JPEG_" followed by the formatted time, then ".jpg". Two pictures taken
        // within the same second get the same path.
        String imageFileName = BillingDbUtils.joinTwoStrings(
                "JPEG_", timeStamp);

        // currentFolder has been checked for null in takePicture before this method is reached.
        File folder = new File(currentFolder);

        StringBuilder buffer = BillingDbUtils.fileToBuilder(folder);

        // Only a File path is built here. Nothing is created on disk.
        File image = new File(BillingDbUtils.appendThreeStrings(buffer, File.separator, imageFileName,
                ".jpg"));

        return image;
    }

    public void createStorageFile(String projectName, File canonicalFileName) {
        Context context = Raldaza.appContext;
        // Without storage permission the method returns and does nothing else.
        if (this.hasStoragePermission() == false) {
            return;
        }

        // prepare the temp folder
        String targetFileName = projectName;
        // Spaces become underscores. For example, "My Project" gives "My_Project".
        targetFileName = targetFileName.replaceAll(" ", "_");
        File tempFolder = FileUtils.TEMP_DIR;
        // If the temporary folder cannot be ensured, the method stops silently.
        if (!FileUtils.ensureDirectory(tempFolder)) {
            return;
        }

        // create a new zip file.
        StringBuilder builder = BillingDbUtils.fileToBuilder(tempFolder);
        // The zip path is the temporary folder, a separator, and the adjusted project name. No
        // extension is added here.
        File canonicalJcrystalFile = new File(BillingDbUtils.appendTwoStrings(
                builder, File.separator, targetFileName));
        // The shown folder, currentFolder, is what gets exported to that path.
        FileUtils.exportZip(getActivity(), context, currentFolder, canonicalJcrystalFile);
    }

    /**
     * The state is rebuilt from the current fields only when getView() is non-null. Otherwise the
     * bundle read in onActivityCreated is written back unchanged, so a state saved earlier is kept
     * through a later save. The keys here must match the ones read in onActivityCreated.
     */
    public final void saveViewState() {
        if (getView() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("folder_key", this.currentFolder);
            bundle.putString("currentfile_key", currentFilePath);
            bundle.putString("currentfilename_key", currentFileName);
            bundle.putBoolean("currentfileisfolder_key", currentFileIsFolder);

            // Replaces the bundle held in the field, so a later save without a view writes these
            // latest values.
            this.savedViewState = bundle;
        }

        if (this.savedViewState != null) {
            // The arguments Bundle must exist here as well, and the key must match the one
            // onActivityCreated reads.
            getArguments().putBundle("internalSavedViewState8954201239547",
                    savedViewState);
        }
    }
}
