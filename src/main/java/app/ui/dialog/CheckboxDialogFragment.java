package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.callback.DataCallback;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;

/**
 * Shows two messages and a checkbox and reports the checkbox state, together with the forwarded
 * ids and tag, to the hosting activity.
 */
public class CheckboxDialogFragment extends DialogFragment {

    /**
     * Class variables
     */
    public int fragmentId;
    public int actionId;
    public String fragmentTag;

    //Init other layout-elements
    public CheckBox checkBox;
    public TextView message1View;
    public TextView message2View;

    //Init listener
    public DataCallback listener;

    //Init properties
    public String title;
    public String positiveText;
    public String message1;
    public String message2;
    public String checkboxText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //receive the forwarded data
        if (getArguments() != null) {
            fragmentId = getArguments().getInt("fragmentId");
            actionId = getArguments().getInt("actionId");
            fragmentTag = getArguments().getString("fragmentTag");
            title = getArguments().getString("title");
            // The key is "positive" here, while other dialogs use "positivetext". Callers must
            // match this one.
            positiveText = getArguments().getString("positive");
            message1 = getArguments().getString("message1");
            message2 = getArguments().getString("message2");
            checkboxText = getArguments().getString("checkboxtext");
        }

    }

    /**
     * Builds the dialog with two messages and a checkbox
     *
     * @param savedInstanceState the current-activity/fragment state
     * @return the created dialog
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.getActivity());
        builder.title(title);
        builder.customView(R.layout.single_checkbox_dialog_content, true);
        //Button callbacks
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                //hand over the data
                if (listener != null) {
                    // The checkbox is read before dismiss. It exists only if the custom view was
                    // found in onCreateDialog.
                    listener.handleDeleteResult(fragmentId, actionId, fragmentTag, checkBox.isChecked());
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
        builder.autoDismiss(false);
        builder.positiveText(positiveText);
        // The builder returned by negativeText replaces the local reference before the dialog is created from
        // it.
        builder = builder.negativeText(R.string.default_dialog_cancel_text);

        final MaterialDialog dialog = builder.build();
        //Disable cancel on touch
        dialog.setCanceledOnTouchOutside(false);

        View customView = dialog.getCustomView();
        if (customView != null) {
            //Assign the widgets
            message1View = (TextView) customView.findViewById(R.id.message1);
            // A message missing from the arguments ends up as a null String, which a TextView
            // shows as empty text.
            message1View.setText(message1);

            message2View = (TextView) customView.findViewById(R.id.message2);
            message2View.setText(message2);

            checkBox = (CheckBox) customView.findViewById(R.id.checkbox);
            checkBox.setText(checkboxText);
        }


        return dialog;
    }

    /**
     * Ensure that the hosting activity has implemented
     * the callback interface. If not, it throws an exception
     */
    @Override
    public void onAttach(Context con) {
        super.onAttach(con);
        try {
            // The listener is always the hosting activity, and a host that is not a DataCallback
            // fails at attach time.
            listener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement DialogInteraction");
        }
    }


}
