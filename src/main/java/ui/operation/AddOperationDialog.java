/*
 * Adds a new operation row. The base dialog is pre-filled with a fresh random UUID. On confirm,
 * the values assembled by the base class are inserted through the content resolver, then an
 * UPDATE_OPERATIONLIST broadcast is sent and a toast is shown.
 */
package ui.operation;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.telridor.raldaza.R;

import app.export.schema.OperationTable;
import app.ui.view.BillingDbUtils;

import java.util.UUID;

public class AddOperationDialog extends OperationDialogBase {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Each creation of the dialog proposes a new random UUID, which the base class later reads
        // back from this field as the row's uuid.
        uuidEditText.setText(UUID.randomUUID().toString());
        return dialog;
    }

    @Override
    public Uri saveValues(ContentValues values) {
        // Insert operation
        Uri uri = getActivity().getContentResolver().insert(OperationTable.uri,
                values);

        // Update operation list
        Intent intent2 = BillingDbUtils.newActionIntent("UPDATE_OPERATIONLIST");
        getContext().sendBroadcast(intent2);

        BillingDbUtils.showToastFromText(resources, R.string.operation_add_toast,
                getActivity(), Toast.LENGTH_SHORT);

        // The Uri returned by the resolver is passed back unchanged.
        return uri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = resources.getString(R.string.operation_add_dialog_title);
        positiveText = resources.getString(R.string.default_dialog_add_text);
    }
}
