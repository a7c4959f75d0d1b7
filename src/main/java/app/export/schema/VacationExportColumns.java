/*
 * Builds the ordered list of column descriptors for the vacation section of an export. Every
 * descriptor carries the section key EXPORT_SECTION_VACATION and the table name vacation, and most
 * take their localized header text from the given context's string resources. The class also holds
 * the content-provider URI of the vacation table.
 */
package app.export.schema;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.telridor.raldaza.R;

import java.util.ArrayList;

import app.export.ColumnInfo;

public class VacationExportColumns {
	
	/**
	 * Fixed content URI for the vacation table, parsed once when the class loads.
	 */
	public static final Uri vacationUri = Uri
			.parse("content://com.example.raldaza.contentprovider/vacationtable");

	/**
	 * Returns a new list on each call, in the insertion order below. Header labels follow the
	 * context's current locale because each one is read through its Resources.
	 */
	public static ArrayList<ColumnInfo> vacationExportColumns(Context context) {
		ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		Resources res = context.getResources();

		columns.add(ColumnInfo.create("EXPORT_SECTION_VACATION", "vacation", "name", res.getString(R.string.csv_header_vacation), true, true, 0, true));
		columns.add(ColumnInfo.create("EXPORT_SECTION_VACATION", "vacation", "date", res.getString(R.string.csv_header_date), true, true, 1, true));
		// Unlike the other entries, this one passes the literal "0" as its header instead of a
		// resource string, and false as its last flag.
		columns.add(ColumnInfo.create("EXPORT_SECTION_VACATION", "vacation", "h", "0", true, true, 0, false));
		columns.add(ColumnInfo.create("EXPORT_SECTION_VACATION", "vacation", "hour", res.getString(R.string.csv_header_duration_hour), false, true, 2, true));
		columns.add(ColumnInfo.create("EXPORT_SECTION_VACATION", "vacation", "min", res.getString(R.string.csv_header_duration_min), false, true, 3, true));
		columns.add(ColumnInfo.create("EXPORT_SECTION_VACATION", "vacation", "o", res.getString(R.string.csv_header_official), true, true, 4, true));
		columns.add(ColumnInfo.create("EXPORT_SECTION_VACATION", "vacation", "f", res.getString(R.string.csv_header_fulltime), true, true, 5, true));
		columns.add(ColumnInfo.create("EXPORT_SECTION_VACATION", "vacation", "anno", res.getString(R.string.csv_header_annotation), true, true, 6, true));

		return columns;
	}
}
