// Stand-in for the support library's Loader (android.support.v4.content.Loader) under the
// obfuscated name the code uses. It is an AsyncTaskLoader so that its cursor loader c_2 loads on a
// background thread. The fields the code reads are kept in step: a_5 = getId(), f = isReset().
package a.b.f.b;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class e_2<D> extends AsyncTaskLoader<D> {

    /** The loader id (getId()). */
    public int a_5;
    /** Whether the loader is reset (isReset()). */
    public boolean f = true;

    public e_2(Context context) { super(context); }

    @Override
    public void registerListener(int id, OnLoadCompleteListener<D> listener) {
        super.registerListener(id, listener);
        a_5 = id;
    }

    @Override
    protected void onStartLoading() { f = false; }

    @Override
    public void reset() {
        super.reset();
        f = true;
    }
}
