/*
 * Adds a new task row under a category. onCreate sets the title and button texts and reads the
 * category id from the arguments. saveValues receives the form values, inserts them, sends an
 * update broadcast, shows a toast and returns the new row's uri.
 */
package app.category.dialog;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.telridor.raldaza.R;

import app.export.schema.CategoryTaskTableUri;
import app.ui.view.BillingDbUtils;

public class CategoryTaskAddDialog extends TaskDialogBase {
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        titleText = resources.getString(R.string.category_task_add_dialog_title);
        positiveButtonText = resources.getString(R.string.default_dialog_add_text);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument leaves categoryId at 0.
            categoryId = bundle.getLong("category_id", 0);
        }
    }

    @Override
    public Uri saveValues(ContentValues values) {
        // The uri returned by insert is kept and returned only after the broadcast and toast are
        // done.
        Uri annotation = getActivity().getContentResolver().insert(CategoryTaskTableUri.categoryTaskTableUri, values);
        // The action is sent with no extras, so receivers get only the action name.
        Intent intent = BillingDbUtils.newActionIntent("UPDATE_CATEGORYTASKLIST");
        getContext().sendBroadcast(intent);
        FragmentActivity activity = getActivity();
        BillingDbUtils.showToastFromText(resources, R.string.category_task_add_toast, activity, Toast.LENGTH_SHORT);
        return annotation;
    }
}
