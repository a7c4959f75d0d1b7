/*
 * Shows the time statistics of one project and writes them to a text file on request.
 * onCreateLoader queries the project's booking view, restricted to the active id and to rows whose
 * deleted value is 0, in ascending s_date order. onLoadFinished then walks the same cursor several
 * times, each pass starting at moveToFirst, to fill the summary views and the month, software and
 * operation adapters. It also keeps the results in fields that exportTxt later reads. onResume and
 * the time tick receiver both reload through loadData, and the export receiver calls exportTxt;
 * onStart registers both receivers and onStop unregisters them.
 */
package app.project.list;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import app.raldaza.export.ExportHelper;
import app.ui.list2.StatisticProjectMonthListAdapter;
import app.ui.list2.StatisticSoftwareListAdapter;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.export.schema.ProjectExport;
import app.export2.DatedExportRow;
import app.export2.TimedExportRow;
import app.export.AppPreferences;
import app.export.FileUtils;
import app.export.RecyclerItemClickSupport;
import app.store.ActivityStore;
import app.cache.task.ProjectHelper;
import app.ui.divider.DividerItemDecoration;
import app.ui.view.BillingDbUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Sammelt und zeigt alle Daten fuer eine Statistik am Projekt.<br>
 */
public class ProjectStatisticFragment extends Fragment implements LoaderManager.LoaderCallbacks{

    /**
     * Cached from getResources in onCreate; it stays null until then, so any method that reads
     * strings through it must run after onCreate.
     */
    public Resources resources;
    /**
     * Loader id shared by loadData, onCreateLoader, onLoadFinished and onLoaderReset; all four
     * must use this same value for the loaded cursor to reach the statistic code.
     */
    private static final int CURSOR_STATISTIC = 1;
    /**
     * Callback zur Activity fuer Fragment Operationen
     */
    public DataOperations fragmentListener;
    /**
     * Zugriff ueber dialog
     */
    public DataCallback dialogListener;

    /**
     * The views below are bound in onCreateView and only written in onLoadFinished, so a load that
     * finishes before the view exists would find them null.
     */
    public TextView hourView;
    public TextView minutesView;
    public TextView projectDaysView;
    public TextView workDaysView;
    public TextView shortestHourView;
    public TextView shortestMinutesView;
    /**
     * Stored besides the views because exportTxt prints these numbers; they keep the values of the
     * last finished load and stay 0 before any load.
     */
    public int shortestHour;
    public int shortestMinutes;
    public TextView longestHourView;
    public TextView longestMinutesView;
    /**
     * Same role as the shortest pair: written in onLoadFinished and read again by exportTxt.
     */
    public int longestHour;
    public int longestMinutes;
    /**
     * Shows bookingCount, the number of cursor rows that passed the loader's selection.
     */
    public TextView bookingAmountView;

    /**
     * projectdata, hold project id
     */
    public long projectId;

    /**
     * adapter to show booking entries
     */
    public StatisticProjectMonthListAdapter monthAdapter;
    /**
     * adapter to show software booking entries
     */
    public StatisticSoftwareListAdapter softwareAdapter;
    /**
     * adapter to show operation booking entries
     */
    public StatisticSoftwareListAdapter operationAdapter;
    /**
     * projekttage eines projekts, vom ersten bis zum letzten Buchungstag
     */
    public int dayCount;
    /**
     * gebuchte WORKTage innerhalb eines Aktivitaet
     */
    public int workDayCount;
    /**
     * Anzahl der Buchungen
     */
    public int bookingCount;

    /**
     * Gebuchte Gesamtzeit innerhalb eines Aktivitaet
     */
    public int totalMinutes;

    /**
     * Set from index 3 of the flag array that ProjectHelper.getProjectFlags returns in
     * onCreateView.
     */
    public boolean canExport;

    /**
     * Set from index 1 of the same flag array as canExport, each time onCreateView runs.
     */
    public boolean isPaused;

    /**
     * reloads the data on every time tick
     */
    public BroadcastReceiver timeTickReceiver;
    /**
     * Empfaenger fuer Export-Anfragen
     */
    public BroadcastReceiver exportReceiver;

    /** monthly totals for the export */
    public List<DatedExportRow> monthEntries;
    /** software totals for the export */
    public List<TimedExportRow> softwareEntries;
    /** operation totals for the export */
    public List<TimedExportRow> operationEntries;

    /** calendar object	 */
    public Calendar calendar;

    /**
     * Leerer Konstruktor fuer Android<br>
     */
    public ProjectStatisticFragment() {
    }

