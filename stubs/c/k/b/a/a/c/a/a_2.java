// Stand-in for the Locale SDK's AbstractAppCompatPluginActivity
// (com.twofortyfouram android-plugin-client-sdk-for-locale 4.0.3) under the obfuscated name the code
// uses. It extends the project's AppCompat stand-in AppCompatActivity. The SDK's
// own helper behind the real class calls a method android-assertion 2.0.0 (the served one) no longer
// has (android-spackle's BundleComparer logs through the same broken path), so the same steps run
// here, with the served plug-in API's keys and android-spackle's BundleScrubber: the edit intent's
// bundle and blurb come back through onPostCreateWithPreviousResult, and on finish (unless
// mIsCancelled) getResultBundle/getResultBlurb give the result the host receives; EditActivity
// implements the IPluginActivity methods.
package c.k.b.a.a.c.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.twofortyfouram.locale.sdk.client.ui.activity.IPluginActivity;
import com.twofortyfouram.spackle.bundle.BundleScrubber;

import static com.twofortyfouram.locale.api.Intent.ACTION_EDIT_CONDITION;
import static com.twofortyfouram.locale.api.Intent.ACTION_EDIT_SETTING;
import static com.twofortyfouram.locale.api.Intent.EXTRA_BUNDLE;
import static com.twofortyfouram.locale.api.Intent.EXTRA_STRING_BLURB;

public abstract class a_2 extends AppCompatActivity implements IPluginActivity {
    /** Set before finish() when the edit is cancelled, so no result is returned. */
    public boolean mIsCancelled;





    private boolean isLocaleIntent() {
        String action = getIntent().getAction();
        return ACTION_EDIT_CONDITION.equals(action) || ACTION_EDIT_SETTING.equals(action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isLocaleIntent()) {
            BundleScrubber.scrub(getIntent());
            BundleScrubber.scrub(getIntent().getBundleExtra(EXTRA_BUNDLE));
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isLocaleIntent() && savedInstanceState == null) {
            Bundle previousBundle = getPreviousBundle();
            String previousBlurb = getPreviousBlurb();
            if (previousBundle != null && previousBlurb != null) {
                onPostCreateWithPreviousResult(previousBundle, previousBlurb);
            }
        }
    }

    @Override
    public void finish() {
        if (isLocaleIntent() && !mIsCancelled) {
            Bundle resultBundle = getResultBundle();
            if (resultBundle != null) {
                String blurb = getResultBlurb(resultBundle);
                if (!same(resultBundle, getPreviousBundle())
                        || !blurb.equals(getPreviousBlurb())) {
                    setResult(Activity.RESULT_OK, new Intent()
                            .putExtra(EXTRA_BUNDLE, resultBundle)
                            .putExtra(EXTRA_STRING_BLURB, blurb));
                }
            }
        }
        super.finish();
    }

    /** BundleComparer.areBundlesEqual: same keys, equal values (arrays by content) */
    private static boolean same(Bundle a, Bundle b) {
        if (b == null || !a.keySet().equals(b.keySet())) {
            return false;
        }
        for (String key : a.keySet()) {
            if (!java.util.Objects.deepEquals(a.get(key), b.get(key))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Bundle getPreviousBundle() {
        Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
        return bundle != null && isBundleValid(bundle) ? bundle : null;
    }

    @Override
    public final String getPreviousBlurb() {
        return getIntent().getStringExtra(EXTRA_STRING_BLURB);
    }
}
