/*
 * Holds the content URI for the provider's categorytasktable path, built from the shared
 * authority.
 */
package app.export.schema;

import android.net.Uri;

public class CategoryTaskTableUri {
    private static final String AUTHORITY = "com.example.raldaza.contentprovider";

    public static final Uri categoryTaskTableUri = Uri.parse("content://" + AUTHORITY + "/categorytasktable");
}
