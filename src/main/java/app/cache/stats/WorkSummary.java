package app.cache.stats;

/**
 * Adds only a progress string; every time and date field comes from Totals.
 */
public class WorkSummary extends Totals {
    public String progress;
}
