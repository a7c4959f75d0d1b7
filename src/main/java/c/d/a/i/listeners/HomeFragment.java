/*
 * Drives a home screen built around bookings: a card for the current booking, a card for one day's
 * vacation entry, and three cursor-backed lists of projects, tasks and subtasks, plus four child
 * fragments for the stamp button, pomodoro timer, time list and a small statistic. Each card or
 * list is fed by its own loader; onCreateLoader builds the query from filter and sort fields, and
 * onLoadFinished fills the views and switches empty states. Receivers registered in onStart and
 * removed in onStop, and a posted refresh in onResume, call initLoader again so the views follow
 * changes made elsewhere. Starting and stopping a booking go through ExportHelper and then refresh
 * the child fragments, notification, widget and booking loader in a fixed order. The host must be
 * a RaldazaActivity implementing DataOperations and DataCallback, and the arguments bundle must
 * exist, since it holds the section number and the saved vacation day.
 */
package c.d.a.i.listeners;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.export.AppPreferences;
import app.export.RecyclerItemClickSupport;
import app.export.schema.BookingExportColumns;
import app.export.schema.ProjectExport;
import app.export.schema.SubtaskExport;
import app.export.schema.TaskExport;
import app.export.schema.VacationExportColumns;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.pomodoro.PomodoroFragment;
import app.project.model.TimeRecord;
import app.store.ActivityStore;
import app.timelist.TimeListFragment;
import app.raldaza.export.ExportHelper;
import app.ui.divider.DividerItemDecoration;
import app.ui.list2.ProjectOverviewAdapter;
import app.ui.list2.SubtaskOverviewAdapter;
import app.ui.list2.TaskOverviewAdapter;
import app.ui.stamp.StampButtonFragment;
import app.ui.statistic.SmallStatisticFragment;
import app.ui.view.BillingDbUtils;
import app.core.common.util.vacation.VacationUtils;
import app.booking.model.TaskRepository;
import app.cache.task.ProjectHelper;
import app.data.task.SubtaskRepository;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Implements the raw LoaderCallbacks type, so onLoadFinished receives its data as Object and casts
 * it to Cursor; every loader onCreateLoader returns is a CursorLoader, which is what keeps that
 * cast valid.
 */
public class HomeFragment extends Fragment implements LoaderManager.LoaderCallbacks {
	
	/**
	 * Both callbacks are the hosting activity, set in onAttach and cleared to null in onDetach,
	 * which is why click handlers test them for null before each call.
	 */
	public DataOperations listener;
	public DataCallback dataCallback;
	/**
	 * The three adapters are created once in onCreate without a cursor and outlive view
	 * recreation; onCreateView attaches them to freshly inflated RecyclerViews and the loaders
	 * swap cursors into them.
	 */
	public ProjectOverviewAdapter projectAdapter;
	public TaskOverviewAdapter taskAdapter;
	public SubtaskOverviewAdapter subtaskAdapter;
	
	/**
	 * One private preferences file holds the sort choices, the overview filter settings read by
	 * loadProjectPrefs and loadTaskPrefs, and the per-user stamp flags read in stopBookingFromUri.
	 */
	private static final String PREFS_NAME = "com.example.raldaza.preferences";
	private static final String SORT_PROJECTLIST = "PROJECTLIST_HOME_SORT_WHICH";
	private static final String SORT_PROJECTLIST_ASC = "PROJECTLIST_HOME_SORT_ASC";
	private static final String SORT_TASKLIST = "TASKLIST_HOME_SORT_WHICH";
	private static final String SORT_TASKLIST_ASC = "TASKLIST_HOME_SORT_ASC";
	private static final String SORT_SUBTASKLIST = "SUBTASKLIST_HOME_SORT_WHICH";
	private static final String SORT_SUBTASKLIST_ASC = "SUBTASKLIST_HOME_SORT_ASC";
	/**
	 * Key for the vacation day inside the fragment's arguments bundle rather than the
	 * instance-state bundle; onSaveInstanceState writes it and onActivityCreated reads it back.
	 */
	private static final String SAVE_VIEWSTATE = "internalSavedViewState8954201239547";
	private static final String SAVE_DATE_VALUE = "date_key";
	/**
	 * Shown on the booking card's task or subtask name line when the record's value for that line
	 * is blank.
	 */
	private static final String SOFTWARENAME_EMPTYTEXT = "-";
	/**
	 * Tags of the child fragments added in onCreateView; updateStampButton, updatePomodoro,
	 * stopPomodoro, refreshTimeList and the stamp-button receiver find those fragments again
	 * through them.
	 */
	private static final String POMODORO_FRAGMENT_TAG = "POMODORO_FRAGMENT_TAG";
	private static final String STAMP_BUTTON_FRAGMENT_TAG = "STAMP_BUTTON_HOME_FRAGMENT_TAG";
	private static final String TIME_LIST_FRAGMENT_TAG = "TIME_LIST_HOME_FRAGMENT_TAG";
	private static final String STATISTIC_FRAGMENT_TAG = "STATISTIC_SMALL_FRAGMENT_TAG";
	
	/**
	 * Loader ids; onCreateLoader, onLoadFinished and onLoaderReset dispatch on them, so they must
	 * stay distinct.
	 */
	private static final int PROJECT_OVERVIEW_LOADER = 1;
	private static final int TASK_OVERVIEW_LOADER = 2;
	private static final int SUBTASK_OVERVIEW_LOADER = 3;
	private static final int BOOKING_VIEW_LOADER = 4;
	private static final int VACATION_VIEW_LOADER = 5;

    /**
     * Target of a booking: startBooking stores its arguments here before it branches, and
     * onContextItemSelected reads these fields to start a booking or open the stamp screen, so
     * they must describe the item the context menu was opened for.
     */
    public long projectId;
    public long taskId;
    public long subtaskId;
    public long stepId;
    public long organizationId;
    public String annotation;
    
    /**
     * openTaskCount and projectHasActiveBooking decide, in that order, whether the lock menu item
     * shows a warning or closes the project.
     */
    public int openTaskCount;
    
    public boolean projectHasActiveBooking;
    /**
     * bookingShown and bookingPaused mirror the last booking-loader result: taken from the row
     * when one exists and both reset to false when none does. vacationOpen is read from the first
     * vacation row and passed on when the vacation card is tapped.
     */
    public boolean bookingShown;
    public boolean bookingPaused;
    public boolean vacationOpen;
    
    /**
     * The day the vacation loader queries. onCreate sets it to the current time with seconds and
     * milliseconds cleared, and onActivityCreated may replace it with the saved day.
     */
    public Calendar calendar;
    public Resources resources;    
  
    public Bundle savedViewState;
    
    /**
     * Last booking row read in onLoadFinished; the branch that hides the card does not clear it.
     */
    public TimeRecord timeRecord;
    public ObjectAnimator recIndicatorAnimator;
    
    /**
     * Overview filters loaded by loadProjectPrefs and loadTaskPrefs. onCreateLoader builds the
     * WHERE clauses from them and updateProjectOverview and updateTaskOverview show the matching
     * range label; the expiry day counts are added to today's date to form the date limit.
     */
    public boolean projectShowAll, projectShowInternal, projectShowWithoutExpiry;
    public boolean taskShowAll, taskShowInternal, taskShowWithoutExpiry;
    public int taskExpiryDays, projectExpiryDays;
    
	/**
	 * Sort state per list: the column index and direction come from loadSortPrefs, onCreate turns
	 * them into the ORDER BY string handed to the CursorLoader, and onDetach writes index and
	 * direction back.
	 */
	public int projectSortWhich;
	public boolean projectSortAsc;
	/**
	 * Each flag array has one entry per case its switch in onCreate handles: six for projects,
	 * four for tasks and four for subtasks.
	 */
	public boolean[] projectSortFlags = new boolean[6];
	public String projectSortOrder;
	
	public int taskSortWhich;
	public boolean taskSortAsc;
	public boolean[] taskSortFlags = new boolean[4];
	public String taskSortOrder;
	
	public int subtaskSortWhich;
	public boolean subtaskSortAsc;
	public boolean[] subtaskSortFlags = new boolean[4];
	public String subtaskSortOrder;
	
    /**
     * Reloaded from preferences each time stopBookingFromUri runs; they decide whether the booking
     * edit screen opens after a start or a stop.
     */
    public boolean stampOnStart;
    public boolean stampOnStop;
    
    public ImageView addProject, addTask, addSubtask;
	public ImageView emptyIconProject, emptyIconTask, emptyIconSubtask;
	public LinearLayout taskLayout, vacationTimeLayout, subtaskLayout, projectLayout;
	public TextView emptyProject, emptyTask, emptySubtask;
	public TextView countProject, countTask, countSubtask;
	public CardView vacationCard, bookingCard;
	public TextView projectOverviewDays, projectOverviewDaySign;
	public TextView taskOverviewDays, taskOverviewDaySign;
	public TextView vacationName, vacationAnnotation;
	public ImageView recIndicator;
	public FrameLayout colorBar;
	public TextView projectNumber, projectName;
	public TextView taskName, taskAnnotation;
	public TextView subtaskName, subtaskAnnotation;
	public TextView vacationHour, vacationMinutes;
	public TextView bookingHour, bookingMinutes;
	public TextView bookingStartDate, bookingStartTime, bookingEndDate, bookingEndTime;
	public TextView operationName, softwareName, bookingAnnotation;
 
	/**
	 * Reports the section number to the activity and binds both callbacks. section_number defaults
	 * to 0 when absent, but getArguments() itself must be non-null, and the cast to
	 * RaldazaActivity comes before the interface checks, so a different host fails there first.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		final FragmentActivity a = getActivity();
		int position = getArguments().getInt("section_number", 0);
		((RaldazaActivity)a).onSectionAttached(position, null);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The object returned by getActivity() must implement both DataOperations and
            // DataCallback, or attaching fails with ClassCastException.
            listener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }
        try {
			dataCallback = (DataCallback) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+" must implement DialogInteraction");
		}
    }
	
	/**
	 * Restores the vacation day from the arguments and enables the options menu. onCreate has
	 * already run by now and created calendar, so setTime has an instance to change.
	 */
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
		// The saved date is parsed with parseDate. It must read what formatIsoDate wrote in
		// onSaveInstanceState, or the vacation card shows the wrong day.
		savedViewState = getArguments().getBundle(SAVE_VIEWSTATE);  
		
		if (savedViewState != null) {		
			calendar.setTime(ExportHelper.parseDate(savedViewState.getString(SAVE_DATE_VALUE)));	
		}	

