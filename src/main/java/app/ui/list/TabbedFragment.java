package app.ui.list;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * Hosts two vacation tabs in a ViewPager. Position 0 is the regular list and position 1 is the
 * official list.
 */
public class TabbedFragment extends Fragment {
    public int activeTabId;
    public Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        // With no arguments, activeTabId stays 0 and the first tab is shown.
        Bundle arguments = getArguments();
        if (null != arguments) {
            activeTabId = arguments.getInt("active_tab_id", 0);
        }
    }

    /**
     * The host must be a RaldazaActivity, otherwise the cast throws. The section number defaults
     * to 0.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((RaldazaActivity) getActivity()).onSectionAttached(getArguments().getInt("section_number", 0), null);
    }

    /**
     * Reopens the same section as on attach, again defaulting to section 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((RaldazaActivity) getActivity()).onSectionAttached(getArguments().getInt("section_number", 0), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.appbar_tab_fixed_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Get the ViewPager and set its PagerAdapter so that it can display items
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The adapter reads resources in its constructor, so onCreate must have run before this.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));

        // Give the TabLayout the ViewPager
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Tab 0 is already the pager's default, so only other tabs need an explicit move.
        if (activeTabId != 0) {
            viewPager.setCurrentItem(activeTabId);
        }

    }

    public class TabPagerAdapter extends FragmentPagerAdapter {

        public String tabTitles[];

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // The number of titles decides the tab count in getCount().
            tabTitles = resources.getStringArray(R.array.vacation_pager_tabs_entry);
        }

        /**
         * Only positions 0 and 1 have a fragment. A third title in the array would make getItem
         * return null.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new VacationListFragment();
                case 1:
                    return new OfficialVacationFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
