// Stand-in for the Locale SDK's AbstractPluginSettingReceiver
// (com.twofortyfouram android-plugin-client-sdk-for-locale 4.0.3) under the obfuscated name the code
// uses. The real receiver logs its refusals through
// android-spackle's Lumberjack, which calls a method the served android-assertion 2.0.0 no longer has,
// so the same checks run here with the served plug-in API's keys: an explicit FIRE_SETTING intent
// whose scrubbed bundle isBundleValid accepts is handed to firePluginSetting; anything else is ignored.
package c.k.b.a.a.b;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.twofortyfouram.spackle.bundle.BundleScrubber;

import static com.twofortyfouram.locale.api.Intent.ACTION_FIRE_SETTING;
import static com.twofortyfouram.locale.api.Intent.EXTRA_BUNDLE;

public abstract class a_2 extends BroadcastReceiver {
    public abstract void firePluginSetting(Context context, Bundle bundle);

    protected abstract boolean isBundleValid(Bundle bundle);

    /** only a synchronous fire is handled */
    protected abstract boolean isAsync();

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (BundleScrubber.scrub(intent) || !ACTION_FIRE_SETTING.equals(intent.getAction())) {
            return;
        }
        if (!context.getPackageName().equals(intent.getPackage())
                && !new ComponentName(context, getClass().getName()).equals(intent.getComponent())) {
            return;
        }
        Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
        if (BundleScrubber.scrub(bundle) || bundle == null || !isBundleValid(bundle)) {
            return;
        }
        firePluginSetting(context, bundle);
    }
}
