/*
 * Static helpers that start, pause, restart, stop and split the active user's booking rows,
 * archive and delete contacts, build SQL selection strings for booking and contact queries, and
 * write CSV, text and database-copy exports. Row reads and writes go through a ContentResolver
 * with table or view URIs, and most selections are limited to the id returned by
 * ActivityStore.getActiveId. Booking times are stored as "yyyy-MM-dd HH:mm:ss" strings, written by
 * formatDateTime and read back by the split-based parsers. The start and stop points set by
 * startNewBooking, addBooking, restartBooking, pauseBooking and stopBooking first pass through
 * roundToNextSlot. CSV exports call ColumnInfo to seed and read the per-user column configuration
 * of a section, query only the columns getExportColumnNames lists, and write one line per row in
 * the configured order.
 */
package app.raldaza.export;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.export2.HashtagRow;
import app.export.schema.BookingExportColumns;
import app.export.schema.BookingTableUri;
import app.export.schema.CategoryExportColumns;
import app.export.schema.ContactExportColumns;
import app.export.schema.ContactTableUri;
import app.export.schema.CustomerExportColumns;
import app.export.schema.ExportTableUri;
import app.export.schema.OperationExport;
import app.export.schema.OperationTable;
import app.export.schema.ProjectExport;
import app.export.schema.ProjectTable;
import app.export.schema.SoftwareExport;
import app.export.schema.SoftwareTable;
import app.export.schema.SubtaskExport;
import app.export.schema.SubtaskTable;
import app.export.schema.TaskExport;
import app.export.schema.TaskTable;
import app.export.schema.UserTable;
import app.export.schema.VacationExportColumns;
import app.export.AppPreferences;
import app.export.ColumnInfo;
import app.export.FileUtils;
import app.export.PermissionDeniedListener;
import app.export.PermissionListener;
import app.export.TableSection;
import app.core.common.util.billing.Base64Decoder;
import app.core.common.util.billing.BillingMessageException;
import app.data.client.ClientProjectHelper;
import app.cache.client.CustomerRepository;
import app.project.model.BaseTimeRecord;
import app.project.model.TimeRecord;
import app.project.model.TimeRecordDetails;
import app.cache.task.ProjectHelper;
import app.data.task.SubtaskRepository;
import app.booking.model.TaskRepository;
import app.store.ActivityStore;
import app.core.common.util.vacation.VacationUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Final class with only static methods and constants; it keeps no instance state, so each call
 * reads current values from the database, the preferences or the clock.
 */
public final class ExportHelper {

    /**
     * Section keys stored in the export table's section column; ColumnInfo's switch uses them to
     * pick the default column set, and a key with no case there gets no default columns.
     */
    public static final String EXPORT_SECTION_BOOKING = "EXPORT_SECTION_BOOKING";
    public static final String EXPORT_SECTION_CONTACT = "EXPORT_SECTION_CONTACT";
    public static final String EXPORT_SECTION_CUSTOMER = "EXPORT_SECTION_CUSTOMER";
    public static final String EXPORT_SECTION_PROJECT = "EXPORT_SECTION_PROJECT";
    public static final String EXPORT_SECTION_VACATION = "EXPORT_SECTION_VACATION";
    public static final String EXPORT_SECTION_SUBTASK = "EXPORT_SECTION_SUBTASK";
    public static final String EXPORT_SECTION_TASK = "EXPORT_SECTION_TASK";
    public static final String EXPORT_SECTION_CATEGORY = "EXPORT_SECTION_CATEGORY";
    public static final String EXPORT_SECTION_OPERATION = "EXPORT_SECTION_OPERATION";
    public static final String EXPORT_SECTION_SOFTWARE = "EXPORT_SECTION_SOFTWARE";
    public static final String EXPORT_SECTION_HASHTAG = "EXPORT_SECTION_HASHTAG";

