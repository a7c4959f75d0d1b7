/*
 * Gives top-level statistic sections a menu-icon toolbar. onCreateView inserts an app bar layout
 * at the front of rootView and installs its toolbar as the support action bar with home-as-up
 * shown. onResume additionally posts a ResumeRefresher to the main thread's queue.
 */
package app.ui.statistic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * Base for top-level statistic sections. On both onAttach and onResume it reports its section
 * number to onSectionAttached, so getActivity() must be a RaldazaActivity or the cast throws
 * ClassCastException.
 */
public abstract class SectionFragment extends BaseStatisticFragment {

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        FragmentActivity act = getActivity();
        // getArguments() is null unless arguments were supplied before attach, so this throws
        // NullPointerException without them; a missing key yields section 0.
        final int number = getArguments().getInt("section_number", 0);

        final RaldazaActivity mainActivity = (RaldazaActivity) act;
        mainActivity.onSectionAttached(number, null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);


        View appBar = inflater.inflate(R.layout.base_app_bar_layout, container, false);

        // Index 0 makes the app bar the first child of rootView. The lookup below searches the
        // returned view, so it finds this toolbar only if rootView lies inside that view.
        rootView.addView(appBar, 0);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
        RaldazaActivity takeBooking = (RaldazaActivity) getActivity();
        takeBooking.setSupportActionBar(toolbar);

        ActionBar ab = takeBooking.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        new Handler().post(new ResumeRefresher(this));
        FragmentActivity act = getActivity();
        final int number = getArguments().getInt("section_number", 0);

        final RaldazaActivity mainActivity = (RaldazaActivity) act;
        mainActivity.onSectionAttached(number, null);


    }
}
