/*
 * Sorts TimedExportRow items by durationMinutes, largest first: the result is positive when the
 * second row has more minutes.
 */
package app.ui.statistic;

import app.export2.TimedExportRow;

import java.util.Comparator;

public class SummaryCountComparator implements Comparator {
    @Override
    public int compare(final Object object, final Object object2) {
        final TimedExportRow exportEntry = (TimedExportRow) object;
        final TimedExportRow exportEntry2 = (TimedExportRow) object2;

        return exportEntry2.durationMinutes - exportEntry.durationMinutes;
    }
}
