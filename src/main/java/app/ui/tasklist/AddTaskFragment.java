/*
 * Runs the form that creates a new task. It takes the project id from its arguments, fills in a
 * random UUID and the default duration, and inserts the finished values into the task table
 * through the content resolver. Loader 2 is started once the view exists, and the menu offers
 * cancel and confirm.
 */
package app.ui.tasklist;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.export.AppPreferences;
import app.export.schema.TaskTable;
import app.cache.task.ProjectHelper;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

import java.util.UUID;

public class AddTaskFragment extends TaskAddOrEditFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = this.getArguments();

        if (arguments != null) {
            // A missing project_id gives 0. With no arguments at all, projectId keeps its
            // inherited value.
            projectId = arguments.getLong("project_id", 0L);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cancel_tick_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                  Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        // Each new form gets a fresh random UUID, so two adds never start with the same value in
        // this field.
        uuidEdit.setText(UUID.randomUUID().toString());

        restartOrInitLoader(2);

        return fragmentView;
    }

    @Override
    public int getProjectMaxProgress(long tempProjectId) {
        // The summary is kept in selectedTabIndex, and the remainder up to 100 is returned. For
        // example, a summary of 30 yields 70.
        selectedTabIndex = ProjectHelper.getTaskProgressSummary(getContext(), tempProjectId);
        return 100 - selectedTabIndex;
    }

    @Override
    public Uri saveTask(ContentValues taskValues) {
        // insert returns the new row's URI, or null. The toast is shown in either case.
        Uri newTaskUri = getActivity().getContentResolver().insert(TaskTable.uri, taskValues);
        BillingDbUtils.showToastFromText(resources, R.string.task_add_toast, getActivity(), Toast.LENGTH_SHORT);
        return newTaskUri;
    }

    @Override
    public void initFormFields() {
        /* Anzeige der Taskdauer vorbereiten */
        int[] defaultTimes = ExportHelper.toHoursAndMinutes(AppPreferences.getDefaultTaskDuration(getActivity()));
        durationHourEdit.setText(String.valueOf(defaultTimes[0]));
        durationMinuteEdit.setText(String.valueOf(defaultTimes[1]));
    }
}
