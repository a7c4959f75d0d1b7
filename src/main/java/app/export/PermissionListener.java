/*
 * Acts as the button callback for a MaterialDialog that explains why a permission is needed;
 * pressing the button then asks the system for that permission. The activity, permission and
 * request code are fixed when the listener is built. The result goes to the activity's
 * onRequestPermissionsResult with the same request code.
 */
package app.export;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public final class PermissionListener implements MaterialDialog.SingleButtonCallback {

    public final Activity activity;
    public final String permission;
    public final int requestCode;

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        Activity activity = this.activity;
        String permission = this.permission;
        int requestCode = this.requestCode;
        // Only WRITE_EXTERNAL_STORAGE and CAMERA lead to a request. Any other permission string
        // does nothing.
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                break;
            case Manifest.permission.CAMERA:
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
                break;
        }
    }

    public PermissionListener(Activity activity, String permission, int requestCode) {
        this.activity = activity;
        this.permission = permission;
        this.requestCode = requestCode;
    }
}
