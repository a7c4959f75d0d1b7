/*
 * A value holder for the day time list. The long constructor fills a booking row and the
 * two-argument one fills a break row. isBreak tells the two apart, so code that reads a row must
 * check it before using the booking fields.
 */
package app.export2;

/**
 * One row of the day time list: a booking, or the break between two bookings.
 */
public class BookingItem {

    public long id;
    public long projectId;
    public boolean projectOpen;
    public boolean archived;
    public long taskId;
    public long subtaskId;
    public long softwareId;
    public long operationId;
    public String projectName;
    public String annotation;
    public String taskName;
    public String subtaskName;
    public String startTime;
    public String endTime;
    public String sqlStartDate;
    public String sqlEndDate;
    public String sqlEndDateTime;
    public int color;
    public int hours;
    public int minutes;
    public boolean active;
    public boolean paused;
    /**
     * Set only by the break constructor.
     */
    public boolean isBreak;

    /**
     * Copies the arguments into their fields. isBreak keeps its default of false, which marks the
     * row as a booking.
     */
    public BookingItem(long id, long projectId, boolean projectOpen, boolean archived, long taskId, long subtaskId,
            long softwareId, long operationId, String projectName, String annotation, String taskName,
            String subtaskName, String startTime, String endTime, String sqlStartDate, String sqlEndDate, int color,
            int hours, int minutes, boolean active, boolean paused) {
        this.id = id;
        this.projectId = projectId;
        this.projectOpen = projectOpen;
        this.archived = archived;
        this.taskId = taskId;
        this.subtaskId = subtaskId;
        this.softwareId = softwareId;
        this.operationId = operationId;
        this.projectName = projectName;
        this.annotation = annotation;
        this.taskName = taskName;
        this.subtaskName = subtaskName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sqlStartDate = sqlStartDate;
        this.sqlEndDate = sqlEndDate;
        this.sqlEndDateTime = sqlEndDate;
        this.color = color;
        this.hours = hours;
        this.minutes = minutes;
        this.active = active;
        this.paused = paused;
    }

    /** A break row of the given length. */
    public BookingItem(int hours, int minutes) {
        // Only the length and the flag are set: ids stay 0, strings stay null and the other flags
        // stay false, so a break row has no project, task or times.
        this.hours = hours;
        this.minutes = minutes;
        this.isBreak = true;
    }
}
