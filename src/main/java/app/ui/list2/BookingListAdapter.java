/*
 * Binds rows of a booking cursor into RecyclerView items, one booking per row. onCreateViewHolder
 * inflates booking_list_item, and BookingViewHolder looks up its child views once. bindView then
 * turns the current cursor row into a BaseTimeRecord and fills those views, hiding the parts that
 * are empty. The currency string given at construction is appended to every cost. Each row also
 * carries the booking's ids and flags as keyed tags on itemView, so other code can read them from
 * the view without going back to the cursor.
 */
package app.ui.list2;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.CursorRecyclerAdapter;
import app.project.model.BaseTimeRecord;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

public class BookingListAdapter extends CursorRecyclerAdapter {


	/**
	 * Suffix written after the formatted cost on every row. It is read at bind time, so a new
	 * value only shows on rows bound after the change.
	 */
	public String currency;

	/**
	 * Caches the child views of one booking_list_item, so a recycled row does not repeat
	 * findViewById on each bind.
	 */
	public static class BookingViewHolder extends RecyclerView.ViewHolder {
		public TextView name;
		public TextView annotation;
		public LinearLayout taskLayout;
		public ImageView taskIsClosed;
		public TextView task;
		public TextView taskAnnotation;
		public LinearLayout subtaskLayout;
		public ImageView subtaskIsClosed;
		public TextView subtask;
		public TextView subtaskAnnotation;
		public TextView operation;
		public TextView software;
		public TextView number;
		public TextView cost;
		public TextView hours;
		public TextView minutes;
		public FrameLayout colorbar;
		public TextView startDate;
		public TextView endDate;
		public TextView startTime;
		public TextView endTime;
		public ImageView lockImage;

		public BookingViewHolder(View v) {
			super(v);

			// After super(v), itemView is the same view as v, so mixing the two here makes no
			// difference. Every id must exist in booking_list_item, because bindView uses each
			// field without a null check.
			name = (TextView) v.findViewById(R.id.name);
			annotation = (TextView) itemView.findViewById(R.id.annotation);
			taskLayout = (LinearLayout) itemView.findViewById(R.id.task_layout);
			taskIsClosed = (ImageView) itemView.findViewById(R.id.task_is_closed);
			task = (TextView) itemView.findViewById(R.id.task);
			taskAnnotation = (TextView) itemView.findViewById(R.id.task_annotation);
			subtaskLayout = (LinearLayout) itemView.findViewById(R.id.subtask_layout);
			subtaskIsClosed = (ImageView) itemView.findViewById(R.id.subtask_is_closed);
			subtask = (TextView) itemView.findViewById(R.id.subtask);
			subtaskAnnotation = (TextView) itemView.findViewById(R.id.subtask_annotation);
			operation = (TextView) itemView.findViewById(R.id.operation);
			software = (TextView) itemView.findViewById(R.id.software);
			number = (TextView) itemView.findViewById(R.id.number);
			cost = (TextView) itemView.findViewById(R.id.cost);
			hours = (TextView) itemView.findViewById(R.id.hour);
			minutes = (TextView) itemView.findViewById(R.id.minutes);
			colorbar = (FrameLayout) itemView.findViewById(R.id.colorbar);
			startDate = (TextView) itemView.findViewById(R.id.start_date);
			endDate = (TextView) itemView.findViewById(R.id.end_date);
			startTime = (TextView) itemView.findViewById(R.id.start_time);
			endTime = (TextView) itemView.findViewById(R.id.end_time);
			lockImage = (ImageView) itemView.findViewById(R.id.lock_image);
		}


	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every view type gets the same booking_list_item layout; viewType is not consulted.
		View view = BillingDbUtils.inflateView(parent, R.layout.booking_list_item, parent, false);
		return new BookingViewHolder(view);
	}

