/*
 * Creates vacation rows from the add dialog's fields. It makes either one row for the chosen start
 * date or one row per day of a multi-day range. commitVacation checks each date with
 * VacationUtils.getVacationStatus and the day limits mHourLimit and mMinuteLimit. It inserts rows
 * built by buildValues through the ContentResolver, shows at most one toast for the outcome, then
 * calls broadcastListUpdate. Because buildValues reads mFromDateCalendar when it is called, the
 * range loop must move that calendar and call loadDayLimits before each next pass.
 */
package app.ui.vacation;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Bundle;
import android.widget.Toast;

import app.core.common.util.vacation.VacationUtils;
import app.export.schema.VacationExportColumns;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Add variant of VacationDialogBase; the views, calendars, limits and mOfficial used here are
 * inherited from it.
 */
public class VacationAddDialog extends VacationDialogBase
{

    /**
     * Builds one row from the current dialog state: trimmed name and annotation, ISO date, total
     * minutes, the official and full-day flags under keys o and f, the active user id and a
     * modification timestamp.
     */
    @Override
    public ContentValues buildValues()
    {
        String name = BillingDbUtils.getTrimmedText(mNameView);
        String anno = BillingDbUtils.getTrimmedText(mAnnotationView);
        // The date comes from mFromDateCalendar at call time, so each call picks up the day the multi-day
        // loop has moved mFromDateCalendar to.
        String date = ExportHelper.formatIsoDate(mFromDateCalendar.getTime());
        int minutes = getTotalMinutes();
        // An entry is full-day when its minutes equal mDayHour, when it is part of a multi-day
        // range, or when mOfficial is set. Every entry a range creates is therefore full-day.
        boolean fullDay = (minutes == mDayHour || mMultiDayCheckbox.isChecked() || mOfficial);

        ContentValues values = BillingDbUtils.buildContentValues("name",name,"anno", anno);

        values.put("date",date);
        values.put("o",mOfficial);
        values.put("h",minutes);
        values.put("f",fullDay);
        values.put("user_id_fk", ActivityStore.getActiveId(Raldaza.appContext));
        values.put("modified",ExportHelper.getNowDateTime());

        return values;
    }