    /**
     * The options menu is enabled here; onCreateOptionsMenu then inflates it and
     * invalidateOptionsMenu in onCreateView rebuilds it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }


    /**
     * Runs before onCreateView, so the adapters made here already exist when the lists are bound
     * to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        // Seconds and milliseconds are cleared so the calendar holds whole minutes.
        calendar = GregorianCalendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Named intent but holds the fragment arguments; if none were set, projectId keeps its
        // default of 0.
        Bundle intent = getArguments();
        if (intent != null) {
            // Falls back to 0 when the arguments lack the key, and that id then drives both the
            // query URI and the export folder.
            projectId = intent.getLong("project_id", 0);
        }

        // Created once per fragment instance and reused by every later load, which only swaps
        // their items through setItems.
        monthAdapter = new StatisticProjectMonthListAdapter(getActivity());
        softwareAdapter = new StatisticSoftwareListAdapter(getActivity());
        operationAdapter = new StatisticSoftwareListAdapter(getActivity());
    }

    /**
     * Inflates the layout and takes over the activity's toolbar as the action bar. It binds the
     * summary views and wires three lists, months, software and operations, each with its own
     * click and long click listener. It finally reads the project flags for this projectId.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.project_statistic_fragment, container, false);
        // The toolbar comes from the activity layout, not from this fragment's view, so the host
        // layout must contain R.id.toolbar.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The cast fails with ClassCastException if the host is not a RaldazaActivity.
        RaldazaActivity mAct = (RaldazaActivity) getActivity();
        mAct.setSupportActionBar(toolbar);
        ActionBar actionBar = mAct.getSupportActionBar();
        if(actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        // Back navigation on the toolbar is routed to ProjectTabClickListener with this fragment
        // as its argument.
        toolbar.setNavigationOnClickListener(new ProjectTabClickListener(this));

        hourView = (TextView) rootView.findViewById(R.id.hour);
        minutesView = (TextView) rootView.findViewById(R.id.minutes);
        shortestHourView = (TextView) rootView.findViewById(R.id.shortest_booking_hour);
        shortestMinutesView = (TextView) rootView.findViewById(R.id.shortest_booking_minutes);
        longestHourView = (TextView) rootView.findViewById(R.id.longest_booking_hour);
        longestMinutesView = (TextView) rootView.findViewById(R.id.longest_booking_minutes);
        projectDaysView = (TextView) rootView.findViewById(R.id.project_days);
        workDaysView = (TextView) rootView.findViewById(R.id.worke_days);
        bookingAmountView = (TextView) rootView.findViewById(R.id.booking_amount);

        LinearLayout dataFrameLayout = (LinearLayout) rootView.findViewById(R.id.dataframe);
        LinearLayout emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);

        // The month list shows monthAdapter; its rows come from the per month pass in
        // onLoadFinished.
        final RecyclerView recyclerView =
                (RecyclerView) rootView.findViewById(R.id.month_list);

        // Set the adapter
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        // The layout manager is handed to BillingDbUtils.setupRecyclerView rather than set here,
        // so any further list setup lives in that helper.
        BillingDbUtils.setupRecyclerView((RecyclerView) recyclerView, new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(monthAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(false);
        // The fragment itself receives context menu creation for this list; the three lists all
        // register it the same way.
        recyclerView.setOnCreateContextMenuListener(this);

        // Clicks on list rows come through RecyclerItemClickSupport attached to the list: a plain
        // click goes to the field it exposes and a long click goes through the setter.
        RecyclerItemClickSupport clickSupport = RecyclerItemClickSupport.get(recyclerView);
        clickSupport.onItemClickListener = new DateItemClickListener(ProjectStatisticFragment.this);
        clickSupport.setOnItemLongClickListener(new ItemContextMenuListener(ProjectStatisticFragment.this));


        // The software list shows softwareAdapter, filled from the s_id grouping in
        // onLoadFinished.
        final RecyclerView recyclerView2 =
                (RecyclerView) rootView.findViewById(R.id.software_list);

        // Set the adapter
        recyclerView2.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        BillingDbUtils.setupRecyclerView((RecyclerView) recyclerView2, new LinearLayoutManager(getActivity()));
        recyclerView2.setAdapter(softwareAdapter);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setLongClickable(false);
        recyclerView2.setOnCreateContextMenuListener(this);

        clickSupport = RecyclerItemClickSupport.get(recyclerView2);
        clickSupport.onItemClickListener = new ProjectItemClickListener(ProjectStatisticFragment.this);
        clickSupport.setOnItemLongClickListener(new ListContextMenuListener(ProjectStatisticFragment.this));


        // The operation list shows operationAdapter, filled from the o_id grouping in
        // onLoadFinished.
        final RecyclerView recyclerView3 =
                (RecyclerView) rootView.findViewById(R.id.operation_list);

        // Set the adapter
        recyclerView3.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        BillingDbUtils.setupRecyclerView((RecyclerView) recyclerView3, new LinearLayoutManager(getActivity()));
        recyclerView3.setAdapter(operationAdapter);
        recyclerView3.setHasFixedSize(true);
        recyclerView3.setLongClickable(false);
        recyclerView3.setOnCreateContextMenuListener(this);

        clickSupport = RecyclerItemClickSupport.get(recyclerView3);
        clickSupport.onItemClickListener = new ClosedItemClickListener(ProjectStatisticFragment.this);
        clickSupport.setOnItemLongClickListener(new RecyclerLongClickHandler(ProjectStatisticFragment.this));

        // Only indices 0, 1 and 3 of the returned array are read, so it must hold at least four
        // entries.
        boolean[] projectFlags = ProjectHelper.getProjectFlags(
                getContext(), projectId);
        boolean isActiveBooking = projectFlags[0];
        // These flags are read again on every view creation, so they follow the project's current
        // state after the view is recreated.
        isPaused = projectFlags[1];
        canExport = projectFlags[3];
        // start menu update
        getActivity().invalidateOptionsMenu();
        return rootView;
    }

    /**
     * The listeners are cleared so that no call reaches a detached activity; onOptionsItemSelected
     * checks dialogListener for null for this reason.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        dialogListener = null;
        fragmentListener = null;
    }

    /**
     * Only the export item is handled here; every other item returns false, so the activity or
     * other fragments can process it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       switch(item.getItemId()){
            case R.id.export:
                // The fragment's tag is passed into the dialog along with the title and the entry
                // array.
                String TAG = getTag();
                if (dialogListener != null) {
                    // The dialog is skipped if no listener is attached, yet the item still counts
                    // as handled because true is returned.
                    dialogListener.showChoiceDialog(
                            3,
                            2,
                            TAG,
                            resources.getString(R.string.export_title),
                            R.array.export_entry_list_2
                    );
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Reloads the statistic data once the fragment is resumed.
     */
    @Override
    public void onResume() {
        // Posting to a Handler defers the reload until after the current pass through the main
        // looper, so onResume itself returns before the loader is touched.
        super.onResume();
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // updateActiveBooking is called before reloading so that the loaded data sees its
                // effect. Whatever it returns, exactly one of the two branches calls loadData, so
                // each resume reloads once.
                boolean abed = ExportHelper.updateActiveBooking(Raldaza.appContext);
                boolean isHandled = abed;
                if(abed){
                    loadData();
                }
                // isHandled equals abed here, so this branch runs just when the one above did not.
                if(!isHandled){
                    loadData();
                }
            }
        });
    }

    /**
     * Registers the time tick and export receivers.
     */
    @Override
    public void onStart() {
        // Receivers are created anew on every start; onStop unregisters the same two objects, so
        // registration and unregistration must stay paired in these two callbacks.
        super.onStart();
        // ACTION_TIME_TICK arrives every minute while registered, so the statistic is recomputed
        // once a minute between onStart and onStop.
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean abed = ExportHelper.updateActiveBooking(Raldaza.appContext);
                boolean isHandled = abed;
                if(abed){
                    loadData();
                }
                if(!isHandled){
                    loadData();
                }
            }
        };
        // Registered on the activity, so it depends on the fragment being attached when onStart
        // runs.
        getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        // Export requests arrive as broadcasts with action EXPORT_STATISTIC; the mode is read from
        // the EXPORT_TYPE extra, which defaults to 0 when missing.
        exportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int exportMode = intent.getIntExtra("EXPORT_TYPE", 0);
                // Only mode 2 produces output; any other value is ignored.
                if(exportMode == 2){
                    exportTxt();
                }
            }
        };
        IntentFilter statisticFilter = new IntentFilter("EXPORT_STATISTIC");
        getActivity().registerReceiver(exportReceiver,
                statisticFilter);
    }

    /**
     * Receives the loaded cursor and computes every statistic from it in separate passes, each
     * starting with moveToFirst. A pass ends when moveToNext returns false after the last row, and
     * the position check stops it if the cursor already sits past the end. An empty cursor skips
     * every pass and leaves zeros and empty lists.
     */
    @Override
    public void onLoadFinished(Loader loader, Object o) {
        Cursor data = (Cursor) o;
        // Loads with any other id fall through the switch and change nothing.
        switch (loader.getId()) {
            /*
             * The statistic cursor has been loaded.
			 */
            case CURSOR_STATISTIC:
                // Counts bookings as cursor rows, so two bookings on one day count twice.
                bookingCount = data.getCount();
                bookingAmountView.setText(String.valueOf(bookingCount));
                // get total minutes
                // summation of all datasets after hours and minutes summation
                int[] durationParts =
                        ExportHelper.sumDurationParts(data);
                // Index 2 of the array is stored as the total in minutes, index 0 as hours and
                // index 1 as the minute part; the total is the divisor of every percentage
                // computed below.
                totalMinutes = durationParts[2];
                int totalHour = durationParts[0];
                int minutesPart = durationParts[1];
                hourView.setText(String.valueOf(totalHour));
                minutesView.setText(String.valueOf(minutesPart));

                // shortest booking
                int tempmin = 0;
                // The minimum starts from the first row's min value, then any smaller value
                // replaces it. For rows of 30, 90 and 45 minutes the result is 30; an empty cursor
                // leaves 0.
                if (data.moveToFirst()) {

                    tempmin = data.getInt(data.getColumnIndex("min"));
                    while (true) {
                        if (data.getPosition() == data.getCount()) {
                            break;
                        }
                        int count = data.getInt(
                                data.getColumnIndex("min")
                        );
                        if (tempmin > count) {
                            tempmin = count;
                        }

                        if (!data.moveToNext()) break;
                    }
                }
                // The two parts returned feed the hour and minute fields that both the views and
                // exportTxt show.
                int[] shortEnd = ExportHelper.toHoursAndMinutes(tempmin);
                shortestHour = shortEnd[0];
                shortestMinutes = shortEnd[1];
                shortestHourView.setText(String.valueOf(shortestHour));
                shortestMinutesView.setText(String.valueOf(shortestMinutes));

                // longest booking
                tempmin = 0;
                // Same pass as the shortest booking with the comparison reversed; for rows of 30,
                // 90 and 45 minutes it keeps 90.
                if (data.moveToFirst()) {
                    tempmin = data.getInt(data.getColumnIndex("min"));
                    while (true) {
                        if (data.getPosition() == data.getCount()) {
                            break;
                        }
                        int count = data.getInt(
                                data.getColumnIndex("min")
                        );
                        if (tempmin < count) {
                            tempmin = count;
                        }

                        if (!data.moveToNext()) break;
                    }
                }
                // Split the same way as the shortest booking, into the fields read again by
                // exportTxt.
                int[] longEnd = ExportHelper.toHoursAndMinutes(tempmin);
                longestHour = longEnd[0];
                longestMinutes = longEnd[1];

                longestHourView.setText(String.valueOf(longestHour));
                longestMinutesView.setText(String.valueOf(longestMinutes));

                // get project duration days, subtract start date from end date
                // Berechnung von datum der erstezeile bis datum der letztenzeile
                ArrayList<Date> projectDays = new ArrayList<>();
                // Collects each parsed s_date once. Because the loader orders rows by s_date
                // ascending, the first entry is the earliest date and the last entry the latest.
                if (data.moveToFirst()) {
                    Calendar cal = Calendar.getInstance();
                    // The first row is added before the loop; the loop reads it again, but the
                    // contains check keeps it from being added twice.
                    cal.setTime(ExportHelper.parseDate(data.getString(
                            data.getColumnIndex(
                                    "s_date"))));
                    projectDays.add(cal.getTime());
                    while (true) {
                        if (data.getPosition() == data.getCount()) {
                            break;
                        }
                        cal.setTime(ExportHelper.parseDate(data.getString(
                                data.getColumnIndex(
                                        "s_date"))));
                        // Date.equals compares exact milliseconds, so two rows count as one day
                        // only when their parsed dates are identical.
                        if (!projectDays.contains(cal.getTime())) {
                            projectDays.add(cal.getTime());
                        }

                        if (!data.moveToNext()) break;
                    }
                }
                // Reset before each computation so a load that finds no rows shows 0 instead of a
                // previous result.
                dayCount = 0;
                // Work days are the distinct booked dates. Three bookings on two different dates
                // give 2.
                workDayCount = projectDays.size();
                // When both dates fall in the same year, the span is the difference of their days
                // of year. For day 10 and day 40 that is 30, and adding 1 gives 31 project days.
                if (projectDays.size() > 0) {
                    // get boarders out of start and end date
                    Date startDate = projectDays.get(0);
                    // Relies on the ascending order from onCreateLoader; without it these would
                    // not be the first and last booked days.
                    Date endDate = projectDays.get(projectDays.size() - 1);
                    final Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTime(startDate);
                    final Calendar endCalendar = Calendar.getInstance();
                    endCalendar.setTime(endDate);
                    // check difference between both dates
                    Calendar clonedStart = (Calendar) startCalendar.clone();
                    Calendar clonedEnd = (Calendar) endCalendar.clone();
                    int day = 0;
                    // The absolute difference also covers a reversed pair within one year.
                    if (clonedStart.get(Calendar.YEAR) == clonedEnd.get(Calendar.YEAR)) {
                        day = Math.abs(clonedStart.get(Calendar.DAY_OF_YEAR) -
                                clonedEnd.get(Calendar.DAY_OF_YEAR));
                    } else {
                        // After this swap clonedStart holds the later year, which the year loop
                        // below steps backwards.
                        if (clonedEnd.get(Calendar.YEAR) > clonedStart.get(Calendar.YEAR)) {
                            Calendar temp = clonedEnd;
                            clonedEnd = clonedStart;
                            clonedStart = temp;
                        }
                        // Example across a year boundary: start on day 364 of a 365-day year, end
                        // on day 2 of the next year. After the swap the loop adds 365, giving day
                        // = (365 - 364) + 2 = 3 and 4 project days.
                        int extraDays = 0;

                        // Days of year are read before the loop, which changes clonedStart's year.
                        int dayOriginalStart = clonedStart.get(Calendar.DAY_OF_YEAR);
                        int dayOriginalEnd = clonedEnd.get(Calendar.DAY_OF_YEAR);

                        // Each step back adds the length of the year just reached, so leap years
                        // add 366 through getActualMaximum.
                        while (clonedStart.get(Calendar.YEAR) > clonedEnd.get(Calendar.YEAR)) {
                            clonedStart.add(Calendar.YEAR, -1);
                            extraDays += clonedStart.getActualMaximum(Calendar.DAY_OF_YEAR);
                        }
                        // Days remaining in the earlier year after its date plus the days elapsed
                        // in the later year.
                        day = (extraDays - dayOriginalEnd) + dayOriginalStart;
                    }
                    // count both the first and the last day
                    dayCount = day + 1;
                }
                // Both day values are shown here and are also read again by exportTxt.
                projectDaysView.setText(String.valueOf(dayCount));
                workDaysView.setText(String.valueOf(workDayCount));

                // nochmal gesamtzeiten per Monat
                ArrayList<DatedExportRow> pdeArrayList =
                        new ArrayList<>();
                // Builds one entry per month and year. A row whose month already has an entry adds
                // its minutes there and recomputes the percentage; otherwise a new entry is made.
                if (data.moveToFirst()) {
                    Calendar tempCal = Calendar.getInstance();
                    while (true) {
                        if (data.getPosition() == data.getCount()) {
                            break;
                        }
                        // tempCal is reused for every row and set from the row's s_date column by
                        // the helper.
                        BillingDbUtils.setCalendarFromColumn(
                                data, "s_date", tempCal);
                        boolean getThatDate = false;
                        // Entries are only created when no month matches, so at most one entry can
                        // match and the loop needs no break.
                        for(int i = 0; i < pdeArrayList.size(); i ++){
                            Calendar tempCal2 = Calendar.getInstance();
                            tempCal2.setTime(pdeArrayList.get(i).date);

                            // Both month and year must match, so the same month in two years gives
                            // two entries.
                            if (tempCal2.get(Calendar.MONTH) ==
                                    tempCal.get(Calendar.MONTH) &&
                                    tempCal2.get(Calendar.YEAR) ==
                                            tempCal.get(Calendar.YEAR)) {
                                // columnIntPlus combines the row's min value with the stored
                                // total, and the percentage is recomputed from the new sum each
                                // time.
                                pdeArrayList.get(i).durationMinutes =
                                        BillingDbUtils.columnIntPlus(data, "min",
                                                pdeArrayList.get(i).durationMinutes);
                                // percent calculation
                                float tempFloat =
                                        (pdeArrayList.get(i).durationMinutes * 100) / (float) totalMinutes;
                                // Rounded to two places. For example 120 of 480 total minutes
                                // gives 25.0.
                                pdeArrayList.get(i).percent =
                                        BillingDbUtils.roundToFloat(tempFloat, 2);
                                getThatDate = true;
                            }
                        }
                        // A new month entry takes the row's minutes, its percentage, the long
                        // month name in the default locale, the year as text and the row's date.
                        if (!getThatDate) {
                            // A zero row in a month without an entry is skipped; a later nonzero
                            // row in that month then creates it.
                            int summin = data.getInt(data.getColumnIndex("min"));
                            // overiew tabelle will not include dates with 0 val
                            if (summin != 0) {
                                // percent calculation
                                float tempFloat2 = (summin * 100) / (float) totalMinutes;
                                // The stored date is the one this month's entry is matched against
                                // for later rows.
                                pdeArrayList.add(new DatedExportRow(
                                                tempCal.getDisplayName(
                                                        Calendar.MONTH, Calendar.LONG, Locale.getDefault()
                                                ),
                                                String.valueOf(tempCal.get(Calendar.YEAR)),
                                                summin,
                                                BillingDbUtils.roundToFloat(tempFloat2, 2),
                                                tempCal.getTime()
                                        )
                                );
                            }
                        }
                        if (!data.moveToNext()) break;
                    }
                }
                // The export keeps this same list object, so it matches what the month list shows.
                monthEntries = pdeArrayList;
                monthAdapter.setItems(pdeArrayList);

                // Groups rows by software: the row's s_id is kept in the entry's dateMillis field,
                // and later rows with the same id add their minutes to that entry.
                ArrayList<TimedExportRow> projectStatisticItemList =
                        new ArrayList<>();
                // The software and operation passes work the same way; only the columns and the
                // fallback title differ.
                if (data.moveToFirst()) {
                    while (true) {
                        if (data.getPosition() == data.getCount()) {
                            break;
                        }
                        // Column indexes are looked up by name on every row, so the view must
                        // expose s_id, s_name, s_deleted and min.
                        long id = data.getLong(data.getColumnIndex("s_id"));
                        String name = data.getString(data.getColumnIndex("s_name"));
                        // The flag counts as deleted only when the column holds 1.
                        boolean isDeleted = data.getInt(data.getColumnIndex
                                ("s_deleted")) == 1;
                        // summation of all datasets after hours and minutes summation
                        int minutes = data.getInt(data.getColumnIndex("min"));
                        // With a negative total the percentage is minutes times 100, not divided;
                        // otherwise minutes * 100 / total, rounded to two places. For example 60
                        // of 240 gives 25.0.
                        float percent = ExportHelper.roundToBigDecimal(this.totalMinutes < 0 ?
                                ((float) (minutes * 100)) :
                                ((float) (minutes * 100) / this.totalMinutes), 2).floatValue();

                        // Deleted software is folded into id 1, so all deleted entries and id 1
                        // share one row titled without_software_title.
                        if (isDeleted) id = 1L;
                        // Id 1 always shows the fixed resource title, whatever s_name holds.
                        if (id == 1L) {
                            name = resources.getString(R.string.
                                    without_software_title);
                        }

                        // The first row always creates an entry; after that a row either merges
                        // into the entry with its id or appends a new one.
                        boolean getThatId = false;
                        // The list is empty only on the first row, which goes straight to the else
                        // branch below.
                        if (projectStatisticItemList.size() > 0) {
                            for (int j = 0; j < projectStatisticItemList.size(); j++) {
                                // The id is compared with the dateMillis field, which in this list
                                // holds the software id.
                                if (projectStatisticItemList.get(j).dateMillis == id) {
                                    // The merged total comes from columnIntPlus, and divideRounded
                                    // recomputes the percentage from it to two places.
                                    projectStatisticItemList.get(j).durationMinutes =
                                            BillingDbUtils.columnIntPlus(
                                                    data, "min", projectStatisticItemList.get(j).durationMinutes);
                                    // Unlike a new entry, a merged entry gets no special case for
                                    // a negative total, so its divisor is always totalMinutes.
                                    float tempFloat = BillingDbUtils.divideRounded(
                                            (projectStatisticItemList.get(j).durationMinutes * 100),
                                            totalMinutes, 2
                                    );
                                    projectStatisticItemList.get(j).percent = tempFloat;
                                    getThatId = true;
                                }
                            }
                            // Only reached when no entry shares the id, which keeps one entry per
                            // id.
                            if (!getThatId) {
                                // percent calculation
                                projectStatisticItemList.add(
                                        new TimedExportRow(
                                                name, id, minutes, percent
                                        )
                                );
                            }
                        } else {
                            // The first entry is built with the percentage computed above for this
                            // row.
                            projectStatisticItemList.add(
                                    new TimedExportRow(
                                            name, id, minutes, percent
                                    )
                            );
                        }
                        if (!data.moveToNext()) break;
                    }
                }
                // softwareEntries points to the same list, so the sort below also sets the order
                // that exportTxt writes.
                softwareEntries = projectStatisticItemList;
                // order by most worked software
                Collections.sort(projectStatisticItemList, new ProjectComparator());
                // ProjectComparator sets the order the adapter receives, and the export shares
                // that order.
                softwareAdapter.setItems(softwareEntries);

                // Same grouping as the software pass, using o_id, o_name and o_deleted, with
                // deleted operations folded into id 1 and titled without_operation_title.
                ArrayList<TimedExportRow> operationStatisticItemList =
                        new ArrayList<>();
                if (data.moveToFirst()) {
                    while (true) {
                        if (data.getPosition() == data.getCount()) {
                            break;
                        }
                        // These columns must exist in the booking view, since indexes are looked
                        // up by name on every row.
                        long id = data.getLong(data.getColumnIndex("o_id"));
                        String name = data.getString(data.getColumnIndex("o_name"));
                        boolean isDeleted = data.getInt(data.getColumnIndex
                                ("o_deleted")) == 1;
                        // summation of all datasets after hours and minutes summation
                        int minutes = data.getInt(data.getColumnIndex("min"));
                        float percent = ExportHelper.roundToBigDecimal(this.totalMinutes < 0 ?
                                ((float) (minutes * 100)) :
                                ((float) (minutes * 100) / this.totalMinutes), 2).floatValue();

                        // Merges deleted operations and id 1 into one row, just as in the software
                        // pass.
                        if (isDeleted) id = 1L;
                        if (id == 1L) {
                            name = resources.getString(R.string.
                                    without_operation_title);
                        }

                        boolean getThatId = false;
                        if (operationStatisticItemList.size() > 0) {
                            for (int j = 0; j < operationStatisticItemList.size(); j++) {
                                // dateMillis holds the operation id in this list as well.
                                if (operationStatisticItemList.get(j).dateMillis == id) {
                                    operationStatisticItemList.get(j).durationMinutes =
                                            BillingDbUtils.columnIntPlus(
                                                    data, "min", operationStatisticItemList.get(j).durationMinutes);
                                    float tempFloat = BillingDbUtils.divideRounded(
                                            (operationStatisticItemList.get(j).durationMinutes * 100),
                                            totalMinutes, 2
                                    );
                                    operationStatisticItemList.get(j).percent = tempFloat;
                                    getThatId = true;
                                }
                            }
                            if (!getThatId) {
                                // percent calculation
                                operationStatisticItemList.add(
                                        new TimedExportRow(
                                                name, id, minutes, percent
                                        )
                                );
                            }
                        } else {
                            operationStatisticItemList.add(
                                    new TimedExportRow(
                                            name, id, minutes, percent
                                    )
                            );
                        }
                        if (!data.moveToNext()) break;
                    }
                }
                // Shared with the export like the other two lists, and sorted in place right
                // below.
                operationEntries = operationStatisticItemList;
                // order by most worked operation
                Collections.sort(operationStatisticItemList, new ProjectComparator());
                // After this the adapter shows the sorted operation totals; the case then ends
                // with break.
                operationAdapter.setItems(operationEntries);
                break;
        }
    }


    /**
     * Unregisters the two receiver objects that onStart created; once stopped, no time ticks or
     * export broadcasts reach the fragment.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Both unregister calls need the same activity that registered the receivers in onStart.
        getActivity().unregisterReceiver(timeTickReceiver);
        getActivity().unregisterReceiver(exportReceiver);
    }

    /**
     * Writes the project statistic as a text file to the external storage
     * and offers to share it.
     */
    public final void exportTxt() {

        // Named applicationContext but holds the fragment's context; it is used for resources,
        // toasts, files and sharing.
        final Context applicationContext = getContext() ;

        // Stops when the helper returns false, passing the write permission, the title and message
        // strings and request code 40. No file is written until the permission check succeeds.
        if (!ExportHelper.requestPermissionWithRationale(
                getActivity(),
                applicationContext.getResources().getString(R.string.write_data_permission_title),
                applicationContext.getResources().getString(R.string.write_data_permission_info_message),
                Manifest.permission.WRITE_EXTERNAL_STORAGE, 40
        )) return;

        // check external storage
        if (!FileUtils.isExternalStorageWritable()) {
            // Writing needs writable external storage; otherwise a long toast explains and the
            // export ends.
            BillingDbUtils.showToastResource(applicationContext,
                    R.string.externalstorage_not_available_toast,
                    applicationContext, Toast.LENGTH_LONG);
            return;
        }
        // get activity path
        File activityFile = ActivityStore.getActivityFile(
                applicationContext,
                ActivityStore.getActiveId(Raldaza.appContext));
        // Stays unset on every path that returns early, so it is assigned whenever the write below
        // is reached.
        File export;
        // The target folder hangs under the file of the active id; without that file the export
        // ends with the path error toast.
        if(activityFile != null){
            // The path is the active file, a separator, then FileUtils.PROJECT_DIR.
            StringBuilder exportPath = BillingDbUtils.fileToBuilder(activityFile);
            exportPath.append(File.separator);
            exportPath.append(FileUtils.PROJECT_DIR);
            File localDir = new File(exportPath.toString());

            // The project folder inside that path comes from the project's folder name and id; a
            // null result or a failed ensureDirectory ends the export.
            export = FileUtils.moveToMarkedDirectory(localDir,
                    ProjectHelper.getProjectFolderName(
                            applicationContext, projectId), projectId);

            // export is checked for null before ensureDirectory, so a null result never reaches
            // it.
            if(export == null || !FileUtils.ensureDirectory(export)){
                Toast.makeText(
                        applicationContext,
                        applicationContext.getString(R.string.export_path_create_error_toast),
                        Toast.LENGTH_LONG
                ).show();
                return;
            }
        } else {
            Toast.makeText(
                    applicationContext,
                    applicationContext.getString(R.string.export_path_create_error_toast),
                    Toast.LENGTH_LONG
            ).show();
            return;
        }

        // The text reads the fields of the last finished load. If no load has finished, the
        // numbers are 0 and the three lists are null, so their sections are left out.
        StringBuilder contentText = new StringBuilder();

        // create title part
        contentText.append(
                resources.getString(
                    R.string.txt_export_title_project_statistic)
            );
        // Project details from ProjectHelper follow the resource title.
        contentText.append(ProjectHelper.getExportText(
                Raldaza.appContext,projectId));
        // The labels of these summary lines are fixed German text, not string resources.
        contentText.append("\n");
        contentText.append("Tage: ");
        contentText.append(dayCount);
        contentText.append("\n");
        contentText.append("Arbeitstage: ");
        contentText.append(workDayCount);
        contentText.append("\n");
        // Times print as hours and minutes, for example 1h 30m.
        contentText.append("k\u00fcrzeste Buchung: ");
        contentText.append(shortestHour + "h " + shortestMinutes + "m");
        contentText.append("\n");
        contentText.append("l\u00e4ngste Buchung: ");
        contentText.append(longestHour + "h " + longestMinutes + "m");
        contentText.append("\n");

        contentText.append("\n");

        // The month section is skipped only when the list is null; an empty list prints
        // no_data_title instead.
        if(monthEntries!=null){
            // first title, second list entries
            if(monthEntries.size() > 0){
                BillingDbUtils.appendStringResource(
                        resources, R.string.time_frame_title,
                        contentText, "\n");
                for (DatedExportRow bi : monthEntries) {
                    contentText.append(bi.toString());
                    contentText.append("\n");
                }
            } else {
                // Only the month section has an empty marker; empty software and operation lists
                // print nothing.
                contentText.append(resources.getString(R.string.no_data_title));
            }
            contentText.append("\n");
            contentText.append("\n");
        }

        // Each entry is written through its toString, one line per entry, followed by two blank
        // lines.
        if(softwareEntries != null){
            // first title, second list entries
            if(softwareEntries.size() > 0){
                BillingDbUtils.appendStringResource(
                        resources, R.string.software_title,
                        contentText, "\n");
                for (TimedExportRow bi : softwareEntries) {
                    contentText.append(bi.toString());
                    contentText.append("\n");
                }
                contentText.append("\n");
                contentText.append("\n");
            }
        }
        // Same layout as the software section, titled with operation_title.
        if(operationEntries != null){
            // first title, second list entries
            if(operationEntries.size() > 0){
                BillingDbUtils.appendStringResource(
                        resources, R.string.operation_title,
                        contentText, "\n");
                for (TimedExportRow bi : operationEntries) {
                    contentText.append(bi.toString());
                    contentText.append("\n");
                }
                contentText.append("\n");
                contentText.append("\n");
            }
        }

        // The name joins the project's base name, the statistic string, "__@" and the backup
        // timestamp, so each export gets its own file.
        String entity =
                ProjectHelper.getProjectFileBaseName(Raldaza.appContext, projectId)
                        + "_"
                        + resources.getString(R.string.statistic)
                        + "__@"
                        + ExportHelper.getBackupTimestamp();
        // The joined name passes through sanitizeFileName before ".txt" is added.
        String fileName = ExportHelper.sanitizeFileName(entity);

        // The file goes into the project folder set above.
        Uri exportTxtFile = FileUtils.writeTextFile(applicationContext,
                new File(export, BillingDbUtils.joinTwoStrings(
                        fileName, ".txt")), contentText.toString());
        // The write's result counts as failed when the Uri's text equals "-1". On success a toast
        // shows, and the share dialog opens only if the share after export preference is set.
        if (!exportTxtFile.toString().equals(String.valueOf(-1))) {
            Toast.makeText(applicationContext,
                    applicationContext.getString(R.string.project_export_txt_toast),
                    Toast.LENGTH_LONG).show();
            // show Dialog to share
            if(AppPreferences.isShareAfterExport(
                    applicationContext))
            BillingDbUtils.shareTextResource(
                    applicationContext,
                    R.string.send_data_title,
                    applicationContext, exportTxtFile);
        } else {
            // Failure shows only a toast; nothing else is undone.
            Toast.makeText(applicationContext,
                    applicationContext.getString(R.string.export_error_toast),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reloads the statistic cursor: restarts an existing loader,
     * otherwise initializes a new one.
     */
    public final void loadData() {
        // Skipped while the fragment is not added, since a time tick or a posted reload can arrive
        // when no LoaderManager is usable.
        if (isAdded()) {
            // Looks up the existing loader to choose between a fresh query and first creation.
            Loader loader = getLoaderManager().getLoader(CURSOR_STATISTIC);
            // restartLoader discards the old loader and queries again; initLoader would reuse an
            // existing loader with its old data, so it is only used when none exists or it was
            // reset.
            if (loader != null && !loader.isReset()) {
                getLoaderManager().restartLoader(CURSOR_STATISTIC, null, this);
            } else {
                // First creation calls onCreateLoader with CURSOR_STATISTIC.
                getLoaderManager().initLoader(CURSOR_STATISTIC, null, this);
            }
        }
    }

    /**
     * Builds the loader for the project's booking rows from the project URI and the selection
     * text.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // This Loader will be used to populate the list.
        switch (id) {
            case CURSOR_STATISTIC:
                // The project id is appended to ProjectExport.uri, then the bookingview segment;
                // with id 0 the query uses id 0.
                Uri bookingprojectUri =
                        ContentUris.withAppendedId(
                                ProjectExport.uri,
                                projectId);
                // The rows come from the view under this project, so every statistic covers this
                // project only.
                Uri projectsUri =
                        Uri.withAppendedPath(bookingprojectUri, "bookingview");
                // The selection text is built by appending values, so the active id is written
                // directly into the quoted clause.
                StringBuilder selectionBuilder = BillingDbUtils.newBuilder("user_id = '");
                selectionBuilder.append(ActivityStore.getActiveId(getActivity())).append("' AND ");
                selectionBuilder.append("deleted").append(" = '");
                // Adds the deleted value 0 and the closing quote, which limits the rows to
                // undeleted ones.
                String selection = BillingDbUtils.appendIntString(selectionBuilder, 0, "'");
                // started ascending because of assingn first and last date
                String orderBy = "s_date COLLATE LOCALIZED ASC";
                // No projection is needed here because onLoadFinished looks columns up by name.
                String[] projectProjection =
                        null;  // ALL COLUMNS
                // CursorLoader runs the query off the main thread and delivers the cursor to
                // onLoadFinished.
                return new CursorLoader(getActivity(),   // Parent activity context
                        projectsUri,        // Table to query
                        projectProjection,     // Projection to return
                        selection,            // Selection clause
                        null,            // No selection arguments
                        orderBy             // Default sort order
                );

            // An unknown id yields null, so no loader is created for it.
            default:
                // An invalid id was passed in
                return null;
        }
    }

    /**
     * Nothing here refers to the cursor, so a reset needs no cleanup beyond reading the id.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        int id = loader.getId();
        switch (id) {
            // The statistic case takes no action; the adapters keep the lists they already hold.
            case CURSOR_STATISTIC:
                break;
        }
    }

    /**
     * Checks that the host activity implements both callback interfaces; a missing one throws a
     * ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            // The cast uses getActivity(), not the passed context, so the host activity itself
            // must implement DataOperations.
            fragmentListener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // dialog listener
        try {
            // dialogListener receives export choice requests from onOptionsItemSelected and is
            // cleared in onDetach.
            dialogListener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }

	/**
	 * Called once setHasOptionsMenu(true) is set and after each invalidateOptionsMenu.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The export item handled in onOptionsItemSelected comes from this menu resource.
        inflater.inflate(R.menu.taped_statistic_menu, menu);
	}
}
