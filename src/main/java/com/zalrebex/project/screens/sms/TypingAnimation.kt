/*
 * Shows a looping Lottie typing indicator while a RepeatTimer holds typing entries. typingEvent
 * adds one entry per START event and makes the view visible, or resets the timer on any other
 * state. When an entry expires, onFinish hides the view if no entries remain and tells the weakly
 * held delegate whether typing stopped or only the count changed.
 */
package com.zalrebex.project.screens.sms

import android.content.Context
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.TypingObject
import com.zalrebex.project.core.utils.RepeatTimer
import com.zalrebex.project.core.utils.RepeatTimerDelegate
import com.zalrebex.project.core.utils.RepeatTimerObject
import java.lang.ref.WeakReference

class TypingAnimation(context: Context) : LottieAnimationView(context), RepeatTimerDelegate {
    val TAG = TypingAnimation::class.java.canonicalName ?: "TypingAnimation"

    /**
     * Given to the timer as responseTimeOutTime, the lifetime of each typing entry, in
     * RepeatTimer's own units.
     */
    val TYPING_PAUSE_SCHEDULER = 7L

    /**
     * Held weakly so that this view does not keep its delegate alive.
     */
    var delegate: WeakReference<TypingAnimationDelegate>? = null

    private val timer = RepeatTimer(this)

    enum class TypingState { START, STOP }

    var state: TypingState

    init {
        timer.responseTimeOutTime = TYPING_PAUSE_SCHEDULER
        state = TypingState.STOP
        visibility = View.GONE
    }

    fun start() {
        // Repeated START events while the view is visible do not restart the animation.
        if (visibility == View.VISIBLE) return
        state = TypingState.START
        visibility = View.VISIBLE
        playAnimation()
        loop(true)

    }

    // Name of the first user who is currently typing
    val typingUsers: String
        get() {
            var typing: String = ""
            // The loop always breaks after the first entry, so only that entry's name is returned.
            // With entries A then B it returns A's name, and it returns "" when there are no
            // entries or no name is found.
            for (obj in timer.getRepeatObjects()) {
                val usersTyping = obj as TypingObject
                if ("" == typing) {
                    val from = ContactNumber.getNumberName(usersTyping.from, usersTyping.email)
                    typing = if (from != null) from else ""
                } else {
                    ContactNumber.getNumberName(usersTyping.from, usersTyping.email)
                }
                break
            }
            return typing
        }

    fun stop() {
        // Hides the view only when the timer holds no entries, so it stays visible while another
        // user is still typing.
        if (timer.getSize() == 0) {
            state = TypingState.STOP
            visibility = View.GONE
            cancelAnimation()
            loop(false)
        }
    }

    fun typingEvent(isTyping: TypingState, typingObject: TypingObject?) {
        if (isTyping === TypingState.START) {
            // A START event requires a non-null typingObject.
            timer.addObject(typingObject!!)
            start()
            delegate?.get()?.startAnimatingTyping()
        } else {
            timer.resset()
            stop()
        }
    }

    override fun onFinish(obj: RepeatTimerObject) {
        // Posted to mainHandler, so the view changes and delegate calls run on that handler's
        // thread rather than on the timer's callback thread.
        MainApplication.mainHandler.post {
            stop()
            if (timer.getSize() == 0) {
                delegate?.get()?.stopAnimatingTyping()
            } else {
                delegate?.get()?.typingCountChanged()
            }

        }
    }

    public interface TypingAnimationDelegate {
        fun stopAnimatingTyping()


        fun startAnimatingTyping()

        fun typingCountChanged()

    }
}
