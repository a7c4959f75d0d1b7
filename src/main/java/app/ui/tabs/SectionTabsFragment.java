package app.ui.tabs;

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

import app.category.tasklist.CategoryListFragment;
import app.hashtag.detail.HashtagListFragment;
import app.operation.ui.OperationListFragment;
import app.ui.software.SoftwareListFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * Top-level tab host. The page count comes from the length of the titles array, not from the cases
 * in k.
 */
public class SectionTabsFragment extends e_2
{
	public int activeTabId;
	public Resources resources;

	/**
	 * Reads h_2 without the null check E uses, so arguments must be set before this runs. A
	 * missing "section_number" gives section 0.
	 */
	@Override
    public void C(Context context) {
        super.C(context);
        ((RaldazaActivity) d()).onSectionAttached(h_2.getInt("section_number", 0), null);
    }
	
	@Override
	public void E(Bundle savedInstanceState)
	{
		super.E(savedInstanceState);
		
		resources = p();
		
		Bundle args = h_2;
        if (args != null)
            activeTabId = args.getInt("active_tab_id", 0);
	}

	@Override
	public void P()
	{
		super.P();
		((RaldazaActivity) d()).onSectionAttached(h_2.getInt("section_number", 0), null);
	}

	@Override
	public View G(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.appbar_tab_scrollable_fragment,
				container, false);
		return rootView;
	}

	@Override
	public void T(View view, Bundle savedInstanceState)
	{
		// Set up the ViewPager with the sections adapter.
		ViewPager viewPager = (ViewPager)view.findViewById(R.id.viewpager);
		viewPager.setAdapter(new SectionPagerAdapter(g()));

		// Give the TabLayout the ViewPager
		TabLayout tabLayout = (TabLayout)view.findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager(viewPager);
		
		// The pager starts on page 0, so it only needs moving when the saved tab is nonzero.
		if(activeTabId != 0)
			viewPager.setCurrentItem(activeTabId);
	}
	
	public class SectionPagerAdapter extends q
	{
		/**
		 * This is read in a field initializer, so resources must already be set when the adapter
		 * is built.
		 */
		public String[] tabTitles = resources.getStringArray(R.array.tags_pager_tabs_entry);

		public SectionPagerAdapter(j fm)
		{
			super(fm);
		}

		@Override
		public e_2 k(int position)
		{
			
			// Cases must stay in step with the title array. Any position without a case gets null.
			switch(position)
			{
				case 0:
					HashtagListFragment tabFragment = new HashtagListFragment();
					return tabFragment;
				case 1:
					CategoryListFragment tabFragment2 = new CategoryListFragment();
					Bundle args2 = new Bundle();
					tabFragment2.e0(args2);
					return tabFragment2;
				case 2:
					SoftwareListFragment tabFragment3 = new SoftwareListFragment();
					Bundle args3 = new Bundle();
					tabFragment3.e0(args3);
					return tabFragment3;
				case 3:
					OperationListFragment tabFragment4 = new OperationListFragment();
					Bundle args4 = new Bundle();
					tabFragment4.e0(args4);
					return tabFragment4;
			}
			return null;
		}

		@Override
		public int c()
		{
			return tabTitles.length;
		}

		@Override
		public CharSequence d(int position)
		{
		    return tabTitles[position];
		}
	}
}
