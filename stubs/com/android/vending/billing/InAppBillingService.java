// Stand-in for the store's in-app billing service (Google Play billing API 3), which no registry
// serves. The app binds this one (action com.android.vending.billing.InAppBillingService.BIND in its
// own package) instead of the store's. It answers every call as a store with nothing bought: billing
// supported, no purchases, no sku details, and no buy screen (BILLING_UNAVAILABLE), so
// RaldazaActivity.isPremium stays false and the free limits stay in force.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

import billing.service.BillingService;

public class InAppBillingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new NothingPurchased();
    }

    static class NothingPurchased extends BillingService.BillingServiceStub {
        NothingPurchased() {
            attachInterface(this, "com.android.vending.billing.IInAppBillingService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static Bundle answer(int responseCode) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", responseCode);
            return bundle;
        }

        /** isBillingSupported(apiVersion, packageName, type): OK for "inapp" and "subs" */
        @Override
        public int queryInt(int apiVersion, String packageName, String type) {
            return 0;
        }

        /** getSkuDetails(apiVersion, packageName, type, skusBundle): no details */
        @Override
        public Bundle sendBundle(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle bundle = answer(0);
            bundle.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
            return bundle;
        }

        /** getBuyIntent(apiVersion, packageName, sku, type, developerPayload): BILLING_UNAVAILABLE (3) */
        @Override
        public Bundle queryBundle(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            return answer(3);
        }

        /** getPurchases(apiVersion, packageName, type, continuationToken): nothing purchased */
        @Override
        public Bundle queryBundleByTag(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = answer(0);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return bundle;
        }
    }
}
