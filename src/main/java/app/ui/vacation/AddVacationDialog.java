/*
 * Adds an official vacation entry for a single day. It reuses the shared form with the multi-day
 * option, the to-date row and the time pickers hidden. On accept it inserts a row through the
 * content resolver, unless the second flag returned by VacationUtils.getVacationStatus for the
 * chosen date is set. A toast and the list update broadcast follow either way.
 */
package app.ui.vacation;

import android.app.Dialog;
import android.content.ContentResolver;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import app.core.common.util.vacation.VacationUtils;
import app.export.schema.VacationExportColumns;
import app.raldaza.export.ExportHelper;
import com.telridor.raldaza.application.Raldaza;

public class AddVacationDialog extends VacationDialogBase {

    @Override
    public void commitVacation() {
        ContentResolver resolver = getActivity().getContentResolver();
        boolean[] status = VacationUtils.getVacationStatus(Raldaza.appContext, ExportHelper.formatIsoDate(mFromDateCalendar.getTime()));
        boolean hasOff = status[1];
        // Toast length 1 is Toast.LENGTH_LONG, kept for the refusal; the insert path switches it
        // to 0, Toast.LENGTH_SHORT.
        int toastLength = 1;
        FragmentActivity context;
        CharSequence text;
        if (hasOff) {
            context = getActivity();
            text = mResources.getString(com.telridor.raldaza.R.string.official_vacation_not_add_official_vacation_toast);
        } else {
            resolver.insert(VacationExportColumns.vacationUri, buildValues());
            context = getActivity();
            text = mResources.getString(com.telridor.raldaza.R.string.official_vacation_add_toast);
            toastLength = 0;
        }
        Toast.makeText(context, text, toastLength).show();
        // The list update goes out even when nothing was inserted.
        broadcastListUpdate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogTitle = mResources.getString(com.telridor.raldaza.R.string.official_vacation_add_dialog_title);
        mAcceptText = mResources.getString(com.telridor.raldaza.R.string.default_dialog_add_text);
        mResources.getString(com.telridor.raldaza.R.string.official_vacation_add_toast);
        // Marking the entry official means buildValues always stores the f flag as false, whatever
        // the pickers show.
        mOfficial = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        mMultiDayCheckbox.setVisibility(View.GONE);
        mDateToRootLayout.setVisibility(View.GONE);
        mTimeLayout.setVisibility(View.GONE);
        // The base dialog has already filled or restored the views; the from-date label and day
        // limits are refreshed again after hiding the other controls.
        updateFromDateText();

        loadDayLimits();

        return dialog;
    }

}
