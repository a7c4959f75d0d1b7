package app.booking.list;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import app.raldaza.export.ExportHelper;

/**
 * Diese Klasse ist die Basis für die Funktionen zur Auswahl der Tage in einer Listenansicht
 */
public abstract class BookingListBaseFragment extends BookingListBase implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The date the list shows. Subclasses shift and read it; onCreate() sets its starting value.
     */
    public Calendar calendar;
    /**
     * Zum Anzeigen der Kalenderwoche
     */
    public String weekLabel;
    public Date bookingDate;
    public String bookingDateText;
    public TextView dateView, countView, hourView, minutesView, costView, currencyView;
    public ImageView arrowLeftView, arrowRightView;
    /**
     * Der Block mit Infos zu Gesamt
     */
    public LinearLayout footerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Precedence is now, then a non-blank booking_date argument, then the saved date_key,
        // which runs last and wins.
        calendar = GregorianCalendar.getInstance();

        Bundle args = getArguments();
        if (args != null) {
            bookingDateText = args.getString("booking_date");
            if (!ExportHelper.isBlank(bookingDateText)) calendar.setTime(ExportHelper.parseDate(bookingDateText));
        }

        // The saved value comes from onSaveInstanceState() via formatIsoDate, so parseDate must
        // accept that format.
        if (savedInstanceState != null){
            // Datum aus dem Bundle lesen
            calendar.setTime(ExportHelper.parseDate(savedInstanceState.getString("date_key")));
        }

    }

    /**
     * Inflatet die Liste
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.booking_list_fragment, container, false);

        arrowLeftView = (ImageView) rootView.findViewById(R.id.arrow_left);
        arrowRightView = (ImageView) rootView.findViewById(R.id.arrow_right);

        footerView = (LinearLayout) rootView.findViewById(R.id.footer);

  dateView = (TextView) rootView.findViewById(R.id.date);
        countView = (TextView) rootView.findViewById(R.id.count);
        hourView = (TextView) rootView.findViewById(R.id.hour);
        minutesView = (TextView) rootView.findViewById(R.id.minutes);
        costView = (TextView) rootView.findViewById(R.id.cost);
        currencyView = (TextView) rootView.findViewById(R.id.currency_sign);


       bindEmptyViews(rootView);
        setupRecyclerView(rootView);

        // The FAB stays local. Its listener reads calendar at click time.
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new DateFabClickListener(this));

        // Toolbar with the menu icon, taken through getActivity(); getActivity() must be a
        // RaldazaActivity.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        AppCompatActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar ab = activity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // This key must match the one onCreate() reads back. saveLastInput() runs before the date
        // is stored.
        String key = "date_key";

        // Diese Methode sichert die letzten benutzten Angaben
        saveViewState();

            // Speichert das Datum
        outState.putString(key, ExportHelper.formatIsoDate(calendar.getTime()));
    }

    /**
     * Diese Methode ist der Callback der Loader Funktionen
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only loader 1 updates title and footer. super.onLoadFinished handles the cursor first, then
        // updateTitle(), then the footer texts.
        switch (loader.getId()) {
            case 1:
                super.onLoadFinished(loader, cursor);
                updateTitle();

                countView.setText(entryCountText);
                hourView.setText(openCountText);
                minutesView.setText(closedCountText);
                costView.setText(totalTimeText);
                currencyView.setText(currencyCode);
        }
    }

    /**
     * Inflatet das Menü für den Tab
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.booking_list_menu, menu);
    }

    /**
     * Diese Methode ist der Callback für Klicks auf Action Items im Titel
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Consumes the statistic item; all others go to super.onOptionsItemSelected().
        if (item.getItemId() == R.id.statistic) {
            openStatistics();
            return true; // return true to consume the click event.
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Ruft eine Activity zum hizufügen einer Buchung / Arbeitszeit auf
     */
    @Override
    public void addBooking() {

        // Skipped once dataOperations is null; the booking gets the currently shown date.
        if (null != fragmentInteraction) {
            fragmentInteraction.openBookingAddByDate(calendar.getTimeInMillis());
        }
    }

    /**
     * Zeigt den Zeitraum im Titel an
     */
    public abstract void updateTitle();

    /**
     * Ruft eine Liste mit Buchungen aus einer Woche / Tag / Projekt oder Task auf
     */
    public void openBookingList(String which){
        // Passes 1 and which; nothing happens without callback.
        if (null != fragmentInteraction) fragmentInteraction.showBookingList(1, 0, which);
    }

    /**
     * Ruft eine Activity mit einer Statsitik für Woche / Tag / Projekt oder Task auf
     */
    public abstract void openStatistics();
}
