/*
 * Orders TimedExportRow objects by their durationMinutes field, longest first.
 */
package app.project.list;

import app.export2.TimedExportRow;

import java.util.Comparator;

public class ProjectComparator implements Comparator {
    // sorts descending by duration
    @Override
    public int compare(Object first, Object second) {

        TimedExportRow a = (TimedExportRow)first;
        TimedExportRow b = (TimedExportRow)second;

        // Example: a at 30 and b at 90 gives 60, which is positive, so a sorts after b.
        return b.durationMinutes - a.durationMinutes;
    }
}
