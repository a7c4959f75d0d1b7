package app.cache.stats;

/**
 * Plain data holder for a date range, its millisecond bounds and its total, paused and worked
 * durations.
 */
public class Totals {
    public String endDate;
    public String startDate;
    public long startMillis;
    public long endMillis;

    public long totalTime;
    public long pausedTime;
    public long workedTime;

    public int sortOrder;
}
