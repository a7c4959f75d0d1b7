/*
 * Holds the content URI of the user table.
 */
package app.export.schema;

import android.net.Uri;

public class UserTable {

    public static final Uri uri = Uri.parse("content://com.example.raldaza.contentprovider/usertable");
}
