/*
 * Adds a software row: the dialog opens with a freshly generated UUID in its field, and saving
 * inserts the values the base class collects, then broadcasts UPDATE_SOFTWARELIST and shows a
 * toast.
 */
package app.software;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.export.schema.SoftwareTable;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;

import java.util.UUID;

public class SoftwareAddDialog extends SoftwareDialogBase {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Each opening gets a new random UUID; the user can still edit it, because
        // onPositiveClicked reads the field's trimmed text.
        uuidEditText.setText(UUID.randomUUID().toString()); // generate random uuid while adding

        return dialog;
    }

    @Override
    public Uri saveValues(ContentValues contentValues) {
        ContentResolver contentResolver = getActivity().getContentResolver();
        // Can return null if the insert fails. The broadcast and toast below are then skipped.
        Uri ret = contentResolver.insert(SoftwareTable.uri, contentValues);
        if (ret == null) {
            return null;
        }

        // Sent only after the insert returned a uri, so a failed insert announces nothing.
        Intent intent = BillingDbUtils.newActionIntent("UPDATE_SOFTWARELIST");
        getContext().sendBroadcast(intent);

        BillingDbUtils.showToastFromText(resources, R.string.software_add_toast, getActivity(), Toast.LENGTH_SHORT);

        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Labels the dialog and its positive button for adding.
        title = resources.getString(R.string.software_add_dialog_title);
        positiveText = resources.getString(R.string.default_dialog_add_text);
    }
}
