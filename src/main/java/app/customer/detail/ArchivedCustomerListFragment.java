/*
 * Shows the archived customers of the active user, reusing the base list's adapter, empty views,
 * sort logic, menus and loader callbacks. onCreate restores this list's own sort from preferences
 * and turns it into sortOrder. onCreateLoader then queries the customer view with that order, and
 * onResume posts loadCustomers so the list reloads each time the fragment resumes. The context
 * menu gains an activate action that opens a dialog, and onDetach writes the sort back under the
 * same keys. Unlike the base list it inflates the tab layout, takes the toolbar from the activity
 * and hides the add button.
 */
package app.customer.detail;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.cache.client.CustomerRepository;
import app.export.schema.CustomerExportColumns;
import app.store.ActivityStore;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

public class ArchivedCustomerListFragment extends BaseCustomerListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Every list fragment receives context menu events, so only the one whose user-visible
        // hint is set acts; the others return false and let the event pass on.
        if (getUserVisibleHint()) {
            switch (item.getItemId()) {
                case R.id.activate:
                    if (dialogListener != null) {
                        dialogListener.showCustomerActivationDialog(
                                23,
                                getTag());
                    }
                    return true;
                default:
                    // Any other item goes to the base handler, which covers edit, delete, archive
                    // and export.
                    return super.onContextItemSelected(item);
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sort must be restored and applied in onCreate, before the loader built in
        // onCreateLoader reads sortOrder.
        restoreSortPrefs("CUSTOMERLIST_ARCHIVE_SORT_WHICH", "CUSTOMERLIST_ARCHIVE_SORT_ASC");
        applySort();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //INFLATE LAYOUT
        View rootView = inflater.inflate(R.layout.simple_tab_list_fragment, container, false);
        //SETUP TOOLBAR
        Toolbar toolBar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolBar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolBar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar!=null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        //SETUP FAB
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new FabClickListener(this));
        //BIND EMPTY VIEWS
        bindEmptyViews(rootView);
        //SETUP RECYCERVIEW
        setupRecyclerView(rootView);
        // The button is wired like the base list's so the shared code keeps working, but it is
        // hidden before the view is returned.
        fab.hide();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses the same keys as in onCreate, so the next creation restores this sort.
        saveSortPrefs("CUSTOMERLIST_ARCHIVE_SORT_WHICH", "CUSTOMERLIST_ARCHIVE_SORT_ASC");
    }

    @Override
    public void startExport() {
        // Reached only through checkExportPermission in the base class, after the write permission
        // check has passed.
        CustomerRepository.exportCustomersCsv(getContext(), 3);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String activeId = String.valueOf(ActivityStore.getActiveId(getActivity()));
        Uri baseUri = CustomerExportColumns.customerViewUri;
        // Keeps rows that are archived and not deleted, belong to the active user and whose _id is
        // not 1; the flags and the user id are compared as quoted text.
        String selection = BillingDbUtils.joinThreeStrings("(archived = '1' AND deleted = '0' AND NOT _id = '1' AND user_id = '",
                activeId, "')");

        // No selection arguments are passed, so the user id travels inside the selection text;
        // sortOrder was already set by applySort in onCreate.
        return new CursorLoader(
                getActivity(),
                baseUri,
                CUSTOMER_COLUMNS,
                selection,
                null,
                sortOrder);
    }

    @Override
    public void onResume() {
        super.onResume();

        new Handler().post(new Runnable() {
            public void run() {
                loadCustomers();
            }
        });
    }
}
