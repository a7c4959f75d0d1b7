/*
 * Shows one software entry as two tab pages, chosen by the software_id argument. The pager adapter
 * builds a detail page and a TapedStatisticFragment, and gives each the same id in its own
 * arguments. onCreate reads the id and the first tab to show from the arguments. onAttach reads
 * the id as well, so the host activity's title can show the project name before onCreate runs, and
 * onResume sets the title again. onViewCreated attaches the adapter through the child fragment
 * manager and links the TabLayout to the pager.
 */
package app.ui.software;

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

import app.data.client.ClientProjectHelper;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

public class SoftwareDetailFragment extends Fragment {


	/**
	 * Index of the page to select first; 0, also the value when the argument is absent, leaves the
	 * pager on its first page.
	 */
	public int activeTabId;
	public Resources resources;
	/**
	 * Passed on to both pages and used for the title lookup; 0 when the argument is absent.
	 */
	public long softwareId;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		resources = getResources();

		// Get arguments
		Bundle bundle = this.getArguments();
		if(bundle != null)
		{
			this.activeTabId = bundle.getInt("active_tab_id", 0);
			this.softwareId = bundle.getLong("software_id", 0L);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Activity activity = getActivity();
		this.setActivityTitle(activity);
	}

	/**
	 * The cast requires the host to be a RaldazaActivity; the title is the project name found for
	 * softwareId.
	 */
	public final void setActivityTitle(Activity activity) {
		((RaldazaActivity)activity).onSectionAttached(getArguments().getInt("section_number", 0), ClientProjectHelper.projectNameById(getContext(), softwareId));
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// onAttach runs before onCreate, so the id is read here too, before setActivityTitle below
		// looks up the project name.
		this.softwareId = this.getArguments().getLong("software_id", 0L);
		setActivityTitle(getActivity());
	}

	public class SoftwareDetailPagerAdapter extends FragmentPagerAdapter {

		public String[] tabTitles;

		public SoftwareDetailPagerAdapter(FragmentManager fm) {
			super(fm);
			// The tab count comes from this array, but getItem returns null above position 1, so
			// the array must hold at most two entries.
			tabTitles = resources.getStringArray(R.array.software_detail_pager_tabs_entry);
		}

		@Override
		public Fragment getItem(int i) {
			switch (i) {
			case 0: {
				// Fully qualified because this class has the same simple name; this page class
				// lives in another package.
				Fragment fragment = new app.booking.list.SoftwareDetailFragment();
				Bundle bundle = new Bundle();
				bundle.putLong("software_id", softwareId);
				fragment.setArguments(bundle);
				return fragment;
			}
			case 1: {
				Fragment fragment = new TapedStatisticFragment();
				Bundle bundle = new Bundle();
				bundle.putLong("software_id", softwareId);
				fragment.setArguments(bundle);
				return fragment;
			}
			default:
				return null;
			}
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int pos) {
			return tabTitles[pos];
		}

	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(
				R.layout.appbar_tab_fixed_fragment,
				container,
				false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// The child fragment manager is used because the pages are nested inside this fragment
		// rather than in the activity.
		viewPager.setAdapter(new SoftwareDetailPagerAdapter(getChildFragmentManager()));
		TabLayout tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager(viewPager);
		// Tab 0 is skipped because the pager already starts there.
		if (activeTabId != 0) {
			viewPager.setCurrentItem(activeTabId);
		}
	}



}
