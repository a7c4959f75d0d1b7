/*
 * Binds contact rows from a cursor into RecyclerView items. onCreateViewHolder inflates the
 * contact row and ContactHolder caches its views. bindView then builds a display name from title,
 * forename and surname, shows the customer name and the project counts, and colors the bar. It
 * also stores the contact's archived flag and customer id as tags on the row view, so code holding
 * the view can read them without the cursor. Counts come from the archive columns when the contact
 * is archived and from the regular columns otherwise.
 */
package app.ui.list2;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telridor.raldaza.R;

import app.adapter.CursorRecyclerAdapter;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

public class ContactListAdapter extends CursorRecyclerAdapter {

    public ContactListAdapter(Context c, Cursor cursor) {
        super(null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false);
        return new ContactHolder(v);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        ContactHolder holder = (ContactHolder) viewHolder;

        cursor.getLong(cursor.getColumnIndex("_id"));
        String title = cursor.getString(cursor.getColumnIndex("a_t"));
        String forename = cursor.getString(cursor.getColumnIndex("forename"));
        String surname = cursor.getString(cursor.getColumnIndex("surname"));
        String combinedName;
        // A blank forename gives the trimmed surname alone. Otherwise both are trimmed and joined
        // by one space. A null surname after a forename adds nothing.
        if (ExportHelper.isBlank(forename)) {
            combinedName = surname.trim();
        } else {
            StringBuilder nameBuilder = new StringBuilder(forename.trim());
            nameBuilder.append(" ").append(surname == null ? "" : surname.trim());
            combinedName = nameBuilder.toString();
        }
        // A title that is present and not blank goes in front of the name with one space, so title
        // "Dr" and name "A B" give "Dr A B".
        if (title != null && !ExportHelper.isBlank(title)) {
            combinedName = title + " " + combinedName;
        }

        String lastEdited = cursor.getString(cursor.getColumnIndex("modified"));
        long customerId = cursor.getLong(cursor.getColumnIndex("cu_id"));
        String customerName = cursor.getString(cursor.getColumnIndex("cu_name"));
        boolean customerIsArchived = (cursor.getInt(cursor.getColumnIndex("cu_archived")) == 1);
        int openCount = cursor.getInt(cursor.getColumnIndex("p_o_sum"));
        int closedCount = cursor.getInt(cursor.getColumnIndex("p_c_sum"));
        int openCountArchive = cursor.getInt(cursor.getColumnIndex("p_a_o_sum"));
        int closedCountArchive = cursor.getInt(cursor.getColumnIndex("p_a_c_sum"));

        int color = BillingDbUtils.parseColumnColor(cursor, "color");
        boolean isArchived = (cursor.getInt(cursor.getColumnIndex("archived")) == 1);
        int sortNumber = cursor.getInt(cursor.getColumnIndex("sort_number"));

        holder.nameView.setText(combinedName);
        holder.customerView.setText(customerName);
        StringBuilder countBuilder = new StringBuilder();
        // Archived contacts show p_a_o_sum and p_a_c_sum, so 2 and 7 give "2 | 7". Other contacts
        // show p_o_sum and p_c_sum in the same form.
        if (isArchived) {
            countBuilder.append(openCountArchive).append(" | ")
                    .append(closedCountArchive);
        } else {
            countBuilder.append(openCount).append(" | ").append(closedCount);
        }
        final String countString = countBuilder.toString();
        holder.countView.setText(countString);
        holder.colorBar.setBackgroundColor(color);

        // Both tags are keyed by resource ids, so the two values share one view. isArchived is
        // stored boxed as a Boolean and customerId as a Long, and readers must cast them back to
        // those types.
        holder.itemView.setTag(R.id.CONTACT_ITEM_ISARCHIVED_TAG, isArchived);
        holder.itemView.setTag(R.id.CONTACT_ITEM_CUSTOMER_ID_TAG, customerId);

    }


    /**
     * Caches the name, customer, count and color bar views of one contact row, found once at
     * inflation.
     */
    public static class ContactHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView customerView;
        public TextView countView;
        public FrameLayout colorBar;

        public ContactHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.name);
            customerView = (TextView) itemView.findViewById(R.id.customer);
            countView = (TextView) itemView.findViewById(R.id.count);
            colorBar = (FrameLayout) itemView.findViewById(R.id.colorbar);
        }

    }
}
