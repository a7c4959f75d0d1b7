/*
 * Declares the calls that dialogs and fragments make on their host to open dialogs, and the calls
 * that carry dialog answers back. Many methods pass a type and an action id along with the
 * payload, so the implementer can tell requests apart and route the answer. Some answers find
 * their fragment by a string tag instead. The implementer decides how each call is handled.
 */
package app.callback;

import java.util.Map;

public interface DataCallback {
    void showSplitBookingDialog(int type, String date, long id);
    void showConfirmDialog(int type, int requestCode,String title, String message, String positiveButton, String negativeButton);
    void showFreeVersionDialog(String packageName);
    void showTaskEditDialog(long id);
    void showSubtaskEditDialog(long id);
    void showCustomerActivationDialog(int type, String name);
    void showContactArchiveDialog(int type, String name);
    void showContactActivationDialog(int type, String categoryText, boolean enabled);
    /**
     * projectId is a String, while projectId2 and the other ids are boxed Long, so callers may
     * pass null for them. An implementation that unboxes them to long throws NullPointerException
     * on null.
     */
    void showQrCodeDialog(String projectId, long categoryId, Long projectId2, Long taskId, Long typeId, Long userId, String date);
    void showInfoDialog(String title, String[] infos);
    void showInfoDialog2(String title, String[] infos);
    void showProjectSpinnerDialog(int type, int actionId, String date, String start, String stop);
    /**
     * Answer of the project picker: the id of the picked project for the fragment found by tag.
     */
    void onItemIdSelected(int type, int actionId, String tag, long id);
    void showTimePickerDialog(int id, String date);
    /**
     * The picked date goes back to the fragment found by tag.
     */
    void showDatePicker(int id, String tag);
    void showDurationDialog(int type, int id, String date, String start, int hour, int minute);
    void activateCustomer(int type, String tag, boolean projects, boolean contacts, boolean contactProjects);
    void updateBookingStatus(int type, String date);
    void openPickerDialog(int type, String content);
    /**
     * The map is a raw type, so the implementer must cast keys and values itself. A wrong cast
     * only fails at runtime.
     */
    void applyImportChanges(Map map);
    void showChoiceDialog(int type, int actionId, String date, String timer, int buttonId);
    void showWarningDialog(int type, int actionId, String date, String timer, String timerDay);
    void showSingleCheckboxDialog(int type, int actionId, String date, String start, String stop, String note, String prefKey, String titleId);
    void activateContact(int type, String categoryText, boolean enabled);
    void onFragmentResult(int type, int year, String month, long favoriteId);
    void showListDialog(int type, int actionId, String date, String start, String stop, String[] times);
    void archiveCustomer(int type, String categoryText, boolean enabled1, boolean enabled2);
    void showCustomerArchiveDialog(int type, String categoryText);
    void archiveContact(int type, String categoryText, boolean enabled);
    void showStartBookingNotificationDialog(int type, String categoryText);
    /**
     * StartBookingNoticeDialog confirms here: reference 1 is the waiting start, 2 the waiting
     * change of the stamp screen with the given tag.
     */
    void onBookingNoticeConfirmed(int reference, String fragmentTag);
    void showCategorySubtaskAddDialog(long id);
    void showCategoryTaskAddDialog(long id);
    void handleDeleteResult(int type, int actionId, String date, boolean value);
}
