// Stand-in for NineOldAndroids' ObjectAnimator (com.nineoldandroids 2.4.0, a final class) under the
// obfuscated name the code uses; wraps the real animator.
package c.h.a;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class i {
    public final ObjectAnimator animator;

    i(ObjectAnimator animator) {
        this.animator = animator;
    }

    /** setDuration */
    public i n(long duration) {
        animator.setDuration(duration);
        return this;
    }

    /** ofPropertyValuesHolder(target, values...) */
    public static i m(Object target, k... values) {
        PropertyValuesHolder[] holders = new PropertyValuesHolder[values.length];
        for (int n = 0; n < values.length; n++) {
            holders[n] = values[n].holder;
        }
        return new i(ObjectAnimator.ofPropertyValuesHolder(target, holders));
    }
}
