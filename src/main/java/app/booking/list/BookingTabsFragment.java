/*
 * Hosts the booking lists as four swipeable tabs built by the inner pager adapter:
 * BookingDayListFragment, WeekBookingListFragment, MonthBookingListFragment and
 * BookingYearListFragment. The arguments give the tab to open and a booking_date string, which
 * each page receives unchanged under the same key. onCreate must set resources before
 * onViewCreated creates the adapter. onAttach and onResume both report the section number to the
 * RaldazaActivity host.
 */
package app.booking.list;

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

public class BookingTabsFragment extends Fragment {

    /**
     * Set in onCreate and read by the adapter constructor for the tab titles.
     */
    public Resources resources;
    /**
     * Passed unchanged to every page, and null when the argument is absent.
     */
    public String bookingDate;
    /**
     * Tab to open first; 0 keeps the pager on its first page.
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
            this.bookingDate = receivedBundle.getString("booking_date");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RaldazaActivity activity = (RaldazaActivity) getActivity();
        // Repeats the section report made in onAttach.
        activity.onSectionAttached(getArguments().getInt("section_number",0), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout with fixed tabs, whose viewpager and sliding_tabs views
        // onViewCreated looks up.
        return inflater.inflate(R.layout.appbar_tab_fixed_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final ViewPager vp = (ViewPager) view.findViewById(R.id.viewpager);
        // resources must already be set in onCreate, because the adapter reads its tab titles in
        // its constructor.
        BookingPagerAdapter BookingPagerAdapter = new BookingPagerAdapter(getChildFragmentManager());
        vp.setAdapter(BookingPagerAdapter);
        final TabLayout tabs = (TabLayout) view.findViewById(R.id.sliding_tabs);

        // The tabs take their labels from getPageTitle, and the requested tab is selected after
        // this call. ViewPager clamps an index past the last page to the last one.
        tabs.setupWithViewPager(vp);
        //open selected tabs
        if (activeTabId != 0) vp.setCurrentItem(activeTabId);
    }

    /*--------------------------------- Adapter class -----------------------------------*/
    public class BookingPagerAdapter extends FragmentPagerAdapter {

        /**
         * The array length is the page count. getItem builds pages only for positions 0 to 3, so
         * the array must not be longer.
         */
        public String[] tabTitles;

        /**
         * The titles are read once here. The child FragmentManager keeps pages it has already
         * created, so getItem runs only for pages not yet made.
         */
        public BookingPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.tabTitles = resources.getStringArray(R.array.booking_pager_tabs_entry);
        }

        @Override
        public Fragment getItem(int position) {

            // Each case builds a new page with a bundle that holds only booking_date; for example,
            // position 2 yields a MonthBookingListFragment.
            switch (position) {
                case 0:
                    BookingDayListFragment listFragmentDay = new BookingDayListFragment();
                    Bundle listAttribute_0 = new Bundle();
                    listAttribute_0.putString("booking_date", bookingDate);
                    listFragmentDay.setArguments(listAttribute_0);
                    return listFragmentDay;
                case 1:
                    WeekBookingListFragment listFragmentWeek = new WeekBookingListFragment();
                    Bundle listAttribute_1 = new Bundle();
                    listAttribute_1.putString("booking_date", bookingDate);
                    listFragmentWeek.setArguments(listAttribute_1);
                    return listFragmentWeek;
                case 2:
                    MonthBookingListFragment listFragmentMonth = new MonthBookingListFragment();
                    Bundle listAttribute_2 = new Bundle();
                    listAttribute_2.putString("booking_date", bookingDate);
                    listFragmentMonth.setArguments(listAttribute_2);
                    return listFragmentMonth;
                case 3:
                     BookingYearListFragment listFragmentYear = new BookingYearListFragment();
                     Bundle listAttribute_3 = new Bundle();
                     listAttribute_3.putString("booking_date", bookingDate);
                     listFragmentYear.setArguments(listAttribute_3);
                    return listFragmentYear;
            }
            // Positions past 3 return null.
            return null;
        }

        @Override
        public int getCount() {
            // The page count follows the title array length.
            return tabTitles.length;
        }

       //Page tab title
        @Override
        public CharSequence getPageTitle(int position) {
            // ViewPager asks only for positions below getCount, so the index stays inside the
            // array.
            return tabTitles[position];
        }
    }
}
