package app.customer.detail;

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

import app.cache.client.CustomerRepository;
import app.contact.detail.ContactListFragment2;
import app.project.list.CustomerProjectListFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * Hosts the tab pager for one customer. It reads customer_id and active_tab_id from the arguments,
 * and every tab fragment receives the same customer id.
 */
public class CustomerDetailFragment2 extends Fragment {

    public Resources resources;
    public int activeTabId;
    public long customerId;


    public CustomerDetailFragment2() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.resources = getResources();

        final Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Missing keys fall back to customer 0 and tab 0.
            this.customerId = bundle.getLong("customer_id", 0L);
            this.activeTabId = bundle.getInt("active_tab_id", 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.customerId = this.getArguments().getLong("customer_id", 0L);

        // The host activity must be a RaldazaActivity, otherwise the cast in updateActivityTitle
        // throws a ClassCastException.
        updateActivityTitle(getActivity());

    }

    @Override
    public void onResume() {
        super.onResume();

        updateActivityTitle(getActivity());

    }

    /**
     * Shows this fragment's section in the activity together with the customer's name
     *
     * @param activity Activity that displays the section
     */
    public final void updateActivityTitle(final Activity activity) {
        final Context ctx = getContext();
        // The section number defaults to 0 when the argument is absent.
        final int customerSection = this.getArguments().getInt("section_number", 0);
        final String customerName = CustomerRepository.getCustomerName(ctx, this.customerId);
        ((RaldazaActivity) activity).onSectionAttached(customerSection, customerName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.appbar_tab_scrollable_fragment, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        final FragmentManager fragmentManager = getChildFragmentManager();
        final DetailPagerAdapter detailPagerAdapter = new DetailPagerAdapter(fragmentManager);
        viewPager.setAdapter(detailPagerAdapter);

        final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The pager already starts on tab 0, so only a nonzero id needs to move it.
        if (this.activeTabId != 0) {
            viewPager.setCurrentItem(activeTabId);
        }

    }

    /**
     * The tab count comes from the title array, while getItem only builds positions 0 to 4. Any
     * extra title makes getItem return null for that position.
     */
    public class DetailPagerAdapter extends FragmentPagerAdapter {
        public String[] tabTitles;

        public DetailPagerAdapter(final FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            // resources is set in onCreate, so the adapter must be created after onCreate has run,
            // as onViewCreated does.
            this.tabTitles = CustomerDetailFragment2.this.resources.getStringArray(R.array.customer_detail_pager_tabs_entry);
        }

        @Override
        public Fragment getItem(int tabPosition) {

            final long customerId = CustomerDetailFragment2.this.customerId;

            final Fragment fragment;
            switch (tabPosition) {
                case 0:
                    fragment = new CustomerDetailFragment();
                    break;
                case 1:
                    fragment = new CustomerStatisticFragment();
                    break;
                case 2:
                    fragment = new CustomerProjectListFragment();
                    break;
                case 3:
                    fragment = new ContactListFragment2();
                    break;
                case 4:
                    fragment = new CustomerFolderFragment();
                    break;
                default:
                    // Positions outside 0 to 4 have no fragment.
                    return null;
            }

            // Every tab gets the id of the displayed customer
            final Bundle args = new Bundle();
            args.putLong("customer_id", customerId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return this.tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.tabTitles[position];
        }
    }
}
