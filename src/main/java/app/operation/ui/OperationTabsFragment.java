package app.operation.ui;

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

import app.booking.list.BookingOperationListFragment;
import app.data.client.ClientProjectHelper;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/**
 * Shows two tabs for one operation. Both tab fragments get the same operationId, read from this
 * fragment's arguments.
 */
public class OperationTabsFragment extends Fragment
{
	// Fields
	public long operationId;
	public int activeTab;
	public Resources resources;



	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		resources = getResources();

		// Get information from arguments
		Bundle bundle = getArguments();
		if(bundle != null)
		{
			// Missing keys fall back to 0. Without arguments the fields also keep their default 0,
			// so the first tab opens.
			activeTab = bundle.getInt("active_tab_id", 0);
			operationId = bundle.getLong("operation_id", 0);
		}
	}



	@Override
	public void onResume()
	{
		super.onResume();

		updateTitle(getActivity());
	}



	/**
	 * The host must be a RaldazaActivity, or the cast throws ClassCastException. The section
	 * number is read from getArguments() directly, so an arguments bundle must be present here.
	 */
	public final void updateTitle(Activity activity)
	{
		String operationName = ClientProjectHelper.clientNameById(getContext(), operationId);
		((RaldazaActivity) activity).onSectionAttached(getArguments().getInt("section_number", 0), operationName);
	}



	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// The title is set here and again in onResume, so each later onResume call shows the name
		// looked up at that moment.
		operationId = getArguments().getLong("operation_id", 0);
		updateTitle(getActivity());
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.appbar_tab_fixed_fragment, container, false);
	}



	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Get the ViewPager and set it's PagerAdapter so that it can display items
		ViewPager viewPager = view.findViewById(R.id.viewpager);
		viewPager.setAdapter(new TabsAdapter(getChildFragmentManager()));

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



	public class TabsAdapter extends FragmentPagerAdapter
	{
		/**
		 * This initializer reads the outer resources field. The adapter must therefore be built
		 * only after resources is assigned in onCreate.
		 */
		public String[] tabTitles = resources.getStringArray(R.array.software_detail_pager_tabs_entry);



		public TabsAdapter(FragmentManager fm)
		{
			super(fm);
		}



		@Override
		public int getCount()
		{
			// The tab count follows the length of the string array.
			return tabTitles.length;
		}



		@Override
		public CharSequence getPageTitle(int position)
		{
			return tabTitles[position];
		}



		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment;

			switch(position)
			{
				// Each tab gets its own arguments bundle carrying the operation under
				// "operation_id".
				case 0:
				{
					fragment = new BookingOperationListFragment();
					Bundle arguments = new Bundle();
					arguments.putLong("operation_id", operationId);
					fragment.setArguments(arguments);
					break;
				}

				case 1:
				{
					fragment = new OperationStatisticsFragment();
					Bundle arguments = new Bundle();
					arguments.putLong("operation_id", operationId);
					fragment.setArguments(arguments);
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
