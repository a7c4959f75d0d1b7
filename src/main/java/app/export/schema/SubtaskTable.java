/*
 * Holds the content URI of the subtask table.
 */
package app.export.schema;

import android.net.Uri;

public class SubtaskTable {

    public static final Uri uri = Uri.parse("content://com.example.raldaza.contentprovider/subtasktable");
}
