/*
 * Binds customer rows from a database cursor into list items showing a name, a number, a project
 * count and a colour bar. onCreateViewHolder inflates customer_list_item and wraps it in a
 * CustomerViewHolder that caches the child views, and bindView reads the row the cursor is on and
 * writes it into that holder. The archived flag decides which pair of project sums is shown and is
 * also stored as a tag on the item view.
 */
package app.ui.list2;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.adapter.CursorRecyclerAdapter;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

public class CustomerListAdapter extends CursorRecyclerAdapter {

    public Context context;




    /**
     * Looks up the four child views once per inflated row, so rebinding a recycled item does not
     * search the layout again.
     */
    public static class CustomerViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView numberView;
        public TextView countView;
        public FrameLayout colorBar;

        public CustomerViewHolder(View view) {

            super(view);

            nameView = (TextView) view.findViewById(R.id.name);
            numberView = (TextView) itemView.findViewById(R.id.number);
            countView = (TextView) itemView.findViewById(R.id.count);
            colorBar = (FrameLayout) itemView.findViewById(R.id.colorbar);

        }
    }


    public CustomerListAdapter(Context context, Cursor cursor) {

        super(null);
        this.context = context;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {



        View view = BillingDbUtils.inflateView(parent, R.layout.customer_list_item, parent, false);

        return new CustomerViewHolder(view);

    }


    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {


        CustomerViewHolder holder = (CustomerViewHolder) viewHolder;

        // The name goes through readStringColumn with both "_id" and "name", unlike the plain
        // getString reads that follow.
        String name = BillingDbUtils.readStringColumn(cursor, "_id", "name");
        String number = cursor.getString(cursor.getColumnIndex("num"));
        String modified = cursor.getString(cursor.getColumnIndex("modified"));
        int openProjects = cursor.getInt(cursor.getColumnIndex("p_o_sum"));
        int closedProjects = cursor.getInt(cursor.getColumnIndex("p_c_sum"));
        int openArchiveProjects = cursor.getInt(cursor.getColumnIndex("p_a_o_sum"));
        int closedArchiveProjects = cursor.getInt(cursor.getColumnIndex("p_a_c_sum"));
        int color = BillingDbUtils.parseColumnColor(cursor, "color");
        boolean isArchived = cursor.getInt(cursor.getColumnIndex("archived")) == 1;
        int noCustomer = cursor.getInt(cursor.getColumnIndex("sort_number"));


        holder.nameView.setText(name);
        holder.numberView.setText(number);



        // The count text is "open | closed": an archived row with p_a_o_sum 2 and p_a_c_sum 5
        // shows "2 | 5", while a row that is not archived uses p_o_sum and p_c_sum instead.
        StringBuilder builder = new StringBuilder();

        if (isArchived) {

            builder.append(openArchiveProjects).append(" | ").append(closedArchiveProjects);

        } else {

            builder.append(openProjects).append(" | ").append(closedProjects);

        }

        String projectCount = builder.toString();
        holder.countView.setText(projectCount);
        holder.colorBar.setBackgroundColor(color);


        // Stores the archived flag as a Boolean under CUSTOMER_ITEM_ISARCHIVED_TAG, so code that
        // holds only the item view can read it without the cursor.
        holder.itemView.setTag(R.id.CUSTOMER_ITEM_ISARCHIVED_TAG, isArchived);
    }

}
