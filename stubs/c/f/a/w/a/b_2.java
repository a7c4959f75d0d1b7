// Stand-in for zxing-android-embedded's IntentResult (com.journeyapps 3.6.0, a final class) under the
// obfuscated name the code uses: holds the scanned contents.
package c.f.a.w.a;

import com.google.zxing.integration.android.IntentResult;

public class b_2 {
    /** getContents (null when the scan was cancelled) */
    public final String a;

    public b_2(IntentResult result) {
        a = result.getContents();
    }
}
