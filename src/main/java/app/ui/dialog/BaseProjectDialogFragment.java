package app.ui.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;

import java.util.UUID;

/**
 * Abstract superclass which generates the main dialogfragment-layout for a project
 */
public abstract class BaseProjectDialogFragment extends DialogFragment {

    /**
     * onCreateDialog reads resources for the cancel text, so it must already be assigned when the
     * dialog is built.
     */
    public Resources resources;

    /**
     * These three are not set in this class. Subclasses must assign them before onCreateDialog
     * runs, or the dialog gets no layout, title or positive text.
     */
    public int contentLayoutRes;
    public String title;
    public String positiveText;

    public EditText nameEditText;
    public EditText hourlyRateEditText;
    public EditText uuidEditText;
    public ImageButton randomUuidButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
    }

    /**
     * Builds the dialog with the content layout, the title and the buttons
     *
     * @param savedInstanceState the current-activity/fragment state
     * @return the created dialog
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.getActivity());
        builder.title(title);
        builder.customView(contentLayoutRes, true);
        //Button callbacks
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The subclass hook runs before dismiss, so it can still read the edit texts.
                onPositiveClicked();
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
        //Disable cancel on touch
        dialog.setCanceledOnTouchOutside(false);

        View customView = dialog.getCustomView();
        // Without a custom view the widget fields stay null, and onPositiveClicked implementations
        // must allow for that.
        if(customView!=null) {
            //Assign the widgets
            nameEditText = (EditText) customView.findViewById(R.id.name_edittext);
            hourlyRateEditText = (EditText) customView.findViewById(R.id.hourly_rate_edittext);
            uuidEditText = (EditText) customView.findViewById(R.id.uuid_edittext);
            randomUuidButton = (ImageButton) customView.findViewById(R.id.random_uuid);
            //Fill the uuidEditText with a random UUID on button click
            randomUuidButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click overwrites the field with a new random UUID in the 36-character
                    // 8-4-4-4-12 hex form.
                    uuidEditText.setText(UUID.randomUUID().toString());
                }
            });
        }
        return dialog;
    }

    /**
     * This method is invoked on positive button-click
     */
    public abstract void onPositiveClicked();

}
