// Stand-in for Kotlin's Function1 (kotlin.jvm.functions.Function1) under the obfuscated name the code
// uses; a is invoke.
package e.f.a;

public interface a_2<P, R> {
    /** invoke */
    R a(P p);
}
