package app.contact.detail;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import app.export.schema.ContactExportColumns;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.activitys.RaldazaActivity;

public class ContactListFragment extends BaseListFragment {

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String userId = String.valueOf(ActivityStore.getActiveId(d()));
        Uri uri = ContactExportColumns.contactViewUri;
        // Lists the active user's contacts that are neither archived nor deleted, and always
        // leaves out row _id 1. With user id 7 the three parts join to "(archived = '0' AND
        // deleted = '0' AND NOT _id = '1' AND user_id = '7')".
        String where = BillingDbUtils.joinThreeStrings(
                "(archived = '0' AND deleted = '0' AND NOT _id = '1' AND user_id = '",
                userId, "')");

        return new CursorLoader(d(),
                uri, BaseListFragment.PROJECTION, where, null, sortOrder);
    }

    @Override
    public void E(Bundle savedInstanceState) {
        super.E(savedInstanceState);

        // Initialize preferences
        loadSortPreferences("CONTACTLIST_SORT_WHICH", "CONTACTLIST_SORT_ASC");
        restoreSortOrder();
    }

    @Override
    public void J() {
        super.J();
        saveSortPreferences("CONTACTLIST_SORT_WHICH", "CONTACTLIST_SORT_ASC");
    }

    @Override
    public void C(Context context) {
        super.C(context);

        // Set the section
        RaldazaActivity activity = (RaldazaActivity) d();
        // Same call as in P: the section number comes from the arguments, with no subtitle.
        activity.onSectionAttached(h_2.getInt("section_number", 0), null);
    }

    @Override
    public void P() {
        super.P();

        // Set the section
        RaldazaActivity activity = (RaldazaActivity) d();
        activity.onSectionAttached(h_2.getInt("section_number", 0), null);
    }

    @Override
    public void exportCsv() {
        ExportHelper.exportContactsCsv(h(), 2, null);
    }
}
