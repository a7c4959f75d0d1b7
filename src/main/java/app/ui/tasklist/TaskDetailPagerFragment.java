/*
 * Hosts a tab pager for one task with three pages: the task details, its subtask list and its
 * booking list. Each page is created with the same task_id argument. onCreate reads the start tab
 * and task id from the arguments and caches resources. The inner adapter reads that cached
 * resources field and taskId, so it must be built after onCreate, which onViewCreated does. The
 * activity's section title is set from the task name on attach and again on resume.
 */
package app.ui.tasklist;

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

import app.booking.list.TaskBookingListFragment;
import app.booking.model.TaskRepository;
import app.ui.subtask.ProjectSubtaskListFragment;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

public class TaskDetailPagerFragment extends Fragment {
    public int activeTabId;
    public long taskId;
    /**
     * Cached in onCreate because the adapter constructor reads it through the enclosing instance.
     */
    public Resources resources;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources = getResources();

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // An argument of 0 keeps the first page, so onViewCreated skips setCurrentItem in that
            // case.
            activeTabId = arguments.getInt("active_tab_id", 0);
            taskId = arguments.getLong("task_id", 0L);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is refreshed both here and in onAttach, so it tracks renames made while away.
        updateSectionTitle(getActivity());
    }

    /**
     * The activity must be a RaldazaActivity. Unlike onCreate, this reads getArguments() without a
     * null check, and section_number defaults to 0.
     */
    public final void updateSectionTitle(Activity activity) {
        RaldazaActivity raldazaActivity = (RaldazaActivity) activity;
        String taskName = TaskRepository.getTaskName(getContext(), taskId);

        raldazaActivity.onSectionAttached(this.getArguments().getInt("section_number", 0), taskName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreate, so taskId is read here as well, giving updateSectionTitle
        // a valid id on the first call.
        taskId = this.getArguments().getLong("task_id", 0L);
        updateSectionTitle(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.appbar_tab_fixed_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        viewPager.setAdapter(new TaskDetailPagerAdapter(getChildFragmentManager()));

        TabLayout tabLayout = view.findViewById(R.id.sliding_tabs);
        // The tabs take their labels from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        if (activeTabId != 0) {
            viewPager.setCurrentItem(activeTabId);
        }
    }

    /**
     * Inner, not static, because it reads the enclosing fragment's resources and taskId.
     */
    public class TaskDetailPagerAdapter extends FragmentPagerAdapter {
        public String[] tabTitles;

        public TaskDetailPagerAdapter(FragmentManager fm) {
            super(fm);
            // Titles come from the resource array, and its length sets the page count. Positions
            // past 2 get null from getItem.
            tabTitles = resources.getStringArray(R.array.task_detail_pager_tabs_entry);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls this only for a page it has not built yet, so taskId is read when
            // the page is first created.
            switch (position) {
                case 0: {
                    Fragment fragment = new TaskDetailFragment();
                    Bundle arguments = new Bundle();
                    arguments.putLong("task_id", taskId);
                    fragment.setArguments(arguments);
                    return fragment;
                }
                case 1: {
                    Fragment fragment = new ProjectSubtaskListFragment();
                    Bundle arguments = new Bundle();
                    arguments.putLong("task_id", taskId);
                    fragment.setArguments(arguments);
                    return fragment;
                }
                case 2: {
                    Fragment fragment = new TaskBookingListFragment();
                    Bundle arguments = new Bundle();
                    arguments.putLong("task_id", taskId);
                    fragment.setArguments(arguments);
                    return fragment;
                }
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must not exceed the three pages getItem can build.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position must be within the title array.
            return tabTitles[position];
        }
    }
}
