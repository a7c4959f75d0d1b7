/*
 * Dialog button callback that broadcasts the PREMMISSION_DENIED action through the activity
 * whenever its button is clicked; which button was pressed is not checked.
 */
package app.export;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class PermissionDeniedListener implements MaterialDialog.SingleButtonCallback {

    public final Activity activity;

    public PermissionDeniedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction btn) {
        final Intent i = new Intent();
        i.setAction("PREMMISSION_DENIED");
        activity.sendBroadcast(i);
    }

}
