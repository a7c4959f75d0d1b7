/*
 * Forwards a floating button tap to the fragment's listener so it opens the add screen for the
 * fragment's current taskId, read at tap time; the tap does nothing once the listener is cleared.
 */
package app.ui.subtask;

import android.view.View;

import app.callback.DataOperations;

public class FabClickListener implements View.OnClickListener {

    public final AbstractSubtaskListFragment fragment;

    public FabClickListener(AbstractSubtaskListFragment abstractSubtaskListFragment){
        this.fragment = abstractSubtaskListFragment;
    }

    @Override
    public void onClick(View v) {
        BaseDetailFragment listFragment = fragment;
        DataOperations fragInt = listFragment.fragmentListener;
        if (fragInt != null) {
            fragInt.openSubtaskAddForTask(listFragment.taskId);
        }
    }
}
