/*
 * Fills project rows from a cursor: bindView builds a TaskBase from the current row with the
 * stored context and maps its fields to the views cached in ProjectViewHolder, hiding optional
 * parts that have nothing to show. Each optional view is set to VISIBLE or GONE in both branches
 * because RecyclerView reuses holders, and a state left from an earlier row would otherwise stay.
 * The row's open, archived, booking and id state is also stored as tags on the item view, and the
 * currency text is appended to the formatted rate.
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
import app.cache.task.TaskBase;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;
import com.telridor.raldaza.R;

/**
 * Adapter to display the projects in the project list.
 */
public class ProjectListAdapter extends CursorRecyclerAdapter {
    /**
     * Used both to build TaskBase and to look up the of_title string.
     */
    public Context context;
    /**
     * Appended after a space to the two-decimal rate, e.g. rate 40 and "EUR" give "40.00 EUR",
     * with the decimal mark of the default locale.
     */
    public String currency;

    public ProjectListAdapter(final Context context, final Cursor resource,
                              final String currency) {
        super(null);
        this.context = context;
        this.currency = currency;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Each new row is inflated from project_list_item and wrapped in a holder; later binds
        // reuse it without new lookups.
        final View view = BillingDbUtils.inflateView(
                viewGroup, R.layout.project_list_item, viewGroup, false);
        return new ProjectViewHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        final ProjectViewHolder convertView = (ProjectViewHolder) viewHolder;
        // Every value shown below comes from this TaskBase, built once per bind from the cursor's
        // current position.
        final TaskBase task = TaskBase.fromCursor(cursor, context);

        String taskName = task.name;
        // A blank name is shown as "-", so the title reads as a dash instead of being empty.
        if (ExportHelper.isBlank(taskName)) {
            taskName = "-";
        }
        convertView.nameText.setText(taskName);

        final String projektCommConst = task.annotation;
        if (ExportHelper.isBlank(projektCommConst)) {
            // GONE collapses the annotation so it takes no space when empty.
            convertView.annotationText.setVisibility(View.GONE);
        } else {
            convertView.annotationText.setVisibility(View.VISIBLE);
            convertView.annotationText.setText(projektCommConst);
        }

        final String caption = task.category;
        // The category is hidden when blank and also when caId is 1, whatever its caption.
        if (ExportHelper.isBlank(caption) || task.caId == 1) {
            convertView.categoryText.setVisibility(View.GONE);
        } else {
            convertView.categoryText.setVisibility(View.VISIBLE);
            convertView.categoryText.setText(caption);
        }

        final String userTaskNumber = task.num;
        if (ExportHelper.isBlank(userTaskNumber)) {
            convertView.numberText.setVisibility(View.GONE);
        } else {
            convertView.numberText.setText(userTaskNumber);
            convertView.numberText.setVisibility(View.VISIBLE);
        }

        // Customer and contact are each hidden when archived or deleted, or when their id is 1;
        // otherwise the name is shown.
        if (task.customerArchived || task.customerDeleted || task.customerId == 1L) {
            convertView.customerText.setVisibility(View.GONE);
        } else {
            convertView.customerText.setText(task.customerName);
            convertView.customerText.setVisibility(View.VISIBLE);
        }

        if (task.contactArchived || task.contactDeleted || task.contactId == 1L) {
            convertView.contactText.setVisibility(View.GONE);
        } else {
            convertView.contactText.setText(task.contactName);
            convertView.contactText.setVisibility(View.VISIBLE);
        }

        // Unlike the operation lists, the rate keeps the locale's decimal mark; no separator is
        // substituted.
        final String costString = String.format("%.02f", task.rate) + " " + currency;
        convertView.costText.setText(costString);

        // The start date is set as it comes from TaskBase, with no formatting here.
        convertView.startDateText.setText(task.startDate);
        convertView.hoursText.setText(String.valueOf(task.hours));
        convertView.minutesText.setText(String.valueOf(task.minutes));
        // colorValue goes straight to setBackgroundColor, so it is taken as a packed ARGB int.
        convertView.colorBar.setBackgroundColor(task.colorValue);

        // Expiry is shown only for open tasks with an end date. endTime is printed as is, with "+"
        // added for zero and positive values, so 3 gives "+3", 0 gives "+0" and -2 gives "-2".
        if (task.open && task.hasEndDate) {
            final long daysUntilExpiry = task.endTime;
            String daysUntilExpiryString = daysUntilExpiry >= 0 ? "+" : "";
            daysUntilExpiryString += daysUntilExpiry;
            convertView.daysUntilExpiryText.setText(daysUntilExpiryString);
            convertView.expiryLayout.setVisibility(View.VISIBLE);
        } else {
            convertView.expiryLayout.setVisibility(View.GONE);
        }

        // Shows done out of total tasks: totalSum 5 and totalOpenSum 2 give "3 ", then of_title,
        // then " 5". A total of 0 or less hides the block.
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

        // Archived tasks show the box icon instead of a priority star. Priorities 1, 2 and 3 pick
        // star_0, star_5 and star_10, and any other value hides the image.
        if(task.archived) {
            convertView.priorityImage.setImageResource(R.drawable.ic_action_box);
            convertView.priorityImage.setVisibility(View.VISIBLE);
        } else {
            final int priority = task.priority;
            switch (priority) {
                case 1:
                    convertView.priorityImage.setImageResource(R.drawable.ic_action_star_0);
                    convertView.priorityImage.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    convertView.priorityImage.setImageResource(R.drawable.ic_action_star_5);
                    convertView.priorityImage.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    convertView.priorityImage.setImageResource(R.drawable.ic_action_star_10);
                    convertView.priorityImage.setVisibility(View.VISIBLE);
                    break;
                default:
                    convertView.priorityImage.setVisibility(View.GONE);
                    break;
            }
        }


        // Manual progress takes precedence: when both flags are set, manualProgress is shown, not
        // taskProgressCurrent.
        if(task.hasManualBooking || task.hasProgressFromTask) {
            convertView.progressText.setVisibility(View.VISIBLE);
            convertView.progressSignText.setVisibility(View.VISIBLE);
            if(task.hasManualBooking) {
                convertView.progressText.setText(String.valueOf(task.manualProgress));
            } else {
                convertView.progressText.setText(String.valueOf(task.taskProgressCurrent));
            }
        } else {
            convertView.progressText.setVisibility(View.GONE);
            convertView.progressSignText.setVisibility(View.GONE);
        }

        // The order of tests matters. A paused booking shows pause even if it is also active, and
        // the open or closed lock icons appear only when there is no active or paused booking. The
        // image is made visible in every branch.
        if(task.activBooking && !task.pausedBooking) {
            convertView.lockImage.setVisibility(View.VISIBLE);
            convertView.lockImage.setImageResource(R.drawable.ic_action_playback_play);
        } else if(task.pausedBooking) {
            convertView.lockImage.setVisibility(View.VISIBLE);
            convertView.lockImage.setImageResource(R.drawable.ic_action_playback_pause);
        } else if(task.open) {
            convertView.lockImage.setVisibility(View.VISIBLE);
            convertView.lockImage.setImageResource(R.drawable.ic_action_lock_open);
        } else {
            convertView.lockImage.setVisibility(View.VISIBLE);
            convertView.lockImage.setImageResource(R.drawable.ic_action_lock_closed);
        }

        // Row state is attached as tags keyed by resource ids, so code holding only the item view
        // can read it back with getTag and the same id.
        convertView.itemView.setTag(R.id.PROJECTLIST_ITEM_ISOPEN, task.open);
        convertView.itemView.setTag(R.id.PROJECTLIST_ITEM_ISARCHIVED, task.archived);
        convertView.itemView.setTag(R.id.PROJECTLIST_ITEM_TASKOPENSUM, task.totalOpenSum);
        convertView.itemView.setTag(R.id.PROJECTLIST_ITEM_BOOKING_AKTIV, task.activBooking);
        convertView.itemView.setTag(R.id.PROJECTLIST_ITEM_BOOKING_PAUSED, task.pausedBooking);
        convertView.itemView.setTag(R.id.PROJECTLIST_ITEM_CUSTOMER_ID, task.customerId);
        convertView.itemView.setTag(R.id.PROJECTLIST_ITEM_CONTACT_ID, task.contactId);
    }

