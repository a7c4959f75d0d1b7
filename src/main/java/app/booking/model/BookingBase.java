/*
 * A plain data holder with only public fields and no behaviour. The code that builds a task row
 * fills these fields directly and views read them, so every field holds Java's default (0, false
 * or null) until it is set.
 */
package app.booking.model;

/**
 * One taskview row: the task with its project state, bookings and subtask counts.
 */
public class BookingBase {

    public long id;
    public String taskName;
    public String annotation;
    public String uuid;
    public boolean open;
    public boolean hasPlanned;
    public int planned;
    public int plannedDuration;
    public boolean expiry;
    public String dateTime;
    public String dateLabel;
    public long daysBetween;
    public boolean projectOpen;
    public boolean projectArchived;
    public boolean activeBooking;
    public boolean pausedBooking;
    public int totalSum;
    public int openSum;
    public int hours;
    public int minutes;
    public float cost;
}
