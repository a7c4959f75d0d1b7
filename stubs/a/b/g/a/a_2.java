// Stand-in for the support library's ActionBar under the obfuscated name the code uses. The action
// bar an activity gets is the library's own (WindowDecorActionBar or ToolbarActionBar), so this
// wraps it; h.j2() hands it out.
package a.b.g.a;

import android.support.v7.app.ActionBar;

public class a_2 {

    final ActionBar a;

    public a_2(ActionBar actionBar) {
        a = actionBar;
    }

    /** setDisplayHomeAsUpEnabled: called with true after setting the drawer icon through o. */
    public void m(boolean showHomeAsUp) {
        a.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setHomeAsUpIndicator: called with R.drawable.ic_menu_white_24dp on the section lists. */
    public void o(int resId) {
        a.setHomeAsUpIndicator(resId);
    }

    /** setTitle: EditActivity passes R.string.app_name. */
    public void q(int resId) {
        a.setTitle(resId);
    }
}
