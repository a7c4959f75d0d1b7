// Stand-in for ZXing's BarcodeFormat (com.google.zxing core 3.3.2) under the obfuscated name the code
// uses; an enum cannot extend the real one, so it maps by name.
package c.f.a;

import com.google.zxing.BarcodeFormat;

public enum a_2 {
    QR_CODE;

    public BarcodeFormat real() {
        return BarcodeFormat.valueOf(name());
    }
}
