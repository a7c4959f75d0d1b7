/*
 * Holds the content URI of the software table.
 */
package app.export.schema;

import android.net.Uri;

public class SoftwareTable {

    public static final Uri uri = Uri.parse("content://com.example.raldaza.contentprovider/softwaretable");
}
