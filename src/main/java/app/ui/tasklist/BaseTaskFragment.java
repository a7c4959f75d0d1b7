/*
 * Task actions shared by the list fragments: closing and reopening a task, copying it into
 * categories or into a project, and handling the copy menu items. Each action works on the fields
 * taskId and projectId and reads rows through the ContentResolver and TaskRepository. After a
 * change it calls notifyTaskListChanged, which subclasses implement, so the lists reload. onAttach
 * casts the host activity to DataOperations and DataCallback and stores the results in
 * fragmentListener and dialogListener, so the host must implement both. Every toast and dialog
 * string comes from resources, so resources must be assigned before any action here runs.
 */
package app.ui.tasklist;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import app.callback.DataCallback;
import app.callback.DataOperations;
import app.cache.client.CustomerRepository;
import app.cache.task.ProjectHelper;
import app.booking.model.TaskRepository;
import app.export.schema.CategoryTaskTableUri;
import app.export.schema.TaskTable;
import undo.UndoFragment;
import com.telridor.raldaza.R;
import app.raldaza.export.ExportHelper;

import java.util.Map;
import java.util.UUID;

/**
 * Base class for FragmentClasses which load Task data
 *
 */

public abstract class BaseTaskFragment extends UndoFragment {
    /**
     * Host activity as cast in onAttach. The list subclass clears it on detach, so callers check
     * it for null.
     */
    public DataOperations fragmentListener;
    public DataCallback dialogListener;
    public Resources resources;
    /**
     * Row ids of the selected task and its project. Every action here reads taskId, so it must be
     * set before an action runs.
     */
    public long projectId;
    public long taskId;
    public boolean pendingFlag;


    // Close the task unless it has open subtasks or an active or paused booking
    public void closeTask() {
        // Two booking flags for the task. Closing goes ahead only when both are false.
        boolean[] bookingState = TaskRepository.getActivBookingFlags(getContext(), taskId);
        // Open subtasks are checked first. When any are open, the booking flags are not consulted
        // and a warning dialog is shown instead of a toast.
        int openSubtaskCount = TaskRepository.getOpenSum(getContext(), taskId);
        if (openSubtaskCount > 0) {
            String tag = getTag();
            // Without a dialog listener, for example after detach, nothing is shown and the task
            // stays open.
            if (dialogListener != null) {
                String title = resources.getQuantityString(R.plurals.open_subtask_title_plurals, openSubtaskCount);
                // Example: with 3 open subtasks the message is the base text, a space, 3, a space,
                // then the plural form chosen for 3.
                String message = resources.getString(R.string.task_has_open_subtask_message_1) + " " + openSubtaskCount
                        + " " + resources.getQuantityString(R.plurals.open_subtask_message_plurals, openSubtaskCount);
                dialogListener.showWarningDialog(42, 12, tag, title, message);
            }
        } else {
            int messageId;
            if (!bookingState[0] && !bookingState[1]) {
                // setOpen reports whether the update succeeded. Only on success are the lists
                // reloaded and the two broadcasts sent.
                if (TaskRepository.setOpen(getContext(), taskId, false)) {
                    notifyTaskListChanged();
                    Intent fabIntent = new Intent();
                    // UPDATE_FAB_VISIBILITY and UPDATE_SUBTASKLIST tell receivers of those actions
                    // to refresh. The single toast at the end reports success, failure or a
                    // blocking booking.
                    fabIntent.setAction("UPDATE_FAB_VISIBILITY");
                    getActivity().sendBroadcast(fabIntent);
                    Intent subtaskIntent = new Intent();
                    subtaskIntent.setAction("UPDATE_SUBTASKLIST");
                    getContext().sendBroadcast(subtaskIntent);
                    messageId = R.string.task_close_toast;
                } else {
                    messageId = R.string.task_close_error_toast;
                }
            } else {
                messageId = R.string.task_close_active_or_paused_booking_toast;
            }
            Toast.makeText(getActivity(), resources.getText(messageId), Toast.LENGTH_SHORT).show();
        }
    }