    /**
     * Closes the active booking of userID at the rounded current time but keeps it flagged, so it
     * matches both queryActiveBooking (a = 1) and queryPausedBookings (p = 1); restartBooking
     * later continues it in a copy. Returns false and writes nothing when no active row or start
     * value is found.
     */
    public static boolean pauseBooking(long userID) {
        long bookingID = getActiveBookingId(Raldaza.appContext, userID);
        Cursor cursor = queryActiveBooking(Raldaza.appContext, userID);
        String startDateString = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                startDateString = cursor.getString(cursor.getColumnIndex("s_datetime"));
            }
            cursor.close();
        }
        // An empty start string means no active row was read; parseBookingStart needs a date and a
        // time part, so nothing is written in that case.
        if (!isBlank(startDateString)) {
            Calendar startDate = GregorianCalendar.getInstance();
            startDate.setTime(parseBookingStart(startDateString));
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);
            Calendar now = GregorianCalendar.getInstance();
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            // The end moves to the next slot of the booking's project, so with rounding set up it
            // can lie after the real time, and the stored duration counts up to that rounded end.
            now.setTime(roundToNextSlot(now.getTime(), getProjectIdOfBooking(Raldaza.appContext, bookingID)));
            // Whole minutes from start to rounded end, 0 if the end would come first; a start at
            // 09:00 and a rounded end at 10:15 store 75.
            int minutes = minutesBetween(startDate, now);
            String endDateString = formatDateTime(now.getTime());
            Uri updateUri = ContentUris.withAppendedId(BookingExportColumns.bookingViewUri,
                    getActiveBookingId(Raldaza.appContext, userID));
            ContentValues values = new ContentValues();
            values.put("a", Boolean.TRUE);
            values.put("p", Boolean.TRUE);
            values.put("e_datetime", endDateString);
            values.put("min", Integer.valueOf(minutes));
            values.put("modified", getNowDateTime());
            Raldaza.appContext.getContentResolver().update(updateUri, values, null, null);
            // The widget is refreshed after the state change, as in the start, restart, stop and
            // delete methods.
            VacationUtils.updateVacationWidget(Raldaza.appContext);
            return true;
        }
        return false;
    }

    /**
     * Runs queryBookings with the given mode and filters and maps every row to a
     * TimeRecordDetails, splitting the stored minutes into hours and remainder (135 becomes 2 and
     * 15). The cursor is closed before returning; the list is empty when no row matches.
     */
    public static ArrayList<TimeRecordDetails> getBookingDetails(Context context, int mode, Date date, Long id,
            String hashtag, String sortOrder, String[] projection) {
        Cursor cursor = queryBookings(context, mode, date, id, hashtag, sortOrder, projection);
        ArrayList<TimeRecordDetails> bookings = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getPosition() == cursor.getCount()) {
                    break;
                }
                TimeRecordDetails booking = new TimeRecordDetails();
                booking.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                booking.startDate = cursor.getString(cursor.getColumnIndex("s_date"));
                booking.endDate2 = cursor.getString(cursor.getColumnIndex("e_date"));
                int minutes = cursor.getInt(cursor.getColumnIndex("min"));
                booking.hours = minutes / 60;
                booking.minutes = minutes % 60;
                booking.anno = cursor.getString(cursor.getColumnIndex("anno"));
                booking.p_num = cursor.getString(cursor.getColumnIndex("p_num"));
                booking.p_name = cursor.getString(cursor.getColumnIndex("p_name"));
                booking.projectUuid = cursor.getString(cursor.getColumnIndex("p_uuid"));
                booking.taskUuid = cursor.getString(cursor.getColumnIndex("t_uuid"));
                booking.t = cursor.getString(cursor.getColumnIndex("t"));
                booking.t_anno = cursor.getString(cursor.getColumnIndex("t_anno"));
                booking.subtaskUuid = cursor.getString(cursor.getColumnIndex("st_uuid"));
                booking.st = cursor.getString(cursor.getColumnIndex("st"));
                booking.st_anno = cursor.getString(cursor.getColumnIndex("st_anno"));
                booking.userUuid = cursor.getString(cursor.getColumnIndex("user_uuid"));
                booking.userForename = cursor.getString(cursor.getColumnIndex("user_forename"));
                booking.userSurname = cursor.getString(cursor.getColumnIndex("user_surname"));
                bookings.add(booking);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return bookings;
    }

    /**
     * Brings the active user's running booking up to the current minute and returns true when a
     * row was written. Rows with p = 1 and rows whose start lies in the future are left alone.
     * With the split preference on and a start on another day of the month, the row is closed at
     * the following midnight and a new active row covers midnight to now; otherwise only end time
     * and minutes are refreshed.
     */
    public static boolean updateActiveBooking(Context context) {
        Cursor cursor = queryActiveBooking(context, ActivityStore.getActiveId(context));
        boolean updated = false;
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("p")) != 1) {
                String startDateString = cursor.getString(cursor.getColumnIndex("s_datetime"));
                // s_datetime is read as "yyyy-MM-dd HH:mm:ss"; the date and the hour and minute
                // are parsed by splitting, and seconds are ignored.
                String[] dateTime = startDateString.split(" ");
                String[] date = dateTime[0].split("-");
                String[] time = dateTime[1].split(":");
                int year = Integer.parseInt(date[0]);
                int month = Integer.parseInt(date[1]);
                int day = Integer.parseInt(date[2]);
                int hour = Integer.parseInt(time[0]);
                int minute = Integer.parseInt(time[1]);
                Calendar start = GregorianCalendar.getInstance();
                start.set(year, month - 1, day, hour, minute);
                start.set(Calendar.SECOND, 0);
                start.set(Calendar.MILLISECOND, 0);
                long startMillis = start.getTimeInMillis();
                long nowMillis = getNowMillis();
                // A start in the future can come from roundToNextSlot rounding up; such a row
                // stays as written until the clock passes it.
                if (startMillis <= nowMillis) {
                    ContentValues values = new ContentValues();
                    ContentResolver mResolver = context.getContentResolver();
                    boolean split = false;
                    // This setting comes from the default shared preferences with true as
                    // fallback, so splitting happens unless the user turned it off.
                    if (PreferenceManager.getDefaultSharedPreferences(context)
                            .getBoolean("pref_app_split_booking_key", true)) {
                        Date startDay = parseDate(startDateString);
                        Calendar startCalendar = GregorianCalendar.getInstance();
                        startCalendar.set(Calendar.SECOND, 0);
                        startCalendar.set(Calendar.MILLISECOND, 0);
                        startCalendar.setTime(startDay);
                        int startDayOfMonth = startCalendar.get(Calendar.DAY_OF_MONTH);
                        Calendar today = GregorianCalendar.getInstance();
                        today.set(Calendar.SECOND, 0);
                        today.set(Calendar.MILLISECOND, 0);
                        // The test compares only the day-of-month numbers of the start and of now.
                        if (startDayOfMonth != today.get(Calendar.DAY_OF_MONTH)) {
                            // The booking runs over midnight: close it at 00:00 and continue in a new one
                            Calendar nextDay = GregorianCalendar.getInstance();
                            nextDay.setTime(startDay);
                            // nextDay becomes midnight after the start day; seconds and
                            // milliseconds come from parseDate, which cleared them.
                            nextDay.add(Calendar.DAY_OF_MONTH, 1);
                            nextDay.set(Calendar.HOUR_OF_DAY, 0);
                            nextDay.set(Calendar.MINUTE, 0);
                            TimeUnit unit = TimeUnit.MILLISECONDS;
                            // Minutes from the original start up to that midnight: a start at
                            // 22:30 gives 90 for the closed part.
                            int minutes = (int) unit.toMinutes(nextDay.getTimeInMillis() - startMillis);
                            values.put("e_datetime", formatDateTime(nextDay.getTime()));
                            values.put("min", Integer.valueOf(minutes));
                            // The closed part loses its a flag so it no longer matches
                            // queryActiveBooking; the row inserted below takes over as the running
                            // booking.
                            values.put("a", Boolean.FALSE);
                            values.put("modified", getNowDateTime());
                            ContentValues newValues = new ContentValues();
                            // The active row is read again to copy its foreign keys and annotation
                            // into the continuation row; if that read finds nothing the new row is
                            // inserted without them.
                            Cursor activeCursor = queryActiveBooking(context, ActivityStore.getActiveId(context));
                            if (activeCursor != null && activeCursor.moveToFirst()) {
                                newValues.put("p_id_fk",
                                        Long.valueOf(activeCursor.getLong(activeCursor.getColumnIndex("p_id_fk"))));
                                newValues.put("a_id_fk",
                                        Long.valueOf(activeCursor.getLong(activeCursor.getColumnIndex("a_id_fk"))));
                                newValues.put("s_id_fk",
                                        Long.valueOf(activeCursor.getLong(activeCursor.getColumnIndex("s_id_fk"))));
                                newValues.put("user_id_fk",
                                        Long.valueOf(activeCursor.getLong(activeCursor.getColumnIndex("user_id_fk"))));
                                newValues.put("task_id_fk",
                                        Long.valueOf(activeCursor.getLong(activeCursor.getColumnIndex("task_id_fk"))));
                                newValues.put("subtask_id_fk",
                                        Long.valueOf(activeCursor.getLong(activeCursor.getColumnIndex("subtask_id_fk"))));
                                newValues.put("anno", activeCursor.getString(activeCursor.getColumnIndex("anno")));
                            }
                            if (activeCursor != null) {
                                activeCursor.close();
                            }
                            newValues.put("a", Boolean.TRUE);
                            newValues.put("s_datetime", formatDateTime(nextDay.getTime()));
                            // The continuation starts at midnight and ends at the current minute
                            // without slot rounding; with the start of 22:30 above and a current
                            // time of 01:15 it stores 75 minutes.
                            newValues.put("e_datetime", getNowRoundedDateTime());
                            newValues.put("min",
                                    Integer.valueOf((int) unit.toMinutes(getNowMillis() - nextDay.getTimeInMillis())));
                            newValues.put("modified", getNowDateTime());
                            newValues.put("uuid", UUID.randomUUID().toString());
                            // Inserted through the table URI with a fresh uuid, followed by a
                            // toast telling the user the booking was split.
                            mResolver.insert(BookingTableUri.bookingTableUri, newValues);
                            Toast.makeText(context, context.getResources().getString(R.string.booking_split_toast),
                                    Toast.LENGTH_SHORT).show();
                            split = true;
                        }
                    }
                    // Without a split, minutes run from the parsed start to the same current
                    // minute that passed the future-start test.
                    if (!split) {
                        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(nowMillis - startMillis);
                        values.put("e_datetime", getNowRoundedDateTime());
                        values.put("min", Integer.valueOf(minutes));
                        values.put("modified", getNowDateTime());
                    }
                    // Writes either the midnight close-out or the plain refresh into the row id
                    // that getCurrentBookingId returns, which repeats the active-booking query.
                    mResolver.update(ContentUris.withAppendedId(BookingExportColumns.bookingViewUri,
                            getCurrentBookingId(Raldaza.appContext)), values, null, null);
                    updated = true;
                }
            }
            cursor.close();
        }
        return updated;
    }

    /**
     * Starts a continuation of the user's active row, the state pauseBooking leaves behind: the
     * old row loses both flags, copyBooking duplicates it, and the copy gets a start at the
     * rounded current time and is flagged a but not p. Returns false when the user has no row
     * matching queryActiveBooking.
     */
    public static boolean restartBooking(long userID) {
        long bookingID = getActiveBookingId(Raldaza.appContext, userID);
        if (bookingID != 0L) {
            Uri pauseBookingUri = ContentUris.withAppendedId(BookingExportColumns.bookingViewUri, bookingID);
            Calendar startDate = GregorianCalendar.getInstance();
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);
            // The start goes to the next slot of the booking's project; with rounding up it can
            // lie ahead of now.
            startDate.setTime(roundToNextSlot(startDate.getTime(), getProjectIdOfBooking(Raldaza.appContext, bookingID)));
            String start_datetime = formatDateTime(startDate.getTime());
            Calendar now = GregorianCalendar.getInstance();
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            String end_datetime;
            int minutes;
            // When rounding pushed the start past the current minute, the end equals the start and
            // 0 minutes are stored; a 15-minute slot with rounding up turns 10:07 into 10:15,
            // later than now.
            if (startDate.getTimeInMillis() > now.getTimeInMillis()) {
                end_datetime = start_datetime;
                minutes = 0;
            } else {
                end_datetime = formatDateTime(now.getTime());
                minutes = minutesBetween(startDate, now);
            }
            ContentValues values = new ContentValues();
            values.put("a", Boolean.FALSE);
            values.put("p", Boolean.FALSE);
            values.put("modified", getNowDateTime());
            ContentResolver mResolver = Raldaza.appContext.getContentResolver();
            // Clearing the flags on the old row before copying leaves the user with one row
            // matching the active query once the copy is flagged.
            mResolver.update(pauseBookingUri, values, null, null);
            Uri newBookingUri = copyBooking(Raldaza.appContext, bookingID);
            // The same ContentValues object is reused, so the copy receives the new start, end and
            // minutes on top of the flag values, replacing the times taken from the old row.
            values.put("s_datetime", start_datetime);
            values.put("e_datetime", end_datetime);
            values.put("min", Integer.valueOf(minutes));
            values.put("a", Boolean.TRUE);
            values.put("p", Boolean.FALSE);
            values.put("modified", getNowDateTime());
            mResolver.update(newBookingUri, values, null, null);
            VacationUtils.updateVacationWidget(Raldaza.appContext);
            return true;
        }
        return false;
    }

    /**
     * Builds a SQL selection on the booking view for the active user and returns the resolver's
     * cursor, which the caller must close. len_code picks the filter: 1 user only, 2 one day, 3, 4
     * and 5 a week, month or year range, 6, 7 and 8 a project, task or subtask id, 9 and 10 an
     * s_id or o_id, 11 a hashtag in anno, 12 all rows not deleted; any other code applies no
     * selection at all.
     */
    public static Cursor queryBookings(Context context, int len_code, Date len_date, Long len_id, String len_string,
            String sortOrder, String[] projection) {
        long active_user_id = ActivityStore.getActiveId(context);
        StringBuilder selection = new StringBuilder();
        String filterColumn;
        String range;
        switch (len_code) {
            case 1:
                selection.append("(user_id = '");
                selection.append(active_user_id);
                selection.append("')");
                return context.getContentResolver().query(BookingExportColumns.bookingViewUri, projection,
                        selection.toString(), null, sortOrder);
            case 2:
                selection.append("(user_id = '");
                selection.append(active_user_id);
                // Case 2 compares the start date in yyyy-MM-dd form with formatIsoDate's value and
                // leaves the selection ending in " AND " for queryBookingsNotDeleted to close.
                selection.append("' AND strftime('%Y-%m-%d',");
                selection.append("s_date");
                selection.append(") = '");
                selection.append(formatIsoDate(len_date));
                selection.append("' AND ");
                return queryBookingsNotDeleted(context, selection, sortOrder, projection);
            case 3:
            case 4:
            case 5:
                if (len_code == 3) {
                    range = getWeekRangeFilter(len_date);
                } else if (len_code == 4) {
                    range = getMonthRangeFilter(len_date);
                } else {
                    range = getYearRangeFilter(len_date);
                }
                selection.append("(user_id = '");
                selection.append(active_user_id);
                // range is a ready SQL fragment of the form 'start' AND 'end' from the range
                // helpers, so BETWEEN includes both end days.
                selection.append("' AND ( strftime('%Y-%m-%d',");
                selection.append("s_date");
                selection.append(") BETWEEN ");
                selection.append(range);
                selection.append(") AND ");
                return queryBookingsNotDeleted(context, selection, sortOrder, projection);
            case 6:
            case 7:
            case 8:
                if (len_code == 6) {
                    filterColumn = "p_id";
                } else if (len_code == 7) {
                    filterColumn = "t_id";
                } else {
                    filterColumn = "st_id";
                }
                selection.append("(user_id = '");
                selection.append(active_user_id);
                selection.append("' AND ");
                selection.append("deleted");
                selection.append(" = '");
                selection.append(0);
                selection.append("' AND ");
                // Cases 6 to 10 only prepare the prefix and fall through to the shared id
                // comparison after the switch.
                break;
            case 9:
            case 10:
                // Modes 9 and 10 also exclude archived rows, while 6 to 8 exclude only deleted
                // ones.
                filterColumn = len_code == 9 ? "s_id" : "o_id";
                selection.append("(user_id = '");
                selection.append(active_user_id);
                selection.append("' AND ");
                selection.append("deleted");
                selection.append(" = '");
                selection.append(0);
                selection.append("' AND ");
                selection.append("archived");
                selection.append(" = '");
                selection.append(0);
                selection.append("' AND ");
                break;
            case 11: {
                // Quotes are doubled so the hashtag cannot end the SQL string literal
                String hashtag = len_string == null ? null : len_string.replace("'", "''");
                selection.append("(user_id= '");
                selection.append(active_user_id);
                selection.append("' AND ");
                selection.append("deleted");
                selection.append("= '");
                selection.append(0);
                selection.append("' AND (");
                selection.append("anno");
                // The three GLOB patterns accept the tag followed by a character outside
                // [a-zA-Z0-9_], followed by another '#', or at the very end of anno, so "#work"
                // matches "#work, today" and "#work#home" but not "#workshop"; SQLite GLOB is case
                // sensitive.
                selection.append(" GLOB '*");
                selection.append(hashtag);
                selection.append("[^a-zA-Z0-9_]*' OR ");
                selection.append("anno");
                selection.append(" GLOB '*");
                selection.append(hashtag);
                selection.append("#*' OR ");
                selection.append("anno");
                selection.append(" GLOB '*");
                selection.append(hashtag);
                selection.append("' ))");
                return context.getContentResolver().query(BookingExportColumns.bookingViewUri, projection,
                        selection.toString(), null, sortOrder);
            }
            // startNewBooking calls mode 12 with an "_id DESC LIMIT 1" order to fetch the newest
            // booking.
            case 12:
                selection.append("(user_id= '");
                selection.append(active_user_id);
                selection.append("' AND ");
                selection.append("deleted");
                selection.append("= '");
                selection.append(0);
                selection.append("' )");
                return context.getContentResolver().query(BookingExportColumns.bookingViewUri, projection,
                        selection.toString(), null, sortOrder);
            // An empty selection returns every row of the view with no user filter.
            default:
                return context.getContentResolver().query(BookingExportColumns.bookingViewUri, projection, "", null,
                        sortOrder);
        }
        // filterColumn and len_id close the selection opened by cases 6 to 10; a null len_id is
        // appended as the text null.
        selection.append(filterColumn);
        selection.append(" = '");
        selection.append(len_id);
        selection.append("')");
        return context.getContentResolver().query(BookingExportColumns.bookingViewUri, projection,
                selection.toString(), null, sortOrder);
    }

    /**
     * Finishes a selection that the caller left ending in " AND " by requiring deleted and
     * archived to be 0 and closing the parenthesis the caller opened, then queries the booking
     * view.
     */
    private static Cursor queryBookingsNotDeleted(Context context, StringBuilder selection, String sortOrder,
            String[] projection) {
        selection.append("deleted");
        selection.append(" = '");
        selection.append(0);
        selection.append("' AND ");
        selection.append("archived");
        selection.append(" = '");
        selection.append(0);
        selection.append("')");
        return context.getContentResolver().query(BookingExportColumns.bookingViewUri, projection,
                selection.toString(), null, sortOrder);
    }

    /**
     * Un-archives the contact, restores every project whose co_id_fk points to it when
     * restoreChildren is true, and un-archives the given customer only if it is currently
     * archived; a null restoreChildren or restoreCustomer skips that step.
     */
    public static void restoreContact(Context context, long contactId, Boolean restoreChildren, Long restoreCustomer) {
        setArchived(context, contactId, false);
        if (restoreChildren != null && restoreChildren) {
            Cursor cursorChildProjects = queryChildProjects(context, contactId);
            if (cursorChildProjects != null) {
                while (cursorChildProjects.moveToNext()) {
                    ProjectHelper.restoreProject(context,
                            cursorChildProjects.getLong(cursorChildProjects.getColumnIndex("_id")), null, null);
                }
                cursorChildProjects.close();
            }
        }
        if (restoreCustomer != null && CustomerRepository.isCustomerArchived(context, restoreCustomer)) {
            CustomerRepository.setCustomerArchived(context, restoreCustomer, false);
        }
    }

    /**
     * Rounds date to a minute slot. Project 1 has no project setting; other projects read round
     * and modul from their row, using 0 and 5 when the row is missing. While round is still 0 the
     * active user's pair from ActivityStore replaces both values, and a final round of 0 returns
     * date unchanged.
     */
    public static Date roundToNextSlot(Date date, long projectID) {
        long user_id = ActivityStore.getActiveId(Raldaza.appContext);
        int threshold;
        int addition = 0;
        int round;
        int modul;
        if (projectID != 1L) {
            // Project specific round setting
            Cursor cursor = Raldaza.appContext.getContentResolver().query(ProjectTable.uri,
                    new String[]{"round", "modul"}, "_id = '" + projectID + "'", null, "");
            int projectRound;
            int projectModul;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    projectRound = cursor.getInt(cursor.getColumnIndex("round"));
                    projectModul = cursor.getInt(cursor.getColumnIndex("modul"));
                } else {
                    projectRound = 0;
                    projectModul = 5;
                }
                cursor.close();
            } else {
                projectRound = 0;
                projectModul = 5;
            }
            round = projectRound;
            modul = projectModul;
        } else {
            modul = 0;
            round = 0;
        }
        // A project with round 0 defers to the user's setting, so the project's modul is dropped
        // as well.
        if (round == 0) {
            int[] projectSettings = ActivityStore.getRoundAndModul(Raldaza.appContext, user_id);
            round = projectSettings[0];
            modul = projectSettings[1];
        }
        Date rounded;
        if (round != 0) {
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            int minutes = calendar.get(Calendar.MINUTE);
            calendar.set(Calendar.MINUTE, 0);
            // threshold is about half the slot: in round mode 1 a remainder at or above it rounds
            // up.
            switch (modul) {
                case 5:
                    threshold = 3;
                    break;
                case 10:
                    threshold = 5;
                    break;
                case 15:
                    threshold = 8;
                    break;
                case 30:
                    threshold = 15;
                    break;
                case 60:
                    threshold = 30;
                    break;
                default:
                    threshold = 0;
                    break;
            }
            // With modul 15, minute 22 gives slot 15 and remainder 7, below threshold 8, so round
            // 1 keeps 15 while minute 23 goes to 30; round 2 always adds a full slot, so 22
            // becomes 30 and an exact 15 also becomes 30.
            int slotMinutes = minutes / modul * modul;
            int rest = minutes % modul;
            if (round == 1) {
                if (rest >= threshold) {
                    addition = modul;
                }
                slotMinutes += addition;
            } else if (round == 2) {
                addition = modul;
                slotMinutes += addition;
            }
            // The minute field was zeroed above, so adding slotMinutes lands in the same hour or,
            // at 60, rolls to the next one: minute 53 with modul 15 and round 1 gives 45 + 15 =
            // 60, the next full hour.
            calendar.add(Calendar.MINUTE, slotMinutes);
            rounded = calendar.getTime();
        } else {
            rounded = date;
        }
        return rounded;
    }

    /**
     * Archives the contact and, when archiveChildren is true, every project linked to it by
     * co_id_fk; unlike restoreContact it leaves the customer unchanged.
     */
    public static void archiveContact(Context context, long contactId, boolean archiveChildren) {
        setArchived(context, contactId, true);
        if (archiveChildren) {
            Cursor cursorChildProjects = queryChildProjects(context, contactId);
            if (cursorChildProjects != null) {
                while (cursorChildProjects.moveToNext()) {
                    ProjectHelper.setArchived(context,
                            cursorChildProjects.getLong(cursorChildProjects.getColumnIndex("_id")), true);
                }
                cursorChildProjects.close();
            }
        }
    }

    /**
     * Inserts a new active booking for the active user starting at the rounded current time and
     * returns the resolver's URI. Values come from the newest booking when the stamp-last
     * preference is set, otherwise from stored stamp data when that is set, otherwise project,
     * software and operation 1 with no task or subtask. Stamp-last wins when both flags are set.
     */
    public static Uri startNewBooking() {
        long user_id = ActivityStore.getActiveId(Raldaza.appContext);
        SharedPreferences sharedPreferences = Raldaza.appContext.getSharedPreferences("com.example.raldaza.preferences",
                Context.MODE_PRIVATE);
        boolean booking_stamp_last = sharedPreferences.getBoolean(user_id + "_userid_pref_stamp_last_key", false);
        boolean booking_stamp_data = sharedPreferences.getBoolean(user_id + "_userid_pref_stamp_data_key", false);
        String annotation = "";
        long task_id = 0L;
        long project_id = 1L;
        long operation_id;
        long subtask_id;
        long software_id;
        if (booking_stamp_last) {
            // Mode 12 lists the user's non-deleted bookings; the sort clause carries the LIMIT so
            // only the row with the highest id is read.
            Cursor cursor = queryBookings(Raldaza.appContext, 12, null, null, null, "_id DESC LIMIT 1", null);
            BaseTimeRecord timeRecord = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    timeRecord = TimeRecord.fromCursorFull(cursor);
                }
                cursor.close();
            }
            if (timeRecord != null) {
                project_id = timeRecord.p_id;
                task_id = timeRecord.t_id;
                subtask_id = timeRecord.st_id;
                software_id = timeRecord.s_id;
                operation_id = timeRecord.o_id;
                annotation = timeRecord.anno;
            } else {
                subtask_id = 0L;
                software_id = 1L;
                operation_id = 1L;
            }
        } else if (booking_stamp_data) {
            // Stamp data covers project, software, operation and annotation; task and subtask stay
            // 0.
            project_id = sharedPreferences.getLong(user_id + "_userid_pref_stamp_data_project_key", 1L);
            software_id = sharedPreferences.getLong(user_id + "_userid_pref_stamp_data_software_key", 1L);
            operation_id = sharedPreferences.getLong(user_id + "_userid_pref_stamp_data_operation_key", 1L);
            annotation = sharedPreferences.getString(user_id + "_userid_pref_stamp_annotation_key", "");
            subtask_id = 0L;
        } else {
            subtask_id = 0L;
            software_id = 1L;
            operation_id = 1L;
        }
        Calendar currentDate = GregorianCalendar.getInstance();
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        currentDate.setTime(roundToNextSlot(currentDate.getTime(), project_id));
        String date1 = formatDateTime(currentDate.getTime());
        Calendar now = GregorianCalendar.getInstance();
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        String date2;
        int minutes;
        // When rounding moves the start past the current minute, the end equals the start and 0
        // minutes are stored, as in restartBooking.
        if (currentDate.getTimeInMillis() > now.getTimeInMillis()) {
            date2 = date1;
            minutes = 0;
        } else {
            date2 = formatDateTime(now.getTime());
            minutes = minutesBetween(currentDate, now);
        }
        ContentValues values = new ContentValues();
        values.put("a", Boolean.TRUE);
        values.put("user_id_fk", String.valueOf(ActivityStore.getActiveId(Raldaza.appContext)));
        values.put("p_id_fk", Long.valueOf(project_id));
        values.put("task_id_fk", Long.valueOf(task_id));
        values.put("subtask_id_fk", Long.valueOf(subtask_id));
        values.put("s_id_fk", Long.valueOf(software_id));
        values.put("a_id_fk", Long.valueOf(operation_id));
        values.put("anno", annotation);
        values.put("s_datetime", date1);
        values.put("e_datetime", date2);
        values.put("min", Integer.valueOf(minutes));
        values.put("modified", getNowDateTime());
        values.put("uuid", UUID.randomUUID().toString());
        Uri uri = Raldaza.appContext.getContentResolver().insert(BookingTableUri.bookingTableUri, values);
        VacationUtils.updateVacationWidget(Raldaza.appContext);
        return uri;
    }

    /**
     * Inserts an active booking for user_id starting at the rounded current time and returns true
     * only when the insert produced a URI. An unknown user returns false with nothing written.
     * Each foreign key is checked with its own query: a missing project, software or operation
     * becomes 1, a missing task or subtask becomes 0.
     */
    public static boolean addBooking(long user_id, long project_id, long task_id, long subtask_id, long software_id,
            long operation_id, String annotation) {
        ContentResolver mResolver = Raldaza.appContext.getContentResolver();
        Cursor cursorUser = mResolver.query(UserTable.uri, new String[]{"_id"}, "_id = " + user_id, null, "");
        boolean id_exists;
        if (cursorUser != null) {
            id_exists = cursorUser.moveToFirst();
            cursorUser.close();
        } else {
            id_exists = false;
        }
        if (id_exists) {
            ContentValues values = new ContentValues();
            values.put("a", Boolean.TRUE);
            values.put("user_id_fk", String.valueOf(user_id));
            // Only ids that exist in the database are stored, otherwise a default id is used
            Cursor cursorProjects = mResolver.query(ProjectTable.uri, new String[]{"_id"}, "_id = " + project_id, null, "");
            boolean projectExists;
            if (cursorProjects != null) {
                projectExists = cursorProjects.moveToFirst();
                cursorProjects.close();
            } else {
                projectExists = false;
            }
            if (!projectExists) {
                project_id = 1L;
            }
            values.put("p_id_fk", Long.valueOf(project_id));
            Cursor cursorTask = mResolver.query(TaskTable.uri, new String[]{"_id"}, "_id = " + task_id, null, "");
            boolean taskExists;
            if (cursorTask != null) {
                taskExists = cursorTask.moveToFirst();
                cursorTask.close();
            } else {
                taskExists = false;
            }
            long noId = 0L;
            values.put("task_id_fk", Long.valueOf(!taskExists ? 0L : task_id));
            Cursor cursorSubtask = mResolver.query(SubtaskTable.uri, new String[]{"_id"}, "_id = " + subtask_id, null, "");
            boolean subtaskExists;
            if (cursorSubtask != null) {
                subtaskExists = cursorSubtask.moveToFirst();
                cursorSubtask.close();
            } else {
                subtaskExists = false;
            }
            values.put("subtask_id_fk", Long.valueOf(subtaskExists ? subtask_id : noId));
            Cursor cursorSoftware = mResolver.query(SoftwareTable.uri, new String[]{"_id"}, "_id = " + software_id,
                    null, "");
            boolean softwareExists;
            if (cursorSoftware != null) {
                softwareExists = cursorSoftware.moveToFirst();
                cursorSoftware.close();
            } else {
                softwareExists = false;
            }
            values.put("s_id_fk", Long.valueOf(!softwareExists ? 1L : software_id));
            Cursor cursorOperation = mResolver.query(OperationTable.uri, new String[]{"_id"}, "_id = " + operation_id,
                    null, "");
            boolean operationExists;
            if (cursorOperation != null) {
                operationExists = cursorOperation.moveToFirst();
                cursorOperation.close();
            } else {
                operationExists = false;
            }
            long operationKey = !operationExists ? 1L : operation_id;
            Calendar currentDate = GregorianCalendar.getInstance();
            currentDate.set(Calendar.SECOND, 0);
            currentDate.set(Calendar.MILLISECOND, 0);
            // Rounding uses project_id after the fallback, so an unknown project rounds with
            // project 1's rule, which is the user setting.
            currentDate.setTime(roundToNextSlot(currentDate.getTime(), project_id));
            String date1 = formatDateTime(currentDate.getTime());
            Calendar now = GregorianCalendar.getInstance();
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            int minutes;
            String date2;
            if (currentDate.getTimeInMillis() > now.getTimeInMillis()) {
                minutes = 0;
                date2 = date1;
            } else {
                date2 = formatDateTime(now.getTime());
                minutes = minutesBetween(currentDate, now);
            }
            values.put("a_id_fk", Long.valueOf(operationKey));
            values.put("anno", annotation);
            values.put("s_datetime", date1);
            values.put("e_datetime", date2);
            values.put("min", Integer.valueOf(minutes));
            values.put("modified", getNowDateTime());
            values.put("uuid", UUID.randomUUID().toString());
            if (mResolver.insert(BookingTableUri.bookingTableUri, values) != null) {
                VacationUtils.updateVacationWidget(Raldaza.appContext);
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the active user's booking through stopBooking.
     */
    public static Uri stopCurrentBooking() {
        return stopBooking(ActivityStore.getActiveId(Raldaza.appContext));
    }

    /**
     * Ends the user's active booking at the rounded current time and clears both flags so it
     * matches neither the active nor the paused query. Returns the view URI of the row when the
     * update touched at least one row, otherwise null, including when there is no active booking.
     * The widget is refreshed whether or not a row changed.
     */
    public static Uri stopBooking(long userID) {
        long bookingID = getActiveBookingId(Raldaza.appContext, userID);
        if (bookingID != 0L) {
            Uri updateUri = ContentUris.withAppendedId(BookingExportColumns.bookingViewUri, bookingID);
            Calendar startDate = GregorianCalendar.getInstance();
            Context appContext = Raldaza.appContext;
            Cursor cursor = queryActiveBooking(appContext, userID);
            String startDateString = "";
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    startDateString = cursor.getString(cursor.getColumnIndex("s_datetime"));
                }
                cursor.close();
            }
            startDate.setTime(parseBookingStart(startDateString));
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);
            Calendar now = GregorianCalendar.getInstance();
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            now.setTime(roundToNextSlot(now.getTime(), getProjectIdOfBooking(Raldaza.appContext, bookingID)));
            // Whole minutes from start to rounded end, never below 0 because minutesBetween
            // clamps.
            int minutes = minutesBetween(startDate, now);
            String endDateString = formatDateTime(now.getTime());
            ContentValues values = new ContentValues();
            values.put("a", Boolean.FALSE);
            values.put("p", Boolean.FALSE);
            values.put("e_datetime", endDateString);
            values.put("min", Integer.valueOf(minutes));
            values.put("modified", getNowDateTime());
            int updatedRows = Raldaza.appContext.getContentResolver().update(updateUri, values, null, null);
            VacationUtils.updateVacationWidget(Raldaza.appContext);
            if (updatedRows > 0) {
                return updateUri;
            }
        }
        return null;
    }

    /**
     * Clears the active user's booking flags through deactivateBooking.
     */
    public static Uri deactivateCurrentBooking() {
        return deactivateBooking(ActivityStore.getActiveId(Raldaza.appContext));
    }

    /**
     * Clears a and p on the user's active booking without touching its times or minutes, and
     * returns the view URI built from the looked-up id, which is 0 when there was none.
     */
    public static Uri deactivateBooking(long userID) {
        long bookingID = getActiveBookingId(Raldaza.appContext, userID);
        Uri updateUri = ContentUris.withAppendedId(BookingExportColumns.bookingViewUri, bookingID);
        ContentValues values = new ContentValues();
        values.put("a", Boolean.FALSE);
        values.put("p", Boolean.FALSE);
        values.put("modified", getNowDateTime());
        Raldaza.appContext.getContentResolver().update(updateUri, values, null, null);
        VacationUtils.updateVacationWidget(Raldaza.appContext);
        return updateUri;
    }

    /**
     * Checks a SHA1withRSA signature over signedData with a Base64 X.509 public key. Returns false
     * and logs when any argument is empty or the signature does not verify. Failures while
     * building the key are thrown instead: a missing algorithm as RuntimeException, a bad key spec
     * or a Base64 error as IllegalArgumentException.
     */
    public static boolean verifyPurchaseSignature(String base64PublicKey, String signedData, String signature) {
        String errorMessage = "Base64 decoding failed.";
        boolean empty = TextUtils.isEmpty(signedData);
        if (!empty && !TextUtils.isEmpty(base64PublicKey) && !TextUtils.isEmpty(signature)) {
            PublicKey key;
            try {
                byte[] decodedKey = Base64Decoder.decode(base64PublicKey);
                key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            } catch (InvalidKeySpecException e) {
                Log.e("IABUtil/Security", "Invalid key specification.");
                throw new IllegalArgumentException(e);
            } catch (BillingMessageException e) {
                Log.e("IABUtil/Security", "Base64 decoding failed.");
                throw new IllegalArgumentException(e);
            }
            try {
                Signature sig = Signature.getInstance("SHA1withRSA");
                sig.initVerify(key);
                // getBytes without a charset uses the platform default, so the verified bytes are
                // the data encoded in that charset.
                sig.update(signedData.getBytes());
                if (!sig.verify(Base64Decoder.decode(signature))) {
                    Log.e("IABUtil/Security", "Signature verification failed.");
                    return false;
                }
                return true;
            } catch (NoSuchAlgorithmException e) {
                errorMessage = "NoSuchAlgorithmException.";
            } catch (InvalidKeyException e) {
                errorMessage = "Invalid key specification.";
            } catch (SignatureException e) {
                errorMessage = "Signature exception.";
            } catch (BillingMessageException e) {
                // the Base64 error message is logged below
            }
            Log.e("IABUtil/Security", errorMessage);
            return false;
        }
        Log.e("IABUtil/Security", "Purchase verification failed: missing data.");
        return false;
    }

    /**
     * Parses the date part of a "yyyy-MM-dd ..." string and formats it as short weekday, day and
     * short month, adding the year only when it differs from the current year. Names follow the
     * default locale.
     */
    public static String formatDayLabel(String ymd) {
        Calendar date_today = GregorianCalendar.getInstance();
        String[] ymdString = ymd.split(" ")[0].split("-");
        int year = Integer.parseInt(ymdString[0]);
        int month = Integer.parseInt(ymdString[1]);
        int day = Integer.parseInt(ymdString[2]);
        Calendar cal = GregorianCalendar.getInstance();
        cal.set(year, month - 1, day);
        String pattern = cal.get(Calendar.YEAR) == date_today.get(Calendar.YEAR) ? "E, d MMM" : "E, d MMM yyyy";
        return new SimpleDateFormat(pattern).format(cal.getTime());
    }

    /**
     * Returns the header line and ordered column list of an export section for the active user.
     * When no rows are stored yet for the section, the default columns from the matching schema
     * class are inserted, with beauty_name starting equal to default_name. Then only rows with
     * show and export set are read in sort order, and the header joins their beauty_name values,
     * each followed by separator, with a newline at the end.
     */
    public static TableSection ColumnInfo(Context context, String separator, String section) {
        long user_active_id = ActivityStore.getActiveId(context);
        String selection = "( section = '" + section + "' AND " + "user_id_fk" + " = '" + user_active_id + "')";
        Cursor countCursor = context.getContentResolver().query(ExportTableUri.exportTableUri, null, selection, null,
                "sort");
        // The count cursor is used without a null check, so the resolver has to return a cursor
        // here.
        int storedCount = countCursor.getCount();
        countCursor.close();
        if (storedCount <= 0) {
            ArrayList<ColumnInfo> exportColumns = new ArrayList<>();
            switch (section) {
                case EXPORT_SECTION_CUSTOMER:
                    exportColumns = CustomerExportColumns.exportColumns(context);
                    break;
                case EXPORT_SECTION_SOFTWARE:
                    exportColumns = SoftwareExport.getExportColumns(context);
                    break;
                case EXPORT_SECTION_SUBTASK:
                    exportColumns = SubtaskExport.getExportColumns(context);
                    break;
                case EXPORT_SECTION_TASK:
                    exportColumns = TaskExport.getExportColumns(context);
                    break;
                case EXPORT_SECTION_OPERATION:
                    exportColumns = OperationExport.getExportColumns(context);
                    break;
                case EXPORT_SECTION_VACATION:
                    exportColumns = VacationExportColumns.vacationExportColumns(context);
                    break;
                case EXPORT_SECTION_PROJECT:
                    exportColumns = ProjectExport.getExportColumns(context);
                    break;
                case EXPORT_SECTION_BOOKING:
                    exportColumns = BookingExportColumns.exportColumns(context);
                    break;
                case EXPORT_SECTION_HASHTAG:
                    exportColumns = HashtagRow.hashtagExportColumns(context);
                    break;
                case EXPORT_SECTION_CATEGORY:
                    exportColumns = CategoryExportColumns.exportColumns(context);
                    break;
                case EXPORT_SECTION_CONTACT:
                    exportColumns = ContactExportColumns.exportColumns(context);
                    break;
                // An unknown section seeds nothing, so every later call takes this branch again
                // and the header is just a newline with no columns.
                default:
                    break;
            }
            for (ColumnInfo column : exportColumns) {
                ContentValues cv = new ContentValues();
                cv.put("section", column.section);
                cv.put("table_name", column.tableName);
                cv.put("column_name", column.columnName);
                cv.put("default_name", column.defaultName);
                cv.put("beauty_name", column.defaultName);
                cv.put("show", Boolean.valueOf(column.show));
                cv.put("sort", Integer.valueOf(column.sort));
                cv.put("export", Boolean.valueOf(column.export));
                cv.put("query", Boolean.valueOf(column.query));
                cv.put("user_id_fk", Long.valueOf(user_active_id));
                context.getContentResolver().insert(ExportTableUri.exportTableUri, cv);
            }
        }
        StringBuilder header = new StringBuilder();
        String visibleSelection = "( section = '" + section + "' AND " + "show" + " = '" + 1 + "' AND " + "export"
                + " = '" + 1 + "' AND " + "user_id_fk" + " = '" + user_active_id + "')";
        Cursor cursor = context.getContentResolver().query(ExportTableUri.exportTableUri, null, visibleSelection, null,
                "sort");
        ArrayList<ColumnInfo> exportColumns = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (cursor.getPosition() != cursor.getCount()) {
                    exportColumns.add(ColumnInfo.fromCursor(cursor));
                    String columnName = cursor.getString(cursor.getColumnIndex("beauty_name"));
                    // A blank display name is written as "-" so the column still has a header
                    // cell.
                    if (isBlank(columnName)) {
                        columnName = "-";
                    }
                    header.append(columnName);
                    header.append(separator);
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
                cursor.moveToFirst();
            }
            cursor.close();
            // The newline is added only when a cursor came back; each data line built by the
            // exporters ends with its own newline.
            header.append("\n");
        }
        return new TableSection(header.toString(), exportColumns);
    }

    /**
     * Sums what sumMinutesForDay yields for each day of the period containing len_date: code 0 one
     * day, 1 the Monday-to-Sunday week, 2 the calendar month, 3 the calendar year; other codes
     * return 0. The week start is found by stepping back day by day to Monday, so a Monday stays
     * where it is.
     */
    public static int sumMinutesForPeriod(Context context, int len_code, Date len_date) {
        int minute = 0;
        Calendar temp_date = GregorianCalendar.getInstance();
        switch (len_code) {
            case 0:
                return sumMinutesForDay(context, len_date);
            case 1:
                temp_date.setTime(len_date);
                while (temp_date.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                    temp_date.add(Calendar.DAY_OF_YEAR, -1);
                }
                for (int i = 0; i < 7; i++) {
                    minute += sumMinutesForDay(context, temp_date.getTime());
                    temp_date.add(Calendar.DAY_OF_YEAR, 1);
                }
                return minute;
            case 2: {
                temp_date.setTime(len_date);
                temp_date.set(Calendar.DAY_OF_MONTH, 1);
                int month = temp_date.get(Calendar.MONTH);
                while (temp_date.get(Calendar.MONTH) == month) {
                    minute += sumMinutesForDay(context, temp_date.getTime());
                    temp_date.add(Calendar.DAY_OF_YEAR, 1);
                }
                return minute;
            }
            case 3: {
                temp_date.setTime(len_date);
                temp_date.set(Calendar.DAY_OF_MONTH, 1);
                temp_date.set(Calendar.MONTH, Calendar.JANUARY);
                int year = temp_date.get(Calendar.YEAR);
                while (temp_date.get(Calendar.YEAR) == year) {
                    minute += sumMinutesForDay(context, temp_date.getTime());
                    temp_date.add(Calendar.DAY_OF_YEAR, 1);
                }
                return minute;
            }
            default:
                return 0;
        }
    }

    /**
     * Queries the day's bookings (mode 2, not deleted or archived) ordered by start time and
     * passes them to sumMinutesFromCursor, which counts the minutes between consecutive bookings
     * rather than their durations; the order matters because those gaps are taken between
     * neighbours in cursor order.
     */
    private static int sumMinutesForDay(Context context, Date day) {
        Cursor cursor = queryBookings(context, 2, day, null, null,
                "strftime('%H:%M',s_date) COLLATE LOCALIZED ASC", null);
        int minutes = sumMinutesFromCursor(cursor);
        cursor.close();
        return minutes;
    }

    /**
     * Finds the contact with this uuid among the active user's non-deleted rows and returns the
     * first match's _id, or 1 when none matches or the query fails.
     */
    public static long getContactIdByUuid(String uuid) {
        ContentResolver mResolver = Raldaza.appContext.getContentResolver();
        // Quotes are doubled so the imported uuid cannot end the SQL string literal
        String safeUuid = uuid == null ? null : uuid.replace("'", "''");
        String selection = "uuid = '" + safeUuid + "' AND " + "user_id_fk" + " = '"
                + ActivityStore.getActiveId(Raldaza.appContext) + "' AND " + "deleted" + " = '" + 0 + "'";
        Cursor cursor = mResolver.query(ContactTableUri.contactTableUri, new String[]{"_id", "uuid"}, selection, null, "");
        long contact_id = 1L;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contact_id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        Log.d("JsonImporter", "Contact Id : " + contact_id);
        return contact_id;
    }

    /**
     * Formats date as short weekday, comma and the user's date pattern. The preference holds an
     * index, as a string, into the pattern array resource, so a non-numeric or out-of-range value
     * throws during parsing or array access.
     */
    public static String formatDateForExport(Date date, Context context) {
        Calendar currentDate = GregorianCalendar.getInstance();
        currentDate.setTime(date);
        Resources resources = context.getResources();
        String dateSettings = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_date_pattern_value_key", resources.getString(R.string.default_date_patter_value));
        String datePattern = resources.getStringArray(R.array.date_mmyyyydd_array_values)[Integer.parseInt(dateSettings)];
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
        return (String) DateFormat.format("EE", currentDate.getTime()) + ", " + sdf.format(currentDate.getTime());
    }

    /**
     * Sets the archived state of every project whose co_id_fk is contactId to value; both branches
     * call ProjectHelper.setArchived with that same value.
     */
    public static void setBookingsArchived(Context context, long contactId, boolean value) {
        Cursor cursorChildProjects = queryChildProjects(context, contactId);
        if (cursorChildProjects != null) {
            while (cursorChildProjects.moveToNext()) {
                long currentId = cursorChildProjects.getLong(cursorChildProjects.getColumnIndex("_id"));
                if (!value) {
                    ProjectHelper.setArchived(context, currentId, false);
                } else {
                    ProjectHelper.setArchived(context, currentId, true);
                }
            }
            cursorChildProjects.close();
        }
    }

    /**
     * Copies the database into the auto-backup directory when no LAST_BACKUP_DATE is stored yet or
     * when the interval preference, in days with 0 meaning off, has elapsed since it. Without the
     * write permission the rationale dialog is shown and nothing is copied; a later call tries
     * again. The date is saved only after exportDatabase returned a real URI.
     */
    public static void autoBackup(Context context, Activity activity) {
        Resources res = context.getResources();
        String interval = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_app_autobackup_interval", res.getString(R.string.autobackup_interval_default));
        int intValue = Integer.parseInt(isBlank(interval) ? "0" : interval);
        if (intValue != 0) {    // 0 = off
            String last_backup_date = context.getSharedPreferences("com.example.raldaza.preferences",
                    Context.MODE_PRIVATE).getString("LAST_BACKUP_DATE", "-");
            if (last_backup_date.equals("-")) {
                if (!requestWriteDataPermission(context, activity)) {
                    return;
                }
                Uri fileSavePath = exportDatabase(context, FileUtils.AUTO_BACKUP_DIR);
                if (fileSavePath == null || fileSavePath.toString().equals("-1")) {
                    return;
                }
            } else {
                // LAST_BACKUP_DATE is written by saveLastBackupDate in getBackupTimestamp's
                // yyyy-MM-dd-HH-mm-ss form, so the first three dash parts are year, month and day
                // and the time parts are ignored.
                String[] dateList = last_backup_date.split("-");
                int year = Integer.parseInt(dateList[0]);
                int month = Integer.parseInt(dateList[1]);
                int day = Integer.parseInt(dateList[2]);
                Calendar now = GregorianCalendar.getInstance();
                Calendar last = GregorianCalendar.getInstance();
                last.set(Calendar.DAY_OF_MONTH, day);
                last.set(Calendar.MONTH, month - 1);
                last.set(Calendar.YEAR, year);
                // last keeps the current time of day, so the difference counts whole days: with an
                // interval of 7, a backup six days ago is skipped and one seven days ago runs.
                long diff = now.getTimeInMillis() - last.getTimeInMillis();
                // The interval test runs first, so the permission dialog appears only when a
                // backup is due.
                if (TimeUnit.MILLISECONDS.toDays(diff) < intValue || !requestWriteDataPermission(context, activity)) {
                    return;
                }
                Uri fileSavePath = exportDatabase(context, FileUtils.AUTO_BACKUP_DIR);
                if (fileSavePath == null || fileSavePath.toString().equals("-1")) {
                    return;
                }
            }
            saveLastBackupDate(context);
        }
    }

    /**
     * Returns true when the platform is below API 23 or the permission is already granted.
     * Otherwise shows a dialog with the given title and text and returns false; PermissionListener
     * on the positive button receives activity, permission and requestCode, and
     * PermissionDeniedListener handles cancel. Callers such as autoBackup stop on false.
     */
    public static boolean requestPermissionWithRationale(Activity activity, String permissionRationaleDialogTitle,
            String permissionRationaleDialogText, String permission, int requestCode) {
        if (Build.VERSION.SDK_INT >= 23) {
            // 0 is PackageManager.PERMISSION_GRANTED.
            if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, permission) == 0) {
                return true;
            }
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.content(permissionRationaleDialogText);
            builder.title(permissionRationaleDialogTitle);
            builder.positiveText(R.string.resume);
            MaterialDialog.Builder dialogBuilder = builder.negativeText(R.string.cancel);
            dialogBuilder.onPositive(new PermissionListener(activity, permission, requestCode));
            dialogBuilder.onNegative(new PermissionDeniedListener(activity));
            dialogBuilder.iconRes(R.drawable.ic_action_warning);
            dialogBuilder.show();
            return false;
        }
        // On older devices the permission is granted at install time
        return true;
    }

    /**
     * Removes every booking row whose deleted flag is 1, one delete per id, so rows marked by
     * setBookingDeleted disappear for good.
     */
    public static void purgeDeletedBookings(Context context) {
        Cursor cursor = context.getContentResolver()
                .query(BookingTableUri.bookingTableUri, new String[]{"_id"}, "deleted = '1'", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long bookingId = cursor.getLong(cursor.getColumnIndex("_id"));
                context.getContentResolver().delete(ContentUris.withAppendedId(BookingTableUri.bookingTableUri, bookingId),
                        null, null);
            }
            cursor.close();
        }
    }

    /**
     * Builds a 544 ms scale animation on both axes: scale 1 at the start, scaleFactorMedium at
     * 27.5%, scaleFactorHigh at 69% and back to 1 at the end. Where the nineoldandroids proxy is
     * needed the view is wrapped in AnimatorProxy so the scale properties exist; the caller starts
     * the returned animator.
     */
    public static ObjectAnimator createBounceAnimator(View view, float scaleFactorMedium, float scaleFactorHigh) {
        Keyframe scaleFactor0 = Keyframe.ofFloat(0.0F, 1.0F);
        Keyframe scaleFactor1 = Keyframe.ofFloat(0.275F, scaleFactorMedium);
        Keyframe scaleFactor2 = Keyframe.ofFloat(0.69F, scaleFactorHigh);
        Keyframe scaleFactor3 = Keyframe.ofFloat(1.0F, 1.0F);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX", scaleFactor0, scaleFactor1, scaleFactor2, scaleFactor3);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY", scaleFactor0, scaleFactor1, scaleFactor2, scaleFactor3);
        ObjectAnimator bounceAnim = ObjectAnimator.ofPropertyValuesHolder(AnimatorProxy.NEEDS_PROXY ? AnimatorProxy.wrap(view) : view, scaleX, scaleY);
        bounceAnim.setDuration(544L);
        return bounceAnim;
    }

    /**
     * Builds project CSV lines: the header from ColumnInfo, then one line per row of
     * ProjectHelper.queryProjects with only the columns getExportColumnNames requests. Each
     * configured column is written in order followed by the separator; names without a case are
     * skipped with no separator, so they leave no empty cell.
     */
    public static ArrayList<String> buildProjectCsvLines(Context context, int mode, Long id, String filter) {
        String separator = context.getResources().getString(R.string.default_csv_seperator_value);
        String decimalSeparator = AppPreferences.getDecimalSeparator(context);
        ArrayList<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        TableSection section = ColumnInfo(context, separator, EXPORT_SECTION_PROJECT);
        lines.add(section.name);
        Cursor cursor = ProjectHelper.queryProjects(context, mode, id, filter,
                getExportColumnNames(context, EXPORT_SECTION_PROJECT).toArray(new String[0]));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                line.delete(0, line.length());
                for (ColumnInfo column : section.columns) {
                    String progress;
                    if (column.columnName.equals("p")) {
                        // Progress prefers manual_progress, then task_progress_current, and is "-"
                        // when neither flag is 1.
                        boolean hasManualProgress = cursor.getInt(cursor.getColumnIndex("has_p_manual")) == 1;
                        boolean hasTaskProgress = cursor.getInt(cursor.getColumnIndex("has_p_from_task")) == 1;
                        if (hasManualProgress) {
                            progress = String.valueOf(cursor.getInt(cursor.getColumnIndex("manual_progress")));
                        } else if (hasTaskProgress) {
                            progress = String.valueOf(cursor.getString(cursor.getColumnIndex("task_progress_current")));
                        } else {
                            progress = "-";
                        }
                    } else {
                        progress = "-";
                    }
                    int[] hoursMinutes = new int[0];
                    if (column.columnName.equals("h") || column.columnName.equals("m")) {
                        hoursMinutes = toHoursAndMinutes(cursor.getInt(cursor.getColumnIndex("min")));
                    }
                    // factor is read only for the factor and b columns; factor is written as the
                    // raw float, b with the decimal separator applied.
                    float factor = !column.columnName.equals("factor") && !column.columnName.equals("b") ? 0.0F
                            : cursor.getFloat(cursor.getColumnIndex("factor"));
                    switch (column.columnName) {
                        case "archived":
                            line.append(context.getResources().getString(
                                    cursor.getInt(cursor.getColumnIndex("archived")) == 1 ? R.string.yes : R.string.no));
                            break;
                        case "co_forename":
                        case "annotation":
                        case "cu_num":
                        case "e_date":
                        case "s_date":
                        case "co_surname":
                        case "ca":
                        case "num":
                        case "name":
                        case "uuid":
                        case "ca_uuid":
                        case "co_rate":
                        case "co_uuid":
                        case "cu_name":
                        case "cu_rate":
                        case "cu_uuid":
                            line.append(cursor.getString(cursor.getColumnIndex(column.columnName)));
                            break;
                        case "factor":
                            line.append(factor);
                            break;
                        case "b":
                            // formatNumberForCsv turns the float text, for example "1.5", into
                            // "1,5" and then into the chosen decimal separator.
                            line.append(formatNumberForCsv(String.valueOf(factor), decimalSeparator));
                            break;
                        case "h":
                            line.append(hoursMinutes[0]);
                            break;
                        case "m":
                            line.append(hoursMinutes[1]);
                            break;
                        case "p":
                            line.append(progress);
                            break;
                        case "open":
                            line.append(context.getResources().getString(
                                    cursor.getInt(cursor.getColumnIndex("open")) == 1 ? R.string.open : R.string.closed));
                            break;
                        case "fix_price":
                            line.append(formatNumberForCsv(cursor.getString(cursor.getColumnIndex("fix_price")),
                                    decimalSeparator));
                            break;
                        default:
                            continue;
                    }
                    line.append(separator);
                }
                line.append("\n");
                lines.add(line.toString());
            }
            cursor.close();
        }
        return lines;
    }

    /**
     * Deletes the contact row and then points each project that referenced it through co_id_fk to
     * contact 1, so no project keeps the removed id.
     */
    public static void deleteContact(Context context, long contactId) {
        context.getContentResolver().delete(ContentUris.withAppendedId(ContactTableUri.contactTableUri, contactId),
                null, null);
        Cursor cursorChildProjects = queryChildProjects(context, contactId);
        ContentValues values = new ContentValues();
        values.put("co_id_fk", Integer.valueOf(1));
        if (cursorChildProjects != null) {
            while (cursorChildProjects.moveToNext()) {
                ProjectHelper.updateProject(context,
                        cursorChildProjects.getLong(cursorChildProjects.getColumnIndex("_id")), values);
            }
            cursorChildProjects.close();
        }
    }

    /**
     * Copies the app database file from the data directory into a timestamped .db file in
     * fileSavePath with FileChannel.transferFrom. Returns a FileProvider URI for the copy and asks
     * the media scanner to index it; on unwritable storage, a directory that cannot be created or
     * any exception it shows a toast and returns Uri "-1", which autoBackup checks for.
     */
    public static Uri exportDatabase(Context context, File fileSavePath) {
        Uri returnPath = Uri.parse("-1");
        String databaseDir = context.getApplicationInfo().dataDir + "/databases/";
        String backupDBPath = "raldaza_sqlite_database@" + getBackupTimestamp() + ".db";
        File currentDB = new File(databaseDir + "raldaza.db");
        File backupDB = new File(fileSavePath, backupDBPath);
        try {
            String message;
            if (FileUtils.isExternalStorageWritable()) {
                if (FileUtils.ensureDirectory(fileSavePath)) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = null;
                    try {
                        dst = new FileOutputStream(backupDB).getChannel();
                        dst.transferFrom(src, 0L, src.size());
                    } finally {
                        // Both channels are closed in finally, so a failed transfer still releases
                        // the files before the exception reaches the outer catch.
                        src.close();
                        if (dst != null) dst.close();
                    }
                    Toast.makeText(context,
                            context.getString(R.string.export_database_toast) + " " + backupDB.toString() + " "
                            + context.getString(R.string.export_write_toast), Toast.LENGTH_LONG).show();
                    // The FileProvider URI lets other apps read the copy when it is shared; the
                    // authority has to match the provider the app declares.
                    returnPath = android.support.v4.content.FileProvider.getUriForFile(context, "com.example.raldaza.provider", backupDB);
                    MediaScannerConnection.scanFile(context, new String[]{backupDB.getAbsolutePath()}, null, null);
                    return returnPath;
                }
                message = context.getString(R.string.export_path_create_error_toast);
            } else {
                message = context.getString(R.string.externalstorage_not_available_toast);
            }
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context, context.getResources().getString(R.string.export_database_false_toast),
                    Toast.LENGTH_LONG).show();
        }
        return returnPath;
    }

    /**
     * Writes a CSV of the bookings queryBookings selects for the same mode, date, id and hashtag
     * into the user's export directory, or for mode 6 into the project's folder, then reports it
     * and optionally opens a share chooser. The file name is a localized prefix describing the
     * filter, "@" and getBackupTimestamp, with spaces turned into underscores. Unwritable storage,
     * a missing user directory or a folder that cannot be created show an error toast and write
     * nothing.
     */
    public static void exportBookingsCsv(Context context, int mode, Date date, Long id, String hashtag) {
        if (FileUtils.isExternalStorageWritable()) {
            File userDirectory = ActivityStore.getActivityFile(context, ActivityStore.getActiveId(context));
            String message;
            if (userDirectory != null) {
                StringBuilder path = new StringBuilder();
                path.append(userDirectory);
                path.append(File.separator);
                File exportDirectory;
                if (mode == 6) {
                    String projectPath = path.append(FileUtils.PROJECT_DIR).toString();
                    // Mode 6 writes into the project's folder below the project directory, found
                    // by moveToMarkedDirectory from the folder name and id.
                    exportDirectory = FileUtils.moveToMarkedDirectory(new File(projectPath),
                            ProjectHelper.getProjectFolderName(context, id), id);
                } else {
                    String csvPath = path.append(FileUtils.EXPORT_DIR).toString();
                    exportDirectory = new File(csvPath);
                }
                if (FileUtils.ensureDirectory(exportDirectory)) {
                    StringBuilder fileName = new StringBuilder();
                    Long nameId;
                    // Name lookups for modes 6 to 10 use id 1 when no id was given.
                    if (id == null) {
                        nameId = 1L;
                    } else {
                        nameId = id;
                    }
                    Resources resources = context.getResources();
                    String namePrefix;
                    switch (mode) {
                        case 2:
                            namePrefix = resources.getString(R.string.csv_file_name_booking_day) + "__"
                                    + sanitizeFilterForFileName(formatIsoDate(date));
                            break;
                        case 3:
                            namePrefix = resources.getString(R.string.csv_file_name_booking_week) + "__"
                                    + sanitizeFilterForFileName(getWeekRangeFilter(date));
                            break;
                        case 4:
                            namePrefix = resources.getString(R.string.csv_file_name_booking_month) + "__"
                                    + sanitizeFilterForFileName(getMonthRangeFilter(date));
                            break;
                        case 5:
                            namePrefix = resources.getString(R.string.csv_file_name_booking_year) + "__"
                                    + sanitizeFilterForFileName(getYearRangeFilter(date));
                            break;
                        case 6:
                            namePrefix = resources.getString(R.string.csv_file_name_booking_project) + "__"
                                    + ProjectHelper.getProjectName(context, nameId);
                            break;
                        case 7:
                            namePrefix = resources.getString(R.string.csv_file_name_booking_task) + "__"
                                    + TaskRepository.getTaskName(context, nameId);
                            break;
                        case 8:
                            namePrefix = resources.getString(R.string.csv_file_name_booking_subtask) + "__"
                                    + SubtaskRepository.getSubtaskName(context, nameId);
                            break;
                        case 9:
                            namePrefix = resources.getString(R.string.csv_file_name_booking_software) + "__"
                                    + ClientProjectHelper.projectNameById(context, nameId);
                            break;
                        case 10:
                            namePrefix = resources.getString(R.string.csv_file_name_booking_operation) + "__"
                                    + ClientProjectHelper.clientNameById(context, nameId);
                            break;
                        case 11:
                            namePrefix = resources.getString(R.string.csv_file_name_booking_hashtag) + "__" + hashtag;
                            break;
                        default:
                            namePrefix = "";
                            break;
                    }
                    String csvFileName = fileName.append(namePrefix).append("@").append(getBackupTimestamp()).toString()
                            .replaceAll(" ", "_") + ".csv";
                    File file = new File(exportDirectory, csvFileName);
                    String separator = context.getResources().getString(R.string.default_csv_seperator_value);
                    String decimalSeparator = AppPreferences.getDecimalSeparator(context);
                    ArrayList<String> lines = new ArrayList<>();
                    StringBuilder line = new StringBuilder();
                    TableSection section = ColumnInfo(context, separator, EXPORT_SECTION_BOOKING);
                    lines.add(section.name);
                    // The projection comes from getExportColumnNames (query and export set) while
                    // the loop walks section.columns (show and export set), so every cursor column
                    // the loop reads has to be among those requested names.
                    Cursor cursor = queryBookings(context, mode, date, id, hashtag, null,
                            getExportColumnNames(context, EXPORT_SECTION_BOOKING).toArray(new String[0]));
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            line.delete(0, line.length());
                            for (ColumnInfo column : section.columns) {
                                String columnName = column.columnName;
                                String[] startParts = new String[0];
                                // s_d and s_t, and e_d and e_t, are derived by splitting s_date or
                                // e_date at the space into date and time parts.
                                if (columnName.equals("s_d") || columnName.equals("s_t")) {
                                    startParts = splitDateTime(cursor.getString(cursor.getColumnIndex("s_date")));
                                }
                                String[] endParts = new String[0];
                                if (columnName.equals("e_d") || columnName.equals("e_t")) {
                                    endParts = splitDateTime(cursor.getString(cursor.getColumnIndex("e_date")));
                                }
                                int[] noHoursMinutes = new int[0];
                                int[] hoursMinutes = !columnName.equals("h") && !columnName.equals("m") ? noHoursMinutes
                                        : toHoursAndMinutes(cursor.getInt(cursor.getColumnIndex("min")));
                                Long taskId = 0L;
                                // Task and subtask cells get text only when the row's t_id or
                                // st_id is positive, so bookings without one leave those cells
                                // empty but keep the separator.
                                if (columnName.equals("t") || columnName.equals("t_anno") || columnName.equals("t_open")
                                        || columnName.equals("t_uuid")) {
                                    taskId = cursor.getLong(cursor.getColumnIndex("t_id"));
                                    if (taskId == null) {
                                        taskId = 0L;
                                    }
                                }
                                Long subtaskId = 0L;
                                if (columnName.equals("st") || columnName.equals("st_anno") || columnName.equals("st_open")
                                        || columnName.equals("st_uuid")) {
                                    subtaskId = cursor.getLong(cursor.getColumnIndex("st_id"));
                                    if (subtaskId == null) {
                                        subtaskId = 0L;
                                    }
                                }
                                switch (columnName) {
                                    case "p_ca_uuid":
                                    case "p_co_uuid":
                                    case "p_cu_name":
                                    case "p_cu_uuid":
                                    case "o_name":
                                    case "o_uuid":
                                    case "p_cu_num":
                                    case "p_name":
                                    case "p_rate":
                                    case "p_uuid":
                                    case "s_name":
                                    case "s_uuid":
                                    case "p_co_forename":
                                    case "anno":
                                    case "p_ca":
                                    case "p_num":
                                    case "p_co_surname":
                                        line.append(cursor.getString(cursor.getColumnIndex(columnName)));
                                        break;
                                    case "st_anno":
                                    case "st_uuid":
                                    case "st":
                                        if (subtaskId > 0L) {
                                            line.append(cursor.getString(cursor.getColumnIndex(columnName)));
                                        }
                                        break;
                                    case "st_open":
                                        if (subtaskId > 0L) {
                                            line.append(context.getResources().getString(
                                                    cursor.getInt(cursor.getColumnIndex("st_open")) == 1
                                                            ? R.string.open : R.string.closed));
                                        }
                                        break;
                                    case "t_anno":
                                    case "t_uuid":
                                    case "t":
                                        if (taskId > 0L) {
                                            line.append(cursor.getString(cursor.getColumnIndex(columnName)));
                                        }
                                        break;
                                    case "t_open":
                                        if (taskId > 0L) {
                                            line.append(context.getResources().getString(
                                                    cursor.getInt(cursor.getColumnIndex("t_open")) == 1
                                                            ? R.string.open : R.string.closed));
                                        }
                                        break;
                                    case "archived":
                                    case "a":
                                        line.append(context.getResources().getString(
                                                cursor.getInt(cursor.getColumnIndex(columnName)) == 1
                                                        ? R.string.yes : R.string.no));
                                        break;
                                    case "p_open":
                                        line.append(context.getResources().getString(
                                                cursor.getInt(cursor.getColumnIndex("p_open")) == 1
                                                        ? R.string.open : R.string.closed));
                                        break;
                                    case "p_co_rate":
                                    case "p_cu_rate":
                                    case "o_rate":
                                    case "s_rate":
                                        line.append(formatNumberForCsv(cursor.getString(cursor.getColumnIndex(columnName)),
                                                decimalSeparator));
                                        break;
                                    // c is the computed amount: calculateBookingAmount over
                                    // project, customer, organization, operation and software
                                    // rates for the booking's minutes, with an archived customer
                                    // or organization rate counted as 0.
                                    case "c": {
                                        boolean customer_archived = cursor.getInt(cursor.getColumnIndex("p_cu_archived")) == 1;
                                        float customer_p = cursor.getFloat(cursor.getColumnIndex("p_cu_rate"));
                                        boolean organization_archived =
                                                cursor.getInt(cursor.getColumnIndex("p_co_archived")) == 1;
                                        float organization_p = cursor.getFloat(cursor.getColumnIndex("p_co_rate"));
                                        float operation_p = cursor.getFloat(cursor.getColumnIndex("o_rate"));
                                        float software_p = cursor.getFloat(cursor.getColumnIndex("s_rate"));
                                        String amount = String.valueOf(calculateBookingAmount(customer_archived,
                                                cursor.getFloat(cursor.getColumnIndex("p_rate")), customer_p,
                                                organization_archived, organization_p, operation_p, software_p,
                                                cursor.getInt(cursor.getColumnIndex("min"))));
                                        line.append(formatNumberForCsv(amount, decimalSeparator));
                                        break;
                                    }
                                    case "h":
                                        line.append(hoursMinutes[0]);
                                        break;
                                    case "m":
                                        line.append(hoursMinutes[1]);
                                        break;
                                    case "e_d":
                                        line.append(endParts[0]);
                                        break;
                                    case "e_t":
                                        line.append(endParts[1]);
                                        break;
                                    case "s_d":
                                        line.append(startParts[0]);
                                        break;
                                    case "s_t":
                                        line.append(startParts[1]);
                                        break;
                                    default:
                                        // Unknown columns skip the separator as well, so they add
                                        // no cell.
                                        continue;
                                }
                                line.append(separator);
                            }
                            line.append("\n");
                            lines.add(line.toString());
                        }
                        cursor.close();
                    }
                    // writeLinesFile signals failure with the URI "-1".
                    Uri uri = FileUtils.writeLinesFile(context, file, lines);
                    if (!uri.toString().equals("-1")) {
                        // Project exports land in the file browser's folders, so a
                        // REFRESH_FILEBROWSER broadcast is sent and the toast does not show the
                        // path.
                        if (mode == 6) {
                            Toast.makeText(context, context.getString(R.string.project_booking_export_csv_toast),
                                    Toast.LENGTH_LONG).show();
                            Intent intent = new Intent();
                            intent.setAction("REFRESH_FILEBROWSER");
                            context.sendBroadcast(intent);
                        } else {
                            Toast.makeText(context,
                                    context.getString(R.string.booking_export_csv_toast) + " " + uri.getPath() + " "
                                    + context.getString(R.string.export_toast), Toast.LENGTH_LONG).show();
                        }
                        // The share intent grants read access to the URI so the receiving app can
                        // open the file.
                        if (AppPreferences.isShareAfterExport(context)) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            sendIntent.setType("text/csv");
                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(Intent.createChooser(sendIntent,
                                    context.getResources().getText(R.string.send_data_title)));
                        }
                    } else {
                        Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                message = context.getString(R.string.export_path_create_error_toast);
            } else {
                message = context.getString(R.string.export_path_create_error_toast);
            }
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.externalstorage_not_available_toast),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes a CSV of the contacts queryContacts selects for the same mode and id. Modes 3 and 5
     * write into the customer's folder and broadcast a file browser refresh; other modes write
     * into the user's export directory and show the path. Modes 4 and 5 use the archive file name,
     * 3 and 5 add the customer name, and modes other than 2 to 5 get an empty prefix.
     */
    public static void exportContactsCsv(Context context, int mode, Long id) {
        if (FileUtils.isExternalStorageWritable()) {
            File userDirectory = ActivityStore.getActivityFile(context, ActivityStore.getActiveId(context));
            String message;
            if (userDirectory != null) {
                File exportDirectory;
                if (mode != 3 && mode != 5) {
                    exportDirectory = new File(userDirectory + File.separator + FileUtils.EXPORT_DIR);
                } else {
                    exportDirectory = FileUtils.moveToMarkedDirectory(new File(userDirectory + File.separator
                            + FileUtils.CUSTOMER_DIR), CustomerRepository.getCustomerFolderName(context, id), id);
                }
                if (FileUtils.ensureDirectory(exportDirectory)) {
                    StringBuilder fileName = new StringBuilder();
                    // A null id becomes 1 only for the customer name lookup; queryContacts still
                    // receives the original id.
                    Long nameId = id == null ? Long.valueOf(1L) : id;
                    Resources resources = context.getResources();
                    int fileNameRes = R.string.csv_file_name_contact;
                    String namePrefix;
                    if (mode == 2) {
                        namePrefix = resources.getString(fileNameRes) + "__";
                    } else if (mode == 3) {
                        namePrefix = resources.getString(fileNameRes) + "__"
                                + CustomerRepository.getCustomerName(context, nameId.longValue()) + "__";
                    } else {
                        fileNameRes = R.string.csv_file_name_contact_archive;
                        if (mode == 4) {
                            namePrefix = resources.getString(fileNameRes) + "__";
                        } else if (mode == 5) {
                            namePrefix = resources.getString(fileNameRes) + "__"
                                    + CustomerRepository.getCustomerName(context, nameId.longValue()) + "__";
                        } else {
                            namePrefix = "";
                        }
                    }
                    String csvFileName = fileName.append(namePrefix).append("@").append(getBackupTimestamp()).toString()
                            .replaceAll(" ", "_");
                    File file = new File(exportDirectory, csvFileName + ".csv");
                    String separator = context.getResources().getString(R.string.default_csv_seperator_value);
                    String decimalSeparator = AppPreferences.getDecimalSeparator(context);
                    ArrayList<String> lines = new ArrayList<>();
                    StringBuilder line = new StringBuilder();
                    TableSection section = ColumnInfo(context, separator, EXPORT_SECTION_CONTACT);
                    lines.add(section.name);
                    Cursor cursor = queryContacts(context, mode, id,
                            getExportColumnNames(context, EXPORT_SECTION_CONTACT).toArray(new String[0]));
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            line.delete(0, line.length());
                            for (ColumnInfo column : section.columns) {
                                switch (column.columnName) {
                                    case "archived":
                                        line.append(context.getResources().getString(
                                                cursor.getInt(cursor.getColumnIndex("archived")) == 1
                                                        ? R.string.yes : R.string.no));
                                        break;
                                    case "surname":
                                    case "cu_num":
                                    case "mobile":
                                    case "p_c_sum":
                                    case "p_o_sum":
                                    case "t":
                                    case "a_t":
                                    case "fax":
                                    case "anno":
                                    case "uuid":
                                    case "email":
                                    case "phone":
                                    case "forename":
                                    case "cu_name":
                                    case "cu_uuid":
                                        line.append(cursor.getString(cursor.getColumnIndex(column.columnName)));
                                        break;
                                    case "hourlyrate":
                                        line.append(formatNumberForCsv(cursor.getString(cursor.getColumnIndex("hourlyrate")),
                                                decimalSeparator));
                                        break;
                                    default:
                                        continue;
                                }
                                line.append(separator);
                            }
                            line.append("\n");
                            lines.add(line.toString());
                        }
                        cursor.close();
                    }
                    Uri uri = FileUtils.writeLinesFile(context, file, lines);
                    if (!uri.toString().equals("-1")) {
                        if (mode != 3 && mode != 5) {
                            Toast.makeText(context,
                                    context.getString(R.string.contact_export_csv_toast) + " " + uri.getPath() + " "
                                    + context.getString(R.string.export_toast), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, context.getString(R.string.contact_customer_export_csv_toast),
                                    Toast.LENGTH_LONG).show();
                            Intent intent = new Intent();
                            intent.setAction("REFRESH_FILEBROWSER");
                            context.sendBroadcast(intent);
                        }
                        if (AppPreferences.isShareAfterExport(context)) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            sendIntent.setType("text/csv");
                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(Intent.createChooser(sendIntent,
                                    context.getResources().getText(R.string.send_data_title)));
                        }
                    } else {
                        Toast.makeText(context, context.getText(R.string.export_fail_toast), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                message = context.getString(R.string.export_path_create_error_toast);
            } else {
                message = context.getString(R.string.export_path_create_error_toast);
            }
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.externalstorage_not_available_toast),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Id of the first row matching queryActiveBooking for the active user, 0 when none.
     */
    public static long getCurrentBookingId(Context context) {
        Cursor cursor = queryActiveBooking(context, ActivityStore.getActiveId(context));
        long bookingID = 0L;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                bookingID = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        return bookingID;
    }

    /**
     * Reads the active user's active booking from the view, where the user column is user_id, and
     * maps the first row with TimeRecord.fromCursorFull; null when none.
     */
    public static TimeRecord getActiveBooking(Context context) {
        String selection = "(a='1' AND archived= '0' AND deleted= '0' AND user_id= '"
                + ActivityStore.getActiveId(context) + "')";
        Cursor cursor = context.getContentResolver().query(BookingExportColumns.bookingViewUri, null, selection, null, null);
        TimeRecord booking = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                booking = TimeRecord.fromCursorFull(cursor);
            }
            cursor.close();
        }
        return booking;
    }

    /**
     * True when the active user has a row matching queryActiveBooking; a paused booking counts too
     * because pauseBooking keeps its a flag.
     */
    public static boolean hasActiveBooking(Context context) {
        Cursor cursor = queryActiveBooking(context, ActivityStore.getActiveId(context));
        boolean hasActiveBooking;
        if (cursor != null) {
            hasActiveBooking = cursor.moveToFirst();
            cursor.close();
        } else {
            hasActiveBooking = false;
        }
        return hasActiveBooking;
    }

    /**
     * True when the active user has a row with p = 1 that is neither archived nor deleted.
     */
    public static boolean hasPausedBooking(Context context) {
        Cursor cursor = queryPausedBookings(context, ActivityStore.getActiveId(context));
        boolean hasPausedBooking;
        if (cursor != null) {
            hasPausedBooking = cursor.moveToFirst();
            cursor.close();
        } else {
            hasPausedBooking = false;
        }
        return hasPausedBooking;
    }

    /**
     * True only when the contact row exists and its archived column is 1.
     */
    public static boolean isArchived(Context context, long contact_id) {
        Cursor cursor = context.getContentResolver().query(ContactTableUri.contactTableUri,
                new String[]{"_id", "archived"}, "_id = " + contact_id, null, "");
        boolean isArchivedValue = false;
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex("archived")) == 1) {
                isArchivedValue = true;
            }
            cursor.close();
        }
        return isArchivedValue;
    }

    /**
     * Same label as formatDayLabel, but the input has to contain a space because splitDateTime
     * reads the second part as well.
     */
    public static String formatBookingDate(String inputDate) {
        Calendar date_today = GregorianCalendar.getInstance();
        String[] dateArray = splitDateTime(inputDate)[0].split("-");
        int year = Integer.parseInt(dateArray[0]);
        int month = Integer.parseInt(dateArray[1]);
        int day = Integer.parseInt(dateArray[2]);
        Calendar currDate = GregorianCalendar.getInstance();
        currDate.set(year, month - 1, day);
        String pattern = currDate.get(Calendar.YEAR) == date_today.get(Calendar.YEAR) ? "E, d MMM" : "E, d MMM yyyy";
        return new SimpleDateFormat(pattern).format(currDate.getTime());
    }

    /**
     * Removes newlines and carriage returns and turns tabs into spaces, so a value fits on one CSV
     * or text line.
     */
    public static String stripLineBreaks(String s) {
        return s.replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", " ").replaceAll(System.lineSeparator(), "");
    }

    /**
     * Returns labels for the start and end of a range. The first is empty when both share day and
     * month; otherwise it shows the year only when the start lies outside the current year and the
     * two years differ. The second shows the year only outside the current year.
     */
    public static String[] formatDateRange(String date_start, String date_end) {
        Calendar date_today = GregorianCalendar.getInstance();
        String[] ymdString = splitDateTime(date_start)[0].split("-");
        int year = Integer.parseInt(ymdString[0]);
        int month = Integer.parseInt(ymdString[1]);
        int day = Integer.parseInt(ymdString[2]);
        Calendar cal_1 = GregorianCalendar.getInstance();
        cal_1.set(year, month - 1, day);
        ymdString = splitDateTime(date_end)[0].split("-");
        int year_2 = Integer.parseInt(ymdString[0]);
        int month_2 = Integer.parseInt(ymdString[1]);
        int day_2 = Integer.parseInt(ymdString[2]);
        Calendar cal_2 = GregorianCalendar.getInstance();
        cal_2.set(year_2, month_2 - 1, day_2);
        String pattern_1 = cal_1.get(Calendar.YEAR) != date_today.get(Calendar.YEAR) && year != year_2
                ? "E, d MMM yyyy" : "E, d MMM";
        String pattern_2 = cal_2.get(Calendar.YEAR) == date_today.get(Calendar.YEAR) ? "E, d MMM" : "E, d MMM yyyy";
        SimpleDateFormat sdf_1 = new SimpleDateFormat(pattern_1);
        SimpleDateFormat sdf_2 = new SimpleDateFormat(pattern_2);
        return new String[]{day == day_2 && month == month_2 ? "" : sdf_1.format(cal_1.getTime()),
                sdf_2.format(cal_2.getTime())};
    }

    /**
     * The contact's color column, empty when the row is missing.
     */
    public static String getColor(Context context, long contact_id) {
        Cursor cursor = context.getContentResolver().query(ContactTableUri.contactTableUri,
                new String[]{"_id", "color"}, "_id = " + contact_id, null, "");
        String color = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                color = cursor.getString(cursor.getColumnIndex("color"));
            }
            cursor.close();
        }
        return color;
    }

    /**
     * Rounds through Float.toString, so the decimal text rather than the binary value is scaled,
     * with ties going down: 2.345 to two places gives 2.34. Zero, NaN and infinity return 0.
     */
    public static BigDecimal roundToBigDecimal(Float value, int decimalPlaces) {
        if (!value.isInfinite() && value.floatValue() != 0.0F && !value.isNaN()) {
            return new BigDecimal(Float.toString(value.floatValue())).setScale(decimalPlaces, BigDecimal.ROUND_HALF_DOWN);
        }
        return new BigDecimal("0");
    }

    /**
     * Builds a selection on the contact view: mode 1 one contact by id, 2 the user's active
     * contacts except id 1, 3 and 5 the active or archived contacts of customer id, 4 the user's
     * archived contacts; other modes return all rows. Each case leaves a quote open that the
     * shared suffix closes with "')".
     */
    public static Cursor queryContacts(Context context, int mode, Long id, String[] projection) {
        long active_user_id = ActivityStore.getActiveId(context);
        StringBuilder selection = new StringBuilder();
        switch (mode) {
            case 1:
                selection.append("(_id = '");
                selection.append(id);
                break;
            case 2:
                selection.append("(archived = '0' AND deleted = '0' AND NOT _id = '1' AND user_id = '");
                selection.append(active_user_id);
                break;
            case 3:
            case 5:
                selection.append(mode == 3 ? "(archived = '0' AND deleted = '0' AND cu_id = '"
                        : "(archived = '1' AND deleted = '0' AND cu_id = '");
                selection.append(id);
                selection.append("' AND ");
                selection.append("user_id");
                selection.append(" = '");
                selection.append(active_user_id);
                break;
            case 4:
                selection.append("(archived = '1' AND deleted = '0' AND user_id = '");
                selection.append(active_user_id);
                break;
            default:
                return context.getContentResolver().query(ContactExportColumns.contactViewUri, projection, "", null, null);
        }
        String selectionString = selection.append("')").toString();
        return context.getContentResolver().query(ContactExportColumns.contactViewUri, projection, selectionString,
                null, null);
    }

    /**
     * Projects whose co_id_fk equals contactId, only _id projected; callers close the cursor.
     */
    public static Cursor queryChildProjects(Context context, long contactId) {
        String selection = "co_id_fk = " + contactId;
        return context.getContentResolver().query(ProjectTable.uri, new String[]{"_id"}, selection, null, null);
    }

    /**
     * Adds each hourly rate scaled to the booked minutes, with customer and organization rates
     * counting 0 when archived, and rounds to two decimals: project rate 60, operation 30, all
     * others 0 and 90 minutes give 90 + 45 = 135.0.
     */
    public static float calculateBookingAmount(boolean customer_archived, float project_p, float customer_p,
            boolean organization_archived, float organization_p, float operation_p, float software_p, int minutes) {
        float minutesFloat = minutes;
        float total_p = project_p / 60.0F * minutesFloat;
        total_p = (customer_archived ? 0.0F : customer_p) / 60.0F * minutesFloat + total_p;
        total_p = (organization_archived ? 0.0F : organization_p) / 60.0F * minutesFloat + total_p;
        total_p = operation_p / 60.0F * minutesFloat + total_p;
        return roundToBigDecimal(software_p / 60.0F * minutesFloat + total_p, 2).floatValue();
    }

    /**
     * Marks the booking deleted, which also clears its a flag, and refreshes the widget;
     * purgeDeletedBookings removes such rows later.
     */
    public static void softDeleteBooking(Context context, long bookingID) {
        setBookingDeleted(context, bookingID, true);
        VacationUtils.updateVacationWidget(context);
    }

    /**
     * Timestamp built only from dashes, used in file names and parsed back by autoBackup as year,
     * month and day.
     */
    public static String getBackupTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
    }

    public static void saveLastBackupDate(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com.example.raldaza.preferences",
                Context.MODE_PRIVATE).edit();
        editor.putString("LAST_BACKUP_DATE", getBackupTimestamp());
        editor.apply();
    }

    /**
     * Default-locale timestamp written to the modified column.
     */
    public static String getNowDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Like getBackupTimestamp but with an underscore between date and time.
     */
    public static String getFileTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
    }

    public static String getTodayLabel() {
        return formatDayLabel(getTodayDate());
    }

    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * co_id_fk of the contact, 0 when the row is missing.
     */
    public static long getContactCompanyId(Context context, long contactId) {
        Cursor cursor = context.getContentResolver().query(ContactTableUri.contactTableUri,
                new String[]{"_id", "co_id_fk"}, "_id = " + contactId, null, "");
        long company_id = 0L;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                company_id = cursor.getLong(cursor.getColumnIndex("co_id_fk"));
            }
            cursor.close();
        }
        return company_id;
    }

    /**
     * Parses the yyyy-MM-dd part before the first space; hour and minute keep the current time of
     * day because only year, month and day are set.
     */
    public static Date parseDate(String inputDate) {
        String[] date = inputDate.split(" ")[0].split("-");
        int year = Integer.parseInt(date[0]);
        int month = Integer.parseInt(date[1]);
        int day = Integer.parseInt(date[2]);
        Calendar currentDate = GregorianCalendar.getInstance();
        currentDate.set(year, month - 1, day);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        return currentDate.getTime();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm..." into a local Date with seconds and milliseconds cleared; input
     * without a space throws when the time part is read.
     */
    public static Date parseDateTime(String inputDate) {
        String[] dateArray = inputDate.split(" ");
        String[] date = dateArray[0].split("-");
        String[] time = dateArray[1].split(":");
        int year = Integer.parseInt(date[0]);
        int month = Integer.parseInt(date[1]);
        int day = Integer.parseInt(date[2]);
        int hour = Integer.parseInt(time[0]);
        int minute = Integer.parseInt(time[1]);
        Calendar currentDate = GregorianCalendar.getInstance();
        currentDate.set(year, month - 1, day, hour, minute);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        return currentDate.getTime();
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Same parse as parseDateTime, applied to the s_datetime value of the active booking.
     */
    public static Date parseBookingStart(String date) {
        Calendar displayedDate = GregorianCalendar.getInstance();
        String[] dateArray = date.split(" ");
        String[] date_temp = dateArray[0].split("-");
        String[] time = dateArray[1].split(":");
        displayedDate.set(Integer.parseInt(date_temp[0]), Integer.parseInt(date_temp[1]) - 1,
                Integer.parseInt(date_temp[2]), Integer.parseInt(time[0]), Integer.parseInt(time[1]));
        displayedDate.set(Calendar.SECOND, 0);
        displayedDate.set(Calendar.MILLISECOND, 0);
        return displayedDate.getTime();
    }

    /**
     * Sends text to accessibility services through the anchor view; a null anchor or text is
     * ignored.
     */
    @SuppressLint("NewApi")
    public static void announceText(View anchorView, CharSequence text) {
        if (anchorView != null && text != null) {
            anchorView.announceForAccessibility(text);
        }
    }

    /**
     * Label for a Date that shows the year only outside the current year.
     */
    public static String formatDateLabel(Date inputDate) {
        Calendar date_today = GregorianCalendar.getInstance();
        Calendar currDate = GregorianCalendar.getInstance();
        currDate.setTime(inputDate);
        String pattern = currDate.get(Calendar.YEAR) == date_today.get(Calendar.YEAR) ? "E, d MMM" : "E, d MMM yyyy";
        return new SimpleDateFormat(pattern).format(currDate.getTime());
    }

    /**
     * Whole days from now to the given date, negative for past days. Both calendars keep the
     * current time of day, so the millisecond difference is whole days except across clock
     * changes, and integer division truncates toward zero.
     */
    public static long daysFromToday(String inputDate) {
        String[] dateArray = inputDate.split(" ")[0].split("-");
        int year = Integer.parseInt(dateArray[0]);
        int month = Integer.parseInt(dateArray[1]);
        int day = Integer.parseInt(dateArray[2]);
        Calendar date_input = GregorianCalendar.getInstance();
        date_input.set(year, month - 1, day);
        date_input.set(Calendar.SECOND, 0);
        date_input.set(Calendar.MILLISECOND, 0);
        Calendar current = GregorianCalendar.getInstance();
        current.set(Calendar.SECOND, 0);
        current.set(Calendar.MILLISECOND, 0);
        return (date_input.getTimeInMillis() - current.getTimeInMillis()) / 1000L / 86400L;
    }

    /**
     * BETWEEN fragment whose both bounds are the same day, in the form the other range helpers
     * return.
     */
    public static String getDayRangeFilter(Date len_date) {
        GregorianCalendar.getInstance().setTime(len_date);
        return "'" + formatIsoDate(len_date) + "' AND '" + formatIsoDate(len_date) + "'";
    }

    /**
     * month is zero-based as in Calendar (0 January, 11 December); February has 29 days when the
     * year is divisible by 4 but not by 100, or by 400.
     */
    public static int getDaysInMonth(int month, int year) {
        switch (month) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                return 31;
            case 1:
                return year % 4 == 0 && year % 100 != 0 || year % 400 == 0 ? 29 : 28;
            case 3:
            case 5:
            case 8:
            case 10:
                return 30;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
    }

    /**
     * Folder name for a contact: forename and surname each followed by "_" when present, then
     * "id-" and the id, with ß, ä, ü and ö spelled out before sanitizeFileName replaces the rest;
     * blank names and id 7 give "id-7". Contact 1 gets the default folder name resource.
     */
    public static String getContactFolderName(Context context, long contactId) {
        if (contactId != 1L) {
            Uri contactUri = ContentUris.withAppendedId(ContactTableUri.contactTableUri, contactId);
            Cursor cursor = context.getContentResolver()
                    .query(contactUri, new String[]{"_id", "forename", "surname"}, null, null, "");
            String forename;
            String surname;
            if (cursor != null && cursor.moveToFirst()) {
                forename = cursor.getString(cursor.getColumnIndex("forename"));
                surname = cursor.getString(cursor.getColumnIndex("surname"));
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                forename = "";
                surname = "";
            }
            return sanitizeFileName(((isBlank(forename) ? "" : forename + "_")
                    + (!isBlank(surname) ? surname + "_" : "") + "id-" + contactId).replaceAll("\u00df", "ss")
                    .replaceAll("\u00e4", "ae").replaceAll("\u00fc", "ue").replaceAll("\u00f6", "oe"));
        }
        return context.getResources().getString(R.string.default_contact_folder_name);
    }

    /**
     * Column names with query and export set for the section and active user, in sort order; they
     * become the projection of export queries and are empty until ColumnInfo has seeded the
     * section.
     */
    public static ArrayList<String> getExportColumnNames(Context context, String section) {
        ArrayList<String> columnNames = new ArrayList<>();
        String selection = "( section = '" + section + "' AND " + "query" + " = '" + 1 + "' AND " + "export" + " = '"
                + 1 + "' AND " + "user_id_fk" + " = '" + ActivityStore.getActiveId(context) + "')";
        Cursor cursor = context.getContentResolver().query(ExportTableUri.exportTableUri, null, selection, null, "sort");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (cursor.getPosition() != cursor.getCount()) {
                    columnNames.add(cursor.getString(cursor.getColumnIndex("column_name")));
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
                cursor.moveToFirst();
            }
            cursor.close();
        }
        return columnNames;
    }

    /**
     * Splits minutes into {hours, rest}: 135 gives {2, 15}.
     */
    public static int[] toHoursAndMinutes(int minutes) {
        return new int[]{minutes / 60, minutes % 60};
    }

    /** Sums the "min" column of all rows: {hours, remaining minutes, total minutes}. */
    public static int[] sumDurationParts(Cursor cursor) {
        int total = 0;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                total += cursor.getInt(cursor.getColumnIndex("min"));
            } while (cursor.moveToNext());
        }
        return new int[]{total / 60, total % 60, total};
    }

    /**
     * Returns the total minutes between consecutive bookings in cursor order, each end taken as
     * start plus min. Fewer than two rows give 0, and a negative total from overlaps is returned
     * as 0. Example: 09:00 for 60 and 11:00 for 30 give times 09:00, 10:00, 11:00, 11:30 and one
     * gap of 60.
     */
    public static int sumMinutesFromCursor(Cursor cursor) {
        if (cursor.getCount() < 2) {
            return 0;
        }
        ArrayList<Long> times = new ArrayList<>();
        Calendar calendar = GregorianCalendar.getInstance();
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getPosition() == cursor.getCount()) {
                    break;
                }
                calendar.setTime(parseDateTime(cursor.getString(cursor.getColumnIndex("s_date"))));
                times.add(Long.valueOf(calendar.getTimeInMillis()));
                calendar.add(Calendar.MILLISECOND, cursor.getInt(cursor.getColumnIndex("min")) * 60000);
                times.add(Long.valueOf(calendar.getTimeInMillis()));
            } while (cursor.moveToNext());
        }
        int minute;
        if (times.size() >= 4) {
            // Drop the first start and the last end, the remaining pairs are the gaps between bookings
            times.remove(0);
            times.remove(times.size() - 1);
            minute = 0;
            for (int i = 0; i < times.size() - 1; i += 2) {
                // Each pair is an end followed by the next start, so the difference is a gap;
                // overlapping bookings make it negative.
                minute += (int) (times.get(i + 1) - times.get(i)) / 60000;
            }
        } else {
            minute = 0;
        }
        Log.d("Time", times.toString());
        Log.d("minute", Integer.toString(minute));
        if (minute < 0) {
            return 0;
        }
        return minute;
    }

    /**
     * Writes archived for one contact; linked projects are left as they are.
     */
    public static void setArchived(Context context, long contact_id, boolean is_archived) {
        Uri contactUri = ContentUris.withAppendedId(ContactTableUri.contactTableUri, contact_id);
        ContentValues values = new ContentValues();
        values.put("archived", Boolean.valueOf(is_archived));
        context.getContentResolver().update(contactUri, values, null, null);
    }

    /**
     * Builds a plain-text list of the bookings queryBookings selects for mode and id: a numbered
     * block per row with start and end, h:m duration, computed amount and currency, operation and
     * software lines, task lines when t_id is positive, and the annotation. The title appears only
     * when there is a row, and a line of underscores always ends the text.
     */
    public static String buildBookingExportText(Context context, int mode, long id) {
        StringBuilder txtString = new StringBuilder();
        Resources res = context.getResources();
        String currency = AppPreferences.getCurrencySymbol(context);
        Cursor cursor = queryBookings(context, mode, null, id, null, null, null);
        if (cursor.moveToFirst()) {
            txtString.append(res.getString(R.string.txt_export_title_booking));
            txtString.append("\n");
            txtString.append("\n");
            do {
                if (cursor.getPosition() == cursor.getCount()) {
                    break;
                }
                txtString.append(cursor.getPosition() + 1);
                txtString.append(".");
                txtString.append("\n");
                txtString.append(cursor.getString(cursor.getColumnIndex("s_date")));
                txtString.append(" | ");
                txtString.append(cursor.getString(cursor.getColumnIndex("e_date")));
                txtString.append("\n");
                int[] hoursMinutes = toHoursAndMinutes(cursor.getInt(cursor.getColumnIndex("min")));
                txtString.append(hoursMinutes[0]);
                txtString.append(":");
                // Minutes are written without padding, so 2 hours 5 minutes reads 2:5.
                txtString.append(hoursMinutes[1]);
                txtString.append(" | ");
                boolean customer_archived = cursor.getInt(cursor.getColumnIndex("p_cu_archived")) == 1;
                float customer_p = cursor.getFloat(cursor.getColumnIndex("p_cu_rate"));
                boolean organization_archived = cursor.getInt(cursor.getColumnIndex("p_co_archived")) == 1;
                float organization_p = cursor.getFloat(cursor.getColumnIndex("p_co_rate"));
                float operation_p = cursor.getFloat(cursor.getColumnIndex("o_rate"));
                float software_p = cursor.getFloat(cursor.getColumnIndex("s_rate"));
                txtString.append(calculateBookingAmount(customer_archived, cursor.getFloat(cursor.getColumnIndex("p_rate")),
                        customer_p, organization_archived, organization_p, operation_p, software_p,
                        cursor.getInt(cursor.getColumnIndex("min"))));
                txtString.append(currency);
                txtString.append("\n");
                String operation;
                // Operation 1 is shown as a placeholder text; any other operation gets a name and
                // rate line followed by its uuid, and software below follows the same rule.
                if (cursor.getLong(cursor.getColumnIndex("o_id")) != 1L) {
                    txtString.append(cursor.getString(cursor.getColumnIndex("o_name")));
                    txtString.append(" | ");
                    txtString.append(cursor.getString(cursor.getColumnIndex("o_rate")));
                    txtString.append(currency);
                    txtString.append("\n");
                    operation = cursor.getString(cursor.getColumnIndex("o_uuid"));
                } else {
                    operation = res.getString(R.string.txt_export_title_without_operation);
                }
                txtString.append(operation);
                txtString.append("\n");
                String software;
                if (cursor.getLong(cursor.getColumnIndex("s_id")) != 1L) {
                    txtString.append(cursor.getString(cursor.getColumnIndex("s_name")));
                    txtString.append(" | ");
                    txtString.append(cursor.getString(cursor.getColumnIndex("s_rate")));
                    txtString.append(currency);
                    txtString.append("\n");
                    software = cursor.getString(cursor.getColumnIndex("s_uuid"));
                } else {
                    software = res.getString(R.string.txt_export_title_without_software);
                }
                txtString.append(software);
                txtString.append("\n");
                if (cursor.getLong(cursor.getColumnIndex("t_id")) > 0L) {
                    txtString.append(res.getString(R.string.task_title));
                    txtString.append(" :");
                    txtString.append("\n");
                    txtString.append("   ");
                    txtString.append(cursor.getString(cursor.getColumnIndex("t")));
                    txtString.append("\n");
                    txtString.append("   ");
                    txtString.append(cursor.getString(cursor.getColumnIndex("t_uuid")));
                    txtString.append("\n");
                    txtString.append("   ");
                    txtString.append(cursor.getString(cursor.getColumnIndex("t_anno")));
                    txtString.append("\n");
                }
                txtString.append(cursor.getString(cursor.getColumnIndex("anno")));
                txtString.append("\n");
            } while (cursor.moveToNext());
        }
        cursor.close();
        return txtString.append("________________________________________").append("\n").append("\n").append("\n")
                .toString();
    }

    /**
     * Turns dots into commas and then every comma into separator: "12.5" with ";" becomes "12;5";
     * commas already in value are converted too.
     */
    public static String formatNumberForCsv(String value, String separator) {
        return value.replace(".", ",").replace(",", separator);
    }

    /**
     * Whole minutes from calendar1 to calendar2, truncated, and 0 when calendar2 is earlier.
     */
    public static int minutesBetween(Calendar calendar1, Calendar calendar2) {
        long startTime = calendar1.getTimeInMillis();
        long endTime = calendar2.getTimeInMillis();
        long minutes = TimeUnit.MILLISECONDS.toMinutes(endTime - startTime);
        return (int) (minutes < 0L ? 0L : minutes);
    }

    /**
     * Sets the deleted flag; deleting also clears a so the row drops out of queryActiveBooking,
     * while undeleting leaves a as it is.
     */
    public static void setBookingDeleted(Context context, long bookingID, boolean delete) {
        ContentResolver mResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("deleted", Boolean.valueOf(delete));
        if (delete) {
            values.put("a", Boolean.FALSE);
        }
        mResolver.update(ContentUris.withAppendedId(BookingTableUri.bookingTableUri, bookingID), values, null, null);
    }

    /**
     * Adds the min column from the cursor's current position onward: a fresh cursor is summed in
     * full, while one already moved to a row skips that row.
     */
    public static int sumMinutes(Cursor cursor) {
        int total_minutes = 0;
        while (cursor.moveToNext()) {
            total_minutes = total_minutes + cursor.getInt(cursor.getColumnIndex("min"));
        }
        return total_minutes;
    }

    /**
     * Writes the deleted flag of one contact; linked projects are left as they are.
     */
    public static void setDeleted(Context context, long contact_id, boolean delete) {
        Uri contactUri = ContentUris.withAppendedId(ContactTableUri.contactTableUri, contact_id);
        ContentValues values = new ContentValues();
        values.put("deleted", Boolean.valueOf(delete));
        context.getContentResolver().update(contactUri, values, null, null);
    }

    /**
     * BETWEEN fragment from the first to the last day of len_date's month. From day 1 it jumps 25
     * days, which stays inside any month, steps forward until the next day 1 and goes back one
     * day: in a 30-day month day 26 steps to the next month's day 1 and the end becomes day 30.
     */
    public static String getMonthRangeFilter(Date len_date) {
        Calendar temp_date = GregorianCalendar.getInstance();
        temp_date.setTime(len_date);
        temp_date.set(Calendar.DAY_OF_MONTH, 1);
        Date start = temp_date.getTime();
        temp_date.add(Calendar.DAY_OF_MONTH, 25);
        while (temp_date.get(Calendar.DAY_OF_MONTH) != 1) {
            temp_date.add(Calendar.DAY_OF_MONTH, 1);
        }
        temp_date.add(Calendar.DAY_OF_MONTH, -1);
        Date end = temp_date.getTime();
        return "'" + formatIsoDate(start) + "' AND '" + formatIsoDate(end) + "'";
    }

    /**
     * Writes values into one booking row by id through the table URI.
     */
    public static void updateBooking(Context context, long bookingID, ContentValues values) {
        Uri bookingUri = ContentUris.withAppendedId(BookingTableUri.bookingTableUri, bookingID);
        context.getContentResolver().update(bookingUri, values, null, null);
    }

    /**
     * Builds "title forename surname", trimming the names and leaving out an empty title or
     * forename; empty when the contact row is missing.
     */
    public static String getContactDisplayName(Context context, long contactId) {
        Cursor cursor = context.getContentResolver().query(ContactTableUri.contactTableUri,
                new String[]{"_id", "a_t", "forename", "surname"}, "_id = " + contactId, null, "");
        String display_name = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String title = cursor.getString(cursor.getColumnIndex("a_t"));
                String forename = cursor.getString(cursor.getColumnIndex("forename"));
                String surname = cursor.getString(cursor.getColumnIndex("surname"));
                String name;
                if (forename.isEmpty()) {
                    name = surname.trim();
                } else {
                    name = forename.trim() + " " + (surname == null ? "" : surname.trim());
                }
                display_name = title != null && !title.isEmpty() ? title + " " + name : name;
            }
            cursor.close();
        }
        return display_name;
    }

    /**
     * Rows of the user with p = 1 that are not archived or deleted, from the booking table where
     * the user column is user_id_fk; callers close the cursor.
     */
    public static Cursor queryPausedBookings(Context context, long activeUserId) {
        String selection = "(p='1' AND archived= '0' AND deleted= '0' AND user_id_fk= '" + activeUserId + "')";
        return context.getContentResolver().query(BookingTableUri.bookingTableUri, null, selection, null, null);
    }

    /**
     * True below API 23, where permissions are granted at install, or when the permission is
     * granted; unlike requestPermissionWithRationale it shows nothing.
     */
    public static boolean hasPermission(Activity activity, String permission) {
        return Build.VERSION.SDK_INT < 23 || android.support.v4.content.ContextCompat.checkSelfPermission(activity, permission) == 0;
    }

    /**
     * p_id_fk of the booking, 0 when the row is missing; in roundToNextSlot a 0 finds no project
     * row and therefore falls back to the user's rounding.
     */
    public static long getProjectIdOfBooking(Context context, long bookingID) {
        Cursor cursor = context.getContentResolver().query(BookingTableUri.bookingTableUri, new String[]{"p_id_fk"},
                "_id = '" + bookingID + "'", null, "");
        long projectID = 0L;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                projectID = cursor.getInt(cursor.getColumnIndex("p_id_fk"));
            }
            cursor.close();
        }
        return projectID;
    }

    /**
     * Converts dp to pixels by the display density, truncating: 16 dp at density 2.0 gives 32.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 0 for null or blank text; anything else goes to Integer.valueOf, which throws
     * NumberFormatException for text that is not a number.
     */
    public static int parseIntOrZero(String value) {
        if (isBlank(value)) {
            return 0;
        }
        return Integer.valueOf(value);
    }

    /**
     * Splits "date time" at spaces and returns the first two parts; input without a space throws.
     */
    public static String[] splitDateTime(String inputDate) {
        String[] dateArray = inputDate.split(" ");
        return new String[]{dateArray[0], dateArray[1]};
    }

    /**
     * Inserts a new booking row with a fresh uuid and the source row's times, minutes, annotation
     * and foreign keys, returning the insert URI. The a and p flags are not copied; restartBooking
     * sets them on the copy. When the source row is missing, the new row gets null times and 0
     * ids.
     */
    public static Uri copyBooking(Context context, long booking_id) {
        Uri bookingUri = BookingTableUri.bookingTableUri;
        Uri booking_query_uri = ContentUris.withAppendedId(bookingUri, booking_id);
        Cursor cursorBooking = context.getContentResolver().query(booking_query_uri,
                new String[]{"s_datetime", "e_datetime", "min", "anno", "p_id_fk", "a_id_fk", "s_id_fk", "user_id_fk",
                        "task_id_fk", "subtask_id_fk"},
                "", null, "");
        String start_datetime = null;
        String end_datetime;
        int minutes;
        String annotation;
        long project_id;
        long operation_id;
        long software_id;
        long user_id;
        long task_id = 0L;
        long subtask_id = 0L;
        if (cursorBooking != null) {
            if (cursorBooking.moveToFirst()) {
                start_datetime = cursorBooking.getString(cursorBooking.getColumnIndex("s_datetime"));
                end_datetime = cursorBooking.getString(cursorBooking.getColumnIndex("e_datetime"));
                minutes = cursorBooking.getInt(cursorBooking.getColumnIndex("min"));
                annotation = cursorBooking.getString(cursorBooking.getColumnIndex("anno"));
                project_id = cursorBooking.getLong(cursorBooking.getColumnIndex("p_id_fk"));
                operation_id = cursorBooking.getLong(cursorBooking.getColumnIndex("a_id_fk"));
                software_id = cursorBooking.getLong(cursorBooking.getColumnIndex("s_id_fk"));
                user_id = cursorBooking.getLong(cursorBooking.getColumnIndex("user_id_fk"));
                task_id = cursorBooking.getLong(cursorBooking.getColumnIndex("task_id_fk"));
                subtask_id = cursorBooking.getLong(cursorBooking.getColumnIndex("subtask_id_fk"));
            } else {
                annotation = null;
                project_id = 0L;
                operation_id = 0L;
                software_id = 0L;
                user_id = 0L;
                minutes = 0;
                end_datetime = null;
            }
            cursorBooking.close();
        } else {
            annotation = null;
            project_id = 0L;
            operation_id = 0L;
            software_id = 0L;
            user_id = 0L;
            minutes = 0;
            end_datetime = null;
        }
        ContentValues values = new ContentValues();
        values.put("uuid", UUID.randomUUID().toString());
        values.put("s_datetime", start_datetime);
        values.put("e_datetime", end_datetime);
        values.put("min", Integer.valueOf(minutes));
        values.put("anno", annotation);
        values.put("p_id_fk", Long.valueOf(project_id));
        values.put("a_id_fk", Long.valueOf(operation_id));
        values.put("s_id_fk", Long.valueOf(software_id));
        values.put("user_id_fk", Long.valueOf(user_id));
        values.put("task_id_fk", Long.valueOf(task_id));
        values.put("subtask_id_fk", Long.valueOf(subtask_id));
        values.put("modified", getNowDateTime());
        return context.getContentResolver().insert(bookingUri, values);
    }

    /**
     * Locale.US keeps the digits and format ASCII whatever the device locale, which the yyyy-MM-dd
     * comparisons in SQL selections rely on.
     */
    public static String formatIsoDate(Date inputDate) {
        Calendar currentDate = GregorianCalendar.getInstance();
        currentDate.setTime(inputDate);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(currentDate.getTime());
    }

    /**
     * Current time truncated to the minute, in formatDateTime's form; updateActiveBooking uses it
     * as end time where no slot rounding applies.
     */
    public static String getNowRoundedDateTime() {
        Calendar currentDate = GregorianCalendar.getInstance();
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(currentDate.getTime());
    }

    public static String formatDateTime(Date inputDate) {
        Calendar currentDate = GregorianCalendar.getInstance();
        currentDate.setTime(inputDate);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(currentDate.getTime());
    }

    /**
     * Returns {hours, minutes, total} of the min column through sumMinutes, or zeros for a null or
     * empty cursor: 135 minutes give {2, 15, 135}. The cursor has to be positioned before its
     * first row.
     */
    public static int[] getTotalTime(Cursor cursor) {
        int total_minutes;
        int hours;
        int minutes;
        if (cursor != null && cursor.getCount() > 0) {
            total_minutes = sumMinutes(cursor);
            hours = total_minutes / 60;
            minutes = total_minutes % 60;
        } else {
            total_minutes = 0;
            hours = 0;
            minutes = 0;
        }
        return new int[]{hours, minutes, total_minutes};
    }

    /**
     * Turns a range filter into text usable in a file name, as exportBookingsCsv does for day,
     * week, month and year names.
     */
    public static String sanitizeFilterForFileName(String filter) {
        return filter.replace("'", "").replace(" AND ", "---");
    }

    /**
     * Returns "HH:mm" from a "yyyy-MM-dd HH:mm:ss" string.
     */
    public static String extractHourMinute(String inputDate) {
        String[] dateArray = inputDate.split(" ")[1].split(":");
        return dateArray[0] + ":" + dateArray[1];
    }

    /**
     * Current time in milliseconds truncated to the minute, so differences with minute-precise
     * starts are whole minutes.
     */
    public static long getNowMillis() {
        Calendar currentDate = GregorianCalendar.getInstance();
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return currentDate.getTimeInMillis();
    }

    /**
     * Replaces every character other than ASCII letters, German umlauts, digits, @, _ and - with
     * an underscore: "a b.c" becomes "a_b_c".
     */
    public static String sanitizeFileName(String name) {
        return name.replaceAll("([^a-z\u00e4\u00f6\u00fcA-Z\u00c4\u00d6\u00dc0-9@_-]|\\s+)", "_");
    }

    /**
     * BETWEEN fragment for the Monday-to-Sunday week containing len_date: it steps forward to
     * Sunday, where a Sunday stays, and takes the Monday six days before.
     */
    public static String getWeekRangeFilter(Date len_date) {
        Calendar temp_date = GregorianCalendar.getInstance();
        temp_date.setTime(len_date);
        while (temp_date.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            temp_date.add(Calendar.DAY_OF_MONTH, 1);
        }
        Date sunday = temp_date.getTime();
        temp_date.add(Calendar.DAY_OF_MONTH, -6);
        Date monday = temp_date.getTime();
        return "'" + formatIsoDate(monday) + "' AND '" + formatIsoDate(sunday) + "'";
    }

    /**
     * Id of the first active row of userID, 0 when none; callers treat 0 as no active booking.
     */
    public static long getActiveBookingId(Context context, long userID) {
        Cursor cursor = queryActiveBooking(context, userID);
        long bookingID = 0L;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                bookingID = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        return bookingID;
    }

    /**
     * Requests external storage write permission with the database wording and request code 5.
     */
    public static boolean requestWriteDataPermission(Context context, Activity activity) {
        return requestPermissionWithRationale(activity,
                context.getResources().getString(R.string.write_data_permission_title),
                context.getResources().getString(R.string.write_database_permission_info_message),
                "android.permission.WRITE_EXTERNAL_STORAGE", 5);
    }

    /**
     * Rows of the user with a = 1 that are not archived or deleted, from the booking table where
     * the user column is user_id_fk; paused bookings match too, and callers close the cursor.
     */
    public static Cursor queryActiveBooking(Context context, long activeUserId) {
        String selection = "(a='1' AND archived= '0' AND deleted= '0' AND user_id_fk= '" + activeUserId + "')";
        return context.getContentResolver().query(BookingTableUri.bookingTableUri, null, selection, null, null);
    }

    /**
     * Same permission request with the general wording and a caller-chosen request code.
     */
    public static boolean requestWritePermission(Context context, Activity activity, int permissionRequestCode) {
        return requestPermissionWithRationale(activity,
                context.getResources().getString(R.string.write_data_permission_title),
                context.getResources().getString(R.string.write_data_permission_info_message),
                "android.permission.WRITE_EXTERNAL_STORAGE", permissionRequestCode);
    }

    /**
     * BETWEEN fragment from the first to the last day of len_date's year.
     */
    public static String getYearRangeFilter(Date len_date) {
        Calendar temp_date = GregorianCalendar.getInstance();
        temp_date.setTime(len_date);
        temp_date.set(Calendar.MONTH, Calendar.JANUARY);
        temp_date.set(Calendar.DAY_OF_MONTH, 1);
        Date start = temp_date.getTime();
        temp_date.set(Calendar.MONTH, Calendar.DECEMBER);
        temp_date.set(Calendar.DAY_OF_MONTH, 31);
        Date end = temp_date.getTime();
        return "'" + formatIsoDate(start) + "' AND '" + formatIsoDate(end) + "'";
    }

    /**
     * Counts mode 1 rows, which filter only on the user, so deleted and archived bookings are
     * included.
     */
    public static long countBookings(Context context) {
        Cursor cursor = queryBookings(context, 1, null, null, null, null, null);
        if (cursor != null) {
            long count = cursor.getCount();
            cursor.close();
            return count;
        }
        return 0L;
    }

    /**
     * Counts mode 2 contacts: the user's contacts that are neither archived nor deleted, leaving
     * out id 1.
     */
    public static long countContacts(Context context) {
        Cursor cursor = queryContacts(context, 2, null, null);
        if (cursor != null) {
            long count = cursor.getCount();
            cursor.close();
            return count;
        }
        return 0L;
    }
}
