/*
 * Hosts the archive lists as swipeable tabs: ArchivedCustomerListFragment, BaseListFragment2 and
 * ArchiveListFragment, in that order. The active_tab_id argument picks the tab to open, and the
 * section number is reported to the RaldazaActivity host in onAttach and again in onResume. The
 * tab titles come from a string array that the adapter reads when onViewCreated builds it, so
 * resources must already be set by onCreate.
 */
package app.ui.archive2;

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

import app.contact.detail.BaseListFragment2;
import app.customer.detail.ArchivedCustomerListFragment;
import app.project.list.ArchiveListFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

public class ArchiveTabsFragment extends Fragment {

    /**
     * Set in onCreate and read by the adapter constructor.
     */
    public Resources resources;
    /**
     * 0 keeps the first tab, and missing arguments leave it at 0.
     */
    public int activeTabId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        // Requires arguments holding section_number; a null bundle throws here.
        activity.onSectionAttached(getArguments().getInt("section_number",0), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();

        Bundle receivedBundle = this.getArguments();
        if (receivedBundle != null) {
            this.activeTabId = receivedBundle.getInt("active_tab_id", 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        // Repeats the section report made in onAttach, so the host gets it again at this point.
        activity.onSectionAttached(getArguments().getInt("section_number",0), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the scrollable tab layout, where the booking tabs use the fixed one.
        return inflater.inflate(R.layout.appbar_tab_scrollable_fragment, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final ViewPager vp = (ViewPager) view.findViewById(R.id.viewpager);

        // The adapter constructor reads tab titles from resources, so onCreate must have set it
        // before this runs.
        ArchivePagerAdapter archivePagerAdapter = new ArchivePagerAdapter(getChildFragmentManager());
        vp.setAdapter(archivePagerAdapter);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.sliding_tabs);
        // The tabs take their labels from getPageTitle; ViewPager clamps an index past the last
        // page when the requested tab is selected next.
        tabs.setupWithViewPager(vp);
        //open selected tabs
        if (activeTabId != 0) vp.setCurrentItem(activeTabId);
    }

    /*--------------------------------- Adapter class -----------------------------------*/
    public class ArchivePagerAdapter extends FragmentPagerAdapter {

        /**
         * The array length is the page count, and getItem builds pages only for positions 0 to 2. A
         * longer array gives pages with a null fragment.
         */
        public String[] tabTitles;

        public ArchivePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            // Read once; the child FragmentManager keeps created pages, so getItem runs only for
            // pages not made yet.
            this.tabTitles = resources.getStringArray(R.array.archive_pager_tabs_entry);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new ArchivedCustomerListFragment();
                case 1:
                    return new BaseListFragment2();
                case 2:
                    // The third page gets an empty bundle, so its getArguments is non-null but
                    // holds no keys.
                    ArchiveListFragment frag = new ArchiveListFragment();
                    Bundle listAttribute = new Bundle();
                    frag.setArguments(listAttribute);
                    return frag;
            }
            // Positions past 2 return null.
            return null;
        }

        @Override
        public int getCount() {
            // The page count follows the title array length.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // ViewPager asks only for positions below getCount, so the index stays inside the
            // array.
            return tabTitles[position];
        }
    }
}
