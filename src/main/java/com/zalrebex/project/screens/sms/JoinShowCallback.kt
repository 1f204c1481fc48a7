package com.zalrebex.project.screens.sms

/**
 * Runs when the conference join bar of a conversation starts to slide in: the pinned-message bar,
 * which shares that place, is hidden first.
 */
internal class JoinShowCallback(
    private val conversationView: ConversationView
) : () -> Unit {

    override fun invoke() {
        if (conversationView.isAdded) {
            ZMessagePinManager.hide()
        }
    }
}
