// Stand-in for the support library's FragmentPagerAdapter under the obfuscated name the code uses.
package a.b.f.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class q extends FragmentPagerAdapter {

    public q(j fm) { super(fm.fm); }

    /** getItem */
    public abstract e_2 k(int position);

    /** getCount */
    public abstract int c();

    /** getPageTitle */
    public CharSequence d(int position) { return super.getPageTitle(position); }

    @Override
    public Fragment getItem(int position) { return k(position); }

    @Override
    public int getCount() { return c(); }

    @Override
    public CharSequence getPageTitle(int position) { return d(position); }
}
