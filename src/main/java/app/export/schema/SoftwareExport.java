/*
 * Defines the content URI for the software view and its export column descriptors.
 * getExportColumns resolves headers through the Context's resources and returns a new list in
 * insertion order.
 */
package app.export.schema;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.telridor.raldaza.R;

import app.export.ColumnInfo;

import java.util.ArrayList;

public class SoftwareExport {

    /**
     * softwareview matches the view name given to every descriptor below.
     */
    public static final Uri uri = Uri.parse("content://com.example.raldaza.contentprovider/softwareview");

    public static ArrayList<ColumnInfo> getExportColumns(Context context) {
        // Returns all the software-view columns, which should be exported as a list of ColumnInfo objects
        ArrayList<ColumnInfo> columnInfoList = new ArrayList<>();
        Resources resources = context.getResources();

        // The header-bearing entries number 0 to 4. The name, uuid and rate columns take 0 to 2,
        // and h and m take 3 and 4.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SOFTWARE", "softwareview", "name", resources.getString(R.string.csv_header_software), true, true, 0, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SOFTWARE", "softwareview", "uuid", resources.getString(R.string.csv_header_uuid), true, true, 1, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SOFTWARE", "softwareview", "hourlyrate", resources.getString(R.string.csv_header_rate), true, true, 2, true));

        // min has a "0" header and last flag false. It shares index 0 with name.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SOFTWARE", "softwareview", "min", "0", true, true, 0, false));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SOFTWARE", "softwareview", "h", resources.getString(R.string.csv_header_duration_hour), false, true, 3, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SOFTWARE", "softwareview", "m", resources.getString(R.string.csv_header_duration_min), false, true, 4, true));

        return columnInfoList;
    }
}
