// Stand-in for the support library's DefaultItemAnimator under the obfuscated name the code uses.
package a.b.g.i;

import android.support.v7.widget.DefaultItemAnimator;

public class p0 extends DefaultItemAnimator {
}
