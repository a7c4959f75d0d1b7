package app.ui.vacation;

import android.app.Dialog;
import android.os.Bundle;

import app.raldaza.export.ExportHelper;

/**
 * Base for vacation dialogs that do not load a stored row. After the dialog is built it
 * either restores the saved view state or fills the views with the defaults for the
 * selected date.
 */
public abstract class VacationDialogBase extends VacationFormDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // restoreState() returns true only when a saved view state bundle exists, and
        // restoreFields has then already filled the views. The date and picker defaults are
        // applied only to a fresh dialog.
        if (!restoreState()) {
            updateFromDateText();
            updateToDateText();
            loadDayLimits();
            updateMinutePicker();
            resetPickers();
        }
        return dialog;
    }

    @Override
    public void restoreFields(Bundle savedInstanceState) {
        mNameView.setText(mName);
        mAnnotationView.setText(mAnno);
        mFromDateCalendar.setTime(ExportHelper.parseDate(mDateFrom));
        mToDateCalendar.setTime(ExportHelper.parseDate(mDateTo));

        updateFromDateText();
        updateToDateText();
        // Limits are loaded before the pickers are set, so the picker maximums fit the restored
        // date.
        loadDayLimits();
        updateMinutePicker();
        setPickersFromMinutes(mMinute);
    }
}
