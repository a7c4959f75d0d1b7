/*
 * Cursor-backed RecyclerView adapter that renders each booking as a simple row. bindView turns the
 * cursor's current row into a BaseTimeRecord and fills the project name, number, colour bar,
 * annotation, task, subtask, operation and software views. Each optional part is hidden when it is
 * blank or absent, and every branch sets visibility both ways, because a recycled holder may still
 * show the previous row's state. Last, the record's ids and annotation are stored as tags on
 * itemView, so code holding the row view can read them without the cursor.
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
import app.project.model.BaseTimeRecord;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

public class BookingSimpleAdapter extends CursorRecyclerAdapter {

    public BookingSimpleAdapter(Context context, Cursor cursor) {
        // The base is built with a null cursor; neither constructor argument is kept.
        super(null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = BillingDbUtils.inflateView(parent, R.layout.booking_list_simple_item, parent, false);
        return new BookingSimpleViewHolder(itemView);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, Cursor cursor) {

        BookingSimpleViewHolder simpleHolder = (BookingSimpleViewHolder) holder;
        // Every field read below comes from this one record, so the cursor must already be
        // positioned on the row being bound.
        BaseTimeRecord record = BaseTimeRecord.fromCursor(cursor);
        simpleHolder.nameView.setText(record.p_name);

        String annotationText = record.anno;
        if (ExportHelper.isBlank(annotationText)) {
            // A blank annotation hides the view rather than leaving an empty line. The else branch
            // shows it again, in case a recycled holder had hidden it.
            simpleHolder.annotationView.setVisibility(View.GONE);
        } else {
            simpleHolder.annotationView.setVisibility(View.VISIBLE);
            simpleHolder.annotationView.setText(annotationText);
        }

        //Task
        if (record.t_id == 0) {
            // A task id of 0 hides the whole task block, including its annotation and closed icon.
            simpleHolder.taskLayout.setVisibility(View.GONE);
        } else {
            String taskText = record.t;
            // A task with an id but a blank name shows "-", so the block never has an empty label;
            // for example, t_id 5 with an empty name displays "-".
            taskText = ExportHelper.isBlank(taskText) ? "-": taskText;
            simpleHolder.taskView.setText(taskText);

            String taskAnnotationText = record.t_anno;
            if (ExportHelper.isBlank(taskAnnotationText)) {
                simpleHolder.taskAnnotationView.setVisibility(View.GONE);
            } else {
                simpleHolder.taskAnnotationView.setText(taskAnnotationText);
                simpleHolder.taskAnnotationView.setVisibility(View.VISIBLE);
            }
            // An open task hides the closed icon, and a task that is not open shows it.
            if (record.t_open) {
                simpleHolder.taskClosedIcon.setVisibility(View.GONE);
            } else {
                simpleHolder.taskClosedIcon.setVisibility(View.VISIBLE);
            }
            simpleHolder.taskLayout.setVisibility(View.VISIBLE);
        }

        //Subtask
        if (record.st_id == 0) {
            // Same rule as the task block: a subtask id of 0 hides the name, annotation and closed
            // icon together.
            simpleHolder.subtaskLayout.setVisibility(View.GONE);
        } else {
            String subtaskText = record.st;
            // A blank subtask name also falls back to "-".
            subtaskText = ExportHelper.isBlank(subtaskText) ? "-": subtaskText;
            simpleHolder.subtaskView.setText(subtaskText);

            String subtaskAnnotationText = record.st_anno;
            if (ExportHelper.isBlank(subtaskAnnotationText)) {
                simpleHolder.subtaskAnnotationView.setVisibility(View.GONE);
            } else {
                simpleHolder.subtaskAnnotationView.setText(subtaskAnnotationText);
                simpleHolder.subtaskAnnotationView.setVisibility(View.VISIBLE);
            }
            if (record.st_open) {
                simpleHolder.subtaskClosedIcon.setVisibility(View.GONE);
            } else {
                simpleHolder.subtaskClosedIcon.setVisibility(View.VISIBLE);
            }
            simpleHolder.subtaskLayout.setVisibility(View.VISIBLE);
        }

        String operationText = record.o_name;
        // The operation is hidden when its name is blank or its id is exactly 1. With o_id 1 and
        // any name it stays hidden; with o_id 3 and a non-blank name it is shown.
        if (ExportHelper.isBlank(operationText) || record.o_id == 1) {
            simpleHolder.operationView.setVisibility(View.GONE);
        } else {
            simpleHolder.operationView.setText(operationText);
            simpleHolder.operationView.setVisibility(View.VISIBLE);
        }
        String softwareText = record.s_name;
        // Software follows the same rule: hidden for a blank name or for s_id 1.
        if (ExportHelper.isBlank(softwareText) || record.s_id == 1) {
            simpleHolder.softwareView.setVisibility(View.GONE);
        } else {
            simpleHolder.softwareView.setText(softwareText);
            simpleHolder.softwareView.setVisibility(View.VISIBLE);
        }
        // nameText holds p_num and fills numberView; a blank value hides that view.
        String nameText = record.p_num;
        if (ExportHelper.isBlank(nameText)) {
            simpleHolder.numberView.setVisibility(View.GONE);
        } else {
            simpleHolder.numberView.setText(nameText);
            simpleHolder.numberView.setVisibility(View.VISIBLE);
        }
        // p_color goes straight to setBackgroundColor, so it must already be a packed ARGB colour
        // int.
        simpleHolder.colorBar.setBackgroundColor(record.p_color);

        // Ids are stored as Long objects under resource-id keys, so readers must cast getTag back
        // to Long. The annotation tag is the raw value, even when it is blank.
        simpleHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_TASK_ID_TAG, Long.valueOf(record.t_id));
        simpleHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_SUBTASK_ID_TAG, Long.valueOf(record.st_id));
        simpleHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_SOFTWARE_ID_TAG, Long.valueOf(record.s_id));
        simpleHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_OPERATION_ID_TAG, Long.valueOf(record.o_id));
        simpleHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_PROJECT_ID_TAG, Long.valueOf(record.p_id));
        simpleHolder.itemView.setTag(R.id.BOOKINGLIST_ITEM_ANNOTATION_TAG, record.anno);
    }

    public static class BookingSimpleViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView softwareView;
        public TextView operationView;
        public TextView annotationView;
        public TextView numberView;
        public TextView taskView;
        public TextView subtaskView;
        public TextView taskAnnotationView;
        public TextView subtaskAnnotationView;
        public LinearLayout taskLayout;
        public LinearLayout subtaskLayout;
        public ImageView taskClosedIcon;
        public ImageView subtaskClosedIcon;
        public FrameLayout colorBar;

        public BookingSimpleViewHolder(View view) {
            super(view);
            // super(view) assigns itemView to view, so the mix of view and itemView lookups below
            // hits the same row.
            nameView = (TextView) view.findViewById(R.id.name);
            annotationView = (TextView) itemView.findViewById(R.id.annotation);
            taskLayout = (LinearLayout) itemView.findViewById(R.id.task_layout);
            taskClosedIcon = (ImageView) itemView.findViewById(R.id.task_is_closed);
            taskView = (TextView) itemView.findViewById(R.id.task);
            taskAnnotationView = (TextView) itemView.findViewById(R.id.task_annotation);
            subtaskLayout = (LinearLayout) itemView.findViewById(R.id.subtask_layout);
            subtaskClosedIcon = (ImageView) itemView.findViewById(R.id.subtask_is_closed);
            subtaskView = (TextView) itemView.findViewById(R.id.subtask);
            subtaskAnnotationView = (TextView) itemView.findViewById(R.id.subtask_annotation);
            operationView = (TextView) itemView.findViewById(R.id.operation);
            softwareView = (TextView) itemView.findViewById(R.id.software);
            numberView = (TextView) itemView.findViewById(R.id.number);
            colorBar = (FrameLayout) itemView.findViewById(R.id.colorbar);
        }
    }
}
