/*
 * Lists one year of vacation records from a content provider, loaded by loader 1 into a
 * VacationListAdapter, with arrow buttons that step the year back or forward. The shared calendar
 * holds the selected year. The arrows, the UPDATE_VACATIONLIST receiver and onResume all call
 * loadData, whose query (built by the subclass in onCreateLoader) reads that calendar.
 * onLoadFinished then fills the adapter, the empty-state views and the subclass summary. Tapping a
 * row stores its id and opens a context menu whose delete flags the record, offers undo and
 * broadcasts a reload; exportCsv writes the same year's records to a CSV file.
 */
package app.ui.list;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.list2.VacationListAdapter;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.callback.UriCallback;
import app.ui.divider.DividerItemDecoration;
import app.export.AppPreferences;
import app.export.ColumnInfo;
import app.export.FileUtils;
import app.export.RecyclerItemClickSupport;
import app.export.TableSection;
import app.store.ActivityStore;
import app.core.common.util.vacation.VacationUtils;
import app.export.schema.VacationExportColumns;
import undo.UndoFragment;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Subclasses supply the menu, loader query, summary, empty and delete texts and the add and edit
 * actions. They also set official and requestCode before exportCsv runs. onStop here unregisters
 * exportReceiver, so subclasses create and register it in onStart.
 */
public abstract class AbstractVacationFragment extends UndoFragment implements LoaderManager.LoaderCallbacks {
	
	public static final String TAG = AbstractVacationFragment.class.getSimpleName();
	
