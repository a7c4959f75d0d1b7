package com.telridor.raldaza.activitys;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.telridor.raldaza.R;

import java.util.Map;

import a.b.f.a.d_2;
import a.b.g.a.h;
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.callback.IndexListener;
import app.callback.IntCallback;
import app.callback.IntListener;
import app.callback.UriCallback;
import app.category.dialog.CategoryAddDialog;
import app.category.dialog.CategoryAddFragment;
import app.category.dialog.CategoryEditDialog;
import app.category.dialog.CategoryTaskAddDialog;
import app.category.dialog.CategoryTaskEditDialog;
import app.category.dialog.SubtaskAddDialog;
import app.category.dialog.SubtaskDialogBase;
import app.category.dialog.SubtaskEditDialog;
import app.category.dialog.TaskDialogBase;
import app.category.tasklist.CategoryListFragment;
import app.category.tasklist.CategoryTaskDetailFragment;
import app.data.client.DeletionHelper;
import app.export.schema.CategorySubtaskTableUri;
import app.hashtag.detail.HashtagListFragment;
import app.listener.NavigationListener;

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

    /** The fragment with this tag, also among the pages and children of the shown fragments. */
    public Fragment findFragment(String tag) {
        return findFragment(getSupportFragmentManager(), tag);
    }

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
        } else if (fragment instanceof app.project.list.CategoryDetailFragment && actionId == 2) {
            ((app.project.list.CategoryDetailFragment) fragment).onDialogOption(entryId);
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
        showTagsDialog(new CategoryAddDialog(), "id", 0);
    }

    // DataCallback
    @Override
    public void showSplitBookingDialog(int type, String date, long id) {
    }

    @Override
    public void showConfirmDialog(int type, int requestCode,String title, String message, String positiveButton, String negativeButton) {
    }

    @Override
    public void showFreeVersionDialog(String packageName) {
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
    }

    @Override
    public void showInfoDialog(String title, String[] infos) {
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
    public void showChoiceDialog(int type, final int actionId, String date, String timer, int buttonId) {
        // date is the asking fragment's tag, timer the title and buttonId the array of entries.
        final Fragment fragment = findFragment(date);
        final TypedArray entries = getResources().obtainTypedArray(buttonId);
        new AlertDialog.Builder(this).setTitle(timer).setItems(getResources().getTextArray(buttonId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onTagsChoice(fragment, actionId, which, entries.getResourceId(which, 0));
            }
        }).show();
    }

    @Override
    public void showWarningDialog(int type, int actionId, String date, String timer, String timerDay) {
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
    public void showListDialog(int type, int actionId, String date, String start, String stop, final String[] times) {
        // date is the asking fragment's tag, start the title; a picked hashtag goes into the annotation.
        final Fragment fragment = findFragment(date);
        new AlertDialog.Builder(this).setTitle(start).setItems(times, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (fragment instanceof TaskDialogBase) {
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
    public void onFileSaved(int type, String folderName, int not_set, int folder, Uri uri) {
    }

    // IntCallback
    @Override
    public void onIndex(int index) {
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
