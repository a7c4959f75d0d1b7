// Stand-in for the support library's NotificationManagerCompat under the obfuscated name the code
// uses. The code posts through b itself; a task queued on the side channel (g) is handed to the
// real NotificationManagerCompat, which owns the side-channel listeners.
package a.b.f.a;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationManagerCompat;

public class j0 {

    /** sLock */
    public static final Object f = new Object();
    /** sSideChannelManager */
    public static c_2 g;

    /** mContext */
    public final Context a_5;
    /** mNotificationManager */
    public final NotificationManager b;

    public j0(Context context) {
        a_5 = context;
        b = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** NotifyTask(packageName, id, tag, notification) */
    public static class a_2 {
        final String a;
        final int b;
        final String c;
        final Notification d;

        public a_2(String packageName, int id, String tag, Notification notification) {
            a = packageName;
            b = id;
            c = tag;
            d = notification;
        }
    }

    /** SideChannelManager: message 0 carries an a_2. */
    public static class c_2 implements Handler.Callback {
        final Context a;
        /** mHandler */
        public final Handler c_4;

        public c_2(Context context) {
            a = context;
            c_4 = new Handler(Looper.getMainLooper(), this);
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != 0) {
                return false;
            }
            a_2 task = (a_2) msg.obj;
            NotificationManagerCompat.from(a).notify(task.c, task.b, task.d);
            return true;
        }
    }
}
