/*
 * Defines the content URI for the subtask view and the descriptors of its exported columns.
 * getExportColumns looks up each localized header in the Context's resources and appends the
 * entries in a fixed order to a new list. The 19 resource-headed entries use indices 0 to 18
 * without gaps. The two "0"-header entries, min and _id, both use index 0 and a last flag of
 * false.
 */
package app.export.schema;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.telridor.raldaza.R;

import app.export.ColumnInfo;

import java.util.ArrayList;

public class SubtaskExport {

    /**
     * subtaskview is also the view name passed as the second argument below.
     */
    public static final Uri uri = Uri.parse("content://com.example.raldaza.contentprovider/subtaskview");

    public static ArrayList<ColumnInfo> getExportColumns(Context context) {
        // Returns all the subtasks-view columns, which should be exported as a list of ColumnInfo objects
        ArrayList<ColumnInfo> columnInfoList = new ArrayList<>();
        Resources resources = context.getResources();

        // The subtask's own column is named subtask here, where other views use name.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "subtask", resources.getString(R.string.csv_header_subtask), true, true, 0, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "uuid", resources.getString(R.string.csv_header_subtask_uuid), true, true, 1, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "isopen", resources.getString(R.string.csv_header_is_open), true, true, 2, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "archived", resources.getString(R.string.csv_header_is_archived), true, true, 3, true));

        // planned_dur takes index 4, so the h and m durations start at 5.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "planned_dur", resources.getString(R.string.csv_header_planned_duration), true, true, 4, true));

        // Like _id further down, min reuses index 0 and has a "0" header.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "min", "0", true, true, 0, false));
        // h, m and c are the only entries here with a first flag of false.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "h", resources.getString(R.string.csv_header_duration_hour), false, true, 5, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "m", resources.getString(R.string.csv_header_duration_min), false, true, 6, true));

        // _id is listed between the durations and the cost. It repeats index 0 and takes no place
        // in the 0 to 18 numbering.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "_id", "0", true, true, 0, false));

        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "c", resources.getString(R.string.csv_header_cost), false, true, 7, true));

        // anno and web take 8 and 9, ahead of the task group starting at 10.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "anno", resources.getString(R.string.csv_header_annotation), true, true, 8, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "web", resources.getString(R.string.csv_header_web), true, true, 9, true));

        // Columns 10 to 13 carry the parent task's values, with their own headers except
        // task_isopen. That column reuses the csv_header_is_open header of isopen above.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "task", resources.getString(R.string.csv_header_task), true, true, 10, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "task_anno", resources.getString(R.string.csv_header_task_annotation), true, true, 11, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "task_isopen", resources.getString(R.string.csv_header_is_open), true, true, 12, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "task_uuid", resources.getString(R.string.csv_header_task_uuid), true, true, 13, true));

        // Project columns fill the last indices, 14 to 18.
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "p_name", resources.getString(R.string.csv_header_project_name), true, true, 14, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "p_num", resources.getString(R.string.csv_header_project_number), true, true, 15, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "p_uuid", resources.getString(R.string.csv_header_project_uuid), true, true, 16, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "p_open", resources.getString(R.string.csv_header_project_state), true, true, 17, true));
        columnInfoList.add(ColumnInfo.create("EXPORT_SECTION_SUBTASK", "subtaskview", "p_internal", resources.getString(R.string.csv_header_project_internal), true, true, 18, true));

        // Holds 21 entries, one per add call.
        return columnInfoList;
    }
}
