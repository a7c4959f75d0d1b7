package com.telridor.raldaza.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.telridor.raldaza.R;

import java.util.Map;

import a.b.g.a.h;
import app.cache.client.CustomerRepository;
import app.contact.detail.BaseListFragment;
import app.contact.detail.BaseListFragment2;
import app.contact.detail.ContactAddFragment;
import app.contact.detail.ContactAddOrEditFragment;
import app.contact.detail.ContactAddToProjectFragment;
import app.contact.detail.ContactDetailFragment;
import app.contact.detail.ContactEditFragment;
import app.contact.detail.ContactListFragment;
import app.customer.detail.BaseCustomerListFragment;
import app.customer.detail.CallbackCustomerAddFragment;
import app.customer.detail.CustomerAddFragment;
import app.customer.detail.CustomerDetailFragment;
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
import app.callback.DataCallback;
import app.callback.DataOperations;
import app.callback.IndexListener;
import app.callback.IntCallback;
import app.callback.IntListener;
import app.callback.UriCallback;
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
            case R.id.nav_customers:
                fragment = new CustomerListFragment();
                break;
            case R.id.nav_contacts:
                fragment = new ContactListFragment();
                break;
            case R.id.nav_archive:
                fragment = new ArchiveTabsFragment();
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

    /** Arguments of a screen of a drawer section: its section number and one more key. */
    public Bundle sectionArgs(int menuItemId, String key, long value) {
        Bundle args = new Bundle();
        args.putInt("section_number", sectionOf(menuItemId));
        args.putLong(key, value);
        return args;
    }

    /** Shows a dialog fragment that answers the fragment (type, tag) it was opened for. */
    public void showDialog(DialogFragment dialog, int type, String tag) {
        Bundle args = new Bundle();
        args.putInt("fragmentId", type);
        args.putString("fragmentTag", tag);
        if (dialog.getArguments() != null) {
            args.putAll(dialog.getArguments());
        }
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * The fragment that passed its tag to a dialog, also inside the tab pagers; with no tag, the
     * fragment shown in main_content.
     */
    public Fragment findFragment(String tag) {
        if (tag == null) {
            return getSupportFragmentManager().findFragmentById(R.id.main_content);
        }
        return findFragment(getSupportFragmentManager(), tag);
    }

    public Fragment findFragment(FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        for (Fragment child : manager.getFragments()) {
            if (found == null && child != null && child.isAdded()) {
                found = findFragment(child.getChildFragmentManager(), tag);
            }
        }
        return found;
    }

    /** Sends the broadcasts the lists and detail screens reload on. */
    public void sendUpdates(String... actions) {
        for (String action : actions) {
            sendBroadcast(new Intent(action));
        }
    }

    /** The customer a list or detail fragment (found by tag) works on. */
    public long customerOf(String tag) {
        Fragment fragment = findFragment(tag);
        if (fragment instanceof CustomerDetailFragment) {
            return ((CustomerDetailFragment) fragment).customerId;
        }
        return ((BaseCustomerListFragment) fragment).selectedId;
    }

    /** The contact a list or detail fragment (found by tag) works on. */
    public long contactOf(String tag) {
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
        switch (type) {
            case 20:
                if (actionId == 1) {
                    ((BaseCustomerListFragment) fragment).sortList(entryId);
                } else {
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
        switch (type) {
            case 21:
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
        Cursor cursor = getContentResolver().query(uri, new String[]{"_id"}, "deleted = 1", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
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
        Fragment fragment = text == null ? new ContactAddFragment() : new ContactAddToProjectFragment();
        Bundle args = sectionArgs(R.id.nav_contacts, "customer_id", id);
        args.putInt("fragment_interaction_id", type);
        args.putString("fragment_interaction_tag", text);
        fragment.setArguments(args);
        showDetail(fragment);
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
        onBackPressed();
    }

    @Override
    public void showContactDetail(long id) {
        Fragment fragment = new ContactDetailFragment();
        fragment.setArguments(sectionArgs(R.id.nav_contacts, "contact_id", id));
        showDetail(fragment);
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
        if (type == 34) {
            ((ContactAddOrEditFragment) findFragment(text)).selectedCustomerId = id;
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
        Fragment fragment = new CustomerDetailFragment();
        fragment.setArguments(sectionArgs(R.id.nav_customers, "customer_id", id));
        showDetail(fragment);
    }

    @Override
    public void addItem() {
        Fragment fragment = new CustomerAddFragment();
        fragment.setArguments(sectionArgs(R.id.nav_customers, "customer_id", 0));
        showDetail(fragment);
    }

    @Override
    public void editItem(long id) {
        Fragment fragment = new CustomerEditFragment();
        fragment.setArguments(sectionArgs(R.id.nav_customers, "customer_id", id));
        showDetail(fragment);
    }

    @Override
    public void openCustomerAdd(int type, String tag) {
        Fragment fragment = new CallbackCustomerAddFragment();
        Bundle args = sectionArgs(R.id.nav_customers, "customer_id", 0);
        args.putInt("fragment_interaction_id", type);
        args.putString("fragment_interaction_tag", tag);
        fragment.setArguments(args);
        showDetail(fragment);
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
        Fragment fragment = new ContactEditFragment();
        fragment.setArguments(sectionArgs(R.id.nav_contacts, "contact_id", id));
        showDetail(fragment);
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
        showFragment(R.id.nav_customers);
    }

    @Override
    public void openBookingAddByDate(long dateInMillis) {
    }

    @Override
    public void openProjectAdd(long id) {
    }

    @Override
    public void openContactEdit(long id) {
        onEditContact(id);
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
    }

    @Override
    public void onDataReset() {
    }

    @Override
    public void showBookingList(int type, long id, String label) {
    }

    @Override
    public void onAddContact() {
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
    public void showConfirmDialog(final int type, final int actionId, final String tag, String title, String message, String positiveButton) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConfirmed(type, actionId, tag);
                    }
                })
                .setNegativeButton(R.string.default_dialog_cancel_text, null).show();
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
        showDialog(new CustomerActivationDialog(), type, name);
    }

    @Override
    public void showContactArchiveDialog(int type, String name) {
        showDialog(new ContactArchiveDialog(), type, name);
    }

    @Override
    public void onCategoryChanged(int type, String categoryText, boolean enabled) {
        ContactActivationDialog dialog = new ContactActivationDialog();
        Bundle args = new Bundle();
        args.putBoolean("customerIsArchived", enabled);
        dialog.setArguments(args);
        showDialog(dialog, type, categoryText);
    }

    @Override
    public void showQrCodeDialog(String projectId, long categoryId, Long projectId2, Long taskId, Long typeId, Long userId, String date) {
    }

    @Override
    public void showInfoDialog(String title, String[] infos) {
        new AlertDialog.Builder(this).setTitle(title).setItems(infos, null)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void showInfoDialog2(String title, String[] infos) {
        showInfoDialog(title, infos);
    }

    @Override
    public void showProjectSpinnerDialog(int type, int actionId, String date, String start, String stop) {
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
        // The customer activation answer: restore its projects, its contacts, their projects.
        CustomerRepository.restoreCustomer(this, customerOf(cancel), checkbox, allowOutside, answer);
        sendUpdates("UPDATE_CUSTOMERLIST", "UPDATE_CUSTOMERDETAIL", "UPDATE_CONTACTLIST");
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
    public void showChoiceDialog(final int type, final int actionId, final String tag, String title, final int arrayRes) {
        new AlertDialog.Builder(this).setTitle(title).setItems(arrayRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TypedArray entries = getResources().obtainTypedArray(arrayRes);
                int entryId = entries.getResourceId(which, which);
                entries.recycle();
                onChoiceSelected(type, actionId, tag, which, entryId);
            }
        }).show();
    }

    @Override
    public void showWarningDialog(int type, int actionId, String date, String timer, String timerDay) {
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
    public void onFragmentFlagChanged(int type, String categoryText, boolean enabled) {
        // The contact activation answer; an archived customer of the contact comes back too.
        Fragment fragment = findFragment(categoryText);
        long customerId = fragment instanceof ContactDetailFragment
                ? ((ContactDetailFragment) fragment).contact.customerId
                : ((BaseListFragment) fragment).selectedCustomerId;
        ExportHelper.restoreProject(this, contactOf(categoryText), enabled, customerId);
        sendUpdates("UPDATE_CONTACTLIST", "UPDATE_CONTACTDETAIL", "UPDATE_CUSTOMERLIST");
    }

    @Override
    public void onFragmentResult(int type, int year, String month, long favoriteId) {
    }

    @Override
    public void showListDialog(int type, int actionId, String date, String start, String stop, String[] times) {
    }

    @Override
    public void notifyContactListUpdated(int type, String categoryText, boolean enabled1, boolean enabled2) {
        // The customer archive answer: archive its projects, its contacts' projects.
        CustomerRepository.archiveCustomer(this, customerOf(categoryText), enabled1, enabled2);
        sendUpdates("UPDATE_CUSTOMERLIST", "UPDATE_CUSTOMERDETAIL", "UPDATE_CONTACTLIST");
    }

    @Override
    public void onArchiveCustomer(int type, String categoryText) {
        showDialog(new CustomerArchiveDialog(), type, categoryText);
    }

    @Override
    public void onSwitchChanged(int type, String categoryText, boolean enabled) {
        // The contact archive answer: archive the contact, with its projects when ticked.
        ExportHelper.archiveProject(this, contactOf(categoryText), enabled);
        sendUpdates("UPDATE_CONTACTLIST", "UPDATE_CONTACTDETAIL");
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
        // The delete answer of a list: mark the row deleted and offer undo until the bar is gone.
        Fragment fragment = findFragment(date);
        if (type == 20) {
            BaseCustomerListFragment list = (BaseCustomerListFragment) fragment;
            list.deleteId = list.selectedId;
            list.projectDeleteChecked = value;
            CustomerRepository.setCustomerDeleted(this, list.selectedId, true);
            list.deleteAction = true;
            list.restartLoader();
            list.showUndoMessage(getString(R.string.customer_delete_toast));
        } else if (type == 30) {
            BaseListFragment list = (BaseListFragment) fragment;
            list.deleteId = list.selectedContactId;
            list.projectDeleteChecked = value;
            ExportHelper.setDeleted(this, list.selectedContactId, true);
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
        if (index == 1) {
            purgeDeleted(CustomerTableUri.customerTableUri, 1);
        } else if (index == 2) {
            purgeDeleted(ContactTableUri.contactTableUri, 2);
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
