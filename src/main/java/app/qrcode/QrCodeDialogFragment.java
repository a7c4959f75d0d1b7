/*
 * Shows a dialog for picking a task, subtask, software and activity inside one project, then
 * writes a QR code image for that choice. onCreate reads preset ids and texts from the arguments,
 * and onCreateDialog builds the widgets and starts loaders 1, 3 and 4. When loader 1 delivers the
 * tasks, it selects the preset task, fixes taskId and starts loader 2 for that task's subtasks. A
 * later change of task by the user updates taskId and restarts loader 2. The positive button
 * prepares a project directory and runs QrCodeSaver on a new thread, which reads this fragment's
 * widgets, resources and handler directly.
 */
package app.qrcode;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import app.adapter.HourlyRateCursorAdapter;
import app.adapter.TaskSpinnerAdapter;
import app.callback.DataCallback;
import app.export2.IdNamedItem;
import app.export.schema.OperationTable;
import app.export.schema.SoftwareTable;
import app.export.schema.SubtaskExport;
import app.export.schema.TaskExport;
import app.export.FileUtils;
import app.cache.task.ProjectHelper;
import app.store.ActivityStore;
import app.data.task.SubtaskRepository;
import app.cache.client.CustomerRepository;
import app.booking.model.TaskRepository;

import com.telridor.raldaza.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;
import java.util.ArrayList;

/**
 * Dialog for picking task, subtask, software and activity for the project given in the arguments,
 * then writing a QR code image for that choice on a worker thread. Loader ids 1 to 4 are handled
 * in onCreateLoader, onLoadFinished and onLoaderReset.
 */
