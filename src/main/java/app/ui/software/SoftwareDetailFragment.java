package app.ui.software;

import a.b.f.a.j;
import a.b.f.a.q;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.data.client.ClientProjectHelper;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * Tab host for one software: tab 0 holds app.booking.list.SoftwareDetailFragment, a different
 * class with the same simple name, and tab 1 holds TapedStatisticFragment; both receive the same
 * "software_id".
 */
public class SoftwareDetailFragment extends a.b.f.a.e_2 {


	public int activeTabId;
	public Resources resources;
	public long softwareId;

	@Override
	public void E(Bundle savedInstanceState)
	{
		super.E(savedInstanceState);	
		resources = p();

		// Get arguments
		Bundle bundle = this.h_2;
		if(bundle != null)
		{
			// 0 selects the first tab; any other value must be below the tab count.
			this.activeTabId = bundle.getInt("active_tab_id", 0);
			this.softwareId = bundle.getLong("software_id", 0L);
		}
	}

	@Override
	public void P() {
		H = true;
		Activity activity = d();
		this.setActivityTitle(activity);
	}

	/**
	 * The cast requires the host to be a RaldazaActivity; the title is the project name found for
	 * softwareId.
	 */
	public final void setActivityTitle(Activity activity) {
		((RaldazaActivity)activity).onSectionAttached(h_2.getInt("section_number", 0), ClientProjectHelper.projectNameById(h(), softwareId));
	}

	@Override
	public void C(Context activity) {
		super.C(activity);
		this.softwareId = this.h_2.getLong("software_id", 0L);
		setActivityTitle(d());
	}

	public class SoftwareDetailPagerAdapter extends q {

		public String[] tabTitles;

		public SoftwareDetailPagerAdapter(j fm) {
			super(fm);
			// The tab count comes from this array, but k returns null above position 1, so the
			// array must hold at most two entries.
			tabTitles = resources.getStringArray(R.array.software_detail_pager_tabs_entry);
		}

		@Override
		public a.b.f.a.e_2 k(int i) {
			switch (i) {
			case 0: {
				a.b.f.a.e_2 fragment = new app.booking.list.SoftwareDetailFragment();
				Bundle bundle = new Bundle();
				bundle.putLong("software_id", softwareId);
				fragment.e0(bundle);
				return fragment;
			}
			case 1: {
				a.b.f.a.e_2 fragment = new TapedStatisticFragment();
				Bundle bundle = new Bundle();
				bundle.putLong("software_id", softwareId);
				fragment.e0(bundle);
				return fragment;
			}
			default:
				return null;
			}
		}

		@Override
		public int c() {
			return tabTitles.length;
		}

		@Override
		public CharSequence d(int pos) {
			return tabTitles[pos];
		}

	}

	@Override
	public View G(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(
				R.layout.appbar_tab_fixed_fragment,
				container,
				false);
	}


	@Override
	public void T(View view, Bundle savedInstanceState) {
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		viewPager.setAdapter(new SoftwareDetailPagerAdapter(g()));
		TabLayout tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager(viewPager);
		// Tab 0 is shown by default, so only other tabs need selecting.
		if (activeTabId != 0) {
			viewPager.setCurrentItem(activeTabId);
		}
	}



}
