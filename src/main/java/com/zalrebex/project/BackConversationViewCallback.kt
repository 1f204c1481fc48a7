/*
 * Wraps a conversation view as a no-argument function whose invocation calls its onBack.
 */
package com.zalrebex.project

import com.zalrebex.project.screens.sms.ConversationView

class BackConversationViewCallback(private val conversationView: ConversationView) : () -> Unit {
    override fun invoke() {
        conversationView.onBack()
    }
}
