/*
 * Shows the operations of the active id in a RecyclerView fed by a CursorLoader, and handles
 * adding, sorting, deleting with undo, and exporting them to CSV or JSON. onAttach takes three
 * callbacks from the host activity, and the fab, menu items and row listeners send user actions
 * through them. The sort column and direction are read from shared preferences in onCreate, turned
 * into the loader's sortOrder, and written back in onDetach. onResume posts a start or restart of
 * loader 0, while onStart and onStop register and unregister broadcast receivers that reload the
 * list or start an export. A delete sets a deleted flag through ClientProjectHelper and reloads
 * the list, and undo clears that flag again.
 */
package app.operation.ui;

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

import app.data.client.ClientProjectHelper;
import app.export.AppPreferences;
import app.export.ColumnInfo;
import app.export.FileUtils;
import app.export.JsonExporter;
import app.export.RecyclerItemClickSupport;
import app.export.TableSection;
import app.export.schema.OperationExport;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.callback.UriCallback;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.divider.DividerItemDecoration;
import app.ui.list2.OperationListAdapter;
import app.ui.view.BillingDbUtils;
import undo.UndoFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * deleteAction, deleteId, restoredState and restoreSavedState are not declared here and come from
 * UndoFragment; together they keep a pending delete alive across recreation, and onDeleteDismissed
 * and onUndoClicked are its hooks.
 */
public class OperationListFragment extends UndoFragment implements LoaderManager.LoaderCallbacks
{
	/**
	 * Columns handed to the loader. The filter in onCreateLoader also uses deleted, which does not need to be
	 * projected.
	 */
	public static final String[] PROJECTION = new String[]{
			"_id",
			"name",
			"hourlyrate",
			"min",
			"user_id"};

	// Callbacks
	public DataOperations fragmentInteraction;
	/**
	 * Set from the host in onAttach and used for the sort and export choice dialogs. Unlike
	 * fragmentInteraction, it is not cleared in onDetach.
	 */
	public DataCallback dialogInteraction;
	public UriCallback fileBrowserInteraction;

	// Actions and views
	public FloatingActionButton fab;
	/**
	 * emptyText and emptyIcon are shown together when the loaded cursor has no rows and are hidden
	 * together otherwise, in onLoadFinished.
	 */
	public TextView emptyText;
	public ImageView emptyIcon;

	// Fields
	public long selectedId;
	/**
	 * ORDER BY clause built in onCreate and passed to the CursorLoader in onCreateLoader. For
	 * example, sortWhich 1 with sortAscending false gives "hourlyrate COLLATE LOCALIZED DESC".
	 */
	public String sortOrder;
	public OperationListAdapter adapter;
	public Resources resources;
	/**
	 * 0 sorts by name, 1 by hourlyrate and 2 by min. Any other stored value matches no case in
	 * onCreate and leaves sortOrder null, so the query uses the provider's default order.
	 */
	public int sortWhich;
	public boolean sortAscending;
	/**
	 * One flag per sort option. onCreate fills it with true before the saved sort is applied.
	 */
	public boolean[] sortChecked = new boolean[3];
	/**
	 * All three receivers are created anew in every onStart and unregistered in onStop, so each
	 * start/stop pair registers one instance of each.
	 */
	public BroadcastReceiver updateReceiver;
	public BroadcastReceiver exportCsvReceiver;
	public BroadcastReceiver exportJsonReceiver;



	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// For restore undo after recreate
		if(restoreSavedState())
		{
			// A restored pending delete shows the undo message again, so the user can still undo
			// after the fragment is recreated.
			if(deleteAction)
			{
				showUndoMessage(resources.getText(R.string.operation_delete_toast).toString());
			}
		}

