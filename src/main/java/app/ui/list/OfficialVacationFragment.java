/*
 * Shows official vacation records (o = 1) for the selected year by supplying the base fragment's
 * loader query, summary, texts and add and edit actions, and hides the count and leftover views.
 * CSV import runs through broadcasts. The import menu item opens a date-format dialog whose
 * ImportDialogCallback stores the choice in pendingCount and sends SHOW_FILEBROWSER.
 * importReceiver turns that broadcast into pickCsvFile, which leads to a file-browser request. The
 * EXPORT_OFFICIALVACATIONLIST_CSV broadcast is forwarded by exportReceiver to exportCsv.
 */
package app.ui.list;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.store.ActivityStore;
import app.core.common.util.vacation.VacationUtils;
import app.export.schema.VacationExportColumns;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Fragment for official vacation dataset list.
 * 
 * 
 * @see AbstractVacationFragment
 */
public class OfficialVacationFragment extends AbstractVacationFragment {
	
	public BroadcastReceiver importReceiver;
	// index of the date format chosen for the CSV import (csv_import_date_entry_array)
	public int pendingCount;
	
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(layoutInflater, container, savedInstanceState);
		// These are set after super.onCreateView, so official and request code 21 are in place
		// before exportCsv reads them.
		official = true;
		requestCode = 21;
		countText.setVisibility(View.GONE);
		countSeparator.setVisibility(View.GONE);
		leftoverSeparator.setVisibility(View.GONE);
		leftoverLayout.setVisibility(View.GONE);
		return view;
	}
	
	@Override
	public void onStart() {	
		super.onStart();
		// listen to actions from main activity
		importReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				pickCsvFile();
			}			
		};
		IntentFilter action = new IntentFilter("SHOW_FILEBROWSER");
		// importReceiver is unregistered in this class's onStop, and exportReceiver in the base
		// onStop.
		getActivity().registerReceiver(importReceiver, action);
	       
		exportReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				exportCsv();
			}			
		};
		action = new IntentFilter("EXPORT_OFFICIALVACATIONLIST_CSV");
		getActivity().registerReceiver(exportReceiver, action);
	}

	public void pickCsvFile() {
		// dialogListener is null after detach. The file browser opens only when the permission
		// helper, called with request code 701, reports true.
		if (dialogListener != null) {
			boolean readExternalFlag = ExportHelper.requestPermissionWithRationale(getActivity(), resources.getString(R.string.write_app_folder_permission_title),
					resources.getString(R.string.write_app_folder_permission_info_message),
					Manifest.permission.WRITE_EXTERNAL_STORAGE, 701);
			if (readExternalFlag)
				fileBrowserListener.onFileBrowsed(200, getTag(), 1, 2, "csv", null);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action buttons
		switch(item.getItemId()) {
			case R.id.import_csv:
				MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
				builder.title(R.string.official_vacation_date_format_import_title);
				builder.content(builder.getContext().getText(R.string.official_vacation_date_import_message));
				builder.items(R.array.csv_import_date_entry_array);
				ImportDialogCallback callback = new ImportDialogCallback(this);
				// The first date format is preselected, and the choice is handled by
				// ImportDialogCallback.
				builder.itemsCallbackSingleChoice(0, callback);
				builder.positiveText(R.string.choose);
				builder.negativeText(R.string.cancel).show();
				return true;
		}
		// Every other item, including add and export, falls through to the base handler.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The same query is built for any loader id. It selects rows of the active id within the
		// calendar's year that are not deleted and have o = '1', sorted by date ascending with
		// localized collation.
		StringBuilder selection = BillingDbUtils.newBuilder("user_id_fk = '");
		selection.append(String.valueOf(ActivityStore.getActiveId(Raldaza.appContext))).append("' AND ( strftime('%Y-%m-%d',").append("date").append(") BETWEEN ")
				.append(ExportHelper.getYearRangeFilter(calendar.getTime()));
		selection.append(") AND ").append("deleted").append(" = '").append(0).append("' AND ").append("o").append(" = '").append(1).append("'");
		return new CursorLoader(getActivity(), VacationExportColumns.vacationUri, null, selection.toString(), null, "date COLLATE LOCALIZED ASC");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(importReceiver);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void bindSummary(Cursor data) {
		// Only the year is shown; the fixed US locale keeps the year digits the same on every
		// device.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.US);
    	dateText.setText(dateFormat.format(calendar.getTime()));
		countText.setText(String.valueOf(data.getCount()));
		// Summary entries 1, 2 and 3 fill the day count, the leftover hours and the leftover
		// minutes.
		int[] summary = VacationUtils.summarizeVacation(Raldaza.appContext, data);
		dayText.setText(String.valueOf(summary[1]));
		leftoverHour.setText(String.valueOf(summary[2]));
		leftoverMinutes.setText(String.valueOf(summary[3]));
	}

	@Override
	public int getMenuResId() {
		return R.menu.official_vacation_menu;
	}

	@Override
	public void addEntry() {
		if (fragmentListener != null)
			fragmentListener.showOfficialVacationAddDialog();
	}

	@Override
	public void editEntry() {
		if (fragmentListener != null)
			fragmentListener.showOfficialVacationEditDialog(selectedId);
	}

	@Override
	public String getEmptyText() {
		return resources.getString(R.string.emptyTextOfficialVacation);
	}

	@Override
	public String getDeleteToast() {
		return resources.getString(R.string.official_vacation_delete_toast);
	}
	
}