        // Without this call onCreateOptionsMenu is not invoked and the statistic and stamp items
        // never appear.
        setHasOptionsMenu(true);
    }
	
	/**
	 * Reads the three saved sort choices and maps each to an ORDER BY string, then prepares
	 * resources, the calendar and the list adapters. An index outside the handled cases leaves
	 * that order string null, and the loader then passes no sort order to the provider.
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Flags start all false; a descending choice calls the setter with value true, which marks
        // every entry, while an ascending choice leaves them all false.
        Arrays.fill(projectSortFlags, false);
        
        // With nothing saved yet this yields index 0 and ascending, so a first run sorts projects
        // by name ascending.
        loadSortPrefs(SORT_PROJECTLIST, SORT_PROJECTLIST_ASC);
        
        // Example: saved index 2 with ascending false gives "e_date COLLATE LOCALIZED DESC" and
        // all six flags true.
        switch (projectSortWhich) {
        case 0:
        	if (projectSortAsc) {
        		projectSortOrder = "name COLLATE LOCALIZED ASC";
        	} else {
        		projectSortOrder = "name COLLATE LOCALIZED DESC";
        		setProjectSortFlags(0, true);
        	}
        	break;
        case 1:
        	if (projectSortAsc) {
        		projectSortOrder = "num COLLATE LOCALIZED ASC";
        	} else {
        		projectSortOrder = "num COLLATE LOCALIZED DESC";
        		setProjectSortFlags(1, true);
        	}
        	break;
        case 2:
        	if (projectSortAsc) {
        		projectSortOrder = "e_date COLLATE LOCALIZED ASC";
        	} else {
        		projectSortOrder = "e_date COLLATE LOCALIZED DESC";
        		setProjectSortFlags(2, true);
        	}
        	break;
        case 3:
        	if (projectSortAsc) {
        		projectSortOrder = "min COLLATE LOCALIZED ASC";
        	} else {
        		projectSortOrder = "min COLLATE LOCALIZED DESC";
        		setProjectSortFlags(3, true);
        	}
        	break;
        case 4:
        	if (projectSortAsc) {
        		projectSortOrder = "s_date COLLATE LOCALIZED ASC";
        	} else {
        		projectSortOrder = "s_date COLLATE LOCALIZED DESC";
        		setProjectSortFlags(4, true);
        	}
			break;
        case 5: 
        	if (projectSortAsc) {
        		projectSortOrder = "priority COLLATE LOCALIZED ASC";
        	} else {
        		projectSortOrder = "priority COLLATE LOCALIZED DESC";
        		setProjectSortFlags(5, true);
        	}
			break;
        }
        
        Arrays.fill(taskSortFlags, false);
        
        loadSortPrefs(SORT_TASKLIST, SORT_TASKLIST_ASC);
        
        // Multi-column orders break ties in the same direction: for index 0, rows with equal task
        // text are ordered by p_name and then p_num.
        switch (taskSortWhich) {
        case 0:
        	if (taskSortAsc) {
        		taskSortOrder = "task COLLATE LOCALIZED ASC, p_name COLLATE LOCALIZED ASC, p_num COLLATE LOCALIZED ASC";
        	} else {
        		taskSortOrder = "task COLLATE LOCALIZED DESC, p_name COLLATE LOCALIZED DESC, p_num COLLATE LOCALIZED DESC";
        		setTaskSortFlags(0, true);
        	}
        	break;
        case 1:
        	if (taskSortAsc) {
        		taskSortOrder = "e_datetime COLLATE LOCALIZED ASC";
        	} else {
        		taskSortOrder = "e_datetime COLLATE LOCALIZED DESC";
        		setTaskSortFlags(1, true);
        	}
        	break;
        case 2:
        	if (taskSortAsc) {
        		taskSortOrder = "p_name COLLATE LOCALIZED ASC, p_cu_name COLLATE LOCALIZED ASC, p_num COLLATE LOCALIZED ASC";
        	} else {
        		taskSortOrder = "p_name COLLATE LOCALIZED DESC, p_cu_name COLLATE LOCALIZED DESC, p_num COLLATE LOCALIZED DESC";
        		setTaskSortFlags(2, true);
        	}
        	break;
        case 3:
        	if (taskSortAsc) {
        		taskSortOrder = "p_num COLLATE LOCALIZED ASC";
        	} else {
        		taskSortOrder = "p_num COLLATE LOCALIZED DESC";
        		setTaskSortFlags(3, true);
        	}
        	break;
        }
        
        Arrays.fill(subtaskSortFlags, false);
        
        loadSortPrefs(SORT_SUBTASKLIST, SORT_SUBTASKLIST_ASC);
        
        // Index 1 sorts subtasks by the task column with the same tie-breakers as the task list;
        // indexes 2 and 3 use only the p_ columns.
        switch (subtaskSortWhich) {
        case 0:
        	if (subtaskSortAsc) {
        		subtaskSortOrder = "subtask COLLATE LOCALIZED ASC, p_name COLLATE LOCALIZED ASC, p_num COLLATE LOCALIZED ASC";
        	} else {
        		subtaskSortOrder = "subtask COLLATE LOCALIZED DESC, p_name COLLATE LOCALIZED DESC, p_num COLLATE LOCALIZED DESC";
        		setSubtaskSortFlags(0, true);
        	}
        	break;
        case 1:
        	if (subtaskSortAsc) {
        		subtaskSortOrder = "task COLLATE LOCALIZED ASC, p_name COLLATE LOCALIZED ASC, p_num COLLATE LOCALIZED ASC";
        	} else {
        		subtaskSortOrder = "task COLLATE LOCALIZED DESC, p_name COLLATE LOCALIZED DESC, p_num COLLATE LOCALIZED DESC";
        		setSubtaskSortFlags(1, true);
        	}
        	break;
        case 2: 
        	if (subtaskSortAsc) {
        		subtaskSortOrder = "p_name COLLATE LOCALIZED ASC, p_num COLLATE LOCALIZED ASC";
        	} else {
        		subtaskSortOrder = "p_name COLLATE LOCALIZED DESC, p_num COLLATE LOCALIZED DESC";
        		setSubtaskSortFlags(2, true);
        	}
        	break;
        case 3: 
        	if (subtaskSortAsc) {
        		subtaskSortOrder = "p_num COLLATE LOCALIZED ASC";
        	} else {
        		subtaskSortOrder = "p_num COLLATE LOCALIZED DESC";
        		setSubtaskSortFlags(3, true);
        	}
        	break;
        }
        
		resources = getResources();
		
        // Only the date part of this calendar reaches a query, through formatIsoDate in the
        // vacation loader; clearing seconds and milliseconds leaves a time of minute precision.
        calendar = GregorianCalendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        
        //get currency
        final String currencySymbol = AppPreferences.getCurrencySymbol(Raldaza.appContext);
        
		// Adapters start with no cursor; onLoadFinished swaps one in and onLoaderReset swaps it out.
		projectAdapter = new ProjectOverviewAdapter(this.getActivity(), null, currencySymbol);
		taskAdapter = new TaskOverviewAdapter(this.getActivity(), null);
		subtaskAdapter = new SubtaskOverviewAdapter(getActivity(), null);
    }
	
	/**
	 * Inflates the layout, installs the toolbar, places the four child fragments, binds views and
	 * click handlers, wires the three lists and builds the indicator animator. Views are looked up
	 * on every call, so the view fields always point into the current hierarchy.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.home_fragment, container, false);
		
		// Toolbar configuration
        Toolbar myToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // The navigation icon together with setDisplayHomeAsUpEnabled gives the toolbar its menu
        // button; once set as the support action bar it also carries the items from
        // onCreateOptionsMenu.
        myToolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        RaldazaActivity activity = (RaldazaActivity)this.getActivity();
        activity.setSupportActionBar(myToolbar);
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        
        // Each child is placed with replace in its own transaction, so a recreated view gets fresh
        // instances under the same tags instead of stacked duplicates.
        PomodoroFragment pomodoroFragment = new PomodoroFragment();
        FragmentTransaction fragmentTransaction1 = getChildFragmentManager().beginTransaction();
        fragmentTransaction1.replace(R.id.pomodoro_fragment_container, pomodoroFragment, POMODORO_FRAGMENT_TAG);
        fragmentTransaction1.commit();
		
		StampButtonFragment stampFragment = new StampButtonFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.stamp_button_fragment_container, stampFragment, STAMP_BUTTON_FRAGMENT_TAG);
        fragmentTransaction.commit();
        
        TimeListFragment timeListFragment = new TimeListFragment();
        FragmentTransaction fragmentTransaction2 = getChildFragmentManager().beginTransaction();
        fragmentTransaction2.replace(R.id.time_list_fragment_container, timeListFragment, TIME_LIST_FRAGMENT_TAG);
        fragmentTransaction2.commit();
		
        SmallStatisticFragment statisticFragment = new SmallStatisticFragment();
        FragmentTransaction fragmentTransaction3 = getChildFragmentManager().beginTransaction();
        fragmentTransaction3.replace(R.id.statistic_fragment_container, statisticFragment, STATISTIC_FRAGMENT_TAG);
        fragmentTransaction3.commit();
		// Vacation
		LinearLayout vacationDetail = (LinearLayout) v.findViewById(com.telridor.raldaza.R.id.vacation_detail);
		// The click passes vacationOpen as left by the last vacation load, not a fresh database
		// read.
		vacationDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.openVacationList(vacationOpen);
				}
				
			}
		});
		vacationCard = (CardView) v.findViewById(com.telridor.raldaza.R.id.vacation_card);
		vacationName = (TextView) v.findViewById(com.telridor.raldaza.R.id.name_vacation);
		vacationAnnotation = (TextView) v.findViewById(com.telridor.raldaza.R.id.annotation_vacation);
		vacationTimeLayout = (LinearLayout) v.findViewById(com.telridor.raldaza.R.id.time_layout_vacation);
		vacationHour = (TextView) v.findViewById(com.telridor.raldaza.R.id.hour_vacation);
		vacationMinutes = (TextView) v.findViewById(com.telridor.raldaza.R.id.minutes_vacation);
		// Project overview
		ImageView projectOverviewMenu = (ImageView) v.findViewById(com.telridor.raldaza.R.id.stamp_overview_menu);
		projectOverviewMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.showHomeStampOverviewDialog();				
				}
			}
		});
		// The same local now holds the project overview menu icon; the stamp overview handler set
		// just above stays on its own view.
		projectOverviewMenu = (ImageView) v.findViewById(com.telridor.raldaza.R.id.project_overview_menu);
		projectOverviewMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.showProjectOverviewDialog();				
				}
			}
		});
		ImageView taskOverviewMenu = (ImageView) v.findViewById(com.telridor.raldaza.R.id.task_overview_menu);
		taskOverviewMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The task overview menu icon forwards to onDataReset on the activity.
				if (listener != null) {
					listener.onDataReset();			
				}
			}
		});
		countProject = (TextView) v.findViewById(com.telridor.raldaza.R.id.count_project);
		addProject = (ImageView) v.findViewById(com.telridor.raldaza.R.id.add_project);
		addProject.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Free-version limit: the dialog appears only when more than 3 projects exist.
				// With 3 projects the test fails and a fourth can still be added; with 4 the
				// dialog is shown. Premium skips the count because of the short-circuit.
				if (!RaldazaActivity.isPremium && ProjectHelper.getProjectCount(Raldaza.appContext) > 3L) {
					dataCallback.showFreeVersionDialog(resources.getString(R.string.free_app_project_amount));	
				} else {
					if (listener != null) {
						listener.addProject();					
					}
				}
			}
		});
		ImageView sortIcon = (ImageView) v.findViewById(com.telridor.raldaza.R.id.sort_project);
		sortIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (dataCallback != null) {
					openSortDialog(R.array.projectlist_homefragment_sort_entry, 1);
				}
			}
		});
		projectOverviewDays = (TextView) v.findViewById(com.telridor.raldaza.R.id.project_overview_days);
		projectOverviewDaySign = (TextView) v.findViewById(com.telridor.raldaza.R.id.project_overview_day_sign);
		// Task overview
		countTask = (TextView) v.findViewById(com.telridor.raldaza.R.id.count_task);
		addTask = (ImageView) v.findViewById(com.telridor.raldaza.R.id.add_task);
		addTask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Same pattern with a limit of 10: at 10 tasks an eleventh is still allowed, at 11
				// the next add shows the dialog.
				if (!RaldazaActivity.isPremium && TaskRepository.countTasks(Raldaza.appContext) > 10L) {
					dataCallback.showFreeVersionDialog(resources.getString(R.string.free_app_task_amount));	
				} else {
					if (listener != null) {
						listener.openTaskAdd();
					}
				}					
			}
		});
		sortIcon = (ImageView) v.findViewById(com.telridor.raldaza.R.id.sort_task);
		sortIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (dataCallback != null) {
					openSortDialog(R.array.tasklist_homefragment_sort_entry, 2);
				}
			}
		});
		taskOverviewDays = (TextView) v.findViewById(com.telridor.raldaza.R.id.task_overview_days);
		taskOverviewDaySign = (TextView) v.findViewById(com.telridor.raldaza.R.id.task_overview_day_sign);
		// Subtask overview
		countSubtask = (TextView) v.findViewById(com.telridor.raldaza.R.id.count_subtask);
		addSubtask = (ImageView) v.findViewById(com.telridor.raldaza.R.id.add_subtask);
		addSubtask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Subtasks use a limit of 20 counted through SubtaskRepository, so up to
				// twenty-one can exist before the dialog blocks further adds.
				if (!RaldazaActivity.isPremium && SubtaskRepository.countSubtasks(Raldaza.appContext) > 20L) {
						dataCallback.showFreeVersionDialog(resources.getString(R.string.free_app_task_amount));	
					}	else {
						if (listener != null) {
						listener.openSubtaskAdd();
					}
				}					
			}
		});
		sortIcon = (ImageView) v.findViewById(com.telridor.raldaza.R.id.sort_subtask);
		sortIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (dataCallback != null) {
					openSortDialog(R.array.subtasklist_homefragment_sort_entry, 3);
				}
			}
		});
		// The indicator gets its pause or play icon and its visibility in onLoadFinished; the
		// animator built at the end of this method scales it.
		recIndicator = (ImageView) v.findViewById(com.telridor.raldaza.R.id.rec_indicator);
		// Booking
		bookingCard = (CardView) v.findViewById(com.telridor.raldaza.R.id.booking_card);
		LinearLayout bookingDetail = (LinearLayout) v.findViewById(com.telridor.raldaza.R.id.booking_detail);
		bookingDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (listener != null) {
					// The booking id is fetched at tap time from ExportHelper rather than taken
					// from timeRecord.
					listener.showBookingDetail(ExportHelper.getCurrentBookingId(Raldaza.appContext));				
				}
			}
		});
		bookingHour = (TextView) v.findViewById(com.telridor.raldaza.R.id.hour);
		bookingMinutes = (TextView) v.findViewById(com.telridor.raldaza.R.id.minutes);
		bookingStartDate = (TextView) v.findViewById(com.telridor.raldaza.R.id.start_date);
		bookingStartTime = (TextView) v.findViewById(com.telridor.raldaza.R.id.start_time);
		bookingEndDate = (TextView) v.findViewById(com.telridor.raldaza.R.id.end_date);
		bookingEndTime = (TextView) v.findViewById(com.telridor.raldaza.R.id.end_time);
		projectLayout = (LinearLayout) v.findViewById(com.telridor.raldaza.R.id.project_layout);
		colorBar = (FrameLayout) v.findViewById(com.telridor.raldaza.R.id.colorbar);
		projectName = (TextView) v.findViewById(com.telridor.raldaza.R.id.name);
		projectNumber = (TextView) v.findViewById(com.telridor.raldaza.R.id.number);
		taskLayout = (LinearLayout) v.findViewById(com.telridor.raldaza.R.id.task_layout);
		taskName = (TextView) v.findViewById(com.telridor.raldaza.R.id.task);
		taskAnnotation = (TextView) v.findViewById(com.telridor.raldaza.R.id.task_annotation);
		subtaskLayout = (LinearLayout) v.findViewById(com.telridor.raldaza.R.id.subtask_layout);
		subtaskName = (TextView) v.findViewById(com.telridor.raldaza.R.id.subtask);
		subtaskAnnotation = (TextView) v.findViewById(com.telridor.raldaza.R.id.subtask_annotation);
		operationName = (TextView) v.findViewById(com.telridor.raldaza.R.id.operation);
		softwareName = (TextView) v.findViewById(com.telridor.raldaza.R.id.software);
		bookingAnnotation = (TextView) v.findViewById(com.telridor.raldaza.R.id.annotation);
		// Setup loader
		initLoader(VACATION_VIEW_LOADER);
		// One local RecyclerView is reused for the three lists, but each gets its own
		// LinearLayoutManager because a layout manager can belong to only one RecyclerView.
		RecyclerView recyclerView;
		// setup project overview list
		LinearLayout projectEmptyLayout = (LinearLayout) v.findViewById(com.telridor.raldaza.R.id.project_empty_layout);
		// The whole empty-state layout is clickable; its listener receives this fragment.
		projectEmptyLayout.setOnClickListener(new ProjectActionClickListener(this));
		emptyProject = (TextView) v.findViewById(com.telridor.raldaza.R.id.empty_project);
		emptyIconProject = (ImageView) v.findViewById(com.telridor.raldaza.R.id.empty_icon_project);
		recyclerView = (RecyclerView) v.findViewById(com.telridor.raldaza.R.id.project_list);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		
		LinearLayoutManager llManager = new LinearLayoutManager(this.getActivity());
		BillingDbUtils.setupRecyclerView(recyclerView, llManager);
		recyclerView.setAdapter(projectAdapter);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLongClickable(false);
		// Registering this fragment routes context menu creation to onCreateContextMenu, which
		// picks the menu by the RecyclerView's id; the RecyclerView itself is not long-clickable,
		// and item long clicks go to the listener set just below.
		recyclerView.setOnCreateContextMenuListener(this);
		RecyclerItemClickSupport itemClickSupport = RecyclerItemClickSupport.get(recyclerView);
		itemClickSupport.onItemClickListener = new ProjectItemClickListener(this);
		itemClickSupport.setOnItemLongClickListener(new ProjectItemLongClickListener(this));
		// setup task overview list
		LinearLayout taskEmptyLayout = (LinearLayout) v.findViewById(com.telridor.raldaza.R.id.task_empty_layout);
		taskEmptyLayout.setOnClickListener(new TaskActionClickListener(this));
		emptyTask = (TextView) v.findViewById(com.telridor.raldaza.R.id.empty_task);
		emptyIconTask = (ImageView) v.findViewById(com.telridor.raldaza.R.id.empty_icon_task);
		recyclerView = (RecyclerView) v.findViewById(com.telridor.raldaza.R.id.task_list);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		
		LinearLayoutManager llManager2 = new LinearLayoutManager(this.getActivity());
		BillingDbUtils.setupRecyclerView(recyclerView, llManager2);
		recyclerView.setAdapter(taskAdapter);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLongClickable(false);
		recyclerView.setOnCreateContextMenuListener(this);
		RecyclerItemClickSupport itemClickSupport2 = RecyclerItemClickSupport.get(recyclerView);
		itemClickSupport2.onItemClickListener = new TaskItemClickListener(this);
		itemClickSupport2.setOnItemLongClickListener(new TaskItemLongClickListener(this));
		// setup subtask overview list
		LinearLayout subtaskEmptyLayout = (LinearLayout) v.findViewById(com.telridor.raldaza.R.id.subtask_empty_layout);
		subtaskEmptyLayout.setOnClickListener(new SubtaskActionClickListener(this));
		emptySubtask = (TextView) v.findViewById(com.telridor.raldaza.R.id.empty_subtask);
		emptyIconSubtask = (ImageView) v.findViewById(com.telridor.raldaza.R.id.empty_icon_subtask);
		recyclerView = (RecyclerView) v.findViewById(com.telridor.raldaza.R.id.subtask_list);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		
		LinearLayoutManager llManager3 = new LinearLayoutManager(this.getActivity());
		BillingDbUtils.setupRecyclerView(recyclerView, llManager3);
		recyclerView.setAdapter(subtaskAdapter);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLongClickable(false);
		recyclerView.setOnCreateContextMenuListener(this);
		RecyclerItemClickSupport itemClickSupport3 = RecyclerItemClickSupport.get(recyclerView);
		itemClickSupport3.onItemClickListener = new SubtaskItemClickListener(this);
		itemClickSupport3.setOnItemLongClickListener(new SubtaskItemLongClickListener(this));
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f);
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f);
		// The indicator scales to 0.8 and back, 500 ms each way, with no end. onLoadFinished starts it while a
		// booking is shown, and it is ended when none is or in onDetach().
		recIndicatorAnimator = ObjectAnimator.ofPropertyValuesHolder(recIndicator, pvhX, pvhY);
		recIndicatorAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		recIndicatorAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		recIndicatorAnimator.setDuration(500);
		return v;
	}

	/**
	 * Shows the sort choice dialog through the activity. The type argument is 1 for projects, 2
	 * for tasks and 3 for subtasks, matching the three sort icons, and this fragment's tag travels
	 * with it.
	 */
	public void openSortDialog(int stringArray, int preferenceType) {
		DataCallback dataCallback = this.dataCallback;
		if (dataCallback != null) {
			dataCallback.showChoiceDialog(300, preferenceType, getTag(), resources.getString(R.string.sort_title), stringArray);
		}
	}

	/**
	 * Clears both callbacks so later handlers find null, ends the indicator animation if it is
	 * running, then persists the three sort choices.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		dataCallback = null;
		listener = null;
		if (recIndicatorAnimator != null && recIndicatorAnimator.isRunning()) {
			recIndicatorAnimator.end();
		}
		// Each call writes one list's index and direction and commits with apply(), which queues
		// the write instead of blocking the detach.
		saveSortPrefs(SORT_PROJECTLIST, SORT_PROJECTLIST_ASC);
		saveSortPrefs(SORT_TASKLIST, SORT_TASKLIST_ASC);
		saveSortPrefs(SORT_SUBTASKLIST, SORT_SUBTASKLIST_ASC);
	}

	/**
	 * Stores the target in the fields, then either asks for confirmation when a booking is on the
	 * card or adds the booking at once. Storing before the branch keeps the chosen target in the
	 * fields when only the dialog is shown.
	 */
	public final void startBooking(final long projectId, final long taskId, final long subtaskId, final long stepId, final long organizationId, final String annotation) {
		this.projectId = projectId;
		this.taskId = taskId;
		this.subtaskId = subtaskId;
		this.stepId = stepId;
		this.organizationId = organizationId;
		this.annotation = annotation;

		// bookingShown comes from the last booking load; it starts false, so before that loader
		// has finished once the booking is added directly.
		if (bookingShown) {
			if (dataCallback != null) {
				String title = resources.getString(R.string.change_booking_dialog_title);
				String message;
				if (bookingPaused) {
					 message = resources.getString(R.string.change_paused_booking_message);
				} else {
					message = resources.getString(R.string.change_booking_message);
				}
				String dialogText = resources.getString(R.string.default_dialog_change_text);
				// Nothing is added on this path; only the dialog is shown, and only while
				// dataCallback is attached.
				dataCallback.showConfirmDialog(300, THIS_IS_CORRECT_DATA, getTag(), title, message, dialogText);	
			}				
		} else {
			// After adding: stamp button to its started state, pomodoro, time list, notification,
			// widget, then the booking loader so the card is rebuilt from the new row; the toast
			// comes last.
			ExportHelper.addBooking(getActiveProjectId(), projectId, taskId, subtaskId, stepId, organizationId, annotation);
			updateStampButton();
			updatePomodoro();
			refreshTimeList();
			VacationUtils.showVacationNotification(getContext());
			VacationUtils.updateVacationWidget(Raldaza.appContext);
			initLoader(BOOKING_VIEW_LOADER);
			BillingDbUtils.showToastFromText(resources, R.string.booking_start_toast, getActivity(), Toast.LENGTH_SHORT);
		}
		
	}
		
	/**
	 * Forwards the two home menu items to the activity and returns true for them even when
	 * listener is null; any other item returns false so it can be handled elsewhere.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.statistic:
            if (listener != null) {
            	listener.openStatistics();
            }   
        	return true;
        case R.id.stamp:
            if (listener != null) {
            	listener.openStampFragment(null, null, null, null, null);
            }
        	return true;
    	default:
    		break;
        }
        return false;
	}
		
	/**
	 * Re-reports the section number and queues a full refresh. The Handler is bound to the main
	 * thread's looper here, so run() executes after the current lifecycle callback has finished.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		final FragmentActivity a = getActivity();
		int position = getArguments().getInt("section_number", 0);
		((RaldazaActivity)a).onSectionAttached(position, null);
		
		Handler h = new Handler();
	    h.post(new Runnable() {
			@Override
			public void run() {
				// Both branches end in the same refresh: when the helper finds an active booking
				// it reloads preferences, labels and all four loaders itself and returns true, and
				// the false branch here repeats those same eight steps.
				boolean bookingActive = endActiveBookingAndRefresh(HomeFragment.this);
				if (!bookingActive) {
					loadProjectPrefs();
					updateProjectOverview();
					loadTaskPrefs();
					updateTaskOverview();
					initLoader(BOOKING_VIEW_LOADER);
					initLoader(PROJECT_OVERVIEW_LOADER);
					initLoader(TASK_OVERVIEW_LOADER);
					initLoader(SUBTASK_OVERVIEW_LOADER);
				}
			}
		});
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// When getView() is non-null the calendar's day is written fresh; otherwise the bundle read
		// in onActivityCreated is put back unchanged.
		if (getView() != null) {
			savedViewState = new Bundle();		
			String date = ExportHelper.formatIsoDate(calendar.getTime());
			
			savedViewState.putString(SAVE_DATE_VALUE, date);
		}
		
		// Putting the bundle into the arguments instead of outState relies on the arguments being
		// kept with the fragment, which is where onActivityCreated reads it back.
		if(savedViewState != null) {
			getArguments().putBundle(SAVE_VIEWSTATE, savedViewState);
		}
	}
	
	/**
	 * Registers six receivers for the started period: the system minute tick and five app
	 * broadcasts, each triggering a reload of part of the screen.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		// Each call creates six new receivers. onStop() has to unregister them before the next
		// call, or the old instances stay registered.
		timeTickReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				boolean bookingActive = endActiveBookingAndRefresh(HomeFragment.this);
				if (!bookingActive) {
					initLoader(BOOKING_VIEW_LOADER);
				}
			}
		};
		// ACTION_TIME_TICK is a system broadcast sent every minute, so it is registered directly
		// on the activity rather than through registerAppReceiver; each tick reloads the booking
		// card.
		IntentFilter timeTickFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		getActivity().registerReceiver(timeTickReceiver, timeTickFilter);
		
		// A STOP_BOOKING broadcast ends the current booking through stopBooking, with the same
		// paused-or-running choice as a direct stop.
		updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				stopBooking();	
			}
		};
		IntentFilter filter = new IntentFilter("STOP_BOOKING");
		registerAppReceiver(updateReceiver, filter);

		stampButtonReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean bookingActive = endActiveBookingAndRefresh(HomeFragment.this);
				if (!bookingActive) {
					Fragment mainFragment = getFragmentManager().findFragmentById(R.id.main_content);
					// Unlike updateStampButton, this calls updateState on the stamp button rather
					// than applyState with a fixed number.
					StampButtonFragment stampButtonFragment = (StampButtonFragment) mainFragment.getChildFragmentManager().findFragmentByTag(STAMP_BUTTON_FRAGMENT_TAG);
					if(stampButtonFragment != null){
						stampButtonFragment.updateState();
					}
					initLoader(BOOKING_VIEW_LOADER);
				}
			}
		};
		IntentFilter updateStampButton = new IntentFilter("UPDATE_STAMP_BUTTON");
		registerAppReceiver(stampButtonReceiver, updateStampButton);

		// Filter preferences are reloaded before restarting the loader because onCreateLoader
		// reads the fields, not the preferences.
		projectOverviewReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loadProjectPrefs();
				updateProjectOverview();
				initLoader(PROJECT_OVERVIEW_LOADER);
			}
		};
		IntentFilter projectOverviewFilter = new IntentFilter("UPDATE_PROJECTOVERVIEW");
		registerAppReceiver(projectOverviewReceiver, projectOverviewFilter);

		taskOverviewReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loadTaskPrefs();
				updateTaskOverview();
				initLoader(TASK_OVERVIEW_LOADER);
			}
		};
		IntentFilter taskOverviewFilter = new IntentFilter("UPDATE_TASKOVERVIEW");
		registerAppReceiver(taskOverviewReceiver, taskOverviewFilter);
		
		// This receiver and the task receiver share the action UPDATE_TASKOVERVIEW, so one
		// broadcast reloads both lists; task preferences are read again here because the subtask
		// query uses them.
		subtaskOverviewReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loadTaskPrefs();
				initLoader(SUBTASK_OVERVIEW_LOADER);
			}
		};
		IntentFilter subtaskOverviewFilter = new IntentFilter("UPDATE_TASKOVERVIEW");
		registerAppReceiver(this.subtaskOverviewReceiver, subtaskOverviewFilter);
	}

	// Registers a receiver for the app's own broadcasts, not reachable by other apps where supported
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// getActivity() must be non-null; in this class this is called only from onStart.
		Context context = getActivity();
		// The flag-taking overload is used from API 33 on; older releases take the two-argument
		// form.
		if (Build.VERSION.SDK_INT >= 33) {
			// 4 == Context.RECEIVER_NOT_EXPORTED
			context.registerReceiver(receiver, filter, 4);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// This list must match the six registrations in onStart(). Unregistering a receiver that
		// was never registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(timeTickReceiver);
		getActivity().unregisterReceiver(updateReceiver);
		getActivity().unregisterReceiver(stampButtonReceiver);
		getActivity().unregisterReceiver(projectOverviewReceiver);
		getActivity().unregisterReceiver(taskOverviewReceiver);
		getActivity().unregisterReceiver(subtaskOverviewReceiver);
	}

	
	/**
	 * SORT_PROJECTLIST and SORT_SUBTASKLIST write their own fields; any other tag the task fields.
	 */
	public void saveSortPrefs(final String tag, final String tagAsc) {
		// The tag picks which list's fields are written; the direction goes into the same editor,
		// so both values are committed together by apply().
		SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		boolean sort_asc;
		if (tag.equals(SORT_PROJECTLIST)) {
			edit.putInt(tag, projectSortWhich);
			sort_asc = projectSortAsc;
		} else if (tag.equals(SORT_SUBTASKLIST)) {
			edit.putInt(tag, subtaskSortWhich);
			sort_asc = subtaskSortAsc;
		} else {
			edit.putInt(tag, taskSortWhich);
			sort_asc = taskSortAsc;
		}
		edit.putBoolean(tagAsc, sort_asc);
		edit.apply();
	}
	
	/**
	 * Mirror of saveSortPrefs: missing keys give index 0 and ascending true. Only the fields
	 * change; the ORDER BY strings are built in onCreate, so a later call does not alter the order
	 * the loaders use.
	 */
	public void loadSortPrefs(final String tag, final String tagAsc) {
		SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		boolean projectList = tag.equals(SORT_PROJECTLIST);
		int sortWhich = prefs.getInt(tag, 0);

		if (projectList) {
			projectSortWhich = sortWhich;
			projectSortAsc = prefs.getBoolean(tagAsc, true);	
		} else if (tag.equals(SORT_SUBTASKLIST)) {
			subtaskSortWhich = sortWhich;
			subtaskSortAsc = prefs.getBoolean(tagAsc, true);
		} else {
			taskSortWhich = sortWhich;
			taskSortAsc = prefs.getBoolean(tagAsc, true);
		}
	}

	// Sets every flag except the one at index, which gets the given value
	public final void setProjectSortFlags(int index, boolean value) {
		for (int i = 0; i < projectSortFlags.length; i++) {
			projectSortFlags[i] = i != index || value;
		}
	}

	/**
	 * Same rule as setProjectSortFlags over four entries. Example with index 1: value true gives
	 * all four true; value false gives true, false, true, true.
	 */
	public final void setSubtaskSortFlags(int index, boolean value) {
		for (int i = 0; i < subtaskSortFlags.length; i++) {
			subtaskSortFlags[i] = i != index || value;
		}
	}

	/**
	 * Same rule again for the four task flags.
	 */
	public final void setTaskSortFlags(int index, boolean value) {
		for (int i = 0; i < taskSortFlags.length; i++) {
			taskSortFlags[i] = i != index || value;
		}
	}

	/**
	 * Passed as the second argument of showConfirmDialog in startBooking.
	 */
	static final int THIS_IS_CORRECT_DATA = 25;
	/**
	 * Created in onStart and unregistered in onStop; each is null until the first onStart.
	 */
	public BroadcastReceiver updateReceiver;
	public BroadcastReceiver timeTickReceiver;
	public BroadcastReceiver stampButtonReceiver;
	public BroadcastReceiver projectOverviewReceiver;
	public BroadcastReceiver taskOverviewReceiver;
	public BroadcastReceiver subtaskOverviewReceiver;
	
	/**
	 * The inflated items are handled in onOptionsItemSelected; this only runs because
	 * onActivityCreated enabled the options menu.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {	
		inflater.inflate(R.menu.home_menu, menu);
	}
	
	/**
	 * Chooses the menu by the id of the view that registered this fragment; here only the three
	 * RecyclerViews do, and any other id leaves the menu empty.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater;
		switch (v.getId()) {
		case R.id.project_list:
			inflater = getActivity().getMenuInflater();
			inflater.inflate(R.menu.project_overview_list_contextmenu, menu);
			break;
		case R.id.task_list:
			inflater = getActivity().getMenuInflater();
			inflater.inflate(R.menu.task_overview_list_contextmenu, menu);
			break;
		case R.id.subtask_list:
			inflater = getActivity().getMenuInflater();
			inflater.inflate(R.menu.subtask_overview_list_contextmenu, menu);
			break;
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Menu items are handled only while getUserVisibleHint() is true; otherwise false is
		// returned and the item passes on.
		if (getUserVisibleHint()) {
	        switch (item.getItemId()) {
	        // The three start items share one branch: the booking target comes entirely from the
	        // fields, so any of them starts with whatever ids were last stored.
	        case R.id.start_stamp:
			case R.id.start_stamp_task:
			case R.id.start_stamp_subtask:
		    	startBooking(projectId, taskId, subtaskId, stepId, organizationId, annotation);
		    	return true;
	        case R.id.stamp:
	        	if (listener != null) {
	        		listener.openStampFragment(projectId, null, null, null, null);
	        	}
	        	return true;
	        case R.id.stamp_task:
	        	if (listener != null) {
	        		listener.openStampFragment(projectId, taskId, null, null, null);
		        }
	        	return true;
	        case R.id.close_task:
	        	// Closing a task is refused in two steps: first when it has open subtasks, then
	        	// when either of the first two booking flags is set. Only when both checks pass is
	        	// the task marked closed.
	        	boolean[] flags = TaskRepository.getActivBookingFlags(getContext(), taskId);
				int openSubtasks = TaskRepository.getOpenSum(getContext(), taskId);
				if (openSubtasks > 0) {
					if (dataCallback != null) {
						String title = resources.getQuantityString(R.plurals.open_subtask_title_plurals, openSubtasks);
						// Example with 2 open subtasks: the message is the first message string, a
						// space, 2, a space, then the plural text chosen for 2; the title is
						// picked by the same count.
						String message = resources.getString(R.string.task_has_open_subtask_message_1) + " " + openSubtasks + " " + resources.getQuantityString(R.plurals.open_subtask_message_plurals, openSubtasks);
						dataCallback.showWarningDialog(42, 12, getTag(), title, message);					
					}
				} else {
					if (flags[0] || flags[1]) {
						BillingDbUtils.showToastFromText(resources, R.string.task_close_active_or_paused_booking_toast, getActivity(), Toast.LENGTH_SHORT);
					} else {
						// A true result counts as success and reloads the project and task lists;
						// a false result shows the error toast and reloads nothing.
						boolean open = TaskRepository.setOpen(getContext(), taskId, false);
						if (open) {
							initLoader(PROJECT_OVERVIEW_LOADER);
							initLoader(TASK_OVERVIEW_LOADER);
							BillingDbUtils.showToastFromText(resources, R.string.task_close_toast, getActivity(), Toast.LENGTH_SHORT);
						} else {
							BillingDbUtils.showToastFromText(resources, R.string.task_close_error_toast, getActivity(), Toast.LENGTH_SHORT);			
						}
					}
				}
	        	return true;
	        case R.id.stamp_subtask:
	        	if (listener != null) {
	        		listener.openStampFragment(projectId, taskId, subtaskId, null, null);
	        	}
	        	return true;
	        // Closing a subtask has no open-children check; only the booking flags block it, and
	        // success reloads the task and subtask lists.
	        case R.id.close_subtask:
	        	flags = SubtaskRepository.getBookingFlags(getContext(), subtaskId);
	        	if (flags[0] || flags[1]) {
					BillingDbUtils.showToastFromText(resources, R.string.subtask_close_active_or_paused_booking_toast, getActivity(), Toast.LENGTH_SHORT);
				} else {
					boolean open = SubtaskRepository.setSubtaskOpen(getContext(), subtaskId, false);
					if (open) {
						initLoader(TASK_OVERVIEW_LOADER);
						initLoader(SUBTASK_OVERVIEW_LOADER);
						BillingDbUtils.showToastFromText(resources, R.string.subtask_close_toast, getActivity(), Toast.LENGTH_SHORT);
					} else {
						BillingDbUtils.showToastFromText(resources, R.string.subtask_close_error_toast, getActivity(), Toast.LENGTH_SHORT);
					}
				}
	        	return true;
	        // Locking a project checks open tasks first, then an active booking, and closes the
	        // project only when both pass; the warning message is built from openTaskCount the
	        // same way as the open-subtask message.
	        case R.id.lock:
	        	if (openTaskCount != 0) {
        			if (dataCallback != null) {
        				String title = resources.getQuantityString(R.plurals.open_task_title_plurals, openTaskCount);
        				StringBuilder messageBuilder = new StringBuilder();
        				BillingDbUtils.appendStringResource(resources, R.string.project_has_open_task_message_1, messageBuilder, " ");
            			String message = messageBuilder.append(openTaskCount).append(" ").append(resources.getQuantityString(R.plurals.open_task_message_plurals, openTaskCount)).toString();
        				dataCallback.showWarningDialog(300, 12, getTag(), title, message);	
        			}
        		} else if (projectHasActiveBooking) {
        			if (dataCallback != null) {
        				String title = resources.getString(R.string.project_has_active_booking_title);
        				String message = resources.getString(R.string.project_has_active_booking_message);
        				dataCallback.showWarningDialog(300, 12, getTag(), title, message);	
        			}
        		} else {
        			// Success reloads only the project list; these toasts use the application
        			// context instead of the activity.
        			boolean open = ProjectHelper.setOpen(getActivity(), projectId, false);
        			if (open) {
        				initLoader(PROJECT_OVERVIEW_LOADER);
        				Toast.makeText(Raldaza.appContext, resources.getText(R.string.project_close_toast).toString(), Toast.LENGTH_SHORT).show();
        			} else {
        				Toast.makeText(Raldaza.appContext, resources.getText(R.string.project_close_error_toast).toString(), Toast.LENGTH_SHORT).show();
        			}
        		}
	        	return true;
	        	
	    	default:
	    		break;
	        }
		}
	    return false;
	}

	/**
	 * Static helper shared by onResume and the tick and stamp receivers. When
	 * ExportHelper.updateActiveBooking reports an active booking, every overview label and loader
	 * is refreshed here, and the true result tells the caller to skip its own refresh.
	 */
	public static boolean endActiveBookingAndRefresh(HomeFragment object) {
        boolean bookingActive = ExportHelper.updateActiveBooking(Raldaza.appContext);
        if (bookingActive) {
            object.loadProjectPrefs();
            object.updateProjectOverview();
            object.loadTaskPrefs();
            object.updateTaskOverview();
            object.initLoader(BOOKING_VIEW_LOADER);
            object.initLoader(PROJECT_OVERVIEW_LOADER);
            object.initLoader(TASK_OVERVIEW_LOADER);
            object.initLoader(SUBTASK_OVERVIEW_LOADER);
		}
        return bookingActive;
    }

	/**
	 * Builds each loader's query from the current fields. Values are joined into the selection as
	 * literal text, with no selection arguments; the user value comes from getActiveProjectId or
	 * ActivityStore and dates from ExportHelper.formatIsoDate.
	 */
	@Override
	public Loader onCreateLoader(final int id, final Bundle arg) {
		// Compared with the user_id column in the project, task, subtask and booking queries; the
		// vacation query calls ActivityStore.getActiveId itself.
		long activeId = getActiveProjectId();
		StringBuilder where;
		String selection;
		
		switch (id) { 
			// showAll keeps open, non-archived, non-deleted rows other than _id 1 with no date
			// limit. Otherwise the flags choose one of three forms: an OR of several groups when
			// withoutExpiry and internal are both on, a has_e_date test plus the date limit when
			// withoutExpiry is off, and a plain query excluding internal rows otherwise.
			case PROJECT_OVERVIEW_LOADER:
				if (projectShowAll) {
					where = BillingDbUtils.newBuilder("( open = '1' AND archived = '0' AND deleted = '0' AND NOT _id = '1' AND user_id = '");
					where.append(activeId);
					where.append("')");
					selection = where.toString();
				} else {								
					// Computed when the loader is created, so the limit moves with the current day
					// each time the loader restarts. Example with 7 days: a project due in 3 days
					// or already overdue passes, one due in 8 days does not.
					Calendar cal2 = GregorianCalendar.getInstance();
			        cal2.add(Calendar.DATE, projectExpiryDays);
			        // strftime reduces the stored value to its date so the comparison is text
			        // against an ISO day; a null e_date makes the comparison null, and such a row
			        // does not match this clause.
			        String expiryClause = "(strftime('%Y-%m-%d',e_date) <= '" + ExportHelper.formatIsoDate(cal2.getTime()) + "')";
			        
			        // Entered unless withoutExpiry is on and internal is off; that one combination
			        // takes the simpler query in the final else.
			        if (!projectShowWithoutExpiry || projectShowInternal) {
			        	if (projectShowWithoutExpiry) {
			        		where = BillingDbUtils.buildLongString("((open = '1' AND archived = '0' AND deleted = '0' AND NOT _id = '1' AND user_id = '",
			        				activeId, "' AND ", "has_e_date");
			        		BillingDbUtils.appendStringIntTwo(where, " = '", 0, "') OR (", "open");
			        		BillingDbUtils.appendStringIntTwo(where, " = '", 1, "' AND ", "archived");
			        		BillingDbUtils.appendStringIntTwo(where, " = '", 0, "' AND ", "deleted");
			        		BillingDbUtils.appendStringIntTwo(where, " = '", 0, "' AND NOT ", "_id");
			        		BillingDbUtils.appendStringIntTwo(where, " = '", 1, "' AND ", "user_id");
			        		where.append(" = '");
			        		where.append(activeId);
			        		where.append("' AND ");
			        		BillingDbUtils.appendFourStrings(where, expiryClause, ") OR (", "open", " = '");
			        		BillingDbUtils.appendIntThreeStrings(where, 1, "' AND ", "archived", " = '");
			        		BillingDbUtils.appendIntThreeStrings(where, 0, "' AND ", "internal", " = '");
			        		BillingDbUtils.appendIntThreeStrings(where, 1, "' AND ", "deleted", " = '");
			        		BillingDbUtils.appendIntThreeStrings(where, 0, "' AND NOT ", "_id", " = '");
			        		BillingDbUtils.appendIntThreeStrings(where, 1, "' AND ", "user_id", " = '");
			        		selection = BillingDbUtils.appendLongString(where, activeId, "'))");
			        	} else {
			        		// Internal rows are excluded here only when projectShowInternal is
			        		// off; both variants then append the has_e_date test and the date
			        		// limit.
			        		if (!projectShowInternal) {
			        			where = BillingDbUtils.buildLongString("(open = '1' AND archived = '0' AND internal = '0' AND deleted = '0' AND NOT _id = '1' AND user_id = '",
			        					activeId, "' AND ", "has_e_date");
			        		} else {
			        			where = BillingDbUtils.buildLongString("(open = '1' AND archived = '0' AND deleted = '0' AND NOT _id = '1' AND user_id = '",
			        					activeId, "' AND ", "has_e_date");
			        		}
			        		BillingDbUtils.appendStringIntTwo(where, " = '", 1, "' AND ", expiryClause);
			        		where.append(")");
			        		selection = where.toString();
			        	}
			        } else {
			        	where = BillingDbUtils.newBuilder("(open = '1' AND archived = '0' AND internal = '0' AND deleted = '0' AND NOT _id = '1' AND user_id = '");
			        	where.append(activeId);
			        	where.append("')");
			        	selection = where.toString();
					}
				}
				// projectSortOrder was fixed in onCreate and is null when the stored index matched
				// no case.
				return new CursorLoader(getActivity(), ProjectExport.uri, null, selection, null, projectSortOrder);
			case TASK_OVERVIEW_LOADER:
				// Task filters follow the same branch choice as projects with the columns isopen,
				// expiry and p_internal and the limit from e_datetime plus taskExpiryDays; unlike
				// the project query, no _id is excluded.
				if (taskShowAll) {
					where = BillingDbUtils.newBuilder("( isopen = '1' AND archived = '0' AND deleted = '0' AND user_id = '");
					selection = BillingDbUtils.appendLongString(where, activeId, "')");
				} else {								
					Calendar cal2 = GregorianCalendar.getInstance();
			        cal2.add(Calendar.DATE, taskExpiryDays);
			        String expiryClause = "(strftime('%Y-%m-%d',e_datetime) <= '" + ExportHelper.formatIsoDate(cal2.getTime()) + "')";
			        if (!taskShowWithoutExpiry || taskShowInternal) {
			        	if (taskShowWithoutExpiry) {
			        		where = BillingDbUtils.buildLongString("((isopen = '1' AND archived = '0' AND deleted = '0' AND user_id = '",
			        				activeId, "' AND ", "expiry");
			        		BillingDbUtils.appendStringIntTwo(where, " = '", 0, "') OR (", "isopen");
			        		BillingDbUtils.appendStringIntTwo(where, " = '", 1, "' AND ", "archived");
			        		BillingDbUtils.appendStringIntTwo(where, " = '", 0, "' AND ", "deleted");
			        		BillingDbUtils.appendStringIntTwo(where, " = '", 0, "' AND ", "user_id");
			        		where.append(" = '");
			        		where.append(activeId);
			        		where.append("' AND ");
			        		BillingDbUtils.appendFourStrings(where, expiryClause, ") OR (", "isopen", " = '");
			        		BillingDbUtils.appendIntThreeStrings(where, 1, "' AND ", "archived", " = '");
			        		BillingDbUtils.appendIntThreeStrings(where, 0, "' AND ", "deleted", " = '");
			        		BillingDbUtils.appendIntThreeStrings(where, 0, "' AND ", "p_internal", " = '");
			        		BillingDbUtils.appendIntThreeStrings(where, 1, "' AND ", "user_id", " = '");
			        		where.append(activeId);
			        		where.append("'))");
			        	} else {
			        		where = BillingDbUtils.buildLongString("( isopen = '1' AND archived = '0' AND deleted = '0' AND user_id = '",
			        				activeId, "' AND ", "expiry");
			        		BillingDbUtils.appendStringIntTwo(where, " = '", 1, "' AND ", expiryClause);
			        		where.append(")");
			        	}
			        	selection = where.toString();
			        } else {
			        	where = BillingDbUtils.newBuilder("(isopen = '1' AND archived = '0' AND deleted = '0' AND p_internal = '0' AND user_id = '");
			        	selection = BillingDbUtils.appendLongString(where, activeId, "')");
			        }
				}
				return new CursorLoader(getActivity(), TaskExport.uri, null, selection, null, taskSortOrder);
			case SUBTASK_OVERVIEW_LOADER:
				// The subtask overview follows the task overview preferences
				if (taskShowAll) {
					where = new StringBuilder();
					selection = where.append("( isopen = '1' AND archived = '0' AND deleted = '0' AND user_id = '").append(activeId).append("')").toString();
				} else {								
					Calendar cal2 = GregorianCalendar.getInstance();
			        cal2.add(Calendar.DATE, taskExpiryDays);
			        // The subtask date limit compares task_e_datetime against today plus
			        // taskExpiryDays.
			        String expiryClause = "(strftime('%Y-%m-%d',task_e_datetime) <= '" + ExportHelper.formatIsoDate(cal2.getTime()) + "')";
			        if (!taskShowWithoutExpiry || taskShowInternal) {
			        	String end;
			        	if (taskShowWithoutExpiry) {
			        		where = BillingDbUtils.buildLongString("((isopen = '1' AND archived = '0' AND deleted = '0' AND user_id = '",
			        				activeId, "' AND ", "task_expiry");
			        		BillingDbUtils.appendStringIntTwo(where, " = '", 0, "') OR (", "isopen");
			        		BillingDbUtils.appendStringIntTwo(where, " = '", 1, "' AND ", "archived");
			        		BillingDbUtils.appendStringIntTwo(where, " = '", 0, "' AND ", "deleted");
			        		BillingDbUtils.appendStringIntTwo(where, " = '", 0, "' AND ", "user_id");
			        		where.append(" = '");
			        		where.append(activeId);
			        		where.append("' AND ");
			        		BillingDbUtils.appendFourStrings(where, expiryClause, ") OR (", "isopen", " = '");
			        		BillingDbUtils.appendIntThreeStrings(where, 1, "' AND ", "archived", " = '");
			        		BillingDbUtils.appendIntThreeStrings(where, 0, "' AND ", "deleted", " = '");
			        		BillingDbUtils.appendIntThreeStrings(where, 0, "' AND ", "p_internal", " = '");
			        		BillingDbUtils.appendIntThreeStrings(where, 1, "' AND ", "user_id", " = '");
			        		where.append(activeId);
			        		end = "'))";
			        	} else {
			        		where = BillingDbUtils.buildLongString("( isopen = '1' AND archived = '0' AND deleted = '0' AND user_id = '",
			        				activeId, "' AND ", "task_expiry");
			        		BillingDbUtils.appendStringIntTwo(where, " = '", 1, "' AND ", expiryClause);
			        		end = ")";
			        	}
			        	// end closes either the double-parenthesised OR form or the single group,
			        	// depending on the branch taken.
			        	selection = where.append(end).toString();
			        } else {
			        	where = new StringBuilder();
			        	selection = where.append("(isopen = '1' AND archived = '0' AND deleted = '0' AND p_internal = '0' AND user_id = '").append(activeId).append("')").toString();
			        }
				}
				return new CursorLoader(getActivity(), SubtaskExport.uri, null, selection, null, subtaskSortOrder);
			case BOOKING_VIEW_LOADER:
				// The booking card query has no sort order. onLoadFinished builds the card from whatever row
				// TimeRecord.fromCursorFull reads.
				selection = BillingDbUtils.concatStringLongString("(a='1' AND archived= '0' AND deleted= '0' AND user_id= '", activeId, "')");
				return new CursorLoader(getActivity(), BookingExportColumns.bookingViewUri, null, selection, null, null);
			// Matches the active user's rows that are not deleted and whose date part equals the
			// calendar's day.
			case VACATION_VIEW_LOADER:
				where = BillingDbUtils.newBuilder("(user_id_fk = '");
				where.append(ActivityStore.getActiveId(getActivity()));
				where.append("' AND ");
				where.append("deleted");
				where.append(" = '");
				BillingDbUtils.appendIntThreeStrings(where, 0, "' AND strftime('%Y-%m-%d',", "date", ") = '");
				selection = where.append(ExportHelper.formatIsoDate(calendar.getTime())).append("')").toString();
				// Sorting by o descending puts rows with o = 1 first, and onLoadFinished only reads the first
				// row of this cursor.
				return new CursorLoader(getActivity(), VacationExportColumns.vacationUri, null, selection, null, "o COLLATE LOCALIZED DESC");
			default:
				return null;
		}				
	}

	/**
	 * Reads ActivityStore.getActiveId through getContext(), which is null once the fragment is
	 * detached.
	 */
	public int getActiveProjectId() {
		return ActivityStore.getActiveId(getContext());
	}

	/**
	 * Dispatches on the loader id. The three lists share one pattern: swap the cursor in, then
	 * show either the item count with the add icon or the empty text and icon with the add icon
	 * hidden.
	 */
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		final Cursor cursor = (Cursor) data; 
		switch (loader.getId()) {
		case PROJECT_OVERVIEW_LOADER:
			projectAdapter.swapCursor(cursor);
			
			// Example: a cursor with 0 rows blanks the count and shows the add-project prompt;
			// with 5 rows the count reads 5 and the prompt is hidden.
			if (projectAdapter.getItemCount() == 0){
				countProject.setText("");
				emptyProject.setText(getResources().getString(R.string.add_project_title));
				emptyProject.setVisibility(View.VISIBLE);
				emptyIconProject.setVisibility(View.VISIBLE);
				addProject.setVisibility(View.GONE);
			} else {
				countProject.setText(String.valueOf(projectAdapter.getItemCount()));
				emptyProject.setVisibility(View.GONE);
				emptyIconProject.setVisibility(View.GONE);
				addProject.setVisibility(View.VISIBLE);
			}
			
			break;
		case TASK_OVERVIEW_LOADER:
			taskAdapter.swapCursor(cursor);
			
			if (taskAdapter.getItemCount() == 0){
				countTask.setText("");
				emptyTask.setText(getResources().getString(R.string.add_task_title));
				emptyTask.setVisibility(View.VISIBLE);
				emptyIconTask.setVisibility(View.VISIBLE);
				addTask.setVisibility(View.GONE);
			} else {
				countTask.setText(String.valueOf(taskAdapter.getItemCount()));
				emptyTask.setVisibility(View.GONE);
				emptyIconTask.setVisibility(View.GONE);
				addTask.setVisibility(View.VISIBLE);
			}
			
			break;
		case SUBTASK_OVERVIEW_LOADER:
			subtaskAdapter.swapCursor(cursor);

			if (subtaskAdapter.getItemCount() == 0){
				countSubtask.setText("");
				emptySubtask.setText(getResources().getString(R.string.add_subtask_title));
				emptySubtask.setVisibility(View.VISIBLE);
				emptyIconSubtask.setVisibility(View.VISIBLE);
				addSubtask.setVisibility(View.GONE);
			} else {
				countSubtask.setText(String.valueOf(subtaskAdapter.getItemCount()));
				emptySubtask.setVisibility(View.GONE);
				emptyIconSubtask.setVisibility(View.GONE);
				addSubtask.setVisibility(View.VISIBLE);
			}
			
			break;
		case BOOKING_VIEW_LOADER:
			// A null or empty cursor takes the else branch and hides the card.
			if (cursor != null && cursor.getCount() > 0) {
				// The row is read from the cursor as handed over; no moveToFirst is done here,
				// unlike the vacation case.
				final TimeRecord timeRecord = TimeRecord.fromCursorFull(cursor);				
				this.timeRecord = timeRecord;
				bookingShown = true;
				// timeRecord.p_flag sets both bookingPaused and the pause icon. stopBooking
				// later uses bookingPaused to choose between deactivateCurrentBooking and
				// stopCurrentBooking.
				bookingPaused = timeRecord.p_flag;
				bookingHour.setText(String.valueOf(timeRecord.hours));
				bookingMinutes.setText(String.valueOf(timeRecord.minutes));
				bookingEndDate.setText(timeRecord.end_day);
				bookingStartTime.setText(timeRecord.start_time);
				bookingEndTime.setText(timeRecord.end_time);
				// Paused shows the pause icon and otherwise the play icon; the animation below
				// starts in both cases.
				int drawable = timeRecord.p_flag ? R.drawable.ic_action_playback_pause : R.drawable.ic_action_playback_play;
				
				Drawable icon = ContextCompat.getDrawable(Raldaza.appContext, drawable);
				recIndicator.setImageDrawable(icon);
				recIndicator.setVisibility(View.VISIBLE);
				
				// A booking on project id 1 with no task and no subtask hides the project block;
				// id 1 is also the project the overview query leaves out.
				if (timeRecord.p_id == 1 && timeRecord.t_id == 0 && timeRecord.st_id == 0) {
					projectLayout.setVisibility(View.GONE);
					colorBar.setVisibility(View.GONE);
					projectName.setVisibility(View.GONE);
					projectNumber.setVisibility(View.GONE);
				} else {
					projectLayout.setVisibility(View.VISIBLE);
					colorBar.setBackgroundColor(timeRecord.p_color);
					colorBar.setVisibility(View.VISIBLE);
					projectName.setText(timeRecord.p_name);
					projectName.setVisibility(View.VISIBLE);
					if (!ExportHelper.isBlank(timeRecord.p_num)) {
						projectNumber.setText(timeRecord.p_num);
						projectNumber.setVisibility(View.VISIBLE);
					} else {
						projectNumber.setVisibility(View.GONE);
					}
				}
				// The task block shows only for a nonzero, non-deleted task id; a blank name falls
				// back to the dash and a blank annotation hides its line. The subtask block below
				// follows the same rules.
				if (timeRecord.t_id != 0 && !timeRecord.t_deleted) {
					String task;
					if(ExportHelper.isBlank(timeRecord.t)) {
						task = SOFTWARENAME_EMPTYTEXT;
					} else {
						task = timeRecord.t;
					}
					taskName.setText(task);
					String taskAnno;
					if(ExportHelper.isBlank(timeRecord.t_anno)) {
						taskAnnotation.setVisibility(View.GONE);
					} else {
						taskAnno = timeRecord.t_anno;
						taskAnnotation.setText(taskAnno);
						taskAnnotation.setVisibility(View.VISIBLE);
					}
					taskLayout.setVisibility(View.VISIBLE);
				} else {
					taskLayout.setVisibility(View.GONE);
				}
				if (timeRecord.st_id != 0 && !timeRecord.st_deleted) {
					String subtask;
					if(ExportHelper.isBlank(timeRecord.st)) {
						subtask = SOFTWARENAME_EMPTYTEXT;
					} else {
						subtask = timeRecord.st;
					}
					subtaskName.setText(subtask);
					String subtaskAnno;
					if(ExportHelper.isBlank(timeRecord.st_anno)) {
						subtaskAnnotation.setVisibility(View.GONE);
					} else {
						subtaskAnno = timeRecord.st_anno;
						subtaskAnnotation.setText(subtaskAnno);
						subtaskAnnotation.setVisibility(View.VISIBLE);
					}
					subtaskLayout.setVisibility(View.VISIBLE);
				}
				else {
					subtaskLayout.setVisibility(View.GONE);
				}
				
				// Operation and software lines are hidden when their id is 1 and otherwise show
				// the stored name.
				if (timeRecord.o_id == 1) {
					operationName.setVisibility(View.GONE);
				} else {
					operationName.setText(timeRecord.o_name);
					operationName.setVisibility(View.VISIBLE);
				}
				if (timeRecord.s_id == 1) {
					softwareName.setVisibility(View.GONE);
				} else {
					softwareName.setText(timeRecord.s_name);
					softwareName.setVisibility(View.VISIBLE);
				}
				String anno;
				if(ExportHelper.isBlank(timeRecord.anno)) {
					bookingAnnotation.setVisibility(View.GONE);
				} else {
					bookingAnnotation.setVisibility(View.VISIBLE);
					anno = timeRecord.anno;
					bookingAnnotation.setText(anno);
				}
				String startDate;
				// start_day is tested with isEmpty, so it must be non-null; end day and both times
				// were set unconditionally above.
				if (timeRecord.start_day.isEmpty()) {
					bookingStartDate.setVisibility(View.GONE);			
				} else {
					startDate = timeRecord.start_day;
					bookingStartDate.setText(startDate);
					bookingStartDate.setVisibility(View.VISIBLE);
				}
				bookingCard.setVisibility(View.VISIBLE);
				
				// The running check keeps repeated loads, such as the minute tick, from restarting
				// the animation from its beginning.
				if (recIndicatorAnimator != null && !recIndicatorAnimator.isRunning()) {
					recIndicatorAnimator.start();
				}
			} else {
				if (recIndicatorAnimator != null && recIndicatorAnimator.isRunning()) {
					recIndicatorAnimator.end();
				}
				bookingCard.setVisibility(View.GONE);
				bookingShown = false;
				bookingPaused = false;
			}
			// Sent after every booking load, whether or not a row was found.
			Intent msgRefresh = BillingDbUtils.newActionIntent("UPDATE_STATISTIC");
        	Raldaza.appContext.sendBroadcast(msgRefresh);	
			break;
		case VACATION_VIEW_LOADER:
			// Only the first row is read; moveToFirst is needed because a freshly loaded cursor
			// sits before its first row.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				vacationName.setText(cursor.getString(cursor.getColumnIndex("name")));
				String anno = cursor.getString(cursor.getColumnIndex("anno"));
				if (ExportHelper.isBlank(anno) || anno.isEmpty()) {
					vacationAnnotation.setVisibility(View.GONE);
				} else {
					vacationAnnotation.setText(anno);
					vacationAnnotation.setVisibility(View.VISIBLE);
				}
				// Kept in the field for the card's click handler; when this flag or the second one
				// equals 1, the time row is hidden.
				vacationOpen = cursor.getInt(cursor.getColumnIndex("o")) == 1;
				boolean pause = cursor.getInt(cursor.getColumnIndex("f")) == 1;
				if (vacationOpen || pause) {
					vacationTimeLayout.setVisibility(View.GONE);
				} else {
					// columnToIntArray must return at least two values here; index 0 fills the
					// hour view and index 1 the minutes view.
					int[] timeParts = BillingDbUtils.columnToIntArray(cursor, "h");
					vacationHour.setText(String.valueOf(timeParts[0]));
					vacationMinutes.setText(String.valueOf(timeParts[1]));					
					vacationTimeLayout.setVisibility(View.VISIBLE);
				}
				vacationCard.setVisibility(View.VISIBLE);
			} else {
				vacationCard.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

    @Override
    public void onLoaderReset(final Loader loader) {
        // Only the three list adapters hold cursors. Booking and vacation results are read once in
        // onLoadFinished and need no release here.
        switch (loader.getId()) {
            case PROJECT_OVERVIEW_LOADER:
            	projectAdapter.swapCursor(null);
            	break;
            case TASK_OVERVIEW_LOADER:
            	taskAdapter.swapCursor(null);
            	break;
            case SUBTASK_OVERVIEW_LOADER:
            	subtaskAdapter.swapCursor(null);
                break;
        }
    }
    
    // Restarts the loader if it exists and was not reset, otherwise initializes it
    public void initLoader(int id) {
		// Does nothing unless isAdded() is true, so calls made before that point are dropped.
		if (isAdded()) {
			Loader loader = LoaderManager.getInstance(this).getLoader(id);
			// initLoader on an existing loader would keep its old query, so restartLoader is used
			// to call onCreateLoader again and pick up new filters, sort orders and the calendar
			// day.
			if (loader != null && !loader.isReset()) {
			    LoaderManager.getInstance(this).restartLoader(id, null, this);
			} else {
				LoaderManager.getInstance(this).initLoader(id, null, this);
			}
		}
	}

	/**
	 * Looks up the fragment in main_content and searches its children by tag, so it finds the
	 * stamp button only while that fragment is the one that added it. applyState gets 1 here after
	 * a start and 2 in stopBooking.
	 */
	public void updateStampButton() {
		Fragment mainFragment = getFragmentManager().findFragmentById(R.id.main_content);
		StampButtonFragment stampButtonFragment = (StampButtonFragment) mainFragment.getChildFragmentManager().findFragmentByTag(STAMP_BUTTON_FRAGMENT_TAG);
		if(stampButtonFragment != null){
			stampButtonFragment.applyState(1);
		}
	}

	/**
	 * Starts the timer only when the pomodoro switch is checked, then updates the switch state.
	 */
	public void updatePomodoro() {
		Fragment fragment_main = getFragmentManager().findFragmentById(R.id.main_content);
		PomodoroFragment po_fr = (PomodoroFragment) fragment_main.getChildFragmentManager().findFragmentByTag(POMODORO_FRAGMENT_TAG);
		if (po_fr != null && po_fr.pomodoroSwitch.isChecked()) {
			po_fr.startTimer();
			po_fr.updateSwitchState();
		}
	}

	/**
	 * Paused bookings end through deactivateCurrentBooking and running ones through
	 * stopCurrentBooking; the returned Uri is used at the end. In between come the stamp button,
	 * pomodoro, time list, notification, toast, widget and booking card, in that order.
	 */
	public void stopBooking() {
    	Uri b;
    	if (bookingPaused) {
    		b = ExportHelper.deactivateCurrentBooking();
		} else {
			b = ExportHelper.stopCurrentBooking();
		}

		Fragment mainFragment = getFragmentManager().findFragmentById(R.id.main_content);
		StampButtonFragment stampButtonFragment = (StampButtonFragment) mainFragment.getChildFragmentManager().findFragmentByTag(STAMP_BUTTON_FRAGMENT_TAG);
		if(stampButtonFragment != null){
			stampButtonFragment.applyState(2);
		}
		stopPomodoro();
		refreshTimeList();
		VacationUtils.cancelVacationNotification(getContext());
		Toast.makeText(Raldaza.appContext, resources.getString(R.string.booking_stop_toast), Toast.LENGTH_SHORT).show();
		VacationUtils.updateVacationWidget(Raldaza.appContext);
    	initLoader(BOOKING_VIEW_LOADER);
    	// stamp 2 selects the stop preference in stopBookingFromUri.
    	stopBookingFromUri(b, 2);
	}

	public void stopPomodoro() {
		Fragment mainFragment = getFragmentManager().findFragmentById(R.id.main_content);
		PomodoroFragment poFr = (PomodoroFragment) mainFragment.getChildFragmentManager().findFragmentByTag(POMODORO_FRAGMENT_TAG);
		if (poFr != null) {
			poFr.stopPomodoro();
		}
	}

	/**
	 * Restarts loader 1 of the time list child so it shows the booking just added or stopped.
	 */
	public void refreshTimeList() {
		Fragment mainFragment = getFragmentManager().findFragmentById(R.id.main_content);
		TimeListFragment timeListFragment = (TimeListFragment) mainFragment.getChildFragmentManager().findFragmentByTag(TIME_LIST_FRAGMENT_TAG);
		if(timeListFragment != null){
			timeListFragment.initOrRestartLoader(1);
		}
	}

	/**
	 * Reads the per-user stamp flags and, for a non-null Uri, opens the booking edit screen for
	 * the id in that Uri when the flag matching stamp is set. stamp 1 pairs with the start flag
	 * and 2 with the stop flag; any other value opens nothing.
	 */
	public final void stopBookingFromUri(final Uri uri, final int stamp){
		SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Keys are prefixed with the active id, so an id of 5 reads
		// "5_userid_pref_stamp_on_start_key"; both flags default to false.
		stampOnStart = prefs.getBoolean(getActiveProjectId() + "_userid_pref_stamp_on_start_key", false);
		stampOnStop = prefs.getBoolean(getActiveProjectId() + "_userid_pref_stamp_on_stop_key", false);

		if (uri != null) {
			// The id is the second path segment, so segments x and 42 give 42; a non-numeric
			// segment throws NumberFormatException and fewer than two segments throw
			// IndexOutOfBoundsException.
			final long startId = Long.parseLong(uri.getPathSegments().get(1));
			if (stamp == 1 && stampOnStart) {
				listener.showBookingEdit(startId);
			}				
			if (stamp == 2 && stampOnStop) {
				listener.showBookingEdit(startId);
			}
		}
	}
	
	public void showMessage(String textMessage) {
		View v = getView();
		if ( v != null) {
			// Without a view the message falls back to a long toast on getActivity().
			Snackbar.make(v, textMessage, Snackbar.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), textMessage, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Sets the project range label to match the query branch in onCreateLoader: show-all, or
	 * withoutExpiry with internal, shows the infinity text; withoutExpiry alone hides it;
	 * otherwise it shows the day count. The day sign shows only in the two count branches, which
	 * return early; the others fall through to hide it.
	 */
	public final void updateProjectOverview() {		
		if (projectShowAll) {
			projectOverviewDays.setText(resources.getString(R.string.infinity));
			projectOverviewDays.setVisibility(View.VISIBLE);
		} else if (projectShowWithoutExpiry && !projectShowInternal){
			projectOverviewDays.setVisibility(View.GONE);
		} else if (projectShowWithoutExpiry && projectShowInternal){
			projectOverviewDays.setText(resources.getString(R.string.infinity));
			projectOverviewDays.setVisibility(View.VISIBLE);
		}	else if (!projectShowWithoutExpiry && projectShowInternal) {
			// Example with 14 expiry days and internal on: the label reads "i  +14", with two
			// spaces.
			projectOverviewDays.setText("i" + "  +"+projectExpiryDays);
			projectOverviewDays.setVisibility(View.VISIBLE);
			projectOverviewDaySign.setVisibility(View.VISIBLE);
			return;
		}	else {
			projectOverviewDays.setText("+"+projectExpiryDays);
			projectOverviewDays.setVisibility(View.VISIBLE);
			projectOverviewDaySign.setVisibility(View.VISIBLE);
			return;
		}
		projectOverviewDaySign.setVisibility(View.GONE);
	}

	/**
	 * Same mapping for the task label, using the task flags and taskExpiryDays.
	 */
	public final void updateTaskOverview() {		
		if (taskShowAll) {
			taskOverviewDays.setText(resources.getString(R.string.infinity));
			taskOverviewDays.setVisibility(View.VISIBLE);
		} else if (taskShowWithoutExpiry && !taskShowInternal){
			taskOverviewDays.setVisibility(View.GONE);
		} else if (taskShowWithoutExpiry && taskShowInternal){
			taskOverviewDays.setText(resources.getString(R.string.infinity));
			taskOverviewDays.setVisibility(View.VISIBLE);
		}	else if (!taskShowWithoutExpiry && taskShowInternal) {
			taskOverviewDays.setText("i" + "  +"+taskExpiryDays);
			taskOverviewDays.setVisibility(View.VISIBLE);
			taskOverviewDaySign.setVisibility(View.VISIBLE);
			return;
		}	else {
			taskOverviewDays.setText("+"+taskExpiryDays);
			taskOverviewDays.setVisibility(View.VISIBLE);
			taskOverviewDaySign.setVisibility(View.VISIBLE);
			return;
		}
		taskOverviewDaySign.setVisibility(View.GONE);
	}

	/**
	 * Reads through the application context, so no attached activity is needed, but resources from
	 * onCreate must be set for the default day count. Defaults: show all on, internal and
	 * without-expiry off.
	 */
	public void loadTaskPrefs() {
		Context c = Raldaza.appContext;
		SharedPreferences prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		taskShowAll = prefs.getBoolean("pref_task_overview_show_all_key", true);
		taskShowInternal = prefs.getBoolean("pref_task_overview_show_internal_key", false);
		taskShowWithoutExpiry = prefs.getBoolean("pref_task_overview_show_without_expiry_key", false);		
		String taskExpiry = resources.getString(R.string.default_task_overview_days);
		// The stored int wins; otherwise the resource string is parsed, and a non-integer value
		// there throws NumberFormatException.
		taskExpiryDays = prefs.getInt("pref_task_overview_expiry_day_key", Integer.valueOf(taskExpiry));
	}
	
	/**
	 * Project counterpart of loadTaskPrefs, with the same defaults and its own keys and day-count
	 * resource.
	 */
	public void loadProjectPrefs() {
		Context c = Raldaza.appContext;
		SharedPreferences prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		projectShowAll = prefs.getBoolean("pref_project_overview_show_all_key", true);
		projectShowInternal = prefs.getBoolean("pref_project_overview_show_internal_key", false);
		projectShowWithoutExpiry = prefs.getBoolean("pref_project_overview_show_without_expiry_key", false);		
		String projectExpiry = resources.getString(R.string.default_project_overview_days);
		this.projectExpiryDays = prefs.getInt("pref_project_overview_expiry_day_key", Integer.valueOf(projectExpiry));
	}
}
