/*
 * Stores conversation visibility data locally. Per-conversation statuses are written through
 * ConversationVisibilityStatusDao and read back from conversation items in StorageService. The
 * code and enabled flag are StorageService settings under CONVERSATION_VISIBILITY_CODE and
 * CONVERSATION_VISIBILITY_IS_ENABLE. resetHideConversationOldData copies both values over from
 * ZangiConfigurationService.
 */
package com.zalrebex.project.screens.settings.conversationConfiguration

import com.zalrebex.project.core.data.conversationVisibilityData.ConversationVisibilityDataSource
import com.zalrebex.project.core.dataaccess.dao.ConversationVisibilityStatusDao
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService

class ConversationVisibilityLocalDataSource: ConversationVisibilityDataSource {
    /**
     * A null jid is ignored. This writes status 1, and deleteVisibilityStatus writes 0 instead of
     * removing the row.
     */
    override suspend fun addVisibilityStatus(jid: String?) {
        if (jid == null) return
        ConversationVisibilityStatusDao.insert(jid, 1)
    }

    override suspend fun deleteVisibilityStatus(jid: String?) {
        if (jid == null) return
        ConversationVisibilityStatusDao.insert(jid, 0)
    }

    override suspend fun clearVisibilityStatus() {
        ConversationVisibilityStatusDao.deleteAll()
    }

    /**
     * Returns true for a null jid, an unknown conversation or a status of 0. Any other status,
     * such as the 1 written above, returns false.
     */
    override fun getVisibilityStatus(jid: String?): Boolean {
        if (jid == null) return true
        val conversation: Conversation = StorageService.getConversationItemByChat(jid)
            ?: return true
        return conversation.visibilityStatus == 0
    }

    override fun readCode(): String {
        return StorageService.getStringSetting("CONVERSATION_VISIBILITY_CODE", "") ?: ""
    }

    override suspend fun writeCode(code: String?) {
        // A null code is passed unchanged to setSettings. On the read side, readCode turns an
        // absent value into an empty string.
        StorageService.setSettings("CONVERSATION_VISIBILITY_CODE", code)
    }

    override fun readEnable(): Boolean {
        return StorageService.getBooleanSetting(
            "CONVERSATION_VISIBILITY_IS_ENABLE",
            false
        )
    }

    override suspend fun writeEnabled(enable: Boolean) {
        // The flag is saved as the text "true" or "false", and readEnable reads it back with
        // getBooleanSetting.
        StorageService.setSettings(
            "CONVERSATION_VISIBILITY_IS_ENABLE",
            enable.toString()
        )
    }

    override suspend fun resetHideConversationOldData(){
        val isEnable = ZangiConfigurationService.getBoolean("CONVERSATION_VISIBILITY_IS_ENABLE", false)
        val code = ZangiConfigurationService.getString("CONVERSATION_VISIBILITY_CODE", "") ?: ""
        // Copies values only when the old flag is true. It then resets the old flag to false, so a
        // repeat call changes nothing.
        if (isEnable) {
            StorageService.setSettings("CONVERSATION_VISIBILITY_IS_ENABLE", "true")
            StorageService.setSettings("CONVERSATION_VISIBILITY_CODE", code)

            ZangiConfigurationService.putBoolean("CONVERSATION_VISIBILITY_IS_ENABLE", false)
            ZangiConfigurationService.putString("CONVERSATION_VISIBILITY_CODE", "")
        }
    }

    /**
     * Performs the same read as readEnable, as a suspend function. readCodeAsync below likewise
     * mirrors readCode.
     */
    override suspend fun readEnabledAsync(): Boolean {
        return StorageService.getBooleanSetting(
            "CONVERSATION_VISIBILITY_IS_ENABLE",
            false
        )
    }

    override suspend fun readCodeAsync(): String {
        return StorageService.getStringSetting("CONVERSATION_VISIBILITY_CODE", "") ?: ""
    }
}
