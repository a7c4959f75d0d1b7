/*
 * Shows booking statistics for one customer over a year, month, week or day, taken from the
 * inherited calendar. onCreate reads customer_id and any saved date, then creates the list
 * adapters. onCreateLoader builds the period queries on the customer's booking view for ids 10 to
 * 13. onLoadFinished fills the totals and lists from each result and then starts a follow-up
 * loader, 14 to 17, whose result goes only to showSummary. The openUncategorized methods pass the
 * customer id and a grouping number to the fragment listener, and exportStatistic writes a text
 * report into the customer's folder.
 */
package app.customer.detail;

import android.content.ContentUris;
import android.content.Context;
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
import android.widget.Toast;

import app.ui.list2.StatisticCategoryListAdapter;
import app.ui.list2.StatisticCustomerListAdapter;
import app.ui.list2.StatisticProjectMonthListAdapter;
import app.ui.list2.StatisticSoftwareListAdapter;
import app.ui.list2.StatisticTaskListAdapter;
import app.export.AppPreferences;
import app.export.FileUtils;
import app.cache.client.CustomerRepository;
import app.store.ActivityStore;
import app.export.schema.CustomerTableUri;
import app.ui.statistic.BaseStatisticFragment;
import app.ui.statistic.PeriodStatisticFragment;
import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;
import java.util.Date;

/**
 * Display customer statistics page
 */
public class CustomerStatisticFragment extends PeriodStatisticFragment {

    public long customerId;  // the id of the customer displayed in the customer detail screen


    public CustomerStatisticFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // Without arguments, customerId stays 0, and every query and export then uses customer 0.
        if (args != null) {
            this.customerId = args.getLong("customer_id", 0L);
        }

        // The stored "date_key" text must be in the form parseDateTime reads (the form
        // onSaveInstanceState writes).
        if (savedInstanceState != null) {
            final String date = savedInstanceState.getString("date_key");
            final Date calDate = ExportHelper.parseDateTime(date);
            this.calendar.setTime(calDate);
        }

