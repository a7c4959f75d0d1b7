/*
 * Builds the task dialog for one category and hands its values to the subclass. onCreateDialog
 * asks CustomerRepository for the progress already used by the category's tasks and caps the seek
 * bar at what remains of 100. Two switches show or hide the progress and expiry sections. The
 * positive button writes the task text, the annotation, the duration in minutes, the category id,
 * the progress and expiry pairs, a timestamp and the user id, then calls saveValues. saveState
 * copies part of the fields into the arguments.
 */
package app.category.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;
import app.cache.client.CustomerRepository;
import app.store.ActivityStore;
import app.callback.DataCallback;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Base for the task dialogs of one category, identified by categoryId. Subclasses set titleText,
 * positiveButtonText and categoryId before onCreateDialog and implement saveValues. The host must
 * implement DataCallback.
 */
abstract public class TaskDialogBase extends DialogFragment {

    public EditText taskEdit;
    public Switch progressSwitch;
    public TextView progressNumber;
    public LinearLayout progressLayout;
    public EditText annotationEdit;
    public EditText durationHourEdit;
    public EditText durationMinuteEdit;
    public EditText daysUntilExpiryEdit;
    public Switch expirySwitch;
    public LinearLayout expiryDayLayout;
    public SeekBar progressSeekBar;
    public int defaultProgress;
    public boolean progressEnabled;
    public boolean expiryEnabled;
    public String titleText;
    public String positiveButtonText;
    public Resources resources;
    public DataCallback interactionListener;
    public Bundle savedState;
    /**
     * Mirrors the seek bar position. It starts at 0 and changes only through the seek bar
     * listener.
     */
    public int progressValue;
    public long categoryId;
    /**
     * The progress total already taken by the category, read from CustomerRepository in
     * onCreateDialog.
     */
    public int usedProgress;
    public String hint;
    public String subtitle;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.title(titleText);

        builder.customView(R.layout.category_task_add_dialog_content, true);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                String task             = BillingDbUtils.getTrimmedText(taskEdit);
                String annotation       = BillingDbUtils.getTrimmedText(annotationEdit);
                // The days text is kept untrimmed and stored as a string. It is stored only when
                // the expiry switch is on.
                String shownDays        = daysUntilExpiryEdit.getText().toString();
                int duration_hour       = BillingDbUtils.multiplyEditTextInt(durationHourEdit, 60);
                int duration            = BillingDbUtils.addEditTextInt(durationMinuteEdit, duration_hour);


                ContentValues values    = BillingDbUtils.buildContentValues(
                        "task", task,
                        "anno", annotation);

                values.put("planned_dur", duration);
                // categoryId must already be set when the button is pressed; it becomes the task's
                // c_id_fk.
                values.put("c_id_fk", categoryId);

                // With progress on, p is the last seek bar position, even if the switch was turned
                // off and on again in between. With progress off, p is forced to 0.
                if (progressSwitch.isChecked()) {
                    values.put("has_p", true);
                    values.put("p", progressValue);
                } else {
                    values.put("has_p", false);
                    values.put("p", 0);
                }

                // When expiry is off, days_until_e is stored as 0 no matter what the hidden field
                // holds.
                if (expirySwitch.isChecked()) {
                    values.put("expiry", true);
                    values.put("days_until_e", shownDays);
                } else {
                    values.put("expiry", false);
                    values.put("days_until_e", 0);
                }

                values.put("modified", ExportHelper.getNowDateTime());
                values.put("user_id_fk", ActivityStore.getActiveId(Raldaza.appContext));

