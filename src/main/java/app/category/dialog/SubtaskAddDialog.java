/*
 * Adds a subtask under one category. onCreate reads category_id from the arguments and sets the
 * title and button strings. saveValues inserts at the subtask table Uri with that id appended,
 * broadcasts the update, and shows a toast.
 */
package app.category.dialog;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.ui.view.BillingDbUtils;
import app.export.schema.CategorySubtaskTableUri;

import com.telridor.raldaza.R;

public class SubtaskAddDialog extends SubtaskDialogBase {
    /**
     * Defaults to 0 when the arguments lack category_id, and stays 0 when there are no arguments.
     */
    public long categoryId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText = resources.getString(R.string.category_subtask_add_dialog_title);
        positiveButtonText = resources.getString(R.string.default_dialog_add_text);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            categoryId = bundle.getLong("category_id", 0);
        }
    }

    @Override
    public Uri saveValues(ContentValues values) {

        // The category id travels in the insert Uri, not in the values; id 5 targets .../5.
        Uri uri = getActivity().getContentResolver().insert(
                ContentUris.withAppendedId(CategorySubtaskTableUri.categorySubtaskTableUri, categoryId),
                values);

        broadcastUpdate();

        BillingDbUtils.showToastFromText(resources, R.string.category_subtask_add_toast, getActivity(), Toast.LENGTH_SHORT);
        return uri;
    }
}
