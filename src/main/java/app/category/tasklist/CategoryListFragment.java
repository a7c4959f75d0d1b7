/*
 * Lists the active user's categories that are not marked deleted, loaded by a CursorLoader from a
 * content Uri and shown in a RecyclerView, with sorting, soft delete with undo, and CSV or JSON
 * export. The host activity must implement DataOperations, DataCallback and UriCallback, and menu
 * actions and the add button go through these to open dialogs or the export settings. Sort column
 * and direction live in sortWhich, sortAscending and sortChecked, are restored from
 * SharedPreferences in onCreate and written back in onDetach, and every change restarts loader 1.
 * Broadcast receivers registered between onStart and onStop let other parts of the app ask for a
 * reload or an export.
 */
package app.category.tasklist;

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
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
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

import app.callback.DataCallback;
import app.callback.DataOperations;
import app.callback.UriCallback;
import app.cache.client.CustomerRepository;
import app.export.AppPreferences;
import app.export.ColumnInfo;
import app.export.FileUtils;
import app.export.JsonExporter;
import app.export.RecyclerItemClickSupport;
import app.export.TableSection;
import app.export.schema.CategoryExportColumns;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.divider.DividerItemDecoration;
import app.ui.list2.CategoryListAdapter;
import undo.UndoFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryListFragment extends UndoFragment implements LoaderManager.LoaderCallbacks
{
	/**
	 * Category the delete context action acts on; onUndoClicked resets it from deleteId after a
	 * restored state.
	 */
	public long selectedId;
	public ImageView emptyIcon;
	public TextView emptyText;
	public FloatingActionButton fab;
	
	/**
	 * Columns the list loader requests from the category view Uri; the adapter reads them from the
	 * cursor it is given.
	 */
	public static final String[] PROJECTION = new String[] 
	{
		"_id",
		"name",
		"color",
		"p_o_sum",
		"p_c_sum",
		"min",
		"user_id"
	};

	public DataOperations listener;
	public DataCallback dialogListener;
	public UriCallback fileBrowserListener;

	public CategoryListAdapter adapter;
	public String sortOrder;
	/**
	 * Chosen sort entry, saved with sortAscending in onDetach and read back in onCreate; a value
	 * other than 0 to 2 leaves sortOrder null.
	 */
	public int sortWhich;
	public boolean sortAscending;
	/**
	 * One flag per sort entry, at most one true; a true flag means the next pick of that entry
	 * sorts ascending. Example: all false, picking 2 gives min DESC and sets only flag 2; picking
	 * 2 again gives ASC and clears all; picking 0 instead gives name DESC.
	 */
	public boolean[] sortChecked = new boolean[3];
	public Resources resources;
	
	/**
	 * The three receivers are created and registered in onStart and unregistered in onStop.
	 */
	public BroadcastReceiver updateReceiver;
	public BroadcastReceiver exportCsvReceiver;
	public BroadcastReceiver exportObjReceiver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.simple_tab_list_fragment, container, false);
		
		// The toolbar is looked up in the activity's layout, not in rootView, and installed as the
		// support action bar with ic_menu_white_24dp as its up indicator.
		Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
		RaldazaActivity activity = (RaldazaActivity)getActivity();
		activity.setSupportActionBar(toolbar);
		ActionBar ab = activity.getSupportActionBar();
		ab.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
		ab.setDisplayHomeAsUpEnabled(true);
		
		fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
		fab.setOnClickListener(new FabClickListener2(this));
		emptyText = (TextView)rootView.findViewById(R.id.empty);
		emptyIcon = (ImageView)rootView.findViewById(R.id.empty_icon);
		
		RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.list);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		// adapter is created in onCreate, which runs before onCreateView, so it exists here; the
		// loader later swaps cursors into it.
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
		// Long presses are handled through RecyclerItemClickSupport below, while this fragment
		// builds the context menu for the list.
		recyclerView.setLongClickable(false);
		recyclerView.setOnCreateContextMenuListener(this);
		
		RecyclerItemClickSupport itemClickSupport = RecyclerItemClickSupport.get(recyclerView);
		itemClickSupport.onItemClickListener = new CategoryItemClickListener(this);
		itemClickSupport.setOnItemLongClickListener(new CategoryItemLongClickListener(this));

		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// When restoreSavedState reports saved state and that state holds a pending delete, the
		// undo message is shown again so the delete can still be undone.
		if(restoreSavedState())
		{
			if(deleteAction)
			{
				showUndoMessage(resources.getText(R.string.category_delete_toast).toString());
			}
		}

		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		
		// Verify that the host activity implements the callback interface
		try
		{
			// Each cast is checked at attach time, so a host missing one of the three interfaces
			// fails at once with a message naming it, not at its first menu action.
			listener = (DataOperations) getActivity();
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(getActivity().toString() + " must implement FragmentInteraction");
		}
		
		try
		{
			dialogListener	= (DataCallback) getActivity();
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(getActivity().toString() + " must implement DialogInteraction");
		}
		
		try
		{
			fileBrowserListener = (UriCallback) getActivity();
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(getActivity().toString() + " must implement FileBrowserInteraction");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// A new boolean array is already all false; this makes the starting state explicit before
		// a saved descending sort sets one flag.
		Arrays.fill(sortChecked, false);
		resources = getResources();

		// Create an empty adapter we will use to display the loaded data.
		adapter = new CategoryListAdapter(getActivity(), null);

        SharedPreferences sharedPref = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        sortWhich = sharedPref.getInt("CATEGORYLIST_SORT_WHICH", 0);
        sortAscending = sharedPref.getBoolean("CATEGORYLIST_SORT_ASC", true);
        
        // Rebuilds sortOrder from the saved choice. A saved descending sort also sets that entry's
        // flag, so the next pick of it in sortList turns to ascending, just as without a restart.
        // Example: saved 2 and false give min COLLATE LOCALIZED DESC with sortChecked {false,
        // false, true}.
        switch(sortWhich)
        {
        	case 1:
        		if(!sortAscending)
        		{
        			sortOrder = "p_sum COLLATE LOCALIZED DESC";
        			setSortChecked(sortWhich, true);
        		}
        		else
        			sortOrder = "p_sum COLLATE LOCALIZED ASC";
        		break;
        	case 2:
        		if(!sortAscending)
        		{
        			sortOrder = "min COLLATE LOCALIZED DESC";
        			setSortChecked(sortWhich, true);
        		}
        		else
        			sortOrder = "min COLLATE LOCALIZED ASC";
        		break;
        	case 0:
        		if(!sortAscending)
        		{
					sortOrder = "name COLLATE LOCALIZED DESC";
					setSortChecked(sortWhich, true);
        		}
        		else
        			sortOrder = "name COLLATE LOCALIZED ASC";
        		break;
        	// Any other saved value leaves sortOrder null, so the loader passes no sort order.
        	default:
        		break;
        }
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.sort_export_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action item selection
		switch(item.getItemId())
		{
			case R.id.add:
				// listener is null once onDetach has run, and then this action does nothing.
				if(listener != null)
				{
					listener.showAddCategoryDialog();
				}
				return true;
			// Sort and export open the same choice dialog, told apart by the second argument, 1
			// for sort and 2 for export, and both carry this fragment's tag.
			case R.id.sort:
				if(dialogListener != null)
				{
					dialogListener.showChoiceDialog(50, 1, getTag(), resources.getString(R.string.sort_title), R.array.categorylist_sort_entry);
				}
				return true;
			case R.id.export:
				if(dialogListener != null)
				{
					dialogListener.showChoiceDialog(50, 2, getTag(), resources.getString(R.string.export_title), R.array.export_entry_list_4);
				}
				return true;
			case R.id.export_settings:
				if(listener != null)
			    {
					listener.openExportSection("EXPORT_SECTION_CATEGORY");
			    }
		   		return true;
		}
		// Unhandled items return false so the activity or other fragments can handle them.
		return false;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// onStop unregisters these exact instances. onStart replaces the fields on every call, so
		// onStart and onStop must stay paired or the older receivers stay registered.
		updateReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				restartLoader();
			}
		};
		// UPDATE_CATEGORYLIST reloads the list; the two export actions below run exportCsv and
		// exportJson on this fragment.
		IntentFilter updateIntentFilter = new IntentFilter("UPDATE_CATEGORYLIST");
		getActivity().registerReceiver(updateReceiver, updateIntentFilter);
		
		exportCsvReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				exportCsv();
			}
		};
		IntentFilter exportCsvIntentFilter = new IntentFilter("EXPORT_CATEGORYLIST_CSV");
		getActivity().registerReceiver(exportCsvReceiver, exportCsvIntentFilter);
		
		exportObjReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				exportJson();
			}
		};
		IntentFilter exportObjIntentFilter = new IntentFilter("EXPORT_CATEGORYLIST_OBJ");
		getActivity().registerReceiver(exportObjReceiver, exportObjIntentFilter);
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		
		listener = null;
		
		// Written under the same keys onCreate reads, so the chosen sort is restored next time.
		SharedPreferences sharedPref = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedPrefEdit = sharedPref.edit();
		sharedPrefEdit.putInt("CATEGORYLIST_SORT_WHICH", sortWhich);
		sharedPrefEdit.putBoolean("CATEGORYLIST_SORT_ASC", sortAscending);
		sharedPrefEdit.apply();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		final Handler handler = new Handler();
		// The posted block runs later, so isAdded() is checked at that point. Loader id 1 must
		// match the id in restartLoader.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(isAdded())
				{
					// An existing loader that is not reset is restarted, so the list is queried
					// again on each resume; otherwise initLoader creates loader 1 through
					// onCreateLoader.
					Loader loader = LoaderManager.getInstance(CategoryListFragment.this).getLoader(1);
					
					if(loader != null && !loader.isReset())
						LoaderManager.getInstance(CategoryListFragment.this).restartLoader(1, null, CategoryListFragment.this);
					else
						LoaderManager.getInstance(CategoryListFragment.this).initLoader(1, null, CategoryListFragment.this);
				}
			}	
		});
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		
		getActivity().unregisterReceiver(updateReceiver);
		getActivity().unregisterReceiver(exportCsvReceiver);
		getActivity().unregisterReceiver(exportObjReceiver);
	}

	@Override 
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// Build the part of the uri we want to query
		Uri baseUri = CategoryExportColumns.categoryViewUri;

		long userId = ActivityStore.getActiveId(getActivity());
		
		// Not deleted categories of the active user, except the category with id 1
		StringBuilder where = new StringBuilder();
		where.append("(user_id = '").append(userId).append("' AND ")
			.append("deleted").append(" = '").append(0).append("' AND NOT ")
			.append("_id").append(" = '").append(1).append("')");
		
		// Example: for active id 7 the selection is (user_id = '7' AND deleted = '0' AND NOT _id =
		// '1'). Values are written into the text as quoted literals, and no selection arguments
		// are passed.
		return new CursorLoader(getActivity(), baseUri, PROJECTION, where.toString(), null, sortOrder);

	}
	
	@Override
	public void onLoadFinished(Loader loader, Object result)
	{
		Cursor data = (Cursor) result;
		// The item count is read after the swap, so the empty text and icon follow this result.
		adapter.swapCursor(data);
		
		boolean empty = (adapter.getItemCount() == 0);
		if(empty)
		{
			emptyText.setText(getResources().getString(R.string.emptyTextProjectCategory));
		}
		emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
		emptyIcon.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		// Drops the cursor once the loader resets, so the adapter no longer reads it.
		adapter.swapCursor(null);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		getActivity().getMenuInflater().inflate(R.menu.delete_contextmenu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Context menu selections are dispatched to every attached fragment, so only the one the
		// user sees in the pager acts on delete.
		if(getUserVisibleHint())
		{
		    switch(item.getItemId())
		    {
		    	case R.id.delete:		
					// The delete is soft: the category is only flagged, and the loader's deleted =
					// '0' filter hides it. deleteAction and deleteId keep the pending delete for
					// undo and for a restored state.
					deleteAction = true;
					deleteId = selectedId;
					
					CustomerRepository.setCategoryDeleted(getContext(), selectedId, true);
					showUndoMessage(resources.getText(R.string.category_delete_toast).toString());
					restartLoader();
		    		
		    		return true;
		    }
		}
		return false;
	}

	@Override
	public void onDeleteDismissed()
	{
		// Called when the undo message goes away without undo, ending the undo window for the
		// flagged category.
		databaseInteraction.onIndex(9);
		CustomerRepository.purgeDeletedCustomers(getActivity());
	}
	
	@Override
	public void onUndoClicked()
	{
		// After a restored state selectedId may not hold the deleted row, so it is reset from
		// deleteId; clearing the flag and reloading brings the category back.
		if(restoredState)
			selectedId = deleteId;
		
		CustomerRepository.setCategoryDeleted(getContext(), deleteId, false);
		restartLoader();
	}

	public boolean restartLoader()
	{
		// Uses the same loader id 1 as onResume. Restarting discards the old data and calls
		// onCreateLoader again, which picks up the current sortOrder.
		LoaderManager.getInstance(this).restartLoader(1, null, this);
		return true;
	}
	
	/**
	 * Sorts by the picked entry of categorylist_sort_entry (0 name, 1 p_sum, 2 min). Picking the
	 * same entry again turns the order around: first descending, then ascending.
	 */
	public void sortList(int which)
	{
		String[] columns = {"name", "p_sum", "min"};
		sortWhich = which;
		// The flag is read before it is updated: false means this pick sorts descending and sets
		// the flag, true means ascending and clears every flag.
		sortAscending = sortChecked[which];
		sortOrder = columns[which] + " COLLATE LOCALIZED " + (sortAscending ? "ASC" : "DESC");
		setSortChecked(which, !sortAscending);
		restartLoader();
	}
	
	public final void setSortChecked(int which, boolean value)
	{
		// Sets only the flag at which when value is true and clears every flag otherwise, so at
		// most one entry is marked.
		for(int i = 0; i < sortChecked.length; i++)
			sortChecked[i] = (value && i == which);
	}
	
	public final void exportCsv()
	{
		// Returns at once when the helper reports false; 18 is the request code handed to the
		// permission request.
		if(!checkWritePermission(18))
		{
			return;
		}
		
		CharSequence text;
    	int duration = Toast.LENGTH_SHORT;
    	
		Context context = getContext();
		if(FileUtils.isExternalStorageWritable())
		{
			// Exports go to FileUtils.EXPORT_DIR under the active activity's file directory. A
			// null directory and a failed ensureDirectory both end in the path error toast.
			File filePath = ActivityStore.getActivityFile(context, ActivityStore.getActiveId(context));
			
			if(filePath != null)
			{
				StringBuilder pathBuilder = new StringBuilder();
				pathBuilder.append(filePath);
				pathBuilder.append(File.separator).append(FileUtils.EXPORT_DIR);
				File exportFilePath = new File(pathBuilder.toString());
				if(FileUtils.ensureDirectory(exportFilePath))
				{
					// The name is the localized base name, '__@' and a backup timestamp, with
					// spaces turned into underscores before .csv is added.
					String fileName = context.getResources().getString(R.string.csv_file_name_category) + "__@" + ExportHelper.getBackupTimestamp();
					fileName = fileName.replaceAll(" ", "_");
					fileName = fileName + ".csv";
					File file = new  File(exportFilePath, fileName);
					
					String separator = context.getResources().getString(R.string.default_csv_seperator_value);
					
					ArrayList<String> lineList = new ArrayList<>();
					StringBuilder lineBuilder = new StringBuilder();
					
					// csvHeader gives both the header line, written first, and the column order
					// every data row follows.
					TableSection csvHeader = ExportHelper.ColumnInfo(context, separator, "EXPORT_SECTION_CATEGORY");
					lineList.add(csvHeader.name);	
					
					// query selected columns in the right order
					List<String> exportColumns = ExportHelper.getExportColumnNames(context, "EXPORT_SECTION_CATEGORY");
					String[] exportColumnArray = exportColumns.toArray(new String[0]);
					// Only the columns chosen in the export settings are queried; a null cursor
					// leaves just the header line in the file.
					Cursor cur = CustomerRepository.queryCategories(context, exportColumnArray);
					
					if(cur != null)
					{
						while(cur.moveToNext())
						{
							// The builder is reused for each row, so it is emptied first.
							lineBuilder.delete(0, lineBuilder.length());
							for(ColumnInfo ch : csvHeader.columns)
							{
								int minArray[] = new int[0];
								int columnIndex;
								if(ch.columnName.equals("h") || ch.columnName.equals("m"))
								{
									// split the stored minutes into hours and minutes
									int minutes = cur.getInt(cur.getColumnIndex("min"));
									// Example: 135 stored minutes give {2, 15}, written for the
									// columns h and m.
									minArray = new int[] { minutes / 60, minutes % 60 };
								}
								
								switch(ch.columnName)
								{
									case "uuid":					
										lineBuilder.append(cur.getString(cur.getColumnIndex("uuid")));
										break;
									case "name":		
										lineBuilder.append(cur.getString(cur.getColumnIndex("name")));
										break;
									case "p_o_sum":		
										columnIndex = cur.getColumnIndex("p_o_sum");
										lineBuilder.append(cur.getString(columnIndex));
										break;
									case "p_c_sum":
										columnIndex = cur.getColumnIndex("p_c_sum");
										lineBuilder.append(cur.getString(columnIndex));
										break;									
									case "h":	
										lineBuilder.append(minArray[0]);
										break;		
									case "m":		
										lineBuilder.append(minArray[1]);
										break;
									default:
										// unknown columns get no value and no separator
										continue;
								}
								// Every known column, the last one too, is followed by the
								// separator, so each row ends with a separator before its newline.
								lineBuilder.append(separator);
							}
							lineBuilder.append("\n");
							lineList.add(lineBuilder.toString());
						}
						cur.close();
					}
					
					// A Uri whose string form is "-1" takes the failure branch. On success the
					// path is shown, sharing follows if AppPreferences enables it, and the method
					// returns before the closing toast.
					Uri exportFileUri = FileUtils.writeLinesFile(context, file, lineList);
					
					if(!exportFileUri.toString().equals("-1"))
					{	
						text = context.getString(R.string.category_export_csv_toast) + " " + exportFileUri.getPath() + " " + context.getString(R.string.export_toast);
						duration = Toast.LENGTH_LONG;
						Toast.makeText(context, text, duration).show();
						
						if(AppPreferences.isShareAfterExport(context))
						{
							FileUtils.shareFile(context, exportFileUri, context.getResources().getText(R.string.send_data_title));
						}
						return;
					}
					else
					{
						text = context.getText(R.string.export_fail_toast);
						duration = Toast.LENGTH_SHORT;
					}
				}
				else
				{
					text = context.getText(R.string.export_path_create_error_toast);
					duration = Toast.LENGTH_LONG;
				}
			}
			else
			{
				text = context.getText(R.string.export_path_create_error_toast);
				duration = Toast.LENGTH_LONG;
			}
		}
		else
		{
			text = context.getString(R.string.externalstorage_not_available_toast);
			duration = Toast.LENGTH_LONG;
		}
		
		// Shows the message chosen by whichever failure branch ran.
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}
	
	public final void exportJson()
	{
		// Same permission gate as exportCsv, with its own request code.
		if(!checkWritePermission(602))
		{
			return;
		}
		
		File exportFile;
		JsonExporter exporter = new JsonExporter();

        Context context = getContext();     
        if(FileUtils.isExternalStorageWritable())
		{
	    	File filePath = ActivityStore.getActivityFile(context, ActivityStore.getActiveId(context));
	    	
	    	if(filePath != null)
			{
	        	StringBuilder pathBuilder = new StringBuilder();
	        	pathBuilder.append(filePath);
				// JSON files go to FileUtils.TAGS_DIR under the active activity's file directory,
				// not to the CSV export folder.
				pathBuilder.append(File.separator).append(FileUtils.TAGS_DIR);
	
				File categoryPath = new File(pathBuilder.toString());
				if(FileUtils.ensureDirectory(categoryPath))
				{
					String fileName = context.getResources().getString(R.string.csv_file_name_category) + "__@" + ExportHelper.getBackupTimestamp();
					fileName = fileName.replaceAll(" ", "_");
					fileName = fileName + ".json";
					exportFile = new  File(categoryPath, fileName);
					
					try{
						// On an IOException the partial file is removed, a failure toast is shown,
						// and the method still returns below.
						exporter.writeCategories(context, new FileOutputStream(exportFile.getPath()));
						// The file is handed out as a content Uri from FileProvider; the authority
						// must match the provider the app declares.
						Uri exportFileUri =	FileProvider.getUriForFile(context, "com.example.raldaza.provider", exportFile);
		
						if(!exportFileUri.equals("-1"))
						{	
							CharSequence text = context.getString(R.string.category_export_json_toast) + " " + exportFileUri.getPath() + " " + context.getString(R.string.export_toast);
							int duration = Toast.LENGTH_LONG;
							Toast toast = Toast.makeText(context, text, duration);
							toast.show();
							
							if(AppPreferences.isShareAfterExport(context))
							{
								FileUtils.shareFile(context, exportFileUri, context.getResources().getText(R.string.send_data_title));
							}
						}
						else
						{
							Toast toast = Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT);
							toast.show();
						}
					} catch(IOException e){
						e.printStackTrace();
						exportFile.delete();
						Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
					}
					return;
				}
				else
				{
					Toast.makeText(context, context.getText(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
					return;
				}
	    	}
	    	else
	    	{
	    		Toast.makeText(context, context.getText(R.string.export_path_create_error_toast), Toast.LENGTH_LONG).show();
	    		return;
	    	}
		}
        // Reached only when external storage is not writable, since every other branch returns
        // earlier.
        Toast.makeText(context, context.getText(R.string.externalstorage_not_available_toast), Toast.LENGTH_LONG).show();
	}
	
	public final boolean checkWritePermission(int requestCode)
	{
		// Passes the rationale title and message, the permission and the request code, and returns
		// the helper's answer; both export methods stop when it is false.
		return ExportHelper.requestPermissionWithRationale(
				getActivity(),
				resources.getString(R.string.write_data_permission_title),
				resources.getString(R.string.write_data_permission_info_message),
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				requestCode);
	}
}
