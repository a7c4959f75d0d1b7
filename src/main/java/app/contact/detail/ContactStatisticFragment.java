/*
 * Period statistics for one contact's bookings, built on PeriodStatisticFragment. onCreate sets
 * the contact id, the saved date and the list adapters. onCreateView hides the customer and
 * contact cards and sets up the other lists. Loaders 10 to 13 fetch the contact's undeleted
 * bookings on unarchived projects for the year, month, week or day around the calendar date. Each
 * result fills the totals and lists, then starts the matching summary loader, 14 to 17.
 * exportStatistic writes a text report into the contact's folder, and the open methods pass the
 * contact and a booking category to the host listener.
 */
package app.contact.detail;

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

import app.export.AppPreferences;
import app.export.FileUtils;
import app.export.schema.ContactTableUri;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.list2.StatisticCategoryListAdapter;
import app.ui.list2.StatisticCustomerListAdapter;
import app.ui.list2.StatisticProjectMonthListAdapter;
import app.ui.list2.StatisticSoftwareListAdapter;
import app.ui.list2.StatisticTaskListAdapter;
import app.ui.statistic.BaseStatisticFragment;
import app.ui.statistic.PeriodStatisticFragment;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;

public class ContactStatisticFragment extends PeriodStatisticFragment {
    /**
     * Read from the arguments in onCreate. Used in the booking URI, the folder lookup, the export
     * file name and the booking-list calls.
     */
    public long contactId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            contactId = getArguments().getLong("contact_id", 0);
        }

        if (savedInstanceState != null) {
            // Restores the selected date saved under date_key, so after recreation the period is
            // built around the same day.
            String selectedDate = savedInstanceState.getString("date_key");
            calendar.setTime(ExportHelper.parseDate(selectedDate));
        }

        timeListAdapter = new StatisticProjectMonthListAdapter(getActivity());
        categoryAdapter = new StatisticCategoryListAdapter(getActivity());
        softwareAdapter = new StatisticSoftwareListAdapter(getActivity());
        operationAdapter = new StatisticSoftwareListAdapter(getActivity());
        projectAdapter = new StatisticCustomerListAdapter(getActivity());
        taskAdapter = new StatisticTaskListAdapter(getActivity());
        subtaskAdapter = new StatisticTaskListAdapter(getActivity());
    }

    @Override
    public Loader onCreateLoader(int which, Bundle args) {
        String where;
        String date;

        // Loaders 10 to 13: yearly, monthly, weekly and daily bookings
        switch (which) {
            default:
                return super.onCreateLoader(which, args);
            // Ids 10 to 13 are handled here, and every other id goes to the superclass. Each of
            // these results later starts loader 14 to 17 in onLoadFinished.
            case 10:
                date = ExportHelper.getYearRangeFilter(calendar.getTime());
                break;
            case 11:
                date = ExportHelper.getMonthRangeFilter(calendar.getTime());
                break;
            case 12:
                date = ExportHelper.getWeekRangeFilter(calendar.getTime());
                break;
            case 13:
                date = ExportHelper.getDayRangeFilter(calendar.getTime());
                break;
        }

        // For example, contactId 5 gives contactTableUri/5/bookingview.
        Uri contactBookingUri = Uri.withAppendedPath(ContentUris.withAppendedId(
                ContactTableUri.contactTableUri, contactId), "bookingview");
        // With the parts appended in order, the selection reads user_id = '<id>' AND (
        // strftime('%Y-%m-%d',s_date) BETWEEN <date> ) AND deleted = '0' AND p_archived = '0'. The
        // date filter must therefore supply both ends of the BETWEEN range itself.
        StringBuilder builder = BillingDbUtils.newBuilder("user_id = '");
        builder.append(getActiveUserId());
        builder.append("' AND ( strftime('%Y-%m-%d',");
        builder.append("s_date");
        builder.append(") BETWEEN ");
        BillingDbUtils.appendFourStrings(builder, date, ") AND ", "deleted", " = '");
        BillingDbUtils.appendIntThreeStrings(builder, 0, "' AND ", "p_archived", " = '");
        where = BillingDbUtils.appendIntString(builder, 0, "'");

        // Bookings come back ordered by s_date in ascending order, using SQLite's LOCALIZED
        // collation on Android.
        String sort = "s_date COLLATE LOCALIZED ASC";
        return new CursorLoader(getActivity(),
                contactBookingUri, null, where, null, sort);
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        Cursor cursor = (Cursor) o;

        switch (loader.getId()) {
            case 10:
                showTotals(cursor);
                // setDataVisible gets the row count. When it returns false the detail lists are
                // filled; when it returns true they are skipped. The totals are shown and the
                // summary loader starts in either case.
                if (!setDataVisible(cursor.getCount())) {
                    // Only the time list differs by period: buildMonthEntries for a year,
                    // buildWeekEntries for a month, and loadTimeFrames for a week or a day.
                    buildMonthEntries(cursor);
                    loadCategories(cursor);
                    loadSoftwares(cursor);
                    loadOperations(cursor);
                    loadProjects(cursor);
                    loadTasks(cursor);
                    loadSubtasks(cursor);
                }
                // The summary loader id is the booking loader id plus 4, so 10 starts 14 and 13
                // starts 17.
                initLoader(14);
                break;
            case 11:
                showTotals(cursor);
                if (!setDataVisible(cursor.getCount())) {
                    buildWeekEntries(cursor);
                    loadCategories(cursor);
                    loadSoftwares(cursor);
                    loadOperations(cursor);
                    loadProjects(cursor);
                    loadTasks(cursor);
                    loadSubtasks(cursor);
                }
                initLoader(15);
                break;
            case 12:
                showTotals(cursor);
                if (!setDataVisible(cursor.getCount())) {
                    loadTimeFrames(cursor);
                    loadCategories(cursor);
                    loadSoftwares(cursor);
                    loadOperations(cursor);
                    loadProjects(cursor);
                    loadTasks(cursor);
                    loadSubtasks(cursor);
                }
                initLoader(16);
                break;
            case 13:
                showTotals(cursor);
                if (!setDataVisible(cursor.getCount())) {
                    loadTimeFrames(cursor);
                    loadCategories(cursor);
                    loadSoftwares(cursor);
                    loadOperations(cursor);
                    loadProjects(cursor);
                    loadTasks(cursor);
                    loadSubtasks(cursor);
                }
                initLoader(17);
                break;
            case 14:
            // Built by the superclass's onCreateLoader, since this onCreateLoader passes ids 14 to 17 on.
            case 15:
            case 16:
            case 17:
                showSummary(cursor);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onNavigationClick() {
        // Back navigation asks the host listener to refresh, as BackClickListener2 does on the
        // folder tab.
        fragmentListener.refresh();
    }

    @Override
    public void exportStatistic() {
        // The base name is the display name, "_" and the period title. It is cleaned below before
        // use.
        String fileName = ExportHelper.getContactDisplayName(Raldaza.appContext, contactId) +
                "_" + getPeriodTitle();
        // Header text: the contact label, timestamp and period date on one line, a blank line,
        // then the time frame title and period, followed by the three extra newlines passed to
        // appendThreeStrings.
        String textValue = BillingDbUtils.appendThreeStrings(new StringBuilder()
                .append(resources.getString(R.string.contact))
                .append(" ")
                .append(ExportHelper.getBackupTimestamp())
                .append(" | ")
                .append(getPeriodDate())
                .append("\n")
                .append("\n")
                .append(resources.getString(R.string.time_frame_title)).append(": ")
                .append(getPeriodTitle2()), "\n", "\n", "\n");

        Context context = getContext();
        // All the code below runs only when requestWritePermission returns true. Otherwise the
        // method returns without a message.
        if (BaseStatisticFragment.requestWritePermission(context, getActivity(), 40)) {
            String message;
            if (FileUtils.isExternalStorageWritable()) {
                Context appContext = Raldaza.appContext;
                long activityId = ActivityStore.getActiveId(appContext);
                File baseFolder = ActivityStore.getActivityFile(context, activityId);
                File directory = null;
                if (baseFolder != null) {
                    String folderDirPath = BillingDbUtils.fileToBuilder(baseFolder)
                            .append(File.separator)
                            .append(FileUtils.CONTACT_DIR)
                            .toString();
                    File folder = new File(folderDirPath);

                    String folderName = ExportHelper.getContactFolderName(context, contactId);
                    // The same contact folder that ContactFolderFragment.refreshFileList shows,
                    // built the same way from the user directory, CONTACT_DIR and the contact
                    // folder name.
                    directory = FileUtils.moveToMarkedDirectory(folder, folderName, contactId);
                }

                if (directory != null) {
                    String textContent = buildExportText(textValue);
                    // Every character that is not an ASCII or umlaut letter, a digit, @, _ or -
                    // becomes "_", so "A B/C" becomes "A_B_C". The statistic suffix, "__@" and the
                    // timestamp are then appended.
                    fileName = fileName.replaceAll("([^a-zäöüA-ZÄÖÜ0-9@_-]|\\s+)", "_") + "_"
                            + resources.getString(R.string.txt_file_name_statistic)
                            + "__@" + ExportHelper.getBackupTimestamp();

                    File file = new File(directory, BillingDbUtils.joinTwoStrings(fileName, ".txt"));
                    Uri uri = FileUtils.writeTextFile(context, file, textContent);

                    // writeTextFile reports failure with a Uri whose string is "-1". In that case
                    // the export error toast is shown instead.
                    if (!uri.toString().equals("-1")) {
                        message = context.getString(R.string.statistic_contact_export_txt_toast);
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

                        if (AppPreferences.isShareAfterExport(context)) {
                            BillingDbUtils.shareTextResource(context,
                                    R.string.send_data_title, context, uri);
                        }

                        // Returning here keeps the shared toast at the end from being shown as
                        // well.
                        return;
                    } else {
                        message = context.getString(R.string.export_error_toast);
                    }
                } else {
                    message = context.getString(R.string.export_path_create_error_toast);
                }

                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                // This return keeps the storage-unavailable toast below from also being shown.
                return;
            }

            BillingDbUtils.showToastResource(context,
                    R.string.externalstorage_not_available_toast, context, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void openUncategorizedCustomer() {
        // All these pass 2 and contactId. The third argument differs, as BookingSimpleListFragment
        // reads it: customer 1, contact 2, category 3, software 4, operation 5, project 6, task 7,
        // subtask 8.
        fragmentListener.openBookingList(2,
                contactId, 1, getPeriodTitle2());
    }

    @Override
    public void openUncategorizedContact() {
        fragmentListener.openBookingList(2,
                contactId, 2, getPeriodTitle2());
    }

    @Override
    public void openUncategorizedProject() {
        fragmentListener.openBookingList(2,
                contactId, 6, getPeriodTitle2());
    }

    @Override
    public void openUncategorizedTask() {
        fragmentListener.openBookingList(2,
                contactId, 7, getPeriodTitle2());
    }

    @Override
    public void openUncategorizedSubtask() {
        fragmentListener.openBookingList(2,
                contactId, 8, getPeriodTitle2());
    }

    @Override
    public void openUncategorizedCategory() {
        fragmentListener.openBookingList(2,
                contactId, 3, getPeriodTitle2());
    }

    @Override
    public void openUncategorizedSoftware() {
        fragmentListener.openBookingList(2,
                contactId, 4, getPeriodTitle2());
    }

    @Override
    public void openUncategorizedOperation() {
        fragmentListener.openBookingList(2,
                contactId, 5, getPeriodTitle2());
    }

    @Override
    public void setSelectedDate(int year, int month, int dayOfMonth) {
        // Calendar months are zero-based, so month 0 is January.
        calendar.set(year, month, dayOfMonth);
        onTimeChanged();
        initCounts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        progressNameView.setText(resources.getString(R.string.contact_title));
        customerCard.setVisibility(View.GONE);
        contactCard.setVisibility(View.GONE);

        initCategoryList(view);
        initSoftwareList(view);
        initOperationList(view);
        initProjectList(view);
        initTaskList(view);
        initSubtaskList(view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // super.onCreateOptionsMenu is not called, so only this menu's items are added here.
        menuInflater.inflate(R.menu.taped_statistic_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        if (menuId == R.id.export) {
            showExportDialog(getTag());
            return true;
        }

        // Any other item is left to the superclass's handling.
        return super.onOptionsItemSelected(item);
    }
}
