/*
 * Wraps the view's updateStealtLayoutState call as a no-argument function object.
 */
package com.zalrebex.project.screens.contacts

internal class UpdateStealthLayoutCallback(private val view: ContactInfoFragmentView) : () -> Unit {
    override operator fun invoke() {
        view.updateStealtLayoutState()
    }
}
