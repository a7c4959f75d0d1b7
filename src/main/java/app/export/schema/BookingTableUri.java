/*
 * Holds the content URI for the provider's bookingtable path, built from the shared authority.
 */
package app.export.schema;

import android.net.Uri;

public class BookingTableUri {
    private static final String AUTHORITY = "com.example.raldaza.contentprovider";

    public static final Uri bookingTableUri = Uri.parse("content://" + AUTHORITY + "/bookingtable");

}
