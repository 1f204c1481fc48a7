/*
 * Wraps the stealth mode positive callback of the conversation view as a no-argument function.
 */
package com.zalrebex.project.screens.sms

internal class StealthModePositiveAction(
    private val conversationView: ConversationView
) : () -> Unit {

    override fun invoke() {
        conversationView.onStealthModePositiveCallback()
    }
}
