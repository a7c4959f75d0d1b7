/*
 * Toolbar navigation click handler that hands the click to the back handling of the given
 * PremiumFragment's activity.
 */
package app.premium;

import android.view.View;

public class PremiumBackListener implements View.OnClickListener {

    public final PremiumFragment fragment;

    public PremiumBackListener(PremiumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }

}
