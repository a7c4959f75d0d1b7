// Stand-in for the support library's AppCompatActivity under the obfuscated name the code uses.
package a.b.g.a;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

public class h extends a.b.f.a.f_2 {

    /** getSupportActionBar: fragments set title and home-as-up on the result. */
    public a_2 j2() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar != null ? new a_2(actionBar) : null;
    }

    /** setSupportActionBar: fragments pass their own Toolbar, then call j2(). */
    public void n2(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
