package app.fonts;

import a.b.f.i.k;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceCache {

    public static final k<String, Typeface> cache = new k<>();

    /**
     * Returns the typeface for a file under the assets "fonts" folder, for example "a.ttf" becomes
     * "fonts/a.ttf", or null if it cannot be loaded.
     */
    public static Typeface loadTypeface(Context context, String filename) {
        // Lookup and load run under the cache lock, so two threads cannot load and store the same
        // filename at once.
        synchronized (cache) {
            if (cache.e(filename) < 0) {
                try {
                    Typeface t = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", filename));
                    cache.put(filename, t);
                } catch (RuntimeException e) {

                    // A failed load stores nothing, so a later call tries the file again.
                    return null;
                }
            }
            return cache.get(filename);
        }
    }

}
