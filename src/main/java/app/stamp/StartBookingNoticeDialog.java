/*
 * Shows a notice with a single checkbox and a positive button labelled from
 * default_dialog_start_change_text. That button stores the checkbox state under one key that is
 * not tied to a user, then calls back the host activity with the reference and fragment tag from
 * the arguments. Cancel closes the dialog with no callback and nothing stored.
 */
package app.stamp;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;

import app.callback.DataCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.telridor.raldaza.R;

public class StartBookingNoticeDialog extends DialogFragment {

    public CheckBox learnedCheckbox;
    public String title;
    public String changeText;
    public int layoutId;
    public DataCallback listener;
    /**
     * Passed back unchanged, together with fragmentTag, in onBookingNoticeConfirmed.
     */
    public int reference;
    public String fragmentTag;
    public Resources resources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Missing keys give 0 and null; without arguments both keep those defaults.
            reference = getArguments().getInt("reference");
            fragmentTag = getArguments().getString("fragmentTag");
        }

        // Assigned here because onCreateDialog reads resources for the cancel label.
        resources = getResources();
        title = resources.getString(R.string.note_title);

        changeText = resources.getString(R.string.default_dialog_start_change_text);

        layoutId = R.layout.start_booking_notification_dialog_content;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Initialize the current context
        Context context = getActivity();

        // Use the Builder class for convenient dialog construction
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(title);
        builder.customView(layoutId, true);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                /*
                Save checked settings.
                 */
                SharedPreferences settings = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // Stored whether ticked or not, so leaving it unticked on a later confirm clears
                // it; the key holds no user id, so every user shares this one value.
                editor.putBoolean(
                        "pref_start_booking_learned_key",
                        learnedCheckbox.isChecked());

                editor.apply();

                // The host is notified only from this button, after the preference write has been
                // queued.
                if (listener != null) {
                    listener.onBookingNoticeConfirmed(reference, fragmentTag);
                }

                dialog.dismiss(); // dismiss the dialog
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        // Auto dismiss is off, so each button callback closes the dialog itself.
        builder.autoDismiss(false);
        builder.positiveText(changeText);
        builder.negativeText(resources.getString(R.string.default_dialog_cancel_text));

        // Build the dialog
        MaterialDialog dialog = builder.build();

        //Prevent the dialog from being dismissed when touched outside its bounds
        dialog.setCanceledOnTouchOutside(false);

        // Set the values based on values in custom dialog layout
        View v = dialog.getCustomView();
        if (v != null) {
            // Only the checkbox is looked up here; its state is read when the positive button is
            // pressed.
            learnedCheckbox = v.findViewById(R.id.learnd_start);
        }

        // Return the dialog
        return dialog;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // onAttach runs before onCreate, so the listener is set before the dialog is built; a
            // host activity that is not a DataCallback causes a ClassCastException naming that
            // activity.
            listener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }
}
