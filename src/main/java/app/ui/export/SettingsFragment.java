/*
 * Shows the preferences screen from an XML resource and turns clicks on seven of its entries into
 * integer indices passed to the host activity, which must implement SelectionListener. onAttach
 * stores the activity as the listener, onCreate loads the preferences and gives each entry it
 * finds by key a click listener, and every such listener goes through onSettingClicked. What each
 * setting does is left to the activity; only the tapped entry's index is reported here.
 */
package app.ui.export;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import app.callback.SelectionListener;

import com.telridor.raldaza.R;

/**
 * SettingsFragment is the settings fragment.
 */
public class SettingsFragment extends PreferenceFragment {

    /**
     * Receiver of setting indices, assigned in onAttach; while it is null, clicks are dropped.
     */
    public SelectionListener interaction;

    /**
     * Forwards the index only when a listener is set, so a click that arrives with no attached
     * activity is ignored instead of throwing a NullPointerException.
     */
    public void onSettingClicked(int index) {

        if (interaction != null) {
            interaction.onSelectionChanged(index);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception.
        try {
            // The cast goes through getActivity() rather than the Context argument; if the
            // activity does not implement SelectionListener, attaching fails at once with a
            // ClassCastException naming the activity, instead of failing later on the first click.
            interaction = (SelectionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    getActivity().toString() + " must implement SettingsInteraction");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findPreference calls below, because they look keys up in the
        // hierarchy this loads; called earlier they would all return null.
        addPreferencesFromResource(R.xml.preferences);

        // Each key string must match one in R.xml.preferences; a key that is missing there yields
        // null, and the null checks below then leave that entry without a click listener.
        final Preference prefProjectColor = findPreference("pref_key_projectcolor");
        final Preference prefExportUserDirectory = findPreference("pref_key_export_user_directory");
        final Preference prefDeleteUserDirectory = findPreference("pref_key_delete_user_directory");
        final Preference prefExportDb = findPreference("pref_key_export_db");
        final Preference prefImportDb = findPreference("pref_key_import_db");
        final Preference prefDeleteDb = findPreference("pref_key_delete_db");
        final Preference prefFeatureList = findPreference("pref_key_feature_list");

        // Indices sent to the listener: 0 project color, 1 export user directory, 2 delete user
        // directory, 3 feature list, 5 export db, 6 import db, 7 delete db. Value 4 is never sent
        // from here. The listener must map these numbers, so keep them unchanged.
        if (prefProjectColor != null) {
            prefProjectColor.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {

                            onSettingClicked(0);
                            // Returning true marks the click as handled, so the preference
                            // framework takes no further action for it.
                            return true;
                        }
                    });
        }

        if (prefExportUserDirectory != null) {
            prefExportUserDirectory.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {

                            onSettingClicked(1);
                            return true;
                        }
                    });
        }
        if (prefDeleteUserDirectory != null) {
            prefDeleteUserDirectory.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {

                            onSettingClicked(2);
                            return true;
                        }
                    });
        }
        if (prefFeatureList != null) {
            prefFeatureList.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {

                            onSettingClicked(3);
                            return true;
                        }
                    });
        }
        if (prefExportDb != null) {
            prefExportDb.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {

                            onSettingClicked(5);
                            return true;
                        }
                    });
        }
        if (prefImportDb != null) {
            prefImportDb.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {

                            onSettingClicked(6);
                            return true;
                        }
                    });
        }
        if (prefDeleteDb != null) {
            prefDeleteDb.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {

                            onSettingClicked(7);
                            return true;
                        }
                    });
        }
    }
}
