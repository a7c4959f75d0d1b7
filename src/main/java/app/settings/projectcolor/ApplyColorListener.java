/*
 * Rewrites the color column of every project row once the user confirms, choosing each row's color
 * by the source held in the dialog: one color for all projects, or the color of the project's
 * linked customer, contact or category. For a linked source it first reads that table into an
 * id-to-color map, then walks the project rows, looks up each row's foreign key in the map and
 * updates that row by id. The dialog's colorSource and projectColor are read when OK is pressed,
 * so the values current at that moment are what gets written.
 */
package app.settings.projectcolor;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import app.export.schema.CategoryTableUri;
import app.export.schema.ContactTableUri;
import app.export.schema.CustomerTableUri;
import app.export.schema.ProjectTable;
import app.export.schema.ProjectExport;

import com.telridor.raldaza.R;

import java.util.HashMap;

public class ApplyColorListener implements DialogInterface.OnClickListener {

    /**
     * Kept so onClick reads colorSource, projectColor, the activity and resources from the live
     * dialog rather than from values copied at construction.
     */
    public final ProjectColorDialog colorDialog;

    public ApplyColorListener(ProjectColorDialog colorDialog) {
        this.colorDialog = colorDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Source codes: 4 writes projectColor to every project, 3 uses the category color, 2 the
        // contact color and 1 the customer color; any other value updates nothing, but the toast
        // below still shows.
        switch (colorDialog.colorSource) {
            case 4: {
                // Reads only the ids from the project table; each row is then updated through
                // ProjectExport.uri with that id appended, so id 7 gives the export URI ending in
                // /7.
                Cursor c = colorDialog.getActivity().getContentResolver().query(ProjectTable.uri, new String[]
                        {"_id"}, null, null, "_id");
                // A null cursor or an empty project table skips the loop, so no project is
                // touched.
                if (c != null) {
                    try {
                    if (c.moveToFirst()) {
                    do {
                        int rowPos = c.getInt(c.getColumnIndex("_id"));
                        Uri rowUri = ContentUris.withAppendedId(ProjectExport.uri, rowPos);
                        ContentValues colorUpdateValue = new ContentValues();
                        colorUpdateValue.put("color", colorDialog.projectColor);
                        colorDialog.getActivity().getContentResolver().update(rowUri, colorUpdateValue, null, null);
                    } while (c.moveToNext());
                    }
                    } finally {
                        // Closing in finally releases the cursor even if an update throws partway,
                        // leaving the rows already updated as they are.
                        c.close();
                    }
                }
            }
            break;
            case 3: {
                // The map is built before the project query, so each project costs one map lookup
                // instead of a query.
                HashMap<Integer, String> categoryHashMap = buildCategoryHashMap();
                Cursor c = colorDialog.getActivity().getContentResolver().query(ProjectTable.uri,
                        new String[]{"_id", "ca_id_fk"}, null, null,
                        "ca_id_fk");
                if (c != null) {
                    try {
                    if (c.moveToFirst()) {
                    do {
                        int foreignKey = c.getInt(c.getColumnIndex("ca_id_fk"));
                        int rowPos = c.getInt(c.getColumnIndex("_id"));
                        Uri rowUri = ContentUris.withAppendedId(ProjectExport.uri, rowPos);
                        ContentValues colorUpdateValue = new ContentValues();
                        // A foreign key with no matching category gets null from the map, so that
                        // project's color is written as null.
                        colorUpdateValue.put("color", categoryHashMap.get(foreignKey));
                        colorDialog.getActivity().getContentResolver().update(rowUri, colorUpdateValue, null, null);
                    } while (c.moveToNext());
                    }
                    } finally {
                        c.close();
                    }
                }
            }
            break;
            case 2: {
                HashMap<Integer, String> contactHashMap = buildContactHashMap();
                Cursor c = colorDialog.getActivity().getContentResolver().query(ProjectTable.uri,
                        new String[]{"_id", "co_id_fk"}, null, null,
                        "co_id_fk");
                if (c != null) {
                    try {
                    if (c.moveToFirst()) {
                    do {
                        int foreignKey = c.getInt(c.getColumnIndex("co_id_fk"));
                        int rowPos = c.getInt(c.getColumnIndex("_id"));
                        Uri rowUri = ContentUris.withAppendedId(ProjectExport.uri, rowPos);
                        ContentValues colorUpdateValue = new ContentValues();
                        // Same lookup as the category case: co_id_fk 12, with contact 12 colored
                        // #00FF00, writes #00FF00 to that project.
                        colorUpdateValue.put("color", contactHashMap.get(foreignKey));
                        colorDialog.getActivity().getContentResolver().update(rowUri, colorUpdateValue, null, null);
                    } while (c.moveToNext());
                    }
                    } finally {
                        c.close();
                    }
                }
            }
            break;
            case 1: {
                HashMap<Integer, String> customerHashMap = buildCustomerHashMap();
                Cursor c = colorDialog.getActivity().getContentResolver().query(ProjectTable.uri,
                        new String[]{"_id", "cu_id_fk"}, null, null,
                        "cu_id_fk");
                if (c != null) {
                    try {
                    if (c.moveToFirst()) {
                    do {
                        int foreignKey = c.getInt(c.getColumnIndex("cu_id_fk"));
                        int rowPos = c.getInt(c.getColumnIndex("_id"));
                        Uri rowUri = ContentUris.withAppendedId(ProjectExport.uri, rowPos);
                        ContentValues colorUpdateValue = new ContentValues();
                        colorUpdateValue.put("color", customerHashMap.get(foreignKey));
                        colorDialog.getActivity().getContentResolver().update(rowUri, colorUpdateValue, null, null);
                    } while (c.moveToNext());
                    }
                    } finally {
                        c.close();
                    }
                }
            }
            break;
        }
        // Reached after whichever case ran, so the toast appears even when the switch matched
        // nothing or no rows existed.
        FragmentActivity activity = colorDialog.getActivity();
        Toast.makeText(activity, colorDialog.resources.getString(R.string.project_color_apply_toast), Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads every customer's color keyed by _id. It returns an empty map when the query yields
     * null or no rows, and a repeated id keeps the last color read. The contact and category
     * builders below work the same way.
     */
    private HashMap<Integer, String> buildCustomerHashMap() {
        HashMap<Integer, String> customerHashMap = new HashMap<>();
        Cursor c = colorDialog.getActivity().getContentResolver().query(CustomerTableUri.customerTableUri, new
                String[]{"_id", "color"}, null, null, "_id");
        // moveToFirst guards the do-while, which would otherwise read from an empty cursor.
        if (c != null && c.moveToFirst()) {
            do {
                int customerId = c.getInt(c.getColumnIndex("_id"));
                String customerColor = c.getString(c.getColumnIndex("color"));
                customerHashMap.put(customerId, customerColor);
            } while (c.moveToNext());
        }
        // Checked apart from the loop, so a cursor that returned no rows is still closed.
        if (c != null) {
            c.close();
        }
        return customerHashMap;
    }

    /**
     * Same as the customer map, read from the contact table.
     */
    private HashMap<Integer, String> buildContactHashMap() {
        HashMap<Integer, String> contactHashMap = new HashMap<>();
        Cursor c = colorDialog.getActivity().getContentResolver().query(ContactTableUri.contactTableUri, new
                String[]{"_id", "color"}, null, null, "_id");
        if (c != null && c.moveToFirst()) {
            do {
                int contactId = c.getInt(c.getColumnIndex("_id"));
                String contactColor = c.getString(c.getColumnIndex("color"));
                contactHashMap.put(contactId, contactColor);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return contactHashMap;
    }

    /**
     * Same as the customer map, read from the category table.
     */
    private HashMap<Integer, String> buildCategoryHashMap() {
        HashMap<Integer, String> categoryHashMap = new HashMap<>();
        Cursor c = colorDialog.getActivity().getContentResolver().query(CategoryTableUri.categoryTableUri, new
                String[]{"_id", "color"}, null, null, "_id");
        if (c != null && c.moveToFirst()) {
            do {
                int categoryId = c.getInt(c.getColumnIndex("_id"));
                String categoryColor = c.getString(c.getColumnIndex("color"));
                categoryHashMap.put(categoryId, categoryColor);
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return categoryHashMap;
    }

}
