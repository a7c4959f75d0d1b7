/*
 * Shows an info dialog whose custom view displays the first entry of the "data" string array from
 * the fragment arguments. Its copy button puts a short text built from that entry and the "state"
 * argument on the system clipboard. onCreate reads both arguments into fields, and the dialog and
 * its copy callback read those fields later, so the arguments must be set before the fragment is
 * created.
 */
package app.ui.taskinfo;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import app.ui.view.BillingDbUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;

public class TaskInfoDialog extends DialogFragment {

    public Resources mResources;

    public String[] mCountValues;
    public String mStateText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResources = getResources();

        Bundle args = this.getArguments();
        // When the arguments have no "data" array, mCountValues stays null. Both the count view and
        // the copied text read index 0, so the array must hold at least one element.
        if (args != null) {
            mStateText = args.getString("state");
            mCountValues = args.getStringArray("data");

        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder infoDialogBuilder = new MaterialDialog.Builder(getActivity());

        infoDialogBuilder.title(com.telridor.raldaza.R.string.info_dialog_title);
        infoDialogBuilder.customView(com.telridor.raldaza.R.layout.task_list_info_dialog_content, true);

        // The copied text is built in this order: title resource, state, newline, count label
        // resource, first count value, then a semicolon. Each resource goes through
        // BillingDbUtils.appendStringResource with the separator passed beside it.
        infoDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                ClipboardManager clipboardManager =
                        (ClipboardManager) getActivity()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is the dialog title, the same resource that opens the copied
                // text.
                String clipLabel = mResources.getString(com.telridor.raldaza.R.string.info_dialog_title);
                // The field is read when the button is clicked, not when the dialog is built.
                String[] countValues = mCountValues;

                StringBuilder clipText = new StringBuilder();
                BillingDbUtils.appendStringResource(mResources, com.telridor.raldaza.R.string.info_dialog_title, clipText, " ");
                clipText.append(mStateText);
                clipText.append("\n");
                BillingDbUtils.appendStringResource(mResources, com.telridor.raldaza.R.string.count_title, clipText, " : ");
                clipboardManager.setPrimaryClip(ClipData.newPlainText(clipLabel, clipText.append(countValues[0]).append(";").toString()));
                dialog.dismiss();
            }
        });
        infoDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        // With auto-dismiss off, pressing a button does not close the dialog by itself, which is
        // why both callbacks call dismiss explicitly.
        infoDialogBuilder.autoDismiss(false);
        infoDialogBuilder.positiveText(com.telridor.raldaza.R.string.copy_to_clipboard_text);

        MaterialDialog.Builder builder = infoDialogBuilder
                .negativeText(com.telridor.raldaza.R.string.default_dialog_close_text);
        builder.btnStackedGravity(GravityEnum.END);
        // Buttons are always stacked vertically and aligned to the end edge, not only when they do
        // not fit side by side.
        builder.stackingBehavior(StackingBehavior.ALWAYS);
        MaterialDialog infoDialog = builder.build();
        // Touching outside the dialog does not close it.
        infoDialog.setCanceledOnTouchOutside(false);

        View layout = infoDialog.getCustomView();
        // The count text is filled once, when the dialog is built; the copy button, by contrast,
        // reads mCountValues at click time.
        if (layout != null) {
            TextView countTextView = layout.findViewById(com.telridor.raldaza.R.id.count);
            countTextView.setText(mCountValues[0]);
        }

        return infoDialog;
    }


}
