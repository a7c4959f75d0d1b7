/*
 * Holds the content URI for the provider's contacttable path, built from the shared authority.
 */
package app.export.schema;

import android.net.Uri;

public class ContactTableUri {
    private static final String AUTHORITY = "com.example.raldaza.contentprovider";

    public static final Uri contactTableUri = Uri.parse("content://" + AUTHORITY + "/contacttable");
}
