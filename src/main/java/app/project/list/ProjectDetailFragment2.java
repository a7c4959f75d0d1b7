package app.project.list;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import app.cache.task.ProjectHelper;
import app.booking.list.ProjectBookingListFragment;
import app.ui.tasklist.TaskListProjectFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/** ProjectDetailFragment mit einem ViewPager, in dem alle Fragmente des
 * Projekts eingebettet werden.
 */
public class ProjectDetailFragment2 extends Fragment {

  public Resources resources;
  public long projectId;
  public int activeTabId;

  public ProjectDetailFragment2() {}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.resources = getResources();

    // Without arguments projectId and activeTabId stay 0.
    Bundle args = this.getArguments();
    if (null != args) {
      projectId = args.getLong("project_id", 0);
      activeTabId = args.getInt("active_tab_id", 0);
    }
  }

  //refresh
  @Override
  public void onResume() {
    super.onResume();
    // Flag index 2 requests a refresh. It is posted through a Handler on the calling thread's
    // Looper instead of being run directly inside onResume.
    boolean[] projectFlags = ProjectHelper.getProjectFlags(getActivity(),
            projectId);
    boolean updateRequested = projectFlags[2];
    if(updateRequested){
      Handler updateHandler = new Handler();
      updateHandler.post(new TabRefreshRunnable(this));
    }

    // The title is set in both onAttach and onResume, so it appears after attaching and on every
    // return to the fragment.
    showSection(getActivity());
  }

  public final void showSection(Activity activity) {
    // The activity must be a RaldazaActivity or the cast throws, and getArguments() must be
    // non-null here, unlike in onCreate.
    String projectName = ProjectHelper.getProjectName(getContext(),
            getArguments().getLong("project_id", projectId));

    ((RaldazaActivity) activity).onSectionAttached(
            getArguments().getInt("section_number", 0),
            projectName);
  }

  @Override
  public void onAttach(Context activity) {
    super.onAttach(activity);
    showSection(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(
            R.layout.appbar_tab_scrollable_fragment, container, false);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);

    FragmentManager fm = getChildFragmentManager();
    ProjectDetailPagerAdapter mSectionsPagerAdapter = new
            ProjectDetailPagerAdapter(fm);
    viewPager.setAdapter(mSectionsPagerAdapter);
    TabLayout tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
    tabLayout.setupWithViewPager(viewPager);

    // Page 0 is already the initial page, so only a nonzero id needs setCurrentItem.
    if (activeTabId != 0) {
      viewPager.setCurrentItem(activeTabId);
    }

  }


  /**
   * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
   * one of the sections/tabs/pages.
   */
  public class ProjectDetailPagerAdapter extends FragmentPagerAdapter {

    public String[] tabTitles;

    public ProjectDetailPagerAdapter(FragmentManager fm) {
      super(fm);
      tabTitles = resources.getStringArray(R.array
              .project_detail_pager_tabs_entry);
    }

    @Override
    public Fragment getItem(int position) {
      // Called to instantiate the fragment for the given page.
      Fragment fragment;
      Bundle args;
      switch (position) {
        case 0:
          fragment = new ProjectDetailFragment();
          args = new Bundle();
          // ProjectDetailFragment receives the id under "projekt_id"; the other pages use
          // "project_id".
          args.putLong("projekt_id", projectId);
          fragment.setArguments(args);
          return fragment;
        case 1:
          fragment = new ProjectStatisticFragment();
          args = new Bundle();
          args.putLong("project_id", projectId);
          fragment.setArguments(args);
          return fragment;
        case 2:
          fragment = new TaskListProjectFragment();
          args = new Bundle();
          args.putLong("project_id", projectId);
          fragment.setArguments(args);
          return fragment;
        case 3:
          fragment = new ProjectBookingListFragment();
          args = new Bundle();
          args.putLong("project_id", projectId);
          fragment.setArguments(args);
          return fragment;
        case 4:
          fragment = new ProjectListFragment2();
          args = new Bundle();
          args.putLong("project_id", projectId);
          fragment.setArguments(args);
          return fragment;
      }

      return null;
    }

    @Override
    public int getCount() {
      return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return tabTitles[position];
    }
  }
}
