/*
 * Edits one stored vacation. onLoadFinished fills the fields from loadedVacation unless the state
 * was restored. commitVacation checks the date while ignoring this row's own id, checks the day's
 * limits, and then updates the row addressed by vacationId. Hiding the to-date layout and the
 * multi-day checkbox keeps editing to one date, and picker request 15 moves that date.
 */
package app.ui.vacation;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Toast;

import app.core.common.util.vacation.VacationUtils;
import app.export.schema.VacationExportColumns;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

public class VacationEditDialog extends VacationLoaderDialog
{
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // The base handler runs first, and the fields below are then filled from loadedVacation.
        super.onVacationLoaded(loader, (Cursor) data);
        // After a restore the views keep the restored input rather than being overwritten with the
        // stored row.
        if(!mRestored) {
            mNameView.setText(loadedVacation.name);
            mAnnotationView.setText(String.valueOf(loadedVacation.annotation));
            mFromDateCalendar.setTime(ExportHelper.parseDate(loadedVacation.date));

            updateFromDateText();
            // Limits for the loaded date are read before the minute picker is updated and set to
            // the stored minutes, so the pickers use that day's limits.
            loadDayLimits();
            updateMinutePicker();
            setPickersFromMinutes(loadedVacation.hours);
        }
    }

    @Override
    public void commitVacation()
    {
        ContentResolver cr = getActivity().getContentResolver();

        // Excluding loadedVacation.id keeps the row being edited from counting as a clash on its
        // own date.
        boolean[] vacationDateStatus = VacationUtils.getVacationStatusExcluding(Raldaza.appContext,ExportHelper.formatIsoDate(mFromDateCalendar.getTime()),loadedVacation.id);
        boolean vacationFailure = false;
        boolean worktimeFailure = false;
        boolean timeFailure = false;
        // Same check order as the add dialog: date clash, then no worktime limit, then zero or
        // negative minutes. Only when none match is the row updated.
        if(vacationDateStatus[0])
            vacationFailure = true;
        else if(mHourLimit <= 0 && mMinuteLimit <= 0)
            worktimeFailure = true;
        else if(getTotalMinutes() <= 0)
            timeFailure = true;
        else {
            // No selection is given, so this dialog's own row alone is updated.
            cr.update(ContentUris.withAppendedId(VacationExportColumns.vacationUri, vacationId),buildValues(), null, null);
            BillingDbUtils.showToastFromString(mResources, R.string.vacation_edit_toast, getActivity(), Toast.LENGTH_SHORT);
        }

        // The toast follows the same order as the checks.
        if(vacationDateStatus[0])
            BillingDbUtils.showToastFromString(mResources, R.string.vacation_not_edit_vacation_toast, getActivity(), Toast.LENGTH_LONG);
        else if(worktimeFailure)
            BillingDbUtils.showToastFromString(mResources, R.string.vacation_not_edit_worktime_toast, getActivity(), Toast.LENGTH_LONG);
        else if(timeFailure)
            BillingDbUtils.showToastFromString(mResources,R.string.vacation_not_edit_time_toast,getActivity(),Toast.LENGTH_LONG);

        broadcastListUpdate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mDialogTitle = mResources.getString(R.string.vacation_edit_dialog_title);
        mAcceptText = mResources.getString(R.string.default_dialog_edit_text);
        mResources.getString(R.string.vacation_edit_toast);
        mOfficial = false;


    }

    @Override
    public void onDateSet(int requestCode, int year, int monthOfYear, int dayOfMonth) {

        // 15 identifies the "from" date picker
        if(requestCode == 15)
        {
            // monthOfYear goes straight into Calendar.set, so it must already be 0-based.
            mFromDateCalendar.set(year,monthOfYear,dayOfMonth);
            updateFromDateText();
            // Limits are reloaded for the new date before the minute picker is refreshed.
            loadDayLimits();
            updateMinutePicker();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog d = super.onCreateDialog(savedInstanceState);
        // Hiding these keeps mMultiDayCheckbox out of use while editing.
        mDateToRootLayout.setVisibility(View.GONE);
        mMultiDayCheckbox.setVisibility(View.GONE);

        return d;
    }
}
