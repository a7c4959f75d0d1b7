package app.filebrowser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.telridor.raldaza.R;

import app.callback.DataOperations;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Base dialog with a single text field for adding or editing a name.
 */
public abstract class AddOrEditFileNameDialog extends DialogFragment {

    public String hint;
    public int inputFlags;
    public int maxLength;

    public String title;
    public String message;
    /**
     * The empty default keeps setText from getting null when no initial name is supplied.
     */
    public String initialText = "";

    public String positiveText;
    public String summary;

    public String placeholder;
    public boolean hasSavedState;

    public EditText nameEditText;
    public String savedFileName;

    public Bundle savedState;
    public DataOperations listener;
    public Resources resources;


    // Builds the dialog with the name text field
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Restore the text stored by saveEditTextState
        savedState = getArguments().getBundle("internalSavedViewState8954201239547");
        // Restored text takes priority over initialText in populateEditText, even when it is null
        // or empty.
        if (savedState != null) {
            hasSavedState = true;
            savedFileName = savedState.getString("filename_key");
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(title);
        builder.customView(R.layout.simple_add_or_edit_dialog_content, true);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override public void onClick(MaterialDialog dialog, DialogAction action) {

                // The subclass handles the input before the dialog closes, while nameEditText
                // still holds the text.
                onConfirm();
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
        builder.negativeText(resources.getString(R.string.default_dialog_cancel_text));

        final MaterialDialog dialog = builder.build();

        // The dialog closes only through the positive or cancel button.
        dialog.setCanceledOnTouchOutside(false);

        View view = dialog.getCustomView();
        if (view != null) {
            // Get name edittext
            nameEditText = view.findViewById(R.id.name_edittext);
            nameEditText.requestFocus();

        }

        populateEditText();


        return dialog;
    }

    public void populateEditText() {
        if (hasSavedState) {
            nameEditText.setText(savedFileName);
        } else {
            nameEditText.setText(initialText);
        }
        nameEditText.setHint(hint);
    }

    public final void saveEditTextState() {
        // A new state is built only when getDialog() is set. Otherwise the earlier savedState is
        // kept and stored again, so text restored in onCreateDialog survives another save.
        if (getDialog() != null) {
            Bundle state = new Bundle();
            //noinspection ConstantConditions
            state.putString("filename_key", nameEditText.getText().toString());
            savedState = state;
        }
        if (savedState != null) {
            getArguments().putBundle("internalSavedViewState8954201239547", savedState);
        }
    }


    // The host activity has to implement DataOperations
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (DataOperations) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateDialog reads resources for the cancel label, so this must run before the dialog
        // is built.
        resources = getResources();
    }

    @Override
    public void onDestroyView() {
        // Save the text field content
        saveEditTextState();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the text field content
        saveEditTextState();
    }

    /**
     * Runs only from the positive button.
     */
    public abstract void onConfirm();

}
