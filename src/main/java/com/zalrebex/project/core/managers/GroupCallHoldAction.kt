/*
 * Callable that sets one member's hold flag in ConferenceManager's view model, and does nothing
 * when that model is absent.
 */
package com.zalrebex.project.core.managers

internal class GroupCallHoldAction(
    private val number: String,
    private val hold: Boolean
) :
    () -> Unit {
    override operator fun invoke() {
        runAction()
    }

    fun runAction() {
        ConferenceManager.viewModel?.addHoldMembers(number, hold)
    }
}
