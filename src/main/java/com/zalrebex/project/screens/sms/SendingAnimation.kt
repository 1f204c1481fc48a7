/*
 * Shows a looping Lottie animation while at least one sending object is pending in a RepeatTimer,
 * and hides it once none remain. sendingEvent(START) adds an object to the timer, shows and loops
 * the animation and tells the delegate, while STOP calls the timer's resset and then stop. When
 * the timer reports an object through onFinish, the work is posted to the main handler: the view
 * stops only if the timer is now empty, and the delegate gets either stopAnimatingSending or
 * sendingCountChanged. The timer's object list is the state that start, stop and sendingUsers all
 * read.
 */
package com.zalrebex.project.screens.sms

import android.content.Context
import com.airbnb.lottie.LottieAnimationView
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.SendingObject
import com.zalrebex.project.core.utils.RepeatTimer
import com.zalrebex.project.core.utils.RepeatTimerDelegate
import com.zalrebex.project.core.utils.RepeatTimerObject
import java.lang.ref.WeakReference

class SendingAnimation(context: Context?) : LottieAnimationView(context), RepeatTimerDelegate {
    val TAG: String = (SendingAnimation::class.java.getCanonicalName() ?: "SendingAnimation")
    open interface SendingAnimationDelegate {
        fun sendingCountChanged()
        fun startAnimatingSending()
        fun stopAnimatingSending()
    }

    enum class  SendingState {
        START, STOP;
    }

    val TYPING_PAUSE_SCHEDULER: Long = 7
    /**
     * Passes this view as the timer's delegate, so finished objects come back through onFinish.
     */
    private val timer: RepeatTimer = RepeatTimer(this)

    init {
        // Set in init, before any object can be added, and the view starts hidden until the first
        // START.
        timer.responseTimeOutTime = TYPING_PAUSE_SCHEDULER
        setVisibility(GONE)
    }

    var state: SendingState = SendingState.STOP
    /**
     * Held weakly so this view does not keep the listener alive; once the reference is cleared,
     * every delegate call becomes a no-op.
     */
    var delegate: WeakReference<SendingAnimation.SendingAnimationDelegate>? = null

    override fun onFinish(obj: RepeatTimerObject) {
        // Posted to the main handler so the visibility and animation changes in stop() and the
        // delegate callbacks run on it.
        MainApplication.Companion.getMainHandler().post(Runnable { kotlin.run {
            stop()
            if (timer.getSize() == 0) {
                delegate?.get()?.stopAnimatingSending()
            } else {
                delegate?.get()?.sendingCountChanged()
            }
        } })
    }

    // Only the first pending sender is used.
    val sendingUsers: String
        get() {
            val items: MutableList<RepeatTimerObject> = timer.getRepeatObjects()
            var users = ""
            for (item in items) {
                // Every object in the timer must be a SendingObject, or this cast throws; an empty
                // timer leaves the result as an empty string.
                val obj = item as SendingObject
                if ("" == users) {
                    // A null name from getNumberName leaves the result empty.
                    val from = ContactNumber.Companion.getNumberName(obj.from, obj.email)
                    if (from != null) {
                        users = from
                    }
                } else {
                    ContactNumber.Companion.getNumberName(obj.from, obj.email)
                }
                break
            }
            return users
        }

    fun sendingEvent(isSending: SendingAnimation.SendingState, sendingObject: SendingObject?) {
        if (isSending == SendingAnimation.SendingState.START) {
            // START requires a non-null sendingObject, or the !! throws.
            timer.addObject(sendingObject!!)
            start()
            delegate?.get()?.startAnimatingSending()
        } else {
            timer.resset()
            stop()
        }
    }

    fun start() {
        // A repeated START while the view is already visible does not restart the animation.
        if (getVisibility() == VISIBLE) {
            return
        }
        state = SendingAnimation.SendingState.START
        setVisibility(VISIBLE)
        playAnimation()
        loop(true)
    }

    fun stop() {
        // The view stays visible while the timer still holds objects, so one finished send does
        // not hide the animation for the others.
        if (timer.getSize() == 0) {
            state = SendingAnimation.SendingState.STOP
            setVisibility(GONE)
            cancelAnimation()
            loop(false)
        }
    }
}
