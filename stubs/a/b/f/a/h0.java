// Stand-in for the support library's NotificationCompatBuilder (package-private there) under the
// obfuscated name the code uses: the platform Notification.Builder (a_5) with the action extras (c)
// and extras (d) of a g0, built by the real NotificationCompat.Builder; d is the built
// notification's own extras, so setExtras(d) leaves it as it is.
package a.b.f.a;

import android.app.Notification;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class h0 {

    /** mBuilder: VacationUtils calls setExtras and build on it. */
    public final Notification.Builder a_5;
    /** mActionExtrasList */
    public final List<Bundle> c = new ArrayList<>();
    /** mExtras */
    public final Bundle d;

    public h0(g0 builder) {
        final Notification notification = builder.apply().build();
        d = notification.extras != null ? notification.extras : new Bundle();
        for (f0 action : builder.b) {
            c.add(action.getExtras());
        }
        a_5 = new Notification.Builder(builder.mContext) {
            @Override
            public Notification build() {
                return notification;
            }
        };
    }
}
