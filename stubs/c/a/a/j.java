// Stand-in for material-dialogs' StackingBehavior (com.afollestad.materialdialogs 0.9.6.0) under the
// obfuscated name the code uses; maps by name onto the real enum.
package c.a.a;

import com.afollestad.materialdialogs.StackingBehavior;

public enum j {
    ALWAYS, ADAPTIVE, NEVER;

    static j of(StackingBehavior behavior) {
        return behavior == null ? null : valueOf(behavior.name());
    }

    StackingBehavior real() {
        return StackingBehavior.valueOf(name());
    }
}
