/*
 * Adds a subtask the same way SubtaskAddFragment does, then reports the new project, task and
 * subtask ids through the fragment listener. Each report carries the interaction id and tag taken
 * from the arguments.
 */
package app.ui.subtask;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import app.callback.DataOperations;
import app.booking.model.TaskRepository;
import app.export.schema.SubtaskTable;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

public class SubtaskInteractionFragment extends SubtaskAddFragment {


    public int interactionId;
    public String interactionTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the fields are set before the parent runs. Missing keys
        // give 0 and "0".
        if (getArguments() != null) {
            this.interactionId = getArguments().getInt("fragment_interaction_id", 0);
            this.interactionTag = getArguments().getString("fragment_interaction_tag", "0");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public Uri insertSubtask(ContentValues values) {
        Uri insertedSubtaskUri = getActivity().getContentResolver().insert(SubtaskTable.uri, values);
        // values must contain t_id_fk; otherwise getAsLong returns null and unboxing it into a
        // long throws.
        long _TaskId = values.getAsLong("t_id_fk");
        long projectId = TaskRepository.getProjectId(_TaskId);
        FragmentActivity activity = getActivity();
        BillingDbUtils.showToastFromText(resources, R.string.subtask_add_toast, activity, Toast.LENGTH_SHORT);

        long _SubtaskId = 0;
        if (insertedSubtaskUri != null) {
            // Takes the second path segment as the row id, so a path of /subtask/42 gives 42. A
            // null URI leaves the id at 0, and 0 is still reported.
            _SubtaskId = Long.parseLong(insertedSubtaskUri.getPathSegments().get(1));
        }
        DataOperations fragInt = fragmentListener;
        if (fragInt != null) {
            fragInt.updateFragmentTimes(interactionId, interactionTag, projectId, _TaskId, _SubtaskId);
        }
        return insertedSubtaskUri;
    }
}
