// Stand-in for Kotlin's Unit (kotlin.Unit, a final class) under the obfuscated name the code uses:
// the one value a block passed as e.f.a.a_2 returns.
package e;

public final class d_2 {
    /** Unit.INSTANCE */
    public static final d_2 a = new d_2();

    private d_2() {
    }
}
