/*
 * Fills RecyclerView rows for categories from a database cursor. onCreateViewHolder inflates the
 * row layout and wraps it in a CategoryHolder, which looks up its child views once. bindView then
 * reads one cursor row into those views. Each row shows the category name, its open and closed
 * counts, a color bar, and a minute total split into hours and minutes.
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
import app.ui.view.BillingDbUtils;

public class CategoryListAdapter extends CursorRecyclerAdapter {

    public CategoryListAdapter(Context c, Cursor cursor) {
        super(null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_item, parent, false);
        return new CategoryHolder(v);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        CategoryHolder holder = (CategoryHolder) viewHolder;

        cursor.getLong(cursor.getColumnIndex("_id"));
        String cat = cursor.getString(cursor.getColumnIndex("name"));
        int openC = cursor.getInt(cursor.getColumnIndex("p_o_sum"));
        int closedC = cursor.getInt(cursor.getColumnIndex("p_c_sum"));
        int color = BillingDbUtils.parseColumnColor(cursor, "color");
        int min = cursor.getInt(cursor.getColumnIndex("min"));
        // Integer division and remainder split the stored minutes, so 135 gives hour 2 and min 15.
        // Each part goes into its own view without padding, so 5 minutes shows as 5, not 05.
        int hour = min/60;
        min = min%60;

        holder.nameView.setText(cat);
        // The open and closed counts are joined with a bar, so 3 and 5 give "3 | 5".
        String countString = openC+" | "+closedC;
        holder.countView.setText(countString);
        holder.colorBar.setBackgroundColor(color);
        holder.hourView.setText(String.valueOf(hour));
        holder.minutesView .setText(String.valueOf(min));

    }

    /**
     * Holds one row's child views, found once when the row is inflated, so each rebind only sets
     * text and colors.
     */
    public static class CategoryHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView countView;
        public FrameLayout colorBar;
        public TextView hourView;
        public TextView minutesView;

        public CategoryHolder(View v) {
            super(v);

            colorBar = (FrameLayout) v.findViewById(R.id.colorbar);
            nameView = (TextView) itemView.findViewById(R.id.name);
            countView = (TextView) itemView.findViewById(R.id.count);

            hourView = (TextView) itemView.findViewById(R.id.hour);
            minutesView = (TextView) itemView.findViewById(R.id.minutes);
        }

    }


}
