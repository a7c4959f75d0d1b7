// Stand-in for the support library's ActivityCompat (android.support.v4.app.ActivityCompat) under
// the obfuscated name the code uses.
package a.b.f.a;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class a_2 {

    /** requestPermissions(activity, permissions, requestCode) */
    public static void d(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
