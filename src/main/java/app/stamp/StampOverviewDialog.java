package app.stamp;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;

import app.store.ActivityStore;
import app.ui.view.BillingDbUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.telridor.raldaza.R;

/**
 * Lets the active user choose whether stamp data is reset. The choice is stored per user id.
 */
public class StampOverviewDialog extends DialogFragment {

    public CheckBox resetCheckbox;
    public long userId;
    public int layoutId;
    public Resources resources;
    public boolean resetData;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Initialize the current context
        Context context = getActivity();

        // Use the Builder class for convenient dialog construction
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(resources.getString(R.string.stamp_behavior_title));
        builder.customView(layoutId, true);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                /*
                Save checked stamp settings.
                 */
                SharedPreferences settings = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                editor.putBoolean(
                        BillingDbUtils.appendLongString(new StringBuilder(), userId, "_userid_pref_stamp_reset_data_key"),
                        resetCheckbox.isChecked());

                editor.apply();

                dialog.dismiss(); // dismiss the dialog
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.autoDismiss(false);
        builder.positiveText(resources.getString(R.string.default_dialog_accept_text));
        builder.negativeText(resources.getString(R.string.default_dialog_cancel_text));

        // Build the dialog
        MaterialDialog dialog = builder.build();

        //Prevent the dialog from being dismissed when touched outside its bounds
        dialog.setCanceledOnTouchOutside(false);

        // Set the values based on values in custom dialog layout
        View v = dialog.getCustomView();
        if (v != null) {
            // userId is only assigned when the custom view exists.
            userId = ActivityStore.getActiveId(getContext());
            resetCheckbox = v.findViewById(R.id.checkbox);
        }

        // Load preferences
        loadResetPreference();

        // This only ever checks the box. When false, the box keeps the state from its layout.
        if (resetData) {
            resetCheckbox.setChecked(true);
        }

        // Return the dialog
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateDialog reads resources, so this must be assigned first.
        resources = getResources();

        // Load preferences
        loadResetPreference();

        // Layout resource
        layoutId = R.layout.stamp_stamp_overview_dialog_content;
    }

    public void loadResetPreference() {
        // Get stamp settings preference
        SharedPreferences settings = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);

        // Defaults to true until the user saves a choice. The value depends on userId, so it must
        // hold the active id before this runs. onCreateDialog calls it again after setting userId.
        resetData = settings
                .getBoolean(
                        BillingDbUtils.appendLongString(new StringBuilder(), userId, "_userid_pref_stamp_reset_data_key"),
                        true);
    }
}
