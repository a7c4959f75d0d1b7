/*
 * Shows booking statistics for one category over a year, month, week or day, building on
 * PeriodStatisticFragment. The category id comes from the arguments, and the selected date lives
 * in the inherited calendar, which onCreateLoader turns into a date-range filter for loaders 10 to
 * 13. When one of those finishes, onLoadFinished shows totals and fills the detail lists if
 * setDataVisible returns false. It then starts the matching summary loader 14 to 17, whose query
 * is left to the superclass. The openUncategorized methods and exportStatistic reuse the category
 * id and the period titles.
 */
package app.category.tasklist;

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

import app.cache.client.CustomerRepository;
import app.export.FileUtils;
import app.export.schema.CategoryTableUri;
import app.raldaza.export.ExportHelper;
import app.ui.list2.StatisticCustomerListAdapter;
import app.ui.list2.StatisticProjectMonthListAdapter;
import app.ui.list2.StatisticSoftwareListAdapter;
import app.ui.list2.StatisticTaskListAdapter;
import app.ui.statistic.PeriodStatisticFragment;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

public class CategoryStatisticFragment extends PeriodStatisticFragment {
    /**
     * Read from the "category_id" argument in onCreate, defaulting to 0; used in the loader URI,
     * the export file name and the booking-list calls.
     */
    public long categoryId;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the export item is handled here; every other item goes to the superclass.
        if (itemId != R.id.export) {
            return super.onOptionsItemSelected(item);
        }
        showExportDialog(getTag());
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getLong("category_id", 0L);
        }
        // A saved "date_key" string restores the chosen period after recreation; without saved
        // state the calendar is left as is.
        if (savedInstanceState != null) {
            calendar.setTime(ExportHelper.parseDateTime(savedInstanceState.getString("date_key")));
        }
        // Adapters are created here, before onCreateView runs, so the init*List calls there find
        // them. Contact and project use the customer adapter type, operation uses the software
        // type and subtask uses the task type.
        timeListAdapter = new StatisticProjectMonthListAdapter(getActivity());
        customerAdapter = new StatisticCustomerListAdapter(getActivity());
        contactAdapter = new StatisticCustomerListAdapter(getActivity());
        softwareAdapter = new StatisticSoftwareListAdapter(getActivity());
        operationAdapter = new StatisticSoftwareListAdapter(getActivity());
        projectAdapter = new StatisticCustomerListAdapter(getActivity());
        taskAdapter = new StatisticTaskListAdapter(getActivity());
        subtaskAdapter = new StatisticTaskListAdapter(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Replaces the options menu with the statistic menu, whose export item is handled in
        // onOptionsItemSelected.
        menuInflater.inflate(R.menu.taped_statistic_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(layoutInflater, container, savedInstanceState);
        // progressNameView, resources and emptyLayout must already be set when super.onCreateView
        // returns.
        progressNameView.setText(resources.getString(R.string.category_title));
        emptyLayout.setVisibility(View.GONE);
        initCustomerList(view);
        initContactList(view);
        initProjectList(view);
        initTaskList(view);
        initSoftwareList(view);
        initSubtaskList(view);
        initOperationList(view);
        return view;
    }

    @Override
    public void exportStatistic() {
        StringBuilder fileNameBuilder = new StringBuilder();
        // The file name is the category file-name string, the category name and the period title,
        // joined with underscores.
        BillingDbUtils.appendStringResource(resources, R.string.txt_file_name_category, fileNameBuilder, "_");
        String fileName = fileNameBuilder.append(CustomerRepository.getCategoryName(Raldaza.appContext, categoryId)).append("_").append(getPeriodTitle()).toString();
        StringBuilder text = new StringBuilder();
        // The text header holds the category label, the backup timestamp and the period date, then
        // a blank line, then the time-frame title with the period text; three newlines follow.
        text.append(resources.getString(R.string.category)).append(" ").append(ExportHelper.getBackupTimestamp()).append(" | ").append(getPeriodDate()).append("\n").append("\n").append(resources.getString(R.string.time_frame_title)).append(": ").append(getPeriodTitle2());
        BillingDbUtils.appendThreeStringsOnly(text, "\n", "\n", "\n");
        exportToFile(FileUtils.TAGS_DIR, fileName, text.toString());
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String rangeFilter;
        // Ids 10 to 13 pick the year, month, week or day range for the calendar date. Any other
        // id, including the summary ids 14 to 17, is built by the superclass.
        switch (id) {
            case 10:
                rangeFilter = ExportHelper.getYearRangeFilter(calendar.getTime());
                break;
            case 11:
                rangeFilter = ExportHelper.getMonthRangeFilter(calendar.getTime());
                break;
            case 12:
                rangeFilter = ExportHelper.getWeekRangeFilter(calendar.getTime());
                break;
            case 13:
                rangeFilter = ExportHelper.getDayRangeFilter(calendar.getTime());
                break;
            default:
                return super.onCreateLoader(id, args);
        }
        // Bookings are read from the bookingview path under this category's row, e.g.
        // categoryTableUri/5/bookingview for category 5.
        Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(CategoryTableUri.categoryTableUri, categoryId), "bookingview");
        // The pieces spell a filter on the active user's id, on the date part of s_date lying in
        // rangeFilter, and on deleted and p_archived both equal to 0; rows are sorted by s_date.
        StringBuilder selection = BillingDbUtils.newBuilder("user_id = '");
        selection.append(getActiveUserId());
        selection.append("' AND ( strftime('%Y-%m-%d',");
        selection.append("s_date");
        selection.append(") BETWEEN ");
        BillingDbUtils.appendFourStrings(selection, rangeFilter, ") AND ", "deleted", " = '");
        BillingDbUtils.appendIntThreeStrings(selection, 0, "' AND ", "p_archived", " = '");
        String where = BillingDbUtils.appendIntString(selection, 0, "'");
        return new CursorLoader(getActivity(), uri, null, where, null, "s_date COLLATE LOCALIZED ASC");
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Every load call below gets this same cursor, so none of them may close it.
        Cursor cursor = (Cursor) data;
        int id = loader.getId();
        int nextid = 0;
        // Year lists month entries, month lists week entries, and week and day use loadTimeFrames;
        // the rest is the same for all four. Each range id n starts summary loader n + 4, e.g.
        // month 11 starts 15.
        switch (id) {
            case 10:
                nextid = 14;
                showTotals(cursor);
                // The detail lists are filled only when setDataVisible returns false for the row
                // count; totals are shown either way.
                if (!setDataVisible(cursor.getCount())) {
                    buildMonthEntries(cursor);
                    loadProjects(cursor);
                    loadCustomers(cursor);
                    loadTasks(cursor);
                    loadSoftwares(cursor);
                    loadOperations(cursor);
                    loadContacts(cursor);
                    loadSubtasks(cursor);
                }
                break;
            case 11:
                nextid = 15;
                showTotals(cursor);
                if (!setDataVisible(cursor.getCount())) {
                    buildWeekEntries(cursor);
                    loadProjects(cursor);
                    loadCustomers(cursor);
                    loadTasks(cursor);
                    loadSoftwares(cursor);
                    loadOperations(cursor);
                    loadContacts(cursor);
                    loadSubtasks(cursor);
                }
                break;
            case 12:
                nextid = 16;
                showTotals(cursor);
                if (!setDataVisible(cursor.getCount())) {
                    loadTimeFrames(cursor);
                    loadProjects(cursor);
                    loadCustomers(cursor);
                    loadTasks(cursor);
                    loadSoftwares(cursor);
                    loadOperations(cursor);
                    loadContacts(cursor);
                    loadSubtasks(cursor);
                }
                break;
            case 13:
                nextid = 17;
                showTotals(cursor);
                if (!setDataVisible(cursor.getCount())) {
                    loadTimeFrames(cursor);
                    loadProjects(cursor);
                    loadCustomers(cursor);
                    loadTasks(cursor);
                    loadSoftwares(cursor);
                    loadOperations(cursor);
                    loadContacts(cursor);
                    loadSubtasks(cursor);
                }
                break;
            case 14:
            case 15:
            case 16:
            case 17:
                // Summary loads end the chain: they start no further loader.
                showSummary(cursor);
                return;
            default:
                break;
        }
        // nextid stays 0 for unknown ids, so no loader is started.
        if (nextid > 0) {
            initLoader(nextid);
        }
    }

    @Override // app.ui.statistic.PeriodStatisticFragment
    public void openUncategorizedCategory() {
        // All eight openUncategorized overrides pass 3 and this category's id, and differ only in
        // the third argument, which runs from 1 for customers to 8 for subtasks; each also passes
        // the period text.
        fragmentListener.openBookingList(3, categoryId, 3, getPeriodTitle2());
    }

    @Override // app.ui.statistic.PeriodStatisticFragment
    public void openUncategorizedContact() {
        fragmentListener.openBookingList(3, categoryId, 2, getPeriodTitle2());
    }

    @Override // app.ui.statistic.PeriodStatisticFragment
    public void openUncategorizedCustomer() {
        fragmentListener.openBookingList(3, categoryId, 1, getPeriodTitle2());
    }

    @Override // app.ui.statistic.PeriodStatisticFragment
    public void openUncategorizedOperation() {
        fragmentListener.openBookingList(3, categoryId, 5, getPeriodTitle2());
    }

    @Override // app.ui.statistic.PeriodStatisticFragment
    public void openUncategorizedProject() {
        fragmentListener.openBookingList(3, categoryId, 6, getPeriodTitle2());
    }

    @Override // app.ui.statistic.PeriodStatisticFragment
    public void openUncategorizedSoftware() {
        fragmentListener.openBookingList(3, categoryId, 4, getPeriodTitle2());
    }

    @Override // app.ui.statistic.PeriodStatisticFragment
    public void openUncategorizedSubtask() {
        fragmentListener.openBookingList(3, categoryId, 8, getPeriodTitle2());
    }

    @Override // app.ui.statistic.PeriodStatisticFragment
    public void openUncategorizedTask() {
        fragmentListener.openBookingList(3, categoryId, 7, getPeriodTitle2());
    }

    @Override // app.ui.statistic.PeriodStatisticFragment
    public void setSelectedDate(int year, int month, int dayOfMonth) {
        // Moves the shared calendar that onCreateLoader reads, so the next range loaders use the
        // new date.
        calendar.set(year, month, dayOfMonth);
        onTimeChanged();
        initCounts();
    }

    @Override
    public void onNavigationClick() {
        // The navigation icon behaves like the back button.
        getActivity().onBackPressed();
    }
}
