/*
 * Shows booking statistics for a single operation over a chosen year, month, week or day, building
 * on PeriodStatisticFragment. onCreate reads the operation id and any saved date and creates the
 * list adapters, which onCreateView then wires to the inherited list views. Loaders 10 to 13 query
 * the operation's bookingview rows for the current period. When one finishes, its cursor fills the
 * totals and lists, and it starts the matching loader 14 to 17, whose cursor goes to showSummary.
 * Export, back navigation and the uncategorized-list openers all reuse operationId and the period
 * title.
 */
package app.operation.ui;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.data.client.ClientProjectHelper;
import app.export.FileUtils;
import app.export.schema.OperationTable;
import app.ui.statistic.PeriodStatisticFragment;
import app.raldaza.export.ExportHelper;
import app.ui.list2.StatisticCategoryListAdapter;
import app.ui.list2.StatisticCustomerListAdapter;
import app.ui.list2.StatisticProjectMonthListAdapter;
import app.ui.list2.StatisticSoftwareListAdapter;
import app.ui.list2.StatisticTaskListAdapter;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

public class OperationStatisticsFragment extends PeriodStatisticFragment
{

    /**
     * Filled from the "operation_id" argument, staying 0 when there are no arguments or the key is
     * absent; every query URI, the export file name and each booking-list opener use it.
     */
    public long operationId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            operationId = arguments.getLong("operation_id", 0);
        }
        // Present only when the fragment is recreated, so the period date saved under "date_key"
        // wins over whatever date calendar held before.
        if (savedInstanceState != null)
        {
            calendar.setTime(ExportHelper.parseDate(savedInstanceState
                    .getString("date_key")));
        }

        // Adapters must exist before onCreateView runs the init methods. The contact and project
        // lists reuse the customer adapter class, and subtasks reuse the task adapter class.
        timeListAdapter = new StatisticProjectMonthListAdapter(getActivity());
        customerAdapter = new StatisticCustomerListAdapter(getActivity());
        contactAdapter = new StatisticCustomerListAdapter(getActivity());
        categoryAdapter = new StatisticCategoryListAdapter(getActivity());
        softwareAdapter = new StatisticSoftwareListAdapter(getActivity());
        projectAdapter = new StatisticCustomerListAdapter(getActivity());
        taskAdapter = new StatisticTaskListAdapter(getActivity());
        subtaskAdapter = new StatisticTaskListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inherited views progressNameView and operationCard are only touched after
        // super.onCreateView has built root.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        progressNameView.setText(resources.getString(R.string.operation_title));
        operationCard.setVisibility(View.GONE);
        initCustomerList(root);
        initContactList(root);
        initCategoryList(root);
        initSoftwareList(root);
        initProjectList(root);
        initTaskList(root);
        initSubtaskList(root);
        return root;
    }

    @Override
    public void onLoadFinished(Loader loader, Object oCursor)
    {
        // The loader is a raw type, so the result arrives as Object and is cast here.
        Cursor cursor = (Cursor) oCursor;
        switch (loader.getId())
        {
            case 10: // yearly totals
                showTotals(cursor);
                // The lists are filled only when setDataVisible, given the row count, returns
                // false; the follow-up loader is started either way.
                if (!setDataVisible(cursor.getCount()))
                {
                    // The time breakdown depends on the period: a year is split by
                    // buildMonthEntries, a month by buildWeekEntries, and weeks and days use
                    // loadTimeFrames.
                    buildMonthEntries(cursor);
                    loadCustomers(cursor);
                    loadContacts(cursor);
                    loadCategories(cursor);
                    loadSoftwares(cursor);
                    loadProjects(cursor);
                    loadTasks(cursor);
                    loadSubtasks(cursor);
                }
                // Each progress loader id is the period loader id plus 4, so 10 starts 14, 11
                // starts 15, 12 starts 16 and 13 starts 17.
                initLoader(14);
                break;
            case 11: // monthly totals
                showTotals(cursor);
                if (!setDataVisible(cursor.getCount()))
                {
                    buildWeekEntries(cursor);
                    loadCustomers(cursor);
                    loadContacts(cursor);
                    loadCategories(cursor);
                    loadSoftwares(cursor);
                    loadProjects(cursor);
                    loadTasks(cursor);
                    loadSubtasks(cursor);
                }
                initLoader(15);
                break;
            case 12: // weekly totals
                showTotals(cursor);
                if (!setDataVisible(cursor.getCount()))
                {
                    loadTimeFrames(cursor);
                    loadCustomers(cursor);
                    loadContacts(cursor);
                    loadCategories(cursor);
                    loadSoftwares(cursor);
                    loadProjects(cursor);
                    loadTasks(cursor);
                    loadSubtasks(cursor);
                }
                initLoader(16);
                break;
            case 13: // daily totals
                showTotals(cursor);
                if (!setDataVisible(cursor.getCount()))
                {
                    loadTimeFrames(cursor);
                    loadCustomers(cursor);
                    loadContacts(cursor);
                    loadCategories(cursor);
                    loadSoftwares(cursor);
                    loadProjects(cursor);
                    loadTasks(cursor);
                    loadSubtasks(cursor);
                }
                initLoader(17);
                break;
            // progress loaders
            case 17:
            // These ids are not built in onCreateLoader here and fall through to
            // super.onCreateLoader.
            case 16:
            case 15:
            case 14:
                showSummary(cursor);
                break;
        }
    }

    /**
     * Nothing is cleared from the adapters when a loader resets.
     */
    @Override
    public void onLoaderReset(Loader loader)
    {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Only the export item of this menu is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.taped_statistic_menu, menu);
    }

    @Override
    public Loader onCreateLoader(int code, Bundle args)
    {
        // All four period cases query the same URI, OperationTable.uri with operationId appended
        // and then "bookingview". For example, id 42 yields ".../42/bookingview". They differ only
        // in the ExportHelper range filter built from calendar, and every case sorts by s_date
        // ascending.
        switch (code)
        {
            case 13:
                String dailyRangeFilter = ExportHelper.getDayRangeFilter(calendar.getTime());
                Uri dailyUri = Uri.withAppendedPath(ContentUris.withAppendedId(
                        OperationTable.uri, operationId), "bookingview");
                return new CursorLoader(getActivity(), dailyUri, null,
                        whereClause(dailyRangeFilter), null, "s_date COLLATE LOCALIZED ASC");
            case 12:
                String weeklyRangeFilter = ExportHelper.getWeekRangeFilter(calendar.getTime());
                Uri weeklyUri = Uri.withAppendedPath(ContentUris.withAppendedId(
                        OperationTable.uri, operationId), "bookingview");
                return new CursorLoader(getActivity(), weeklyUri, null,
                        whereClause(weeklyRangeFilter), null, "s_date COLLATE LOCALIZED ASC");

            case 11:
                String monthlyRangeFilter = ExportHelper.getMonthRangeFilter(calendar.getTime());
                Uri monthlyUri = Uri.withAppendedPath(ContentUris.withAppendedId(
                        OperationTable.uri, operationId), "bookingview");
                return new CursorLoader(getActivity(), monthlyUri, null,
                        whereClause(monthlyRangeFilter), null, "s_date COLLATE LOCALIZED ASC");
            case 10:
                String yearlyRangeFilter = ExportHelper.getYearRangeFilter(calendar.getTime());
                Uri yearlyUri = Uri.withAppendedPath(ContentUris.withAppendedId(
                        OperationTable.uri, operationId), "bookingview");
                return new CursorLoader(getActivity(), yearlyUri, null,
                        whereClause(yearlyRangeFilter), null, "s_date COLLATE LOCALIZED ASC");
            default:
                return super.onCreateLoader(code, args);
        }
    }

    // Selects the user's non-deleted, non-archived bookings whose date lies in the given range
    private String whereClause(String rangeFilter)
    {
        // The range filter must supply both BETWEEN bounds, since only the closing parenthesis
        // follows it. With user 7 and filter F the result reads user_id = '7' AND (
        // strftime('%Y-%m-%d',s_date) BETWEEN F) AND deleted = '0' AND p_archived = '0'.
        StringBuilder where = new StringBuilder("user_id = '");
        where.append(getActiveUserId());
        where.append("' AND ( strftime('%Y-%m-%d',");
        where.append("s_date");
        where.append(") BETWEEN ");
        where.append(rangeFilter).append(") AND ").append("deleted").append(" = '");
        where.append(0).append("' AND ").append("p_archived").append(" = '");
        where.append(0).append("'");
        return where.toString();
    }

    @Override
    public void setSelectedDate(int year, int month, int date)
    {
        // The date is set before onTimeChanged and initCounts so both see the new period.
        calendar.set(year, month, date);
        onTimeChanged();
        initCounts();
    }

    @Override
    public void onNavigationClick()
    {
        // Closing is delegated to the activity's back handling rather than done by the fragment.
        getActivity().onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // The export item opens the dialog under this fragment's tag; any other item goes to the
        // superclass.
        if (item.getItemId() == R.id.export)
        {
            showExportDialog(getTag());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void exportStatistic()
    {
        // The file name joins the operation title string, the name
        // ClientProjectHelper.clientNameById returns for operationId, and the active user id with
        // underscores. For example, name N and user 7 give "<title>_N_7".
        StringBuilder fileBuilder = new StringBuilder();
        fileBuilder.append(resources.getString(R.string.txt_file_name_operation)).append("_")
                .append(
                        ClientProjectHelper.clientNameById(Raldaza.appContext, operationId))
                .append("_").append(getActiveUserId());
        String fileName = fileBuilder.toString();
        StringBuilder data = new StringBuilder();
        // The header line holds the operation label, the backup timestamp, " | " and the period
        // date, followed by a blank line.
        data.append(resources.getString(R.string.operation)).append(" ")
                .append(ExportHelper.getBackupTimestamp()).append(" | ")
                .append(getPeriodDate()).append("\n\n");
        // The time frame line follows, then three newlines, and the text is written under
        // FileUtils.TAGS_DIR.
        data.append(resources.getString(R.string.time_frame_title)).append(": ").append(
                getPeriodTitle2());
        data.append("\n").append("\n").append("\n");
        java.io.File baseDir = FileUtils.TAGS_DIR;
        exportToFile(baseDir, fileName, data.toString());
    }

    @Override
    public void openUncategorizedCustomer()
    {
        // Every opener here passes 5 first, then operationId, then its own third value from 1 to
        // 8, and finally the current period title.
        fragmentListener.openBookingList(5, operationId, 1,
                getPeriodTitle2());
    }

    @Override
    public void openUncategorizedContact()
    {
        fragmentListener.openBookingList(5, operationId, 2,
                getPeriodTitle2());
    }

    @Override
    public void openUncategorizedCategory()
    {
        fragmentListener.openBookingList(5, operationId, 3,
                getPeriodTitle2());
    }

    @Override
    public void openUncategorizedSoftware()
    {
        fragmentListener.openBookingList(5, operationId, 4,
                getPeriodTitle2());
    }

    @Override
    public void openUncategorizedOperation()
    {
        fragmentListener.openBookingList(5, operationId, 5,
                getPeriodTitle2());
    }

    @Override
    public void openUncategorizedProject()
    {
        fragmentListener.openBookingList(5, operationId, 6,
                getPeriodTitle2());
    }

    @Override
    public void openUncategorizedTask()
    {
        fragmentListener.openBookingList(5, operationId, 7,
                getPeriodTitle2());
    }

    @Override
    public void openUncategorizedSubtask()
    {
        fragmentListener.openBookingList(5, operationId, 8,
                getPeriodTitle2());
    }
}
