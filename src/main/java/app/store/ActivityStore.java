/*
 * Reads and updates the user table and vacation rows through the ContentResolver to work out a
 * user's scheduled and remaining hours. The active row is the one with activ = 1. getActiveId
 * returns 1 when no row is active, and the week-hours, file-name and directory methods all read
 * that id. setActiveActivity clears every flag before setting one, so only one row stays active.
 * Hour totals come from the per-weekday hours in getWeekHours, applied day by day through
 * getHoursForDate, minus vacation hours taken from vacation rows.
 */
package app.store;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import app.export.FileUtils;
import app.core.common.util.vacation.VacationUtils;
import app.export.schema.UserTable;
import app.export.schema.VacationExportColumns;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ActivityStore {

    /**
     * Returns the date's scheduled hours minus its vacation hours. Example: a Monday scheduled for
     * 8 with a vacation row of h = 3 gives 5. A row flagged f or o removes the whole day, giving
     * 0. With no vacation row, the full 8 is returned.
     */
    public static int getFreeHours(Context context, Date date) {
        int freeHours, modul;
        boolean f = false, o = false;
        String currentDateString = ExportHelper.formatIsoDate(date);
        Cursor vacationCursor = VacationUtils.queryVacationsForDate(context, currentDateString);
        if (vacationCursor != null) {
            // Only the first vacation row for the date is read; any further rows for the same day
            // are ignored.
            if (vacationCursor.moveToFirst()) {
                f = vacationCursor.getInt(vacationCursor
                        .getColumnIndex("f")) == 1;
                o = vacationCursor.getInt(vacationCursor
                        .getColumnIndex("o")) == 1;
                freeHours = vacationCursor.getInt(vacationCursor
                        .getColumnIndex("h"));
            } else {
                freeHours = 0;
            }

            vacationCursor.close();
        } else {
            freeHours = 0;
        }

        // a day flagged with f or o takes all of its scheduled hours
        if (f || o) {
            freeHours = getHoursForDate(context, date);
        }

        modul = getHoursForDate(context, date) - freeHours;

        return modul;
    }

    /**
     * Returns the scheduled hours of the date's whole month minus the month's vacation hours.
     * Example: soll 160, one f-row on an 8-hour Monday and one row with h = 4 make ist 12, so 148
     * is returned. The result can be negative if vacation hours exceed the schedule.
     */
    public static int getRemainingMonthHours(Context context, Date date) {
        int soll = 0, ist = 0;

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        int month = calendar.get(Calendar.MONTH);

        // Walks from day 1 until Calendar.add rolls into the next month, for example 28 passes for
        // a non-leap February. Each pass calls getHoursForDate, which runs two queries.
        while (calendar.get(Calendar.MONTH) == month) {
            soll = soll + getHoursForDate(context, calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }

        // Builds the WHERE clause. It starts with the user foreign key, adds the deleted column
        // compared against 0 through appendAppDirectoryInfo, and ends with a month date range.
        // strftime compares only the date part of the stored value.
        StringBuilder selection = BillingDbUtils.newBuilder("user_id_fk = '");
        BillingDbUtils.appendAppDirectoryInfo(context, selection, "' AND ", "deleted", " = '", 0);
        selection.append("' AND ( strftime('%Y-%m-%d',")
                .append("date")
                .append(") BETWEEN ")
                .append(ExportHelper.getMonthRangeFilter(date))
                .append(")");

        Cursor cursorVacation = context.getContentResolver().query(VacationExportColumns.vacationUri, new String[]{BaseColumns._ID, "date",
                "o", "f", "h"}, selection.toString(), null, null);

        if (cursorVacation != null) {
            while (cursorVacation.moveToNext()) {
                boolean f = cursorVacation.getInt(cursorVacation.getColumnIndex("f")) == 1;
                boolean o = cursorVacation.getInt(cursorVacation.getColumnIndex("o")) == 1;

                // An f or o row counts the full scheduled hours of its own weekday, not its h
                // value, matching getFreeHours.
                if (f || o) {
                    Date vacationDate = ExportHelper.parseDate(cursorVacation.getString(cursorVacation.getColumnIndex("date")));
                    ist = ist + getHoursForDate(context, vacationDate);
                } else {
                    ist = ist + cursorVacation.getInt(cursorVacation.getColumnIndex("h"));
                }
            }
            cursorVacation.close();
        }

        return soll - ist;
    }

    /**
     * Same calculation as getRemainingMonthHours, over January 1 to the end of the date's year.
     * That is 365 or 366 daily passes, with the vacation rows limited by getYearRangeFilter.
     */
    public static int getRemainingYearHours(Context context, Date date) {
        int soll = 0, ist = 0;

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        int year = calendar.get(Calendar.YEAR);

        while (calendar.get(Calendar.YEAR) == year) {
            soll = soll + getHoursForDate(context, calendar.getTime());
            calendar.add(Calendar.DATE, 1);
        }

        StringBuilder selection = BillingDbUtils.newBuilder("user_id_fk = '");
        BillingDbUtils.appendAppDirectoryInfo(context, selection, "' AND ", "deleted", " = '", 0);
        selection.append("' AND ( strftime('%Y-%m-%d',")
                .append("date")
                .append(") BETWEEN ")
                .append(ExportHelper.getYearRangeFilter(date))
                .append(")");

        Cursor cursorVacation = context.getContentResolver().query(VacationExportColumns.vacationUri, new String[]{BaseColumns._ID, "date", "o", "f", "h"}, selection.toString(), null, null);

        if (cursorVacation != null) {
            while (cursorVacation.moveToNext()) {
                boolean f = cursorVacation.getInt(cursorVacation.getColumnIndex("f")) == 1;
                boolean o = cursorVacation.getInt(cursorVacation.getColumnIndex("o")) == 1;

                if (f || o) {
                    Date vacationDate = ExportHelper.parseDate(cursorVacation.getString(cursorVacation.getColumnIndex("date")));
                    ist = ist + getHoursForDate(context, vacationDate);
                } else {
                    ist = ist + cursorVacation.getInt(cursorVacation.getColumnIndex("h"));
                }
            }
            cursorVacation.close();
        }

        return soll - ist;
    }

    /**
     * Finds the export directory under USER_DIR that carries this user's marker file, keeping its
     * name in line with the active user's sanitized file name. With no marked directory, it
     * creates one and writes the marker. If the existing name differs, it renames the directory.
     * It returns null when creation, marking or renaming fails.
     */
    public static File getActivityFile(Context context, long userId) {
        File result;
        File oldDirectory = FileUtils.findMarkedDirectory(FileUtils.USER_DIR, userId);

        // The name comes from the active row, not from userId, so the caller should pass the
        // active user's id.
        String name = getActiveFileName(context);
        name = ExportHelper.sanitizeFileName(name);

        if (oldDirectory == null) {
            String result2 = BillingDbUtils.appendTwoStrings(BillingDbUtils.fileToBuilder(FileUtils.USER_DIR), File.separator, name);

            result = new File(result2);
            if (!FileUtils.ensureDirectory(result)) {
                result = null;
            }

            if (!FileUtils.createMarkerFile(result, userId)) {
                result = null;
            }
        } else if (!oldDirectory.getName().equals(name)) {
            String result2 = BillingDbUtils.appendTwoStrings(BillingDbUtils.fileToBuilder(FileUtils.USER_DIR), File.separator, name);

            result = new File(result2);

            if (!oldDirectory.renameTo(result)) {
                result = null;
            }
        } else {
            result = oldDirectory;
        }

        return result;
    }

    /**
     * Clearing all flags first keeps exactly one row with activ = 1, which the getActive* methods
     * depend on. The vacation widget is then refreshed to show the new user.
     */
    public static void setActiveActivity(Context context, long acivityId) {
        deactivateAll(context);
        Uri deleteUri = ContentUris.withAppendedId(UserTable.uri, acivityId);

        ContentValues contentValues = new ContentValues();
        contentValues.put("activ", 1);
        context.getContentResolver().update(deleteUri, contentValues, null, null);

        VacationUtils.updateVacationWidget(context);
    }

    public static String getActiveName(Context context) {
        String returnString = "";
        Cursor cursor = context.getContentResolver().query(UserTable.uri, new String[]{"name"}, "activ"
                + " = 1", null, "");
        if (cursor != null && cursor.moveToFirst()) {
            returnString = cursor.getString(cursor.getColumnIndex("name"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return returnString;
    }

    /**
     * Builds a file name from the active user. The name is followed by "___", and forename and
     * surname each by "_", all joined by joinTwoStrings. Blank parts are skipped, and "id-" plus
     * the id always ends the name. With no row, only "id-" plus the id remains.
     */
    public static String getActiveFileName(Context context) {
        long userId = getActiveId(context);
        Uri deleteUri = ContentUris.withAppendedId(UserTable.uri, userId);

        String activityName;
        String activityForename;
        String activitySurname;

        Cursor cursor = context.getContentResolver().query(deleteUri, new String[]{BaseColumns._ID, "name", "forename", "surname"}, null, null, "");
        if (cursor != null && cursor.moveToFirst()) {
            activityName = cursor.getString(cursor.getColumnIndex("name"));
            activityForename = cursor.getString(cursor.getColumnIndex("forename"));
            activitySurname = cursor.getString(cursor.getColumnIndex("surname"));
        } else {
            activityName = "";
            activityForename = "";
            activitySurname = "";
        }
        if (cursor != null) {
            cursor.close();
        }

        String subject = "";
        if (!ExportHelper.isBlank(activityName)) {
            subject = BillingDbUtils.joinTwoStrings(activityName, "___");
        }

        String forename = "";
        if (!ExportHelper.isBlank(activityForename)) {
            forename = BillingDbUtils.joinTwoStrings(activityForename, "_");
        }

        String surname = "";
        if (!ExportHelper.isBlank(activitySurname)) {
            surname = BillingDbUtils.joinTwoStrings(activitySurname, "_");
        }

        return subject + forename + surname + "id-" + userId;
    }

    /**
     * The default of 1 is used when no row is active or the query fails, so callers then read user
     * 1.
     */
    public static int getActiveId(Context context) {
        int returnInteger = 1;
        Cursor cursor = context.getContentResolver().query(UserTable.uri, new String[]{BaseColumns._ID}, "activ"
                + " = 1", null, "");
        if (cursor != null && cursor.moveToFirst()) {
            returnInteger = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
        }
        if (cursor != null) {
            cursor.close();
        }
        return returnInteger;
    }

    /**
     * Uses Calendar.DAY_OF_WEEK, where SUNDAY is 1 and SATURDAY is 7. Each value maps to index
     * value minus 1 of getWeekHours, for example a Wednesday reads week[3].
     */
    public static int getHoursForDate(Context context, Date date) {
        int modul;

        // get current week day
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // get hours for that week day
        int[] week = getWeekHours(context);
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                modul = week[0];
                break;
            case Calendar.MONDAY:
                modul = week[1];
                break;
            case Calendar.TUESDAY:
                modul = week[2];
                break;
            case Calendar.WEDNESDAY:
                modul = week[3];
                break;
            case Calendar.THURSDAY:
                modul = week[4];
                break;
            case Calendar.FRIDAY:
                modul = week[5];
                break;
            case Calendar.SATURDAY:
                modul = week[6];
                break;
            default:
                modul = 0;
                break;
        }

        return modul;
    }

    public static String getActiveSubject(Context context) {
        String returnString = "";
        Cursor cursor = context.getContentResolver().query(UserTable.uri, new String[]{"subject"}, "activ"
                + " = 1", null, "");
        if (cursor != null && cursor.moveToFirst()) {
            returnString = cursor.getString(cursor.getColumnIndex("subject"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return returnString;
    }

    /**
     * Returns the active user's hours as a 7-element array starting with Sunday, which is the
     * order getHoursForDate expects. If there is no row, every entry stays 0.
     */
    public static int[] getWeekHours(Context context) {
        int activity = getActiveId(context);
        Uri deleteUri = ContentUris.withAppendedId(UserTable.uri, activity);
        Cursor cursor = context.getContentResolver().query(deleteUri, new String[]{"mon", "tue", "wed", "thur", "fri", "sat", "sun"}, null, null, "");
        int[] returnArray = new int[7];
        if (cursor != null && cursor.moveToFirst()) {
            returnArray[0] = cursor.getInt(cursor.getColumnIndex("sun"));
            returnArray[1] = cursor.getInt(cursor.getColumnIndex("mon"));
            returnArray[2] = cursor.getInt(cursor.getColumnIndex("tue"));
            returnArray[3] = cursor.getInt(cursor.getColumnIndex("wed"));
            returnArray[4] = cursor.getInt(cursor.getColumnIndex("thur"));
            returnArray[5] = cursor.getInt(cursor.getColumnIndex("fri"));
            returnArray[6] = cursor.getInt(cursor.getColumnIndex("sat"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return returnArray;
    }

    /**
     * Returns {round, modul} for the given id, or {0, 5} when the row is missing or the query
     * returns null.
     */
    public static int[] getRoundAndModul(Context context, long id) {
        int round;
        int modul;
        Cursor cursor = context.getContentResolver().query(UserTable.uri, new String[]{"round", "modul"},
                BillingDbUtils.concatStringLongString("_id = '", id, "'"), null, "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                round = cursor.getInt(cursor.getColumnIndex("round"));
                modul = cursor.getInt(cursor.getColumnIndex("modul"));
            } else {
                round = 0;
                modul = 5;
            }
            cursor.close();
        } else {
            round = 0;
            modul = 5;
        }
        return new int[]{round, modul};
    }

    public static void deactivateAll(Context context) {
        Cursor cursor = context.getContentResolver().query(UserTable.uri, new String[]{BaseColumns._ID, "activ"}, null, null, "");
        if (cursor != null && cursor.moveToFirst()) {
            // Walks every user row and sets activ = 0 with one update per row. The loop ends when
            // moveToNext fails after the last row.
            while (cursor.getPosition() != cursor.getCount()) {
                long entityId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                Uri deleteUri = ContentUris.withAppendedId(UserTable.uri, entityId);

                ContentValues contentValues = new ContentValues();
                contentValues.put("activ", 0);
                context.getContentResolver().update(deleteUri, contentValues, null, null);

                if (!cursor.moveToNext()) {
                    break;
                }
            }
            cursor.close();
        }
    }
}