public class QrCodeDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Projection for loader 3, so the software cursor carries only these columns. Its _id is what
     * onLoadFinished compares with softwareId.
     */
    public static final String[] softwareColumns = {"_id", "name", "hourlyrate"};
    /**
     * Projection for loader 4, used the same way for the activity cursor and activityId.
     */
    public static final String[] activityColumns = {"_id", "name", "hourlyrate"};

    /**
     * Set in onCreateDialog and read both on the main thread and by QrCodeSaver on its worker
     * thread.
     */
    public EditText annotationEditText;
    public EditText fileNameEditText;
    public Spinner taskSpinner;
    public Spinner subtaskSpinner;
    public Spinner softwareSpinner;
    public Spinner activitySpinner;
    public Switch simpleSwitch;

    /**
     * Host activity stored by onAttach, used here only to open the tag picker.
     */
    public DataCallback dialogInteraction;
    /**
     * Created in onCreate, so it posts to the thread that created the fragment rather than to
     * QrCodeSaver's thread.
     */
    public Handler handler;
    public String fileName;
    public String annotation;
    /**
     * Defaults when a key is missing: projectId, softwareId and activityId 1, taskId and subtaskId
     * 0. Only taskId changes after onCreate, in onLoadFinished and on task selection.
     */
    public long projectId;
    public long taskId;
    public long subtaskId;
    public long softwareId;
    public long activityId;

    /**
     * Rebuilt from the cursor on each delivery of loaders 1 and 2 and wrapped in a new spinner
     * adapter each time.
     */
    public ArrayList<IdNamedItem> taskItems;
    public ArrayList<IdNamedItem> subtaskItems;
    /**
     * Created in onLoadFinished for loaders 3 and 4, and given a null cursor in onLoaderReset.
     */
    public HourlyRateCursorAdapter softwareAdapter;
    public HourlyRateCursorAdapter activityAdapter;

    public Resources resources;

    /**
     * Setting a task adapter and selection in onLoadFinished fires onItemSelected once. This flag swallows
     * that event, because onLoadFinished already starts the subtask loader itself and would otherwise start it
     * twice.
     */
    public boolean skipSelection;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set once per instance here, before any adapter exists, so only the first selection event
        // is skipped.
        skipSelection = true;
        resources = getResources();
        handler = new Handler();
        Bundle args = getArguments();

        // Without arguments every field keeps its Java default: ids 0 and strings null.
        if (args != null) {
            fileName = args.getString("filename", "");
            projectId = args.getLong("project_id", 1);
            taskId = args.getLong("task_id", 0);
            subtaskId = args.getLong("subtask_id", 0);
            softwareId = args.getLong("software_id", 1);
            activityId = args.getLong("operation_id", 1);
            annotation = args.getString("annotation", "");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final MaterialDialog.Builder builder =  new MaterialDialog.Builder(getActivity());
            builder.title(R.string.qrcode_add_dialog_title);
            builder.customView(R.layout.qrcode_dialog, true);

            builder.onPositive(new  MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Nothing is written if storage is not writable, no activity file exists, or
                    // the directory cannot be prepared. The dialog still closes in every case and
                    // shows no message.
                    if (FileUtils.isExternalStorageWritable()) {
                        File mainDir = ActivityStore.getActivityFile(getContext(), ActivityStore.getActiveId(getContext()));

                        if (mainDir != null) {
                            // Path is the activity file, then PROJECT_DIR; moveToMarkedDirectory
                            // gets it with the project's folder name and id, and its result
                            // becomes the target directory.
                            File fileDir = FileUtils.moveToMarkedDirectory(new File(new StringBuilder().append(mainDir).append(File.separator).append(FileUtils.PROJECT_DIR).toString()), ProjectHelper.getProjectFolderName(getContext(), projectId), projectId);

                            if ((fileDir != null) && FileUtils.ensureDirectory(fileDir)) {
                                // Runs off the main thread; dismiss below follows right after the
                                // thread starts.
                                Thread t = new Thread(new QrCodeSaver(QrCodeDialogFragment.this, fileDir));
                                t.start();
                            }
                        }
                    }
                    dialog.dismiss();
                }
            });

            builder.onNegative(new  MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            });

            // With autoDismiss off, each button callback must dismiss the dialog itself, and both
            // callbacks above do.
            builder.autoDismiss(false);
            builder.positiveText( R.string.create_qrcode_text);
            builder.negativeText( R.string.default_dialog_cancel_text);

        final MaterialDialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(false);

        final View contentView = dialog.getCustomView();

        // Without a custom view no widget is bound and no loader starts, so the dialog comes back
        // empty.
        if (contentView != null) {
            fileNameEditText = (MaterialEditText)contentView.findViewById(R.id.file_name_edittext);
            fileNameEditText.setText(fileName);

            simpleSwitch = (Switch)contentView.findViewById(R.id.simple_switch);

            taskSpinner = (Spinner)contentView.findViewById(R.id.task_spinner);
            taskSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (skipSelection) {
                        skipSelection = false;
                    } else {
                        // taskId is set before the restart because onCreateLoader builds the
                        // subtask selection from it.
                        IdNamedItem item = (IdNamedItem) taskSpinner.getItemAtPosition(position);
                        if (item != null) {
                            taskId = item.id;
                        }
                        startLoader(2);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // do nothing
                }
            });

            subtaskSpinner = (Spinner)contentView.findViewById(R.id.subtask_spinner);
            softwareSpinner = (Spinner)contentView.findViewById(R.id.software_spinner);
            activitySpinner = (Spinner)contentView.findViewById(R.id.activity_spinner);

            annotationEditText = (MaterialEditText)contentView.findViewById(R.id.annotation_edittext);
            annotationEditText.setText(annotation);

            final ImageButton addTagButton = (ImageButton)contentView.findViewById(R.id.tag_add);
            addTagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no tags only a toast appears. Otherwise the picker is opened by the
                    // host activity, and only when onAttach stored one.
                    String[] tags = CustomerRepository.getAllTagNames(getActivity());
                    if (tags.length < 1) {
                        Toast.makeText(getActivity(), resources.getString(R.string.no_hastags_toast), Toast.LENGTH_SHORT).show();
                    } else if (dialogInteraction != null) {      //show tag picker
                        dialogInteraction.showListDialog(6, 13, getTag(), resources.getString(R.string.tag_title), resources.getString(R.string.choose), tags);
                    }
                }
            });

            // Loader 2 is not started here. onLoadFinished starts it once the task list is set, so it filters
            // by the task that was preselected.
            startLoader(1);
            // Loaders 3 and 4 depend only on the active client, not on the task, so they can start
            // at once.
            startLoader(3);
            startLoader(4);
        }

        return dialog;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loader, Bundle args) {

        // Read anew on each call; only loaders 3 and 4 use it.
        long clientId = ActivityStore.getActiveId(getContext());

        switch (loader) {
            case 1:
                // Non-archived, non-deleted tasks of projectId. For projectId 7 the text ends in
                // AND p_id='7').
                String pSelection = "(archived= '0' AND deleted = '0' AND archived = '0'";
                pSelection = pSelection + " AND p_id='" + projectId + "')";

                return new CursorLoader(
                        getActivity(),                            //context
                        TaskExport.uri,                 //uri
                        null,                           //projection
                        pSelection,                     //selection
                        null,                           //selectionArgs
                        "_id COLLATE LOCALIZED ASC"       //sortOrder
                );
            case 2:         //Task / Subtasks loader
                // Open, non-archived, non-deleted subtasks of the current taskId. With taskId 12
                // the text ends in AND task_id='12').
                String sSelection = "(isopen = '1' AND archived= '0' AND deleted = '0'";
                sSelection = sSelection + " AND task_id='" + taskId + "')";

                return new CursorLoader(
                        getActivity(),                            //context
                        SubtaskExport.uri,              //uri
                        null,                           //projection
                        sSelection,                     //selection
                        null,                           //selectionArgs
                        "_id COLLATE LOCALIZED ASC"            //sortOrder
                );
            case 3:
                // AND binds tighter than OR, so this matches the active client's undeleted rows
                // plus row 1 in any case. For client 5 it reads (deleted='0' AND user_id_fk= '5'
                // OR _id='1'), which keeps the default softwareId 1 in the list.
                String pattern = "(deleted='0' AND user_id_fk= '";
                pattern = pattern + clientId + "' OR " + "_id";
                pattern = pattern + "='" + 1 + "')";

                return new CursorLoader(
                        getContext(),                            //context
                        SoftwareTable.uri,    //uri
                        softwareColumns,                //projection
                        pattern,                        //selection
                        null,                           //selectionArgs
                        "sort_number ASC, name COLLATE LOCALIZED ASC"       //sortOrder
                );
            case 4:
                // Same rule for activities, which keeps the default activityId 1 in the list.
                String pattern2 = "(deleted='0' AND user_id_fk= '";
                pattern2 = pattern2 + clientId + "' OR " + "_id";
                pattern2 = pattern2 + "='" + 1 + "')";

                return new CursorLoader(
                        getContext(),                            //context
                        OperationTable.uri,    //uri
                        activityColumns,                //projection
                        pattern2,                       //selection
                        null,                           //selectionArgs
                        "sort_number ASC, name COLLATE LOCALIZED ASC"       //sortOrder
                );
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        Cursor data = (Cursor) result;

        switch(loader.getId()) {
            case 1:
                // The new adapter replaces the old one, dropping any earlier list.
                taskItems = (TaskRepository.readProjects(data));
                ArrayAdapter<IdNamedItem> dataAdapter = new TaskSpinnerAdapter(getActivity(), taskItems);
                dataAdapter.setDropDownViewResource(R.layout.task_spinner_item);
                taskSpinner.setAdapter(dataAdapter);

                // When no task matches taskId, the first position is selected and taskId follows
                // it. When several match, the last one wins.
                int index = 0;              //default index = 0
                long tempTaskId = taskId;

                for (int i = 0, n = taskItems.size(); i < n; ++i) {
                    if (taskItems.get(i).id == tempTaskId){
                        index = i;
                    }
                }
                // With an empty list index stays 0 and this check leaves taskId unchanged; the
                // spinner then has nothing to select.
                if (index < taskItems.size()) {
                    taskId = taskItems.get(index).id;
                }
                taskSpinner.setSelection(index);

                startLoader(2);     //Load subtask loader
                break;
            case 2:
                subtaskItems = SubtaskRepository.parseSubtasks(data);

                ArrayAdapter<IdNamedItem> tadapter = new TaskSpinnerAdapter(getActivity(), subtaskItems);
                tadapter.setDropDownViewResource(R.layout.task_spinner_item);
                subtaskSpinner.setAdapter(tadapter);

                // subtaskId keeps its preset value and is never updated. When it is not among the
                // new subtasks, position 0 is selected, and QrCodeSaver reads the spinner, not
                // this field.
                tempTaskId = subtaskId;
                index = 0;              //default (no task available) index = 0
                for (int i = 0, n = subtaskItems.size(); i < n; ++i) {
                    if (subtaskItems.get(i).id == tempTaskId){
                        index = i;
                    }
                }
                subtaskSpinner.setSelection(index);
                break;
            case 3: {
                // The adapter gets the loader's cursor directly; onLoaderReset takes it back out.
                softwareAdapter = new HourlyRateCursorAdapter(getContext(), data, 0);
                softwareSpinner.setAdapter(softwareAdapter);
                long tempSoftwareId = softwareId;
                // Selects the position whose row id equals softwareId. With several matches the
                // last one stays selected; with none the spinner keeps its default position.
                for (int i = 0; i < softwareSpinner.getCount(); i++) {
                    long itemId = (int) softwareSpinner.getItemIdAtPosition(i);
                    if (tempSoftwareId == itemId) {
                        softwareSpinner.setSelection(i);
                    }
                }
                break;
            }
            case 4: {
                activityAdapter = new HourlyRateCursorAdapter(getContext(), data, 0);
                activitySpinner.setAdapter(activityAdapter);
                long tempActiityId = activityId;
                // Same lookup for activityId.
                for (int i = 0; i < activitySpinner.getCount(); i++) {
                    long itemId = (int) activitySpinner.getItemIdAtPosition(i);
                    if (tempActiityId == itemId) {
                        activitySpinner.setSelection(i);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

        // Only loaders 3 and 4 hold a cursor in an adapter; loaders 1 and 2 were turned into
        // lists.
        switch(loader.getId()) {
            case 3:
                softwareAdapter.swapCursor(null);
                break;
            case 4:
                activityAdapter.swapCursor(null);
                break;
        }
    }

    /**
     * onCreateLoader reads taskId, projectId and the active client at the time it is called. Reloading after a
     * task change therefore has to go through this method. Nothing happens while isAdded() is
     * false.
     */
    public void startLoader(int loaderId) {
        if (isAdded()) {
            // A fresh or reset id is created with initLoader. A live one is restarted, so
            // onCreateLoader runs again with the current fields instead of handing back its old
            // cursor.
            Loader loader = LoaderManager.getInstance(this).getLoader(loaderId);

            if (loader != null && !loader.isReset()) {      //An active loader exists for the specified ID and report about new data
                LoaderManager.getInstance(this).restartLoader(loaderId, null, this);
            } else {
                LoaderManager.getInstance(this).initLoader(loaderId, null, this);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach( context);
        //test if activity implements the interface
        try {
            // The activity, not the context parameter, is cast. A host that does not implement
            // DataCallback fails here with a ClassCastException.
            dialogInteraction = (DataCallback) getActivity();
        } catch (ClassCastException cc) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }
}
