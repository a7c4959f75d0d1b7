/*
 * Shows the bookings from loader 1 in a RecyclerView backed by a cursor adapter, and turns taps
 * and long presses on rows into detail navigation and context-menu state. onCreate creates the
 * adapter, so setupRecyclerView must run after it. onLoadFinished swaps in each new cursor,
 * refreshes the empty-state views and passes the cursor to computeSummary. confirmDelete
 * soft-deletes the booking that was last long-pressed and reloads loader 1.
 */
package app.booking.list;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;
import app.raldaza.export.ExportHelper;
import app.ui.divider.DividerItemDecoration;
import app.ui.list2.BookingListAdapter;

import com.telridor.raldaza.R;

public abstract class BookingListBase extends BookingListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	public BookingListAdapter cursorAdapter;


	public BookingListBase() {
	}


	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
		// Only loader 1 is handled; results for any other id are ignored.
		switch (cursorLoader.getId()) {
			case 1:
				cursorAdapter.swapCursor(data);
				updateEmptyState();
				computeSummary(data);
				break;

		}
	}


	/**
	 * Needs cursorAdapter from onCreate; if this runs earlier, the list is given a null adapter.
	 */
	public void setupRecyclerView(View rootView) {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(cursorAdapter);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLongClickable(false);
		recyclerView.setOnCreateContextMenuListener(this);
		RecyclerItemClickSupport rics = RecyclerItemClickSupport.get(recyclerView);
		rics.onItemClickListener = new RecyclerItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView parent, View itemView, int position, long id) {

				// A tap opens the booking detail for the row id, but only while an interaction
				// callback is attached.
				if (null != fragmentInteraction) {
					fragmentInteraction.showBookingDetail(id);
				}
			}
		};
		rics.setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(RecyclerView parent, View itemView, int position, long id) {
				// Copies the row id and the view tags into the fragment's fields, so they describe
				// the pressed row when the context menu opens. Each tag must hold the type it is
				// cast to, or a ClassCastException is thrown.
				bookingId = id;
				softwareId = (Long) itemView.getTag(R.id.BOOKINGLIST_ITEM_SOFTWARE_ID_TAG);
				categoryId = (Long) itemView.getTag(R.id.BOOKINGLIST_ITEM_OPERATION_ID_TAG);
				customerId = (Long) itemView.getTag(R.id.BOOKINGLIST_ITEM_PROJECT_ID_TAG);
				projectId = (Long) itemView.getTag(R.id.BOOKINGLIST_ITEM_TASK_ID_TAG);
				operationId = (Long) itemView.getTag(R.id.BOOKINGLIST_ITEM_SUBTASK_ID_TAG);
				open = (Boolean) itemView.getTag(R.id.BOOKINGLIST_ITEM_PROJECT_ISOPEN_TAG);
				closed = (Boolean) itemView.getTag(R.id.BOOKINGLIST_ITEM_ISARCHIVED_TAG);
				connectionKey = (String) itemView.getTag(R.id.BOOKINGLIST_ITEM_SQL_END_DATETIME_TAG);
				bookingTitle = (String) itemView.getTag(R.id.BOOKINGLIST_ITEM_ANNOTATION_TAG);

				itemView.showContextMenu();
				// Returning true consumes the long press.
				return true;

			}
		});
	}


	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {
		switch (cursorLoader.getId()) {
			case 1:
				// Releasing the cursor here keeps the adapter from reading a cursor that the
				// loader is about to close.
				cursorAdapter.swapCursor(null);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cursorAdapter = new BookingListAdapter(getActivity(), null, currencyCode);
	}


	@Override
	public void confirmDelete() {
		deleteAction = true;
		// deleteAction and deleteId record the pending delete, alongside the undo message shown
		// next.
		deleteId = bookingId;
		ExportHelper.softDeleteBooking(getContext(), bookingId);
		showUndoMessage(resources.getText(R.string.booking_delete_toast)
				.toString());
		// Reloads loader 1 so the list reflects the delete.
		loadBookings(1);
	}


	public void updateEmptyState() {
		// Reads the adapter's item count, so this must run after the new cursor has been swapped
		// in.
		if (0 == cursorAdapter.getItemCount()) {
			emptyView.setText(getResources()
					.getString(R.string.emptyTextBooking));
			emptyView.setVisibility(View.VISIBLE);
			emptyIcon.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
			emptyIcon.setVisibility(View.GONE);
		}
	}
}
