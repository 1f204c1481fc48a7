/*
 * Wraps the view's createChat call as a no-argument function object.
 */
package com.zalrebex.project.screens.contacts

internal class CreateChatCallback(private val view: ContactInfoFragmentView) : () -> Unit {
    override operator fun invoke() {
        view.createChat()
    }
}
