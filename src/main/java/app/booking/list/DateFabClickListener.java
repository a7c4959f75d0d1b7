/*
 * Click handler that opens booking entry for the date a BookingListBaseFragment currently shows.
 */
package app.booking.list;

import android.view.View;

import app.raldaza.export.ExportHelper;

/**
 * Click Listener für den FAB
 */
public class DateFabClickListener implements View.OnClickListener {
    private final BookingListBaseFragment owner;

    public DateFabClickListener(BookingListBaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Sends the owner's calendar time in epoch milliseconds; with no fragmentInteraction the
        // click does nothing.
        if (owner.fragmentInteraction != null) owner.fragmentInteraction.openBookingAddByDate(owner.calendar.getTimeInMillis());
    }


}
