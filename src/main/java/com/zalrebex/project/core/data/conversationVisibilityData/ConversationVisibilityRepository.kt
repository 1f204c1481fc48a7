/*
 * Stores a conversation-hiding code, an enabled flag and per-conversation hidden statuses through
 * a data source, with both blocking and suspending accessors. Status changes post
 * NotificationCenter events once the write returns. allData and resetAllData move the flag and
 * code through a map with fixed keys.
 */
package com.zalrebex.project.core.data.conversationVisibilityData

import com.zalrebex.project.core.utils.NotificationCenter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ConversationVisibilityRepository(
    private val visibilityDataSource: ConversationVisibilityDataSource
) {
    suspend fun setCode(code: String?) {
        visibilityDataSource.writeCode(code)
    }

    val code: String? get() = visibilityDataSource.readCode()

    suspend fun getCodeAsync(): String? {
        return visibilityDataSource.readCodeAsync()
    }

    /**
     * Whether hiding is on: the stored flag, read blocking (isEnableCode reads it suspending).
     */
    val conversationPassCodeIsEnable: Boolean
        get() = visibilityDataSource.readEnable()

    suspend fun isEnableCode(): Boolean {
        return visibilityDataSource.readEnabledAsync()
    }

    fun setEnable(enable: Boolean) {
        // runBlocking holds the calling thread until the flag is written.
        runBlocking { visibilityDataSource.writeEnabled(enable) }
    }

    suspend fun setEnableAsync(enable: Boolean) {
        visibilityDataSource.writeEnabled(enable)
    }

    suspend fun setVisibilityStatus(cid: String?) {
        visibilityDataSource.addVisibilityStatus(cid)
        // The event is posted only after the status write completes, and it carries the same cid.
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONVERSATION_DELETED, cid)
    }

    suspend fun removeVisibilityStatus(cid: String?) {
        visibilityDataSource.deleteVisibilityStatus(cid)
        // Removal posts a refresh of all conversations with no payload instead of naming the cid.
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UPDATE_ALL_CONVERSATIONS, null)
    }

    fun getVisibility(conversationId: String?): Boolean {
        return visibilityDataSource.getVisibilityStatus(conversationId)
    }

    fun clearVisibilityStatus() {
        // The launch is fire-and-forget, so this returns before clearing finishes.
        GlobalScope.launch { visibilityDataSource.clearVisibilityStatus() }
    }

    fun resetHideConversationOldData() {
        GlobalScope.launch { visibilityDataSource.resetHideConversationOldData() }
    }

    val allData: MutableMap<String, Any?>
        get() {
            val map = HashMap<String, Any?>()
            // These keys must match the ones resetAllData reads.
            map["CONVERSATION_VISIBILITY_IS_ENABLE"] = visibilityDataSource.readEnable()
            map["CONVERSATION_VISIBILITY_CODE"] = visibilityDataSource.readCode()
            return map
        }

    fun resetAllData(map: Map<String, Any>) {
        GlobalScope.launch {
            // The cast throws if the key is absent or not a Boolean. Inside launch, that failure
            // stays in the coroutine and does not reach the caller.
            visibilityDataSource.writeEnabled(map["CONVERSATION_VISIBILITY_IS_ENABLE"] as Boolean)

            visibilityDataSource.writeCode(map["CONVERSATION_VISIBILITY_CODE"] as String?)
        }
    }
}
