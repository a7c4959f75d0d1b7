// Stand-in for the support library's fragment transaction (BackStackRecord, built from the
// manager) under the obfuscated name the code uses; it wraps a real FragmentTransaction.
package a.b.f.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class b_2 {

    public final FragmentTransaction transaction;

    public b_2(k manager) { transaction = manager.fm.beginTransaction(); }

    /** replace(containerViewId, fragment, tag) */
    public b_2 n(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /** commit() */
    public int c() { return transaction.commit(); }
}
