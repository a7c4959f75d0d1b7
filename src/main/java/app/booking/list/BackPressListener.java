/*
 * Click handler that passes any click on to the back-press action of the activity hosting the
 * given software detail fragment.
 */
package app.booking.list;

import android.view.View;

public class BackPressListener implements View.OnClickListener {

    public final SoftwareDetailFragment softwareDetailFragment;
    public BackPressListener(SoftwareDetailFragment fragment) {
        softwareDetailFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        softwareDetailFragment.getActivity().onBackPressed();
    }
}
