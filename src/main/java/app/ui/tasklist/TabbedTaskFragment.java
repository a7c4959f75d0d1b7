/*
 * Hosts a two-state tab screen: a ViewPager whose pages are the open and closed task lists, with a
 * TabLayout for the tab strip. onAttach and onResume both report the section number from the
 * arguments to RaldazaActivity. onCreate caches the resources and the starting tab, and
 * onViewCreated uses them to build the inner adapter and select that tab. The adapter reads its
 * tab titles from resources, so it can only be created after onCreate.
 */
package app.ui.tasklist;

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
 * This fragment for all tabs. It includes two Tabs one for open tasks and one for closed tasks
 */
public class TabbedTaskFragment extends Fragment {

    public int activeTabId;
    public Resources resources;

    /**
     * The arguments are read without a null check here, so this fragment must be created with an
     * arguments bundle; a missing section_number is reported as 0.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((RaldazaActivity) getActivity()).onSectionAttached(
                getArguments().getInt("section_number", 0), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached because TaskTabPagerAdapter's constructor reads the tab titles from this field.
        resources = getResources();
        Bundle args = getArguments();
        if (args != null) {
            activeTabId = args.getInt("active_tab_id", 0);
        }
    }


    @Override
    public void onResume() {
        // Reporting the section again on resume updates the activity whenever this fragment comes
        // back into view, not only on first attach.
        super.onResume();
        ((RaldazaActivity) getActivity()).onSectionAttached(
                getArguments().getInt("section_number", 0), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.appbar_tab_fixed_fragment, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
        // The child fragment manager makes the tab fragments nested in, and owned by, this
        // fragment rather than the activity.
        TaskTabPagerAdapter adapter = new TaskTabPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) view
                .findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(pager);
        // Tab 0 is already the pager's default, so only a nonzero id needs a call; for example,
        // active_tab_id 1 opens the closed-tasks tab.
        if (activeTabId != 0) {
            pager.setCurrentItem(activeTabId);
        }

    }

    /**
     * Provides the tabs with the information of the open or closed tasks
     */
    public class TaskTabPagerAdapter extends FragmentPagerAdapter {

        public String[] tabTitles;

        public TaskTabPagerAdapter(FragmentManager fm) {
            super(fm);
            // The page count follows the length of this string array, while getItem only builds
            // fragments for positions 0 and 1 and returns null for any other position.
            tabTitles = resources
                    .getStringArray(R.array.task_list_pager_tabs_entry);
        }

        @Override
        public int getCount() {
            return this.tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment selectedFragment = null;
            switch (position) {
                case 0:
                    selectedFragment = new OpenTaskListFragment();
                    break;
                case 1:
                    selectedFragment = new ClosedTaskListFragment();
                    break;
                default:
                    return null;
            }
            // Each tab fragment gets an empty bundle, so getArguments() in it is never null.
            selectedFragment.setArguments(new Bundle());
            return selectedFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

}
