package undo;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.callback.IntCallback;

import com.telridor.raldaza.R;

import java.util.ArrayList;

/**
 * Base for fragments that offer undo through a snackbar. The object returned by getActivity() must
 * implement IntCallback.
 */
public abstract class UndoFragment extends Fragment
{

    // A reference to the database interaction callback.
    public static IntCallback databaseInteraction;

    public boolean deleteAction;
    public boolean archiveAction;

    // Internal delete
    public long deleteId;

    public Bundle savedViewState;

    public boolean restoredState;

    @Override
    public void onDestroyView()  {
        // The state is saved here as well as in onSaveInstanceState, so the arguments hold it
        // whenever onDestroyView() runs.
        super.onDestroyView();
        saveViewState();
    }

    /**
     * Restore saved values from a possible map.
     */
    public boolean restoreSavedState()  {
        // Reads back what saveViewState stored, so the key must match the one used there. Returns
        // true only when a saved bundle was found.
        Bundle extras = this.getArguments();
        if (extras != null) {
            savedViewState = extras.getBundle("internalSavedViewState8954201239547");
            if (savedViewState != null) {
                restoreState2();
                return true;
            }
        }
        return false;
    }

    /**
     * Save the values of the UI into a bundle.
     */
    public void saveViewState()  {

        // Without a view no fresh state is built, so the last saved state, if any, is written
        // again.
        if (getView() != null)
            savedViewState = createState();

        if (savedViewState != null) {
            // The state goes into the arguments rather than into onSaveInstanceState's outState.
            // Nothing is stored while getArguments() is null.
            Bundle extras = getArguments();
            if (extras != null) {
                extras.putBundle("internalSavedViewState8954201239547", savedViewState);
            }
        }
    }

    /**
     * Shows a snackbar with a given message, action, listener and callback
     * @param message The message to show
     * @param actionTitle The title of the action button
     * @param listener The onClickListener for the action button
     * @param callback The callback to interact with the dismissal events
     */
    public final void showActionSnackbar(String message, String actionTitle, View.OnClickListener listener, Snackbar.Callback callback)  {

        View coordinatorView = getView();
        // Without a view a long toast shows the message, and the action and callback are dropped.
        if (coordinatorView != null) {
            Snackbar snack = Snackbar.make(coordinatorView, message, Snackbar.LENGTH_LONG);
            // The action is shown only with a non-empty title and a listener; otherwise it is
            // hidden and its listener cleared.
            if (!TextUtils.isEmpty(actionTitle) && listener != null) {
                snack.setAction(actionTitle, listener);
            } else {
                snack.setAction(null, null);
            }
            if (callback != null) {
                // The callback list is created on first use and then appended to, never replaced.
                snack.addCallback(callback);
            }

            snack.show();
        } else
            Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a snackbar with a given message and duration
     * @param message The message to show
     */
    public final void showSnackbar(String message,int duration) {
        View coordinatorView = getView();
        // The toast fallback is always long, whatever duration was asked for.
        if (coordinatorView != null)
            Snackbar.make(coordinatorView, message, duration).show();
        else
            Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a undo-snackbar with a message
     * @param message The message to display on the undo-snackbar
     */
    public void showUndoMessage(String message) {
        showActionSnackbar(message, getResources().getString(R.string.undo), undoClickListener, snackbarCallback);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try {
            // This static field is overwritten on every attach, so it refers to the most recently
            // attached host.
            databaseInteraction = (IntCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement DatabaseInteraction");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Flags start cleared on creation; restoreState2 may set them later from saved state.
        restoredState = false;

        deleteAction = false;
        archiveAction = false;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // outState is not written; the state goes to the arguments through saveViewState.
        saveViewState();
    }

    /**
     * Called when the undo button has been pressed
     */
    public void onUndoClicked()
    {
        /* no-op */
    }

    /**
     * Called when the undo-bar has been dismissed and no undo operation
     * is pending.
     */
    public void onDeleteDismissed()
    {
        /* no-op */
    }

    public void onKeepClicked()
    {
    }

    /**
     * Saves the state of the fragment into a bundle.
     */
    public Bundle createState() {
        // These keys must match the ones read in restoreState2.
        Bundle b = new Bundle();
        b.putLong("delete_id_key", deleteId);
        b.putBoolean("delete_action_key", deleteAction);
        b.putBoolean("archive_action_key", archiveAction);

        return b;
    }

    /**
     * Restores the state of the fragment from a bundle.
     */
    public void restoreState2() {
        if (savedViewState != null) {
            restoredState = true;

            deleteId = savedViewState.getLong("delete_id_key");
            deleteAction = savedViewState.getBoolean("delete_action_key");
            archiveAction = savedViewState.getBoolean("archive_action_key");
        }
    }

    /**
     * On undo clicked callback
     */
    public View.OnClickListener undoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cleared before onUndoClicked so the following dismissal does not run
            // onDeleteDismissed.
            deleteAction = false;
            onUndoClicked();
        }
    };

    /**
     * On keep clicked callback
     */
    public View.OnClickListener keepClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            deleteAction = false;
            onKeepClicked();
        }
    };

    /**
     * The callback to interact with dismissal of the snackbar
     */
    public Snackbar.Callback snackbarCallback = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar s, int event) {
            Snackbar snackbar = (Snackbar)s;
            // 3: dismissed manually, 4: replaced by a newer snackbar
            if(!(event == 3 || event == 4)){
                // For any other event, onDeleteDismissed runs before the flag is cleared, and at
                // most once per pending delete.
                if (deleteAction) {
                    onDeleteDismissed();
                    deleteAction = false;
                }
                // The archive flag is only cleared; no hook runs for it.
                if(archiveAction){
                    archiveAction = false;
                }
            }
        }
    };
}
