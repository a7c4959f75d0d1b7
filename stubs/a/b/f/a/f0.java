// Stand-in for the support library's NotificationCompat.Action under the obfuscated name the code uses.
package a.b.f.a;

import android.app.PendingIntent;
import android.support.v4.app.NotificationCompat;

public class f0 extends NotificationCompat.Action {

    /** (icon, title, intent): VacationUtils adds the stop action to g0.b with these. */
    public f0(int icon, CharSequence title, PendingIntent intent) {
        super(icon, title, intent);
    }
}
