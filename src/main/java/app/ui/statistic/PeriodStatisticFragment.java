/*
 * Adds period stepping and grouped time lists to the back-navigable statistics screen. The period
 * is a year, month, week or day, chosen by the yearActive, monthActive and weekActive flags
 * checked in that order, with day when none is set. moveBack and moveForward shift the shared
 * calendar by one period, initCounts writes its label and date range, and onTimeChanged picks a
 * loader key from the same flags. showTotals stores totalMinutes, which loadTimeFrames,
 * buildWeekEntries and buildMonthEntries divide by when they merge cursor rows into groups.
 * showSummary relates totalMinutes to a second cursor's total for the arc progress.
 */
package app.ui.statistic;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.export.schema.BookingExportColumns;
import app.export2.DatedExportRow;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class PeriodStatisticFragment extends BackNavigationFragment {

    /**
     * The two total views are filled by showSummary and hourView and minutesView by showTotals;
     * all six views are bound in onCreateView.
     */
    public TextView hourTotalView;
    public TextView minutesTotalView;
    public TextView hourView;
    public TextView minutesView;
    public TextView percentView;
    public TextView progressNameView;

    /**
     * Merges cursor rows into groups whose stored date has the same Calendar.DATE and YEAR as the
     * row's s_date, adding the row's min to a matching group. Otherwise it opens a new group
     * labelled with the formatted date. The list then replaces timeSummaries, its size goes to
     * countTime and it is handed to timeListAdapter.
     */
    @Override
    public void loadTimeFrames(Cursor cursor) {
        ArrayList<DatedExportRow> resultArray = new ArrayList<>();

        if (cursor.moveToFirst()) {

            Calendar dateSection = Calendar.getInstance();
            do {
                if (cursor.getPosition() == cursor.getCount()) {
                    break;
                }

                // One Calendar is reused for every row; groups keep dateSection.getTime(), which
                // is a new Date each call, so later rows never alter earlier groups.
                BillingDbUtils.setCalendarFromColumn(cursor, "s_date", dateSection);

                boolean found = false;

                for (int keyCount = 0; keyCount < resultArray.size(); keyCount++) {

                    Calendar timeInfo = Calendar.getInstance();
                    timeInfo.setTime(resultArray.get(keyCount).date);

                    if (timeInfo.get(Calendar.DATE) == dateSection.get(Calendar.DATE) &&
                            timeInfo.get(Calendar.YEAR) == dateSection.get(Calendar.YEAR)) {

                        // Percent is recomputed from the new running total rather than
                        // accumulated, so it always matches durationMinutes against totalMinutes.
                        resultArray.get(keyCount).durationMinutes = BillingDbUtils.columnIntPlus(cursor, "min", resultArray.get(keyCount).durationMinutes);
                        float relation = (resultArray.get(keyCount).durationMinutes * 100) / ((float) totalMinutes);
                        resultArray.get(keyCount).percent = BillingDbUtils.roundToFloat(relation, 2);
                        found = true;

                    }

                }

                // An unmatched row with 0 minutes opens no group; textDate is always passed empty.
                if (!found) {
                    String textDate = "";
                    int minutes = cursor.getInt(cursor.getColumnIndex("min"));
                    if (minutes != 0) {
                        // relation is a percentage of totalMinutes rounded to two decimals, e.g.
                        // 45 of 180 minutes gives 25.0.
                        float relation = (minutes * 100) / ((float) totalMinutes);
                        resultArray.add(new DatedExportRow(ExportHelper.formatDateForExport(dateSection.getTime(), getActivity()), textDate, minutes, BillingDbUtils.roundToFloat(relation, 2), dateSection.getTime()));
                    }
                }

            } while (cursor.moveToNext());

        }

        timeSummaries = resultArray;
        countTime.setText(String.valueOf(resultArray.size()));
        timeListAdapter.setItems(timeSummaries);
    }

    /**
     * Splits the cursor's durations with sumDurationParts into hours, leftover minutes and total
     * minutes (indices 0, 1, 2). The stored totalMinutes is the divisor for every percent in the
     * build methods and showSummary, so it should be set for the same data before they run.
     */
    public void showTotals(final Cursor cursor) {

        int[] timeSums = ExportHelper.sumDurationParts(cursor);

        this.totalMinutes = timeSums[2];

        int hours = timeSums[0];
        int minutes = timeSums[1];

        hourView.setText(String.valueOf(hours));
        minutesView.setText(String.valueOf(minutes));

    }

    /**
     * Merges rows the same way as loadTimeFrames, but on matching Calendar.MONTH and YEAR. A new
     * group is labelled with the full month name in the default locale.
     */
    public void buildMonthEntries(final Cursor cursor) {

        ArrayList<DatedExportRow> resultArray = new ArrayList<>();

        if (cursor.moveToFirst()) {

            Calendar dateSection = Calendar.getInstance();
            do {
                if (cursor.getPosition() == cursor.getCount()) {
                    break;
                }

                BillingDbUtils.setCalendarFromColumn(cursor, "s_date", dateSection);
                boolean found = false;

                for (int keyCount = 0; keyCount < resultArray.size(); keyCount++) {

                    Calendar timeInfo = Calendar.getInstance();
                    timeInfo.setTime(resultArray.get(keyCount).date);

                    if (timeInfo.get(Calendar.MONTH) == dateSection.get(Calendar.MONTH) &&
                            timeInfo.get(Calendar.YEAR) == dateSection.get(Calendar.YEAR)) {

                        resultArray.get(keyCount).durationMinutes = BillingDbUtils.columnIntPlus(cursor, "min", resultArray.get(keyCount).durationMinutes);
                        float relation = (resultArray.get(keyCount).durationMinutes * 100) / ((float) totalMinutes);
                        resultArray.get(keyCount).percent = BillingDbUtils.roundToFloat(relation, 2);
                        found = true;
                    }
                }

                if (!found) {
                    String textDate = "";
                    int minutes = cursor.getInt(cursor.getColumnIndex("min"));
                    if (minutes != 0) {
                        float relation = (minutes * 100) / ((float) totalMinutes);
                        // The group's stored date is the s_date of the first row seen for that
                        // month, not the first of the month.
                        resultArray.add(new DatedExportRow(dateSection.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()), textDate, minutes, BillingDbUtils.roundToFloat(relation, 2), dateSection.getTime()));

                    }
                }

            } while (cursor.moveToNext());

        }

        timeSummaries = resultArray;
        countTime.setText(String.valueOf(resultArray.size()));
        timeListAdapter.setItems(timeSummaries);
    }

    /**
     * Merges rows as the other build methods do, keyed on Calendar.WEEK_OF_YEAR and YEAR. A new
     * group is titled with the week_number_title text followed by the week number.
     */
    public void buildWeekEntries(final Cursor cursor) {
        ArrayList<DatedExportRow> resultArray = new ArrayList<>();

        if (cursor.moveToFirst()) {

            Calendar dateSection = Calendar.getInstance();
            do {
                if (cursor.getPosition() == cursor.getCount()) {
                    break;
                }

                BillingDbUtils.setCalendarFromColumn(cursor, "s_date", dateSection);

                boolean found = false;

                for (int keyCount = 0; keyCount < resultArray.size(); keyCount++) {

                    Calendar timeInfo = Calendar.getInstance();
                    timeInfo.setTime(resultArray.get(keyCount).date);

                    if (timeInfo.get(Calendar.WEEK_OF_YEAR) == dateSection.get(Calendar.WEEK_OF_YEAR) &&
                            timeInfo.get(Calendar.YEAR) == dateSection.get(Calendar.YEAR)) {

                        resultArray.get(keyCount).durationMinutes = BillingDbUtils.columnIntPlus(cursor, "min", resultArray.get(keyCount).durationMinutes);
                        float relation = (resultArray.get(keyCount).durationMinutes * 100) / ((float) totalMinutes);

                        resultArray.get(keyCount).percent = BillingDbUtils.roundToFloat(relation, 2);
                        found = true;

                    }

                }

                if (!found) {
                    String textDate = "";

                    int minutes = cursor.getInt(cursor.getColumnIndex("min"));
                    if (minutes != 0) {
                        float relation = (minutes * 100) / ((float) totalMinutes);

                        StringBuilder sb = new StringBuilder();
                        BillingDbUtils.appendStringResource(resources, R.string.week_number_title, sb, " ");
                        String title = sb.append(dateSection.get(Calendar.WEEK_OF_YEAR)).toString();

                        resultArray.add(new DatedExportRow(title, textDate, minutes, BillingDbUtils.roundToFloat(relation, 2), dateSection.getTime()));

                    }
                }

            } while (cursor.moveToNext());

        }

        timeSummaries = resultArray;
        countTime.setText(String.valueOf(resultArray.size()));
        timeListAdapter.setItems(timeSummaries);
    }

    /**
     * Stores getRemainingYearHours for the calendar's current date in the sumMinutes field.
     */
    @Override
    public void loadData() {
        sumMinutes = ActivityStore.getRemainingYearHours(Raldaza.appContext, calendar.getTime());
    }

    /**
     * Steps the calendar back one unit of the active period. If several flags were set, the first
     * of year, month, week wins; with none set it steps one day.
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
     * Steps forward the same way with +1; Calendar.add clamps the day, so 31 January plus one
     * month gives the last day of February.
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

    /**
     * Writes the period label into dateStart. For month and week it also writes a first-to-last
     * date range into dateEnd; for year and day displayTime stays null and dateEnd is hidden. The
     * month and week branches move the shared calendar, leaving it on the month's last day or the
     * week's Monday.
     */
    @Override
    public void initCounts() {
        String displayDate = "";
        String displayTime = null;

        if (yearActive) {

            dateStart.setText(String.valueOf(calendar.get(Calendar.YEAR)));

        } else {
            if (monthActive) {

                dateStart.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
                while (calendar.get(Calendar.DATE) != 1) {
                    calendar.add(Calendar.DATE, -1);
                }

                Date firstDay = calendar.getTime();

                // Twenty days after the 1st is still in the same month because every month has at
                // least 28 days. Stepping on to the next 1st and back one day gives the last day,
                // e.g. 1 Feb + 20 = 21 Feb, on to 1 Mar, back to 28 or 29 Feb.
                calendar.add(Calendar.DATE, 20);
                while (calendar.get(Calendar.DATE) != 1) {
                    calendar.add(Calendar.DATE, 1);
                }
                calendar.add(Calendar.DATE, -1);
                Date lastDay = calendar.getTime();

                displayTime = ExportHelper.formatDateForExport(firstDay, getActivity()) + ' ' + resources.getText(R.string.placeholder_dash) + ' '
                        + ExportHelper.formatDateForExport(lastDay, getActivity());
            } else if (weekActive) {

                String weekNumberTitle = "";
                StringBuilder sb = new StringBuilder();
                BillingDbUtils.appendStringResource(resources, R.string.week_number_title, sb, " ");
                weekNumberTitle = sb.append(calendar.get(Calendar.WEEK_OF_YEAR)).toString();
                dateStart.setText(weekNumberTitle);

                // Weeks run Monday to Sunday here: the calendar moves forward to Sunday, or stays
                // if already on it, and six days back is the Monday. For example, Wednesday the
                // 10th gives Monday 8th to Sunday 14th.
                while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                    calendar.add(Calendar.DATE, 1);
                }
                Date lastDay = calendar.getTime();
                calendar.add(Calendar.DATE, -6);
                Date firstDay = calendar.getTime();

                sb = new StringBuilder();
                sb.append(ExportHelper.formatDateForExport(firstDay, getActivity()));
                sb.append(' ');
                sb.append(resources.getText(R.string.placeholder_dash));
                sb.append(' ');
                String firstDateText = ExportHelper.formatDateForExport(lastDay, getActivity());
                displayTime = sb.append(firstDateText).toString();
            } else {
                displayDate = ExportHelper.formatDateForExport(calendar.getTime(), getActivity());

                dateStart.setText(displayDate);
            }
        }

        if (displayTime == null) {
            dateEnd.setVisibility(View.GONE);
        } else {
            dateEnd.setText(displayTime);
            dateEnd.setVisibility(View.VISIBLE);
        }
    }




    /**
     * The arc frame is inflated without attaching and added to arcProgressRootView before
     * initArcProgress and the lookups search view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        arcProgressRootView.addView(inflater.inflate(R.layout.arc_progress_view_unit_frame, container, false));
        initArcProgress(view);

        progressNameView = (TextView) view.findViewById(R.id.arc_progress_name);

        hourTotalView = (TextView) view.findViewById(R.id.hour_total);
        minutesTotalView = (TextView) view.findViewById(R.id.minutes_total);

        hourView = (TextView) view.findViewById(R.id.hour);
        minutesView = (TextView) view.findViewById(R.id.minutes);

        percentView = (TextView) view.findViewById(R.id.percent);

        initTimeList(view, timeListAdapter);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("year_is_active_key", yearActive);
        outState.putBoolean("month_is_active_key", monthActive);
        outState.putBoolean("week_is_active_key", weekActive);
    }


    /**
     * Maps the active period to key 10 (year), 11 (month), 12 (week) or 13 (day) with the same
     * flag priority as moveBack, then calls initLoader.
     */
    @Override
    public void onTimeChanged() {
        int key;

        if (yearActive) {
            key = 10;
        } else if (monthActive) {
            key = 11;
        } else if (weekActive) {
            key = 12;
        } else {
            key = 13;
        }

        initLoader(key);
    }

    /**
     * onTimeChanged runs before initCounts, which moves the calendar within the period for month
     * and week.
     */
    @Override
    public void reload() {
        onTimeChanged();
        initCounts();
    }

    /**
     * Returns the ExportHelper range filter for the active period around the calendar's current
     * date, the same kind of filter onCreateLoader puts after BETWEEN.
     */
    public String getPeriodTitle2() {

        String timeFilter = "";

        if (yearActive) {

            timeFilter = ExportHelper.getYearRangeFilter(calendar.getTime());

        } else if (monthActive) {

            timeFilter = ExportHelper.getMonthRangeFilter(calendar.getTime());
        } else if (weekActive) {

            timeFilter = ExportHelper.getWeekRangeFilter(calendar.getTime());
        } else {
            timeFilter = ExportHelper.getDayRangeFilter(calendar.getTime());
        }

        return timeFilter;
    }

    /**
     * Shows a second cursor's total and totalMinutes as a percentage of it, e.g. 120 of 480
     * minutes gives 25. The value is rounded to one decimal and trailing zeros are stripped, so
     * 25.0 shows as 25 and 12.5 stays 12.5. The local sumMinutes shadows the field of that name
     * set in loadData.
     */
    public void showSummary(final Cursor cursor) {
        int[] timeSums = ExportHelper.sumDurationParts(cursor);

        int entriesHours = timeSums[0];

        int entryMinutes = timeSums[1];
        int sumMinutes = timeSums[2];

        hourTotalView.setText(String.valueOf(entriesHours));
        minutesTotalView.setText(String.valueOf(entryMinutes));

        float percent = (totalMinutes / (float) sumMinutes) * 100.0f;
        String percentText = ExportHelper.roundToBigDecimal(percent, 1).stripTrailingZeros().toPlainString();

        percentView.setText(percentText + "%");

        // update the main arc progress bar
        arcModel.setProgress(percent);
        updateArcProgress();

    }

    /**
     * Does nothing without a dialogListener; otherwise passes 401, 2, the filter, the export title
     * and the export_entry_list_2 array to showChoiceDialog.
     */
    public void showExportDialog(String timeFilter) {
        if (this.dialogListener != null) {
            String title = resources.getString(R.string.export_title);
            int entries = R.array.export_entry_list_2;
            this.dialogListener.showChoiceDialog(401, 2, timeFilter, title, entries);
        }
    }

    /**
     * Ids 14–17 select year, month, week or day, and any other id returns null. Matches the
     * getActiveUserId() value against user_id, takes rows whose s_date day lies in the filter range,
     * and excludes rows flagged deleted or archived. Results are sorted by s_date ascending.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String userId = String.valueOf(getActiveUserId());
        String timeFilter = null;

        switch (id) {
            case 14:
                timeFilter = ExportHelper.getYearRangeFilter(calendar.getTime());

                break;
            case 15:
                timeFilter = ExportHelper.getMonthRangeFilter(calendar.getTime());

                break;
            case 16:
                timeFilter = ExportHelper.getWeekRangeFilter(calendar.getTime());

                break;
            case 17:
                timeFilter = ExportHelper.getDayRangeFilter(calendar.getTime());

                break;
        }

        if (timeFilter != null) {
            // The pieces, in order, spell user_id = '<id>' AND ( strftime('%Y-%m-%d',s_date)
            // BETWEEN <filter>) AND deleted = '0' AND archived = '0'. strftime cuts s_date to its
            // date, so time of day does not affect the range test.
            StringBuilder sb = BillingDbUtils.buildFiveStrings("user_id = '", userId,
                    "' " + "AND" + " ( strftime('%Y-%m-%d',", "s_date", ") BETWEEN ");
            BillingDbUtils.appendFourStrings(sb, timeFilter,") " + "AND" + ' ', "deleted", " = '");
            BillingDbUtils.appendIntThreeStrings(sb, 0,"' " + "AND" + ' ', "archived", " = '");

            String selection = BillingDbUtils.appendIntString(sb, 0, "'");

            return new CursorLoader(getActivity(), BookingExportColumns.bookingViewUri, null, selection, null, "s_date COLLATE LOCALIZED ASC");
        }
        return null;

    }


}
