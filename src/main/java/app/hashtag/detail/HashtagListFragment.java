/*
 * Shows one row per hashtag label with counts of the projects, bookings, tasks and subtasks of the
 * active id that carry it. Loaders 1 to 4 run as a chain: each onLoadFinished call merges its
 * counts into hashtagItems by label and then starts the next loader. After loader 4 the list is
 * sorted by name or count and handed to the adapter. The sort choice is read from shared
 * preferences in onCreate and written back in onDetach. While the fragment is started, an
 * "EXPORT_HASHTAGLIST_CSV" broadcast writes hashtagItems to a CSV file, and the host activity must
 * implement DataOperations and DataCallback.
 */
package app.hashtag.detail;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.export.AppPreferences;
import app.export.ColumnInfo;
import app.export.FileUtils;
import app.export.RecyclerItemClickSupport;
import app.export.TableSection;
import app.export.schema.BookingTableUri;
import app.export.schema.ProjectTable;
import app.export.schema.SubtaskTable;
import app.export.schema.TaskTable;
import app.export2.HashtagRow;
import app.store.ActivityStore;
import app.cache.client.CustomerRepository;
import app.raldaza.export.ExportHelper;
import app.ui.divider.DividerItemDecoration;
import app.ui.list2.TagListAdapter;
import app.ui.view.BillingDbUtils;

