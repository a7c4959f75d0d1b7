// Stand-in for ZXing's BitMatrix (com.google.zxing core 3.3.2, a final class) under the obfuscated
// name the code uses: wraps the real matrix.
package c.f.a.u;

import com.google.zxing.common.BitMatrix;

public class b_2 {
    public final BitMatrix matrix;
    /** getWidth */
    public final int b;
    /** getHeight */
    public final int c;

    public b_2(BitMatrix matrix) {
        this.matrix = matrix;
        b = matrix.getWidth();
        c = matrix.getHeight();
    }

    /** get(x, y) */
    public boolean b(int x, int y) {
        return matrix.get(x, y);
    }
}
