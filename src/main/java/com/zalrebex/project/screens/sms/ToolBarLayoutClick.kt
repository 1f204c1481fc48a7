package com.zalrebex.project.screens.sms

/**
 * A tap on the title bar of a conversation, run once ConversationManager.navigate allows leaving
 * the conversation.
 */
internal class ToolBarLayoutClick(
    private val conversationView: ConversationView
) : () -> Unit {

    override fun invoke() {
        conversationView.toolBarClick()
    }
}
