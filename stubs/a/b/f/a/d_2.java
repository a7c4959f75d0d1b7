// Stand-in for the support library's DialogFragment (android.support.v4.app.DialogFragment) under
// the obfuscated name the code uses. The DialogFragment machinery lives in e_2's base class.
package a.b.f.a;

import android.app.Dialog;
import android.os.Bundle;

public class d_2 extends e_2 {

    /** The dialog (getDialog()), set when created and cleared once the view is destroyed. */
    public Dialog e0_2;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        e0_2 = p0(savedInstanceState);
        return e0_2;
    }

    public Dialog p0(Bundle savedInstanceState) { return super.onCreateDialog(savedInstanceState); }

    @Override
    public void I() {
        super.I();
        e0_2 = getDialog();
    }
}
