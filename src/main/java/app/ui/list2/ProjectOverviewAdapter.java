/*
 * Fills the compact project overview rows: bindView builds a TaskBase from the cursor row and
 * writes its name, number, time, colour, expiry and task counts into the views cached by
 * ProjectOverviewViewHolder. It repeats the expiry and task-count logic of the project list but
 * leaves out category, customer, contact, cost, progress and icons. It sets the same item-view
 * tags as the project list except the paused-booking one.
 */
package app.ui.list2;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.CursorRecyclerAdapter;
import app.cache.task.TaskBase;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;
import com.telridor.raldaza.R;

/**
 * Adapter to display the projects in the project list.
 */
public class ProjectOverviewAdapter extends CursorRecyclerAdapter {
    /**
     * Needed for TaskBase.fromCursor and for the of_title string resource.
     */
    public Context context;

    public ProjectOverviewAdapter(final Context context, final Cursor resource,
                                  final String currency) {
        super(null);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        final View view = BillingDbUtils.inflateView(
                viewGroup, R.layout.project_list_overview_item, viewGroup, false);
        return new ProjectOverviewViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        final ProjectOverviewViewHolder convertView = (ProjectOverviewViewHolder) viewHolder;
        final TaskBase task = TaskBase.fromCursor(cursor, context);

        // The name is set as is; a blank name leaves the title empty rather than showing a dash.
        convertView.nameText.setText(task.name);

        final String userTaskNumber = task.num;
        // The number is hidden when blank and shown again on the next non-blank bind, since
        // holders are recycled.
        if (ExportHelper.isBlank(userTaskNumber)) {
            convertView.numberText.setVisibility(View.GONE);
        } else {
            convertView.numberText.setText(userTaskNumber);
            convertView.numberText.setVisibility(View.VISIBLE);
        }

        // Hours and minutes are taken separately from TaskBase and printed as plain numbers with
        // no padding, so 5 minutes shows "5".
        convertView.hoursText.setText(String.valueOf(task.hours));
        convertView.minutesText.setText(String.valueOf(task.minutes));
        convertView.colorBar.setBackgroundColor(task.colorValue);

        // Only open tasks with an end date show expiry: endTime 7 reads "+7" and -1 reads "-1".
        if (task.open && task.hasEndDate) {
            final long daysUntilExpiry = task.endTime;
            String daysUntilExpiryString = daysUntilExpiry >= 0 ? "+" : "";
            daysUntilExpiryString += daysUntilExpiry;
            convertView.daysUntilExpiryText.setText(daysUntilExpiryString);
            convertView.expiryLayout.setVisibility(View.VISIBLE);
        } else {
            convertView.expiryLayout.setVisibility(View.GONE);
        }

        // With totalSum 4 and totalOpenSum 4 the text is "0 ", then of_title, then " 4"; a total
        // of zero or less hides the layout.
        final int openTaskAmount = task.totalOpenSum;
        final int taskAmount = task.totalSum;
        if(taskAmount > 0) {
            String taskAmountInfoString = String.valueOf(taskAmount - openTaskAmount);
            taskAmountInfoString += " " + context.getResources().getString(R.string.of_title) + " "
                    + String.valueOf(taskAmount);
            convertView.taskAmountText.setText(taskAmountInfoString);
            convertView.taskAmountInfoLayout.setVisibility(View.VISIBLE);
        } else {
            convertView.taskAmountInfoLayout.setVisibility(View.GONE);
        }

        // Tags keep the row's state and ids on the item view, readable via getTag with the same
        // resource id.
        convertView.itemView.setTag(R.id.PROJECTLIST_ITEM_ISOPEN, task.open);
        convertView.itemView.setTag(R.id.PROJECTLIST_ITEM_ISARCHIVED, task.archived);
        convertView.itemView.setTag(R.id.PROJECTLIST_ITEM_TASKOPENSUM, task.totalOpenSum);
        convertView.itemView.setTag(R.id.PROJECTLIST_ITEM_BOOKING_AKTIV, task.activBooking);
        convertView.itemView.setTag(R.id.PROJECTLIST_ITEM_CUSTOMER_ID, task.customerId);
        convertView.itemView.setTag(R.id.PROJECTLIST_ITEM_CONTACT_ID, task.contactId);
    }

    /**
     * Holds the overview row's views so each bind avoids findViewById.
     */
    public static class ProjectOverviewViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView numberText;
        public TextView hoursText;
        public TextView minutesText;
        public FrameLayout colorBar;
        public LinearLayout expiryLayout;
        public TextView daysUntilExpiryText;
        public LinearLayout taskAmountInfoLayout;
        public TextView taskAmountText;

        public ProjectOverviewViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.name);
            numberText = (TextView) view.findViewById(R.id.number);
            hoursText = (TextView) view.findViewById(R.id.hour);
            minutesText = (TextView) view.findViewById(R.id.minutes);
            colorBar = (FrameLayout) view.findViewById(R.id.colorbar);
            expiryLayout = (LinearLayout) view.findViewById(R.id.expiry_layout);
            daysUntilExpiryText  = (TextView) view.findViewById(R.id.days_until_expiry);
            TextView daysUntilExpirySignText = (TextView) view.findViewById(R.id.day_sign);
            taskAmountInfoLayout = (LinearLayout) view.findViewById(R.id.task_amount_info_laylout);
            taskAmountText = (TextView) view.findViewById(R.id.task_amount);
        }
    }
}
