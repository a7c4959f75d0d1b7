/*
 * Holds the content URI of the project table.
 */
package app.export.schema;

import android.net.Uri;

public class ProjectTable {

    public static final Uri uri = Uri.parse("content://com.example.raldaza.contentprovider/projecttable");
}
