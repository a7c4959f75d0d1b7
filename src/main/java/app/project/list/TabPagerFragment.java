package app.project.list;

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

/**
 * Fragment presenting pager inside of a tablayout.
 */
public class TabPagerFragment extends Fragment {
	/** Fragment's {@link Resources} */
	public Resources resources;
	/**
	 * This is the initial pager page from the arguments; 0 means the first tab.
	 */
	public int activeTabId;

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		final RaldazaActivity activity = (RaldazaActivity) getActivity();
		final int sectionId = getArguments().getInt("section_number", 0);
		activity.onSectionAttached(sectionId, null);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// resources must be set before TabPagerAdapter is built, because its constructor reads the
		// tab titles from it.
		resources = getResources();
		if(getArguments() != null)
			activeTabId = getArguments().getInt("active_tab_id", 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		final RaldazaActivity activity = (RaldazaActivity) getActivity();
		// The section is reported again here, as in onAttach.
		final int sectionId = getArguments().getInt("section_number", 0);
		activity.onSectionAttached(sectionId, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.appbar_tab_fixed_fragment, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
		final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager(viewPager);
		// A ViewPager starts on page 0, so only a nonzero id needs to be applied.
		if(activeTabId != 0)
			viewPager.setCurrentItem(activeTabId);
	}

	//=================================================================================
	//										Tab Adapter
	//=================================================================================

	public class TabPagerAdapter extends FragmentPagerAdapter {
		public String[] tabTitles;

		public TabPagerAdapter( final FragmentManager fm) {
			super(fm);
			tabTitles = resources.getStringArray(R.array.project_list_pager_tabs_entry);
		}

		/**
		 * Return the Fragment associated with a specified position, or null for an unknown position.
		 *
		 * @param position position of the tab
		 */
		@Override
		public Fragment getItem(final int position) {
			// Positions follow the order of project_list_pager_tabs_entry. getCount() uses that array's
			// length, so an entry beyond the third yields null.
			switch (position) {
				case 0:
					final Fragment openProjectListFragment = new OpenProjectListFragment();
					// Each tab fragment gets an empty Bundle instead of no arguments.
					openProjectListFragment.setArguments(new Bundle());
					return openProjectListFragment;
				case 1:
					final Fragment closedProjectListFragment = new ClosedListFragment();
					closedProjectListFragment.setArguments(new Bundle());
					return closedProjectListFragment;
				case 2:
					final Fragment internalProjectListFragment = new InternalProjectListFragment();
					internalProjectListFragment.setArguments(new Bundle());
					return internalProjectListFragment;
				default:
					return null;
			}
		}

		/**
		 * Return the number of views available.
		 */
		@Override
		public int getCount() {
			return tabTitles.length;
		}

		/**
		 * Returns the title of the tab at the given position.
		 *
		 * @param position The position of the title requested
		 * @return A title for the requested page
		 */
		@Override
		public CharSequence getPageTitle(final int position) {
			// position must lie within tabTitles, whose length is reported by getCount().
			return tabTitles[position];
		}
	}
}
