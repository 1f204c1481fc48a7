// STAND-IN: what Google Play's billing service reports for a query: product details and owned
// purchases. Google Play billing cannot be had here; see IabHelper. Plain data.
package com.zalrebex.project.billing.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Product details and owned purchases by SKU, as IabHelper.queryInventoryAsync reports them.
 */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<>();
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    Inventory() {
    }

    /** Returns the listing details for an in-app product, or null when none is known. */
    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }

    /** Returns the purchase of the given product, or null if it is not owned. */
    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }

    /** Whether the given product is owned. */
    public boolean hasPurchase(String sku) { return mPurchaseMap.containsKey(sku); }

    void addSkuDetails(SkuDetails d) { mSkuMap.put(d.getSku(), d); }

    void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
