/*
 * Prepares the form for a new booking. newInstance packs the preset ids into the fragment
 * arguments, and onCreate reads them back. onCreate also builds a start calendar from the
 * start-time string and an end calendar moved forward by the preferred booking length.
 * onActivityCreated shows both calendars in the date and time fields. The overridden
 * defaultStartDate, defaultEndDate and saveBooking hand these calendars, and the insert of a new
 * row, to the superclass.
 */
package app.booking.list;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import app.export.schema.BookingTableUri;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;

public class BookingAddFragment extends BookingAddOrEditFragment {

	public BookingAddFragment() {
	}


	/**
	 * The argument keys must match those read back in onCreate. "date_id" is not set here, so the
	 * start time defaults to now.
	 */
	public static BookingAddFragment newInstance(int sectionNumber, long projectId, long taskId, long subtaskId, long softwareId, long activityId) {
		BookingAddFragment fragment = new BookingAddFragment();
		Bundle args = new Bundle();
		args.putInt("section_number", sectionNumber);
		args.putLong("project_id", projectId);
		args.putLong("task_id", taskId);
		args.putLong("subtask_id", subtaskId);
		args.putLong("software_id", softwareId);
		args.putLong("operation_id", activityId);

		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, the ids and pendingAnnotation keep the values they already had, and
		// the calendars below are still built from pendingAnnotation.
		Bundle args = getArguments();

		if (args != null) {
			projectId = args.getLong("project_id", 0);
			taskId = getArguments().getLong("task_id", 0);
			pendingSubtaskIdNew = getArguments().getLong("subtask_id", 0);
			savedSoftwareId = getArguments().getLong("software_id", 0);
			savedActivityId = getArguments().getLong("operation_id", 0);
			pendingAnnotation = getArguments().getString("date_id", ExportHelper.getNowDateTime());
		}

		startCalendar = GregorianCalendar.getInstance();
		startCalendar.set(Calendar.SECOND, 0);
		startCalendar.set(Calendar.MILLISECOND, 0);
		// pendingAnnotation holds a date-time string in the format ExportHelper parses; setTime
		// replaces the calendar's whole time with the parsed value.
		Date date = ExportHelper.parseDateTime(pendingAnnotation);
		startCalendar.setTime(date);

		// The end starts as a copy of the start and then moves forward by the preferred length in
		// minutes: a start of 09:00 and a stored value of "30" give an end of 09:30.
		endCalendar = GregorianCalendar.getInstance();
		endCalendar.setTime(startCalendar.getTime());

		Context context = getActivity();
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		String bookingsLength = sharedPref.getString("pref_default_booking_length_key", context.getResources()
				.getString(R.string.default_bookingtime_value));
		// A blank preference falls back to the resource default; a value that is not an integer
		// makes parseInt throw NumberFormatException.
		endCalendar.add(Calendar.MINUTE, Integer.parseInt(ExportHelper.isBlank(bookingsLength) ? context.getResources()
				.getString(R.string.default_bookingtime_value) : bookingsLength));
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Fills the four date and time fields from the calendars prepared in onCreate.
		updateStartDateText();
		updateStartTimeText();
		updateEndDateText();
		updateEndTimeText();

	}


	@Override
	public Uri saveBooking(ContentValues v) {
		// Each new row gets a fresh random UUID before it is inserted through the content
		// resolver.
		v.put("uuid", UUID.randomUUID()
				.toString());
		Uri uri = getActivity().getContentResolver()
				.insert(BookingTableUri.bookingTableUri, v);
		FragmentActivity activity = getActivity();

		Toast.makeText(activity, resources.getString(R.string.booking_add_toast), Toast.LENGTH_SHORT).show();
		return uri;
	}


	/**
	 * Calendar.getTime returns a new Date, so callers cannot move endCalendar through the returned
	 * value.
	 */
	@Override
	public Date defaultEndDate() {
		return endCalendar.getTime();
	}


	@Override
	public Date defaultStartDate() {
		return startCalendar.getTime();
	}
}
