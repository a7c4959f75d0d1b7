package app.booking.list;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telridor.raldaza.R;

import java.util.Calendar;
import java.util.Date;

import app.export.schema.BookingExportColumns;
import app.export.JsonExporter;
import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;

/**
 * Zeigt alle Buchungen in einem Fragment und einer RecyclerView
 */
public class WeekBookingListFragment extends BookingListBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {


    /**
     * Obligatorischer leerer Konstruktor für das Fragment Manager
     */
    public WeekBookingListFragment() {}
    
    @Override
    public String getDialogTitle() {
        StringBuilder sb = new StringBuilder();
        BillingDbUtils.appendStringResource(resources, R.string.booking_list_info_week, sb, " ");
        sb.append(weekLabel);

        return sb.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sortierung dieser Liste
        loadSortPreferences("BOOKINGLIST_WEEK_SORT_WHICH", "BOOKINGLIST_WEEK_SORT_ASC");
        rebuildSortOrder();
    }

    /**
     * Diese Methode inflatiert die GUI
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Liest die "normalen" Inhalte
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        arrowLeftView.setOnClickListener(new View.OnClickListener() {
            /**
             * Zeigt den letzten Wochenzeitraum
             */
            @Override
            public void onClick(View v) {

                // One week back; the title is recomputed when loader 1 returns.
                calendar.add(Calendar.DATE, -7);

                loadBookings(1);
            }
        });
        arrowRightView.setOnClickListener(new View.OnClickListener() {
            /**
             * Zeigt den nächsten Zeitraum an
             */
            @Override
            public void onClick(View v) {

                calendar.add(Calendar.DATE, 7);

                loadBookings(1);
            }
        });

        // which takes the tag's value when the view is built; later changes to the tag don't reach
        // the listener.
        String which = getTag();
        // Öffnet die Buchungsliste
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openBookingList(which);

            }
        });

        return rootView;
    }
    /**
     * Exportiert alles ! Inhalte aus der Liste als CSV Datei
     */
    @Override
    public void exportCsvFile() {
        // Scope code 3 with the shown date, the same as exportJson().
        ExportHelper.exportBookingsCsv(getContext(), 3, calendar.getTime(), null, null);
    }

    /**
     * Exportiert alles ! Inhalte aus der Liste als JSON Datei
     */
    @Override
    public void sendToServer() {
        new JsonExporter().send( ExportHelper.getBookingDetails(getContext(), 3, calendar.getTime(), null, null, null, null));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulled so addBooking(), openStatistics() and the FAB stop forwarding.
        fragmentInteraction = null;
        saveSortPreferences("BOOKINGLIST_WEEK_SORT_WHICH", "BOOKINGLIST_WEEK_SORT_ASC");
    }

    /**
     * Zeigt das Datum im Titel an
     */
    @Override
    public void updateTitle() {

        // Wenn es der erste Tag der Woche ist, bleibt das Datum auf dem Estag stehen
        while (calendar.get(Calendar.DAY_OF_WEEK) != 1) {
            calendar.add(Calendar.DATE, 1);
        }
        
        // The loop moves forward to DAY_OF_WEEK 1 (Sunday); a Sunday stays put. Example: Wednesday
        // the 10th gives end Sunday the 14th and start Monday the 8th.
        final Date theEnd = calendar.getTime();

        // Leaves calendar on the Monday, which arrow clicks and exports then use. WEEK_OF_YEAR is
        // read from that Monday and follows the calendar's locale settings.
        calendar.add(Calendar.DATE, -6);
        final Date theStart = calendar.getTime();
        int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);



        CharSequence separator = resources.getText(R.string.placeholder_dash);

        weekLabel = (ExportHelper.formatDateForExport(theStart, getActivity()) + " " + separator + " "
                + ExportHelper.formatDateForExport(theEnd, getActivity()) + " / "+ resources.getText(R.string.week_number_title) + " " + weekOfYear);
        dateView.setText(weekLabel);

    }


    @Override
    public void openStatistics() {
        if (fragmentInteraction != null) fragmentInteraction.openStatisticTimeFrame(ExportHelper.formatDateTime(calendar.getTime()),
                3);
    }

    /**
     * Fordert einen neuen SQL Zeiger auf
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    
        // The user id goes into the SQL text as a quoted literal; the loader gets no selection
        // arguments.
        String selectionArgs = String.valueOf(getUserId());
        Uri baseUri = BookingExportColumns.bookingViewUri;
        
        // Keeps this user's rows whose s_date day lies in the range from getWeekRangeFilter. The
        // deleted and archived conditions are then appended, both compared with 0.
        StringBuilder selection = BillingDbUtils.buildFiveStrings("user_id = '", selectionArgs, "' AND ( strftime('%Y-%m-%d',", "s_date", ") BETWEEN ");
        selection.append(ExportHelper.getWeekRangeFilter(calendar.getTime()));
        selection.append(") AND ");
        selection.append("deleted");
        selection.append(" = '");
        BillingDbUtils.appendIntThreeStrings(selection, 0, "' AND ", "archived", " = '");
        String where = BillingDbUtils.appendIntString(selection, 0, "'");
    
        // id is ignored; every id builds the same week query.
        return new CursorLoader(getActivity(), baseUri, null,
                where, null, sortOrder);
    }
    
}
