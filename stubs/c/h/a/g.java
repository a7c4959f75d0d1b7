// Stand-in for NineOldAndroids' Keyframe (com.nineoldandroids 2.4.0) under the obfuscated name the code
// uses; only the float keyframe a_2 is used, and it wraps Keyframe.ofFloat.
package c.h.a;

import com.nineoldandroids.animation.Keyframe;

public abstract class g {
    /** Keyframe.ofFloat(fraction, value) */
    public static class a_2 {
        public final Keyframe keyframe;

        public a_2(float fraction, float value) {
            keyframe = Keyframe.ofFloat(fraction, value);
        }
    }
}
