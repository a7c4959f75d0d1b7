/*
 * Provides the shared form for creating or editing one time booking: loaders fill the project,
 * task, subtask, software and activity pickers and the last-booking and favorite lists from
 * content providers, and the tick action packs the selections, the times and the annotation into
 * ContentValues for the subclass's saveBooking. Loads run in a chain: a finished project load
 * starts the task load, and a finished task load starts the subtask load, so tasks always belong
 * to the chosen project and subtasks to the chosen task. On pause the form is copied into a bundle
 * stored inside the fragment arguments, and onActivityCreated reads it back; the hasSavedState
 * flag then makes the selection-restore and date-text methods use that bundle instead of defaults.
 * startCalendar and endCalendar are never created in this class, so a subclass must assign them
 * before any time shortcut, picker text update or save runs.
 */
package app.booking.list;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.adapter.HourlyRateCursorAdapter;
import app.adapter.ProjectCursorAdapter;
import app.adapter.TaskSpinnerAdapter;
import app.booking.model.TaskRepository;
import app.cache.client.CustomerRepository;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.core.common.util.vacation.VacationUtils;
import app.data.task.SubtaskRepository;
import app.export.AppPreferences;
import app.export.RecyclerItemClickSupport;
import app.export.schema.BookingExportColumns;
import app.export.schema.FavoriteTableUri;
import app.export.schema.OperationTable;
import app.export.schema.ProjectExport;
import app.export.schema.SoftwareTable;
import app.export.schema.SubtaskExport;
import app.export.schema.TaskExport;
import app.export2.IdNamedItem;
import app.project.model.TimeRecordSummary;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.divider.DividerItemDecoration;
import app.ui.list2.BookingSimpleAdapter;
import app.ui.list2.FavoriteListAdapter;

/**
 * Abstract: subclasses decide the default start and end dates and how the collected ContentValues
 * are stored, while this class owns the views, the loaders and the validation of start before end.
 */
