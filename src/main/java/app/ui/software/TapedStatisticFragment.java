/*
 * Shows booking statistics for one software entry over a year, month, week or day, on top of the
 * shared period statistic screen. Loaders 10 to 13 each select the active user's non-deleted
 * bookings, outside archived projects, for this software whose date falls in a range around
 * calendar. When one finishes, its cursor fills the totals and, depending on setDataVisible, the
 * lists, and then starts a matching summary loader whose result goes to showSummary. A new
 * selected date updates calendar before onTimeChanged and initCounts run. The openUncategorized
 * methods and exportStatistic pass softwareId on to the booking list and to the export file name.
 */
package app.ui.software;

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
import app.export.schema.SoftwareTable;
import app.raldaza.export.ExportHelper;
import app.ui.list2.StatisticCategoryListAdapter;
import app.ui.list2.StatisticCustomerListAdapter;
import app.ui.list2.StatisticProjectMonthListAdapter;
import app.ui.list2.StatisticSoftwareListAdapter;
import app.ui.list2.StatisticTaskListAdapter;
import app.ui.statistic.PeriodStatisticFragment;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.util.Date;

public class TapedStatisticFragment extends PeriodStatisticFragment {

    /**
     * Read from the software_id argument, 0 if absent; it goes into the content URI, every
     * openBookingList call and the export file name.
     */
    public long softwareId;



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Get the arguments
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            // Must be set before any loader is created, because onCreateLoader builds the content URI from
            // softwareId.
            this.softwareId = bundle.getLong("software_id", 0L);
        }
        // Restore the selected date
        if( savedInstanceState != null ) {
            // The saved text is parsed back with ExportHelper.parseDateTime; the calendar it sets
            // is what onCreateLoader builds its range filters from.
            String startDateText = savedInstanceState.getString("date_key");
            Date startDate = ExportHelper.parseDateTime(startDateText);
            calendar.setTime(startDate);
        }

        // The adapters are created here so that the setup calls in onCreateView find them ready to
        // attach.
        timeListAdapter = new StatisticProjectMonthListAdapter(getActivity());
        customerAdapter = new StatisticCustomerListAdapter(getActivity());
        contactAdapter = new StatisticCustomerListAdapter(getActivity());
        categoryAdapter = new StatisticCategoryListAdapter(getActivity());
        operationAdapter = new StatisticSoftwareListAdapter(getActivity());
        projectAdapter = new StatisticCustomerListAdapter(getActivity());
        taskAdapter = new StatisticTaskListAdapter(getActivity());
        subtaskAdapter = new StatisticTaskListAdapter(getActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.export) {
            showExportDialog(getTag());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only this menu is added; its export item is the one onOptionsItemSelected handles, and
        // other items go to the superclass.
        inflater.inflate(R.menu.taped_statistic_menu, menu);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view;
        view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView, which supplies progressNameView and softwareCard.
        progressNameView.setText(resources.getString(R.string.software_title));

        // Hide the software card
        softwareCard.setVisibility(View.GONE);

        // Runs after the super call, so the view passed to each setup call is the one the
        // superclass inflated.
        initCustomerList(view);

        initContactList(view);

        initProjectList(view);

        initCategoryList(view);

        initOperationList(view);

        initTaskList(view);

         initSubtaskList(view);

        return view;
    }

    @Override
    public void openUncategorizedCategory() {
        // Every openUncategorized method passes 4 and softwareId, plus a third number fixed per
        // list: customer 1, contact 2, category 3, software 4, operation 5, project 6, task 7,
        // subtask 8.
        fragmentListener.openBookingList(4, softwareId, 3, getPeriodTitle2());
    }

    @Override
    public void openUncategorizedContact() {
        fragmentListener.openBookingList(4, softwareId, 2, getPeriodTitle2());
    }

    @Override
    public void openUncategorizedCustomer() {
        fragmentListener.openBookingList(4, softwareId, 1, getPeriodTitle2());
    }

    @Override
    public void openUncategorizedOperation() {
        fragmentListener.openBookingList(4, softwareId, 5, getPeriodTitle2());
    }

    @Override
    public void openUncategorizedProject() {
        fragmentListener.openBookingList(4, softwareId, 6, getPeriodTitle2());
    }

    @Override
    public void openUncategorizedSoftware() {
        fragmentListener.openBookingList(4, softwareId, 4, getPeriodTitle2());
    }

    @Override
    public void openUncategorizedSubtask() {
        fragmentListener.openBookingList(4, softwareId, 8, getPeriodTitle2());
    }

    @Override
    public void openUncategorizedTask() {
        fragmentListener.openBookingList(4, softwareId, 7, getPeriodTitle2());
    }

    @Override
    public void setSelectedDate(int year, int month, int day) {
        // Only year, month and day change; the time fields stay as they were. The date is set
        // first, so onTimeChanged and initCounts, and any loader they start, see the new value.
        calendar.set(year, month, day);
        onTimeChanged();
        initCounts();
    }

    @Override
    public void onNavigationClick() {
        getActivity().onBackPressed();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {

        // Ids 10 to 13 choose a year, month, week or day range around calendar's date. Every other
        // id, the summary ids 14 to 17 included, is built by the superclass.
        String rangeSql = null;

        switch (id) {
            case 10:
                rangeSql = ExportHelper.getYearRangeFilter(calendar.getTime());
                break;
            case 11:
                rangeSql = ExportHelper.getMonthRangeFilter(calendar.getTime());
                break;
            case 12:
                rangeSql = ExportHelper.getWeekRangeFilter(calendar.getTime());
                break;
            case 13:
                rangeSql = ExportHelper.getDayRangeFilter(calendar.getTime());
                break;
            default:
                // Let the superclass handle other loaders
                return super.onCreateLoader(id, args);

        }
        // For softwareId 7 the URI is SoftwareTable.uri with the path segments 7 and bookingview
        // appended.
        Uri baseUri = ContentUris.withAppendedId(SoftwareTable.uri, softwareId);
        Uri customerUri = Uri.withAppendedPath(baseUri, "bookingview");
        // The helpers receive, in order, the parts of user_id = '<active user>' AND (
        // strftime('%Y-%m-%d',s_date) BETWEEN <range>) AND deleted = '0' AND p_archived = '0'.
        // rangeSql therefore has to supply both bounds of BETWEEN, with their own AND.
        StringBuilder selectionBuilder = BillingDbUtils
                .newBuilder("user_id = '")
                .append(getActiveUserId())
                .append("' AND ( strftime('%Y-%m-%d',")
                .append("s_date")
                .append(") BETWEEN ");
        BillingDbUtils.appendFourStrings(selectionBuilder, rangeSql, ") AND ", "deleted", " = '");
        BillingDbUtils.appendIntThreeStrings(selectionBuilder, 0, "' AND ", "p_archived", " = '");

        String whereStatement = BillingDbUtils.appendIntString(selectionBuilder, 0, "'");
        // All values are already written into the clause text, so no selection arguments are
        // bound.
        String[] selectionArgs = null;
        String orderByStatement = "s_date COLLATE LOCALIZED ASC";

        return new CursorLoader(
                getActivity(), //Parent activity context
                customerUri,
                null,
                whereStatement,
                selectionArgs,
                orderByStatement);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        int loaderId = loader.getId();
        // For each period loader: show totals from the cursor, fill the lists only when
        // setDataVisible, given the row count, returns false, then start the summary loader: 10
        // starts 14, 11 starts 15, 12 starts 16, 13 starts 17.
        switch (loaderId) {
            case 10:
                showTotals(cursor);
                if (!setDataVisible(cursor.getCount())) {
                    // Year rows are split with buildMonthEntries and month rows with
                    // buildWeekEntries, while week and day rows go through loadTimeFrames.
                    buildMonthEntries(cursor);
                    loadProjects(cursor);
                    loadCustomers(cursor);
                    loadCategories(cursor);
                    loadTasks(cursor);
                    loadContacts(cursor);
                    loadOperations(cursor);
                    loadSubtasks(cursor);
                }
                // The summary loader starts even when the list filling above was skipped.
                initLoader(14);
                break;
            case 11:
                showTotals(cursor);
                if (!setDataVisible(cursor.getCount())) {
                    buildWeekEntries(cursor);
                    loadProjects(cursor);
                    loadCustomers(cursor);
                    loadCategories(cursor);
                    loadTasks(cursor);
                    loadContacts(cursor);
                    loadOperations(cursor);
                    loadSubtasks(cursor);
                }
                initLoader(15);
                break;
            case 12:
                showTotals(cursor);
                if (!setDataVisible(cursor.getCount())) {
                    loadTimeFrames(cursor);
                    loadProjects(cursor);
                    loadCustomers(cursor);
                    loadCategories(cursor);
                    loadTasks(cursor);
                    loadContacts(cursor);
                    loadOperations(cursor);
                    loadSubtasks(cursor);
                }
                initLoader(16);
                break;
            case 13:
                showTotals(cursor);
                if (!setDataVisible(cursor.getCount())) {
                    loadTimeFrames(cursor);
                    loadProjects(cursor);
                    loadCustomers(cursor);
                    loadCategories(cursor);
                    loadTasks(cursor);
                    loadContacts(cursor);
                    loadOperations(cursor);
                    loadSubtasks(cursor);
                }
                initLoader(17);
                break;
            case 14:
            case 15:
            case 16:
            case 17:
                // The summary loaders are created by the superclass; their cursor only feeds
                // showSummary.
                showSummary(cursor);
                break;
            default:
                break;
        }
    }
    @Override
    public void onLoaderReset(Loader loader) {
        // Do nothing
    }

    @Override
    public void exportStatistic() {
        StringBuilder sb = new StringBuilder();

        // File name
        BillingDbUtils.appendStringResource(resources, R.string.txt_file_name_software, sb, "_");
        // The name joins the software label resource, _, the project name for softwareId, _ and
        // the period title, as in <label>_<project>_<period>.
        String fileName = sb.append(ClientProjectHelper.projectNameById(Raldaza.appContext, softwareId))
                .append("_")
                .append(getPeriodTitle())
                .toString();

        // Header text: software label, backup timestamp, " | ", period date, a blank line, the
        // time frame title with getPeriodTitle2, then three newlines.
        StringBuilder sb2 = new StringBuilder();
        sb2.append(resources.getString(R.string.software));
        sb2.append(" ");
        sb2.append(ExportHelper.getBackupTimestamp());
        sb2.append(" | ");
        sb2.append(getPeriodDate());
        sb2.append("\n");
        sb2.append("\n");
        sb2.append(resources.getString(R.string.time_frame_title));
        sb2.append(": ");
        sb2.append(getPeriodTitle2());
        BillingDbUtils.appendThreeStringsOnly(sb2, "\n","\n","\n");

        // The file goes into FileUtils.TAGS_DIR under the name built above, with the header text
        // as its content.
        exportToFile(FileUtils.TAGS_DIR, fileName, sb2.toString());
    }
}
