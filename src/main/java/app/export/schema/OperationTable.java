/*
 * Holds the content URI of the operation table.
 */
package app.export.schema;

import android.net.Uri;

public class OperationTable {

    public static final Uri uri = Uri.parse("content://com.example.raldaza.contentprovider/operationtable");
}