public abstract class BookingAddOrEditFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    //Loader ids
    static final int CURSOR_PROJECT = 3;
    /**
     * Loader ids passed to loadCursor and switched on in onCreateLoader, onLoadFinished and
     * onLoaderReset; ids 1 and 2 are also handled there for a single booking, so these must stay
     * distinct from them.
     */
    static final int CURSOR_TASK = 4;
    static final int CURSOR_SUBTASK = 5;
    static final int CURSOR_SOFTWARE = 6;
    static final int CURSOR_ACTIVITY = 7;
    static final int CURSOR_FAVORITE_LIST = 8;
    static final int CURSOR_LAST_BOOKING = 9;

    //Content and dialog ids handed to the listeners
    private static final int CONTENT_ID = 12;
    /**
     * Passed with the fragment tag to DataCallback.showListDialog so the tag choice list can be
     * told apart from other list dialogs.
     */
    private static final int DIALOG_TAG_CHOICE = 13;
    /**
     * Start and end pickers use separate ids so the host can tell whether a chosen date or time
     * belongs to the start or the end of the booking.
     */
    private static final int DIALOG_DATE_START_ID = 2;
    private static final int DIALOG_DATE_END_ID = 3;
    private static final int DIALOG_TIME_START_ID = 4;
    private static final int DIALOG_TIME_END_ID = 5;

    //Rotation of the expand buttons
    private static final float ROTATION_EXPAND = 180.0F;
    /**
     * An expand arrow is turned 180 degrees while its list is shown and back to 0 when hidden, by
     * setFavoriteListVisible and setBookingListVisible.
     */
    private static final float ROTATION_NORMAL = 0.0F;

    //spinner adapters / lists
    public ProjectCursorAdapter projectCursorAdapter;
    /**
     * Cursor adapters are created anew on each finished load, so they stay null until the first
     * load of their loader arrives; onLoaderReset calls swapCursor on them.
     */
    public HourlyRateCursorAdapter softwareCursorAdapter;
    public HourlyRateCursorAdapter activityCursorAdapter;
    public FavoriteListAdapter favoriteAdapter;
    public BookingSimpleAdapter bookingAdapter;

    /**
     * The HourlyRateCursorAdapter for software receives only the id, name and hourly rate columns.
     */
    public static final String[] SOFTWARE_PROJECTION = new String[]{
            "_id",
            "name",
            "hourlyrate"
    };

    /**
     * Same three columns as the software query, used for the activity table.
     */
    public static final String[] ACTIVITY_PROJECTION = new String[]{
            "_id",
            "name",
            "hourlyrate"
    };

    //Data Selection
    public Long projectId;
    /**
     * Boxed so that null can mean "no choice yet"; projectId and taskId are concatenated into the
     * task and subtask selection strings in onCreateLoader.
     */
    public Long taskId;

    //Data Selection Helper
    public boolean skipProjectSelection;
    /**
     * Both flags start true, so the first onItemSelected call of each spinner is swallowed instead
     * of reloading the dependent spinner.
     */
    public boolean skipTaskSelection;
    /**
     * True only when onActivityCreated found a saved bundle in the arguments; it switches the
     * restore methods and the date/time text methods to the saved values.
     */
    public boolean hasSavedState;

    //Time selection
    public Calendar startCalendar;
    /**
     * Never created here; a subclass must assign both calendars before the shortcuts, update*Text
     * methods or the tick action use them.
     */
    public Calendar endCalendar;
    /**
     * Formats only hours and minutes in 24-hour form, e.g. a calendar at 14:05 shows "14:05".
     */
    public SimpleDateFormat timeFormat;
    /**
     * Display strings read from the saved bundle; updateStartDateText and updateStartTimeText show
     * them only when hasSavedState is true.
     */
    public String startDate;
    public String startTime;
    public String endDate;
    public String endTime;

    //sql Date
    public String startDateTimeSql;
    /**
     * Text produced by ExportHelper.formatDateTime and written to the s_datetime and e_datetime
     * columns; updateStartDateText and updateEndDateText parse it back into the calendars.
     */
    public String endDateTimeSql;

    // callbacks
    public DataOperations fragmentListener;
    /**
     * Both listeners are the host activity cast in onAttach and cleared in onDestroy, so every
     * click handler checks them for null first.
     */
    public DataCallback dialogListener;

    //UI
    public Spinner projectSpinner;
    public Spinner taskSpinner;
    public Spinner subtaskSpinner;
    public Spinner softwareSpinner;
    public Spinner activitySpinner;
    public TextView startDateView;
    public TextView endDateView;
    public TextView startTimeView;
    public TextView endTimeView;
    /**
     * Holds a MaterialEditText; its text becomes the anno column on save and the annotation_key
     * entry on pause.
     */
    public EditText annotationEdit;

    //Time view
    public LinearLayout timeShortcutsEndLayout;
    /**
     * Visibility of these two list containers is toggled by the expand arrows and persisted
     * through showLastBooking and showFavoriteList.
     */
    public LinearLayout bookingListLayout;
    public LinearLayout favoriteListLayout;
    public ImageView expandFavoriteButton;
    public ImageView expandBookingButton;

    //Local vars
    public Resources resources;
    /**
     * Last bundle written by saveStateToBundle or read in onActivityCreated; it is put back into
     * the arguments even when the view is gone.
     */
    public Bundle savedState;
    /**
     * Used in onContextItemSelected as the row id of the favorite to edit or delete.
     */
    public Long pendingProjectId;
    /**
     * Takes priority over every other source in restoreProjectSelection.
     */
    public Long pendingProjectIdAlt;
    public Long pendingTaskId;
    /**
     * Compared against task ids in the task load and set to null after its first match, so it
     * selects a task only once.
     */
    public Long pendingSubtaskIdOld;
    public Long pendingSubtaskId;
    public Long pendingSubtaskIdAlt;
    public Long pendingSubtaskIdNew;
    public Long pendingActivityId;
    public Long pendingSoftwareId;
    public String pendingAnnotation;
    /**
     * Primitive ids read from the saved bundle; getLong returns 0 for a missing key, so absent
     * values show up as 0.
     */
    public long savedProjectId;
    public Long savedActivityId;
    public Long savedSoftwareId;
    public String annotation;
    public long savedTaskId;
    public long subtaskId;
    public long softwareId;
    public long activityId;

    /**
     * Rebuilt on every task and subtask load; selectTaskById and selectSubtaskById index into
     * them, so those helpers need a finished load.
     */
    public ArrayList<IdNamedItem> taskItems;
    public ArrayList<IdNamedItem> subtaskItems;
    /**
     * Row id used by loader ids 1 and 2 to query a single booking.
     */
    public long bookingId;

    /**
     * Static, so it is shared across every instance of the fragment and holds the last
     * single-booking URI built in onCreateLoader.
     */
    public static Uri bookingUri;
    /**
     * Initial values come from shared preferences in onCreate and are written back in onDestroy.
     */
    public boolean showFavoriteList = false;
    public boolean showLastBooking = false;
    public TextView emptyBookingText;
    public TextView emptyFavoriteText;
    public ImageView emptyBookingIcon;
    public ImageView emptyFavoriteIcon;
    public TimeRecordSummary bookingPresenter;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public BookingAddOrEditFragment() {
    }


    //=====================================================================<   LIFE CYCLE  >=======================================================
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both list flags are read from the same private preferences file that onDestroy writes
        // them to.
        showFavoriteList = getActivity().getSharedPreferences(
                "com.telridor.raldaza.preferences", Context.MODE_PRIVATE).getBoolean("SHOW_FAVORITE_LIST_BOOKING", false);
        showLastBooking = getActivity().getSharedPreferences(
                "com.telridor.raldaza.preferences", Context.MODE_PRIVATE).getBoolean("SHOW_LAST_BOOKING_LAYOUT_BOOKING", false);
        // Cleared here and set again only in onActivityCreated when the arguments contain a saved
        // bundle.
        hasSavedState = false;
        skipProjectSelection = true;
        skipTaskSelection = true;
        // Built without an explicit locale, which the SuppressLint annotation on this method
        // covers.
        timeFormat = new SimpleDateFormat("HH:mm");
        resources = getResources();
        // Adapters start with a null cursor so the RecyclerViews can be given an adapter in
        // onCreateView before the loaders deliver data.
        favoriteAdapter = new FavoriteListAdapter(getActivity(), null);
        bookingAdapter = new BookingSimpleAdapter(getActivity(), null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with arguments; both the saved bundle and section_number
        // are read from them.
        Bundle arguments = getArguments();
        // saveStateToBundle stores the form under this key in the arguments, so a re-created view
        // finds the previous values here.
        savedState = arguments.getBundle("internalSavedViewState8954201239547");
        if (savedState != null) {
            hasSavedState = true;
            //ID
            savedProjectId = savedState.getLong("project_id_key");
            // projectId and taskId are seeded from the saved ids so the task and subtask queries
            // use them before any spinner callback runs.
            projectId = savedProjectId;
            savedTaskId = savedState.getLong("task_id_key");
            taskId = savedTaskId;
            subtaskId = savedState.getLong("subtask_id_key");
            softwareId = savedState.getLong("software_id_key");
            activityId = savedState.getLong("activity_id_key");
            //DATE
            startDateTimeSql = savedState.getString("start_datetime_sql_key");
            startDate = savedState.getString("start_date_key");
            startTime = savedState.getString("start_time_key");
            endDateTimeSql = savedState.getString("end_datetime_sql_key");
            endDate = savedState.getString("end_date_key");
            endTime = savedState.getString("end_time_key");
            //MISC
            annotation = savedState.getString("annotation_key");
        }

        // Without this call onCreateOptionsMenu is not invoked and the cancel and tick items never
        // appear.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every view id looked up below; a missing one makes the cast or
        // setter throw.
        View v = inflater.inflate(R.layout.booking_add_or_edit_fragment, container, false);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The host must be a RaldazaActivity; the toolbar becomes its support action bar.
        AppCompatActivity mainActivity = (RaldazaActivity) getActivity();
        mainActivity.setSupportActionBar(toolbar);

        ActionBar actionBar = mainActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The toolbar's navigation arrow gets its own listener in addition to the home item
        // handled in onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(new ArchiveBackListener(this));

        //PIKER
        startDateView = (TextView) v.findViewById(R.id.start_date);
        startTimeView = (TextView) v.findViewById(R.id.start_time);
        endDateView = (TextView) v.findViewById(R.id.end_date);
        endTimeView = (TextView) v.findViewById(R.id.end_time);

        //TIME SHORTCUTS
        TextView minus1mStart = (TextView) v.findViewById(R.id.minus_1m_start);
        // Each start shortcut shifts startCalendar, rebuilds startDateTimeSql from it and shows
        // date and time from that value; Calendar.add rolls the day, so minus one minute at 00:00
        // shows the previous day at 23:59.
        minus1mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCalendar.add(Calendar.MINUTE, -1);
                startDateTimeSql = ExportHelper.formatDateTime(startCalendar.getTime());
                String date = ExportHelper.formatBookingDate(startDateTimeSql);
                String time = timeFormat.format(startCalendar.getTime());
                startDateView.setText(date);
                startTimeView.setText(time);
            }
        });

        TextView minus10mStart = (TextView) v.findViewById(R.id.minus_10m_start);
        minus10mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCalendar.add(Calendar.MINUTE, -10);
                startDateTimeSql = ExportHelper.formatDateTime(startCalendar.getTime());
                String date = ExportHelper.formatBookingDate(startDateTimeSql);
                String time = timeFormat.format(startCalendar.getTime());
                startDateView.setText(date);
                startTimeView.setText(time);
            }
        });

        TextView minus1hStart = (TextView) v.findViewById(R.id.minus_1h_start);
        minus1hStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hour shortcuts move by 60 minutes, e.g. 08:30 becomes 07:30.
                startCalendar.add(Calendar.MINUTE, -60);
                startDateTimeSql = ExportHelper.formatDateTime(startCalendar.getTime());
                String date = ExportHelper.formatBookingDate(startDateTimeSql);
                String time = timeFormat.format(startCalendar.getTime());
                startDateView.setText(date);
                startTimeView.setText(time);
            }
        });


        TextView plus1mStart = (TextView) v.findViewById(R.id.plus_1m_start);
        plus1mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCalendar.add(Calendar.MINUTE, 1);
                startDateTimeSql = ExportHelper.formatDateTime(startCalendar.getTime());
                String date = ExportHelper.formatBookingDate(startDateTimeSql);
                String time = timeFormat.format(startCalendar.getTime());
                startDateView.setText(date);
                startTimeView.setText(time);
            }
        });

        TextView plus10mStart = (TextView) v.findViewById(R.id.plus_10m_start);
        plus10mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCalendar.add(Calendar.MINUTE, 10);
                startDateTimeSql = ExportHelper.formatDateTime(startCalendar.getTime());
                String date = ExportHelper.formatBookingDate(startDateTimeSql);
                String time = timeFormat.format(startCalendar.getTime());
                startDateView.setText(date);
                startTimeView.setText(time);
            }
        });

        TextView plus1hStart = (TextView) v.findViewById(R.id.plus_1h_start);
        plus1hStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCalendar.add(Calendar.MINUTE, 60);
                startDateTimeSql = ExportHelper.formatDateTime(startCalendar.getTime());
                String date = ExportHelper.formatBookingDate(startDateTimeSql);
                String time = timeFormat.format(startCalendar.getTime());
                startDateView.setText(date);
                startTimeView.setText(time);
            }
        });

        // Only looked up here; whether the end shortcuts are shown is left to subclasses.
        timeShortcutsEndLayout = (LinearLayout) v.findViewById(R.id.time_shortcuts_enddate_layout);

        TextView minus1mEnd = (TextView) v.findViewById(R.id.minus_1m_end);
        // End shortcuts work like the start ones on endCalendar and endDateTimeSql; nothing here
        // stops the end from moving before the start, which is checked only when the tick is
        // pressed.
        minus1mEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endCalendar.add(Calendar.MINUTE, -1);
                endDateTimeSql = ExportHelper.formatDateTime(endCalendar.getTime());
                String date = ExportHelper.formatBookingDate(endDateTimeSql);
                String time = timeFormat.format(endCalendar.getTime());
                endDateView.setText(date);
                endTimeView.setText(time);
            }
        });

        TextView minus10mEnd = (TextView) v.findViewById(R.id.minus_10m_end);
        minus10mEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endCalendar.add(Calendar.MINUTE, -10);
                endDateTimeSql = ExportHelper.formatDateTime(endCalendar.getTime());
                String date = ExportHelper.formatBookingDate(endDateTimeSql);
                String time = timeFormat.format(endCalendar.getTime());
                endDateView.setText(date);
                endTimeView.setText(time);
            }
        });

        TextView minus1hEnd = (TextView) v.findViewById(R.id.minus_1h_end);
        minus1hEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endCalendar.add(Calendar.MINUTE, -60);
                endDateTimeSql = ExportHelper.formatDateTime(endCalendar.getTime());
                String date = ExportHelper.formatBookingDate(endDateTimeSql);
                String time = timeFormat.format(endCalendar.getTime());
                endDateView.setText(date);
                endTimeView.setText(time);
            }
        });

        TextView plus1mEnd = (TextView) v.findViewById(R.id.plus_1m_end);
        plus1mEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endCalendar.add(Calendar.MINUTE, 1);
                endDateTimeSql = ExportHelper.formatDateTime(endCalendar.getTime());
                String date = ExportHelper.formatBookingDate(endDateTimeSql);
                String time = timeFormat.format(endCalendar.getTime());
                endDateView.setText(date);
                endTimeView.setText(time);
            }
        });

        TextView plus10mEnd = (TextView) v.findViewById(R.id.plus_10m_end);
        plus10mEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endCalendar.add(Calendar.MINUTE, 10);
                endDateTimeSql = ExportHelper.formatDateTime(endCalendar.getTime());
                String date = ExportHelper.formatBookingDate(endDateTimeSql);
                String time = timeFormat.format(endCalendar.getTime());
                endDateView.setText(date);
                endTimeView.setText(time);
            }
        });

        TextView plus1hEnd = (TextView) v.findViewById(R.id.plus_1h_end);
        plus1hEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endCalendar.add(Calendar.MINUTE, 60);
                endDateTimeSql = ExportHelper.formatDateTime(endCalendar.getTime());
                String date = ExportHelper.formatBookingDate(endDateTimeSql);
                String time = timeFormat.format(endCalendar.getTime());
                endDateView.setText(date);
                endTimeView.setText(time);
            }
        });

        //List Visible
        bookingListLayout = (LinearLayout) v.findViewById(R.id.booking_list_layout);
        expandBookingButton = (ImageView) v.findViewById(R.id.expand_last_booking);
        // Applies the persisted visibility once the view exists, which also sets the arrow
        // rotation.
        setBookingListVisible(showLastBooking);

        expandBookingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles: a hidden list is shown and a shown list is hidden, and showLastBooking
                // follows the new state.
                setBookingListVisible(bookingListLayout.getVisibility()== View.GONE);
            }
        });

        favoriteListLayout = (LinearLayout) v.findViewById(R.id.favorite_list_layout);
        expandFavoriteButton = (ImageView) v.findViewById(R.id.expand_favorite);
        setFavoriteListVisible(showFavoriteList);

        expandFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFavoriteListVisible(favoriteListLayout.getVisibility()== View.GONE);
            }
        });

        //ADD NEW FAVORITE
        ImageButton addFavorite = (ImageButton) v.findViewById(R.id.favorite_add);
        addFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add buttons only forward CONTENT_ID and the fragment tag to the host; they
                // do nothing while fragmentListener is null.
                if (fragmentListener != null)
                    fragmentListener.showFavoriteAddDialog(CONTENT_ID, getTag());
            }
        });

        //ANNOTATION
        annotationEdit = (MaterialEditText) v.findViewById(R.id.annotation_edittext);

        //TOOLBAR 1
        projectSpinner = (Spinner) v.findViewById(R.id.project_spinner);
        // A real project change stores the selected row id and reloads tasks, which in turn
        // reloads subtasks.
        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first callback comes from setting the adapter or restoring a selection, not
                // from the user, so it is skipped once.
                if (skipProjectSelection) {
                    skipProjectSelection = false;
                } else {
                    // The selected item id is the _id of the project cursor row, which the task
                    // query filters on.
                    projectId = projectSpinner.getSelectedItemId();
                    loadCursor(CURSOR_TASK);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // skip
            }
        });

        taskSpinner = (Spinner) v.findViewById(R.id.task_spinner);
        // A real task change updates taskId and savedTaskId and reloads subtasks for that task.
        taskSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (skipTaskSelection) {
                    skipTaskSelection = false;
                } else {
                    // Items are IdNamedItem objects from TaskRepository; if the position yields
                    // null, taskId keeps its previous value.
                    IdNamedItem item = ((IdNamedItem) taskSpinner.getItemAtPosition(i));
                    if (item != null) {
                        taskId = item.id;
                    }
                    // savedTaskId is updated even when the item was null, so it mirrors taskId
                    // afterwards.
                    savedTaskId = taskId;
                    loadCursor(CURSOR_SUBTASK);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // skip
            }
        });

        // The subtask spinner has no listener; its selection is read only when saving or storing
        // the state.
        subtaskSpinner = (Spinner) v.findViewById(R.id.subtask_spinner);

        //TOOLBAR 2
        softwareSpinner = (Spinner) v.findViewById(R.id.software_spinner);
        activitySpinner = (Spinner) v.findViewById(R.id.activity_spinner);

        //ADD NEW PROJECT
        ImageButton addProject = (ImageButton) v.findViewById(R.id.project_add);
        addProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null)
                    fragmentListener.showProjectAddFragment(CONTENT_ID, getTag());
            }
        });

        //ADD NEW TASK
        ImageButton addTask = (ImageButton) v.findViewById(R.id.task_add);
        addTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null)
                    fragmentListener.showAddTaskFragment(CONTENT_ID, getTag(), projectId);
            }
        });

        //ADD NEW Subtask
        ImageButton addSubtask = (ImageButton) v.findViewById(R.id.subtask_add);
        addSubtask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null)
                    fragmentListener.showAddSubtaskFragment(CONTENT_ID, getTag(), projectId, taskId);
            }
        });

        //ADD NEW SOFTWARE
        ImageButton addSoftware = (ImageButton) v.findViewById(R.id.softwarer_add);
        addSoftware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null)
                    fragmentListener.showSoftwareDialog(CONTENT_ID, getTag());
            }
        });

        //ADD NEW ACTIVITY
        ImageButton addActivity = (ImageButton) v.findViewById(R.id.activity_add);
        addActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragmentListener != null)
                    fragmentListener.showOperationAddDialog(CONTENT_ID, getTag());
            }
        });

        //ADD TAG
        ImageButton addTag = (ImageButton) v.findViewById(R.id.tag_add);
        addTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty tag array produces a toast instead of the dialog.
                String[] tagNames = CustomerRepository.getAllTagNames(getActivity());
                if (tagNames.length < 1) {
                    Toast.makeText(getActivity(), resources.getString(R.string.no_hastags_toast), Toast.LENGTH_SHORT).show();
                } else {
                    if (dialogListener != null) {
                        dialogListener.showListDialog(CONTENT_ID,
                                DIALOG_TAG_CHOICE, getTag(), resources.getString(R.string.tag_title), resources.getString(R.string.choose), tagNames);
                    }
                }
            }
        });

        //ADD START / END DATE
        final String tag = getTag();
        // The tag captured once above is reused by all four picker listeners.
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.showDatePicker(DIALOG_DATE_START_ID, tag);
                }
            }
        });

        startTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.showTimePickerDialog(DIALOG_TIME_START_ID, tag);
                }
            }
        });

        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.showDatePicker(DIALOG_DATE_END_ID, tag);
                }
            }
        });

        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.showTimePickerDialog(DIALOG_TIME_END_ID, tag);
                }
            }
        });

        // LAST BOOKING LIST
        RecyclerView favoriteList = (RecyclerView) v.findViewById(R.id.booking_list);
        // This RecyclerView shows the last bookings through bookingAdapter, although the local
        // variable is named favoriteList.
        favoriteList.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        favoriteList.setLayoutManager(new LinearLayoutManager(getContext()));
        favoriteList.setAdapter(bookingAdapter);
        favoriteList.setHasFixedSize(true);
        favoriteList.setLongClickable(false);

        // Tapping a last booking is handled by BookingItemClickListener, which receives this
        // fragment.
        BookingItemClickListener bookingItemClickListener = new BookingItemClickListener(this);
        RecyclerItemClickSupport.get(favoriteList).onItemClickListener = bookingItemClickListener;

        // FAVORITE LIST
        RecyclerView favoriteList2 = (RecyclerView) v.findViewById(R.id.favorite_list);
        favoriteList2.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        favoriteList2.setLayoutManager(new LinearLayoutManager(getContext()));
        favoriteList2.setAdapter(favoriteAdapter);
        favoriteList2.setHasFixedSize(true);
        favoriteList2.setLongClickable(false);

        // Registering the fragment makes long presses on the favorite list call
        // onCreateContextMenu with the favorite_list view.
        favoriteList2.setOnCreateContextMenuListener(this);
        RecyclerItemClickSupport favoriteClickSupport = RecyclerItemClickSupport.get(favoriteList2);
        favoriteClickSupport.onItemClickListener = new FavoriteItemClickListener(this);
        // Favorites get both a tap listener and a long-press listener; the last-booking list has
        // only a tap listener.
        favoriteClickSupport.setOnItemLongClickListener(new BookingItemLongClickListener(this));

        emptyBookingText = (TextView) v.findViewById(R.id.empty_booking);
        emptyBookingIcon = (ImageView) v.findViewById(R.id.empty_icon_booking);
        emptyFavoriteText = (TextView) v.findViewById(R.id.empty_favorite);
        emptyFavoriteIcon = (ImageView) v.findViewById(R.id.empty_icon_favorite);



        // CURSORS
        loadCursor(CURSOR_PROJECT);
        // The task and subtask loads are not started here; they follow from the finished project
        // load.
        loadCursor(CURSOR_SOFTWARE);
        loadCursor(CURSOR_ACTIVITY);
        loadCursor(CURSOR_LAST_BOOKING);
        loadCursor(CURSOR_FAVORITE_LIST);

        return v;
    }

    @Override
    public void onPause() {
        // Saving on pause keeps the form in the arguments even when onSaveInstanceState is never
        // called.
        super.onPause();
        saveStateToBundle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // section_number defaults to 0 when absent; the same call is made from onAttach.
        RaldazaActivity mainActivity = (RaldazaActivity) getActivity();
        Bundle arguments = getArguments();
        int value = arguments.getInt("section_number", 0);
        mainActivity.onSectionAttached(value,null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the activity references makes later click handlers skip their calls.
        fragmentListener = null;
        dialogListener = null;

        //SAVE LAYOUT VISIBLE
        SharedPreferences pref = getActivity().getSharedPreferences(
                "com.telridor.raldaza.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The visibility flags reflect the last toggle, so the next onCreate reopens the lists as
        // the user left them.
        editor.putBoolean("SHOW_FAVORITE_LIST_BOOKING", showFavoriteList);
        editor.apply();

        SharedPreferences promoPref = getActivity().getSharedPreferences(
                "com.telridor.raldaza.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor promoEditor = promoPref.edit();
        promoEditor.putBoolean("SHOW_LAST_BOOKING_LAYOUT_BOOKING", showLastBooking);
        promoEditor.apply();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the favorite list gets a context menu; other views registered for one get nothing.
        if (v.getId() == R.id.favorite_list) {
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.favorite_list_contextmenu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context item selections are offered to every fragment, so only the visible one acts on
        // them.
        if (getUserVisibleHint()) {
            switch (item.getItemId()) {
                // pendingProjectId is passed as the id of the favorite to edit.
                case R.id.edit_favorite:
                    if (fragmentListener != null)
                        fragmentListener.showFavoriteEdit(pendingProjectId);
                    return true;
                case R.id.delete_favorite:
                    ContentResolver resolver = Raldaza.appContext.getContentResolver();
                    // The favorite row is deleted by appending pendingProjectId to the favorites
                    // URI; the list is then reloaded so it no longer shows the row.
                    Uri uri = ContentUris.withAppendedId(FavoriteTableUri.favoriteTableUri, pendingProjectId);
                    resolver.delete(uri, null, null);
                    Toast.makeText(getActivity(), resources.getText(R.string.favorite_delete_toast), Toast.LENGTH_SHORT).show();
                    loadCursor(CURSOR_FAVORITE_LIST);
                    return true;
            }
        }
        // Returning false lets other fragments or the activity handle items this fragment does not
        // know.
        return false;
    }

    //=================================================================<   LOADER  >======================================================

    // on Create Loader
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The active user id becomes the text compared with the user columns in every selection
        // below.
        String user = String.valueOf(ActivityStore.getActiveId(getActivity()));
        String selection;
        switch (id) {
            //QUERY
            case 1:
            // Ids 1 and 2 both load one booking row from the booking view by bookingId and keep
            // the URI in the static bookingUri.
            case 2:
                // single booking by id
                bookingUri = ContentUris.withAppendedId(BookingExportColumns.bookingViewUri, bookingId);
                return new CursorLoader(getActivity(), bookingUri, null, null, null, null);

            case CURSOR_PROJECT:
                Uri projectUri = ProjectExport.uri;
                // AND binds tighter than OR, so the row with _id 1 is always included next to the
                // user's open, unarchived, undeleted projects.
                selection = "( open = '1' AND archived = '0' AND deleted = '0' AND user_id= '" + user
                        + "' OR _id = '" + 1 + "')";
                // Sort by sort number, then by name
                String sortOrder = "sort_number ASC, name COLLATE LOCALIZED ASC";
                // Projects come sorted by sort number first and by localized name within equal
                // numbers.
                return new CursorLoader(
                        getActivity(),      // Parent activity context
                        projectUri,         // Table to query
                        null,     // Projection to return
                        selection,          // Selection clause
                        null,       // No selection arguments
                        sortOrder           // Sort order
                );
            case CURSOR_TASK:
                Uri taskUri = TaskExport.uri;
                // Lists only open, unarchived, undeleted tasks of the current projectId, ordered
                // by _id.
                selection = "(isopen = '1' AND archived= '0' AND deleted = '0' AND p_id='" + projectId + "')";
                String sortOrderTask = "_id COLLATE LOCALIZED ASC";
                return new CursorLoader(
                        getActivity(),
                        taskUri,
                        null,
                        selection,
                        null,
                        sortOrderTask
                );
            case CURSOR_SUBTASK:
                Uri subtaskUri = SubtaskExport.uri;
                // Subtasks are filtered the same way by the current taskId.
                selection = "(isopen = '1' AND archived= '0' AND deleted = '0' AND task_id='" + taskId + "')";
                String sortOrderSubtask = "_id COLLATE LOCALIZED ASC";
                return new CursorLoader(
                        getActivity(),
                        subtaskUri,
                        null,
                        selection,
                        null,
                        sortOrderSubtask
                );
            case CURSOR_SOFTWARE:
                Uri softwareUri = SoftwareTable.uri;
                // The software and activity queries both return row 1 plus the rows of the active
                // user.
                selection = "(_id='1' OR user_id_fk= '" + user + "')";
                String sortOrderSw = "sort_number ASC, name COLLATE LOCALIZED ASC";
                return new CursorLoader(
                        getActivity(),          // Parent activity context
                        softwareUri,            // Table to query
                        SOFTWARE_PROJECTION,    // Projection to return
                        selection,              // Selection clause
                        null,      // No selection arguments
                        sortOrderSw             // Sort order
                );
            case CURSOR_ACTIVITY:
                Uri activityUri = OperationTable.uri;
                selection = "(_id='1' OR user_id_fk= '" + user + "')";
                String sortOrderAc = "sort_number ASC, name COLLATE LOCALIZED ASC";
                return new CursorLoader(
                        getActivity(),          // Parent activity context
                        activityUri,            // Table to query
                        ACTIVITY_PROJECTION,    // Projection to return
                        selection,              // Selection clause
                        null,      // No selection arguments
                        sortOrderAc             // Sort order
                );
            case CURSOR_FAVORITE_LIST:
                Uri favoriteUri = FavoriteTableUri.favoriteTableUri;
                // Favorites are limited to the active user and use the provider's default order.
                selection = "(user_id_fk = '" + user + "')";
                return new CursorLoader(
                        getActivity(),          // Parent activity context
                        favoriteUri,            // Table to query
                        null,    // Projection to return
                        selection,              // Selection clause
                        null,      // No selection arguments
                        null             // Default sort order
                );
            case CURSOR_LAST_BOOKING:
                Uri data_uri = BookingExportColumns.bookingViewUri;
                selection = "(a='0' AND deleted='0' AND user_id = '" + user + "' AND archived = '" + 0 + "')";
                // The row limit is appended to the sort order; with a preference value of 5 the
                // clause reads "_id DESC LIMIT 5", i.e. the five highest booking ids.
                String SORT_ORDER = "_id DESC LIMIT " + (AppPreferences.getDefaultLastBookingAmount(Raldaza.appContext)) + "";
                return new CursorLoader(
                        getActivity(),      // Parent activity context
                        data_uri,           // Table to query
                        null,               // Projection to return
                        selection,          // Selection clause
                        null,               // No selection arguments
                        SORT_ORDER          // Sort order
                );
        }
        // Unknown ids produce no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case CURSOR_LAST_BOOKING:
                bookingAdapter.swapCursor(cursor);
                // After swapping, an empty result shows the empty text and icon, and a non-empty
                // one hides them.
                if (bookingAdapter.getItemCount() == 0) {
                    emptyBookingText.setText(getResources().getString(R.string.emptyTextBooking));
                    emptyBookingText.setVisibility(View.VISIBLE);
                    emptyBookingIcon.setVisibility(View.VISIBLE);
                } else {
                    emptyBookingText.setVisibility(View.GONE);
                    emptyBookingIcon.setVisibility(View.GONE);
                }
                break;
            case CURSOR_PROJECT:
                // The project spinner gets a new adapter on every load, then the selection is
                // restored before the dependent task load starts.
                projectCursorAdapter = new ProjectCursorAdapter(getActivity(), cursor, 0);
                projectSpinner.setAdapter(projectCursorAdapter);
                restoreProjectSelection();
                // The task query uses projectId, so the restored or current project decides which
                // tasks load next.
                loadCursor(CURSOR_TASK);
                break;
            case CURSOR_TASK:
                // The cursor is turned into an IdNamedItem list by TaskRepository.readProjects and
                // shown through a TaskSpinnerAdapter.
                taskItems = TaskRepository.readProjects(cursor);
                ArrayAdapter<IdNamedItem> arrayAdapter = new TaskSpinnerAdapter(getActivity(), taskItems);
                arrayAdapter.setDropDownViewResource(R.layout.task_spinner_item);
                taskSpinner.setAdapter(arrayAdapter);
                // Selection source by priority: pendingTaskId, then pendingSubtaskIdOld, then
                // taskId, then savedTaskId if a saved bundle exists; every matching position is
                // selected, so a later match overrides an earlier one.
                for (int i = 0; i < taskSpinner.getCount(); i++) {
                    long id = ((IdNamedItem) taskSpinner.getItemAtPosition(i)).id;
                    if (pendingTaskId != null) {
                        if (pendingTaskId == id) {
                            taskSpinner.setSelection(i);
                        }
                    } else if (pendingSubtaskIdOld != null) {
                        // The comparison unboxes the Long, so it compares values rather than
                        // object identity.
                        if (pendingSubtaskIdOld == id) {
                            taskSpinner.setSelection(i);
                            // Cleared after a match so later task loads fall back to taskId.
                            pendingSubtaskIdOld = null;
                        }
                    } else {
                        if (taskId != null) {
                            if (taskId.longValue() == id) {
                                taskSpinner.setSelection(i);
                            }
                        } else {
                            if (hasSavedState) {
                                if (savedTaskId == id) {
                                    taskSpinner.setSelection(i);
                                }
                            }
                        }
                    }
                }
                // Started after the task selection so the subtask query sees the task chosen here.
                loadCursor(CURSOR_SUBTASK);
                break;
            case CURSOR_SUBTASK:
                // SubtaskRepository.parseSubtasks builds the list, which is shown with the same
                // adapter and drop-down layout as tasks.
                subtaskItems = SubtaskRepository.parseSubtasks(cursor);
                ArrayAdapter<IdNamedItem> arrayAdapterNew = new TaskSpinnerAdapter(getActivity(), subtaskItems);
                arrayAdapterNew.setDropDownViewResource(R.layout.task_spinner_item);
                subtaskSpinner.setAdapter(arrayAdapterNew);
                // Priority: pendingSubtaskId, then pendingSubtaskIdAlt, then pendingSubtaskIdNew,
                // then subtaskId from the saved bundle.
                for (int i = 0; i < subtaskSpinner.getCount(); i++) {
                    long id = ((IdNamedItem) subtaskSpinner.getItemAtPosition(i)).id;
                    if (pendingSubtaskId != null) {
                        if (pendingSubtaskId == id) {
                            subtaskSpinner.setSelection(i);
                        }
                    } else if (pendingSubtaskIdAlt != null) {
                        if (pendingSubtaskIdAlt == id) {
                            subtaskSpinner.setSelection(i);
                            // Like pendingSubtaskIdOld, this id applies to a single load and is
                            // cleared once matched.
                            pendingSubtaskIdAlt = null;
                        }
                    } else {
                        if (pendingSubtaskIdNew != null) {
                            if (pendingSubtaskIdNew == id) {
                                subtaskSpinner.setSelection(i);
                            }
                        } else {
                            if (hasSavedState) {
                                if (subtaskId == id) {
                                    subtaskSpinner.setSelection(i);
                                }
                            }
                        }
                    }
                }
                break;
            case CURSOR_SOFTWARE:
                // Software and activity spinners use the same adapter type with the hourly-rate
                // projection.
                softwareCursorAdapter = new HourlyRateCursorAdapter(getActivity(), cursor, 0);
                softwareSpinner.setAdapter(softwareCursorAdapter);
                restoreSoftwareSelection();
                break;
            case CURSOR_ACTIVITY:
                activityCursorAdapter = new HourlyRateCursorAdapter(getActivity(), cursor, 0);
                activitySpinner.setAdapter(activityCursorAdapter);
                restoreActivitySelection();
                break;
            case CURSOR_FAVORITE_LIST:
                // The favorite list follows the same empty-state handling as the last-booking
                // list.
                favoriteAdapter.swapCursor(cursor);
                if (favoriteAdapter.getItemCount() == 0) {
                    emptyFavoriteText.setText(getResources().getString(R.string.emptyTextFavorite));
                    emptyFavoriteText.setVisibility(View.VISIBLE);
                    emptyFavoriteIcon.setVisibility(View.VISIBLE);
                } else {
                    emptyFavoriteText.setVisibility(View.GONE);
                    emptyFavoriteIcon.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only the three cursor-backed spinner adapters release their cursors here.
        switch (loader.getId()) {
            case CURSOR_PROJECT:
                projectCursorAdapter.swapCursor(null);
                break;
            case CURSOR_SOFTWARE:
                softwareCursorAdapter.swapCursor(null);
                break;
            case CURSOR_ACTIVITY:
                activityCursorAdapter.swapCursor(null);
                break;
        }
    }

    /**
     * Restarting an existing, non-reset loader makes it query again with the current projectId or
     * taskId; otherwise initLoader creates it.
     */
    public void loadCursor(int CURSOR_ID) {
        // only load while attached to the activity
        if (isAdded()) {
            // getLoaderManager may only be used while the fragment is added, which the surrounding
            // check ensures.
            Loader<Cursor> loader = getLoaderManager().getLoader(CURSOR_ID);
            if (loader != null && !loader.isReset()) {
                getLoaderManager().restartLoader(CURSOR_ID, null, this);
            } else {
                getLoaderManager().initLoader(CURSOR_ID, null, this);
            }
        }
    }

    //==========================================================<   SELECT ITEM  >===========================================================

    public static void selectProjectById(BookingAddOrEditFragment sh, long id) {
        // Static helpers take the fragment as a parameter; each position whose item id equals the
        // given id is selected, and a missing id leaves the selection unchanged.
        for (int i = 0; i < sh.projectSpinner.getCount(); i++) {
            int itemId = (int) sh.projectSpinner.getItemIdAtPosition(i);
            if (id == itemId) {
                sh.projectSpinner.setSelection(i);
            }
        }
    }

    /**
     * Unlike the project helper, a missing id still moves the selection: e.g. id 42 absent from
     * taskItems selects position 0.
     */
    public static void selectTaskById(BookingAddOrEditFragment sh, long id) {
        // When no task has the id, the first position is selected.
        int taskIndex = 0;
        for (int i = 0; i < sh.taskItems.size(); i++) {
            if (sh.taskItems.get(i).id == id) {
                taskIndex = i;
            }
        }
        sh.taskSpinner.setSelection(taskIndex);
    }

    /**
     * Same fallback to position 0 as selectTaskById, over subtaskItems.
     */
    public static void selectSubtaskById(BookingAddOrEditFragment sh, long id) {
        int subtaskIndex = 0;
        for (int i = 0; i < sh.subtaskItems.size(); i++) {
            if (sh.subtaskItems.get(i).id == id) {
                subtaskIndex = i;
            }
        }
        sh.subtaskSpinner.setSelection(subtaskIndex);
    }

    /**
     * Activity and software use the spinner item ids directly and leave the selection unchanged
     * when no id matches.
     */
    public static void selectActivityById(BookingAddOrEditFragment sh, long id) {
        for (int i = 0; i < sh.activitySpinner.getCount(); i++) {
            int itemId = (int) sh.activitySpinner.getItemIdAtPosition(i);
            if (id == itemId) {
                sh.activitySpinner.setSelection(i);
            }
        }
    }

    public static void selectSoftwareById(BookingAddOrEditFragment sh, long id) {
        for (int i = 0; i < sh.softwareSpinner.getCount(); i++) {
            int itemId = (int) sh.softwareSpinner.getItemIdAtPosition(i);
            if (id == itemId) {
                sh.softwareSpinner.setSelection(i);
            }
        }
    }

    /**
     * Priority: pendingActivityId, then activityId from the saved bundle, then savedActivityId.
     */
    public void restoreActivitySelection() {
        for (int i = 0; i < activitySpinner.getCount(); i++) {
            int itemId = (int) activitySpinner.getItemIdAtPosition(i);
            if (pendingActivityId != null) {
                if (pendingActivityId == itemId) {
                    activitySpinner.setSelection(i);
                }
            } else if (hasSavedState) {
                if (activityId == itemId) {
                    activitySpinner.setSelection(i);
                }
            } else {
                if (savedActivityId != null) {
                    if (savedActivityId == itemId) {
                        activitySpinner.setSelection(i);
                    }
                }
            }
        }
    }

    /**
     * Priority: pendingProjectIdAlt, then savedProjectId from the saved bundle, then projectId.
     */
    public void restoreProjectSelection() {
        for (int i = 0; i < projectSpinner.getCount(); i++) {
            int itemId = (int) projectSpinner.getItemIdAtPosition(i);
            if (pendingProjectIdAlt != null) {
                if (pendingProjectIdAlt == itemId) {
                    projectSpinner.setSelection(i);
                }
            } else if (hasSavedState) {
                if (savedProjectId == itemId) {
                    projectSpinner.setSelection(i);
                }
            } else {
                if (projectId != null) {
                    if (projectId == itemId) {
                        projectSpinner.setSelection(i);
                    }
                }
            }
        }
    }

    /**
     * Priority: pendingSoftwareId, then softwareId from the saved bundle, then savedSoftwareId.
     */
    public void restoreSoftwareSelection() {
        for (int i = 0; i < softwareSpinner.getCount(); i++) {
            int itemId = (int) softwareSpinner.getItemIdAtPosition(i);
            if (pendingSoftwareId != null) {
                if (pendingSoftwareId == itemId) {
                    softwareSpinner.setSelection(i);
                }
            } else if (hasSavedState) {
                if (softwareId == itemId) {
                    softwareSpinner.setSelection(i);
                }
            } else {
                if (savedSoftwareId != null) {
                    if (savedSoftwareId == itemId) {
                        softwareSpinner.setSelection(i);
                    }
                }
            }
        }
    }

    //==========================================================<   SAVE DATA  >==========================================================

    public abstract Uri saveBooking(ContentValues bookingValue);

    /**
     * With a view the bundle is rebuilt from the widgets; without one the previous savedState is
     * stored again, so the arguments keep the last known form.
     */
    public final void saveStateToBundle() {
        if (getView() != null) {
            Bundle bundle = new Bundle();
            //ID
            bundle.putLong("project_id_key", projectSpinner.getSelectedItemId());
            IdNamedItem task = (IdNamedItem) taskSpinner.getSelectedItem();
            // 0 is stored when no task is selected, matching the 0 written for a missing task on
            // save.
            bundle.putLong("task_id_key", task != null ? task.id : 0)
            ;
            IdNamedItem subtask = (IdNamedItem) subtaskSpinner.getSelectedItem();
            bundle.putLong("subtask_id_key", subtask != null ? subtask.id : 0);
            bundle.putLong("software_id_key", softwareSpinner.getSelectedItemId());
            bundle.putLong("activity_id_key", activitySpinner.getSelectedItemId());
            //DATE
            bundle.putString("start_datetime_sql_key", startDateTimeSql);
            // The displayed date and time texts are stored as shown, next to the SQL strings the
            // calendars are rebuilt from.
            bundle.putString("start_date_key", startDateView.getText().toString());
            bundle.putString("start_time_key", startTimeView.getText().toString());
            bundle.putString("end_datetime_sql_key", endDateTimeSql);
            bundle.putString("end_date_key", endDateView.getText().toString());
            bundle.putString("end_time_key", endTimeView.getText().toString());
            //MISC
            bundle.putString("annotation_key", annotationEdit.getText().toString());

            savedState = bundle;
        }
        if (savedState != null) {
            // The bundle lives in the arguments because those come back with the re-created
            // fragment, where onActivityCreated reads it.
            getArguments().putBundle("internalSavedViewState8954201239547", savedState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The form is written into the arguments rather than into outState.
        saveStateToBundle();
    }

    //=========================================================<   ACTION BAR  >=========================================================

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu provides the cancel and tick items handled in onOptionsItemSelected.
        inflater.inflate(R.menu.cancel_tick_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //CANCEL
            case R.id.cancel:
            // Cancel and the home arrow both just go back without saving.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            //DONE
            case R.id.tick:
                // Equal start and end are accepted and give a duration of 0 minutes; an end before
                // the start shows a toast and keeps the form open.
                boolean isValidStartEnd = startCalendar.getTimeInMillis() <= endCalendar.getTimeInMillis();

                if (isValidStartEnd) {
                    // Spinner item ids are the _id values of the selected rows and are stored as
                    // the foreign keys.
                    int project_id = (int) projectSpinner.getSelectedItemId();
                    int software_id = (int) softwareSpinner.getSelectedItemId();
                    int activity_id = (int) activitySpinner.getSelectedItemId();
                    String annotation = annotationEdit.getText().toString();

                    ContentValues bookingValue = new ContentValues();
                    bookingValue.put("p_id_fk", project_id);
                    // The id is read from the selected item; 0 stands for "no task selected", the
                    // same applies to the subtask.
                    IdNamedItem selectedTask = (IdNamedItem) taskSpinner.getSelectedItem();
                    IdNamedItem selectedSubtask = (IdNamedItem) subtaskSpinner.getSelectedItem();
                    // Task and subtask ids come from the list items rather than the spinner item
                    // id.
                    bookingValue.put("task_id_fk", selectedTask != null ? selectedTask.id : 0);
                    bookingValue.put("subtask_id_fk", selectedSubtask != null ? selectedSubtask.id : 0);
                    bookingValue.put("s_id_fk", software_id);
                    bookingValue.put("a_id_fk", activity_id);
                    bookingValue.put("anno", annotation);
                    // Start and end are stored as the SQL strings kept in sync with the calendars
                    // by the shortcuts and the text updates.
                    bookingValue.put("s_datetime", startDateTimeSql);
                    bookingValue.put("e_datetime", endDateTimeSql);
                    // The minutes column is derived from the calendars, e.g. 09:00 to 10:30 gives
                    // 90.
                    int duration = ExportHelper.minutesBetween(startCalendar, endCalendar);
                    bookingValue.put("min", duration);
                    bookingValue.put("modified", ExportHelper.getNowDateTime());
                    // The booking is tied to the active user, the same id used to filter the
                    // queries.
                    bookingValue.put("user_id_fk", ActivityStore.getActiveId(getActivity()));
                    // The returned Uri is not used; the steps after it run either way.
                    saveBooking(bookingValue);

                    //update list
                    Intent intent = new Intent();
                    // Broadcast so booking lists that listen for this action can refresh.
                    intent.setAction("UPDATE_BOOKINGLIST");
                    getActivity().sendBroadcast(intent);

                    VacationUtils.updateVacationWidget(getContext());

                    // Going back closes the form once the booking has been handed to saveBooking.
                    getActivity().onBackPressed();
                } else {
                    Toast.makeText(getActivity(), resources.getString(R.string.timecheck_befor), Toast.LENGTH_SHORT).show();

                }
                //END IF VALID START END DATE
                return true;
            default:
                break;
        }
        // Unhandled items return false so other handlers may act on them.
        return false;
    }

    //====================================================<   ON ATTACH AND DETACH  >=====================================================
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a RaldazaActivity, and the arguments must carry section_number or 0 is
        // used.
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        Bundle arguments = getArguments();
        int value = arguments.getInt("section_number", 0);
        activity.onSectionAttached(value,null);

        // attach listener
        try {
            // The host must implement DataOperations; otherwise attaching fails with a
            // ClassCastException naming the activity.
            fragmentListener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // The host must also implement DataCallback, which provides the pickers and list dialogs.
        try {
            dialogListener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }

    /**
     * Used by updateEndDateText when there is no saved bundle.
     */
    public abstract Date defaultEndDate();

    /**
     * Used by updateStartDateText when there is no saved bundle.
     */
    public abstract Date defaultStartDate();

    /**
     * With saved state the calendar is rebuilt from endDateTimeSql and the saved date text is
     * shown; otherwise the subclass default sets the calendar and the SQL string.
     */
    public void updateEndDateText() {
        String datetext;
        if (hasSavedState) {
            // endDateTimeSql must parse, as the result is handed straight to Calendar.setTime.
            Date temp = ExportHelper.parseDateTime(endDateTimeSql);
            endCalendar.setTime(temp);
            datetext = endDate + "   ";
        } else {
            endCalendar.setTime(defaultEndDate());
            endDateTimeSql = ExportHelper.formatDateTime(endCalendar.getTime());
            datetext = ExportHelper.formatBookingDate(endDateTimeSql);
        }

        // The saved-state text ends with three spaces, the default text does not.
        endDateView.setText(datetext);
    }

    //UPDATE DATE AND TIME TEXT
    public void updateEndTimeText() {
        // Without saved state the time is formatted from endCalendar, so updateEndDateText must
        // run first to set it.
        String timeText;
        if (hasSavedState) {
            timeText = endTime + "   ";
        } else {
            timeText = timeFormat.format(endCalendar.getTime()) + "   ";
        }
        endTimeView.setText(timeText);
    }

    /**
     * Mirrors updateEndDateText for the start: saved SQL string or defaultStartDate decides
     * startCalendar.
     */
    public void updateStartDateText() {
        String datetext;
        if (hasSavedState) {
            Date temp = ExportHelper.parseDateTime(startDateTimeSql);
            startCalendar.setTime(temp);
            datetext = startDate + "   ";
        } else {
            startCalendar.setTime(defaultStartDate());
            startDateTimeSql = ExportHelper.formatDateTime(startCalendar.getTime());
            datetext = ExportHelper.formatBookingDate(startDateTimeSql);
        }
        startDateView.setText(datetext);
    }

    /**
     * Like updateEndTimeText, this depends on updateStartDateText having set startCalendar when
     * there is no saved state.
     */
    public void updateStartTimeText() {
        String timeText;
        if (hasSavedState) {
            timeText = startTime + "   ";
        } else {
            timeText = timeFormat.format(startCalendar.getTime()) + "   ";
        }
        startTimeView.setText(timeText);
    }

    /**
     * Sets the layout, the arrow rotation and showFavoriteList together so the persisted flag
     * matches what is shown.
     */
    public final void setFavoriteListVisible(boolean visible) {
        if (visible) {
            favoriteListLayout.setVisibility(View.VISIBLE);
            expandFavoriteButton.setRotation(ROTATION_EXPAND);
            showFavoriteList = true;
        } else {
            favoriteListLayout.setVisibility(View.GONE);
            expandFavoriteButton.setRotation(ROTATION_NORMAL);
            showFavoriteList = false;
        }
    }

    /**
     * Same as setFavoriteListVisible for the last-booking list and showLastBooking.
     */
    public final void setBookingListVisible(boolean visible) {
        if (visible) {
            bookingListLayout.setVisibility(View.VISIBLE);
            expandBookingButton.setRotation(ROTATION_EXPAND);
            showLastBooking = true;
        } else {
            bookingListLayout.setVisibility(View.GONE);
            expandBookingButton.setRotation(ROTATION_NORMAL);
            showLastBooking = false;
        }
    }

}
