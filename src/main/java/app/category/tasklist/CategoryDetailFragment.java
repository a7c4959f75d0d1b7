package app.category.tasklist;

import a.b.f.a.e_2;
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

import app.cache.client.CustomerRepository;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * Tab host for one category. Every page is built with the same category_id.
 */
public class CategoryDetailFragment extends e_2 {
	public int activeTabId;
	public long categoryId;
	public Resources resources;

	@Override
    public void E(Bundle savedInstanceState)
	{
		super.E(savedInstanceState);
		
		resources = p();
		
		Bundle args = h_2;
        if (args != null) {
            activeTabId = args.getInt("active_tab_id", 0);
            // A missing id leaves 0, and every page then receives 0.
            categoryId = args.getLong("category_id", 0L);
        }
	}

	@Override
	public void P() {
		super.P();
		openSection(d());
	}
	
	/**
	 * Passes the category name where SectionTabsFragment passes null. Reads h_2 without a null
	 * check, so arguments must be set.
	 */
	public final void openSection(Activity activity)
	{
		((RaldazaActivity) activity).onSectionAttached(h_2.getInt("section_number", 0), CustomerRepository.getCategoryName(h(), categoryId));
	}

	@Override
    public void C(Context context) {
        super.C(context);
        categoryId = h_2.getLong("category_id", 0L);
        openSection(d());
    }

	@Override
	public View G(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.appbar_tab_fixed_fragment, container, false);
	    return rootView;
	}

	@Override
	public void T(View view, Bundle savedInstanceState)
	{
		// Set up the ViewPager with the sections adapter.
		ViewPager viewPager = (ViewPager)view.findViewById(R.id.viewpager);
		viewPager.setAdapter(new CategoryPagerAdapter(g()));

		// Give the TabLayout the ViewPager
		TabLayout tabLayout = (TabLayout)view.findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager(viewPager);
		
		// The pager starts on page 0, so only a nonzero saved tab needs a move.
		if(activeTabId != 0)
			viewPager.setCurrentItem(activeTabId);
	}
	
	public class CategoryPagerAdapter extends q
	{
		/**
		 * The field initializer reads resources, so it must be set before this adapter is
		 * constructed.
		 */
		public String[] tabTitles = resources.getStringArray(R.array.category_detail_pager_tabs_entry);

		public CategoryPagerAdapter(j fm)
		{
			super(fm);
		}

		@Override
		public e_2 k(int position)
		{
			switch(position)
			{
				case 0:
					// This is fully qualified because its simple name is the same as this class.
					app.project.list.CategoryDetailFragment categoryDetailFragment = new app.project.list.CategoryDetailFragment();
					Bundle categoryDetailFragmentArgs = new Bundle();
					// Each page gets its own Bundle, so one page's arguments never change
					// another's.
					categoryDetailFragmentArgs.putLong("category_id", categoryId);
					categoryDetailFragment.e0(categoryDetailFragmentArgs);
					return categoryDetailFragment;
				case 1:
					CategoryStatisticFragment categoryStatisticFragment = new CategoryStatisticFragment();
					Bundle categoryStatisticFragmentArgs = new Bundle();
					categoryStatisticFragmentArgs.putLong("category_id", categoryId);
					categoryStatisticFragment.e0(categoryStatisticFragmentArgs);
					return categoryStatisticFragment;
				case 2:
					CategoryTaskListFragment categoryTaskListFragment = new CategoryTaskListFragment();
					Bundle categoryTaskListFragmentArgs = new Bundle();
					categoryTaskListFragmentArgs.putLong("category_id", categoryId);
					categoryTaskListFragment.e0(categoryTaskListFragmentArgs);
					return categoryTaskListFragment;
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
