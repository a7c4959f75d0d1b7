// Stand-in for the support library's LoaderManager (android.support.v4.app.LoaderManager) under the
// obfuscated name the code uses; it wraps the real LoaderManager, which runs the loaders.
package a.b.f.a;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.ViewModelStoreOwner;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

public class e0 {

    /**
     * LoaderManager.LoaderCallbacks under its obfuscated names: q0 = onCreateLoader,
     * R1 = onLoadFinished, t1 = onLoaderReset. The real names call them; a class may override
     * either name.
     */
    public interface a_2<D> extends LoaderManager.LoaderCallbacks<D> {

        default a.b.f.b.e_2<D> q0(int id, Bundle args) { return null; }

        default void R1(a.b.f.b.e_2<D> loader, D data) { }

        default void t1(a.b.f.b.e_2<D> loader) { }

        @Override
        default Loader<D> onCreateLoader(int id, Bundle args) { return q0(id, args); }

        @Override
        default void onLoadFinished(Loader<D> loader, D data) { R1((a.b.f.b.e_2<D>) loader, data); }

        @Override
        default void onLoaderReset(Loader<D> loader) { t1((a.b.f.b.e_2<D>) loader); }
    }

    public final LoaderManager manager;

    public e0(LoaderManager manager) { this.manager = manager; }

    /** LoaderManager.getInstance(owner) */
    public static <T extends LifecycleOwner & ViewModelStoreOwner> e0 b(T owner) {
        return new e0(LoaderManager.getInstance(owner));
    }

    /** getLoader(id) */
    public <D> a.b.f.b.e_2<D> c(int id) { return (a.b.f.b.e_2<D>) manager.<D>getLoader(id); }

    /** initLoader(id, args, callbacks) */
    public <D> a.b.f.b.e_2<D> d(int id, Bundle args, LoaderManager.LoaderCallbacks<D> callbacks) {
        return (a.b.f.b.e_2<D>) manager.initLoader(id, args, callbacks);
    }

    /** restartLoader(id, args, callbacks) */
    public <D> a.b.f.b.e_2<D> e(int id, Bundle args, LoaderManager.LoaderCallbacks<D> callbacks) {
        return (a.b.f.b.e_2<D>) manager.restartLoader(id, args, callbacks);
    }
}
