/*
 * Completes setup of a shared BillingHelper once the billing service binds. The binder is wrapped
 * as a BillingService and stored in helper.service. That service is either the local object or a
 * proxy. Support for in-app items under API version 3 is queried next, and subscription support is
 * queried only if that succeeds. Each path reports to the optional setup listener at most once:
 * with the service's error code, with -1001 on RemoteException, or with 0 on success, and
 * setupDone is set only on success. Disconnecting clears helper.service, so later calls through
 * the helper find no service.
 */
package app.core.common.util.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

public class BillingServiceConnection implements ServiceConnection {
    public final BillingHelper helper;
    public final BillingHelper.BillingSetupListener setupListener;

    public BillingServiceConnection(BillingHelper helper, BillingHelper.BillingSetupListener listener) {
        this.helper = helper;
        this.setupListener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        if (this.helper.debugLogging) {
            Log.d("**IAB** IabHelper", "Billing service connected.");
        }
        BillingHelper billingHelper = this.helper;
        // reading the static field initializes the stub class
        int stubValue = billing.service.BillingService.BillingServiceStub.NO_DEFAULT_IMPL;
        billing.service.BillingService billingService;
        if (service == null) {
            billingService = null;
        } else {
            // A local object is used directly; otherwise, as when the service runs in another
            // process, calls go through the proxy over the binder.
            IInterface iInterface = service.queryLocalInterface("com.android.vending.billing.IInAppBillingService");
            if (iInterface == null || !(iInterface instanceof billing.service.BillingService)) {
                billingService = new billing.service.BillingService.BillingServiceStub.BillingServiceProxy(service);
            } else {
                billingService = (billing.service.BillingService) iInterface;
            }
        }
        billingHelper.service = billingService;
        String packageName = this.helper.context.getPackageName();
        try {
            if (this.helper.debugLogging) {
                Log.d("**IAB** IabHelper", "Checking for in-app billing 3 support.");
            }
            int response = this.helper.service.queryInt(3, packageName, "inapp");
            // Any nonzero code is passed on unchanged and ends setup with setupDone left false.
            if (response != 0) {
                if (this.setupListener != null) {
                    this.setupListener.onSetupFinished(
                            new BillingResult(response, "Error checking for billing v3 support."));
                }
                this.helper.subscriptionsSupported = false;
                return;
            }
            this.helper.logDebug("In-app billing version 3 supported for " + packageName);
            int subprice = this.helper.service.queryInt(3, packageName, "subs");
            // Missing subscription support is not an error: it only logs, subscriptionsSupported
            // is left as it was, and setup still succeeds.
            if (subprice == 0) {
                if (this.helper.debugLogging) {
                    Log.d("**IAB** IabHelper", "Subscriptions AVAILABLE.");
                }
                this.helper.subscriptionsSupported = true;
            } else {
                this.helper.logDebug("Subscriptions NOT AVAILABLE. Response: " + subprice);
            }
            this.helper.setupDone = true;
        } catch (RemoteException e) {
            // On RemoteException setupDone stays false and the success report below is skipped.
            if (this.setupListener != null) {
                this.setupListener.onSetupFinished(
                        new BillingResult(-1001, "RemoteException while setting up in-app billing."));
            }
            e.printStackTrace();
            return;
        }
        if (this.setupListener != null) {
            this.setupListener.onSetupFinished(new BillingResult(0, "Setup successful."));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (this.helper.debugLogging) {
            Log.d("**IAB** IabHelper", "Billing service disconnected.");
        }
        this.helper.service = null;
    }
}
