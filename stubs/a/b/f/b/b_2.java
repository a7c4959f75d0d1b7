// Stand-in for the support library's ContextCompat under the obfuscated name the code uses.
package a.b.f.b;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class b_2 extends ContextCompat {

    /** checkSelfPermission: ExportHelper compares the result with 0 (PERMISSION_GRANTED). */
    public static int a(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    /** getColor: TaskCheckListener passes the result to setTextColor. */
    public static int b(Context context, int id) {
        return getColor(context, id);
    }

    /** getDrawable: StampFragment and HomeFragment use the result as a Drawable. */
    public static Drawable c(Context context, int id) {
        return getDrawable(context, id);
    }
}
