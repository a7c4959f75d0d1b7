package com.telridor.raldaza.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class RaldazaContentProvider extends ContentProvider
{

	public static final String[] bookingColumns = new String[] {
			"_id", "s_datetime", "e_datetime",
			"min", "anno", "p_id_fk",
			"a_id_fk", "s_id_fk", "archived",
			"deleted", "a", "p",
			"modified", "user_id_fk" };

	public static final String[] taskColumns = new String[] {
			"_id", "task", "open",
			"archived", "deleted", "has_p",
			"p", "expiry", "e_datetime",
			"pos", "modified", "p_id_fk",
			"user_id_fk", "anno", "uuid",
			"planned_dur", "web" };

	/**
	 * The codes this matcher returns select the target table in update.
	 */
	public static final UriMatcher uriMatcher = new UriMatcher( UriMatcher.NO_MATCH );

	public DatabaseHelper dbHelper = null;

	// Every matched URI carries a row id; the caller's selection is appended to the id filter
	@Override
	public int update( Uri uri, ContentValues values, String where,
			String[] whereArgs )
	{
		String selection;
		SQLiteDatabase db;
		String table;
		// Paired codes such as 1201 and 1203 update the same table, and every branch differs only
		// in its table name.
		switch ( uriMatcher.match( uri ) )
		{
			case 1101:
			case 1103:
				// parseId reads the last path segment as a long and throws NumberFormatException
				// if it is not numeric. For example, .../booking/42 with where "archived=0" gives
				// "(_id=42) and archived=0".
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				// An empty where is treated like null, so the id filter stands alone.
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				// dbHelper starts as null and must be assigned before update is called.
				db = dbHelper.getWritableDatabase();
				table = "contact";
				break;

			case 1201:
			case 1203:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "booking";
				break;

			case 1301:
			case 1303:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "category";
				break;

			case 1306:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "categorytask";
				break;

			case 1311:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "categorysubtask";
				break;

			case 1401:
			case 1403:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "customer";
				break;

			case 1501:
			case 1503:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "project";
				break;

			case 1601:
			case 1603:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "software";
				break;

			case 1701:
			case 1703:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "operation";
				break;

			case 1801:
			case 1803:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "task";
				break;

			case 1851:
			case 1853:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "subtask";
				break;

			case 1901:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "user";
				break;

			case 2001:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "vacation";
				break;

			case 2101:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "favorite";
				break;

			case 2201:
				selection = "(_id=" + ContentUris.parseId( uri ) + ")";
				if ( where != null && !where.isEmpty() )
				{
					selection = selection + " and " + where;
				}
				db = dbHelper.getWritableDatabase();
				table = "export";
				break;

			// NO_MATCH (-1) also lands here, so an unregistered URI never reaches the database.
			default:
				throw new IllegalArgumentException( new StringBuilder( "Unknown URI: " ).append(
				        uri.toString() ).toString() );
		}

		// Returns the number of rows changed, which is 0 when the id does not exist or the
		// caller's where excludes that row. whereArgs bind only to placeholders in where, because
		// the id is inlined as a literal.
		return db.update( table, values, selection, whereArgs );
	}

	public static class DatabaseHelper extends SQLiteOpenHelper
	{
		public Context context;

	}
}
