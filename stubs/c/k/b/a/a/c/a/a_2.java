// Stand-in for the Locale SDK's AbstractAppCompatPluginActivity
// (com.twofortyfouram android-plugin-client-sdk-for-locale 4.0.3) under the obfuscated name the code
// uses. It extends the project's AppCompat stand-in a.b.g.a.h and runs the SDK's own plug-in helper
// (internal.b, which the real class calls) at the same points; the IPluginActivity methods hand on to
// the obfuscated ones the code overrides. The helper's static methods carry a class type variable that
// javac cannot bind, so they are called by reflection on their erased signatures.
package c.k.b.a.a.c.a;

import android.app.Activity;
import android.os.Bundle;

import com.twofortyfouram.locale.sdk.client.internal.b;
import com.twofortyfouram.locale.sdk.client.ui.activity.IPluginActivity;

public abstract class a_2 extends a.b.g.a.h implements IPluginActivity {
    /** mIsCancelled */
    public boolean n_2;

    /** onPostCreateWithPreviousResult */
    public abstract void O0(Bundle previousBundle, String previousBlurb);

    /** getResultBundle */
    public abstract Bundle E0();

    /** getResultBlurb */
    public abstract String i(Bundle bundle);

    /** isBundleValid */
    public abstract boolean i1(Bundle bundle);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk("a", Bundle.class, savedInstanceState);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        sdk("b", Bundle.class, savedInstanceState);
    }

    @Override
    public void finish() {
        sdk("a", boolean.class, n_2);
        super.finish();
    }

    @Override
    public final Bundle getPreviousBundle() {
        return (Bundle) sdk("b", null, null);
    }

    @Override
    public final String getPreviousBlurb() {
        return (String) sdk("a", null, null);
    }

    @Override
    public void onPostCreateWithPreviousResult(Bundle previousBundle, String previousBlurb) {
        O0(previousBundle, previousBlurb);
    }

    @Override
    public Bundle getResultBundle() {
        return E0();
    }

    @Override
    public String getResultBlurb(Bundle bundle) {
        return i(bundle);
    }

    @Override
    public boolean isBundleValid(Bundle bundle) {
        return i1(bundle);
    }

    private Object sdk(String name, Class<?> argType, Object arg) {
        try {
            return argType == null
                    ? b.class.getMethod(name, Activity.class).invoke(null, this)
                    : b.class.getMethod(name, Activity.class, argType).invoke(null, this, arg);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
