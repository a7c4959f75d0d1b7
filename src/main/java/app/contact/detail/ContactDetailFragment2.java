package app.contact.detail;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.project.list.ContactProjectListFragment;
import app.raldaza.export.ExportHelper;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * Shows one contact's tabs in a pager. The contact id and the tab to open first both come from the
 * fragment's arguments.
 */
public class ContactDetailFragment2 extends a.b.f.a.e_2 {
    public int activeTabId;
    public Resources resources;
    public long contactId;

    @Override
    public void E(Bundle savedInstanceState) {
        super.E(savedInstanceState);
        resources = p();

        if (h_2 != null) {
            // Missing keys fall back to 0. Without arguments the pager opens tab 0, and contact id
            // 0 is handed to every tab.
            contactId = h_2.getLong("contact_id", 0);
            activeTabId = h_2.getInt("active_tab_id", 0);
        }
    }

    @Override
    public void C(Context context) {
        super.C(context);
        contactId = h_2.getLong("contact_id", 0);
        syncActivity(d());
    }

    public class ContactDetailPagerAdapter extends a.b.f.a.q {
        public String[] tabTitles;

        public ContactDetailPagerAdapter(a.b.f.a.j fm) {
            super(fm);
            // This string array sets both the tab count and the titles. k builds fragments only
            // for positions 0 to 3 and returns null above that.
            tabTitles = resources.getStringArray(R.array.contact_detail_pager_tabs_entry);
        }

        @Override
        public int c() {
            return tabTitles.length;
        }

        @Override
        public CharSequence d(int position) {
            return tabTitles[position];
        }

        @Override
        public a.b.f.a.e_2 k(int position) {
            a.b.f.a.e_2 fragment;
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
            fragment.e0(args);
            return fragment;
        }
    }

    @Override
    public View G(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.appbar_tab_scrollable_fragment, container, false);
    }

    @Override
    public void T(View view, Bundle savedInstanceState) {
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(new ContactDetailPagerAdapter(g()));

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The pager starts on tab 0 by itself, so only a nonzero tab needs a jump.
        if (activeTabId != 0) viewPager.setCurrentItem(activeTabId);
    }

    @Override
    public void P() {
        super.P();
        syncActivity(d());
    }

    /**
     * Runs from both C and P. The activity must be a RaldazaActivity or the cast throws. A missing
     * section_number gives 0.
     */
    public final void syncActivity(Activity activity) {
        RaldazaActivity activityClass = (RaldazaActivity) activity;
        activityClass.onSectionAttached(h_2.getInt("section_number", 0),
                ExportHelper.getContactDisplayName(h(), contactId));
    }
}
