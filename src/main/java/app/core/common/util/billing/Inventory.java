package app.core.common.util.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the store reported whose signature checked out, by sku.
 */
public class Inventory {
    public final Map<String, String> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
