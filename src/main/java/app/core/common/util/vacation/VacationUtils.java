/*
 * Static helpers for vacation rows stored behind VacationExportColumns.vacationUri, read and
 * written through the ContentResolver. Three queries share a hand-built selection on user_id_fk
 * and the deleted column, then read the flags o and f and the value h; the work time of a day
 * comes from ActivityStore.getHoursForDate. setVacationDeleted only flags a row and
 * purgeDeletedVacations later removes flagged rows, while showVacationNotification and
 * cancelVacationNotification pair up on notification id 1. Other helpers read Locale setting
 * bundles, import rows from CSV and refresh the home screen widget.
 */
package app.core.common.util.vacation;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import app.export.schema.VacationExportColumns;
import app.export.BaseRepository;
import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import app.alvelor.config.ItemType;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;
import com.telridor.raldaza.notification.NotificationReciver;
import com.telridor.raldaza.widget.RaldazaAppWidgetProvider;
import com.twofortyfouram.assertion.Assertions;
import com.twofortyfouram.assertion.BundleAssertions;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class VacationUtils extends BaseRepository {
   /**
    * Runs block on a new c.e.a.a.t.a_2 instance, then copies its fields onto a new ItemType: title
    * and plural are looked up through context and the color is resolved only for values above
    * zero, otherwise empty text and color 0; icon and order are copied as they are.
    */
   public static final ItemType buildTitledItem(Context context, int databaseId, String tag, String title, Function1<? super c.e.a.a.t.a_2, Unit> block) {
      ItemType item = new ItemType(databaseId, tag, title);
      c.e.a.a.t.a_2 builder = new c.e.a.a.t.a_2();
      block.invoke(builder);
      item.title = builder.a > 0 ? context.getString(builder.a) : "";
      item.titlePlural = builder.b > 0 ? context.getString(builder.b) : "";
      item.color = builder.c > 0 ? ContextCompat.getColor(context, builder.c) : 0;
      item.icon = builder.d;
      item.order = builder.e;
      return item;
   }

   /**
    * Sums vacation values over the date range that getWeekRangeFilter builds from selectedDate. A
    * row flagged f or o adds the full work time of its date, any other row its own h; for example
    * an o row on a day worth 8 plus a row with h 3 gives 11. A null cursor gives 0.
    */
   public static int countVacationHours(Context context, Date selectedDate) {
      StringBuilder selection = BillingDbUtils.newBuilder("user_id_fk = '");
      int hours = 0;
      BillingDbUtils.appendAppDirectoryInfo(context, selection, "' AND ", "deleted", " = '", 0);

      // The range text is inserted as given between BETWEEN and the closing parenthesis, with no
      // quotes added here.
      selection.append("' AND ")
              .append("( strftime('%Y-%m-%d',").append("date").append(") ")
              .append("BETWEEN ")
              .append(ExportHelper.getWeekRangeFilter(selectedDate))
              .append(")");

      int rownum;
      Cursor cursor;
      boolean fullDay;
      boolean countOnce;
      ContentResolver resolver = context.getContentResolver();
      Uri vacationUri = VacationExportColumns.vacationUri;
      cursor = resolver.query(vacationUri, new String[]{"_id", "date", "o", "f", "h"}, selection.toString(),
              (String[]) null, (String) null);
      if (cursor != null) {
         while (cursor.moveToNext()) {
            fullDay = cursor.getInt(cursor.getColumnIndex("f")) == 1;
            countOnce = cursor.getInt(cursor.getColumnIndex("o")) == 1;
            rownum = cursor.getInt(cursor.getColumnIndex("h"));
            if (fullDay || countOnce) {
               hours += ActivityStore.getHoursForDate(context,
                       ExportHelper.parseDate(cursor.getString(cursor.getColumnIndex("date"))));
            } else {
               hours += rownum;
            }
         }

         cursor.close();
      }

      return hours;
   }

   /**
    * Checks a Locale setting bundle with the library's assertions; every failed check throws
    * AssertionError, which is caught and turned into false, and a null bundle gives false at once.
    */
   public static boolean isValidLocaleSetting(Bundle bundle) {
      if (bundle == null) {
         return false;
      } else {
         try {
            BundleAssertions.assertHasString(bundle, "com.twofortyfouram.locale.example.setting.toast.extra.STRING_MESSAGE", false, false);
            BundleAssertions.assertHasString(bundle, "com.twofortyfouram.locale.example.setting.toast.extra.STRING_ANNOTATION", false, true);
            Assertions.assertNotNull(bundle, "bundle");
            BundleAssertions.assertHasKey(bundle, "com.twofortyfouram.locale.example.setting.toast.extra.INT_VERSION_CODE");
            // Reading the int with two opposite defaults detects a value of the wrong type: getInt
            // then falls back to each default, so the reads differ, while a stored int reads the
            // same both times.
            if (bundle.getInt("com.twofortyfouram.locale.example.setting.toast.extra.INT_VERSION_CODE", Integer.MIN_VALUE) != bundle.getInt("com.twofortyfouram.locale.example.setting.toast.extra.INT_VERSION_CODE", Integer.MAX_VALUE)) {
               String message = String.format(Locale.US, "Extra %s appears to be the wrong type.  It must be an int", "com.twofortyfouram.locale.example.setting.toast.extra.INT_VERSION_CODE");
               throw new AssertionError(message);
            } else {
               // A key count other than 4 also ends in false.
               BundleAssertions.assertKeyCount(bundle, 4);
               return true;
            }
         } catch (AssertionError error) {
            return false;
         }
      }
   }

   /**
    * Like getVacationStatus, but the row whose _id is excludedId is left out. Index 0 tells
    * whether another matching row exists on dateString; index 1 is the o flag of the first such
    * row only.
    */
   public static boolean[] getVacationStatusExcluding(Context context, String dateString, long excludedId) {
      boolean isVacationPressent = false;
      boolean isFullDay = false;
      boolean[] isVacationPresent = new boolean[]{isVacationPressent, isFullDay};
      StringBuilder selection = BillingDbUtils.newBuilder("user_id_fk = '");
      BillingDbUtils.appendAppDirectoryInfo(context, selection, "' AND ", "deleted", " = '", 0);
      // strftime reduces the stored date to its day, so a time part does not prevent a match; the
      // excluded id below is compared as quoted text.
      BillingDbUtils.appendFourStrings(selection, "' AND strftime('%Y-%m-%d',", "date", ") = '", dateString);
      BillingDbUtils.appendThreeStringsOnly(selection, "' AND ", "_id", " IS NOT '");
      String where = BillingDbUtils.appendLongString(selection, excludedId, "'");

      ContentResolver resolver = context.getContentResolver();
      Uri vacationUri = VacationExportColumns.vacationUri;
      Cursor cursor = resolver.query(vacationUri, new String[]{"_id", "o", "f", "h"}, where, (String[]) null, (String) null);
      if (cursor != null) {
         if (cursor.moveToFirst()) {
            isVacationPresent[0] = true;
            isVacationPresent[1] = cursor.getInt(cursor.getColumnIndex("o")) == 1;
         }

         cursor.close();
      }

      Log.d("Vacation", "isVacationPressent = " + isVacationPresent[0] + " " + isVacationPresent[1] + "; Date = " + dateString);
      return isVacationPresent;
   }

   /**
    * Posts notification id 1, the id cancelVacationNotification removes. Tapping it opens
    * RaldazaActivity, and the stop action broadcasts to NotificationReciver.
    */
   public static void showVacationNotification(Context context) {
      NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
      Intent notificationIntent = new Intent(context, RaldazaActivity.class);
      notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
      Intent stopNotiIntent = new Intent(context, NotificationReciver.class);
      PendingIntent stopNotiPending = PendingIntent.getBroadcast(context, 0, stopNotiIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      // On Android 8 and later a channel with this id must already exist, or the notification is
      // not shown.
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "NOTIFICATION_CHANNEL_1");
      builder.setSmallIcon(R.drawable.ic_launcher);
      String title = context.getResources().getString(R.string.notification_title);
      builder.setContentTitle(title);
      builder.setPriority(NotificationCompat.PRIORITY_LOW);
      builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
      builder.setContentIntent(intent);
      // Ongoing and not auto-cancelled, so neither a swipe nor a tap removes it; only cancelling
      // its id does.
      builder.setOngoing(true);
      builder.setAutoCancel(false);
      // Posting again with the same id updates it silently instead of alerting again.
      builder.setOnlyAlertOnce(true);
      String stopTitle = context.getResources().getString(R.string.notification_stop_title);
      builder.addAction(R.drawable.ic_action_playback_stop, stopTitle, stopNotiPending);
      notificationManager.notify(1, builder.build());
   }

   /**
    * Soft delete: only the flag changes, so the row stays until purgeDeletedVacations, which
    * matches it as 1; passing false restores it for the selections on deleted.
    */
   public static void setVacationDeleted(Context context, long id, boolean deleted) {
      ContentResolver contentResolver = context.getContentResolver();
      ContentValues contentValues = new ContentValues();
      contentValues.put("deleted", deleted);
      Uri vacationUpdateUri = ContentUris.withAppendedId(VacationExportColumns.vacationUri, id);
      contentResolver.update(vacationUpdateUri, contentValues, null, null);
   }

   /**
    * Removes the rows flagged by setVacationDeleted once their undo has passed, one by id.
    */
   public static void purgeDeletedVacations(Context context) {
      // Each flagged id is deleted through its own item URI while the cursor stays open.
      Cursor cursor = context.getContentResolver().query(VacationExportColumns.vacationUri, new String[]{"_id"}, "deleted = ?", new String[]{"1"}, null);
      if (cursor != null) {
         while (cursor.moveToNext()) {
            context.getContentResolver().delete(ContentUris.withAppendedId(VacationExportColumns.vacationUri, cursor.getLong(0)), null, null);
         }
         cursor.close();
      }
   }

   /**
    * Reads entry 4 of the bundle's string array as a long; a missing array gives 0, while a
    * shorter array or a non-numeric entry throws.
    */
   public static long getBundleLongAt4(Bundle bundle) {
      String[] data = bundle.getStringArray("com.twofortyfouram.locale.example.setting.toast.extra.STRING_ARRAY");
      return Long.valueOf(data != null ? data[4] : "0");
   }

   /**
    * Same as getBundleLongAt4 with entry 2.
    */
   public static long getBundleLongAt2(Bundle bundle) {
      String[] data = bundle.getStringArray("com.twofortyfouram.locale.example.setting.toast.extra.STRING_ARRAY");
      return Long.valueOf(data != null ? data[2] : "0");
   }

   /**
    * Same with entry 3.
    */
   public static long getBundleLongAt3(Bundle bundle) {
      String[] data = bundle.getStringArray("com.twofortyfouram.locale.example.setting.toast.extra.STRING_ARRAY");
      return Long.valueOf(data != null ? data[3] : "0");
   }

   /**
    * Summarizes the vacations of a cursor.
    * For each row the work time of its date is looked up; rows with the "o" flag are counted separately.
    *
    * @param cursor the cursor of vacations
    * @return the number of vacations, the number of vacations with the "o" flag,
    * and the accumulated remaining time split into hours and minutes
    */
   public static int[] summarizeVacation(Context context, Cursor cursor) {
      int oneVacation = 0;
      int countVacations = 0;
      int countVacationOverDay = 0;
      int fullVacationHours = 0;
      Calendar vacaCal = GregorianCalendar.getInstance();
      // Rows flagged o are only counted. Any other row first draws on the running remainder if it
      // fits; otherwise it counts as a vacation, and if it is shorter than its day's work time the
      // unused part joins the remainder. With a day worth 480, rows h 300 then h 100 give count 1
      // and a remainder of 180, then 80. A row with h 0 always fits and is never counted.
      while (cursor != null && cursor.moveToNext()) {
         vacaCal.setTime(ExportHelper.parseDate(cursor.getString(cursor.getColumnIndex("date"))));
         int ondayHours = ActivityStore.getHoursForDate(context, vacaCal.getTime());
         oneVacation = cursor.getInt(cursor.getColumnIndex("h"));
         boolean isdayOver = cursor.getInt(cursor.getColumnIndex("o")) == 1;
         if (isdayOver) {
            countVacationOverDay++;
         } else if (oneVacation <= fullVacationHours) {
            fullVacationHours -= oneVacation;
         } else if (oneVacation >= ondayHours) {
            countVacations++;
         } else if (oneVacation < ondayHours) {
            countVacations++;
            fullVacationHours += ondayHours - oneVacation;
         }
      }

      // The remainder is split by 60, so 80 becomes 1 and 20.
      return new int[]{countVacations, countVacationOverDay, fullVacationHours / 60, fullVacationHours % 60};
   }

   /**
    * Same with entry 1.
    */
   public static long getBundleLongAt1(Bundle bundle) {
      String[] data = bundle.getStringArray("com.twofortyfouram.locale.example.setting.toast.extra.STRING_ARRAY");
      return Long.valueOf(data != null ? data[1] : "0");
   }

   /**
    * Returns the open cursor, or null from the provider; closing it is up to the caller, as
    * getVacationStatus does.
    */
   public static Cursor queryVacationsForDate(Context context, String dateString) {
      StringBuilder selection = BillingDbUtils.newBuilder("user_id_fk = '");
      BillingDbUtils.appendAppDirectoryInfo(context, selection, "' AND ", "deleted", " = '", 0);
      BillingDbUtils.appendFourStrings(selection, "' AND strftime('%Y-%m-%d',", "date", ") = '", dateString);

      // Closes the quote opened before the date.
      selection.append("'");
      ContentResolver resolver = context.getContentResolver();
      Uri vacationUri = VacationExportColumns.vacationUri;
      Cursor cursor = resolver.query(vacationUri, new String[]{"_id", "o", "f", "h"}, selection.toString(),
              (String[]) null, (String) null);
      return cursor;
   }

   /**
    * Index 0 tells whether any matching row exists on dateString, and index 1 is the o flag of the
    * first row only; with no row both stay false.
    */
   public static boolean[] getVacationStatus(Context context, String dateString) {
      boolean isVacationPressent = false;
      boolean isFullDay = false;
      boolean[] isVacationPresent = new boolean[]{isVacationPressent, isFullDay};

      Cursor cursor = queryVacationsForDate(context, dateString);
      if (cursor != null) {
         if (cursor.moveToFirst()) {
            isVacationPresent[0] = true;
            isVacationPresent[1] = cursor.getInt(cursor.getColumnIndex("o")) == 1;
         }

         cursor.close();
      }

      Log.d("Vacation", "isVacationPressent = " + isVacationPresent[0] + " " + isVacationPresent[1] + "; Date = " + dateString);
      return isVacationPresent;
   }

   /**
    * Adds the official vacations of a CSV file for the active user. Each line holds a date written
    * in datePattern and a name, separated by ';' or ','. Lines without such a date (a header) and
    * days that already have an official vacation are skipped; each day counts its full work time,
    * as in AddVacationDialog. Returns the number of rows added.
    */
   public static int importOfficialVacationsCsv(Context context, Uri uri, String datePattern) {
      SimpleDateFormat format = new SimpleDateFormat(datePattern, Locale.US);
      // Strict parsing makes out-of-range values fail instead of rolling over into the next field.
      format.setLenient(false);
      int count = 0;
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getContentResolver().openInputStream(uri), StandardCharsets.UTF_8))) {
         String line;
         while ((line = reader.readLine()) != null) {
            Date date = null;
            String name = "";
            // Either separator splits a line, also inside quotes, since quotes are only stripped
            // afterwards.
            for (String cell : line.split("[;,]")) {
               String value = cell.replace("\"", "").trim();
               ParsePosition position = new ParsePosition(0);
               // Only the first cell that parses as a date is used, and later cells skip parsing;
               // the first non-empty cell that is not the date becomes the name.
               Date parsed = date == null ? format.parse(value, position) : null;
               // The parse must consume the whole cell, so a date followed by other text counts as
               // text.
               if (parsed != null && position.getIndex() == value.length())
                  date = parsed;
               else if (name.isEmpty())
                  name = value;
            }
            // Only the first existing row on that date is checked for the o flag.
            if (date == null || getVacationStatus(context, ExportHelper.formatIsoDate(date))[1])
               continue;
            ContentValues values = BillingDbUtils.buildContentValues("name", name, "anno", "");
            values.put("date", ExportHelper.formatIsoDate(date));
            values.put("o", true);
            values.put("h", ActivityStore.getHoursForDate(context, date));
            values.put("f", false);
            values.put("user_id_fk", ActivityStore.getActiveId(context));
            values.put("modified", ExportHelper.getNowDateTime());
            context.getContentResolver().insert(VacationExportColumns.vacationUri, values);
            count++;
         }
         reader.close();
      } catch (IOException e) {
         // A read failure only logs; rows inserted before it stay, and the count of those is
         // returned.
         Log.e("Vacation", "CSV import failed: " + e);
      }
      return count;
   }

   public static void cancelVacationNotification(Context context) {
      NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      // Id 1 matches showVacationNotification; cancelling when nothing is posted does nothing.
      notificationManager.cancel(1);
   }

   /**
    * Broadcasts APPWIDGET_UPDATE with the ids of every RaldazaAppWidgetProvider instance. With no
    * widgets placed, the id array is empty.
    */
   public static void updateVacationWidget(Context context) {
      Intent intent = new Intent(context, RaldazaAppWidgetProvider.class);
      // The explicit component plus the standard update action delivers the ids straight to this
      // provider.
      intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
      int[] intArray = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context.getApplicationContext(), RaldazaAppWidgetProvider.class));
      intent.putExtra("appWidgetIds", intArray);
      context.sendBroadcast(intent);
   }
}
