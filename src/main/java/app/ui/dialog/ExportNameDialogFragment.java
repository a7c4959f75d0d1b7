/*
 * Lets the user rename one export row. onCreate reads the row id from the arguments and starts a
 * cursor loader, whose onCreateLoader builds the row's URI and stores it in the static exportUri.
 * onLoadFinished then fills the edit text that onCreateDialog assigned. On accept, the trimmed
 * text is written back to that URI through the content resolver, an update broadcast is sent and a
 * toast is shown. Typed text survives recreation because saveState copies it into the fragment's
 * own arguments, where onCreateDialog finds it again and sets restored.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.export.ColumnInfo;
import app.export.schema.ExportTableUri;
import app.ui.view.BillingDbUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telridor.raldaza.R;

/**
 * The raw LoaderCallbacks type is why onLoadFinished receives an Object that must be cast to
 * Cursor.
 */
public class ExportNameDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Class variables
     */
    //Init variables
    public static Uri exportUri;
    public EditText nameEditText;
    /**
     * Rebuilt on every load, and only its beautyName is filled, from the first cursor row.
     */
    public ColumnInfo export;

    public Resources resources;
    /**
     * Decides in onLoadFinished whether the text the user typed wins over the stored name.
     */
    public boolean restored;
    /**
     * A bundle holding the typed name under "name_key". It is moved between the arguments and this
     * field by onCreateDialog and saveState.
     */
    public Bundle savedState;
    public String savedName;

    /**
     * Stays 0 when the fragment has no arguments, because the field keeps its default value.
     */
    public long exportId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is reset on every creation and set to true in onCreateDialog only when a saved
        // bundle is found.
        restored = false;
        resources = getResources();

        //receive the forwarded data
        if (getArguments() != null) {
            //The given id of the export
            exportId = getArguments().getLong("export_id");
        }

        //Init export-loader
        LoaderManager.getInstance(this).initLoader(0, null, this);

    }


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        //default case - set query data

        Cursor cursor = (Cursor) data;

        export = new ColumnInfo();

        // An empty cursor leaves beautyName unset, so the edit text gets the saved name or
        // nothing.
        if (cursor.moveToFirst()) {
            export.beautyName = cursor.getString(cursor.getColumnIndex("beauty_name"));
        }
        // For example, if the stored name is "Q1" and the user had typed "Q1 final" before a
        // rotation, restored is true and "Q1 final" is shown.
        nameEditText.setText(restored ? savedName : export.beautyName);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Restore the saved state
        savedState = getArguments().getBundle("internalSavedViewState8954201239547");
        // A bundle is present only after saveState has run for an earlier view of this fragment.
        if (savedState != null) {
            restored = true;
            savedName = savedState.getString("name_key");
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this.getActivity());
        builder.title(resources.getString(R.string.edit_export_title));
        builder.customView(R.layout.single_edittext_dialog_content, true);
        //Button callbacks
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                String name = BillingDbUtils.getTrimmedText(nameEditText);
                //Content of the edited export
                ContentValues newExports = new ContentValues();
                newExports.put("beauty_name", name);
                //update the export
                getActivity().getContentResolver().update(exportUri, newExports, null, null);
                //Send a broadcast for updating the exportlist
                Intent intent = new Intent();
                // Receivers must listen for this exact action string to refresh the export list.
                intent.setAction("UPDATE_EXPRTLIST");
                getContext().sendBroadcast(intent);
                //Show toast
                Toast toast = Toast.makeText(getActivity(), resources.getText(R.string.export_edit_toast), Toast.LENGTH_SHORT);
                toast.show();
                // Because autoDismiss is off, each button callback has to close the dialog itself.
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

        final MaterialDialog dialog = builder.build();
        //Disable cancel on touch
        dialog.setCanceledOnTouchOutside(false);

        View customView = dialog.getCustomView();
        if (customView != null) {
            //Assign the widgets
            nameEditText = (EditText) customView.findViewById(R.id.name_edittext);
        }

        return dialog;
    }

    /**
     * Save the information
     */
    public final void saveState() {
        // A fresh state is taken from the edit text only when getDialog() is set. Otherwise the
        // earlier savedState is written back as it is.
        if (getDialog() != null) {
            Bundle state = new Bundle();
            // Uses the same "name_key" that onCreateDialog reads back.
            BillingDbUtils.putTextToBundle(nameEditText, state, "name_key");
            savedState = state;
        }
        if (savedState != null) {
            // The fragment's arguments bundle is kept when the fragment is recreated, so the text
            // outlives this instance.
            getArguments().putBundle("internalSavedViewState8954201239547", savedState);
        }
    }

    @Override
    public void onDestroyView() {
        // This runs before super.onDestroyView, so getDialog() still returns the dialog and the
        // current text is captured.
        saveState();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This covers state saves that happen without the view being destroyed.
        saveState();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // For exportId 5, this yields exportTableUri with "/5" appended. Both the query and the
        // later update use that URI.
        exportUri = ContentUris.withAppendedId(ExportTableUri.exportTableUri, exportId);
        return new CursorLoader(getActivity(), exportUri, null, null, null, null);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

}
