/*
 * Holds the content URI of the task table.
 */
package app.export.schema;

import android.net.Uri;

public class TaskTable {

    public static final Uri uri = Uri.parse("content://com.example.raldaza.contentprovider/tasktable");
}
