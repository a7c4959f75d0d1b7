/*
 * The launcher activity swaps each drawer section into main_content with showFragment, without
 * back history, and stacks detail and form screens above it with showDetail. Fragments and dialogs
 * call the callback interfaces implemented here and pass their own tag; the activity uses
 * findFragment to locate the asking fragment again, then writes fields on it, calls its methods or
 * sends broadcasts that lists reload on. The static isPremium flag comes from the billing
 * inventory and is read by freeLimitReached before adds. The JSON import runs in two steps:
 * showImportInfo stores the file in pendingImport, and applyImportChanges consumes it. onIndex
 * permanently removes rows that were flagged deleted once an undo bar has gone.
 */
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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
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

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import app.export.FileUtils;
import app.filebrowser.dialog.ArgsInputDialog;
import app.filebrowser.dialog.BaseBrowserFragment;
import app.filebrowser.dialog.ExpiryEditDialog;
import app.filebrowser.dialog.FileBrowserDialog;
import app.filebrowser.fragment.FileBrowserFragment;
import app.ui.dialog.ExportNameDialogFragment;
import app.ui.export.BookingExportFragment;
import app.ui.export.CategoryExportFragment;
import app.ui.export.ContactExportFragment;
import app.ui.export.CustomerExportFragment;
import app.ui.export.ExportListFragment;
import app.ui.export.HashtagExportFragment;
import app.ui.export.OperationExportFragment;
import app.ui.export.ProjectExportFragment;
import app.ui.export.SoftwareExportFragment;
import app.ui.export.SubtaskExportFragment;
import app.ui.export.TaskExportFragment;
import app.cache.client.CustomerRepository;
import app.contact.detail.BaseListFragment;
import app.contact.detail.BaseListFragment2;
import app.contact.detail.ContactAddFragment;
import app.contact.detail.ContactAddOrEditFragment;
import app.contact.detail.ContactAddToProjectFragment;
import app.contact.detail.ContactDetailFragment;
import app.contact.detail.ContactDetailFragment2;
import app.contact.detail.ContactEditFragment;
import app.contact.detail.ContactListFragment;
import app.customer.detail.BaseCustomerListFragment;
import app.customer.detail.CallbackCustomerAddFragment;
import app.customer.detail.CustomerAddFragment;
import app.customer.detail.CustomerDetailFragment;
import app.customer.detail.CustomerDetailFragment2;
import app.customer.detail.CustomerEditFragment;
import app.customer.detail.CustomerListFragment;
import app.export.schema.ContactTableUri;
import app.export.schema.CustomerTableUri;
import app.raldaza.export.ExportHelper;
import app.ui.activation.ContactActivationDialog;
import app.ui.activation.CustomerActivationDialog;
import app.ui.archive.ContactArchiveDialog;
import app.ui.archive.CustomerArchiveDialog;
import app.ui.archive2.ArchiveTabsFragment;
import app.ui.dialog.CheckboxDialogFragment;
import app.booking.list.BookingAddFragment;
import app.booking.list.BookingAddOrEditFragment;
import app.booking.list.BookingDayListFragment;
import app.booking.list.BookingDetailFragment;
import app.booking.list.BookingEditFragment;
import app.booking.list.BookingListBaseFragment;
import app.booking.list.BookingListFragment;
import app.booking.list.BookingSimpleListFragment;
import app.booking.list.BookingTabsFragment;
import app.booking.list.MonthBookingListFragment;
import app.booking.list.WeekBookingListFragment;
import app.ui.statistic.BaseStatisticFragment;
import app.ui.statistic.StatisticFragment;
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
import ui.pomodoro.PomodoroSettingsDialog;
import c.d.a.i.listeners.HomeFragment;
import app.pomodoro.PomodoroFragment;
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
import app.favorite.ui.BaseFavoriteFragment;
import app.project.model.TimeRecord;
import app.ui.booking.SplitBookingDialog;
import app.project.list.ArchiveListFragment;
import app.project.list.InteractiveProjectAddFragment;
import app.project.list.ProjectAddFragment;
import app.project.list.ProjectDetailFragment;
import app.project.list.ProjectDetailFragment2;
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
import app.data.task.SubtaskRepository;
import app.export.schema.SubtaskTable;
import app.ui.dialog.ProjectPickerDialogFragment;
import app.ui.dialog.TimeCostInfoDialogFragment;
import app.ui.subtask.AbstractSubtaskListFragment;
import app.ui.subtask.BaseDetailFragment;
import app.ui.subtask.SubtaskAddFragment;
import app.ui.subtask.SubtaskAddOrEditFragment;
import app.ui.subtask.SubtaskDetailPagerFragment;
import app.ui.subtask.SubtaskEditFragment;
import app.ui.subtask.SubtaskInteractionFragment;
import app.ui.taskinfo.TaskInfoDialog;
import app.ui.tasklist.AddTaskFragment;
import app.ui.tasklist.AddTaskWithCallbackFragment;
import app.ui.tasklist.BaseTaskFragment;
import app.ui.tasklist.TabbedTaskFragment;
import app.ui.tasklist.TaskAddOrEditFragment;
import app.ui.tasklist.TaskDetailPagerFragment;
import app.ui.tasklist.TaskEditFragment;
import app.ui.tasklist.TaskListBaseFragment;

import java.util.ArrayList;
import app.core.common.util.billing.BillingHelper;
import app.core.common.util.billing.BillingResult;
import app.core.common.util.billing.Inventory;
import app.premium.PremiumFragment;
import app.ui.settings.ProjectOverviewDialog;
import app.ui.settings.TaskOverviewDialog;
import ui.imprint.ImprintDialog;
import app.data.client.ClientProjectHelper;
import app.export.schema.OperationTable;
import app.export.schema.SoftwareTable;
import android.content.ContentValues;
import app.export.JsonImporter;
import app.export.schema.CategoryTableUri;
import app.export.schema.ProjectTable;
import app.export2.ExportData;
import app.export2.ValuesGroup;
import app.export2.ValuesWithChildren;
import app.importinfo.ImportInfoDialog;
import java.util.Arrays;
import app.operation.ui.OperationListFragment;
import app.operation.ui.OperationTabsFragment;
import app.software.SoftwareAddCallbackDialog;
import app.software.SoftwareAddDialog;
import app.software.SoftwareEditDialog;
import app.ui.software.SoftwareListFragment;
import ui.operation.AddOperationDialog;
import ui.operation.AddOperationListenerDialog;
import ui.operation.EditOperationDialog;

/**
 * The launcher activity: a toolbar, a navigation drawer with one entry per section, and the content
 * frame that every section, detail and form fragment is shown in. The fragments reach it through the
 * callback interfaces it implements.
 */
