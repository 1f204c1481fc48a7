/*
 * Turns a click into a call to the screen delegate's onJoinViewClick, if one exists.
 */
package com.zalrebex.project.screens

class ConversationScreenJoinViewClick(private val screen: ConversationScreen) : () -> Unit {
    override fun invoke() {
        screen.delegate?.get()?.onJoinViewClick()
    }
}
