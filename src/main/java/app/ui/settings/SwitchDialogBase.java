/*
 * Shows a MaterialDialog in which the show-all switch overrides the other controls. While show-all
 * is on, the internal and without-expiry switches and the days field are disabled; while it is
 * off, the days field is disabled only when without-expiry is on. onCreate gets resources and
 * calls loadSettings, and onCreateDialog builds the dialog and copies the loaded values into the
 * views. The positive button calls onAccept and then dismisses.
 */
package app.ui.settings;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.telridor.raldaza.R;

/**
 * Base for settings dialogs with show-all, internal and without-expiry switches plus a days field.
 * Subclasses fill the fields in loadSettings and set dialogTitle, acceptText and layoutId in
 * onCreate after super, before onCreateDialog builds the dialog.
 */
public abstract class SwitchDialogBase extends DialogFragment {

    public Resources resources;

    /**
     * Loaded values, read only in onCreateDialog to set the initial view state; the subclasses'
     * onAccept reads the views instead.
     */
    public boolean showAll;
    public boolean showInternal;
    public boolean showWithoutExpiry;
    public int expiryDays;

    public Switch showAllSwitch;
    public Switch expirySwitch;
    public Switch internalSwitch;

    public TextView daysUntilExpiryTitle;
    public EditText daysUntilExpiryEdit;

    public String dialogTitle;
    public String acceptText;

    public int layoutId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();

        // resources is assigned first because subclasses read default values from it inside
        // loadSettings.
        loadSettings();
    }

    /**
     * Must set showAll, showInternal, showWithoutExpiry and expiryDays; it runs from onCreate,
     * before any view exists.
     */
    public abstract void loadSettings();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(dialogTitle);
        builder.customView(layoutId, true);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                onAccept();
                dialog.dismiss();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        // With autoDismiss off, button presses do not close the dialog, so each callback calls
        // dismiss itself.
        builder.autoDismiss(false);
        builder.positiveText(acceptText);
        builder.negativeText(resources.getString(R.string.default_dialog_cancel_text));

        MaterialDialog dialog = builder.build();

        dialog.setCanceledOnTouchOutside(false);

        View v = dialog.getCustomView();
        if(v != null) {
            showAllSwitch = v.findViewById(R.id.all_switch);
            expirySwitch = v.findViewById(R.id.expiry_switch);


            // Both listeners use internalSwitch and the days views, which are looked up further
            // down; this works because neither listener runs before the setChecked calls after
            // this block.
            expirySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The days field is greyed and disabled whenever show-all or without-expiry is
                    // on, and editable only when both are off.
                    if(showAllSwitch.isChecked() || b)
                    {
                        daysUntilExpiryTitle.setTextColor(Color.parseColor("#ff808080"));
                        daysUntilExpiryEdit.setEnabled(false);
                    }
                    else
                    {
                        daysUntilExpiryTitle.setTextColor(Color.parseColor("#FF212121"));
                        daysUntilExpiryEdit.setEnabled(true);
                    }
                }
            });

            showAllSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    // Turning show-all on disables both other switches and the days field. Turning
                    // it off re-enables the switches and makes the days field editable only if
                    // without-expiry is off.
                    if (b) {
                        showAllSwitch.setChecked(true);
                        internalSwitch.setEnabled(false);
                        expirySwitch.setEnabled(false);
                        daysUntilExpiryTitle.setTextColor(Color.parseColor("#ff808080"));
                        daysUntilExpiryEdit.setEnabled(false);
                    }
                    else {
                        showAllSwitch.setChecked(false);
                        internalSwitch.setEnabled(true);
                        expirySwitch.setEnabled(true);

                        if(!expirySwitch.isChecked())
                        {
                            daysUntilExpiryTitle.setTextColor(Color.parseColor("#FF212121"));
                            daysUntilExpiryEdit.setEnabled(true);
                        }
                        else
                        {
                            daysUntilExpiryTitle.setTextColor(Color.parseColor("#ff808080"));
                            daysUntilExpiryEdit.setEnabled(false);
                        }
                    }
                }
            });

            internalSwitch = v.findViewById(R.id.internal_switch);

            daysUntilExpiryTitle = v.findViewById(R.id.days_until_expiry_title);
            daysUntilExpiryEdit = v.findViewById(R.id.days_until_expiry_edittext);
        }

        // Applies the same rules as the listeners. In the show-all branch the other switches still
        // receive their stored states, so those states reappear when show-all is turned off.
        if(showAll)
        {
            showAllSwitch.setChecked(true);
            expirySwitch.setChecked(showWithoutExpiry);
            internalSwitch.setChecked(showInternal);
            internalSwitch.setEnabled(false);
            expirySwitch.setEnabled(false);
            daysUntilExpiryTitle.setTextColor(Color.parseColor("#ff808080"));
            daysUntilExpiryEdit.setEnabled(false);
        }
        else
        {
            showAllSwitch.setChecked(false);
            internalSwitch.setEnabled(true);
            expirySwitch.setEnabled(true);

            if (showWithoutExpiry) {
                expirySwitch.setChecked(true);
                daysUntilExpiryTitle.setTextColor(Color.parseColor("#ff808080"));
                daysUntilExpiryEdit.setEnabled(false);
            }
            else {
                expirySwitch.setChecked(false);
                daysUntilExpiryTitle.setTextColor(Color.parseColor("#FF212121"));
                daysUntilExpiryEdit.setEnabled(true);
            }

            if(showInternal)
                internalSwitch.setChecked(true);
            else
                internalSwitch.setChecked(false);
        }

        daysUntilExpiryEdit.setText(String.valueOf(expiryDays));

        // Places the cursor after the text; for an expiryDays of 30 the field shows "30" and the
        // cursor sits at position 2.
        daysUntilExpiryEdit.setSelection(daysUntilExpiryEdit.getText().length());

        return dialog;
    }

    /**
     * Called by the positive button before dismiss; ProjectOverviewDialog and TaskOverviewDialog
     * implement it by writing the view states to preferences and broadcasting an update.
     */
    public abstract void onAccept();
}
