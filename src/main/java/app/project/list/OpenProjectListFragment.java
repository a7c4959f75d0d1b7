/*
 * Lists open, non-internal projects whose user_id matches the value from getLayoutWidth(), sorted
 * by an order kept under its own preference keys. Export is delegated to ProjectHelper with kind 2
 * and no ids.
 */
package app.project.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.telridor.raldaza.R;

import app.cache.task.ProjectHelper;
import app.export.schema.ProjectExport;
import app.ui.view.BillingDbUtils;

public class OpenProjectListFragment extends ProjectListFragment {

    @Override
    public void exportCsv() {
        Context context = getContext();
        ProjectHelper.exportCsv(context, 2, null, null);
    }

    @Override
    public int getContextMenuRes() {
        return R.menu.project_open_list_contextmenu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the pair saved in onDetach.
        loadSortPrefs("PROJECTLIST_OPEN_SORT_WHICH", "PROJECTLIST_OPEN_SORT_ASC");
        applySortOrder();
    }

    @Override
    public String getListTitle() {
        return this.resources.getString(R.string.project_list_state_open);
    }

    @Override
    public int getOptionsMenuRes() {
        return R.menu.project_list_menu;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        saveSortPrefs("PROJECTLIST_OPEN_SORT_WHICH", "PROJECTLIST_OPEN_SORT_ASC");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // Only loader id 1 builds a query; other ids return null.
        switch(loaderId) {
            case 1:
                String[] projectProjection = null;
                String userId = String.valueOf(getLayoutWidth());
                Uri uri = ProjectExport.uri;
                // Keeps rows that are open, not internal, not archived, not deleted and not _id 1,
                // with user_id equal to the getLayoutWidth() value. For example, 3 makes the
                // selection end in user_id= '3').
                String selection = BillingDbUtils.joinThreeStrings("( open = '1' AND internal = '0' AND archived = '0' AND deleted = '0' AND NOT _id = '1' AND user_id= '", userId, "')");
                return new CursorLoader(getActivity(), uri, projectProjection, selection, null, sortOrder);

            default:
                return null;
        }
    }
}
