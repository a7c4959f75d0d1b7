package app.category.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.ui.view.BillingDbUtils;
import app.export.schema.CategoryTableUri;

import com.telridor.raldaza.R;

import java.util.UUID;

public class CategoryAddDialog extends CategoryDialogBase {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // super.onCreateDialog binds uuidEdit, so the default UUID can only be set after it
        // returns.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        uuidEdit.setText(UUID.randomUUID().toString());
        return dialog;
    }

    @Override
    public Uri saveValues(ContentValues values) {
        Uri uri = getActivity()
                .getContentResolver()
                .insert(CategoryTableUri.categoryTableUri, values);

        // Sent after the insert so that receivers filtering on UPDATE_CATEGORYLIST see the new
        // row.
        Intent intent = BillingDbUtils.newActionIntent("UPDATE_CATEGORYLIST");
        getContext().sendBroadcast(intent);

        BillingDbUtils.showToastFromText(resources, R.string.category_add_toast, getActivity(), Toast.LENGTH_SHORT);
        return uri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs after super.onCreate so resources is already set, and before onCreateDialog,
        // which reads both strings.
        dialogTitle = resources.getString(R.string.category_add_dialog_title);
        positiveButtonText = resources.getString(R.string.default_dialog_add_text);
    }
}
