/*
 * Lists the active user's contacts that are neither archived nor deleted, leaving out the row with
 * _id 1, using BaseListFragment's projection and sort order. The sort choice is loaded from
 * preferences in onCreate and saved in onDetach under the CONTACTLIST keys. The hosting
 * RaldazaActivity receives the section number on attach and on resume.
 */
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
        String userId = String.valueOf(ActivityStore.getActiveId(getActivity()));
        Uri uri = ContactExportColumns.contactViewUri;
        // The user id is placed inside quotes, so active id 7 gives "... AND user_id = '7')". No
        // selection arguments are used.
        String where = BillingDbUtils.joinThreeStrings(
                "(archived = '0' AND deleted = '0' AND NOT _id = '1' AND user_id = '",
                userId, "')");

        return new CursorLoader(getActivity(),
                uri, BaseListFragment.PROJECTION, where, null, sortOrder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize preferences
        loadSortPreferences("CONTACTLIST_SORT_WHICH", "CONTACTLIST_SORT_ASC");
        // Runs after the preferences are loaded, so sortOrder, which onCreateLoader passes to the
        // CursorLoader, reflects them.
        restoreSortOrder();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        saveSortPreferences("CONTACTLIST_SORT_WHICH", "CONTACTLIST_SORT_ASC");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Set the section
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        // Same call as in onResume: the section number comes from the arguments, with no subtitle.
        activity.onSectionAttached(getArguments().getInt("section_number", 0), null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set the section
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        activity.onSectionAttached(getArguments().getInt("section_number", 0), null);
    }

    @Override
    public void exportCsv() {
        ExportHelper.exportContactsCsv(getContext(), 2, null);
    }
}
