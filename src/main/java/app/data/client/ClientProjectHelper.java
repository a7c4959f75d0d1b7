/*
 * Static lookups and updates on client and project rows, reached through content-provider URIs.
 * OperationTable and SoftwareTable serve lookups by id or uuid, and OperationExport and
 * SoftwareExport serve per-user lists. An id lookup returns 1 when nothing matches, and a name or
 * uuid lookup replaces a missing or blank value with a fixed fallback string. Deleting a client
 * removes its row and moves its bookings to row 1, while the set...Deleted methods only change a
 * flag. Every cursor opened here is closed before returning, except the one queryClientCursor
 * hands back.
 */
package app.data.client;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.export.BaseRepository;
import app.store.ActivityStore;
import app.export.schema.BookingTableUri;
import app.export.schema.OperationExport;
import app.export.schema.OperationTable;
import app.export.schema.SoftwareExport;
import app.export.schema.SoftwareTable;
import app.raldaza.export.ExportHelper;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.application.Raldaza;

public class ClientProjectHelper extends BaseRepository {

    /**
     * Deletes the client row by id first. It then finds each booking whose a_id_fk equals that id
     * and reassigns it through ExportHelper.updateBooking, one booking at a time.
     */
    public static void deleteClient(Context context, long clientId) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(ContentUris.withAppendedId(OperationTable.uri, clientId), null, null);

        // The id is joined into the selection text, so clientId 42 gives the clause a_id_fk = 42.
        String bookingSelection = "a_id_fk = " + clientId;
        Cursor bookingCursor = context.getContentResolver().query(BookingTableUri.bookingTableUri, new String[]{"_id"}, bookingSelection, null, null);

        // bookings of the deleted client are moved to the row with id 1
        ContentValues values = new ContentValues();
        values.put("a_id_fk", 1);

