// Stand-in for the Locale SDK's BundleAssertions (com.twofortyfouram android-assertion 2.0.0) under the
// obfuscated name the code uses; each check throws AssertionError.
package c.k.a;

import android.os.Bundle;

import com.twofortyfouram.assertion.BundleAssertions;
import java.util.Locale;

public final class a_2 {
    /** assertHasKey */
    public static void a(Bundle bundle, String key) {
        BundleAssertions.assertHasKey(bundle, key);
    }

    /** assertHasString(bundle, key, isNullAllowed, isEmptyAllowed) */
    public static void b(Bundle bundle, String key, boolean isNullAllowed, boolean isEmptyAllowed) {
        BundleAssertions.assertHasString(bundle, key, isNullAllowed, isEmptyAllowed);
    }

    /** assertKeyCount */
    public static void c(Bundle bundle, int count) {
        BundleAssertions.assertKeyCount(bundle, count);
    }

    /** the assertion messages' formatting (String.format in Locale.US) */
    public static String e(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
