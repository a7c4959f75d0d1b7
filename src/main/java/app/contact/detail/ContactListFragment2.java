/*
 * Shows the contacts of one customer in a list, loaded through a cursor loader from that
 * customer's "contactview" sub-URI. onCreate takes the customer id from the "customer_id" argument
 * and loads the sort settings, which onDetach saves again. onResume starts the loader, and
 * onCreateLoader picks the filter from whether the customer is archived. It also records a view
 * mode that exportCsv passes on, so an export uses the mode of the most recent load.
 */
package app.contact.detail;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.raldaza.export.ExportHelper;
import app.cache.client.CustomerRepository;
import app.export.schema.CustomerTableUri;
import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

public class ContactListFragment2 extends BaseListFragment {

    public int viewMode;
    public long customerId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments or without this key, customerId stays 0, and both addContact and
            // the loader URI then use 0.
            customerId = arguments.getLong("customer_id", 0L);
        }
        loadSortPreferences("CONTACTLIST_SORT_WHICH", "CONTACTLIST_SORT_ASC");
        restoreSortOrder();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.simple_tab_list_fragment, container, false);

        // The toolbar is looked up in the host activity's layout, not in this fragment's view, so
        // the activity must contain R.id.toolbar; the cast below fails for any host that is not a
        // RaldazaActivity.
        final Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        AppCompatActivity activity = (RaldazaActivity)getActivity();
        activity.setSupportActionBar(toolbar);

        ActionBar actionbar = activity.getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new ContactListNavigationListener(this));

        findEmptyViews(view);
        setupRecyclerView(view);
        setupFab(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses the same keys as the load in onCreate, so the chosen sort survives re-creation.
        saveSortPreferences("CONTACTLIST_SORT_WHICH", "CONTACTLIST_SORT_ASC");
    }

    @Override
    public void addContact() {
        if (null != interaction) {
            // Passes this fragment's customer id so the new contact is created for that customer.
            interaction.openContactAdd(0, null, customerId);
        }
    }

    @Override
    public void showSortDialog(String uniqueTag) {
        if (null != dialogInteraction) {
            dialogInteraction.showChoiceDialog(30,
                    1,
                    uniqueTag,
                    resources.getString(R.string.sort_title),
                    R.array.contactlist_customer_sort_entry);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers initLoader to a later main-thread message, so the loader starts after
        // onResume and the rest of the resume pass have finished rather than inside them.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initLoader();
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        // Example: customerId 42 yields the customer table URI with "/42/contactview" appended.
        final Uri customerSubTableUri = Uri.withAppendedPath(ContentUris.withAppendedId(
                        CustomerTableUri.customerTableUri, customerId),
                "contactview");
        String whereString;
        // An archived customer lists every contact that is not deleted, archived ones included;
        // otherwise archived contacts are hidden too. viewMode is set here as a side effect, so it
        // changes only when a new loader is created.
        if (CustomerRepository.isCustomerArchived(getContext(), customerId)) {
            viewMode = 5;
            whereString = "( deleted = '0')";
        } else {
            viewMode = 3;
            whereString = "( archived = '0' AND deleted = '0')";
        }
        return new CursorLoader(getActivity(),
                customerSubTableUri,
                BaseListFragment.PROJECTION,
                whereString,
                null,
                sortOrder);
    }

    @Override
    public void exportCsv() {
        // viewMode is still 0 if no loader has been created yet, and that 0 is what the export
        // then receives.
        ExportHelper.exportContactsCsv(getContext(), viewMode, customerId);
    }
}
