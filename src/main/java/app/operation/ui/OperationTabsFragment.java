package app.operation.ui;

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

import app.booking.list.BookingOperationListFragment;
import app.data.client.ClientProjectHelper;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * Shows two tabs for one operation. Both tab fragments get the same operationId, read from this
 * fragment's arguments.
 */
public class OperationTabsFragment extends e_2
{
	// Fields
	public long operationId;
	public int activeTab;
	public Resources resources;



	@Override
	public void E(Bundle savedInstanceState)
	{
		super.E(savedInstanceState);

		resources = p();

		// Get information from arguments
		Bundle bundle = h_2;
		if(bundle != null)
		{
			// Missing keys fall back to 0. Without arguments the fields also keep their default 0,
			// so the first tab opens.
			activeTab = bundle.getInt("active_tab_id", 0);
			operationId = bundle.getLong("operation_id", 0);
		}
	}



	@Override
	public void P()
	{
		super.P();

		updateTitle(d());
	}



	/**
	 * The host must be a RaldazaActivity, or the cast throws ClassCastException. The section
	 * number is read from h_2 directly, so an arguments bundle must be present here.
	 */
	public final void updateTitle(Activity activity)
	{
		String operationName = ClientProjectHelper.clientNameById(h(), operationId);
		((RaldazaActivity) activity).onSectionAttached(h_2.getInt("section_number", 0), operationName);
	}



	@Override
	public void C(Context context)
	{
		super.C(context);

		// The title is set here and again in P, so each later P call shows the name looked up at
		// that moment.
		operationId = h_2.getLong("operation_id", 0);
		updateTitle(d());
	}



	@Override
	public View G(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.appbar_tab_fixed_fragment, container, false);
	}



	@Override
	public void T(View view, Bundle savedInstanceState)
	{
		// Get the ViewPager and set it's PagerAdapter so that it can display items
		ViewPager viewPager = view.findViewById(R.id.viewpager);
		viewPager.setAdapter(new TabsAdapter(g()));

		// Give the TabLayout the ViewPager
		TabLayout tabLayout = view.findViewById(R.id.sliding_tabs);
		// Tab labels come from the adapter's titles, so the adapter has to be set on the pager
		// first.
		tabLayout.setupWithViewPager(viewPager);

		// The pager opens on page 0 by default, so only a non-zero stored tab needs selecting.
		if(activeTab != 0)
		{
			viewPager.setCurrentItem(activeTab);
		}
	}



	public class TabsAdapter extends q
	{
		/**
		 * This initializer reads the outer resources field. The adapter must therefore be built
		 * only after resources is assigned in E.
		 */
		public String[] tabTitles = resources.getStringArray(R.array.software_detail_pager_tabs_entry);



		public TabsAdapter(j fm)
		{
			super(fm);
		}



		@Override
		public int c()
		{
			// The tab count follows the length of the string array.
			return tabTitles.length;
		}



		@Override
		public CharSequence d(int position)
		{
			return tabTitles[position];
		}



		@Override
		public e_2 k(int position)
		{
			e_2 fragment;

			switch(position)
			{
				// Each tab gets its own arguments bundle carrying the operation under
				// "operation_id".
				case 0:
				{
					fragment = new BookingOperationListFragment();
					Bundle arguments = new Bundle();
					arguments.putLong("operation_id", operationId);
					fragment.e0(arguments);
					break;
				}

				case 1:
				{
					fragment = new OperationStatisticsFragment();
					Bundle arguments = new Bundle();
					arguments.putLong("operation_id", operationId);
					fragment.e0(arguments);
					break;
				}

				// Only positions 0 and 1 have a page; any other position yields null.
				default:
					fragment = null;
					break;
			}

			return fragment;
		}
	}
}
