/*
 * Builds a Contact from the first row of a contact query joined with its customer, filling the
 * Person fields, the customer link and the contact details. The display name is assembled by
 * buildFullName from the short form, forename and surname once those three columns are read, so
 * fullName depends on that order inside fromCursor.
 */
package app.cache.entity;

import android.database.Cursor;
import android.graphics.Color;

import app.ui.view.BillingDbUtils;

public class Contact extends Person{

    public String type;
    public String uuid;

    /**
     * Customer related infos
     */
    public String number; // customer number
    /**
     * Customer colour as an int, produced by BillingDbUtils.parseColumnColor from the cu_color
     * column.
     */
    public int cuColor;
    public boolean cuArchived;

    /**
     * Contact related infos
     */
    public String mobile;
    public String phone;
    public String fax;
    public boolean dPhone;
    public String email;
    public float hourlyRate;
    public String annotation;

    public String colorHex;

    /**
     * Moves to the first row and reads it; with no rows the Contact keeps its defaults, and
     * fullName stays null because buildFullName is never reached. Flag columns count as true only
     * when they hold 1.
     */
    public static Contact fromCursor(Cursor cursor){
        Contact contact = new Contact();
        if (cursor.moveToFirst()) {

            contact.id = cursor.getLong(cursor.getColumnIndex("_id"));
            contact.type = cursor.getString(cursor.getColumnIndex("t"));

            contact.shortName = cursor.getString(cursor.getColumnIndex("a_t"));
            contact.forename = cursor.getString(cursor.getColumnIndex("forename"));
            contact.surname = cursor.getString(cursor.getColumnIndex("surname"));
            // Must run after the three name fields are set; a blank forename needs a non-null
            // surname here, since buildFullName trims it directly.
            contact.buildFullName(contact.shortName, contact.forename, contact.surname);

            contact.modified = cursor.getString(cursor.getColumnIndex("modified"));
            contact.uuid = cursor.getString(cursor.getColumnIndex("uuid"));

            /**
             * Customer Info
             */
            contact.customerName = cursor.getString(cursor.getColumnIndex("cu_name"));
            contact.archived = (cursor.getInt(cursor.getColumnIndex("archived")) == 1);
            contact.sortNumber = cursor.getInt(cursor.getColumnIndex("sort_number"));

            /***
             * Statistics
             */
            contact.orderSum = cursor.getInt(cursor.getColumnIndex("p_o_sum"));
            contact.closedSum = cursor.getInt(cursor.getColumnIndex("p_c_sum"));
            contact.pendingCount = cursor.getInt(cursor.getColumnIndex("p_a_o_sum"));
            contact.totalCount = cursor.getInt(cursor.getColumnIndex("p_a_c_sum"));

            /**
             * Appearance & Behavior
             */
            String colorHex = cursor.getString(cursor.getColumnIndex("color"));
            // Color.parseColor throws on a string it cannot parse, so a row with an invalid color
            // value fails the whole read.
            contact.color = Color.parseColor(colorHex);
            contact.colorHex = colorHex;

            /**
             *
             * Customer related fields
             */
            contact.customerId = cursor.getLong(cursor.getColumnIndex("cu_id"));
            contact.number = cursor.getString(cursor.getColumnIndex("cu_num"));
            contact.cuColor = BillingDbUtils.parseColumnColor(cursor, "cu_color");
            contact.cuArchived = (cursor.getInt(cursor.getColumnIndex("cu_archived")) == 1);

            /***
             *Contact Info
             */
            contact.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
            contact.phone = cursor.getString(cursor.getColumnIndex("phone"));
            contact.fax = cursor.getString(cursor.getColumnIndex("fax"));
            contact.dPhone = (cursor.getInt(cursor.getColumnIndex("d_phone")) == 1);
            contact.email = cursor.getString(cursor.getColumnIndex("email"));
            contact.hourlyRate = cursor.getFloat(cursor.getColumnIndex("hourlyrate"));
            contact.annotation = cursor.getString(cursor.getColumnIndex("anno"));
        }
        return contact;
    }
}
