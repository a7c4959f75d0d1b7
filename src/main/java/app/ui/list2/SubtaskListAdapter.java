/*
 * Lists subtasks with a checkbox that marks them closed, keeping the checked state per row in a
 * SparseBooleanArray keyed by position. swapCursor walks every row of a new cursor before passing
 * it to CursorRecyclerAdapter, recording whether the isopen column differs from 1. bindView reads
 * that entry by adapter position to grey out and strike through closed rows and to tick the
 * checkbox. The rest of each row comes from TaskDetail.fromCursor. The checkbox and the row
 * receive TaskCheckListener and DetailClickListener instances that are given this adapter.
 */
package app.ui.list2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.CursorRecyclerAdapter;
import app.data.task.TaskDetail;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

public class SubtaskListAdapter extends CursorRecyclerAdapter {

	public static Context context;
	/**
	 * Maps each cursor position to true when that row's isopen column is not 1. swapCursor writes
	 * it and bindView reads it.
	 */
	public static SparseBooleanArray checkedItems = new SparseBooleanArray();
	public String currency;

	/**
	 * Caches the child views of one subtask_list_task_item; bindView uses every field without a
	 * null check.
	 */
	public static class SubtaskViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout taskLayout;
		public TextView subtaskName;
		public TextView hours;
		public TextView minutes;
		public TextView cost;
		public TextView annotation;
		public CheckBox checkBox;
		public ImageView playImage;

		public SubtaskViewHolder(View v) {
			super(v);

			taskLayout = (LinearLayout) v.findViewById(R.id.task_layout);
			subtaskName = (TextView) itemView.findViewById(R.id.subtask);
			hours = (TextView) itemView.findViewById(R.id.hour);
			minutes = (TextView) itemView.findViewById(R.id.minutes);
			cost = (TextView) itemView.findViewById(R.id.cost);
			annotation = (TextView) itemView.findViewById(R.id.annotation);
			checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
			playImage = (ImageView) itemView.findViewById(R.id.play_image);
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is not consulted; all rows use subtask_list_task_item.
		View view = BillingDbUtils.inflateView(parent, R.layout.subtask_list_task_item, parent, false);
		return new SubtaskViewHolder(view);
	}

	@Override
	public void bindView(RecyclerView.ViewHolder holder, Cursor cursor) {
		SubtaskViewHolder viewHolder = (SubtaskViewHolder) holder;
		TaskDetail taskDetail = TaskDetail.fromCursor(context, cursor);
		// Adapter positions line up with the cursor positions swapCursor used as keys. A position
		// with no entry, including NO_POSITION (-1), reads as false and is styled as open.
		int pos = viewHolder.getAdapterPosition();

		// styles row depending on state open/closed
		if (checkedItems.get(pos, false)) {
			// Closed rows get the secondary text colour and a strike-through on the name, and the
			// checkbox is ticked to match.
			viewHolder.subtaskName.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_default));
			viewHolder.subtaskName.setPaintFlags(viewHolder.subtaskName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.annotation.setTextColor(ContextCompat.getColor(context, R.color.secondary_text_default));
			viewHolder.annotation.setPaintFlags(viewHolder.annotation.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			viewHolder.checkBox.setChecked(true);

			viewHolder.annotation.setPaintFlags(viewHolder.annotation.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
		} else {
			// Open rows reverse the colour and remove the strike-through from the name, since a
			// recycled view may still carry closed styling.
			viewHolder.checkBox.setChecked(false);
			viewHolder.subtaskName.setTextColor(ContextCompat.getColor(context, R.color.primary_text_default));
			viewHolder.subtaskName.setPaintFlags(viewHolder.subtaskName.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			viewHolder.annotation.setTextColor(ContextCompat.getColor(context, R.color.primary_text_default));
		}

		viewHolder.subtaskName.setText(taskDetail.subtaskName);
		viewHolder.annotation.setText(taskDetail.annotation);
		viewHolder.hours.setText(String.valueOf(taskDetail.hours));
		viewHolder.minutes.setText(String.valueOf(taskDetail.minutes));
		// bookedRatio is formatted with two decimals in the default locale, then the currency. For
		// example, 3.456 with "EUR" shows "3.46 EUR".
		viewHolder.cost.setText(String.format("%.02f", taskDetail.bookedRatio) + " " + currency);

		// only enable checkbox if project and item is open and there is no booking for this item
		if (!taskDetail.taskOpen || taskDetail.projectArchived) {
			// Enabled only when taskOpen is true and projectArchived is false. For example, an
			// open task in an archived project is still disabled.
			viewHolder.checkBox.setEnabled(false);
		} else {
			viewHolder.checkBox.setEnabled(true);
		}

		if (taskDetail.activeBooking || taskDetail.pausedBooking) {
			// Runs after the step above, so an active or paused booking disables the checkbox even
			// for an open task, and no click listener is attached in that case.
			viewHolder.checkBox.setEnabled(false);
		} else {
			viewHolder.checkBox.setOnClickListener(new TaskCheckListener(this, viewHolder));
		}
		// A new listener on each bind ties the row click to this row's TaskDetail rather than to
		// whatever the recycled view showed before.
		viewHolder.taskLayout.setOnClickListener(new DetailClickListener(this, taskDetail));

		long id = taskDetail.id;
		// The id is stored on the checkbox itself so that it can be read from that view alone.
		viewHolder.checkBox.setTag(id);

		if (taskDetail.activeBooking && !taskDetail.pausedBooking) {
			// Play shows only when active and not paused; paused shows pause whether or not it is
			// active; neither hides the image.
			viewHolder.playImage.setImageResource(R.drawable.ic_action_playback_play);
			viewHolder.playImage.setVisibility(View.VISIBLE);
		} else if (taskDetail.pausedBooking) {
			viewHolder.playImage.setImageResource(R.drawable.ic_action_playback_pause);
			viewHolder.playImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.playImage.setVisibility(View.GONE);
		}
	}

	public SubtaskListAdapter(Context context, Cursor c, String currency) {
		super(null);

		SubtaskListAdapter.context = context;
		this.currency = currency;
	}

	@Override
	public Cursor swapCursor(Cursor c) {
		// A null cursor skips the scan, and so does an empty one because moveToFirst returns
		// false.
		if (c != null) {
			if (c.moveToFirst()) {
				while (c.getPosition() != c.getCount()) {
					// An isopen value of 1 stores false (open), and any other value stores true.
					// For example, the row at position 2 with isopen 0 stores true at key 2.
					boolean closed = c.getInt(c.getColumnIndex("isopen")) == 1 ? false : true;

					checkedItems.put(c.getPosition(), closed);

					// moveToNext returns false after the last row, which ends the loop.
					if (!c.moveToNext()) {
						break;
					}
				}
				// reset pointer to begin of cursor
				c.moveToFirst();
			}
		}

		// The cursor reaches the superclass positioned at its first row.
		return super.swapCursor(c);
	}

}
