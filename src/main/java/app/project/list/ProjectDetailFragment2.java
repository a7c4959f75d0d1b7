package app.project.list;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import a.b.f.a.e_2;
import a.b.f.a.j;
import a.b.f.a.q;

import app.cache.task.ProjectHelper;
import app.booking.list.ProjectBookingListFragment;
import app.ui.tasklist.TaskListProjectFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

/** ProjectDetailFragment mit einem ViewPager, in dem alle Fragmente des
 * Projekts eingebettet werden.
 */
public class ProjectDetailFragment2 extends e_2 {

  public Resources resources;
  public long projectId;
  public int activeTabId;

  public ProjectDetailFragment2() {}

  @Override
  public void E(Bundle savedInstanceState) {
    super.E(savedInstanceState);
    this.resources = p();

    // Without arguments projectId and activeTabId stay 0.
    Bundle args = this.h_2;
    if (null != args) {
      projectId = args.getLong("project_id", 0);
      activeTabId = args.getInt("active_tab_id", 0);
    }
  }

  //refresh
  @Override
  public void P() {
    H = true;
    // Flag index 2 requests a refresh. It is posted through a Handler on the calling thread's
    // Looper instead of being run directly inside P.
    boolean[] projectFlags = ProjectHelper.getProjectFlags(d(),
            projectId);
    boolean updateRequested = projectFlags[2];
    if(updateRequested){
      Handler updateHandler = new Handler();
      updateHandler.post(new TabRefreshRunnable(this));
    }

    // The title is set in both C and P, so it appears after attaching and on every return to the
    // fragment.
    showSection(d());
  }

  public final void showSection(Activity activity) {
    // The activity must be a RaldazaActivity or the cast throws, and h_2 must be non-null here,
    // unlike in E.
    String projectName = ProjectHelper.getProjectName(h(),
            h_2.getLong("project_id", projectId));

    ((RaldazaActivity) activity).onSectionAttached(
            h_2.getInt("section_number", 0),
            projectName);
  }

  @Override
  public void C(Context activity) {
    super.C(activity);
    showSection(d());
  }

  @Override
  public View G(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(
            R.layout.appbar_tab_scrollable_fragment, container, false);

    return view;
  }

  @Override
  public void T(View view, Bundle savedInstanceState) {
    ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);

    j fm = g();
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
   * A {@link q} that returns a fragment corresponding to
   * one of the sections/tabs/pages.
   */
  public class ProjectDetailPagerAdapter extends q {

    public String[] tabTitles;

    public ProjectDetailPagerAdapter(j fm) {
      super(fm);
      tabTitles = resources.getStringArray(R.array
              .project_detail_pager_tabs_entry);
    }

    @Override
    public e_2 k(int position) {
      // Called to instantiate the fragment for the given page.
      e_2 fragment;
      Bundle args;
      switch (position) {
        case 0:
          fragment = new ProjectDetailFragment();
          args = new Bundle();
          // ProjectDetailFragment receives the id under "projekt_id"; the other pages use
          // "project_id".
          args.putLong("projekt_id", projectId);
          fragment.e0(args);
          return fragment;
        case 1:
          fragment = new ProjectStatisticFragment();
          args = new Bundle();
          args.putLong("project_id", projectId);
          fragment.e0(args);
          return fragment;
        case 2:
          fragment = new TaskListProjectFragment();
          args = new Bundle();
          args.putLong("project_id", projectId);
          fragment.e0(args);
          return fragment;
        case 3:
          fragment = new ProjectBookingListFragment();
          args = new Bundle();
          args.putLong("project_id", projectId);
          fragment.e0(args);
          return fragment;
        case 4:
          fragment = new ProjectListFragment2();
          args = new Bundle();
          args.putLong("project_id", projectId);
          fragment.e0(args);
          return fragment;
      }

      return null;
    }

    @Override
    public int c() {
      return tabTitles.length;
    }

    @Override
    public CharSequence d(int position) {
      return tabTitles[position];
    }
  }
}
