/*
 * Asks for confirmation before archiving a contact and offers one project check box. The arguments
 * give the target's id and tag, the host activity serves as the DataCallback, and the positive
 * button passes id, tag and the box state to archiveContact before closing the dialog.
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

public class ContactArchiveDialog extends DialogFragment {

    /**
     * Found in the custom view by onCreateDialog; the positive callback reads its state when
     * pressed.
     */
    public CheckBox projectCheckBox;
    public DataCallback interaction;

    public int fragmentId;
    public String fragmentTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // result unused; the call fails if the fragment is not attached
        getResources();

        // A missing arguments bundle leaves the id at 0 and the tag null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            fragmentId = arguments.getInt("fragmentId");
            fragmentTag = arguments.getString("fragmentTag");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.contact_archive_title);
        builder.customView(R.layout.contact_archive_dialog_content, true);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (interaction != null) {
                    // The call is skipped when no callback was stored, but the dialog still
                    // closes.
                    interaction.archiveContact(fragmentId, fragmentTag, projectCheckBox.isChecked());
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

        // Auto-dismiss is off, so both callbacks dismiss the dialog themselves.
        builder.autoDismiss(false);
        builder.positiveText(R.string.default_dialog_archive_text);
        builder.negativeText(R.string.default_dialog_cancel_text);

        MaterialDialog dialog = builder.build();

        // Outside taps do not close the dialog.
        dialog.setCanceledOnTouchOutside(false);

        View child = dialog.getCustomView();
        if (child != null) {
            projectCheckBox = child.findViewById(R.id.project_check_box);
        }
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Attaching to an activity that does not implement DataCallback throws, with the
            // activity's description in the message.
            interaction = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }

    }

}
