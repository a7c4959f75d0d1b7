/*
 * Defines the CSV export layout for bookings read from the bookingview path of the content
 * provider. exportColumns builds a fresh list of ColumnInfo entries, one per view column, in a
 * fixed order. The order covers the booking's own times, duration and cost, then its task,
 * subtask, operation, software, project, category, customer and contact data. Most entries take
 * their header text from string resources; seven entries pass the literal "0" as header instead.
 */
package app.export.schema;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import app.export.ColumnInfo;
import com.telridor.raldaza.R;

import java.util.ArrayList;

public class BookingExportColumns {
    /**
     * Every schema class in this package repeats this same authority string, so all of their URIs
     * name one provider; changing it means changing each copy.
     */
    private static final String AUTHORITY = "com.example.raldaza.contentprovider";

    /**
     * Its last path segment, bookingview, matches the view name passed in every entry below.
     */
    public static final Uri bookingViewUri = Uri.parse("content://" + AUTHORITY + "/bookingview");

    /**
     * Returns a new list on each call, so callers may reorder or filter it without affecting later
     * calls. Header strings are looked up through the context's resources, so they follow its
     * current configuration. Across all entries the second boolean is always true, and the final
     * boolean is false exactly for the seven "0"-header entries.
     */
    public static ArrayList<ColumnInfo> exportColumns(Context context) {
        ArrayList<ColumnInfo> columnList = new ArrayList<>();
        Resources res = context.getResources();

        // s_date, e_date and min all pass 0 as the integer argument; every other entry here uses a
        // distinct value from 1 to 43.
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "s_date", "0"                                       , true, true, 0, false));
        // The start and end date and time columns, together with h, m and c, are the only entries
        // that pass false as the first boolean.
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "s_d"   , res.getString(R.string.csv_header_start_date)   , false, true, 1, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "s_t"   , res.getString(R.string.csv_header_start_time)   , false, true, 2, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "e_date", "0"                                       , true, true, 0, false));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "e_d"   , res.getString(R.string.csv_header_end_date)     , false, true, 3, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "e_t"   , res.getString(R.string.csv_header_end_time)     , false, true, 4, true));
        // The raw minute column has a "0" header, while the visible duration comes through the
        // separate h and m columns.
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "min"   , "0"                                       , true, true, 0, false));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "h"     , res.getString(R.string.csv_header_duration_hour), false, true, 5, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "m"     , res.getString(R.string.csv_header_duration_min) , false, true, 6, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "c"     , res.getString(R.string.csv_header_cost)         , false, true, 7, true));

        // From here on every entry passes true for the first boolean, and the integer argument
        // continues the running count at 8.
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "archived", res.getString(R.string.csv_header_is_archived), true, true, 8, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "a"   , res.getString(R.string.csv_header_is_active)  , true, true, 9, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "anno", res.getString(R.string.csv_header_annotation), true, true, 10, true));

        // t_id and st_id keep their places in the numbering (11 and 16) even though their header
        // is "0".
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "t_id"   , "0", true, true, 11, false));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "t"   , res.getString(R.string.csv_header_task),            true, true, 12, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "t_anno", res.getString(R.string.csv_header_task_annotation),   true, true, 13, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "t_open", res.getString(R.string.csv_header_task_state),        true, true, 14, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "t_uuid", res.getString(R.string.csv_header_task_uuid)          , true, true, 15, true));

        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "st_id"   , "0", true, true, 16, false));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "st"      , res.getString(R.string.csv_header_subtask),            true, true, 17, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "st_anno" , res.getString(R.string.csv_header_subtask_annotation),   true, true, 18, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "st_open" , res.getString(R.string.csv_header_subtask_state),        true, true, 19, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "st_uuid" , res.getString(R.string.csv_header_subtask_uuid),          true, true, 20, true));

        // The s_ prefix further down (s_name, s_rate, s_uuid) belongs to the software group and is
        // separate from the s_date, s_d and s_t start columns at the top.
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "o_name" , res.getString(R.string.csv_header_operation), true, true, 21, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "o_rate" , res.getString(R.string.csv_header_operation_rate), true, true, 22, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "o_uuid" , res.getString(R.string.csv_header_operation_uuid), true, true, 23, true));

        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "s_name" , res.getString(R.string.csv_header_software), true, true, 24, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "s_rate" , res.getString(R.string.csv_header_software_rate), true, true, 25, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "s_uuid" , res.getString(R.string.csv_header_software_uuid), true, true, 26, true));

        // Project fields use the p_ prefix, and category, customer and contact fields nest under
        // it as p_ca, p_cu and p_co. These are the same column names that Booking.fromCursor
        // reads.
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "p_name"           , res.getString(R.string.csv_header_project_name)  , true, true, 27, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "p_num"            , res.getString(R.string.csv_header_project_number)  , true, true, 28, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "p_open"           , res.getString(R.string.csv_header_project_state)  , true, true, 29, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "p_rate"           , res.getString(R.string.csv_header_project_rate)  , true, true, 30, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "p_uuid"           , res.getString(R.string.csv_header_project_uuid)  , true, true, 31, true));

        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "p_ca"             , res.getString(R.string.csv_header_category)      , true, true, 32, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "p_ca_uuid"        , res.getString(R.string.csv_header_category_uuid), true, true, 33, true));

        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "p_cu_name"        , res.getString(R.string.csv_header_customer_name)  , true, true, 34, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "p_cu_num"         , res.getString(R.string.csv_header_customer_number), true, true, 35, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "p_cu_rate"        , res.getString(R.string.csv_header_customer_rate)  , true, true, 36, true));
        // p_cu_archived and p_co_archived carry "0" headers but still take numbered slots 37 and
        // 42.
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "p_cu_archived"    , "0"                              , true, true, 37, false));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "p_cu_uuid"        , res.getString(R.string.csv_header_customer_uuid)  , true, true, 38, true));

        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "p_co_forename"    , res.getString(R.string.csv_header_contact_forname)      , true, true, 39, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "p_co_surname"     , res.getString(R.string.csv_header_contact_surname)      , true, true, 40, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "p_co_rate"        , res.getString(R.string.csv_header_contact_rate)  , true, true, 41, true));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "p_co_archived"    , "0"                                   , true, true, 42, false));
        columnList.add(ColumnInfo.create("EXPORT_SECTION_BOOKING", "bookingview", "p_co_uuid"        , res.getString(R.string.csv_header_contact_uuid)  , true, true, 43, true));

        return columnList;
    }
}
