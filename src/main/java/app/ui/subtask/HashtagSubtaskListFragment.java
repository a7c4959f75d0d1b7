/*
 * Shows the active user's subtasks whose annotation carries one hashtag, taken from the "hashtag"
 * fragment argument, and reuses the list, sort and toolbar machinery of SubtaskListFragment.
 * onCreate reads the tag and restores the sort choice before any query runs. onCreateView builds
 * the toolbar and recycler view, and onCreateLoader turns the tag and the stored sort order into a
 * query on the subtask export URI. The same tag feeds the title from getTaskLabel and the CSV
 * export, and onDetach writes the sort choice back under the keys onCreate read.
 */
package app.ui.subtask;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.view.BillingDbUtils;
import app.store.ActivityStore;
import app.data.task.SubtaskRepository;
import app.export.schema.SubtaskExport;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

public class HashtagSubtaskListFragment extends SubtaskListFragment {

    /**
     * Stays null when the fragment has no arguments or no "hashtag" entry; the label, the export
     * and the query all use it as it is.
     */
    public String hashtag;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            hashtag = arguments.getString("hashtag");
        }

        // onDetach saves to these same two keys, so the sort choice carries over to the next
        // instance.
        loadSortPrefs("SUBTASKLIST_HASHTAG_SORT_WHICH", "SUBTASKLIST_HASHTAG_SORT_ASC");
        // Runs after loadSortPrefs so that sortOrder already holds the restored choice when
        // onCreateLoader hands it to the CursorLoader.
        updateSortOrder();
    }

    @Override
    public void exportData() {
        SubtaskRepository.exportCsv(getContext(), 4, null, hashtag);
    }

    @Override
    public String getTaskLabel() {
        StringBuilder builder = new StringBuilder();
        BillingDbUtils.appendStringResource(resources, R.string.subtask_list_hashtag, builder, " ");
        // The title is the resource text, a space, then the tag itself.
        return builder.append(hashtag).toString();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        saveSortPrefs("SUBTASKLIST_HASHTAG_SORT_WHICH", "SUBTASKLIST_HASHTAG_SORT_ASC");
    }

    @Override
    public void setupToolbar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        // The cast fails unless the hosting activity is a RaldazaActivity.
        AppCompatActivity host = (RaldazaActivity) getActivity();
        host.setSupportActionBar(toolbar);
        ActionBar actionBar = host.getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.task_close_list_contextmenu, menu);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.hashtag_detail_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.hashtag_detail_tab_list_fragment, container, false);

        // Runs inside onCreateView, so the activity's R.id.toolbar must already exist in the
        // activity's own layout by then.
        setupToolbar();
        bindEmptyViews(result);
        setupRecyclerView(result);

        return result;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = SubtaskExport.uri;

        // the hashtag goes into quoted SQL literals, so single quotes are doubled
        String escapedHashtag = hashtag == null ? null : hashtag.replace("'", "''");

        // subtasks of the active user whose annotation contains the hashtag as a whole word
        StringBuilder builder = BillingDbUtils.newBuilder("(user_id= '");
        builder.append(ActivityStore.getActiveId(getActivity()));
        builder.append("' AND ");
        builder.append("deleted");
        builder.append("= '");
        // The three GLOB alternatives match the tag followed by a character outside a-z, A-Z, 0-9
        // and underscore, the tag followed by '#', or the tag at the very end of the annotation;
        // for the tag "work", "#work today" matches the first and "notes #work" the third.
        BillingDbUtils.appendIntThreeStrings(builder, 0, "' AND (", "anno", " GLOB '*");
        BillingDbUtils.appendFourStrings(builder, escapedHashtag, "[^a-zA-Z0-9_]*' OR ", "anno", " GLOB '*");
        BillingDbUtils.appendFourStrings(builder, escapedHashtag, "#*' OR ", "anno", " GLOB '*");
        String where = BillingDbUtils.appendTwoStrings(builder, escapedHashtag, "' ))");

        // The selection is passed with no selection arguments, so all filtering is carried in the
        // built string.
        return new CursorLoader(getActivity(),
                uri, null, where, null, sortOrder);
    }

}
