package app.export;

import android.app.Activity;
import android.content.Intent;

/**
 * Dialog button callback that only broadcasts "PREMMISSION_DENIED". Receivers must listen for that
 * exact action string.
 */
public final class PermissionDeniedListener implements c.a.a.g.g_2 {

    public final Activity activity;

    public PermissionDeniedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void a(c.a.a.g dialog, c.a.a.b_2 btn) {
        final Intent i = new Intent();
        i.setAction("PREMMISSION_DENIED");
        activity.sendBroadcast(i);
    }

}
