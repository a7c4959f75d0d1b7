package core.base.app.util;

import java.util.ArrayList;
import java.util.Map;

/**
 * Builds the per-version column maps of RaldazaContentProvider.
 */
public class ColumnLists {

    /** Stores the filled list under the table name and hands back a fresh, empty list. */
    public static ArrayList<String> putAndRenew(Map<String, ArrayList<String>> map, String table, ArrayList<String> columns) {
        map.put(table, columns);
        return new ArrayList<>();
    }
}
