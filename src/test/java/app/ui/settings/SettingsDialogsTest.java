/*
 * Drives the settings dialogs through their widgets under Robolectric and checks what each leaves
 * behind: a colour copied into project rows, stored preference values, a broadcast, the HTML
 * handed to a WebView and a count of list rows. Every test builds the main activity and opens a
 * dialog, either directly, from a home-screen view, from a drawer item or through a preference's
 * click listener. It then idles the main looper so the dialog fragment's transaction commits, and
 * finds the dialog by its fragment tag. The prefs field opens the named preference file that the
 * assertions read and that one test seeds before the activity starts.
 */
package app.ui.settings;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.activitys.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.export.schema.CustomerTableUri;
import app.export.schema.ProjectTable;
import app.settings.projectcolor.ProjectColorDialog;
import app.ui.config.FeatureConfigDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings dialogs: project colour, project and task overview filters, imprint. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {

    /**
     * Robolectric's application for the current test; the content resolver, preferences and
     * recorded broadcasts all come from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The named preference file the dialogs store into; it is read back with defaults that differ
     * from the expected values, so an unwritten key fails its assertion.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);

    /**
     * Runs every task queued on the main looper; DialogFragment.show and the button handlers post
     * their work, so tests call this before looking for a dialog or reading results.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the dialog fragment committed under the tag and returns its dialog as a
     * MaterialDialog; if no fragment has that tag, findFragmentByTag returns null and the chain
     * throws a NullPointerException.
     */
    private static MaterialDialog shown(RaldazaActivity activity, String tag) {
        return (MaterialDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void projectColourFromTheCustomerIsAppliedToAllProjects() {
        RaldazaActivity activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
        ContentValues values = new ContentValues();
        values.put("name", "Acme");
        values.put("color", "#123456");
        // parseId reads the new row's id from the end of the Uri the insert returns.
        long customer = ContentUris.parseId(app.getContentResolver().insert(CustomerTableUri.customerTableUri, values));
        values.clear();
        values.put("name", "Roof");
        // The project gets no colour of its own, only the customer link, so the colour read back
        // below can only come from the customer.
        values.put("cu_id_fk", customer);
        long project = ContentUris.parseId(app.getContentResolver().insert(ProjectTable.uri, values));

        // as SettingsActivity opens it from its project colour entry
        new ProjectColorDialog().show(activity.getSupportFragmentManager(), "COLOR_DIALOG");
        idle();
        MaterialDialog dialog = shown(activity, "COLOR_DIALOG");
        ((RadioButton) dialog.findViewById(R.id.customer_radiobutton)).setChecked(true);
        // The button opens a platform AlertDialog to confirm, and its positive button applies the
        // customer's colour to the projects.
        dialog.findViewById(R.id.change_color_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Reads back the one project inserted above, selected by its id.
        try (Cursor c = app.getContentResolver().query(ProjectTable.uri, new String[]{"color"}, "_id=" + project, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("#123456", c.getString(0));
        }
        // Accepting the colour dialog stores the chosen source; the customer radio button gives 1,
        // and the default 4 passed to getInt fails the check if nothing was stored.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(1, prefs.getInt("pref_default_project_color_from_key", 4));
    }

    @Test
    public void overviewFiltersAreSavedAndAnnounced() {
        RaldazaActivity activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
        idle();
        // The click opens the project overview dialog under the tag PROJECT_OVERVIEW_DIALOG.
        activity.findViewById(R.id.project_overview_menu).performClick(); // on the home screen
        idle();
        MaterialDialog dialog = shown(activity, "PROJECT_OVERVIEW_DIALOG");
        ((Switch) dialog.findViewById(R.id.all_switch)).setChecked(false);
        ((EditText) dialog.findViewById(R.id.days_until_expiry_edittext)).setText("14");
        // Accepting stores the switch and the day count and sends the update broadcast checked
        // below.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertFalse(prefs.getBoolean("pref_project_overview_show_all_key", true));
        assertEquals(14, prefs.getInt("pref_project_overview_expiry_day_key", 0));
        // Reads the action of the last recorded broadcast, the one the accept above sent.
        assertEquals("UPDATE_PROJECTOVERVIEW", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        activity.findViewById(R.id.task_overview_menu).performClick();
        idle();
        dialog = shown(activity, "TASK_OVERVIEW_DIALOG");
        ((Switch) dialog.findViewById(R.id.all_switch)).setChecked(false);
        ((Switch) dialog.findViewById(R.id.expiry_switch)).setChecked(true);
        // With the without-expiry switch on, the days field is disabled.
        assertFalse(dialog.findViewById(R.id.days_until_expiry_edittext).isEnabled());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(prefs.getBoolean("pref_task_overview_show_without_expiry_key", false));
    }

    @Test
    public void showAllKeepsTheStoredInternalAndExpiryFlags() {
        // with show-all on, accepting the overview dialog keeps the stored internal and without-expiry flags
        prefs.edit().putBoolean("pref_project_overview_show_all_key", true).putBoolean("pref_project_overview_show_internal_key", true)
                .putBoolean("pref_project_overview_show_without_expiry_key", true).commit();
        // The activity is built after the commit, so the dialog opens with the seeded flags.
        RaldazaActivity activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.project_overview_menu).performClick();
        idle();
        // Accepts without touching any widget, so only the dialog's own handling of show-all can
        // change the two flags.
        shown(activity, "PROJECT_OVERVIEW_DIALOG").getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(prefs.getBoolean("pref_project_overview_show_internal_key", false));
        assertTrue(prefs.getBoolean("pref_project_overview_show_without_expiry_key", false));
    }

    @Test
    public void imprintEntryShowsTheImprintPage() {
        RaldazaActivity activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
        // Runs the drawer item's action as a tap on the imprint entry would.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_imprint, 0);
        idle();
        WebView page = (WebView) shown(activity, "IMPRINT_DIALOG").findViewById(R.id.webview);
        // The shadow WebView records the data of the last loadData call, which is the page text
        // checked below.
        String html = shadowOf(page).getLastLoadData().data;
        assertTrue(html.contains("<h1>Raldaza</h1>"));
        // The page must keep no leftover placeholder token for the link colour.
        assertFalse(html.contains("{link-color}"));
    }

    @Test
    public void featureListShowsTheSectionsOfItsAsset() throws Exception {
        RaldazaActivity activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
        activity.showFragment(R.id.nav_settings); // drawer -> settings -> its feature list entry
        // Starts the settings screen from the intent the drawer action recorded, as the system
        // would.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Preference entry = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.main_content)).findPreference("pref_key_feature_list");
        // Calls the entry's click listener directly instead of tapping its list row.
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        idle();
        RecyclerView list = (RecyclerView) ((FeatureConfigDialog) settings.getSupportFragmentManager()
                .findFragmentByTag("SETTINGS_FEATURE_DIALOG_TAG")).getDialog().findViewById(R.id.recyclerview);
        // The feature list is read from its asset off the main thread, so this polls for up to 10
        // seconds, sleeping 20 ms and idling the looper between checks.
        long deadline = System.currentTimeMillis() + 10_000;
        while (list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(3 + 7, list.getAdapter().getItemCount()); // 3 sections, 7 items
    }
}
