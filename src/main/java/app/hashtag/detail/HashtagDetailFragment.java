/*
 * Shows a tabbed detail screen for one hashtag. The tag is read from the "hastag" argument, the
 * view pager gets a TabPagerAdapter on the child fragment manager, and the tab strip is linked to
 * that pager. Each page is a new list fragment whose arguments carry the same tag under "hashtag".
 * The host RaldazaActivity is told the section number and tag on attach and again on every resume.
 */
package app.hashtag.detail;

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

import app.booking.list.BookingHashtagListFragment;
import app.ui.subtask.HashtagSubtaskListFragment;
import app.ui.tasklist.HashtagListFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

public class HashtagDetailFragment extends Fragment {

    /**
     * Set in onAttach and again in onCreate when arguments exist; getItem reads it when each page
     * is built.
     */
    public String hashtag;
    public Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString gives null when the key is absent, and that null then reaches every page's
            // arguments.
            hashtag = bundle.getString("hastag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold the viewpager and sliding_tabs views that onViewCreated looks up.
        View rootView = inflater.inflate(R.layout.appbar_tab_fixed_fragment, container, false);
        return rootView;
    }

    /**
     * Inits the tabbed layout with adapter
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Init the viewpager (tablayout)
        ViewPager mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // TabPagerAdapter reads resources in its constructor, so resources must already be set by
        // onCreate.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        // Tabs are created from the pager's adapter, one per page, titled by getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so the tag is already set here.
        hashtag = getArguments().getString("hastag");

        // The host must be a RaldazaActivity, or this cast throws ClassCastException.
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        // Unlike onCreate, getArguments() is used here without a null check, so the arguments must
        // be set. The section number defaults to 0.
        activity.onSectionAttached(getArguments().getInt("section_number", 0), hashtag);
    }


    @Override
    public void onResume() {
        super.onResume();

        RaldazaActivity activity = (RaldazaActivity) getActivity();
        // Same call as in onAttach, made again here.
        activity.onSectionAttached(getArguments().getInt("section_number", 0), hashtag);
    }


    /**
     * Tab count comes from the string array, and getItem returns null for positions past 3. The
     * array should hold at most four entries.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Loaded once in the constructor; its length is the page count.
         */
        public String[] tabTitles;

        public TabPagerAdapter(FragmentManager f) {
            super(f);
            tabTitles = resources.getStringArray(R.array.hashtag_detail_pager_tabs_entry);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position is held yet, then
         * keeps and reuses the one returned.
         */
        @Override
        public Fragment getItem(int position) {
            // The outer field is read at page creation, so a page gets the tag held at that
            // moment.
            String hashtag = HashtagDetailFragment.this.hashtag;

            switch (position) {
                case 0: {
                    // This is the HashtagListFragment in app.project.list, not the imported
                    // app.ui.tasklist one used at position 2.
                    Fragment fragment = new app.project.list.HashtagListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("hashtag", hashtag);
                    fragment.setArguments(bundle);
                    return fragment;
                }
                case 1: {
                    Fragment fragment = new BookingHashtagListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("hashtag", hashtag);
                    fragment.setArguments(bundle);
                    return fragment;
                }
                case 2: {
                    Fragment fragment = new HashtagListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("hashtag", hashtag);
                    fragment.setArguments(bundle);
                    return fragment;
                }
                case 3: {
                    Fragment fragment = new HashtagSubtaskListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("hashtag", hashtag);
                    fragment.setArguments(bundle);
                    return fragment;
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            // For example, a four-entry array gives four pages, positions 0 to 3, all served by
            // getItem.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be below tabTitles.length, which getCount() reports.
            return tabTitles[position];
        }
    }
}
