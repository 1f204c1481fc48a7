package com.zalrebex.project.screens.sms

/**
 * A tap on the "number or email" status line over a conversation; handled by the conversation.
 */
internal class PhoneOrEmailStatusCallback(
    private val conversationView: ConversationView
) : () -> Unit {

    override fun invoke() {
        conversationView.phoneOrEmailStatusClick()
    }
}
