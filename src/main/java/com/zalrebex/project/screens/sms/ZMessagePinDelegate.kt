package com.zalrebex.project.screens.sms

/**
 * What the pinned-message bar of a conversation asks of its screen.
 */
interface ZMessagePinDelegate {
    fun onPinnedMessageClick(messageId: Long)
    fun onPinnedMessageLongClick()
    fun showUnpinAllMessagesDialog()
    fun unpinAllPinnedMessages(deleteFromDb: Boolean)
    fun unpinAllPinnedMessagesPinnedOnlyByMe(deleteFromDb: Boolean)
}
