/*
 * Shows the projects whose annotation contains one hashtag, read from the fragment arguments.
 * onCreate reads the hashtag and the sort preferences, and onDetach writes the preferences back
 * under the same keys. onCreateView sets up the toolbar, empty views and recycler view. Loader id
 * 1 turns the hashtag into a SQL selection for a CursorLoader over ProjectExport.uri, ordered by
 * the inherited sortOrder. The CSV export and the list title use the same hashtag.
 */
package app.project.list;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import app.cache.task.ProjectHelper;
import app.export.schema.ProjectExport;

/**
 * Displays the projects belonging to a hashtag, received with the {@link Bundle} argument named <b>
 * hashtag</b>.
 */
public class HashtagListFragment extends ProjectListFragment {
	/** Current Hashtag. (default value = "") */
	public String hashtag;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState );

		// Without arguments hashtag stays null. With arguments but no "hashtag" key it becomes "".
		if ( getArguments() != null )
			hashtag = getArguments().getString("hashtag", "" );

		// The stored preferences are loaded first so that applySortOrder works on the saved
		// choice.
		loadSortPrefs("PROJECTLIST_HASHTAG_SORT_WHICH", "PROJECTLIST_HASHTAG_SORT_ASC");
		applySortOrder();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
	                          Bundle savedInstanceState ) {
		View rootView = inflater.inflate( R.layout.hashtag_detail_tab_list_fragment, container, false );
		setupToolbar();
		bindEmptyViews( rootView );
		setupRecyclerView(rootView);

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// These keys must match the ones read in onCreate so the sort choice survives the next
		// start.
		saveSortPrefs("PROJECTLIST_HASHTAG_SORT_WHICH", "PROJECTLIST_HASHTAG_SORT_ASC");
	}

	@Override
	public Loader<Cursor> onCreateLoader( int id, Bundle args ) {
		Loader<Cursor> loader = null;
		// Only id 1 builds a loader. Any other id returns null.
		switch ( id ) {
			case 1:
				final Uri uri = ProjectExport.uri;
				// quotes are doubled so the hashtag stays inside its SQL literal
				final String escapedHashtag = hashtag == null ? null : hashtag.replace("'", "''");
				final StringBuilder selection = new StringBuilder("(user_id = '");
				selection.append(getLayoutWidth());
				selection.append("' AND ");
				selection.append("deleted");
				selection.append(" = '");
				// The three GLOB patterns match the hashtag when a character outside a-z, A-Z, 0-9
				// and _ follows it, when a '#' follows it, or when it ends the annotation. For
				// hashtag "abc", "x abc!", "abc#def" and "x abc" match, but "abcd" does not.
				selection.append(0).append("' AND (").append("annotation").append(" GLOB '*");
				selection.append(escapedHashtag).append("[^a-zA-Z0-9_]*' OR ").append("annotation").append(" GLOB '*");
				selection.append(escapedHashtag).append("#*' OR ").append("annotation").append(" GLOB '*");
				selection.append(escapedHashtag).append("' ))");

				loader = new CursorLoader( getActivity(), uri, null, selection.toString(), null, sortOrder);
				break;
		}
		return loader;
	}

	@Override
	public void setupToolbar() {
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
		RaldazaActivity activity = (RaldazaActivity)getActivity();
		activity.setSupportActionBar(toolbar);

		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The back arrow behaves exactly like the system back button.
				getActivity().onBackPressed();
			}
		});
	}

	@Override
	public int getOptionsMenuRes() {
		return R.menu.hashtag_detail_menu;
	}

	@Override
	public int getContextMenuRes() {
		// The context menu depends on whether the inherited isOpen flag is set.
		if(isOpen) {
			return R.menu.project_open_list_contextmenu;
		} else {
			return R.menu.project_close_list_contextmenu;
		}
	}

	@Override
	public void exportCsv() {
		ProjectHelper.exportCsv(getContext(), 9, null, hashtag);
	}

	@Override
	public String getListTitle() {
		final StringBuilder builder = new StringBuilder();
		builder.append(resources.getString(R.string.project_list_state_part));
		builder.append(" ");
		// The result is the localized prefix, a space, then the hashtag.
		return builder.append(hashtag).toString();
	}
}
