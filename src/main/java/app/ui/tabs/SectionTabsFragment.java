/*
 * Hosts the top-level tab pager with four pages: hashtag list, category list, software list and
 * operation list. On attach and on every resume it reports its section number to the hosting
 * RaldazaActivity, with null in place of a name. onCreate stores the resources and the starting
 * tab; onViewCreated then builds the adapter, links the TabLayout to the ViewPager and, for a
 * non-zero tab id, moves to that page.
 */
package app.ui.tabs;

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

import app.category.tasklist.CategoryListFragment;
import app.hashtag.detail.HashtagListFragment;
import app.operation.ui.OperationListFragment;
import app.ui.software.SoftwareListFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * Top-level tab host. The page count comes from the length of the titles array, not from the cases
 * in getItem.
 */
public class SectionTabsFragment extends Fragment
{
	/**
	 * Page to show first; 0, the default, keeps the pager on its first page.
	 */
	public int activeTabId;
	/**
	 * Set in onCreate and read when SectionPagerAdapter is constructed, so the adapter cannot be
	 * built before onCreate.
	 */
	public Resources resources;

	/**
	 * Reads getArguments() without the null check onCreate uses, so arguments must be set before
	 * this runs. A missing "section_number" gives section 0.
	 */
	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((RaldazaActivity) getActivity()).onSectionAttached(getArguments().getInt("section_number", 0), null);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		resources = getResources();
		
		Bundle args = getArguments();
        if (args != null)
            activeTabId = args.getInt("active_tab_id", 0);
	}

	@Override
	public void onResume()
	{
		// Repeats the onAttach report each time the fragment comes back to the front, so the
		// activity is told of this section again.
		super.onResume();
		((RaldazaActivity) getActivity()).onSectionAttached(getArguments().getInt("section_number", 0), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.appbar_tab_scrollable_fragment,
				container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Set up the ViewPager with the sections adapter.
		ViewPager viewPager = (ViewPager)view.findViewById(R.id.viewpager);
		viewPager.setAdapter(new SectionPagerAdapter(getChildFragmentManager()));

		// Give the TabLayout the ViewPager
		TabLayout tabLayout = (TabLayout)view.findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager(viewPager);
		
		if(activeTabId != 0)
			viewPager.setCurrentItem(activeTabId);
	}
	
	public class SectionPagerAdapter extends FragmentPagerAdapter
	{
		/**
		 * Read during adapter construction; its length is the page count, and each entry labels
		 * the page at the same position.
		 */
		public String[] tabTitles = resources.getStringArray(R.array.tags_pager_tabs_entry);

		public SectionPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			
			switch(position)
			{
				case 0:
					HashtagListFragment tabFragment = new HashtagListFragment();
					return tabFragment;
				case 1:
					// Pages 1 to 3 get an empty arguments Bundle, while the hashtag page gets
					// none.
					CategoryListFragment tabFragment2 = new CategoryListFragment();
					Bundle args2 = new Bundle();
					tabFragment2.setArguments(args2);
					return tabFragment2;
				case 2:
					SoftwareListFragment tabFragment3 = new SoftwareListFragment();
					Bundle args3 = new Bundle();
					tabFragment3.setArguments(args3);
					return tabFragment3;
				case 3:
					OperationListFragment tabFragment4 = new OperationListFragment();
					Bundle args4 = new Bundle();
					tabFragment4.setArguments(args4);
					return tabFragment4;
			}
			// Positions outside 0 to 3 get no fragment.
			return null;
		}

		@Override
		public int getCount()
		{
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
		    return tabTitles[position];
		}
	}
}
