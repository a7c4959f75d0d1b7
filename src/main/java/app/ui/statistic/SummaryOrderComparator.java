/*
 * Sorts TaskExportRow items by durationMinutes, largest first; equal durations return 0, so a
 * stable sort keeps their order.
 */
package app.ui.statistic;

import app.export2.TaskExportRow;

import java.util.Comparator;

public class SummaryOrderComparator implements Comparator {
    @Override
    public int compare(final Object object, final Object object2) {
        final TaskExportRow exportEntry = (TaskExportRow) object;
        final TaskExportRow exportEntry2 = (TaskExportRow) object2;

        return exportEntry2.durationMinutes - exportEntry.durationMinutes;
    }
}
