/*
 * Holds the content URI for the provider's customertable path, built from the shared authority.
 */
package app.export.schema;

import android.net.Uri;

public class CustomerTableUri {
    private static final String AUTHORITY = "com.example.raldaza.contentprovider";

    public static final Uri customerTableUri = Uri.parse("content://" + AUTHORITY + "/customertable");
}
