/*
 * A countdown for the pin screen that ticks every 1000 ms for the given length and passes the view
 * and prefix to its base class. When it ends, finalDialog cancels it and moves the pin screen to
 * the PIN_AUDIO_INFO state for each handled waiting state.
 */
package com.zalrebex.project.screens.register

import android.widget.TextView

import com.zalrebex.project.ZangiCountDownTimerVerifyPage
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.screens.register.EnterPinScreen.Waiting

/**
 * Ticks every 1000 ms for the given length millisInFuture, updating the supplied view.
 */
class VerifyPinCountDownTimer(waiting: Waiting, millisInFuture: Long, prefix: String, private val fragment: EnterPinScreen, view: TextView) : ZangiCountDownTimerVerifyPage(waiting, millisInFuture, 1000, view, prefix) {
    /**
     * Stop Pin timer after timer is done
     * @param waiting -Object
     */
    override fun finalDialog(waiting: Any) {
        cancel()
        val getEnum: Waiting?
        if (waiting is Waiting) {
            // If the screen manager is gone, the method returns early without changing state or
            // logging.
            if (fragment.screenManager == null) return
            getEnum = waiting
            // All four handled states lead to PIN_AUDIO_INFO with 0; any other value changes
            // nothing.
            when (getEnum) {
                Waiting.PIN_SMS -> {
                    fragment.setPinInfoState(Waiting.PIN_AUDIO_INFO, 0)
                }
                Waiting.PIN_AUDIO_INFO,
                Waiting.PIN_AUDIO_CALL,
                Waiting.PIN_AUDIO_TIME -> fragment.setPinInfoState(Waiting.PIN_AUDIO_INFO, 0)
                else -> {}
            }
        }
        Log.i(EnterPinScreen.TAG, "REGISTRATION verifyCountDownTimer finalDialog()")
    }

}
