/*
 * Defines the content URI for the task view and the descriptors of its exported columns.
 * getExportColumns resolves headers from the Context's resources and appends entries in a fixed
 * order to a new list. Resource-headed entries have a last flag of true and "0"-header entries
 * have false. The "0" entries do not follow one numbering rule: four reuse index 0, while st_sum
 * and p_has_expiry_date take 12 and 28 in the running sequence.
 */
package app.export.schema;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.telridor.raldaza.R;

import app.export.ColumnInfo;

import java.util.ArrayList;

public class TaskExport {

    /**
     * taskview is the same view name passed to every descriptor below.
     */
    public static final Uri uri = Uri.parse("content://com.example.raldaza.contentprovider/taskview");

    public static ArrayList<ColumnInfo> getExportColumns(Context context) {
        // Returns all the tasks-view columns, which should be exported as a list of ColumnInfo objects
        ArrayList<ColumnInfo> columnInfoList = new ArrayList<>();
        Resources resources = context.getResources();

        // Resource-headed indices run 0 to 11, then 13 to 27, then 29. Index 12 goes to st_sum and
        // 28 to p_has_expiry_date.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "task", resources.getString(R.string.csv_header_task), true, true, 0, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "uuid", resources.getString(R.string.csv_header_uuid), true, true, 1, true));

        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "isopen", resources.getString(R.string.csv_header_is_open), true, true, 2, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "archived", resources.getString(R.string.csv_header_is_archived), true, true, 3, true));

        // has_p takes index 0 and a "0" header. p right after it carries the progress header at 4.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "has_p", "0", true, true, 0, false));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "p", resources.getString(R.string.csv_header_progress), true, true, 4, true));

        // planned_dur sits at 5, between progress and the expiry date.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "planned_dur", resources.getString(R.string.csv_header_planned_duration), true, true, 5, true));

        // expiry is another "0" entry at index 0. The header-bearing e_datetime follows at 6.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "expiry", "0", true, true, 0, false));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "e_datetime", resources.getString(R.string.csv_header_expiry_date), true, true, 6, true));

        // min, like has_p, expiry and _id, repeats index 0.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "min", "0", true, true, 0, false));
        // h, m, c and st_c_sum are the only entries here with a first flag of false.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "h", resources.getString(R.string.csv_header_duration_hour), false, true, 7, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "m", resources.getString(R.string.csv_header_duration_min), false, true, 8, true));

        // _id uses index 0 and a "0" header, like the Subtask list.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "_id", "0", true, true, 0, false));

        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "c", resources.getString(R.string.csv_header_cost), false, true, 9, true));

        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "anno", resources.getString(R.string.csv_header_annotation), true, true, 10, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "web", resources.getString(R.string.csv_header_web), true, true, 11, true));

        // Unlike the earlier "0" entries, st_sum takes its own index, 12. The open and closed sums
        // then follow at 13 and 14.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "st_sum", "0", true, true, 12, false));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "st_o_sum", resources.getString(R.string.csv_header_subtask_open_sum), true, true, 13, true));
        // st_c_sum passes false as its first flag, while st_o_sum just above passes true.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "st_c_sum", resources.getString(R.string.csv_header_subtask_close_sum), false, true, 14, true));

        // The project-derived columns run from 15 to 29 with the p_ prefix. Category, customer and
        // contact headers are shared with the project export.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "p_name", resources.getString(R.string.csv_header_project_name), true, true, 15, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "p_num", resources.getString(R.string.csv_header_project_number), true, true, 16, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "p_uuid", resources.getString(R.string.csv_header_project_uuid), true, true, 17, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "p_ca", resources.getString(R.string.csv_header_category), true, true, 18, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "p_ca_uuid", resources.getString(R.string.csv_header_category_uuid), true, true, 19, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "p_cu_name", resources.getString(R.string.csv_header_customer_name), true, true, 20, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "p_cu_uuid", resources.getString(R.string.csv_header_customer_uuid), true, true, 21, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "p_co_forename", resources.getString(R.string.csv_header_contact_forname), true, true, 22, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "p_co_surname", resources.getString(R.string.csv_header_contact_surname), true, true, 23, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "p_co_uuid", resources.getString(R.string.csv_header_contact_uuid), true, true, 24, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "p_open", resources.getString(R.string.csv_header_project_state), true, true, 25, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "p_internal", resources.getString(R.string.csv_header_project_internal), true, true, 26, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "p_s_date", resources.getString(R.string.csv_header_project_start_date), true, true, 27, true));
        // p_has_expiry_date gets index 28 in sequence, so p_e_date lands on 29.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "p_has_expiry_date", "0", true, true, 28, false));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_TASK", "taskview", "p_e_date", resources.getString(R.string.csv_header_project_expiry_date), true, true, 29, true));

        // The list holds 30 entries in the order added.
        return columnInfoList;
    }
}
