package app.project.list;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * Fragment presenting pager inside of a tablayout.
 */
public class TabPagerFragment extends a.b.f.a.e_2 {
	/** Fragment's {@link Resources} */
	public Resources resources;
	/**
	 * This is the initial pager page from the arguments; 0 means the first tab.
	 */
	public int activeTabId;

	@Override
	public void C(final Context context) {
		super.C(context);
		final RaldazaActivity activity = (RaldazaActivity) d();
		final int sectionId = h_2.getInt("section_number", 0);
		activity.onSectionAttached(sectionId, null);
	}

	@Override
	public void E(final Bundle savedInstanceState) {
		super.E(savedInstanceState);
		// resources must be set before TabPagerAdapter is built, because its constructor reads the
		// tab titles from it.
		resources = p();
		if(h_2 != null)
			activeTabId = h_2.getInt("active_tab_id", 0);
	}

	@Override
	public void P() {
		H = true;
		final RaldazaActivity activity = (RaldazaActivity) d();
		// The section is reported again here, as in C.
		final int sectionId = h_2.getInt("section_number", 0);
		activity.onSectionAttached(sectionId, null);
	}

	@Override
	public View G(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.appbar_tab_fixed_fragment, container, false);
	}

	@Override
	public void T(final View view, final Bundle savedInstanceState) {
		final ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		viewPager.setAdapter(new TabPagerAdapter(g()));
		final TabLayout tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
		tabLayout.setupWithViewPager(viewPager);
		// A ViewPager starts on page 0, so only a nonzero id needs to be applied.
		if(activeTabId != 0)
			viewPager.setCurrentItem(activeTabId);
	}

	//=================================================================================
	//										Tab Adapter
	//=================================================================================

	public class TabPagerAdapter extends a.b.f.a.q {
		public String[] tabTitles;

		public TabPagerAdapter( final a.b.f.a.j fm) {
			super(fm);
			tabTitles = resources.getStringArray(R.array.project_list_pager_tabs_entry);
		}

		/**
		 * Return the Fragment associated with a specified position, or null for an unknown position.
		 *
		 * @param position position of the tab
		 */
		@Override
		public a.b.f.a.e_2 k(final int position) {
			// Positions follow the order of project_list_pager_tabs_entry. c() uses that array's
			// length, so an entry beyond the third yields null.
			switch (position) {
				case 0:
					final a.b.f.a.e_2 openProjectListFragment = new OpenProjectListFragment();
					// Each tab fragment gets an empty Bundle instead of no arguments.
					openProjectListFragment.e0(new Bundle());
					return openProjectListFragment;
				case 1:
					final a.b.f.a.e_2 closedProjectListFragment = new ClosedListFragment();
					closedProjectListFragment.e0(new Bundle());
					return closedProjectListFragment;
				case 2:
					final a.b.f.a.e_2 internalProjectListFragment = new InternalProjectListFragment();
					internalProjectListFragment.e0(new Bundle());
					return internalProjectListFragment;
				default:
					return null;
			}
		}

		/**
		 * Return the number of views available.
		 */
		@Override
		public int c() {
			return tabTitles.length;
		}

		/**
		 * Returns the title of the tab at the given position.
		 *
		 * @param position The position of the title requested
		 * @return A title for the requested page
		 */
		@Override
		public CharSequence d(final int position) {
			// position must lie within tabTitles, whose length is reported by c().
			return tabTitles[position];
		}
	}
}
