/*
 * Confirms archiving a customer and offers two project check boxes whose states go along with the
 * confirmation. onAttach keeps the host activity as the DataCallback, onCreate reads the target's
 * id and tag from the arguments, and onCreateDialog builds the dialog and finds the boxes. The
 * positive button passes id, tag and both box states to archiveCustomer, then closes the dialog.
 */
package app.ui.archive;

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

public class CustomerArchiveDialog extends DialogFragment {

    public DataCallback interaction;

    public int fragmentId;
    public String fragmentTag;

    /**
     * Both boxes are found in the custom view by onCreateDialog and read by the positive callback
     * when it is pressed.
     */
    public CheckBox customerProjectCheckBox;
    public CheckBox contactProjectCheckBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // result unused; the call fails if the fragment is not attached
        getResources();

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments the id stays 0 and the tag null.
            fragmentId = arguments.getInt("fragmentId");
            fragmentTag = arguments.getString("fragmentTag");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.customer_activate_title);
        builder.customView(R.layout.customer_archive_dialog_content, true);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (interaction != null) {
                    // The customer project box state comes before the contact project box state in
                    // this call.
                    interaction.archiveCustomer(fragmentId, fragmentTag, customerProjectCheckBox.isChecked(), contactProjectCheckBox.isChecked());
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

        // Auto-dismiss is off, so each callback closes the dialog explicitly.
        builder.autoDismiss(false);
        builder.positiveText(R.string.default_dialog_archive_text);
        builder.negativeText(R.string.default_dialog_cancel_text);

        MaterialDialog dialog = builder.build();

        // The dialog ignores taps outside it.
        dialog.setCanceledOnTouchOutside(false);

        View child = dialog.getCustomView();
        if (child != null) {
            customerProjectCheckBox = child.findViewById(R.id.customer_project_check_box);
            contactProjectCheckBox = child.findViewById(R.id.contact_project_check_box);
        }
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Attaching fails with a ClassCastException when the host activity does not implement
            // DataCallback.
            interaction = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }

}
