/*
 * Runs a five-second countdown on a button, ticking once a second. Each tick puts the current
 * count before the label. At the end it restores the plain label, enables the button and turns its
 * text red.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.widget.Button
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import com.zalrebex.project.MainApplication
import kotlin.jvm.internal.Ref

class LostAccountCountDownTimer(
    private val negativeButton: Button?,
    private val time: Ref.IntRef,
    private val negativeButtonText: String?,
    private val account: ScreenMyAccount
) : CountDownTimer(5000, 1000) {
    override fun onFinish() {
        negativeButton?.text = negativeButtonText
        negativeButton?.isEnabled = true
        // Falls back to the application-wide context when the screen no longer has one.
        negativeButton?.setTextColor(ContextCompat.getColor(account.context ?: MainApplication.mainContext, ColorResources.app_red_1))
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        negativeButton?.text = "${time.element}  $negativeButtonText"
        // The IntRef is shared with whoever created the timer, so the decrement is visible to
        // them. The shown number starts from the value the caller put in it.
        time.element--
    }
}
