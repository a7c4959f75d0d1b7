// Stand-in for zxing-android-embedded's IntentIntegrator (com.journeyapps 3.6.0) under the obfuscated
// name the code uses. With b set, the scan is started from that support fragment, so the result
// comes back to the fragment's onActivityResult.
package c.f.a.w.a;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class a_2 extends IntentIntegrator {
    /** the support fragment that receives the result */
    public Fragment b;

    public a_2(Activity activity) {
        super(activity);
    }

    /** initiateScan */
    public final void a() {
        initiateScan();
    }

    /** parseActivityResult; null for another request code */
    public static b_2 b(int requestCode, int resultCode, Intent intent) {
        IntentResult result = parseActivityResult(requestCode, resultCode, intent);
        return result == null ? null : new b_2(result);
    }

    @Override
    protected void startActivityForResult(Intent intent, int code) {
        if (b != null) {
            b.startActivityForResult(intent, code);
        } else {
            super.startActivityForResult(intent, code);
        }
    }
}