        // The adapters exist before onCreateView runs, since the init list calls there attach them
        // to views. operationAdapter reuses the software adapter type and projectAdapter reuses
        // the customer adapter type.
        this.timeListAdapter = new StatisticProjectMonthListAdapter(getActivity());
        this.contactAdapter = new StatisticCustomerListAdapter(getActivity());
        this.categoryAdapter = new StatisticCategoryListAdapter(getActivity());
        this.softwareAdapter = new StatisticSoftwareListAdapter(getActivity());
        this.operationAdapter = new StatisticSoftwareListAdapter(getActivity());
        this.projectAdapter = new StatisticCustomerListAdapter(getActivity());
        this.taskAdapter = new StatisticTaskListAdapter(getActivity());
        this.subtaskAdapter = new StatisticTaskListAdapter(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only this menu is inflated, and the superclass onCreateOptionsMenu is not called.
        inflater.inflate(R.menu.taped_statistic_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the export item is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.export:

                this.showExportDialog(this.getTag());
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // On this page the progress label shows the customer title and the customer card is
        // hidden.
        this.progressNameView.setText(this.resources.getString(R.string.customer_title));
        this.customerCard.setVisibility(View.GONE);

        // Get contact list views and set their adapter
        initContactList(rootView);

        // Get category list views and set their adapters
        initCategoryList(rootView);

        // Get software list views and set their adapters
        initSoftwareList(rootView);

        // Get operation list views and set their adapters
        initOperationList(rootView);

        // Get project list views and set their adapters
        initProjectList(rootView);

        // Get task list views and set their adapters
        initTaskList(rootView);

        // Get subtask list views and set their adapters
        initSubtaskList(rootView);

        return rootView;
    }

    @Override
    public void setSelectedDate(int year, int month, int day) {
        // Calendar.set takes a zero-based month. After the date changes, onTimeChanged runs first
        // and initCounts second.
        this.calendar.set(year, month, day);
        this.onTimeChanged();
        this.initCounts();
    }

    @Override
    public void openUncategorizedContact() {
        final String titleTime = getPeriodTitle2();
        // The third argument picks the grouping, as BookingSimpleListFragment reads it: 1 customer,
        // 2 contact, 3 category, 4 software, 5 operation, 6 project, 7 task, 8 subtask.
        this.fragmentListener.openBookingList(1, this.customerId, 2, titleTime);
    }

    @Override
    public void openUncategorizedCategory() {
        final String titleTime = getPeriodTitle2();
        this.fragmentListener.openBookingList(1, this.customerId, 3, titleTime);
    }

    @Override
    public void openUncategorizedSoftware() {
        final String titleTime = getPeriodTitle2();
        this.fragmentListener.openBookingList(1, this.customerId, 4, titleTime);
    }

    @Override
    public void openUncategorizedOperation() {
        final String titleTime = getPeriodTitle2();
        this.fragmentListener.openBookingList(1, this.customerId, 5, titleTime);
    }

    @Override
    public void openUncategorizedCustomer() {
        final String titleTime = getPeriodTitle2();
        // Grouping 1 lists this customer's bookings grouped by customer.
        this.fragmentListener.openBookingList(1, this.customerId, 1, titleTime);
    }

    @Override
    public void openUncategorizedProject() {
        final String titleTime = getPeriodTitle2();
        this.fragmentListener.openBookingList(1, this.customerId, 6, titleTime);
    }

    @Override
    public void openUncategorizedTask() {
        final String titleTime = getPeriodTitle2();
        this.fragmentListener.openBookingList(1, this.customerId, 7, titleTime);
    }

    @Override
    public void openUncategorizedSubtask() {
        final String titleTime = getPeriodTitle2();
        this.fragmentListener.openBookingList(1, this.customerId, 8, titleTime);
    }

    @Override
    public void onNavigationClick() {
        // A navigation click only asks the listener to refresh; nothing is reloaded here.
        this.fragmentListener.refresh();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String selectionTime;
        // Ids 10, 11, 12 and 13 choose a year, month, week or day range around the calendar date.
        // Every other id, including the summary ids 14 to 17, is built by the superclass.
        switch (id) {

            case 10:
                selectionTime = ExportHelper.getYearRangeFilter(this.calendar.getTime());
                break;
            case 11:
                selectionTime = ExportHelper.getMonthRangeFilter(this.calendar.getTime());
                break;
            case 12:
                selectionTime = ExportHelper.getWeekRangeFilter(this.calendar.getTime());
                break;
            case 13:
                selectionTime = ExportHelper.getDayRangeFilter(this.calendar.getTime());
                break;
            default:
                return super.onCreateLoader(id, args);

        }


        // The query targets the bookingview path under this customer's row, so customer 42 gives
        // .../42/bookingview.
        final Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(CustomerTableUri.customerTableUri, this.customerId), "bookingview");
        // For user 3 and a range text R, the selection reads user_id = '3' AND (
        // strftime('%Y-%m-%d',s_date) BETWEEN R) AND deleted = '0' AND p_archived = '0'. R must
        // therefore hold both bounds joined by AND, and the closing parenthesis comes from this
        // builder.
        final StringBuilder selection = new StringBuilder();
        selection.append("user_id = '");
        selection.append(getActiveUserId());
        selection.append("' AND ( strftime('%Y-%m-%d',");
        selection.append("s_date");
        selection.append(") BETWEEN ");
        selection.append(selectionTime);
        selection.append(") AND ");
        selection.append("deleted");
        selection.append(" = '");
        selection.append(0);
        selection.append("' AND ");
        selection.append("p_archived");
        selection.append(" = '");
        selection.append(0);
        selection.append("'");

        // Rows come back in ascending s_date order under the localized collation.
        return new CursorLoader(
                getActivity(),
                uri,
                null,
                selection.toString(),
                null,
                "s_date COLLATE LOCALIZED ASC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object result) {
        final Cursor c = (Cursor) result;

        // Each period id has its own summary id: 10 leads to 14, 11 to 15, 12 to 16 and 13 to 17.
        // That summary loader starts only after the lists are filled.
        int asyncQueryToken = 0;
        final int loaderId = loader.getId();
        switch (loaderId) {
            // A summary result updates the summary and returns without starting another loader,
            // which ends the chain.
            case 14:
            case 15:
            case 16:
            case 17:
                this.showSummary(c);
                return;

            case 13:
                this.showTotals(c);
                final int nRows = c.getCount();
                // The lists are filled only when setDataVisible returns false for this row count;
                // the totals are shown in either case.
                if (!setDataVisible(nRows)) {

                    // Day and week results use loadTimeFrames, while the month result uses
                    // buildWeekEntries and the year result uses buildMonthEntries.
                    this.loadTimeFrames(c);

                    this.loadContacts(c);
                    this.loadCategories(c);
                    this.loadSoftwares(c);
                    this.loadOperations(c);
                    this.loadProjects(c);
                    this.loadTasks(c);
                    this.loadSubtasks(c);
                }
                asyncQueryToken = 17;
                break;
            case 11:
                this.showTotals(c);
                final int nRows2 = c.getCount();
                if (!setDataVisible(nRows2)) {

                    buildWeekEntries(c);

                    this.loadContacts(c);
                    this.loadCategories(c);
                    this.loadSoftwares(c);
                    this.loadOperations(c);
                    this.loadProjects(c);
                    this.loadTasks(c);
                    this.loadSubtasks(c);
                }
                asyncQueryToken = 15;
                break;

            case 10:
                this.showTotals(c);
                final int nRows3 = c.getCount();
                if (!setDataVisible(nRows3)) {

                    buildMonthEntries(c);

                    this.loadContacts(c);
                    this.loadCategories(c);
                    this.loadSoftwares(c);
                    this.loadOperations(c);
                    this.loadProjects(c);
                    this.loadTasks(c);
                    this.loadSubtasks(c);
                }
                asyncQueryToken = 14;
                break;

            case 12:
                this.showTotals(c);
                final int nRows4 = c.getCount();
                if (!setDataVisible(nRows4)) {

                    this.loadTimeFrames(c);

                    this.loadContacts(c);
                    this.loadCategories(c);
                    this.loadSoftwares(c);
                    this.loadOperations(c);
                    this.loadProjects(c);
                    this.loadTasks(c);
                    this.loadSubtasks(c);
                }
                asyncQueryToken = 16;
                break;

            // An unknown id returns without starting a follow-up loader.
            default:
                return;

        }

        this.initLoader(asyncQueryToken);
    }

    @Override
    public void onLoaderReset(Loader loader) {}

    @Override
    public void exportStatistic() {
        // Get active activity id
        final Context context = getContext();
        final Context appContext = Raldaza.appContext;
        final int activeId = ActivityStore.getActiveId(appContext);
        // Set filename for the export
        final String customerName = CustomerRepository.getCustomerName(appContext, this.customerId);
        final String period = getPeriodTitle();
        // The file name starts with the customer name and the period title joined by an
        // underscore, for example Acme and March give Acme_March.
        final String fileName = customerName + "_" + period;
        // Customer
        final String customer = this.resources.getString(R.string.customer);
        // Start of body text
        final String timestamp = ExportHelper.getBackupTimestamp();
        final String date = getPeriodDate();
        final String periodTxt = getPeriodTitle2();

        StringBuilder builder = new StringBuilder();
        builder.append(customer);
        builder.append(" ");
        builder.append(timestamp);
        builder.append(" | ");
        builder.append(date);
        builder.append("\n");
        builder.append("\n");
        builder.append(this.resources.getString(R.string.time_frame_title));
        builder.append(": ");
        builder.append(periodTxt);
        final String text = BillingDbUtils.appendThreeStrings(builder, "\n", "\n", "\n");

        // When requestWritePermission returns false for request code 40, nothing is written and no
        // toast is shown.
        if (BaseStatisticFragment.requestWritePermission(context, getActivity(), 40)) {
            if (FileUtils.isExternalStorageWritable()) {
                // Initialise the export path
                String infoText;
                final File activityFile = ActivityStore.getActivityFile(context, activeId);
                File customerFolder = null;
                // The folder path is built the same way as in
                // CustomerFolderFragment.refreshFileList: the activity file path, then
                // CUSTOMER_DIR, then the customer's folder name. Without an activity file,
                // customerFolder stays null.
                if (activityFile != null) {
                    final StringBuilder pathBuilder = BillingDbUtils.fileToBuilder(activityFile).append(File.separator);
                    pathBuilder.append(FileUtils.CUSTOMER_DIR);
                    File raldazaDir = new File(pathBuilder.toString());
                    final String customerFolderName = CustomerRepository.getCustomerFolderName(context, this.customerId);
                    customerFolder = FileUtils.moveToMarkedDirectory(raldazaDir, customerFolderName, this.customerId);
                }

                if (customerFolder != null) {
                    // Prepare text for export
                    final String text2 = buildExportText(text);
                    builder = new StringBuilder();
                    // Every character that is not an ASCII letter, a German umlaut, a digit, @, _
                    // or - becomes _, one underscore per character. For example, "Acme Ltd./May"
                    // becomes "Acme_Ltd__May".
                    builder.append(fileName.replaceAll("([^a-z\u00e4\u00f6\u00fcA-Z\u00c4\u00d6\u00dc0-9@_-]|\\s+)", "_"));
                    builder.append("_");
                    builder.append(this.resources.getString(R.string.txt_file_name_statistic));
                    builder.append("__@");
                    builder.append(ExportHelper.getBackupTimestamp());
                    final String exportName = builder.toString();
                    // The final name is the sanitised base, an underscore, the statistic label,
                    // "__@", the timestamp and ".txt".
                    final File outputFile = new File(customerFolder, BillingDbUtils.joinTwoStrings(exportName, ".txt"));
                    // A returned URI whose text is "-1" means the write failed.
                    final Uri outputUri = FileUtils.writeTextFile(context, outputFile, text2);

                    // Show info about success/state of the export
                    if (!outputUri.toString().equals("-1")) {
                        infoText = context.getString(R.string.statistic_customer_export_txt_toast);
                        Toast.makeText(context, infoText, Toast.LENGTH_LONG).show();
                        // Start intent to share exported text
                        if (AppPreferences.isShareAfterExport(context)) {
                            BillingDbUtils.shareTextResource(context, R.string.send_data_title, context, outputUri);
                        }
                        // Only a successful write returns early. A failed write or a failed folder
                        // lookup falls through to the storage toast below, so the user sees two
                        // toasts.
                        return;
                    } else {
                        infoText = context.getString(R.string.export_error_toast);
                        Toast.makeText(context, infoText, Toast.LENGTH_LONG).show();
                        // Fall thru to warn about external storage not available
                    }
                } else {
                    infoText = context.getString(R.string.export_path_create_error_toast);
                    Toast.makeText(context, infoText, Toast.LENGTH_LONG).show();
                }
            }

            // This is reached when external storage is not writable, and also after a failed write
            // or a failed folder lookup.
            BillingDbUtils.showToastResource(context, R.string.externalstorage_not_available_toast, context, Toast.LENGTH_LONG);
        }

    }

}
