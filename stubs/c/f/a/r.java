// Stand-in for ZXing's WriterException (com.google.zxing core 3.3.2, a final class) under the
// obfuscated name the code uses: it carries the real exception as its cause.
package c.f.a;

public class r extends Exception {
    public r(com.google.zxing.WriterException cause) {
        super(cause);
    }
}
