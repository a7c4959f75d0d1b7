/*
 * Shared base for fragments that show one subtask and let the user reopen or close it. openSubtask
 * and closeSubtask write the open flag for subtaskId through SubtaskRepository, then call the
 * subclass's sendRefreshBroadcast and show a toast. Closing is refused while the booking flags
 * report a booking. The copy menu items go to the abstract dialog methods, and onAttach requires
 * the host activity to implement both callback interfaces.
 */
package app.ui.subtask;

import android.content.Context;
import android.content.res.Resources;
import android.view.MenuItem;
import android.widget.Toast;

import app.callback.DataCallback;
import app.callback.DataOperations;
import app.data.task.SubtaskRepository;
import undo.UndoFragment;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

public abstract class BaseDetailFragment extends UndoFragment {
    public long subtaskId;
    public long projectId;
    public long taskId;
    /**
     * A subclass must assign this before openSubtask or closeSubtask run, since nothing in this
     * class sets it.
     */
    public Resources resources;
    public DataOperations fragmentListener;
    public DataCallback dialogListener;

    public abstract boolean sendRefreshBroadcast();

    public void openSubtask() {
        // The refresh broadcast is sent only when the repository reports success; on failure only
        // the error toast appears.
        if (SubtaskRepository.setSubtaskOpen(getContext(), subtaskId, true)) {
            sendRefreshBroadcast();
            BillingDbUtils.showToastFromText(resources, R.string.subtask_open_toast, getActivity(), Toast.LENGTH_SHORT);
        } else {
            BillingDbUtils.showToastFromText(resources, R.string.subtask_open_error_toast, getActivity(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            fragmentListener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement OnFragmentInteractionListener");
        }
        try {
            dialogListener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement DialogInteraction");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.copy:
                // The fragment's tag is passed on as the textType argument.
                showAddToProjectDialog(getTag());
                return true;
            case R.id.copy_to_category:
                pickDefaultCategory();
                return true;
            default:
                return false;
        }
    }

    public void closeSubtask() {
        // If either of the first two flags is true, the close is blocked with a toast and the
        // subtask stays open, so the array must hold at least two entries.
        final boolean[] hasActiveOrPaused = SubtaskRepository.getBookingFlags(getContext(), subtaskId);
        if (hasActiveOrPaused[0] || hasActiveOrPaused[1]) {
            BillingDbUtils.showToastFromText(resources, R.string.subtask_close_active_or_paused_booking_toast, getActivity(), Toast.LENGTH_SHORT);
        } else {
            if (SubtaskRepository.setSubtaskOpen(getContext(), subtaskId, false)) {
                sendRefreshBroadcast();
                BillingDbUtils.showToastFromText(resources, R.string.subtask_close_toast, getActivity(), Toast.LENGTH_SHORT);
            } else {
                BillingDbUtils.showToastFromText(resources, R.string.subtask_close_error_toast, getActivity(), Toast.LENGTH_SHORT);
            }
        }
    }

    public abstract void showAddToProjectDialog(String textType);

    public abstract void pickDefaultCategory();

}
