/*
 * Runs the Google Play Billing flow for a single subscription product, either reading its display
 * price and free-trial length or launching the purchase. A caller stores the activity with
 * loadModel and then calls getPriceOrSubScribe. That connects a BillingClient and, after a
 * successful setup, queries product details. The result is either reported through
 * GetItemPriceInterface or used to post launchBillingFlow to the main thread. Play then calls
 * onPurchasesUpdated, which marks the user premium, notifies listeners, ends the connection and
 * uploads the purchase token.
 */
package com.zalrebex.project.screens.settings.premium

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import java.lang.ref.WeakReference

class PremiumViewModel: ViewModel(), PurchasesUpdatedListener {
    private var billingClient: BillingClient? = null
    /**
     * Held weakly so the ViewModel, which can outlive its activity, does not keep it alive; once
     * the reference is cleared, the purchase flow cannot be launched.
     */
    private var activity: WeakReference<Activity>? = null

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Log.i("PremiumViewModel", "onPurchasesUpdated")
        // Only successful results that carry a purchase list are processed; cancellation and other
        // errors leave state unchanged.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {

        } else {

        }
    }

    private fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Only purchased, not-yet-acknowledged items are handled, so an acknowledged purchase
            // that is delivered again changes nothing.
            if (!purchase.isAcknowledged) {
                PremiumManager.setPremium(true)
                NotificationCenter.postNotificationName(NotificationCenter.NotificationType.SUBSCRIPTION_SUCCESS, null)
                // Closing the connection here means the next price or subscribe call builds a new
                // client.
                deInitBillingClient()
                val purchaseData: Purchase = purchase
                val packageName = purchaseData.packageName
                val purchaseToken = purchaseData.purchaseToken
                // Only the first product id of the purchase is uploaded, together with the package
                // name and token.
                val now = purchaseData.products[0]
                UploadSubscriptionData(packageName, purchaseToken, now).execute()
            }
        }
    }

    private fun initBillingClient(isGetPrice: Boolean, getItemPriceInterface: GetItemPriceInterface?) {
        billingClient = createAndGetBilling()
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Product details are queried only after setup reports OK; any other result
                    // ends the flow with no callback to the caller.
                    querySkuDetails(isGetPrice, getItemPriceInterface)
                }
            }
            override fun onBillingServiceDisconnected() {
                Log.i("PremiumViewModel", "onBillingServiceDisconnected")
            }
        })
    }

    fun deInitBillingClient() {
        billingClient?.endConnection()
        billingClient = null
    }

    fun createAndGetBilling(): BillingClient? {
        // Reuses an existing client. Otherwise it builds one on the stored activity or, if that is
        // gone, on the application context, always with this object as purchase listener.
        val client = if (billingClient != null) {
            billingClient
        } else {
            if (activity?.get() != null) {
                BillingClient.newBuilder(activity?.get()!!)
                    .enablePendingPurchases()
                    .setListener( this)
                    .build()
            } else {
                BillingClient.newBuilder(MainApplication.mainContext)
                    .enablePendingPurchases()
                    .setListener(  this)
                    .build()
            }
        }
        billingClient = client
        return billingClient
    }

    fun querySkuDetails(isGetPrice: Boolean, gipi: GetItemPriceInterface?) {
        val productList = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("file_transfer_conference_1")
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
        // The callback runs asynchronously; with an empty result list or a non-OK code, nothing is
        // reported.
        billingClient?.queryProductDetailsAsync(params
            .build()) { billingResult, prodDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val data = if (prodDetailsList.size > 0) prodDetailsList[0] else null
                if (data != null) {
                    var time = "3"
                    var price = ""
                    if (!isGetPrice) {
                        // A purchase needs the first subscription offer's token; without one the
                        // callback returns and no flow is launched.
                        val replacements: String = data.subscriptionOfferDetails?.get(0)?.offerToken ?: return@queryProductDetailsAsync
                        val productDetailsParamsList = listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(prodDetailsList[0])
                                .setOfferToken(replacements)
                                .build()
                        )
                        // The account id and profile id both get the same value from
                        // EncryptPurchasePII, built from the URL prefix plus the registered user
                        // id.
                        val mcd = EncryptPurchasePII
                            .getEncryptedString(ProjectWrapperHolder.getUrlByType(UrlConfigType.PREFIX.ordinal) + ZangiEngineUtils.getCurrentRegisteredUserId())
                        val billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .setObfuscatedAccountId(mcd)
                            .setObfuscatedProfileId(mcd)
                            .build()
                        // Posted to the main handler because this runs inside the query callback;
                        // skipped if the activity is gone.
                        MainApplication.mainHandler.post {
                            if (activity?.get() != null) {
                                billingClient?.launchBillingFlow(activity?.get()!!, billingFlowParams)
                            }
                        }
                    } else {
                        // A one-time offer reports its price and keeps the default period string
                        // "3", which maps to 3 days.
                        if (data.oneTimePurchaseOfferDetails != null) {
                            val once: ProductDetails.OneTimePurchaseOfferDetails = data.oneTimePurchaseOfferDetails!!
                            price = once.formattedPrice
                            time = "3"
                        } else {
                            val sub = data.subscriptionOfferDetails
                            val phases: List<ProductDetails.PricingPhase>? = sub?.firstOrNull()?.pricingPhases?.pricingPhaseList
                            // The last phase of the first offer supplies the price that is shown.
                            val offer: ProductDetails.PricingPhase? = phases?.lastOrNull()
                            price = offer?.formattedPrice ?: ""
                            // the free trial is the last pricing phase that costs nothing
                            val c = phases?.lastOrNull { it.priceAmountMicros == 0L }?.billingPeriod ?: ""

                            time = c
                        }
                        // Reports price and trial days; with no zero-price phase the period is
                        // empty and maps to "3".
                        gipi?.getPrice(price, parseFreeTrialPeriodToDays(time))
                    }
                }
            }
        }
    }

    fun loadModel(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    fun subScribe() {}
    fun getPriceOrSubScribe(isGetPrice: Boolean, gipi: GetItemPriceInterface?) {
        initBillingClient(isGetPrice, gipi)
    }


    private fun checkSupportHuaweiIAP() {

    }

    private fun subscribeHuawei() {

    }

    fun openBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        val packageManager: PackageManager? = activity?.get()?.packageManager
        // Starts the browser only when some activity can handle the URL, and in a new task.
        if (packageManager != null && intent.resolveActivity(packageManager) != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity?.get()?.startActivity(intent)
        }
    }

    /**
     * Maps three ISO 8601 billing periods to day counts; anything else, such as "P1W" or "", gives
     * "3".
     */
    private fun parseFreeTrialPeriodToDays(period: String): String {
        return when(period){
            "P1Y" -> "365"
            "P1M" -> "30"
            "P2W" -> "14"
            else -> "3"
        }
    }

}
