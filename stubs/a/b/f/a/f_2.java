// Stand-in for the support library's FragmentActivity (android.support.v4.app.FragmentActivity)
// under the obfuscated name the code uses. Fragments take their host as an f_2 (e_2.d()), and the
// host extends a.b.g.a.h (AppCompatActivity); so f_2 sits above AppCompatActivity and h extends f_2.
package a.b.f.a;

import android.support.v7.app.AppCompatActivity;

public class f_2 extends AppCompatActivity {

    /** getSupportFragmentManager() */
    public j d2() { return new k(getSupportFragmentManager()); }
}
