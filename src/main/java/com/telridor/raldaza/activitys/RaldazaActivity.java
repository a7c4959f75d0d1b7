package com.telridor.raldaza.activitys;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.telridor.raldaza.R;

import java.util.Map;

import a.b.g.a.h;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.callback.IndexListener;
import app.callback.IntCallback;
import app.callback.IntListener;
import app.callback.UriCallback;
import app.listener.NavigationListener;
import app.booking.model.TaskRepository;
import app.data.task.SubtaskRepository;
import app.export.schema.SubtaskTable;
import app.ui.dialog.ProjectPickerDialogFragment;
import app.ui.subtask.AbstractSubtaskListFragment;
import app.ui.subtask.BaseDetailFragment;
import app.ui.subtask.SubtaskAddFragment;
import app.ui.subtask.SubtaskAddOrEditFragment;
import app.ui.subtask.SubtaskDetailFragment;
import app.ui.subtask.SubtaskEditFragment;
import app.ui.taskinfo.TaskInfoDialog;
import app.ui.tasklist.AddTaskFragment;
import app.ui.tasklist.AddTaskWithCallbackFragment;
import app.ui.tasklist.BaseTaskFragment;
import app.ui.tasklist.TabbedTaskFragment;
import app.ui.tasklist.TaskAddOrEditFragment;
import app.ui.tasklist.TaskDetailFragment;
import app.ui.tasklist.TaskEditFragment;
import app.ui.tasklist.TaskListBaseFragment;

import java.util.ArrayList;

/**
 * The launcher activity: a toolbar, a navigation drawer with one entry per section, and the content
 * frame that every section, detail and form fragment is shown in. The fragments reach it through the
 * callback interfaces it implements.
 */
