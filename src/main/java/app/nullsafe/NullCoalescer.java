/*
 * Picks the first argument unless it is null, else the fallback.
 */
package app.nullsafe;

public class NullCoalescer {

    public static <T> T firstNonNull(T maybeValue, T fallback) {
        // A null fallback makes this return null.
        return (maybeValue != null) ? maybeValue : fallback;
    }

}
