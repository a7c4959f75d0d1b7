/*
 * Shows one category as a tabbed pager with a detail page, a statistics page and a task list page,
 * each built with the category_id from this fragment's arguments. On attach and on every resume it
 * reports the section number and the category's name to the hosting RaldazaActivity. The pager
 * adapter is an inner class that reads the tab titles through the resources field, so it can only
 * be built after onCreate has stored them.
 */
package app.category.tasklist;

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

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

public class CategoryDetailFragment extends Fragment {
	/**
	 * Tab to open when the view is created; 0, the default, leaves the pager on its first page.
	 */
	public int activeTabId;
	/**
	 * Id of the category shown, copied into the arguments of every page fragment the adapter
	 * builds.
	 */
	public long categoryId;
	public Resources resources;

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		resources = getResources();
		
		Bundle args = getArguments();
        if (args != null) {
            activeTabId = args.getInt("active_tab_id", 0);
            categoryId = args.getLong("category_id", 0L);
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs each time the fragment comes back to the front, so the activity is told of this
		// section and category again.
		openSection(getActivity());
	}
	
	/**
	 * Passes the category name where SectionTabsFragment passes null. Reads getArguments() without
	 * a null check, so arguments must be set.
	 */
	public final void openSection(Activity activity)
	{
		((RaldazaActivity) activity).onSectionAttached(getArguments().getInt("section_number", 0), CustomerRepository.getCategoryName(getContext(), categoryId));
	}

	@Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so categoryId is read here as well; without it
        // openSection below would look up the name for id 0.
        categoryId = getArguments().getLong("category_id", 0L);
        openSection(getActivity());
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.appbar_tab_fixed_fragment, container, false);
	    return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Set up the ViewPager with the sections adapter.
		ViewPager viewPager = (ViewPager)view.findViewById(R.id.viewpager);
		viewPager.setAdapter(new CategoryPagerAdapter(getChildFragmentManager()));

		// Give the TabLayout the ViewPager
		TabLayout tabLayout = (TabLayout)view.findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager(viewPager);
		
		// setCurrentItem is only called for a non-default tab; with no active_tab_id the pager
		// stays on page 0.
		if(activeTabId != 0)
			viewPager.setCurrentItem(activeTabId);
	}
	
	public class CategoryPagerAdapter extends FragmentPagerAdapter
	{
		/**
		 * Evaluated when the adapter is constructed, which needs resources to have been set by
		 * onCreate; its length sets the page count and its entries label the tabs.
		 */
		public String[] tabTitles = resources.getStringArray(R.array.category_detail_pager_tabs_entry);

		public CategoryPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			switch(position)
			{
				case 0:
					// Fully qualified because it shares its simple name with the enclosing class.
					// FragmentPagerAdapter only calls getItem when the child FragmentManager does
					// not already hold the page for that position.
					app.project.list.CategoryDetailFragment categoryDetailFragment = new app.project.list.CategoryDetailFragment();
					Bundle categoryDetailFragmentArgs = new Bundle();
					categoryDetailFragmentArgs.putLong("category_id", categoryId);
					categoryDetailFragment.setArguments(categoryDetailFragmentArgs);
					return categoryDetailFragment;
				case 1:
					CategoryStatisticFragment categoryStatisticFragment = new CategoryStatisticFragment();
					Bundle categoryStatisticFragmentArgs = new Bundle();
					categoryStatisticFragmentArgs.putLong("category_id", categoryId);
					categoryStatisticFragment.setArguments(categoryStatisticFragmentArgs);
					return categoryStatisticFragment;
				case 2:
					CategoryTaskListFragment categoryTaskListFragment = new CategoryTaskListFragment();
					Bundle categoryTaskListFragmentArgs = new Bundle();
					categoryTaskListFragmentArgs.putLong("category_id", categoryId);
					categoryTaskListFragment.setArguments(categoryTaskListFragmentArgs);
					return categoryTaskListFragment;
			}
			// Only positions 0 to 2 get a page fragment.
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
