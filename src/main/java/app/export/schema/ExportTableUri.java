/*
 * Holds the content URI for the provider's exporttable path, built from the shared authority.
 */
package app.export.schema;

import android.net.Uri;

public class ExportTableUri {
    private static final String AUTHORITY = "com.example.raldaza.contentprovider";

    public static final Uri exportTableUri = Uri.parse("content://" + AUTHORITY + "/exporttable");
}
