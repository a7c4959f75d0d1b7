package app.booking.list;

import android.view.View;

/**
 * Click Listener für den FAB
 */
public class TaskFabClickListener implements View.OnClickListener {
    private final TaskBookingListFragment owner;

    public TaskFabClickListener(TaskBookingListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Mirrors addBooking(); a no-op once onDetach() has cleared callbacks.
        if (null != owner.callbacks) owner.callbacks.addSubtaskBooking(owner.customerId, owner.projectId, 0);
    }


}
