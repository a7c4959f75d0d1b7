/*
 * Abstract base fragment for a statistics screen. It shows booked minutes for one period (year,
 * month, week or day) around a calendar date, broken down into time frames, customers, contacts,
 * categories, software, operations, projects, tasks and subtasks. onCreate sets the date and the
 * period flags from saved state, then from the overview preference, then from fragment arguments.
 * onCreateView wires the arrows, the period buttons and the date picker, then calls the subclass's
 * initCounts and loadData. Subclasses start loaders through initLoader and pass each finished
 * cursor to a load method, which merges rows by id, computes shares of totalMinutes, sorts the
 * rows and hands the list to its adapter. totalMinutes and the adapters must be set before any
 * load method runs, and initArcProgress must run before any period button is pressed.
 */
package app.ui.statistic;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.export2.DatedExportRow;
import app.export2.ExportRow;
import app.export2.NumberedExportRow;
import app.export2.ProjectExportRow;
import app.export2.TaskExportRow;
import app.export2.TimeEntryExportRow;
import app.export2.TimedExportRow;
import app.export2.UuidExportRow;
import app.export2.VacationExportRow;

import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;
import app.cache.client.CustomerRepository;
import app.export.AppPreferences;
import app.export.FileUtils;
import app.export.RecyclerItemClickSupport;
import app.store.ActivityStore;
import app.ui.divider.DividerItemDecoration;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.ui.list2.StatisticCategoryListAdapter;
import app.ui.list2.StatisticCustomerListAdapter;
import app.ui.list2.StatisticProjectMonthListAdapter;
import app.ui.list2.StatisticSoftwareListAdapter;
import app.ui.list2.StatisticTaskListAdapter;
import app.ui.list2.StatisticTimeListAdapter;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import devlight.io.library.ArcProgressStackView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements the raw LoaderCallbacks type but defines only onLoaderReset, so concrete subclasses
 * must supply onCreateLoader and onLoadFinished for the loaders started through initLoader.
 */
