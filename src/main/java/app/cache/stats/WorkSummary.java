package app.cache.stats;

/**
 * Adds a label, progress, annotation, colour and the linked project, task, subtask, activity and
 * software ids to the time totals.
 */
public class WorkSummary extends Totals {
    public String progress;
    /** The favorite row FavoriteEditFragment edits. */
    public String label;
    public String annotation;
    public long projectId;
    public long taskId;
    public long subtaskId;
    public long activityId;
    public long softwareId;
    public int colorValue;
}
