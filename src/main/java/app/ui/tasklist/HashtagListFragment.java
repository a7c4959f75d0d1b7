/*
 * Lists the current user's tasks that are not deleted and whose annotation contains a given
 * hashtag. onCreate reads the hashtag from the arguments and loads the sort settings, and
 * onCreateLoader turns both into a CursorLoader query on TaskExport.uri. The same preference keys
 * are read in onCreate and written back in onDetach, so the chosen sort order lasts across visits.
 * The hashtag is also used in the screen title and in the CSV export.
 */
package app.ui.tasklist;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import app.export.schema.TaskExport;
import app.ui.view.BillingDbUtils;
import app.booking.model.TaskRepository;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * This fragment is used for showing tasks for hashtags.
 */
public class HashtagListFragment extends AbstractTaskListFragment {

    /**
     * Hashtag filtered for, needed for the selection of the CursorLoader
     */
    public String hashtag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment has no arguments, hashtag keeps its default null and is later
        // concatenated as is into the title and the GLOB patterns.
        Bundle args = getArguments();
        if (args != null) {
            hashtag = args.getString("hashtag");
        }
        // The saved sort choice must be loaded before applySortOrder runs, so that sortOrder is
        // current when onCreateLoader passes it to the CursorLoader.
        loadSortPreferences("TASKLIST_HASHTAG_SORT_WHICH", "TASKLIST_HASHTAG_SORT_ASC");
        applySortOrder();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // pendingFlag picks the context menu for open tasks or the one for closed tasks.
        getActivity().getMenuInflater().inflate(
                pendingFlag ? R.menu.task_open_list_contextmenu
                        : R.menu.task_close_list_contextmenu, menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.hashtag_detail_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hashtag_detail_tab_list_fragment,
                container, false);
        // initFab only sets up the activity's toolbar as a back-navigating action bar; it runs
        // before this view is returned, so the activity must already contain R.id.toolbar.
        initFab();
        bindEmptyViews(view);
        setupRecyclerView(view);
        return view;
    }


    @Override
    public void exportTasks() {
        // Hands the hashtag to TaskRepository.exportCsv together with a fixed mode value 6 and a
        // null argument.
        TaskRepository.exportCsv(getContext(),
                6, null, hashtag);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Written under the same two keys that onCreate loads, so the next instance starts with
        // this sort order.
        saveSortPreferences("TASKLIST_HASHTAG_SORT_WHICH", "TASKLIST_HASHTAG_SORT_ASC");
    }

    @Override
    public String getStateTitle() {
        StringBuilder titleTextBuffer = new StringBuilder();
        BillingDbUtils.appendStringResource(resources,
                R.string.task_list_hashtag, titleTextBuffer, " ");
        // The title is the task_list_hashtag string resource followed by the hashtag itself.
        return titleTextBuffer.append(hashtag).toString();
    }

    @Override
    public void initFab() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        RaldazaActivity raldazaActivity = (RaldazaActivity) getActivity();
        raldazaActivity.setSupportActionBar(toolbar);
        ActionBar bar = raldazaActivity.getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation icon behaves like the system back button.
                getActivity().onBackPressed();
            }
        });
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri BASE_URI = TaskExport.uri;
        // tasks of the user, not deleted, whose annotation contains the
        // hashtag
        StringBuilder selectionBuffer = BillingDbUtils.newBuilder(
                "(user_id= '");
        selectionBuffer.append(getUserId());
        selectionBuffer.append("' AND ");
        selectionBuffer.append("deleted");
        selectionBuffer.append("= '");
        // The deleted flag is compared as the quoted value 0, so only rows not marked deleted
        // pass.
        BillingDbUtils.appendIntThreeStrings(selectionBuffer, 0
                , "' AND (",
                "anno", " GLOB ? OR ");
        BillingDbUtils.appendFourStrings(selectionBuffer, "anno"
                , " GLOB ? OR ",
                "anno", " GLOB ?");
        // The closing " ))" ends both the GLOB group and the outer clause opened with "(user_id=
        // '"; the three ? placeholders are filled in order from selectionArgs.
        String selection = selectionBuffer.append(" ))").toString();
        // Together the patterns match the hashtag when a non-word character, a '#' or the end of
        // the text follows it. With hashtag work, "do work today", "work#home" and "finish work"
        // match, but "workshop" does not.
        String[] selectionArgs = new String[]{
                "*" + hashtag + "[^a-zA-Z0-9_]*",
                "*" + hashtag + "#*",
                "*" + hashtag};
        return new CursorLoader(getActivity(), BASE_URI, null, selection, selectionArgs, sortOrder);
    }
}
