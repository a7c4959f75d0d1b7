/*
 * Shows a confirmation dialog for activating a contact, with one project check box whose state is
 * sent along with the confirmation. onAttach takes the host activity as the DataCallback, onCreate
 * reads the target's id, tag and archived flag from the arguments, and onCreateDialog builds the
 * dialog and finds its views. The positive button passes id, tag and box state to activateContact,
 * and each button then closes the dialog itself.
 */
package app.ui.activation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;

import app.callback.DataCallback;

public class ContactActivationDialog extends DialogFragment {
    public TextView messageView;
    public CheckBox projectCheckBox;
    public DataCallback interaction;

    /**
     * Set from the "customerIsArchived" argument; its only effect is to swap the message text
     * shown in the dialog.
     */
    public boolean customerArchived;

    public int fragmentId;
    public String fragmentTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // result unused; the call fails if the fragment is not attached
        getResources();

        // Without an arguments bundle the fields keep their defaults: id 0, a null tag and a false
        // archived flag.
        Bundle arguments = getArguments();
        if (arguments != null) {
            fragmentId = arguments.getInt("fragmentId");
            fragmentTag = arguments.getString("fragmentTag");
            customerArchived = arguments.getBoolean("customerIsArchived");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.contact_activate_title);
        builder.customView(R.layout.contact_activation_dialog_content, true);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (interaction != null) {
                    interaction.activateContact(fragmentId, fragmentTag, projectCheckBox.isChecked());
                }
                dialog.dismiss();
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });

        // With auto-dismiss off, the library leaves the dialog open after a button press, so each
        // button callback calls dismiss itself.
        builder.autoDismiss(false);
        builder.positiveText(R.string.default_dialog_activate_text);
        builder.negativeText(R.string.default_dialog_cancel_text);

        MaterialDialog dialog = builder.build();

        // Taps outside the dialog do not close it, so only the two buttons end it.
        dialog.setCanceledOnTouchOutside(false);

        View child = dialog.getCustomView();
        if (child != null) {
            projectCheckBox = child.findViewById(R.id.project_check_box);
            messageView = child.findViewById(R.id.message1);

            // Replaces the layout's message with the alternate text only when the archived flag is
            // set; otherwise the layout's own text stays.
            if (customerArchived) {
                messageView.setText(getResources().getText(R.string.contact_activate_message_1a));
            }
        }
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement DataCallback; a failing cast is rethrown with the
        // activity's description in the message, so the fragment cannot attach to any other host.
        try {
            interaction = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }

    }

}
