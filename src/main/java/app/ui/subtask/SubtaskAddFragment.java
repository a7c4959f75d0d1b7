/*
 * Creates a new subtask. onCreate reads the project and task ids from the arguments, and
 * onCreateView fills the UUID field and starts loader 2. refreshCounts presets the duration fields
 * from the default task duration, and insertSubtask writes the values to the subtask content URI
 * and shows a toast.
 */
package app.ui.subtask;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.export.AppPreferences;
import app.export.schema.SubtaskTable;
import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

import java.util.UUID;

public class SubtaskAddFragment extends SubtaskAddOrEditFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments both ids keep their previous values; a missing key gives 0.
        if (arguments != null) {
            selectedProjectId = arguments.getLong("project_id", 0);
            defaultTaskId = getArguments().getLong("task_id", 0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cancel_tick_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Each call to onCreateView writes a fresh random UUID, replacing any value already in the
        // field.
        uuidEditText.setText(UUID.randomUUID().toString());
        startLoader(2);
        return view;
    }

    @Override
    public Uri insertSubtask(ContentValues values) {
        Uri insertedSubtaskUri = getActivity().getContentResolver().insert(SubtaskTable.uri, values);
        FragmentActivity activity = getActivity();
        // The toast is shown whether or not insert returned a URI.
        BillingDbUtils.showToastFromText(resources, R.string.subtask_add_toast, activity, Toast.LENGTH_SHORT);
        return insertedSubtaskUri;
    }

    @Override
    public void refreshCounts() {
        int defaultTaskDuration = AppPreferences.getDefaultTaskDuration(getActivity());
        // Element 0 goes to the hour field and element 1 to the minute field.
        int[] timeArray = ExportHelper.toHoursAndMinutes(defaultTaskDuration);

        durationHourEditText.setText(String.valueOf(timeArray[0]));
        durationMinuteEditText.setText(String.valueOf(timeArray[1]));
    }
}
