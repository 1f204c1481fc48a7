package com.zalrebex.project.screens.settings.premium

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.HttpMethod
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

import java.util.HashMap

/**
 * Sends a completed store purchase (package, purchase token, product) to the SUBSCRIPTION
 * address, so that the server can check it and mark the account premium. The purchase is kept in
 * settings with the "RELOAD_SUBSCRIPTION_DATA" flag until the server confirms it; each
 * successful registration then sends it again (the Boolean constructor).
 */
class UploadSubscriptionData : RequestService {

    companion object {
        private const val TAG = "UploadSubscriptionData"
        private const val RELOAD_KEY = "RELOAD_SUBSCRIPTION_DATA"
        private const val PACKAGE_KEY = "SUBSCRIPTION_DATA_PACKAGE"
        private const val TOKEN_KEY = "SUBSCRIPTION_DATA_TOKEN"
        private const val PRODUCT_KEY = "SUBSCRIPTION_DATA_PRODUCT"
    }

    private var packageName: String? = null
    private var purchaseToken: String? = null
    private var productId: String? = null

    constructor(packageName: String, purchaseToken: String, productId: String) : super() {
        this.packageName = packageName
        this.purchaseToken = purchaseToken
        this.productId = productId
        ZangiConfigurationService.putString(PACKAGE_KEY, packageName)
        ZangiConfigurationService.putString(TOKEN_KEY, purchaseToken)
        ZangiConfigurationService.putString(PRODUCT_KEY, productId)
        ZangiConfigurationService.putBoolean(RELOAD_KEY, true)
    }

    /**
     * With reload set, the purchase left unconfirmed by an earlier upload is sent again.
     */
    constructor(reload: Boolean) : super() {
        if (reload) {
            packageName = ZangiConfigurationService.getString(PACKAGE_KEY, null)
            purchaseToken = ZangiConfigurationService.getString(TOKEN_KEY, null)
            productId = ZangiConfigurationService.getString(PRODUCT_KEY, null)
            execute()
        }
    }

    fun execute() {
        val token = purchaseToken ?: return
        setupRequestService(ProjectWrapperHolder.getUrlByType(UrlConfigType.SUBSCRIPTION.ordinal))
        httpMethod = HttpMethod.POST
        val params = HashMap<String, String>()
        params["packageName"] = packageName ?: ""
        params["purchaseToken"] = token
        params["subscriptionId"] = productId ?: ""
        createUrl(params)
        sendRequestAsync { response, error, _ ->
            val body = response as? Map<*, *>
            if (error == null && body?.get("success") == true) {
                ZangiConfigurationService.putBoolean(RELOAD_KEY, false)
            } else {
                Log.i(TAG, "subscription upload failed, it is sent again at the next registration")
            }
        }
    }

    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any? {
        return responseDict
    }
}
