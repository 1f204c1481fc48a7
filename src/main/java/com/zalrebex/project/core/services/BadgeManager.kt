package com.zalrebex.project.core.services

import android.app.Notification
import android.content.Intent

import com.zalrebex.project.core.services.impl.ConversationsCache
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.NotificationCenter

/**
 * Counts shown on the home screen tabs and on the launcher icon: unread messages of the visible
 * conversations, and missed calls (kept in settings under Constants.MISSED_CALLS_COUNT).
 */
object BadgeManager {

    private var totalUnreadMessages = 0

    fun getTotalUnreadMessages(): Int {
        return totalUnreadMessages
    }

    fun getMissedCallsCount(): Int {
        return ZangiConfigurationService.getInt(Constants.MISSED_CALLS_COUNT, 0)
    }

    /**
     * Stores the count; the home screen reads it when it redraws the missed calls badge.
     */
    fun setMissedCallsCount(count: Int) {
        ZangiConfigurationService.putInt(Constants.MISSED_CALLS_COUNT, count)
    }

    /**
     * Recounts the unread messages and tells the observers. A notification about to be shown
     * carries the whole count (messages and missed calls) as its number, which launchers show on
     * the app icon.
     */
    @JvmOverloads
    fun calculateMessageBadges(notification: Notification? = null) {
        totalUnreadMessages = ConversationsCache.getAllUnreadMessagesCount()
        notification?.number = totalUnreadMessages + getMissedCallsCount()
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONVERSATION_BADGES_CHANGED, Intent())
    }

    /**
     * Tells the observers that the unread count of one conversation changed; they read its jid
     * from the intent.
     */
    fun notifyBadgeChanges(conversationJid: String?) {
        val intent = Intent()
        intent.putExtra("com.brilliant.connect.com.bd.c_jid", conversationJid)
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONVERSATION_BADGES_CHANGED, intent)
    }
}
