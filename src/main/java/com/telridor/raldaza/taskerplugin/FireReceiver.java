/*
 * Carries out one booking command from a plug-in settings Bundle for the company it names.
 * firePluginSetting reads the company id, hour, day, duration and a trimmed annotation from the
 * bundle. It then checks whether that company has an active booking and a paused booking, and
 * dispatches on the first entry of the action string array. START and CHANGE clear any existing
 * booking before adding a new one, RESTART and PAUSE check the paused state first, and STOP ends
 * the booking. Each branch reports its outcome with a short toast, while isBundleValid hands
 * validation to VacationUtils.
 */
package com.telridor.raldaza.taskerplugin;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import app.core.common.util.vacation.VacationUtils;
import app.raldaza.export.ExportHelper;
import c.k.b.a.a.b.a_2;

import com.telridor.raldaza.R;

/**
 * This is the "fire" BroadcastReceiver for a Locale Plug-in.
 */
public final class FireReceiver extends a_2
{
    @Override
    protected boolean isBundleValid(final Bundle bundle) {
        return VacationUtils.isValidLocaleSetting(bundle);
    }

    @Override
    protected boolean isAsync() {
        return false;
    }

    /**
     * @param context
     * 			the context
	 * @param bundle 	the plug-in's options.
     */
    @Override
    public void firePluginSetting(final Context context, final Bundle bundle) {
        Resources r = context.getResources();
        // The four longs come from VacationUtils accessors: the company id used by every query,
        // and the hour, day and duration that only START and CHANGE pass on to addBooking.
        long companyId = VacationUtils.getBundleLongAt1(bundle);
        long hour      = VacationUtils.getBundleLongAt2(bundle);
        long day       = VacationUtils.getBundleLongAt3(bundle);
        long vacDuration = VacationUtils.getBundleLongAt4(bundle);
        String msg     = bundle.getString("com.twofortyfouram.locale.example.setting.toast.extra.STRING_ANNOTATION").trim();

        // Only whether each cursor has at least one row matters. moveToFirst is false on an empty
        // result, and a null cursor counts the same as no booking. Cursors are closed right away
        // because no column is read.
        Cursor c1 = ExportHelper.queryActiveBooking(context, companyId);
        boolean hasCompanyActiveBooking = false;
        if(c1 != null){
            hasCompanyActiveBooking = c1.moveToFirst();
            c1.close();
        }
        Cursor c2 = ExportHelper.queryPausedBookings(context, companyId);
        boolean hasCompanyPausedBooking = false;
        if(c2 != null){
            hasCompanyPausedBooking = c2.moveToFirst();
            c2.close();
        }

        String[] taskerAction = bundle.getStringArray("com.twofortyfouram.locale.example.setting.toast.extra.STRING_ARRAY");
        // A missing action array leaves the literal "null". It matches no case, so only the two
        // queries above have any effect.
        String action = "null";
        if(taskerAction != null)
            action = taskerAction[0];

        //Perform selected actions
        switch(action){
            case "START":
                // An existing booking is cleared before adding. A paused one is deactivated,
                // otherwise the booking is stopped and notification id 1 is cancelled. Example:
                // active and paused both true calls deactivateBooking only and leaves the
                // notification alone.
                if(hasCompanyActiveBooking){
                    if(hasCompanyPausedBooking)
                        ExportHelper.deactivateBooking(companyId);
                    else{
                        ExportHelper.stopBooking(companyId);
                        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                        mNotifyMgr.cancel(1);
                    }
                }
                // addBooking gets zeros for its third and fourth arguments. On success the
                // vacation notification is shown again.
                if(ExportHelper.addBooking(companyId, hour, 0, 0, day, vacDuration, msg)) {
                    Toast.makeText(context, r.getString(R.string.booking_start_toast), Toast.LENGTH_SHORT).show();
                    VacationUtils.showVacationNotification(context);
                }
                else
                    Toast.makeText(context, r.getString(R.string.booking_not_start_toast), Toast.LENGTH_SHORT).show();
                break;

            case "RESTART":
                // RESTART needs a paused booking. Without one only the no-pause toast appears and
                // restartBooking is never called.
                if(!hasCompanyPausedBooking)
                    Toast.makeText(context, r.getString(R.string.booking_restart_no_pause_toast), Toast.LENGTH_SHORT).show();
                else if(ExportHelper.restartBooking(companyId)) {
                    Toast.makeText(context, r.getString(R.string.booking_restart_toast), Toast.LENGTH_SHORT).show();
                    VacationUtils.showVacationNotification(context);
                }
                else
                    Toast.makeText(context, r.getString(R.string.booking_not_restart_toast), Toast.LENGTH_SHORT).show();
                break;

            case "PAUSE":
                // Pausing is refused while a paused booking already exists, so a second PAUSE
                // shows the already-present toast instead of calling pauseBooking again.
                if(hasCompanyPausedBooking)
                    Toast.makeText(context, r.getString(R.string.booking_pause_pressent_toast), Toast.LENGTH_SHORT).show();
                else{
                    if(ExportHelper.pauseBooking(companyId)){
                        Toast.makeText(context, r.getString(R.string.booking_pause_toast), Toast.LENGTH_SHORT).show();
                        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                        mNotifyMgr.cancel(1);
                    }
                    else
                        Toast.makeText(context, r.getString(R.string.booking_not_pause_toast), Toast.LENGTH_SHORT).show();
                }
                break;

            case "STOP":
                // STOP ignores the probed flags and judges success only by stopBooking returning a
                // non-null result.
                if(ExportHelper.stopBooking(companyId) != null){
                    Toast.makeText(context, r.getString(R.string.booking_stop_toast), Toast.LENGTH_SHORT).show();
                    NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                    mNotifyMgr.cancel(1);
                }
                else
                    Toast.makeText(context, r.getString(R.string.booking_not_stop_toast), Toast.LENGTH_SHORT).show();
                break;

            // CHANGE runs the same clear-then-add steps as START and differs only in the toasts it
            // shows.
            case "CHANGE":
                if(hasCompanyActiveBooking){
                    if(hasCompanyPausedBooking)
                        ExportHelper.deactivateBooking(companyId);
                    else{
                        ExportHelper.stopBooking(companyId);
                        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                        mNotifyMgr.cancel(1);
                    }
                }
                if(ExportHelper.addBooking(companyId, hour, 0, 0, day, vacDuration, msg)) {
                    Toast.makeText(context, r.getString(R.string.booking_change_toast), Toast.LENGTH_SHORT).show();
                    VacationUtils.showVacationNotification(context);
                }
                else
                    Toast.makeText(context, r.getString(R.string.booking_not_change_toast), Toast.LENGTH_SHORT).show();
                break;

            default:
        }
    }
}
