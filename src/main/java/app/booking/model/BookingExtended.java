/*
 * Adds a label string to everything BookingExtras and Booking carry.
 */
package app.booking.model;

public class BookingExtended extends BookingExtras {
    public String label;
}