	@Override
	public void bindView(RecyclerView.ViewHolder holder, Cursor data) {
		// The cast holds because onCreateViewHolder only ever creates BookingViewHolder. All
		// values below come from the one BaseTimeRecord built from this cursor.
		BookingViewHolder viewHolder = (BookingViewHolder) holder;
		BaseTimeRecord baseTimeRecord = BaseTimeRecord.fromCursor(data);

		// HEADER
		viewHolder.name.setText(baseTimeRecord.p_name);
		// Rows are recycled, so each visibility is set on both branches. Without that, a shown or
		// hidden state from the previous booking in this view would carry over.
		String annotationString = baseTimeRecord.anno;
		if (ExportHelper.isBlank(annotationString)) {
			viewHolder.annotation.setVisibility(View.GONE);
		} else {
			viewHolder.annotation.setVisibility(View.VISIBLE);
			viewHolder.annotation.setText(annotationString);
		}

		// TASK
		if (baseTimeRecord.t_id == 0) {
			// A t_id of 0 hides the whole task block. Its inner views are left as they were, which
			// is harmless because they are not visible.
			viewHolder.taskLayout.setVisibility(View.GONE);
		} else {
			// A blank task name becomes "-", so the task line never renders empty while the block
			// is visible.
			String taskNameString = baseTimeRecord.t;
			if (ExportHelper.isBlank(taskNameString)) {
				taskNameString = "-";
			}
			viewHolder.task.setText(taskNameString);
			String taskAnnotationString = baseTimeRecord.t_anno;
			if (ExportHelper.isBlank(taskAnnotationString)) {
				viewHolder.taskAnnotation.setVisibility(View.GONE);
			} else {
				viewHolder.taskAnnotation.setText(taskAnnotationString);
				viewHolder.taskAnnotation.setVisibility(View.VISIBLE);
			}

			// The closed marker is the inverse of t_open: an open task hides it and a closed task
			// shows it.
			if (baseTimeRecord.t_open) {
				viewHolder.taskIsClosed.setVisibility(View.GONE);
			} else {
				viewHolder.taskIsClosed.setVisibility(View.VISIBLE);
			}

			// The block is made visible only after all of its children have been set.
			viewHolder.taskLayout.setVisibility(View.VISIBLE);
		}

		// SUBTASK
		if (baseTimeRecord.st_id == 0) {
			// Same rules as the task block, keyed on st_id and st_open. A value of 0 hides the
			// block, a blank name becomes "-", and the closed marker shows only when st_open is
			// false.
			viewHolder.subtaskLayout.setVisibility(View.GONE);
		} else {
			String subtaskNameString = baseTimeRecord.st;
			if (ExportHelper.isBlank(subtaskNameString)) {
				subtaskNameString = "-";
			}
			viewHolder.subtask.setText(subtaskNameString);
			String subtaskAnnotationString = baseTimeRecord.st_anno;
			if (ExportHelper.isBlank(subtaskAnnotationString)) {
				viewHolder.subtaskAnnotation.setVisibility(View.GONE);
			} else {
				viewHolder.subtaskAnnotation.setText(subtaskAnnotationString);
				viewHolder.subtaskAnnotation.setVisibility(View.VISIBLE);
			}

			if (baseTimeRecord.st_open) {
				viewHolder.subtaskIsClosed.setVisibility(View.GONE);
			} else {
				viewHolder.subtaskIsClosed.setVisibility(View.VISIBLE);
			}

			viewHolder.subtaskLayout.setVisibility(View.VISIBLE);
		}

		// add operation if not default
		String operationString = baseTimeRecord.o_name;
		// Both tests must pass. For example, o_id 1 with a name set stays hidden, and o_id 3 with
		// a blank name also stays hidden.
		if (!ExportHelper.isBlank(operationString) && baseTimeRecord.o_id != 1) {
			viewHolder.operation.setText(operationString);
			viewHolder.operation.setVisibility(View.VISIBLE);
		} else {
			viewHolder.operation.setVisibility(View.GONE);
		}

		// add software if not default
		String softwareString = baseTimeRecord.s_name;
		// Same two-part test as for the operation, using s_name and s_id; s_id 1 always hides the
		// label.
		if (!ExportHelper.isBlank(softwareString) && baseTimeRecord.s_id != 1) {
			viewHolder.software.setText(softwareString);
			viewHolder.software.setVisibility(View.VISIBLE);
		} else {
			viewHolder.software.setVisibility(View.GONE);
		}

		// add number if there is one
		String numberString = baseTimeRecord.p_num;
		// A blank project number hides the view instead of showing an empty label.
		if (ExportHelper.isBlank(numberString)) {
			viewHolder.number.setVisibility(View.GONE);
		} else {
			viewHolder.number.setText(numberString);
			viewHolder.number.setVisibility(View.VISIBLE);
		}

		// DETAILS
		String startDateString = baseTimeRecord.start_day;
		// start_day is tested with isEmpty, not isBlank, so it must be non-null here. A value made
		// only of whitespace is still shown.
		if (startDateString.isEmpty()) {
			viewHolder.startDate.setVisibility(View.GONE);
		} else {
			viewHolder.startDate.setVisibility(View.VISIBLE);
			viewHolder.startDate.setText(startDateString);
		}
		// End date, times, hours and minutes are always shown. Hours and minutes go through
		// String.valueOf with no padding added here.
		viewHolder.endDate.setText(baseTimeRecord.end_day);
		viewHolder.startTime.setText(baseTimeRecord.start_time);
		viewHolder.endTime.setText(baseTimeRecord.end_time);
		viewHolder.hours.setText(String.valueOf(baseTimeRecord.hours));
		viewHolder.minutes.setText(String.valueOf(baseTimeRecord.minutes));
		// Formats rate with two decimals in the default locale, then a space and the currency. For
		// example, rate 12.5 with currency "EUR" gives "12.50 EUR".
		viewHolder.cost.setText(String.format("%.02f", baseTimeRecord.rate) + " " + currency);

		// COLOR
		viewHolder.colorbar.setBackgroundColor(baseTimeRecord.p_color);

		// OPEN/CLOSED
		if (baseTimeRecord.a_flag && !baseTimeRecord.p_flag) {
			// Icons follow a priority order. Play shows when a_flag is set and p_flag is clear,
			// pause shows whenever p_flag is set, and otherwise p_open picks the open or closed
			// lock. So a_flag and p_flag both true gives pause, and both false with p_open false
			// gives the closed lock.
			viewHolder.lockImage.setImageResource(R.drawable.ic_action_playback_play);
		} else if (baseTimeRecord.p_flag) {
			viewHolder.lockImage.setImageResource(R.drawable.ic_action_playback_pause);
		} else if (baseTimeRecord.p_open) {
			viewHolder.lockImage.setImageResource(R.drawable.ic_action_lock_open);
		} else {
			viewHolder.lockImage.setImageResource(R.drawable.ic_action_lock_closed);
		}

		// Add objects to tag of rootview.
		viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_TASK_ID_TAG, baseTimeRecord.t_id);
		// Tags keyed by resource ids let several values sit on the one itemView, and getTag with
		// the same key reads each one back. Primitive fields are boxed when stored, so readers
		// must cast to the boxed type.
		viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_SUBTASK_ID_TAG, baseTimeRecord.st_id);
		viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_SOFTWARE_ID_TAG, baseTimeRecord.s_id);
		viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_OPERATION_ID_TAG, baseTimeRecord.o_id);
		viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_PROJECT_ID_TAG, baseTimeRecord.p_id);
		viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_ISARCHIVED_TAG, baseTimeRecord.archived);
		viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_PROJECT_ISOPEN_TAG, baseTimeRecord.p_open);
		viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_SQL_END_DATETIME_TAG, baseTimeRecord.e_date);
		viewHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_ANNOTATION_TAG, baseTimeRecord.anno);
	}

	public BookingListAdapter(Context context, Cursor c, String currency) {

		super(null);
		this.currency = currency;
	}
}
