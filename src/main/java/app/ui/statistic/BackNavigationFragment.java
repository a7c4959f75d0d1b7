/*
 * Turns the host activity's toolbar into a back-arrow bar on top of the base statistic view.
 * onCreateView sets the arrow icon, installs the toolbar as the support action bar with home-as-up
 * shown, and attaches a NavigationClickListener. That listener sends each tap on the arrow to the
 * subclass's onNavigationClick.
 */
package app.ui.statistic;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

public abstract class BackNavigationFragment extends BaseStatisticFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);


        // Unlike SectionFragment, the toolbar is looked up in getActivity(), not in the fragment's
        // own view.
        Toolbar toolbarMenu = (Toolbar) getActivity().findViewById(R.id.toolbar);

        toolbarMenu.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The cast requires the host to be a RaldazaActivity; any other activity throws
        // ClassCastException here.
        RaldazaActivity takeBooking = (RaldazaActivity) getActivity();
        takeBooking.setSupportActionBar(toolbarMenu);

        ActionBar ab = takeBooking.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        toolbarMenu.setNavigationOnClickListener(new NavigationClickListener(BackNavigationFragment.this));

        return view;
    }


    /**
     * Runs on each tap of the toolbar's navigation icon, through the listener set in onCreateView.
     */
    public abstract void onNavigationClick();


}
