// Stand-in for Kotlin's EmptyList (kotlin.collections.EmptyList, internal) under the obfuscated name
// the code uses: an empty read-only list; b is its one instance. Raw, as EmptyList is a List<Nothing>
// that callers cast to the element type they expect.
package e.e;

import java.util.AbstractList;
import java.util.RandomAccess;

@SuppressWarnings("rawtypes")
public final class c_2 extends AbstractList implements RandomAccess {
    /** EmptyList.INSTANCE */
    public static final c_2 b = new c_2();

    private c_2() {
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }
}
