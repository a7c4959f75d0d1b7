/*
 * Records which booking row was long-pressed by copying the ids, project flags, end date and
 * annotation from the row view's tags into the fragment's public fields, and then opens the
 * context menu. The fields have to be set before showContextMenu, because the fragment's context
 * menu callbacks read them.
 */
package app.timelist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.export.RecyclerItemClickSupport;

import com.telridor.raldaza.R;

public class TimeListItemLongClickListener implements RecyclerItemClickSupport.OnItemLongClickListener {

    public final TimeListFragment fragment;

    public TimeListItemLongClickListener(TimeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
        boolean isBreak = Boolean.parseBoolean(view.getTag(R.id.BOOKINGLIST_ITEM_BREAK_TAG).toString());
        if (!isBreak) {
            // These direct casts expect the tags to hold Long, Boolean and String objects. Unlike
            // the click listener, this code does not parse them from text.
            fragment.bookingId = (long) view.getTag(R.id.BOOKINGLIST_ITEM_ID_TAG);
            fragment.softwareId = (long) view.getTag(R.id.BOOKINGLIST_ITEM_SOFTWARE_ID_TAG);
            fragment.operationId = (long) view.getTag(R.id.BOOKINGLIST_ITEM_OPERATION_ID_TAG);
            fragment.projectId = (long) view.getTag(R.id.BOOKINGLIST_ITEM_PROJECT_ID_TAG);
            fragment.taskId = (long) view.getTag(R.id.BOOKINGLIST_ITEM_TASK_ID_TAG);
            fragment.subtaskId = (long) view.getTag(R.id.BOOKINGLIST_ITEM_SUBTASK_ID_TAG);
            fragment.projectOpen = (boolean) view.getTag(R.id.BOOKINGLIST_ITEM_PROJECT_ISOPEN_TAG);
            fragment.projectArchived = (boolean) view.getTag(R.id.BOOKINGLIST_ITEM_ISARCHIVED_TAG);
            fragment.sqlEndDateTime = (String) view.getTag(R.id.BOOKINGLIST_ITEM_SQL_END_DATETIME_TAG);
            fragment.annotation = (String) view.getTag(R.id.BOOKINGLIST_ITEM_ANNOTATION_TAG);

            view.showContextMenu();
        }
        // The event is consumed even for break rows, where no menu is opened.
        return true;
    }
}