public class RaldazaActivity extends AppCompatActivity implements DataOperations, DataCallback, UriCallback,
        IntCallback, IndexListener, IntListener {

    public static final String TAG = "RaldazaActivity";

    /** Set only by the billing service's answer. */
    public static boolean isPremium = false;

    /** The premium subscriptions the premium screen offers (request codes 10002 and 10003). */
    public static final String SKU_PREMIUM_MONTH = "premium_month";
    public static final String SKU_PREMIUM_YEAR = "premium_year";

    /** Tag and title of the section being opened, read by the premium screen. */
    public static String pendingTag = "";
    public static String pendingTitle = "";

    public DrawerLayout drawerLayout;
    /**
     * A new toggle is made on each showActivityToolbar call; the previous one is unregistered from
     * the drawer first.
     */
    public ActionBarDrawerToggle toggle;
    public NavigationView navigationView;
    /**
     * Created in onCreate and disposed in onDestroy. onActivityResult and onItemSelected2 use it
     * in between.
     */
    public BillingHelper billingHelper;
    /** The JSON export read in showImportInfo, written by applyImportChanges with the choices made. */
    public ExportData pendingImport;

    /** isPremium follows the purchases the billing service reports. */
    public final BillingHelper.InventoryListener premiumCheck = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            // Recomputed from scratch on each answer. A null inventory clears isPremium, and
            // either subscription SKU sets it.
            isPremium = inventory != null
                    && (inventory.hasPurchase(SKU_PREMIUM_MONTH) || inventory.hasPurchase(SKU_PREMIUM_YEAR));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raldaza);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Must follow the drawerLayout lookup, because showActivityToolbar registers the drawer
        // toggle on it.
        showActivityToolbar();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationListener(this));
        // Only on a fresh start. After recreation the fragment manager restores the previous
        // content, and replacing it would lose the user's screen.
        if (savedInstanceState == null) {
            showFragment(R.id.nav_home);
        }
        billingHelper = new BillingHelper(this);
        // Setup is asynchronous. The inventory query starts from its callback whatever result
        // setup reports.
        billingHelper.startSetup(new BillingHelper.BillingSetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                billingHelper.queryInventoryAsync(premiumCheck);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the billing connection before the activity itself is destroyed.
        billingHelper.dispose();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10002 and 10003 are the request codes onItemSelected2 passes to the monthly and yearly
        // purchase flows. When either returns, the inventory is queried again so that isPremium
        // follows a new purchase.
        if (requestCode == 10002 || requestCode == 10003) {
            billingHelper.queryInventoryAsync(premiumCheck);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A permission asked for through PermissionListener: the screens that asked wait for these
        // (30 to 32 the project, customer and contact folders, 500 the camera of a folder, 701 the
        // CSV file picker).
        if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // Only the first grant result is checked. An empty result array, as for a cancelled
            // request, or a denial sends no broadcast.
            String[] actions = {"WRITE_PROJECT_FOLDER", "WRITE_CUSTOMER_FOLDER", "WRITE_CONTACT_FOLDER"};
            // Codes 30 to 32 index this array from 0. For example, 31 - 30 = 1 selects
            // WRITE_CUSTOMER_FOLDER. Each folder grant is followed by REFRESH_FILEBROWSER.
            if (requestCode >= 30 && requestCode <= 32) {
                sendBroadcast(new Intent(actions[requestCode - 30]));
                sendBroadcast(new Intent("REFRESH_FILEBROWSER"));
            } else if (requestCode == 500) {
                sendBroadcast(new Intent("TAKE_PICTURE"));
            } else if (requestCode == 701) {
                sendBroadcast(new Intent("SHOW_FILEBROWSER"));
            }
        }
    }

    /**
     * Puts the activity's toolbar with its drawer toggle back in the action bar, in place of a gone
     * fragment's own toolbar or a detail's back arrow; a fragment with its own toolbar takes over again.
     */
    public void showActivityToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The previous toggle is removed before the new one is added, so repeated calls don't
        // stack drawer listeners.
        drawerLayout.removeDrawerListener(toggle);
        // The toggle is bound to the toolbar that was just made the action bar. The two strings
        // are the open and close descriptions for accessibility.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // Draws the drawer icon to match whether the drawer is open right now.
        toggle.syncState();
    }

    /** The activity's toolbar shows only while it is the action bar; a fragment's own toolbar stands in its place. */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // The toolbar is compared by identity with the activity's own view. Any other toolbar, or
        // null, hides the activity's toolbar.
        Toolbar own = findViewById(R.id.toolbar);
        own.setVisibility(toolbar == own ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /** The icon left on a toolbar that no fragment handles: a back arrow goes back, a section's drawer icon opens the drawer. */
    @Override
    public boolean onSupportNavigateUp() {
        // Returns true in both branches, so the navigation is reported as handled.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            onBackPressed();
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open drawer.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // Restoring the activity toolbar before the pop means a fragment that had made its own
            // toolbar the action bar doesn't leave the activity toolbar hidden.
            showActivityToolbar();
            super.onBackPressed();
        }
    }

    /** Position of a drawer entry: the section number its fragment reports back. */
    public int sectionOf(int menuItemId) {
        // Searches only the top-level menu items. An id not found there yields 0, the first entry.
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
        // The drawer closes for every entry, including the imprint and settings entries that don't
        // replace the content.
        drawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment = null;
        switch (menuItemId) {
            case R.id.nav_customers:
                fragment = new CustomerListFragment();
                break;
            case R.id.nav_contacts:
                fragment = new ContactListFragment();
                break;
            case R.id.nav_archive:
                fragment = new ArchiveTabsFragment();
                break;
            case R.id.nav_home:
                fragment = new HomeFragment();
                break;
            case R.id.nav_premium:
                fragment = new PremiumFragment();
                break;
            // The imprint is shown as a dialog over the current section. fragment stays null, so
            // the content below is not replaced.
            case R.id.nav_imprint: {
                ImprintDialog imprint = new ImprintDialog();
                Bundle imprintArgs = new Bundle();
                imprintArgs.putBoolean("dark_theme", false);
                imprintArgs.putInt("accent_color", getResources().getColor(R.color.colorAccent));
                imprint.setArguments(imprintArgs);
                imprint.show(getSupportFragmentManager(), "IMPRINT_DIALOG");
                break;
            }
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
            case R.id.nav_files:
                fragment = new c.d.a.i.list.BaseListFragment();
                break;
            case R.id.nav_tasks:
                fragment = new TabbedTaskFragment();
                break;
            case R.id.nav_export:
                fragment = new BookingExportFragment();
                break;
            case R.id.nav_statistics:
                fragment = new StatisticFragment();
                break;
            case R.id.nav_settings:
                // Settings is a separate activity, and the current section stays in place behind
                // it.
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            // An unknown id does nothing beyond closing the drawer.
            default:
                break;
        }
        if (fragment != null) {
            // Any arguments already on the fragment are kept, and the section number is added to
            // them.
            Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
            args.putInt("section_number", sectionOf(menuItemId));
            fragment.setArguments(args);
            // Restored before the swap, because the outgoing fragment may have made its own
            // toolbar the action bar.
            showActivityToolbar();
            // Replaces without addToBackStack, so switching sections builds no back history,
            // unlike showDetail. The class name is used as the tag.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content, fragment, fragment.getClass().getName()).commit();
        }
    }

    /** Shows a detail or form fragment above the current one; back returns to it. */
    public void showDetail(Fragment fragment) {
        showActivityToolbar();
        // addToBackStack lets back and onRefresh's popBackStack return to the fragment below. The
        // class name tag is what findFragment can look up.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content, fragment, fragment.getClass().getName()).addToBackStack(null).commit();
    }

    /** A fragment by its tag, also among the pages and children of the shown fragments. */
    public Fragment findFragment(String tag) {
        if (tag == null) {
            // Fragments shown in main_content carry no tag.
            return getSupportFragmentManager().findFragmentById(R.id.main_content);
        }
        return findFragment(getSupportFragmentManager(), tag);
    }

    /**
     * Depth-first search. The manager's own tag lookup comes first, then the child manager of each
     * added fragment, stopping at the first match. Pager pages and nested fragments are reached
     * this way.
     */
    public static Fragment findFragment(android.support.v4.app.FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        // The fragment list is read again on each step, and the loop ends as soon as a match is
        // found.
        for (int i = 0; found == null && i < manager.getFragments().size(); i++) {
            Fragment child = manager.getFragments().get(i);
            // Null slots and fragments that aren't added are skipped, so only child managers of
            // live fragments are searched.
            if (child != null && child.isAdded()) found = findFragment(child.getChildFragmentManager(), tag);
        }
        return found;
    }

    /** The project form, in the projects section, with preset category, customer and contact. */
    public void showProjectAdd(long categoryId, long customerId, long contactId) {
        // The free version refuses a new project only when the count is above 3. For example, a
        // count of 3 still opens the form and a count of 4 shows the message.
        if (freeLimitReached(ProjectHelper.getProjectCount(this), 3L, R.string.free_app_project_amount)) return;
        showDetail(ProjectAddFragment.newInstance(sectionOf(R.id.nav_projects), categoryId, customerId, contactId));
    }

    /** A detail fragment of a section with its id argument. */
    public void showDetail(Fragment fragment, int menuItemId, String key, long id) {
        // setArguments replaces any arguments the fragment had with the section number plus this
        // one key.
        fragment.setArguments(sectionArgs(menuItemId, key, id));
        showDetail(fragment);
    }

    /** Answers of the dialogs the project lists (type 1) and the project detail (type 2) asked for. */
    public void onProjectDialogAnswer(int type, int requestCode, String tag, int choice) {
        // type says which screen asked and requestCode which dialog answered. For types 1 and 2
        // the answer is dropped when the tag no longer finds a fragment of the expected class.
        // Type 5 is handled without the fragment.
        Fragment target = findFragment(tag);
        if (type == 1 && target instanceof ProjectListFragment) {
            ProjectListFragment list = (ProjectListFragment) target;
            switch (requestCode) {
                // choice is the sort entry the list applies.
                case 1: list.sortBy(choice); break;
                case 2: list.onDialogOption(choice); break;
                case 4: list.sendProjectToTrash(); break;
                // Archives the list's selected project at once, flags archiveAction on the list,
                // reloads it and offers undo through the list's own snackbar listener and
                // callback.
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
                // The export menu's choice is a string resource id. JSON maps to EXPORT_TYPE 1,
                // TXT to 2, and any other entry to 4. The export runs wherever
                // EXPORT_PROJECT_DETAIL is received.
                case 2:
                    Intent export = new Intent("EXPORT_PROJECT_DETAIL");
                    export.putExtra("EXPORT_TYPE", choice == R.string.export_entry_json ? 1
                            : choice == R.string.export_entry_txt ? 2 : 4);
                    sendBroadcast(export);
                    break;
                case 9:
                    // Unlike the list case, the detail screen isn't reloaded directly;
                    // UPDATE_PROJEKTDETAIL asks it to refresh.
                    ProjectHelper.setArchived(this, detail.projectId, true);
                    detail.showActionSnackbar(getString(R.string.project_archived_toast), getString(R.string.undo),
                            detail.keepClickListener, detail.snackbarCallback);
                    sendBroadcast(new Intent("UPDATE_PROJEKTDETAIL"));
                    break;
                case 11: detail.onKeepClicked(); break;
                case 14:
                    // The project is copied first, because the new row's Uri is where the tasks
                    // are copied to.
                    Uri copy = ProjectHelper.copyProject(this, detail.projectId);
                    TaskRepository.copyTasksToUri(this, copy, detail.projectId);
                    Toast.makeText(this, R.string.project_copy_toast, Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (type == 5 && choice == R.string.import_entry_qrcode) {
            // The project form scans on this broadcast.
            sendBroadcast(new Intent("SCANNE_QRCODE"));
        } else if (type == 5 && choice == R.string.import_entry_json) {
            // A JSON export picked in the file browser comes back in onFileSaved.
            onFileBrowsed(5, tag, 1, 5, "json", null);
        }
    }


    /** The calendar a date or time picker changes: start or end of the booking form, split start. */
    public Calendar pickerCalendar(Fragment fragment, int id) {
        // Returns the fragment's own Calendar object for the booking form, the split dialog and
        // the stamp screen. The picker's set calls then change that fragment's state directly, and
        // onPicked only has to redraw.
        if (fragment instanceof BookingAddOrEditFragment) {
            BookingAddOrEditFragment form = (BookingAddOrEditFragment) fragment;
            // Ids 2 and 4 edit the booking's start; any other id edits the end.
            return id == 2 || id == 4 ? form.startCalendar : form.endCalendar;
        }
        if (fragment instanceof SplitBookingDialog) {
            return ((SplitBookingDialog) fragment).splitStart;
        }
        if (fragment instanceof StampFragment) {
            return ((StampFragment) fragment).selectedCalendar;
        }
        if (fragment instanceof BaseStatisticFragment) {
            // The statistic screen gets a copy, so its calendar changes only through
            // setSelectedDate in onPicked.
            return (Calendar) ((BaseStatisticFragment) fragment).calendar.clone();
        }
        // An unknown fragment, or null, gets a fresh calendar set to now, and onPicked ignores the
        // result.
        return Calendar.getInstance();
    }

    /** Shows a picked date or time in the form or dialog it was picked for. */
    public void onPicked(Fragment fragment, Calendar calendar) {
        // Both start and end are rebuilt whichever one was picked. The SQL strings are refreshed
        // first, and all four views are then drawn from the form's calendars.
        if (fragment instanceof BookingAddOrEditFragment) {
            BookingAddOrEditFragment form = (BookingAddOrEditFragment) fragment;
            // The SQL strings must be updated before the date views, because the date labels are
            // formatted from them.
            form.startDateTimeSql = ExportHelper.formatDateTime(form.startCalendar.getTime());
            form.endDateTimeSql = ExportHelper.formatDateTime(form.endCalendar.getTime());
            form.startDateView.setText(ExportHelper.formatBookingDate(form.startDateTimeSql));
            form.startTimeView.setText(form.timeFormat.format(form.startCalendar.getTime()));
            form.endDateView.setText(ExportHelper.formatBookingDate(form.endDateTimeSql));
            form.endTimeView.setText(form.timeFormat.format(form.endCalendar.getTime()));
        } else if (fragment instanceof StampFragment) {
            StampFragment.addMinutes((StampFragment) fragment, 0);
        } else if (fragment instanceof SplitBookingDialog) {
            SplitBookingDialog split = (SplitBookingDialog) fragment;
            // The split dialog's date view may be null; the time is shown either way.
            if (split.startDateView != null) {
                split.startDateView.setText(ExportHelper.formatBookingDate(ExportHelper.formatDateTime(calendar.getTime())));
            }
            split.startTimeView.setText(split.timeFormat.format(calendar.getTime()));
        } else if (fragment instanceof BaseStatisticFragment) {
            ((BaseStatisticFragment) fragment).setSelectedDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    /** Shows a dialog fragment under a tag, the tag its answers are handed back by. */
    public void showDialog(DialogFragment dialog, Bundle args, String tag) {
        // Arguments are set before show, because a fragment that is already added can't take new
        // ones.
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), tag);
    }

    /** Arguments of a fragment opened in a drawer section: its section number. */
    public Bundle sectionArgs(int menuItemId) {
        Bundle args = new Bundle();
        args.putInt("section_number", sectionOf(menuItemId));
        return args;
    }

    /** Arguments of the stamp screen: the preselected ids that are given, and its section. */
    public Bundle stampArgs(Long projectId, Long taskId, Long subtaskId, Long softwareId, Long activityId) {
        // Only non-null ids are put, so an absent key means no preset for that field on the stamp
        // screen.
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
        // Only acts when the home screen is the content fragment.
        Fragment home = getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (home instanceof HomeFragment) {
            // The stamp buttons live in the home fragment's child manager under this tag.
            Fragment buttons = home.getChildFragmentManager().findFragmentByTag("STAMP_BUTTON_HOME_FRAGMENT_TAG");
            if (buttons instanceof StampButtonFragment) {
                ((StampButtonFragment) buttons).updateState();
            }
            ((HomeFragment) home).initLoader(4);
            ((HomeFragment) home).refreshTimeList();
        }
        // Sent whatever is shown, so receivers outside the home screen update as well.
        sendBroadcast(new Intent("UPDATE_STAMP_BUTTON"));
    }

    /** Shows a task or subtask screen with its arguments above the current one. */
    public void showTaskScreen(Fragment fragment, Bundle args) {
        // Every task and subtask screen carries the tasks section's number, whichever screen
        // opened it.
        args.putInt("section_number", sectionOf(R.id.nav_tasks));
        fragment.setArguments(args);
        showDetail(fragment);
    }


    /** Answer of a choice dialog: sort mode or export format of a task or subtask screen. */
    public void onChoice(int type, int action, String tag, int which) {
        Fragment fragment = findFragment(getSupportFragmentManager(), tag);
        if (action == 1 && fragment instanceof TaskListBaseFragment) {
            TaskListBaseFragment list = (TaskListBaseFragment) fragment;
            // A different column starts ascending, and the same column again flips the direction.
            // For example, with mode 2 ascending, picking 2 gives descending and picking 0 gives
            // ascending.
            list.sortAscending = list.sortMode != which || !list.sortAscending;
            list.sortMode = which;
            list.applySortOrder();
            list.reloadTasks();
        } else if (action == 1 && fragment instanceof AbstractSubtaskListFragment) {
            AbstractSubtaskListFragment list = (AbstractSubtaskListFragment) fragment;
            // The subtask lists use the same toggle, then apply it through updateSortOrder and
            // restartLoader.
            list.sortAscending = list.sortMode != which || !list.sortAscending;
            list.sortMode = which;
            list.updateSortOrder();
            list.restartLoader();
        } else if (action == 2 && (type == 40 || type == 41)) {
            // Types 40 and 41 are the task and subtask list exports; any entry there broadcasts
            // the CSV export.
            sendBroadcast(new Intent(type == 40 ? "EXPORT_TASKLIST_CSV" : "EXPORT_SUBTASKLIST_CSV"));
        } else if (action == 2 && (type == 42 || type == 43)) {
            // Types 42 and 43 are the task and subtask details. A task's export type is the entry
            // position plus one, so entry 0 gives 1; a subtask's is 2 whatever was picked.
            sendBroadcast(new Intent("EXPORT_TASK_DETAIL").putExtra("EXPORT_TYPE", type == 42 ? which + 1 : 2));
        }
    }

    /** Shows a dialog of the tags section with the id its arguments carry under key. */
    public void showTagsDialog(DialogFragment dialog, String key, long id) {
        Bundle args = new Bundle();
        args.putLong(key, id);
        dialog.setArguments(args);
        // The dialog is tagged with its simple class name.
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    /** Answers of the tags section's choice dialogs: actionId 1 sorts, 2 exports. */
    public void onTagsChoice(Fragment fragment, int actionId, int which, int entryId) {
        // Action 1 sorts. Any other action on the category list chooses CSV or OBJ by the entry's
        // string id, and the hashtag list always exports CSV.
        if (fragment instanceof CategoryListFragment && actionId == 1) {
            ((CategoryListFragment) fragment).sortList(which);
        } else if (fragment instanceof CategoryListFragment) {
            // The CSV entry is recognised by its string resource id, not by its position in the
            // menu.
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
        // A number outside 0 to size - 1 changes nothing: no entry is checked and no title is set.
        if (number < 0 || number >= menu.size()) {
            return;
        }
        MenuItem item = menu.getItem(number);
        item.setChecked(true);
        // A null title falls back to the drawer entry's own title.
        CharSequence shown = title != null ? title : item.getTitle();
        // A fragment's own toolbar, made the action bar after this, starts with the activity's title.
        setTitle(shown);
        // The action bar is set directly as well, because it may already be showing a title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(shown);
        }
    }

    /** Arguments of a screen of a drawer section: its section number and one more key. */
    public Bundle sectionArgs(int menuItemId, String key, long value) {
        Bundle args = sectionArgs(menuItemId);
        args.putLong(key, value);
        return args;
    }

    /** Shows a dialog fragment that answers the fragment (type, tag) it was opened for. */
    public void showDialog(DialogFragment dialog, int type, String tag) {
        // fragmentId and fragmentTag tell the dialog which fragment to answer.
        Bundle args = new Bundle();
        args.putInt("fragmentId", type);
        args.putString("fragmentTag", tag);
        // Existing arguments are merged in afterwards, so a key the dialog already carries
        // overrides one put here.
        if (dialog.getArguments() != null) {
            args.putAll(dialog.getArguments());
        }
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    /** Sends the broadcasts the lists and detail screens reload on. */
    public void sendUpdates(String... actions) {
        // Each action is sent as its own broadcast, in the given order.
        for (String action : actions) {
            sendBroadcast(new Intent(action));
        }
    }

    /** The customer a list or detail fragment (found by tag) works on. */
    public long customerOf(String tag) {
        // The tag must belong to a customer detail or a BaseCustomerListFragment; any other
        // fragment, or none, makes this throw.
        Fragment fragment = findFragment(tag);
        if (fragment instanceof CustomerDetailFragment) {
            return ((CustomerDetailFragment) fragment).customerId;
        }
        return ((BaseCustomerListFragment) fragment).selectedId;
    }

    /** The contact a list or detail fragment (found by tag) works on. */
    public long contactOf(String tag) {
        // Like customerOf, the tag must belong to a contact detail or a BaseListFragment.
        Fragment fragment = findFragment(tag);
        if (fragment instanceof ContactDetailFragment) {
            return ((ContactDetailFragment) fragment).contactId;
        }
        return ((BaseListFragment) fragment).selectedContactId;
    }

    /**
     * The answer of a choice dialog. actionId 1 sorts the fragment that asked by the chosen entry
     * (its string id where the entry names one), 2 starts the export the entry names.
     */
    public void onChoiceSelected(int type, int actionId, String tag, int which, int entryId) {
        Fragment fragment = findFragment(tag);
        // From the broadcasts chosen below: 20 is the customer list, 30 the contact list, 21 the
        // customer detail and 31 the contact detail.
        switch (type) {
            case 20:
                if (actionId == 1) {
                    ((BaseCustomerListFragment) fragment).sortList(entryId);
                } else {
                    // Any action other than 1 on the customer list is treated as the CSV export.
                    sendUpdates("EXPORT_CUSTOMERLIST_CSV");
                }
                break;
            case 30:
                if (actionId == 1) {
                    ((BaseListFragment) fragment).toggleSort(entryId);
                } else {
                    sendUpdates("EXPORT_CONTACTLIST_CSV");
                }
                break;
            case 21:
                // Detail exports pass the entry position plus one, so the second entry gives
                // EXPORT_TYPE 2.
                sendBroadcast(new Intent("EXPORT_CUSTOMER_DETAIL").putExtra("EXPORT_TYPE", which + 1));
                break;
            case 31:
                sendBroadcast(new Intent("EXPORT_CONTACT_DETAIL").putExtra("EXPORT_TYPE", which + 1));
                break;
            default:
                break;
        }
    }

    /** The answer of a confirm dialog. */
    public void onConfirmed(int type, int actionId, String tag) {
        // Types 21 and 31 come from the customer and contact details; other types are ignored.
        switch (type) {
            case 21:
                // The id is read from the asking fragment before the delete. The lists below are
                // told to reload, and back then leaves the detail of the removed record.
                CustomerRepository.deleteCustomer(this, customerOf(tag));
                sendUpdates("UPDATE_CUSTOMERLIST", "UPDATE_CONTACTLIST");
                onBackPressed();
                break;
            case 31:
                ExportHelper.deleteContact(this, contactOf(tag));
                sendUpdates("UPDATE_CONTACTLIST", "UPDATE_CUSTOMERDETAIL");
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /** Removes the rows a list marked deleted once its undo bar is gone: 1 customers, 2 contacts. */
    public void purgeDeleted(android.net.Uri uri, int index) {
        // Only rows flagged deleted = 1 are read.
        Cursor cursor = getContentResolver().query(uri, new String[]{"_id"}, "deleted = 1", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each row goes through deleteCustomer or deleteContact by id rather than one bulk
                // delete. Any index other than 1 is treated as contacts.
                if (index == 1) {
                    CustomerRepository.deleteCustomer(this, cursor.getLong(0));
                } else {
                    ExportHelper.deleteContact(this, cursor.getLong(0));
                }
            }
            cursor.close();
        }
    }

    // DataOperations
    @Override
    public void onPageChanged(int position) {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Outside the project screens (class name under app.project.list), position is a tab of
        // the current section's pager.
        if (current == null || !current.getClass().getName().startsWith("app.project.list.")) {
            // Task and subtask lists: show the tab of the section's pager.
            getSupportFragmentManager().executePendingTransactions();
            Fragment section = getSupportFragmentManager().findFragmentById(R.id.main_content);
            // Without a view, or without a viewpager in it, nothing moves.
            ViewPager pager = section != null && section.getView() != null ? (ViewPager) section.getView().findViewById(R.id.viewpager) : null;
            if (pager != null) {
                pager.setCurrentItem(position);
            }
            return;
        }
        // Back to the project list, on the tab the project is listed in.
        getSupportFragmentManager().popBackStackImmediate(null, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment = new TabPagerFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionOf(R.id.nav_projects));
        // The tab TabPagerFragment opens on.
        args.putInt("active_tab_id", position);
        fragment.setArguments(args);
        // Committed without back stack, like a section switch from the drawer.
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
        // The software count comes from countClients. The dialog opens up to a count of 2 and is
        // refused from 3 unless premium.
        if (freeLimitReached(ClientProjectHelper.countClients(this), 2L, R.string.free_app_software_amount)) return;
        // With a tag the new id goes back to the asking form (onSoftwareAdded), else only the lists reload.
        showDialog(choice == null ? new SoftwareAddDialog() : new SoftwareAddCallbackDialog(), interactionArgs(type, choice), "SoftwareAddDialog");
    }

    @Override
    public void showOperationAddDialog(int type, String choice) {
        // Operations are counted with countUserRows against the same limit of 2. A null tag opens
        // the dialog that reports to no form.
        if (freeLimitReached(ClientProjectHelper.countUserRows(this), 2L, R.string.free_app_operation_amount)) return;
        showDialog(choice == null ? new AddOperationDialog() : new AddOperationListenerDialog(), interactionArgs(type, choice), "AddOperationDialog");
    }

    /** Arguments of the add dialogs that report the new id to the fragment (id, tag) that asked. */
    public Bundle interactionArgs(int type, String tag) {
        Bundle args = new Bundle();
        // A null tag is stored as it is; the add dialogs receive the same keys either way.
        args.putInt("fragment_interaction_id", type);
        args.putString("fragment_interaction_tag", tag);
        return args;
    }

    /** Answer of the software and operation lists' choice dialogs: actionId 1 sorts, 2 exports. */
    public void onSoftwareOperationChoice(Fragment fragment, int actionId, int which, int entryId) {
        // which indexes these columns, so the sort entries must come in this order: name, hourly
        // rate, minutes. A position of 3 or more would fall outside the array.
        String[] columns = {"name", "hourlyrate", "min"};
        if (actionId == 1 && fragment instanceof SoftwareListFragment) {
            SoftwareListFragment list = (SoftwareListFragment) fragment;
            // Same toggle as the task lists: a new column sorts ascending and the same column
            // again flips the direction.
            list.sortAscending = list.sortWhich != which || !list.sortAscending;
            list.sortWhich = which;
            // COLLATE LOCALIZED is Android SQLite's locale-aware text ordering. For example, which
            // 1 ascending gives "hourlyrate COLLATE LOCALIZED ASC".
            list.sortOrder = columns[which] + (list.sortAscending ? " COLLATE LOCALIZED ASC" : " COLLATE LOCALIZED DESC");
            list.reloadList();
        } else if (actionId == 1) {
            OperationListFragment list = (OperationListFragment) fragment;
            list.sortAscending = list.sortWhich != which || !list.sortAscending;
            list.sortWhich = which;
            list.sortOrder = columns[which] + (list.sortAscending ? " COLLATE LOCALIZED ASC" : " COLLATE LOCALIZED DESC");
            list.reloadList();
        } else {
            String list = fragment instanceof SoftwareListFragment ? "SOFTWARELIST" : "OPERATIONLIST";
            // The list name is spliced into the action. For example, an operation list with a
            // non-CSV entry broadcasts EXPORT_OPERATIONLIST_OBJ.
            sendBroadcast(new Intent(entryId == R.string.export_entry_csv_external ? "EXPORT_" + list + "_CSV" : "EXPORT_" + list + "_OBJ"));
        }
    }

    @Override
    public void showCategoryEdit(long id) {
        showTagsDialog(new CategoryEditDialog(), "category_id", id);
    }

    @Override
    public void openCategoryTaskDetail(long id, long totalSeconds) {
        // id is the category, totalSeconds the template task.
        CategoryTaskDetailFragment fragment = new CategoryTaskDetailFragment();
        // showDetail sets the arguments and commits, and the commit is carried out later.
        showDetail(fragment, R.id.nav_tags, "category_id", id);
        // The template task id is added to the same Bundle after the commit is scheduled, so it is
        // in place when the fragment reads its arguments.
        fragment.getArguments().putLong("categorytask_id", totalSeconds);
    }

    @Override
    public void openContactAdd(int type, String text, long id) {
        // A null text opens the plain add form; a tag opens the form that reports the new contact
        // back to that fragment. id presets the customer.
        Fragment fragment = text == null ? new ContactAddFragment() : new ContactAddToProjectFragment();
        Bundle args = sectionArgs(R.id.nav_contacts, "customer_id", id);
        args.putInt("fragment_interaction_id", type);
        args.putString("fragment_interaction_tag", text);
        fragment.setArguments(args);
        showDetail(fragment);
    }

    @Override
    public void showFileEditDialog(int requestCode, String title, int actionId, String message, String state, String file, String timer) {
        // Rename of the file browser's entry (tag title): a file (7) gets its name selected up to
        // the extension; the answer comes back in onRenameFile.
        ArgsInputDialog dialog = actionId == 7 ? new ExpiryEditDialog() : new ArgsInputDialog();
        Bundle args = new Bundle();
        // requestCode and title become the interaction id and tag. message is the dialog title,
        // state the hint, file the button text and timer the current file name.
        args.putInt("fragment_interaction_id", requestCode);
        args.putString("fragment_interaction_tag", title);
        args.putString("title", message);
        args.putString("hint", state);
        args.putString("positivetext", file);
        args.putString("current_filename", timer);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "ArgsInputDialog");
    }

    @Override
    public void showOfficialVacationAddDialog() {
        showDialog(new AddVacationDialog(), new Bundle(), "AddVacationDialog");
    }

    @Override
    public void openBookingAdd(long id) {
        showDetail(BookingAddFragment.newInstance(sectionOf(R.id.nav_bookings), id, 0, 0, 0, 0));
    }

    @Override
    public void addSubtaskBooking(long projectId, long taskId, long subtaskId) {
        showDetail(BookingAddFragment.newInstance(sectionOf(R.id.nav_bookings), projectId, taskId, subtaskId, 0, 0));
    }

    @Override
    public void updateFragmentSecondaryValue(int type, String message, long value) {
        // A task id reported back to a form by tag, stored in each form's own field. A fragment of
        // another class, or none, ignores it.
        Fragment fragment = findFragment(getSupportFragmentManager(), message);
        if (fragment instanceof SubtaskAddOrEditFragment) {
            ((SubtaskAddOrEditFragment) fragment).selectedTaskId = value;
        } else if (fragment instanceof StampFragment) {
            ((StampFragment) fragment).presetTaskId = value;
        } else if (fragment instanceof BookingAddOrEditFragment) {
            ((BookingAddOrEditFragment) fragment).pendingTaskId = value;
        } else if (fragment instanceof BaseFavoriteFragment) {
            ((BaseFavoriteFragment) fragment).pendingTaskId = value;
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
        // Closes the drawer if it is open; otherwise goes back one screen with the activity
        // toolbar restored.
        onBackPressed();
    }

    @Override
    public void showContactDetail(long id) {
        showDetail(new ContactDetailFragment2(), R.id.nav_contacts, "contact_id", id);
    }

    @Override
    public void applyLongToFragment(int type, String text, long id) {
        // A new operation added from a form's add button: the form loads its list again and selects it.
        Fragment fragment = findFragment(getSupportFragmentManager(), text);
        // Each form stores the id before its list reload is started (loader 5, cursor 7,
        // empty-state 6), so the id is in place when the data arrives.
        if (fragment instanceof StampFragment) {
            ((StampFragment) fragment).presetActivityId = id;
            ((StampFragment) fragment).startLoader(5);
        } else if (fragment instanceof BookingAddOrEditFragment) {
            ((BookingAddOrEditFragment) fragment).pendingActivityId = id;
            ((BookingAddOrEditFragment) fragment).loadCursor(7);
        } else if (fragment instanceof BaseFavoriteFragment) {
            ((BaseFavoriteFragment) fragment).pendingActivityId = id;
            ((BaseFavoriteFragment) fragment).updateEmptyState(6);
        }
    }

    @Override
    public void onRefresh() {
        // Unlike refresh, the drawer is not checked. One back-stack entry is popped asynchronously
        // after the activity toolbar is reinstated.
        showActivityToolbar();
        getSupportFragmentManager().popBackStack();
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
        Bundle args = new Bundle();
        args.putLong("activity_id", id);
        showDialog(new EditOperationDialog(), args, "EditOperationDialog");
    }

    @Override
    public void editSoftware(long id) {
        Bundle args = new Bundle();
        args.putLong("software_id", id);
        showDialog(new SoftwareEditDialog(), args, "SoftwareEditDialog");
    }

    @Override
    public void updateFragmentId(int type, String text, long id) {
        // Branch order matters: the type 34 case is reached only when the tag finds none of the
        // forms. It then searches again with findFragment(text), which falls back to main_content
        // for a null tag, and must find a ContactAddOrEditFragment, whose customer is set to id.
        Fragment fragment = findFragment(getSupportFragmentManager(), text);
        if (fragment instanceof TaskAddOrEditFragment) {
            ((TaskAddOrEditFragment) fragment).pendingProjectId = id;
        } else if (fragment instanceof SubtaskAddOrEditFragment) {
            ((SubtaskAddOrEditFragment) fragment).preselectProjectId = id;
        } else if (fragment instanceof StampFragment) {
            ((StampFragment) fragment).presetProjectId = id;
        } else if (fragment instanceof BookingAddOrEditFragment) {
            ((BookingAddOrEditFragment) fragment).pendingProjectIdAlt = id;
        } else if (fragment instanceof BaseFavoriteFragment) {
            ((BaseFavoriteFragment) fragment).pendingProjectId = id;
        } else if (type == 34) {
            ((ContactAddOrEditFragment) findFragment(text)).selectedCustomerId = id;
        }
    }

    @Override
    public void onSoftwareAdded(int type, String text, long id) {
        // A new software added from a form's add button: the form loads its list again and selects it.
        Fragment fragment = findFragment(getSupportFragmentManager(), text);
        // Same order as for operations: the software id first, then the reload of the software
        // list (loader 4, cursor 6, empty-state 5).
        if (fragment instanceof StampFragment) {
            ((StampFragment) fragment).presetSoftwareId = id;
            ((StampFragment) fragment).startLoader(4);
        } else if (fragment instanceof BookingAddOrEditFragment) {
            ((BookingAddOrEditFragment) fragment).pendingSoftwareId = id;
            ((BookingAddOrEditFragment) fragment).loadCursor(6);
        } else if (fragment instanceof BaseFavoriteFragment) {
            ((BaseFavoriteFragment) fragment).pendingSoftwareId = id;
            ((BaseFavoriteFragment) fragment).updateEmptyState(5);
        }
    }

    @Override
    public void openFavoriteStamp(Long firstId, Long secondId, Long thirdId, Long fourthId, Long fifthId, String label) {
        // The same preset ids as openStampFragment, under the home section's number.
        Bundle args = stampArgs(firstId, secondId, thirdId, fourthId, fifthId);
        // The flag and label tell the stamp screen which SQL start date-time the new booking
        // connects to.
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
        // A new home screen replaces the content without back history.
        showFragment(R.id.nav_home);
    }

    @Override
    public void showSoftwareList() {
        showDetail(new SoftwareListFragment());
    }

    @Override
    public void showExportEditDialog(long id) {
        ExportNameDialogFragment dialog = new ExportNameDialogFragment();
        Bundle args = new Bundle();
        args.putLong("export_id", id);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "ExportNameDialogFragment");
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
        // Another user was made active: the user spinners follow, as after adding or deleting one.
        sendBroadcast(new Intent("UPDATE_USER_SPINNER"));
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
        showTaskScreen(new TaskDetailPagerFragment(), args);
    }

    @Override
    public void showSubtaskDetail(long id) {
        Bundle args = new Bundle();
        args.putLong("subtask_id", id);
        showTaskScreen(new SubtaskDetailPagerFragment(), args);
    }

    @Override
    public void showBookingDetail(long id) {
        showDetail(new BookingDetailFragment(), R.id.nav_bookings, "booking_id", id);
    }

    @Override
    public void openSoftwareDetail(long id) {
        showDetail(new app.ui.software.SoftwareDetailFragment(), R.id.nav_tags, "software_id", id);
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
        // oldName is the file browser's tag; its long-pressed entry gets the new name, never over
        // another entry.
        Fragment fragment = findFragment(oldName);
        if (fragment instanceof FileBrowserFragment) {
            FileBrowserFragment browser = (FileBrowserFragment) fragment;
            // The entry to rename is the browser's currentFilePath; the renamed file stays in the
            // same parent folder.
            File source = new File(browser.currentFilePath);
            File target = new File(source.getParentFile(), newName);
            // An empty name or an existing target is rejected before renameTo is tried, and a
            // failed renameTo shows the same toast. For example, renaming a.txt to b.txt when
            // b.txt exists leaves both untouched.
            if (newName.isEmpty() || target.exists() || !source.renameTo(target)) {
                Toast.makeText(this, R.string.file_name_exists_toast, Toast.LENGTH_SHORT).show();
            }
            // Refreshed in every case, so the list matches the disk after a failure too.
            browser.refreshFileList();
        }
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
        showDetail(new BookingEditFragment(), R.id.nav_bookings, "booking_id", id);
    }

    @Override
    public void showProjectAddFragment(int type, String choice) {
        // Same project limit as showProjectAdd: refused only above 3 projects in the free version.
        if (freeLimitReached(ProjectHelper.getProjectCount(this), 3L, R.string.free_app_project_amount)) return;
        // This form carries the interaction id and tag, so the fragment that asked can receive the
        // new project.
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
        // The name typed for a new entry of the file browser (tag name) in the folder it shows:
        // 21 a folder, 18 to 20 an empty txt, doc or xlsx file.
        Fragment fragment = findFragment(name);
        if (fragment instanceof FileBrowserFragment) {
            FileBrowserFragment browser = (FileBrowserFragment) fragment;
            // requestCode 18 to 21 indexes this array from 0: 18 gives .txt, 19 .doc, 20 .xlsx and
            // 21 no extension for a folder. Other codes fall outside it.
            String[] extensions = {".txt", ".doc", ".xlsx", ""};
            // The typed name plus its extension, placed in the folder the browser currently shows.
            File target = new File(browser.currentFolder, message + extensions[requestCode - 18]);
            boolean created = false;
            try {
                // An empty name is refused without touching the disk. mkdir and createNewFile
                // return false when the entry already exists, which leads to the toast.
                created = !message.isEmpty() && (requestCode == 21 ? target.mkdir() : target.createNewFile());
            } catch (IOException e) {
                // An IOException from createNewFile counts as not created.
                created = false;
            }
            if (!created) {
                Toast.makeText(this, R.string.file_name_exists_toast, Toast.LENGTH_SHORT).show();
            }
            // Refreshed whether or not anything was created.
            browser.refreshFileList();
        }
    }

    @Override
    public void showMessageDialog(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void openExportSection(String section) {
        Fragment fragment;
        // Each export section string selects its own export screen.
        switch (section) {
            case "EXPORT_SECTION_CATEGORY": fragment = new CategoryExportFragment(); break;
            case "EXPORT_SECTION_CONTACT": fragment = new ContactExportFragment(); break;
            case "EXPORT_SECTION_CUSTOMER": fragment = new CustomerExportFragment(); break;
            case "EXPORT_SECTION_HASHTAG": fragment = new HashtagExportFragment(); break;
            case "EXPORT_SECTION_OPERATION": fragment = new OperationExportFragment(); break;
            case "EXPORT_SECTION_PROJECT": fragment = new ProjectExportFragment(); break;
            case "EXPORT_SECTION_SOFTWARE": fragment = new SoftwareExportFragment(); break;
            case "EXPORT_SECTION_SUBTASK": fragment = new SubtaskExportFragment(); break;
            case "EXPORT_SECTION_TASK": fragment = new TaskExportFragment(); break;
            case "EXPORT_SECTION_VACATION": fragment = new app.ui.export.VacationListFragment(); break;
            // An unknown string falls back to the booking export, the same screen the drawer's
            // export entry opens.
            default: fragment = new BookingExportFragment(); break;
        }
        // Every export screen opened here carries the export section's number.
        fragment.setArguments(sectionArgs(R.id.nav_export));
        showDetail(fragment);
    }

    @Override
    public void openCustomerDetail(long id) {
        showDetail(new CustomerDetailFragment2(), R.id.nav_customers, "customer_id", id);
    }

    @Override
    public void addItem() {
        showDetail(new CustomerAddFragment(), R.id.nav_customers, "customer_id", 0);
    }

    @Override
    public void editItem(long id) {
        showDetail(new CustomerEditFragment(), R.id.nav_customers, "customer_id", id);
    }

    @Override
    public void openCustomerAdd(int type, String tag) {
        // Like addItem, customer_id is 0, but this form also carries the interaction id and tag of
        // the fragment that asked.
        Fragment fragment = new CallbackCustomerAddFragment();
        Bundle args = sectionArgs(R.id.nav_customers, "customer_id", 0);
        args.putInt("fragment_interaction_id", type);
        args.putString("fragment_interaction_tag", tag);
        fragment.setArguments(args);
        showDetail(fragment);
    }

    @Override
    public void showAddProject(long id, long secondId) {
        // By showProjectAdd's order (category, customer, contact), this presets customer and
        // contact and leaves the category at 0.
        showProjectAdd(0, id, secondId);
    }

    @Override
    public void openProjectDetail(long id) {
        showDetail(new ProjectDetailFragment2(), R.id.nav_projects, "project_id", id);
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
        showDetail(new ContactEditFragment(), R.id.nav_contacts, "contact_id", id);
    }

    @Override
    public void openStatisticTimeFrame(String week, int day) {
        // week is the date of the period, day the request_key (1 year, 2 month, 3 week, 4 day)
        Fragment fragment = new StatisticFragment();
        // A new statistic screen is stacked above the current one rather than replacing the
        // section.
        Bundle args = sectionArgs(R.id.nav_statistics);
        args.putString("date_key", week);
        args.putInt("request_key", day);
        fragment.setArguments(args);
        showDetail(fragment);
    }

    @Override
    public void onPeriodChanged(int periodType, String date) {
        // A new bookings pager opens on the tab for periodType at the given date, stacked so back
        // returns to the screen before.
        Fragment fragment = new BookingTabsFragment();
        Bundle args = sectionArgs(R.id.nav_bookings);
        args.putInt("active_tab_id", periodType);
        args.putString("booking_date", date);
        fragment.setArguments(args);
        showDetail(fragment);
    }

    @Override
    public void showFolderAddDialog(int type, String name, int requestCode, String message, String folder, String startPath) {
        // The name of a new file or folder (requestCode 18 to 21) for the file browser with tag
        // name; the answer comes back in createDocumentOrFolder.
        BaseBrowserFragment dialog = new BaseBrowserFragment();
        // message becomes the dialog title, folder the hint and startPath the button text.
        Bundle args = new Bundle();
        args.putInt("fragment_interaction_id", type);
        args.putString("fragment_interaction_tag", name);
        args.putInt("actionid", requestCode);
        args.putString("title", message);
        args.putString("hint", folder);
        args.putString("positivetext", startPath);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "BaseBrowserFragment");
    }

    @Override
    public void openTaskAddForProject(long id) {
        // The free version allows tasks up to a count of 10; from 11 the form is refused.
        if (freeLimitReached(TaskRepository.countTasks(this), 10L, R.string.free_app_task_amount)) return;
        Bundle args = new Bundle();
        args.putLong("project_id", id);
        AddTaskFragment fragment = new AddTaskFragment();
        // The project id is set on the new instance as well as in the arguments.
        fragment.pendingProjectId = id;
        showTaskScreen(fragment, args);
    }

    @Override
    public void openCategoryDetail(long id) {
        showDetail(new CategoryDetailFragment(), R.id.nav_tags, "category_id", id);
    }

    @Override
    public void openBookingAddByEnd(long id) {
    }

    @Override
    public void updateHomeBooking(int type, long projectId, long taskId, long softwareId, long taskTime, long softwareTime, String label) {
        Fragment home = getSupportFragmentManager().findFragmentById(R.id.main_content);
        // The booking starts only when the home screen is the content fragment; otherwise the
        // request is dropped.
        if (home instanceof HomeFragment) {
            ((HomeFragment) home).startBooking(projectId, taskId, softwareId, taskTime, softwareTime, label);
        }
    }

    @Override
    public void openBookingAddByStart(long id) {
    }

    @Override
    public void showCustomerList() {
        showFragment(R.id.nav_customers);
    }

    @Override
    public void openBookingAddByDate(long dateInMillis) {
        // The form's date comes in epoch milliseconds.
        BookingAddFragment fragment = BookingAddFragment.newInstance(sectionOf(R.id.nav_bookings), 0, 0, 0, 0, 0);
        // Added to the Bundle from newInstance before showDetail commits, as a formatted date-time
        // under date_id.
        fragment.getArguments().putString("date_id", ExportHelper.formatDateTime(new Date(dateInMillis)));
        showDetail(fragment);
    }

    @Override
    public void openProjectAdd(long id) {
        showProjectAdd(0, id, 0);
    }

    @Override
    public void openContactEdit(long id) {
        onEditContact(id);
    }

    @Override
    public void openTaskAdd() {
        // Same task limit of 10 as the other task adds.
        if (freeLimitReached(TaskRepository.countTasks(this), 10L, R.string.free_app_task_amount)) return;
        showTaskScreen(new AddTaskFragment(), new Bundle());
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
        // A subtask added from a form's add button (project id, task id, subtask id): the form
        // selects it once its lists reload.
        Fragment fragment = findFragment(getSupportFragmentManager(), message);
        // Each form keeps the new subtask id (secondTime) in its own field.
        if (fragment instanceof StampFragment) {
            ((StampFragment) fragment).presetSubtaskId = secondTime;
        } else if (fragment instanceof BookingAddOrEditFragment) {
            ((BookingAddOrEditFragment) fragment).pendingSubtaskId = secondTime;
        } else if (fragment instanceof BaseFavoriteFragment) {
            ((BaseFavoriteFragment) fragment).pendingSubtaskId = secondTime;
        }
    }

    @Override
    public void openHashtagDetail(String hashtag) {
        HashtagDetailFragment fragment = new HashtagDetailFragment();
        fragment.setArguments(sectionArgs(R.id.nav_tags));
        // The hashtag is put into the Bundle that was just set as the arguments.
        fragment.getArguments().putString("hastag", hashtag);
        showDetail(fragment);
    }

    @Override
    public void openFavoriteAdd(long id, long secondId, long thirdId, long fourthId, long fifthId, String text) {
        showDetail(AddFavoriteFragment.newInstance(sectionOf(R.id.nav_home), id, secondId, thirdId, fourthId, fifthId, text));
    }

    @Override
    public void showAddTaskFragment(int type, String text, long id) {
        // Task limit of 10 again. The tag lets the form report the new task back.
        if (freeLimitReached(TaskRepository.countTasks(this), 10L, R.string.free_app_task_amount)) return;
        Bundle args = new Bundle();
        args.putInt("fragment_interaction_id", type);
        args.putString("fragment_interaction_tag", text);
        args.putLong("project_id", id);
        AddTaskWithCallbackFragment fragment = new AddTaskWithCallbackFragment();
        fragment.pendingProjectId = id;
        showTaskScreen(fragment, args);
    }

    @Override
    public void showAddSubtaskFragment(int type, String text, long projectId, long taskId) {
        // Subtasks have a free limit of 20: a count of 20 still opens the form and 21 is refused.
        if (freeLimitReached(SubtaskRepository.countSubtasks(this), 20L, R.string.free_app_task_amount)) return;
        Bundle args = interactionArgs(type, text);
        args.putLong("project_id", projectId);
        args.putLong("task_id", taskId);
        showTaskScreen(new SubtaskInteractionFragment(), args);
    }

    @Override
    public void openVacationList(boolean official) {
        Bundle args = sectionArgs(R.id.nav_vacations);
        // Tab 1 holds the official vacations and tab 0 the user's own.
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
        showFragment(R.id.nav_statistics);
    }

    @Override
    public void openBookingList(int type, long id, int textResId, String label) {
        // The bookings of one record: type picks the table (uri_id 1 customer ... 8 subtask), textResId
        // the column filter (selection_Id) and label the date range of the SQL filter, if any.
        BookingSimpleListFragment fragment = new BookingSimpleListFragment();
        Bundle args = sectionArgs(R.id.nav_bookings);
        args.putInt("uri_id", type);
        args.putLong("id", id);
        args.putInt("selection_Id", textResId);
        // A null label is stored as the four-letter string "null", not as a missing key.
        args.putString("timeframe", label == null ? "null" : label);
        fragment.setArguments(args);
        showDetail(fragment);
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
        new ProjectOverviewDialog().show(getSupportFragmentManager(), "PROJECT_OVERVIEW_DIALOG");
    }

    @Override
    public void openSubtaskAdd() {
        // Subtask limit of 20, as for the other subtask adds.
        if (freeLimitReached(SubtaskRepository.countSubtasks(this), 20L, R.string.free_app_task_amount)) return;
        showTaskScreen(new SubtaskAddFragment(), new Bundle());
    }

    @Override
    public void onAddCategory(int type, String text) {
        CategoryAddFragment dialog = new CategoryAddFragment();
        // showTagsDialog sets the arguments and schedules the show.
        showTagsDialog(dialog, "id", 0);
        // The interaction keys go into that same Bundle right after and are present when the
        // dialog reads its arguments.
        dialog.getArguments().putInt("fragment_interaction_id", type);
        dialog.getArguments().putString("fragment_interaction_tag", text);
    }

    @Override
    public void openSubtaskAddForTask(long id) {
        // Same subtask limit of 20.
        if (freeLimitReached(SubtaskRepository.countSubtasks(this), 20L, R.string.free_app_task_amount)) return;
        Bundle args = new Bundle();
        // The task's project is looked up, so the form opens with both preset.
        args.putLong("project_id", TaskRepository.getProjectId(id));
        args.putLong("task_id", id);
        showTaskScreen(new SubtaskAddFragment(), args);
    }

    @Override
    public void showFavoriteAddDialog(int type, String text) {
        // The favorite form starts with the running booking's values, if one runs.
        TimeRecord running = ExportHelper.getActiveBooking(this);
        // With no running booking, every id is 0 and the note is empty.
        if (running == null) {
            openFavoriteAdd(0, 0, 0, 0, 0, "");
        } else {
            // The running booking's five ids fill openFavoriteAdd's slots in order, followed by
            // its note.
            openFavoriteAdd(running.p_id, running.t_id, running.st_id, running.s_id, running.o_id, running.anno);
        }
    }

    @Override
    public void onAddProject(long id) {
        showProjectAdd(id, 0, 0);
    }

    @Override
    public void onDataReset() {
        // the home screen's task overview menu
        new TaskOverviewDialog().show(getSupportFragmentManager(), "TASK_OVERVIEW_DIALOG");
    }

    @Override
    public void showBookingList(int type, long id, String label) {
        // label is the tag of the booking page whose totals were tapped: every booking (uri_id 0) of
        // the day, week, month or year the page shows.
        Fragment page = findFragment(label);
        // The page must be a BookingListBaseFragment; its calendar gives the date the page shows.
        Date shown = ((BookingListBaseFragment) page).calendar.getTime();
        // The range follows the page's class: day, week and month pages get their own filters, and
        // any other page gets the year filter.
        openBookingList(0, id, 0, page instanceof BookingDayListFragment ? ExportHelper.getDayRangeFilter(shown)
                : page instanceof WeekBookingListFragment ? ExportHelper.getWeekRangeFilter(shown)
                : page instanceof MonthBookingListFragment ? ExportHelper.getMonthRangeFilter(shown)
                : ExportHelper.getYearRangeFilter(shown));
    }

    @Override
    public void onAddContact() {
        // No tag, so the plain add form opens with no preset customer.
        openContactAdd(0, null, 0);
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
        // Favorites belong to the home section.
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
        showDetail(new OperationTabsFragment(), R.id.nav_tags, "operation_id", id);
    }

    @Override
    public void openStampFragment(Long firstId, Long secondId, Long thirdId, Long fourthId, Long fifthId) {
        StampFragment fragment = new StampFragment();
        fragment.setArguments(stampArgs(firstId, secondId, thirdId, fourthId, fifthId));
        showDetail(fragment);
    }

    @Override
    public void showAddCategoryDialog() {
        // id 0 asks the dialog for a new category.
        showTagsDialog(new CategoryAddDialog(), "id", 0);
    }

    // DataCallback
    @Override
    public void showSplitBookingDialog(int type, String date, long id) {
        SplitBookingDialog dialog = new SplitBookingDialog();
        Bundle args = new Bundle();
        // Only the booking id reaches the split dialog.
        args.putLong("idKey", id);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "SplitBookingDialog");
    }

    @Override
    public void showConfirmDialog(int type, int requestCode,String title, String message, String positiveButton, String negativeButton) {
        // The callers pass the asking fragment's tag, then the title, the message and the text of
        // the confirming button.
        final Fragment fragment = findFragment(title);
        // The fragment was looked up once when the dialog opened, and the confirm handler acts on
        // that instance.
        new AlertDialog.Builder(this).setTitle(message).setMessage(positiveButton)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checks run in order and the first match wins. The booking copy is
                        // matched by fragment class and request code 14 alone, before any type
                        // test.
                        if (fragment instanceof BookingListFragment && requestCode == 14) {
                            ExportHelper.copyBooking(RaldazaActivity.this, ((BookingListFragment) fragment).bookingId);
                            sendBroadcast(new Intent("UPDATE_BOOKINGLIST"));
                        } else if (type == 42 && requestCode == 4 && fragment instanceof BaseTaskFragment) {
                            // Task deletion from its detail only sets the deleted flag. The list
                            // is told to reload, and onRefresh pops the detail.
                            TaskRepository.setDeleted(RaldazaActivity.this, ((BaseTaskFragment) fragment).taskId, true);
                            sendBroadcast(new Intent("UPDATE_TASKLIST"));
                            // Pops the detail of the task just flagged, returning to the screen
                            // below.
                            onRefresh();
                        } else if (type == 43 && requestCode == 4 && fragment instanceof BaseDetailFragment) {
                            SubtaskRepository.setSubtaskDeleted(RaldazaActivity.this, ((BaseDetailFragment) fragment).subtaskId, true);
                            sendBroadcast(new Intent("UPDATE_SUBTASKLIST"));
                            onRefresh();
                        } else if (type == 110 && requestCode == 4 && fragment instanceof UserListFragment) {
                            ((UserListFragment) fragment).deleteUser();
                        } else if (type == 100 && fragment instanceof FileBrowserFragment) {
                            ((FileBrowserFragment) fragment).deleteSelected();
                        } else if (type == 500 && fragment instanceof ExportListFragment) {
                            ((ExportListFragment) fragment).restartLoader(3);
                        } else if (type == 300 && requestCode == 25 && fragment instanceof HomeFragment) {
                            // change: the running or paused booking ends and the one asked for starts
                            HomeFragment home = (HomeFragment) fragment;
                            // A change of booking: the current booking stops first and
                            // bookingShown is cleared.
                            home.stopBooking();
                            home.bookingShown = false;
                            // The new booking starts with the ids the home screen holds for the
                            // requested one.
                            home.startBooking(home.projectId, home.taskId, home.subtaskId, home.stepId, home.organizationId, home.annotation);
                        } else if (type == 21 || type == 31) {
                            // Customer and contact details hand on to onConfirmed, with title as
                            // the tag.
                            onConfirmed(type, requestCode, title);
                        } else {
                            // Everything else goes to the project dialogs' handler with choice 0.
                            // For example, type 1 with request 4 trashes the list's project.
                            onProjectDialogAnswer(type, requestCode, title, 0);
                        }
                    }
                }).show();
    }

    /** The free version's rule: past its limit an add is refused with the message. */
    private boolean freeLimitReached(long count, long limit, int messageId) {
        // Premium skips the check, and a count equal to the limit still passes. For example, with
        // limit 3, counts 0 to 3 return false and 4 returns true.
        if (isPremium || count <= limit) return false;
        // The message names the limit that was reached; callers return at once on true.
        showFreeVersionDialog(getString(messageId));
        return true;
    }

    @Override
    public void showFreeVersionDialog(String packageName) {
        // The argument is shown as the message under the premium title.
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
        showDialog(new CustomerActivationDialog(), type, name);
    }

    @Override
    public void showContactArchiveDialog(int type, String name) {
        showDialog(new ContactArchiveDialog(), type, name);
    }

    @Override
    public void showContactActivationDialog(int type, String categoryText, boolean enabled) {
        ContactActivationDialog dialog = new ContactActivationDialog();
        Bundle args = new Bundle();
        // Kept through showDialog, which merges the dialog's existing arguments after fragmentId
        // and fragmentTag.
        args.putBoolean("customerIsArchived", enabled);
        dialog.setArguments(args);
        showDialog(dialog, type, categoryText);
    }

    @Override
    public void showQrCodeDialog(String projectId, long categoryId, Long projectId2, Long taskId, Long typeId, Long userId, String date) {
        // File name, project, task, subtask, software, operation and note of the code.
        QrCodeDialogFragment dialog = new QrCodeDialogFragment();
        Bundle args = new Bundle();
        args.putString("filename", projectId);
        // project_id is always put; the other ids and the note only when non-null.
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
        Bundle args = new Bundle();
        args.putStringArray("data", infos);
        // Five entries select the time-and-cost dialog, with the title under category.
        if (infos.length == 5) {
            // A list's count, hours, minutes, cost and currency sign.
            args.putString("category", title);
            showDialog(new TimeCostInfoDialogFragment(), args, TimeCostInfoDialogFragment.class.getName());
            return;
        }
        // Any other length opens the task info dialog, with the title under state.
        args.putString("state", title);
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
        // date carries the asking fragment's tag, start the title and stop the button text.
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
        // Only action 16 from a task screen is handled: the task is added to the picked project.
        if (actionId == 16 && fragment instanceof BaseTaskFragment) {
            ((BaseTaskFragment) fragment).addTaskToProjectAndRefresh(id);
        }
    }

    @Override
    public void showTimePickerDialog(int id, String date) {
        // date is the asking fragment's tag.
        final Fragment fragment = findFragment(date);
        // The picker edits this calendar, which for most forms is the form's own.
        final Calendar calendar = pickerCalendar(fragment, id);
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only hour and minute change; the date part stays as it was.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                // The picker is shown in 24-hour mode (the last argument is true).
                onPicked(fragment, calendar);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    @Override
    public void showDatePicker(final int id, String tag) {
        final Fragment fragment = findFragment(tag);
        // The task form's expiry is handled here instead of through pickerCalendar.
        if (fragment instanceof TaskAddOrEditFragment) {
            final TaskAddOrEditFragment form = (TaskAddOrEditFragment) fragment;
            // The picker opens on today rather than on an expiry date the form already holds.
            Calendar today = Calendar.getInstance();
            new DatePickerDialog(this, (view, year, month, day) -> {
                // The picker's month is 0-based, hence month + 1: index 0 becomes "01". Locale.US
                // keeps the digits ASCII for the SQL text.
                form.expiryDateTextSql = String.format(java.util.Locale.US, "%04d-%02d-%02d 00:00:00", year, month + 1, day);
                // Marks that an expiry date was chosen.
                form.expiryDateSet = true;
                form.expiryDateView.setText(ExportHelper.formatDayLabel(form.expiryDateTextSql) + "   ");
            }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
            return;
        }
        if (fragment instanceof VacationFormDialog) {
            final VacationFormDialog form = (VacationFormDialog) fragment;
            // DATE_PICKER_DIALOG_TO_DATE opens on the end calendar; any other id opens on the
            // start.
            Calendar date = id == VacationFormDialog.DATE_PICKER_DIALOG_TO_DATE ? form.mToDateCalendar : form.mFromDateCalendar;
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // The dialog receives the id, so it can tell which date was picked.
                    form.onDateSet(id, year, month, dayOfMonth);
                }
            }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
            return;
        }
        // For every other fragment the picker edits the calendar from pickerCalendar.
        final Calendar calendar = pickerCalendar(fragment, id);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Sets year, month and day; the time of day is kept.
                calendar.set(year, month, dayOfMonth);
                onPicked(fragment, calendar);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void showDurationDialog(int type, int id, String date, String start, int hour, int minute) {
    }

    @Override
    public void activateCustomer(int type, String tag, boolean projects, boolean contacts, boolean contactProjects) {
        // The customer activation answer: restore its projects, its contacts, their projects.
        CustomerRepository.restoreCustomer(this, customerOf(tag), projects, contacts, contactProjects);
        // Customer list and detail reload, and the contact list too, because contacts can be
        // restored with the customer.
        sendUpdates("UPDATE_CUSTOMERLIST", "UPDATE_CUSTOMERDETAIL", "UPDATE_CONTACTLIST");
    }

    @Override
    public void updateBookingStatus(int type, String date) {
    }

    @Override
    public void openPickerDialog(int type, String tag) {
        Fragment fragment = findFragment(tag);
        // Type 14 is a vacation list and type 8 the archived projects list; other types or
        // fragments do nothing.
        if (type == 14 && fragment instanceof AbstractVacationFragment) {
            // the year of a vacation list
            final AbstractVacationFragment list = (AbstractVacationFragment) fragment;
            // The picker edits the list's own calendar, so loadData(1) reads the new year.
            pickYear(R.string.vacation_year_title, list.calendar, new Runnable() {
                @Override
                public void run() {
                    list.loadData(1);
                }
            });
        } else if (type == 8 && fragment instanceof ArchiveListFragment) {
            // the year of the archived projects list (its footer)
            final ArchiveListFragment archive = (ArchiveListFragment) fragment;
            // Same as for vacations, with startLoader(1) on the archive list.
            pickYear(R.string.year_title, archive.calendar, new Runnable() {
                @Override
                public void run() {
                    archive.startLoader(1);
                }
            });
        }
    }

    /** A year picker on the list's calendar: the chosen year is set and the list reloads. */
    private void pickYear(int titleRes, final Calendar calendar, final Runnable reload) {
        final NumberPicker picker = new NumberPicker(this);
        // Years range from 1970 to 2100.
        picker.setMinValue(1970);
        picker.setMaxValue(2100);
        // The picker starts at the calendar's current year.
        picker.setValue(calendar.get(Calendar.YEAR));
        new MaterialDialog.Builder(this).title(titleRes).customView(picker, false)
                .positiveText(R.string.choose).negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Only the year is set on the list's calendar object; month and day stay.
                        calendar.set(Calendar.YEAR, picker.getValue());
                        reload.run();
                    }
                }).show();
    }

    @Override
    public void applyImportChanges(Map map) {
        // The choices of ImportInfoDialog (IMPORT_* / UPDATE_* -> checked) applied to the file read
        // in showImportInfo: category, customer with contacts, contact, project with tasks, task,
        // software and activities; each record is found by its uuid.
        ExportData data = pendingImport;
        // Cleared before use, so a second answer, or one after a failed read, imports nothing.
        pendingImport = null;
        if (data == null) {
            return;
        }
        JsonImporter importer = new JsonImporter();
        // The active user's id is handed to the importer for every list of child rows.
        long user = ActivityStore.getActiveId(this);
        // The file's single category comes first; its id becomes the project's category.
        long categoryId = importCategory(importer, new ValuesGroup(data.categoryValues, data.categoryTasks), map);
        // The categories of a category list are imported with the same choices.
        if (data.categories != null) {
            for (ValuesGroup group : data.categories) {
                importCategory(importer, group, map);
            }
        }
        boolean customer = Boolean.TRUE.equals(map.get("IMPORT_CUSTOMER"));
        // Insert and update both follow IMPORT_CUSTOMER, so a ticked customer is inserted if new
        // and overwritten if present.
        long customerId = importRecord(CustomerTableUri.customerTableUri, data.customerValues, customer, customer);
        if (Boolean.TRUE.equals(map.get("IMPORT_CUSTOMER_CONTACT"))) {
            // Contacts go under customerId, which is 1 when no customer was imported or found.
            importer.saveContacts(data.customerContacts, Boolean.TRUE.equals(map.get("UPDATE_CUSTOMER_CONTACT")), user, customerId, getContentResolver());
        }
        if (data.hasContact) {
            // A contact belongs to the customer of the same file, else to the one its cu_uuid names.
            String customerUuid = data.contactValues.getAsString("cu_uuid");
            data.contactValues.remove("cu_uuid");
            // cu_uuid is removed from the values and replaced by co_id_fk; a uuid that is not
            // found gives 1.
            data.contactValues.put("co_id_fk", data.hasCustomer ? customerId : CustomerRepository.getCustomerIdByUuid(customerUuid));
        }
        boolean contact = Boolean.TRUE.equals(map.get("IMPORT_CONTACT"));
        long contactId = importRecord(ContactTableUri.contactTableUri, data.contactValues, contact, contact);
        if (data.hasProject) {
            // The project is linked to the category, customer and contact from the steps above;
            // each is 1 when there is none.
            data.projectValues.put("ca_id_fk", categoryId);
            data.projectValues.put("cu_id_fk", customerId);
            data.projectValues.put("co_id_fk", contactId);
        }
        boolean project = Boolean.TRUE.equals(map.get("IMPORT_PROJECT"));
        long projectId = importRecord(ProjectTable.uri, data.projectValues, project, project);
        // Its tasks are written only when the project has a row after the import step (id other
        // than 1).
        if (projectId != 1 && Boolean.TRUE.equals(map.get("IMPORT_PROJECT_TASK"))) {
            importer.saveProjectTasks(data.projectChildren, Boolean.TRUE.equals(map.get("UPDATE_PROJECT_TASK")), user, projectId, getContentResolver());
        }
        if (data.taskRecord != null && Boolean.TRUE.equals(map.get("IMPORT_TASK"))) {
            // A task export names its project by p_uuid; the row links by p_id_fk.
            long taskProjectId = ProjectHelper.getProjectIdByUuid(String.valueOf(data.taskRecord.values.getAsString("p_uuid")));
            // p_uuid is removed, so only p_id_fk links the task.
            data.taskRecord.values.remove("p_uuid");
            // A task export is saved with update set to true, so a task with the same uuid is
            // overwritten.
            importer.saveProjectTasks(new ArrayList<>(Arrays.asList(data.taskRecord)), true, user, taskProjectId, getContentResolver());
        }
        // Software and operations come last. importRates merges each kind's single record into its
        // list.
        importRates(SoftwareTable.uri, data.softwareValues, data.softwareRows, map, "SOFTWARE");
        importRates(OperationTable.uri, data.operationValues, data.operationRows, map, "OPERATION");
        // Shown whatever was chosen, even when nothing was ticked.
        Toast.makeText(this, R.string.import_done_toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads a JSON export picked in the file browser and asks in ImportInfoDialog what of it to
     * import; a file with nothing the importer reads is refused with a toast.
     */
    public void showImportInfo(Uri uri) {
        JsonImporter importer = new JsonImporter();
        // Any IOException or runtime exception from the read leaves pendingImport null and ends in
        // the nothing-to-import toast below.
        try {
            pendingImport = importer.importFile(uri);
        } catch (IOException | RuntimeException e) {
            pendingImport = null;
        }
        ExportData data = pendingImport;
        // The file must hold at least one kind of record that applyImportChanges can import.
        if (data == null || !(data.hasProject || data.hasCategory || data.hasCategories || data.hasCustomer
                || data.hasContact || data.taskRecord != null || data.hasSoftware || data.hasSoftwareRows
                || data.hasOperation || data.hasOperationRows)) {
            pendingImport = null;
            Toast.makeText(this, R.string.import_nothing_toast, Toast.LENGTH_LONG).show();
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean("projectDataIsPresent", data.hasProject);
        // A record counts as present when its uuid lookup gives an id other than 1.
        args.putBoolean("projectIsPresent", importedId(ProjectTable.uri, uuidOf(data.projectValues)) != 1);
        String category = uuidOf(data.categoryValues);
        args.putBoolean("categoryDataIsPresent", data.hasCategory);
        args.putBoolean("categoryIsPresent", importedId(CategoryTableUri.categoryTableUri, category) != 1);
        // True for a category that the importer's isNonDefaultCategory check accepts and that is
        // not present yet.
        args.putBoolean("categoryIsDefault", importer.isNonDefaultCategory(category) && !args.getBoolean("categoryIsPresent"));
        args.putBoolean("categoryListDataIsPresent", data.hasCategories);
        ArrayList<ContentValues> categories = new ArrayList<>();
        if (data.categories != null) {
            for (ValuesGroup group : data.categories) {
                categories.add(group.values);
            }
        }
        args.putInt("categoryCount", categories.size());
        // How many of the list's categories already exist, shown next to categoryCount.
        args.putInt("categoryIsPresentCount", countImported(CategoryTableUri.categoryTableUri, categories));
        args.putBoolean("taskDataIsPresent", data.taskRecord != null);
        // Tasks are looked up through TaskRepository, where 0 means not found, unlike the 1 of the
        // other lookups.
        args.putBoolean("taskIsPresent", data.taskRecord != null && TaskRepository.getIdByUuid(uuidOf(data.taskRecord.values)) != 0);
        String customer = uuidOf(data.customerValues);
        args.putBoolean("customerDataIsPresent", data.hasCustomer);
        args.putBoolean("customerIsPresent", importedId(CustomerTableUri.customerTableUri, customer) != 1);
        args.putBoolean("customerIsDefault", importer.isNonDefaultCustomer(customer) && !args.getBoolean("customerIsPresent"));
        String contact = uuidOf(data.contactValues);
        args.putBoolean("contactDataIsPresent", data.hasContact);
        args.putBoolean("contactIsPresent", importedId(ContactTableUri.contactTableUri, contact) != 1);
        // For the contact the default flag compares the uuid with one fixed value instead of an
        // importer check.
        args.putBoolean("contactIsDefault", contact.equals("00000000-0000-0000-0000-CO0000000005"));
        // Whether the contact's customer, named by cu_uuid, already exists. This is read here,
        // before applyImportChanges removes cu_uuid.
        args.putBoolean("contactCustomerIsPresent", data.hasContact
                && CustomerRepository.getCustomerIdByUuid(data.contactValues.getAsString("cu_uuid")) != 1);
        String software = uuidOf(data.softwareValues);
        args.putBoolean("softwareDataIsPresent", data.hasSoftware);
        args.putBoolean("softwareListDataIsPresent", data.hasSoftwareRows);
        args.putBoolean("softwareIsPresent", importedId(SoftwareTable.uri, software) != 1);
        args.putBoolean("softwareIsDefault", importer.isNonDefaultSoftware(software) && !args.getBoolean("softwareIsPresent"));
        // The counts are 0 without a list; countImported also returns 0 for a null list.
        args.putInt("softwareCount", data.hasSoftwareRows ? data.softwareRows.size() : 0);
        args.putInt("softwareIsPresentCount", countImported(SoftwareTable.uri, data.softwareRows));
        String operation = uuidOf(data.operationValues);
        args.putBoolean("operationDataIsPresent", data.hasOperation);
        args.putBoolean("operationListDataIsPresent", data.hasOperationRows);
        args.putBoolean("operationIsPresent", importedId(OperationTable.uri, operation) != 1);
        args.putBoolean("operationIsDefault", importer.isNonDefaultOperation(operation) && !args.getBoolean("operationIsPresent"));
        args.putInt("operationCount", data.hasOperationRows ? data.operationRows.size() : 0);
        args.putInt("operationIsPresentCount", countImported(OperationTable.uri, data.operationRows));
        ImportInfoDialog dialog = new ImportInfoDialog();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "ImportInfoDialog");
    }

    /** The uuid of an imported record, "" when it has none. */
    public static String uuidOf(ContentValues values) {
        String uuid = values != null ? values.getAsString("uuid") : null;
        return uuid != null ? uuid : "";
    }

    /** The row of this table that has the uuid, 1 when none. */
    public long importedId(Uri table, String uuid) {
        // Chooses the lookup by identity of the Uri constant, so callers must pass these exact
        // fields. Any other Uri, OperationTable included, ends in findClientIdByUuid.
        return table == ProjectTable.uri ? ProjectHelper.getProjectIdByUuid(uuid)
                : table == CategoryTableUri.categoryTableUri ? CustomerRepository.getCategoryIdByUuid(uuid)
                : table == CustomerTableUri.customerTableUri ? CustomerRepository.getCustomerIdByUuid(uuid)
                : table == ContactTableUri.contactTableUri ? ExportHelper.getContactIdByUuid(uuid)
                : table == SoftwareTable.uri ? ClientProjectHelper.findProjectIdByUuid(uuid)
                : ClientProjectHelper.findClientIdByUuid(uuid);
    }

    public int countImported(Uri table, ArrayList<ContentValues> rows) {
        int count = 0;
        if (rows != null) {
            for (ContentValues row : rows) {
                // Counts rows whose uuid is found. For example, three rows of which one exists
                // give 1.
                count += importedId(table, uuidOf(row)) != 1 ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Inserts an imported record when none has its uuid and insert is chosen, or updates the one
     * that has it when update is chosen; returns its row id (1, the placeholder row, when none).
     */
    public long importRecord(Uri table, ContentValues values, boolean insert, boolean update) {
        // No values, meaning the record is absent from the file, returns 1 without any database
        // call.
        if (values == null || values.size() == 0) {
            return 1;
        }
        long id = importedId(table, uuidOf(values));
        // Stamps the active user on insert and update alike, changing the caller's ContentValues
        // as well.
        values.put("user_id_fk", ActivityStore.getActiveId(this));
        // Inserts only for a new uuid and updates only for a known one. In every other case the
        // found id is kept, so an existing record with update off still returns its id for
        // linking.
        if (id == 1 && insert) {
            // The new id is read from the Uri returned by insert.
            id = ContentUris.parseId(getContentResolver().insert(table, values));
        } else if (id != 1 && update) {
            getContentResolver().update(ContentUris.withAppendedId(table, id), values, null, null);
        }
        return id;
    }

    /** A category and, for a new one or an updated one as chosen, its template tasks. */
    public long importCategory(JsonImporter importer, ValuesGroup category, Map map) {
        // Presence is read before importRecord, because after an insert the category would be
        // found.
        boolean present = importedId(CategoryTableUri.categoryTableUri, uuidOf(category.values)) != 1;
        long id = importRecord(CategoryTableUri.categoryTableUri, category.values,
                Boolean.TRUE.equals(map.get("IMPORT_CATEGORY")), Boolean.TRUE.equals(map.get("UPDATE_CATEGORY")));
        // Template tasks follow UPDATE_CATEGORY_TASK for a category that was already present and
        // IMPORT_CATEGORY_TASK for a new one; none are written when no row resulted.
        if (id != 1 && Boolean.TRUE.equals(map.get(present ? "UPDATE_CATEGORY_TASK" : "IMPORT_CATEGORY_TASK"))) {
            importer.insertTasks(category.children, ActivityStore.getActiveId(this), id, getContentResolver());
        }
        return id;
    }

    /** Software or activities of the file (one or a list): new ones and present ones as chosen. */
    public void importRates(Uri table, ContentValues single, ArrayList<ContentValues> rows, Map map, String kind) {
        // When the file has a list, that list object itself receives the single record.
        ArrayList<ContentValues> all = rows != null ? rows : new ArrayList<ContentValues>();
        if (single != null) {
            all.add(single);
        }
        for (ContentValues values : all) {
            // The map keys are built from kind, for example IMPORT_SOFTWARE and UPDATE_SOFTWARE.
            importRecord(table, values, Boolean.TRUE.equals(map.get("IMPORT_" + kind)), Boolean.TRUE.equals(map.get("UPDATE_" + kind)));
        }
    }

    @Override
    public void showChoiceDialog(int type, int actionId, String date, String timer, int buttonId) {
        // date is the asking fragment's tag, timer the title and buttonId the array of entries; each
        // entry is a string resource, and the fragment gets the resource id of the one picked.
        final Fragment fragment = findFragment(date);
        // A TypedArray over the same array resource gives each entry's string resource id by
        // position. It stays open until the dialog is dismissed.
        final TypedArray entries = getResources().obtainTypedArray(buttonId);
        // The visible texts come from the same resource, so their positions match the TypedArray.
        new AlertDialog.Builder(this).setTitle(timer).setItems(getResources().getTextArray(buttonId), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Branches are tried in order, so type checks placed earlier win over the fragment
                // class checks below them.
                if (type == 400 || type == 401 || type == 3) {
                    // statistic exports (3: a project's statistics tab): the only entry is TXT
                    sendBroadcast(new Intent("EXPORT_STATISTIC").putExtra("EXPORT_TYPE", 2));
                } else if (fragment instanceof BookingListFragment && actionId == 1) {
                    ((BookingListFragment) fragment).sortByColumn(entries.getResourceId(which, 0));
                } else if (fragment instanceof BookingListFragment) {
                    ((BookingListFragment) fragment).handleExportOption(entries.getResourceId(which, 0));
                } else if (fragment instanceof TaskListBaseFragment || fragment instanceof AbstractSubtaskListFragment
                        || (type >= 40 && type <= 43)) {
                    // Task and subtask screens, and types 40 to 43 without such a fragment,
                    // receive the position rather than the resource id.
                    onChoice(type, actionId, date, which);
                } else if (fragment instanceof SoftwareListFragment || fragment instanceof OperationListFragment) {
                    // Software and operation lists receive the position for the sort column and
                    // the resource id for the export kind.
                    onSoftwareOperationChoice(fragment, actionId, which, entries.getResourceId(which, 0));
                } else if (type == 200 && actionId == 2) {
                    // vacation lists: the only entry is CSV
                    sendBroadcast(new Intent(fragment instanceof OfficialVacationFragment
                            ? "EXPORT_OFFICIALVACATIONLIST_CSV" : "EXPORT_VACATIONLIST_CSV"));
                } else if (type == 300 && fragment instanceof HomeFragment) {
                    // home lists: 1 projects, 2 tasks, 3 subtasks; the same entry again reverses the
                    // order. The home screen saves the sort as it goes (onDetach) and a new one
                    // reads it (onCreate).
                    HomeFragment home = (HomeFragment) fragment;
                    if (actionId == 1) {
                        // The same toggle as the list screens: a new column starts ascending, and
                        // the same column again flips the direction.
                        home.projectSortAsc = home.projectSortWhich != which || !home.projectSortAsc;
                        home.projectSortWhich = which;
                    } else if (actionId == 2) {
                        home.taskSortAsc = home.taskSortWhich != which || !home.taskSortAsc;
                        home.taskSortWhich = which;
                    } else {
                        home.subtaskSortAsc = home.subtaskSortWhich != which || !home.subtaskSortAsc;
                        home.subtaskSortWhich = which;
                    }
                    // commitNow runs the removal, and with it the home screen's saving of the
                    // sort, before showFragment creates the new home screen.
                    getSupportFragmentManager().beginTransaction().remove(home).commitNow();
                    // The new home screen reads the saved sort when it is created.
                    showFragment(R.id.nav_home);
                } else if (type == 100 && fragment instanceof FileBrowserFragment) {
                    ((FileBrowserFragment) fragment).handleAddEntryAction(entries.getResourceId(which, 0));
                } else if (type == 50 || type == 80) {
                    // Types 50 and 80 go to the category and hashtag list handler.
                    onTagsChoice(fragment, actionId, which, entries.getResourceId(which, 0));
                } else if (type == 20 || type == 30 || type == 21 || type == 31) {
                    // getResourceId(which, which) falls back to the position when an entry is not
                    // a resource, so these handlers receive one or the other.
                    onChoiceSelected(type, actionId, date, which, entries.getResourceId(which, which));
                } else {
                    // The rest, project screens included, receive actionId as the request code and
                    // the entry's resource id as the choice, which the project detail compares
                    // with its export string ids.
                    onProjectDialogAnswer(type, actionId, date, entries.getResourceId(which, 0));
                }
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismiss also follows a tap on an item, so the click handler has read the array
                // before it is recycled here.
                entries.recycle();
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
        CheckboxDialogFragment dialog = new CheckboxDialogFragment();
        Bundle args = new Bundle();
        args.putInt("actionId", actionId);
        args.putString("title", start);
        args.putString("positive", stop);
        args.putString("message1", note);
        args.putString("message2", prefKey);
        args.putString("checkboxtext", titleId);
        dialog.setArguments(args);
        showDialog(dialog, type, date);
    }

    @Override
    public void activateContact(int type, String categoryText, boolean enabled) {
        // The contact activation answer; an archived customer of the contact comes back too.
        Fragment fragment = findFragment(categoryText);
        // The contact's customer comes from the detail's loaded contact or from the list's
        // selection.
        long customerId = fragment instanceof ContactDetailFragment
                ? ((ContactDetailFragment) fragment).contact.customerId
                : ((BaseListFragment) fragment).selectedCustomerId;
        // enabled is passed on as ticked in the dialog, together with that customer id.
        ExportHelper.restoreContact(this, contactOf(categoryText), enabled, customerId);
        sendUpdates("UPDATE_CONTACTLIST", "UPDATE_CONTACTDETAIL", "UPDATE_CUSTOMERLIST");
    }

    @Override
    public void onFragmentResult(int type, int year, String month, long favoriteId) {
    }

    @Override
    public void showListDialog(int type, int actionId, String date, String start, String stop, String[] times) {
        // Any fragment other than the booking form gets a multi-choice list that is answered as a
        // whole; the booking form gets a single-pick list.
        if (!(findFragment(date) instanceof BookingAddOrEditFragment)) {
            final Fragment fragment = findFragment(getSupportFragmentManager(), date);
            // Tracks each entry's tick as it changes; all entries start unticked.
            final boolean[] checked = new boolean[times.length];
            new AlertDialog.Builder(this).setTitle(start)
                    .setMultiChoiceItems(times, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                    .setPositiveButton(stop, (dialog, which) -> {
                        // When the positive button is pressed, the ticked entries are collected in
                        // list order.
                        ArrayList<CharSequence> picked = new ArrayList<>();
                        for (int i = 0; i < times.length; i++) {
                            if (checked[i]) {
                                picked.add(times[i]);
                            }
                        }
                        // Action 15 assigns the task to the picked categories. Action 13 appends
                        // each picked hashtag to the form's note: for example, picking work and
                        // urgent appends " #work #urgent".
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
                        } else if (actionId == 13 && fragment instanceof StampFragment) {
                            for (CharSequence tag : picked) {
                                ((StampFragment) fragment).annotationEditText.append(" #" + tag);
                            }
                        } else if (actionId == 13 && fragment instanceof BaseFavoriteFragment) {
                            for (CharSequence tag : picked) {
                                ((BaseFavoriteFragment) fragment).annotation.append(" #" + tag);
                            }
                        } else if (actionId == 13 && fragment instanceof QrCodeDialogFragment) {
                            for (CharSequence tag : picked) {
                                ((QrCodeDialogFragment) fragment).annotationEditText.append(" #" + tag);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null).show();
            return;
        }
        // date is the asking fragment's tag, start the title; the picked entry is added to the form.
        final Fragment fragment = findFragment(date);
        // One tap appends one hashtag to the note and closes the list.
        new AlertDialog.Builder(this).setTitle(start).setItems(times, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (fragment instanceof BookingAddOrEditFragment) {
                    ((BookingAddOrEditFragment) fragment).annotationEdit.append(" #" + times[which]);
                } else if (fragment instanceof TaskDialogBase) {
                    ((TaskDialogBase) fragment).annotationEdit.append(" #" + times[which]);
                } else if (fragment instanceof SubtaskDialogBase) {
                    ((SubtaskDialogBase) fragment).annotationEdit.append(" #" + times[which]);
                }
            }
        }).show();
    }

    @Override
    public void archiveCustomer(int type, String categoryText, boolean enabled1, boolean enabled2) {
        // The customer archive answer: archive its projects, its contacts' projects.
        CustomerRepository.archiveCustomer(this, customerOf(categoryText), enabled1, enabled2);
        sendUpdates("UPDATE_CUSTOMERLIST", "UPDATE_CUSTOMERDETAIL", "UPDATE_CONTACTLIST");
    }

    @Override
    public void showCustomerArchiveDialog(int type, String categoryText) {
        showDialog(new CustomerArchiveDialog(), type, categoryText);
    }

    @Override
    public void archiveContact(int type, String categoryText, boolean enabled) {
        // The contact archive answer: archive the contact, with its projects when ticked.
        ExportHelper.archiveContact(this, contactOf(categoryText), enabled);
        sendUpdates("UPDATE_CONTACTLIST", "UPDATE_CONTACTDETAIL");
    }

    @Override
    public void showStartBookingNotificationDialog(int type, String categoryText) {
        Bundle args = new Bundle();
        // type goes in as reference and the tag as fragmentTag, the two values
        // onBookingNoticeConfirmed takes.
        args.putInt("reference", type);
        args.putString("fragmentTag", categoryText);
        StartBookingNoticeDialog dialog = new StartBookingNoticeDialog();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "StartBookingNoticeDialog");
    }

    @Override
    public void onBookingNoticeConfirmed(int reference, String fragmentTag) {
        // Without a tag, the content fragment is used.
        Fragment fragment = fragmentTag != null ? findFragment(fragmentTag)
                : getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (fragment instanceof StampFragment) {
            StampFragment stamp = (StampFragment) fragment;
            // The new booking starts at the date-time selected on the stamp screen.
            Date start = ExportHelper.parseDateTime(stamp.selectedDateTimeSql);
            // Reference 2 is a change of booking: the pomodoro stops, the running booking ends at
            // the new start and the stamp screen reloads before the insert.
            if (reference == 2) {
                stamp.stopPomodoro();
                stamp.stopBooking(stamp.activeBookingStartSql, start);
                stamp.startLoader(7);
            }
            // In both cases the pomodoro starts if the screen has it ticked, then the booking is
            // inserted.
            stamp.startPomodoroIfChecked();
            stamp.insertBooking(start);
            VacationUtils.showVacationNotification(this);
            // The manual date flag is cleared before the shown date and time are refreshed.
            stamp.isManualDate = false;
            stamp.refreshDateTime();
            Toast.makeText(this, reference == 2 ? R.string.booking_change_toast : R.string.booking_start_toast,
                    Toast.LENGTH_SHORT).show();
            VacationUtils.updateVacationWidget(this);
        }
    }

    @Override
    public void showCategorySubtaskAddDialog(long id) {
        // Adds a subtask to the template task id; the dialog reads it as "category_id".
        showTagsDialog(new SubtaskAddDialog(), "category_id", id);
    }

    @Override
    public void showCategoryTaskAddDialog(long id) {
        // Adds a template task to the category id.
        showTagsDialog(new CategoryTaskAddDialog(), "category_id", id);
    }

    @Override
    public void handleDeleteResult(int type, int actionId, String date, boolean value) {
        // The delete answer of a list: mark the row deleted and offer undo until the bar is gone.
        Fragment fragment = findFragment(date);
        if (type == 20) {
            BaseCustomerListFragment list = (BaseCustomerListFragment) fragment;
            // Soft delete: deleteId remembers the row for undo, and the row is only flagged until
            // onIndex(1) purges it.
            list.deleteId = list.selectedId;
            list.projectDeleteChecked = value;
            // The checkbox value is kept on the list as projectDeleteChecked before the customer
            // is flagged deleted.
            CustomerRepository.setCustomerDeleted(this, list.selectedId, true);
            list.deleteAction = true;
            list.restartLoader();
            list.showUndoMessage(getString(R.string.customer_delete_toast));
        } else if (type == 30) {
            BaseListFragment list = (BaseListFragment) fragment;
            list.deleteId = list.selectedContactId;
            list.projectDeleteChecked = value;
            ExportHelper.setDeleted(this, list.selectedContactId, true);
            // For contacts, a ticked box also archives the bookings of the contact id at once.
            if (value) {
                ExportHelper.setBookingsArchived(this, list.selectedContactId, true);
            }
            list.deleteAction = true;
            list.restartLoader();
            list.showUndoMessage(getString(R.string.contact_delete_toast));
        }
    }

    // UriCallback
    @Override
    public void onFolderActionConfirmed(int type, String cancel, int requestCode, int year, String message) {
        // The folder picked for the file browser's (tag cancel) long-pressed entry: 5 moves it, 4
        // copies it. A folder never goes into itself.
        Fragment fragment = findFragment(cancel);
        if (type == 100 && fragment instanceof FileBrowserFragment) {
            FileBrowserFragment browser = (FileBrowserFragment) fragment;
            File source = new File(browser.currentFilePath);
            // message is the destination folder; the entry keeps its name there.
            File target = new File(message, source.getName());
            // Both paths get a trailing separator, so a sibling with a longer name doesn't match.
            // Moving /a/b into /a/bc is allowed, while moving it into /a/b itself or into /a/b/c
            // is refused.
            if ((message + File.separator).startsWith(source.getPath() + File.separator)) {
                Toast.makeText(this, R.string.file_move_error_toast, Toast.LENGTH_SHORT).show();
            } else if (year == 5) {
                // A move does not replace an existing entry of the same name.
                boolean moved = !target.exists() && source.renameTo(target);
                Toast.makeText(this, moved ? R.string.file_move_toast : R.string.file_move_error_toast, Toast.LENGTH_SHORT).show();
                browser.refreshFileList();
            } else if (browser.currentFileIsFolder) {
                try {
                    // Copying a folder onto an existing name uses the copy_name_extension suffix
                    // instead of merging into the existing folder.
                    FileUtils.copyRecursive(source, target.exists() ? new File(message, source.getName() + getString(R.string.copy_name_extension)) : target);
                    Toast.makeText(this, R.string.file_copy_toast, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    // The exception text is shown as the toast.
                    Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                }
                browser.refreshFileList();
            } else {
                // Single files are copied by the browser's copyFile; no refresh is called here.
                browser.copyFile(source, target);
            }
        }
    }

    @Override
    public void onFileBrowsed(int type, String folderName, int not_set, int folder, String startPath, String importExport) {
        // The asking fragment's id and tag, the action, the request code and the file filter;
        // the picked file comes back in onFileSaved.
        FileBrowserDialog dialog = new FileBrowserDialog();
        Bundle args = new Bundle();
        args.putInt("fragment_interaction_id", type);
        args.putString("fragment_interaction_tag", folderName);
        args.putInt("actionid", not_set);
        args.putInt("requestcode", folder);
        args.putString("filefilter", startPath);
        args.putString("currentdirectory", importExport);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "FileBrowserDialog");
    }

    @Override
    public void onFileSaved(int fragmentId, String tag, int actionId, int requestCode, Uri uri) {
        Fragment fragment = findFragment(tag);
        if (fragmentId == 200 && fragment instanceof OfficialVacationFragment) {
            // pendingCount picks the date pattern from csv_import_date_entry_array, so it must be
            // a valid index into that array.
            String datePattern = getResources().getStringArray(R.array.csv_import_date_entry_array)[((OfficialVacationFragment) fragment).pendingCount];
            // The number of vacations read goes into the toast.
            int count = VacationUtils.importOfficialVacationsCsv(this, uri, datePattern);
            Toast.makeText(this, getString(R.string.official_vacation_import_toast, count), Toast.LENGTH_LONG).show();
            sendBroadcast(new Intent("UPDATE_VACATIONLIST"));
        } else if (fragmentId == 100 && fragment instanceof FileBrowserFragment) {
            // A file picked to add to the folder the file browser shows.
            FileBrowserFragment browser = (FileBrowserFragment) fragment;
            // The picked Uri's path is read as a local file path, and the copy keeps the file's
            // name in the shown folder.
            File source = new File(uri.getPath());
            browser.copyFile(source, new File(browser.currentFolder, source.getName()));
        } else if (fragmentId == 5) {
            // Fragment id 5, sent by the project screens' JSON import entry, opens the import
            // summary.
            showImportInfo(uri);
        }
    }

    // IntCallback
    @Override
    public void onIndex(int index) {
        // index names the list whose undo bar closed; each value purges the rows flagged deleted
        // in its own table.
        if (index == 1) {
            purgeDeleted(CustomerTableUri.customerTableUri, 1);
        } else if (index == 2) {
            purgeDeleted(ContactTableUri.contactTableUri, 2);
        }
        // Sent when an undo bar closes without undo: 4 for bookings.
        if (index == 4) {
            ExportHelper.purgeDeletedBookings(this);
        }
        // An undo bar has gone: the rows it could have restored are removed for good.
        if (index == 12) {
            VacationUtils.purgeDeletedVacations(this);
        }
        if (index == 5) {
            TaskRepository.purgeDeleted(this);
        } else if (index == 6) {
            // Subtasks are removed with one bulk delete on the flag, not row by row.
            getContentResolver().delete(SubtaskTable.uri, "deleted = ?", new String[]{"1"});
        }
        // Sent when an undo bar closes without undo: 10 template tasks, 11 their subtasks.
        if (index == 10) {
            DeletionHelper.purgeDeleted(this);
        } else if (index == 11) {
            // Template subtasks are removed one by one through their id Uris.
            Cursor cursor = getContentResolver().query(CategorySubtaskTableUri.categorySubtaskTableUri, new String[]{"_id"}, "deleted = ?", new String[]{"1"}, null);
            while (cursor != null && cursor.moveToNext()) {
                getContentResolver().delete(ContentUris.withAppendedId(CategorySubtaskTableUri.categorySubtaskTableUri, cursor.getLong(0)), null, null);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // 7 software, 8 operations; the bookings of a removed operation move to the row with id 1.
        if (index == 7 || index == 8) {
            // Index 7 reads the software table and 8 the operation table.
            Cursor deleted = getContentResolver().query(index == 7 ? SoftwareTable.uri : OperationTable.uri, new String[]{"_id"}, "deleted = ?", new String[]{"1"}, null);
            while (deleted != null && deleted.moveToNext()) {
                if (index == 7) {
                    getContentResolver().delete(ContentUris.withAppendedId(SoftwareTable.uri, deleted.getLong(0)), null, null);
                } else {
                    // Operations are removed through ClientProjectHelper.deleteClient; software
                    // rows are removed by a plain delete on their id Uri.
                    ClientProjectHelper.deleteClient(this, deleted.getLong(0));
                }
            }
            if (deleted != null) {
                deleted.close();
            }
        }
    }

    // IndexListener
    @Override
    public void onIndexA(int index) {
        // Pauses the active user's booking, then the pomodoro if that tag finds it, cancels the
        // notification and refreshes the home screen.
        ExportHelper.pauseBooking(ActivityStore.getActiveId(this));
        // Searched by tag through child managers, so a pomodoro nested in the home screen is
        // found.
        Fragment pomodoro = findFragment("POMODORO_FRAGMENT_TAG");
        if (pomodoro instanceof PomodoroFragment) {
            ((PomodoroFragment) pomodoro).pausePomodoro();
        }
        VacationUtils.cancelVacationNotification(this);
        refreshHome();
    }

    @Override
    public void onIndexB(int index) {
        // Bookings have a free limit of 100: a count of 100 still starts and 101 is refused.
        if (freeLimitReached(ExportHelper.countBookings(this), 100L, R.string.free_app_booking_amount)) return;
        Fragment home = getSupportFragmentManager().findFragmentById(R.id.main_content);
        // A paused booking resumes. Otherwise a new booking is started and handed to the home
        // screen, but only when home is showing.
        if (ExportHelper.hasPausedBooking(this)) {
            ExportHelper.restartBooking(ActivityStore.getActiveId(this));
        } else if (home instanceof HomeFragment) {
            ((HomeFragment) home).stopBookingFromUri(ExportHelper.startNewBooking(), 1);
        }
        // The pomodoro display is updated after either path.
        if (home instanceof HomeFragment) {
            ((HomeFragment) home).updatePomodoro();
        }
        VacationUtils.showVacationNotification(this);
        refreshHome();
    }

    @Override
    public void onIndexC(int index) {
        // Same booking limit of 100 before switching.
        if (freeLimitReached(ExportHelper.countBookings(this), 100L, R.string.free_app_booking_amount)) return;
        // The current booking ends by deactivation when paused, or by stopping when running.
        if (ExportHelper.hasPausedBooking(this)) {
            ExportHelper.deactivateCurrentBooking();
        } else {
            ExportHelper.stopCurrentBooking();
        }
        // The new booking starts whatever screen is shown; only the pomodoro update needs the home
        // screen.
        ExportHelper.startNewBooking();
        Fragment home = getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (home instanceof HomeFragment) {
            ((HomeFragment) home).stopPomodoro();
            ((HomeFragment) home).updatePomodoro();
        }
        VacationUtils.showVacationNotification(this);
        refreshHome();
    }

    @Override
    public void onIndexD(int index) {
        // Stopping goes through the home screen; when another screen is shown, nothing happens.
        Fragment home = getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (home instanceof HomeFragment) {
            ((HomeFragment) home).stopBooking();
        }
    }

    // IntListener
    @Override
    public void onItemSelected2(int position) {
        // position carries the purchase request code. The same code comes back in
        // onActivityResult, which queries the inventory again.
        if (position == 10002 || position == 10003) {
            BillingResult result = billingHelper.launchPurchaseFlow(this,
                    position == 10002 ? SKU_PREMIUM_MONTH : SKU_PREMIUM_YEAR, position);
            // A response other than 0 means the purchase flow could not start, and the user gets a
            // toast.
            if (result.response != 0) {
                Toast.makeText(this, R.string.premium_purchase_unavailable, Toast.LENGTH_LONG).show();
            }
        }
    }
}
