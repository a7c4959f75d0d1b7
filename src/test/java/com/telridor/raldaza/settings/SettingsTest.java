package com.telridor.raldaza.settings;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.activitys.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.export.FileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings activity from the drawer: preferences and the database backup. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    RaldazaActivity activity;

    @Before
    public void start() {
        app.export.TestStorage.mount();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
    }

    @Test
    public void drawerOpensSettingsAndBackupCopiesTheDatabase() {
        ContentValues values = new ContentValues();
        values.put("name", "Backup customer");
        activity.getContentResolver().insert(app.export.schema.CustomerTableUri.customerTableUri, values);
        activity.showFragment(R.id.nav_settings);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.main_content);
        assertNotNull(fragment.findPreference("pref_share_after_export_key"));

        // Robolectric keeps the first test's ApplicationInfo.dataDir; point it at this test's database folder.
        settings.getApplicationInfo().dataDir = settings.getDatabasePath("raldaza.db").getParentFile().getParent();
        File[] before = FileUtils.MANUAL_BACKUP_DIR.listFiles();
        int count = before == null ? 0 : before.length;
        android.preference.Preference backup = fragment.findPreference("pref_key_export_db");
        backup.getOnPreferenceClickListener().onPreferenceClick(backup);
        shadowOf(Looper.getMainLooper()).idle();
        File[] after = FileUtils.MANUAL_BACKUP_DIR.listFiles();
        assertEquals(count + 1, after.length);
        assertTrue(after[0].getName().startsWith("raldaza_sqlite_database@"));
        assertTrue(after[0].length() > 0);
    }
}
