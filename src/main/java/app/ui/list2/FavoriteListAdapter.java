/*
 * Binds favourite rows from a cursor into items with a label, an annotation and a colour bar.
 * Besides filling the views, bindView stores the row's project, task, subtask, "a_id_fk" and
 * software ids, plus the annotation, as keyed tags on the item view. Code that holds only that
 * view can then recover what the favourite points at without the cursor.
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

public class FavoriteListAdapter extends CursorRecyclerAdapter {


    /**
     * Holds the three child views, looked up once when the row layout is inflated.
     */
    public static class FavoriteViewHolder extends RecyclerView.ViewHolder {

        public TextView labelView;
        public TextView annotationView;
        public FrameLayout colorBar;


        public FavoriteViewHolder(View view) {

            super(view);

            labelView = (TextView) view.findViewById(R.id.label);
            annotationView = (TextView) itemView.findViewById(R.id.annotation);
            colorBar = (FrameLayout) itemView.findViewById(R.id.colorbar);

        }

    }


    public FavoriteListAdapter(Context context, Cursor cursor) {

        super(null);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {



        View view = BillingDbUtils.inflateView(parent, R.layout.favorite_list_item, parent, false);

        return new FavoriteViewHolder(view);

    }


    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {


        FavoriteViewHolder holder = (FavoriteViewHolder) viewHolder;

        // The column name "lable" is passed exactly as the query names it.
        String label = BillingDbUtils.readStringColumn(cursor, "_id", "lable");
        String annotation = cursor.getString(cursor.getColumnIndex("anno"));
        int color = BillingDbUtils.parseColumnColor(cursor, "color");
        long project = cursor.getLong(cursor.getColumnIndex("p_id_fk"));
        long task = cursor.getLong(cursor.getColumnIndex("task_id_fk"));
        long subtask = cursor.getLong(cursor.getColumnIndex("subtask_id_fk"));
        // This "a_id_fk" value is stored further down under the OPERATION tag key.
        long module = cursor.getLong(cursor.getColumnIndex("a_id_fk"));
        long softwareId = cursor.getLong(cursor.getColumnIndex("s_id_fk"));

        holder.labelView.setText(label);
        holder.annotationView.setText(annotation);
        holder.colorBar.setBackgroundColor(color);

        // Each id is boxed to a Long, so readers must cast these tags back to Long, not Integer.
        holder.itemView.setTag(R.id.FAVORITE_ITEM_PROJECT_ID_TAG, project);
        holder.itemView.setTag(R.id.FAVORITE_ITEM_TASK_ID_TAG, task);
        holder.itemView.setTag(R.id.FAVORITE_ITEM_SUBTASK_ID_TAG, subtask);
        holder.itemView.setTag(R.id.FAVORITE_ITEM_OPERATION_ID_TAG, module);
        holder.itemView.setTag(R.id.FAVORITE_ITEM_SOFTWARE_ID_TAG, softwareId);
        holder.itemView.setTag(R.id.FAVORITE_ITEM_ANNOTATION_ID_TAG, annotation);

    }

}
