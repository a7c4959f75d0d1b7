/*
 * Shows worked time for a chosen year, month, week or day: bookings are summed against a target,
 * the ratio is drawn on an arc, and break and vacation figures, a per-period list and per-category
 * lists are filled. onTimeChanged picks a bookings loader id (10 to 13) for the active period, and
 * onLoadFinished turns its cursor into totals and rebuilt lists before handing over to the
 * matching vacation loader (20 to 23). Several pieces of state tie the steps together. calendar is
 * stepped by moveBack and moveForward and also shifted by initCounts. targetMinutes is set by
 * loadData and read by bindTotals and bindTargetTime, and totalMinutes from bindTotals is the
 * divisor for every period row's percentage.
 */
package app.ui.statistic;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.common.util.vacation.VacationUtils;
import app.export.FileUtils;
import app.export.schema.BookingExportColumns;
import app.export.schema.VacationExportColumns;
import app.export2.VacationExportRow;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.list2.StatisticCategoryListAdapter;
import app.ui.list2.StatisticCustomerListAdapter;
import app.ui.list2.StatisticSoftwareListAdapter;
import app.ui.list2.StatisticTaskListAdapter;
import app.ui.list2.StatisticTimeListAdapter;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class StatisticFragment extends SectionFragment {

    /**
     * Target for the shown period, set only by loadData and compared with totalMinutes in
     * bindTotals; it stays 0 until loadData first runs, and in week mode it is a difference, so it
     * is negative whenever the counted vacation hours exceed the summed weekly targets.
     */
    public int targetMinutes;
    public TextView dayVacationView, dayOfficialVacationView;
    /**
     * Looked up in onCreateView; bindTotals shows or hides the overtime hour and minute views
     * together with hourSignOvertimeView and minutesSignOvertimeView.
     */
    public TextView hourView, minutesView, hourDefaultView, minutesDefaultView, signOvertimeView, hourOvertimeView, minutesOvertimeView, hourSignOvertimeView, minutesSignOvertimeView, hourBreakView, minutesBreakView;

    /**
     * Creates one adapter per statistic list before any view exists; contacts and projects reuse
     * the customer adapter type, operations the software type and subtasks the task type.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerAdapter = new StatisticCustomerListAdapter(getActivity());
        contactAdapter = new StatisticCustomerListAdapter(getActivity());
        categoryAdapter = new StatisticCategoryListAdapter(getActivity());
        softwareAdapter = new StatisticSoftwareListAdapter(getActivity());
        operationAdapter = new StatisticSoftwareListAdapter(getActivity());
        projectAdapter = new StatisticCustomerListAdapter(getActivity());
        taskAdapter = new StatisticTaskListAdapter(getActivity());
        subtaskAdapter = new StatisticTaskListAdapter(getActivity());
        timeFrameAdapter = new StatisticTimeListAdapter(getActivity());
    }

    /**
     * Sets targetMinutes from ActivityStore, testing year, month and week in that order and
     * falling back to the day figure. Week mode sums every entry of getWeekHours and subtracts the
     * vacation hours VacationUtils counts for the calendar date; entries 0, 480, 480, 480, 480,
     * 480, 0 with 480 vacation give 1920. It reads calendar as initCounts left it.
     */
    @Override
    public void loadData() {
        if (yearActive) {
            targetMinutes = ActivityStore.getRemainingYearHours(Raldaza.appContext, calendar.getTime());
        } else if (monthActive) {
            targetMinutes = ActivityStore.getRemainingMonthHours(Raldaza.appContext, calendar.getTime());
        } else if (weekActive) {
            Context context = Raldaza.appContext;
            Date time = calendar.getTime();
            int sum = 0;
            for (int i : ActivityStore.getWeekHours(context)) {
                sum += i;
            }
            targetMinutes = sum - VacationUtils.countVacationHours(context, time);
        } else {
            targetMinutes = ActivityStore.getFreeHours(Raldaza.appContext, calendar.getTime());
        }
    }

    /**
     * Steps calendar back one unit of the active period. Calendar.add clamps the day when the
     * target month is shorter, so in month mode March 31 becomes February 28 or 29 instead of
     * running into March.
     */
    @Override
    public void moveBack() {
        if (yearActive) {
            calendar.add(Calendar.YEAR, -1);
        } else if (monthActive) {
            calendar.add(Calendar.MONTH, -1);
        } else if (weekActive) {
            calendar.add(Calendar.WEEK_OF_YEAR, -1);
        } else {
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
    }

    /**
     * Same stepping as moveBack with a positive amount; in month mode January 31 becomes the last
     * day of February.
     */
    @Override
    public void moveForward() {
        if (yearActive) {
            calendar.add(Calendar.YEAR, 1);
        } else if (monthActive) {
            calendar.add(Calendar.MONTH, 1);
        } else if (weekActive) {
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
        } else {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.statistic_menu, menu);
    }

    /**
     * Writes the period header into dateStart and, for month and week, a first-to-last-day range
     * into dateEnd. Those two branches move calendar as a side effect and return early so dateEnd
     * stays visible; year and day fall through to hiding it.
     */
    @Override
    public void initCounts() {
        if (yearActive) {
            dateStart.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        } else if (monthActive) {
            dateStart.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
            // Walk back to the first of the month, which becomes start.
            while (calendar.get(Calendar.DAY_OF_MONTH) != 1) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
            Date start = calendar.getTime();
            // From day 1 the forward loop below would stop at once, so the date is pushed to day
            // 21, which every month has, before walking to the first of the next month. March 14
            // goes to March 1, then March 21, then April 1, and one day back gives March 31 as
            // end.
            calendar.add(Calendar.DAY_OF_MONTH, 20);
            while (calendar.get(Calendar.DAY_OF_MONTH) != 1) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date end = calendar.getTime();
            dateEnd.setText(ExportHelper.formatDateForExport(start, getActivity()) + " " + resources.getText(R.string.placeholder_dash) + " " + ExportHelper.formatDateForExport(end, getActivity()));
            dateEnd.setVisibility(View.VISIBLE);
            // calendar is left on the last day of the month for whatever reads it next, such as
            // loadData in reload.
            return;
        } else if (weekActive) {
            StringBuilder weekTitle = new StringBuilder();
            BillingDbUtils.appendStringResource(resources, R.string.week_number_title, weekTitle, " ");
            dateStart.setText(weekTitle.append(calendar.get(Calendar.WEEK_OF_YEAR)).toString());
            // Calendar.SUNDAY is 1, so this advances to the next Sunday, or stays if already on
            // one, and that Sunday is weekEnd; six days back is the Monday before. Wednesday the
            // 12th advances to Sunday the 16th, the range reads the 10th to the 16th, and calendar
            // is left on the Monday.
            while (calendar.get(Calendar.DAY_OF_WEEK) != 1) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            Date weekEnd = calendar.getTime();
            calendar.add(Calendar.DAY_OF_MONTH, -6);
            Date weekStart = calendar.getTime();
            dateEnd.setText(ExportHelper.formatDateForExport(weekStart, getActivity()) + " " + resources.getText(R.string.placeholder_dash) + " " + ExportHelper.formatDateForExport(weekEnd, getActivity()));
            dateEnd.setVisibility(View.VISIBLE);
            return;
        } else {
            // Day mode shows the date followed by the week number it falls in.
            int i = calendar.get(Calendar.WEEK_OF_YEAR);
            dateStart.setText(ExportHelper.formatDateForExport(calendar.getTime(), getActivity()) + " / " + resources.getText(R.string.week_number_title) + " " + i);
        }
        dateEnd.setVisibility(View.GONE);
    }

    /**
     * Builds on the superclass view, adds the time-frame arc layout, looks up the number views and
     * binds target and break time at once; the vacation views are written later, only by
     * bindVacationDays.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        /** View with circle progress */

        arcProgressRootView.addView(inflater.inflate(R.layout.arc_progress_view_time_frame, container, false));
        initArcProgress(root);
        hourDefaultView = (TextView) root.findViewById(R.id.hour_default);
        minutesDefaultView = (TextView) root.findViewById(R.id.minutes_default);
        hourView = (TextView) root.findViewById(R.id.hour);
        minutesView = (TextView) root.findViewById(R.id.minutes);
        signOvertimeView = (TextView) root.findViewById(R.id.sign_overtime);
        hourOvertimeView = (TextView) root.findViewById(R.id.hour_overtime);
        hourSignOvertimeView = (TextView) root.findViewById(R.id.hour_sign_overtime);
        minutesOvertimeView = (TextView) root.findViewById(R.id.minutes_overtime);
        minutesSignOvertimeView = (TextView) root.findViewById(R.id.minutes_sign_overtime);
        hourBreakView = (TextView) root.findViewById(R.id.hour_break);
        minutesBreakView = (TextView) root.findViewById(R.id.minutes_break);
        // Both bind calls write to the views found just above, so they must stay after those
        // lookups; targetMinutes holds whatever loadData last set, 0 if it has not run.
        bindTargetTime();
        bindBreakTime();
        dayVacationView = (TextView) root.findViewById(R.id.day_vacation);
        dayOfficialVacationView = (TextView) root.findViewById(R.id.day_officialvacation);
        initTimeList(root, timeFrameAdapter);
        initProjectList(root);
        initContactList(root);
        initCustomerList(root);
        initOperationList(root);
        initCategoryList(root);
        initSoftwareList(root);
        initSubtaskList(root);
        initTaskList(root);
        return root;
    }

    /**
     * Stores the year, month and week flags under fixed keys; dayActive is not written.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("year_is_active_key", yearActive);
        outState.putBoolean("month_is_active_key", monthActive);
        outState.putBoolean("week_is_active_key", weekActive);
    }

    /**
     * Export opens a choice dialog carrying this fragment's tag; the item counts as handled even
     * when no dialogListener is set, so it never reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.export) {
            String filter = getTag();
            if (dialogListener != null) {
                dialogListener.showChoiceDialog(400, 2, filter, resources.getString(R.string.export_title), R.array.export_entry_list_2);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each openUncategorized handler opens the booking list for currentPeriodKey with its own code
     * as the first argument; category, contact, customer, operation, project and software pass 1L
     * as the second argument, while subtask and task pass 0L.
     */
    @Override
    public void openUncategorizedCategory() {
        fragmentListener.openBookingList(3, 1L, 0, currentPeriodKey());
    }

    @Override
    public void openUncategorizedContact() {
        fragmentListener.openBookingList(2, 1L, 0, currentPeriodKey());
    }

    @Override
    public void openUncategorizedCustomer() {
        fragmentListener.openBookingList(1, 1L, 0, currentPeriodKey());
    }

    @Override
    public void openUncategorizedOperation() {
        fragmentListener.openBookingList(5, 1L, 0, currentPeriodKey());
    }

    @Override
    public void openUncategorizedProject() {
        fragmentListener.openBookingList(6, 1L, 0, currentPeriodKey());
    }

    @Override
    public void openUncategorizedSoftware() {
        fragmentListener.openBookingList(4, 1L, 0, currentPeriodKey());
    }

    @Override
    public void openUncategorizedSubtask() {
        fragmentListener.openBookingList(8, 0L, 0, currentPeriodKey());
    }

    @Override
    public void openUncategorizedTask() {
        fragmentListener.openBookingList(7, 0L, 0, currentPeriodKey());
    }

    /**
     * Chooses the bookings loader id for the active period: year 10, month 11, week 12, otherwise
     * 13. onCreateLoader maps the same ids to a date range, and onLoadFinished pairs each with a
     * vacation id ten higher.
     */
    @Override
    public void onTimeChanged() {
        initLoader(yearActive ? 10 : monthActive ? 11 : weekActive ? 12 : 13);
    }

    /**
     * Refreshes everything for the current calendar: loader first, then the header, which may move
     * calendar, then the target and the displayed target and break figures. loadData must come
     * before bindTargetTime, which only displays targetMinutes; bindTotals, run when the bookings
     * cursor arrives, also reads it for overtime.
     */
    @Override
    public void reload() {
        onTimeChanged();
        initCounts();
        loadData();
        bindTargetTime();
        bindBreakTime();
    }

    /**
     * Returns the range filter for the active period, built by the same ExportHelper calls that
     * onCreateLoader puts after BETWEEN in its selections.
     */
    public String currentPeriodKey() {
        if (yearActive) {
            return ExportHelper.getYearRangeFilter(calendar.getTime());
        } else if (monthActive) {
            return ExportHelper.getMonthRangeFilter(calendar.getTime());
        } else if (weekActive) {
            return ExportHelper.getWeekRangeFilter(calendar.getTime());
        }
        return ExportHelper.getDayRangeFilter(calendar.getTime());
    }

    /**
     * Writes a plain text file to FileUtils.STATISTIC_DIR named from the statistic file prefix, an
     * underscore and getPeriodTitle(). The body holds a heading with the export timestamp and
     * period date, a blank line, the time frame title with currentPeriodKey(), and the three
     * newline pieces given to appendThreeStrings.
     */
    @Override
    public void exportStatistic() {
        String fileName = resources.getString(R.string.txt_file_name_statistic) + '_' + getPeriodTitle();
        StringBuilder content = new StringBuilder();
        content.append(resources.getString(R.string.statistic)).append(' ').append(ExportHelper.getBackupTimestamp()).append(" | ").append(getPeriodDate()).append("\n\n");
        content.append(resources.getString(R.string.time_frame_title)).append(": ").append(currentPeriodKey());
        BillingDbUtils.appendThreeStrings(content, "\n", "\n", "\n");
        exportToFile(FileUtils.STATISTIC_DIR, fileName, content.toString());
    }

    /**
     * Shows the summed worked time and stores totalMinutes, then compares it with targetMinutes
     * for overtime and arc progress; sumDurationParts supplies hours, minutes and the total at
     * indexes 0, 1 and 2.
     */
    public void bindTotals(Cursor cursor) {
        int[] totals = ExportHelper.sumDurationParts(cursor);

        hourView.setText(String.valueOf(totals[0]));
        minutesView.setText(String.valueOf(totals[1]));
        totalMinutes = totals[2];

        // The sign is shown on its own, which is why the parts below are displayed as absolute
        // values; total 2430 against target 2400 gives overtime 30 and the sign '+'.
        int overtime = totalMinutes - targetMinutes;
        signOvertimeView.setText(overtime > 0 ? "+" : overtime < 0 ? "-" : "");

        int[] overtimeParts = ExportHelper.toHoursAndMinutes(overtime);
        int hourOvertime = overtimeParts[0];
        int minutesOvertime = overtimeParts[1];

        // A zero hour or minute part hides both its number and its sign view; if toHoursAndMinutes
        // splits 30 into 0 and 30, only the minutes stay visible.
        if (hourOvertime != 0) {
            int hour2 = hourOvertime < 0 ? Math.abs(hourOvertime) : hourOvertime;
            hourOvertimeView.setText(String.valueOf(hour2));
            hourOvertimeView.setVisibility(View.VISIBLE);
            hourSignOvertimeView.setVisibility(View.VISIBLE);
        } else {
            hourOvertimeView.setVisibility(View.GONE);
            hourSignOvertimeView.setVisibility(View.GONE);
        }

        if (minutesOvertime != 0) {
            int minutes2 = minutesOvertime < 0 ? Math.abs(minutesOvertime) : minutesOvertime;
            minutesOvertimeView.setText(String.valueOf(minutes2));
            minutesOvertimeView.setVisibility(View.VISIBLE);
            minutesSignOvertimeView.setVisibility(View.VISIBLE);
        } else {
            minutesOvertimeView.setVisibility(View.GONE);
            minutesSignOvertimeView.setVisibility(View.GONE);
        }

        // Progress is the percent of the target reached: total 1800 against 2400 gives 75, and
        // 2700 gives 112.5, so it can pass 100. A zero target gives 100 without dividing; a
        // non-positive total against a positive target, or any negative target, leaves 0.
        float progress = 0;
        if (totalMinutes > 0 && targetMinutes > 0) {
            progress = ((float) totalMinutes / (float) targetMinutes) * 100;
        } else if (targetMinutes == 0) {
            progress = 100;
        }
        arcModel.setProgress(progress);

        updateArcProgress();
    }

    /**
     * Fills the break views from ExportHelper.sumMinutesForPeriod, passing 0 to 3 for day, week,
     * month and the remaining case. Unlike the other period switches, this one tests dayActive
     * first, so its fallback is the year case, not the day case.
     */
    public final void bindBreakTime() {
        int breakMinutes = 0;

        if (dayActive) {
            breakMinutes = ExportHelper.sumMinutesForPeriod(getContext(), 0, calendar.getTime());
        } else if (weekActive) {
            breakMinutes = ExportHelper.sumMinutesForPeriod(getContext(), 1, calendar.getTime());
        } else if (monthActive) {
            breakMinutes = ExportHelper.sumMinutesForPeriod(getContext(), 2, calendar.getTime());
        } else {
            breakMinutes = ExportHelper.sumMinutesForPeriod(getContext(), 3, calendar.getTime());
        }

        int[] breakParts = ExportHelper.toHoursAndMinutes(breakMinutes);
        int hourBreak = breakParts[0];
        int minutesBreak = breakParts[1];

        hourBreakView.setText(String.valueOf(hourBreak));
        minutesBreakView.setText(String.valueOf(minutesBreak));
    }

    /**
     * Only displays targetMinutes split into hours and minutes, so loadData has to run first for a
     * fresh value.
     */
    public final void bindTargetTime() {
        int[] targetTimeParts = ExportHelper.toHoursAndMinutes(targetMinutes);
        hourDefaultView.setText(String.valueOf(targetTimeParts[0]));
        minutesDefaultView.setText(String.valueOf(targetTimeParts[1]));
    }

    /**
     * Bookings results bind totals and either rebuild timeFrames and every category list or empty
     * them; vacation results add per-period vacation counts onto the timeFrames rows.
     */
    @Override
    public void onLoadFinished(Loader loader, Object result) {
        // Every loader made by onCreateLoader is a CursorLoader, so the result is a Cursor.
        Cursor data = (Cursor) result;
        int requestedCursorId;
        switch (loader.getId()) {
            case 10: //booking from datatable for all year
                // bindTotals runs first because it sets totalMinutes, the divisor for each month's
                // percentage below.
                bindTotals(data);
                // Lists are rebuilt only when setDataVisible returns false for the row count;
                // otherwise the existing lists are emptied in place.
                if (!setDataVisible(data.getCount())) {
                    ArrayList<VacationExportRow> monthList = new ArrayList<>();
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                    // Day 1 is set before each month so a lenient Calendar started on the 31st
                    // does not roll February 31 into March; the twelve rows are dated January to
                    // December of the shown year.
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    for (int k = 0; k < 12; k++) {
                        cal.set(Calendar.MONTH, k);
                        String title = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                        Date calDate = cal.getTime();
                        monthList.add(new VacationExportRow(title, calDate));
                    }

                    // Cursor walk used throughout: move to the first row, stop once the position
                    // equals the count, process the row, stop when moveToNext fails. Rows come
                    // from the year-filtered query, so the month field alone places each booking.
                    if (data.moveToFirst()) {
                        Calendar bookingCal = Calendar.getInstance();
                        while (true) {
                            if (data.getPosition() == data.getCount()) {
                                break;
                            }
                            BillingDbUtils.setCalendarFromColumn(data, "s_date", bookingCal);
                            for (int k = 0; k < monthList.size(); k++) {
                                Calendar monthCal = Calendar.getInstance();
                                monthCal.setTime(monthList.get(k).date);
                                if (monthCal.get(Calendar.MONTH) == bookingCal.get(Calendar.MONTH)) {
                                    // Each matching row updates durationMinutes from the min
                                    // column and the percentage is recomputed from the running
                                    // value, so after the last row it is the month's share of
                                    // totalMinutes; 600 of 2400 gives 25.0. A totalMinutes of 0
                                    // makes the float division give NaN or Infinity instead of
                                    // throwing.
                                    monthList.get(k).durationMinutes = BillingDbUtils.columnIntPlus(data, "min", monthList.get(k).durationMinutes);
                                    float pct = (float) (monthList.get(k).durationMinutes * 100) / (float) totalMinutes;
                                    monthList.get(k).totalPercent = BillingDbUtils.roundToFloat(pct, 2);
                                }
                            }
                            if (!data.moveToNext()) {
                                break;
                            }
                        }
                    }
                    // cal still holds the shown year with day 1, so setting each month again asks
                    // ActivityStore for that month's target. With a positive target the note is
                    // '+', '-' or empty by the sign of duration minus target, and sortOrder is its
                    // absolute value; 9000 against 9600 gives '-' and 600. A target of 0 or less
                    // leaves an empty note and sortOrder 0.
                    for (int k = 0; k < monthList.size(); k++) {
                        cal.set(Calendar.MONTH, k);
                        int targetHoursForMonth = ActivityStore.getRemainingMonthHours(Raldaza.appContext, cal.getTime());
                        int sortOrder = 0;
                        String note = "";
                        if (targetHoursForMonth > 0) {
                            int delta = monthList.get(k).durationMinutes - targetHoursForMonth;
                            if (delta > 0) {
                                note = "+";
                            } else if (delta < 0) {
                                note = "-";
                            }
                            sortOrder = delta;
                        }
                        monthList.get(k).note = note;
                        monthList.get(k).sortOrder = Math.abs(sortOrder);
                    }
                    // timeFrames now refers to this new list, which the id 20 callback then
                    // updates in place.
                    timeFrames = monthList;
                    timeListTitle.setText(resources.getString(R.string.months_title));
                    countTime.setText(String.valueOf(timeFrames.size()));
                    timeFrameAdapter.setItems(timeFrames);
                    loadCustomers(data);
                    loadContacts(data);
                    loadProjects(data);
                    loadCategories(data);
                    loadSoftwares(data);
                    loadOperations(data);
                    loadTasks(data);
                    loadSubtasks(data);
                } else {
                    // Emptied rather than replaced, with null checks because a list may not exist
                    // yet; an empty timeFrames leaves the vacation callback no rows to update.
                    if (timeFrames != null) {
                        timeFrames.clear();
                    }
                    if (customers != null) {
                        customers.clear();
                    }
                    if (contacts != null) {
                        contacts.clear();
                    }
                    if (projects != null) {
                        projects.clear();
                    }
                    if (categories != null) {
                        categories.clear();
                    }
                    if (softwares != null) {
                        softwares.clear();
                    }
                    if (operations != null) {
                        operations.clear();
                    }
                    if (tasks != null) {
                        tasks.clear();
                    }
                    if (subtasks != null) {
                        subtasks.clear();
                    }
                }
                requestedCursorId = 20;
                break;

            case 20: //vacation days year
                // bindVacationDays shows the period totals whatever the row count; the per-month
                // counts below need both rows and a timeFrames list.
                bindVacationDays(data);
                if (data.getCount() > 0) {
                    if (timeFrames != null) {
                        if (data.moveToFirst()) {
                            Calendar cal = Calendar.getInstance();
                            while (true) {
                                if (data.getPosition() == data.getCount()) {
                                    break;
                                }
                                BillingDbUtils.setCalendarFromColumn(data, "date", cal);
                                for (int k = 0; k < timeFrames.size(); k++) {
                                    Calendar mCal = Calendar.getInstance();
                                    mCal.setTime(timeFrames.get(k).date);

                                    // A vacation row adds one to officialVacationMinutes of its
                                    // month when column o is 1 and to vacationPercent otherwise,
                                    // so both fields end as row counts per month.
                                    if (mCal.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) {
                                        if (data.getInt(data.getColumnIndex("o")) == 1) {
                                            int officialCount = timeFrames.get(k).officialVacationMinutes;
                                            timeFrames.get(k).officialVacationMinutes = officialCount + 1;
                                        } else {
                                            int vacationCount = timeFrames.get(k).vacationPercent;
                                            timeFrames.get(k).vacationPercent = vacationCount + 1;
                                        }
                                    }
                                }
                                if (!data.moveToNext()) {
                                    break;
                                }
                            }
                        }
                    }
                    // Hands the same list to the adapter again so it shows the new counts; with no
                    // vacation rows it keeps what the bookings callback set.
                    timeFrameAdapter.setItems(timeFrames);
                }
                return;

            case 11: //booking from datatable for all month
                bindTotals(data);
                if (!setDataVisible(data.getCount())) {
                    ArrayList<VacationExportRow> weekList = new ArrayList<>();
                    // First pass makes one row per distinct week title, that is per week number,
                    // dated at the earliest booking of that week because the query sorts by s_date
                    // ascending. Bookings on the 3rd and 4th in week 10 and on the 10th in week 11
                    // give two rows, dated the 3rd and the 10th.
                    if (data.moveToFirst()) {
                        Calendar cal = Calendar.getInstance();
                        while (true) {
                            if (data.getPosition() == data.getCount()) {
                                break;
                            }
                            cal.setTime(ExportHelper.parseDate(data.getString(data.getColumnIndex("s_date"))));

                            StringBuilder titleBuilder = new StringBuilder();
                            BillingDbUtils.appendStringResource(resources, R.string.week_number_title, titleBuilder, " ");
                            String title = titleBuilder.append(cal.get(Calendar.WEEK_OF_YEAR)).toString();
                            Date calDate = cal.getTime();
                            VacationExportRow row = new VacationExportRow(title, calDate);
                            if (weekList.size() != 0) {
                                boolean found = false;
                                for (int i = 0; i < weekList.size(); i++) {
                                    if (weekList.get(i).title.equals(row.title)) {
                                        found = true;
                                    }
                                }
                                if (!found) {
                                    weekList.add(row);
                                }
                            } else {
                                weekList.add(row);
                            }
                            if (!data.moveToNext()) {
                                break;
                            }
                        }
                    }
                    // Second pass sums durations and percentages as in the year case, matching
                    // bookings to rows on WEEK_OF_YEAR.
                    if (data.moveToFirst()) {
                        Calendar bookingCal = Calendar.getInstance();
                        while (true) {
                            if (data.getPosition() == data.getCount()) {
                                break;
                            }
                            BillingDbUtils.setCalendarFromColumn(data, "s_date", bookingCal);
                            for (int k = 0; k < weekList.size(); k++) {
                                Calendar mCal = Calendar.getInstance();
                                mCal.setTime(weekList.get(k).date);
                                if (mCal.get(Calendar.WEEK_OF_YEAR) == bookingCal.get(Calendar.WEEK_OF_YEAR)) {
                                    weekList.get(k).durationMinutes = BillingDbUtils.columnIntPlus(data, "min", weekList.get(k).durationMinutes);
                                    float pct = (float) (weekList.get(k).durationMinutes * 100) / (float) totalMinutes;
                                    weekList.get(k).totalPercent = BillingDbUtils.roundToFloat(pct, 2);
                                }
                            }
                            if (!data.moveToNext()) {
                                break;
                            }
                        }
                    }
                    for (int k = 0; k < weekList.size(); k++) {
                        Context context = Raldaza.appContext;
                        Date weekDate = weekList.get(k).date;
                        // getWeekHours is indexed by DAY_OF_WEEK - 1, Sunday 0 to Saturday 6, so
                        // it needs at least seven entries. Because the row date is the week's
                        // first booking, earlier days of that week add nothing; in a locale whose
                        // weeks start on Sunday, a Wednesday row sums entries 3 to 6.
                        int[] dailyTargets = ActivityStore.getWeekHours(context);
                        Calendar weekCal = GregorianCalendar.getInstance();
                        weekCal.setTime(weekDate);
                        int week = weekCal.get(Calendar.WEEK_OF_YEAR);
                        int weekTarget = 0;
                        // sum the daily targets from this date up to the end of its week
                        while (weekCal.get(Calendar.WEEK_OF_YEAR) == week) {
                            weekTarget += dailyTargets[weekCal.get(Calendar.DAY_OF_WEEK) - 1];
                            weekCal.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        // Vacation hours counted for the row's date come off the week target; note
                        // and sortOrder then follow the same rule as the month rows.
                        int targetHoursForWeek = weekTarget - VacationUtils.countVacationHours(context, weekDate);
                        int sortOrder = 0;
                        String note = "";
                        if (targetHoursForWeek > 0) {
                            int delta = weekList.get(k).durationMinutes - targetHoursForWeek;
                            if (delta > 0) {
                                note = "+";
                            } else if (delta < 0) {
                                note = "-";
                            }
                            sortOrder = delta;
                        }
                        weekList.get(k).note = note;
                        weekList.get(k).sortOrder = Math.abs(sortOrder);
                    }
                    // timeFrames becomes the week list that the id 21 callback updates.
                    timeFrames = weekList;
                    timeListTitle.setText(resources.getString(R.string.weeks_title));
                    countTime.setText(String.valueOf(timeFrames.size()));
                    timeFrameAdapter.setItems(timeFrames);
                    loadCustomers(data);
                    loadContacts(data);
                    loadProjects(data);
                    loadCategories(data);
                    loadSoftwares(data);
                    loadOperations(data);
                    loadTasks(data);
                    loadSubtasks(data);
                } else {
                    if (timeFrames != null) {
                        timeFrames.clear();
                    }
                    if (customers != null) {
                        customers.clear();
                    }
                    if (contacts != null) {
                        contacts.clear();
                    }
                    if (projects != null) {
                        projects.clear();
                    }
                    if (categories != null) {
                        categories.clear();
                    }
                    if (softwares != null) {
                        softwares.clear();
                    }
                    if (operations != null) {
                        operations.clear();
                    }
                    if (tasks != null) {
                        tasks.clear();
                    }
                    if (subtasks != null) {
                        subtasks.clear();
                    }
                }
                requestedCursorId = 21;
                break;

            case 21: //vacation days month
                bindVacationDays(data);
                if (data.getCount() > 0) {
                    if (timeFrames != null) {
                        if (data.moveToFirst()) {
                            Calendar cal = Calendar.getInstance();
                            while (true) {
                                if (data.getPosition() == data.getCount()) {
                                    break;
                                }
                                BillingDbUtils.setCalendarFromColumn(data, "date", cal);
                                for (int k = 0; k < timeFrames.size(); k++) {
                                    Calendar mCal = Calendar.getInstance();
                                    mCal.setTime(timeFrames.get(k).date);

                                    // Rows here are weeks, so vacation entries are matched by week
                                    // number.
                                    if (mCal.get(Calendar.WEEK_OF_YEAR) == cal.get(Calendar.WEEK_OF_YEAR)) {
                                        if (data.getInt(data.getColumnIndex("o")) == 1) {
                                            int officialCount = timeFrames.get(k).officialVacationMinutes;
                                            timeFrames.get(k).officialVacationMinutes = officialCount + 1;
                                        } else {
                                            int vacationCount = timeFrames.get(k).vacationPercent;
                                            timeFrames.get(k).vacationPercent = vacationCount + 1;
                                        }
                                    }
                                }
                                if (!data.moveToNext()) {
                                    break;
                                }
                            }
                        }
                    }
                    timeFrameAdapter.setItems(timeFrames);
                }
                return;

            case 12: //booking from datatable for all week
                bindTotals(data);
                if (!setDataVisible(data.getCount())) {
                    // Week and day results build timeFrames through loadTimeFrames instead of
                    // inline.
                    loadTimeFrames(data);
                    loadCustomers(data);
                    loadContacts(data);
                    loadProjects(data);
                    loadCategories(data);
                    loadSoftwares(data);
                    loadOperations(data);
                    loadTasks(data);
                    loadSubtasks(data);
                } else {
                    if (timeFrames != null) {
                        timeFrames.clear();
                    }
                    if (customers != null) {
                        customers.clear();
                    }
                    if (contacts != null) {
                        contacts.clear();
                    }
                    if (projects != null) {
                        projects.clear();
                    }
                    if (categories != null) {
                        categories.clear();
                    }
                    if (softwares != null) {
                        softwares.clear();
                    }
                    if (operations != null) {
                        operations.clear();
                    }
                    if (tasks != null) {
                        tasks.clear();
                    }
                    if (subtasks != null) {
                        subtasks.clear();
                    }
                }
                requestedCursorId = 22;
                break;

            case 22: //vacation days week
                bindVacationDays(data);
                if (data.getCount() > 0) {
                    if (timeFrames != null) {
                        if (data.moveToFirst()) {
                            Calendar cal = Calendar.getInstance();
                            while (true) {
                                if (data.getPosition() == data.getCount()) {
                                    break;
                                }
                                BillingDbUtils.setCalendarFromColumn(data, "date", cal);
                                for (int k = 0; k < timeFrames.size(); k++) {
                                    Calendar mCal = Calendar.getInstance();
                                    mCal.setTime(timeFrames.get(k).date);
                                    // Seven consecutive dates never share a day of month, so
                                    // within a week's range DAY_OF_MONTH alone finds the row.
                                    if (mCal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
                                        if (data.getInt(data.getColumnIndex("o")) == 1) {
                                            int officialCount = timeFrames.get(k).officialVacationMinutes;
                                            timeFrames.get(k).officialVacationMinutes = officialCount + 1;
                                        } else {
                                            int vacationCount = timeFrames.get(k).vacationPercent;
                                            timeFrames.get(k).vacationPercent = vacationCount + 1;
                                        }
                                    }
                                }
                                if (!data.moveToNext()) {
                                    break;
                                }
                            }
                        }
                    }
                    timeFrameAdapter.setItems(timeFrames);
                }
                return;

            case 13: //booking from datatable for none week
                bindTotals(data);
                if (!setDataVisible(data.getCount())) {
                    loadTimeFrames(data);
                    loadCustomers(data);
                    loadContacts(data);
                    loadProjects(data);
                    loadCategories(data);
                    loadSoftwares(data);
                    loadOperations(data);
                    loadTasks(data);
                    loadSubtasks(data);
                } else {
                    if (timeFrames != null) {
                        timeFrames.clear();
                    }
                    if (customers != null) {
                        customers.clear();
                    }
                    if (contacts != null) {
                        contacts.clear();
                    }
                    if (projects != null) {
                        projects.clear();
                    }
                    if (categories != null) {
                        categories.clear();
                    }
                    if (softwares != null) {
                        softwares.clear();
                    }
                    if (operations != null) {
                        operations.clear();
                    }
                    if (tasks != null) {
                        tasks.clear();
                    }
                    if (subtasks != null) {
                        subtasks.clear();
                    }
                }
                requestedCursorId = 23;
                break;

            case 23: //vacation days none week
                bindVacationDays(data);
                if (data.getCount() > 0) {
                    if (timeFrames != null) {
                        if (data.moveToFirst()) {
                            Calendar cal = Calendar.getInstance();
                            while (true) {
                                if (data.getPosition() == data.getCount()) {
                                    break;
                                }
                                BillingDbUtils.setCalendarFromColumn(data, "date", cal);
                                for (int k = 0; k < timeFrames.size(); k++) {
                                    Calendar mCal = Calendar.getInstance();
                                    mCal.setTime(timeFrames.get(k).date);
                                    // The day range uses the same DAY_OF_MONTH match as the week
                                    // case.
                                    if (mCal.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
                                        if (data.getInt(data.getColumnIndex("o")) == 1) {
                                            int officialCount = timeFrames.get(k).officialVacationMinutes;
                                            timeFrames.get(k).officialVacationMinutes = officialCount + 1;
                                        } else {
                                            int vacationCount = timeFrames.get(k).vacationPercent;
                                            timeFrames.get(k).vacationPercent = vacationCount + 1;
                                        }
                                    }
                                }
                                if (!data.moveToNext()) {
                                    break;
                                }
                            }
                        }
                    }
                    timeFrameAdapter.setItems(timeFrames);
                }
                return;
            // Any other id starts nothing further.
            default:
                return;
        }
        // Each bookings loader (10 to 13) starts the matching vacation loader (20 to 23) only
        // after timeFrames has been rebuilt, so the vacation counts land on the fresh rows. The
        // vacation cases return instead of breaking, which ends the chain.
        initLoader(requestedCursorId);
    }

    /**
     * Shows the two totals from VacationUtils.summarizeVacation: index 0 in the vacation view and
     * index 1 in the official vacation view.
     */
    public void bindVacationDays(Cursor cursor) {
        int[] vacationCount = VacationUtils.summarizeVacation(Raldaza.appContext, cursor);

        dayVacationView.setText(String.valueOf(vacationCount[0]));
        dayOfficialVacationView.setText(String.valueOf(vacationCount[1]));
    }

    /**
     * Builds a CursorLoader for the active user's rows in one date range: bookings for ids 10 to
     * 13 and vacation entries for 20 to 23, with the range taken from calendar when the loader is
     * created. Other ids return null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String userId = String.valueOf(ActivityStore.getActiveId(getContext()));
        String filterTime = null;
        String queryString;
        StringBuilder query;

        switch (id) {
            case 10: //booking from datatable
            case 11:
            case 12:
            case 13:
                // The last digit picks the range in both families: 0 year, 1 month, 2 week, 3 day.
                switch (id) {
                    case 10:
                        filterTime = ExportHelper.getYearRangeFilter(calendar.getTime());
                        break;
                    case 11:
                        filterTime = ExportHelper.getMonthRangeFilter(calendar.getTime());
                        break;
                    case 12:
                        filterTime = ExportHelper.getWeekRangeFilter(calendar.getTime());
                        break;
                    case 13:
                        filterTime = ExportHelper.getDayRangeFilter(calendar.getTime());
                        break;
                }
                // Read in the order passed, the pieces spell user_id = '<id>' AND (
                // strftime('%Y-%m-%d', s_date) BETWEEN <range>) AND deleted = '0' AND archived =
                // '0', limiting bookings to the active user's rows in the range with both flags 0.
                query = BillingDbUtils.buildFiveStrings("user_id = '", userId, "' AND ( strftime('%Y-%m-%d',", "s_date", ") BETWEEN ");
                BillingDbUtils.appendFourStrings(query, filterTime, ") AND ", "deleted", " = '");
                BillingDbUtils.appendIntThreeStrings(query, 0, "' AND ", "archived", " = '");
                queryString = BillingDbUtils.appendIntString(query, 0, "'");

                // The ascending s_date order is what lets the month callback date each week row by
                // its earliest booking.
                return new CursorLoader(getActivity(), BookingExportColumns.bookingViewUri, null, queryString, null, "s_date COLLATE LOCALIZED ASC");

            case 20: //vacation days year
            case 21: //vacation days month
            case 22: //vacation days week
            case 23: //vacation days none week
                switch (id) {
                    case 20:
                        filterTime = ExportHelper.getYearRangeFilter(calendar.getTime());
                        break;
                    case 21:
                        filterTime = ExportHelper.getMonthRangeFilter(calendar.getTime());
                        break;
                    case 22:
                        filterTime = ExportHelper.getWeekRangeFilter(calendar.getTime());
                        break;
                    case 23:
                        filterTime = ExportHelper.getDayRangeFilter(calendar.getTime());
                        break;
                }

                // The vacation selection keys on user_id_fk and the date column and has no
                // archived condition; no sort order is requested, and the vacation callbacks only
                // count rows.
                query = BillingDbUtils.buildFiveStrings("user_id_fk = '", userId, "' AND ( strftime('%Y-%m-%d',", "date", ") BETWEEN ");
                BillingDbUtils.appendFourStrings(query, filterTime, ") AND ", "deleted", " = '");
                queryString = BillingDbUtils.appendIntString(query, 0, "'");

                return new CursorLoader(getActivity(), VacationExportColumns.vacationUri, null, queryString, null, null);
        }
        return null;
    }
}