public class RaldazaActivity extends h implements DataOperations, DataCallback, UriCallback,
        IntCallback, IndexListener, IntListener {

    public static final String TAG = "RaldazaActivity";

    /** Set only by the billing service's answer. */
    public static boolean isPremium = false;

    /** Tag and title of the section being opened, read by the premium screen. */
    public static String pendingTag = "";
    public static String pendingTitle = "";

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raldaza);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationListener(this));
        if (savedInstanceState == null) {
            showFragment(R.id.nav_home);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /** Position of a drawer entry: the section number its fragment reports back. */
    public int sectionOf(int menuItemId) {
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == menuItemId) {
                return i;
            }
        }
        return 0;
    }

    /** Opens the section of a drawer entry. */
    public void showFragment(int menuItemId) {
        drawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment = null;
        switch (menuItemId) {
            case R.id.nav_tasks:
                fragment = new TabbedTaskFragment();
                break;
            default:
                break;
        }
        if (fragment != null) {
            Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
            args.putInt("section_number", sectionOf(menuItemId));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content, fragment).commit();
        }
    }

    /** Shows a detail or form fragment above the current one; back returns to it. */
    public void showDetail(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, fragment).addToBackStack(null).commit();
    }

    /** Shows a task or subtask screen with its arguments above the current one. */
    public void showTaskScreen(Fragment fragment, Bundle args) {
        args.putInt("section_number", sectionOf(R.id.nav_tasks));
        fragment.setArguments(args);
        showDetail(fragment);
    }

    /** The fragment a dialog answers, found by its tag among all fragments and their children. */
    public Fragment findFragment(FragmentManager manager, String tag) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment == null) {
                continue;
            }
            if (tag != null && tag.equals(fragment.getTag())) {
                return fragment;
            }
            Fragment child = fragment.isAdded() ? findFragment(fragment.getChildFragmentManager(), tag) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Answer of a choice dialog: sort mode or export format of a task or subtask screen. */
    public void onChoice(int type, int action, String tag, int which) {
        Fragment fragment = findFragment(getSupportFragmentManager(), tag);
        if (action == 1 && fragment instanceof TaskListBaseFragment) {
            TaskListBaseFragment list = (TaskListBaseFragment) fragment;
            list.sortAscending = list.sortMode != which || !list.sortAscending;
            list.sortMode = which;
            list.applySortOrder();
            list.reloadTasks();
        } else if (action == 1 && fragment instanceof AbstractSubtaskListFragment) {
            AbstractSubtaskListFragment list = (AbstractSubtaskListFragment) fragment;
            list.sortAscending = list.sortMode != which || !list.sortAscending;
            list.sortMode = which;
            list.updateSortOrder();
            list.restartLoader();
        } else if (action == 2 && (type == 40 || type == 41)) {
            sendBroadcast(new Intent(type == 40 ? "EXPORT_TASKLIST_CSV" : "EXPORT_SUBTASKLIST_CSV"));
        } else if (action == 2 && (type == 42 || type == 43)) {
            sendBroadcast(new Intent("EXPORT_TASK_DETAIL").putExtra("EXPORT_TYPE", type == 42 ? which + 1 : 2));
        }
    }

    /** Marks the drawer entry of a section and titles the toolbar with its name or the given title. */
    public void onSectionAttached(int number, String title) {
        Menu menu = navigationView.getMenu();
        if (number < 0 || number >= menu.size()) {
            return;
        }
        MenuItem item = menu.getItem(number);
        item.setChecked(true);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title != null ? title : item.getTitle());
        }
    }

    // DataOperations
    @Override
    public void onPageChanged(int position) {
        getSupportFragmentManager().executePendingTransactions();
        Fragment section = getSupportFragmentManager().findFragmentById(R.id.main_content);
        ViewPager pager = section != null && section.getView() != null ? (ViewPager) section.getView().findViewById(R.id.viewpager) : null;
        if (pager != null) {
            pager.setCurrentItem(position);
        }
    }

    @Override
    public void setRowState(long id, int rowState) {
    }

    @Override
    public void updateDialogRange(int id, String text, long start, long end) {
    }

    @Override
    public void showVacationAddDialog(int type) {
    }

    @Override
    public void showSoftwareDialog(int type, String choice) {
    }

    @Override
    public void showOperationAddDialog(int type, String choice) {
    }

    @Override
    public void showCategoryEdit(long id) {
    }

    @Override
    public void openCategoryTaskDetail(long id, long totalSeconds) {
    }

    @Override
    public void openContactAdd(int type, String text, long id) {
    }

    @Override
    public void showFileEditDialog(int requestCode, String title, int actionId, String message, String state, String file, String timer) {
    }

    @Override
    public void showOfficialVacationAddDialog() {
    }

    @Override
    public void openBookingAdd(long id) {
    }

    @Override
    public void updateFragmentSecondaryValue(int type, String message, long value) {
        Fragment fragment = findFragment(getSupportFragmentManager(), message);
        if (fragment instanceof SubtaskAddOrEditFragment) {
            ((SubtaskAddOrEditFragment) fragment).selectedTaskId = value;
        }
    }

    @Override
    public void updateDialogText(int type, String message) {
    }

    @Override
    public void onDurationSet(int type, String text, long id) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void showContactDetail(long id) {
    }

    @Override
    public void applyLongToFragment(int type, String text, long id) {
    }

    @Override
    public void onRefresh() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void addProject() {
    }

    @Override
    public void updateDialogPeriod(int id, String text, long start, long end) {
    }

    @Override
    public void addBooking() {
    }

    @Override
    public void showOperationEditDialog(long id) {
    }

    @Override
    public void updateFragmentId(int type, String text, long id) {
        Fragment fragment = findFragment(getSupportFragmentManager(), text);
        if (fragment instanceof TaskAddOrEditFragment) {
            ((TaskAddOrEditFragment) fragment).pendingProjectId = id;
        } else if (fragment instanceof SubtaskAddOrEditFragment) {
            ((SubtaskAddOrEditFragment) fragment).preselectProjectId = id;
        }
    }

    @Override
    public void openFavoriteStamp(Long firstId, Long secondId, Long thirdId, Long fourthId, Long fifthId, String label) {
    }

    @Override
    public void showUserEditFragment(long id) {
    }

    @Override
    public void openHome() {
    }

    @Override
    public void showSoftwareList() {
    }

    @Override
    public void showExportEditDialog(long id) {
    }

    @Override
    public void showPomodoroOverviewDialog() {
    }

    @Override
    public void showStampOverviewDialog() {
    }

    @Override
    public void onUserListLoaded(boolean hasUsers) {
    }

    @Override
    public void openTaskEdit(long id) {
        Bundle args = new Bundle();
        args.putLong("task_id", id);
        showTaskScreen(new TaskEditFragment(), args);
    }

    @Override
    public void openTaskDetail(long id, int activeTab) {
        Bundle args = new Bundle();
        args.putLong("task_id", id);
        args.putInt("active_tab_id", activeTab);
        // The pager (TaskDetailPagerFragment) takes over once its booking tab compiles.
        showTaskScreen(new TaskDetailFragment(), args);
    }

    @Override
    public void showSubtaskDetail(long id) {
        Bundle args = new Bundle();
        args.putLong("subtask_id", id);
        // The pager (SubtaskDetailPagerFragment) takes over once its booking tab compiles.
        showTaskScreen(new SubtaskDetailFragment(), args);
    }

    @Override
    public void showBookingDetail(long id) {
    }

    @Override
    public void openSoftwareDetail(long id) {
    }

    @Override
    public void onAddBooking(long id, long start, long stop) {
    }

    @Override
    public void showOfficialVacationEditDialog(long id) {
    }

    @Override
    public void onRenameFile(int type, String oldName, String newName) {
    }

    @Override
    public void onDatePicked(int type, String date) {
    }

    @Override
    public void showUserAddFragment() {
    }

    @Override
    public void showBookingEdit(long id) {
    }

    @Override
    public void showProjectAddFragment(int type, String choice) {
    }

    @Override
    public void createDocumentOrFolder(int type, String name, int requestCode, String message) {
    }

    @Override
    public void showMessageDialog(String message) {
    }

    @Override
    public void openExportSection(String section) {
    }

    @Override
    public void openCustomerDetail(long id) {
    }

    @Override
    public void addItem() {
    }

    @Override
    public void editItem(long id) {
    }

    @Override
    public void openCustomerAdd(int type, String tag) {
    }

    @Override
    public void showAddProject(long id, long secondId) {
    }

    @Override
    public void openProjectDetail(long id) {
    }

    @Override
    public void onSelectionCleared() {
    }

    @Override
    public void openBookingAddForRange(long start, long end) {
    }

    @Override
    public void openProjectEdit(long id) {
    }

    @Override
    public void onTimePicked(int type, long id, int value) {
    }

    @Override
    public void onEditContact(long id) {
    }

    @Override
    public void openStatisticTimeFrame(String week, int day) {
    }

    @Override
    public void showFolderAddDialog(int type, String name, int requestCode, String message, String folder, String startPath) {
    }

    @Override
    public void openTaskAddForProject(long id) {
        Bundle args = new Bundle();
        args.putLong("project_id", id);
        AddTaskFragment fragment = new AddTaskFragment();
        fragment.pendingProjectId = id;
        showTaskScreen(fragment, args);
    }

    @Override
    public void openCategoryDetail(long id) {
    }

    @Override
    public void openBookingAddByEnd(long id) {
    }

    @Override
    public void updateHomeBooking(int type, long projectId, long taskId, long softwareId, long taskTime, long softwareTime, String label) {
    }

    @Override
    public void openBookingAddByStart(long id) {
    }

    @Override
    public void showCustomerList() {
    }

    @Override
    public void openBookingAddByDate(long dateInMillis) {
    }

    @Override
    public void openProjectAdd(long id) {
    }

    @Override
    public void openContactEdit(long id) {
    }

    @Override
    public void openTaskAdd() {
        showTaskScreen(new AddTaskFragment(), new Bundle());
    }

    @Override
    public void showTimelistSettings() {
    }

    @Override
    public void updateDialogValue(int type, String message, long id) {
    }

    @Override
    public void updateFragmentTimes(int type, String message, long id, long time, long secondTime) {
    }

    @Override
    public void openHashtagDetail(String hashtag) {
    }

    @Override
    public void openFavoriteAdd(long id, long secondId, long thirdId, long fourthId, long fifthId, String text) {
    }

    @Override
    public void showAddTaskFragment(int type, String text, long id) {
        Bundle args = new Bundle();
        args.putInt("fragment_interaction_id", type);
        args.putString("fragment_interaction_tag", text);
        args.putLong("project_id", id);
        AddTaskWithCallbackFragment fragment = new AddTaskWithCallbackFragment();
        fragment.pendingProjectId = id;
        showTaskScreen(fragment, args);
    }

    @Override
    public void openVacationList(boolean official) {
    }

    @Override
    public void showStampViewSettings() {
    }

    @Override
    public void showVacationEditDialog(long id) {
    }

    @Override
    public void openStatistics() {
    }

    @Override
    public void openBookingList(int type, long id, int textResId, String label) {
    }

    @Override
    public void firstUser() {
    }

    @Override
    public void openSubtaskEdit(long id) {
        Bundle args = new Bundle();
        args.putLong("subtask_id", id);
        showTaskScreen(new SubtaskEditFragment(), args);
    }

    @Override
    public void showProjectOverviewDialog() {
    }

    @Override
    public void openSubtaskAdd() {
        showTaskScreen(new SubtaskAddFragment(), new Bundle());
    }

    @Override
    public void onAddCategory(int type, String text) {
    }

    @Override
    public void openSubtaskAddForTask(long id) {
        Bundle args = new Bundle();
        args.putLong("project_id", TaskRepository.getProjectId(id));
        args.putLong("task_id", id);
        showTaskScreen(new SubtaskAddFragment(), args);
    }

    @Override
    public void showFavoriteAddDialog(int type, String text) {
    }

    @Override
    public void onAddProject(long id) {
    }

    @Override
    public void onDataReset() {
    }

    @Override
    public void showBookingList(int type, long id, String label) {
    }

    @Override
    public void onAddContact() {
    }

    @Override
    public void openSubtaskAddWithTime(long id, long timeInMillis) {
    }

    @Override
    public void addTask() {
    }

    @Override
    public void updateDialogTime(int type, String text, long time) {
    }

    @Override
    public void showHomeStampOverviewDialog() {
    }

    @Override
    public void showFavoriteEdit(long id) {
    }

    @Override
    public void updateDialogLabel(int type, String label) {
    }

    @Override
    public void openFavoriteDetail(long id) {
    }

    @Override
    public void openOperationDetail(long id) {
    }

    @Override
    public void openStampFragment(Long firstId, Long secondId, Long thirdId, Long fourthId, Long fifthId) {
    }

    @Override
    public void showAddCategoryDialog() {
    }

    // DataCallback
    @Override
    public void showSplitBookingDialog(int type, String date, long id) {
    }

    @Override
    public void showConfirmDialog(int type, int requestCode,String title, String message, String positiveButton, String negativeButton) {
        final Fragment fragment = findFragment(getSupportFragmentManager(), title);
        new AlertDialog.Builder(this).setTitle(message).setMessage(positiveButton)
                .setPositiveButton(negativeButton, (dialog, which) -> {
                    if (type == 42 && requestCode == 4 && fragment instanceof BaseTaskFragment) {
                        TaskRepository.setDeleted(this, ((BaseTaskFragment) fragment).taskId, true);
                        sendBroadcast(new Intent("UPDATE_TASKLIST"));
                        getSupportFragmentManager().popBackStack();
                    } else if (type == 43 && requestCode == 4 && fragment instanceof BaseDetailFragment) {
                        SubtaskRepository.setSubtaskDeleted(this, ((BaseDetailFragment) fragment).subtaskId, true);
                        sendBroadcast(new Intent("UPDATE_SUBTASKLIST"));
                        getSupportFragmentManager().popBackStack();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void showFreeVersionDialog(String packageName) {
    }

    @Override
    public void showTaskEditDialog(long id) {
    }

    @Override
    public void showSubtaskEditDialog(long id) {
    }

    @Override
    public void showCustomerActivationDialog(int type, String name) {
    }

    @Override
    public void showContactArchiveDialog(int type, String name) {
    }

    @Override
    public void onCategoryChanged(int type, String categoryText, boolean enabled) {
    }

    @Override
    public void showQrCodeDialog(String projectId, long categoryId, Long projectId2, Long taskId, Long typeId, Long userId, String date) {
    }

    @Override
    public void showInfoDialog(String title, String[] infos) {
        Bundle args = new Bundle();
        args.putString("state", title);
        args.putStringArray("data", infos);
        TaskInfoDialog dialog = new TaskInfoDialog();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), TaskInfoDialog.class.getName());
    }

    @Override
    public void showInfoDialog2(String title, String[] infos) {
        showInfoDialog(title, infos);
    }

    @Override
    public void showProjectSpinnerDialog(int type, int actionId, String date, String start, String stop) {
        Bundle args = new Bundle();
        args.putInt("fragmentId", type);
        args.putInt("actionId", actionId);
        args.putString("fragmentTag", date);
        args.putString("title", start);
        args.putString("positivetext", stop);
        ProjectPickerDialogFragment dialog = new ProjectPickerDialogFragment();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), ProjectPickerDialogFragment.class.getName());
    }

    @Override
    public void onItemIdSelected(int type, int actionId, String tag, long id) {
        Fragment fragment = findFragment(getSupportFragmentManager(), tag);
        if (actionId == 16 && fragment instanceof BaseTaskFragment) {
            ((BaseTaskFragment) fragment).addTaskToProjectAndRefresh(id);
        }
    }

    @Override
    public void showTimePickerDialog(int id, String date) {
    }

    @Override
    public void showDatePicker(int id, String tag) {
        final Fragment fragment = findFragment(getSupportFragmentManager(), tag);
        java.util.Calendar today = java.util.Calendar.getInstance();
        new DatePickerDialog(this, (view, year, month, day) -> {
            if (fragment instanceof TaskAddOrEditFragment) {
                TaskAddOrEditFragment form = (TaskAddOrEditFragment) fragment;
                form.expiryDateTextSql = String.format(java.util.Locale.US, "%04d-%02d-%02d 00:00:00", year, month + 1, day);
                form.expiryDateSet = true;
                form.expiryDateView.setText(app.raldaza.export.ExportHelper.formatDayLabel(form.expiryDateTextSql) + "   ");
            }
        }, today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void showDurationDialog(int type, int id, String date, String start, int hour, int minute) {
    }

    @Override
    public void openFragment(int type, String cancel, boolean checkbox, boolean allowOutside, boolean answer) {
    }

    @Override
    public void updateBookingStatus(int type, String date) {
    }

    @Override
    public void openPickerDialog(int type, String content) {
    }

    @Override
    public void applyImportChanges(Map map) {
    }

    @Override
    public void showChoiceDialog(int type, int actionId, String date, String timer, int buttonId) {
        new AlertDialog.Builder(this).setTitle(timer)
                .setItems(buttonId, (dialog, which) -> onChoice(type, actionId, date, which)).show();
    }

    @Override
    public void showWarningDialog(int type, int actionId, String date, String timer, String timerDay) {
        new AlertDialog.Builder(this).setTitle(timer).setMessage(timerDay)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void showSingleCheckboxDialog(int type, int actionId, String date, String start, String stop, String note, String prefKey, String titleId) {
    }

    @Override
    public void onFragmentFlagChanged(int type, String categoryText, boolean enabled) {
    }

    @Override
    public void onFragmentResult(int type, int year, String month, long favoriteId) {
    }

    @Override
    public void showListDialog(int type, int actionId, String date, String start, String stop, String[] times) {
        final Fragment fragment = findFragment(getSupportFragmentManager(), date);
        final boolean[] checked = new boolean[times.length];
        new AlertDialog.Builder(this).setTitle(start)
                .setMultiChoiceItems(times, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(stop, (dialog, which) -> {
                    ArrayList<CharSequence> picked = new ArrayList<>();
                    for (int i = 0; i < times.length; i++) {
                        if (checked[i]) {
                            picked.add(times[i]);
                        }
                    }
                    if (actionId == 15 && fragment instanceof BaseTaskFragment) {
                        ((BaseTaskFragment) fragment).addTaskToCategories(picked.toArray(new CharSequence[0]));
                    } else if (actionId == 13 && fragment instanceof TaskAddOrEditFragment) {
                        for (CharSequence tag : picked) {
                            ((TaskAddOrEditFragment) fragment).annotationEdit.append(" #" + tag);
                        }
                    } else if (actionId == 13 && fragment instanceof SubtaskAddOrEditFragment) {
                        for (CharSequence tag : picked) {
                            ((SubtaskAddOrEditFragment) fragment).annotationEditText.append(" #" + tag);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void notifyContactListUpdated(int type, String categoryText, boolean enabled1, boolean enabled2) {
    }

    @Override
    public void onArchiveCustomer(int type, String categoryText) {
    }

    @Override
    public void onSwitchChanged(int type, String categoryText, boolean enabled) {
    }

    @Override
    public void showStartBookingNotificationDialog(int type, String categoryText) {
    }

    @Override
    public void onTaskUpdated(long id) {
    }

    @Override
    public void onTaskDeleted(long id) {
    }

    @Override
    public void handleDeleteResult(int type, int actionId, String date, boolean value) {
    }

    // UriCallback
    @Override
    public void onFolderActionConfirmed(int type, String cancel, int requestCode, int year, String message) {
    }

    @Override
    public void onFileBrowsed(int type, String folderName, int not_set, int folder, String startPath, String importExport) {
    }

    @Override
    public void onFileSaved(int type, String folderName, int not_set, int folder, Uri uri) {
    }

    // IntCallback
    @Override
    public void onIndex(int index) {
        if (index == 5) {
            TaskRepository.purgeDeleted(this);
        } else if (index == 6) {
            getContentResolver().delete(SubtaskTable.uri, "deleted = ?", new String[]{"1"});
        }
    }

    // IndexListener
    @Override
    public void onIndexA(int index) {
    }

    @Override
    public void onIndexB(int index) {
    }

    @Override
    public void onIndexC(int index) {
    }

    @Override
    public void onIndexD(int index) {
    }

    // IntListener
    @Override
    public void onItemSelected2(int position) {
    }
}