        // If the cursor is null, no booking is reassigned.
        if (bookingCursor != null) {
            while (bookingCursor.moveToNext()) {
                long bookingId = bookingCursor.getLong(bookingCursor.getColumnIndex("_id"));
                // The same ContentValues, holding only a_id_fk = 1, is passed for every booking.
                ExportHelper.updateBooking(context, bookingId, values);
            }
            bookingCursor.close();
        }
    }

    /**
     * Counts the active user's OperationExport rows, leaving out the row with _id 1. The name sort
     * order has no effect on the count. Returns 0 when the query gives no cursor.
     */
    public static long countUserRows(Context context) {
        String selection = "(_id!='1' AND user_id = '" + ActivityStore.getActiveId(context) + "')";
        Cursor cursor = context.getContentResolver().query(OperationExport.uri, null, selection, null, "name");
        if (cursor != null) {
            long count = cursor.getCount();
            cursor.close();
            return count;
        }
        return 0;
    }

    /**
     * Returns the _id of the first OperationTable row that matches the uuid and the filter built
     * below. Returns 1 when there is no match or no cursor.
     */
    public static long findClientIdByUuid(String uuid) {
        long id = 1;
        StringBuilder selection = new StringBuilder("uuid = ? AND user_id_fk = '");
        BillingDbUtils.appendAppDirectoryInfo(Raldaza.appContext, selection, "' AND ", "deleted", " = '", 0);
        // The uuid is passed as a bound argument for the ? placeholder. The rest of the clause is
        // plain text, closed here with a trailing quote.
        Cursor cursor = Raldaza.appContext.getContentResolver().query(OperationTable.uri, new String[]{"_id"}, selection.append("'").toString(), new String[]{String.valueOf(uuid)}, "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Same lookup as findClientIdByUuid but against SoftwareTable; it also falls back to 1.
     */
    public static long findProjectIdByUuid(String uuid) {
        long id = 1;
        StringBuilder selection = new StringBuilder("uuid = ? AND user_id_fk = '");
        BillingDbUtils.appendAppDirectoryInfo(Raldaza.appContext, selection, "' AND ", "deleted", " = '", 0);
        Cursor cursor = Raldaza.appContext.getContentResolver().query(SoftwareTable.uri, new String[]{"_id"}, selection.append("'").toString(), new String[]{String.valueOf(uuid)}, "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
            }
            cursor.close();
        }
        return id;
    }

    /**
     * Reads the name of the OperationTable row with this id. If the row is missing or
     * ExportHelper.isBlank rejects the name, it returns "_".
     */
    public static String clientNameById(Context context, long clientId) {
        String result = "";
        String selection = BillingDbUtils.concatStringLong("_id = ", clientId);
        Cursor cursor = context.getContentResolver().query(OperationTable.uri, new String[]{"_id", "name"}, selection, null, "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("name"));
            }
            cursor.close();
        }
        return ExportHelper.isBlank(result) ? "_" : result;
    }

    /**
     * Same as clientNameById, but it reads SoftwareTable and uses the same "_" fallback.
     */
    public static String projectNameById(Context context, long projectId) {
        String result = "";
        String selection = BillingDbUtils.concatStringLong("_id = ", projectId);
        Cursor cursor = context.getContentResolver().query(SoftwareTable.uri, new String[]{"_id", "name"}, selection, null, "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("name"));
            }
            cursor.close();
        }
        return ExportHelper.isBlank(result) ? "_" : result;
    }

    /**
     * Uses the same user filter as countUserRows but against SoftwareExport. The caller must
     * close the returned cursor, which may be null.
     */
    public static Cursor queryClientCursor(Context context, String[] projection) {
        String selection = "(_id!='1' AND user_id = '" + ActivityStore.getActiveId(context) + "')";
        return context.getContentResolver().query(SoftwareExport.uri, projection, selection, null, "name");
    }

    /**
     * Reads the uuid of the OperationTable row with this id through Raldaza.appContext, so it
     * needs no Context argument. A missing row or blank uuid returns the constant uuid string
     * below.
     */
    public static String clientUuidById(long clientId) {
        String result = "";
        String selection = BillingDbUtils.concatStringLong("_id = ", clientId);
        Cursor cursor = Raldaza.appContext.getContentResolver().query(OperationTable.uri, new String[]{"_id", "uuid"}, selection, null, "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("uuid"));
            }
            cursor.close();
        }
        return ExportHelper.isBlank(result) ? "00000000-0000-0000-0000-000000000000" : result;
    }

    /**
     * SoftwareTable version of clientUuidById, with the same constant fallback.
     */
    public static String projectUuidById(long projectId) {
        String result = "";
        String selection = BillingDbUtils.concatStringLong("_id = ", projectId);
        Cursor cursor = Raldaza.appContext.getContentResolver().query(SoftwareTable.uri, new String[]{"_id", "uuid"}, selection, null, "");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex("uuid"));
            }
            cursor.close();
        }
        return ExportHelper.isBlank(result) ? "00000000-0000-0000-0000-000000000000" : result;
    }

    /**
     * Only changes the deleted column of the client row. Unlike deleteClient, the row and its
     * bookings stay in place.
     */
    public static void setClientDeleted(Context context, long clientId, boolean deleted) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("deleted", deleted);
        resolver.update(ContentUris.withAppendedId(OperationTable.uri, clientId), values, null, null);
    }

    /**
     * Changes the deleted column of one SoftwareTable row and touches nothing else.
     */
    public static void setProjectDeleted(Context context, long projectId, boolean deleted) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("deleted", deleted);
        resolver.update(ContentUris.withAppendedId(SoftwareTable.uri, projectId), values, null, null);
    }

    /**
     * Counts the rows that queryClientCursor returns, so it reads SoftwareExport, not
     * OperationExport. A null cursor counts as 0.
     */
    public static long countClients(Context context) {
        Cursor cursor = queryClientCursor(context, null);
        if (cursor != null) {
            long count = cursor.getCount();
            cursor.close();
            return count;
        }
        return 0;
    }
}
