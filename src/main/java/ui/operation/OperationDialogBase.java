/*
 * Shared base for the operation add and edit dialogs. onCreate picks the common content layout. On
 * the positive click, onPositiveClicked collects the trimmed name, hourly rate and UUID, adds the
 * modification time and the active user id, and passes the ContentValues to the subclass's
 * saveValues, which decides whether to insert or update.
 */
package ui.operation;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

import app.ui.dialog.BaseProjectDialogFragment;
import app.ui.view.BillingDbUtils;
import app.raldaza.export.ExportHelper;
import app.store.ActivityStore;

public abstract class OperationDialogBase extends BaseProjectDialogFragment {

    @Override
    public void onPositiveClicked() {
        String name = BillingDbUtils.getTrimmedText(nameEditText);
        String rate = BillingDbUtils.getTrimmedText(hourlyRateEditText);
        String uuid = BillingDbUtils.getTrimmedText(uuidEditText);

        // Prepare values
        ContentValues values = BillingDbUtils.buildContentValues(
                "name", name,
                "hourlyrate", rate
        );
        values.put("uuid", uuid);
        values.put("modified", ExportHelper.getNowDateTime());
        // Each saved row is tagged with whichever user is active at save time.
        values.put("user_id_fk",
                Integer.valueOf(ActivityStore.getActiveId(Raldaza.appContext)));

        // Save operation
        saveValues(values);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.contentLayoutRes = R.layout.operation_add_or_edit_dialog_content;
    }

    public abstract Uri saveValues(ContentValues values);
}
