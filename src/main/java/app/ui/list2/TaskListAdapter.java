/*
 * Binds rows that show a project with one of its tasks. Each cursor row becomes a Booking through
 * Booking.fromCursor and fills a task_list_item with name, number, contact, customer, expiry, task
 * line, time, cost, progress and a task count. Project id 1 and two fixed UUID values suppress the
 * number, contact or customer labels. The stored context feeds both Booking.fromCursor and the
 * of_title string, and the currency string is appended to the cost. Each row tags itemView with
 * the open flag and project id so they can be read back from the view.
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
import app.booking.model.Booking;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

public class TaskListAdapter extends CursorRecyclerAdapter {

	/**
	 * Passed to Booking.fromCursor and used for the of_title string, so it must be set before any
	 * row is bound.
	 */
	public Context context;
	public String currency;

	/**
	 * Caches the child views of one task_list_item; every id must exist there because bindView
	 * does not check for null.
	 */
	public static class TaskViewHolder extends RecyclerView.ViewHolder {
		public TextView name;
		public TextView number;
		public TextView contact;
		public TextView customer;
		public FrameLayout colorbar;
		public LinearLayout expiryLayout;
		public TextView expiryDate;
		public TextView daysUntilExpiry;
		public TextView progressRate;
		public TextView task;
		public TextView annotation;
		public TextView hours;
		public TextView minutes;
		public TextView cost;
		public ImageView lockImage;
		public LinearLayout taskAmountInfoLayout;
		public TextView taskAmount;

		public TaskViewHolder(View v) {
			super(v);
			
			name = (TextView) v.findViewById(R.id.name);
			number = (TextView) itemView.findViewById(R.id.number);
			contact = (TextView) itemView.findViewById(R.id.contact);
			customer = (TextView) itemView.findViewById(R.id.customer);
			colorbar = (FrameLayout) itemView.findViewById(R.id.colorbar);
			expiryLayout = (LinearLayout) itemView.findViewById(R.id.expiry_layout);
			expiryDate = (TextView) itemView.findViewById(R.id.expiry_date);
			daysUntilExpiry = (TextView) itemView.findViewById(R.id.days_until_expiry);
			progressRate = (TextView) itemView.findViewById(R.id.progress_rate);
			task = (TextView) itemView.findViewById(R.id.task);
			annotation = (TextView) itemView.findViewById(R.id.annotation);
			hours = (TextView) itemView.findViewById(R.id.hour);
			minutes = (TextView) itemView.findViewById(R.id.minutes);
			cost = (TextView) itemView.findViewById(R.id.cost);
			lockImage = (ImageView) itemView.findViewById(R.id.lock_image);
			taskAmountInfoLayout = (LinearLayout) itemView.findViewById(R.id.task_amount_info_laylout);
			taskAmount = (TextView) itemView.findViewById(R.id.task_amount);
		}
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is ignored; every row inflates task_list_item.
		View view = BillingDbUtils.inflateView(parent, R.layout.task_list_item, parent, false);
		return new TaskViewHolder(view);
	}

	@Override
	public void bindView(RecyclerView.ViewHolder holder, Cursor data) {
		TaskViewHolder viewHolder = (TaskViewHolder) holder;
		// Safe cast because onCreateViewHolder only creates TaskViewHolder. Every value below
		// comes from this one Booking.
		Booking booking = Booking.fromCursor(context, data);

		long projectId = booking.projectId;

		// HEADER
		String name = booking.projectName;
		// A blank project name is shown as "-".
		if (ExportHelper.isBlank(name)) {
			name = "-";
		}
		viewHolder.name.setText(name);
		String number = booking.projectNumber;
		// Project id 1 always hides the number. For example, projectId 1 with number "P-7" shows
		// nothing.
		if (ExportHelper.isBlank(number) || projectId == 1) {
			viewHolder.number.setVisibility(View.GONE);
		} else {
			viewHolder.number.setText(number);
			viewHolder.number.setVisibility(View.VISIBLE);
		}
		String contact = booking.contactName;
		// equals is called on contactUuid, so it must be non-null. The label is hidden when the
		// contact is that fixed UUID, when the contact name is blank, or when the project id is 1.
		if (booking.contactUuid.equals("00000000-0000-0000-0000-CO0000000005") || ExportHelper.isBlank(contact) || projectId == 1) {
			viewHolder.contact.setVisibility(View.GONE);
		} else {
			viewHolder.contact.setText(contact);
			viewHolder.contact.setVisibility(View.VISIBLE);
		}
		String company = booking.customerName;
		// Same three hiding cases for the customer: the fixed customer UUID, a blank name, or
		// project id 1. customerUuid must also be non-null.
		if (booking.customerUuid.equals("00000000-0000-0000-0000-CU0000000004") || ExportHelper.isBlank(company) || projectId == 1) {
			viewHolder.customer.setVisibility(View.GONE);
		} else {
			viewHolder.customer.setText(company);
			viewHolder.customer.setVisibility(View.VISIBLE);
		}

		String expiryDateString = booking.dateLabel;
		// A blank dateLabel hides the expiry date view; visibility is set on both branches for
		// recycled rows.
		if (ExportHelper.isBlank(expiryDateString)) {
			viewHolder.expiryDate.setVisibility(View.GONE);
		} else {
			viewHolder.expiryDate.setText(expiryDateString);
			viewHolder.expiryDate.setVisibility(View.VISIBLE);
		}

		// DETAILS
		String taskString = booking.taskName;
		// A blank task name becomes "-" so the task line is never empty.
		if (ExportHelper.isBlank(taskString)) {
			taskString = "-";
		}
		viewHolder.task.setText(taskString);
		String annotationString = booking.annotation;
		if (ExportHelper.isBlank(annotationString)) {
			viewHolder.annotation.setVisibility(View.GONE);
		} else {
			viewHolder.annotation.setText(annotationString);
			viewHolder.annotation.setVisibility(View.VISIBLE);
		}
		viewHolder.hours.setText(String.valueOf(booking.hours));
		viewHolder.minutes.setText(String.valueOf(booking.minutes));
		// Two decimals in the default locale, a space, then the currency. For example, cost 120
		// with "EUR" gives "120.00 EUR".
		viewHolder.cost.setText(String.format("%.02f", booking.cost) + " " + currency);

		// COLOR
		viewHolder.colorbar.setBackgroundColor(booking.projectColor);

		// Zero and positive counts get a leading "+": 3 gives "+3", 0 gives "+0", and -2 keeps its
		// own sign as "-2". The text is set even when the expiry block is hidden below.
		long days = booking.daysBetween;
		String daysUntilExpiryString = ((days >= 0) ? "+" : "") + days;
		viewHolder.daysUntilExpiry.setText(daysUntilExpiryString);
		// The block shows only when both open and expiry are true; a closed project hides it
		// whatever the dates are.
		if (booking.open && booking.expiry) {
			viewHolder.expiryLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.expiryLayout.setVisibility(View.GONE);
		}

		if (booking.hasPlanned){
			// planned is shown as is with a percent sign. For example, 40 shows "40%".
			viewHolder.progressRate.setText(booking.planned + "%");
			viewHolder.progressRate.setVisibility(View.VISIBLE);
		} else {
			viewHolder.progressRate.setVisibility(View.GONE);
		}

		int completedCount = booking.openSum;
		int totalCount = booking.totalSum;

		// The label is totalSum minus openSum, then the of_title string, then totalSum. For
		// example, totalSum 5 with openSum 2 gives "3", of_title, "5". A totalSum of 0 or less
		// takes the hiding branch.
		if (totalCount > 0){
			// tasks
			viewHolder.taskAmount.setText((totalCount - completedCount) + " " + context.getResources().getString(R.string.of_title) + " " + totalCount);
			viewHolder.taskAmountInfoLayout.setVisibility(View.VISIBLE);
		} else {
			// hide task amount
			viewHolder.taskAmountInfoLayout.setVisibility(View.GONE);
		}

		if (booking.activeBooking && !booking.pausedBooking) {
			// Priority order: active and not paused shows play, paused shows pause, then the open
			// flag picks the open or closed lock.
			viewHolder.lockImage.setImageResource(R.drawable.ic_action_playback_play);
		} else if (booking.pausedBooking) {
			viewHolder.lockImage.setImageResource(R.drawable.ic_action_playback_pause);
		} else if (booking.open) {
			viewHolder.lockImage.setImageResource(R.drawable.ic_action_lock_open);
		} else {
			viewHolder.lockImage.setImageResource(R.drawable.ic_action_lock_closed);
		}

		// Values are boxed and stored under resource-id keys on itemView; getTag with the same key
		// returns them.
		viewHolder.itemView.setTag(R.id.TASKLIST_ITEM_OPEN_ID_TAG, booking.open);
		viewHolder.itemView.setTag(R.id.TASKLIST_ITEM_PROJECT_ID_TAG, booking.projectId);
	}

	public TaskListAdapter(Context context, Cursor c, String currency) {
		super(null);
		
		this.context = context;
		this.currency = currency;
	}
}