    @Override
    public void commitVacation()
    {
        ContentResolver cr = getActivity().getContentResolver();
        // Declared outside both branches because the range path and the single-date path both set
        // it.
        boolean worktimeFailure = false;

        if(mMultiDayCheckbox.isChecked())
        {
            // Both calendars are formatted and parsed back, so the first space-separated token of
            // each string is split on '-' into year, month and day.
            String fromDateString = ExportHelper.formatIsoDate(mFromDateCalendar.getTime());
            String toDateString = ExportHelper.formatIsoDate(mToDateCalendar.getTime());

            String ib[] = fromDateString.split(" ");
            String[] fs2 = ib[0].split("-");
            int y0 = Integer.parseInt(fs2[0]);
            int m0 = Integer.parseInt(fs2[1]);
            int d0 = Integer.parseInt(fs2[2]);
            Calendar start = GregorianCalendar.getInstance();
            // The month in the string is 1-based while Calendar months are 0-based, hence m0-1;
            // the same holds for m1-1 below.
            start.set(y0, m0-1, d0);
            // Only seconds and milliseconds are cleared, so both calendars keep the hour and
            // minute at which getInstance ran.
            start.set(Calendar.SECOND,0);
            start.set(Calendar.MILLISECOND,0);

            ib = toDateString.split(" ");
            fs2 = ib[0].split("-");
            int y1 = Integer.parseInt(fs2[0]);
            int m1 = Integer.parseInt(fs2[1]);
            int d1 = Integer.parseInt(fs2[2]);
            Calendar end = GregorianCalendar.getInstance();
            end.set(y1, m1-1, d1);
            end.set(Calendar.SECOND,0);
            end.set(Calendar.MILLISECOND,0);

            // Converts the gap to whole days and rounds, so a one-hour daylight-saving shift still
            // counts as a whole day: a four-day gap of 95 or 97 hours gives 3.96 or 4.04, both
            // rounding to 4.
            long diff = Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / 1000.0 / (3600 * 24));

            // When the end date is on or before the start date, nothing is inserted and no toast
            // appears, but broadcastListUpdate still runs.
            if (diff > 0) {

                int insertCount = 0;
                boolean officialFailure = false;
                boolean vacationFailure = false;

                // the end date is included
                for (int i = 0; i <= diff; i++) {

                    // mFromDateCalendar is the day being checked. It moves forward one day per pass and
                    // ends one day past the end date.
                    boolean[] vacationStatus = VacationUtils.getVacationStatus(Raldaza.appContext,ExportHelper.formatIsoDate(mFromDateCalendar.getTime()));
                    // A day flagged by either status element is skipped, and the two flags take
                    // that day's values, so they reflect the last skipped day.
                    if(vacationStatus[0] || vacationStatus[1])
                    {
                        vacationFailure = vacationStatus[0];
                        officialFailure = vacationStatus[1];
                    }
                    else
                    {

                        // A day is inserted only when one of its reloaded limits is above zero.
                        // Otherwise it counts as a worktime failure.
                        if(mHourLimit > 0 || mMinuteLimit > 0)
                        {
                            // buildValues runs once per inserted day, taking that pass's date and
                            // marking the row full-day because the range checkbox is set.
                            cr.insert(VacationExportColumns.vacationUri, buildValues());
                            insertCount++;
                        }
                        else
                            worktimeFailure = true;
                    }
                    // month ++-addition works automatically.
                    mFromDateCalendar.add(Calendar.DATE, 1);
                    // This runs after the date moves, so the next pass checks mHourLimit and
                    // mMinuteLimit only after the reload for the new date.
                    loadDayLimits();
                }
                Toast toast;
                // Any successful insert decides the toast. Without one, the official failure is
                // reported before the vacation failure, which is reported before the worktime
                // failure.
                if(insertCount > 0) {
                    // The count leads the text, so three inserted days give "3. " followed by the
                    // message.
                    String toastText = insertCount + ". " +mResources.getString(R.string.vacation_add_multi_toast);


                    toast = Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT);
                    toast.show();
                }
                else if(officialFailure)
                {
                    String s = mResources.getString(R.string.vacation_not_add_official_vacation_toast);
                    toast = Toast.makeText(getActivity(), s, Toast.LENGTH_LONG);
                    toast.show();
                }
                else if(vacationFailure)
                {
                    String s = mResources.getString(R.string.vacation_not_add_vacation_toast);
                    toast = Toast.makeText(getActivity(), s, Toast.LENGTH_LONG);
                    toast.show();
                }
                else if(worktimeFailure)
                {
                    String s = mResources.getString(R.string.vacation_not_add_worktime_toast);
                    toast = Toast.makeText(getActivity(), s, Toast.LENGTH_LONG);
                    toast.show();
                }
            }

        }
        else
        {
            // Single-date path: only the start date is checked and at most one row is inserted.
            boolean[] vacationStatus = VacationUtils.getVacationStatus(Raldaza.appContext, ExportHelper.formatIsoDate(mFromDateCalendar.getTime()));
            boolean vacationFailure = false;
            boolean timeFailure = false;
            // The checks run in order (existing vacation, no worktime limit, zero or negative
            // minutes), and the first match stops the insert.
            if(vacationStatus[0])
                vacationFailure = true;
            else if(mHourLimit <= 0 && mMinuteLimit <= 0)
                worktimeFailure = true;
            else if(getTotalMinutes() <= 0)
                timeFailure = true;
            else {
                cr.insert(VacationExportColumns.vacationUri, buildValues());

                String toastText = BillingDbUtils.newBuilder("1. ").append(mResources.getString(R.string.vacation_add_toast)).toString();

                Toast toast = Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT);
                toast.show();
            }

            // The failure message follows the same order as the checks above.
            if(vacationStatus[0])
            {
                String s = mResources.getString(R.string.vacation_not_add_vacation_toast);
                Toast toast = Toast.makeText(getActivity(), s, Toast.LENGTH_LONG);
                toast.show();
            }
            else if(worktimeFailure) {
                Toast toast = Toast.makeText(getActivity(), mResources.getString(R.string.vacation_not_add_worktime_toast), Toast.LENGTH_LONG);
                toast.show();
            }
            else if(timeFailure)
            {
                Toast toast = Toast.makeText(getActivity(), mResources.getString(R.string.vacation_not_add_time_toast), Toast.LENGTH_LONG);
                toast.show();
            }
        }

        // Runs on every path, including when nothing was inserted.
        broadcastListUpdate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mDialogTitle = mResources.getString(R.string.vacation_add_dialog_title);
        mAcceptText = mResources.getString(R.string.default_dialog_add_text);
        mResources.getString(R.string.vacation_add_toast);
        mOfficial = false;

    }
}
