/*
 * Defines the CSV export layout for contacts read from the contactview path. exportColumns returns
 * a new list of ColumnInfo entries covering titles and names, rate, project sums, annotation,
 * phone and email details, the linked customer and the archived flag.
 */
package app.export.schema;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import app.export.ColumnInfo;
import com.telridor.raldaza.R;

import java.util.ArrayList;

public class ContactExportColumns {
    private static final String AUTHORITY = "com.example.raldaza.contentprovider";

    /**
     * Its path segment, contactview, matches the view name in every entry.
     */
    public static final Uri contactViewUri = Uri.parse("content://" + AUTHORITY + "/contactview");

    /**
     * All seventeen entries pass true for both booleans and the final one, and each takes its
     * header from a string resource; no entry uses a "0" header.
     */
    public static ArrayList<ColumnInfo> exportColumns(Context context) {
        ArrayList<ColumnInfo> columnList = new ArrayList<>();
        Resources res = context.getResources();

        columnList.add(ColumnInfo.create("EXPORT_SECTION_CONTACT", "contactview", "t"            , res.getString(R.string.csv_header_contact_title)         , true, true, 0, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CONTACT", "contactview", "a_t"          , res.getString(R.string.csv_header_contact_academic_title), true, true, 1, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CONTACT", "contactview", "forename"     , res.getString(R.string.csv_header_contact_forname)       , true, true, 2, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CONTACT", "contactview", "surname"      , res.getString(R.string.csv_header_contact_surname)       , true, true, 3, true));
        // The integer arguments do not follow the add order: uuid, added fifth, passes 18, while
        // cu_name, added near the end, passes 4. The uuid header is the generic csv_header_uuid
        // string, as in the category and customer layouts.
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CONTACT", "contactview", "uuid"         , res.getString(R.string.csv_header_uuid)                  , true, true, 18, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CONTACT", "contactview", "hourlyrate"   , res.getString(R.string.csv_header_rate)                  , true, true, 6, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CONTACT", "contactview", "p_o_sum"      , res.getString(R.string.csv_header_project_open_sum)      , true, true, 9, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CONTACT", "contactview", "p_c_sum"      , res.getString(R.string.csv_header_project_close_sum)     , true, true, 10, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CONTACT", "contactview", "anno"         , res.getString(R.string.csv_header_annotation)            , true, true, 7, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CONTACT", "contactview", "mobile"       , res.getString(R.string.csv_header_mobile)                , true, true, 12, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CONTACT", "contactview", "phone"        , res.getString(R.string.csv_header_phone)                 , true, true, 13, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CONTACT", "contactview", "fax"          , res.getString(R.string.csv_header_fax)                   , true, true, 14, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CONTACT", "contactview", "email"        , res.getString(R.string.csv_header_email)                 , true, true, 15, true));
        // Customer fields use the cu_ prefix here, whereas the booking view nests them as p_cu_.
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CONTACT", "contactview", "cu_name"      , res.getString(R.string.csv_header_customer_name)         , true, true, 4, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CONTACT", "contactview", "cu_num"       , res.getString(R.string.csv_header_customer_number)       , true, true, 5, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CONTACT", "contactview", "cu_uuid"       , res.getString(R.string.csv_header_customer_uuid)         , true, true, 5, true));
        // archived uses the same is-archived header as the booking and customer layouts.
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CONTACT", "contactview", "archived"     , res.getString(R.string.csv_header_is_archived)           , true, true, 17, true));

        return columnList;
    }
}
