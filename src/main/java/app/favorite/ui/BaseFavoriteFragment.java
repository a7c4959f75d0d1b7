/*
 * Drives a form for creating a favorite: it inflates the layout, wires six spinners and six add
 * buttons, fills the spinners from content-provider queries run through the support LoaderManager,
 * and on the tick item packs the selections into ContentValues that it hands to the subclass's
 * insertValues. Loaders are keyed by id: 2, 5 and 6 start from onCreateView, while 3 (tasks of
 * projectId) is chained from the project load and 4 (subtasks of taskId) from the task load, so
 * the fields those queries read must be set before each restart. Selections outlive the view
 * through saveState, which stores them in the fragment's arguments, and onActivityCreated reads
 * them back and sets restoring. When a list arrives, a matching id is selected by priority, which
 * for most lists is a pending id, then a saved id while restoring, then the current id.
 */
package app.favorite.ui;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import android.widget.Spinner;
import android.widget.Toast;

import app.adapter.ColorSpinnerAdapter;
import app.adapter.HourlyRateCursorAdapter;
import app.adapter.ProjectCursorAdapter;
import app.adapter.TaskSpinnerAdapter;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.export.ColorPalette;
import app.cache.client.CustomerRepository;
import app.data.records.RecordRepository;
import app.data.task.SubtaskRepository;
import app.booking.model.TaskRepository;
import app.store.ActivityStore;
import app.export.schema.FavoriteTableUri;
import app.export.schema.OperationTable;
import app.export.schema.ProjectExport;
import app.export.schema.SoftwareTable;
import app.export.schema.SubtaskExport;
import app.export.schema.TaskExport;
import app.export2.IdNamedItem;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.raldaza.export.ExportHelper;

import java.util.List;

/**
 * Subclasses supply insertValues, and the host must be a RaldazaActivity that also implements
 * DataOperations and DataCallback, because onAttach and onCreateView cast getActivity() to these
 * types.
 */
