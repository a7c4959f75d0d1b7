/*
 * Defines the CSV export layout for categories read from the categoryview path: name, uuid,
 * duration hour and minute columns, and open and closed project sums.
 */
package app.export.schema;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import app.export.ColumnInfo;
import com.telridor.raldaza.R;

import java.util.ArrayList;

public class CategoryExportColumns {
    private static final String AUTHORITY = "com.example.raldaza.contentprovider";

    public static final Uri categoryViewUri = Uri.parse("content://" + AUTHORITY + "/categoryview");

    /**
     * Returns a new list on each call, with headers taken from resources. Only min has a "0"
     * header and a false last flag, and it shares the integer 0 with name.
     */
    public static ArrayList<ColumnInfo> exportColumns(Context context) {
        ArrayList<ColumnInfo> columnList = new ArrayList<>();
        Resources res = context.getResources();

        columnList.add(ColumnInfo.create("EXPORT_SECTION_CATEGORY", "categoryview", "name"   , res.getString(R.string.csv_header_category)            , true, true, 0, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CATEGORY", "categoryview", "uuid"   , res.getString(R.string.csv_header_uuid)                , true, true, 1, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CATEGORY", "categoryview", "min"    , "0"                                       , true, true, 0, false));
        // h and m are the only entries passing false as the first boolean, the same as the
        // matching booking columns.
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CATEGORY", "categoryview", "h"      , res.getString(R.string.csv_header_duration_hour), false, true, 2, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CATEGORY", "categoryview", "m"      , res.getString(R.string.csv_header_duration_min) , false, true, 3, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CATEGORY", "categoryview", "p_o_sum", res.getString(R.string.csv_header_project_open_sum) , true, true, 4, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CATEGORY", "categoryview", "p_c_sum", res.getString(R.string.csv_header_project_close_sum), true, true, 5, true));

        return columnList;
    }

}
