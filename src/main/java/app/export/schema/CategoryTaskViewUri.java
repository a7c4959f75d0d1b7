/*
 * Holds the content URI for the provider's categorytaskview path, built from the shared authority.
 */
package app.export.schema;

import android.net.Uri;

public class CategoryTaskViewUri {
    private static final String AUTHORITY = "com.example.raldaza.contentprovider";

    public static final Uri categoryTaskViewUri = Uri.parse("content://" + AUTHORITY + "/categorytaskview");
}
