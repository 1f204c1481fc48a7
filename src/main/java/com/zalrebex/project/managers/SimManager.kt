package com.zalrebex.project.managers

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.utils.Log

class SimManager {
    /**
     * The application context is read once, when the object is constructed.
     */
    private val mContext = MainApplication.mainContext

    @SuppressLint("HardwareIds")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private fun detectSIMsWithSubscriptionManager(): List<String> {
        val simList = mutableListOf<String>()

        val subscriptionManager = ContextCompat.getSystemService(mContext, SubscriptionManager::class.java)
        val telephonyManager = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager



        // Only READ_PHONE_STATE is checked before reading subscriptions and line1Number. When it
        // is missing, the method returns an empty list and only logs.
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            val subscriptionInfoList: List<SubscriptionInfo>? = subscriptionManager?.activeSubscriptionInfoList
            
            val defaultLine1Number = telephonyManager.line1Number?.takeIf { it.isNotEmpty() } ?: "Number not available"
            
            // A null list (the service is unavailable) and an empty list (no active SIM) are
            // treated alike: nothing is added and "No SIMs detected" is logged.
            if (!subscriptionInfoList.isNullOrEmpty()) {
                subscriptionInfoList.forEach { subscriptionInfo ->
                    val phoneNumber = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        subscriptionManager?.getPhoneNumber(subscriptionInfo.subscriptionId)?.takeIf { it.isNotEmpty() } ?: "Number not available"
                    } else {
                        subscriptionInfo.number?.takeIf { it.isNotEmpty() } ?: "Number not available"
                    }
                    
                    val finalPhoneNumber = when {
                        phoneNumber.isNotEmpty() -> phoneNumber
                        defaultLine1Number.isNotEmpty() -> defaultLine1Number
                        else -> phoneNumber
                    }
                    
                    val subscriptionId = subscriptionInfo.subscriptionId
                    val carrierName = subscriptionInfo.carrierName ?: "Unknown Carrier"
                    // SubscriptionInfo.isEmbedded exists only from API 28, so older devices report
                    // every SIM as physical.
                    val simType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        if (subscriptionInfo.isEmbedded) "eSIM" else "Physical SIM"
                    } else {
                        "Physical SIM (eSIM detection not supported)"
                    }

                    // One string per active subscription, for example "SIM Number: +15550100,
                    // Carrier: Carrier A, SIM Type: eSIM, subscriptionId: 2".
                    val simInfo = "SIM Number: $finalPhoneNumber, Carrier: $carrierName, SIM Type: $simType, subscriptionId: $subscriptionId"
                    simList.add(simInfo)
                    Log.i("simdetect", simInfo)
                }
            } else {
                Log.i("simdetect", "No SIMs detected")
            }
        } else {
            Log.i("simdetect", "Permission not granted")
        }

        return simList
    }

    @SuppressLint("HardwareIds")
    private fun detectSIMsWithTelephonyManager(): List<String> {
        val simList = mutableListOf<String>()

        val telephonyManager = mContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // Use Line1Number for the phone number
            val phoneNumber = telephonyManager.line1Number ?: "Number not available"
            val carrierName = telephonyManager.networkOperatorName ?: "Unknown Carrier"
            val simType = "Physical SIM"

            val simInfo = "SIM Number: $phoneNumber, Carrier: $carrierName, SIM Type: $simType"
            simList.add(simInfo)
        } else {
            Log.i("simdetect", "Permission not granted for Telephony Manager")
        }

        return simList
    }

    // Returns true when every required permission is already granted
    fun checkAndRequestPermissions(context: Context): Boolean {
        // READ_PHONE_STATE is always required, and READ_PHONE_NUMBERS is added only on API 29 and
        // above. This method checks the permissions but does not request any.
        val requiredPermissions = mutableListOf<String>()

        // Always required permission
        requiredPermissions.add(Manifest.permission.READ_PHONE_STATE)

        // Additional permission for Android Q and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requiredPermissions.add(Manifest.permission.READ_PHONE_NUMBERS)
        }

        // True as soon as one required permission is not granted, so the method returns true only
        // when all are granted.
        val permissionsToRequest = requiredPermissions.any {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }

        return !permissionsToRequest
    }

    /**
     * SubscriptionManager exists only from API 22. Below that, the TelephonyManager path returns
     * at most one entry and no subscriptionId.
     */
    fun detectSIMs(): List<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            detectSIMsWithSubscriptionManager()
        } else {
            detectSIMsWithTelephonyManager()
        }
    }

    companion object {
        val TAG: String = SimManager::class.java.canonicalName
    }
}
