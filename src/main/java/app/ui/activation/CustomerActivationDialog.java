/*
 * Confirms activation of a customer and collects three check box choices that go along with it.
 * onAttach stores the host activity as the DataCallback, onCreate reads the target's id and tag
 * from the arguments, and onCreateDialog builds the dialog and finds the boxes in its custom view.
 * The positive button passes id, tag and the three box states to activateCustomer, then both
 * buttons close the dialog themselves.
 */
package app.ui.activation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;

import app.callback.DataCallback;

public class CustomerActivationDialog extends DialogFragment {

    public DataCallback interaction;

    public int fragmentId;
    public String fragmentTag;

    /**
     * Filled in onCreateDialog from the custom view and read by the positive callback at press
     * time, so the view lookup has to run before any button can be used.
     */
    public CheckBox contactCheckBox, projectCheckBox, contactProjectCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // result unused; the call fails if the fragment is not attached
        getResources();

        // Without an arguments bundle the id stays 0 and the tag null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            fragmentId = arguments.getInt("fragmentId");
            fragmentTag = arguments.getString("fragmentTag");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.customer_activate_title);
        builder.customView(R.layout.customer_activation_dialog_content, true);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (interaction != null) {
                    // Argument order is project box, contact box, then contact-project box, which
                    // differs from the order the fields are declared in.
                    interaction.activateCustomer(fragmentId, fragmentTag, projectCheckBox.isChecked(), contactCheckBox.isChecked(), contactProjectCheckBox.isChecked());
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

        // Auto-dismiss is off, so the explicit dismiss calls in both callbacks are what close the
        // dialog.
        builder.autoDismiss(false);
        builder.positiveText(R.string.default_dialog_activate_text);
        builder.negativeText(R.string.default_dialog_cancel_text);

        MaterialDialog dialog = builder.build();

        // Outside taps do not cancel the dialog, leaving the two buttons as the only way out.
        dialog.setCanceledOnTouchOutside(false);

        View child = dialog.getCustomView();
        if (child != null) {
            contactCheckBox = child.findViewById(R.id.contact_check_box);
            projectCheckBox = child.findViewById(R.id.project_check_box);
            contactProjectCheckBox = child.findViewById(R.id.contact_project_check_box);
        }
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement DataCallback makes attaching fail with a
            // ClassCastException naming the activity.
            interaction = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }

}
