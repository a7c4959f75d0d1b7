/*
 * Click handler that turns a tap into a back press on the activity hosting the given
 * BookingDetailFragment, which must be attached when clicked.
 */
package app.booking.list;

import android.view.View;

public class BackPressListener2 implements View.OnClickListener {
    private final BookingDetailFragment owner;

      public BackPressListener2(BookingDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
             // Delegates to onBackPressed() of whatever owner.getActivity() returns.
             owner.getActivity().onBackPressed();

    }


}
