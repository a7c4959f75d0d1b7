/*
 * Edits an existing official vacation row that the inherited loader fetches by id. When the cursor
 * arrives, the loaded name, annotation and date fill the form, unless a saved snapshot was already
 * restored. On accept the row is updated in place, unless the status check for the chosen date,
 * made with the loaded row's id, returns its second flag set. A toast and the list update
 * broadcast follow either way.
 */
package app.ui.vacation;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Toast;

import app.core.common.util.vacation.VacationUtils;
import app.export.schema.VacationExportColumns;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;
import com.telridor.raldaza.application.Raldaza;

public class EditVacationDialog extends VacationLoaderDialog {

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // onVacationLoaded maps the first cursor row into loadedVacation. With an empty cursor,
        // loadedVacation is a new Vacation whose fields were not set from the cursor.
        super.onVacationLoaded(loader, (Cursor) data);
        // restoreState sets mRestored when a saved snapshot exists, so the restored input is not
        // overwritten by the stored values.
        if (!mRestored) {
            mNameView.setText(loadedVacation.name);
            mAnnotationView.setText(String.valueOf(loadedVacation.annotation));
            mFromDateCalendar.setTime(ExportHelper.parseDate(loadedVacation.date));
            updateFromDateText();
        }
    }

    @Override
    public void commitVacation() {
        ContentResolver resolver = getActivity().getContentResolver();
        boolean[] status = VacationUtils.getVacationStatusExcluding(Raldaza.appContext, ExportHelper.formatIsoDate(mFromDateCalendar.getTime()), loadedVacation.id);
        boolean hasOff = status[1];
        // 1 is Toast.LENGTH_LONG for the refusal; the update path uses 0, Toast.LENGTH_SHORT.
        int toastLength = 1;
        FragmentActivity context;
        CharSequence text;
        if (hasOff) {
            context = getActivity();
            text = mResources.getString(com.telridor.raldaza.R.string.official_vacation_not_edit_official_vacation_toast);
        } else {
            // The update goes to this dialog's own row.
            resolver.update(ContentUris.withAppendedId(VacationExportColumns.vacationUri, vacationId), buildValues(), null, null);
            context = getActivity();
            // The success toast text is the edit string prefixed by "1. ".
            text = BillingDbUtils.newBuilder("1. ").append(mResources.getString(com.telridor.raldaza.R.string.official_vacation_edit_toast)).toString();
            toastLength = 0;
        }
        Toast.makeText(context, text, toastLength).show();
        broadcastListUpdate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogTitle = mResources.getString(com.telridor.raldaza.R.string.official_vacation_edit_dialog_title);
        mAcceptText = mResources.getString(com.telridor.raldaza.R.string.default_dialog_edit_text);
        mResources.getString(com.telridor.raldaza.R.string.official_vacation_edit_toast);
        mOfficial = true;
    }

    @Override
    public void onDateSet(int dialogId, int year, int monthOfYear, int dayOfMonth) {
        switch (dialogId) {
            case VacationFormDialog.DATE_PICKER_DIALOG_FROM_DATE:
                mFromDateCalendar.set(year, monthOfYear, dayOfMonth);
                updateFromDateText();
                return;
            default:
                return;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        mDateToRootLayout.setVisibility(View.GONE);
        mMultiDayCheckbox.setVisibility(View.GONE);
        mTimeLayout.setVisibility(View.GONE);

        return dialog;
    }
}
