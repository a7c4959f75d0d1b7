package app.callback;

/**
 * Actions the host activity offers to its fragments and adapters. DetailClickListener reaches it
 * by casting its context to this interface.
 */
public interface DataOperations {
    void onPageChanged(int position);

    void setRowState(long id, int rowState);

    void updateDialogRange(int id, String text, long start, long end);

    void showVacationAddDialog(int type);

    void showSoftwareDialog(int type, String choice);

    void showOperationAddDialog(int type, String choice);

    void showCategoryEdit(long id);

    void openCategoryTaskDetail(long id, long totalSeconds);

    void openContactAdd(int type, String text, long id);

    void showFileEditDialog(int requestCode, String title, int actionId, String message, String state, String file, String timer);

    void showOfficialVacationAddDialog();

    void openBookingAdd(long id);

    /** The booking form with project, task and subtask (0 for none) preselected. */
    void addSubtaskBooking(long projectId, long taskId, long subtaskId);

    void updateFragmentSecondaryValue(int type, String message, long value);

    void updateDialogText(int type, String message);

    void onDurationSet(int type, String text, long id);

    /**
     * The customer and contact screens call this from their back and refresh buttons.
     */
    void refresh();

    void showContactDetail(long id);

    void applyLongToFragment(int type, String text, long id);

    void onRefresh();

    void addProject();

    void updateDialogPeriod(int id, String text, long start, long end);

    void addBooking();

    void showOperationEditDialog(long id);

    void editSoftware(long id);

    void updateFragmentId(int type, String text, long id);

    /** A new software's id, handed back to the form (by tag) that asked for the add dialog. */
    void onSoftwareAdded(int type, String text, long id);

    /**
     * The ids here are boxed Long and may be null. openFavoriteAdd takes primitive longs and
     * cannot receive null.
     */
    void openFavoriteStamp(Long firstId, Long secondId, Long thirdId, Long fourthId, Long fifthId, String label);

    void showUserEditFragment(long id);

    void openHome();

    void showSoftwareList();

    void showExportEditDialog(long id);

    void showPomodoroOverviewDialog();

    void showStampOverviewDialog();

    void onUserListLoaded(boolean hasUsers);

    void openTaskEdit(long id);
    /**
     * Opens the detail pager of a task on the given tab.
     */
    void openTaskDetail(long id, int activeTab);

    /**
     * DetailClickListener calls this with the clicked item's id.
     */
    void showSubtaskDetail(long id);

    void showBookingDetail(long id);

    void openSoftwareDetail(long id);

    void onAddBooking(long id, long start, long stop);

    void showOfficialVacationEditDialog(long id);

    void onRenameFile(int type, String oldName, String newName);

    void onDatePicked(int type, String date);

    void showUserAddFragment();

    void showBookingEdit(long id);

    void showProjectAddFragment(int type, String choice);

    void createDocumentOrFolder(int type, String name, int requestCode, String message);

    void showMessageDialog(String message);

    void openExportSection(String section);

    void openCustomerDetail(long id);

    /** Opens the form for a new customer. */
    void addItem();

    /** Opens the form of an existing customer. */
    void editItem(long id);

    /** Opens the form for a new customer whose id goes back to the fragment that asked (by tag). */
    void openCustomerAdd(int type, String tag);

    void showAddProject(long id, long secondId);

    void openProjectDetail(long id);

    void onSelectionCleared();

    void openBookingAddForRange(long start, long end);

    void openProjectEdit(long id);

    void onTimePicked(int type, long id, int value);

    void onEditContact(long id);

    void openStatisticTimeFrame(String week, int day);

    /** Opens the booking tabs on a period (0 day, 1 week, 2 month, 3 year) at an ISO date. */
    void onPeriodChanged(int periodType, String date);

    void showFolderAddDialog(int type, String name, int requestCode, String message, String folder, String startPath);

    void openTaskAddForProject(long id);

    void openCategoryDetail(long id);

    void openBookingAddByEnd(long id);

    void updateHomeBooking(int type, long projectId, long taskId, long softwareId, long taskTime, long softwareTime, String label);

    void openBookingAddByStart(long id);

    void showCustomerList();

    /**
     * Unlike the other openBookingAdd variants, this one takes a date in milliseconds rather than
     * a row id.
     */
    void openBookingAddByDate(long dateInMillis);

    void openProjectAdd(long id);

    void openContactEdit(long id);

    void openTaskAdd();

    void showTimelistSettings();

    void updateDialogValue(int type, String message, long id);

    void updateFragmentTimes(int type, String message, long id, long time, long secondTime);

    void openHashtagDetail(String hashtag);

    void openFavoriteAdd(long id, long secondId, long thirdId, long fourthId, long fifthId, String text);

    void showAddTaskFragment(int type, String text, long id);

    /** Opens the form for a new subtask whose id goes back to the fragment that asked (by tag). */
    void showAddSubtaskFragment(int type, String text, long projectId, long taskId);

    /**
     * The flag picks the official list or the regular vacation list.
     */
    void openVacationList(boolean official);

    void showStampViewSettings();

    /**
     * VacationListFragment.editEntry passes its selectedId here.
     */
    void showVacationEditDialog(long id);

    void openStatistics();

    void openBookingList(int type, long id, int textResId, String label);

    void firstUser();

    void openSubtaskEdit(long id);

    void showProjectOverviewDialog();

    void openSubtaskAdd();

    void onAddCategory(int type, String text);

    void openSubtaskAddForTask(long id);

    void showFavoriteAddDialog(int type, String text);

    void onAddProject(long id);

    void onDataReset();

    void showBookingList(int type, long id, String label);

    void onAddContact();

    void openSubtaskAddWithTime(long id, long timeInMillis);

    void addTask();

    void updateDialogTime(int type, String text, long time);

    void showHomeStampOverviewDialog();

    void showFavoriteEdit(long id);

    void updateDialogLabel(int type, String label);

    void openFavoriteDetail(long id);

    void openOperationDetail(long id);

    /**
     * The ids are boxed Long, so any of them may be null.
     */
    void openStampFragment(Long firstId, Long secondId, Long thirdId, Long fourthId, Long fifthId);

    void showAddCategoryDialog();
}
