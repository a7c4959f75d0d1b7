/*
 * Extends Booking with a float rate and a boolean paused flag.
 */
package app.booking.model;

public class BookingExtras extends Booking {

    public float rate;

    public boolean paused;
}
