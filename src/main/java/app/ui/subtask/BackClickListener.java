/*
 * Sends a click on the toolbar's navigation icon to the host activity's back handling, for the
 * subtask form it was created with.
 */
package app.ui.subtask;

import android.view.View;

public class BackClickListener implements View.OnClickListener {

    public final SubtaskAddOrEditFragment fragment;

    public BackClickListener(SubtaskAddOrEditFragment myFragment) {
        fragment = myFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
