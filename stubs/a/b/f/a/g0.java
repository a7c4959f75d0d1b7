// Stand-in for the support library's NotificationCompat.Builder under the obfuscated name the code uses.
// The code writes the builder's fields directly; h0 hands them to the real setters before building.
package a.b.f.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;

public class g0 extends NotificationCompat.Builder {

    /** mActions */
    public ArrayList<f0> b = new ArrayList<>();
    /** mContentTitle */
    public CharSequence d;
    /** mContentIntent */
    public PendingIntent e;
    /** mPriority */
    public int f;
    /** mCategory */
    public String h;
    /** mNotification: icon and flags */
    public Notification k = new Notification();

    public g0(Context context, String channelId) {
        super(context, channelId);
    }

    /** setFlag(mask, value) on k, as VacationUtils passes FLAG_ONGOING_EVENT, FLAG_AUTO_CANCEL, FLAG_ONLY_ALERT_ONCE. */
    public void a(int mask, boolean value) {
        if (value) {
            k.flags |= mask;
        } else {
            k.flags &= ~mask;
        }
    }

    /** Hands the fields to the real builder. */
    NotificationCompat.Builder apply() {
        setSmallIcon(k.icon);
        setContentTitle(d);
        setContentIntent(e);
        setPriority(f);
        setCategory(h);
        setOngoing((k.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        setAutoCancel((k.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        setOnlyAlertOnce((k.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
        mActions.clear();
        mActions.addAll(b);
        return this;
    }
}
