/*
 * Holds the form and state handling shared by the vacation add and edit dialogs. onCreate sets up
 * the from and to calendars, onCreateDialog builds the dialog and wires the views, and date picks
 * go out through the DataCallback host and come back through onDateSet. Day limits loaded for the
 * from date cap the hour and minute pickers. Their combined value in minutes is what buildValues
 * stores and what the snapshot keeps. Views, calendars and limits are shared fields that
 * subclasses use directly, so onCreate and onCreateDialog must have run before any helper does.
 */
package app.ui.vacation;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.DataCallback;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.application.Raldaza;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Shared base for the vacation dialogs.
 *
 * <p>Builds the dialog with name, annotation, date and hour/minute pickers, handles the
 * date chosen for the from/to date, and keeps the entered values in an internal bundle
 * inside the fragment arguments so they survive recreation ({@link #onCreate},
 * {@link #onDestroyView}, {@link #onSaveInstanceState}).
 *
 * <p>Subclasses supply the title, the accept text and how the entry is stored.
 */
public abstract class VacationFormDialog extends DialogFragment {

    /**
     * Request ids passed to showDatePicker and expected back as the dialogId of onDateSet. The
     * host must return the same value for the result to be applied.
     */
    public static final int DATE_PICKER_DIALOG_FROM_DATE = 15;
    public static final int DATE_PICKER_DIALOG_TO_DATE = 16;

    /**
     * Keys inside the snapshot bundle. updateInternalSavedViewState writes them and restoreState
     * reads them, so both must use the same names.
     */
    private static final String NAME_KEY = "name_key";
    private static final String ANNOTATION_KEY = "annotation_key";
    private static final String SQL_DATE_FROM_KEY = "sql_date_from_key";
    private static final String SQL_DATE_TO_KEY = "sql_date_to_key";
    private static final String MINUTE_KEY = "minute_key";

    /**
     * Key under which the view state snapshot is kept inside getArguments(), next to the regular
     * arguments.
     */
    private static final String INTERNAL_SAVED_VIEWSTATE_KEY = "internalSavedViewState8954201239547";

    /**
     * The host activity, cast in onAttach; date pickers are requested through it.
     */
    public DataCallback mInteraction;
    /**
     * The last snapshot of the entered values; it is copied into the arguments so that it outlives
     * the view.
     */
    public Bundle internalSavedViewState;

    public Resources mResources;

    /**
     * When true, buildValues always stores f as false.
     */
    public boolean mOfficial;
    /**
     * Set by restoreState once a snapshot was applied; subclasses check it so they do not
     * overwrite the restored input.
     */
    public boolean mRestored;

    public String mDialogTitle;
    public String mAcceptText;

    public EditText mNameView;
    public String mName;
    public EditText mAnnotationView;
    public String mAnno;

    public TextView mFromDateView;
    public Calendar mFromDateCalendar;
    /**
     * String forms of the dates read from the snapshot, which restoreFields parses back into the
     * calendars.
     */
    public String mDateFrom;
    public TextView mToDateView;
    public Calendar mToDateCalendar;
    public String mDateTo;

    public NumberPicker mMinuteNumberPicker;
    public NumberPicker mHourNumberPicker;

    /**
     * Hour and leftover-minute parts of mDayHour, used as the upper bounds of the two pickers.
     */
    public int mHourLimit;
    public int mMinuteLimit;

    /**
     * Total minutes read from the snapshot and fed to setPickersFromMinutes.
     */
    public int mMinute;

    /**
     * Minutes of working time for the from date, from ActivityStore; buildValues compares the
     * picked total against it.
     */
    public int mDayHour;

    public LinearLayout mTimeLayout;
    public LinearLayout mDateToRootLayout;
    public LinearLayout mFromDateLayout;
    public LinearLayout mToDateLayout;
    public CheckBox mMultiDayCheckbox;

    // --- Abstract hooks subclasses override ---

    /** Persists the current dialog state. */
    public abstract void commitVacation();

    /**
     * Applies the values that {@link #restoreState()} read from the saved view state
     * bundle to the views.
     */
    public abstract void restoreFields(Bundle savedInstanceState);

    // --- Lifecycle ---

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRestored = false;
        mResources = getResources();

        mFromDateCalendar = GregorianCalendar.getInstance();
        mToDateCalendar = GregorianCalendar.getInstance();
        // The to date starts one day after the current moment. Both calendars keep the current
        // time of day, and the millisecond comparisons below include it.
        mToDateCalendar.add(Calendar.DAY_OF_MONTH, 1);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder vacationDialogBuilder = new MaterialDialog.Builder(getActivity());

        vacationDialogBuilder.title(mDialogTitle);
        vacationDialogBuilder.customView(com.telridor.raldaza.R.layout.vacation_add_or_edit_dialog_content, true);

        // The subclass hook persists the entry first; only then does the dialog close.
        vacationDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                commitVacation();
                dialog.dismiss();
            }
        });
        vacationDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        // Auto-dismiss is off, so each callback dismisses the dialog itself.
        vacationDialogBuilder.autoDismiss(false);
        vacationDialogBuilder.positiveText(mAcceptText);
        vacationDialogBuilder.negativeText(mResources.getString(com.telridor.raldaza.R.string.default_dialog_cancel_text));

        MaterialDialog vacationDialog = vacationDialogBuilder.build();
        vacationDialog.setCanceledOnTouchOutside(false);

        View layout = vacationDialog.getCustomView();
        // All view fields are assigned only inside this block, and helpers such as
        // updateFromDateText rely on them.
        if (layout != null) {
            mNameView = layout.findViewById(com.telridor.raldaza.R.id.name);
            mAnnotationView = layout.findViewById(com.telridor.raldaza.R.id.annotation);
            // the fragment's tag is passed along with each date picker request
            final String fragmentTag = getTag();
            mFromDateLayout = layout.findViewById(com.telridor.raldaza.R.id.date_from_layout);
            mFromDateLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    // Clicks that arrive before onAttach has set mInteraction are ignored.
                    if (mInteraction != null) {
                        mInteraction.showDatePicker(DATE_PICKER_DIALOG_FROM_DATE, fragmentTag);
                    }
                }
            });
            mFromDateView = layout.findViewById(com.telridor.raldaza.R.id.date_from);

            mDateToRootLayout = layout.findViewById(com.telridor.raldaza.R.id.date_to_root_layout);
            mToDateLayout = layout.findViewById(com.telridor.raldaza.R.id.date_to_layout);
            mToDateLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    if (mInteraction != null) {
                        mInteraction.showDatePicker(DATE_PICKER_DIALOG_TO_DATE, fragmentTag);
                    }
                }
            });
            mToDateView = layout.findViewById(com.telridor.raldaza.R.id.date_to);

            mMultiDayCheckbox = layout.findViewById(com.telridor.raldaza.R.id.multi_day_checkbox);
            // Checking the option hides the time pickers and shows the to-date row, after first
            // making sure the to date lies after the from date. Unchecking shows the time pickers
            // again.
            mMultiDayCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        Date date = mToDateCalendar.getTime();
                        // calendarTo is a copy of mToDateCalendar with the same date set again, so
                        // the comparison uses the to date's full timestamp.
                        Calendar calendarTo = GregorianCalendar.getInstance();
                        calendarTo.setTime(date);
                        calendarTo.set(mToDateCalendar.get(Calendar.YEAR), mToDateCalendar.get(Calendar.MONTH), mToDateCalendar.get(Calendar.DAY_OF_MONTH));

                        long fromMillis = mFromDateCalendar.getTimeInMillis();
                        long toMillis = calendarTo.getTimeInMillis();
                        // 1: from date after to date, 2: same instant, 3: from date before to date
                        int daysDif;
                        if (fromMillis > toMillis) {
                            daysDif = 1;
                        } else if (fromMillis == toMillis) {
                            daysDif = 2;
                        } else {
                            daysDif = 3;
                        }
                        // Example: a from date of the 12th with a to date of the 11th gives case
                        // 1, so the to date becomes the 13th. Identical timestamps give case 2 and
                        // move the to date one day later. An earlier from date leaves it as it is.
                        if (daysDif != 1) {
                            if (daysDif == 2) {
                                mToDateCalendar.add(Calendar.DAY_OF_MONTH, 1);
                                updateToDateText();
                            }
                        } else {
                            mToDateCalendar.setTime(mFromDateCalendar.getTime());
                            mToDateCalendar.add(Calendar.DAY_OF_MONTH, 1);
                            updateToDateText();
                        }
                        mTimeLayout.setVisibility(View.GONE);
                        mDateToRootLayout.setVisibility(View.VISIBLE);
                    } else {
                        mTimeLayout.setVisibility(View.VISIBLE);
                        mDateToRootLayout.setVisibility(View.GONE);
                    }
                }
            });

            mTimeLayout = layout.findViewById(com.telridor.raldaza.R.id.time_layout);

            // Minutes wrap from the maximum back to 0, while hours stop at 0 and at the limit.
            mMinuteNumberPicker = layout.findViewById(com.telridor.raldaza.R.id.number_picker_minute);
            mMinuteNumberPicker.setMinValue(0);
            mMinuteNumberPicker.setWrapSelectorWheel(true);

            mHourNumberPicker = layout.findViewById(com.telridor.raldaza.R.id.number_picker_hour);
            mHourNumberPicker.setMinValue(0);
            mHourNumberPicker.setWrapSelectorWheel(false);
            mHourNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Below the hour limit, minutes run from 0 to 59; at the limit they drop to the
                    // leftover minute limit.
                    // A limit of 0 leaves the minute range alone.
                    if (mHourLimit > 0) {
                        // Example: with limits of 7 hours and 30 minutes, hour 6 allows minutes up
                        // to 59 and hour 7 up to 30. The total therefore never exceeds 7 × 60 + 30
                        // = 450.
                        mMinuteNumberPicker.setMaxValue(newVal < mHourLimit ? 59 : mMinuteLimit);
                    }
                }
            });
        }

        return vacationDialog;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            mInteraction = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement DialogInteraction");
        }
    }

    @Override
    public void onDestroyView() {
        // Both paths write the snapshot back into the arguments, so the input survives when the
        // dialog is recreated.
        updateInternalSavedViewState();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Writing the snapshot here as well keeps the arguments current when state is saved before
        // the view is destroyed.
        super.onSaveInstanceState(savedInstanceState);
        updateInternalSavedViewState();
    }

    /**
     * The id selects which calendar the picked date changes. For the from date in multi-day mode,
     * the new date is first checked against the to date, and it is dropped with a toast if it lies
     * after it.
     */
    public void onDateSet(int dialogId, int year, int monthOfYear, int dayOfMonth) {
        switch (dialogId) {
            case DATE_PICKER_DIALOG_FROM_DATE:
                if (mMultiDayCheckbox.isChecked()) {
                    Date dateFrom = mFromDateCalendar.getTime();
                    Calendar calendarFrom = GregorianCalendar.getInstance();
                    calendarFrom.setTime(dateFrom);
                    // calendarFrom keeps the from date's time of day, so the comparison with the
                    // to date includes it.
                    calendarFrom.set(year, monthOfYear, dayOfMonth);
                    if (!isDateValid(calendarFrom, mToDateCalendar)) {
                        return;
                    }
                }
                // A new from date may have different working time. The limits are therefore
                // reloaded and the pickers reset to the full day: hour at its limit, minutes
                // capped at the leftover.
                mFromDateCalendar.set(year, monthOfYear, dayOfMonth);
                updateFromDateText();
                loadDayLimits();
                updateMinutePicker();
                resetPickers();
                return;
            case DATE_PICKER_DIALOG_TO_DATE:
                // The to date is checked through a copy that keeps its time of day, and it is
                // applied only when it is not before the from date.
                Date dateTo = mToDateCalendar.getTime();
                Calendar calendarTo = GregorianCalendar.getInstance();
                calendarTo.setTime(dateTo);
                calendarTo.set(year, monthOfYear, dayOfMonth);

                if (isDateValid(mFromDateCalendar, calendarTo)) {
                    mToDateCalendar.set(year, monthOfYear, dayOfMonth);
                    updateToDateText();
                    return;
                }
                return;
            default:
                return;
        }
    }

    // --- Helpers shared by subclasses ---

    /**
     * Builds a ContentValues for the current form state, bound to the active user. The
     * {@code f} flag is set when the entry is not official and covers the full working
     * time of the day.
     */
    public ContentValues buildValues() {
        String name = BillingDbUtils.getTrimmedText(mNameView);
        String anno = BillingDbUtils.getTrimmedText(mAnnotationView);
        String date = ExportHelper.formatIsoDate(mFromDateCalendar.getTime());
        // hour holds the picked total in minutes; for example, 7 hours 30 minutes gives 450.
        int hour = getTotalMinutes();
        // Example: a non-official entry of 450 minutes on a day whose mDayHour is 450 stores f as
        // true, while 240 minutes stores false.
        boolean isPaid = !mOfficial ? hour == mDayHour : false;
        ContentValues values = BillingDbUtils.buildContentValues("name", name, "anno", anno);
        values.put("date", date);
        values.put("o", mOfficial);
        values.put("h", Integer.valueOf(hour));
        values.put("f", Boolean.valueOf(isPaid));
        values.put("user_id_fk", Integer.valueOf(ActivityStore.getActiveId(Raldaza.appContext)));
        values.put("modified", ExportHelper.getNowDateTime());
        return values;
    }

    /**
     * Derives the picker limits from the from date; call it again whenever that date changes.
     */
    public void loadDayLimits() {
        mDayHour = ActivityStore.getHoursForDate(Raldaza.appContext, mFromDateCalendar.getTime());
        // Index 0 becomes the hour limit and index 1 the leftover minute limit.
        int[] hoursAndMinutes = ExportHelper.toHoursAndMinutes(mDayHour);
        mHourLimit = hoursAndMinutes[0];
        mMinuteLimit = hoursAndMinutes[1];
    }

    /**
     * Reads minute / name / annotation / dates from the saved view state bundle and hands it
     * to {@link #restoreFields(Bundle)}. Returns true when a bundle was present so the caller
     * can skip the default updates.
     */
    public boolean restoreState() {
        boolean hasState = false;
        // getArguments must be non-null here; any snapshot sits there next to the regular
        // arguments.
        internalSavedViewState = getArguments().getBundle(INTERNAL_SAVED_VIEWSTATE_KEY);
        if (internalSavedViewState != null) {
            hasState = true;
            if (internalSavedViewState != null) {
                mRestored = true;
                mName = internalSavedViewState.getString(NAME_KEY);
                mAnno = internalSavedViewState.getString(ANNOTATION_KEY);
                mDateFrom = internalSavedViewState.getString(SQL_DATE_FROM_KEY);
                mDateTo = internalSavedViewState.getString(SQL_DATE_TO_KEY);
                mMinute = internalSavedViewState.getInt(MINUTE_KEY);
                restoreFields(internalSavedViewState);
            }
        }
        return hasState;
    }

    public void updateToDateText() {
        mToDateView.setText(ExportHelper.formatDateLabel(mToDateCalendar.getTime()));
    }

    public void updateMinutePicker() {
        // The hour picker's top value becomes the hour limit. The minute range depends on where
        // the hour picker currently stands.
        mHourNumberPicker.setMaxValue(mHourLimit);
        if (mHourNumberPicker.getValue() < mHourLimit) {
            mMinuteNumberPicker.setMaxValue(59);
        } else {
            mMinuteNumberPicker.setMaxValue(mMinuteLimit);
        }
    }

    public void broadcastListUpdate() {
        // The intent is built by BillingDbUtils.newActionIntent from the action string
        // "UPDATE_VACATIONLIST" and sent after each add or edit commit.
        Intent updateEvaluationIntent = BillingDbUtils.newActionIntent("UPDATE_VACATIONLIST");
        getContext().sendBroadcast(updateEvaluationIntent);
    }

    public void resetPickers() {
        // Selects the full day: hour at its limit, minutes capped at the leftover limit.
        // NumberPicker.setValue does not call the change listener, so the minute maximum is set
        // here by hand.
        mHourNumberPicker.setValue(mHourLimit);
        mMinuteNumberPicker.setMaxValue(mMinuteLimit);
    }

    public void setPickersFromMinutes(int totalMinutes) {
        // Example: with an hour limit of 8, restoring 7 hours and 45 minutes first raises the
        // minute maximum to 59. Because of that, setValue(45) is not clamped to a lower maximum.
        int[] hoursAndMinutes = ExportHelper.toHoursAndMinutes(totalMinutes);
        mHourNumberPicker.setValue(hoursAndMinutes[0]);
        if (hoursAndMinutes[0] < mHourLimit) {
            mMinuteNumberPicker.setMaxValue(59);
        }
        mMinuteNumberPicker.setValue(hoursAndMinutes[1]);
    }

    public void updateFromDateText() {
        mFromDateView.setText(ExportHelper.formatDateLabel(mFromDateCalendar.getTime()));
    }

    /**
     * Returns false and shows the datecheck_befor toast when the from timestamp is later than the
     * to timestamp; equal timestamps are accepted.
     */
    public final boolean isDateValid(Calendar dateFrom, Calendar dateTo) {
        if (dateFrom.getTimeInMillis() > dateTo.getTimeInMillis()) {
            FragmentActivity it = getActivity();
            BillingDbUtils.showToastFromText(mResources, com.telridor.raldaza.R.string.datecheck_befor, it, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Called from onDestroyView and onSaveInstanceState. The snapshot stores both dates in ISO
     * form and the picked total in minutes.
     */
    public final void updateInternalSavedViewState() {
        // If getDialog() is set, a fresh snapshot is taken from the views. Otherwise the last
        // snapshot, if any, is written back unchanged.
        if (getDialog() != null) {
            Bundle state = new Bundle();
            BillingDbUtils.putTextToBundle(mNameView, state, NAME_KEY);
            BillingDbUtils.putTextToBundle(mAnnotationView, state, ANNOTATION_KEY);
            state.putString(SQL_DATE_FROM_KEY, ExportHelper.formatIsoDate(mFromDateCalendar.getTime()));
            state.putString(SQL_DATE_TO_KEY, ExportHelper.formatIsoDate(mToDateCalendar.getTime()));
            state.putInt(MINUTE_KEY, getTotalMinutes());
            internalSavedViewState = state;
        }

        Bundle bundle = internalSavedViewState;
        if (bundle != null) {
            // getArguments must be non-null once a snapshot exists.
            getArguments().putBundle(INTERNAL_SAVED_VIEWSTATE_KEY, bundle);
        }
    }

    public int getTotalMinutes() {
        // Example: hour 7 and minute 30 give 450.
        return mHourNumberPicker.getValue() * 60 + mMinuteNumberPicker.getValue();
    }
}
