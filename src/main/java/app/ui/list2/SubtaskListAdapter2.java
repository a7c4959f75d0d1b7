/*
 * Binds subtask rows from a cursor into RecyclerView items. onCreateViewHolder inflates the
 * subtask row and SubtaskHolder caches its views. bindView sets the subtask text and annotation,
 * and shows a planned duration only when one is set.
 */
package app.ui.list2;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telridor.raldaza.R;

import app.adapter.CursorRecyclerAdapter;
import app.raldaza.export.ExportHelper;

public class SubtaskListAdapter2 extends CursorRecyclerAdapter {

    public SubtaskListAdapter2(Context c, Cursor cursor) {
        super(null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_subtask_list_item, parent, false);
        return new SubtaskHolder(v);
    }


    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        SubtaskHolder holder = (SubtaskHolder) viewHolder;

        long subTaskId = cursor.getLong(cursor.getColumnIndex("_id"));
        long taskId = cursor.getLong(cursor.getColumnIndex("c_t_id_fk"));
        String subTaskText = cursor.getString(cursor.getColumnIndex("subtask"));
        String annotation = cursor.getString(cursor.getColumnIndex("anno"));
        int plannedTime = cursor.getInt(cursor.getColumnIndex("planned_dur"));

        holder.taskView.setText(subTaskText);
        holder.annotationView.setText(annotation);

        // A planned duration of zero or less hides the duration view. Rows are recycled, so both
        // branches set visibility explicitly, and a previous item's duration never stays visible.
        if(plannedTime > 0) {
            final int[] minutes = ExportHelper.toHoursAndMinutes(plannedTime);

            // Index 0 of the helper's result goes before the colon and index 1 after it, padded to
            // two digits when below 10, so a pair of 2 and 5 gives "2:05".
            StringBuilder plannedSB = new StringBuilder();
            plannedSB.append(minutes[0]).append(":");
            //Füge Null vorne dran
            if(minutes[1]<10) {
                plannedSB.append("0");
            }
            plannedSB.append(minutes[1]);
            final String planned = plannedSB.toString();


            holder.plannedDurationView.setText(planned);
            holder.plannedDurationView.setVisibility(View.VISIBLE);
        } else {
            holder.plannedDurationView.setVisibility(View.GONE);
        }

    }

    /**
     * Caches the duration, subtask text and annotation views of one row, found once at inflation.
     */
    public static class SubtaskHolder extends RecyclerView.ViewHolder {
        public TextView plannedDurationView;
        public TextView taskView;
        public TextView annotationView;

        public SubtaskHolder(View v) {
            super(v);

            plannedDurationView = (TextView) v.findViewById(R.id.planned_duration);
            taskView = (TextView) itemView.findViewById(R.id.task);
            annotationView = (TextView) itemView.findViewById(R.id.annotation);

        }

    }

}
