package app.hashtag.detail;

import a.b.f.a.e_2;
import a.b.f.a.j;
import a.b.f.a.q;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.booking.list.BookingHashtagListFragment;
import app.ui.subtask.HashtagSubtaskListFragment;
import app.ui.tasklist.HashtagListFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * Shows one hashtag in four tabs. Each tab fragment gets the hashtag under the key "hashtag".
 */
public class HashtagDetailFragment extends e_2 {

    public String hashtag;
    public Resources resources;

    @Override
    public void E(Bundle savedInstanceState) {
        super.E(savedInstanceState);
        resources = p();

        Bundle bundle = h_2;
        if (bundle != null) {
            // Read under the key "hastag". Stays null when the bundle is null or the key is
            // absent.
            hashtag = bundle.getString("hastag");
        }
    }

    @Override
    public View G(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.appbar_tab_fixed_fragment, container, false);
        return rootView;
    }

    /**
     * Inits the tabbed layout with adapter
     */
    @Override
    public void T(View view, Bundle savedInstanceState) {
        // Init the viewpager (tablayout)
        ViewPager mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // TabPagerAdapter reads resources in its constructor, so resources must already be set by
        // E.
        TabPagerAdapter adapter = new TabPagerAdapter(g());
        mViewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void C(Context context) {
        super.C(context);
        hashtag = h_2.getString("hastag");

        RaldazaActivity activity = (RaldazaActivity) d();
        // Unlike E, h_2 is used here without a null check, so the arguments must be set. The
        // section number defaults to 0.
        activity.onSectionAttached(h_2.getInt("section_number", 0), hashtag);
    }


    @Override
    public void P() {
        H = true;

        RaldazaActivity activity = (RaldazaActivity) d();
        // Same call as in C, made again here.
        activity.onSectionAttached(h_2.getInt("section_number", 0), hashtag);
    }


    /**
     * Tab count comes from the string array, and k returns null for positions past 3. The array
     * should hold at most four entries.
     */
    public class TabPagerAdapter extends q {
        public String[] tabTitles;

        public TabPagerAdapter(j f) {
            super(f);
            tabTitles = resources.getStringArray(R.array.hashtag_detail_pager_tabs_entry);
        }

        @Override
        public e_2 k(int position) {
            String hashtag = HashtagDetailFragment.this.hashtag;

            switch (position) {
                case 0: {
                    // Fully qualified because the imported HashtagListFragment, from another
                    // package, is the one used for position 2.
                    e_2 fragment = new app.project.list.HashtagListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("hashtag", hashtag);
                    fragment.e0(bundle);
                    return fragment;
                }
                case 1: {
                    e_2 fragment = new BookingHashtagListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("hashtag", hashtag);
                    fragment.e0(bundle);
                    return fragment;
                }
                case 2: {
                    e_2 fragment = new HashtagListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("hashtag", hashtag);
                    fragment.e0(bundle);
                    return fragment;
                }
                case 3: {
                    e_2 fragment = new HashtagSubtaskListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("hashtag", hashtag);
                    fragment.e0(bundle);
                    return fragment;
                }
            }
            return null;
        }

        @Override
        public int c() {
            return tabTitles.length;
        }

        @Override
        public CharSequence d(int position) {
            // position must be below tabTitles.length, which c() reports.
            return tabTitles[position];
        }
    }
}
