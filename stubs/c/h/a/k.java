// Stand-in for NineOldAndroids' PropertyValuesHolder (com.nineoldandroids 2.4.0) under the obfuscated
// name the code uses; wraps the real holder.
package c.h.a;

import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class k {
    public final PropertyValuesHolder holder;

    k(PropertyValuesHolder holder) {
        this.holder = holder;
    }

    /** ofKeyframe(propertyName, keyframes...) */
    public static k e(String propertyName, g.a_2... values) {
        Keyframe[] keyframes = new Keyframe[values.length];
        for (int n = 0; n < values.length; n++) {
            keyframes[n] = values[n].keyframe;
        }
        return new k(PropertyValuesHolder.ofKeyframe(propertyName, keyframes));
    }
}
