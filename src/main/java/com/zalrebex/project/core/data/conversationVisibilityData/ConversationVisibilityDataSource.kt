package com.zalrebex.project.core.data.conversationVisibilityData

/**
 * Each value has a blocking read and a read through a Continuation; writes go only through a
 * Continuation.
 */
interface ConversationVisibilityDataSource {

    suspend fun readEnabledAsync(): Boolean

    /**
     * Blocking read, returning a boolean for whether hiding is on.
     */
    fun readEnable(): Boolean

    suspend fun writeEnabled(isEnable: Boolean)

    suspend fun readCodeAsync(): String

    fun readCode(): String

    suspend fun writeCode(passcode: String?)

    /**
     * Checks the hidden state of a single conversation, keyed by its jid.
     */
    fun getVisibilityStatus(conversationJid: String?): Boolean

    suspend fun addVisibilityStatus(conversationJid: String?)

    suspend fun deleteVisibilityStatus(conversationJid: String?)

    /**
     * Removes every per-conversation status at once, while the passcode and enabled flag have
     * their own writers.
     */
    suspend fun clearVisibilityStatus()

    suspend fun resetHideConversationOldData()

}
