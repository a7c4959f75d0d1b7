/*
 * Toggles a task between done and open when its check box is clicked. It flips the per-position
 * flag in ProjectTaskAdapter.doneFlags, restyles the row in place, writes the open state to the
 * task table through the content resolver, then broadcasts UPDATE_PROJEKTDETAIL and
 * UPDATE_BOOKINGLIST so listeners can refresh. It depends on the static appContext, doneFlags and
 * expiredFlags shared through ProjectTaskAdapter. It also needs the clicked view to carry the task
 * id as a Long tag.
 */
package app.ui.list2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.telridor.raldaza.R;

import app.export.schema.TaskTable;

public class TaskDoneClickListener implements View.OnClickListener {

    public final ProjectTaskAdapter owner;
    public final ProjectTaskAdapter.ProjectTaskViewHolder holder;

    public TaskDoneClickListener(ProjectTaskAdapter onwer, ProjectTaskAdapter.ProjectTaskViewHolder holder) {
        this.owner = onwer;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int pos = holder.getLayoutPosition();

        // Marking a task done hides the expiry layout and draws the name and annotation grey with
        // strike-through. OR-ing in the flag keeps the views' other paint flags intact.
        if(!ProjectTaskAdapter.doneFlags.get(pos, false)) {
            ProjectTaskAdapter.doneFlags.put(pos,true);
            holder.expiryDateLayout.setVisibility(View.GONE);
            holder.taskNameView.setTextColor(ContextCompat.getColor(ProjectTaskAdapter.appContext, R.color.secondary_text_default));
            holder.taskNameView.setPaintFlags(holder.taskNameView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.annotationView.setTextColor(ContextCompat.getColor(ProjectTaskAdapter.appContext, R.color.secondary_text_default));
            holder.annotationView.setPaintFlags(holder.annotationView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            ProjectTaskAdapter.doneFlags.put(pos,false);
            // Reopening shows the expiry layout again only when expiredFlags marks this position.
            // AND-ing with the inverted flag removes just the strike-through and leaves the other
            // paint flags.
            if(ProjectTaskAdapter.expiredFlags.get(pos,false)) {
                holder.expiryDateLayout.setVisibility(View.VISIBLE);
            } else {
                holder.expiryDateLayout.setVisibility(View.GONE);
            }
            holder.taskNameView.setTextColor(ContextCompat.getColor(ProjectTaskAdapter.appContext, R.color.primary_text_default));
            holder.taskNameView.setPaintFlags(holder.taskNameView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.annotationView.setTextColor(ContextCompat.getColor(ProjectTaskAdapter.appContext, R.color.primary_text_default));
            holder.annotationView.setPaintFlags(holder.annotationView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        }

        // The tag is cast to Long and unboxed, so a view without a tag, or with a tag of another
        // type, throws here before anything is written.
        long projectId=(Long)v.getTag();

        boolean done = holder.doneCheckBox.isChecked();

        // Task is stored as open when the check box is not checked
        Uri uri = ContentUris.withAppendedId(TaskTable.uri, projectId);
        ContentResolver resolver = ProjectTaskAdapter.appContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("open", !done);
        resolver.update(uri, values, null, null);

        //Projektdetail intent
        Intent we=new Intent();
        we.setAction("UPDATE_PROJEKTDETAIL");
        ProjectTaskAdapter.appContext.sendBroadcast(we);

        Intent i=new Intent();
        i.setAction("UPDATE_BOOKINGLIST");
        ProjectTaskAdapter.appContext.sendBroadcast(i);

    }
}
