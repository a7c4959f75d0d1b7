/*
 * Runs a time-stamping screen that starts, changes, pauses and stops bookings stored through a
 * content provider, and shows the running booking, the latest closed bookings and the favorites.
 * Seven cursor loaders fill the project, task, subtask, software and operation spinners and the
 * two lists; the project result starts the task loader, whose result starts the subtask loader.
 * The start or end time comes from nowCalendar, refreshed by a once-a-minute time tick, unless the
 * user set a manual time held in selectedCalendar. After each database write, updateActiveBooking
 * rereads the active booking and calls setBookingState to switch the buttons among running, paused
 * and idle. Spinner choices and the manual time survive view recreation through a bundle kept in
 * the fragment arguments.
 */
package app.ui.booking2;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.HourlyRateCursorAdapter;
import app.adapter.ProjectCursorAdapter;
import app.adapter.TaskSpinnerAdapter;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.export.RecyclerItemClickSupport;
import app.export.schema.BookingExportColumns;
import app.export.schema.BookingTableUri;
import app.export.schema.FavoriteTableUri;
import app.export.schema.OperationTable;
import app.export.schema.ProjectExport;
import app.export.schema.SoftwareTable;
import app.export.schema.SubtaskExport;
import app.export.schema.TaskExport;
import app.export2.IdNamedItem;
import app.pomodoro.PomodoroFragment;
import app.project.model.TimeRecord;
import app.store.ActivityStore;
import app.core.common.util.vacation.VacationUtils;
import app.cache.client.CustomerRepository;
import app.cache.task.ProjectHelper;
import app.data.task.SubtaskRepository;
import app.data.client.ClientProjectHelper;
import app.booking.model.TaskRepository;
import app.export.AppPreferences;
import app.raldaza.export.ExportHelper;
import app.ui.divider.DividerItemDecoration;
import app.ui.list2.BookingSimpleAdapter;
import app.ui.list2.FavoriteListAdapter;
import app.ui.view.BillingDbUtils;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the raw loader callbacks, so onLoadFinished receives a plain Object that is cast to
 * Cursor, and the loader id alone decides which spinner or list the data goes to.
 */
