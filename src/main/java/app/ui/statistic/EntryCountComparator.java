/*
 * Sorts ProjectExportRow items by durationMinutes, largest first, by subtracting the first row's
 * minutes from the second's.
 */
package app.ui.statistic;

import app.export2.ProjectExportRow;

import java.util.Comparator;

public class EntryCountComparator implements Comparator {
    @Override
    public int compare(final Object object, final Object object2) {
        final ProjectExportRow exportEntry = (ProjectExportRow) object;
        final ProjectExportRow exportEntry2 = (ProjectExportRow) object2;

        return exportEntry2.durationMinutes - exportEntry.durationMinutes;
    }
}
