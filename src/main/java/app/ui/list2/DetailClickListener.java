/*
 * Click listener that asks the host to open the detail of the row's TaskDetail item. It casts
 * SubtaskListAdapter's static context to DataOperations; the adapter argument is not kept.
 */
package app.ui.list2;

import android.view.View;

import app.callback.DataOperations;
import app.data.task.TaskDetail;

public class DetailClickListener implements View.OnClickListener {
    public final TaskDetail item;
    public DetailClickListener(SubtaskListAdapter adapter, TaskDetail item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        DataOperations dataOperations = (DataOperations) SubtaskListAdapter.context;
        if (null != dataOperations) {
            dataOperations.showSubtaskDetail(item.id);
        }
    }
}
