/*
 * Creates a task like its parent, then reports the new task's id to projectListener. The report is
 * tagged with the interaction id and tag taken from the fragment arguments, so the caller can tell
 * which request produced the task.
 */
package app.ui.tasklist;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.export.schema.TaskTable;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

public class AddTaskWithCallbackFragment extends AddTaskFragment {

    public int interactionId;
    public String interactionTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Arguments are read before super.onCreate, so these fields are already set while inherited
        // setup runs.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Defaults are 0 and "0" when the keys are missing. With no arguments, both fields
            // stay at 0 and null.
            interactionId = arguments.getInt("fragment_interaction_id", 0);
            interactionTag = arguments.getString("fragment_interaction_tag", "0");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public Uri saveTask(ContentValues taskValues) {
        Uri newTaskUri = getActivity().getContentResolver().insert(TaskTable.uri, taskValues);
        BillingDbUtils.showToastFromText(resources, R.string.task_add_toast, getActivity(), Toast.LENGTH_SHORT);

        long taskId = 0L;

        if (newTaskUri != null) {
            // Path segment 1 holds the row id. For a returned path of /task/42 this gives 42. If
            // insert returned null, 0 is reported instead.
            taskId = Long.parseLong(newTaskUri.getPathSegments().get(1));
        }

        if (projectListener != null) {
            projectListener.updateFragmentSecondaryValue(interactionId, interactionTag, taskId);
        }

        return newTaskUri;
    }
}