		// This fragment has an options menu to add to the app bar
		setHasOptionsMenu(true);
	}



	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// Check that the hosting context implements necessary callback interfaces
		try
		{
			// Each cast is wrapped so that a host missing an interface fails here, at attach time,
			// with a message naming the interface it must implement.
			fragmentInteraction = (DataOperations) getActivity();
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(getActivity().toString() + " must implement FragmentInteraction");
		}
		try
		{
			dialogInteraction = (DataCallback) getActivity();
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(getActivity().toString() + " must implement DialogInteraction");
		}
		try
		{
			fileBrowserInteraction = (UriCallback) getActivity();
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(getActivity().toString() + " must implement FileBrowserInteraction");
		}
	}



	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Every check starts true; the switch below may clear them all for a descending sort.
		Arrays.fill(sortChecked, true);
		resources = getResources();

		// Setup the adapter
		char decimalSeparator = new DecimalFormatSymbols().getDecimalSeparator();
		// The adapter gets the locale's decimal separator, while exportCsv uses the separator from
		// AppPreferences instead.
		String currencySymbol = AppPreferences.getCurrencySymbol(getActivity());
		String perHourSign = resources.getString(R.string.per_hour_sign);
		// The adapter starts with no cursor; onLoadFinished gives it one and onLoaderReset takes
		// it away again.
		adapter = new OperationListAdapter(getActivity(), null, decimalSeparator, currencySymbol, perHourSign);

		// Retrieve sort preferences
		SharedPreferences preferences = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
		// These defaults give a name-ascending sort on the first run, before onDetach has ever
		// saved a choice.
		sortWhich = preferences.getInt("OPERATIONLIST_SORT_WHICH", 0);
		sortAscending = preferences.getBoolean("OPERATIONLIST_SORT_ASC", true);

		// Set sort order; a descending sort clears all sort checks
		switch(sortWhich)
		{
			case 0: // Title
				sortOrder = (sortAscending) ? "name COLLATE LOCALIZED ASC" : "name COLLATE LOCALIZED DESC";
				if(!sortAscending)
				{
					setSortChecked(0, false);
				}
				break;

			case 1: // Rate
				// hourlyrate and min are ordered with the same COLLATE LOCALIZED clause that is
				// used for name.
				sortOrder = (sortAscending) ? "hourlyrate COLLATE LOCALIZED ASC" : "hourlyrate COLLATE LOCALIZED DESC";
				if(!sortAscending)
				{
					setSortChecked(1, false);
				}
				break;

			case 2: // Duration
				sortOrder = (sortAscending) ? "min COLLATE LOCALIZED ASC" : "min COLLATE LOCALIZED DESC";
				if(!sortAscending)
				{
					setSortChecked(2, false);
				}
				break;
		}
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.simple_tab_list_fragment, container, false);

		// Add and setup toolbar
		Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
		// The cast requires the host to be a RaldazaActivity. The toolbar is found in the
		// activity's layout, not in the view inflated above.
		RaldazaActivity activity = (RaldazaActivity) getActivity();
		activity.setSupportActionBar(toolbar);

		// Get action bar
		ActionBar actionBar = activity.getSupportActionBar();

		// Set actionbar options
		actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Configure the action buttons
		fab = view.findViewById(R.id.fab);
		// The fab and the add menu item both open the add dialog with the same arguments, 0 and
		// null.
		fab.setOnClickListener(new AddOperationClickListener(this));

		emptyText = view.findViewById(R.id.empty);
		emptyIcon = view.findViewById(R.id.empty_icon);

		// Configure the list
		RecyclerView recyclerView = view.findViewById(R.id.list);
		// The fixed argument 1 is passed to DividerItemDecoration together with the context.
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		BillingDbUtils.setupRecyclerView(recyclerView, layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(true);
		// Row long clicks go through OperationItemLongClickListener. It records selectedId before
		// opening the context menu that onContextItemSelected handles.
		recyclerView.setLongClickable(false);
		// With the fragment registered as listener, showContextMenu on a row reaches
		// onCreateContextMenu, which inflates the delete menu.
		recyclerView.setOnCreateContextMenuListener(this);

		RecyclerItemClickSupport support = RecyclerItemClickSupport.get(recyclerView);
		// The click listener is set by assigning the field directly, while the long-click listener
		// goes through its setter.
		support.onItemClickListener = new OperationItemClickListener(this);
		support.setOnItemLongClickListener(new OperationItemLongClickListener(this));

		return view;
	}



	@Override
	public void onDetach()
	{
		super.onDetach();

		// Unregister from data callback
		fragmentInteraction = null;

		// Save sort preferences
		SharedPreferences preferences = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
		// The sort choice is stored here so that the next onCreate rebuilds the same sortOrder.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("OPERATIONLIST_SORT_WHICH", sortWhich);
		editor.putBoolean("OPERATIONLIST_SORT_ASC", sortAscending);
		editor.apply();
	}



	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Context menu selections are offered to every fragment in the activity. This check keeps
		// a fragment the user cannot see from acting on another list's menu.
		if(getUserVisibleHint())
		{
			switch(item.getItemId())
			{
				case R.id.delete:
					deleteAction = true;
					// deleteId keeps the row for onUndoClicked even if selectedId changes before
					// undo is pressed.
					deleteId = selectedId;
					// The row is only flagged as deleted, not removed. The loader filter deleted =
					// '0' hides it, and undo can clear the flag again.
					ClientProjectHelper.setClientDeleted(getContext(), selectedId, true);
					showUndoMessage(resources.getText(R.string.operation_delete_toast).toString());
					// Restarting the loader runs the filtered query again, so the flagged row
					// disappears from the list.
					reloadList();
					return true;
			}
		}

		return false;
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			case R.id.export_settings:
				if(fragmentInteraction != null)
				{
					// EXPORT_SECTION_OPERATION is the same section key that exportCsv uses to pick
					// its header and columns.
					fragmentInteraction.openExportSection("EXPORT_SECTION_OPERATION");
				}

				return true;

			case R.id.add:
				if(fragmentInteraction != null)
				{
					fragmentInteraction.showOperationAddDialog(0, null);
				}

				return true;

			case R.id.sort:
				if(dialogInteraction != null)
				{
					// Both dialogs get the fragment's tag and the same first argument. Besides the
					// title and the entries, only the second argument differs: 1 for sort and 2
					// for export.
					String tag = getTag();
					dialogInteraction.showChoiceDialog(
							60,
							1,
							tag,
							resources.getString(R.string.sort_title),
							R.array.operationlist_sort_entry);
				}

				return true;

			case R.id.export:
				if(dialogInteraction != null)
				{
					String tag = getTag();
					dialogInteraction.showChoiceDialog(
							60,
							2,
							tag,
							resources.getString(R.string.export_title),
							R.array.export_entry_list_4);
				}

				return true;
		}

		return false;
	}



	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Add this menu entries to menu
		inflater.inflate(R.menu.sort_export_menu, menu);
	}



	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// Add this menu entries to menu
		getActivity().getMenuInflater().inflate(R.menu.delete_contextmenu, menu);
	}



	@Override
	public void onResume()
	{
		super.onResume();

		// The Handler is created on the thread running onResume and posts the runnable to that
		// thread's queue.
		final Handler handler = new Handler();
		// Posted rather than run inline, so the loader work runs after onResume has returned.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Restart an existing loader, or start a new one.
				if(isAdded())
				{
					Loader loader = LoaderManager.getInstance(OperationListFragment.this).getLoader(0);
					// restartLoader drops any old data and runs onCreateLoader again with the
					// current sortOrder. initLoader would reuse an existing loader's data, so it
					// is used only when no loader exists or the loader was reset.
					if(loader != null && !loader.isReset())
					{
						LoaderManager.getInstance(OperationListFragment.this).restartLoader(0, null, OperationListFragment.this);
					}
					else
					{
						LoaderManager.getInstance(OperationListFragment.this).initLoader(0, null, OperationListFragment.this);
					}
				}
			}
		});
	}



	@Override
	public void onStart()
	{
		super.onStart();
		// Every receiver registered here is unregistered in onStop. Unregistering one that was
		// never registered throws IllegalArgumentException, so the pairs must stay matched.
		updateReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				reloadList();
			}
		};
		// A broadcast with this action restarts loader 0 through reloadList.
		IntentFilter updateFilter = new IntentFilter("UPDATE_OPERATIONLIST");
		getActivity().registerReceiver(updateReceiver, updateFilter);

		exportCsvReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				exportCsv();
			}
		};
		// EXPORT_OPERATIONLIST_CSV runs exportCsv and EXPORT_OPERATIONLIST_OBJ runs exportJson,
		// both on the main thread inside onReceive.
		IntentFilter exportCsvFilter = new IntentFilter("EXPORT_OPERATIONLIST_CSV");
		getActivity().registerReceiver(exportCsvReceiver, exportCsvFilter);

		exportJsonReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				exportJson();
			}
		};
		IntentFilter exportJsonFilter = new IntentFilter("EXPORT_OPERATIONLIST_OBJ");
		getActivity().registerReceiver(exportJsonReceiver, exportJsonFilter);
	}



	@Override
	public void onStop()
	{
		super.onStop();

		getActivity().unregisterReceiver(updateReceiver);
		getActivity().unregisterReceiver(exportCsvReceiver);
		getActivity().unregisterReceiver(exportJsonReceiver);
	}



	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// Keeps rows of the active id that are not flagged as deleted and whose _id is not 1. With
		// an active id of 5, the clause reads (user_id = '5' AND deleted = '0' AND NOT _id = '1').
		// exportCsv queries with the same three conditions.
		String selection = "(user_id = '" + ActivityStore.getActiveId(getActivity()) + "' AND deleted = '" + 0 + "' AND NOT _id = '" + 1 + "')";
		return new CursorLoader(getActivity(), OperationExport.uri, PROJECTION, selection, null, sortOrder);
	}



	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		// Swap the new cursor in. The framework will take care of closing the
		// old cursor once we return.
		adapter.swapCursor((Cursor) data);
		// The item count is read after the swap, so it reflects the new cursor; a null cursor also
		// gives the empty state.
		if(adapter.getItemCount() == 0)
		{
			emptyText.setText(getResources().getString(R.string.emptyTextOperation));
			emptyText.setVisibility(View.VISIBLE);
			emptyIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyText.setVisibility(View.GONE);
			emptyIcon.setVisibility(View.GONE);
		}
	}



	@Override
	public void onDeleteDismissed()
	{
		// Forwards to the static databaseInteraction held by UndoFragment with a fixed index; this
		// hook does not touch deleteId or the list.
		UndoFragment.databaseInteraction.onIndex(8);
	}



	@Override
	public void onUndoClicked()
	{
		// UNDO has been pressed, undo the action...
		if(restoredState)
		{
			// selectedId is not saved across recreation and starts at 0, so after a restore it is
			// set again from deleteId.
			selectedId = deleteId;
		}
		// Clearing the flag lets the row pass the loader's deleted = '0' filter again when
		// reloadList runs below.
		ClientProjectHelper.setClientDeleted(getContext(), deleteId, false);

		reloadList();
	}



	@Override
	public void onLoaderReset(Loader loader)
	{
		// This is called when the last Cursor provided to onLoadFinished()
		// above is about to be closed. We need to make sure we are no
		// longer using it.
		adapter.swapCursor(null);
	}



	/**
	 * restartLoader runs onCreateLoader again, so the current sortOrder and active id take effect.
	 * The return value is always true.
	 */
	public boolean reloadList()
	{
		// Reload list
		LoaderManager.getInstance(this).restartLoader(0, null, this);
		return true;
	}



	public final void exportCsv()
	{
		// When the helper returns false, nothing is exported in this call. The value 20 is passed
		// on as the id.
		if(checkWritePermission(20))
		{
			Context context = getContext();
			CharSequence text;
			int duration;

			if(FileUtils.isExternalStorageWritable())
			{
				// Generate directory
				File activity = ActivityStore.getActivityFile(context, ActivityStore.getActiveId(context));
				if(activity != null)
				{
					// Create related export directory
					File path = new File(BillingDbUtils.fileToBuilder(activity).append(
							File.separator)
							.append(FileUtils.EXPORT_DIR)
							.toString());
					if(!FileUtils.ensureDirectory(path))
					{
						// Create error get toast ready
						text = context.getResources().getString(R.string.externalstorage_not_available_toast);
						duration = Toast.LENGTH_LONG;
						BillingDbUtils.showToastResource(context, R.string.export_path_create_error_toast, context, duration);
					}
					else
					{
						// File name
						String fileName = (context.getResources().getString(R.string.csv_file_name_operation) + "__@"
								+ ExportHelper.getBackupTimestamp()).replaceAll(" ", "_");
						File file = new File(path, BillingDbUtils.joinTwoStrings(fileName, ".csv"));

						String seperator = context.getResources().getString(R.string.default_csv_seperator_value);
						String decimalSeparator = AppPreferences.getDecimalSeparator(context);

						ArrayList<String> data = new ArrayList<>();
						StringBuilder stringBuilder = new StringBuilder();

						// Export header
						TableSection tableInfo = ExportHelper.ColumnInfo(context, seperator, "EXPORT_SECTION_OPERATION");

						data.add(tableInfo.name);

						// The projection comes from the same section's column names, so the cursor
						// holds only the columns picked for export. Rows come sorted by name.
						String[] projection = ExportHelper.getExportColumnNames(context, "EXPORT_SECTION_OPERATION").toArray(new String[0]);

						// Extract data
						Cursor cursor = context.getContentResolver().query(OperationExport.uri, projection, "(_id != 1 AND user_id = ? AND deleted = '0')", new String[]{String.valueOf(ActivityStore.getActiveId(context))}, "name");

						if(cursor != null)
						{
							while(cursor.moveToNext())
							{
								//Reset the string:
								stringBuilder.delete(0, stringBuilder.length());
								// Write Line
								for(ColumnInfo columnInfo : tableInfo.columns)
								{
									// Hours and minutes are both taken from the duration column
									int[] temp = new int[0];
									if(columnInfo.columnName.equals("h") || columnInfo.columnName.equals("m"))
									{
										// columnToIntArray reads the min column; index 0 is
										// written for h and index 1 for m.
										temp = BillingDbUtils.columnToIntArray(cursor, "min");
									}

									// A column name that matches no case adds nothing, not even a
									// separator.
									switch(columnInfo.columnName)
									{
										case "h":
											// Every value is followed by the separator, so each
											// line ends with a trailing separator.
											stringBuilder.append(temp[0]).append(seperator);
											break;

										case "m":
											stringBuilder.append(temp[1]).append(seperator);
											break;

										case "name":
											stringBuilder.append(cursor.getString(cursor.getColumnIndex("name"))).append(seperator);
											break;

										case "hourlyrate":
											String inputHourlyRate = cursor.getString(cursor.getColumnIndex("hourlyrate"));
											// The rate is formatted with the decimal separator
											// from AppPreferences, not the locale one the list
											// uses.
											stringBuilder.append(ExportHelper.formatNumberForCsv(inputHourlyRate, decimalSeparator))
													.append(seperator);
											break;

										case "uuid":
											stringBuilder.append(cursor.getString(cursor.getColumnIndex("uuid"))).append(seperator);
											break;
									}
								}
								// Each finished row becomes one entry of data together with "\n",
								// after the header entry added above.
								BillingDbUtils.addEncodedAndString(stringBuilder, data, "\n");
							}
							cursor.close();
						}

						// Write out the CSV file to disk.
						Uri result = FileUtils.writeLinesFile(context, file, data);
						// A result string of "-1" marks a failed write and leads to the failure
						// toast.
						if(!result.toString().equals("-1"))
						{
							Toast.makeText(
									context,
									context.getString(R.string.operation_export_csv_toast) + " " + result.getPath() + " " + context.getString(R.string.export_toast),
									Toast.LENGTH_LONG)
									.show();

							if(AppPreferences.isShareAfterExport(context))
							{
								BillingDbUtils.shareTextResource(
										context,
										R.string.send_data_title,
										context,
										result);
							}
							// Returns early so the toast at the end of the method, which is
							// reached on every failure path, is not shown after a success.
							return;
						}
						else
						{
							// Get ready for toast
							text = context.getText(R.string.export_fail_toast);
							duration = Toast.LENGTH_SHORT;
						}
					}
				}
				else
				{
					// Get ready for toast
					text = context.getString(R.string.externalstorage_not_available_toast);
					duration = Toast.LENGTH_LONG;
					BillingDbUtils.showToastResource(context, R.string.export_path_create_error_toast, context, duration);
				}
			}
			else
			{
				// Get ready for toast
				text = context.getString(R.string.externalstorage_not_available_toast);
				duration = Toast.LENGTH_LONG;
			}

			// Show toast
			Toast.makeText(context, text, duration).show();
		}
	}



	public final void exportJson()
	{
		// The value 606 is passed as the id, which is different from the 20 that exportCsv uses.
		if(checkWritePermission(606))
		{
			JsonExporter exporter = new JsonExporter();

			Context context = getContext();

			if(FileUtils.isExternalStorageWritable())
			{
				File activity = ActivityStore.getActivityFile(context, ActivityStore.getActiveId(context));
				if(activity != null)
				{
					File path = new File(BillingDbUtils.fileToBuilder(
							activity).append(File.separator)
							.append(FileUtils.EXPORT_DIR)
							.toString());
					if(FileUtils.ensureDirectory(path))
					{
						// The file is named the same way as in exportCsv, with ".json" instead of
						// ".csv".
						String fileName = (context.getResources()
								.getString(R.string.csv_file_name_operation) + "__@" + ExportHelper
								.getBackupTimestamp()).replaceAll(" ", "_");
						File file = new File(path, BillingDbUtils.joinTwoStrings(fileName, ".json"));

						try
						{
							FileOutputStream stream = new FileOutputStream(file.getPath());
							// Write json file
							exporter.writeOperations(context, stream);
							// Get a URI for the File and share it
							Uri result = FileProvider.getUriForFile(
									context,
									"com.example.raldaza.provider",
									file);
							// Got a valid export file?
							if(!result.equals("-1"))
							{
								Toast.makeText(
										context,
										context.getString(R.string.operation_export_json_toast) + " " + result.getPath() + " " + context.getString(R.string.export_toast),
										Toast.LENGTH_LONG)
										.show();
								if(AppPreferences.isShareAfterExport(context))
								{
									FileUtils.shareFile(
											context,
											result,
											context.getResources().getText(R.string.send_data_title));
								}
							}
							else
							{
								Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
							}
						}
						catch(IOException e)
						{
							e.printStackTrace();
							// After a write error the partly written file is deleted, so no broken
							// export file is left in the directory.
							file.delete();
							Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						// Get ready for toast
						BillingDbUtils.showToastResource(context, R.string.externalstorage_not_available_toast, context, Toast.LENGTH_LONG);
					}
				}
				else
				{
					// Get ready for toast
					BillingDbUtils.showToastResource(context, R.string.export_path_create_error_toast, context, Toast.LENGTH_LONG);
					BillingDbUtils.showToastResource(context, R.string.externalstorage_not_available_toast, context, Toast.LENGTH_LONG);
				}
			}
			else
			{
				// Get ready for toast
				BillingDbUtils.showToastResource(context, R.string.externalstorage_not_available_toast, context, Toast.LENGTH_LONG);
			}
		}
	}



	/**
	 * Returns ExportHelper's answer for the write permission, using the title and message
	 * resources for the rationale; id is passed through unchanged.
	 */
	public final boolean checkWritePermission(int id)
	{
		return ExportHelper.requestPermissionWithRationale(getActivity(), resources.getString(R.string.write_data_permission_title),
				resources.getString(R.string.write_data_permission_info_message), Manifest.permission.WRITE_EXTERNAL_STORAGE,
				id);
	}



	/**
	 * Sets the entry at index to enable and every other entry to false. With enable false, every
	 * entry ends up false; for example, (1, true) gives {false, true, false}.
	 */
	public final void setSortChecked(int index, boolean enable)
	{
		for(int i = 0; i < sortChecked.length; i++)
		{
			sortChecked[i] = i == index && enable;
		}
	}
}
