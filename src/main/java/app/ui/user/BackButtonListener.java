package app.ui.user;

import android.view.View;

/**
 * OnClickListener that forwards a click as a back press to the fragment's activity
 */
public class BackButtonListener implements View.OnClickListener {

    public final UserAddOrEditFragment fragment;

    public BackButtonListener(UserAddOrEditFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * triggers the back press of the activity when the button is pressed
     */
    @Override
    public void onClick(View v) {
        // This needs the fragment to be attached, because getActivity() returns null once it is
        // detached.
        fragment.getActivity().onBackPressed();
    }
}
