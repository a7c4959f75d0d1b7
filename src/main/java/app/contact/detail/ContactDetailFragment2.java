/*
 * Shows one contact's details as a tabbed pager. The contact id and an optional starting tab come
 * from the arguments, and the adapter builds each tab fragment when it is needed, passing it that
 * same contact id. onViewCreated connects the pager to the tab strip and moves to the starting
 * tab. onAttach and onResume both send the section number and the contact's display name to the
 * hosting RaldazaActivity through syncActivity.
 */
package app.contact.detail;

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

import app.project.list.ContactProjectListFragment;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

public class ContactDetailFragment2 extends Fragment {
    /**
     * Index of the tab to open first. onViewCreated only moves the pager when this is nonzero, so
     * 0 leaves it on the first tab.
     */
    public int activeTabId;
    public Resources resources;
    /**
     * Each tab fragment receives this as its contact_id argument, and syncActivity uses it to look
     * up the display name.
     */
    public long contactId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the pager adapter, which reads its tab titles from it in its constructor, so
        // the adapter must be built after onCreate.
        resources = getResources();

        if (getArguments() != null) {
            contactId = getArguments().getLong("contact_id", 0);
            activeTabId = getArguments().getInt("active_tab_id", 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so without this read the first syncActivity call would
        // look up the name for contact 0.
        contactId = getArguments().getLong("contact_id", 0);
        syncActivity(getActivity());
    }

    /**
     * An inner, non-static class, so it can read the enclosing fragment's resources and contactId.
     */
    public class ContactDetailPagerAdapter extends FragmentPagerAdapter {
        public String[] tabTitles;

        public ContactDetailPagerAdapter(FragmentManager fm) {
            super(fm);
            // This string array sets both the tab count and the titles. getItem builds fragments
            // only for positions 0 to 3 and returns null above that.
            tabTitles = resources.getStringArray(R.array.contact_detail_pager_tabs_entry);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new ContactDetailFragment();
                    break;
                case 1:
                    fragment = new ContactStatisticFragment();
                    break;
                case 2:
                    fragment = new ContactProjectListFragment();
                    break;
                case 3:
                    fragment = new ContactFolderFragment();
                    break;
                default:
                    return null;
            }
            // Every tab gets the contact id as its argument
            Bundle args = new Bundle();
            args.putLong("contact_id", contactId);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.appbar_tab_scrollable_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The child fragment manager is used because the tab fragments are nested inside this
        // fragment.
        viewPager.setAdapter(new ContactDetailPagerAdapter(getChildFragmentManager()));

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        // setupWithViewPager takes the number of tabs and their labels from the adapter's getCount
        // and getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // For example, active_tab_id 3 opens the folder tab, which is position 3 in getItem.
        if (activeTabId != 0) viewPager.setCurrentItem(activeTabId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent again on every resume, so the section and the contact name are restored each time
        // this fragment returns to the foreground.
        syncActivity(getActivity());
    }

    /**
     * Runs from both onAttach and onResume. The activity must be a RaldazaActivity or the cast
     * throws. A missing section_number gives 0.
     */
    public final void syncActivity(Activity activity) {
        RaldazaActivity activityClass = (RaldazaActivity) activity;
        activityClass.onSectionAttached(getArguments().getInt("section_number", 0),
                ExportHelper.getContactDisplayName(getContext(), contactId));
    }
}
