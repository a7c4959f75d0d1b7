package app.booking.list;

import android.view.View;

/**
 * Click Listener für die Navigation in der Toolbar
 */
public class BackNavigationListener implements View.OnClickListener {
    private final SubtaskBookingListFragment owner;

    public BackNavigationListener(SubtaskBookingListFragment owner) {
        this.owner = owner;
    }
            @Override
            public void onClick(View v) {

                // Needs callbacks to be set, which holds only between onAttach() and onDetach().
                owner.getActivity().onBackPressed();
            }

}
