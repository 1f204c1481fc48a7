package com.zalrebex.project.push

import android.content.Context

import com.google.firebase.messaging.FirebaseMessaging

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.utils.Log

/**
 * Push through Firebase Cloud Messaging; pushes arrive at FireBaseListener.
 */
class PushGoogleIImpl(private val context: Context) : IPushKit {

    constructor() : this(MainApplication.mainContext)

    override val pushType: DeviceServices = DeviceServices.GOOGLE_SERVICES

    override fun setAutoInitEnabled(enabled: Boolean) {
        try {
            FirebaseMessaging.getInstance().isAutoInitEnabled = enabled
        } catch (e: IllegalStateException) {
            Log.e(TAG, "FCM not initialised: ${e.message}")
        }
    }

    override fun getToken(callback: (String) -> Unit) {
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    callback(task.result!!)
                } else {
                    Log.e(TAG, "FCM getToken failed: ${task.exception?.message}")
                }
            }
        } catch (e: IllegalStateException) {
            Log.e(TAG, "FCM not initialised: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "PushGoogleIImpl"
    }
}
