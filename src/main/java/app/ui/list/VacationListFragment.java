/*
 * Lists the active user's non-deleted vacation entries for the period of the shown calendar, on
 * top of AbstractVacationFragment, which supplies the views, calendar, cursor fields and listener.
 * onCreateLoader builds the provider query, and bindSummary fills the header from the loaded
 * cursor. addEntry and editEntry hand off to the host's vacation dialogs. onCreateView marks the
 * list as non-official with request code 22, and onStart registers a receiver that starts a CSV
 * export on broadcast.
 */
package app.ui.list;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.export.schema.VacationExportColumns;
import app.core.common.util.vacation.VacationUtils;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class VacationListFragment extends AbstractVacationFragment {

    @Override
    @SuppressLint("DefaultLocale")
    public void bindSummary(Cursor cursor) {
        // Locale.US keeps the four-digit year in ASCII digits whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.US);
        dateText.setText(sdf.format(calendar.getTime()));
        countText.setText(String.valueOf(cursor.getCount()));
        // The header shows only entries 0, 2 and 3 of the summary array, in the day, leftover hour
        // and leftover minute fields.
        int[] summary = VacationUtils.summarizeVacation(Raldaza.appContext, cursor);
        dayText.setText(String.valueOf(summary[0]));
        leftoverHour.setText(String.valueOf(summary[2]));
        leftoverMinutes.setText(String.valueOf(summary[3]));
    }


    // Cursor loader for the active user's non-deleted entries in the shown period
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // A null projection asks the provider for all columns.
        String[] projection = null;

        String userId = String.valueOf(ActivityStore.getActiveId(Raldaza.appContext));
        // The where clause has four tests: the user id, strftime of the date column BETWEEN the
        // range from ExportHelper, deleted equal to 0, and column o equal to 0. The values are
        // quoted, so they compare as text.
        StringBuilder selection = BillingDbUtils.buildFiveStrings("user_id_fk = '",
                userId, "' AND ( strftime('%Y-%m-%d',",
                "date",
                ") BETWEEN ");
        selection.append(ExportHelper.getYearRangeFilter(calendar.getTime()));
        selection.append(") AND ");
        selection.append("deleted");
        selection.append(" = '");
        BillingDbUtils.appendIntThreeStrings(selection, 0, "' AND ", "o", " = '");
        String where = BillingDbUtils.appendIntString(selection, 0, "'");

        // LOCALIZED is Android's locale-aware SQLite collation; ASC puts the earliest date first.
        String sortOrder = "date COLLATE LOCALIZED ASC";
        return new CursorLoader(getActivity(), VacationExportColumns.vacationUri, projection, where, null, sortOrder);
    }

    @Override
    public String getDeleteToast() {
        return resources.getString(R.string.vacation_delete_toast);
    }

    @Override
    public String getEmptyText() {
        return resources.getString(R.string.emptyTextVacation);
    }

    @Override
    public int getMenuResId() {
        return R.menu.vacation_menu;
    }

    @Override
    public void addEntry() {
        // Adding asks the host for the add dialog. Without an attached listener nothing happens.
        if (null != fragmentListener) {
            fragmentListener.showVacationAddDialog(0);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // These are set after super.onCreateView returns, so they override anything the base set
        // there.
        official = false;
        // The base's official flag and requestCode are set only here, after the base view exists.
        requestCode = 22;
        return view;
    }

    @Override
    public void editEntry() {
        if (null != fragmentListener) {
            // selectedId is the base's currently selected row; the dialog edits that entry.
            fragmentListener.showVacationEditDialog(selectedId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each call to onStart creates and registers a fresh receiver on the activity. Any
        // EXPORT_VACATIONLIST_CSV broadcast then starts a CSV export.
        exportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exportCsv();
            }
        };
        IntentFilter filter = new IntentFilter("EXPORT_VACATIONLIST_CSV");
        getActivity().registerReceiver(exportReceiver, filter);
    }

}
