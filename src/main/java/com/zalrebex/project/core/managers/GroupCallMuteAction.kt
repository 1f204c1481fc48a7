/*
 * Callable that records one member's mute flag in ConferenceManager's view model, if one is
 * present.
 */
package com.zalrebex.project.core.managers

internal class GroupCallMuteAction(
    private val number: String,
    private val mute: Boolean,
) : () -> Unit {
    override operator fun invoke() {
        runAction()
    }

    fun runAction() {
        ConferenceManager.viewModel?.addMuteMembers(number, mute)
    }
}