import app.callback.DataCallback;
import app.callback.DataOperations;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HashtagListFragment extends Fragment
		implements LoaderManager.LoaderCallbacks {

	/**
	 * Loaders 1 to 4 use PROJECTION_FIRST to PROJECTION_FOURTH in that order. All four ask for the
	 * same two columns, and the resulting cursors go to CustomerRepository.mapTagsToIds.
	 */
	public static final String[] PROJECTION_FIRST =
			new String[]{
					"_id",
					"anno"
			};
	public static final String[] PROJECTION_SECOND =
			new String[]{
					"_id",
					"anno"
			};
	public static final String[] PROJECTION_THIRD =
			new String[]{
					"_id",
					"anno"
			};
	public static final String[] PROJECTION_FOURTH =
			new String[]{
					"_id",
					"anno"
			};

	/**
	 * Created in onCreate so that onCreateView can attach it. Its items are replaced only when
	 * loader 4 finishes.
	 */
	public app.ui.list2.TagListAdapter adapter;
	public TextView emptyText;
	public ImageView emptyIcon;
	/**
	 * Set from the host activity in onAttach and cleared in onDetach. Each use copies it to a
	 * local and checks it for null first.
	 */
	public DataOperations fragmentListener;
	public DataCallback dialogListener;
	public Resources resources;
	public CountComparator countComparator;
	public NameComparator nameComparator;
	/**
	 * Holds one row per label. Loader 1 builds it anew, and loaders 2 to 4 add to it.
	 * indexOfHashtag and the CSV export read it.
	 */
	public List<HashtagRow> hashtagItems;
	public BroadcastReceiver exportReceiver;
	/**
	 * One flag per sort entry index, and setSortChecked leaves at most one of them true. A true
	 * flag at index which makes the next pick of that entry sort ascending.
	 */
	public boolean[] sortChecked = new boolean[4];
	/**
	 * 0 sorts by name and 1 by count. Any other value leaves the merged list in load order,
	 * because the sort switch has no default.
	 */
	public int sortWhich;
	public boolean sortAscending;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Arrays.fill(sortChecked, false);

		resources = getResources();
		hashtagItems = new ArrayList<>();
		nameComparator = new NameComparator();
		countComparator = new CountComparator();
		adapter = new TagListAdapter(getActivity());
		//saved preference
		SharedPreferences prefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
		// These keys must match the ones written in onDetach(), or the saved sort choice is lost.
		sortWhich = prefs.getInt("HASHTAGLIST_SORT_WHICH", 0);
		// With no saved preference the list starts sorted by name, ascending.
		sortAscending = prefs.getBoolean("HASHTAGLIST_SORT_ASC", true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_list_fragment, container, false);
		//Toolbar für den Toggle-Button
		Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
		RaldazaActivity activity = (RaldazaActivity) getActivity();
		activity.setSupportActionBar(toolbar);
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
		actionBar.setDisplayHomeAsUpEnabled(true);
		emptyText = rootView.findViewById(R.id.empty);
		emptyIcon = rootView.findViewById(R.id.empty_icon);
		RecyclerView listView = rootView.findViewById(R.id.list);
		listView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		BillingDbUtils.setupRecyclerView(listView, new LinearLayoutManager(getActivity()));
		listView.setAdapter(adapter);
		listView.setHasFixedSize(true);
		listView.setLongClickable(false);
		listView.setOnCreateContextMenuListener(this);

		RecyclerItemClickSupport itemClickListener = RecyclerItemClickSupport.get(listView);
		// fragmentListener is cleared in onDetach(), so clicks after that are ignored.
		itemClickListener.onItemClickListener = new RecyclerItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView recyclerView, View view, int position, long l) {
				// The cast requires that the code binding each row stores a String under
				// R.id.TAG_ITEM_ID_HASHTAG.
				String hashtag = (String)view.getTag(R.id.TAG_ITEM_ID_HASHTAG);
				DataOperations listener = fragmentListener;
				if (null != listener) {
					listener.openHashtagDetail(hashtag);
				}
			}
		};
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		fragmentListener = null;
		// Stores the current sort under the same keys that onCreate() reads, so the next instance
		// starts with this sort.
		SharedPreferences myPrefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = myPrefs.edit();
		editor.putInt("HASHTAGLIST_SORT_WHICH", sortWhich);
		editor.putBoolean("HASHTAGLIST_SORT_ASC", sortAscending);
		// apply() writes the preferences in the background and does not report failure.
		editor.apply();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// Export and sort both open a choice dialog through dialogListener. If no listener is
			// attached, the item is still reported as handled.
			case R.id.export:
				String exportTag = getTag();
				int exportPosition = 2;
				DataCallback dataCallback2 = dialogListener;
				if (null != dataCallback2) {
					dataCallback2.showChoiceDialog(80, exportPosition, exportTag, resources.getString(R.string.export_title), R.array.export_entry_list_1);
				}
				return true;
			case R.id.export_settings:
				DataOperations dataOperations = fragmentListener;
				if (null != dataOperations) {
					// This is the same section key that exportHashtags passes to
					// ExportHelper.ColumnInfo, so the settings opened here cover the columns that
					// the CSV export writes.
					dataOperations.openExportSection("EXPORT_SECTION_HASHTAG");
				}
				return true;
			case R.id.sort:
				String sortTag = getTag();
				int sortPosition = 1;
				DataCallback dataCallback1 = dialogListener;
				if (null != dataCallback1) {
					dataCallback1.showChoiceDialog(80, sortPosition, sortTag, resources.getString(R.string.sort_title), R.array.hashtaglist_sort_entry);
				}
				return true;
			default:
				// Returning false leaves unknown items to other handlers.
				return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posting defers initLoader(1) to a later message on the current thread's looper. Each
		// resume therefore reloads the whole chain once the current callbacks have finished.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// start the first loader (projects) after the current message
				initLoader(1);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// register a receiver that starts the CSV export
		exportReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				exportHashtags();
			}
		};
		IntentFilter filter = new IntentFilter("EXPORT_HASHTAGLIST_CSV");
		getActivity().registerReceiver(exportReceiver, filter);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;

		// In cases 2 to 4 this is the list that loader 1 built, the same object that
		// indexOfHashtag searches. Rows appended during a merge are therefore found by later
		// lookups in the same pass.
		List<HashtagRow> resultItems = hashtagItems;
		switch (loader.getId()) {
			case 1:
				//get  projects
				Map<String, List<Integer>> result_1 = CustomerRepository.mapTagsToIds(cursor);
				List<HashtagRow> row_list_1 = new ArrayList<>();
				Set<Map.Entry<String, List<Integer>>> resultset_1 = result_1.entrySet();
				for (Iterator<Map.Entry<String, List<Integer>>> it = resultset_1.iterator(); it.hasNext(); ) {
					Map.Entry<String, List<Integer>> entry = it.next();
					String hashtag_label = entry.getKey();
					List<Integer> keylist = entry.getValue();
					Integer sum_projects = keylist.size();
					row_list_1.add(new HashtagRow(hashtag_label, sum_projects, 0, 0, 0));
					// Iterator.remove is the only way to drop entries during this loop without
					// ConcurrentModificationException, and it empties the map as it goes.
					it.remove();
				}
				// Starting from a fresh list here keeps a reload from onResume or sortList from
				// adding counts on top of the previous load.
				hashtagItems = row_list_1;
				// Loader 2 starts only after loader 1 has delivered, so the merge below always
				// finds loader 1's rows in place.
				initLoader(2);
				break;
			case 2:
				//get bookings
				Map<String, List<Integer>> result_2 = CustomerRepository.mapTagsToIds(cursor);
				List<HashtagRow> row_list_2 = new ArrayList<>();
				Set<Map.Entry<String, List<Integer>>> resultset_2 = result_2.entrySet();
				for (Iterator<Map.Entry<String, List<Integer>>> it = resultset_2.iterator(); it.hasNext(); ) {
					Map.Entry<String, List<Integer>> entry = it.next();
					String hashtag_label = entry.getKey();
					List<Integer> keylist = entry.getValue();
					Integer sum_bookings = keylist.size();
					row_list_2.add(new HashtagRow(hashtag_label, 0, sum_bookings, 0, 0));
					it.remove();
				}
				// Merges by label. For example, if loader 1 gave "work" with 3 projects and loader
				// 2 gives "work" with 2 bookings and "home" with 1, then the "work" row keeps 3
				// and gets sortOrder 2. "home" is appended with all other counts at 0.
				for (int i = 0; i < row_list_2.size(); i++) {
					HashtagRow item_1 = row_list_2.get(i); //ausgelesener Wert
					int search_position_1 = indexOfHashtag(item_1.label); //Index des Wertes (wenn hashtag gleich) oder int -1
					if (search_position_1 != -1) {
						// Only the field this loader fills is copied; the counts from earlier
						// loaders stay. Later stages do the same with width for tasks and
						// visibility for subtasks.
						resultItems.get(search_position_1).sortOrder = item_1.sortOrder;
					} else {
						resultItems.add(item_1);
					}
				}
				initLoader(3);
				break;
			case 3:
				//get tasks
				Map<String, List<Integer>> result_3 = CustomerRepository.mapTagsToIds(cursor);
				List<HashtagRow> row_list_3 = new ArrayList<>();
				Set<Map.Entry<String, List<Integer>>> resultset_3 = result_3.entrySet();
				for (Iterator<Map.Entry<String, List<Integer>>> it = resultset_3.iterator(); it.hasNext(); ) {
					Map.Entry<String, List<Integer>> entry = it.next();
					String hashtag_label = entry.getKey();
					List<Integer> keylist = entry.getValue();
					Integer sum_tasks = keylist.size();
					row_list_3.add(new HashtagRow(hashtag_label, 0, 0, sum_tasks, 0));
					it.remove();
				}
				for (int i = 0; i < row_list_3.size(); i++) {
					HashtagRow value_2 = row_list_3.get(i); //ausgelesener Wert
					int search_position_2 = indexOfHashtag(value_2.label); //Index des Wertes (wenn hashtag gleich) oder int -1
					if (search_position_2 != -1) {
						resultItems.get(search_position_2).width = value_2.width;
					} else {
						resultItems.add(value_2);
					}
				}
				initLoader(4);
				break;
			case 4:
				//get subtasks
				Map<String, List<Integer>> result_4 = CustomerRepository.mapTagsToIds(cursor);
				List<HashtagRow> row_list_4 = new ArrayList<>();
				Set<Map.Entry<String, List<Integer>>> resultset_4 = result_4.entrySet();
				for (Iterator<Map.Entry<String, List<Integer>>> it = resultset_4.iterator(); it.hasNext(); ) {
					Map.Entry<String, List<Integer>> entry = it.next();
					String hashtag_label = entry.getKey();
					List<Integer> keylist = entry.getValue();
					Integer sum_subtasks = keylist.size();
					row_list_4.add(new HashtagRow(hashtag_label, 0, 0, 0, sum_subtasks));
					it.remove();
				}
				for (int i = 0; i < row_list_4.size(); i++) {
					HashtagRow value_3 = row_list_4.get(i); //ausgelesener Wert
					int search_position_3 = indexOfHashtag(value_3.label); //Index des Wertes (wenn hashtag gleich) oder int -1
					if (search_position_3 != -1) {
						resultItems.get(search_position_3).visibility = value_3.visibility;
					} else {
						resultItems.add(value_3);
					}
				}

				// Sorting happens only here, once all four counts have been merged.
				switch (sortWhich) {
					case 0:
						if (sortAscending) {
							Collections.sort(resultItems, nameComparator);
						} else {
							// Descending order is made by sorting ascending and then reversing.
							// Because Collections.sort is stable, rows with equal names end up in
							// reversed load order.
							Collections.sort(resultItems, nameComparator);
							Collections.reverse(resultItems);
							// This marks the entry so that picking it again sorts ascending. It
							// also covers a descending sort restored from preferences, since
							// onCreate leaves every flag false.
							setSortChecked(0, true);
						}
						break;
					case 1:
						if (sortAscending) {
							// Counts are compared by sortOrder plus columnIndex only. Task and
							// subtask counts, held in width and visibility, do not change the
							// order.
							Collections.sort(resultItems, countComparator);
						} else {
							Collections.sort(resultItems, countComparator);
							Collections.reverse(resultItems);
							setSortChecked(1, true);
						}
						break;
				}
				hashtagItems = resultItems; //set global list
				// The adapter shares this list object, so later merges into hashtagItems go into
				// the displayed list.
				adapter.items = hashtagItems;
				adapter.notifyDataSetChanged();

				break;
			default:
				break;
		}

		// This runs after every loader, not only after loader 4. The adapter keeps its last
		// published list until loader 4 finishes, so mid-chain the empty state reflects the
		// previous complete load.
		int visibility = View.GONE;
		if (adapter.getItemCount() == 0) {
			emptyText.setText(getResources().getString(R.string.emptyTextHashtag));
			visibility = View.VISIBLE;
		}
		emptyText.setVisibility(visibility);
		emptyIcon.setVisibility(visibility);
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	@Override
	public void onStop() {
		super.onStop();
		// This undoes the registration from onStart; the receiver is recreated on the next start.
		getActivity().unregisterReceiver(exportReceiver);
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The host activity must implement both DataOperations and DataCallback. Otherwise
		// attaching fails with a ClassCastException that names the activity.
		try {
			fragmentListener = (DataOperations) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " must implement FragmentInteraction");
		}
		try {
			dialogListener = (DataCallback) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " must implement DialogInteraction");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.sort_export_menu, menu);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getActivity().getMenuInflater();
		// The menu is inflated for the list, which onCreateView registered through
		// setOnCreateContextMenuListener.
		inflater.inflate(R.menu.edit_delete_setdefault_contextmenu, menu);
	}


	/**
	 * Linear, case-sensitive search that returns the first row whose label equals h, or -1. h must
	 * not be null, because h.equals is called on it.
	 */
	public int indexOfHashtag(String h) {
		List<HashtagRow> arrayList = hashtagItems;
		for (int i = 0; i < arrayList.size(); i++) {
			if (h.equals(arrayList.get(i).label)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Sorts by the picked entry of hashtaglist_sort_entry (0 name, 1 count) and loads the list
	 * again. Picking the same entry again turns the order around: first descending, then ascending.
	 */
	public void sortList(int which) {
		sortWhich = which;
		// Trace from all flags false: picking entry 0 gives sortAscending false and sets flag 0,
		// so the list sorts descending. Picking 0 again reads true, clears every flag and sorts
		// ascending. Switching to entry 1 reads flag 1 as false and so starts descending.
		sortAscending = sortChecked[which];
		setSortChecked(which, !sortAscending);
		initLoader(1);
	}

	/**
	 * Every flag is rewritten, so calling this with val false clears all of them.
	 */
	public final void setSortChecked(int which, boolean val) {
		for (int i = 0; i < sortChecked.length; i++) {
			sortChecked[i] = i == which && val;
		}
	}

	/**
	 * Ids 1 to 4 are the only ones onCreateLoader builds a loader for. Any other id makes onCreateLoader return null.
	 */
	public void initLoader(int i) {
		// The runnable posted in onResume may run after the fragment has left its activity, and
		// LoaderManager calls need an added fragment.
		if (isAdded()) {
			Loader<Object> loader = LoaderManager.getInstance(this).getLoader(i);
			// A loader that is new or reset is created with initLoader. An existing loader is
			// restarted because initLoader would only hand back its last result and skip the new
			// query.
			if (loader == null || loader.isReset()) {
				LoaderManager.getInstance(this).initLoader(i, null, this);
			} else {
				LoaderManager.getInstance(this).restartLoader(i, null, this);
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The active id is placed as a quoted literal in each selection, and no selectionArgs are
		// used.
		String activeId = String.valueOf(ActivityStore.getActiveId(getActivity()));
		switch (id) {
			case 4: {
				Uri multipleUri = SubtaskTable.uri;
				String whereClause = BillingDbUtils.joinThreeStrings("(user_id_fk = '", activeId, "')");
				String[] selectionArgs = null;
				String sortOrder = null;
				return new CursorLoader(getActivity(),
						multipleUri,
						PROJECTION_FOURTH,
						whereClause,
						selectionArgs,
						sortOrder);
			}
			case 3: {
				Uri multipleUri = TaskTable.uri;
				String whereClause = BillingDbUtils.joinThreeStrings("(user_id_fk = '", activeId, "')");
				String[] selectionArgs = null;
				String sortOrder = null;
				return new CursorLoader(getActivity(),
						multipleUri,
						PROJECTION_THIRD,
						whereClause,
						selectionArgs,
						sortOrder);
			}
			case 2: {
				Uri multipleUri = BookingTableUri.bookingTableUri;
				String whereClause = BillingDbUtils.joinThreeStrings("(user_id_fk = '", activeId, "')");
				String[] selectionArgs = null;
				String sortOrder = null;
				return new CursorLoader(getActivity(),
						multipleUri,
						PROJECTION_SECOND,
						whereClause,
						selectionArgs,
						sortOrder);
			}
			case 1: {
				Uri multipleUri = ProjectTable.uri;
				int archive_active = 1;
				// Unlike loaders 2 to 4, the project selection also carries a NOT _id clause with
				// archive_active (1). The project whose _id is 1 is therefore left out of the
				// counts.
				String whereClause = BillingDbUtils.appendIntString(BillingDbUtils.buildFiveStrings("(user_id_fk = '", activeId, "' AND NOT ", "_id", " = '"), archive_active, "')");
				String[] selectionArgs = null;
				String sortOrder = null;
				return new CursorLoader(getActivity(),
						multipleUri,
						PROJECTION_FIRST,
						whereClause,
						selectionArgs,
						sortOrder);
			}
		}
		// Ids other than 1 to 4 get no loader.
		return null;
	}

	/**
	 * Writes hashtagItems as a CSV file into the export folder of the active id. The outcome is
	 * reported by toast, and the file is shared when AppPreferences asks for it.
	 */
	public final void exportHashtags() {
		Context appContext = Raldaza.appContext;
		String title = appContext.getResources().getString(R.string.write_data_permission_title);
		String content = appContext.getResources().getString(R.string.write_data_permission_info_message);
		String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		int requestcode = 17;
		boolean check = ExportHelper.requestPermissionWithRationale(getActivity(), title, content, permission, requestcode);
		// When permission is not yet granted, the method stops here and nothing in it resumes the
		// export later.
		if (!check) {
			return;
		}
		Context ctx = getContext();
		Toast toast = null;
		// This exports whatever hashtagItems holds at this moment. Between loader 1 and loader 4
		// it holds only the rows merged so far.
		List<HashtagRow> hashtagRows = hashtagItems;

		if (FileUtils.isExternalStorageWritable()) {
			//create Path to file
			File activityFolder = ActivityStore.getActivityFile(ctx, ActivityStore.getActiveId(ctx));
			if (activityFolder != null) {
				StringBuilder pathString = BillingDbUtils.fileToBuilder(activityFolder);
				pathString.append(File.separator);
				pathString.append(FileUtils.EXPORT_DIR);
				File dir = new File(pathString.toString());
				if (FileUtils.ensureDirectory(dir)) {
					//create Filename
					String filename = ctx.getResources().getString(R.string.csv_file_name_hashtag) + "__@" + ExportHelper.getBackupTimestamp();
					// Spaces are replaced in the whole name, timestamp included.
					filename = filename.replaceAll(" ", "_");
					File file = new File(dir, BillingDbUtils.joinTwoStrings(filename, ".csv"));
					//get csv delimiter
					String delimiter = ctx.getResources().getString(R.string.default_csv_seperator_value);
					//build file content
					ArrayList<String> resultLines = new ArrayList<>();
					StringBuilder sb = new StringBuilder();
					//header
					TableSection exportTable = ExportHelper.ColumnInfo(ctx, delimiter, "EXPORT_SECTION_HASHTAG");
					resultLines.add(exportTable.name);
					//values
					if (!hashtagRows.isEmpty()) {
						// Example: with columns hashtag, p_sum and b_sum, a delimiter of ";" and a
						// row labelled work with columnIndex 3 and sortOrder 2, the line becomes
						// "work;3;2;". Every known column is followed by a delimiter, the last one
						// included.
						for (int n = 0; n < hashtagRows.size(); n++) {
							// The builder is reused, so it must be emptied before each row.
							sb.delete(0, sb.length());
							for (ColumnInfo c : exportTable.columns) {
								switch (c.columnName) {
									case "b_sum":
										sb.append(hashtagRows.get(n).sortOrder);
										break;
									case "p_sum":
										sb.append(hashtagRows.get(n).columnIndex);
										break;
									case "t_sum":
										sb.append(hashtagRows.get(n).width);
										break;
									case "st_sum":
										sb.append(hashtagRows.get(n).visibility);
										break;
									case "hashtag":
										sb.append(hashtagRows.get(n).label);
										break;
									default:
										// unknown columns get no value and no delimiter
										continue;
								}
								sb.append(delimiter);
							}
							resultLines.add(ExportHelper.stripLineBreaks(sb.toString()));
							// Each data row is followed by a separate "\n" element in resultLines,
							// while the header element is not.
							resultLines.add("\n");
						}
					}
					Uri path = FileUtils.writeLinesFile(ctx, file, resultLines);
					//Erfolgsmeldung
					if (!path.toString().equals("-1")) {
						String toast_message = ctx.getString(R.string.hashtag_export_csv_toast) + " " + path.getPath() + " " + ctx.getString(R.string.export_toast);
						toast = Toast.makeText(ctx, toast_message, Toast.LENGTH_LONG);
						toast.show();
						if (AppPreferences.isShareAfterExport(ctx)){
							//auto share export file
							BillingDbUtils.shareTextResource(ctx, R.string.send_data_title, ctx, path);
						}
						// The success toast has already been shown, so the final show below is
						// skipped.
						return;
					} else {
						toast = Toast.makeText(ctx, ctx.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT);
					}
				} else {
					// Failing to create the folder shows two toasts: this one, and then the
					// storage message shown below.
					BillingDbUtils.showToastResource(ctx, R.string.export_path_create_error_toast, ctx, Toast.LENGTH_LONG);
					toast = Toast.makeText(ctx, ctx.getString(R.string.externalstorage_not_available_toast), Toast.LENGTH_LONG);
				}
			} else {
				BillingDbUtils.showToastResource(ctx, R.string.export_path_create_error_toast, ctx, Toast.LENGTH_LONG);
				toast = Toast.makeText(ctx, ctx.getString(R.string.externalstorage_not_available_toast), Toast.LENGTH_LONG);
			}
		} else {
			toast = Toast.makeText(ctx, ctx.getString(R.string.externalstorage_not_available_toast), Toast.LENGTH_LONG);
		}
		//Fehlermeldung
		if (toast != null) {
			toast.show();
		}
	}

}
