/*
 * Stores the task overview filter. SwitchDialogBase calls loadSettings during onCreate to read the
 * show-all, internal, without-expiry and day-count values from the shared preferences file.
 * onAccept writes the current switch states and days text back under the task keys, then
 * broadcasts an UPDATE_TASKOVERVIEW intent.
 */
package app.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

public class TaskOverviewDialog extends SwitchDialogBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set after super.onCreate, which has already loaded the settings. onCreateDialog reads
        // these values later.
        dialogTitle = resources.getString(R.string.task_overview_dialog_title);
        acceptText = resources.getString(R.string.default_dialog_accept_text);

        layoutId = R.layout.task_overview_dialog_content;
    }

    @Override
    public void onAccept() {
        SharedPreferences.Editor prefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE).edit();

        prefs.putBoolean("pref_task_overview_show_all_key", showAllSwitch.isChecked());
        prefs.putBoolean("pref_task_overview_show_internal_key", internalSwitch.isChecked());
        prefs.putBoolean("pref_task_overview_show_without_expiry_key", expirySwitch.isChecked());

        String daysUntilExpiryText = daysUntilExpiryEdit.getText().toString();

        // A blank days field, as judged by ExportHelper.isBlank, is stored as 0, and "7" is stored
        // as 7; other non-integer text makes Integer.valueOf throw.
        prefs.putInt("pref_task_overview_expiry_day_key", Integer.valueOf(ExportHelper.isBlank(daysUntilExpiryText) ? "0" : daysUntilExpiryText));

        // apply updates the in-memory preferences immediately and writes to disk in the
        // background, so the broadcast's receivers see the new values.
        prefs.apply();

        Intent intent = new Intent();
        intent.setAction("UPDATE_TASKOVERVIEW");
        getContext().sendBroadcast(intent);
    }


    @Override
    public void loadSettings() {
        SharedPreferences prefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);

        // When nothing is stored, show-all defaults to on and the other two switches to off.
        showAll = prefs.getBoolean("pref_task_overview_show_all_key", true);
        showInternal = prefs.getBoolean("pref_task_overview_show_internal_key", false);
        showWithoutExpiry = prefs.getBoolean("pref_task_overview_show_without_expiry_key", false);

        // Called from the base onCreate after resources is set; the fallback is parsed from a
        // string resource, which must hold an integer.
        expiryDays = prefs.getInt("pref_task_overview_expiry_day_key", Integer.valueOf(resources.getString(R.string.default_task_overview_days)));
    }
}
