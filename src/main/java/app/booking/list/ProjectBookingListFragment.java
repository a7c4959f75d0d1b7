/*
 * Hosts the booking list of one project, whose id arrives as the "project_id" argument and is kept
 * in customerId. onAttach binds the activity as the DataOperations listener that the add button
 * and addBooking use. onCreateView wires the activity toolbar, the add button and the list, and
 * onResume reloads loader 1 and shows or hides the button again. Between onStart and onStop, two
 * broadcast receivers refresh the menu flags and the button when the project's state changes.
 * onBookingsChanged broadcasts UPDATE_PROJEKTDETAIL.
 */
package app.booking.list;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import app.callback.DataOperations;
import app.export.JsonExporter;
import app.export.schema.ProjectExport;
import app.cache.task.ProjectHelper;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

public class ProjectBookingListFragment extends ProjectBookingListBase implements LoaderManager.LoaderCallbacks<Cursor> {
	public DataOperations listener;
	public BroadcastReceiver menuUpdateReceiver;
	public BroadcastReceiver fabUpdateReceiver;
	public FloatingActionButton fab;


	@Override
	public String getDialogTitle() {
		StringBuilder sb = new StringBuilder();
		sb.append(resources.getString(R.string.booking_list_info_project));
		sb.append(" ");
		sb.append(ProjectHelper.getProjectFileBaseName(Raldaza.appContext, customerId));
		return sb.toString();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();

		if (args != null) {
			// A missing id leaves customerId at 0, and the loader then queries project 0.
			customerId = args.getLong("project_id", 0);
		}
		loadSortPreferences("BOOKINGLIST_PROJECT_SORT_WHICH", "BOOKINGLIST_PROJECT_SORT_ASC");
		rebuildSortOrder();

	}


	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.simple_tab_list_fragment, container, false);

		// The toolbar belongs to the host activity. The cast below throws if the host is not a
		// RaldazaActivity.
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

		AppCompatActivity tca = (RaldazaActivity) getActivity();
		tca.setSupportActionBar(toolbar);
		ActionBar ab = tca.getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}

		toolbar.setNavigationOnClickListener(new ProjectTabClickListener(this));
		// fab must be assigned before updateFabVisibility runs, because that method calls show or
		// hide on it.
		fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
		fab.setOnClickListener(new FabClickListener(this));
		updateFabVisibility();

		bindEmptyViews(rootView);

		this.setupRecyclerView(rootView);


		// Reads the project flags and rebuilds the options menu once the views exist.
		refreshMenuState();

		return rootView;
	}


	@Override
	public void exportCsvFile() {
		// Exports by customerId with the same mode value 6 that sendToServer uses.
		ExportHelper.exportBookingsCsv(getContext(), 6, null, customerId, null);


	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// This makes sure that the host activity has implemented the callback interface
		// If not, it throws an exception
		try {
			listener = (DataOperations) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement FragmentInteraction");
		}
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sort_info_export_menu, menu);
	}


	@Override
	public void sendToServer() {
		new JsonExporter().send(ExportHelper.getBookingDetails(getContext(), 6, null, customerId, null, null, null));

	}


	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing listener makes FabClickListener and addBooking do nothing once the fragment is
		// detached.
		listener = null;
		saveSortPreferences("BOOKINGLIST_PROJECT_SORT_WHICH", "BOOKINGLIST_PROJECT_SORT_ASC");

	}


	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps the items from being added a second time on top of those inflated
		// in onCreateOptionsMenu.
		menu.clear();
		getActivity().getMenuInflater()
				.inflate(R.menu.sort_info_export_menu, menu);
	}


	@Override
	public void addBooking() {
		if (null != listener) {
			listener.openBookingAdd(customerId);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		(new Handler()).post(new Runnable() {
			@Override
			public void run() {
				// Runs from the posted Runnable, after onResume has returned.
				loadBookings(1);
			}
		});
		// Rechecks the project flags, since they may have changed while the fragment was not in
		// front.
		this.updateFabVisibility();

	}


	@Override
	public void showSortDialog(String sortPreferencesTag) {
		// Opens a single-choice dialog with the project sort entries; nothing happens if no dialog
		// host is attached.
		if (null != dialogInteraction) {
			dialogInteraction.showChoiceDialog(10,
					1,
					sortPreferencesTag,
					resources.getString(R.string.sort_title),
					R.array.bookinglist_project_sort_entry);
		}
	}


	@Override
	public void onStart() {
		super.onStart();

		// A new receiver is created on each call. onStop must run between calls, or the earlier
		// receiver stays registered and is lost.
		menuUpdateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshMenuState();
			}
		};
		// UPDATE_MENU_AFTER_PROJECT_STATE_CHANGE reloads the flags behind the options menu.
		IntentFilter localIntentFilter = new IntentFilter("UPDATE_MENU_AFTER_PROJECT_STATE_CHANGE");
		getActivity().registerReceiver(menuUpdateReceiver, localIntentFilter);

		fabUpdateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				updateFabVisibility();
			}
		};
		// UPDATE_FAB_VISIBILITY rechecks whether the add button should show.
		getActivity().registerReceiver(fabUpdateReceiver,
				new IntentFilter("UPDATE_FAB_VISIBILITY"));
	}


	@Override
	public void onBookingsChanged() {
		// Sends the same UPDATE_PROJEKTDETAIL broadcast that confirmDelete sends.
		Intent intent = new Intent();
		intent.setAction("UPDATE_PROJEKTDETAIL");
		getContext().sendBroadcast(intent);
	}


	@Override
	public void onStop() {
		super.onStop();
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so
		// these calls rely on onStart having run first.
		getActivity().unregisterReceiver(menuUpdateReceiver);
		getActivity().unregisterReceiver(fabUpdateReceiver);
	}


	public final void updateFabVisibility() {
		// The button shows only for a project that is open and not archived: flags {false, true}
		// show it, while {true, true} hide it.
		boolean[] array = ProjectHelper.getProjectFlags(getActivity(), customerId);
		// index 0: archived, index 1: open
		if(!array[0] && array[1]) {
			fab.show();
		} else {
			fab.hide();
		}
	}


	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		switch (id) {
			case 1:
				String userId = String.valueOf(getUserId());
				// The URI is ProjectExport.uri, then the project id, then a "bookingview" segment;
				// for project 7 the path ends in /7/bookingview.
				Uri uri = Uri.withAppendedPath(ContentUris.withAppendedId(ProjectExport.uri, customerId), "bookingview");
				// Filters by user and keeps only non-deleted rows; unlike the month list, archived
				// bookings are not excluded.
				StringBuilder select = new StringBuilder()
						.append("user_id = '")
						.append(userId)
						.append("' AND ")
						.append("deleted")
						.append(" = '")
						.append(0)
						.append("'");
				return new CursorLoader(getActivity(),
						uri,
						null,
						select.toString(),
						null,
						sortOrder);

			default:
				break;
		}
		// Any id other than 1 gets no loader.
		return null;
	}
}
