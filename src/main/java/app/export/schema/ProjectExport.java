/*
 * Defines the content URI for the project view and the list of column descriptors used to export
 * it, in a fixed order. getExportColumns needs a Context to resolve each localized header through
 * its Resources. It returns a new ArrayList each time, so callers may change the result without
 * touching later calls. Entries with a resource header carry a last flag of true. Entries whose
 * header is the literal "0" carry false.
 */
package app.export.schema;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.telridor.raldaza.R;

import app.export.ColumnInfo;

import java.util.ArrayList;

public class ProjectExport {

    /**
     * The path segment projectview matches the second argument of every descriptor below.
     */
    public static final Uri uri = Uri.parse("content://com.example.raldaza.contentprovider/projectview");

    /**
     * Builds 36 descriptors whose indices run without gaps from 1 to 36 in insertion order.
     */
    public static ArrayList<ColumnInfo> getExportColumns(Context context) {
        // Returns all the project-view columns, which should be exported as a list of ColumnInfo objects
        ArrayList<ColumnInfo> columnInfoList = new ArrayList<>();
        // Every header except the "0" literals comes from here. A missing string id makes
        // getString throw and aborts the whole list.
        Resources resources = context.getResources();

        // Unlike the other export lists here, indices start at 1, not 0.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "name", resources.getString(R.string.csv_header_project), true, true, 1, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "num", resources.getString(R.string.csv_header_number), true, true, 2, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "uuid", resources.getString(R.string.csv_header_uuid), true, true, 3, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "street", resources.getString(R.string.csv_header_street), true, true, 4, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "h_num", resources.getString(R.string.csv_header_house_number), true, true, 5, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "additional", resources.getString(R.string.csv_header_additional), true, true, 6, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "z_code", resources.getString(R.string.csv_header_zip_code), true, true, 7, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "city", resources.getString(R.string.csv_header_city), true, true, 8, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "country", resources.getString(R.string.csv_header_country), true, true, 9, true));
        // open and archived take consecutive indices 10 and 11, followed by the two date columns
        // at 12 and 13.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "open", resources.getString(R.string.csv_header_project_state), true, true, 10, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "archived", resources.getString(R.string.csv_header_is_archived), true, true, 11, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "s_date", resources.getString(R.string.csv_header_start_date), true, true, 12, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "e_date", resources.getString(R.string.csv_header_expiry_date), true, true, 13, true));

        // These four "0"-header entries still take their own indices, 14 to 17, in the running
        // sequence. They do not reuse 0 as the Operation, Software, Subtask and Task lists do.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "has_p_manual", "0", true, true, 14, false));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "has_p_from_task", "0", true, true, 15, false));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "manual_progress", "0", true, true, 16, false));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "task_progress_current", "0", true, true, 17, false));
        // p is one of the entries whose first flag is false, like h, m and b below. The other
        // entries in this list, including the "0" ones, pass true.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "p", resources.getString(R.string.csv_header_progress), false, true, 18, true));

        // hourlyrate and fix_price sit at 19 and 20, between the progress group and the duration
        // group.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "hourlyrate", resources.getString(R.string.csv_header_rate), true, true, 19, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "fix_price", resources.getString(R.string.csv_header_fixed_price), true, true, 20, true));

        // min gets index 21 and a "0" header, so h and m follow at 22 and 23.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "min", "0", true, true, 21, false));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "h", resources.getString(R.string.csv_header_duration_hour), false, true, 22, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "m", resources.getString(R.string.csv_header_duration_min), false, true, 23, true));

        // factor keeps its first flag true, while b right after it passes false.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "factor", resources.getString(R.string.csv_header_billing_factor), true, true, 24, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "b", resources.getString(R.string.csv_header_billing), false, true, 25, true));

        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "annotation", resources.getString(R.string.csv_header_annotation), true, true, 26, true));
        // The category, customer and contact columns run from 27 to 36. Each uses a header string
        // distinct from the project's own name, number and uuid headers.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "ca", resources.getString(R.string.csv_header_category), true, true, 27, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "ca_uuid", resources.getString(R.string.csv_header_category_uuid), true, true, 28, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "cu_name", resources.getString(R.string.csv_header_customer_name), true, true, 29, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "cu_num", resources.getString(R.string.csv_header_customer_number), true, true, 30, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "cu_rate", resources.getString(R.string.csv_header_customer_rate), true, true, 31, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "cu_uuid", resources.getString(R.string.csv_header_customer_uuid), true, true, 32, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "co_forename", resources.getString(R.string.csv_header_contact_forname), true, true, 33, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "co_surname", resources.getString(R.string.csv_header_contact_surname), true, true, 34, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "co_rate", resources.getString(R.string.csv_header_contact_rate), true, true, 35, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_PROJECT", "projectview", "co_uuid", resources.getString(R.string.csv_header_contact_uuid), true, true, 36, true));

        // The list holds one entry per add call above, with no filtering or sorting.
        return columnInfoList;
    }
}
