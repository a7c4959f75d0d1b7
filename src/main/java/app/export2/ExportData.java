package app.export2;

import android.content.ContentValues;

import java.util.ArrayList;

/**
 * Carries the inputs and option flags of one export. The no-argument constructor leaves every
 * reference null, every flag false and every number 0.
 */
public class ExportData {

    public ArrayList<ContentValues> extraRows;
    public ArrayList<ContentValues> rowValues;
    public ArrayList<ValuesGroup> groupedValues;
    public ContentValues projectValues;
    public ContentValues bookingValues;

    public ValuesWithChildren projectRecord;
    public ArrayList<ValuesWithChildren> projectChildren;
    public ArrayList<ValuesWithChildren> taskRecords;

    public ContentValues taskValues;
    public ContentValues hashtagValues;

    public ArrayList<ContentValues> vacationRows;

    public ContentValues summaryValues;
    public ContentValues extraValues;

    public boolean isEnabled;

    public boolean showHours;
    public boolean showMinutes;
    public boolean groupByWeek;
    public boolean showHeader;
    public boolean groupByDay;
    public boolean showPercent;
    public boolean includeNotes;
    public boolean exportNotes;
    public boolean exportTags;
    public boolean useSeparator;
    public boolean useHeaders;
    public boolean useFooter;
    public boolean useTitle;
    public boolean useQuotes;
    public boolean useLocale;
    public boolean useFilter;
    public boolean useSorting;
    public boolean isFinal;
    public boolean isLocked;
    public boolean isArchived;
    public boolean includeDates;
    public int rowCount;
    public int sortMode;

    public boolean hasLinkedValues;
    public boolean hasChildren;
    public boolean isSelected;
    public boolean hasVacation;
    public boolean hasRecurring;
    public boolean hasHashtags;
    public boolean hasPending;
    public boolean hasSummary;
    public boolean includeTotals;
    public boolean showDetails;
    public boolean exportMoney;
    public boolean exportDurations;
    public boolean exportTotals;
    public boolean exportBreaks;
    public boolean exportHashtags;
    public boolean exportTasks;
    public boolean exportVacations;
    public boolean exportBookings;
    public int pageSize;

    public ExportData() {
    }

    /**
     * Lists and maps are stored by reference, not copied, so later changes by the caller show
     * through. Each flag derived here is true only when its input is non-null and has at least one
     * entry.
     */
    public ExportData(
            ContentValues values,
            ContentValues projectValues,
            ValuesWithChildren projectRecord,
            ArrayList<ValuesWithChildren> projectChildren,
            ContentValues bookingValues,
            ArrayList<ValuesWithChildren> taskRecords,
            ContentValues taskValues,
            ContentValues hashtagValues,
            ArrayList<ContentValues> vacationRows,
            ContentValues summaryValues,
            ContentValues extraValues
    ) {
        hasValues(null);
        this.projectValues = projectValues;
        hasLinkedValues = hasValues(projectValues);
        this.projectRecord = projectRecord;
        hasChildren = false;
        this.projectChildren = projectChildren;
        hasChildren = hasItems(projectChildren);
        this.bookingValues = bookingValues;
        isSelected = hasValues(bookingValues);
        this.taskRecords = taskRecords;
        this.taskValues = taskValues;
        hasVacation = hasValues(taskValues);
        this.hashtagValues = hashtagValues;
        hasHashtags = hasValues(hashtagValues);
        this.vacationRows = vacationRows;
        this.summaryValues = summaryValues;
        hasPending = hasValues(summaryValues);
        this.extraValues = extraValues;
        hasSummary = hasValues(extraValues);
    }

    /**
     * Null and empty both count as having no values, so callers need no separate null check.
     */
    public final boolean hasValues(ContentValues values) {
        return values != null && values.size() > 0;
    }

    /**
     * Same rule as hasValues for lists: null or empty gives false.
     */
    public final boolean hasItems(ArrayList<?> items) {
        return items != null && items.size() > 0;
    }
}
