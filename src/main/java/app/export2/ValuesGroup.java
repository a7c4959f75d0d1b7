/*
 * Pairs one record's ContentValues with its child records, each a ValuesWithChildren. This forms a
 * two-level tree, which is the element type of ExportData.categories.
 */
package app.export2;

import android.content.ContentValues;

import java.util.ArrayList;

public final class ValuesGroup {

    public ContentValues values;
    public ArrayList<ValuesWithChildren> children;

    public ValuesGroup(
        ContentValues values,
        ArrayList<ValuesWithChildren> children) {
        this.values = values;
        this.children = children;
    }
}
