/*
 * Runnable that, when run, triggers a back press on the activity hosting a BookingDetailFragment.
 */
package app.booking.list;

public class RefreshRunnable implements Runnable {
    private final BookingDetailFragment owner;

       public RefreshRunnable(BookingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.getActivity().onBackPressed();
    }


}
