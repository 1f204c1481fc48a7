package com.zalrebex.project.stubs.device;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.zzc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * STAND-IN for Google Play's billing service (the Play Store app's service that the Play Billing
 * library binds to), as a Robolectric shadow of the library's BillingClientImpl: the phone here has
 * no Play Store, so the client's calls are answered in its place (registered in
 * robolectric.properties, with the package com.android.billingclient.api instrumented). It
 * - answers the connection (startConnection) as set up, and endConnection closes the client;
 * - lists each product the code asks for (queryProductDetailsAsync) priced from the stand-in's own
 *   settings: system properties "stub.play.price.micros" (default 2990000) and "stub.play.currency"
 *   (default USD); a subscription with one monthly base plan at that price, an in-app product with
 *   a one-time offer at it;
 * - answers a launched purchase (launchBillingFlow) unpaid: the flow starts, and the client's
 *   PurchasesUpdatedListener hears an error and no purchase, as for a purchase that did not go
 *   through. Nothing is owned or paid here.
 * Callbacks come on the main thread, as the library delivers them.
 */
@Implements(className = "com.android.billingclient.api.BillingClientImpl")
public class ShadowPlayBilling {

    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private PurchasesUpdatedListener purchases;
    private int state;

    /** The price of a listed product, as Play formats it (for example "$2.99"). */
    public static String formattedPrice() {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(System.getProperty("stub.play.currency", "USD")));
        return format.format(priceMicros() / 1_000_000.0);
    }

    private static long priceMicros() {
        return Long.getLong("stub.play.price.micros", 2_990_000L);
    }

    @Implementation
    protected void initialize(Context context, PurchasesUpdatedListener listener, boolean enablePendingPurchases, zzc alternativeBilling) {
        this.context = context.getApplicationContext();
        this.purchases = listener;
    }

    @Implementation
    protected void startConnection(BillingClientStateListener listener) {
        if (state != CLOSED) {
            state = CONNECTED;
        }
        BillingResult result = state == CONNECTED
                ? result(BillingClient.BillingResponseCode.OK, "")
                : result(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Client was already closed");
        main.post(() -> listener.onBillingSetupFinished(result));
    }

    @Implementation
    protected void endConnection() {
        state = CLOSED;
    }

    @Implementation
    protected void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (state != CONNECTED) {
            main.post(() -> listener.onProductDetailsResponse(result(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), new ArrayList<>()));
            return;
        }
        List<ProductDetails> listed = new ArrayList<>();
        for (Object asked : params.zza()) {
            QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) asked;
            listed.add(product(product.zza(), product.zzb()));
        }
        main.post(() -> listener.onProductDetailsResponse(result(BillingClient.BillingResponseCode.OK, ""), listed));
    }

    @Implementation
    protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (state != CONNECTED) {
            return result(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        main.post(() -> purchases.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ERROR, "Purchase not paid"), null));
        return result(BillingClient.BillingResponseCode.OK, "");
    }

    /** The details Play gives for a product: a subscription's one monthly base plan, or an in-app product's one-time offer, at the set price. */
    private ProductDetails product(String productId, String type) {
        try {
            JSONObject phase = new JSONObject()
                    .put("billingPeriod", "P1M")
                    .put("priceCurrencyCode", System.getProperty("stub.play.currency", "USD"))
                    .put("formattedPrice", formattedPrice())
                    .put("priceAmountMicros", priceMicros())
                    .put("recurrenceMode", ProductDetails.RecurrenceMode.INFINITE_RECURRING)
                    .put("billingCycleCount", 0);
            JSONObject offer = new JSONObject()
                    .put("basePlanId", "monthly")
                    .put("offerIdToken", productId + ".monthly")
                    .put("pricingPhases", new JSONArray().put(phase))
                    .put("offerTags", new JSONArray());
            JSONObject details = new JSONObject()
                    .put("productId", productId)
                    .put("type", type)
                    .put("title", productId)
                    .put("name", productId)
                    .put("description", productId)
                    .put("packageName", context.getPackageName());
            if (BillingClient.ProductType.SUBS.equals(type)) {
                details.put("subscriptionOfferDetails", new JSONArray().put(offer));
            } else {
                details.put("oneTimePurchaseOfferDetails", new JSONObject()
                        .put("priceCurrencyCode", System.getProperty("stub.play.currency", "USD"))
                        .put("formattedPrice", formattedPrice())
                        .put("priceAmountMicros", priceMicros()));
            }
            Constructor<ProductDetails> parse = ProductDetails.class.getDeclaredConstructor(String.class);
            parse.setAccessible(true);
            return parse.newInstance(details.toString());
        } catch (JSONException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
