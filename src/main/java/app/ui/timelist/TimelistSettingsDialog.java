/*
 * Lets the user toggle whether breaks are shown in the time list. onCreate reads the current flag
 * from the app's private preference file, and onCreateDialog sets the switch from it. The accept
 * button writes the switch state back under the same key and sends an intent with action
 * "UPDATE_BOOKINGLIST" so that receivers registered for it are notified. Cancel leaves the
 * preference unchanged.
 */
package app.ui.timelist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Switch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class TimelistSettingsDialog extends DialogFragment {

    public boolean mShowBreak;
    public Switch mBreakSwitch;
    public String mTitle;
    public String mAcceptText;
    public int mLayoutId;
    public Resources mResources;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResources = getResources();

        SharedPreferences prefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
        // The flag defaults to true when the key has never been written. The file name and key
        // must match those in the accept callback, or the switch would read and write different
        // entries.
        mShowBreak = prefs.getBoolean("pref_timelist_show_break_key", true);

        mTitle = mResources.getString(com.telridor.raldaza.R.string.timelist_settings_dialog_title);

        mAcceptText = mResources.getString(com.telridor.raldaza.R.string.default_dialog_accept_text);

        mLayoutId = com.telridor.raldaza.R.layout.timelist_settings_dialog_content;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder settingsDialogBuilder = new MaterialDialog.Builder(getActivity());

        settingsDialogBuilder.title(mTitle);
        settingsDialogBuilder.customView(mLayoutId, true);

        settingsDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                SharedPreferences prefs = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("pref_timelist_show_break_key", mBreakSwitch.isChecked());
                // apply updates the in-memory preferences at once and writes to disk
                // asynchronously, so receivers of the broadcast below that read this file in the
                // same process already see the new value.
                editor.apply();
                Intent updateBookingListIntent = new Intent();
                updateBookingListIntent.setAction("UPDATE_BOOKINGLIST");
                getContext().sendBroadcast(updateBookingListIntent);
                dialog.dismiss();
            }
        });
        settingsDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        // Auto-dismiss is off, so each button callback closes the dialog itself.
        settingsDialogBuilder.autoDismiss(false);
        settingsDialogBuilder.positiveText(mAcceptText);
        settingsDialogBuilder.negativeText(mResources.getString(com.telridor.raldaza.R.string.default_dialog_cancel_text));

        MaterialDialog settingsDialog = settingsDialogBuilder.build();
        settingsDialog.setCanceledOnTouchOutside(false);

        View layout = settingsDialog.getCustomView();
        if (layout != null) {
            mBreakSwitch = layout.findViewById(com.telridor.raldaza.R.id.break_switch);

        }
        // The switch shows the stored flag each time the dialog is built, so toggling it and then
        // cancelling saves nothing.
        mBreakSwitch.setChecked(mShowBreak);

        return settingsDialog;
    }
}
