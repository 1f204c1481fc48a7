package com.zalrebex.project.screens.phone

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.events.ZangiUIEventArgs
import com.zalrebex.project.core.events.ZangiUIEventTypes
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ProximityBaseScreen
import com.zalrebex.project.screens.phone.event.ZangiUIEventProcessor
import com.zalrebex.project.utils.ProjectUtils

/**
 * The ringing screen of an incoming call: who calls, and the answer and decline buttons.
 * Answering accepts the session (CallingFragmentActivity then shows the in-call screen); declining
 * hangs up, which rejects the call.
 */
class ScreenIncomingCall : ProximityBaseScreen(), ZangiUIEventProcessor {
    private var displayNameView: TextView? = null
    private var displayNumberView: TextView? = null
    private var premiumAccountTextView: TextView? = null
    private var avatar: ImageView? = null
    private var callingScreenBg: ImageView? = null
    private var callTimer: CallTimer? = null
    private var answerButton: ImageView? = null
    private var declineButton: ImageView? = null

    init {
        screenId = TAG
        screenType = BaseScreen.SCREEN_TYPE.INCOMING_CALL
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutIds.screen_incoming_call, container, false)
        displayNameView = view.findViewById(ResourceIds.incoming_display_name)
        displayNumberView = view.findViewById(ResourceIds.incoming_display_number)
        premiumAccountTextView = view.findViewById(ResourceIds.premium_account_text_view)
        avatar = view.findViewById(ResourceIds.view_call_trying_imageView_avatar)
        callingScreenBg = view.findViewById(ResourceIds.calling_screen_bg)
        callTimer = view.findViewById(ResourceIds.view_incall_textView_info)
        premiumAccountTextView?.visibility = View.GONE
        addAnswerButtons(view as ViewGroup)
        showCallInfo()
        return view
    }

    /**
     * The two round buttons sit at the bottom of the screen: decline on the left, answer on the
     * right.
     */
    private fun addAnswerButtons(root: ViewGroup) {
        val size = ProjectUtils.dpToPx(64)
        val margin = ProjectUtils.dpToPx(48)
        declineButton = ImageView(context).apply {
            id = ResourceIds.decline_btn
            setImageResource(DrawableIds.end_call_btn)
            contentDescription = getString(StringResourceIds.decline)
            layoutParams = RelativeLayout.LayoutParams(size, size).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_START)
                marginStart = margin
                bottomMargin = margin
            }
            setOnClickListener { decline() }
        }
        answerButton = ImageView(context).apply {
            setImageResource(DrawableIds.ic_answer_call_in_notification)
            contentDescription = getString(StringResourceIds.answer)
            layoutParams = RelativeLayout.LayoutParams(size, size).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                addRule(RelativeLayout.ALIGN_PARENT_END)
                marginEnd = margin
                bottomMargin = margin
            }
            setOnClickListener { answer() }
        }
        root.addView(declineButton)
        root.addView(answerButton)
    }

    private fun answer() {
        val session = AVSession.currentAvSession ?: return
        // The call is accepted at once when the microphone may be used; otherwise once the user
        // grants it.
        if (ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, true) { _, isGranted -> if (isGranted) acceptSession() }) {
            acceptSession()
        }
        Log.i(TAG, "answer session=${session.id}")
    }

    private fun acceptSession() {
        answerButton?.isEnabled = false
        declineButton?.isEnabled = false
        AVSession.currentAvSession?.acceptCall()
    }

    private fun decline() {
        answerButton?.isEnabled = false
        declineButton?.isEnabled = false
        callTimer?.setCallText(getString(StringResourceIds.call_end))
        if (!hangUpCall()) {
            declineButton?.isEnabled = true
        }
    }

    fun showCallInfo() {
        val session = AVSession.currentAvSession
        if (session == null || context == null) {
            Log.i(TAG, "showCallInfo: no session")
            return
        }
        val number = ContactsManager.getNumberWithPlusIfNeeded(session.getDialNumber(), true, null)
        if (!TextUtils.isEmpty(session.getContactEmail()) && Constants.IS_DISPLAY_EMAIL_TURN_ON) {
            displayNumberView?.text = session.getContactEmail()
        } else {
            displayNumberView?.text = number
        }
        val dialNumber = ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), true)
        val isDefaultName = callPhoto(ContactsManager.getContactByNumber(number), avatar, callingScreenBg, null, displayNameView,
            dialNumber, 0, false, session.getContactEmail())
        if (isDefaultName) {
            displayNumberView?.visibility = View.GONE
        }
        callTimer?.setCallText(getString(StringResourceIds.string_call_incoming))
    }

    fun showWaitingNetwork(isReconnected: Boolean, value: Boolean) {
        callTimer?.connectionStatusChanged(isReconnected, value)
    }

    fun terminate() {
        answerButton?.isEnabled = false
        declineButton?.isEnabled = false
        callTimer?.setCallText(context?.getString(StringResourceIds.call_end) ?: "")
    }

    override fun processUIEvent(args: ZangiUIEventArgs?) {
        if (args?.eventType == ZangiUIEventTypes.TERMINATED) {
            terminate()
        }
    }

    companion object {
        private const val TAG = "ScreenIncomingCall"
    }
}
