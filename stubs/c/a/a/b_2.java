// Stand-in for material-dialogs' DialogAction (com.afollestad.materialdialogs 0.9.6.0) under the
// obfuscated name the code uses; an enum cannot extend the real one, so it maps by name.
package c.a.a;

import com.afollestad.materialdialogs.DialogAction;

public enum b_2 {
    POSITIVE, NEUTRAL, NEGATIVE;

    static b_2 of(DialogAction action) {
        return valueOf(action.name());
    }

    DialogAction real() {
        return DialogAction.valueOf(name());
    }
}
