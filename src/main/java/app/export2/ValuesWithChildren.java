/*
 * Pairs one record's ContentValues with a flat list of child rows. ValuesGroup nests these one
 * level deeper.
 */
package app.export2;

import android.content.ContentValues;

import java.util.ArrayList;

public final class ValuesWithChildren {

    public ContentValues values;
    public ArrayList<ContentValues> children;

    public ValuesWithChildren(ContentValues values, ArrayList<ContentValues> children) {
        this.values = values;
        this.children = children;
    }
}
