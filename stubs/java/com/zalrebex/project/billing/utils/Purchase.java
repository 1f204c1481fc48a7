// STAND-IN: one purchase that Google Play's billing service reports as owned. Google Play billing
// cannot be had here; see IabHelper. Plain data: only a test's own call
// (IabHelper.recordPurchaseForTest) ever puts one into the helper's inventory.
package com.zalrebex.project.billing.utils;

/**
 * An owned in-app product: its SKU and the purchase token the server validates.
 */
public class Purchase {
    private final String mSku;
    private final String mToken;

    public Purchase(String sku, String token) {
        mSku = sku;
        mToken = token;
    }

    public String getSku() { return mSku; }

    public String getToken() { return mToken; }

    @Override
    public String toString() { return "PurchaseInfo:" + mSku; }
}
