/*
 * Defines the CSV export layout for customers read from the customerview path. exportColumns
 * returns a new list of ColumnInfo entries covering name, number and uuid, hourly rate, open and
 * closed project sums, annotation, a postal address, phone, fax, email, web and the archived flag.
 */
package app.export.schema;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import app.export.ColumnInfo;
import com.telridor.raldaza.R;

import java.util.ArrayList;

public class CustomerExportColumns {
    private static final String AUTHORITY = "com.example.raldaza.contentprovider";

    /**
     * Uses the same authority as the other schema classes; the customerview segment matches the
     * view name in each entry.
     */
    public static final Uri customerViewUri = Uri.parse("content://" + AUTHORITY + "/customerview");

    /**
     * Unlike the contact layout, the integer arguments here run from 0 to 18 in add order, each
     * used once, so list position and number agree. All entries pass true for both booleans and
     * for the final flag, and every header comes from a string resource.
     */
    public static ArrayList<ColumnInfo> exportColumns(Context context) {
        ArrayList<ColumnInfo> columnList = new ArrayList<>();
        Resources res = context.getResources();

        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "name"        , res.getString(R.string.csv_header_customer_name)         , true, true, 0, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "num"         , res.getString(R.string.csv_header_customer_number)       , true, true, 1, true));
        // uuid takes the generic csv_header_uuid header, not the customer-specific one that the
        // booking layout uses for p_cu_uuid.
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "uuid"        , res.getString(R.string.csv_header_uuid)                  , true, true, 2, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "hourlyrate"  , res.getString(R.string.csv_header_rate)                  , true, true, 3, true));
        // p_o_sum and p_c_sum use the same column names and headers as in the contact and category
        // layouts.
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "p_o_sum"     , res.getString(R.string.csv_header_project_open_sum)      , true, true, 4, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "p_c_sum"     , res.getString(R.string.csv_header_project_close_sum)     , true, true, 5, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "anno"        , res.getString(R.string.csv_header_annotation)            , true, true, 6, true));
        // The address columns street, h_num, additional, z_code, city and country follow one
        // another at slots 7 to 12.
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "street"      , res.getString(R.string.csv_header_street)                , true, true, 7, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "h_num"       , res.getString(R.string.csv_header_house_number)          , true, true, 8, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "additional"  , res.getString(R.string.csv_header_additional)            , true, true, 9, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "z_code"      , res.getString(R.string.csv_header_zip_code)              , true, true, 10, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "city"        , res.getString(R.string.csv_header_city)                  , true, true, 11, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "country"     , res.getString(R.string.csv_header_country)               , true, true, 12, true));
        // mobile, phone, fax and email share column names and headers with the contact layout; web
        // appears only here.
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "mobile"      , res.getString(R.string.csv_header_mobile)                , true, true, 13, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "phone"       , res.getString(R.string.csv_header_phone)                 , true, true, 14, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "fax"         , res.getString(R.string.csv_header_fax)                   , true, true, 15, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "email"       , res.getString(R.string.csv_header_email)                 , true, true, 16, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "web"         , res.getString(R.string.csv_header_web)                   , true, true, 17, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_CUSTOMER", "customerview", "archived"    , res.getString(R.string.csv_header_is_archived)           , true, true, 18, true));

        return columnList;
    }
}