public class StampFragment extends Fragment
		implements LoaderManager.LoaderCallbacks {

    /**
     * Projection for the project loader (id 1); the cursor handed to ProjectCursorAdapter carries
     * only these columns, so a column dropped here is gone from that adapter's rows too.
     */
    public static final String[] PROJECT_COLUMNS = {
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
     * Projection for the software loader (id 4); its cursor goes to HourlyRateCursorAdapter, the
     * same adapter class the operation spinner uses.
     */
    public static final String[] SOFTWARE_COLUMNS = {
            "_id",
            "name",
            "hourlyrate"
    };

    /**
     * Projection for the operation loader (id 5), identical in columns to the software projection
     * because both cursors feed HourlyRateCursorAdapter.
     */
    public static final String[] ACTIVITY_COLUMNS = {
            "_id",
            "name",
            "hourlyrate"
    };
    /**
     * Message shown once at the end of onActivityResult; null means there is nothing to show, and
     * it is reset to null after being shown.
     */
    public String toastMessage;

    public static final String TAG = StampFragment.class.getSimpleName();
    /**
     * True once the user picked a date or time or used a minute button; then selectedCalendar, not
     * nowCalendar, supplies the time for start, change, stop and pause, and refreshDateTime stops
     * overwriting the date and time fields.
     */
    public boolean isManualDate;
    public SimpleDateFormat timeFormat;
    /**
     * Last bundle captured by saveState while views existed; onActivityCreated reads it back from
     * the arguments.
     */
    public Bundle savedViewState;
    /**
     * Set in onActivityCreated when a saved bundle was found; spinner load results then prefer the
     * restored ids unless a preset id is set.
     */
    public boolean isRestored;
    /**
     * Mirrors whether updateActiveBooking found an active booking; the time tick only recomputes
     * the booking card while this is true.
     */
    public boolean hasActiveBooking = false;
    /**
     * True while the active booking carries its pause flag; start then resumes by inserting a new
     * row, and stop only clears the flags of the paused row.
     */
    public boolean isPaused = false;
    /**
     * Expand states of the favorite list and the last-booking list, loaded from preferences in
     * onCreate, changed by the expand icons and saved in onDetach.
     */
    public boolean showFavoriteList = false;
    public boolean showLastBookingLayout = false;

    public boolean showPomodoro; // Pomodoro visibility
    public boolean showLastBooking; // lastBooking visibility
    public boolean showFavorites; // Favorite visibility
    /**
     * Each spinner listener ignores its first selection callback, so the initial load does not
     * overwrite projectId or taskId or restart the next loader; every later callback does both.
     */
    public boolean skipFirstProjectSelection;
    public boolean skipFirstTaskSelection;

    public Resources resources;
    /**
     * Nullable ids: in the load handlers a non-null preset id overrides everything, favoriteTaskId
     * and favoriteSubtaskId are consumed once matched, and the plain ids are the last fallback
     * when nothing is restored.
     */
    public Long activeBookingId, selectedFavoriteId, projectId, presetProjectId, taskId, presetTaskId,
            favoriteTaskId, subtaskId, presetSubtaskId, favoriteSubtaskId,
            softwareId, presetSoftwareId, activityId, presetActivityId;
    /**
     * Ids read from the saved bundle; the spinner load handlers match against them while
     * isRestored is true.
     */
    public long restoredProjectId, restoredTaskId, restoredSubtaskId, restoredSoftwareId, restoredActivityId;
    public boolean isConnectionBooking;
    /**
     * connectionStartDateTime comes from the arguments; when isConnectionBooking is true
     * onActivityCreated turns it into a manual start time, and the two restored strings are the
     * date and time texts saved by saveState.
     */
    public String connectionStartDateTime, restoredStartDate, restoredStartTime;
    public ObjectAnimator recAnimator;
    /**
     * Row from ExportHelper.getActiveBooking, or null when none is active; the resume path copies
     * its project, software, operation and annotation into the new row.
     */
    public TimeRecord activeBooking;
    /**
     * All three hold text in ExportHelper.formatDateTime form: selectedDateTimeSql is set on each
     * button click, calendarDateSql follows selectedCalendar for saving, and activeBookingStartSql
     * is the range start for change, stop and pause.
     */
    public String selectedDateTimeSql, calendarDateSql, activeBookingStartSql;

    /**
     * Lists built by the task and subtask loaders; selectTask and selectSubtask search them by id,
     * so they are only usable after those loads.
     */
    public ArrayList<IdNamedItem> tasks, subtasks;
    public DataOperations dataOperations;
    public DataCallback dialogCallback;
    /**
     * Created anew in each onStart and unregistered in onStop, so these fields always point at the
     * currently registered receivers.
     */
    public BroadcastReceiver timeTickReceiver, stampButtonReceiver, projectSpinnerReceiver, qrCodeReceiver,
            viewElementsReceiver;

    public ProjectCursorAdapter projectAdapter;
    public HourlyRateCursorAdapter softwareAdapter, activityAdapter;
    public FavoriteListAdapter favoriteAdapter;
    public BookingSimpleAdapter bookingAdapter;

    /**
     * nowCalendar follows the clock to the minute, selectedCalendar holds the user's chosen time,
     * and the two active calendars hold the active booking's start and its computed end.
     */
    public Calendar nowCalendar, selectedCalendar, activeStartCalendar, activeEndCalendar;

    public Spinner projectSpinner, taskSpinner, subtaskSpinner, softwareSpinner, activitySpinner;
    public TextView dateText, timeText;
    public ImageButton startButton, changeButton, stopButton, pauseButton;
    public ImageView recIndicator;
    public CardView bookingCard;
    public FrameLayout pomodoroContainer;
    public LinearLayout projectLayout;
    public FrameLayout colorBar;
    public TextView hourText;
    public TextView minutesText;
    public TextView nameText;
    public TextView numberText;
    public LinearLayout taskLayout;
    public TextView taskText;
    public TextView taskAnnotationText;
    public LinearLayout subtaskLayout;
    public TextView subtaskText;
    public TextView subtaskAnnotationText;
    public TextView operationText;
    public TextView softwareText;
    public TextView annotationText;
    public EditText annotationEditText;
    public TextView startDateText;
    public TextView endDateText;
    public TextView startTimeText;
    public TextView endTimeText;
    public CardView lastBookingCard;
    public LinearLayout bookingListLayout;
    public ImageView expandLastBookingIcon;
    public CardView favoriteCard;
    public LinearLayout favoriteListLayout;

    public ImageView expandFavoriteIcon;
    public Button nowButton;

    public TextView emptyBookingText, emptyFavoriteText;
    public ImageView emptyBookingIcon, emptyFavoriteIcon;

    /**
     * Reads the saved expand states and any ids passed as arguments; without arguments the Long
     * ids stay null, which the load handlers treat as no match.
     */
    @Override
	@SuppressLint("SimpleDateFormat")
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Both expand flags default to collapsed when the preference file holds no value yet.
        showFavoriteList = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE).getBoolean("SHOW_FAVORITE_LIST", false);
        showLastBookingLayout = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE).getBoolean("SHOW_LAST_BOOKING_LAYOUT", false);

        isRestored = false;
		isManualDate = false;
        skipFirstProjectSelection = true;
        skipFirstTaskSelection = true;

		// Twenty-four-hour hours and minutes, so a quarter past nine in the evening shows as
		// 21:15; used for the time field in every place it is filled.
		timeFormat = new SimpleDateFormat("HH:mm");

        resources = getResources();

		Bundle args = getArguments();
		if (args != null) {
			// Missing keys fall back to project 1, task 0, subtask 0, software 1 and operation 1,
			// the same ids resetForm selects.
			projectId = args.getLong("project_id", 1);
			taskId = getArguments().getLong("task_id", 0);
			subtaskId = getArguments().getLong("subtask_id", 0);
			// The software id is read under this exact key spelling; a caller using another
			// spelling gets the default 1.
			softwareId = getArguments().getLong("softwaret_id", 1);
			activityId = getArguments().getLong("activity_id", 1);
            // Without the key, the connection start is the current time from
            // ExportHelper.getNowDateTime.
            connectionStartDateTime = getArguments().getString("connection_booking_sqlstartdatetime", ExportHelper.getNowDateTime());
			isConnectionBooking = getArguments().getBoolean("connection_booking", false);
		}
		// Both list adapters start without a cursor; the favorite and booking loaders swap their
		// cursors in later, so the lists stay empty until then.
		favoriteAdapter = new FavoriteListAdapter(getActivity(),null);
		bookingAdapter = new BookingSimpleAdapter(getActivity(),null);

		nowCalendar = GregorianCalendar.getInstance();
        // Seconds and milliseconds are cleared so a start taken from this calendar lands on a
        // whole minute and equals the minute shown in the time field.
        nowCalendar.set(Calendar.SECOND, 0);
        nowCalendar.set(Calendar.MILLISECOND, 0);

		selectedCalendar = GregorianCalendar.getInstance();
        selectedCalendar.set(Calendar.SECOND, 0);
        selectedCalendar.set(Calendar.MILLISECOND, 0);

		// The active calendars are only placeholders here; updateActiveBooking sets both before
		// they are read.
		activeStartCalendar = GregorianCalendar.getInstance();

		activeEndCalendar = GregorianCalendar.getInstance();

	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.stamp_menu, menu);
	}

	/**
	 * android.R.id.home is the toolbar navigation icon and goes back, while R.id.home is an app
	 * menu item that opens the home screen through the activity callbacks; clear resets the form
	 * regardless of the reset preference.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.home:
                if (dataOperations != null) {
                    dataOperations.openHome();
                }
                return true;
            case R.id.qrcode:
                requestQrScan();
                return true;
            case R.id.statistic:
                if (dataOperations != null) {
                    dataOperations.openStatistics();
                }
                return true;
            case R.id.viewSettings:
                if (dataOperations != null) {
                    dataOperations.showStampViewSettings();
                }
                return true;
            case R.id.clear:
                resetForm();
                return true;
			default:
			return false;
		}
	}

    /**
     * Inflates the favorite context menu only when the pressed view is the favorite list, which
     * onCreateView registers with this fragment.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.favorite_list) {
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.favorite_list_contextmenu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returns false while getUserVisibleHint() is false, so the item is left to other handlers.
        if (!getUserVisibleHint()) {
            return false;
        }
        switch (item.getItemId()) {
            case R.id.edit_favorite:
                if (dataOperations != null) {
                    dataOperations.showFavoriteEdit(selectedFavoriteId);
                }
                return true;
            case R.id.delete_favorite:
                // Deletes the row for selectedFavoriteId through the application-wide context's
                // resolver, so that field must hold the pressed favorite's id; restarting loader 6
                // then refreshes the list.
                Raldaza.appContext.getContentResolver().delete(ContentUris.withAppendedId(FavoriteTableUri.favoriteTableUri, selectedFavoriteId), null, null);
                Toast.makeText(getActivity(), resources.getText(R.string.favorite_delete_toast),
                        Toast.LENGTH_SHORT).show();
                startLoader(6);
                return true;
        }
        return false;
    }

    /**
	 *
	 * Create View
	 * 
	 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                       Bundle savedInstanceState) {
        // Views and listeners are bound before the loaders start near the end, because the load
        // handlers and updateActiveBooking write straight into these view fields.
        View v = inflater.inflate(R.layout.stamp_fragment, container, false);


        Toolbar toolbar = v.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        // The toolbar becomes the activity's action bar, so its navigation icon arrives in
        // onOptionsItemSelected as android.R.id.home.
        activity.setSupportActionBar(toolbar);
        ActionBar actionbar = activity.getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

	    // Captured once so the listeners below can pass this fragment's tag to the date, time and
	    // notice dialogs they open.
	    final String fragmentTag = getTag();


        projectSpinner = v.findViewById(R.id.project_spinner);
        pomodoroContainer = v.findViewById(R.id.pomodoro_fragment_container);

        // The Pomodoro fragment is added as a child under a fixed tag; the start, pause, change
        // and stop paths find it by the same tag through the fragment in R.id.main_content, so
        // both tag strings must stay identical.
        PomodoroFragment fragment = new PomodoroFragment();

        FragmentManager fragmentManager = getChildFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.pomodoro_fragment_container,
                fragment, "POMODORO_FRAGMENT_TAG");
        transaction.commit();

        ImageView overviewMenu = v.findViewById(R.id.stamp_overview_menu);
        overviewMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataOperations != null) {
                    dataOperations.showStampOverviewDialog();
                }
            }
        });

        LinearLayout date_layout = v.findViewById(R.id.date_layout);

        LinearLayout time_layout = v.findViewById(R.id.time_layout);

        dateText = v.findViewById(R.id.date);

        timeText = v.findViewById(R.id.time);

        projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                if (skipFirstProjectSelection){
                    skipFirstProjectSelection = false;
                } else {
                    // The selected row id becomes the project for the task query, and loader 2
                    // reloads the tasks, whose result in turn reloads the subtasks.
                    projectId = projectSpinner.getSelectedItemId();
                    startLoader(2);
                }
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		taskSpinner = v.findViewById(R.id.task_spinner);
		taskSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int pos, long arg3) {
                if (skipFirstTaskSelection){
                    skipFirstTaskSelection = false;
                } else {
                    // taskId is replaced only when the item is non-null; restoredTaskId is updated
                    // too, so a later task reload with isRestored true selects this task instead
                    // of the one saved earlier.
                    IdNamedItem task = (IdNamedItem) taskSpinner.getItemAtPosition(pos);
                    if (task != null) {
                        taskId = task.id;
                    }

                    restoredTaskId = taskId;
                    startLoader(3);
                }
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

        subtaskSpinner = v.findViewById(R.id.subtask_spinner);

        softwareSpinner = v.findViewById(R.id.software_spinner);

        activitySpinner = v.findViewById(R.id.activity_spinner);

        annotationEditText = (MaterialEditText) v.findViewById(R.id.annotation_edittext);

        ImageButton tagAdd = v.findViewById(R.id.tag_add);
        tagAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag picker opens only when at least one tag name exists; with an empty array
                // a toast is shown instead and nothing else happens.
                String[] allTags = CustomerRepository.getAllTagNames(getActivity());
                if (allTags.length < 1) {

                    BillingDbUtils.showToastFromString(resources, R.string.no_hastags_toast, getActivity(), Toast.LENGTH_SHORT);
                } else {
                    if (dialogCallback != null) {
                        dialogCallback.showListDialog(90,
                                13,
                                getTag(),
                                resources.getString(R.string.tag_title),
                                resources.getString(R.string.choose),
                                allTags
                        );
                    }
                }

            }
        });


		startButton = v.findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A manual time wins over the current minute; the chosen calendar is formatted so
                // the rest of the click works from one fixed text value.
                Calendar startCal = (isManualDate) ? selectedCalendar : nowCalendar;

                selectedDateTimeSql = ExportHelper.formatDateTime(
                        startCal.getTime());

                // Resuming a paused booking: a new booking row is inserted that copies the paused
                // booking's project, software, operation and annotation, and the paused row's
                // flags are cleared afterwards.
                if (isPaused) {
                    final boolean isFreeVersion = !RaldazaActivity.isPremium;

                    // A non-premium user with more than 100 stored bookings gets the free-version
                    // dialog and nothing is written; 100 bookings still pass, 101 do not.
                    if (isFreeVersion && ExportHelper.countBookings(Raldaza.appContext) > 100L) {
                            dialogCallback.showFreeVersionDialog(resources.getString(R.string.free_app_booking_amount));
                    } else {
                        // The Pomodoro timer is restarted here only when it is paused and not
                        // running, so a stopped or already running timer is left as it is.
                        Fragment mainFragment = getFragmentManager().findFragmentById(R.id.main_content);
                        Objects.requireNonNull(mainFragment);
                        PomodoroFragment fragment = (PomodoroFragment)
                                mainFragment.getChildFragmentManager().findFragmentByTag("POMODORO_FRAGMENT_TAG");

                        if (fragment != null) {
                            if (!fragment.running && fragment.paused) {
                                fragment.startTimer();
                                fragment.updateSwitchState();
                            }
                        }

                        long baseId = getUserId();

                        // Id of the paused row, whose flags are cleared once the new row exists.
                        long mId = activeBooking.id;

                        Date startDate = ExportHelper.parseDateTime(selectedDateTimeSql);

                        Calendar startCalendar = GregorianCalendar.getInstance();
                        startCalendar.setTime(startDate);
                        startCalendar.set(Calendar.SECOND, 0);
                        startCalendar.set(Calendar.MILLISECOND, 0);

                        // The start is moved by roundToNextSlot with the paused booking's project
                        // id as the second argument, then formatted for the start column.
                        Date proplogicStartDate = ExportHelper.roundToNextSlot(startCalendar.getTime(),
                                ExportHelper.getProjectIdOfBooking(Raldaza.appContext, activeBookingId));

                        startCalendar.setTime(proplogicStartDate);

                        String startSQLString = ExportHelper
                                .formatDateTime(startCalendar.getTime());

                        String end = "";
                        int min = 0;

                        Calendar nowCal = GregorianCalendar.getInstance();

                        nowCal.set(Calendar.SECOND, 0);
                        nowCal.set(Calendar.MILLISECOND, 0);

                        // A rounded start later than now, for example after moving the time
                        // forward by hand, stores end equal to start and 0 minutes; otherwise the
                        // end is the current minute and the minutes run from start to now.
                        if (startCalendar.getTimeInMillis() > nowCal.getTimeInMillis()) {
                            end = startSQLString;
                        } else {
                            end = ExportHelper.formatDateTime(nowCal.getTime());
                            min = ExportHelper.minutesBetween(startCalendar, nowCal);
                        }

                        long pid = activeBooking.p_id;

                        long sid = activeBooking.s_id;

                        long aid = activeBooking.o_id;

                        String anno = activeBooking.anno;

                        // Task and subtask come from the spinners rather than from the paused
                        // booking, so a task changed during the pause goes into the resumed part.
                        long taskId = ((IdNamedItem) taskSpinner.getSelectedItem()).id;
                        long subtaskId = ((IdNamedItem) subtaskSpinner.getSelectedItem()).id;

                        ContentValues values = new ContentValues();
                        // The new row is written with the active flag, the current user, a fresh
                        // random UUID and the current time as modified.
                        values.put("a", true);
                        values.put("user_id_fk", String.valueOf(baseId));
                        values.put("p_id_fk", pid);
                        values.put("task_id_fk", taskId);
                        values.put("subtask_id_fk", subtaskId);
                        values.put("s_id_fk", sid);
                        values.put("a_id_fk", aid);
                        values.put("anno", anno);
                        values.put("s_datetime", startSQLString);
                        values.put("e_datetime", end);
                        values.put("min", min);
                        values.put("modified", ExportHelper.getNowDateTime());
                        values.put("uuid", UUID.randomUUID().toString());

                        getActivity().getContentResolver().insert(BookingTableUri.bookingTableUri, values);

                        // The paused row is addressed through the booking view URI and both its
                        // flags are cleared after the insert, so of the two rows only the new one
                        // keeps the active flag set here.
                        Uri mcurUri = ContentUris.withAppendedId(BookingExportColumns.bookingViewUri,
                                    mId);
                        updateBookingFlags(mcurUri, false, false);

                        // updateActiveBooking rereads the active row and switches the buttons;
                        // resetFormIfEnabled may then clear the spinners and annotation.
                        updateActiveBooking();

                        resetFormIfEnabled();

                        VacationUtils.showVacationNotification(getContext());

                        // Each completed action returns to clock time, and refreshDateTime puts
                        // the current minute back into the fields and hides the now button.
                        isManualDate = false;

                        refreshDateTime();

                        Toast.makeText(Raldaza.appContext,
                                    resources.getString(R.string.booking_restart_toast),
                                    Toast.LENGTH_SHORT).show();

                        VacationUtils.updateVacationWidget(Raldaza.appContext);
                    }
                } else {
                    // Starting a fresh booking applies the same free-version limit before the
                    // one-time notice check.
                    final boolean isFreeVersion = !RaldazaActivity.isPremium;

                    if (isFreeVersion && ExportHelper.countBookings(Raldaza.appContext) > 100L) {
                        dialogCallback.showFreeVersionDialog(resources.getString(R.string.free_app_booking_amount));
                    } else {
                        // Until the learned flag reads true, the click only opens the notice
                        // dialog with code 1 and this fragment's tag; no booking is started in
                        // that click.
                        final boolean showStartLearned =
                                getActivity().getSharedPreferences(
                                        "com.example.raldaza.preferences",
                                        Context.MODE_PRIVATE)
                                        .getBoolean("pref_start_booking_learned_key", false);

                        if (!showStartLearned) {
                            if (dialogCallback != null) {
                                dialogCallback.showStartBookingNotificationDialog(
                                        1,
                                        fragmentTag);
                            }
                        } else {
                            startPomodoroIfChecked();

                            // insertBooking reads the spinners and the annotation for the new row
                            // and rounds the start with the projectId field.
                            insertBooking(ExportHelper.parseDateTime(selectedDateTimeSql));

                            VacationUtils.showVacationNotification(getContext());

                            isManualDate = false;

                            refreshDateTime();

                            Toast.makeText(Raldaza.appContext,
                                    resources.getString(R.string.booking_start_toast),
                                    Toast.LENGTH_SHORT).show();

                            VacationUtils.updateVacationWidget(Raldaza.appContext);
                        }
                    }
                }
            }
        });

        changeButton = v.findViewById(R.id.change);
        // Changing splits the time: the active booking is closed at the chosen time and a new
        // booking starts at that same time with the current spinner values.
        changeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar c = (isManualDate) ? selectedCalendar : nowCalendar;

                selectedDateTimeSql = ExportHelper.formatDateTime(c.getTime());

                final boolean isFreeVersion = !RaldazaActivity.isPremium;

                if (isFreeVersion && ExportHelper.countBookings(Raldaza.appContext) > 100L) {
                    dialogCallback.showFreeVersionDialog(resources.getString(R.string.free_app_booking_amount));
                } else {

                    // Change reads the same learned flag as start but opens the notice dialog with
                    // code 2.
                    final boolean showChangeLearned =
                            getActivity().getSharedPreferences(
                                    "com.example.raldaza.preferences",
                                    Context.MODE_PRIVATE)
                                    .getBoolean("pref_start_booking_learned_key", false);

                    if (!showChangeLearned) {
                        if (dialogCallback != null) {
                            dialogCallback.showStartBookingNotificationDialog(
                                    2,
                                    fragmentTag);
                        }
                    } else if (isValidTimeRange(ExportHelper.parseDateTime(activeBookingStartSql),
                            ExportHelper.parseDateTime(selectedDateTimeSql))) {

                        // Reached only when the chosen time is not before the active start;
                        // otherwise isValidTimeRange shows a toast and nothing changes. The
                        // Pomodoro timer is stopped and then started again only if its switch is
                        // checked.
                        stopPomodoro();
                        startPomodoroIfChecked();

                        String start = activeBookingStartSql;
                        Date end = ExportHelper.parseDateTime(selectedDateTimeSql);

                        // Order matters: stopBooking closes the current row and refreshes the
                        // state before insertBooking creates the next row starting at the same end
                        // time.
                        stopBooking(start, end);

                        insertBooking(end);

                        VacationUtils.showVacationNotification(getContext());

                        isManualDate = false;

                        refreshDateTime();

                        Toast.makeText(Raldaza.appContext, (CharSequence) resources.getString(R.string.booking_change_toast), Toast.LENGTH_SHORT).show();

                        VacationUtils.updateVacationWidget(Raldaza.appContext);

                        // Loader 7 lists closed bookings, so it is restarted to show the booking
                        // just closed.
                        startLoader(7);
                    }
                }



            }

        });

        stopButton = v.findViewById(R.id.stop);
        stopButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar c = (isManualDate) ? selectedCalendar : nowCalendar;

                selectedDateTimeSql = ExportHelper.formatDateTime(c.getTime());


                // The same range check guards stop; on failure the booking stays active and only
                // the toast appears.
                if (isValidTimeRange(ExportHelper.parseDateTime(activeBookingStartSql),
                        ExportHelper.parseDateTime(selectedDateTimeSql))) {

                    stopPomodoro();

                    String start = activeBookingStartSql;
                    Date end = ExportHelper.parseDateTime(selectedDateTimeSql);
                    stopBooking(start, end);

                    // The vacation notification is cancelled here, where start and change show it,
                    // because no booking runs after a stop.
                    VacationUtils.cancelVacationNotification(getContext());

                    isManualDate = false;

                    refreshDateTime();

                    Toast.makeText(Raldaza.appContext, resources.getString(R.string.booking_stop_toast), Toast.LENGTH_SHORT).show();

                    VacationUtils.updateVacationWidget(Raldaza.appContext);

                    startLoader(7);

                }

            }
        });


        pauseButton = v.findViewById(R.id.pause);
		pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar c = (isManualDate) ? selectedCalendar : nowCalendar;

                selectedDateTimeSql = ExportHelper.formatDateTime(c.getTime());

                if (isValidTimeRange(ExportHelper.parseDateTime(activeBookingStartSql),
                        ExportHelper.parseDateTime(selectedDateTimeSql))) {

                    // Pausing only pauses the Pomodoro timer; the resume path restarts it when it
                    // is paused and not running.
                    Fragment mainFragment = getFragmentManager().findFragmentById(R.id.main_content);
                    Objects.requireNonNull(mainFragment);
                    PomodoroFragment fragment = (PomodoroFragment)
                            mainFragment.getChildFragmentManager().findFragmentByTag("POMODORO_FRAGMENT_TAG");
                    if (fragment != null) {
                        fragment.pausePomodoro();
                    }

                    String start = activeBookingStartSql;
                    Date end = ExportHelper.parseDateTime(selectedDateTimeSql);

                    // Close the running part and keep the booking active in paused state
                    hasActiveBooking = true;
                    isPaused = true;

                    // The paused part runs from the active start to the chosen end; the end is
                    // cleared to the whole minute and rounded by roundToNextSlot with the
                    // booking's project before minutesBetween measures the span.
                    Calendar startCalendar = GregorianCalendar.getInstance();
                    startCalendar.setTime(ExportHelper.parseDateTime(start));
                    startCalendar.set(Calendar.SECOND, 0);
                    startCalendar.set(Calendar.MILLISECOND, 0);

                    Calendar endCalendar = GregorianCalendar.getInstance();
                    endCalendar.setTime(end);
                    endCalendar.set(Calendar.SECOND, 0);
                    endCalendar.set(Calendar.MILLISECOND, 0);
                    endCalendar.setTime(ExportHelper.roundToNextSlot(endCalendar.getTime(),
                            ExportHelper.getProjectIdOfBooking(Raldaza.appContext, activeBookingId)));

                    int min = ExportHelper.minutesBetween(startCalendar, endCalendar);
                    String endSql = ExportHelper.formatDateTime(endCalendar.getTime());

                    // The current booking row keeps its active flag and gets the pause flag, end
                    // and minutes; updateActiveBooking then shows the paused state when the row
                    // comes back with p_flag set.
                    updateBooking(ContentUris.withAppendedId(BookingTableUri.bookingTableUri,
                            ExportHelper.getCurrentBookingId(Raldaza.appContext)), endSql, min, true, true);

                    updateActiveBooking();

                    VacationUtils.cancelVacationNotification(getContext());

                    isManualDate = false;

                    refreshDateTime();

                    Toast.makeText(Raldaza.appContext, resources.getString(R.string.booking_pause_toast), Toast.LENGTH_SHORT).show();

                    VacationUtils.updateVacationWidget(Raldaza.appContext);
                }

			}
		});

        recIndicator = v.findViewById(R.id.rec_indicator);
        bookingCard = v.findViewById(R.id.booking_card);
        LinearLayout bookingCardDetail = v.findViewById(R.id.booking_detail);
        // Tapping the detail area opens the active booking by activeBookingId through the activity
        // callback.
        bookingCardDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dataOperations != null) {
                    dataOperations.showBookingDetail(activeBookingId);
                }
            }
        });
        colorBar = v.findViewById(R.id.colorbar);
        hourText = v.findViewById(R.id.hour);
        minutesText = v.findViewById(R.id.minutes);
        projectLayout = v.findViewById(R.id.project_layout);
        nameText = v.findViewById(R.id.name);
        numberText = v.findViewById(R.id.number);
        taskLayout = v.findViewById(R.id.task_layout);
        taskText = v.findViewById(R.id.task);
        taskAnnotationText = v.findViewById(R.id.task_annotation);
        subtaskLayout = v.findViewById(R.id.subtask_layout);
        subtaskText = v.findViewById(R.id.subtask);
        subtaskAnnotationText = v.findViewById(R.id.subtask_annotation);
        operationText = v.findViewById(R.id.operation);
        softwareText = v.findViewById(R.id.software);
        annotationText = v.findViewById(R.id.annotation);
        startDateText = v.findViewById(R.id.start_date);
        startTimeText = v.findViewById(R.id.start_time);
        endDateText = v.findViewById(R.id.end_date);
        endTimeText = v.findViewById(R.id.end_time);
        lastBookingCard = v.findViewById(R.id.booking_card_last);
        bookingListLayout = v.findViewById(R.id.booking_list_layout);
        expandLastBookingIcon = v.findViewById(R.id.expand_last_booking);
        // Applies the expanded state read in onCreate; the icon listener below flips it based on
        // the list's current visibility.
        setLastBookingExpanded(showLastBookingLayout);
        expandLastBookingIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bookingListLayout.getVisibility() == View.GONE) {
                    setLastBookingExpanded(true);
                } else {
                    setLastBookingExpanded(false);
                }

            }
        });

        // Returns to clock time: the now button hides and refreshDateTime shows the current minute
        // again.
        nowButton = v.findViewById(R.id.now_button);
        nowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nowButton.setVisibility(View.GONE);
                isManualDate = false;
                refreshDateTime();
            }
        });

        // Each step button calls addMinutes with its offset in minutes, negative for earlier
        // times; the six buttons cover one minute, ten minutes and one hour each way.
        TextView minus_1m = v.findViewById(R.id.minus_1m);
        minus_1m.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addMinutes(StampFragment.this, -1);
            }
        });

        TextView minus_10m = v.findViewById(R.id.minus_10m);
        minus_10m.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addMinutes(StampFragment.this, -10);
            }
        });

        TextView minus_1h = v.findViewById(R.id.minus_1h);
        minus_1h.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addMinutes(StampFragment.this, -60);
            }
        });

        TextView plus_1m = v.findViewById(R.id.plus_1m);
        plus_1m.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addMinutes(StampFragment.this, 1);
            }
        });

        TextView plus_10m = v.findViewById(R.id.plus_10m);
        plus_10m.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addMinutes(StampFragment.this, 10);
            }
        });

        TextView plus_1h = v.findViewById(R.id.plus_1h);
        plus_1h.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addMinutes(StampFragment.this, 60);
            }
        });


        favoriteCard = v.findViewById(R.id.favorite_card_view);
        favoriteListLayout = v.findViewById(R.id.favorite_list_layout);
        expandFavoriteIcon = v.findViewById(R.id.expand_favorite);
        setFavoriteListExpanded(showFavoriteList);
        expandFavoriteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (favoriteListLayout.getVisibility() == View.GONE) {
                    setFavoriteListExpanded(true);
                } else {
                    setFavoriteListExpanded(false);
                }

            }
        });

        ImageButton favoriteAdd = v.findViewById(R.id.favorite_add);
        favoriteAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dataOperations != null) {
                    dataOperations.showFavoriteAddDialog(90, getTag());
                }
            }
        });

        ImageButton projectAdd = v.findViewById(R.id.project_add);
        projectAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dataOperations != null) {
                    dataOperations.showProjectAddFragment(90, getTag());
                }
            }
        });

        // The add buttons hand off to the activity callbacks with this fragment's tag; task
        // addition also passes projectId, and subtask addition passes projectId and taskId.
        ImageButton taskAdd = v.findViewById(R.id.task_add);
        taskAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dataOperations != null) {
                    dataOperations.showAddTaskFragment(90, getTag(), projectId);
                }
            }
        });


        ImageButton subtaskAdd = v.findViewById(R.id.subtask_add);
        subtaskAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dataOperations != null) {
                    dataOperations.showAddSubtaskFragment(90, getTag(), projectId, taskId);
                }
            }
        });

        ImageButton softwareAdd = v.findViewById(R.id.softwarer_add);
        softwareAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Adding software is refused for non-premium users once
                // ClientProjectHelper.countClients returns more than 2; the operation button below
                // uses countUserRows with the same bound.
                final boolean isFreeVersion = !RaldazaActivity.isPremium;

                if (isFreeVersion && ClientProjectHelper.countClients(Raldaza.appContext) > 2L) {
                    dialogCallback.showFreeVersionDialog(resources.getString(R.string.free_app_software_amount));
                } else if (dataOperations != null) {
                    dataOperations.showSoftwareDialog(90, getTag());
                }
            }
        });

        ImageButton activityAddButton = v.findViewById(R.id.activity_add);
        activityAddButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final boolean isFreeVersion = !RaldazaActivity.isPremium;

                if (isFreeVersion && ClientProjectHelper.countUserRows(Raldaza.appContext) > 2L) {
                    dialogCallback.showFreeVersionDialog(resources.getString(R.string.free_app_operation_amount));
                } else if (dataOperations != null) {
                    dataOperations.showOperationAddDialog(90, getTag());
                }
            }
        });

        // The date and time pickers are opened with codes 10 and 11 and the tag captured above.
        date_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialogCallback != null) {
                    dialogCallback.showDatePicker(10, fragmentTag);
                }
            }
        });

        time_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialogCallback != null) {
                    dialogCallback.showTimePickerDialog(11, fragmentTag);
                }
            }
        });

        // The recording indicator pulses between full size and 80 percent, 500 ms each way,
        // repeating until stopAnimation ends it; updateActiveBooking starts it.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f);
        recAnimator = ObjectAnimator.ofPropertyValuesHolder(recIndicator, scaleX, scaleY);
        recAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        recAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        recAnimator.setDuration(500);

        // Loader 1 fills projects and chains to tasks (2) and subtasks (3); loaders 4 to 7 fill
        // software, operations, favorites and the last bookings.
        startLoader(1);

        startLoader(4);
        startLoader(5);
        startLoader(6);
        startLoader(7);



		// The favorite list is registered for context menus on this fragment, whose items
		// onContextItemSelected handles; item clicks and long clicks go to the listener objects
		// set below, which receive this fragment.
		RecyclerView favoriteList = v.findViewById(R.id.favorite_list);
        favoriteList.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL));
        BillingDbUtils.setupRecyclerView(favoriteList,
                new LinearLayoutManager(getActivity()));
        favoriteList.setAdapter(favoriteAdapter);
        favoriteList.setHasFixedSize(true);
        favoriteList.setLongClickable(false);
        favoriteList.setOnCreateContextMenuListener(this);
        RecyclerItemClickSupport favoriteTouch = RecyclerItemClickSupport.get(favoriteList);
        favoriteTouch.onItemClickListener = new FavoriteItemClickListener(this);
        favoriteTouch.setOnItemLongClickListener(new ItemLongClickListener(this));



        RecyclerView bookingList = v.findViewById(R.id.booking_list);
        bookingList.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL));
        BillingDbUtils.setupRecyclerView(bookingList,
                new LinearLayoutManager(getActivity()));
        bookingList.setAdapter(bookingAdapter);
        bookingList.setHasFixedSize(true);
        bookingList.setLongClickable(false);
        RecyclerItemClickSupport bookingTouch = RecyclerItemClickSupport.get(bookingList);
        bookingTouch.onItemClickListener = new BookingItemClickListener(this);
        emptyBookingText = v.findViewById(R.id.empty_booking);
        emptyBookingIcon = v.findViewById(R.id.empty_icon_booking);

        emptyFavoriteText = v.findViewById(R.id.empty_favorite);
        emptyFavoriteIcon = v.findViewById(R.id.empty_icon_favorite);

        // Visibility preferences are applied last, once the Pomodoro container and both cards are
        // bound.
        updateViewVisibility();

		return v;
	}

    /**
     * Update the visibility of some view elements from app shared preferences
     */
    public void updateViewVisibility() {

        // Preference keys carry the user id as prefix, so user 7 reads
        // 7_userid_pref_stamp_show_pomodoro_key; each section is shown when its key is missing.
        final long currentUserId = getUserId();

        final SharedPreferences prefs =
                getActivity().getSharedPreferences(
                        "com.example.raldaza.preferences",
                        Context.MODE_PRIVATE);

        showPomodoro = prefs.getBoolean(currentUserId + "_userid_pref_stamp_show_pomodoro_key", true);
        showLastBooking = prefs.getBoolean(currentUserId + "_userid_pref_stamp_show_last_booking_key", true);
        showFavorites = prefs.getBoolean(currentUserId + "_userid_pref_stamp_show_favorites_key", true);

        if (showPomodoro) {
            pomodoroContainer.setVisibility(View.VISIBLE);
        } else {
            pomodoroContainer.setVisibility(View.GONE);
        }
        if (showLastBooking) {
            lastBookingCard.setVisibility(View.VISIBLE);
        } else {
            lastBookingCard.setVisibility(View.GONE);
        }
        if (showFavorites) {
            favoriteCard.setVisibility(View.VISIBLE);
        } else {
            favoriteCard.setVisibility(View.GONE);
        }
    }

	/**
	 * Saving here keeps the spinner choices in the arguments when the view is destroyed while the
	 * fragment instance stays.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		saveState();
	}

	/**
	 * Drops both activity callbacks and ends the indicator animation, then stores the two expand
	 * states in the shared preference file.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		dataOperations = null;
		dialogCallback = null;
        stopAnimation();
		SharedPreferences settings = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// These expand states are read back in onCreate under the same keys.
		editor.putBoolean("SHOW_FAVORITE_LIST", showFavoriteList);
		editor.apply();

        SharedPreferences settings2 = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = settings2.edit();
        editor2.putBoolean("SHOW_LAST_BOOKING_LAYOUT", showLastBookingLayout);
        editor2.apply();

	}

	/**
     *
     * Update stamp view elements to current system time
     * Called every minute from broadcastreceiver
	 *
     */
	public final void updateNowCalendar() {
		Log.d(TAG, "updateNowCalendar");

        // The current time is copied into nowCalendar and truncated to the minute, so 10:42:37
        // becomes 10:42:00, before refreshDateTime shows it unless a manual time is set.
        Calendar c = GregorianCalendar.getInstance();

		nowCalendar.setTime(c.getTime());
        nowCalendar.set(Calendar.SECOND, 0);
        nowCalendar.set(Calendar.MILLISECOND, 0);
		refreshDateTime();
	}

	/**
	 *
	 * Refresh stamp view elements
	 *
	 */
	@Override
	public void onResume() {
		super.onResume();

		// The section number from the arguments is reported to the activity; getArguments() is
		// read without a null check, so arguments must be present.
		int mNum = getArguments().getInt("section_number", 0);

		RaldazaActivity activity = (RaldazaActivity) getActivity();
		activity.onSectionAttached(mNum, null);

        // The clock and the active booking are refreshed before the spinners and favorites reload;
        // the last-booking loader is not restarted here.
        updateNowCalendar();
        updateActiveBooking();

        startLoader(1);

		startLoader(4);
		startLoader(5);
		startLoader(6);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
        // Uses the same capture as onDestroyView; outState itself gets nothing, since the
        // arguments bundle carries the state.
        saveState();

    }

	public final void saveState() {
		// A new bundle is captured only while getView() is non-null. Otherwise the last captured
		// bundle is written again, so state taken while the views existed survives later calls.
		// Every key here must match the one read back in onActivityCreated, spelling included.
		if (getView() != null) {
			Bundle bundle = new Bundle();
			// Cursor-backed spinners are saved by row id, task and subtask by their item id; a
			// missing task or subtask item is saved as 0.
			bundle.putLong("project_id_key", projectSpinner.getSelectedItemId());
            IdNamedItem task = (IdNamedItem) taskSpinner.getSelectedItem();
            bundle.putLong("task_id_key", task != null ? task.id : 0);
            IdNamedItem subtask = (IdNamedItem) subtaskSpinner.getSelectedItem();
			bundle.putLong("subtask_id_key", subtask != null ? subtask.id : 0);
			bundle.putLong("software_id_key", softwareSpinner.getSelectedItemId());
			bundle.putLong("activity_id_key", activitySpinner.getSelectedItemId());
			BillingDbUtils.putTextToBundle(annotationEditText, bundle, "annotation_key");
			bundle.putBoolean("manuel_date_key", isManualDate);
			bundle.putString("calendarDateSQLKey", calendarDateSql);
			bundle.putString("activeBiikingDateSQLKey", activeBookingStartSql);
			// The date and time are saved as the displayed text, so after a restore the fields
			// show exactly what was on screen.
			bundle.putString("start_date_key", dateText.getText().toString());
			bundle.putString("start_time_key", timeText.getText().toString());
			savedViewState = bundle;
		}
		if (savedViewState != null) {
			// The bundle is kept in the arguments under a fixed key, which onActivityCreated reads
			// back.
			getArguments().putBundle("internalSavedViewState8954201239547", savedViewState);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

        FragmentActivity activity = getActivity();
        int mNum = getArguments().getInt("section_number", 0);
        ((RaldazaActivity) activity).onSectionAttached(mNum, null);

		// The activity must implement both callback interfaces; otherwise attaching fails with a
		// ClassCastException naming the activity.
		try {
			dataOperations = (DataOperations) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement OnFragmentInteractionListener");
		}

        try {
            dialogCallback = (DataCallback) getActivity();

        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reads the bundle saveState left in the arguments; it is absent on a first creation, and
		// the ids from onCreate then stay in place.
		savedViewState = getArguments()
				.getBundle("internalSavedViewState8954201239547");
		if (savedViewState != null) {
            isRestored = true;


            // Project, task and subtask ids become both current and restored; software and
            // operation only fill the restored fields, leaving softwareId and activityId as passed
            // in.
            projectId = restoredProjectId = savedViewState.getLong("project_id_key");

            taskId = restoredTaskId = savedViewState.getLong("task_id_key");

            subtaskId = restoredSubtaskId = savedViewState.getLong("subtask_id_key");

            restoredSoftwareId = savedViewState.getLong("software_id_key");

            restoredActivityId = savedViewState.getLong("activity_id_key");

            isManualDate = savedViewState.getBoolean("manuel_date_key");
			calendarDateSql = savedViewState.getString("calendarDateSQLKey");
            activeBookingStartSql = savedViewState.getString("activeBiikingDateSQLKey");
            restoredStartDate = savedViewState.getString("start_date_key");
			restoredStartTime = savedViewState.getString("start_time_key");
		}

        setHasOptionsMenu(true);


        String date;
        // Three cases: a restored manual time reuses the saved calendar string and date text; a
        // connection booking forces manual mode at its start time; otherwise the date of
        // selectedCalendar is shown.
        if (isRestored && isManualDate) {
            selectedCalendar.setTime(
                    ExportHelper.parseDateTime(calendarDateSql));
            date = restoredStartDate;
        } else {
            String dateSQL;
            if (isConnectionBooking) {
                isManualDate = true;
                selectedCalendar.setTime(ExportHelper.parseDateTime(connectionStartDateTime));
                calendarDateSql = ExportHelper.formatDateTime(selectedCalendar.getTime());
                dateSQL = connectionStartDateTime;
            } else {
                dateSQL = ExportHelper.formatDateTime(selectedCalendar.getTime());
                calendarDateSql = dateSQL;
            }
            date = ExportHelper.formatBookingDate(dateSQL);
        }
        dateText.setText(date);

        updateNowButton();

        // After a restore the saved time text is shown even when the time was not manual; onResume
        // then calls updateNowCalendar, whose refreshDateTime replaces it while not manual.
        String time = (isRestored) ? restoredStartTime :
                timeFormat.format(selectedCalendar.getTime());

        timeText.setText(time);

        updateNowButton();

	}

    /**
     * Receive scan result
     * @param requestCode int
     * @param resultCode int
     * @param intent  Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String pUuid = "";
        String tUuid = "";
        String stUuid = "";
        String sUuid = "";
        String oUuid = "";

        // parseActivityResult returns null for results that do not belong to a scan, and those are
        // ignored here entirely.
        final IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            if (result.getContents() == null) {
                toastMessage = resources.getString(R.string.qrcode_scan_error_toast);
            } else {
                // A missing key or invalid JSON stops parsing, skips the lookups and selections
                // below and shows the scan error toast. The annotation is set only when every key
                // is present.
                try {
                    JSONObject jsonObject = new JSONObject(result.getContents());

                    pUuid = jsonObject.getString("p_uuid");

                    tUuid = jsonObject.getString("t_uuid");

                    stUuid = jsonObject.getString("st_uuid");

                    sUuid = jsonObject.getString("s_uuid");

                    oUuid = jsonObject.getString("o_uuid");

                    String anno = jsonObject.getString("anno");
                    annotationEditText.setText(anno);

                    // Each uuid is looked up to a local id; projectId and taskId feed the task and
                    // subtask queries run after the project selection changes, while software and
                    // operation are selected directly.
                    projectId = ProjectHelper.getProjectIdByUuid(pUuid);
                    taskId = TaskRepository.getIdByUuid(tUuid);
                    subtaskId = SubtaskRepository.findIdByUuid(stUuid);
                    softwareId = ClientProjectHelper.findProjectIdByUuid(sUuid);
                    activityId = ClientProjectHelper.findClientIdByUuid(oUuid);

                    selectProject(projectId);

                    selectSoftware(softwareId);

                    selectActivity(activityId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    toastMessage = resources.getString(R.string.qrcode_scan_error_toast);
                }
            }

            // toastMessage is set when the scan returned no contents or unreadable contents. It
            // is cleared after showing so the same message is not repeated.
            if (getActivity() != null && toastMessage != null) {
                Toast.makeText(getActivity(), (CharSequence) toastMessage, Toast.LENGTH_SHORT)
                        .show();
                toastMessage = null;
            }

        }

    }


	/**
	 *
	 * Show the current time in the date and time fields unless a manual time is set
	 *
	 */
	public final void refreshDateTime() {
		// Only outside manual mode: selectedCalendar is synced to the current minute, so a later
		// minute adjustment starts from now rather than from an older value.
		if (!isManualDate) {
            Calendar startCalendar = nowCalendar;

            String date = ExportHelper.formatDateTime(startCalendar
                    .getTime());
            date = ExportHelper.formatBookingDate(date);
            String time = timeFormat.format(nowCalendar.getTime());
            selectedCalendar.setTime(nowCalendar.getTime());
			dateText.setText(date);
            timeText.setText(time);
		}

		updateNowButton();
	}

	/**
	 *
	 * Show the now button only while a manual time is set
     *
	 */
	public final void updateNowButton() {
        if (isManualDate) {
            nowButton.setVisibility(View.VISIBLE);
        } else {
            nowButton.setVisibility(View.GONE);
        }
	}

	/**
	 *
	 *Add entry to bookingtable with currently selected spinner values
     * @param startSqlTime Date
	 */
    public final void insertBooking(Date startSqlTime) {
        Calendar startCalendar = GregorianCalendar.getInstance();
        startCalendar.setTime(startSqlTime);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);

        long pid = projectId;

        // The start is rounded with roundToNextSlot using the projectId field, while the row below
        // stores the project spinner's selected id.
        Date proplogicStartDate = ExportHelper.roundToNextSlot(startCalendar.getTime(), pid);

        startCalendar.setTime(proplogicStartDate);

        String startString = ExportHelper
                .formatDateTime(startCalendar.getTime());

        String end = "";
        int min = 0;

        Calendar nowCal = GregorianCalendar.getInstance();

        nowCal.set(Calendar.SECOND, 0);
        nowCal.set(Calendar.MILLISECOND, 0);

        // For example a rounded start of 10:15 with now at 10:05 stores end 10:15 and 0 minutes; a
        // rounded start of 09:00 with now at 10:05 stores end 10:05.
        if (startCalendar.getTimeInMillis() > nowCal.getTimeInMillis()) {
            end = startString;
        } else {
            end = ExportHelper.formatDateTime(nowCal.getTime());
            min = ExportHelper.minutesBetween(startCalendar, nowCal);
        }

        // Row ids are narrowed to int before being stored in the foreign-key columns.
        int selectedProjectId = (int) projectSpinner.getSelectedItemId();
        int stepId = (int) softwareSpinner.getSelectedItemId();
        int selectedActivityId = (int) activitySpinner.getSelectedItemId();

        String anno = BillingDbUtils.getTrimmedText(annotationEditText);
        // Both items are read without a null check, so the task and subtask spinners must hold a
        // selected item when a booking is inserted.
        IdNamedItem task = (IdNamedItem) taskSpinner.getSelectedItem();
        IdNamedItem subtask = (IdNamedItem) subtaskSpinner.getSelectedItem();

        ContentValues values = new ContentValues();
        values.put("a", true);
        values.put("user_id_fk", String.valueOf(getUserId()));
        values.put("p_id_fk", selectedProjectId);
        values.put("task_id_fk", task.id);
        values.put("subtask_id_fk", subtask.id);
        values.put("s_id_fk", stepId);
        values.put("a_id_fk", selectedActivityId);
        values.put("anno", anno);
        values.put("s_datetime", startString);
        values.put("e_datetime", end);
        values.put("min", min);
        values.put("modified", ExportHelper.getNowDateTime());
        values.put("uuid", UUID.randomUUID().toString());


        getActivity().getContentResolver().insert(BookingTableUri.bookingTableUri, values);

        // The new row is read back as the active booking, and only then may the form be reset.
        updateActiveBooking();

        resetFormIfEnabled();
	}

	/**
     * Reset the form if enabled in the preferences
	 */
	public final void resetFormIfEnabled() {
        final SharedPreferences prefs =
                getActivity().getSharedPreferences(
                        "com.example.raldaza.preferences",
                        Context.MODE_PRIVATE);

        long userId = getUserId();

        // Reset is on unless the per-user key is stored as false.
        if (prefs.getBoolean(userId + "_userid_pref_stamp_reset_data_key", true)) {
            resetForm();
        }
	}

	/**
	 *
	 * Add minutes to the selected start time and switch to manual time
     * @param fragment StampFragment
     * @param m int
	 *
	 */
	public static void addMinutes(StampFragment fragment, int m) {
		// Calendar.add carries across hours and days, so 00:05 with -60 becomes 23:05 of the
		// previous day and the date text changes too; calendarDateSql keeps the new value for
		// saveState.
		fragment.isManualDate = true;

        fragment.selectedCalendar.add(Calendar.MINUTE, m);

        fragment.calendarDateSql = ExportHelper.formatDateTime(fragment.selectedCalendar.getTime());
        String date = ExportHelper.formatBookingDate(ExportHelper.formatDateTime(fragment.selectedCalendar.getTime()));
        String time = fragment.timeFormat.format(fragment.selectedCalendar.getTime());


		fragment.dateText.setText(date);

        fragment.timeText.setText(time);

        fragment.nowButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Ids are compared after narrowing the row id to int; the last matching position wins, and
	 * with no match the selection is left as it was.
	 */
	public final void selectProject(long pid) {
		for (int i = 0; i < projectSpinner.getCount(); i++) {
			if (pid == (int) projectSpinner.getItemIdAtPosition(i)) {
				projectSpinner.setSelection(i);
			}
		}
	}

    /**
     * With no match, position 0 is selected, so an unknown id picks the first subtask; subtasks is
     * only filled by the subtask load.
     */
    public final void selectSubtask(long id) {
        int pos = 0;
        for (int i = 0; i < subtasks.size(); i++) {
            final long currentId = subtasks.get(i).id;
            if (currentId == id) {
                pos = i;
            }
        }
        subtaskSpinner.setSelection(pos);
    }

    /**
     * Same rule as selectSubtask: the last match wins and an unknown id selects the first task in
     * tasks.
     */
    public final void selectTask(long id) {
        int pos = 0;
        for (int i = 0; i < tasks.size(); i++) {
            final long currentId = tasks.get(i).id;
            if (currentId == id) {
                pos = i;
            }
        }
        taskSpinner.setSelection(pos);
    }

	/**
	 * Same matching as selectProject: row ids narrowed to int, last match wins, no match leaves
	 * the selection unchanged.
	 */
	public final void selectActivity(long pid) {
		for (int i = 0; i < activitySpinner.getCount(); i++) {
			if (pid == (int) activitySpinner.getItemIdAtPosition(i)) {
				activitySpinner.setSelection(i);
			}
		}
	}

	public final void selectSoftware(long pid) {
		for (int i = 0; i < softwareSpinner.getCount(); i++) {
			if (pid == (int) softwareSpinner.getItemIdAtPosition(i)) {
				softwareSpinner.setSelection(i);
			}
		}
	}

	/**
	 *
	 * Reset the spinners and the annotation to their defaults
	 *
	 */
	public final void resetForm() {
        // Project, software and operation go to id 1, the row each of their loaders includes
        // regardless of user; task and subtask go to id 0, which falls back to the first list
        // entry when no item has that id.
        selectProject(1);
        selectTask(0);
        selectSubtask(0);
        selectActivity(1);
        selectSoftware(1);
        annotationEditText.setText("");

	}

	@Override
	public void onStart() {
		super.onStart();
        updateActiveBooking();

        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The booking card is recomputed only while a booking is active, but the clock
                // fields refresh on every tick.
                if (hasActiveBooking) {
                    updateActiveBooking();
                }
                updateNowCalendar();
            }
        };
        // ACTION_TIME_TICK arrives once a minute. Each receiver registered here is unregistered in
        // onStop, and the two must stay paired, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        // The custom actions refresh the booking state, reload projects, start a scan or reapply
        // section visibility; senders must use exactly these action strings.
        stampButtonReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                    updateActiveBooking();
            }
        };
        getActivity().registerReceiver(stampButtonReceiver, new IntentFilter("UPDATE_STAMP_BUTTON"));

        projectSpinnerReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                startLoader(1);
            }
        };
        getActivity().registerReceiver(projectSpinnerReceiver, new IntentFilter("UPDATE_PROJEKTSPINNER"));

        qrCodeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                requestQrScan();
            }
        };
        getActivity().registerReceiver(qrCodeReceiver, new IntentFilter("SCANNE_QRCODE"));

        viewElementsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateViewVisibility();
            }
        };
        getActivity().registerReceiver(viewElementsReceiver, new IntentFilter("UPDATE_VIEW_ELEMENTS"));

	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregisters the same receiver objects created in onStart, which builds new ones on each
		// call.
		getActivity().unregisterReceiver(timeTickReceiver);
		getActivity().unregisterReceiver(stampButtonReceiver);
		getActivity().unregisterReceiver(projectSpinnerReceiver);
		getActivity().unregisterReceiver(qrCodeReceiver);
		getActivity().unregisterReceiver(viewElementsReceiver);
	}

	/**
	 *
	 * Update view depending active booking state
	 *
	 */
    public final void updateActiveBooking() {
        // A null result means no active booking and leads to the idle branch at the end.
        activeBooking = ExportHelper.getActiveBooking(getContext());
        if (activeBooking != null) {

            hasActiveBooking = true;

            // A set pause flag shows the paused state (3), otherwise the running state (1).
            if (activeBooking.p_flag) {
                Log.d(TAG, "--> ACTIVEBOOKING PAUSEDBOOKING");
                isPaused = true;
                setBookingState(3);
            } else  {
                Log.d(TAG, "--> ACTIVEBOOKING ACTIVEBOOKING");
                isPaused = false;
                setBookingState(1);
            }

            activeBookingStartSql = activeBooking.startDate;

            activeBookingId = activeBooking.id;

            // endDate2 seeds the end calendar; for a running booking it is replaced by the current
            // minute below.
            activeStartCalendar.setTime(ExportHelper.parseDateTime(
                    activeBooking.startDate));
            activeEndCalendar.setTime(ExportHelper.parseDateTime(
                    activeBooking.endDate2));

            Calendar nowCal = GregorianCalendar.getInstance();
            nowCal.set(Calendar.SECOND, 0);
            nowCal.set(Calendar.MILLISECOND, 0);

            long start = activeStartCalendar.getTimeInMillis();
            long now = nowCal.getTimeInMillis();

            // Only a running booking whose start is not in the future is extended to now: day
            // labels, end time and duration are recomputed and the row's end and minutes are
            // written back with active on and pause off. A paused booking keeps the values stored
            // when it was paused.
            if (!activeBooking.p_flag && start <= now) {
                String[] sdate = ExportHelper.formatDateRange(activeBooking.startDate, ExportHelper.formatDateTime(nowCal.getTime()));
                activeBooking.start_day = sdate[0];
                activeBooking.end_day = sdate[1];
                activeBooking.end_time = ExportHelper.extractHourMinute(ExportHelper.formatDateTime(nowCal.getTime()));

                activeEndCalendar.setTime(nowCal.getTime());

                // The minute count is split for display, so 135 minutes gives hours 2 and minutes
                // 15, and 59 minutes gives 0 and 59.
                int min = ExportHelper.minutesBetween(activeStartCalendar, activeEndCalendar);
                activeBooking.hours = min / 60;
                activeBooking.minutes = min % 60;

                updateBooking(ContentUris.withAppendedId(BookingTableUri.bookingTableUri, activeBooking.id), ExportHelper.formatDateTime(activeEndCalendar.getTime()),
                        min, true, false);

            }

            // The indicator shows the pause icon while paused and the play icon while running.
            Drawable drawable = (activeBooking.p_flag) ?
                    ContextCompat.getDrawable(Raldaza.appContext, R.drawable.ic_action_playback_pause) :
                    ContextCompat.getDrawable(Raldaza.appContext, R.drawable.ic_action_playback_play);

            recIndicator.setImageDrawable(drawable);
            recIndicator.setVisibility(View.VISIBLE);

            // Project 1 with task 0 and subtask 0 hides the project block and colour bar; any
            // other combination shows the project name, colour and number when the number is not
            // blank.
            if (activeBooking.p_id == 1 && activeBooking.t_id == 0 && activeBooking.st_id == 0) {
                projectLayout.setVisibility(View.GONE);
                colorBar.setVisibility(View.GONE);
                nameText.setVisibility(View.GONE);
                numberText.setVisibility(View.GONE);
            } else {
                projectLayout.setVisibility(View.VISIBLE);
                colorBar.setBackgroundColor(activeBooking.p_color);
                colorBar.setVisibility(View.VISIBLE);
                nameText.setText(activeBooking.p_name);
                nameText.setVisibility(View.VISIBLE);
                if (!ExportHelper.isBlank(activeBooking.p_num)) {
                    numberText.setText(activeBooking.p_num);
                    numberText.setVisibility(View.VISIBLE);
                } else {
                    numberText.setVisibility(View.GONE);
                }
            }

            // The task block hides for task id 0 or a deleted task; a blank name shows as a dash,
            // and a blank task annotation hides its text. The subtask block below follows the same
            // rules.
            if (activeBooking.t_id == 0 || activeBooking.t_deleted) {
                taskLayout.setVisibility(View.GONE);
            } else {
                String activeTaskName = activeBooking.t;
                activeTaskName = (ExportHelper.isBlank(activeTaskName)) ? "-" : activeTaskName;
                taskText.setText(activeTaskName);

                if (ExportHelper.isBlank(activeBooking.t_anno)) {
                    taskAnnotationText.setVisibility(View.GONE);
                } else {
                    taskAnnotationText.setText(activeBooking.t_anno);
                    taskAnnotationText.setVisibility(View.VISIBLE);
                }
                taskLayout.setVisibility(View.VISIBLE);
            }

            if (activeBooking.st_id == 0 || activeBooking.st_deleted) {
                subtaskLayout.setVisibility(View.GONE);
            } else {
                String activeSubtaskName = activeBooking.st;
                activeSubtaskName = (!ExportHelper.isBlank(activeSubtaskName)) ? activeSubtaskName : "-";
                subtaskText.setText(activeSubtaskName);

                if (ExportHelper.isBlank(activeBooking.st_anno)) {
                    subtaskAnnotationText.setVisibility(View.GONE);
                } else {
                    subtaskAnnotationText.setText(activeBooking.st_anno);
                    subtaskAnnotationText.setVisibility(View.VISIBLE);
                }
                subtaskLayout.setVisibility(View.VISIBLE);
            }

            // Operation id 1 and software id 1 hide their texts, matching the default rows the
            // spinners fall back to.
            if (activeBooking.o_id == 1) {
                operationText.setVisibility(View.GONE);
            } else {
                operationText.setText(activeBooking.o_name);
                operationText.setVisibility(View.VISIBLE);
            }
            if (activeBooking.s_id == 1) {
                softwareText.setVisibility(View.GONE);
            } else {
                softwareText.setText(activeBooking.s_name);
                softwareText.setVisibility(View.VISIBLE);
            }

            if (ExportHelper.isBlank(activeBooking.anno)) {
                annotationText.setVisibility(View.GONE);
            } else {
                annotationText.setVisibility(View.VISIBLE);
                annotationText.setText(activeBooking.anno);
            }

            hourText.setText(String.valueOf(activeBooking.hours));
            minutesText.setText(String.valueOf(activeBooking.minutes));

            endDateText.setText(activeBooking.end_day);
            startTimeText.setText(activeBooking.start_time);
            endTimeText.setText(activeBooking.end_time);

            // An empty start day hides the start date text; start_day must be non-null here
            // because isEmpty is called on it directly.
            if (activeBooking.start_day.isEmpty()) {
                startDateText.setVisibility(View.GONE);
            } else {
                startDateText.setText(activeBooking.start_day);
                startDateText.setVisibility(View.VISIBLE);
            }
            bookingCard.setVisibility(View.VISIBLE);
            // The animation starts only when not already running, so repeated refreshes on each
            // tick keep a single pulse going.
            if (recAnimator != null) {
                if (!recAnimator.isRunning()) {
                    recAnimator.start();
                    Log.d(TAG, "start animation");
                }
            }

        } else {
            // Idle: the card hides, the pulse stops and only the start button is shown and
            // enabled.
            Log.d(TAG, "--> ACTIVEBOOKING NOACTIVEBOOKING");
            hasActiveBooking = false;
            isPaused = false;
            bookingCard.setVisibility(View.GONE);
            stopAnimation();
            setBookingState(2);
        }
    }

    /**
     * Called from the idle branch and onDetach; an animator that is not running is left alone.
     */
    public final void stopAnimation() {
        if (recAnimator != null) {
            if (recAnimator.isRunning()) {
                recAnimator.end();
                Log.d(TAG, "end animation");
            }
        }
    }

    public void stopPomodoro() {
        // Finds the Pomodoro child through the fragment in R.id.main_content; a missing main
        // fragment throws NullPointerException from requireNonNull, a missing Pomodoro fragment is
        // skipped.
        Fragment mainFragment = getFragmentManager().findFragmentById(R.id.main_content);
        Objects.requireNonNull(mainFragment);
        PomodoroFragment fragment = (PomodoroFragment) mainFragment.getChildFragmentManager().findFragmentByTag("POMODORO_FRAGMENT_TAG");
        if (fragment != null) {
            fragment.stopPomodoro();
        }
    }

    public void startPomodoroIfChecked() {
        Fragment mainFragment = getFragmentManager().findFragmentById(R.id.main_content);
        Objects.requireNonNull(mainFragment);
        PomodoroFragment fragment = (PomodoroFragment) mainFragment.getChildFragmentManager().findFragmentByTag("POMODORO_FRAGMENT_TAG");
        if (fragment != null) {
            // The timer starts only when the Pomodoro switch is checked, after the same lookup as
            // stopPomodoro.
            if (fragment.pomodoroSwitch.isChecked()) {
                fragment.startTimer();
                fragment.updateSwitchState();
            }
        }
    }

    /**
     * Set visibility of view elements depending active timer state
     * @param bookingState int
     */
    public final void setBookingState(int bookingState) {
        // State 1 running: start disabled and hidden, change, stop and pause shown. State 2 idle:
        // only start. State 3 paused: start, change and stop shown, pause disabled and hidden.
        // Other values change nothing.
        switch (bookingState) {
            case 1: {
                setButtonEnabled(1, false);
                startButton.setVisibility(View.GONE);
                setButtonEnabled(2, true);
                changeButton.setVisibility(View.VISIBLE);
                setButtonEnabled(3, true);
                stopButton.setVisibility(View.VISIBLE);
                setButtonEnabled(4, true);
                pauseButton.setVisibility(View.VISIBLE);

                break;
            }
            case 2: {
                setButtonEnabled(1, true);
                startButton.setVisibility(View.VISIBLE);
                setButtonEnabled(2, false);
                changeButton.setVisibility(View.GONE);
                setButtonEnabled(3, false);
                stopButton.setVisibility(View.GONE);
                setButtonEnabled(4, false);
                pauseButton.setVisibility(View.GONE);

                break;
            }
            case 3: {
                setButtonEnabled(1, true);
                startButton.setVisibility(View.VISIBLE);
                setButtonEnabled(2, true);
                changeButton.setVisibility(View.VISIBLE);
                setButtonEnabled(3, true);
                stopButton.setVisibility(View.VISIBLE);
                setButtonEnabled(4, false);
                pauseButton.setVisibility(View.GONE);

                break;
            }
        }

    }

    /**
     * Activate or deactivate a button depending on the current active timer state
     * @param buttonId int
     * @param buttonState boolean
     */
    public final void setButtonEnabled(int buttonId, boolean buttonState) {
        // Button ids 1 to 4 are start, change, stop and pause; other ids do nothing. Disabled
        // buttons get a grey multiply filter with alpha 185 and the disabled background, and
        // enabling clears the filter.
        final int disableButtonColor = Color.argb(185, 75, 75, 75);
        switch (buttonId) {
            case 1: {
                if (buttonState) {
                    startButton.setEnabled(true);
                    startButton.clearColorFilter();
                    startButton.setBackgroundResource(R.drawable.stamp_button_round_shape_enable);
                } else {
                    startButton.setEnabled(false);
                    startButton.setColorFilter(disableButtonColor, PorterDuff.Mode.MULTIPLY);
                    startButton.setBackgroundResource(R.drawable.stamp_button_round_shape_disable);
                }
                break;
            }
            case 2: {
                if (buttonState) {
                    changeButton.setEnabled(true);
                    changeButton.clearColorFilter();
                    changeButton.setBackgroundResource(R.drawable.stamp_button_round_shape_enable);
                } else {
                    changeButton.setEnabled(false);
                    changeButton.setColorFilter(disableButtonColor, PorterDuff.Mode.MULTIPLY);
                    changeButton.setBackgroundResource(R.drawable.stamp_button_round_shape_disable);
                }
                break;
            }
            case 3: {
                if (buttonState) {
                    stopButton.setEnabled(true);
                    stopButton.clearColorFilter();
                    stopButton.setBackgroundResource(R.drawable.stamp_button_round_shape_enable);
                } else {
                    stopButton.setEnabled(false);
                    stopButton.setColorFilter(disableButtonColor, PorterDuff.Mode.MULTIPLY);
                    stopButton.setBackgroundResource(R.drawable.stamp_button_round_shape_disable);
                }
                break;
            }
            case 4: {
                if (buttonState) {
                    pauseButton.setEnabled(true);
                    pauseButton.clearColorFilter();
                    pauseButton.setBackgroundResource(R.drawable.stamp_button_round_shape_enable);
                } else {
                    pauseButton.setEnabled(false);
                    pauseButton.setColorFilter(disableButtonColor, PorterDuff.Mode.MULTIPLY);
                    pauseButton.setBackgroundResource(R.drawable.stamp_button_round_shape_disable);
                }
                break;
            }
        }
    }

    /**
     * Expand or collapse lastBooking view elements
     * @param isOpen bool
     */
    public final void setLastBookingExpanded(boolean isOpen) {
        // The arrow turns 180 degrees when open; the flag set here is what onDetach saves.
        if (isOpen) {
            bookingListLayout.setVisibility(View.VISIBLE);
            expandLastBookingIcon.setRotation(180);
            showLastBookingLayout = true;
        } else {
            bookingListLayout.setVisibility(View.GONE);
            expandLastBookingIcon.setRotation(0);
            showLastBookingLayout = false;
        }
    }

    /**
     * Expand or collapse favorite view elements
     * @param isOpen bool
     */
    public final void setFavoriteListExpanded(boolean isOpen) {
        // Same as setLastBookingExpanded for the favorite list, keeping showFavoriteList in step
        // with the visibility.
        if (isOpen) {
            favoriteListLayout.setVisibility(View.VISIBLE);
            expandFavoriteIcon.setRotation(180);
            showFavoriteList = true;
        } else {
            favoriteListLayout.setVisibility(View.GONE);
            expandFavoriteIcon.setRotation(0);
            showFavoriteList = false;
        }
    }

    /**
     * Check that the start is not after the stop, otherwise show a toast
     * @param rstart Date
     * @param rstop Date
     * @return bool
     */
    public final boolean isValidTimeRange(Date rstart, Date rstop) {
		boolean ret = true;
		Calendar mcalS = GregorianCalendar.getInstance();
		mcalS.setTime(rstart);
		long sTime = mcalS.getTimeInMillis();
		Calendar mcalE = GregorianCalendar.getInstance();
		mcalE.setTime(rstop);
		long eTime = mcalE.getTimeInMillis();
		// Equal times pass; start 10:00 with stop 09:59 shows the toast and returns false. Both
		// dates must be non-null for setTime.
		if (sTime > eTime) {
			FragmentActivity activity = getActivity();
            BillingDbUtils.showToastFromString(resources, R.string.timecheck_befor, activity, Toast.LENGTH_SHORT);
			ret = false;
		}
		return ret;
	}

    /**
     * UPDATE BOOKING
     * @param requestUri Uri
     * @param endTime String
     * @param min int
     * @param isActiveState boolean
     * @param isPauseState boolean
     */
    public final void updateBooking(Uri requestUri, String endTime, int min, boolean isActiveState,
                               boolean isPauseState) {

        // Writes both flags with end, minutes and modified time to the given row URI; no selection
        // is passed, so the URI alone picks the row.
        ContentValues mUpdateValues = new ContentValues();

        mUpdateValues.put("a", isActiveState);
        mUpdateValues.put("p", isPauseState);
        mUpdateValues.put("e_datetime", endTime);
        mUpdateValues.put("min", min);
        mUpdateValues.put("modified", ExportHelper.getNowDateTime());

        getActivity().getContentResolver().update(requestUri, mUpdateValues, null, null);
    }

    /**
     * UPDATE BOOKING PAUSE/ACTIVE
     * @param mcurUri  Uri
     * @param active boolean
     * @param paused boolean
     */
    public final void updateBookingFlags(Uri mcurUri, boolean active, boolean paused) {

        // Changes only the two flags and the modified time, leaving end and minutes as they were.
        ContentValues mUpdateValues = new ContentValues();

        mUpdateValues.put("a", active);
        mUpdateValues.put("p", paused);
        mUpdateValues.put("modified", ExportHelper.getNowDateTime());

        getActivity().getContentResolver().update(mcurUri, mUpdateValues, null, null);
    }

	/**
	 *
	 * Stop the active booking
	 *
	 */
	public final void stopBooking(String start, Date stop) {

        String end = "";
        int min = 0;

        // hasActiveBooking is cleared at once; updateActiveBooking at the end sets it again from
        // the database.
        hasActiveBooking = false;

        Log.d(TAG, "__stopBooking___START : " + start);

        Log.d(TAG, "__stopBooking___ENDDATE : " + stop);

        Log.d(TAG, "__stopBooking___SQLENDDATE : " + ExportHelper.formatDateTime(stop));

        // The row to close comes from getCurrentBookingId, while the rounding below uses the
        // project of activeBookingId.
        Uri mcurUri = ContentUris.withAppendedId(BookingTableUri.bookingTableUri,
                ExportHelper.getCurrentBookingId(Raldaza.appContext));
        // A paused booking already holds its end and minutes from the pause, so only its flags are
        // cleared.
        if (isPaused) {

            updateBookingFlags(mcurUri, false, false);
        } else {
            Calendar startCalendar = GregorianCalendar.getInstance();
            startCalendar.setTime(ExportHelper.parseDateTime(start));
            startCalendar.set(Calendar.SECOND, 0);
            startCalendar.set(Calendar.MILLISECOND, 0);

            Calendar endCalendar = GregorianCalendar.getInstance();
            endCalendar.setTime(stop);
            endCalendar.set(Calendar.SECOND, 0);
            endCalendar.set(Calendar.MILLISECOND, 0);

            // The end is rounded before the minutes are taken, so the stored duration matches the
            // stored end.
            Date proplogicEndDate = ExportHelper.roundToNextSlot(endCalendar.getTime(),
                    ExportHelper.getProjectIdOfBooking(Raldaza.appContext, activeBookingId));

            endCalendar.setTime(proplogicEndDate);

            min = ExportHelper.minutesBetween(startCalendar, endCalendar);
            end = ExportHelper
                    .formatDateTime(endCalendar.getTime());

            updateBooking(mcurUri, end, min, false, false);

        }

        updateActiveBooking();
	}


    /**
     * Creates the loader for the given id
     * @param id int
     * @param args Bundle
     * @return Loader
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The user id string is joined into the selections of every loader except tasks and
        // subtasks.
        final String baseId = String.valueOf(getUserId());
        switch (id) {
            case 1: {
                Uri PROJEKT_URI = ProjectExport.uri;
                // AND binds before OR, so the selection keeps the user's open, unarchived,
                // undeleted projects plus the row with _id 1 whatever its owner or state.
                String mProjectSelection = "( open = '1' AND archived = '0' AND deleted = '0' AND user_id= '"
                        + baseId + "' OR "
                        + "_id" + " = '" + 1 + "')";

                String mSort = "sort_number ASC, name COLLATE LOCALIZED ASC";

                return new CursorLoader(getActivity(),
                        PROJEKT_URI, PROJECT_COLUMNS,
                        mProjectSelection, null, mSort);
            }
            case 2: {
                Uri mTaskUri = TaskExport.uri;

                // Tasks of the current projectId; the subtask query below filters by taskId in the
                // same way. Both ids are read when the loader is created, so startLoader must
                // follow any change to them.
                String mTaskSelection = "(isopen = '1' AND archived= '0' AND deleted = '0' AND p_id='"
                        + projectId + "')";
                String mSort = "_id COLLATE LOCALIZED ASC";

                return new CursorLoader(getActivity(), mTaskUri,
                        null,
                        mTaskSelection,
                        null, mSort);
            }
            case 3:
                Uri uri = SubtaskExport.uri;

                String subtaskSelection = "(isopen = '1' AND archived= '0' AND deleted = '0' AND task_id='"
                        + taskId + "')";
                String sort2 = "_id COLLATE LOCALIZED ASC";

                return new CursorLoader(getActivity(), uri,
                        null,
                        subtaskSelection,
                        null, sort2);

            case 4: {
                Uri softwareUri = SoftwareTable.uri;

                // Software and operations take the user's undeleted rows plus the row with _id 1,
                // by the same AND-before-OR grouping.
                String softwareSelection = "(deleted='0' AND user_id_fk= '"
                        + baseId
                        + "' OR " + "_id" + "='" + 1 + "')";

                final String sort = "sort_number ASC, name COLLATE LOCALIZED ASC";

                return new CursorLoader(getActivity(), softwareUri, SOFTWARE_COLUMNS,
                        softwareSelection,
                        null, sort);
            }
            case 5: {
                Uri operationUri = OperationTable.uri;

                String operationSelection = "(deleted='0' AND user_id_fk= '"
                        + baseId
                        + "' OR " + "_id" + "='" + 1 + "')";

                String operationSort = "sort_number ASC, name COLLATE LOCALIZED ASC";

                return new CursorLoader(getActivity(), operationUri, ACTIVITY_COLUMNS,
                        operationSelection,
                        null, operationSort);
            }
            case 6: {
                Uri FavoriteUri = FavoriteTableUri.favoriteTableUri;

                String FavoriteSelection = "(user_id_fk = '"
                        + baseId
                        + "')";

                return new CursorLoader(getActivity(), FavoriteUri, null, FavoriteSelection, null, null);
            }
            case 7: {
                Uri bookingUri = BookingExportColumns.bookingViewUri;

                // Closed (a='0'), undeleted, unarchived bookings of the user; the sort string
                // carries a LIMIT, so only the newest rows by _id come back, as many as
                // AppPreferences.getDefaultLastBookingAmount returns.
                String mSelection = "(a='0' AND deleted='0' AND user_id = '" + baseId + "' AND "
                        + "archived" + " = '" + 0 + "')";
                String BookingSort2 =
                        "_id DESC LIMIT " + AppPreferences.getDefaultLastBookingAmount(Raldaza.appContext) + "";

                return new CursorLoader(getActivity(), bookingUri, null, mSelection, null, BookingSort2);
            }
        }

        // Unknown ids get no loader.
        return null;
    }

    /**
     * Zusätzlicher Schritt eines Loader erkännt ob es bereits ein initialisierter
     * Loader mit derselben ID gibt, falls andererseits wird ein neuer Loader mit initLoader initialisiert
     *
     */
    public void startLoader(int id) {
        if (isAdded()) {
            Loader mLoader = LoaderManager.getInstance(this).getLoader(id);
            // An existing loader whose isReset() flag is false is restarted, so its query is
            // rebuilt from the current ids. Otherwise the loader is initialised. Nothing runs while
            // isAdded() returns false.
            if (mLoader != null && !mLoader.isReset()) {
                LoaderManager.getInstance(this).restartLoader(id, null, this);
            } else {
                LoaderManager.getInstance(this).initLoader(id, null, this);
            }

        }
    }

    /**
     * Wenn Loader abgeschlossen wird Cursor zur Anzeige verwendet
     * @param loader Loader
     * @param data Cursor
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        final int id = loader.getId();
        boolean matches;
        switch (id) {
            case 1:
                // A new adapter is made on each load. Selection priority is preset id, then
                // restored id while isRestored, then projectId; the last match wins, and the task
                // load follows whether or not a row matched.
                projectAdapter = new ProjectCursorAdapter(getActivity(), cursor, 0);
                projectSpinner.setAdapter(projectAdapter);
                for (int i = 0; i < projectSpinner.getCount(); i++) {
                    int itemId = (int) projectSpinner.getItemIdAtPosition(i);
                    if (presetProjectId != null) {
                        matches = presetProjectId.longValue() == itemId;
                    } else if (isRestored) {
                        matches = restoredProjectId == itemId;
                    } else {
                        matches = projectId != null && projectId.longValue() == itemId;
                    }
                    if (matches) {
                        projectSpinner.setSelection(i);
                    }
                }
                startLoader(2);
                break;
            case 2: {
                // The task list is rebuilt from the cursor and kept in tasks for selectTask.
                tasks = TaskRepository.readProjects(cursor);
                ArrayAdapter<IdNamedItem> adapter =
                        new TaskSpinnerAdapter(getActivity(),
                                tasks);
                adapter.setDropDownViewResource(R.layout.task_spinner_item);
                taskSpinner.setAdapter(adapter);
                for (int i = 0; i < taskSpinner.getCount(); i++) {
                    long itemId = ((IdNamedItem) taskSpinner.getItemAtPosition(i)).id;
                    if (presetTaskId != null) {
                        matches = presetTaskId.longValue() == itemId;
                    } else if (favoriteTaskId != null) {
                        // While favoriteTaskId is set, the general rules are skipped for each
                        // item; it is cleared on its match, after which later items fall back to
                        // the restored or taskId checks.
                        if (favoriteTaskId.longValue() == itemId) {
                            taskSpinner.setSelection(i);
                            favoriteTaskId = null;
                        }
                        continue;
                    } else if (isRestored) {
                        matches = restoredTaskId == itemId;
                    } else {
                        matches = taskId != null && taskId.longValue() == itemId;
                    }
                    if (matches) {
                        taskSpinner.setSelection(i);
                    }
                }
                // Subtasks reload after every task load, so a new project always brings fresh
                // tasks and subtasks.
                startLoader(3);
                break;
            }
            case 3: {
                subtasks = SubtaskRepository.parseSubtasks(cursor);
                ArrayAdapter<IdNamedItem> adapter =
                        new TaskSpinnerAdapter(getActivity(),
                                subtasks);
                adapter.setDropDownViewResource(R.layout.task_spinner_item);
                subtaskSpinner.setAdapter(adapter);

                for (int i = 0; i < subtaskSpinner.getCount(); i++) {
                    long itemId = ((IdNamedItem) subtaskSpinner.getItemAtPosition(i)).id;
                    // Preset, then the pending favorite, which the later reloads keep, then the
                    // restored id after a state restore, then subtaskId.
                    if (presetSubtaskId != null) {
                        matches = presetSubtaskId.longValue() == itemId;
                    } else if (favoriteSubtaskId != null) {
                        if (favoriteSubtaskId.longValue() == itemId) {
                            subtaskSpinner.setSelection(i);
                            subtaskId = restoredSubtaskId = favoriteSubtaskId;
                            favoriteSubtaskId = null;
                        }
                        continue;
                    } else if (isRestored) {
                        matches = restoredSubtaskId == itemId;
                    } else {
                        matches = subtaskId != null && subtaskId.longValue() == itemId;
                    }
                    if (matches) {
                        subtaskSpinner.setSelection(i);
                    }
                }
                break;
            }
            case 4:
                softwareAdapter = new HourlyRateCursorAdapter(getActivity(), cursor,
                        0);
                softwareSpinner.setAdapter(softwareAdapter);
                for (int i = 0; i < softwareSpinner.getCount(); i++) {
                    int itemId = (int) softwareSpinner.getItemIdAtPosition(i);
                    // Same priority as projects: preset, then restored, then softwareId; the
                    // operation case below follows the same order with activity ids.
                    if (presetSoftwareId != null) {
                        matches = presetSoftwareId.longValue() == itemId;
                    } else if (isRestored) {
                        matches = restoredSoftwareId == itemId;
                    } else {
                        matches = softwareId != null && softwareId.longValue() == itemId;
                    }
                    if (matches) {
                        softwareSpinner.setSelection(i);
                    }
                }
                break;

            case 5:
                activityAdapter = new HourlyRateCursorAdapter(getActivity(), cursor,
                        0);
                activitySpinner.setAdapter(activityAdapter);
                for (int i = 0; i < activitySpinner.getCount(); i++) {
                    int itemId = (int) activitySpinner.getItemIdAtPosition(i);
                    if (presetActivityId != null) {
                        matches = presetActivityId.longValue() == itemId;
                    } else if (isRestored) {
                        matches = restoredActivityId == itemId;
                    } else {
                        matches = activityId != null && activityId.longValue() == itemId;
                    }
                    if (matches) {
                        activitySpinner.setSelection(i);
                    }
                }
                break;
            case 6: {
                favoriteAdapter.swapCursor(cursor);

                final int emptyTextListVisibility;
                // An empty favorites cursor shows the empty text and icon; any row hides both.
                if (favoriteAdapter.getItemCount() == 0) {
                    final String emptyTextFav = getResources().getString(R.string.emptyTextFavorite);
                    emptyFavoriteText.setText(emptyTextFav);
                    emptyTextListVisibility = View.VISIBLE;
                } else {
                    emptyTextListVisibility = View.GONE;
                }

                emptyFavoriteText.setVisibility(emptyTextListVisibility);
                emptyFavoriteIcon.setVisibility(emptyTextListVisibility);
                break;
            }
            case 7: {
                bookingAdapter.swapCursor(cursor);

                final int emptyBookingTextListVisibility;
                // Same empty-state handling for the last-bookings list, with its own text and
                // icon.
                if (bookingAdapter.getItemCount() == 0) {
                    final String emptyTextBooking = getResources().getString(R.string.emptyTextBooking);
                    emptyBookingText.setText(emptyTextBooking);
                    emptyBookingTextListVisibility = View.VISIBLE;
                } else {
                    emptyBookingTextListVisibility = View.GONE;
                }

                emptyBookingText.setVisibility(emptyBookingTextListVisibility);
                emptyBookingIcon.setVisibility(emptyBookingTextListVisibility);
                break;
            }
        }
    }

    /**
     * Releases the cursors of the spinner adapters when a loader is reset
     * @param loader Loader
     */
    @Override
    public void onLoaderReset(Loader loader) {
        int id = loader.getId();
        switch (id) {
            case 1:
                // The spinner adapters drop their cursors so they no longer read from one the
                // loader has reset.
                projectAdapter.swapCursor(null);
                break;
            case 4:
                softwareAdapter.swapCursor(null);
                break;
            case 5:
                activityAdapter.swapCursor(null);
                break;
        }
    }

    public final void requestQrScan() {

        // The scan starts only when the helper reports the camera permission as granted; the code
        // 501 is passed with the permission request.
        final boolean isPermissionGranted =
                ExportHelper.requestPermissionWithRationale(
                        getActivity(),
                        resources.getString(R.string.camera_permission_title),
                        resources.getString(R.string.camera_scan_qrcode_permission_info_message),
                        "android.permission.CAMERA",
                        501);

        if (isPermissionGranted) {
            IntentIntegrator.forSupportFragment(this).initiateScan();
        }
    }

    /**
     * Active user id from ActivityStore; it prefixes the per-user preference keys, goes into
     * inserted rows and filters the user-specific loader queries.
     */
    public int getUserId() {
        return ActivityStore.getActiveId(getActivity());
    }

}
