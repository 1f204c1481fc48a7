package com.zalrebex.project

import android.os.CountDownTimer
import android.widget.TextView

/**
 * The countdown of the PIN page: each second it shows the seconds left in the given view (after
 * the given prefix), and when time is up it hands what it was waiting for to finalDialog.
 */
abstract class ZangiCountDownTimerVerifyPage(
    private val waiting: Any,
    millisInFuture: Long,
    countDownInterval: Long,
    private val view: TextView?,
    private val prefix: String
) : CountDownTimer(millisInFuture, countDownInterval) {

    abstract fun finalDialog(waiting: Any)

    override fun onTick(millisUntilFinished: Long) {
        view?.text = prefix + (millisUntilFinished / 1000)
    }

    override fun onFinish() {
        view?.text = prefix + 0
        finalDialog(waiting)
    }
}
