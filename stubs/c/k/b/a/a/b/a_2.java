// Stand-in for the Locale SDK's AbstractPluginSettingReceiver
// (com.twofortyfouram android-plugin-client-sdk-for-locale 4.0.3) under the obfuscated name the code
// uses: firePluginSetting hands on to a.
package c.k.b.a.a.b;

import android.content.Context;
import android.os.Bundle;

import com.twofortyfouram.locale.sdk.client.receiver.AbstractPluginSettingReceiver;

public abstract class a_2 extends AbstractPluginSettingReceiver {
    /** firePluginSetting */
    public abstract void a(Context context, Bundle bundle);

    @Override
    protected void firePluginSetting(Context context, Bundle bundle) {
        a(context, bundle);
    }
}
