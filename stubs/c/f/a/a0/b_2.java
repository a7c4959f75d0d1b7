// Stand-in for ZXing's QRCodeWriter (com.google.zxing core 3.3.2, a final class) under the obfuscated
// name the code uses: wraps the real writer.
package c.f.a.a0;

import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;

import c.f.a.a_2;
import c.f.a.r;

public class b_2 {
    private final QRCodeWriter writer = new QRCodeWriter();

    /** encode(contents, format, width, height) */
    public c.f.a.u.b_2 a(String contents, a_2 format, int width, int height) throws r {
        try {
            return new c.f.a.u.b_2(writer.encode(contents, format.real(), width, height));
        } catch (WriterException e) {
            throw new r(e);
        }
    }
}