public abstract class BaseFavoriteFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Projection for loader 2. _id must be present because the CursorAdapter row id supplies the
     * values getSelectedItemId and getItemIdAtPosition return for the project spinner.
     */
    public static final String[] fullProjection = new String[]{
            "_id",
            "name",
            "ca",
            "num",
            "t_o_sum",
            "t_sum",
            "cu_id",
            "cu_name",
            "co_id",
            "co_forename",
            "co_surname",
            "color"
    };
    /**
     * Projection for the software rows of loader 5, shown through HourlyRateCursorAdapter.
     */
    public static final String[] softwareProjection = new String[]{
            "_id",
            "name",
            "hourlyrate"
    };
    /**
     * Projection for the operation rows of loader 6, shown through HourlyRateCursorAdapter.
     */
    public static final String[] operationProjection = new String[]{
            "_id",
            "name",
            "hourlyrate"
    };
    /**
     * Cursor adapter of the project spinner.
     */
    public ProjectCursorAdapter mAdapter;
    /**
     * A new adapter replaces this one on each finished load of loader 5, and onLoaderReset clears
     * the cursor of whichever instance is current.
     */
    public HourlyRateCursorAdapter softwareAdapter;
    /**
     * Replaced on each finished load of loader 6, like softwareAdapter.
     */
    public HourlyRateCursorAdapter operationAdapter;
    public EditText label;
    public String labelStr;
    public EditText annotation;
    public String annotationStr;
    public String annotationArg;
    public Spinner project;
    /**
     * Project whose tasks loader 3 queries. It is set by the project listener, by the restored
     * bundle and after each project load.
     */
    public Long projectId;
    public Spinner task;
    /**
     * Task whose subtasks loader 4 queries. It is updated by the task listener and restored from
     * the saved bundle.
     */
    public Long taskId;
    public Spinner subtask;
    /**
     * When non-null, this id comes first when the subtask list is matched in onLoadFinished.
     */
    public Long subtaskId;
    /**
     * Second-priority subtask id for that match. AddFavoriteFragment fills it from its arguments.
     */
    public Long pendingSubtaskId;
    public Spinner color;
    public String htmlColor;
    public Spinner software;
    public Long softwareId;
    public Spinner activity;
    public Long activityId;
    /**
     * Set in onCreate so that the project spinner's first onItemSelected call is consumed without
     * touching projectId or restarting loader 3. onLoadFinished case 2 already does both.
     */
    public boolean skipProjectSelection;
    /**
     * Set in onCreate so that the task spinner's first onItemSelected call is consumed without
     * changing taskId or restarting loader 4.
     */
    public boolean skipTaskSelection;
    /**
     * Row id appended to the favorite table Uri when loader 1 is created.
     */
    public long entryId;
    /**
     * Static, so every instance of every subclass shares the last favorite Uri built in onCreateLoader.
     */
    public static Uri pendingUri;
    /**
     * Pending ids win over saved and current ids when a list is matched. This class never assigns
     * them, so they stay null and are skipped unless set from outside.
     */
    public Long pendingProjectId;
    public Long pendingTaskId;
    public Long pendingSoftwareId;
    public Long pendingActivityId;
    /**
     * Ids read from the saved bundle. They are consulted while restoring when no pending id is
     * set, and the task listener also keeps savedTaskId current.
     */
    public long savedProjectId;
    public long savedTaskId;
    public long savedSubtaskId;
    public long savedSoftwareId;
    public long savedActivityId;
    /**
     * Bundle kept in the fragment arguments under a fixed key. saveState writes it and
     * onActivityCreated reads it, so the two keys must match.
     */
    public Bundle savedState;
    /**
     * Starts false in onCreate and becomes true only when onActivityCreated finds a saved bundle.
     * The selection loops then match the saved ids.
     */
    public boolean restoring;
    /**
     * Set from the host in onAttach and cleared in onDetach, which is why every button handler
     * checks for null first.
     */
    public DataOperations addActionListener;
    public DataCallback dialogListener;
    public String colorHex;
    /**
     * Captured in onCreate and used for toast and dialog strings.
     */
    public Resources r;
    public RecordRepository repository;

    /**
     * Receives the row built when the tick item is chosen. onOptionsItemSelected calls it just
     * before navigating back and ignores the returned Uri.
     */
    public abstract Uri insertValues(ContentValues values);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getBundle is called on the arguments directly, so this fragment must be created with
        // arguments set.
        savedState = getArguments().getBundle("internalSavedViewState8954201239547");
        if (savedState != null) {
            restoring = true;
            // projectId is restored as well as savedProjectId because onCreateLoader builds the task query
            // from projectId.
            projectId = savedProjectId = savedState.getLong("project_id_key");
            // taskId is restored along with savedTaskId, since loader 4 builds its subtask query
            // from taskId.
            taskId = savedTaskId = savedState.getLong("task_id_key");
            savedSubtaskId = savedState.getLong("subtask_id_key");
            savedSoftwareId = savedState.getLong("software_id_key");
            savedActivityId = savedState.getLong("activity_id_key");
            labelStr = savedState.getString("label_key");
            htmlColor = savedState.getString("html_color_key");
            annotationStr = savedState.getString("annotation_key");
        }
        // Lets the subclass's onCreateOptionsMenu add its items, such as the cancel and tick items
        // that onOptionsItemSelected handles.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity hostActivity = getActivity();
        // section_number comes from the factory arguments and defaults to 0 when absent.
        int sectionNumber = getArguments().getInt("section_number", 0);
        ((RaldazaActivity) hostActivity).onSectionAttached(sectionNumber, null);
        // A host lacking either interface fails here, with a ClassCastException that names the
        // activity, rather than later on a button click.
        try {
            addActionListener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    getActivity().toString() + " must implement OnFragmentInteractionListener");
        }
        try {
            dialogListener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.favorite_add_or_edit_fragment, container, false);
        final Toolbar actionBarToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        actionBarToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        final RaldazaActivity hostActivity = (RaldazaActivity) getActivity();
        // The toolbar becomes the support action bar each time the view is created, and home-as-up
        // shows its navigation arrow.
        hostActivity.setSupportActionBar(actionBarToolbar);
        ActionBar actionBar = hostActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        actionBarToolbar.setNavigationOnClickListener(new BackClickListener(this));
        // The layout must contain these ids. The views are cast to MaterialEditText but kept as
        // plain EditText.
        label = (MaterialEditText) v.findViewById(R.id.label_edittext);
        annotation = (MaterialEditText) v.findViewById(R.id.annotation_edittext);
        color = (Spinner) v.findViewById(R.id.color_spinner);
        project = (Spinner) v.findViewById(R.id.project_spinner);
        project.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (skipProjectSelection) {
                    skipProjectSelection = false;
                } else {
                    // projectId must be set before updateEmptyState(3), because onCreateLoader
                    // builds the task query from it.
                    projectId = project.getSelectedItemId();
                    updateEmptyState(3);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        task = (Spinner) v.findViewById(R.id.task_spinner);
        task.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (skipTaskSelection) {
                    skipTaskSelection = false;
                } else {
                    // With a null item, taskId keeps its previous value, yet savedTaskId and
                    // loader 4 still follow that value.
                    IdNamedItem item = (IdNamedItem) task.getItemAtPosition(position);
                    if (item != null) {
                        taskId = item.id;
                    }
                    // Keeping savedTaskId in step lets a later restore select the task the user
                    // picked last.
                    savedTaskId = taskId;
                    updateEmptyState(4);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        subtask = (Spinner) v.findViewById(R.id.subtask_spinner);
        software = (Spinner) v.findViewById(R.id.software_spinner);
        activity = (Spinner) v.findViewById(R.id.activity_spinner);
        ImageButton add = (ImageButton) v.findViewById(R.id.tag_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] tags = CustomerRepository.getAllTagNames(getActivity());
                // With no tags a toast replaces the dialog. After onDetach, dialogListener is null
                // and the click does nothing.
                if (tags.length > 0) {
                    if (dialogListener != null) {
                        dialogListener.showListDialog(210, 13,
                                getTag(), r.getString(R.string.tag_title), r.getString(R.string.choose), tags);
                    }
                } else {
                    Toast.makeText(getActivity(), r.getString(R.string.no_hastags_toast), Toast.LENGTH_SHORT).show();
                }
            }
        });
        add = (ImageButton) v.findViewById(R.id.project_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addActionListener != null) {
                    addActionListener.showProjectAddFragment(210, getTag());
                }
            }
        });
        add = (ImageButton) v.findViewById(R.id.task_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addActionListener != null) {
                    // projectId is passed as held in the field, and the subtask button below also
                    // passes taskId.
                    addActionListener.showAddTaskFragment(210, getTag(), projectId);
                }
            }
        });
        add = (ImageButton) v.findViewById(R.id.subtask_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addActionListener != null) {
                    addActionListener.showAddSubtaskFragment(210, getTag(), projectId, taskId);
                }
            }
        });
        add = (ImageButton) v.findViewById(R.id.softwarer_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addActionListener != null) {
                    addActionListener.showSoftwareDialog(210, getTag());
                }
            }
        });
        add = (ImageButton) v.findViewById(R.id.activity_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addActionListener != null) {
                    addActionListener.showOperationAddDialog(210, getTag());
                }
            }
        });
        // Only the independent lists are started here. Tasks and subtasks depend on the selected
        // project and task, so they are chained from onLoadFinished.
        updateEmptyState(2);
        // Loaders 5 and 6 need no selection from other spinners, so they start together with
        // loader 2.
        updateEmptyState(5);
        updateEmptyState(6);
        // The color spinner is filled synchronously from the palette rather than through a loader,
        // so it has items as soon as the view is returned.
        ColorPalette p = new ColorPalette();
        List<Integer> colors = p.buildPalette();
        ArrayAdapter<Integer> adapter = new ColorSpinnerAdapter(getActivity(), colors);
        adapter.setDropDownViewResource(R.layout.color_spinner_item);
        color.setAdapter(adapter);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Selections go into the arguments, so a new view for the same instance can restore them
        // in onActivityCreated.
        saveState();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the click handlers, which test for null, stop calling into a detached
        // activity.
        addActionListener = null;
        dialogListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        // Cancel and Up both leave without building or inserting a row.
        if (itemId == android.R.id.home || itemId == R.id.cancel) {
            // nav buttons are located in the action bar
            // Respond to the action bar's Up/Home button
            getActivity().onBackPressed();
            return true;
        } else if (itemId == R.id.tick) {
            int projectId = (int) project.getSelectedItemId();
            int software = (int) this.software.getSelectedItemId();
            int operation = (int) this.activity.getSelectedItemId();

            String label = this.label.getText().toString().trim();
            String annotation = this.annotation.getText().toString().trim();
            // The palette Integer is formatted as hex and its first two digits are dropped. For
            // example, 0xFF336699 formats as FF336699 and becomes #336699.
            colorHex = "#" + String.format("%X", color.getItemAtPosition(color.getSelectedItemPosition())).substring(2);

            ContentValues values = new ContentValues();
            values.put("p_id_fk", projectId);
            // Task and subtask ids come from the selected IdNamedItem, because these spinners use
            // item adapters, not cursors. When a list is empty, 0 is stored.
            values.put("task_id_fk", task.getSelectedItem() != null ? ((IdNamedItem) task.getSelectedItem()).id : 0);
            values.put("subtask_id_fk", subtask.getSelectedItem() != null ? ((IdNamedItem) subtask.getSelectedItem()).id : 0);
            values.put("s_id_fk", software);
            values.put("a_id_fk", operation);
            values.put("lable", label);
            values.put("anno", annotation);
            values.put("color", colorHex);
            values.put("modified", ExportHelper.getNowDateTime());
            values.put("user_id_fk", ActivityStore.getActiveId(getActivity()));

            insertValues(values);

            //leave
            getActivity().onBackPressed();
            return true;
        }
        // Returning false leaves unhandled items to other menu handlers.
        return false;
    }


    @Override
    public void onResume() {
        // Same section report as in onAttach, repeated on every resume.
        super.onResume();
        FragmentActivity hostActivity = getActivity();
        int sectionNumber = getArguments().getInt("section_number", 0);
        ((RaldazaActivity) hostActivity).onSectionAttached(sectionNumber, null);
    }

    /**
     * lid must be one of the ids onCreateLoader handles (2 to 6). onCreateLoader reads projectId and taskId when it builds
     * the query, so update those fields before calling. Nothing happens while isAdded() is false.
     */
    public void updateEmptyState(int lid) {
        if (!isAdded()) {
            return;
        }
        Loader<Cursor> loader = LoaderManager.getInstance(this).getLoader(lid);
        // A new loader is created when getLoader finds none or when its isReset() is set. Otherwise
        // the existing one is passed to restartLoader.
        if (loader == null || loader.isReset()) {
            // initLoader calls onCreateLoader only when no loader with this id exists, whereas
            // restartLoader discards the old one and queries again with the current projectId and
            // taskId.
            LoaderManager.getInstance(this).initLoader(lid, null, this);
        } else {
            LoaderManager.getInstance(this).restartLoader(lid, null, this);
        }
    }


    @Override
    @SuppressLint("SimpleDateFormat")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restoring is set back to false on each creation, and only onActivityCreated turns it on
        // again.
        restoring = false;
        skipProjectSelection = true;
        skipTaskSelection = true;
        r = getResources();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context ctx = getActivity();
        // The active user id as text, used in the queries of loaders 2, 5 and 6.
        String uId = String.valueOf(ActivityStore.getActiveId(ctx));
        switch (id) {
            case 1: {
                // Loader 1 reads one favorite row. For example, an entryId of 42 gives the
                // favorite table Uri with /42 appended.
                pendingUri = ContentUris.withAppendedId(FavoriteTableUri.favoriteTableUri, entryId);
                return new CursorLoader(getActivity(), pendingUri,
                        null, null, null, null);
            }
            case 2: {
                // AND binds tighter than OR, so project _id 1 is listed whatever its open,
                // archived or user values, besides the user's open, unarchived projects.
                String constr = "(" + "open" + "='1' AND "
                        + "archived" + "='0' AND "
                        + "user_id" + "= '" + uId + "' OR "
                        + "_id" + "='" + 1 + "')";

                return new CursorLoader(getActivity(), ProjectExport.uri,
                        fullProjection, constr, null, "sort_number ASC, name COLLATE LOCALIZED ASC");

            }
            // With projectId 7 this yields (isopen= '1' AND deleted = '0' AND archived = '0' AND
            // p_id='7'), so only live tasks of that project are listed.
            case 3: {
                String constr = "(" + "isopen" + "= '1' AND "
                        + "deleted" + " = '0' AND "
                        + "archived" + " = '0' AND "
                        + "p_id" + "='" + projectId
                        + "')";
                return new CursorLoader(getActivity(), TaskExport.uri,
                        null, constr, null, "_id" + " COLLATE LOCALIZED ASC");
            }
            // Like case 3 but filtered on task_id, so a taskId of 12 lists only the open,
            // unarchived, undeleted subtasks of task 12.
            case 4: {
                String constr = "(" + "isopen" + " = '1' AND "
                        + "archived" + "= '0' AND "
                        + "deleted" + " = '0' AND "
                        + "task_id" + "='" + taskId
                        + "')";
                return new CursorLoader(getActivity(), SubtaskExport.uri,
                        null, constr, null, "_id" + " COLLATE LOCALIZED ASC");
            }
            // Row _id 1 is listed together with the user's own operations, ordered by sort_number
            // and then by localized name.
            case 6: {

                String selection = "(" + "_id" + "='" + 1 + "' OR "
                        + "user_id_fk" + "= '" + uId + "')";

                return new CursorLoader(getActivity(), OperationTable.uri,
                        operationProjection, selection, null, "sort_number ASC, name COLLATE LOCALIZED ASC");
            }
            case 5: {

                String selection = "(" + "_id" + "='" + 1 + "' OR "
                        + "user_id_fk" + "= '" + uId + "')";

                return new CursorLoader(getActivity(), SoftwareTable.uri,
                        softwareProjection, selection, null, "sort_number ASC, name COLLATE LOCALIZED ASC");
            }
            // Ids outside 1 to 6 get no loader.
            default:
                return null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Neither super is called nor is anything written into outState. The state travels in the
        // arguments bundle, which the framework keeps with the fragment.
        saveState();
    }

    public final void saveState() {
        // Widgets are read only when getView() is set. Otherwise the bundle restored in
        // onActivityCreated is written back unchanged.
        if (getView() != null) {
            Bundle bundle = new Bundle();
            // Ids are read from the widgets, so they reflect what is shown rather than the
            // projectId and taskId fields.
            long projectI = project.getSelectedItemId();
            bundle.putLong("project_id_key", projectI);
            IdNamedItem selectedItem = (IdNamedItem) task.getSelectedItem();
            // 0 is stored when the task list is empty, and likewise for subtasks below.
            bundle.putLong("task_id_key", selectedItem != null ? selectedItem.id : 0);
            selectedItem = (IdNamedItem) subtask.getSelectedItem();
            bundle.putLong("subtask_id_key", selectedItem != null ? selectedItem.id : 0);
            long softwareI = software.getSelectedItemId();
            bundle.putLong("software_id_key", softwareI);
            long operationI = activity.getSelectedItemId();
            bundle.putLong("activity_id_key", operationI);
            bundle.putString("label_key", label.getText().toString());
            bundle.putString("annotation_key", annotation.getText().toString());
            colorHex = ("#" + String.format("%X", color.getItemAtPosition(color.getSelectedItemPosition())).substring(2));
            bundle.putString("html_color_key", colorHex);
            savedState = bundle;
        }
        // When the view is gone and nothing was restored, savedState is null and the arguments
        // stay unchanged.
        if (savedState != null) {
            getArguments().putBundle("internalSavedViewState8954201239547", savedState);
        }
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // a_5 is compared with the loader ids used in onCreateLoader. Loaders 3 and 4 fill list adapters built
        // from items rather than cursor adapters, so they have no case here.
        switch (loader.getId()) {
            case 2:
                // Detaches the old cursor from the current project adapter. The software and
                // operation adapters are handled the same way below.
                mAdapter.swapCursor(null);
                break;
            case 5:
                softwareAdapter.swapCursor(null);
                break;
            case 6:
                operationAdapter.swapCursor(null);
                break;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 2:
                // A new adapter is built for each load. A project is selected before the task load
                // so that onCreateLoader reads the chosen projectId.
                mAdapter = new ProjectCursorAdapter(getActivity(), data, 0);
                project.setAdapter(mAdapter);
                selectProject();
                // projectId is read back from the spinner, so when no id matched, the project at
                // the spinner's default position drives loader 3.
                projectId = project.getSelectedItemId();
                updateEmptyState(3);
                break;
            case 3:
                // Rows become IdNamedItem objects, so matching compares each item's id field
                // rather than a cursor row id.
                List<IdNamedItem> items = TaskRepository.readProjects(data);
                ArrayAdapter<IdNamedItem> adapter = new TaskSpinnerAdapter(getActivity(), items);
                adapter.setDropDownViewResource(R.layout.task_spinner_item);
                task.setAdapter(adapter);
                // Every position is checked without breaking, so when two items share the id the
                // last one is selected. With no match, the spinner keeps its default position.
                for (int i = 0; i < task.getCount(); i++) {
                    IdNamedItem realItem = (IdNamedItem) task.getItemAtPosition(i);
                    long taskI = realItem.id;
                    if (pendingTaskId != null) {
                        if (pendingTaskId == taskI) {
                            task.setSelection(i);
                        }
                    } else if (restoring) {
                        if (savedTaskId == taskI) {
                            task.setSelection(i);
                        }
                    } else {
                        if (taskId != null && taskId == taskI) {
                            task.setSelection(i);
                        }
                    }
                }
                // Loader 4 restarts with taskId as it stands. The task listener updates taskId and
                // restarts the loader again when it handles a selection.
                updateEmptyState(4);
                break;
            case 4:
                items = SubtaskRepository.parseSubtasks(data);
                adapter = new TaskSpinnerAdapter(getActivity(), items);
                adapter.setDropDownViewResource(R.layout.task_spinner_item);
                subtask.setAdapter(adapter);
                for (int i = 0; i < subtask.getCount(); i++) {
                    IdNamedItem realItem = (IdNamedItem) subtask.getItemAtPosition(i);
                    long subtaskI = realItem.id;
                    // The subtask order differs from the other lists: an explicit subtaskId wins,
                    // then pendingSubtaskId, then the saved id while restoring.
                    if (subtaskId != null) {
                        if (subtaskId == subtaskI) {
                            subtask.setSelection(i);
                        }
                    } else if (pendingSubtaskId != null) {
                        if (pendingSubtaskId == subtaskI) {
                            subtask.setSelection(i);
                        }
                    } else if (restoring) {
                        if (savedSubtaskId == subtaskI) {
                            subtask.setSelection(i);
                        }
                    }
                }
                break;
            case 5:
                softwareAdapter = new HourlyRateCursorAdapter(getActivity(), data, 0);
                software.setAdapter(softwareAdapter);
                selectSoftware();
                break;
            case 6:
                operationAdapter = new HourlyRateCursorAdapter(getActivity(), data, 0);
                this.activity.setAdapter(operationAdapter);
                // createPhotoFile matches the operation list in the pending, saved, current order.
                createPhotoFile();
                break;
        }
    }

    /**
     * Selects the operation row whose id matches pendingActivityId, else savedActivityId while
     * restoring, else activityId. Row ids are narrowed to int before comparing. For example, with
     * no pending id, restoring true and savedActivityId 5, the row with id 5 is selected.
     */
    public void createPhotoFile() {
        for (int i = 0; i < this.activity.getCount(); i++) {
            int actID = (int) this.activity.getItemIdAtPosition(i);
            if (pendingActivityId != null) {
                if (pendingActivityId == actID) {
                    this.activity.setSelection(i);
                }
            } else if (restoring) {
                if (savedActivityId == actID) {
                    this.activity.setSelection(i);
                }
            } else {
                if (activityId != null && activityId == actID) {
                    this.activity.setSelection(i);
                }
            }
        }
    }

    /**
     * Runs before case 2 reads projectId back, so its choice decides which tasks loader 3 loads.
     * For example, with pendingProjectId 3 the row with id 3 is selected even while restoring.
     */
    public void selectProject() {
        for (int i = 0; i < project.getCount(); i++) {
            int proID = (int) project.getItemIdAtPosition(i);
            if (pendingProjectId != null) {
                if (pendingProjectId == proID) {
                    project.setSelection(i);
                }
            } else if (restoring) {
                if (savedProjectId == proID) {
                    project.setSelection(i);
                }
            } else {
                if (projectId != null && projectId == proID) {
                    project.setSelection(i);
                }
            }
        }
    }

    /**
     * Matches software rows in the same pending, saved, current order as selectProject. Once a
     * pending id is set, the saved and current ids are ignored.
     */
    public void selectSoftware() {
        for (int i = 0; i < software.getCount(); i++) {
            int softwareID = (int) software.getItemIdAtPosition(i);
            if (pendingSoftwareId != null) {
                if (pendingSoftwareId == softwareID) {
                    software.setSelection(i);
                }
            } else if (restoring) {
                if (savedSoftwareId == softwareID) {
                    software.setSelection(i);
                }
            } else {
                if (softwareId != null && softwareId == softwareID) {
                    software.setSelection(i);
                }
            }
        }
    }
}
