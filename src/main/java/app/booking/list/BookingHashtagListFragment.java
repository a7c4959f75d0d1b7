/*
 * Lists the bookings whose annotation contains the hashtag given in the arguments. The host's
 * toolbar gets a back arrow, and the sort settings are read and written under their own preference
 * keys. Loader 1 builds the query. The sort and export menu items open choice dialogs, and the CSV
 * and server exports pass mode 11 together with the hashtag.
 */
package app.booking.list;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;
import app.callback.DataOperations;
import app.export.JsonExporter;
import app.export.schema.BookingExportColumns;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * The host must implement DataOperations and must be a RaldazaActivity, because of the casts in
 * onAttach and onCreateView.
 */
public class BookingHashtagListFragment extends BookingListBase implements LoaderManager.LoaderCallbacks<Cursor> {

    public String hashtag;
    public DataOperations callback;

    public BookingHashtagListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            hashtag = arguments.getString("hashtag");
        }
        // sortOrder has to be rebuilt from the loaded preferences before the loader reads it.
        // onDetach saves under the same two keys.
        loadSortPreferences("BOOKINGLIST_HASHTAG_SORT_WHICH", "BOOKINGLIST_HASHTAG_SORT_ASC");
        rebuildSortOrder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View bookingListHashtagFragment = inflater.inflate(R.layout.hashtag_detail_tab_list_fragment, container, false);

        // The toolbar belongs to the host activity. The cast fails with ClassCastException in any
        // host that is not a RaldazaActivity.
        Toolbar t = (Toolbar)getActivity().findViewById(R.id.toolbar);
        t.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        AppCompatActivity a = (RaldazaActivity)getActivity();
        a.setSupportActionBar(t);
        ActionBar appCompatActionBar = a.getSupportActionBar();
        if (appCompatActionBar != null) {
            appCompatActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Set after setSupportActionBar, on the same toolbar instance the action bar now uses.
        t.setNavigationOnClickListener(new HashtagBackListener(this));

        setupRecyclerView(bookingListHashtagFragment);
        bindEmptyViews(bookingListHashtagFragment);
        return bookingListHashtagFragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.hashtag_detail_menu, menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.sort) {
            // The fragment tag is passed through as the dialog's name, so the answer can be routed
            // back to this fragment.
            showSortDialog(getTag());
            return true;
        } else if (id == R.id.export) {
            showExportDialog(getTag());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void exportCsvFile() {
        ExportHelper.exportBookingsCsv(getContext(), 11, null, null, hashtag);
    }

    @Override
    public void sendToServer() {
        final JsonExporter jsonExport = new JsonExporter();
        Context context = getContext();
        jsonExport.send(ExportHelper.getBookingDetails(context, 11, null, null, hashtag, null, null));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement DataOperations fails here, at attach time, rather than
        // later on first use.
        try {
            callback = (DataOperations)getActivity();
        } catch(ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement FragmentInteraction");
        }
    }

    /**
     * The hashtag text is appended after whatever appendStringResource writes from
     * booking_list_info_hashtag and the separator " ".
     */
    @Override
    public String getDialogTitle() {
        StringBuilder stringBuilder = new StringBuilder();
        BillingDbUtils.appendStringResource(resources, R.string.booking_list_info_hashtag, stringBuilder, " ");
        return stringBuilder.append(hashtag).toString();
    }

    @Override
    public void showSortDialog(String filename){
        if(dialogInteraction !=null){
            dialogInteraction.showChoiceDialog(10, 1, filename, resources.getString(R.string.sort_title), R.array.bookinglist_project_sort_entry);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        saveSortPreferences("BOOKINGLIST_HASHTAG_SORT_WHICH", "BOOKINGLIST_HASHTAG_SORT_ASC");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {


        Uri uri;
        Loader<Cursor> loader;

        // Only loader 1 is supported; any other id gets null. The query keeps the user's rows that
        // are not deleted, and it does not filter on archived.
        if (id == 1) {
            uri = BookingExportColumns.bookingViewUri;

            // quotes are doubled so the hashtag cannot end the SQL string literal
            String safeHashtag = hashtag != null ? hashtag.replace("'", "''") : null;
            StringBuilder selectionBuilder = BillingDbUtils.newBuilder("(user_id= '");
            selectionBuilder.append(getUserId());
            selectionBuilder.append("' AND ");
            selectionBuilder.append("deleted");
            selectionBuilder.append("= '");
            BillingDbUtils.appendIntThreeStrings(selectionBuilder, 0, "' AND (", "anno", " GLOB '*");
            // The literal pieces form three GLOB tests on anno joined by OR: the hashtag followed
            // by a character that is not a letter, digit or underscore, the hashtag followed by
            // '#', or the hashtag at the very end. With hashtag #work, "met #work." and "x
            // #work#y" match but "#workday" does not. SQLite GLOB is case-sensitive.
            BillingDbUtils.appendFourStrings(selectionBuilder, safeHashtag, "[^a-zA-Z0-9_]*' OR ", "anno", " GLOB '*");
            BillingDbUtils.appendFourStrings(selectionBuilder, safeHashtag, "#*' OR ", "anno", " GLOB '*");
            String selection = BillingDbUtils.appendTwoStrings(selectionBuilder, safeHashtag, "' ))");
            loader = new CursorLoader(getActivity(), uri, null, selection, null, sortOrder);
        } else {
            loader = null;
        }

        return loader;
    }
}
