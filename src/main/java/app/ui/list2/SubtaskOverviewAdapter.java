/*
 * Fills the home screen's subtask overview cards from a cursor. onCreateViewHolder inflates
 * subtask_list_overview_item and wraps it in a SubtaskOverviewHolder, which finds each child view
 * once. bindView then copies the columns of the cursor's current row into those views and stores
 * the row's ids on the item view. The cursor's query has to supply every column that bindView
 * reads by name.
 */
package app.ui.list2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telridor.raldaza.R;

import app.adapter.CursorRecyclerAdapter;
import app.raldaza.export.ExportHelper;

/**
 * Binds one subtaskview row per overview card on the home screen, like TaskOverviewAdapter does for
 * tasks. The row keeps its task and project ids as tags for the long-click menu.
 */
public class SubtaskOverviewAdapter extends CursorRecyclerAdapter {

    public Context context;

    /**
     * The cursor goes to the CursorRecyclerAdapter superclass, and the context is kept in the
     * public field.
     */
    public SubtaskOverviewAdapter(Context c, Cursor cursor) {
        super(cursor);
        context = c;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // The parent is passed so the inflated row gets its layout params, and attachToRoot is
        // false because RecyclerView attaches item views itself.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.subtask_list_overview_item, parent, false);
        return new SubtaskOverviewHolder(v);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        SubtaskOverviewHolder holder = (SubtaskOverviewHolder) viewHolder;
        // Columns are looked up by name on each bind, so the query must select p_name, p_num,
        // task, subtask, anno, p_color, min, task_id and p_id.
        holder.nameView.setText(cursor.getString(cursor.getColumnIndex("p_name")));
        holder.numberView.setText(cursor.getString(cursor.getColumnIndex("p_num")));
        holder.taskView.setText(cursor.getString(cursor.getColumnIndex("task")));
        holder.subtaskView.setText(cursor.getString(cursor.getColumnIndex("subtask")));
        String annotation = cursor.getString(cursor.getColumnIndex("anno"));
        // A blank annotation uses GONE, so the view takes no room. The text is still set in both
        // cases, so a recycled holder drops the previous row's annotation.
        holder.annotationView.setVisibility(ExportHelper.isBlank(annotation) ? View.GONE : View.VISIBLE);
        holder.annotationView.setText(annotation);
        String color = cursor.getString(cursor.getColumnIndex("p_color"));
        // A null project colour falls back to a fully transparent value, so the bar shows nothing.
        // A non-null value must be in a form Color.parseColor accepts.
        holder.colorBar.setBackgroundColor(Color.parseColor(color == null ? "#00FFFFFF" : color));
        // The min column is a minute total; toHoursAndMinutes returns an array that is read as
        // hours at index 0 and minutes at index 1.
        int[] time = ExportHelper.toHoursAndMinutes(cursor.getInt(cursor.getColumnIndex("min")));
        holder.hourView.setText(String.valueOf(time[0]));
        holder.minutesView.setText(String.valueOf(time[1]));
        // Keyed tags need id resources. The values are stored as boxed Longs, so readers cast them
        // back to Long.
        holder.itemView.setTag(R.id.SUBTASKLIST_ITEM_TASK_ID_TAG, cursor.getLong(cursor.getColumnIndex("task_id")));
        holder.itemView.setTag(R.id.SUBTASKLIST_ITEM_PROJECT_ID_TAG, cursor.getLong(cursor.getColumnIndex("p_id")));
    }

    /**
     * Keeps the row's child views so a reused holder can be bound without any findViewById calls.
     */
    public static class SubtaskOverviewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public FrameLayout colorBar;
        public TextView taskView;
        public TextView subtaskView;
        public TextView annotationView;
        public TextView hourView;
        public TextView minutesView;

        public SubtaskOverviewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.name);
            numberView = (TextView) v.findViewById(R.id.number);
            colorBar = (FrameLayout) v.findViewById(R.id.colorbar);
            taskView = (TextView) v.findViewById(R.id.task);
            subtaskView = (TextView) v.findViewById(R.id.subtask);
            annotationView = (TextView) v.findViewById(R.id.annotation);
            hourView = (TextView) v.findViewById(R.id.hour);
            minutesView = (TextView) v.findViewById(R.id.minutes);
        }
    }
}