public abstract class BaseStatisticFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * Set from the hosting activity in onAttach and reset to null in onDetach. The date area's
     * click listener checks it for null before asking for the picker.
     */
    public DataCallback dialogListener;
    /**
     * Also set in onAttach and cleared in onDetach. Every navigation call here (menu items, row
     * clicks, the booking list) goes through it, and most of those calls check it for null first.
     */
    public DataOperations fragmentListener;

    /**
     * Resources of this fragment, cached in onCreate. The title strings and button drawables below
     * are read from it.
     */
    public Resources resources;
    /**
     * The date the statistics are built around. The arrows, the date picker, time list taps and
     * restored state move it; getPeriodTitle, getPeriodDate and the booking list button read it.
     */
    public Calendar calendar;
    /**
     * Has a single slot, so initArcProgress parses only the first entry of the arc_color array,
     * and the one arc model uses that color.
     */
    public int[] arcColors = new int[1];

    /**
     * Period flags. Every reader tests year, month, week and day in that order and takes the first
     * true one, so if several are true the longest period wins. The buttons and the time list
     * drill-down always leave exactly one flag set.
     */
    public boolean yearActive = false;
    public boolean monthActive = false;
    public boolean weekActive = false;
    public boolean dayActive = false;

    /**
     * Results of the last load for each breakdown. Row click handlers index these lists by adapter
     * position. buildExportText skips any list that is still null or empty, so a list stays null
     * until its load method has run.
     */
    public List<VacationExportRow> timeFrames;
    public List<DatedExportRow> timeSummaries;
    public List<ExportRow> customers;
    public List<ExportRow> contacts;
    public List<ProjectExportRow> categories;
    public List<TimedExportRow> softwares;
    public List<TimedExportRow> operations;
    public List<ExportRow> projects;
    public List<TaskExportRow> tasks;
    public List<TaskExportRow> subtasks;

    /**
     * Denominator for every percentage in the load methods; the subclass has to fill it before
     * passing cursors in. Example: 90 minutes of a 360-minute total is a 25 percent share.
     */
    public int totalMinutes;
    /**
     * Set to 0 when the database file is missing; nothing else in this class writes or reads it.
     */
    public int sumMinutes;

    public LinearLayout rootView;

    /**
     * After setDataVisible exactly one of these two layouts is visible: the data frame for a
     * positive size, the empty layout otherwise.
     */
    public LinearLayout dataFrame;
    public LinearLayout emptyLayout;

    public LinearLayout arcProgressRootView;
    public ArcProgressStackView arcProgressView;
    /**
     * Single model shown by the arc view, created in initArcProgress. Every period handler and the
     * drill-down write its a field, so it must exist before any of them runs.
     */
    public ArcProgressStackView.e_2 arcModel;

    public TextView dateStart;
    public TextView dateEnd;
    public CardView customerCard;
    public CardView contactCard;
    public CardView categoryCard;
    public CardView softwareCard;
    public CardView operationCard;
    public TextView timeListTitle;

    /**
     * Count labels. Each load method writes into its label the number of distinct ids it produced,
     * not the number of cursor rows.
     */
    public TextView countTime;
    public TextView countCustomer;
    public TextView countContact;
    public TextView countCategory;
    public TextView countOperation;
    public TextView countSoftware;
    public TextView countProject;
    public TextView countTask;
    public TextView countSubtask;

    /**
     * Period buttons. Each handler resets all four backgrounds so that only the pressed button
     * shows its active drawable; the outer two use rounded-corner drawables.
     */
    public Button yearButton;
    public Button monthButton;
    public Button weekButton;
    public Button dayButton;

    /**
     * Not created here. The subclass must assign each adapter before the matching init list method
     * and load method run, because both use these fields directly.
     */
    public StatisticTimeListAdapter timeFrameAdapter;
    public StatisticCustomerListAdapter customerAdapter;
    public StatisticCustomerListAdapter contactAdapter;
    public StatisticCustomerListAdapter projectAdapter;
    public StatisticCategoryListAdapter categoryAdapter;
    public StatisticSoftwareListAdapter softwareAdapter;
    public StatisticSoftwareListAdapter operationAdapter;
    public StatisticTaskListAdapter taskAdapter;
    public StatisticTaskListAdapter subtaskAdapter;
    public StatisticProjectMonthListAdapter timeListAdapter;

    /**
     * Created fresh in every onStart and unregistered in onStop, so each start registers a new
     * pair of receiver objects.
     */
    public BroadcastReceiver timeTickReceiver;
    public BroadcastReceiver exportReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so that the click handlers and load methods can read strings without asking the
        // fragment each time.
        resources = getResources();

        // Seconds and milliseconds are cleared, so the stored date has minute precision from the
        // start.
        calendar = GregorianCalendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (savedInstanceState != null) {
            // date_key is written by onSaveInstanceState with formatDateTime and has to be read
            // back with the matching parseDateTime.
            String dateString = savedInstanceState.getString("date_key");
            Date day = ExportHelper.parseDateTime(dateString);
            calendar.setTime(day);

            // Bundle.getBoolean returns false for a missing key. onSaveInstanceState writes only
            // date_key, so these reads leave all four flags false, and the preference step below
            // then picks the period.
            yearActive = savedInstanceState.getBoolean("year_is_active_key");
            monthActive = savedInstanceState.getBoolean("month_is_active_key");
            weekActive = savedInstanceState.getBoolean("week_is_active_key");
            dayActive = savedInstanceState.getBoolean("day_is_active_key");
        }

        // Preselects the period configured in the preferences
        Context context = Raldaza.appContext;
        // This local resources shadows the field and comes from the application context. The title
        // comparisons below use the field through this.resources.
        Resources resources = context.getResources();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultValue = resources.getString(R.string.default_statistic_overview_value);
        String defaultStatisticOverviewValue = sharedPref.getString("pref_statistic_overview_value_key", defaultValue);
        // The preference holds an array index as a string. Example: a stored "2" selects
        // overviewArray[2]. A non-numeric value throws NumberFormatException, and an index past
        // the array end throws ArrayIndexOutOfBoundsException.
        int defaultValueKey = Integer.parseInt(defaultStatisticOverviewValue);
        String[] overviewArray = resources.getStringArray(R.array.statistic_overview_array_values);
        String statisticOverviewValue = overviewArray[defaultValueKey];

        // The selected entry is compared with the day, week and month title strings; any other
        // entry selects year. This step only sets one flag and never clears the others.
        if (statisticOverviewValue.equals(this.resources.getString(R.string.statistic_overview_title_day))) {
            dayActive = true;
        } else if (statisticOverviewValue.equals(this.resources.getString(R.string.statistic_overview_title_week))) {
            weekActive = true;
        }
        else if (statisticOverviewValue.equals(this.resources.getString(R.string.statistic_overview_title_month))) {
            monthActive = true;
        }
        else {
            yearActive = true;
        }

        // When getArguments() is present, its date and request_key are applied last and override
        // the preference. A blank date leaves the calendar unchanged.
        if (getArguments() != null) {
            // The argument date is read with parseDate (plain date form), whereas the saved state
            // is read with parseDateTime.
            String isoDate = getArguments().getString("date_key");
            if (!ExportHelper.isBlank(isoDate)) {
                Date day = ExportHelper.parseDate(isoDate);
                calendar.setTime(day);
            }

            // getInt returns 0 when request_key is absent. Zero, or any value outside 1 to 4,
            // matches no case, so the flags from the steps above remain. Each case clears the
            // other three flags, so after 1, 2, 3 or 4 only year, month, week or day is set.
            int requestType = getArguments().getInt("request_key");
            switch(requestType) {
                case 1:
                    yearActive = true;
                    monthActive = false;
                    weekActive = false;
                    dayActive = false;
                    break;
                case 2:
                    yearActive = false;
                    monthActive = true;
                    weekActive = false;
                    dayActive = false;
                    break;
                case 3:
                    yearActive = false;
                    monthActive = false;
                    weekActive = true;
                    dayActive = false;
                    break;
                case 4:
                    yearActive = false;
                    monthActive = false;
                    weekActive = false;
                    dayActive = true;
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The object returned by getActivity() must implement both DataOperations and DataCallback.
        // Otherwise a ClassCastException with a descriptive message is thrown.
        try {
            fragmentListener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        try {
            dialogListener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.base_statistic_fragment,
                container, false);

        rootView = view.findViewById(R.id.root_view);

        arcProgressRootView = view.findViewById(R.id.arc_progress_root_view);

        // The arrows, the date area and the time and project cards are only needed to wire
        // listeners here, so they stay local variables.
        ImageView arrowLeft = view.findViewById(R.id.arrow_left);
        ImageView arrowRight = view.findViewById(R.id.arrow_right);
        LinearLayout dateLayout = view.findViewById(R.id.date_layout);
        dateStart = view.findViewById(R.id.date_1);
        dateEnd = view.findViewById(R.id.date_2);
        CardView timeListView = view.findViewById(R.id.time_card_view);
        customerCard = view.findViewById(R.id.customer_card_view);
        contactCard = view.findViewById(R.id.contact_card_view);
        categoryCard = view.findViewById(R.id.category_card_view);
        softwareCard = view.findViewById(R.id.software_card_view);
        operationCard = view.findViewById(R.id.operation_card_view);
        CardView projectCard = view.findViewById(R.id.project_card_view);
        timeListTitle = view.findViewById(R.id.time_list_title);

        countTime = view.findViewById(R.id.count_time);
        countCustomer = view.findViewById(R.id.count_customer);
        countContact = view.findViewById(R.id.count_contact);
        countCategory = view.findViewById(R.id.count_category);
        countOperation = view.findViewById(R.id.count_operation);
        countSoftware = view.findViewById(R.id.count_software);
        countProject = view.findViewById(R.id.count_project);
        countTask = view.findViewById(R.id.count_task);
        countSubtask = view.findViewById(R.id.count_subtask);

        // Navigates to last period
        final View.OnClickListener leftArrowListener = new View.OnClickListener() {
            public void onClick(View v) {
                // The subclass moves the calendar before reload runs, so the reload sees the
                // previous period.
                moveBack();
                reload();
            }
        };

        // Navigates to next period
        final View.OnClickListener rightArrowListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Same order as the left arrow: the calendar moves first, then the next period is
                // reloaded.
                moveForward();
                reload();
            }
        };

        arrowLeft.setOnClickListener(leftArrowListener);
        arrowRight.setOnClickListener(rightArrowListener);

        dataFrame = view.findViewById(R.id.dataframe);
        emptyLayout = view.findViewById(R.id.empty_layout);

        yearButton = view.findViewById(R.id.year_button);
        final View.OnClickListener yearClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing the period that is already active does nothing, so no loader restart or
                // reload happens.
                if (!yearActive) {
                    // Writes the new period title into the arc model's a field, then calls
                    // updateArcProgress so the arc view picks it up.
                    arcModel.a = resources.getString(R.string.year_title);
                    updateArcProgress();

                    yearButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_right_active));
                    monthButton.setBackground(resources.getDrawable(R.drawable.btn_middle_inactive));
                    weekButton.setBackground(resources.getDrawable(R.drawable.btn_middle_inactive));
                    dayButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_left_inactive));

                    yearActive = true;
                    monthActive = false;
                    weekActive = false;
                    dayActive = false;

                    // The list title names the next smaller unit: months for a year, weeks for a
                    // month, days for a week, and the day title for a day.
                    timeListTitle.setText(resources.getString(R.string.months_title));

                    // Loader ids pair with periods: 10 for year, 11 for month, 12 for week, 13 for
                    // day. The time list drill-down uses the same ids. initLoader restarts an
                    // existing loader with that id, and reload runs afterwards.
                    initLoader(10);
                    reload();
                }
            }
        };
        yearButton.setOnClickListener(yearClickListener);

        monthButton = view.findViewById(R.id.month_button);
        final View.OnClickListener monthClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the year handler, using the month title, the middle active
                // drawable on the month button, the weeks list title and loader 11.
                if (!monthActive) {
                    arcModel.a = resources.getString(R.string.month_title);
                    updateArcProgress();

                    yearButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_right_inactive));
                    monthButton.setBackground(resources.getDrawable(R.drawable.btn_middle_active));
                    weekButton.setBackground(resources.getDrawable(R.drawable.btn_middle_inactive));
                    dayButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_left_inactive));

                    yearActive = false;
                    monthActive = true;
                    weekActive = false;
                    dayActive = false;

                    timeListTitle.setText(resources.getString(R.string.weeks_title));

                    initLoader(11);
                    reload();
                }
            }
        };
        monthButton.setOnClickListener(monthClickListener);

        weekButton = view.findViewById(R.id.week_button);
        final View.OnClickListener weekClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps for week: week title, active middle drawable on the week button, days
                // list title, loader 12.
                if (!weekActive) {
                    arcModel.a = resources.getString(R.string.week_title);
                    updateArcProgress();

                    yearButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_right_inactive));
                    monthButton.setBackground(resources.getDrawable(R.drawable.btn_middle_inactive));
                    weekButton.setBackground(resources.getDrawable(R.drawable.btn_middle_active));
                    dayButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_left_inactive));

                    yearActive = false;
                    monthActive = false;
                    weekActive = true;
                    dayActive = false;

                    timeListTitle.setText(resources.getString(R.string.days_title));

                    initLoader(12);
                    reload();
                }
            }
        };
        weekButton.setOnClickListener(weekClickListener);

        dayButton = view.findViewById(R.id.day_button);
        final View.OnClickListener dayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps for day. The day button uses the left rounded drawable, the list
                // title is the day title itself, and loader 13 is used.
                if (!dayActive) {
                    arcModel.a = resources.getString(R.string.day_title);
                    updateArcProgress();

                    yearButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_right_inactive));
                    monthButton.setBackground(resources.getDrawable(R.drawable.btn_middle_inactive));
                    weekButton.setBackground(resources.getDrawable(R.drawable.btn_middle_inactive));
                    dayButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_left_active));

                    yearActive = false;
                    monthActive = false;
                    weekActive = false;
                    dayActive = true;

                    timeListTitle.setText(resources.getString(R.string.day_title));

                    initLoader(13);
                    reload();
                }
            }
        };
        dayButton.setOnClickListener(dayClickListener);

        // Applies the flags from onCreate to the buttons and the list title. The chain tests year
        // first, so if a restored flag and the preferred flag are both true, the longer period is
        // shown.
        if (yearActive) {
            yearButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_right_active));
            monthButton.setBackground(resources.getDrawable(R.drawable.btn_middle_inactive));
            weekButton.setBackground(resources.getDrawable(R.drawable.btn_middle_inactive));
            dayButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_left_inactive));

            timeListTitle.setText(resources.getString(R.string.months_title));
        } else if (monthActive) {
            yearButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_right_inactive));
            monthButton.setBackground(resources.getDrawable(R.drawable.btn_middle_active));
            weekButton.setBackground(resources.getDrawable(R.drawable.btn_middle_inactive));
            dayButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_left_inactive));

            timeListTitle.setText(resources.getString(R.string.weeks_title));
        } else if (weekActive) {
            yearButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_right_inactive));
            monthButton.setBackground(resources.getDrawable(R.drawable.btn_middle_inactive));
            weekButton.setBackground(resources.getDrawable(R.drawable.btn_middle_active));
            dayButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_left_inactive));

            timeListTitle.setText(resources.getString(R.string.days_title));
        }
        else {
            yearButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_right_inactive));
            monthButton.setBackground(resources.getDrawable(R.drawable.btn_middle_inactive));
            weekButton.setBackground(resources.getDrawable(R.drawable.btn_middle_inactive));
            dayButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_left_active));

            timeListTitle.setText(resources.getString(R.string.day_title));
        }

        final ImageView showBookingList = view.findViewById(R.id.show_booking_list);
        final View.OnClickListener showBookingListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // periodType runs in the opposite direction to request_key: year 3, month 2, week
                // 1, day 0. Example: with week active, onPeriodChanged gets 1 and the calendar
                // date as formatIsoDate text.
                int periodType;
                String date;
                if (yearActive) {
                    periodType = 3;
                } else if (monthActive) {
                    periodType = 2;
                } else if (weekActive) {
                    periodType = 1;
                } else {
                    periodType = 0;
                }
                date = ExportHelper.formatIsoDate(calendar.getTime());
                fragmentListener.onPeriodChanged(periodType, date);
            }
        };
        showBookingList.setOnClickListener(showBookingListener);

        // The fragment's tag is captured into a final local at view creation. Every picker request
        // sends that tag along with 13, so the tag must be set when the view is built.
        final String fDialogTag = getTag();
        // Asks the activity to open the date dialog for this fragment
        final View.OnClickListener dateClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (dialogListener != null) {
                    dialogListener.showDatePicker(13, fDialogTag);
                }
            }
        };
        dateLayout.setOnClickListener(dateClickListener);

        // initCounts runs before loadData, so the labels hold their starting values even when no
        // load is started.
        initCounts();

        // The lookup uses the fixed database name raldaza.db. When that file is absent this class
        // starts no load and only resets sumMinutes.
        File dbFile = Raldaza.appContext.getDatabasePath("raldaza.db");
        if (dbFile.exists()) {
            loadData();
        } else {
            sumMinutes = 0;
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Receives the minute tick of the system clock.
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean dataEdited = false;
                // updateActiveBooking reports whether it changed stored data. onTimeChanged runs
                // exactly once per tick either way, because the two conditions below are
                // complementary.
                dataEdited = ExportHelper.updateActiveBooking(Raldaza.appContext);
                if (dataEdited) {
                    onTimeChanged();
                }

                if (!dataEdited) {
                    onTimeChanged();
                }
            }
        };
        // Both receivers are registered here and unregistered in onStop. These calls must stay
        // paired, because unregisterReceiver throws IllegalArgumentException for a receiver that is
        // not registered.
        getActivity().registerReceiver(timeTickReceiver,
                new IntentFilter(Intent.ACTION_TIME_TICK));

        // Receives export requests.
        exportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as 0. Only type 2 starts exportStatistic; this receiver
                // ignores every other type.
                int exportType = intent.getIntExtra("EXPORT_TYPE", 0);
                if (exportType == 2) {
                    exportStatistic();
                }
            }
        };
        // The filter matches only the action string EXPORT_STATISTIC, so any broadcast with that
        // action reaches this receiver between onStart and onStop.
        IntentFilter timeFilter = new IntentFilter("EXPORT_STATISTIC");
        getActivity().registerReceiver(exportReceiver, timeFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the time once on resume.
        final Handler handler = new Handler();
        // A Handler created without a looper binds to the calling main thread, so the posted
        // ResumeRefresher runs after onResume returns. It keeps a reference to this fragment until
        // then.
        handler.post(new ResumeRefresher(this));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the receivers registered in onStart.
        getActivity().unregisterReceiver(timeTickReceiver);
        getActivity().unregisterReceiver(exportReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that handlers that check for null stop calling into an activity this fragment
        // has left.
        dialogListener = null;
        fragmentListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the fragment would not receive onOptionsItemSelected for its menu
        // items.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home and stamp items return true even when no listener is attached, so they are
        // consumed either way. Any other id returns false and is left to other handlers.
        int res = item.getItemId();
        if (res == R.id.home) {
            if (fragmentListener != null) {
                fragmentListener.openHome();
            }
            return true;
        } else if (res == R.id.stamp) {
            if (fragmentListener != null) {
                // All five arguments are passed as null.
                fragmentListener.openStampFragment(null, null, null, null,
                        null);
            }
            return true;
        }

        return false;
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * The month is zero-based as in Calendar, so 0 is January. Hour and minute stay as they were,
     * and reload then refreshes for the new date.
     */
    public void setSelectedDate(int year, int month, int day) {
        calendar.set(year, month, day);
        reload();
    }

    public int getActiveUserId() {
        // Resolves the active id through the hosting activity, not the application context.
        return ActivityStore.getActiveId(getActivity());
    }

    /**
     * Makes the statistic data visible if data exist, otherwise show the empty view.
     * @return true if the list is empty
     */
    public boolean setDataVisible(int listSize) {
        // A listSize of zero or below shows the empty layout and returns true.
        if (listSize > 0) {
            dataFrame.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            return false;
        } else {
            dataFrame.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

            return true;
        }
    }

    /**
     * Called after every change of date or period made in this class: arrows, period buttons, time
     * list drill-down and setSelectedDate.
     */
    public abstract void reload();

    /**
     * Called once from onCreateView, before loadData.
     */
    public abstract void initCounts();

    /**
     * Called from onCreateView only when the database file exists.
     */
    public abstract void loadData();

    /**
     * Called when an EXPORT_STATISTIC broadcast carries EXPORT_TYPE 2.
     */
    public abstract void exportStatistic();

    /**
     * Called on every system minute tick while started, and once after each resume through
     * ResumeRefresher.
     */
    public abstract void onTimeChanged();

    /**
     * The right arrow calls reload right after this returns, so the calendar must already point to
     * the next period by then.
     */
    public abstract void moveForward();

    /**
     * The left arrow calls reload right after this returns, so the calendar must already point to
     * the previous period by then.
     */
    public abstract void moveBack();

    /**
     * Called when the project row with id 1, the row for bookings without a project, is tapped.
     */
    public abstract void openUncategorizedProject();

    /**
     * Called when the task row with id 0, the row for bookings without a task, is tapped.
     */
    public abstract void openUncategorizedTask();

    /**
     * Called when the subtask row with id 0 is tapped.
     */
    public abstract void openUncategorizedSubtask();

    /**
     * Called when the operation row with id 1 is tapped.
     */
    public abstract void openUncategorizedOperation();

    /**
     * Called when the contact row with id 1 is tapped.
     */
    public abstract void openUncategorizedContact();

    /**
     * Called when the category row with id 1 is tapped.
     */
    public abstract void openUncategorizedCategory();

    /**
     * Called when the customer row with id 1 is tapped.
     */
    public abstract void openUncategorizedCustomer();

    /**
     * Called when the software row with id 1 is tapped.
     */
    public abstract void openUncategorizedSoftware();

    /**
     * Builds one ExportRow per distinct customer id from cursor columns p_cu_id, p_cu_name,
     * p_cu_num and min. The id goes into the row's dateMillis field, which the customer click
     * handler reads back. When an id repeats, its minutes are added to the existing row and the
     * percent is recalculated. Example: with totalMinutes 200 and two rows for id 5 with 30 and 50
     * minutes, the row first gets divideRounded(3000, 200, 2), then 80 minutes and
     * divideRounded(8000, 200, 2).
     */
    public void loadCustomers(Cursor cursor) {
        List<ExportRow> customers = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                // Stops if the cursor stands beyond its last row.
                if (cursor.getPosition() == cursor.getCount()) {
                    break;
                }
                // The query must supply these columns under exactly these names, because each
                // value is read through getColumnIndex.
                long id = cursor.getLong(cursor.getColumnIndex("p_cu_id"));
                String title = cursor.getString(cursor.getColumnIndex(
                        "p_cu_name"));
                String number = cursor.getString(cursor.getColumnIndex(
                        "p_cu_num"));
                int minutes = cursor
                        .getInt(cursor.getColumnIndex("min"));
                // minutes * 100 is int arithmetic, so minute counts above about 21 million
                // overflow before the division.
                float percent = BillingDbUtils.divideRounded(minutes * 100, totalMinutes, 2);

                // Id 1 marks bookings without a customer. The row gets a localized title and a
                // single-space number, and a tap on it goes to openUncategorizedCustomer.
                if (id == 1) {
                    title = resources.getString(R.string.without_customer_title);
                    number = " ";
                }

                // The color is looked up for every cursor row, repeated ids included. A blank
                // value becomes 0, a fully transparent ARGB value. A non-blank value must be
                // parseable by Color.parseColor, which throws IllegalArgumentException otherwise.
                String color = CustomerRepository.getCustomerColor(Raldaza.appContext, id);
                int iColor;
                if (!ExportHelper.isBlank(color)) {
                    iColor = Color.parseColor(color);
                } else {
                    iColor = 0;
                }

                ExportRow exportRow;
                if (customers.size() > 0) {
                    boolean existing = false;

                    // The scan does not stop at the first match, so every stored row with this id
                    // is updated. The empty-list check only skips the scan for the first row.
                    for (int i = 0; i < customers.size(); i++) {
                        if (customers.get(i).dateMillis == id) {
                            int resultMinutes = BillingDbUtils.columnIntPlus(cursor,
                                    "min",
                                    customers.get(i).durationMinutes);
                            customers.get(i).durationMinutes = resultMinutes;

                            // If customer already in list, adds the minutes and recalculates the percent value
                            percent = BillingDbUtils.divideRounded(customers.get(i).durationMinutes * 100, totalMinutes, 2);
                            customers.get(i).percent = percent;
                            existing = true;
                        }
                    }

                    if (!existing) {
                        exportRow = new ExportRow(title, number, id, iColor, minutes, percent);
                    } else {
                        // Inside a do-while, continue jumps to the loop condition, so moveToNext
                        // still advances the cursor and the merged row is not added a second time.
                        continue;
                    }
                } else {
                    exportRow = new ExportRow(title, number, id, iColor, minutes, percent);
                }

                customers.add(exportRow);
            } while (cursor.moveToNext());
        }

        this.customers = customers;

        countCustomer.setText(String.valueOf(this.customers.size()));

        // The list is sorted in place by EntryPercentComparator before the same list is passed to
        // setItems, so click positions index into this sorted order.
        Collections.sort(this.customers, new EntryPercentComparator());
        customerAdapter.setItems(this.customers);
    }

    /**
     * Same merge as loadCustomers, for categories, using p_ca_id, p_ca and min. The color comes
     * from the category repository. The id is kept in the row's bookingId field, which the
     * category click handler reads, and the finished list is sorted by EntryCountComparator.
     */
    public void loadCategories(Cursor cursor) {
        List<ProjectExportRow> categories = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                if (cursor.getPosition() == cursor.getCount()) {
                    break;
                }
                long id = cursor.getLong(cursor.getColumnIndex(
                        "p_ca_id"));
                String title = cursor.getString(cursor.getColumnIndex(
                        "p_ca"));
                int minutes = cursor
                        .getInt(cursor.getColumnIndex("min"));
                float percent = BillingDbUtils.divideRounded(minutes * 100, totalMinutes, 2);

                String color = CustomerRepository.getCategoryColor(Raldaza.appContext, id);
                int iColor;
                if (!ExportHelper.isBlank(color)) {
                    iColor = Color.parseColor(color);
                } else {
                    iColor = 0;
                }

                // Id 1 is the category for bookings without a category. Unlike the task rows, it
                // keeps the color looked up above.
                if (id == 1) {
                    title = resources.getString(R.string.without_category_title);
                }

                ProjectExportRow categoryRow;
                if (categories.size() > 0) {
                    boolean existing = false;

                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).bookingId == id) {
                            int resultMinutes = BillingDbUtils.columnIntPlus(cursor,
                                    "min",
                                    categories.get(i).durationMinutes);
                            categories.get(i).durationMinutes = resultMinutes;

                            // If category already in list, adds the minutes and recalculates the percent value
                            percent = BillingDbUtils.divideRounded( categories.get(i).durationMinutes * 100, totalMinutes, 2);
                            categories.get(i).percent = percent;
                             existing = true;
                        }
                    }

                    if (!existing) {
                        categoryRow = new ProjectExportRow(title, id, iColor, minutes, percent);
                    } else {
                        // As in loadCustomers, continue still reaches moveToNext.
                        continue;
                    }
                } else {
                    categoryRow = new ProjectExportRow(title, id, iColor, minutes, percent);
                }

                categories.add(categoryRow);
            } while (cursor.moveToNext());
        }

        this.categories = categories;

        countCategory.setText(String.valueOf(this.categories.size()));

        Collections.sort(this.categories, new EntryCountComparator());
        // The adapter's items field receives the very list stored in this.categories, so both
        // share one instance and one order.
        categoryAdapter.items = this.categories;
        // Notifies the adapter's observers that the data changed
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Same merge for contacts, keyed by p_co_id and stored in dateMillis. The display name joins
     * p_co_forename and p_co_surname with a space, the second text is the contact's customer name
     * p_cu_name, and the color comes from ExportHelper.getColor for the contact id.
     */
    public void loadContacts(Cursor cursor) {
        List<ExportRow> contacts = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                if (cursor.getPosition() == cursor.getCount()) {
                    break;
                }
                long id = cursor.getLong(cursor.getColumnIndex("p_co_id"));
                String firstname = cursor.getString(cursor.getColumnIndex(
                        "p_co_forename"));
                String lastname = cursor.getString(cursor.getColumnIndex(
                        "p_co_surname"));
                // String concatenation turns a null name part into the text "null".
                String title = firstname + " " + lastname;
                String customerTitle = cursor.getString(
                        cursor.getColumnIndex("p_cu_name"));
                int minutes = cursor
                        .getInt(cursor.getColumnIndex("min"));
                float percent = BillingDbUtils.divideRounded(minutes * 100, totalMinutes, 2);

                String color = ExportHelper.getColor(Raldaza.appContext, id);
                int iColor;
                if (!ExportHelper.isBlank(color)) {
                    iColor = Color.parseColor(color);
                } else {
                    iColor = 0;
                }

                // Id 1 marks bookings without a contact; its customer text becomes a single space.
                if (id == 1) {
                    title = resources.getString(R.string.without_contact_title);
                    customerTitle = " ";
                }

                // NumberedExportRow objects are added to a List<ExportRow>, so the type is an
                // ExportRow subtype and the contact click handler can read dateMillis from it.
                NumberedExportRow exportRow;
                if (contacts.size() > 0) {
                    boolean existing = false;

                    for (int i = 0; i < contacts.size(); i++) {
                        if (contacts.get(i).dateMillis == id) {
                            int resultMinutes = BillingDbUtils.columnIntPlus(cursor,
                                    "min",
                                    contacts.get(i).durationMinutes);
                            contacts.get(i).durationMinutes = resultMinutes;

                            // If contact already in list, adds the minutes and recalculates the percent value
                            percent = BillingDbUtils.divideRounded(contacts.get(i).durationMinutes * 100, totalMinutes, 2);
                            contacts.get(i).percent = percent;
                            existing = true;
                        }
                    }

                    if (!existing) {
                        exportRow = new NumberedExportRow(title, customerTitle, id, iColor, minutes,
                                percent);
                    } else {
                        continue;
                    }
                } else {
                    exportRow = new NumberedExportRow(title, customerTitle, id, iColor, minutes, percent);
                }

                contacts.add(exportRow);
            } while (cursor.moveToNext());
        }

        this.contacts = contacts;

        countContact.setText(String.valueOf(this.contacts.size()));

        // Same ordering as customers, by EntryPercentComparator, and the same sorted list goes to
        // setItems.
        Collections.sort(this.contacts, new EntryPercentComparator());
        contactAdapter.setItems(this.contacts);
    }

    /**
     * Builds the time list in three passes over the same cursor. The first pass makes one
     * VacationExportRow per distinct title from formatDateForExport, in order of first appearance.
     * The second pass adds each row's min value to the matching frames and recomputes
     * totalPercent. The third pass compares each frame's minutes with the free hours stored for
     * its date and records the sign and size of the difference.
     */
    public void loadTimeFrames(Cursor cursor) {
        List<VacationExportRow> timeFrames = new ArrayList<>();

        if (cursor.moveToFirst()) {
            Calendar cDay = Calendar.getInstance();

            do {
                if (cursor.getPosition() == cursor.getCount()) {
                    break;
                }

                // s_date is parsed with parseDate, the plain date form.
                String isoDate = cursor.getString(cursor.getColumnIndex(
                        "s_date"));
                Date startDate = ExportHelper.parseDate(isoDate);
                cDay.setTime(startDate);

                String title = ExportHelper.formatDateForExport(cDay.getTime(), getActivity());
                VacationExportRow vacationExportRow = new VacationExportRow(title, cDay.getTime());

                // Frames are unique by formatted title, so two cursor rows whose dates format to
                // the same text share one frame.
                if (timeFrames.size() != 0) {
                    boolean existing = false;

                    for (int i = 0; i < timeFrames.size(); i++) {
                        if (timeFrames.get(i).title.equals(vacationExportRow.title)) {
                            existing = true;
                        }
                    }

                    if (!existing) {
                        timeFrames.add(vacationExportRow);
                    }
                } else {
                    timeFrames.add(vacationExportRow);
                }
            } while (cursor.moveToNext());
        }

        // The second pass starts again at the first row and refills the date calendar for each row
        // through setCalendarFromColumn.
        if (cursor.moveToFirst()) {
            Calendar cDay = Calendar.getInstance();

            do {
                if (cursor.getPosition() == cursor.getCount()) {
                    break;
                }

                BillingDbUtils.setCalendarFromColumn(cursor, "s_date", cDay);
                for (int i = 0; i < timeFrames.size(); i++) {
                    Calendar currentDay = Calendar.getInstance();
                    currentDay.setTime(timeFrames.get(i).date);

                    // Frames are matched on DAY_OF_MONTH only, so a cursor row adds its minutes to
                    // every frame whose date has the same day number.
                    if (currentDay.get(Calendar.DAY_OF_MONTH) == cDay.get(Calendar.DAY_OF_MONTH)) {
                        int duration = BillingDbUtils.columnIntPlus(cursor, "min",
                                timeFrames.get(i).durationMinutes);
                        timeFrames.get(i).durationMinutes = duration;

                        // Float division: 90 minutes of a 360-minute total gives 25.0 before
                        // rounding to two decimals. A totalMinutes of 0 gives Infinity, or NaN
                        // when the minutes are also 0.
                        float percent = timeFrames.get(i).durationMinutes * 100 / (float) totalMinutes;
                        timeFrames.get(i).totalPercent = BillingDbUtils.roundToFloat(percent, 2);
                    }
                }
            } while (cursor.moveToNext());
        }

        for (int i = 0; i < timeFrames.size(); i++) {
            Date start = timeFrames.get(i).date;
            // The free-hours value is compared directly with durationMinutes. When it is 0 or
            // below, duration stays 0 and no sign is recorded.
            int timeFromDay = ActivityStore.getFreeHours(Raldaza.appContext, start);
            int duration = 0;
            String timeDirection = "";
            if (timeFromDay > 0) {
                // Example: 480 booked minutes against 450 give 30, note "+" and sortOrder 30. 420
                // against 450 give -30, note "-" and sortOrder 30. An exact match leaves the note
                // empty and sortOrder 0.
                duration = timeFrames.get(i).durationMinutes - timeFromDay;
                if (duration > 0) {
                    timeDirection = "+";
                } else if (duration < 0) {
                    timeDirection = "-";
                }
            }
            timeFrames.get(i).note = timeDirection;
            int regularTime = Math.abs(duration);
            timeFrames.get(i).sortOrder = regularTime;
        }

        this.timeFrames = timeFrames;

        // The list title is set to the days string on every call, whatever period is active.
        timeListTitle.setText(resources.getString(R.string.days_title));
        countTime.setText(String.valueOf(this.timeFrames.size()));
        timeFrameAdapter.setItems(this.timeFrames);
    }

    /**
     * Same merge keyed by s_id, stored in dateMillis and titled by s_name, with no color. Id 1
     * becomes the without-software title, and the list is sorted by SummaryCountComparator.
     */
    public void loadSoftwares(Cursor cursor) {
        List<TimedExportRow> softwares = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                if (cursor.getPosition() == cursor.getCount()) {
                    break;
                }
                long id = cursor.getLong(cursor.getColumnIndex(
                        "s_id"));
                String title = cursor.getString(cursor.getColumnIndex(
                        "s_name"));
                int minutes = cursor
                        .getInt(cursor.getColumnIndex("min"));
                float percent = BillingDbUtils.divideRounded(minutes * 100, totalMinutes, 2);

                if (id == 1) {
                    title = resources.getString(R.string.without_software_title);
                }
                TimedExportRow exportRow;
                if (softwares.size() > 0) {
                    boolean existing = false;

                    for (int i = 0; i < softwares.size(); i++) {
                        if (softwares.get(i).dateMillis == id) {
                            int resultMinutes = BillingDbUtils.columnIntPlus(cursor,
                                    "min",
                                    softwares.get(i).durationMinutes);
                            softwares.get(i).durationMinutes = resultMinutes;

                            // If software already in list, adds the minutes and recalculates the percent value
                            percent = BillingDbUtils.divideRounded(softwares.get(i).durationMinutes * 100, totalMinutes, 2);
                            softwares.get(i).percent = percent;
                            existing = true;
                        }
                    }

                    if (!existing) {
                        exportRow = new TimedExportRow(title, id, minutes, percent);
                    } else {
                        continue;
                    }
                } else {
                    exportRow = new TimedExportRow(title, id, minutes, percent);
                }

                softwares.add(exportRow);
            } while (cursor.moveToNext());
        }

        this.softwares = softwares;

        countSoftware.setText(String.valueOf(this.softwares.size()));

        Collections.sort(this.softwares, new SummaryCountComparator());
        softwareAdapter.setItems(this.softwares);
    }

    /**
     * Same merge keyed by o_id and titled by o_name. Id 1 becomes the without-operation title, and
     * the list is sorted by SummaryCountComparator like the software list.
     */
    public void loadOperations(Cursor cursor) {
        List<TimedExportRow> operations = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                if (cursor.getPosition() == cursor.getCount()) {
                    break;
                }
                long id = cursor.getLong(cursor.getColumnIndex(
                        "o_id"));
                String title = cursor.getString(cursor.getColumnIndex(
                        "o_name"));
                int minutes = cursor
                        .getInt(cursor.getColumnIndex("min"));
                float percent = BillingDbUtils.divideRounded(minutes * 100, totalMinutes, 2);

                if (id == 1) {
                    title = resources.getString(R.string.without_operation_title);
                }

                // TimeEntryExportRow objects go into a List<TimedExportRow>, so TimeEntryExportRow
                // is a TimedExportRow subtype, and the operation click handler reads dateMillis
                // from it.
                TimeEntryExportRow exportRow;
                if (operations.size() > 0) {
                    boolean existing = false;

                    for (int i = 0; i < operations.size(); i++) {
                        if (operations.get(i).dateMillis == id) {
                            int resultMinutes = BillingDbUtils.columnIntPlus(cursor,
                                    "min",
                                    operations.get(i).durationMinutes);
                            operations.get(i).durationMinutes = resultMinutes;

                            // If operation already in list, adds the minutes and recalculates the percent value
                            percent = BillingDbUtils.divideRounded(operations.get(i).durationMinutes * 100, totalMinutes, 2);
                            operations.get(i).percent = percent;
                            existing = true;
                        }
                    }

                    if (!existing) {
                        exportRow = new TimeEntryExportRow(title, id, minutes, percent);
                    } else {
                        continue;
                    }
                } else {
                    exportRow = new TimeEntryExportRow(title, id, minutes, percent);
                }

                operations.add(exportRow);
            } while (cursor.moveToNext());
        }

        this.operations = operations;

        countOperation.setText(String.valueOf(this.operations.size()));

        Collections.sort(this.operations, new SummaryCountComparator());
        operationAdapter.setItems(this.operations);
    }

    /**
     * Same merge keyed by p_id in dateMillis, with the number from p_num. Unlike customers and
     * categories, the color comes straight from the cursor's p_color column, so no repository
     * lookup runs per row.
     */
    public void loadProjects(Cursor cursor) {
        List<ExportRow> projects = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                if (cursor.getPosition() == cursor.getCount()) {
                    break;
                }
                long id = cursor.getLong(cursor.getColumnIndex(
                        "p_id"));
                String title = cursor.getString(cursor.getColumnIndex(
                        "p_name"));
                String number = cursor.getString(cursor.getColumnIndex(
                        "p_num"));
                int minutes = cursor
                        .getInt(cursor.getColumnIndex("min"));
                float percent = BillingDbUtils.divideRounded(minutes * 100, totalMinutes, 2);

                String color = cursor.getString(cursor.getColumnIndex(
                        "p_color"));
                int iColor;
                if (!ExportHelper.isBlank(color)) {
                    iColor = Color.parseColor(color);
                } else {
                    iColor = 0;
                }

                // Id 1 is the row for bookings without a project; its number becomes empty, not a
                // single space as for customers.
                if (id == 1) {
                    title = resources.getString(R.string.without_project_title);
                    number = "";
                }

                UuidExportRow exportRow;
                if (projects.size() > 0) {
                    boolean existing = false;

                    for (int i = 0; i < projects.size(); i++) {
                        if (projects.get(i).dateMillis == id) {
                            int resultMinutes = BillingDbUtils.columnIntPlus(cursor,
                                    "min",
                                    projects.get(i).durationMinutes);
                            projects.get(i).durationMinutes = resultMinutes;

                            // If project already in list, adds the minutes and recalculates the percent value
                            percent = BillingDbUtils.divideRounded(projects.get(i).durationMinutes * 100, totalMinutes, 2);
                            projects.get(i).percent = percent;
                            existing = true;
                        }
                    }

                    if (!existing) {
                        exportRow = new UuidExportRow(title, number, id, iColor, minutes, percent);
                    } else {
                        continue;
                    }
                } else {
                    exportRow = new UuidExportRow(title, number, id, iColor, minutes, percent);
                }

                projects.add(exportRow);
            } while (cursor.moveToNext());
        }

        this.projects = projects;

        countProject.setText(String.valueOf(this.projects.size()));

        // Sorted by EntryPercentComparator, as for customers and contacts, before the same list
        // goes to setItems.
        Collections.sort(this.projects, new EntryPercentComparator());
        projectAdapter.setItems(this.projects);
    }

    /**
     * Same merge keyed by t_id, stored in the row's id field. Each row also carries its project
     * name, project number and p_color color. The row for bookings without a task has id 0 here,
     * matching the task click handler, which sends id 0 to openUncategorizedTask.
     */
    public void loadTasks(Cursor cursor) {
        List<TaskExportRow> tasks = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                if (cursor.getPosition() == cursor.getCount()) {
                    break;
                }

                long id = cursor.getLong(cursor.getColumnIndex("t_id"));
                String title = cursor.getString(cursor.getColumnIndex("t"));
                String project = cursor.getString(cursor.getColumnIndex("p_name"));
                String projectNumber = cursor.getString(cursor.getColumnIndex(
                        "p_num"));
                int minutes = cursor
                        .getInt(cursor.getColumnIndex("min"));
                float percent = BillingDbUtils.divideRounded(minutes * 100, totalMinutes, 2);

                String color = cursor.getString(cursor.getColumnIndex(
                        "p_color"));
                int iColor;
                if (!ExportHelper.isBlank(color)) {
                    iColor = Color.parseColor(color);
                } else {
                    iColor = 0;
                }

                // For id 0 the project fields are emptied and the color is forced to 0 after the
                // parse above, so p_color is ignored for that row.
                if (id == 0) {
                    title = resources.getString(R.string.without_task_title);
                    project = "";
                    projectNumber = "";
                    iColor = 0;
                }

                TaskExportRow exportRow;
                if (tasks.size() > 0) {
                    boolean existing = false;

                    for (int i = 0; i < tasks.size(); i++) {
                        if (tasks.get(i).id == id) {
                            int resultMinutes = BillingDbUtils.columnIntPlus(cursor,
                                    "min",
                                    tasks.get(i).durationMinutes);
                            tasks.get(i).durationMinutes = resultMinutes;

                            // If task already in list, adds the minutes and recalculates the percent value
                            percent = BillingDbUtils.divideRounded(tasks.get(i).durationMinutes * 100, totalMinutes, 2);
                            tasks.get(i).percent = percent;
                            existing = true;
                        }
                    }

                    if (!existing) {
                        exportRow = new TaskExportRow(id, title, project, projectNumber,
                                iColor, minutes, percent);
                    } else {
                        continue;
                    }
                } else {
                    exportRow = new TaskExportRow(id, title, project, projectNumber,
                            iColor, minutes, percent);
                }

                tasks.add(exportRow);
            } while (cursor.moveToNext());
        }

        this.tasks = tasks;

        countTask.setText(String.valueOf(this.tasks.size()));

        // Sorted by SummaryOrderComparator; the adapter then receives the same list instance
        // through its items field.
        Collections.sort(this.tasks, new SummaryOrderComparator());
        taskAdapter.items = this.tasks;
        // Notifies the adapter's observers that the data changed
        taskAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors loadTasks for st_id and st. The parent name and number columns are again p_name and
     * p_num, and the color comes from p_color.
     */
    public void loadSubtasks(Cursor cursor) {
        List<TaskExportRow> subtasks = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                if (cursor.getPosition() == cursor.getCount()) {
                    break;
                }

                long id = cursor.getLong(cursor.getColumnIndex(
                        "st_id"));

                String title = cursor.getString(cursor.getColumnIndex(
                        "st"));

                String task = cursor.getString(cursor.getColumnIndex(
                        "p_name"));
                String subtaskNumber = cursor.getString(cursor.getColumnIndex(
                        "p_num"));
                int minutes = cursor
                        .getInt(cursor.getColumnIndex("min"));
                float percent = BillingDbUtils.divideRounded(minutes * 100, totalMinutes, 2);

                String color = cursor.getString(cursor.getColumnIndex(
                        "p_color"));
                int iColor;
                if (!ExportHelper.isBlank(color)) {
                    iColor = Color.parseColor(color);
                } else {
                    iColor = 0;
                }

                // Id 0 uses the same without-task title string as the task list and empties the
                // parent fields and color.
                if (id == 0) {
                    title = resources.getString(R.string.without_task_title);
                    task = "";
                    subtaskNumber = "";
                    iColor = 0;
                }

                TaskExportRow exportRow;
                if (subtasks.size() > 0) {
                    boolean existing = false;

                    for (int i = 0; i < subtasks.size(); i++) {
                        if (subtasks.get(i).id == id) {
                            int resultMinutes = BillingDbUtils.columnIntPlus(cursor,
                                    "min",
                                    subtasks.get(i).durationMinutes);
                            subtasks.get(i).durationMinutes = resultMinutes;

                            // If subtask already in list, adds the minutes and recalculates the percent value
                            percent = BillingDbUtils.divideRounded(subtasks.get(i).durationMinutes * 100, totalMinutes, 2);
                            subtasks.get(i).percent = percent;
                            existing = true;
                        }
                    }

                    if (!existing) {
                        exportRow = new TaskExportRow(id, title, task, subtaskNumber,
                                iColor, minutes, percent);
                    } else {
                        continue;
                    }
                } else {
                    exportRow = new TaskExportRow(id, title, task, subtaskNumber,
                            iColor, minutes, percent);
                }
                subtasks.add(exportRow);
            } while (cursor.moveToNext());
        }

        this.subtasks = subtasks;

        countSubtask.setText(String.valueOf(this.subtasks.size()));

        // Same ordering and shared-instance handoff as in loadTasks.
        Collections.sort(this.subtasks, new SummaryOrderComparator());
        subtaskAdapter.items = this.subtasks;
        // Notifies the adapter's observers that the data changed
        subtaskAdapter.notifyDataSetChanged();
    }

    /**
     * Sizes the arc frame as a square and builds the single progress model. The diameter is the
     * full display width in portrait, otherwise the full display height, minus 48 dp rounded up to
     * whole pixels. Example: a 1080-pixel-wide portrait screen at density 3.0 loses 144 pixels,
     * leaving a 936-pixel square.
     */
    public void initArcProgress(View view) {
        FrameLayout frameLayout = view.findViewById(R.id.apsv_frame);
        arcProgressView = view.findViewById(R.id.apsv);

        Context context = Raldaza.appContext;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // These metrics describe the whole default display, not the space given to this fragment.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        final int orientation = resources.getConfiguration().orientation;
        int diam;
        float density = displayMetrics.density;
        float defaultHeight = 48.0f;
        float usedSpace = defaultHeight * density;
        int usedHeigth = (int) Math.ceil(usedSpace);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            diam = width - usedHeigth;
        } else {
            diam = height - usedHeigth;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(diam, diam);

        params.gravity = Gravity.CENTER_HORIZONTAL;
        frameLayout.setLayoutParams(params);

        // The local arrays shadow the field. Only as many entries as this.arcColors holds are
        // parsed, and arc_bg_color is read at index 0 only, so each array needs at least one
        // entry.
        String[] arcColors = getResources().getStringArray(R.array.arc_color);
        String[] bgColors = getResources().getStringArray(R.array.arc_bg_color);

        for (int i = 0; i < this.arcColors.length; i++)
            this.arcColors[i] = Color.parseColor(arcColors[i]);

        String arcTitle;
        if (yearActive) {
            arcTitle = resources.getString(R.string.year_title);
        } else if (monthActive) {
            arcTitle = resources.getString(R.string.month_title);
        } else if (weekActive) {
            arcTitle = resources.getString(R.string.week_title);
        } else {
            arcTitle = resources.getString(R.string.day_title);
        }
        // The model gets the active period's title, 0.0f, the first background color and the first
        // arc color. The flags are tested in the usual order from year to day.
        arcModel = new ArcProgressStackView.e_2(arcTitle, 0.0f, Color.parseColor(bgColors[0]),
                this.arcColors[0]);

        final List<ArcProgressStackView.e_2> models = new ArrayList<ArcProgressStackView.e_2>();

        models.add(arcModel);
        arcProgressView.setModels(models);

        arcProgressView.setInterpolator(null);
    }

    /**
     * Acts only when the view's v flag is true and its h member is not null. If h reports
     * isRunning, listener i is removed and h is cancelled. Then E is set to -2, h gets duration l
     * and interpolator k, i is removed and added again, and h is started. The period handlers call
     * this right after writing a new title into the model.
     */
    public void updateArcProgress(){
        if (!arcProgressView.v) return;
        if (arcProgressView.h != null) {
            if (arcProgressView.h.isRunning()) {
                if (arcProgressView.i != null) {
                    arcProgressView.h.removeListener(arcProgressView.i);
                }
                arcProgressView.h.cancel();
            }
            arcProgressView.E = -2;
            arcProgressView.h.setDuration(arcProgressView.l);
            arcProgressView.h.setInterpolator(arcProgressView.k);
            if (arcProgressView.i != null) {
                arcProgressView.h.removeListener(arcProgressView.i);
                arcProgressView.h.addListener(arcProgressView.i);
            }
            arcProgressView.h.start();
        }
    }

    /**
     * Unlike the other list setups, this method takes its adapter as a parameter and sets the
     * layout manager and item animator itself instead of calling setupRecyclerView.
     */
    public void initTimeList(View view, RecyclerView.Adapter timeListAdapter) {
        RecyclerView timeList = view.findViewById(R.id.time_list);

        timeList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        LinearLayoutManager timeListManager = new LinearLayoutManager(getActivity());
        timeList.setLayoutManager(timeListManager);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        timeList.setItemAnimator(itemAnimator);

        timeList.setAdapter(timeListAdapter);
        timeList.setHasFixedSize(true);
        timeList.setLongClickable(false);
        // The fragment becomes the context menu listener. The long-click handler below opens that
        // menu for the pressed item, while the list itself is not long-clickable.
        timeList.setOnCreateContextMenuListener(this);

        RecyclerItemClickSupport timeListListener = RecyclerItemClickSupport.get(timeList);

        // A tap moves the calendar to the Date stored under TAG_ITEM_ID_DATE on the item view and
        // drills down one period: year to month (loader 11), month to week (12), week to day (13).
        // In the day period no branch runs, so only the calendar moves and nothing reloads. The
        // whole step is skipped while fragmentListener is null.
        timeListListener.onItemClickListener = new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                if (fragmentListener != null) {
                    // The tag must hold a Date; any other type throws ClassCastException here.
                    calendar.setTime(
                            (Date) view.getTag(R.id.TAG_ITEM_ID_DATE));

                    // Drills down to the next smaller period
                    if (yearActive) {
                        arcModel.a = resources.getString(R.string.month_title);
                        updateArcProgress();

                        yearButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_right_inactive));
                        monthButton.setBackground(resources.getDrawable(R.drawable.btn_middle_active));
                        weekButton.setBackground(resources.getDrawable(R.drawable.btn_middle_inactive));
                        dayButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_left_inactive));

                        yearActive = false;
                        monthActive = true;
                        weekActive = false;
                        dayActive = false;
                        timeListTitle.setText(resources.getString(R.string.weeks_title));

                        // Initiate loading of month timeframes
                        initLoader(11);
                        reload();
                    } else if (monthActive) {
                        arcModel.a = resources.getString(R.string.week_title);
                        updateArcProgress();

                        yearButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_right_inactive));
                        monthButton.setBackground(resources.getDrawable(R.drawable.btn_middle_inactive));
                        weekButton.setBackground(resources.getDrawable(R.drawable.btn_middle_active));
                        dayButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_left_inactive));

                        yearActive = false;
                        monthActive = false;
                        weekActive = true;
                        dayActive = false;
                        timeListTitle.setText(resources.getString(R.string.days_title));

                        // Initiate loading of week timeframes
                        initLoader(12);
                        reload();
                    } else if (weekActive) {
                        arcModel.a = resources.getString(R.string.day_title);
                        updateArcProgress();

                        yearButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_right_inactive));
                        monthButton.setBackground(resources.getDrawable(R.drawable.btn_middle_inactive));
                        weekButton.setBackground(resources.getDrawable(R.drawable.btn_middle_inactive));
                        dayButton.setBackground(resources.getDrawable(R.drawable.btn_round_corner_left_active));

                        yearActive = false;
                        monthActive = false;
                        weekActive = false;
                        dayActive = true;
                        timeListTitle.setText(resources.getString(R.string.day_title));

                        // Initiate loading of day timeframes
                        initLoader(13);
                        reload();
                    }
                }
            }
        };

        timeListListener.setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
                // Opens the context menu of the pressed item view; returning true consumes the
                // long click.
                view.showContextMenu();

                return true;
            }
        });
    }

    /**
     * Adds a divider, a layout manager configured by setupRecyclerView and the customer adapter,
     * then wires taps to detail screens and long presses to the context menu.
     */
    public void initCustomerList(View view) {
        RecyclerView customerList = view.findViewById(R.id.customer_list);

        customerList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        LinearLayoutManager customerListManager = new LinearLayoutManager(getActivity());
        BillingDbUtils.setupRecyclerView(customerList, customerListManager);

        customerList.setAdapter(customerAdapter);
        customerList.setHasFixedSize(true);
        customerList.setLongClickable(false);
        customerList.setOnCreateContextMenuListener(this);

        RecyclerItemClickSupport customerListener = RecyclerItemClickSupport.get(customerList);

        customerListener.onItemClickListener = new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                // The position indexes this.customers, so the adapter must show that list in the
                // same order. The id comes from dateMillis, where loadCustomers stored it.
                ExportRow row = customers.get(position);
                long customerId = row.dateMillis;
                if (fragmentListener != null) {
                    // Id 1 is the row for bookings without a customer and goes to
                    // openUncategorizedCustomer instead of a detail screen.
                    if (customerId != 1) {
                        fragmentListener.openCustomerDetail(customerId);
                    } else {
                        openUncategorizedCustomer();
                    }
                }
            }
        };

        // Long clicks open the context menu registered through setOnCreateContextMenuListener and
        // return true to consume the event.
        customerListener.setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
                view.showContextMenu();

                return true;
            }
        });
    }

    /**
     * Same wiring for contacts. A tap reads this.contacts at the position and takes the id from
     * dateMillis.
     */
    public void initContactList(View view) {
        RecyclerView contactList = view.findViewById(R.id.contact_list);

        contactList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        LinearLayoutManager contactListManager = new LinearLayoutManager(getActivity());
        BillingDbUtils.setupRecyclerView(contactList, contactListManager);

        contactList.setAdapter(contactAdapter);
        contactList.setHasFixedSize(true);
        contactList.setLongClickable(false);
        contactList.setOnCreateContextMenuListener(this);

        RecyclerItemClickSupport contactListener = RecyclerItemClickSupport.get(contactList);

        contactListener.onItemClickListener = new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                ExportRow row = contacts.get(position);
                long contactId = row.dateMillis;
                if (fragmentListener != null) {
                    // Id 1 is the row for bookings without a contact and goes to
                    // openUncategorizedContact.
                    if (contactId != 1) {
                        fragmentListener.showContactDetail(contactId);
                    } else {
                        openUncategorizedContact();
                    }
                }
            }
        };

        contactListener.setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
                view.showContextMenu();

                return true;
            }
        });
    }

    /**
     * Same wiring for categories. A tap reads this.categories at the position and takes the id
     * from bookingId, the field loadCategories fills.
     */
    public void initCategoryList(View view) {
        RecyclerView categoryList = view.findViewById(R.id.category_list);

        categoryList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        LinearLayoutManager categoryListManager = new LinearLayoutManager(getActivity());
        BillingDbUtils.setupRecyclerView(categoryList, categoryListManager);

        categoryList.setAdapter(categoryAdapter);
        categoryList.setHasFixedSize(true);
        categoryList.setLongClickable(false);
        categoryList.setOnCreateContextMenuListener(this);

        RecyclerItemClickSupport categoryListener = RecyclerItemClickSupport.get(categoryList);

        categoryListener.onItemClickListener = new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                ProjectExportRow row = categories.get(position);
                long categoryId = row.bookingId;
                if (fragmentListener != null) {
                    // Id 1 goes to openUncategorizedCategory instead of a detail screen.
                    if (categoryId != 1) {
                        fragmentListener.openCategoryDetail(categoryId);
                    } else {
                        openUncategorizedCategory();
                    }
                }
            }
        };

        categoryListener.setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
                view.showContextMenu();

                return true;
            }
        });
    }

    /**
     * Same wiring for software. A tap reads this.softwares at the position and takes the id from
     * dateMillis; id 1 goes to openUncategorizedSoftware.
     */
    public void initSoftwareList(View view) {
        RecyclerView softwareList = view.findViewById(R.id.software_list);

        softwareList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        LinearLayoutManager softwareListManager = new LinearLayoutManager(getActivity());
        BillingDbUtils.setupRecyclerView(softwareList, softwareListManager);

        softwareList.setAdapter(softwareAdapter);
        softwareList.setHasFixedSize(true);
        softwareList.setLongClickable(false);
        softwareList.setOnCreateContextMenuListener(this);

        RecyclerItemClickSupport softwareListener = RecyclerItemClickSupport.get(softwareList);

        softwareListener.onItemClickListener = new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                TimedExportRow row = softwares.get(position);
                long softwareId = row.dateMillis;
                if (fragmentListener != null) {
                    if (softwareId != 1) {
                        fragmentListener.openSoftwareDetail(softwareId);
                    } else {
                        openUncategorizedSoftware();
                    }
                }
            }
        };

        softwareListener.setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
                view.showContextMenu();

                return true;
            }
        });
    }

    /**
     * Same wiring for operations. A tap reads this.operations at the position and takes the id
     * from dateMillis; id 1 goes to openUncategorizedOperation.
     */
    public void initOperationList(View view) {
        RecyclerView operationList = view.findViewById(R.id.operation_list);

        operationList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        LinearLayoutManager operationListManager = new LinearLayoutManager(getActivity());
        BillingDbUtils.setupRecyclerView(operationList, operationListManager);

        operationList.setAdapter(operationAdapter);
        operationList.setHasFixedSize(true);
        operationList.setLongClickable(false);
        operationList.setOnCreateContextMenuListener(this);

        RecyclerItemClickSupport operationListener = RecyclerItemClickSupport.get(operationList);

        operationListener.onItemClickListener = new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                TimedExportRow row = operations.get(position);
                long operationId = row.dateMillis;
                if (fragmentListener != null) {
                    if (operationId != 1) {
                        fragmentListener.openOperationDetail(operationId);
                    } else {
                        openUncategorizedOperation();
                    }
                }
            }
        };

        operationListener.setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
                view.showContextMenu();

                return true;
            }
        });
    }

    /**
     * Same wiring for projects. A tap reads this.projects at the position and takes the id from
     * dateMillis; id 1 goes to openUncategorizedProject.
     */
    public void initProjectList(View view) {
        RecyclerView projectList = view.findViewById(R.id.project_list);

        projectList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        LinearLayoutManager projectListManager = new LinearLayoutManager(getActivity());
        BillingDbUtils.setupRecyclerView(projectList, projectListManager);

        projectList.setAdapter(projectAdapter);
        projectList.setHasFixedSize(true);
        projectList.setLongClickable(false);
        projectList.setOnCreateContextMenuListener(this);

        RecyclerItemClickSupport projectListener = RecyclerItemClickSupport.get(projectList);

        projectListener.onItemClickListener = new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                ExportRow row = projects.get(position);
                long projectId = row.dateMillis;
                if (fragmentListener != null) {
                    if (projectId != 1) {
                        fragmentListener.openProjectDetail(projectId);
                    } else {
                        openUncategorizedProject();
                    }
                }
            }
        };

        projectListener.setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
                view.showContextMenu();

                return true;
            }
        });
    }

    /**
     * Same wiring for tasks. A tap reads the id field. The row for bookings without a task has id
     * 0, not 1, matching loadTasks.
     */
    public void initTaskList(View view) {
        RecyclerView taskList = view.findViewById(R.id.task_list);

        taskList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        LinearLayoutManager taskListManager = new LinearLayoutManager(getActivity());
        BillingDbUtils.setupRecyclerView(taskList, taskListManager);

        taskList.setAdapter(taskAdapter);
        taskList.setHasFixedSize(true);
        taskList.setLongClickable(false);
        taskList.setOnCreateContextMenuListener(this);

        RecyclerItemClickSupport taskListener = RecyclerItemClickSupport.get(taskList);

        taskListener.onItemClickListener = new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                TaskExportRow row = tasks.get(position);
                long taskId = row.id;
                if (fragmentListener != null) {
                    if (taskId != 0) {
                        // The detail call always passes 0 as its second argument.
                        fragmentListener.openTaskDetail(taskId, 0);
                    } else {
                        openUncategorizedTask();
                    }
                }
            }
        };

        taskListener.setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
                view.showContextMenu();

                return true;
            }
        });
    }

    /**
     * Same wiring for subtasks, keyed by the id field; id 0 goes to openUncategorizedSubtask,
     * matching loadSubtasks.
     */
    public void initSubtaskList(View view) {
        RecyclerView subtaskList = view.findViewById(R.id.subtask_list);

        subtaskList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        LinearLayoutManager subtaskListManager = new LinearLayoutManager(getActivity());
        BillingDbUtils.setupRecyclerView(subtaskList, subtaskListManager);

        subtaskList.setAdapter(subtaskAdapter);
        subtaskList.setHasFixedSize(true);
        subtaskList.setLongClickable(false);
        subtaskList.setOnCreateContextMenuListener(this);

        RecyclerItemClickSupport subtaskListener = RecyclerItemClickSupport.get(subtaskList);

        subtaskListener.onItemClickListener = new RecyclerItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                TaskExportRow row = subtasks.get(position);
                long subtaskId = row.id;
                if (fragmentListener != null) {
                    if (subtaskId != 0) {
                        fragmentListener.showSubtaskDetail(subtaskId);
                    } else {
                        openUncategorizedSubtask();
                    }
                }
            }
        };

        subtaskListener.setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
                view.showContextMenu();

                return true;
            }
        });
    }

    /**
     * Saves the selected date.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the date is written, in the formatDateTime form that parseDateTime reads in
        // onCreate.
        outState.putString("date_key", ExportHelper.formatDateTime(calendar.getTime()));
    }

    /**
     * Builds a title text for the active period. Year gives the year title, "_" and the year.
     * Month appends the month title through appendStringResource with "_" as separator argument,
     * then the long month name in the default locale, "_" and the year. Week appends the week
     * title and the week-number title, then WEEK_OF_YEAR (which follows the default locale's week
     * rules), "_" and the year. Day appends the day title and the formatIsoDate text.
     */
    public String getPeriodTitle() {
        StringBuilder pathTitle = new StringBuilder();

        if (yearActive) {
            pathTitle.append(resources.getString(R.string.year_title)).append("_").append(calendar.get(Calendar.YEAR));
        } else if (monthActive){
            BillingDbUtils.appendStringResource(resources, R.string.month_title, pathTitle, "_");
            pathTitle.append(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()))
                    .append("_").append(calendar.get(Calendar.YEAR));
        } else if (weekActive) {
            BillingDbUtils.appendStringResource(resources, R.string.week_title, pathTitle, "_");
            BillingDbUtils.appendStringResource(resources, R.string.week_number_title, pathTitle, " ");
            pathTitle.append(calendar.get(Calendar.WEEK_OF_YEAR)).append("_")
                    .append(calendar.get(Calendar.YEAR));
        } else {
            BillingDbUtils.appendStringResource(resources, R.string.day_title, pathTitle, "_");
            pathTitle.append(ExportHelper.formatIsoDate(calendar.getTime()));
        }
        return pathTitle.toString();
    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE with a title and message from two string resources. The
     * boolean from requestPermissionWithRationale decides whether exportToFile continues;
     * exportToFile passes request code 40.
     */
    public static boolean requestWritePermission(Context context, Activity activity,
                                                 int requestCode) {
        String title = context.getResources().getString(R.string.write_data_permission_title);
        String message = context.getResources().getString(R.string.write_data_permission_info_message);
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        return ExportHelper.requestPermissionWithRationale(activity, title, message, permission, requestCode);
    }

    /**
     * Returns the ExportHelper range filter for the active period around the calendar date, chosen
     * in the usual order from year to day.
     */
    public String getPeriodDate() {
        String day;

        if (yearActive) {
            day = ExportHelper.getYearRangeFilter(calendar.getTime());
        } else if (monthActive){
            day = ExportHelper.getMonthRangeFilter(calendar.getTime());
        } else if (weekActive) {
            day = ExportHelper.getWeekRangeFilter(calendar.getTime());
        } else {
            day = ExportHelper.getDayRangeFilter(calendar.getTime());
        }

        return day;
    }

    /**
     * Writes the statistics as a text file below the active entry's directory. The steps run in
     * order, and each failure ends the method, some with an error toast: permission with request
     * code 40, writable external storage, a non-null directory for the active id, creation of the
     * export subfolder, and the write itself. On success the path is shown in a toast and, if the
     * share-after-export preference is on, the file is offered for sending.
     */
    public void exportToFile(File exportFolder, String name, String report) {
        Context context = getContext();
        Activity activity = getActivity();
        // When the permission call returns false the method returns without a toast; the export is
        // not retried here.
        if (!requestWritePermission(context, activity, 40)) {
            return;
        }

        if (FileUtils.isExternalStorageWritable()) {
            File dir = ActivityStore.getActivityFile(context, ActivityStore.getActiveId(Raldaza.appContext));
            if (dir != null) {
                // exportFolder is appended through its toString, so a relative folder such as
                // "stat" yields the active directory path, a separator and "stat".
                StringBuilder sBuilder = BillingDbUtils.fileToBuilder(dir);
                sBuilder.append(File.separator);
                sBuilder.append(exportFolder);
                exportFolder = new File(sBuilder.toString());
                if (FileUtils.ensureDirectory(exportFolder)) {
                    String fileContent = buildExportText(report);

                    // Every character outside the letters, the listed umlauts, digits, "@", "_"
                    // and "-" becomes "_", whitespace included. Example: "Week 3/5" becomes
                    // "Week_3_5". The result is followed by "_", the statistic file-name string,
                    // "__@" and the backup timestamp, and ".txt" is added when the file is
                    // created.
                    String fileTitle = name.replaceAll("([^a-züöäA-ZÜÖÄ0-9@_-]|\\s+)", "_")
                            + "_" + resources.getString(R.string.txt_file_name_statistic)
                            + "__@" + ExportHelper.getBackupTimestamp();

                    File file = new File(exportFolder, BillingDbUtils.joinTwoStrings(fileTitle, ".txt"));
                    Uri uri = FileUtils.writeTextFile(context, file, fileContent);
                    String uriStatus = uri.toString();
                    // writeTextFile marks failure with a Uri whose text is "-1"; any other value
                    // is treated as the written file.
                    if (!uriStatus.equals("-1")) {
                        String toastMessage = context.getString(R.string.statistic_export_txt_toast) + " "
                                + uri.getPath() + " " + context.getString(R.string.export_write_toast);
                        Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
                        // Sharing is only offered after a successful write.
                        boolean exportShared = AppPreferences.isShareAfterExport(context);
                        if (exportShared) {
                            int title = R.string.send_data_title;
                            Context c2 = context;
                            Context c3 = context;
                            Uri uri2 = uri;

                            BillingDbUtils.shareTextResource(c2, title, c3, uri2);
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.export_error_toast),
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    String toastError = context.getString(R.string.export_path_create_error_toast);
                    Toast.makeText(context, toastError, Toast.LENGTH_LONG).show();
                }
            } else {
                String toastError = context.getString(R.string.export_path_create_error_toast);
                Toast.makeText(context, toastError, Toast.LENGTH_LONG).show();
            }
        } else {
            BillingDbUtils.showToastResource(context, R.string.externalstorage_not_available_toast, context,
                    Toast.LENGTH_LONG);
        }
    }

    /**
     * Starts from the given report text and appends one section per loaded list in a fixed order:
     * time frames, customers, contacts, categories, software, operations, projects, tasks,
     * subtasks. Each section is a title resource appended with a newline separator, one toString
     * line per row, and two extra newlines. Null or empty lists add nothing, so an export before
     * any load contains only the report.
     */
    public String buildExportText(String report) {
        StringBuilder sBuilder = BillingDbUtils.newBuilder(report);
        Resources res = resources;
        String n = "\n";

        if (timeFrames != null && timeFrames.size() > 0) {
            BillingDbUtils.appendStringResource(res, R.string.time_frame_title, sBuilder, n);
            for (int i = 0; i < timeFrames.size(); i++) {
                VacationExportRow row = timeFrames.get(i);
                sBuilder.append(row.toString());
                sBuilder.append(n);
            }
            sBuilder.append(n);
            sBuilder.append(n);
        }

        if (customers != null && customers.size() > 0) {
            BillingDbUtils.appendStringResource(res, R.string.customer_title, sBuilder, n);
            for (int i = 0; i < customers.size(); i++) {
                ExportRow row = customers.get(i);
                sBuilder.append(row.toString());
                sBuilder.append(n);
            }
            sBuilder.append(n);
            sBuilder.append(n);
        }

        if (contacts != null && contacts.size() > 0) {
            BillingDbUtils.appendStringResource(res, R.string.contact_title, sBuilder, n);
            for (int i = 0; i < contacts.size(); i++) {
                ExportRow row = contacts.get(i);
                sBuilder.append(row.toString());
                sBuilder.append(n);
            }
            sBuilder.append(n);
            sBuilder.append(n);
        }

        if (categories != null && categories.size() > 0) {
            BillingDbUtils.appendStringResource(res, R.string.category_title, sBuilder, n);
            for (int i = 0; i < categories.size(); i++) {
                ProjectExportRow row = categories.get(i);
                sBuilder.append(row.toString());
                sBuilder.append(n);
            }
            sBuilder.append(n);
            sBuilder.append(n);
        }

        if (softwares != null && softwares.size() > 0) {
            BillingDbUtils.appendStringResource(res, R.string.software_title, sBuilder, n);
            for (int i = 0; i < softwares.size(); i++) {
                TimedExportRow row = softwares.get(i);
                sBuilder.append(row.toString());
                sBuilder.append(n);
            }
            sBuilder.append(n);
            sBuilder.append(n);
        }

        if (operations != null && operations.size() > 0) {
            BillingDbUtils.appendStringResource(res, R.string.operation_title, sBuilder, n);
            for (int i = 0; i < operations.size(); i++) {
                TimedExportRow row = operations.get(i);
                sBuilder.append(row.toString());
                sBuilder.append(n);
            }
            sBuilder.append(n);
            sBuilder.append(n);
        }

        if (projects != null && projects.size() > 0) {
            BillingDbUtils.appendStringResource(res, R.string.project_title, sBuilder, n);
            for (int i = 0; i < projects.size(); i++) {
                ExportRow row = projects.get(i);
                sBuilder.append(row.toString());
                sBuilder.append(n);
            }
            sBuilder.append(n);
            sBuilder.append(n);
        }

        if (tasks != null && tasks.size() > 0) {
            BillingDbUtils.appendStringResource(res, R.string.task_title, sBuilder, n);
            for (int i = 0; i < tasks.size(); i++) {
                TaskExportRow row = tasks.get(i);
                sBuilder.append(row.toString());
                sBuilder.append(n);
            }
            sBuilder.append(n);
            sBuilder.append(n);
        }

        if (subtasks != null && subtasks.size() > 0) {
            BillingDbUtils.appendStringResource(res, R.string.subtask_title, sBuilder, n);
            for (int i = 0; i < subtasks.size(); i++) {
                TaskExportRow row = subtasks.get(i);
                sBuilder.append(row.toString());
                sBuilder.append(n);
            }
            sBuilder.append(n);
            sBuilder.append(n);
        }

        return sBuilder.toString();
    }

    /**
     * Starts or restarts the loader with the given id for this fragment. The period handlers and
     * the drill-down pass 10 to 13.
     */
    public void initLoader(int loaderId) {
        // Does nothing while isAdded() is false, so no loader is created or restarted.
        if (!isAdded()) {
            return;
        }

        // getLoader returns null when this fragment has no loader with that id yet.
        final Loader loader = LoaderManager.getInstance(this).getLoader(loaderId);

        // A missing loader, or one whose isReset() flag is set, goes through initLoader(). An
        // existing one goes through restartLoader(). This object receives the callbacks in both
        // cases.
        if (loader == null || loader.isReset()) {
            LoaderManager.getInstance(this).initLoader(loaderId, null, this);
        } else {
            LoaderManager.getInstance(this).restartLoader(loaderId, null, this);
        }
    }
}
