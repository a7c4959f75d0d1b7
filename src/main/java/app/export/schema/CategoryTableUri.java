/*
 * Holds the content URI for the provider's categorytable path, built from the shared authority.
 */
package app.export.schema;

import android.net.Uri;

public class CategoryTableUri {
    private static final String AUTHORITY = "com.example.raldaza.contentprovider";

    public static final Uri categoryTableUri = Uri.parse("content://" + AUTHORITY + "/categorytable");
}
