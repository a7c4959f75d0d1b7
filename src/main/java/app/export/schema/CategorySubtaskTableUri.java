/*
 * Holds the content URI for the provider's categorysubtasktable path, built from the shared
 * authority.
 */
package app.export.schema;

import android.net.Uri;

public class CategorySubtaskTableUri {
    private static final String AUTHORITY = "com.example.raldaza.contentprovider";

    public static final Uri categorySubtaskTableUri = Uri.parse("content://" + AUTHORITY + "/categorysubtasktable");
}
