/*
 * Hosts a tab bar and a view pager for one subtask, whose pages are created on demand with the
 * subtask id as their argument. The subtask id is read from the arguments in onAttach and again in
 * onCreate, while activeTabId is read in onCreate. The inner adapter later reads subtaskId and
 * resources. updateActivity sends the section number and the subtask's current name to the host
 * activity on attach and on every resume.
 */
package app.ui.subtask;

import android.app.Activity;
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

import app.data.task.SubtaskRepository;
import app.booking.list.SubtaskBookingListFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

public class SubtaskDetailPagerFragment extends Fragment {
    /**
     * Index of the tab to open first. The default 0 leaves the pager on its first page.
     */
    public int activeTabId;
    public long subtaskId;
    public Resources resources;

    /**
     * Assumes the host is a RaldazaActivity and that an arguments bundle is set. section_number
     * defaults to 0 when it is missing.
     */
    public final void updateActivity(Activity activity) {
        RaldazaActivity mainActivity = (RaldazaActivity) activity;

        int sectionNumber = getArguments().getInt("section_number", 0);
        String subtaskTitle = SubtaskRepository.getSubtaskName(getContext(), subtaskId);
        mainActivity.onSectionAttached(sectionNumber, subtaskTitle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read here as well as in onCreate because updateActivity, called just below, needs the id
        // before onCreate runs.
        subtaskId = getArguments().getLong("subtask_id", 0L);
        // The section title is refreshed on attach here and again in onResume, so a renamed subtask
        // shows its current name.
        updateActivity(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActivity(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        // read arguments
        Bundle extra = getArguments();
        if (extra != null) {
            activeTabId = extra.getInt("active_tab_id", 0);
            subtaskId = extra.getLong("subtask_id", 0L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.appbar_tab_fixed_fragment,
                container,
                false
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        TabLayout tabLayout = view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Selection is skipped for 0, which is already the pager's starting page.
        if (activeTabId != 0) {
            viewPager.setCurrentItem(activeTabId);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // Must run after onCreate, because the adapter reads resources and subtaskId from this
        // fragment.
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    /**
     * An inner class, so each adapter reads the enclosing fragment's resources and subtaskId.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public String[] tabTitles;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            // The constructor reads resources, so the adapter can only be built once onCreate has
            // set it.
            tabTitles = resources.getStringArray(R.array.subtask_detail_pager_tabs_entry);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the detail page and position 1 the booking list, each with its own
            // bundle holding the subtask id. Any other position gives null.
            switch (position) {
                case 0: {
                    Fragment fragment = new SubtaskDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("subtask_id", subtaskId);
                    fragment.setArguments(bundle);
                    return fragment;
                }
                case 1: {
                    Fragment fragment = new SubtaskBookingListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("subtask_id", subtaskId);
                    fragment.setArguments(bundle);
                    return fragment;
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            // The page count comes from the string array, so it decides how many positions getItem
            // is asked for.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

}
