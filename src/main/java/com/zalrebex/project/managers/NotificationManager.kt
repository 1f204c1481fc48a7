/*
 * Reads notification-preview flags from StorageService; the two getters differ only in the
 * fallback they pass, null versus true. Inserts store the Boolean as a string keyed by jid.
 */
package com.zalrebex.project.managers

import com.zalrebex.project.core.services.impl.StorageService

class NotificationManager {
    fun getNotificationStatus(key: String): Boolean? =
        StorageService.getBooleanSettingFromNotificationPreview(key, null)

    fun getDefaultNotificationStatus(key: String): Boolean? =
        StorageService.getBooleanSettingFromNotificationPreview(key, true)

    fun insertNotificationStatus(jid: String?, newStatus: Boolean) {
        StorageService.setSettings(jid, newStatus.toString())
    }

    fun deleteNotificationStatus(jid: String?) =
        StorageService.deleteNotificationStatus(jid)
}
