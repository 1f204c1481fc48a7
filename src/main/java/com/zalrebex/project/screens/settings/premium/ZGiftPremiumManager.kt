package com.zalrebex.project.screens.settings.premium

import android.view.View
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.screens.BaseScreen

/**
 * Gift premium: opens the gift screen for a contact, and gives the text shown for gift messages
 * in chat lists, notifications and search. A gift message (MessagingService.sendPremiumGift)
 * carries the number of months in msg and the product name in msgInfo.
 */
object ZGiftPremiumManager {

    /**
     * Opens the gift offer for the given contact; with no contact (a group chat) the members list
     * opens first, and a tap on a member comes back here with that member.
     */
    fun open(view: View?, contact: Contact?) {
        if (contact == null) {
            BaseScreen.getScreenService().showFragment(GiftPremiumMembersListFragment::class.java)
            return
        }
        GiftPremiumSubscriptionFragment.contact = contact
        BaseScreen.getScreenService().showFragment(GiftPremiumSubscriptionFragment::class.java)
    }

    /** "You sent a gift for 3" / "You received a gift for 3"; null for other messages. */
    fun getGiftPremiumDisplayMessage(message: ZangiMessage?): String? {
        if (message == null || message.messageType != MessageType.premium_gift) {
            return null
        }
        val context = MainApplication.mainContext
        val prefix = context.getString(if (message.isIncoming) StringResourceIds.you_received_a_gift_for else StringResourceIds.you_sent_a_gift_for)
        val months = message.msg
        return if (months.isNullOrEmpty()) prefix else "$prefix $months"
    }

    /** The event line of a gift (premium_gift_event): the text the event carries, or the generic gift text. */
    fun getGiftPremiumEventMessage(message: ZangiMessage?): String? {
        if (message == null || message.messageType != MessageType.premium_gift_event) {
            return null
        }
        val text = message.msg
        return if (text.isNullOrEmpty()) MainApplication.mainContext.getString(StringResourceIds.gift_premium_text) else text
    }
}
