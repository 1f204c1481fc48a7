/*
 * Callback that sets notifyScreenRec on the current conversation screen's conversation, then
 * assigns that conversation back to the screen.
 */
package com.zalrebex.project.screens

class UpdateScreenRecordStateAction(private val isRecordScreen: Boolean) : () -> Unit {
    override fun invoke() {
        // If the screen reference, the screen or its conversation is null, no flag is set.
        val conversation = ConversationManager.conversationScreenRef?.get()?.conversation
        conversation?.notifyScreenRec = isRecordScreen
        ConversationManager.conversationScreenRef?.get()?.conversation = conversation
    }
}
