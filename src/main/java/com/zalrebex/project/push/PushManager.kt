/*
 * Holds the push provider chosen on first use and registers its token with the server. The init
 * block asks MainApplication for the available service and the matching IPushKit, then enables
 * auto-init. checkAndRegisterDeviceToken runs on a background thread and does nothing unless the
 * user is auto-logged-in. It then fetches the token and sends it on another background thread
 * through sendDeviceTokenToServer. That method stores the token as PROPERTY_REG_ID only after a
 * success reply.
 */
package com.zalrebex.project.push

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.Requests.RegisterPushRequest
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiConfigurationEntry
import com.zalrebex.project.core.utils.asyncThread
import com.zalrebex.project.core.managers.LoginManagerNative
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import java.util.Locale

private const val TAG = "PushManager"

object PushManager {

    /**
     * The default value is replaced in init by whatever MainApplication reports.
     */
    var pushType: DeviceServices = DeviceServices.GOOGLE_SERVICES
    /**
     * This is null when the factory returns no kit, and every use goes through a safe call, so
     * getToken then never invokes its callback.
     */
    private var pushkit : IPushKit?

    init {
        pushType = MainApplication.sharedInstance.getAvailableService(MainApplication.mainContext)
        pushkit = MainApplication.sharedInstance.getPushFactory(pushType)
        pushkit?.setAutoInitEnabled(true)
    }

    internal fun getToken(callback: (String) -> Unit) {
        pushkit?.getToken(callback)
    }

    /**
     * The third request argument is true only when the kit reports HUAWEI_SERVICES.
     */
    internal fun sendDeviceTokenToServer(regId: String) {
        RegisterPushRequest(
            regId,
            MainApplication.sharedInstance.versionName,
            pushkit?.pushType == DeviceServices.HUAWEI_SERVICES)
            .sendRequestAsync { res, status, exd ->
            if (res != null) {
                // A response that is not a map leaves o null, so the status is null and the
                // failure branch logs.
                val o :Map<String, *>? = res as? Map<String, *>
                val ststus: String? = o?.get("status") as? String
                // The comparison is lowercase on both sides, so "Success" or "success" passes.
                if (ststus?.lowercase(Locale.ROOT) == "SUCCESS".lowercase(
                        Locale.ROOT)) {
                    val boolVal = o?.get("body") as? Boolean
                    // A missing or non-Boolean body sets needToSendServer to false.
                    Constants.needToSendServer = boolVal ?: false
                    // The token is persisted only on success, so a failed send leaves the previous
                    // stored value in place.
                    ZangiConfigurationService.putString(ZangiConfigurationEntry.PROPERTY_REG_ID, regId, true)
                    Log.i(TAG, "FCM device ID Successfully registered")
                } else {
                    Log.i(TAG, "FCM device ID failed to register, server angry")
                }
            } else if (status != null) {
                Log.i(TAG, "FCM Unable register GCM ID to App " + status.message)
            } else {
                Log.i(TAG, "FCM device ID failed to register")
            }
        }
    }

    fun checkAndRegisterDeviceToken() {
        asyncThread {
            if (!LoginManagerNative.autoLogin) {
                Log.i(TAG, "FCM user is not log in, can't send push token to server")
            } else {
                getToken { newRegId ->
                    Log.i(TAG, "FCM PushToken = $newRegId")
                    // The send runs on a new background thread rather than on the thread that
                    // delivers the token callback.
                    asyncThread {
                        sendDeviceTokenToServer(newRegId)
                    }
                }
            }
        }
    }
}
