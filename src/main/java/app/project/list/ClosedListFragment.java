/*
 * Lists closed projects: rows with open, internal, archived and deleted all '0', excluding _id 1,
 * for the current user_id value. It reuses the ProjectListFragment setup for the toolbar, button,
 * empty views and list, hides the floating button, and keeps its own sort keys.
 */
package app.project.list;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.export.schema.ProjectExport;
import app.cache.task.ProjectHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

public class ClosedListFragment extends ProjectListFragment {

    public ClosedListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_tab_list_fragment, container, false);

        super.setupToolbar();
        super.setupFab(view);
        super.bindEmptyViews(view);
        super.setupRecyclerView(view);
        // fab is assigned by setupFab, so it can only be hidden after that call.
        fab.hide();

        return view;
    }

    @Override
    public void exportCsv() {
        // Delegates CSV export to ProjectHelper with 3 and two null arguments.
        ProjectHelper.exportCsv(getContext(), 3, null, null);
    }

    @Override
    public int getContextMenuRes() {
        return R.menu.project_close_list_contextmenu;
    }

    @Override
    public int getOptionsMenuRes() {
        return R.menu.project_list_menu;
    }

    @Override
    public String getListTitle() {
        return resources.getString(R.string.project_list_state_closed);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before applySortOrder so the saved order is used. onDetach saves under the same
        // keys.
        super.loadSortPrefs("PROJECTLIST_CLOSED_SORT_WHICH", "PROJECTLIST_CLOSED_SORT_ASC");
        super.applySortOrder();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        super.saveSortPrefs("PROJECTLIST_CLOSED_SORT_WHICH", "PROJECTLIST_CLOSED_SORT_ASC");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        switch (i) {
            case 1:

                // The user_id value comes from getLayoutWidth, as in the archive list.
                String user_id = String.valueOf(getLayoutWidth());

                Uri uri = ProjectExport.uri;
                String[] expProjection = null;

                // user_id goes between the quote that ends the first piece and the "')" that
                // closes the clause.
                String selection = BillingDbUtils.joinThreeStrings("( open = '0' AND internal = '0' AND archived = '0' AND deleted = '0' AND NOT _id = '1' AND user_id= '",
                        user_id, "')");

                String expWhere = selection;
                String[] expSelectionArgs = null;
                String expSortOrder = sortOrder;

                return new CursorLoader(
                        getActivity(), uri, expProjection, expWhere, expSelectionArgs, expSortOrder
                );
            default:
                // Other loader ids yield no loader.
                return null;
        }
    }

}
