/*
 * Lets the active user choose whether the stamp view shows its pomodoro, last booking and
 * favorites elements. Each choice is a boolean in the shared preferences file, under a key built
 * from userId and a fixed suffix, and reads as true until first saved. onCreate loads the values
 * once. onCreateDialog fetches the active user's id, reloads and ticks the checkboxes. Accept
 * writes them back and broadcasts UPDATE_VIEW_ELEMENTS before closing.
 */
package app.stamp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.telridor.raldaza.application.Raldaza;

public class StampSettingsDialog extends DialogFragment {

    public CheckBox pomodoroCheckbox;
    public CheckBox lastBookingCheckbox;
    public CheckBox favoriteCheckbox;
    /**
     * Zero until onCreateDialog reads the active id, unless a caller has set it first.
     */
    public long userId;
    public int layoutId;
    public Resources resources;
    /**
     * Loaded values, copied into the checkboxes when the dialog is built; saving reads the
     * checkboxes, not these fields.
     */
    public boolean showPomodoro;
    public boolean showLastBooking;
    public boolean showFavorites;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Initialize the current context
        Context context = getActivity();

        // Use the Builder class for convenient dialog construction
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(resources.getString(R.string.settings_title));
        builder.customView(layoutId, true);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                /*
                Save checked stamp view settings.
                 */
                SharedPreferences settings = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();

                // loadSettings builds the key with the same appendLongString call, so a value
                // written for one userId is read back only for that userId.
                editor.putBoolean(
                        BillingDbUtils.appendLongString(new StringBuilder(), userId, "_userid_pref_stamp_show_pomodoro_key"),
                        pomodoroCheckbox.isChecked());

                editor.putBoolean(
                        BillingDbUtils.appendLongString(new StringBuilder(), userId, "_userid_pref_stamp_show_last_booking_key"),
                        lastBookingCheckbox.isChecked());

                editor.putBoolean(
                        BillingDbUtils.appendLongString(new StringBuilder(), userId, "_userid_pref_stamp_show_favorites_key"),
                        favoriteCheckbox.isChecked());

                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so anything reading the same preferences on the broadcast sees the
                // new values.
                editor.apply();

                Intent intent = new Intent();
                intent.setAction("UPDATE_VIEW_ELEMENTS");
                // Fired only on Accept; Cancel neither writes nor broadcasts.
                Raldaza.appContext.sendBroadcast(intent);

                dialog.dismiss(); // dismiss the dialog
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        // With auto dismiss off, the library leaves the dialog open on button presses, so each
        // callback dismisses it itself.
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
            // Fetched before loadSettings below, so the reload reads this user's keys and not
            // those for the userId that onCreate used.
            userId = ActivityStore.getActiveId(getContext());
            pomodoroCheckbox = v.findViewById(R.id.pomodoroCheckbox);
            lastBookingCheckbox = v.findViewById(R.id.lastBookingCheckbox);
            favoriteCheckbox = v.findViewById(R.id.favoriteCheckbox);
        }

        // Load preferences
        loadSettings();

        // Settings never saved show as ticked, because loadSettings defaults each to true.
        pomodoroCheckbox.setChecked(showPomodoro);
        lastBookingCheckbox.setChecked(showLastBooking);
        favoriteCheckbox.setChecked(showFavorites);

        // Return the dialog
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateDialog reads resources, so this must be assigned first.
        resources = getResources();

        // Load preferences
        loadSettings();

        // Layout resource
        layoutId = R.layout.stamp_view_settings_dialog_content;
    }

    /**
     * Reads all three flags for the current userId, each true when nothing has been saved under
     * its key.
     */
    public void loadSettings() {

        // Get stamp settings preference
        SharedPreferences settings = getActivity().getSharedPreferences("com.example.raldaza.preferences", Context.MODE_PRIVATE);

        showPomodoro = settings
                .getBoolean(
                        BillingDbUtils.appendLongString(new StringBuilder(), userId, "_userid_pref_stamp_show_pomodoro_key"),
                        true);

        showLastBooking = settings
                .getBoolean(
                        BillingDbUtils.appendLongString(new StringBuilder(), userId, "_userid_pref_stamp_show_last_booking_key"),
                        true);

        showFavorites = settings
                .getBoolean(
                        BillingDbUtils.appendLongString(new StringBuilder(), userId, "_userid_pref_stamp_show_favorites_key"),
                        true);
    }
}
