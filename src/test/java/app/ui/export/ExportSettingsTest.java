/*
 * Robolectric tests for the export column settings of RaldazaActivity. The first test opens the
 * export section from the drawer and waits for its list to fill. It then renames the first booking
 * column through the content provider, uses the reset menu and confirm dialog, and polls until
 * that column's display name equals its default again. The second test opens the customer export
 * section directly and checks the action bar title.
 */
package app.ui.export;

import android.support.v7.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import app.export.schema.ExportTableUri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Export column settings from the drawer: rows seeded per section, renamed column reset. */
@RunWith(RobolectricTestRunner.class)
public class ExportSettingsTest {

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper each time, then asserts done once
     * more.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * Returns "beauty|default" for a booking-section column, or null when no row matches.
     */
    String beautyName(RaldazaActivity activity, String column) {
        try (Cursor c = activity.getContentResolver().query(ExportTableUri.exportTableUri, new String[]{"beauty_name", "default_name"},
                "section = 'EXPORT_SECTION_BOOKING' AND column_name = ?", new String[]{column}, null)) {
            return c.moveToFirst() ? c.getString(0) + "|" + c.getString(1) : null;
        }
    }

    @Test
    public void drawerShowsBookingColumnsAndResetRestoresNames() throws Exception {
        final RaldazaActivity activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
        activity.showFragment(R.id.nav_export);
        shadowOf(Looper.getMainLooper()).idle();
        final ExportListFragment fragment = (ExportListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        String column;
        long id;
        // Takes the first booking column in sort order, with its id for the update Uri.
        try (Cursor c = activity.getContentResolver().query(ExportTableUri.exportTableUri, new String[]{"column_name", "_id"},
                "section = 'EXPORT_SECTION_BOOKING'", null, "sort")) {
            c.moveToFirst();
            column = c.getString(0);
            id = c.getLong(1);
        }
        ContentValues renamed = new ContentValues();
        renamed.put("beauty_name", "My column");
        activity.getContentResolver().update(android.content.ContentUris.withAppendedId(ExportTableUri.exportTableUri, id), renamed, null, null);
        // split takes a regex, so the bar is escaped.
        assertEquals("My column", beautyName(activity, column).split("\\|")[0]);

        shadowOf(activity).clickMenuItem(R.id.reset);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final String col = column;
        // Reset is asynchronous; the test polls until both names agree again.
        waitFor(() -> {
            String[] names = beautyName(activity, col).split("\\|");
            return names[0].equals(names[1]);
        });
    }

    @Test
    public void customerListExportSettingsAreTitledCustomers() {
        RaldazaActivity activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
        // Opening the customer section by its key must title the action bar with the customer
        // string.
        activity.openExportSection("EXPORT_SECTION_CUSTOMER");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.navigation_drawer_title_customer), activity.getSupportActionBar().getTitle().toString());
    }
}
