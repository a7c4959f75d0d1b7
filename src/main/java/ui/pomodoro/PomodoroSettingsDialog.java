/*
 * Lets the user set the Pomodoro duration and the sound option for the active user. onCreate sets
 * resources and the layout id, which onCreateDialog reads afterwards. onCreateDialog builds a
 * MaterialDialog with that layout and pre-fills the duration field and the switch from
 * AppPreferences. On the positive click it writes both values under keys prefixed with the active
 * user's id, then broadcasts UPDATE_POMODOROOVERVIEW.
 */
package ui.pomodoro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.export.AppPreferences;
import app.store.ActivityStore;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;
import com.rengwuxian.materialedittext.MaterialEditText;

public class PomodoroSettingsDialog extends DialogFragment {

    public Resources resources;
    public EditText timeEditText;
    public Switch playSoundSwitch;
    public int layoutId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        layoutId = R.layout.pomodoro_overview_dialog_content;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.title(resources.getString(R.string.pomodoro_behavior_title));
        // The second argument wraps the custom layout in a scroll view.
        builder.customView(layoutId, true);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Keys are prefixed with the active user's id; for user 3, the duration key is
                // "3_userid_pref_default_pomodoro_duration_key".
                SharedPreferences prefs = getActivity().getSharedPreferences(
                        "com.example.raldaza.preferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                Context context = getContext();
                long activeUser = ActivityStore.getActiveId(context);

                // The duration is stored as the raw field text, without parsing or range checks.
                editor.putString(
                        activeUser + "_userid_pref_default_pomodoro_duration_key",
                        timeEditText.getText().toString()
                );

                editor.putBoolean(
                        activeUser + "_userid_pref_pomodoro_play_sound_key",
                        playSoundSwitch.isChecked()
                );

                // apply updates the in-memory preferences at once, so receivers of the broadcast
                // below already read the new values.
                editor.apply();

                // Broadcast the update to the overview
                updatePomodoroOverview();

                // autoDismiss(false) is set below, so each button callback has to close the dialog
                // itself.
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
        builder.positiveText(resources.getString(R.string.default_dialog_accept_text));
        builder.negativeText(resources.getString(R.string.default_dialog_cancel_text));

        MaterialDialog input = builder.build();
        // Touching outside the dialog does not close it; only the two buttons do.
        input.setCanceledOnTouchOutside(false);

        View content = input.getCustomView();
        // The fields are bound only when a custom view exists, and the positive callback relies on
        // both of them.
        if (content != null) {
            timeEditText = (MaterialEditText) content.findViewById(R.id.time_edittext);
            timeEditText.setText(String.valueOf(AppPreferences.getDefaultPomodoroDuration(Raldaza.appContext)));

            playSoundSwitch = content.findViewById(R.id.play_sound_switch);
            playSoundSwitch.setChecked(AppPreferences.isPomodoroPlaySound(Raldaza.appContext));
        }

        return input;
    }

    private void updatePomodoroOverview() {
        Intent intent2 = new Intent();
        intent2.setAction("UPDATE_POMODOROOVERVIEW");
        // The application context is used, so the broadcast does not depend on this fragment still
        // being attached.
        Raldaza.appContext.sendBroadcast(intent2);
    }
}
