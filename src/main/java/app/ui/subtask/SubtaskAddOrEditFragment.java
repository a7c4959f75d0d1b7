/*
 * Collects a new subtask through a form with a project spinner, a task spinner filled for the
 * chosen project, and fields for name, annotation, UUID and planned duration. Loader 2 fills the
 * project spinner and then starts loader 3, which fills the task spinner for selectedProjectId;
 * when the user picks another project, loader 3 is restarted. Input survives view recreation
 * because saveState writes a bundle into the fragment arguments, which onActivityCreated reads
 * back for the selection loops in onLoadFinished. Subclasses supply the count refresh and the
 * insert, and the tick menu item builds the ContentValues it passes to insertSubtask.
 */
package app.ui.subtask;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import app.adapter.ProjectCursorAdapter;
import app.adapter.TaskSpinnerAdapter;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.cache.client.CustomerRepository;
import app.booking.model.TaskRepository;
import app.data.task.SubtaskRecord;
import app.store.ActivityStore;
import app.export2.IdNamedItem;
import app.export.schema.ProjectExport;
import app.export.schema.SubtaskExport;
import app.export.schema.TaskExport;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.UUID;

public abstract class SubtaskAddOrEditFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Column list for the project query of loader 2 only; the subtask and task queries pass null
     * and get all columns.
     */
    public static final String[] SUBTASK_PROJECTION = new String[]{
            "_id",
            "name", "ca", "num", "t_o_sum",
            "t_sum", "cu_id", "cu_name", "co_id",
            "co_forename", "co_surname", "color"
    };
    /**
     * Static, so all instances share it; each creation of loader 1 overwrites it with the row of
     * that instance's subtaskId.
     */
    public static Uri subtaskUri;
    /**
     * Bundle last read from or written to the arguments; saveState stores it again when no view
     * exists.
     */
    public Bundle savedState;
    public DataOperations fragmentListener;
    public DataCallback dialogListener;
    /**
     * Boxed so that null means unset: onLoadFinished picks which spinner rows to select by testing
     * which of these are null, and selectedProjectId also feeds the task query of loader 3.
     */
    public Long subtaskId, selectedProjectId, selectedTaskId, preselectProjectId, defaultTaskId;
    /**
     * Adapter behind projectSpinner that wraps the project cursor; onLoaderReset detaches its
     * cursor.
     */
    public ProjectCursorAdapter taskAdapter;
    public SubtaskRecord subtask;
    public Spinner projectSpinner, taskSpinner;
    public LinearLayout noTaskLayout;
    public EditText taskEditText, annotationEditText, uuidEditText;
    public EditText durationHourEditText, durationMinuteEditText;
    public ImageButton randomUuidButton;
    public Resources resources;
    /**
     * hasSavedState becomes true only when onActivityCreated finds a stored bundle;
     * skipNextProjectSelect swallows one projectSpinner selection callback.
     */
    public boolean hasSavedState, skipNextProjectSelect;
    /**
     * Ids read from the stored bundle, checked only when hasSavedState is true; a missing key
     * reads as 0.
     */
    public long savedTaskId, savedProjectId;
    public String taskText, annotationText, uuidText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /******* Init *******/
        hasSavedState = false;
        // The first onItemSelected, which Spinner delivers once an adapter with a selection is in
        // place, must not start loader 3, because onLoadFinished for loader 2 starts it itself.
        skipNextProjectSelect = true;
        resources = getResources();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        //Restore Instance State here
        Bundle restoredState = getArguments().getBundle("internalSavedViewState8954201239547");
        this.savedState = restoredState;
        // The bundle exists only after saveState has stored one under the same key. The project id
        // goes into both selectedProjectId and savedProjectId, so the project loop in
        // onLoadFinished matches it through the selectedProjectId branch unless preselectProjectId
        // is set.
        if (restoredState != null) {
            hasSavedState = true;
            selectedProjectId = savedProjectId = restoredState.getLong("project_id_key");
            savedTaskId = restoredState.getLong("task_id_key");
            taskText = restoredState.getString("task_key");
            annotationText = restoredState.getString("annotation_key");
            uuidText = restoredState.getString("uuid_key");
        }
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must be a DataOperations, a DataCallback and a RaldazaActivity; otherwise
        // attaching fails with ClassCastException.
        try {
            fragmentListener = (DataOperations) getActivity();
            ((RaldazaActivity) getActivity()).onSectionAttached(getArguments().getInt("section_number", 0), null);
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnFragmentInteractionListener");
        }
        try {
            dialogListener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement DialogInteraction");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedState) {
        View root = inflater.inflate(R.layout.subtask_add_or_edit_fragment, container, false);
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        RaldazaActivity activity = (RaldazaActivity) getActivity();

        /******* Init *******/
        activity.setSupportActionBar(toolbar);
        ActionBar actionbar = activity.getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        // The navigation arrow only calls the activity's onBackPressed, like the cancel item, and
        // inserts nothing.
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
        taskEditText = (MaterialEditText) root.findViewById(R.id.task_edittext);
        annotationEditText = (MaterialEditText) root.findViewById(R.id.annotation_edittext);
        durationHourEditText = (MaterialEditText) root.findViewById(R.id.duration_hour);
        durationMinuteEditText = (MaterialEditText) root.findViewById(R.id.duration_minute);
        uuidEditText = (MaterialEditText) root.findViewById(R.id.uuid_edittext);

        projectSpinner = (Spinner) root.findViewById(R.id.project_spinner);
        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (skipNextProjectSelect) {
                    skipNextProjectSelect = false;
                } else {
                    // The spinner's item id is the project row id; restarting loader 3 reloads the
                    // task list for that project.
                    selectedProjectId = projectSpinner.getSelectedItemId();
                    startLoader(3);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        taskSpinner = (Spinner) root.findViewById(R.id.task_spinner);
        noTaskLayout = (LinearLayout) root.findViewById(R.id.no_task_layout);

        /******* Set buttons listener *******/
        View.OnClickListener buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.project_add:
                        // fragmentListener is cleared in onDetach, so clicks that arrive later do
                        // nothing.
                        if (fragmentListener != null) {
                            fragmentListener.showProjectAddFragment(600, getTag());
                        }
                        break;
                    case R.id.task_add:
                        if (fragmentListener != null) {
                            fragmentListener.showAddTaskFragment(600, getTag(), selectedProjectId);
                        }
                        break;
                    case R.id.random_uuid:
                        // A new random UUID replaces whatever the field held.
                        uuidEditText.setText(UUID.randomUUID().toString());
                        break;
                    case R.id.tag_add:
                        // With no names returned, only a toast appears; otherwise the names go to
                        // the activity's list dialog, with the numbers 600 and 13 and this
                        // fragment's tag passed on unchanged.
                        final String[] result = CustomerRepository.getAllTagNames(getActivity());
                        if (result.length <= 0) {
                            BillingDbUtils.showToastFromText(resources, R.string.no_hastags_toast, getActivity(), Toast.LENGTH_SHORT);
                        } else {
                            if (dialogListener != null) {
                                dialogListener.showListDialog(600,
                                        13,
                                        getTag(),
                                        resources.getString(R.string.tag_title),
                                        resources.getString(R.string.choose),
                                        result
                                );
                            }
                        }
                        break;
                }
            }
        };
        ImageButton addProjectButton = (ImageButton) root.findViewById(R.id.project_add);
        addProjectButton.setOnClickListener(buttonListener);
        ImageButton addTaskButton = (ImageButton) root.findViewById(R.id.task_add);
        addTaskButton.setOnClickListener(buttonListener);
        randomUuidButton = (ImageButton) root.findViewById(R.id.random_uuid);
        randomUuidButton.setOnClickListener(buttonListener);
        ImageButton tagAddButton = (ImageButton) root.findViewById(R.id.tag_add);
        tagAddButton.setOnClickListener(buttonListener);

        // A subclass hook that runs after every view is bound and every listener is set.
        refreshCounts();
        return root;
    }

    @Override
    public void onDestroyView() {
        // Each time the view is torn down, the form input is stored in the arguments so that
        // onActivityCreated can restore it when the view is built again.
        super.onDestroyView();
        /************* Save current state ********************/
        saveState();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            // Cancel and the Up button both leave the form without inserting.
            case R.id.cancel:
                getActivity().onBackPressed();
                return true;
            case R.id.tick:
                // The two helpers combine the hour field, with factor 60, and the minute field
                // into the single value stored as planned_dur.
                int durationHour = BillingDbUtils.multiplyEditTextInt(durationHourEditText, 60);
                int durationMinute = BillingDbUtils.addEditTextInt(durationMinuteEditText, durationHour);
                ContentValues values = new ContentValues();
                IdNamedItem task = (IdNamedItem) taskSpinner.getSelectedItem();
                // With no selected task, as after an empty task query cleared the spinner, the id
                // is 0, and that blocks the insert below.
                long taskId = task != null ? task.id : 0L;
                values.put("t_id_fk", taskId);
                values.put("subtask", taskEditText.getText().toString().trim());
                values.put("anno", annotationEditText.getText().toString().trim());
                values.put("uuid", uuidEditText.getText().toString().trim());
                values.put("planned_dur", durationMinute);
                values.put("modified", ExportHelper.getNowDateTime());
                // Each insert is stamped with the current time and the active user id.
                values.put("user_id_fk", ActivityStore.getActiveId(getActivity()));
                // The values are built either way, but only a nonzero task id leads to
                // insertSubtask and then back navigation; with 0 the form stays open and shows a
                // toast.
                if (taskId == 0L) {
                    BillingDbUtils.showToastFromText(resources, R.string.subtask_no_task_available_toast, getActivity(), Toast.LENGTH_SHORT);
                } else {
                    insertSubtask(values);
                    getActivity().onBackPressed();
                }
                return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((RaldazaActivity) getActivity()).onSectionAttached(getArguments().getInt("section_number", 0), null);
    }

    public abstract void refreshCounts();

    /**
     * The tick handler ignores the returned Uri.
     */
    public abstract Uri insertSubtask(ContentValues values);

    /**
     * Guarded by isAdded because LoaderManager needs the fragment attached to its host. A missing
     * or reset loader is created with initLoader. An existing one is restarted, which drops its
     * old result and runs onCreateLoader again, so loader 3 picks up the current
     * selectedProjectId.
     */
    public void startLoader(final int cursorId) {
        if (isAdded()) {
            final Loader<Cursor> loader = LoaderManager.getInstance(this).getLoader(cursorId);
            if (loader == null || loader.isReset()) {
                LoaderManager.getInstance(this).initLoader(cursorId, null, SubtaskAddOrEditFragment.this);
            } else {
                LoaderManager.getInstance(this).restartLoader(cursorId, null, SubtaskAddOrEditFragment.this);
            }
        }
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 2) {
            // Each finished project load wraps the new cursor in a fresh adapter before the
            // matching row is selected.
            taskAdapter = new ProjectCursorAdapter(getActivity(), cursor, 0);
            projectSpinner.setAdapter(taskAdapter);
            // The row to select is chosen by priority: preselectProjectId, else selectedProjectId,
            // else the saved project id when hasSavedState. The Long is unboxed for the
            // comparison. The loop doesn't stop at a match, so a later matching row wins, and with
            // no match the spinner keeps its default position. Example: preselectProjectId 7 with
            // rows 3, 7, 9 selects position 1.
            for (int i = 0; i < projectSpinner.getCount(); i++) {
                int projectId = (int) projectSpinner.getItemIdAtPosition(i);
                if (preselectProjectId != null) {
                    if (preselectProjectId != projectId) {
                        continue;
                    }
                } else if (selectedProjectId != null) {
                    if (selectedProjectId != projectId) {
                        continue;
                    }
                } else if (!(hasSavedState && savedProjectId == projectId)) {
                    continue;

                }
                projectSpinner.setSelection(i);
            }
            // Loader 3 always follows, whether or not a row was selected, and it reads
            // selectedProjectId rather than the spinner selection.
            startLoader(3);
        } else if (loader.getId() == 3) {
            //Task spinner changed as project changed
            boolean errorOccured = false;
            // An empty result swaps the task spinner for the no-task layout and empties the task
            // spinner, so no task of an earlier project stays chosen.
            if (cursor.getCount() == 0) {
                errorOccured = true;
                BillingDbUtils.showToastFromText(resources, R.string.subtask_no_task_available_toast, getActivity(), Toast.LENGTH_SHORT);
                //Show no task message
                taskSpinner.setAdapter(null);
                taskSpinner.setVisibility(View.GONE);
                noTaskLayout.setVisibility(View.VISIBLE);
            } else {
                //Hide no task message
                taskSpinner.setVisibility(View.VISIBLE);
                noTaskLayout.setVisibility(View.GONE);
            }
            // Only a non-empty task cursor reaches this block.
            if (!errorOccured) {
                // Task rows become IdNamedItem objects, whose ids the selection loop below
                // compares.
                ArrayList<IdNamedItem> tasks = TaskRepository.readProjects(cursor);
                //Skip the first entry of the list
                tasks.remove(0);
                ArrayAdapter<IdNamedItem> adapter = new TaskSpinnerAdapter(getActivity(), tasks);
                adapter.setDropDownViewResource(R.layout.task_spinner_item);
                taskSpinner.setAdapter(adapter);
                // The task to select is chosen by priority: selectedTaskId, else savedTaskId when
                // hasSavedState, else defaultTaskId, and a null defaultTaskId selects nothing. As
                // with projects, a later match wins and no match leaves the default position.
                for (int i = 0; i < taskSpinner.getCount(); i++) {
                    IdNamedItem myTask = (IdNamedItem) taskSpinner.getItemAtPosition(i);
                    long taskId = myTask.id;
                    if (selectedTaskId != null) {
                        if (selectedTaskId != taskId) {
                            continue;
                        }
                    } else if (hasSavedState) {
                        if (savedTaskId != taskId) {
                            continue;
                        }
                    } else {
                        if (defaultTaskId == null || defaultTaskId != taskId) {
                            continue;
                        }
                    }
                    taskSpinner.setSelection(i);
                }
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int cursorId, Bundle args) {
        // The active user id as text, built into the project selection of case 2.
        String activeUserId = String.valueOf(ActivityStore.getActiveId(getActivity()));
        Loader<Cursor> cursorLoader = null;

        // Create the loader for the given id
        switch (cursorId) {
            case 1:
                //Subtask
                subtaskUri = ContentUris.withAppendedId(SubtaskExport.uri, subtaskId);
                return new CursorLoader(getActivity(),
                        subtaskUri, null, null, null, null);
            // For the project query, BillingDbUtils helpers build the selection text from the
            // active user id and the number 1, and rows are ordered by sort_number and then by
            // name in locale order.
            case 2:
                //Projects
                return new CursorLoader(getActivity(),
                        ProjectExport.uri, SUBTASK_PROJECTION, BillingDbUtils.appendIntString(BillingDbUtils.buildFiveStrings("( open = '1' AND archived = '0' AND deleted = '0' AND user_id= '",
                        activeUserId, "' OR ", "_id", " = '"), 1, "')"), null, "sort_number ASC, name COLLATE LOCALIZED ASC");
            // The selection embeds selectedProjectId as text, so it must be set before this loader
            // starts; tasks come back ordered by _id.
            case 3:
                // Grab all task rows of the selected project
                return new CursorLoader(getActivity(),
                        TaskExport.uri, null, BillingDbUtils.newBuilder("(archived= '0' AND deleted = '0' AND archived = '0' AND p_id='")
                        .append(selectedProjectId).append("')").toString(), null, "_id COLLATE LOCALIZED ASC");
            default:

                break;
        }

        // Only reached for unknown loader ids
        return cursorLoader;
    }

    public final void saveState() {
        // When getView() is set, a fresh bundle is built from the current widgets. Otherwise the
        // previous savedState is stored again, so earlier input still survives.
        if (getView() != null) {
            final Bundle bundle = new Bundle();
            // getSelectedItemId gives AdapterView.INVALID_ROW_ID when no project is selected, and
            // an unselected task is stored as 0.
            bundle.putLong("project_id_key", projectSpinner.getSelectedItemId());
            IdNamedItem selectedTask = (IdNamedItem) taskSpinner.getSelectedItem();
            bundle.putLong("task_id_key", selectedTask != null ? selectedTask.id : 0L);
            BillingDbUtils.putTextToBundle(taskEditText, bundle, "task_key");
            BillingDbUtils.putTextToBundle(annotationEditText, bundle, "annotation_key");
            BillingDbUtils.putTextToBundle(uuidEditText, bundle, "uuid_key");
            // Replaces the earlier bundle, so the stored state follows the last live view.
            savedState = bundle;
        }
        if (savedState != null) {
            // This key must match the one read in onActivityCreated, or restored input is lost.
            getArguments().putBundle("internalSavedViewState8954201239547", savedState);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the project adapter wraps a loader cursor, so it alone has that cursor detached
        // here; the task spinner holds a list of items instead.
        if (loader.getId() == 2) {
            taskAdapter.swapCursor(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State goes through saveState into the arguments, and outState itself is left untouched.
        saveState();
    }
}
