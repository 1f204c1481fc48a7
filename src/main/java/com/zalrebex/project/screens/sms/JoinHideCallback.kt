package com.zalrebex.project.screens.sms

/**
 * Runs when the conference join bar of a conversation has slid away: the pinned-message bar,
 * which shares that place, is shown again.
 */
internal class JoinHideCallback(
    private val conversationView: ConversationView
) : () -> Unit {

    override fun invoke() {
        if (conversationView.isAdded) {
            ZMessagePinManager.show()
        }
    }
}
