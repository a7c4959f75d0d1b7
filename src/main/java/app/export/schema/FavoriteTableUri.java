/*
 * Holds the content URI for the provider's favoritetable path, built from the shared authority.
 */
package app.export.schema;

import android.net.Uri;

public class FavoriteTableUri {
    private static final String AUTHORITY = "com.example.raldaza.contentprovider";

    public static final Uri favoriteTableUri = Uri.parse("content://" + AUTHORITY + "/favoritetable");
}
