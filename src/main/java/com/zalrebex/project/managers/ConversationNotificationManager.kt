/*
 * Reads, writes and deletes per-conversation notification flags through StorageService; the two
 * getters differ only in the second argument they pass, null versus true.
 */
package com.zalrebex.project.managers

import com.zalrebex.project.core.services.impl.StorageService

object ConversationNotificationManager {
    fun getNotificationStatus(key: String): Boolean? {
        return StorageService.getBooleanSettingFromNotificationPreview(key, null)
    }

    fun getDefaultNotificationStatus(key: String): Boolean? {
        return StorageService.getBooleanSettingFromNotificationPreview(key, true)
    }

    fun insertNotificationStatus(conversationJid: String?, status: Boolean) {
        // The flag is stored in its string form, "true" or "false", under conversationJid.
        StorageService.setSettings(conversationJid, status.toString())
    }

    fun deleteNotificationStatus(conversationJid: String?) {
        StorageService.deleteNotificationStatus(conversationJid)
    }
}
