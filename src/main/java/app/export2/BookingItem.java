package app.export2;

/**
 * One row of the day's time list: a booking, or a break between two bookings (isBreak, with only
 * hours and minutes set).
 */
public class BookingItem {

    public boolean isBreak;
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
    public int color;
    public int hours;
    public int minutes;

    public BookingItem(long id, long projectId, boolean projectOpen, boolean archived, long taskId, long subtaskId,
                       long softwareId, long operationId, String projectName, String annotation, String taskName,
                       String subtaskName, String startTime, String endTime, String sqlStartDate, String sqlEndDate,
                       int color, int hours, int minutes, boolean active, boolean paused) {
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
        this.color = color;
        this.hours = hours;
        this.minutes = minutes;
    }

    /** A break of the given length between two bookings. */
    public BookingItem(int hours, int minutes) {
        this.isBreak = true;
        this.hours = hours;
        this.minutes = minutes;
    }
}
