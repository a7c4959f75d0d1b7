// Stand-in for the support library's FragmentManagerImpl under the obfuscated name the code uses
// (what e_2.g() and f_2.d2() hand out; the transaction b_2 is built from it).
package a.b.f.a;

import android.support.v4.app.FragmentManager;

public class k extends j {

    public k(FragmentManager fm) { super(fm); }
}
