/*
 * Wraps the stealth mode negative callback of the conversation view as a no-argument function.
 */
package com.zalrebex.project.screens.sms

internal class StealthModeNegativeAction(
    private val conversationView: ConversationView
) : () -> Unit {

    override fun invoke() {
        conversationView.onStealthModeNegativeCallback()
    }
}