	/**
	 * Id of the row last tapped or long-pressed; the context menu's edit and delete act on it, and
	 * onUndoClicked may reset it from deleteId.
	 */
	public long selectedId;
	public TextView dateText;
	public TextView countText;
	public TextView countSeparator;
	public TextView dayText;
	public TextView leftoverSeparator;
	public LinearLayout leftoverLayout;
	public TextView leftoverHour;
	public TextView leftoverMinutes;
	public ImageView emptyIcon;
	public TextView emptyText;
	public LinearLayout footer;
	public ImageView arrowLeft;
	public ImageView arrowRight;
	/**
	 * Only its year is used by the queries and the export; it survives recreation as ISO text
	 * under "date_key".
	 */
	public Calendar calendar;
	public VacationListAdapter adapter;
	/**
	 * Selects the export file name, the toast text and whether exportCsv filters on o = '1' or o =
	 * '0'.
	 */
	public boolean official;
	public DataOperations fragmentListener;
	public UriCallback fileBrowserListener;
	public DataCallback dialogListener;
	/**
	 * Request code that exportCsv passes with its storage permission request.
	 */
	public int requestCode;
	public Resources resources;
	/**
	 * updateReceiver is created in onStart; both receivers are unregistered in onStop, so each
	 * registration lasts only while the fragment is started.
	 */
	public BroadcastReceiver updateReceiver, exportReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter starts without a cursor; onLoadFinished swaps one in and onLoaderReset takes
		// it out again.
		adapter = new VacationListAdapter(getActivity(), null);
		resources = getResources();
		calendar = GregorianCalendar.getInstance();
		// Restores the year saved by onSaveInstanceState; without saved state the calendar keeps
		// the current time.
		if (null != savedInstanceState)
			calendar.setTime(ExportHelper.parseDate(savedInstanceState.getString("date_key")));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement all three callback interfaces. A failed cast is
		// rethrown with the activity's name, so a missing interface fails at attach time rather
		// than at first use.
		try {
			fragmentListener = (DataOperations) getActivity();
		}
		catch (ClassCastException _e) { throw new ClassCastException(getActivity().toString() + " must implement FragmentInteraction"); }
		try {
			fileBrowserListener = (UriCallback) getActivity();
		}
		catch (ClassCastException _e) { throw new ClassCastException(getActivity().toString() + " must implement FileBrowserInteraction"); }
		try {
			dialogListener = (DataCallback) getActivity();
		}
		catch (ClassCastException _e) { throw new ClassCastException(getActivity().toString() + " must implement DialogInteraction"); }
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)	{
		super.onActivityCreated(savedInstanceState);
		// restoreSavedState and deleteAction come from UndoFragment; when a deletion was still
		// pending at recreation, the undo prompt is shown again so it can still be reverted.
		if (restoreSavedState() && deleteAction)
			showUndoMessage(getDeleteToast());
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(getMenuResId(), menu);
	}
	
	public abstract int getMenuResId();

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled ids return true and any other id returns false, so a subclass override can
		// handle its own ids first and fall back here.
		switch(item.getItemId()) {
			case R.id.add:
				addEntry();
				return true;
			case R.id.export:
				// The null check covers callbacks that arrive after onDetach has cleared the
				// listener.
				if (dialogListener != null)
					dialogListener.showChoiceDialog(200, 2, getTag(), resources.getString(R.string.export_title), R.array.export_entry_list_1);
				return true;
			case R.id.export_settings:
				if (fragmentListener != null)
					fragmentListener.openExportSection("EXPORT_SECTION_VACATION");
				return true;
			default:
				return false;
		}
	}

	public abstract void addEntry();
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		View view = layoutInflater.inflate(R.layout.vacation_list_fragment, container, false);
		
		arrowLeft = view.findViewById(R.id.arrow_left);
		arrowLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Moving the year and reloading loader 1 reruns the query for the new year,
				// because onCreateLoader reads calendar.
				calendar.add(GregorianCalendar.YEAR, -1);
				loadData(1);
			}
		});

		arrowRight = view.findViewById(R.id.arrow_right);
		arrowRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				calendar.add(GregorianCalendar.YEAR, 1);
				loadData(1);
			}
		});

		// The fragment's tag is passed to the picker so its result can be routed back to this
		// fragment.
		final String projectListReceiver = getTag();
		footer = view.findViewById(R.id.footer);
		footer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (dialogListener != null) dialogListener.openPickerDialog(14, projectListReceiver);
			}
		});
		
		dateText = view.findViewById(R.id.date);
		countText = view.findViewById(R.id.count);
		countSeparator = view.findViewById(R.id.count_seperator);
		dayText = view.findViewById(R.id.day);
		TextView daySign = view.findViewById(R.id.day_sign);
		leftoverSeparator = view.findViewById(R.id.leftover_seperator);
		leftoverLayout = view.findViewById(R.id.leftover_layout);
		leftoverHour = view.findViewById(R.id.leftoverhour);
		TextView leftoverHourSign = view.findViewById(R.id.leftoverhour_sign);
		leftoverMinutes = view.findViewById(R.id.leftoverminutes);
		TextView leftoverMinutesSign = view.findViewById(R.id.leftoverminutes_sign);
		
		Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
		// The cast requires the host to be a RaldazaActivity. The toolbar belongs to the activity
		// layout, so it is installed as the support action bar each time the view is created.
		AppCompatActivity activity = (RaldazaActivity) getActivity();
		activity.setSupportActionBar(toolbar);
		ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
        }
		
		emptyText = view.findViewById(R.id.empty);
		emptyIcon = view.findViewById(R.id.empty_icon);
		
		RecyclerView list = view.findViewById(R.id.list);
		list.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		BillingDbUtils.setupRecyclerView((RecyclerView) list, new LinearLayoutManager(getActivity()));
		list.setAdapter(adapter);
		list.setHasFixedSize(true);
		// Long presses go through VacationItemLongClickListener instead. Both item listeners set
		// selectedId and then call showContextMenu, which builds the menu through the
		// onCreateContextMenu registered below.
		list.setLongClickable(false);
		list.setOnCreateContextMenuListener(this);
		
		RecyclerItemClickSupport itemClickSupport = RecyclerItemClickSupport.get(list);
		itemClickSupport.onItemClickListener = new VacationItemClickListener(this);
		itemClickSupport.setOnItemLongClickListener(new VacationItemLongClickListener(this));
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// reload the list whenever vacation data changes
		updateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loadData(1);
				Log.d(TAG, "updateAfterDataChange");
			}
		};
		IntentFilter filterAdd = new IntentFilter("UPDATE_VACATIONLIST");
	    // Delete and undo both send UPDATE_VACATIONLIST, so this receiver reloads the list after
	    // either change.
	    getActivity().registerReceiver(updateReceiver, filterAdd);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Posting defers the load to a later main-thread message, after resume has finished.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				loadData(1);
			}
		});
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// save any fragment data
		saveViewState();
		// Stored as ISO text so onCreate can parse it back into the calendar.
		outState.putString("date_key", ExportHelper.formatIsoDate(calendar.getTime()));
	}
	
	/**
	 * Loads data with a cursor loader.
	 * 
	 * @param id loader id
	 */
	public void loadData(int id) {
		// Does nothing unless the fragment is added to an activity.
		if (isAdded()) {
			Loader loader = LoaderManager.getInstance(this).getLoader(id);
			// The first call, or a call after a reset, creates the loader. Later calls restart it,
			// so the query is rebuilt with the current year.
			if (null == loader || loader.isReset())
				LoaderManager.getInstance(this).initLoader(id, null, this);
			else
				LoaderManager.getInstance(this).restartLoader(id, null, this);
		}
	}

	@Override
	public void onLoadFinished(Loader cLoader, Object result) {
		Cursor data = (Cursor) result;
		// Only loader 1 is used; results for any other id are ignored.
		switch (cLoader.getId()) {
			case 1:
				adapter.swapCursor(data);
				// The empty text and icon appear only when the cursor has no rows; bindSummary
				// runs in both cases with the same cursor.
				if (adapter.getItemCount() == 0) {
					emptyText.setText(getEmptyText());
					emptyText.setVisibility(View.VISIBLE);
					emptyIcon.setVisibility(View.VISIBLE);
				} else {
					emptyText.setVisibility(View.GONE);
					emptyIcon.setVisibility(View.GONE);
				}
				bindSummary(data);
				break;
			default:
				break;
		}
	}
	
	public abstract String getEmptyText();
	
	public abstract void bindSummary(Cursor data);
	
	@Override
	public void onLoaderReset(Loader cLoader) {
		switch (cLoader.getId()) {
	        case 1:
	        	// Drops the adapter's cursor so it stops reading from a cursor the loader is
	        	// releasing.
	        	adapter.swapCursor(null);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Requests write permission and, only when the helper reports it granted, writes the selected
	 * year's records for the active id to a CSV file. The filter keeps records that are not
	 * deleted and whose o flag matches official. Afterwards it shows the file path and optionally
	 * shares it. When the permission flag is false, nothing is written.
	 */
	public void exportCsv() {
		Context context = Raldaza.appContext;
		FragmentActivity activity = getActivity();
		int _requestCode = requestCode;
		boolean writeExternalFlag = ExportHelper.requestPermissionWithRationale(activity, context.getResources().getString(R.string.write_data_permission_title),
				context.getResources().getString(R.string.write_data_permission_info_message),
				Manifest.permission.WRITE_EXTERNAL_STORAGE, _requestCode);
		if (writeExternalFlag) {
			context = getContext();
			boolean _official = official;
			Date _date = calendar.getTime();
			if (FileUtils.isExternalStorageWritable()) {
				File exportDirectory;
				File file = ActivityStore.getActivityFile(context, ActivityStore.getActiveId(context));
				// The export folder is the path of the file stored for the active id, then a
				// separator, then FileUtils.EXPORT_DIR. A missing file or a failed folder creation
				// takes the error branch.
				if (file != null && FileUtils.ensureDirectory(exportDirectory = new File(BillingDbUtils.fileToBuilder(file).append(File.separator).append(FileUtils.EXPORT_DIR).toString()))) {
					// This local calendar shadows the field and is a copy of _date, used only for
					// its year.
					Calendar calendar = new GregorianCalendar();
					calendar.setTime(_date);
					String filename = BillingDbUtils.buildTwoStrings(context.getResources().getString(_official ? R.string.csv_file_name_official_vacation : R.string.csv_file_name_vacation),
							"_").append(calendar.get(GregorianCalendar.YEAR)).append("__@").append(ExportHelper.getBackupTimestamp()).toString().replaceAll(" ", "_");
					File csvFile = new File(exportDirectory, BillingDbUtils.joinTwoStrings(filename, ".csv"));
					//CSV-Seperator
					String seperator = context.getResources().getString(R.string.default_csv_seperator_value);
					String newLine = "\n";
					//collect data
					ArrayList<String> data = new ArrayList<>();
					StringBuilder row = new StringBuilder();
					//create csv-header
					TableSection header = ExportHelper.ColumnInfo(context, seperator, "EXPORT_SECTION_VACATION");
					data.add(header.name);
					//collect column names
					String[] columns = ExportHelper.getExportColumnNames(context, "EXPORT_SECTION_VACATION").toArray(new String[]{});
					//read dataset and write data
					StringBuilder selection = BillingDbUtils.newBuilder("user_id_fk = '");
					// With official true the filter reads deleted = '0' AND o = '1', plus a date
					// between the year bounds returned by getYearRangeFilter.
					selection.append(ActivityStore.getActiveId(context)).append("' AND ").append("deleted").append(" = '").append(0).append("' AND ").append("o").append(" = '").append(_official ? 1 : 0)
							.append("' AND ( strftime('%Y-%m-%d',").append("date").append(") BETWEEN ")
							.append(ExportHelper.getYearRangeFilter(_date)).append(")");
					int index, h[];
					Cursor cursor = context.getContentResolver().query(VacationExportColumns.vacationUri, columns, selection.toString(), null, null);
					if (cursor != null)
						while (cursor.moveToNext()) {
							// One builder is reused for every record, so it is cleared first.
							row.delete(0, row.length());
							//iterate columns
							for (ColumnInfo column : header.columns) {
								h = new int[] {};
								// Hour and minute both come from column "h", which
								// columnToIntArray turns into an int array: index 0 is the hours
								// and index 1 the minutes. It is read only for those two columns.
								if (column.columnName.equals("hour") || column.columnName.equals("min"))
									h = BillingDbUtils.columnToIntArray(cursor, "h");
								switch (column.columnName) {
									case "anno":
										index = cursor.getColumnIndex("anno");
										row.append(cursor.getString(index));
										break;
									case "o":
										index = cursor.getColumnIndex("o");
										row.append(cursor.getString(index));
										break;
									case "date":
										index = cursor.getColumnIndex("date");
										row.append(cursor.getString(index));
										break;
									case "hour":
										row.append(h[0]);
										break;
									case "min":
										row.append(h[1]);
										break;
									case "f":
										index = cursor.getColumnIndex("f");
										row.append(cursor.getString(index));
										break;
									case "name":
										index = cursor.getColumnIndex("name");
										row.append(cursor.getString(index));
										break;
									default:
										// unknown columns get neither a value nor a separator
										continue;
								}
								// Each known column appends its value and then the separator, so
								// every row ends with a trailing separator.
								row.append(seperator);
							}
							BillingDbUtils.addEncodedAndString(row, data, newLine);
						}
					// The file is written even when no rows match; it then holds only the header
					// line.
					if (cursor != null)
						cursor.close();
					Uri result = FileUtils.writeLinesFile(context, csvFile, data);
					// The Uri string "-1" marks a failed write; any other result is the written
					// file, whose path goes into the toast.
					if (!result.toString().equals("-1")) {
						Toast.makeText(context, context.getString(_official ? R.string.official_vacation_export_csv_toast : R.string.vacation_export_csv_toast) + " "
								+ result.getPath() + " " + context.getString(R.string.export_toast), Toast.LENGTH_LONG).show();
						// Sharing happens only when the share-after-export preference is on.
						if (AppPreferences.isShareAfterExport(context))
							BillingDbUtils.shareTextResource(context, R.string.send_data_title, context, result);
						return;
					} else
						Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
				} else {
					// Reached when there is no file for the active id or the export folder cannot
					// be created.
					BillingDbUtils.showToastResource(context, R.string.export_path_create_error_toast, context, Toast.LENGTH_LONG);
					Toast.makeText(context, context.getString(R.string.externalstorage_not_available_toast), Toast.LENGTH_LONG).show();
				}
			} else
				Toast.makeText(context, context.getString(R.string.externalstorage_not_available_toast), Toast.LENGTH_LONG).show();
		}
	}
	
	public abstract String getDeleteToast();
	
	@Override
	public void onDeleteDismissed() {
		databaseInteraction.onIndex(12);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		getActivity().getMenuInflater().inflate(R.menu.vacation_contextmenu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		// Context menu selections are offered to every fragment of the activity, so only the
		// fragment visible to the user acts on them.
		if (getUserVisibleHint()) {
	        switch (menuItem.getItemId()) {
	            case R.id.edit:
	            	editEntry();
	            	return true;
	            case R.id.delete:
					// Delete is a soft delete: the record is flagged as deleted and its id is kept
					// in deleteId so onUndoClicked can clear the flag. The broadcast then reloads
					// the list without it.
					deleteAction = true;
					deleteId = selectedId;
					VacationUtils.setVacationDeleted(getContext(), selectedId, true);
					showUndoMessage(getDeleteToast());
					Intent intent = new Intent();
					intent.setAction("UPDATE_VACATIONLIST");
					getContext().sendBroadcast(intent);
	            	return true;
	            default:
	                return false;
	        }
		}
		return false;
	}
	
	@Override
    public void onDetach() {
		super.onDetach();
		// Once cleared, later menu and click callbacks skip these listeners through their null
		// checks.
		fragmentListener = null;
		dialogListener = null;
	}
	
	public abstract void editEntry();
		
	@Override
	public void onStop() {
		super.onStop();
		// exportReceiver is created by the subclass; both receivers were registered during
		// onStart.
		getActivity().unregisterReceiver(updateReceiver);
		getActivity().unregisterReceiver(exportReceiver); 
	}
	
	@Override
	public void onUndoClicked() {
		// After a state restore, selectedId is reset to the record whose deletion is being undone.
		if (restoredState)
			selectedId = deleteId;
		// Clearing the flag and broadcasting UPDATE_VACATIONLIST reloads the list with the record
		// shown again.
		VacationUtils.setVacationDeleted(getContext(), deleteId, false);
		Intent intent = new Intent();
		intent.setAction("UPDATE_VACATIONLIST");
		getContext().sendBroadcast(intent);
	}
	
}
