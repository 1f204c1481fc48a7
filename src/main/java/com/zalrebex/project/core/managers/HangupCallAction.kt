/*
 * Stateless callable that hangs up the active AVSession call, if there is one.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.signal.AVSession

internal object HangupCallAction : () -> Unit {
    override operator fun invoke() {
        runAction()
    }

    fun runAction() {
        AVSession.getActiveSession()?.hangUpCall()
    }
}
