package com.telridor.raldaza.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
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
import android.widget.Toast;

import com.telridor.raldaza.R;

import java.util.Map;

import a.b.g.a.h;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.callback.IndexListener;
import app.callback.IntCallback;
import app.callback.IntListener;
import app.callback.UriCallback;
import app.booking.model.TaskRepository;
import app.cache.task.ProjectHelper;
import app.listener.NavigationListener;
import app.project.list.InteractiveProjectAddFragment;
import app.project.list.ProjectAddFragment;
import app.project.list.ProjectDetailFragment;
import app.project.list.ProjectEditFragment2;
import app.project.list.ProjectListFragment;
import app.project.list.QrCodeListFragment;
import app.project.list.TabPagerFragment;
import app.qrcode.QrCodeDialogFragment;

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
            case R.id.nav_projects:
                fragment = new TabPagerFragment();
                break;
            case R.id.nav_scanner:
                fragment = new QrCodeListFragment();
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
    }

    @Override
    public void showOperationEditDialog(long id) {
    }

    @Override
    public void updateFragmentId(int type, String text, long id) {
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
    }

    @Override
    public void openTaskDetail(long id, int activeTab) {
    }

    @Override
    public void showSubtaskDetail(long id) {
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
    }

    @Override
    public void showProjectOverviewDialog() {
    }

    @Override
    public void openSubtaskAdd() {
    }

    @Override
    public void onAddCategory(int type, String text) {
    }

    @Override
    public void openSubtaskAddForTask(long id) {
    }

    @Override
    public void showFavoriteAddDialog(int type, String text) {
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
    public void showConfirmDialog(final int type, final int requestCode, final String title, String message, String positiveButton, String negativeButton) {
        // The third argument is the tag of the asking fragment, the last the positive button text.
        new AlertDialog.Builder(this).setTitle(message).setMessage(positiveButton)
                .setPositiveButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onProjectDialogAnswer(type, requestCode, title, 0);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void showFreeVersionDialog(String packageName) {
        new AlertDialog.Builder(this).setTitle(R.string.navigation_drawer_title_premium).setMessage(packageName)
                .setPositiveButton(android.R.string.ok, null).show();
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
    }

    @Override
    public void showDatePicker(int id, String tag) {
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
    public void showChoiceDialog(final int type, final int actionId, final String date, String timer, int buttonId) {
        // Tag of the asking fragment, title and the array of string resources to choose from; the
        // answer is the chosen entry's string resource.
        final TypedArray entries = getResources().obtainTypedArray(buttonId);
        final String[] labels = getResources().getStringArray(buttonId);
        new AlertDialog.Builder(this).setTitle(timer).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onProjectDialogAnswer(type, actionId, date, entries.getResourceId(which, 0));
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
