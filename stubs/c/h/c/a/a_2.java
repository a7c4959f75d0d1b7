// Stand-in for NineOldAndroids' AnimatorProxy (com.nineoldandroids 2.4.0, a final class) under the
// obfuscated name the code uses.
package c.h.c.a;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

public final class a_2 {
    /** NEEDS_PROXY */
    public static final boolean r = AnimatorProxy.NEEDS_PROXY;

    /** wrap(view) */
    public static AnimatorProxy e(View view) {
        return AnimatorProxy.wrap(view);
    }
}