    /**
     * Caches every view bindView touches, looked up once per inflated row.
     */
    public static class ProjectViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView numberText;
        public TextView categoryText;
        public TextView annotationText;
        public TextView contactText;
        public TextView customerText;
        public TextView costText;
        public TextView hoursText;
        public TextView minutesText;
        public FrameLayout colorBar;
        public TextView startDateText;
        public LinearLayout expiryLayout;
        public TextView daysUntilExpiryText;
        public TextView progressText;
        public TextView progressSignText;
        public ImageView lockImage;
        public ImageView priorityImage;
        public LinearLayout taskAmountInfoLayout;
        public TextView taskAmountText;

        public ProjectViewHolder(View view) {
            super(view);
            LinearLayout listItemLayout = (LinearLayout) view.findViewById(R.id.projekt_list_item);
            nameText = (TextView) view.findViewById(R.id.name);
            numberText = (TextView) view.findViewById(R.id.number);
            categoryText= (TextView) view.findViewById(R.id.category);
            annotationText= (TextView) view.findViewById(R.id.annotation);
            contactText= (TextView) view.findViewById(R.id.contact);
            customerText= (TextView) view.findViewById(R.id.customer);
            costText= (TextView) view.findViewById(R.id.cost);
            hoursText = (TextView) view.findViewById(R.id.hour);
            minutesText = (TextView) view.findViewById(R.id.minutes);
            colorBar = (FrameLayout) view.findViewById(R.id.colorbar);
            startDateText = (TextView) view.findViewById(R.id.start_date);
            expiryLayout = (LinearLayout) view.findViewById(R.id.expiry_layout);
            daysUntilExpiryText  = (TextView) view.findViewById(R.id.days_until_expiry);
            TextView daysUntilExpirySignText = (TextView) view.findViewById(R.id.day_sign);
            progressText = (TextView) view.findViewById(R.id.progress);
            progressSignText = (TextView) view.findViewById(R.id.progress_sign);
            lockImage = (ImageView) view.findViewById(R.id.lock_image);
            priorityImage = (ImageView) view.findViewById(R.id.priority_or_archive_image);
            taskAmountInfoLayout = (LinearLayout) view.findViewById(R.id.task_amount_info_laylout);
            taskAmountText = (TextView) view.findViewById(R.id.task_amount);
        }
    }
}
