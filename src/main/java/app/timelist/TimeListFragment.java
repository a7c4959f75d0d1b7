/*
 * Shows the active user's bookings for the current day in a RecyclerView, leaving out deleted and
 * archived ones, and lets the user act on one booking through a context menu. A CursorLoader
 * queries the booking view. onLoadFinished turns each row into a BookingItem and, when break
 * display is on, inserts break entries for gaps between neighbouring bookings before handing the
 * list to BookingDayAdapter. The list reloads on resume, on each system time tick, on an
 * UPDATE_BOOKINGLIST broadcast, after a sort change and after a delete or undo. A long click
 * copies the row's ids and flags into the public fields and then opens the context menu, whose
 * creation and item handlers read those fields.
 */
package app.timelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.export.RecyclerItemClickSupport;
import app.export.schema.BookingExportColumns;
import app.export.schema.BookingTableUri;
import app.export2.BookingItem;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.divider.DividerItemDecoration;
import app.ui.list2.BookingDayAdapter;
import app.core.common.util.vacation.VacationUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import undo.UndoFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;

public class TimeListFragment extends UndoFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Created in onCreate and attached to the RecyclerView in onCreateView; onLoadFinished
	 * replaces its items on every load.
	 */
	public BookingDayAdapter adapter;
	/**
	 * Set to the host activity in onAttach and cleared in onDetach, so every use checks for null
	 * first.
	 */
	public DataOperations bookingListener;
	public DataCallback dialogListener;
	
	private static final int LIST_LOADER = 1;

	public TextView countText;
	public BroadcastReceiver timeTickReceiver, updateReceiver;
	public LinearLayout emptyLayout;

	public boolean showBreaks;

	//current 
	public long bookingId;
	/**
	 * These fields describe the booking that was long-clicked last. TimeListItemLongClickListener
	 * writes them just before the context menu opens, and onCreateContextMenu and
	 * onContextItemSelected then read them.
	 */
	public long projectId;
	public long taskId;
	public long subtaskId;
	public long softwareId;
	public long operationId;
	public boolean projectOpen;
	public boolean projectArchived;
	public String annotation;
	public String sqlEndDateTime;

	// sortierrichtung
	public String sortOrder;
	/**
	 * 0 sorts by start and end time ascending and 1 sorts descending; it is stored under
	 * TIMELIST_DEFAULT_SORT_WHICH. onLoadFinished also uses it to decide which dates bound a
	 * break.
	 */
	public int sortDirection;

	public TimeListFragment(){

		
		
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The framework offers a context item to each fragment until one returns true, so
		// returning false here lets a visible fragment handle it instead.
		if(!getUserVisibleHint())
			return false;

		switch(item.getItemId()){

		case R.id.edit:
			if(bookingListener!=null)
				bookingListener.showBookingEdit(bookingId);
			return true;

		case R.id.delete:
			// Records the deleted id on UndoFragment so that onUndoClicked can restore the same
			// booking.
			super.deleteAction = true;
			super.deleteId = bookingId;
			ExportHelper.softDeleteBooking(getContext(), bookingId);
			showUndoMessage(getResources().getText(R.string.booking_delete_toast).toString());
			initOrRestartLoader(LIST_LOADER);

			// update Statistics
			Intent i2  = new Intent();
			i2.setAction("UPDATE_STATISTIC");
			Raldaza.appContext.sendBroadcast(i2);

			return true;

		case R.id.favorite:
			if(bookingListener!=null)
			bookingListener.openFavoriteAdd(projectId, taskId, subtaskId, softwareId, operationId, annotation);
			return true;

		case R.id.split:
			int rowLimit = 100;
			String msg = getTag();

			// Users without premium who have more than 100 bookings get the free-version dialog
			// instead of the split dialog.
			if(!RaldazaActivity.isPremium && ExportHelper.countBookings(Raldaza.appContext)>rowLimit)
			{
				if(dialogListener!=null)
				    dialogListener.showFreeVersionDialog(getResources().getString(R.string.free_app_booking_copy_amount));
			}
			else
			{
				if(dialogListener!=null)
				    dialogListener.showSplitBookingDialog(10, msg, bookingId);
			}
			return true;

		case R.id.start_stamp_time_list:
			if(bookingListener!=null)
			bookingListener.updateHomeBooking(300, projectId, taskId, subtaskId, softwareId, operationId, annotation);
			return true;

		case R.id.connection_booking:
			 if(bookingListener!=null)
			 bookingListener.openFavoriteStamp(projectId, taskId, subtaskId, softwareId, operationId, sqlEndDateTime);
			 return true;

		case R.id.stamp_time_list:
			if(bookingListener!=null)
			bookingListener.openStampFragment(projectId, taskId, subtaskId, softwareId, operationId);
			return true;

		default:
			break;
		}

		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		readBreakPreference();

		// Reads the saved sort direction; a value other than 0 or 1 leaves sortOrder unset.
		sortDirection = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE).getInt("TIMELIST_DEFAULT_SORT_WHICH", 0);

		switch (sortDirection){
		case 0: sortOrder = "strftime('%H:%M',s_date) COLLATE LOCALIZED ASC, strftime('%H:%M',e_date) COLLATE LOCALIZED ASC"; break;
		case 1: sortOrder = "strftime('%H:%M',s_date) COLLATE LOCALIZED DESC, strftime('%H:%M',e_date) COLLATE LOCALIZED DESC"; break;

		default:break;
		}

		adapter = new BookingDayAdapter(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.time_list_fragment, container, false);

		countText = (TextView) rootView.findViewById(R.id.count_time_list);
		ImageView settings = (ImageView) rootView.findViewById(R.id.time_list_overview_menu);
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(bookingListener!=null)
				bookingListener.showTimelistSettings();
			}
		});

		ImageView sort = (ImageView) rootView.findViewById(R.id.change_sort_direction);
		sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles between the two orders, saves the new direction and reloads the list so
				// the query picks up the new sortOrder.
				if(sortDirection == 0){
					sortOrder = "strftime('%H:%M',s_date) COLLATE LOCALIZED DESC, strftime('%H:%M',e_date) COLLATE LOCALIZED DESC";
					sortDirection = 1;
				} else {
					sortOrder = "strftime('%H:%M',s_date) COLLATE LOCALIZED ASC, strftime('%H:%M',e_date) COLLATE LOCALIZED ASC";
					sortDirection = 0;
				}

				SharedPreferences pref = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = pref.edit();
				edit.putInt("TIMELIST_DEFAULT_SORT_WHICH", sortDirection);
				edit.apply();

				initOrRestartLoader(LIST_LOADER);
			}
		});

		ImageView addBooking = (ImageView) rootView.findViewById(R.id.add_booking);
		addBooking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(bookingListener != null)
					bookingListener.addBooking();
			}
		});

		// Initialize its appearance.
		RecyclerView itemList = (RecyclerView) rootView.findViewById(R.id.time_list);
		itemList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		itemList.setLayoutManager((new LinearLayoutManager(getActivity())));
		itemList.setItemAnimator(new DefaultItemAnimator());
		itemList.setAdapter(adapter);
		itemList.setHasFixedSize(true);
		itemList.setLongClickable(false);
		// Registers this fragment as the context menu creator, so view.showContextMenu() in the
		// long-click listener ends up in onCreateContextMenu.
		itemList.setOnCreateContextMenuListener(this);

		RecyclerItemClickSupport clickSupport = RecyclerItemClickSupport.get(itemList);
		clickSupport.onItemClickListener = new TimeListItemClickListener(this);
		clickSupport.setOnItemLongClickListener(new TimeListItemLongClickListener(this));

		emptyLayout = (LinearLayout) rootView.findViewById(R.id.time_list_empty_layout);
		return rootView;
	}

	@Override
	public void onDetach(){
		super.onDetach();
		// Clearing the listeners stops click and menu handlers from calling an activity that is
		// gone.
		bookingListener = null;
		dialogListener = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A Handler made here is bound to the main thread's looper, so the load runs after
		// onResume has returned.
		final Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				initOrRestartLoader(LIST_LOADER);
			}
		});
		readBreakPreference();

		// ACTION_TIME_TICK arrives once a minute, so the list refreshes each minute. Each restart
		// also recomputes today's date range, so a reload after midnight shows the new day.
		timeTickReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent) {
				initOrRestartLoader(LIST_LOADER);
			}
		};
		getActivity().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

		updateReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent) {
				readBreakPreference();
				initOrRestartLoader(LIST_LOADER);
			}
		};
		// Both receivers are registered here and unregistered in onPause. Each resume creates
		// fresh receiver objects, which keeps the two calls paired.
		getActivity().registerReceiver(updateReceiver, new IntentFilter("UPDATE_BOOKINGLIST"));
	}

	/**
	 * Einlesen ob Pausen angezeigt werde sollen.
	 */
	public void readBreakPreference() {
		SharedPreferences pref =	Objects.requireNonNull(getActivity()).getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        // default zurückfallen wenn nicht gesetzt
        showBreaks = pref.getBoolean("pref_timelist_show_break_key", true);
    }

	/**
	 * start the ContentLoader or restart if already exists
	 */
	public void initOrRestartLoader(int id){
		// Nothing is loaded unless isAdded() returns true.
		if(isAdded()) {
			// initLoader when no loader exists for the id or isReset() is set, otherwise
			// restartLoader. A restart rebuilds the query with the current sortOrder and date.
			if (LoaderManager.getInstance(this).getLoader(id) == null || LoaderManager.getInstance(this).getLoader(id).isReset())
				LoaderManager.getInstance(this).initLoader(id, null, this);
			else
				LoaderManager.getInstance(this).restartLoader(id, null, this);
		}
	}

	/**
	 * callback for the ContentLoader
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		switch (loader.getId())
		{
		case LIST_LOADER:
			// With no rows the count text is cleared and the empty layout is shown; otherwise the
			// row count is shown.
			if(cursor.getCount()==0)
			{
				countText.setText("");
				emptyLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				countText.setText(String.valueOf(cursor.getCount()));
				emptyLayout.setVisibility(View.GONE);
			}

			ArrayList<BookingItem> items = new ArrayList<>();
			if (cursor.moveToFirst()) {
				do {
					if (cursor.getPosition() == cursor.getCount())
						break;
					boolean projectIsOpen = cursor.getInt(cursor.getColumnIndex("p_open")) == 1;
					boolean projectIsArchived = cursor.getInt(cursor.getColumnIndex("p_archived")) == 1;
					boolean active = cursor.getInt(cursor.getColumnIndex("a")) == 1;
					boolean pFlag = cursor.getInt(cursor.getColumnIndex("p")) == 1;
					long id = cursor.getLong(cursor.getColumnIndex("_id"));
					long itemProjectId = cursor.getLong(cursor.getColumnIndex("p_id"));
					long itemTaskId = cursor.getLong(cursor.getColumnIndex("t_id"));
					long itemSubtaskId = cursor.getLong(cursor.getColumnIndex("st_id"));
					long itemSoftwareId = cursor.getLong(cursor.getColumnIndex("s_id"));
					long itemOperationId = cursor.getLong(cursor.getColumnIndex("o_id"));
					String projectName = cursor.getString(cursor.getColumnIndex("p_name"));
					String anno = cursor.getString(cursor.getColumnIndex("anno"));
					String task = cursor.getString(cursor.getColumnIndex("t"));
					String subtask = cursor.getString(cursor.getColumnIndex("st"));
					// The full SQL dates are kept alongside the extracted hour and minute, because
					// the break pass below parses them again.
					String startDate = cursor.getString(cursor.getColumnIndex("s_date"));
					String endDate = cursor.getString(cursor.getColumnIndex("e_date"));
					String startTime = ExportHelper.extractHourMinute(startDate);
					String endTime = ExportHelper.extractHourMinute(endDate);
					String colorString = cursor.getString(cursor.getColumnIndex("p_color"));
					// A booking without a project colour falls back to a fully transparent colour,
					// so Color.parseColor is never given null.
					if (colorString == null)
						colorString = "#00FFFFFF";
					int color = Color.parseColor(colorString);
					int minutes = cursor.getInt(cursor.getColumnIndex("min"));
					// Splits the stored minutes into whole hours and the rest. For example, 135
					// minutes gives 2 hours and 15 minutes.
					int hours = minutes / 60;
					int restMinutes = minutes % 60;
					items.add(new BookingItem(id, itemProjectId, projectIsOpen, projectIsArchived, itemTaskId, itemSubtaskId, itemSoftwareId, itemOperationId,
							projectName, anno, task, subtask, startTime, endTime, startDate, endDate, color, hours, restMinutes, active, pFlag));
				} while (cursor.moveToNext());
			}

			// insert the breaks between consecutive bookings
			if (showBreaks && items.size() > 1) {
				ArrayList<BookingItem> itemsWithBreaks = new ArrayList<>();
				Calendar next = GregorianCalendar.getInstance();
				Calendar current = GregorianCalendar.getInstance();
				int last = items.size() - 1;
				// Each pass compares booking i with booking i + 1 and appends i, followed by a
				// break entry when the gap is positive. The last booking is appended after the
				// loop.
				for (int i = 0; i < last; i++) {
					String currentDate;
					String nextDate;
					// In ascending order the gap runs from this booking's end to the next one's
					// start; in descending order it runs from the next booking's end to this one's
					// start. For example, in ascending order a booking ending at 10:00 followed by
					// one starting at 10:45 gives 45 break minutes.
					if (sortDirection == 0) {
						currentDate = items.get(i).sqlEndDate;
						nextDate = items.get(i + 1).sqlStartDate;
					} else {
						currentDate = items.get(i).sqlStartDate;
						nextDate = items.get(i + 1).sqlEndDate;
					}
					next.setTime(ExportHelper.parseDateTime(nextDate));
					current.setTime(ExportHelper.parseDateTime(currentDate));
					long nextMillis = next.getTimeInMillis();
					long currentMillis = current.getTimeInMillis();
					int breakMinutes = (int) (sortDirection == 0 ? nextMillis - currentMillis : currentMillis - nextMillis) / 60000;
					itemsWithBreaks.add(items.get(i));
					// Overlapping or back-to-back bookings give zero or negative minutes and get
					// no break entry.
					if (breakMinutes > 0) {
						int[] hoursMinutes = ExportHelper.toHoursAndMinutes(breakMinutes);
						itemsWithBreaks.add(new BookingItem(hoursMinutes[0], hoursMinutes[1]));
					}
				}
				itemsWithBreaks.add(items.get(last));
				items = itemsWithBreaks;
			}
			adapter.items = items;
			adapter.notifyDataSetChanged();
			break;
		default:break;
		}


	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {

	}

	/**
	 * callback to restore the deleted booking
	 */
    @Override
    public void onUndoClicked() {
    	// After a state restore, the selected booking id is taken from the saved deleteId.
    	if(restoredState)
            bookingId= deleteId;
        Context con = getContext();
		// soft restore booking
		ExportHelper.setBookingDeleted(con, deleteId, false);
		// update the widget
        VacationUtils.updateVacationWidget(con);

        initOrRestartLoader(LIST_LOADER);
        // update Statistics
        Intent i2  = new Intent();
        // The same statistics broadcast as for a delete is sent, so statistics follow the restore.
        i2.setAction("UPDATE_STATISTIC");
        Raldaza.appContext.sendBroadcast(i2);
    }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String data = null;
		switch (id)
		{
		case LIST_LOADER:
			//current date of the timelist
			Date dateNow = GregorianCalendar.getInstance().getTime();
			String dateRange = ExportHelper.getDayRangeFilter(dateNow);

			// Selects the active user's rows whose start date falls within the day range that
			// getDayRangeFilter returns, and only rows whose deleted and archived flags are 0. The
			// result is ordered by the current sortOrder.
			data = new StringBuilder("user_id").append(" = '")
					.append(ActivityStore.getActiveId(getActivity()))
					.append("' AND ( strftime('%Y-%m-%d',")
					.append("s_date").append(") BETWEEN ")
					.append(dateRange).append(") AND ").append("deleted").append(" = '")
					.append(0).append("' AND ").append("archived").append(" = '")
					.append(0).append("'").toString();
			
			return new CursorLoader(getActivity(), BookingExportColumns.bookingViewUri,
					null, data, null,
					sortOrder);
		}
		// No loader is created for an unknown id.
		return null;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The host activity has to implement both DataOperations and DataCallback; if it does not,
		// attaching fails with a ClassCastException.
		try {
			bookingListener = (DataOperations) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement OnFragmentInteractionListener");
		}

		try {
			dialogListener = (DataCallback) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement DialogInteraction");
		}
	}

	@Override
	public void onPause(){
		super.onPause();

		getActivity().unregisterReceiver(timeTickReceiver);
		getActivity().unregisterReceiver(updateReceiver);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getActivity().getMenuInflater();

		boolean activeB = false;
		Uri orderUri = BookingTableUri.bookingTableUri;
		String where = "_id = '" + bookingId + "'";
		Context c = Raldaza.appContext;
		// Reads the booking's "a" column again from the bookings table. If there is no cursor or
		// no row, activeB stays false.
		Cursor cursor = c.getContentResolver().query(orderUri, new String[]{"a"}, where, null, "");
        if (cursor != null) {
            if (cursor.moveToFirst())
            {
                activeB = (cursor.getInt(cursor.getColumnIndex("a")) ==  1);
            }
            cursor.close();
        }
		// The menu is chosen in this order: an active booking gets its own menu; otherwise a
		// closed or archived project gets the closed-project menu; everything else gets the
		// open-project menu.
		if(activeB)
		{
			inflater.inflate(R.menu.time_list_booking_active_contextmenu, menu);
		}
		else if(projectArchived || !projectOpen)
		{
            inflater.inflate(R.menu.time_list_project_close_contextmenu, menu);
		}
		else
		{
			inflater.inflate(R.menu.time_list_project_open_contextmenu, menu);
		}
	}
}
