/*
 * Shows one calendar year of bookings, taken from the inherited calendar. The arrow buttons move
 * that calendar by one year and reload loader 1, and updateTitle shows the year. CSV and server
 * exports pass mode 5 with the calendar's date. The sort order is kept under year-specific
 * preference keys.
 */
package app.booking.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;
import app.export.JsonExporter;
import app.export.schema.BookingExportColumns;

import com.telridor.raldaza.R;

import java.util.Calendar;

public class BookingYearListFragment extends BookingListBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View bookingListYearFragment = super.onCreateView(inflater, container, savedInstanceState);

        // Calendar.add clamps invalid days, so stepping back from 29 Feb 2024 lands on 28 Feb
        // 2023. The reload then builds a new range from the moved date.
        arrowLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar.add(Calendar.YEAR,-1);
                loadBookings(1);
            }
        });
        arrowRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar.add(Calendar.YEAR,1);
                loadBookings(1);
            }
        });
        final String tag = getTag();
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is captured once, when the view is created, and handed to
                // openBookingList on every tap.
                openBookingList(tag);
            }
        });
        return bookingListYearFragment;
    }


    @Override
    public void exportCsvFile() {
        ExportHelper.exportBookingsCsv(getContext(), 5, calendar.getTime(), null, null);
    }

    @Override
    public void sendToServer() {
        final JsonExporter jsonExport = new JsonExporter();
        Context context = getContext();
        java.util.ArrayList<app.project.model.TimeRecordDetails> cursor = ExportHelper.getBookingDetails(context, 5, calendar.getTime(), null, null, null, null);
        jsonExport.send(cursor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sort settings have their own keys for the year list. The same keys are written back
        // in onDetach().
        loadSortPreferences("BOOKINGLIST_YEAR_SORT_WHICH", "BOOKINGLIST_YEAR_SORT_ASC");
        rebuildSortOrder();
    }

    /**
     * The id is ignored, and every id builds the same year query.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String userId = String.valueOf(getUserId());
        Uri uri;
        Loader<Cursor> loader;


        uri = BookingExportColumns.bookingViewUri;
        // strftime turns s_date into YYYY-MM-DD text, so the BETWEEN range from getYearRangeFilter
        // is compared by day. Deleted and archived rows are excluded.
        StringBuilder selectionBuilder = BillingDbUtils.buildFiveStrings("user_id = '", userId, "' AND ( strftime('%Y-%m-%d',", "s_date", ") BETWEEN ");
        selectionBuilder.append(ExportHelper.getYearRangeFilter(calendar.getTime()));
        selectionBuilder.append(") AND ");
        selectionBuilder.append("deleted");
        selectionBuilder.append(" = '");
        BillingDbUtils.appendIntThreeStrings(selectionBuilder, 0, "' AND ", "archived", " = '");
        String selection = BillingDbUtils.appendIntString(selectionBuilder, 0, "'");

        loader = new CursorLoader(getActivity(), uri, null, selection, null, sortOrder);

        return loader;
    }


    @Override
    public void openStatistics() {
        // listCallback is cleared in onDetach(), so after that no date change is reported.
        if (fragmentInteraction != null) {
            fragmentInteraction.openStatisticTimeFrame(ExportHelper.formatDateTime(calendar.getTime()), 1);
        }
    }

    @Override
    public void updateTitle() {
        // weekLabel keeps the year text so getDialogTitle can show it. The dialog title therefore
        // shows a year only after updateTitle has run.
        weekLabel = String.valueOf(calendar.get(Calendar.YEAR));
        dateView.setText(weekLabel);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared after the base detach, so openStatistics does nothing from this point on.
        fragmentInteraction = null;
        saveSortPreferences("BOOKINGLIST_YEAR_SORT_WHICH", "BOOKINGLIST_YEAR_SORT_ASC");
    }

    @Override
    public String getDialogTitle() {
        StringBuilder stringBuilder = new StringBuilder();
        BillingDbUtils.appendStringResource(resources, R.string.booking_list_info_year, stringBuilder, " ");
        stringBuilder.append(weekLabel);
        return stringBuilder.toString();
    }
}
