// Stand-in for the support library's SimpleArrayMap under the obfuscated name the code uses.
package a.b.f.i;

import android.support.v4.util.SimpleArrayMap;

public class k<K, V> extends SimpleArrayMap<K, V> {

    /** indexOfKey: TypefaceCache loads the font when the result is below 0. */
    public int e(Object key) {
        return indexOfKey(key);
    }
}