                saveValues(values);
                dialog.dismiss();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });

        // With autoDismiss off, each button callback must dismiss the dialog itself.
        builder.autoDismiss(false);
        builder.positiveText(positiveButtonText);
        builder.negativeText(resources.getString(R.string.default_dialog_cancel_text));

        MaterialDialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(false);

        // Read before the views are bound, because setMax below uses it. categoryId must therefore
        // be set before onCreateDialog.
        usedProgress = CustomerRepository.getTaskProgressSummary(getContext(), categoryId);


        View positiveAction = dialog.getCustomView();
        if (positiveAction != null) {

            ImageButton tagButton = (ImageButton) positiveAction.findViewById(R.id.tag_add);
            tagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] tag_array = CustomerRepository.getAllTagNames(getActivity());
                    if (tag_array.length > 0) {
                        if (interactionListener != null) {
                            interactionListener.showListDialog(52, 13, getTag(), resources.getString(R.string.tag_title), resources.getString(R.string.choose), tag_array);
                        }
                    } else {
                        BillingDbUtils.showToastFromText(resources, R.string.no_hastags_toast, getActivity(), Toast.LENGTH_SHORT);
                    }
                }
            });

            taskEdit            = (EditText) positiveAction.findViewById(R.id.task_edittext);
            annotationEdit      = (EditText) positiveAction.findViewById(R.id.annotation_edittext);
            durationHourEdit    = (MaterialEditText) positiveAction.findViewById(R.id.duration_hour);
            durationMinuteEdit  = (MaterialEditText) positiveAction.findViewById(R.id.duration_minute);
            daysUntilExpiryEdit = (EditText) positiveAction.findViewById(R.id.days_until_expiry_edittext);
            expiryDayLayout     = (LinearLayout) positiveAction.findViewById(R.id.expiry_day_layout);
            expirySwitch        = (Switch) positiveAction.findViewById(R.id.expiry_switch);
            // The days row follows the switch. Its visibility before any toggle comes from the
            // layout.
            expirySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int visibility = (isChecked ? View.VISIBLE : View.GONE);
                    expiryDayLayout.setVisibility(visibility);
                }
            });


            progressLayout      = (LinearLayout) positiveAction.findViewById(R.id.progress_layout);
            progressSwitch      = (Switch) positiveAction.findViewById(R.id.progress_switch);
            progressSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int visibility = (isChecked ? View.VISIBLE : View.GONE);
                    if (isChecked) {
                        // A maximum of 0 or less means the category's progress is already used up;
                        // a usedProgress of 100 gives a maximum of 0. The toast warns about this,
                        // but the section is still shown.
                        if (progressSeekBar.getMax() <= 0) {
                            BillingDbUtils.showToastFromText(resources, R.string.task_summary_100_toast, getActivity(), Toast.LENGTH_SHORT);
                        }
                    }
                    progressLayout.setVisibility(visibility);
                }
            });

            progressNumber = (TextView) positiveAction.findViewById(R.id.progress_number);

            progressSeekBar = (SeekBar) positiveAction.findViewById(R.id.progress_seekbar);
            // For example, a usedProgress of 70 gives a maximum of 30, so the new task can take at
            // most 30 and the total stays at or below 100.
            progressSeekBar.setMax(100 - usedProgress);
            progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // fromUser is ignored, so programmatic changes to the seek bar also update
                    // progressValue and the label.
                    progressValue = progress;
                    setProgressText(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

        }

        return dialog;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            interactionListener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // resources must be set before onCreateDialog, which reads it for the cancel text and for
        // the toasts.
        resources = getResources();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // saveState runs after super has written outState. Its snapshot lives in the arguments,
        // not in outState.
        saveState();
    }



    /**
     * Writes the current field values into the arguments under the same key that CategoryEditDialog
     * uses. When getDialog() is null, the previously built savedState is written again instead of
     * fresh values.
     */
    public void saveState() {
        if (getDialog() != null) {
            Bundle b = new Bundle();
            // Only the task, the annotation, the progress switch state and progressValue go into
            // the snapshot.
            BillingDbUtils.putTextToBundle(taskEdit, b, "task_key");
            BillingDbUtils.putTextToBundle(annotationEdit, b, "annotation_key");
            b.putBoolean("progress_switch_key", progressSwitch.isChecked());
            b.putInt("progress_key", progressValue);
            savedState = b;
        }
        if (savedState != null) {
            // Needs non-null arguments, or this call throws.
            getArguments().putBundle("internalSavedViewState8954201239547", savedState);
        }
    }

    public abstract Uri saveValues(ContentValues values);

    /**
     * Shows the value as a percentage, so 42 becomes "42%". progressNumber must already be bound,
     * which happens in onCreateDialog before the seek bar listener can fire.
     */
    public void setProgressText(int progress) {
        String str =  progress + "%";
        progressNumber.setText(str);
    }
}
