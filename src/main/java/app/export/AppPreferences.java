/*
 * Reads export, timer and formatting settings from two SharedPreferences stores. One is the
 * app-wide default store. The other is a named private store whose keys are prefixed with the
 * active id from ActivityStore, so each such id keeps its own values. Numeric settings are kept as
 * strings and parsed on every call. A missing or blank value falls back to the string resource
 * default before parsing. Separator and currency settings hold an index into a resource array
 * rather than the symbol itself.
 */
package app.export;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;

import java.util.Currency;
import java.util.Locale;

public class AppPreferences {

    /**
     * Defaults to true when the key was never written, so sharing after an export stays on until
     * the user switches it off.
     */
    public static boolean isShareAfterExport(Context context) {
        SharedPreferences appPref =  PreferenceManager.getDefaultSharedPreferences(context);
        return appPref.getBoolean("pref_share_after_export_key", true);
    }

    public static boolean isPomodoroPlaySound(Context context) {
        // The active id becomes a key prefix: with id 3 the key read is
        // 3_userid_pref_pomodoro_play_sound_key, so switching the active id switches the setting.
        long activeId = app.store.ActivityStore.getActiveId(context);
        final SharedPreferences customPref = context.getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        return customPref.getBoolean(activeId + "_userid_pref_pomodoro_play_sound_key", false);
    }

    public static int getDefaultPomodoroDuration(Context context) {
        long activeId = app.store.ActivityStore.getActiveId(context);
        final SharedPreferences customPref = context.getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        String pomodoroDuration = customPref.getString(activeId + "_userid_pref_default_pomodoro_duration_key", context.getResources().getString(R.string.default_pomodoro_duration_value));
        // The resource default is used twice: as getString's fallback when the key is absent, and
        // again when the stored text is blank. A stored value that is not an integer makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(ExportHelper.isBlank(pomodoroDuration) ? context.getResources().getString(R.string.default_pomodoro_duration_value) : pomodoroDuration);
    }

    public static int getDefaultLastBookingAmount(Context context) {
        SharedPreferences appPref = PreferenceManager.getDefaultSharedPreferences(context);
        String lastBookingAmount = appPref.getString("pref_default_last_booking_amount_key", context.getResources().getString(R.string.default_last_booking_amount_value));
        return Integer.parseInt(ExportHelper.isBlank(lastBookingAmount) ? context.getResources().getString(R.string.default_last_booking_amount_value) : lastBookingAmount);
    }

    public static int getDefaultTaskDuration(Context context) {
        final SharedPreferences appPref = PreferenceManager.getDefaultSharedPreferences(context);
        String taskDuration = appPref.getString("pref_default_task_duration_key", context.getResources().getString(R.string.default_task_duration_value));
        return Integer.parseInt(ExportHelper.isBlank(taskDuration) ? context.getResources().getString(R.string.default_task_duration_value) : taskDuration);
    }

    public static String getDecimalSeparator(Context context) {
        Resources res = context.getResources();
        SharedPreferences appPref =  PreferenceManager.getDefaultSharedPreferences(context);
        String sepIndex = appPref.getString("pref_decimal_seperator_value_key", res.getString(R.string.default_decimal_seperator_value));
        String[] seperatorEntries = res.getStringArray(R.array.csv_dezimalseperator_value_array);
        // The stored value is an index, not a separator: a stored "1" returns the second entry of
        // the separator array, and an index outside the array throws.
        return seperatorEntries[Integer.parseInt(sepIndex)];
    }

    public static String getCurrencySymbol(Context context) {
        Resources res = context.getResources();
        SharedPreferences appPref =  PreferenceManager.getDefaultSharedPreferences(context);
        String symIndex = appPref.getString("pref_currency_symbol_value_key", res.getString(R.string.default_currency_symbole_value));
        // Index "0" is reserved for the default locale's currency symbol. Any other index picks
        // from the currency entry array, so slot 0 of that array is never returned here.
        if (symIndex.equals("0")) {
            return Currency.getInstance(Locale.getDefault()).getSymbol();
        } else {
            String[] symbolEntries = res.getStringArray(R.array.currency_entry_array);
            return symbolEntries[Integer.parseInt(symIndex)];
        }
    }
}
