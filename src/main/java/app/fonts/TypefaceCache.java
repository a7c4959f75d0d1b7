/*
 * Loads fonts from the assets "fonts" folder and keeps each one in a static map keyed by file
 * name, so later calls reuse the same Typeface. loadTypeface checks and fills the map while
 * holding the map's lock.
 */
package app.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.SimpleArrayMap;

public class TypefaceCache {

    public static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<>();

    public static Typeface loadTypeface(Context context, String filename) {
        synchronized (cache) {
            if (cache.indexOfKey(filename) < 0) {
                try {
                    Typeface t = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", filename));
                    cache.put(filename, t);
                } catch (RuntimeException e) {

                    // A failed load is not stored, so the same file name is tried again on the
                    // next call.
                    return null;
                }
            }
            return cache.get(filename);
        }
    }

}
