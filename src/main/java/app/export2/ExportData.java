/*
 * Carries everything one export run needs: the project, its task tree, category, customer,
 * contacts, software and operation records as ContentValues, plus many option flags and counts.
 * The full constructor stores each record and derives a matching has* flag from whether the record
 * is non-null and non-empty, using hasValues and hasItems. The no-argument constructor leaves
 * every reference null, every flag false and every int 0, so callers set fields directly.
 */
package app.export2;

import android.content.ContentValues;

import java.util.ArrayList;

public class ExportData {

    public ArrayList<ContentValues> operationRows;
    public ArrayList<ContentValues> softwareRows;
    /**
     * Each group pairs a category's values with its child records.
     */
    public ArrayList<ValuesGroup> categories;
    public ContentValues projectValues;
    public ContentValues categoryValues;

    /**
     * A task's own values together with its child rows.
     */
    public ValuesWithChildren taskRecord;
    public ArrayList<ValuesWithChildren> projectChildren;
    public ArrayList<ValuesWithChildren> categoryTasks;

    public ContentValues customerValues;
    public ContentValues contactValues;

    public ArrayList<ContentValues> customerContacts;

    public ContentValues softwareValues;
    public ContentValues operationValues;

    public boolean isEnabled;

    public boolean hasOperationRows;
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
    public boolean hasCategories;
    public boolean isFinal;
    public boolean hasSoftwareRows;
    public boolean isArchived;
    public boolean includeDates;
    public int rowCount;
    public int sortMode;

    public boolean hasProject;
    public boolean hasChildren;
    public boolean hasCategory;
    public boolean hasCustomer;
    public boolean hasRecurring;
    public boolean hasContact;
    public boolean hasSoftware;
    public boolean hasOperation;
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
     * The first parameter, values, is not stored. categoryTasks and customerContacts are stored
     * without a has* flag. The row lists, the option flags and hasRecurring keep their Java
     * defaults.
     */
    public ExportData(
            ContentValues values,
            ContentValues projectValues,
            ValuesWithChildren taskRecord,
            ArrayList<ValuesWithChildren> projectChildren,
            ContentValues categoryValues,
            ArrayList<ValuesWithChildren> categoryTasks,
            ContentValues customerValues,
            ContentValues contactValues,
            ArrayList<ContentValues> customerContacts,
            ContentValues softwareValues,
            ContentValues operationValues
    ) {
        hasValues(null);
        this.projectValues = projectValues;
        hasProject = hasValues(projectValues);
        this.taskRecord = taskRecord;
        hasChildren = false;
        this.projectChildren = projectChildren;
        // True only when projectChildren is non-null and holds at least one entry.
        hasChildren = hasItems(projectChildren);
        this.categoryValues = categoryValues;
        hasCategory = hasValues(categoryValues);
        this.categoryTasks = categoryTasks;
        this.customerValues = customerValues;
        hasCustomer = hasValues(customerValues);
        this.contactValues = contactValues;
        hasContact = hasValues(contactValues);
        this.customerContacts = customerContacts;
        this.softwareValues = softwareValues;
        hasSoftware = hasValues(softwareValues);
        this.operationValues = operationValues;
        hasOperation = hasValues(operationValues);
    }

    /**
     * Null and empty give the same result, false, so callers need no separate null check.
     */
    public final boolean hasValues(ContentValues values) {
        return values != null && values.size() > 0;
    }

    /**
     * Applies the same rule as hasValues to any list: null or size 0 yields false.
     */
    public final boolean hasItems(ArrayList<?> items) {
        return items != null && items.size() > 0;
    }
}
