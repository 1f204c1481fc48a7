package com.zalrebex.project.screens.sms

import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.screens.ConversationManager

/**
 * Gate for the premium-only conversation features. A request is granted only to a premium user;
 * anyone else is shown why the feature is limited, with the way to the premium screen, and the
 * request is refused.
 */
object PremiumController {

    /**
     * Asks to change stealth mode (prevent capture tells whether screen capture is blocked too).
     * messageId is the text shown to a user without premium.
     */
    fun requestStealthMode(messageId: Int, isPreventCapture: Boolean, callback: (Boolean) -> Unit) {
        if (PremiumManager.isPremium) {
            callback.invoke(true)
            return
        }
        PremiumManager.showDialogForPremium(ConversationManager.activity?.get(), messageId)
        callback.invoke(false)
    }
}
