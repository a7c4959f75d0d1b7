/*
 * Holds one hashtag column's layout (label, column index, sort order, width and visibility) and
 * supplies the fixed column descriptors for the hashtag export section. The static builder does
 * not use any instance. It reads localized headers from the context's resources and returns a new
 * list of five columns: the hashtag and its project, booking, task and subtask sums.
 */
package app.export2;

import android.content.Context;
import android.content.res.Resources;

import com.telridor.raldaza.R;

import java.util.ArrayList;

import app.export.ColumnInfo;

public class HashtagRow {

    public String label;
    public int sortOrder;
    public int columnIndex;
    public int visibility;
    public int width;

    public static ArrayList<ColumnInfo> hashtagExportColumns(Context context) {
        ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        Resources res = context.getResources();

        // Every hashtag column uses section key EXPORT_SECTION_HASHTAG, "0" as the second
        // argument, and false as the first flag.
        columns.add(ColumnInfo.create("EXPORT_SECTION_HASHTAG", "0", "hashtag", res.getString(R.string.csv_header_hashtag), false, true, 0, true));
        columns.add(ColumnInfo.create("EXPORT_SECTION_HASHTAG", "0", "p_sum", res.getString(R.string.csv_header_hashtag_project_sum), false, true, 1, true));
        columns.add(ColumnInfo.create("EXPORT_SECTION_HASHTAG", "0", "b_sum", res.getString(R.string.csv_header_hashtag_booking_sum), false, true, 2, true));
        columns.add(ColumnInfo.create("EXPORT_SECTION_HASHTAG", "0", "t_sum", res.getString(R.string.csv_header_hashtag_task_sum), false, true, 3, true));
        columns.add(ColumnInfo.create("EXPORT_SECTION_HASHTAG", "0", "st_sum", res.getString(R.string.csv_header_hashtag_subtask_sum), false, true, 4, true));

        return columns;
    }

    /**
     * The argument order is label, columnIndex, sortOrder, width, visibility, which differs from
     * the field order. The four ints share a type, so the compiler does not catch a mix-up.
     */
    public HashtagRow(String label, int columnIndex, int sortOrder, int width, int visibility) {
        this.label = label;
        this.sortOrder = sortOrder;
        this.columnIndex = columnIndex;
        this.visibility = visibility;
        this.width = width;
    }
}
