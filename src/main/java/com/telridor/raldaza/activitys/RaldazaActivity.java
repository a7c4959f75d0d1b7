package com.telridor.raldaza.activitys;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.NumberPicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.telridor.raldaza.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import a.b.f.a.d_2;
import a.b.g.a.h;
import app.booking.list.BookingAddFragment;
import app.booking.list.BookingAddOrEditFragment;
import app.booking.list.BookingDetailFragment;
import app.booking.list.BookingEditFragment;
import app.booking.list.BookingListFragment;
import app.booking.list.BookingSimpleListFragment;
import app.booking.list.BookingTabsFragment;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.callback.IndexListener;
import app.callback.IntCallback;
import app.callback.IntListener;
import app.callback.UriCallback;
import app.booking.model.TaskRepository;
import app.cache.task.ProjectHelper;
import app.category.dialog.CategoryAddDialog;
import app.category.dialog.CategoryAddFragment;
import app.category.dialog.CategoryEditDialog;
import app.category.dialog.CategoryTaskAddDialog;
import app.category.dialog.CategoryTaskEditDialog;
import app.category.dialog.SubtaskAddDialog;
import app.category.dialog.SubtaskDialogBase;
import app.category.dialog.SubtaskEditDialog;
import app.category.dialog.TaskDialogBase;
import app.category.tasklist.CategoryDetailFragment;
import app.category.tasklist.CategoryListFragment;
import app.category.tasklist.CategoryTaskDetailFragment;
import app.data.client.DeletionHelper;
import app.export.schema.CategorySubtaskTableUri;
import app.hashtag.detail.HashtagDetailFragment;
import app.hashtag.detail.HashtagListFragment;
import app.listener.NavigationListener;
import app.ui.tabs.SectionTabsFragment;
import app.raldaza.export.ExportHelper;
import app.ui.booking.SplitBookingDialog;
import app.project.list.InteractiveProjectAddFragment;
import app.project.list.ProjectAddFragment;
import app.project.list.ProjectDetailFragment;
import app.project.list.ProjectEditFragment2;
import app.project.list.ProjectListFragment;
import app.project.list.QrCodeListFragment;
import app.project.list.TabPagerFragment;
import app.qrcode.QrCodeDialogFragment;
import app.core.common.util.vacation.VacationUtils;
import app.ui.list.AbstractVacationFragment;
import app.ui.list.OfficialVacationFragment;
import app.ui.list.TabbedFragment;
import app.ui.user.UserAddFragment;
import app.ui.user.UserEditFragment;
import app.ui.user.UserListFragment;
import app.ui.vacation.AddVacationDialog;
import app.ui.vacation.EditVacationDialog;
import app.ui.vacation.VacationAddDialog;
import app.ui.vacation.VacationEditDialog;
import app.ui.vacation.VacationFormDialog;
import ui.pomodoro.PomodoroSettingsDialog;
import c.d.a.i.listeners.HomeFragment;
import app.ui.timelist.TimelistSettingsDialog;
import app.ui.stamp.StampButtonFragment;
import app.ui.settings.StampBehaviorDialog;
import app.ui.booking2.StampFragment;
import app.store.ActivityStore;
import app.stamp.StartBookingNoticeDialog;
import app.stamp.StampSettingsDialog;
import app.stamp.StampOverviewDialog;
import app.favorite.ui.FavoriteEditFragment;
import app.favorite.ui.AddFavoriteFragment;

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
            case R.id.nav_bookings:
                fragment = new BookingTabsFragment();
                break;
            case R.id.nav_projects:
                fragment = new TabPagerFragment();
                break;
            case R.id.nav_scanner:
                fragment = new QrCodeListFragment();
                break;
            case R.id.nav_vacations:
                fragment = new TabbedFragment();
                break;
            case R.id.nav_tags:
                fragment = new SectionTabsFragment();
                break;
            case R.id.nav_users:
                fragment = new UserListFragment();
                break;
            case R.id.nav_home:
                fragment = new HomeFragment();
                break;
            default:
                break;
        }
        if (fragment != null) {
            Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
            args.putInt("section_number", sectionOf(menuItemId));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content, fragment, fragment.getClass().getName()).commit();
        }
    }

    /** Shows a detail or form fragment above the current one; back returns to it. */
    public void showDetail(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, fragment, fragment.getClass().getName()).addToBackStack(null).commit();
    }

    /** A fragment by its tag, also among the pages and children of the shown fragments. */
    public Fragment findFragment(String tag) {
        return findFragment(getSupportFragmentManager(), tag);
    }

    public static Fragment findFragment(android.support.v4.app.FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        for (int i = 0; found == null && i < manager.getFragments().size(); i++) {
            Fragment child = manager.getFragments().get(i);
            if (child != null && child.isAdded()) found = findFragment(child.getChildFragmentManager(), tag);
        }
        return found;
    }

    /** The project form, in the projects section, with preset category, customer and contact. */
    public void showProjectAdd(long categoryId, long customerId, long contactId) {
        showDetail(ProjectAddFragment.newInstance(sectionOf(R.id.nav_projects), categoryId, customerId, contactId));
    }

    /** A detail fragment of a section with its id argument. */
    public void showDetail(Fragment fragment, int menuItemId, String key, long id) {
        Bundle args = new Bundle();
        args.putInt("section_number", sectionOf(menuItemId));
        args.putLong(key, id);
        fragment.setArguments(args);
        showDetail(fragment);
    }

    /** Answers of the dialogs the project lists (type 1) and the project detail (type 2) asked for. */
    public void onProjectDialogAnswer(int type, int requestCode, String tag, int choice) {
        Fragment target = findFragment(tag);
        if (type == 1 && target instanceof ProjectListFragment) {
            ProjectListFragment list = (ProjectListFragment) target;
            switch (requestCode) {
                case 1: list.sortBy(choice); break;
                case 2: list.onDialogOption(choice); break;
                case 4: list.sendProjectToTrash(); break;
                case 9:
                    ProjectHelper.setArchived(this, list.projectId, true);
                    list.archiveAction = true;
                    list.reloadList(1);
                    list.showActionSnackbar(getString(R.string.project_archived_toast), getString(R.string.undo),
                            list.keepClickListener, list.snackbarCallback);
                    break;
                case 10: list.archiveSelected(); break;
                case 11: list.onDismissed(); break;
                case 14: list.copyProject(); break;
            }
        } else if (type == 2 && target instanceof ProjectDetailFragment) {
            ProjectDetailFragment detail = (ProjectDetailFragment) target;
            switch (requestCode) {
                case 2:
                    Intent export = new Intent("EXPORT_PROJECT_DETAIL");
                    export.putExtra("EXPORT_TYPE", choice == R.string.export_entry_json ? 1
                            : choice == R.string.export_entry_txt ? 2 : 4);
                    sendBroadcast(export);
                    break;
                case 9:
                    ProjectHelper.setArchived(this, detail.projectId, true);
                    detail.showActionSnackbar(getString(R.string.project_archived_toast), getString(R.string.undo),
                            detail.keepClickListener, detail.snackbarCallback);
                    sendBroadcast(new Intent("UPDATE_PROJEKTDETAIL"));
                    break;
                case 11: detail.onKeepClicked(); break;
                case 14:
                    Uri copy = ProjectHelper.copyProject(this, detail.projectId);
                    TaskRepository.copyTasksToUri(this, copy, detail.projectId);
                    Toast.makeText(this, R.string.project_copy_toast, Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (type == 5 && choice == R.string.import_entry_qrcode) {
            // The project form scans on this broadcast.
            sendBroadcast(new Intent("SCANNE_QRCODE"));
        }
    }

    /** Shows a booking's detail or edit form. */
    public void showBookingFragment(Fragment fragment, long bookingId) {
        Bundle args = new Bundle();
        args.putInt("section_number", sectionOf(R.id.nav_bookings));
        args.putLong("booking_id", bookingId);
        fragment.setArguments(args);
        showDetail(fragment);
    }

    /** The calendar a date or time picker changes: start or end of the booking form, split start. */
    public Calendar pickerCalendar(Fragment fragment, int id) {
        if (fragment instanceof BookingAddOrEditFragment) {
            BookingAddOrEditFragment form = (BookingAddOrEditFragment) fragment;
            return id == 2 || id == 4 ? form.startCalendar : form.endCalendar;
        }
        if (fragment instanceof SplitBookingDialog) {
            return ((SplitBookingDialog) fragment).splitStart;
        }
        return Calendar.getInstance();
    }

    /** Shows a picked date or time in the form or dialog it was picked for. */
    public void onPicked(Fragment fragment, Calendar calendar) {
        if (fragment instanceof BookingAddOrEditFragment) {
            BookingAddOrEditFragment form = (BookingAddOrEditFragment) fragment;
            form.startDateTimeSql = ExportHelper.formatDateTime(form.startCalendar.getTime());
            form.endDateTimeSql = ExportHelper.formatDateTime(form.endCalendar.getTime());
            form.startDateView.setText(ExportHelper.formatBookingDate(form.startDateTimeSql));
            form.startTimeView.setText(form.timeFormat.format(form.startCalendar.getTime()));
            form.endDateView.setText(ExportHelper.formatBookingDate(form.endDateTimeSql));
            form.endTimeView.setText(form.timeFormat.format(form.endCalendar.getTime()));
        } else if (fragment instanceof SplitBookingDialog) {
            SplitBookingDialog split = (SplitBookingDialog) fragment;
            if (split.startDateView != null) {
                split.startDateView.setText(ExportHelper.formatBookingDate(ExportHelper.formatDateTime(calendar.getTime())));
            }
            split.startTimeView.setText(split.timeFormat.format(calendar.getTime()));
        }
    }

    /** Shows a dialog fragment under a tag, the tag its answers are handed back by. */
    public void showDialog(Fragment dialog, Bundle args, String tag) {
        dialog.setArguments(args);
        ((a.b.f.a.e_2) dialog).show(getSupportFragmentManager(), tag);
    }

    /** Arguments of a fragment opened in a drawer section: its section number. */
    public Bundle sectionArgs(int menuItemId) {
        Bundle args = new Bundle();
        args.putInt("section_number", sectionOf(menuItemId));
        return args;
    }

    /** Arguments of the stamp screen: the preselected ids that are given, and its section. */
    public Bundle stampArgs(Long projectId, Long taskId, Long subtaskId, Long softwareId, Long activityId) {
        Bundle args = new Bundle();
        args.putInt("section_number", sectionOf(R.id.nav_home));
        if (projectId != null) args.putLong("project_id", projectId);
        if (taskId != null) args.putLong("task_id", taskId);
        if (subtaskId != null) args.putLong("subtask_id", subtaskId);
        if (softwareId != null) args.putLong("softwaret_id", softwareId);
        if (activityId != null) args.putLong("activity_id", activityId);
        return args;
    }

    /** After a stamp button: the home screen's buttons, booking card and today's list follow the database. */
    public void refreshHome() {
        Fragment home = getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (home instanceof HomeFragment) {
            Fragment buttons = home.getChildFragmentManager().findFragmentByTag("STAMP_BUTTON_HOME_FRAGMENT_TAG");
            if (buttons instanceof StampButtonFragment) {
                ((StampButtonFragment) buttons).updateState();
            }
            ((HomeFragment) home).initLoader(4);
            ((HomeFragment) home).refreshTimeList();
        }
        sendBroadcast(new Intent("UPDATE_STAMP_BUTTON"));
    }

    /** Shows a detail of the tags section (category, template task, hashtag) above the current one. */
    public void showTagsDetail(Fragment fragment, String key, long id) {
        Bundle args = new Bundle();
        args.putInt("section_number", sectionOf(R.id.nav_tags));
        args.putLong(key, id);
        fragment.setArguments(args);
        showDetail(fragment);
    }

    /** Shows a dialog of the tags section with the id its arguments carry under key. */
    public void showTagsDialog(d_2 dialog, String key, long id) {
        Bundle args = new Bundle();
        args.putLong(key, id);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    /** Answers of the tags section's choice dialogs: actionId 1 sorts, 2 exports. */
    public void onTagsChoice(Fragment fragment, int actionId, int which, int entryId) {
        if (fragment instanceof CategoryListFragment && actionId == 1) {
            ((CategoryListFragment) fragment).sortList(which);
        } else if (fragment instanceof CategoryListFragment) {
            sendBroadcast(new Intent(entryId == R.string.export_entry_csv_external ? "EXPORT_CATEGORYLIST_CSV" : "EXPORT_CATEGORYLIST_OBJ"));
        } else if (fragment instanceof HashtagListFragment && actionId == 1) {
            ((HashtagListFragment) fragment).sortList(which);
        } else if (fragment instanceof HashtagListFragment) {
            sendBroadcast(new Intent("EXPORT_HASHTAGLIST_CSV"));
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
        // Back to the project list, on the tab the project is listed in.
        getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment = new TabPagerFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionOf(R.id.nav_projects));
        args.putInt("active_tab_id", position);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment, fragment.getClass().getName()).commit();
    }

    @Override
    public void setRowState(long id, int rowState) {
    }

    @Override
    public void updateDialogRange(int id, String text, long start, long end) {
    }

    @Override
    public void showVacationAddDialog(int type) {
        showDialog(new VacationAddDialog(), new Bundle(), "VacationAddDialog");
    }

    @Override
    public void showSoftwareDialog(int type, String choice) {
    }

    @Override
    public void showOperationAddDialog(int type, String choice) {
    }

    @Override
    public void showCategoryEdit(long id) {
        showTagsDialog(new CategoryEditDialog(), "category_id", id);
    }

    @Override
    public void openCategoryTaskDetail(long id, long totalSeconds) {
        // id is the category, totalSeconds the template task.
        CategoryTaskDetailFragment fragment = new CategoryTaskDetailFragment();
        showTagsDetail(fragment, "category_id", id);
        fragment.getArguments().putLong("categorytask_id", totalSeconds);
    }

    @Override
    public void openContactAdd(int type, String text, long id) {
    }

    @Override
    public void showFileEditDialog(int requestCode, String title, int actionId, String message, String state, String file, String timer) {
    }

    @Override
    public void showOfficialVacationAddDialog() {
        showDialog(new AddVacationDialog(), new Bundle(), "AddVacationDialog");
    }

    @Override
    public void openBookingAdd(long id) {
        showDetail(BookingAddFragment.newInstance(sectionOf(R.id.nav_bookings), 0, 0, 0, id, 0));
    }

    @Override
    public void updateFragmentSecondaryValue(int type, String message, long value) {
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
    }

    @Override
    public void addProject() {
        showProjectAdd(0, 0, 0);
    }

    @Override
    public void updateDialogPeriod(int id, String text, long start, long end) {
    }

    @Override
    public void addBooking() {
        showDetail(BookingAddFragment.newInstance(sectionOf(R.id.nav_bookings), 0, 0, 0, 0, 0));
    }

    @Override
    public void showOperationEditDialog(long id) {
    }

    @Override
    public void updateFragmentId(int type, String text, long id) {
    }

    @Override
    public void openFavoriteStamp(Long firstId, Long secondId, Long thirdId, Long fourthId, Long fifthId, String label) {
        Bundle args = stampArgs(firstId, secondId, thirdId, fourthId, fifthId);
        args.putBoolean("connection_booking", true);
        args.putString("connection_booking_sqlstartdatetime", label);
        StampFragment fragment = new StampFragment();
        fragment.setArguments(args);
        showDetail(fragment);
    }

    @Override
    public void showUserEditFragment(long id) {
        Bundle args = sectionArgs(R.id.nav_users);
        args.putLong("user_id", id);
        UserEditFragment fragment = new UserEditFragment();
        fragment.setArguments(args);
        showDetail(fragment);
    }

    @Override
    public void openHome() {
        showFragment(R.id.nav_home);
    }

    @Override
    public void showSoftwareList() {
    }

    @Override
    public void showExportEditDialog(long id) {
    }

    @Override
    public void showPomodoroOverviewDialog() {
        new PomodoroSettingsDialog().show(getSupportFragmentManager(), "PomodoroSettingsDialog");
    }

    @Override
    public void showStampOverviewDialog() {
        new StampOverviewDialog().show(getSupportFragmentManager(), "StampOverviewDialog");
    }

    @Override
    public void onUserListLoaded(boolean hasUsers) {
    }

    @Override
    public void openTaskEdit(long id) {
    }

    @Override
    public void openTaskDetail(long id, int activeTab) {
    }

    @Override
    public void showSubtaskDetail(long id) {
    }

    @Override
    public void showBookingDetail(long id) {
        showBookingFragment(new BookingDetailFragment(), id);
    }

    @Override
    public void openSoftwareDetail(long id) {
    }

    @Override
    public void onAddBooking(long id, long start, long stop) {
    }

    @Override
    public void showOfficialVacationEditDialog(long id) {
        Bundle args = new Bundle();
        args.putLong("vacation_id", id);
        showDialog(new EditVacationDialog(), args, "EditVacationDialog");
    }

    @Override
    public void onRenameFile(int type, String oldName, String newName) {
    }

    @Override
    public void onDatePicked(int type, String date) {
    }

    @Override
    public void showUserAddFragment() {
        UserAddFragment fragment = new UserAddFragment();
        fragment.setArguments(sectionArgs(R.id.nav_users));
        showDetail(fragment);
    }

    @Override
    public void showBookingEdit(long id) {
        showBookingFragment(new BookingEditFragment(), id);
    }

    @Override
    public void showProjectAddFragment(int type, String choice) {
        Fragment fragment = new InteractiveProjectAddFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionOf(R.id.nav_projects));
        args.putInt("fragment_interaction_id", type);
        args.putString("fragment_interaction_tag", choice);
        fragment.setArguments(args);
        showDetail(fragment);
    }

    @Override
    public void createDocumentOrFolder(int type, String name, int requestCode, String message) {
    }

    @Override
    public void showMessageDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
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
        showProjectAdd(0, id, secondId);
    }

    @Override
    public void openProjectDetail(long id) {
        // The detail card alone until ProjectDetailFragment2's other tabs are in the build.
        showDetail(new ProjectDetailFragment(), R.id.nav_projects, "projekt_id", id);
    }

    @Override
    public void onSelectionCleared() {
    }

    @Override
    public void openBookingAddForRange(long start, long end) {
    }

    @Override
    public void openProjectEdit(long id) {
        showDetail(new ProjectEditFragment2(), R.id.nav_projects, "project_id", id);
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
    }

    @Override
    public void openCategoryDetail(long id) {
        showTagsDetail(new CategoryDetailFragment(), "category_id", id);
    }

    @Override
    public void openBookingAddByEnd(long id) {
    }

    @Override
    public void updateHomeBooking(int type, long projectId, long taskId, long softwareId, long taskTime, long softwareTime, String label) {
        Fragment home = getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (home instanceof HomeFragment) {
            ((HomeFragment) home).startBooking(projectId, taskId, softwareId, taskTime, softwareTime, label);
        }
    }

    @Override
    public void openBookingAddByStart(long id) {
    }

    @Override
    public void showCustomerList() {
    }

    @Override
    public void openBookingAddByDate(long dateInMillis) {
        BookingAddFragment fragment = BookingAddFragment.newInstance(sectionOf(R.id.nav_bookings), 0, 0, 0, 0, 0);
        fragment.getArguments().putString("date_id", ExportHelper.formatDateTime(new Date(dateInMillis)));
        showDetail(fragment);
    }

    @Override
    public void openProjectAdd(long id) {
        showProjectAdd(0, id, 0);
    }

    @Override
    public void openContactEdit(long id) {
    }

    @Override
    public void openTaskAdd() {
    }

    @Override
    public void showTimelistSettings() {
        new TimelistSettingsDialog().show(getSupportFragmentManager(), "TimelistSettingsDialog");
    }

    @Override
    public void updateDialogValue(int type, String message, long id) {
    }

    @Override
    public void updateFragmentTimes(int type, String message, long id, long time, long secondTime) {
    }

    @Override
    public void openHashtagDetail(String hashtag) {
        HashtagDetailFragment fragment = new HashtagDetailFragment();
        showTagsDetail(fragment, "id", 0);
        fragment.getArguments().putString("hastag", hashtag);
    }

    @Override
    public void openFavoriteAdd(long id, long secondId, long thirdId, long fourthId, long fifthId, String text) {
        showDetail(AddFavoriteFragment.newInstance(sectionOf(R.id.nav_home), id, secondId, thirdId, fourthId, fifthId, text));
    }

    @Override
    public void showAddTaskFragment(int type, String text, long id) {
    }

    @Override
    public void openVacationList(boolean official) {
        Bundle args = sectionArgs(R.id.nav_vacations);
        args.putInt("active_tab_id", official ? 1 : 0);
        TabbedFragment fragment = new TabbedFragment();
        fragment.setArguments(args);
        showDetail(fragment);
    }

    @Override
    public void showStampViewSettings() {
        new StampSettingsDialog().show(getSupportFragmentManager(), "StampSettingsDialog");
    }

    @Override
    public void showVacationEditDialog(long id) {
        Bundle args = new Bundle();
        args.putLong("vacation_id", id);
        showDialog(new VacationEditDialog(), args, "VacationEditDialog");
    }

    @Override
    public void openStatistics() {
    }

    @Override
    public void openBookingList(int type, long id, int textResId, String label) {
        // The bookings of one record: type picks the table (uri_id 1 customer ... 8 subtask), textResId
        // the column filter (selection_Id) and label the date range of the SQL filter, if any.
        BookingSimpleListFragment fragment = new BookingSimpleListFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionOf(R.id.nav_bookings));
        args.putInt("uri_id", type);
        args.putLong("id", id);
        args.putInt("selection_Id", textResId);
        args.putString("timeframe", label == null ? "null" : label);
        fragment.setArguments(args);
        showDetail(fragment);
    }

    @Override
    public void firstUser() {
    }

    @Override
    public void openSubtaskEdit(long id) {
    }

    @Override
    public void showProjectOverviewDialog() {
    }

    @Override
    public void openSubtaskAdd() {
    }

    @Override
    public void onAddCategory(int type, String text) {
        CategoryAddFragment dialog = new CategoryAddFragment();
        showTagsDialog(dialog, "id", 0);
        dialog.getArguments().putInt("fragment_interaction_id", type);
        dialog.getArguments().putString("fragment_interaction_tag", text);
    }

    @Override
    public void openSubtaskAddForTask(long id) {
    }

    @Override
    public void showFavoriteAddDialog(int type, String text) {
        openFavoriteAdd(0, 0, 0, 0, 0, "");
    }

    @Override
    public void onAddProject(long id) {
        showProjectAdd(id, 0, 0);
    }

    @Override
    public void onDataReset() {
    }

    @Override
    public void showBookingList(int type, long id, String label) {
        openBookingList(type, id, 0, null);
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
        new StampBehaviorDialog().show(getSupportFragmentManager(), "StampBehaviorDialog");
    }

    @Override
    public void showFavoriteEdit(long id) {
        Bundle args = new Bundle();
        args.putInt("section_number", sectionOf(R.id.nav_home));
        args.putLong("favorite_id", id);
        FavoriteEditFragment fragment = new FavoriteEditFragment();
        fragment.setArguments(args);
        showDetail(fragment);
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
        StampFragment fragment = new StampFragment();
        fragment.setArguments(stampArgs(firstId, secondId, thirdId, fourthId, fifthId));
        showDetail(fragment);
    }

    @Override
    public void showAddCategoryDialog() {
        showTagsDialog(new CategoryAddDialog(), "id", 0);
    }

    // DataCallback
    @Override
    public void showSplitBookingDialog(int type, String date, long id) {
        SplitBookingDialog dialog = new SplitBookingDialog();
        Bundle args = new Bundle();
        args.putLong("idKey", id);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "SplitBookingDialog");
    }

    @Override
    public void showConfirmDialog(int type, int requestCode,String title, String message, String positiveButton, String negativeButton) {
        // The callers pass the asking fragment's tag, then the title, the message and the text of
        // the confirming button.
        final Fragment fragment = findFragment(title);
        new AlertDialog.Builder(this).setTitle(message).setMessage(positiveButton)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (fragment instanceof BookingListFragment && requestCode == 14) {
                            ExportHelper.copyBooking(RaldazaActivity.this, ((BookingListFragment) fragment).bookingId);
                            sendBroadcast(new Intent("UPDATE_BOOKINGLIST"));
                        } else if (type == 110 && requestCode == 4 && fragment instanceof UserListFragment) {
                            ((UserListFragment) fragment).deleteUser();
                        } else {
                            onProjectDialogAnswer(type, requestCode, title, 0);
                        }
                    }
                }).show();
    }

    @Override
    public void showFreeVersionDialog(String packageName) {
        new AlertDialog.Builder(this).setTitle(R.string.navigation_drawer_title_premium).setMessage(packageName)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void showTaskEditDialog(long id) {
        // A category's template task; the dialog reads its id as "subtask_id".
        showTagsDialog(new CategoryTaskEditDialog(), "subtask_id", id);
    }

    @Override
    public void showSubtaskEditDialog(long id) {
        // A subtask of a template task; the dialog reads its id as "task_id".
        showTagsDialog(new SubtaskEditDialog(), "task_id", id);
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
        // File name, project, task, subtask, software, operation and note of the code.
        QrCodeDialogFragment dialog = new QrCodeDialogFragment();
        Bundle args = new Bundle();
        args.putString("filename", projectId);
        args.putLong("project_id", categoryId);
        if (projectId2 != null) args.putLong("task_id", projectId2);
        if (taskId != null) args.putLong("subtask_id", taskId);
        if (typeId != null) args.putLong("software_id", typeId);
        if (userId != null) args.putLong("operation_id", userId);
        if (date != null) args.putString("annotation", date);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "QRCODE_DIALOG");
    }

    @Override
    public void showInfoDialog(String title, String[] infos) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(TextUtils.join("\n", infos))
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void showInfoDialog2(String title, String[] infos) {
    }

    @Override
    public void showProjectSpinnerDialog(int type, int actionId, String date, String start, String stop) {
    }

    @Override
    public void onItemIdSelected(int type, int actionId, String tag, long id) {
    }

    @Override
    public void showTimePickerDialog(int id, String date) {
        final Fragment fragment = findFragment(date);
        final Calendar calendar = pickerCalendar(fragment, id);
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                onPicked(fragment, calendar);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    @Override
    public void showDatePicker(final int id, String tag) {
        final Fragment fragment = findFragment(tag);
        if (fragment instanceof VacationFormDialog) {
            final VacationFormDialog form = (VacationFormDialog) fragment;
            Calendar date = id == VacationFormDialog.DATE_PICKER_DIALOG_TO_DATE ? form.mToDateCalendar : form.mFromDateCalendar;
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    form.onDateSet(id, year, month, dayOfMonth);
                }
            }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
            return;
        }
        final Calendar calendar = pickerCalendar(fragment, id);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                onPicked(fragment, calendar);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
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
    public void openPickerDialog(int type, String tag) {
        Fragment fragment = findFragment(tag);
        if (type == 14 && fragment instanceof AbstractVacationFragment) {
            // the year of a vacation list
            final AbstractVacationFragment list = (AbstractVacationFragment) fragment;
            final NumberPicker picker = new NumberPicker(this);
            picker.setMinValue(1970);
            picker.setMaxValue(2100);
            picker.setValue(list.calendar.get(Calendar.YEAR));
            new MaterialDialog.Builder(this).title(R.string.vacation_year_title).customView(picker, false)
                    .positiveText(R.string.choose).negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            list.calendar.set(Calendar.YEAR, picker.getValue());
                            list.loadData(1);
                        }
                    }).show();
        }
    }

    @Override
    public void applyImportChanges(Map map) {
    }

    @Override
    public void showChoiceDialog(int type, int actionId, String date, String timer, int buttonId) {
        // date is the asking fragment's tag, timer the title and buttonId the array of entries; each
        // entry is a string resource, and the fragment gets the resource id of the one picked.
        final Fragment fragment = findFragment(date);
        final TypedArray entries = getResources().obtainTypedArray(buttonId);
        new AlertDialog.Builder(this).setTitle(timer).setItems(getResources().getTextArray(buttonId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (fragment instanceof BookingListFragment && actionId == 1) {
                    ((BookingListFragment) fragment).sortByColumn(entries.getResourceId(which, 0));
                } else if (fragment instanceof BookingListFragment) {
                    ((BookingListFragment) fragment).handleExportOption(entries.getResourceId(which, 0));
                } else if (type == 200 && actionId == 2) {
                    // vacation lists: the only entry is CSV
                    sendBroadcast(new Intent(fragment instanceof OfficialVacationFragment
                            ? "EXPORT_OFFICIALVACATIONLIST_CSV" : "EXPORT_VACATIONLIST_CSV"));
                } else if (type == 50 || type == 80) {
                    onTagsChoice(fragment, actionId, which, entries.getResourceId(which, 0));
                } else {
                    onProjectDialogAnswer(type, actionId, date, entries.getResourceId(which, 0));
                }
            }
        }).show();
    }

    @Override
    public void showWarningDialog(int type, int actionId, String date, String timer, String timerDay) {
        // Tag of the asking fragment, title and message; only acknowledged.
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
        // date is the asking fragment's tag, start the title; the picked entry is added to the form.
        final Fragment fragment = findFragment(date);
        new AlertDialog.Builder(this).setTitle(start).setItems(times, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (fragment instanceof BookingAddOrEditFragment) {
                    ((BookingAddOrEditFragment) fragment).annotationEdit.append(" " + times[which]);
                } else if (fragment instanceof TaskDialogBase) {
                    ((TaskDialogBase) fragment).annotationEdit.append(" #" + times[which]);
                } else if (fragment instanceof SubtaskDialogBase) {
                    ((SubtaskDialogBase) fragment).annotationEdit.append(" #" + times[which]);
                }
            }
        }).show();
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
        Bundle args = new Bundle();
        args.putInt("reference", type);
        args.putString("fragmentTag", categoryText);
        StartBookingNoticeDialog dialog = new StartBookingNoticeDialog();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "StartBookingNoticeDialog");
    }

    @Override
    public void onBookingNoticeConfirmed(int reference, String fragmentTag) {
        Fragment fragment = fragmentTag != null ? getSupportFragmentManager().findFragmentByTag(fragmentTag)
                : getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (fragment instanceof StampFragment) {
            StampFragment stamp = (StampFragment) fragment;
            Date start = ExportHelper.parseDateTime(stamp.selectedDateTimeSql);
            if (reference == 2) {
                stamp.stopPomodoro();
                stamp.stopBooking(stamp.activeBookingStartSql, start);
            }
            stamp.startPomodoroIfChecked();
            stamp.insertBooking(start);
            VacationUtils.showVacationNotification(this);
            VacationUtils.updateVacationWidget(this);
        }
    }

    @Override
    public void onTaskUpdated(long id) {
        // Adds a subtask to the template task id; the dialog reads it as "category_id".
        showTagsDialog(new SubtaskAddDialog(), "category_id", id);
    }

    @Override
    public void onTaskDeleted(long id) {
        // Adds a template task to the category id.
        showTagsDialog(new CategoryTaskAddDialog(), "category_id", id);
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
    public void onFileSaved(int fragmentId, String tag, int actionId, int requestCode, Uri uri) {
        Fragment fragment = findFragment(tag);
        if (fragmentId == 200 && fragment instanceof OfficialVacationFragment) {
            String datePattern = getResources().getStringArray(R.array.csv_import_date_entry_array)[((OfficialVacationFragment) fragment).pendingCount];
            int count = VacationUtils.importOfficialVacationsCsv(this, uri, datePattern);
            Toast.makeText(this, getString(R.string.official_vacation_import_toast, count), Toast.LENGTH_LONG).show();
            sendBroadcast(new Intent("UPDATE_VACATIONLIST"));
        }
    }

    // IntCallback
    @Override
    public void onIndex(int index) {
        // Sent when an undo bar closes without undo: 4 for bookings.
        if (index == 4) {
            ExportHelper.purgeDeletedBookings(this);
        }
        // An undo bar has gone: the rows it could have restored are removed for good.
        if (index == 12) {
            VacationUtils.purgeDeletedVacations(this);
        }
        // Sent when an undo bar closes without undo: 10 template tasks, 11 their subtasks.
        if (index == 10) {
            DeletionHelper.purgeDeleted(this);
        } else if (index == 11) {
            Cursor cursor = getContentResolver().query(CategorySubtaskTableUri.categorySubtaskTableUri, new String[]{"_id"}, "deleted = ?", new String[]{"1"}, null);
            while (cursor != null && cursor.moveToNext()) {
                getContentResolver().delete(ContentUris.withAppendedId(CategorySubtaskTableUri.categorySubtaskTableUri, cursor.getLong(0)), null, null);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // IndexListener
    @Override
    public void onIndexA(int index) {
        ExportHelper.pauseBooking(ActivityStore.getActiveId(this));
        VacationUtils.cancelVacationNotification(this);
        refreshHome();
    }

    @Override
    public void onIndexB(int index) {
        if (!isPremium && ExportHelper.countBookings(this) > 100L) {
            showFreeVersionDialog(getString(R.string.free_app_booking_amount));
            return;
        }
        Fragment home = getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (ExportHelper.hasPausedBooking(this)) {
            ExportHelper.restartBooking(ActivityStore.getActiveId(this));
        } else if (home instanceof HomeFragment) {
            ((HomeFragment) home).stopBookingFromUri(ExportHelper.startNewBooking(), 1);
        }
        VacationUtils.showVacationNotification(this);
        refreshHome();
    }

    @Override
    public void onIndexC(int index) {
        if (!isPremium && ExportHelper.countBookings(this) > 100L) {
            showFreeVersionDialog(getString(R.string.free_app_booking_amount));
            return;
        }
        if (ExportHelper.hasPausedBooking(this)) {
            ExportHelper.deactivateCurrentBooking();
        } else {
            ExportHelper.stopCurrentBooking();
        }
        ExportHelper.startNewBooking();
        VacationUtils.showVacationNotification(this);
        refreshHome();
    }

    @Override
    public void onIndexD(int index) {
        Fragment home = getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (home instanceof HomeFragment) {
            ((HomeFragment) home).stopBooking();
        }
    }

    // IntListener
    @Override
    public void onItemSelected2(int position) {
    }
}
