// STAND-IN for the app's in-app billing helper over Google Play's billing service (the service
// bound through the Play Store app). That service cannot be had here, so this helper sets up
// against nothing: setup succeeds, the store lists no product and NO purchase is owned (nothing
// was paid). Only a test's own call (recordPurchaseForTest) may put an owned purchase into the
// inventory, and only a test's own call (listProductForTest) may put a product into the store's
// catalogue. A purchase flow is never paid: it always answers with a failure and no purchase.
package com.zalrebex.project.billing.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the in-app billing service. Callbacks are delivered on the main thread, as the real
 * helper delivers them.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /** Purchases recorded by a test (recordPurchaseForTest); empty in the running program. */
    private static final List<Purchase> sTestPurchases = new ArrayList<>();
    /** Products a test listed in the store (listProductForTest); empty in the running program. */
    private static final List<SkuDetails> sTestProducts = new ArrayList<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mSetupDone = false;
    private boolean mDisposed = false;
    private boolean mAsyncInProgress = false;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** TEST ONLY: records a purchase that later inventory queries report as owned. */
    public static void recordPurchaseForTest(Purchase purchase) {
        synchronized (sTestPurchases) {
            sTestPurchases.add(purchase);
        }
    }

    /** TEST ONLY: lists a product in the store, so later inventory queries for its SKU report its details. */
    public static void listProductForTest(SkuDetails product) {
        synchronized (sTestProducts) {
            sTestProducts.add(product);
        }
    }

    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED: return "User Canceled";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: return "Item unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "Item not owned";
            default: return "Error";
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        mSetupDone = true;
        if (listener != null) {
            mHandler.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
        }
    }

    public void queryInventoryAsync(boolean querySkuDetails, List moreItemSkus, List moreSubsSkus, final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone();
        flagStartAsync("refresh inventory");
        final Inventory inventory = new Inventory();
        synchronized (sTestPurchases) {
            for (Purchase p : sTestPurchases) inventory.addPurchase(p);
        }
        synchronized (sTestProducts) {
            for (SkuDetails d : sTestProducts) {
                if (querySkuDetails && moreItemSkus != null && moreItemSkus.contains(d.getSku())) inventory.addSkuDetails(d);
            }
        }
        mHandler.post(() -> {
            mAsyncInProgress = false;
            if (!mDisposed && listener != null) {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Nothing can be paid here: the purchase flow always finishes with a failure and no purchase
     * (the request code and the developer payload are not used).
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkSetupDone();
        flagStartAsync("launchPurchaseFlow");
        final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase of sku " + sku + " not paid");
        mHandler.post(() -> {
            mAsyncInProgress = false;
            if (!mDisposed && listener != null) listener.onIabPurchaseFinished(result, null);
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone();
        flagStartAsync("consume");
        boolean owned;
        synchronized (sTestPurchases) {
            owned = sTestPurchases.remove(purchase);
        }
        final IabResult result = owned
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + (purchase == null ? null : purchase.getSku()));
        mHandler.post(() -> {
            mAsyncInProgress = false;
            if (!mDisposed && listener != null) listener.onConsumeFinished(purchase, result);
        });
    }

    public void dispose() throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't dispose because an async operation is in progress.");
        }
        mSetupDone = false;
        mDisposed = true;
    }

    private void checkSetupDone() {
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up.");
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation is in progress.");
        }
        mAsyncInProgress = true;
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
