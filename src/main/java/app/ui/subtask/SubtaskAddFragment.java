package app.ui.subtask;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import app.export.AppPreferences;
import app.export.schema.SubtaskTable;
import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

import java.util.UUID;

public class SubtaskAddFragment extends SubtaskAddOrEditFragment {

    @Override
    public void E(Bundle savedInstanceState) {
        super.E(savedInstanceState);
        Bundle arguments = h_2;
        if (arguments != null) {
            // Missing arguments leave the fields untouched, and missing keys give 0.
            selectedProjectId = arguments.getLong("project_id", 0);
            defaultTaskId = h_2.getLong("task_id", 0);
        }
    }

    @Override
    public void F(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cancel_tick_menu, menu);
    }

    @Override
    public View G(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.G(inflater, container, savedInstanceState);
        // Each call to G writes a fresh random UUID, replacing any value already in the field.
        uuidEditText.setText(UUID.randomUUID().toString());
        startLoader(2);
        return view;
    }

    @Override
    public Uri insertSubtask(ContentValues values) {
        // The toast appears whatever insert returns, and the Uri may be null.
        Uri insertedSubtaskUri = d().getContentResolver().insert(SubtaskTable.uri, values);
        a.b.f.a.f_2 activity = d();
        BillingDbUtils.showToastFromText(resources, R.string.subtask_add_toast, activity, 0);
        return insertedSubtaskUri;
    }

    @Override
    public void refreshCounts() {
        int defaultTaskDuration = AppPreferences.getDefaultTaskDuration(d());
        // The first element fills the hour field and the second the minute field.
        int[] timeArray = ExportHelper.toHoursAndMinutes(defaultTaskDuration);

        durationHourEditText.setText(String.valueOf(timeArray[0]));
        durationMinuteEditText.setText(String.valueOf(timeArray[1]));
    }
}
