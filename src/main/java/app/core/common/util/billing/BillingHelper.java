/*
 * Talks to the store's billing service through BillingService in a fixed order: startSetup binds
 * it, queries and purchases run only after setup has finished, and dispose unbinds it.
 * queryInventory pages through the owned in-app items and, when supported, the subscriptions,
 * keeping a purchase only if its signature checks out. queryInventoryAsync uses asyncInProgress so
 * that only one inventory query runs at a time, and flagEndAsync must clear that flag before
 * another query can start.
 */
package app.core.common.util.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.raldaza.export.ExportHelper;
import billing.service.BillingService;

/**
 * In-app billing (API 3) client. startSetup binds the billing service of this app's package, and
 * BillingServiceConnection fills service, subscriptionsSupported and setupDone. queryInventory
 * keeps only the purchases whose signature ExportHelper.verifyPurchaseSignature accepts.
 */
public class BillingHelper {

    public interface BillingSetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public boolean debugLogging = false;
    public BillingService service;
    public Context context;
    public boolean subscriptionsSupported;
    public boolean setupDone;
    public boolean asyncInProgress;
    public BillingServiceConnection connection;
    /** The app's public key from the store console. None is set, so no purchase passes the check. */
    public String publicKeyBase64 = "";

    public BillingHelper(Context context) {
        // The application context outlives any activity, so binding and unbinding through it does
        // not tie the service to one screen.
        this.context = context.getApplicationContext();
    }

    public void logDebug(String msg) {
        if (debugLogging) {
            Log.d("**IAB** IabHelper", msg);
        }
    }

    public void startSetup(BillingSetupListener listener) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage(context.getPackageName());
        connection = new BillingServiceConnection(this, listener);
        // When bindService returns false nothing will connect, so the listener is answered at once
        // with response 3.
        if (!context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        if (connection != null) {
            context.unbindService(connection);
        }
        // Clearing setupDone makes queryInventoryAsync and launchPurchaseFlow refuse to run until
        // startSetup is called again.
        connection = null;
        service = null;
        setupDone = false;
    }

    /** Runs queryInventory on a worker thread; the listener is called on the caller's thread. */
    public void queryInventoryAsync(InventoryListener listener) {
        // A call made before setup, or while a query is still running, is dropped without calling
        // the listener.
        if (!setupDone || asyncInProgress) {
            return;
        }
        asyncInProgress = true;
        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, such as the main thread.
        new Thread(new InventoryRefreshTask(this, false, null, listener, new Handler())).start();
    }

    public void flagEndAsync() {
        asyncInProgress = false;
    }

    public Inventory queryInventory(boolean querySkuDetails, List moreSkus) throws IabException {
        Inventory inventory = new Inventory();
        try {
            queryPurchases(inventory, "inapp");
            // Subscriptions are queried only when setup found them supported.
            if (subscriptionsSupported) {
                queryPurchases(inventory, "subs");
            }
        } catch (RemoteException e) {
            throw new IabException(-1001, "Remote exception while refreshing inventory.", e);
        }
        return inventory;
    }

    public void queryPurchases(Inventory inventory, String itemType) throws RemoteException, IabException {
        String continueToken = null;
        do {
            // Each call returns one page. The first call passes a null token, and each later call
            // passes the continuation token from the previous page.
            Bundle owned = service.queryBundleByTag(3, context.getPackageName(), itemType, continueToken);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != 0) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> skus = owned.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The three lists are read in parallel by index: the sku, purchase data and signature
            // at index i all belong to one purchase.
            for (int i = 0; i < purchases.size(); i++) {
                if (ExportHelper.verifyPurchaseSignature(publicKeyBase64, purchases.get(i), signatures.get(i))) {
                    inventory.purchases.put(skus.get(i), purchases.get(i));
                } else {
                    logDebug("Purchase signature verification FAILED for sku " + skus.get(i));
                }
            }
            // The loop ends when the store sends no token or an empty one.
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
    }

    /** Asks the store for the buy screen of a subscription; its answer returns with requestCode. */
    public BillingResult launchPurchaseFlow(Activity activity, String sku, int requestCode) {
        // -1009 is returned before setup or when subscriptions are unsupported, and no request is
        // sent.
        if (!setupDone || !subscriptionsSupported) {
            return new BillingResult(-1009, "Subscriptions are not available.");
        }
        try {
            Bundle buyIntentBundle = service.queryBundle(3, context.getPackageName(), sku, "subs", "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != 0) {
                return new BillingResult(response, "Unable to buy item");
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
            // Response 0 only means the buy screen was launched; the purchase outcome reaches the
            // activity's onActivityResult under requestCode.
            return new BillingResult(0, "Purchase flow started.");
        } catch (IntentSender.SendIntentException e) {
            return new BillingResult(-1004, "Failed to send intent.");
        }
    }
}