    // Add the source task to the target category and create new instances of the source task
    public void addTaskToCategories(CharSequence[] multiselectionArray) {

        // An empty selection inserts nothing and shows no toast, but the list is still told to
        // reload at the end.
        if (multiselectionArray.length > 0) {
            Context context = getContext();
            long id = taskId;

            int schodnychPrioritProjektu = 0;
            boolean mHasPriority = false;
            ContentValues values = new ContentValues();

            // Only a non-deleted row with this id is used as the source.
            String where = "_id = " + id + " AND deleted = " + 0;

            ContentResolver resolver = context.getContentResolver();
            // The source fields are read once, and the same ContentValues is reused for every
            // category insert.
            Cursor cursor = resolver.query(TaskTable.uri, new String[]{"task", "anno", "planned_dur", "has_p", "p", "user_id_fk"}, where, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String mTask = cursor.getString(cursor.getColumnIndex("task"));
                    String mAnnotation = cursor.getString(cursor.getColumnIndex("anno"));
                    int mDuration = cursor.getInt(cursor.getColumnIndex("planned_dur"));
                    mHasPriority = cursor.getInt(cursor.getColumnIndex("has_p")) == 1;
                    schodnychPrioritProjektu = cursor.getInt(cursor.getColumnIndex("p"));
                    long mUId = cursor.getLong(cursor.getColumnIndex("user_id_fk"));
                    // values is filled only when the row exists. modified is stamped once, so all
                    // copies made in one call share the same time.
                    values.put("task", mTask);
                    values.put("anno", mAnnotation);
                    values.put("planned_dur", mDuration);
                    values.put("has_p", mHasPriority);
                    values.put("user_id_fk", mUId);
                    values.put("modified", ExportHelper.getNowDateTime());
                }
                cursor.close();
            }
            // Selected names are mapped back to ids by name, so categories sharing a name resolve
            // to a single id.
            Map<String, Long> categoryList = CustomerRepository.mapNamesToIds(CustomerRepository.queryCategories(context, null));
            for (CharSequence aMultiselectionArray : multiselectionArray) {
                // Create a new instance of the source task for each selected category
                String categoryName = aMultiselectionArray.toString();
                long categoryId = categoryList.get(categoryName);
                // Overwriting c_id_fk, and p below, on the shared ContentValues points each insert
                // at the current category while keeping the copied fields.
                values.put("c_id_fk", categoryId);

                resolver = context.getContentResolver();

                // Priority is capped by what is left of 100 for the category. Example: a progress
                // sum of 70 leaves 30, so a source p of 50 is stored as 30. A sum of 20 leaves 80,
                // so the source 50 stays.
                if (mHasPriority) {
                    int duration = CustomerRepository.getTaskProgressSummary(context, categoryId);
                    int restdurationen = 100 - duration;
                    values.put("p", restdurationen < schodnychPrioritProjektu ? restdurationen : schodnychPrioritProjektu);
                }

                // One row is inserted for each selected name, so a name selected twice produces
                // two rows.
                resolver.insert(CategoryTaskTableUri.categoryTaskTableUri, values);
            }

            Context applicationContext = getActivity();
            Toast.makeText(applicationContext, resources.getText(R.string.task_add_to_category_toast), Toast.LENGTH_SHORT).show();
        }
        notifyTaskListChanged();
    }

    // Reopen the task
    public void openTask() {
        int messageId;
        // Same success path as closeTask, but with no subtask or booking check before setOpen.
        if (TaskRepository.setOpen(getContext(), taskId, true)) {
            notifyTaskListChanged();
            Intent fabIntent = new Intent();
            fabIntent.setAction("UPDATE_FAB_VISIBILITY");
            getActivity().sendBroadcast(fabIntent);
            Intent subtaskIntent = new Intent();
            subtaskIntent.setAction("UPDATE_SUBTASKLIST");
            getContext().sendBroadcast(subtaskIntent);
            messageId = R.string.task_open_toast;
        } else {
            messageId = R.string.task_open_error_toast;
        }
        Toast.makeText(getActivity(), resources.getText(messageId), Toast.LENGTH_SHORT).show();
    }


    public abstract boolean notifyTaskListChanged();

    public abstract void copyTask(String callerFlag);

    /**
     * Copies the task into project mId as a new row of the task table with a fresh uuid. Unlike
     * addTaskToCategories, it does not trigger a list reload; addTaskToProjectAndRefresh adds
     * that.
     */
    public void addTaskToProject(long mId) {
        Context context = getContext();
        long id = taskId;
        int predefinedDuration;
        long userId;
        String task, annotation;
        boolean mHasPriority = false, mIsExpiry = false;
        int mPriority = 0;
        ContentValues values = new ContentValues();

        String where = "_id = " + id + " AND deleted = " + 0;

        ContentResolver resolver = context.getContentResolver();
        // Also reads expiry and e_datetime, which the category copy does not carry over.
        Cursor cursor = resolver.query(TaskTable.uri, new String[]{"task", "planned_dur", "anno", "has_p", "p", "expiry", "e_datetime", "user_id_fk"}, where, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                task = cursor.getString(cursor.getColumnIndex("task"));
                annotation = cursor.getString(cursor.getColumnIndex("anno"));
                predefinedDuration = cursor.getInt(cursor.getColumnIndex("planned_dur"));
                mHasPriority = cursor.getInt(cursor.getColumnIndex("has_p")) == 1;
                mPriority = cursor.getInt(cursor.getColumnIndex("p"));
                mIsExpiry = cursor.getInt(cursor.getColumnIndex("expiry")) == 1;
                String mExpiryDate = cursor.getString(cursor.getColumnIndex("e_datetime"));
                userId = cursor.getLong(cursor.getColumnIndex("user_id_fk"));

                values.put("task", task);
                values.put("planned_dur", predefinedDuration);
                values.put("anno", annotation);
                // A new random uuid gives the copy its own identity rather than reusing the
                // source's.
                values.put("uuid", (UUID.randomUUID()).toString());
                values.put("has_p", mHasPriority);
                // Same cap as the category copy, but measured against the target project's
                // progress. Example: a sum of 90 leaves 10, so a source p of 25 becomes 10.
                if (mHasPriority) {
                    int duration = ProjectHelper.getTaskProgressSummary(context, mId);
                    int restdurationen = 100 - duration;
                    if (restdurationen < mPriority) {
                        mPriority = restdurationen;
                    }
                    values.put("p", mPriority);
                }
                values.put("expiry", mIsExpiry);
                // e_datetime is copied only when expiry is set.
                if (mIsExpiry) {
                    values.put("e_datetime", mExpiryDate);
                }
                values.put("user_id_fk", userId);
                values.put("p_id_fk", mId);
                values.put("modified", ExportHelper.getNowDateTime());
            }
            cursor.close();
        }
        resolver = context.getContentResolver();
        Uri result = resolver.insert(TaskTable.uri, values);

        // The toast appears only when insert returns a row Uri. A null result gives no feedback.
        if (result != null) {
            Context applicationContext = getActivity();
            Toast.makeText(applicationContext, resources.getText(R.string.task_add_to_project_toast), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Copies the task and then reloads the lists, for callers that need the list refreshed.
     */
    public void addTaskToProjectAndRefresh(long mId) {
        addTaskToProject(mId);
        notifyTaskListChanged(); // Neu Laden der TaskListe
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than copy and copy_to_category returns false, so the menu system can look
        // for another handler.
        switch (item.getItemId()) {
            case R.id.copy:
                // The fragment tag is passed as the caller flag.
                copyTask(getTag());
                return true;
            case R.id.copy_to_category:
                showCategoryPicker();
                return true;
            default:
                return false;
        }
    }

    public abstract void showCategoryPicker();

    /**
     * Both casts run on attach, so a host that lacks either interface fails here with a
     * ClassCastException rather than later at first use.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            fragmentListener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        try {
            dialogListener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }

}
