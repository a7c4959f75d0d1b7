/*
 * Lists one calendar month of the user's bookings. The shared calendar field picks the month: the
 * arrow listeners move it into the previous or next month. updateTitle resets it to the first day
 * to build the title and leaves it on day 21. onCreateLoader, the CSV export, the server send and
 * openStatistics all read this field. The sort choice is loaded in onCreate and saved in onDetach
 * under the month keys.
 */
package app.booking.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.export.JsonExporter;
import app.export.schema.BookingExportColumns;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MonthBookingListFragment extends BookingListBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		arrowLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Steps back to day 1 and then one more day, which lands on the last day of the
				// previous month: any day in May becomes 30 April.
				while(calendar.get(Calendar.DAY_OF_MONTH) != 1) {
					calendar.add(Calendar.DAY_OF_MONTH, -1);
				}
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				loadBookings(1);
			}
		});
		arrowRightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When updateTitle has left the calendar on day 21, adding 20 days lands in the
				// next month: 21 + 20 = 41, which is the 10th after a 31-day month or the 13th
				// after a 28-day one.
				calendar.add(Calendar.DAY_OF_MONTH, 20);
				loadBookings(1);
			}
		});

		// The fragment tag is captured once here and passed to openBookingList on each footer tap.
		final String filter = getTag();
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openBookingList(filter);
			}});

		return rootView;
	}


	@Override
	public void updateTitle() {
		// bookingDate keeps the calendar's time from before the calendar is moved.
		bookingDate = calendar.getTime();
		while(calendar.get(Calendar.DAY_OF_MONTH) != 1) {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
		Date startDate = calendar.getTime();
		// Leaves the field on day 21 of the same month; from there each arrow move crosses exactly
		// one month boundary.
		calendar.add(Calendar.DAY_OF_MONTH, 20);
		Context context = getActivity();
		// This local calendar shadows the field and holds the month's first day for formatting.
		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(startDate);
		Resources resources = context.getResources();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		String patternValue = sharedPref.getString("pref_date_pattern_value_key", resources.getString(R.string.default_date_patter_value));
		// The stored preference is an index into the month-year pattern array. A non-numeric value
		// makes parseInt throw, and an index past the end of the array throws
		// ArrayIndexOutOfBoundsException.
		SimpleDateFormat format = new SimpleDateFormat(resources.getStringArray(R.array.date_mmyyyy_array_values)[Integer.parseInt(patternValue)]);
		weekLabel = format.format(calendar.getTime());
		dateView.setText(weekLabel);
	}


	@Override
	public void exportCsvFile() {
		ExportHelper.exportBookingsCsv(getContext(), 4, calendar.getTime(), null, null);


	}


	@Override
	public String getDialogTitle() {
		StringBuilder sb = new StringBuilder();
		sb.append(resources.getString(R.string.booking_list_info_month));
		sb.append(" ");
		// weekLabel is the month title set by updateTitle, so this reads whichever month was shown
		// last.
		sb.append(weekLabel);
		return sb.toString();

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadSortPreferences("BOOKINGLIST_MONTH_SORT_WHICH", "BOOKINGLIST_MONTH_SORT_ASC");
		rebuildSortOrder();
	}


	@Override
	public void sendToServer() {
		// Uses the same mode value 4 and the same calendar time as exportCsvFile.
		new JsonExporter().send(ExportHelper.getBookingDetails(getContext(), 4, calendar.getTime(), null, null, null, null));
	}


	@Override
	public void onDetach() {
		super.onDetach();
		fragmentInteraction = null;

		// Same keys as loadSortPreferences in onCreate, so the sort choice persists.
		saveSortPreferences("BOOKINGLIST_MONTH_SORT_WHICH", "BOOKINGLIST_MONTH_SORT_ASC");

	}


	@Override
	public void openStatistics() {
		if (null != fragmentInteraction) {
			// Passes the calendar's current time, formatted by ExportHelper, as the statistics
			// filter.
			String filterDate = ExportHelper.formatDateTime(calendar.getTime());
			fragmentInteraction.openStatisticTimeFrame(filterDate, 2);
		}

	}


	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

		String userId = String.valueOf(getUserId());
		Uri uri = BookingExportColumns.bookingViewUri;
		// Keeps the current user's rows whose s_date falls in the range that getMonthRangeFilter
		// builds for the calendar's month, and leaves out deleted and archived rows; the flags are
		// compared as quoted strings.
		StringBuilder select = new StringBuilder()
				.append("user_id = '")
				.append(userId)
				.append("' AND ( strftime('%Y-%m-%d',")
				.append("s_date")
				.append(") BETWEEN ")
				.append(ExportHelper.getMonthRangeFilter(calendar.getTime()))
				.append(") AND ")
				.append("deleted")
				.append(" = '")
				.append(0)
				.append("' AND ")
				.append("archived")
				.append(" = '")
				.append(0)
				.append("'");
		return new CursorLoader(getActivity(),
				uri,
				null,
				select.toString(),
				null,
				sortOrder);
	}

}
