/*
 * Sorts ExportRow items by percent, largest first; Float.compare gets its arguments swapped to
 * reverse the natural order.
 */
package app.ui.statistic;

import app.export2.ExportRow;

import java.util.Comparator;

public class EntryPercentComparator implements Comparator {
    @Override
    public int compare(final Object object, final Object object2) {
        final ExportRow exportEntry = (ExportRow) object;
        final ExportRow exportEntry2 = (ExportRow) object2;

        return Float.compare(exportEntry2.percent, exportEntry.percent);
    }
}
