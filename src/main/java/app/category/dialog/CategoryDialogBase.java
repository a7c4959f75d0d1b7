/*
 * Builds the category dialog and sends the entered values to the subclass. onCreateDialog creates
 * a MaterialDialog from dialogTitle, positiveButtonText and resources, then binds the fields from
 * the custom view and fills the color spinner from ColorPalette. The positive button collects the
 * name, the color as a "#"-prefixed hex string, the uuid, a modified timestamp and the active user
 * id. It passes all of them to saveValues, which inserts or updates the row.
 */
package app.category.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;
import app.adapter.ColorSpinnerAdapter;
import app.export.ColorPalette;
import app.store.ActivityStore;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import java.util.List;
import java.util.UUID;

/**
 * Base for the category add and edit dialogs. Subclasses set dialogTitle and positiveButtonText
 * and implement saveValues. Both strings are read while onCreateDialog builds the dialog, so they
 * must be set before it runs.
 */
abstract public class CategoryDialogBase extends DialogFragment {

    public EditText nameEdit;
    public EditText uuidEdit;
    public ImageButton randomUuidButton;
    public Spinner colorSpinner;
    public String selectedColor;
    public String dialogTitle;
    public String positiveButtonText;
    public Resources resources;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The dialog is built from scratch on each call. A recreated fragment therefore gets fresh
        // views, and the fields below are rebound.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.title(dialogTitle);

        builder.customView(R.layout.category_add_or_edit_dialog_content, true);


        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                String categoryName     = BillingDbUtils.getTrimmedText(nameEdit);
                // The spinner holds Integer colors. Each one is written as "#" plus its %X hex
                // form; for example, %X renders 16724838 as FF3366. CategoryEditDialog builds the
                // same string to find a stored color in the spinner, so both places must format
                // alike.
                StringBuilder colorBuilder = BillingDbUtils.newBuilder("#");
                String categoryColor    = BillingDbUtils.appendFormatted("%X",
                        new Object[]{colorSpinner.getItemAtPosition(colorSpinner.getSelectedItemPosition())}, 2, colorBuilder);
                String categoryUuid     = BillingDbUtils.getTrimmedText(uuidEdit);

                ContentValues values    = BillingDbUtils.buildContentValues(
                        "name", categoryName,
                        "color", categoryColor);

                // The uuid is taken as trimmed text from its field. The add dialog prefills that
                // field, and the random button replaces its content.
                values.put("uuid", categoryUuid);
                values.put("modified", ExportHelper.getNowDateTime());
                // The row is tied to whichever id ActivityStore reports as active for the
                // application context at the moment of saving.
                values.put("user_id_fk", ActivityStore.getActiveId(Raldaza.appContext));
                // The Uri that saveValues returns is not used here. Dismissing afterwards closes
                // the dialog only once the save call has returned.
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

        // With autoDismiss off, the buttons do not close the dialog on their own, so each callback
        // calls dismiss itself.
        builder.autoDismiss(false);
        builder.positiveText(positiveButtonText);
        builder.negativeText(resources.getString(R.string.default_dialog_cancel_text));

        MaterialDialog dialog = builder.build();
        // Taps outside the dialog do not cancel it. Only the buttons, or back navigation, close
        // it.
        dialog.setCanceledOnTouchOutside(false);

        View positiveAction = dialog.getCustomView();
        // The four fields are bound only when this view exists. The positive callback reads them,
        // so the layout passed to builder.customView must contain all four ids.
        if (positiveAction != null) {

            nameEdit            = (EditText) positiveAction.findViewById(R.id.name_edittext);
            colorSpinner        = (Spinner) positiveAction.findViewById(R.id.color_spinner);
            uuidEdit            = (EditText) positiveAction.findViewById(R.id.uuid_edittext);
            randomUuidButton    = (ImageButton) positiveAction.findViewById(R.id.random_uuid);
            // Each click replaces the uuid field with a new random UUID and discards whatever was
            // typed.
            randomUuidButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uuidEdit.setText(UUID.randomUUID().toString());
                }
            });

            ColorPalette palette                            = new ColorPalette();
            List<Integer> supportColors                     = palette.buildPalette();
            // The adapter receives the palette's Integer list, so getItemAtPosition later returns
            // those Integers for hex formatting.
            ArrayAdapter<Integer> spinnerArrayAdapter       = new ColorSpinnerAdapter(getActivity(), supportColors);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.color_spinner_item);
            colorSpinner.setAdapter(spinnerArrayAdapter);

        }

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateDialog reads resources for the cancel text, so this assignment must happen before
        // onCreateDialog runs.
        resources = getResources();
    }

    /**
     * Subclasses persist the collected values and return the Uri of the affected row.
     */
    public abstract Uri saveValues(ContentValues values);

}
