package app.booking.model;

/**
 * One row of the task view: the task, its expiry, progress, booked time and cost, and the open and
 * booking flags of the task and its project.
 */
public class BookingBase {

    public long id;
    public String taskName;
    public String annotation;
    public String uuid;
    public boolean open;
    public boolean hasPlanned;
    public int progress;
    public int plannedDuration;
    public boolean hasExpiry;
    public String endDateTime;
    public String endDateLabel;
    public long daysLeft;
    public boolean projectOpen;
    public boolean projectArchived;
    public boolean activeBooking;
    public boolean pausedBooking;
    public int totalSum;
    public int openSum;
    public int hours;
    public int minutes;
    public float totalCost;
}
