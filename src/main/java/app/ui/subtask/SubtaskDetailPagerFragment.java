package app.ui.subtask;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.data.task.SubtaskRepository;
import app.booking.list.SubtaskBookingListFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * Two-tab container: the subtask detail and its booking list, both for the subtaskId given in the
 * arguments.
 */
public class SubtaskDetailPagerFragment extends a.b.f.a.e_2 {
    public int activeTabId;
    public long subtaskId;
    public Resources resources;

    public final void updateActivity(Activity activity) {
        RaldazaActivity mainActivity = (RaldazaActivity) activity;

        // The arguments bundle is read here without a null check, and a missing section number
        // gives 0.
        int sectionNumber = h_2.getInt("section_number", 0);
        String subtaskTitle = SubtaskRepository.getSubtaskName(h(), subtaskId);
        mainActivity.onSectionAttached(sectionNumber, subtaskTitle);
    }

    @Override
    public void C(Context context) {
        super.C(context);
        subtaskId = h_2.getLong("subtask_id", 0L);
        // The section title is refreshed on attach here and again in P, so a renamed subtask shows
        // its current name.
        updateActivity(d());
    }

    @Override
    public void P() {
        H = true;
        updateActivity(d());
    }

    @Override
    public void E(Bundle savedInstanceState) {
        super.E(savedInstanceState);
        resources = p();
        // read arguments
        Bundle extra = h_2;
        if (extra != null) {
            // Both keys default to 0, and a tab id of 0 leaves the pager on its first page.
            activeTabId = extra.getInt("active_tab_id", 0);
            subtaskId = extra.getLong("subtask_id", 0L);
        }
    }

    @Override
    public View G(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.appbar_tab_fixed_fragment,
                container,
                false
        );
    }

    @Override
    public void T(View view, Bundle savedInstanceState) {
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        TabLayout tabLayout = view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Set after the tabs are linked, so the selected tab matches the page shown.
        if (activeTabId != 0) {
            viewPager.setCurrentItem(activeTabId);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // Must run after E, because the adapter reads resources and subtaskId from this fragment.
        PagerAdapter adapter = new PagerAdapter(g());
        viewPager.setAdapter(adapter);
    }

    /**
     * Inner, not static, because it reads resources and subtaskId from the enclosing fragment.
     */
    public class PagerAdapter extends a.b.f.a.q {

        public String[] tabTitles;

        public PagerAdapter(a.b.f.a.j fm) {
            super(fm);
            tabTitles = resources.getStringArray(R.array.subtask_detail_pager_tabs_entry);
        }

        @Override
        public a.b.f.a.e_2 k(int position) {
            switch (position) {
                case 0: {
                    a.b.f.a.e_2 fragment = new SubtaskDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("subtask_id", subtaskId);
                    fragment.e0(bundle);
                    return fragment;
                }
                case 1: {
                    a.b.f.a.e_2 fragment = new SubtaskBookingListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putLong("subtask_id", subtaskId);
                    fragment.e0(bundle);
                    return fragment;
                }
            }
            // Only positions 0 and 1 build fragments, so the tab title array must have no more
            // than two entries.
            return null;
        }

        @Override
        public int c() {
            // The page count comes from the string array, so it decides how many positions k is
            // asked for.
            return tabTitles.length;
        }

        @Override
        public CharSequence d(int position) {
            return tabTitles[position];
        }
    }

}
