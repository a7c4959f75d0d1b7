/*
 * Lists one day's bookings for the current user, with arrows that step through the days. Both
 * arrows move the shared calendar field by one day and reload loader 1. onCreateLoader builds a
 * selection that matches the user, the calendar's ISO date on s_date, and rows that are neither
 * deleted nor archived, sorted by sortOrder. The same calendar date drives the title text, the CSV
 * export, the server send and the statistics request. The chosen sort is restored in onCreate and
 * stored again in onDetach.
 */
package app.booking.list;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

import app.ui.view.BillingDbUtils;
import app.export.schema.BookingExportColumns;
import app.export.JsonExporter;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

public class BookingDayListFragment extends BookingListBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        arrowLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one day; Calendar.add rolls over month and year boundaries, so the
                // first day of a month goes to the last day of the previous one.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                // Reloads with id 1, the only id for which onCreateLoader returns a loader.
                loadBookings(1);
            }});

        arrowRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.add(Calendar.DAY_OF_MONTH, +1);
                loadBookings(1);
            }});

        // The fragment's tag is read once, when the view is created, and is later passed as the
        // filter to openBookingList on a footer click.
        String UID_filter = getTag();
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBookingList(UID_filter);
            }});

        return view;
    }

    @Override
    public void sendToServer() {
        // Collects the booking details for the calendar's date, with mode 2 as in the CSV export,
        // and hands the list to a new JsonExporter.
        java.util.ArrayList<app.project.model.TimeRecordDetails> topicName =  ExportHelper.getBookingDetails(getContext(), 2, calendar.getTime(), null, null, null, null);
        JsonExporter jsonExporter = new JsonExporter();
        jsonExporter.send(topicName);
    }

    @Override
    public void exportCsvFile() {
        // Exports the bookings for the calendar's current date, using the same mode 2 as
        // sendToServer.
        ExportHelper.exportBookingsCsv(getContext(), 2, calendar.getTime(), null, null);
    }

    @Override
    public String getDialogTitle(){
        StringBuilder stringBuilder = new StringBuilder();
        BillingDbUtils.appendStringResource(resources, R.string.booking_list_info_day, stringBuilder, " ");
        // Appends weekLabel, which updateTitle builds, so the title shows the current date only
        // after updateTitle has run for it.
        return stringBuilder.append(weekLabel).toString();
    }
    @Override
    public void updateTitle() {
        // bookingDate is refreshed from calendar here, so code that reads it sees the date being
        // shown.
        bookingDate = calendar.getTime();
        int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        // The label is the export-formatted date, then " / ", the week title and the week number.
        // WEEK_OF_YEAR follows the calendar's locale week rules, so early January can still report
        // the last week of the previous year.
        weekLabel = ExportHelper.formatDateForExport(bookingDate, getActivity())+ " / " +resources.getText(R.string.week_number_title)+ " " +weekOfYear;
        dateView.setText(weekLabel);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These keys belong only to the day list. onDetach saves under the same keys, so the chosen
        // sort survives.
        loadSortPreferences("BOOKINGLIST_DAY_SORT_WHICH", "BOOKINGLIST_DAY_SORT_ASC");
        rebuildSortOrder();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callback makes openStatistics a no-op once the fragment is detached.
        fragmentInteraction = null;
        saveSortPreferences("BOOKINGLIST_DAY_SORT_WHICH", "BOOKINGLIST_DAY_SORT_ASC");
    }

    @Override
    public void openStatistics() {

        if (fragmentInteraction != null) {
            String dateInput = ExportHelper.formatDateTime(calendar.getTime());
            // Requests the statistics for the current date and time with timeframe code 4.
            fragmentInteraction.openStatisticTimeFrame(dateInput, 4);
        }
    }

    @Override
    public void showSortDialog(String sortWhich){
        if (dialogInteraction!= null) {
            String  title = resources.getString(R.string.sort_title);
            // Offers the day-specific sort entries. The 10 and 1 are passed on to the dialog host
            // unchanged, just as the other lists do for their sort dialogs.
            dialogInteraction.showChoiceDialog(10, 1, sortWhich, title, R.array.bookinglist_day_sort_entry);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            switch (id) {
                case 1:
                    String userID = String.valueOf(getUserId());
                    Uri baseUri = BookingExportColumns.bookingViewUri;
                    // For user 7 the finished clause reads user_id = '7' AND
                    // strftime('%Y-%m-%d',s_date) = 'ISO date' AND deleted = '0' AND archived =
                    // '0'. It matches rows only if formatIsoDate produces the same year-month-day
                    // form as strftime.
                    StringBuilder stringBuilder = BillingDbUtils.buildFiveStrings("user_id = '", userID, "' AND strftime('%Y-%m-%d',", "s_date", ") = '");
                    String dateString = ExportHelper.formatIsoDate(calendar.getTime());
                    stringBuilder.append(dateString);
                    stringBuilder.append("' AND ");
                    stringBuilder.append("deleted");
                    stringBuilder.append(" = '");
                    BillingDbUtils.appendIntThreeStrings(stringBuilder, 0, "' AND ", "archived", " = '");
                    String selectionString = BillingDbUtils.appendIntString(stringBuilder,0, "'");
                    // selectionArgs is null because every value is written into the clause;
                    // sortOrder is the one rebuilt in onCreate.
                    return new CursorLoader(getActivity(), baseUri, null, selectionString, null, sortOrder);
                default:
                    // Any other loader id yields no loader.
                    return null;
            }
    }
}
