// Stand-in for the not-null check of the Locale SDK's assertion library
// (com.twofortyfouram android-assertion 2.0.0, Assertions) under the obfuscated name the code uses.
package c.f.a.t.a;

import com.twofortyfouram.assertion.Assertions;

public final class g {
    /** Assertions.assertNotNull: AssertionError when value is null */
    public static void f(Object value, String name) {
        Assertions.assertNotNull(value, name);
    }
}
