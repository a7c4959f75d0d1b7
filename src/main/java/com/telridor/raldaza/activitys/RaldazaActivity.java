package com.telridor.raldaza.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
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
import app.core.common.util.billing.BillingHelper;
import app.core.common.util.billing.BillingResult;
import app.core.common.util.billing.Inventory;
import app.listener.NavigationListener;
import app.premium.PremiumFragment;
import app.ui.settings.ProjectOverviewDialog;
import app.ui.settings.TaskOverviewDialog;
import ui.imprint.ImprintDialog;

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

    /** The premium subscriptions the premium screen offers (request codes 10002 and 10003). */
    public static final String SKU_PREMIUM_MONTH = "premium_month";
    public static final String SKU_PREMIUM_YEAR = "premium_year";

    /** Tag and title of the section being opened, read by the premium screen. */
    public static String pendingTag = "";
    public static String pendingTitle = "";

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public BillingHelper billingHelper;

    /** isPremium follows the purchases the billing service reports. */
    public final BillingHelper.InventoryListener premiumCheck = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            isPremium = inventory != null
                    && (inventory.hasPurchase(SKU_PREMIUM_MONTH) || inventory.hasPurchase(SKU_PREMIUM_YEAR));
        }
    };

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
        billingHelper = new BillingHelper(this);
        billingHelper.startSetup(new BillingHelper.BillingSetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                billingHelper.queryInventoryAsync(premiumCheck);
            }
        });
    }

    @Override
    protected void onDestroy() {
        billingHelper.dispose();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10002 || requestCode == 10003) {
            billingHelper.queryInventoryAsync(premiumCheck);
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
            case R.id.nav_premium:
                fragment = new PremiumFragment();
                break;
            case R.id.nav_imprint: {
                ImprintDialog imprint = new ImprintDialog();
                Bundle imprintArgs = new Bundle();
                imprintArgs.putBoolean("dark_theme", false);
                imprintArgs.putInt("accent_color", getResources().getColor(R.color.colorAccent));
                imprint.setArguments(imprintArgs);
                imprint.show(getSupportFragmentManager(), "IMPRINT_DIALOG");
                break;
            }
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
        new ProjectOverviewDialog().show(getSupportFragmentManager(), "PROJECT_OVERVIEW_DIALOG");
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
        // the home screen's task overview menu
        new TaskOverviewDialog().show(getSupportFragmentManager(), "TASK_OVERVIEW_DIALOG");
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
    }

    @Override
    public void showInfoDialog2(String title, String[] infos) {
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
        if (position == 10002 || position == 10003) {
            BillingResult result = billingHelper.launchPurchaseFlow(this,
                    position == 10002 ? SKU_PREMIUM_MONTH : SKU_PREMIUM_YEAR, position);
            if (result.response != 0) {
                Toast.makeText(this, R.string.premium_purchase_unavailable, Toast.LENGTH_LONG).show();
            }
        }
    }
}
