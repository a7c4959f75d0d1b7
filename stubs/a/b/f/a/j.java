// Stand-in for the support library's FragmentManager (android.support.v4.app.FragmentManager)
// under the obfuscated name the code uses; it wraps the real manager.
package a.b.f.a;

import android.support.v4.app.FragmentManager;

public class j {

    public final FragmentManager fm;

    public j(FragmentManager fm) { this.fm = fm; }

    /** findFragmentById */
    public e_2 a(int id) { return (e_2) fm.findFragmentById(id); }

    /** findFragmentByTag */
    public e_2 b(String tag) { return (e_2) fm.findFragmentByTag(tag); }

    /** popBackStack(name, flags) */
    public void d(String name, int flags) { fm.popBackStack(name, flags); }

    /** popBackStack() */
    public void e() { fm.popBackStack(); }
}
