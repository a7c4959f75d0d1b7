// Stand-in for the support library's AppCompatActivity under the obfuscated name the code uses.
package a.b.g.a;

import android.support.v7.app.AppCompatActivity;

public class h extends a.b.f.a.f_2 {
}
