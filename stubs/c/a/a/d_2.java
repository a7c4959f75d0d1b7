// Stand-in for material-dialogs' GravityEnum (com.afollestad.materialdialogs 0.9.6.0) under the
// obfuscated name the code uses; maps by name onto the real enum.
package c.a.a;

import com.afollestad.materialdialogs.GravityEnum;

public enum d_2 {
    START, CENTER, END;

    static d_2 of(GravityEnum gravity) {
        return gravity == null ? null : valueOf(gravity.name());
    }

    GravityEnum real() {
        return GravityEnum.valueOf(name());
    }
}
