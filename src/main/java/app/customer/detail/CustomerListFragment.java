/*
 * Lists the active user's customers through a cursor loader, leaving out archived and deleted rows
 * and the row with _id 1, in the inherited sortOrder. onCreate restores the sort choice and
 * onDetach saves it under the same two preference keys. onAttach and onResume both tell the
 * RaldazaActivity host which section number to show, without a title.
 */
package app.customer.detail;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import app.cache.client.CustomerRepository;
import app.store.ActivityStore;
import app.export.schema.CustomerExportColumns;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.activitys.RaldazaActivity;

public class CustomerListFragment extends BaseCustomerListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public CustomerListFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        final Bundle args = getArguments();
        // getArguments is used without a null check, so this fragment must always be given
        // arguments. A missing section_number falls back to 0.
        final int sectionNumber = args.getInt("section_number", 0);
        ((RaldazaActivity) getActivity()).onSectionAttached(sectionNumber, null);
    }

    @Override
    public void onResume() {
        super.onResume();

        final Bundle args = getArguments();
        final int sectionNumber = args.getInt("section_number", 0);
        ((RaldazaActivity) getActivity()).onSectionAttached(sectionNumber, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restoring before applySort makes the first query use the stored order. onDetach saves the
        // order under the same two keys.
        restoreSortPrefs("CUSTOMERLIST_SORT_WHICH", "CUSTOMERLIST_SORT_ASC");
        applySort();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final Context context = getActivity();
        final int activeUserId = ActivityStore.getActiveId(context);
        final Uri uri = CustomerExportColumns.customerViewUri;
        // The selection embeds the active user id as a quoted value, so only that user's customers
        // are returned, and the row with _id 1 is always excluded.
        final String user = BillingDbUtils.joinThreeStrings(
                "(archived = '0' AND deleted = '0' AND NOT _id = '1' AND user_id = '", String.valueOf(activeUserId), "')");

        CursorLoader loader;

        loader = new CursorLoader(
                context,
                uri,
                CUSTOMER_COLUMNS,
                user,
                null,
                this.sortOrder);


        // The sort order is whatever sortOrder holds at this moment; onCreate sets it from the
        // restored preferences before any query runs.
        return loader;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        saveSortPrefs("CUSTOMERLIST_SORT_WHICH", "CUSTOMERLIST_SORT_ASC");
    }

    /**
     *  Starts the export of the customer list
     */
    @Override
    public void startExport() {
        final Context context = getContext();
        CustomerRepository.exportCustomersCsv(context, 2);
    }
}
