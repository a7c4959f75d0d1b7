/*
 * Shared save path for the software add and edit dialogs. The positive button reads the name,
 * hourly rate and uuid fields, adds a modified timestamp and the active user's id, and passes the
 * values to the subclass's saveValues, which chooses between insert and update.
 */
package app.software;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;

import app.store.ActivityStore;
import app.raldaza.export.ExportHelper;
import app.ui.dialog.BaseProjectDialogFragment;
import app.ui.view.BillingDbUtils;

import com.telridor.raldaza.R;
import com.telridor.raldaza.application.Raldaza;

public abstract class SoftwareDialogBase extends BaseProjectDialogFragment {

    @Override
    public void onPositiveClicked() {
        /*
        Get entered data and hand it to saveValues() to write into DB
         */

        String name = BillingDbUtils.getTrimmedText(nameEditText);
        // All three values are stored as trimmed text; the hourly rate is not parsed or checked
        // here.
        String hourlyRate = BillingDbUtils.getTrimmedText(hourlyRateEditText);
        String uuid = BillingDbUtils.getTrimmedText(uuidEditText);

        ContentValues contentValues = BillingDbUtils.buildContentValues(
                "name", name,
                "hourlyrate", hourlyRate);
        contentValues.put("uuid", uuid);
        contentValues.put("modified", ExportHelper.getNowDateTime());
        // Ties the row to the user that ActivityStore reports as active.
        contentValues.put("user_id_fk", ActivityStore.getActiveId(Raldaza.appContext));

        // The returned uri is not used here; each subclass handles success and failure itself.
        saveValues(contentValues);
    }

    public abstract Uri saveValues(ContentValues contentValues);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set the layout used while adding or editing Software
        contentLayoutRes = R.layout.software_add_or_edit_dialog_content;
    }
}
