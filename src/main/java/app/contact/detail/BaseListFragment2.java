package app.contact.detail;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;
import app.export.schema.ContactExportColumns;
import app.cache.client.CustomerRepository;
import app.store.ActivityStore;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * Archived contacts of the active user, with their own menu, sort entries and sort preference
 * keys.
 */
public class BaseListFragment2 extends BaseListFragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // inflate layout resource
        View v = inflater.inflate(R.layout.simple_tab_list_fragment, container, false);

        // Uses the activity's toolbar rather than one from this fragment's layout.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);

        // create toolbar
        final RaldazaActivity activity = (RaldazaActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setupFab(v);

        findEmptyViews(v);

        setupRecyclerView(v);

        fab.hide();

        return v;
    }

    @Override
    public int getMenuResource()
    {
        return R.menu.contact_list_archived_menu;
    }

    @Override
    public void showSortDialog(final String currentFragmentTag)
    {
        if (dialogInteraction != null)
        {
            dialogInteraction.showChoiceDialog(
                    30, 1,
                    currentFragmentTag, resources.getString(R.string.sort_title),
                    R.array.contactlist_customer_sort_entry);
        }
    }

    @Override
    public void onResume()
    {
        // Starts a new or restarts an existing Loader in this manager
        super.onResume();
        // Here the loader is posted after super.onResume(). The post still runs only once this callback
        // returns.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                initLoader();
            }
        });
    }

    @Override
    public void exportCsv()
    {
        ExportHelper.exportContactsCsv(getContext(), 4, null);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // called if the loader is created

        // filter for archived contacts of the active user
        final String userId = String.valueOf(ActivityStore.getActiveId(getActivity()));
        // Archived, not deleted, active user only. The contact with _id 1 is always excluded.
        final String selection = BillingDbUtils.joinThreeStrings(
                "(archived = '1' AND deleted = '0' AND NOT _id = '1' AND user_id = '", userId, "')");

        final Uri contentUri = ContactExportColumns.contactViewUri;

        // Returns a new CursorLoader
        return new CursorLoader(getActivity(), contentUri, PROJECTION, selection, null, sortOrder);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        if (getUserVisibleHint())
        {
            switch (item.getItemId())
            {
                case R.id.activate:
                    final String currentFragmentTag_38 = getTag();
                    if (dialogInteraction != null)
                    {
                        // activated receives whether the selected customer is archived.
                        activated = CustomerRepository.isCustomerArchived(getContext(), selectedCustomerId);
                        dialogInteraction.showContactActivationDialog(33, currentFragmentTag_38, activated);
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return false;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // The sort choice is saved under the same keys that onCreate() loads from; the two must
        // stay in sync.
        saveSortPreferences("CONTACTLIST_ARCHIVE_SORT_WHICH", "CONTACTLIST_ARCHIVE_SORT_ASC");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate clears the flags first, and restoreSortOrder only sets the descending
        // flag, so this order keeps the flags consistent.
        super.onCreate(savedInstanceState);
        loadSortPreferences("CONTACTLIST_ARCHIVE_SORT_WHICH", "CONTACTLIST_ARCHIVE_SORT_ASC");
        restoreSortOrder();
    }
}
