/*
 * Sells gift premium months through Google Play in-app billing and then sends the gift to the
 * contact held in the companion object. onCreateView builds the layout and creates and connects
 * the BillingClient. A successful connection runs showProducts, which loads the three product ids
 * into productDetailsList in display order and shows the price at selectedPosition. A click
 * launches the billing flow for that product. New purchases from the listener, and unacknowledged
 * ones found in onResume, go through verifyPurchase, givePurchase and validatePurchase, which send
 * the gift message and ask the server to validate the purchase.
 */
package com.zalrebex.project.screens.settings.premium

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.color.managers.ZColorsManger
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.utils.onGlobalThread
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.screens.BaseScreen
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class GiftPremiumSubscriptionFragment : BaseScreen(), GetItemPriceInterface, GiftSubscriptionMonthViewDelegate {

    var screen: GiftPremiumSubscriptionLayout? = null
    var billingClient: BillingClient? = null
    private val sku_1 = "com.zalrebex.gift_month_3"
    private val sku_2 = "com.zalrebex.gift_month_6"
    private val sku_3 = "com.zalrebex.gift_month_12"
    val skus = arrayListOf(sku_1, sku_2, sku_3)
    /**
     * Index into productDetailsList in display order, not into skus: with the 3, 12, 6 order built
     * in showProducts, the default 1 selects the 12-month product.
     */
    var selectedPosition = 1
    var productList: ArrayList<QueryProductDetailsParams.Product> = arrayListOf()
    var productDetailsList = arrayListOf<ProductDetails>()

    companion object {
        const val TAG = "GiftPremiumSubscriptionFragment"
        // Must be set before the fragment is created, because onCreateView reads it; when it is
        // null no layout is built and onCreateView returns null. It is cleared in onDestroy and
        // after a failed validation.
        var contact: Contact? = null
    }

    private fun initObserver() {
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.CONNECTION_STATUS_CHANGED) {
            val error = it as Boolean?

            if (error == false) {

            }
        }
    }

    private fun initViewClickListeners() {
        // The button stays disabled until showProducts has filled productDetailsList, so a click
        // cannot index an empty list.
        screen?.progressBar?.visibility = View.VISIBLE
        screen?.subscriptionButton?.isEnabled = false

        screen?.subscriptionButton?.setOnClickListener {
            if (!SystemServiceManager.isNetworkConnected) {
                showInternetErrorMessageIfNeeded(false)
            } else {
                launchPurchaseFlow(productDetailsList[selectedPosition])
            }
        }

        // Gets the result of launchBillingFlow; only an OK result with a non-null list is
        // acknowledged, and other results such as a cancel are dropped.
        billingClient = BillingClient.newBuilder(context!!).enablePendingPurchases().setListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (purchase in purchases) {
                    verifyPurchase(purchase)
                }
            }
        }.build()

        // Runs after billingClient is assigned, because the setup callback and showProducts use
        // the field.
        connectGooglePlayBilling()
    }

    private fun launchPurchaseFlow(productDetails: ProductDetails) {
        val productDetailsParamsList: List<BillingFlowParams.ProductDetailsParams>
        productDetailsParamsList = productDetails.let {
            listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(it).build())
        }

        // The prefix and the user id, tagged with "gift_", are encrypted into one string that is
        // given to the billing flow as both the profile id and the account id.
        val prefix = ProjectWrapperHolder.getUrlByType(UrlConfigType.PREFIX.ordinal)
        val uuid = ZangiEngineUtils.getCurrentRegisteredUserId()
        val pii = PremiumPIIModel(uuid, "gift_")
        val encryptedPii = EncryptPurchasePII.getEncryptedString(prefix + ZangiEngineUtils.getPremiumPIIJson(pii))

        val billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).setObfuscatedProfileId(encryptedPii).setObfuscatedAccountId(encryptedPii).build()

        // Posted to the main handler; if the fragment has no activity by then, no flow is
        // launched.
        MainApplication.mainHandler.post {
            activity?.let {
                billingClient?.launchBillingFlow(it, billingFlowParams)
            }
        }
    }

    private fun sendGiftPremiumMessage() {
        mainThread {
            // The product name is the tag of the button at the selected position, or an empty
            // string when there is no layout or tag.
            val productName = screen?.googlePlayAddCreditView?.buttonsList?.get(selectedPosition)?.tag?.toString() ?: ""

            val productDetails = productDetailsList[selectedPosition]
            // The months are the number that ends the product id (com.zalrebex.gift_month_3 is 3).
            val months = productDetails.productId.substringAfterLast('_').toIntOrNull() ?: 0

            // If the id does not end in a number, months is 0.
            MessagingService.sendPremiumGift(contact?.firstContactNumber?.number, months, productName)
        }
    }

    private fun setStatusBarColor(resourceColor: Int) {
        activity?.window?.also { window ->
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // The light status bar flag needs API 23 and is set only in light mode; on older
            // versions only the bar color changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val darkLayoutFlag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                window.decorView.also {
                    if (ZColorsManger.isLightMode()) {
                        it.systemUiVisibility = darkLayoutFlag
                    }
                }
            }
            context?.also {
                window.statusBarColor = ContextCompat.getColor(it, resourceColor)
            }
        }
    }

    private fun showInternetErrorMessageIfNeeded(isInternetAvailable: Boolean) {
        if (!isInternetAvailable) {
            // Shown only when offline, centered horizontally and lifted 170 dp above the bottom.
            showCustomToast(context, StringResourceIds.not_connected_system_error, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 170.getDp())
        }
    }

    private fun validatePurchase(purchase: Purchase) {
        try {
            // The gift message is sent before server validation starts, so it goes out whatever
            // the server answers.
            sendGiftPremiumMessage()

            screen?.progressBar?.visibility = View.VISIBLE
            // The HTTP call runs off the main thread, and its result is handled back on the main
            // thread.
            onGlobalThread {
                // Only the first product of the purchase is sent for validation; the last two
                // arguments are null.
                val requestModel: ServiceResult<Boolean>? = ZangiHTTPServices.getInstance().validatePurchase(purchase.packageName, purchase.products[0], purchase.purchaseToken, null, null)
                mainThread {
                    // On success the activity finishes; on a null or failed result the contact is
                    // also cleared and finishActivity(10) is called.
                    if (requestModel != null && requestModel.isOk) {
                        screen?.progressBar?.visibility = View.GONE
                        billingClient = null
                        activity?.finish()
                    } else {
                        billingClient = null
                        contact = null
                        activity?.finishActivity(10)
                    }
                }
            }
        } catch (exec: Exception) {
            // Catches only errors thrown before or while scheduling the background work;
            // exceptions inside the onGlobalThread block do not reach this handler.
            Log.e(TAG, "Error" + exec.message)
            billingClient = null
            activity?.finish()
        }
    }

    fun connectGooglePlayBilling() {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    showProducts()
                }
            }

            override fun onBillingServiceDisconnected() {
                // Reconnects as soon as the service drops; each successful reconnect runs
                // showProducts again and rebuilds the list.
                connectGooglePlayBilling()
            }
        })
    }

    override fun getCheckedItemPrice(selectedPosition: Int) {
        // Stored so that a later click and sendGiftPremiumMessage use the same product.
        this.selectedPosition = selectedPosition

        // An empty price, when there is no one-time offer, disables the button in getPrice.
        val price = productDetailsList[selectedPosition].oneTimePurchaseOfferDetails?.formattedPrice ?: ""
        getPrice(price, "")
    }

    override fun getPrice(price: String, freeTrialPeriod: String) {
        MainApplication.mainHandler.post {
            // Callers here always pass an empty freeTrialPeriod; the button is enabled only when a
            // price was found.
            screen?.subscriptionButton?.isEnabled = price.isNotEmpty()
            screen?.progressBar?.visibility = View.GONE
            PremiumManager.setGiftSubscriptionPrice(price)

            // The formatted price is inserted into the gift_subscription_for string to make the
            // button label.
            screen?.subscriptionButton?.text = String.format(MainApplication.mainContext.getString(StringResourceIds.gift_subscription_for), price)
            screen?.setPointsIfNeeded(freeTrialPeriod, price)
        }
    }

    @SuppressLint("SetTextI18n")
    fun givePurchase(purchase: Purchase) {
        validatePurchase(purchase)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes the search item before super, so this screen shows no search action.
        menu.removeItem(ResourceIds.search_menu_id)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The layout gets this fragment as its delegate, and the later setup steps use it through
        // screen.
        contact?.let {
            screen = GiftPremiumSubscriptionLayout(context!!, it, this)
        }

        (activity as AppCompatActivity?)?.also { appCompactActivity ->
            appCompactActivity.setSupportActionBar(screen?.toolBar)
            appCompactActivity.supportActionBar?.setDisplayShowHomeEnabled(true)
            appCompactActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
            appCompactActivity.supportActionBar?.setHomeAsUpIndicator(ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.ic_arrow_back_blue))
        }
        setStatusBarColor(ColorResources.background_color)
        setHasOptionsMenu(true)
        initObserver()
        initViewClickListeners()
        // Passes the current connectivity, so the toast appears only when the device is offline.
        showInternetErrorMessageIfNeeded(SystemServiceManager.isNetworkConnected)
        return screen
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so that the next opening needs a freshly set contact.
        contact = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's home arrow acts like the back button.
            activity?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        val queryPurchasesParams  =
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()


        // Picks up purchases that finished while the screen was away. Only PURCHASED ones that are
        // not yet acknowledged are processed, and pending ones are left alone.
        billingClient?.queryPurchasesAsync(queryPurchasesParams) { billingResult, list ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                for (purchase in list) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                        verifyPurchase(purchase)
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun showProducts() {
        val product1 =
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku_1)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()


        val product2 =
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku_2)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()


        val product3 =
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku_3)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()


        // All three are one-time INAPP products, queried in a single request.
        productList = arrayListOf(product1, product2, product3)
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()


        // The callback parameter shadows the field, so the field is reached through this.
        billingClient?.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            this.productDetailsList.clear()
            // Sorting by position in skus gives 3, 6, 12 months whatever order the response uses.
            // The fixed indexes below need all three products to be in the response.
            val sortedList = productDetailsList.sortedBy {
                skus.indexOf(it.productId)
            }
            // Display order: 3, 12 and 6 months
            this.productDetailsList.add(sortedList[0])
            this.productDetailsList.add(sortedList[2])
            this.productDetailsList.add(sortedList[1])

            // The first price shown is for the default selection; with selectedPosition 1 it is
            // the 12-month price.
            val price = this.productDetailsList[selectedPosition].oneTimePurchaseOfferDetails?.formattedPrice ?: ""
            getPrice(price, "")
            screen?.progressBar?.visibility = View.GONE
            // Enables the button directly, while the getPrice call above disables it again on its
            // posted run if the price is empty.
            screen?.subscriptionButton?.isEnabled = true
        }
    }

    /**
     * Acknowledges the purchase token first and grants the gift through givePurchase only when the
     * acknowledgement returns OK, so a failed acknowledgement sends no gift message.
     */
    fun verifyPurchase(purchase: Purchase) {
        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                givePurchase(purchase)
            }
        }
    }
}
