/*
 * Builds the subtask dialog and hands its values to the subclass. The positive button gathers the
 * task text, the annotation and a planned duration from the hour and minute fields, adds a
 * modified timestamp and the active user id, and calls saveValues. The tag button loads all tag
 * names and asks the host, through DataCallback, to show a list dialog for this fragment's tag.
 * broadcastUpdate lets subclasses announce a change after saving.
 */
package app.category.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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
 * Base for the subtask dialogs. Subclasses set titleText and positiveButtonText before
 * onCreateDialog and implement saveValues. The host must implement DataCallback for tag selection.
 */
abstract public class SubtaskDialogBase extends DialogFragment {

    public EditText taskEdit;
    public EditText annotationEdit;
    public EditText durationHourEdit;
    public EditText durationMinuteEdit;
    public String titleText;
    public String positiveButtonText;
    public Resources resources;
    /**
     * Set in onAttach by casting the host activity. The tag button only uses it when it is
     * non-null.
     */
    public DataCallback interactionListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());


        builder.title(titleText);

        builder.customView(R.layout.category_subtask_add_or_edit_dialog_content, true);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                String task             = BillingDbUtils.getTrimmedText(taskEdit);
                String annotation       = BillingDbUtils.getTrimmedText(annotationEdit);
                // The hour field is scaled by 60 and the minute field is added to it, giving
                // minutes in total. For example, 2 and 15 would give 135 for planned_dur.
                int duration_hour       = BillingDbUtils.multiplyEditTextInt(durationHourEdit, 60);
                int duration            = BillingDbUtils.addEditTextInt(durationMinuteEdit, duration_hour);


                ContentValues values    = BillingDbUtils.buildContentValues(
                        "subtask", task,
                        "anno", annotation);

                values.put("planned_dur", duration);
                values.put("modified", ExportHelper.getNowDateTime());
                values.put("user_id_fk", ActivityStore.getActiveId(Raldaza.appContext));

                // The Uri that saveValues returns is ignored. The dialog closes after the save
                // call, because autoDismiss is off.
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

        builder.autoDismiss(false);
        builder.positiveText(positiveButtonText);
        builder.negativeText(resources.getString(R.string.default_dialog_cancel_text));

        MaterialDialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(false);

        View positiveAction = dialog.getCustomView();
        if (positiveAction != null) {

            ImageButton tagButton = (ImageButton) positiveAction.findViewById(R.id.tag_add);
            tagButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tag names are fetched again on every click, so tags added meanwhile appear.
                    // An empty array shows a toast instead of the list.
                    String[] tag_array = CustomerRepository.getAllTagNames(getActivity());
                    if (tag_array.length > 0) {
                        if (interactionListener != null) {
                            // getTag() is passed so that the host can route the chosen tag back to
                            // this fragment. The numbers 54 and 13 are passed as they stand;
                            // TaskDialogBase passes 52.
                            interactionListener.showListDialog(54, 13, getTag(), resources.getString(R.string.tag_title), resources.getString(R.string.choose), tag_array);
                        }
                    } else {
                        BillingDbUtils.showToastFromText(resources, R.string.no_hastags_toast, getActivity(), Toast.LENGTH_SHORT);
                    }
                }
            });

            taskEdit = (EditText) positiveAction.findViewById(R.id.task_edittext);
            annotationEdit      = (EditText) positiveAction.findViewById(R.id.annotation_edittext);
            // The duration views are cast to MaterialEditText, so the layout must declare them as
            // that type or a ClassCastException occurs.
            durationHourEdit    = (MaterialEditText) positiveAction.findViewById(R.id.duration_hour);
            durationMinuteEdit  = (MaterialEditText) positiveAction.findViewById(R.id.duration_minute);
        }

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host without DataCallback fails here, with the message below.
            interactionListener = (DataCallback) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement DialogInteraction");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateDialog reads resources for the cancel text, so this must run before
        // onCreateDialog.
        resources = getResources();
    }

    public abstract Uri saveValues(ContentValues values);


    /**
     * The UPDATE_TYPE extra is always 1 here. Receivers of UPDATE_CATEGORYTASKDETAIL can read it
     * to tell what changed.
     */
    public void broadcastUpdate() {
        Intent intent = new Intent();
        intent.setAction("UPDATE_CATEGORYTASKDETAIL");
        intent.putExtra("UPDATE_TYPE", 1);
        getContext().sendBroadcast(intent);
    }

}
