/*
 * Stores the project overview filter. SwitchDialogBase calls loadSettings during onCreate to read
 * the show-all, internal, without-expiry and day-count values from the shared preferences file.
 * onAccept writes the current switch states and days text back under the same keys and then
 * broadcasts an UPDATE_PROJECTOVERVIEW intent.
 */
package app.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

public class ProjectOverviewDialog extends SwitchDialogBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set after super.onCreate, which has already loaded the settings. onCreateDialog reads
        // these values later.
        dialogTitle = resources.getString(R.string.project_overview_dialog_title);
        acceptText = resources.getString(R.string.default_dialog_accept_text);

        layoutId = R.layout.project_overview_dialog_content;
    }

    @Override
    public void onAccept() {
        SharedPreferences.Editor prefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE).edit();

        prefs.putBoolean("pref_project_overview_show_all_key", showAllSwitch.isChecked());
        prefs.putBoolean("pref_project_overview_show_internal_key", internalSwitch.isChecked());
        prefs.putBoolean("pref_project_overview_show_without_expiry_key", expirySwitch.isChecked());

        String daysUntilExpiryText = daysUntilExpiryEdit.getText().toString();

        // Text that ExportHelper.isBlank rejects is stored as 0, so "" gives 0 and "14" gives 14;
        // any other non-integer text makes Integer.valueOf throw NumberFormatException.
        prefs.putInt("pref_project_overview_expiry_day_key", Integer.valueOf(ExportHelper.isBlank(daysUntilExpiryText) ? "0" : daysUntilExpiryText));

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // receivers of the broadcast below already read the new values.
        prefs.apply();

        Intent intent = new Intent();
        intent.setAction("UPDATE_PROJECTOVERVIEW");
        getContext().sendBroadcast(intent);
    }


    @Override
    public void loadSettings() {
        SharedPreferences prefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);

        // When nothing is stored, show-all defaults to on and internal and without-expiry default
        // to off.
        showAll = prefs.getBoolean("pref_project_overview_show_all_key", true);
        showInternal = prefs.getBoolean("pref_project_overview_show_internal_key", false);
        showWithoutExpiry = prefs.getBoolean("pref_project_overview_show_without_expiry_key", false);

        // Runs from the base onCreate after resources is assigned; the fallback day count is
        // parsed from a string resource, which must hold an integer.
        expiryDays = prefs.getInt("pref_project_overview_expiry_day_key", Integer.valueOf(resources.getString(R.string.default_project_overview_days)));
    }
}
