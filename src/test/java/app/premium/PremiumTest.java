/*
 * Checks the premium screen and the in-app billing helper under Robolectric. The first test starts
 * the main activity and waits for billing to answer by polling the helper's flags while draining
 * the main looper. It then drives the drawer and the purchase buttons, checking the title, toasts
 * and started intents. The second test builds a helper on its own and swaps its service for an
 * anonymous stub that reports one owned item. It then checks that queryInventory leaves that item
 * out.
 */
package app.premium;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.telridor.raldaza.R;
import com.telridor.raldaza.activitys.RaldazaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.core.common.util.billing.BillingHelper;
import app.core.common.util.billing.Inventory;
import billing.service.BillingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Premium screen and in-app billing against the stand-in store, which has nothing purchased. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * Returns once setup is done and no async operation is in progress, or after 10 seconds. A
     * timeout does not fail here, so the assertions that follow report it.
     */
    private static void idleUntilBillingAnswered(RaldazaActivity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        // Sleeps before the first check so that work finished on other threads can post to the
        // main looper; each idle then runs whatever is queued.
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!(activity.billingHelper.setupDone && !activity.billingHelper.asyncInProgress)
                && System.currentTimeMillis() < deadline);
        // Runs callbacks posted after the last flag check, such as the toast that reports a
        // purchase result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void premiumSectionOffersSubscriptionsTheStoreDoesNotSell() throws Exception {
        RaldazaActivity activity = Robolectric.buildActivity(RaldazaActivity.class).setup().get();
        idleUntilBillingAnswered(activity);
        assertTrue(activity.billingHelper.subscriptionsSupported);
        assertFalse(RaldazaActivity.isPremium);

        // The drawer action posts a fragment change, so the looper must idle before the toolbar
        // title is read.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_premium, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.navigation_drawer_title_premium), activity.getSupportActionBar().getTitle());

        // This purchase goes through billing, so the test waits for billing again before reading
        // the latest toast.
        activity.findViewById(R.id.month).performClick();
        idleUntilBillingAnswered(activity);
        assertEquals(activity.getString(R.string.premium_purchase_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(RaldazaActivity.isPremium);

        // The light button bypasses billing and starts an activity whose data string is the store
        // page of the light package.
        activity.findViewById(R.id.light).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.raldaza.light", store.getDataString());
    }

    /** A store answer listing a purchase counts only with a valid signature; the app has no key. */
    @Test
    public void purchaseWithoutValidSignatureIsNotCounted() throws Exception {
        // No setup is run, so the service and subscriptionsSupported are set by hand to let
        // queryInventory reach the stub.
        BillingHelper helper = new BillingHelper(org.robolectric.RuntimeEnvironment.getApplication());
        // Only queryBundleByTag returns data; queryInt answers 0 and the other bundle queries
        // return null.
        helper.service = new BillingService.BillingServiceStub() {
            public IBinder asBinder() { return this; }
            public int queryInt(int v, String p, String t) { return 0; }
            public Bundle sendBundle(int v, String p, String t, Bundle b) { return null; }
            public Bundle queryBundle(int v, String p, String s, String t, String d) { return null; }
            public Bundle queryBundleByTag(int v, String p, String type, String token) {
                // The item, data and signature lists each hold one entry, so the three line up at
                // index 0.
                Bundle owned = new Bundle();
                owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Arrays.asList(RaldazaActivity.SKU_PREMIUM_YEAR)));
                owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList("{\"productId\":\"premium_year\"}")));
                owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Arrays.asList("c2lnbmF0dXJl")));
                return owned;
            }
        };
        helper.subscriptionsSupported = true;
        Inventory inventory = helper.queryInventory(false, null);
        assertFalse(inventory.hasPurchase(RaldazaActivity.SKU_PREMIUM_YEAR));
    }
}
