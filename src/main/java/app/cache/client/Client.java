/*
 * Maps the first row of a client query onto a Client, reading address, project counts, archive and
 * sort state, colour and contact details by column name. Inherited fields such as id, name and the
 * counts come from ClientBase, while the address and contact fields are declared here.
 */
package app.cache.client;

import android.database.Cursor;
import android.graphics.Color;

public class Client extends ClientBase{
    public String street;
    public String houseNumber;
    public String additional;
    public String zipCode;
    public String city;
    public String country;
    public boolean dPhone;
    public String mobile;
    public String phone;
    public String fax;
    public String web;
    public String email;
    public float hourlyRate;
    public String annotation;
    public String uuid;

    /**
     * Keeps the colour string as read from the row, next to the parsed int in color, so the
     * original text stays available.
     */
    public String colorHex;

    /**
     * Reads only the first row: the cursor is moved there, so any position the caller set is
     * ignored. On an empty cursor the Client comes back with default fields (null strings, zero
     * ids and counts, false flags). Each named column must be present in the query, since
     * getColumnIndex yields -1 for a missing one.
     */
    public static Client fromCursor(Cursor cursor) {
        Client client = new Client();
        if (cursor.moveToFirst()) {
            client.id = cursor.getLong(cursor.getColumnIndex("_id"));
            client.name = cursor.getString(cursor.getColumnIndex("name"));
            client.number = cursor.getString(cursor.getColumnIndex("num"));
            client.modified = cursor.getString(cursor.getColumnIndex("modified"));
            client.uuid = cursor.getString(cursor.getColumnIndex("uuid"));

            client.street = cursor.getString(cursor.getColumnIndex("street"));
            client.houseNumber = cursor.getString(cursor.getColumnIndex("h_num"));
            client.additional = cursor.getString(cursor.getColumnIndex("additional"));
            client.zipCode = cursor.getString(cursor.getColumnIndex("z_code"));
            client.city = cursor.getString(cursor.getColumnIndex("city"));
            client.country = cursor.getString(cursor.getColumnIndex("country"));

            client.projectOpenCount = cursor.getInt(cursor.getColumnIndex("p_o_sum"));
            client.projectClosedCount = cursor.getInt(cursor.getColumnIndex("p_c_sum"));
            client.archivedProjectCount = cursor.getInt(cursor.getColumnIndex("p_a_o_sum"));
            client.archivedProjectSum = cursor.getInt(cursor.getColumnIndex("p_a_c_sum"));
            // Flag columns are stored as integers, and only the value 1 counts as true; 0 or any
            // other number gives false.
            client.archived = (cursor.getInt(cursor.getColumnIndex("archived")) == 1);
            client.sortNumber = cursor.getInt(cursor.getColumnIndex("sort_number"));

            String colorHex = cursor.getString(cursor.getColumnIndex("color"));
            // Color.parseColor throws for a string it cannot parse, so the color column must hold
            // a valid colour such as #RRGGBB.
            client.color = Color.parseColor(colorHex);
            client.colorHex = colorHex;

            client.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
            client.dPhone = (cursor.getInt(cursor.getColumnIndex("d_phone")) == 1);
            client.phone = cursor.getString(cursor.getColumnIndex("phone"));
            client.fax = cursor.getString(cursor.getColumnIndex("fax"));
            client.web = cursor.getString(cursor.getColumnIndex("web"));
            client.email = cursor.getString(cursor.getColumnIndex("email"));
            client.annotation = cursor.getString(cursor.getColumnIndex("anno"));
            client.hourlyRate = cursor.getFloat(cursor.getColumnIndex("hourlyrate"));
        }
        return client;
    }
}
