package com.zalrebex.project.core.managers

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent

import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.screens.settings.premium.PremiumActivity
import com.zalrebex.project.utils.AlertDialogUtils

import app.resources2.StringResourceIds

/**
 * Holds whether this account has a premium subscription. Premium stays off until a purchase
 * (PremiumViewModel after a completed purchase) or the server's registration settings, which
 * know the account's purchases, turn it on; it gates group size, file size, passcode options,
 * hidden chats and stealth mode.
 */
object PremiumManager {

    private const val PREMIUM_KEY = "PREMIUM_MANAGER_IS_PREMIUM"
    private const val PURCHASED_HERE_KEY = "PREMIUM_MANAGER_PURCHASED_HERE"

    private var premiumValue: Boolean? = null
    private var subscriptionPriceValue: String? = null
    private var giftSubscriptionPriceValue: String? = null

    /**
     * Largest file a user without premium may send in a conversation.
     */
    val noSubscribedTransferMaxSize: Long = Constants.MAX_FILE_SIZE_FOR_SENDING

    /**
     * A debug switch shown in the settings list only; it never grants premium.
     */
    var isPremiumDebug = false

    var isPremium: Boolean
        get() {
            var value = premiumValue
            if (value == null) {
                value = ZangiConfigurationService.getBoolean(PREMIUM_KEY, false)
                premiumValue = value
            }
            return value
        }
        @JvmName("setPremiumValue")
        set(value) {
            premiumValue = value
            ZangiConfigurationService.putBoolean(PREMIUM_KEY, value)
            if (!value) {
                ZangiConfigurationService.putBoolean(PURCHASED_HERE_KEY, false)
            }
        }

    @JvmName("isPremiumNow")
    fun isPremium(): Boolean = isPremium

    /**
     * Called by a completed purchase on this device. The server's registration settings set
     * isPremium directly, so premium turned on only there (a gift from another user) is told
     * apart by isGiftPremium.
     */
    fun setPremium(value: Boolean) {
        ZangiConfigurationService.putBoolean(PURCHASED_HERE_KEY, value)
        isPremium = value
    }

    /**
     * Premium that this device did not buy came from another user's gift.
     */
    fun isGiftPremium(): Boolean {
        return isPremium && !ZangiConfigurationService.getBoolean(PURCHASED_HERE_KEY, false)
    }

    val subscriptionPrice: String?
        get() = subscriptionPriceValue

    fun setSubscriptionPrice(price: String?) {
        subscriptionPriceValue = price
    }

    val giftSubscriptionPrice: String?
        get() = giftSubscriptionPriceValue

    fun setGiftSubscriptionPrice(price: String?) {
        giftSubscriptionPriceValue = price
    }

    /**
     * Tells a user without premium why the action is limited. The OK button runs the caller's
     * listener (for example to go on without the oversized items); the other button opens the
     * premium screen.
     */
    @JvmOverloads
    fun showDialogForPremium(activity: Activity?, messageId: Int, listener: DialogInterface.OnClickListener? = null) {
        if (activity == null || activity.isFinishing) {
            return
        }
        AlertDialogUtils.showAlertWithMessage(
            activity,
            StringResourceIds.premium,
            messageId,
            StringResourceIds.ok,
            StringResourceIds.become_premium,
            listener,
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                activity.startActivity(Intent(activity, PremiumActivity::class.java))
            },
            true
        )
    }
}
