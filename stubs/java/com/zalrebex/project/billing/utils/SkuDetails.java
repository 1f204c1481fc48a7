// STAND-IN: the details (price, currency) of one in-app product as Google Play's billing service
// lists them. Google Play billing cannot be had here; see IabHelper. Plain data.
package com.zalrebex.project.billing.utils;

/**
 * One product offered for in-app purchase: its SKU, its formatted price (e.g. "0,99 €"), the price
 * in micros (0.99 is 990000) and the ISO 4217 currency code.
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;

    public SkuDetails(String sku, String price, long priceAmountMicros, String priceCurrencyCode) {
        mSku = sku;
        mPrice = price;
        mPriceAmountMicros = priceAmountMicros;
        mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() { return mSku; }

    public String getPrice() { return mPrice; }

    public long getPriceAmountMicros() { return mPriceAmountMicros; }

    public String getPriceCurrencyCode() { return mPriceCurrencyCode; }

    @Override
    public String toString() { return "SkuDetails:" + mSku + " " + mPrice; }
}
