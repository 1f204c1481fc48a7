package com.zalrebex.project.interfaces

/**
 * Tells the raise-to-ear sensor whether the chat input holds text (then it won't start recording).
 */
interface ChatStateListener {
    fun hasInputText(): Boolean
}
