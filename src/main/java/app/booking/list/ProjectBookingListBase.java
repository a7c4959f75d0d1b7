/*
 * Shows one project's bookings in a RecyclerView through a project-specific cursor adapter created
 * in onCreate. The cursor from loader 1 is swapped into the adapter, drives the empty-state views
 * and feeds computeSummary. A long press copies the row's ids into the fragment's fields before
 * the context menu opens. refreshMenuState takes the project's archived, open and delete flags
 * from ProjectHelper and rebuilds the options menu. confirmDelete soft-deletes the pressed
 * booking, broadcasts UPDATE_PROJEKTDETAIL and reloads loader 1.
 */
package app.booking.list;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;
import app.cache.task.ProjectHelper;
import app.raldaza.export.ExportHelper;
import app.ui.divider.DividerItemDecoration;
import app.ui.list2.BookingProjectListAdapter;

import com.telridor.raldaza.R;

/**
 * The loader interface is used raw here, so onLoadFinished receives Object and casts it to Cursor.
 */
public abstract class ProjectBookingListBase extends BookingListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	public BookingProjectListAdapter projectCursorAdapter;


	public ProjectBookingListBase() {
	}


	@Override
	public void confirmDelete() {
		deleteAction = true;
		deleteId = bookingId;
		ExportHelper.softDeleteBooking(getContext(), bookingId);
		showUndoMessage(resources.getText(R.string.booking_delete_toast)
				.toString());
		// The UPDATE_PROJEKTDETAIL broadcast lets any registered receiver refresh after the
		// delete.
		Intent intent = new Intent();
		intent.setAction("UPDATE_PROJEKTDETAIL");
		getActivity().sendBroadcast(intent);

		loadBookings(1);
	}


	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor o) {
		Cursor data = (Cursor) o;
		switch (cursorLoader.getId()) {
			case 1:
				projectCursorAdapter.swapCursor(data);
				// The count is read after the swap, so it reflects the new cursor.
				if (0 == projectCursorAdapter.getItemCount()) {
					emptyView.setText(getResources()
							.getString(R.string.emptyTextBooking));
					emptyView.setVisibility(View.VISIBLE);
					emptyIcon.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
					emptyIcon.setVisibility(View.GONE);
				}
				computeSummary(data);
				break;

		}
	}


	public void setupRecyclerView(View rootView) {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(projectCursorAdapter);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLongClickable(false);
		recyclerView.setOnCreateContextMenuListener(this);
		RecyclerItemClickSupport rics = RecyclerItemClickSupport.get(recyclerView);
		rics.onItemClickListener = new RecyclerItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView parent, View itemView, int position, long id) {

				if (null != fragmentInteraction) {
					fragmentInteraction.showBookingDetail(id);
				}
			}
		};
		rics.setOnItemLongClickListener(new RecyclerItemClickSupport.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(RecyclerView parent, View itemView, int position, long id) {
				// Unlike the general booking list, this does not read open and closed from the
				// row; refreshMenuState sets them for the whole project.
				bookingId = id;
				softwareId = (Long) itemView.getTag(R.id.BOOKINGLIST_ITEM_SOFTWARE_ID_TAG);
				categoryId = (Long) itemView.getTag(R.id.BOOKINGLIST_ITEM_OPERATION_ID_TAG);
				customerId = (Long) itemView.getTag(R.id.BOOKINGLIST_ITEM_PROJECT_ID_TAG);
				projectId = (Long) itemView.getTag(R.id.BOOKINGLIST_ITEM_TASK_ID_TAG);
				operationId = (Long) itemView.getTag(R.id.BOOKINGLIST_ITEM_SUBTASK_ID_TAG);
				connectionKey = (String) itemView.getTag(R.id.BOOKINGLIST_ITEM_SQL_END_DATETIME_TAG);

				itemView.showContextMenu();
				return true;

			}
		});
	}


	public void refreshMenuState() {
		// customerId names the project here; flags 0, 1 and 3 fill closed, open and deleteAllowed,
		// and index 2 is not read.
		boolean[] array = ProjectHelper.getProjectFlags(getContext(), customerId);
		closed = array[0];
		open = array[1];
		deleteAllowed = array[3];
		// invalidateOptionsMenu makes the activity rebuild its options menu, so the new flags take
		// effect.
		getActivity().invalidateOptionsMenu();
	}


	@Override
	public void onLoaderReset(Loader cursorLoader) {
		switch (cursorLoader.getId()) {
			case 1:
				// Drops the adapter's cursor before the loader closes it.
				projectCursorAdapter.swapCursor(null);
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		projectCursorAdapter = new BookingProjectListAdapter(getActivity(), null, currencyCode);
	}
}
