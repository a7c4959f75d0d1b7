/*
 * Runs one inventory query on the shared BillingHelper and hands the outcome to a listener through
 * a Handler. A failed query replaces the success result with the exception's result and leaves the
 * inventory null. flagEndAsync runs after the query either way and before the callback is posted,
 * so the helper's async flag is cleared even without a listener.
 */
package app.core.common.util.billing;

import android.os.Handler;

import java.util.List;

public class InventoryRefreshTask implements Runnable {
    public final BillingHelper helper;
    public final boolean autoRefresh;
    public final List moreSkus;
    public final BillingHelper.InventoryListener listener;
    public final Handler handler;

    public InventoryRefreshTask(BillingHelper helper2, boolean autoRefresh2, List moreSkus, BillingHelper.InventoryListener listener2, Handler handler) {
        this.helper = helper2;
        this.autoRefresh = autoRefresh2;
        this.moreSkus = moreSkus;
        this.listener = listener2;
        this.handler = handler;
    }

    @Override
    public void run() {
        BillingResult result = new BillingResult(0, "Inventory refresh successful.");
        Inventory inv;
        try {
            inv = this.helper.queryInventory(this.autoRefresh, this.moreSkus);
        } catch (IabException we) {
            result = we.result;
            inv = null;
        }
        this.helper.flagEndAsync();
        if (this.listener != null) {
            final BillingResult finalResult = result;
            final Inventory finalInventory = inv;
            // The callback runs on the handler's thread, not on the one running this task.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    InventoryRefreshTask.this.listener.onQueryInventoryFinished(finalResult, finalInventory);
                }
            });
        }
    }
}
