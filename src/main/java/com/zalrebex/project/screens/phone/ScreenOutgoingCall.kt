/*
 * Drives the outgoing-call screen from dialing until the call ends or fails. Call-engine UI events
 * arrive through processUIEvent, which rewrites the status text in the CallTimer, disables the
 * hang-up and speaker buttons on terminal outcomes, and opens credit or invite dialogs when the
 * account lacks credit. The speaker button and its label are redrawn from three sources: the route
 * notification, the bluetooth, headset and routing listener callbacks (registered in onAttach,
 * removed in onDetach), and the button's own click cycle. showCallInfo fills in the callee's name,
 * number, avatar and calling or ringing text from the current AVSession.
 */
package com.zalrebex.project.screens.phone

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.setTextWithDividerIfNeeded
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.events.ZangiUIEventArgs
import com.zalrebex.project.core.events.ZangiUIEventTypes
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.media.audio.ZangiBluetoothListener
import com.zalrebex.project.core.media.audio.ZangiHeadsetListener
import com.zalrebex.project.core.media.audio.ZangiMediaRoutingListener
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.MediaRoutingService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.signal.ZangiAVSessionUI
import com.zalrebex.project.core.signal.ZangiInviteSession
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.VirtualNetworkManager
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.managers.InviteController
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ProximityBaseScreen
import com.zalrebex.project.screens.contacts.BottomSheetMenu
import com.zalrebex.project.screens.phone.event.ZangiUIEventProcessor
import com.zalrebex.project.utils.AlertDialogUtils
import java.util.Locale

private const val TAG: String = "ScreenOutgoingCall"

/**
 * Screen with Fragment lifecycle that also listens for wired headset, bluetooth and media-routing
 * events. The headSetAvailable and bluetoothAudioAvailable flags are seeded in onAttach and kept
 * current by those callbacks. They decide whether a route shows its own icon or falls back to the
 * plain speaker icon.
 */
class ScreenOutgoingCall : ProximityBaseScreen(), ZangiUIEventProcessor,
    ZangiBluetoothListener, ZangiHeadsetListener, ZangiMediaRoutingListener {
    /**
     * Holds the most recent credit or invite dialog so onDestroy can dismiss it. Each new dialog
     * overwrites the reference.
     */
    var alertDialog: AlertDialog?=null
    /**
     * The setter is renamed for the JVM because the explicit setPreviousAvSession below has the
     * same signature and would otherwise clash. processUIEvent overwrites this with every event
     * that carries a session. showNotification uses it to pick a dialog, and the invite button
     * takes its dialNumber.
     */
    @set:JvmName("previousAvSessionValue")
    var previousAvSession: ZangiAVSessionUI?=null
    /**
     * True while a wired headset is connected. A headset route then shows the headset icon and
     * label instead of the plain speaker ones.
     */
    private var headSetAvailable = false
    /**
     * Tracks the SCO audio link. audioRoutedToHeadset ignores route changes while this is false.
     */
    private var bluetoothAudioAvailable = false
    /**
     * Seeded in onCreate from the session state and set by the RINGING event. Selects ringing
     * rather than calling text in showCallInfo and configureDisplayNumberView.
     */
    private var isRinging = false
    private var displayNumberView: TextView? = null
    private var displayNameView: TextView? = null
    private var speakerText: TextView? = null
    private var premiumAccountTextView: TextView? = null
    private var avatar: ImageView? = null
    private var speaker: ImageView? = null
    private var endCall: ImageView? = null
    private var callTimer: CallTimer? = null
    private var callingScreenBg: ImageView? = null
    /**
     * Callee number with a plus added where needed. Null until showCallInfo runs. Used by the
     * short-number checks in the NOCREDIT and RINGING branches.
     */
    private var number: String? = null
    /**
     * Result of callPhoto. When true, the number line is hidden while calling or ringing.
     */
    private var isDefaultName = false
    private var bottomSheetMenu: BottomSheetMenu? = null

    /**
     * Identifies this screen to the BaseScreen machinery by id and type.
     */
    init {
        screenId = "ScreenOutgoingCall"
        screenType = BaseScreen.SCREEN_TYPE.OUTGOING_CALL
    }

    /**
     * Gives the same effect as assigning the property, kept callable under the plain setter name
     * since the property setter is renamed.
     */
    fun setPreviousAvSession(previousAvSession: ZangiAVSessionUI?) {
        this.previousAvSession = previousAvSession
    }

    /**
     * Registers the route-change callback under this screen as owner. onDestroy removes every
     * observer of this owner in one call.
     */
    private fun addObservers() {
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.CALL_ROUTE_CHANGED) {
            onRouteChanged()
        }
    }

    /**
     * Prevents hanging up or rerouting a call that has already ended. Within this screen, only the
     * end-call click path re-enables its button, and only when hangUpCall reports failure.
     */
    private fun setImagesToTerminatedState() {
        endCall?.isEnabled = false
        speaker?.isEnabled = false
    }

    /**
     * Maps the current route to icon and label, checking bluetooth first, then headset, then
     * speakerphone. If none reports true, the button is left unchanged. Example: the route goes by
     * headset but headSetAvailable is false, so the plain speaker icon with the speaker label is
     * shown. Returns early without a context because getString needs an attached screen.
     * Exceptions are only logged.
     */
    private fun onRouteChanged() {
        if (context == null) return
        try {
            if (MediaRoutingService.isAudioGoesByBluetooth()) {
                speaker?.setImageResource(DrawableIds.bluetooth_select)
                speakerText?.text = getString(StringResourceIds.calling_label_bluetooth)
            } else if (MediaRoutingService.isAudioGoesByHeadset()) {
                if (headSetAvailable) {
                    speaker?.setImageResource(DrawableIds.headset_select)
                    speakerText?.text = getString(StringResourceIds.calling_label_headset)
                } else {
                    speaker?.setImageResource(DrawableIds.speaker)
                    speakerText?.text = getString(StringResourceIds.calling_label_speaker)
                }
            } else if (MediaRoutingService.isAudioGoesBySpeakerPhone()) {
                speaker?.setImageResource(DrawableIds.speaker_select)
                speakerText?.text = getString(StringResourceIds.calling_label_speaker)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.localizedMessage)
        }
    }

    /**
     * Disables both buttons and writes the call-end text. It reads the string through
     * context?.resources, so a detached screen gets an empty string instead of an exception.
     */
    fun terminate() {
        Log.i(TAG, "PING-PONG processUIEvent TERMINATED")
        setImagesToTerminatedState()
        if (callTimer != null) {
            callTimer?.setCallText(context?.resources?.getString(StringResourceIds.call_end) ?: "")
        }
    }

    /**
     * Registers the three listeners for the whole attached lifetime, so callbacks can arrive
     * before the view exists. The nullable view fields absorb that. Comparing with == true turns a
     * missing observable into false.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        MediaRoutingService.zangiBluetoothObservable?.addBluetoothListener(this)
        MediaRoutingService.zangiHeadsetObservable?.addHeadsetListener(this)
        MediaRoutingService.zangiMediaRoutingObservable.addMediaRoutingListener(this)
        bluetoothAudioAvailable = MediaRoutingService.zangiBluetoothObservable?.isBluetoothAudioConnected() == true
        headSetAvailable = MediaRoutingService.zangiHeadsetObservable?.isHeadsetConnected() == true
    }

    /**
     * A session that already reached RINGING before this screen was created restores isRinging.
     * showCallInfo then shows ringing instead of calling. The state is written by the RINGING
     * event branch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val session = AVSession.currentAvSession
        if (session?.outGoingScreenState != null &&
            session.outGoingScreenState == ZangiInviteSession.ScreenOutGoingState.RINGING) {
            isRinging = true
        }
        Log.i(TAG, "OnCreate session=$session")
        addObservers()
    }

    /**
     * Picks the layout by the video feature flag. Only the video layout has the camera button,
     * which is dimmed to 0.25 alpha.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view: View? = null
        if (Constants.IS_VIDEO_ENABLED) {
            view = inflater!!.inflate(LayoutIds.screen_outgoing_call, container, false)
            val videoCallButton =
                view.findViewById<ImageView>(ResourceIds.video_phone_camera)
            videoCallButton.alpha = 0.25f
        }
        else {
            view = inflater!!.inflate(LayoutIds.screen_outgoing_call_when_video_disabled, container, false)
        }

        // The !! assumes both layouts inflate and contain the low-bandwidth banner.
        val lowBandwidthInfo = view!!.findViewById<View>(ResourceIds.low_bandwidth_info)

        val isLowInfoTurnedOnByWifi =
            StorageService.getBooleanSetting(
                Constants.TURN_ON_LOW_BANDWIDTH_MODE_WI_WI,
                false
            )
        val isLowInfoTurnedOnByCellular =
            StorageService.getBooleanSetting(Constants.TURN_ON_LOW_BANDWIDTH_MODE_CELLULAR, false)
        val networkType: Int = ZangiNetworkService.getActiveNetworkType()

        // The banner is visible when a low-bandwidth setting applies to the active network type
        // code, and hidden otherwise.
        if (isLowInfoTurnedOnByWifi && networkType == 1) {
            lowBandwidthInfo.visibility = View.VISIBLE
        } else if (isLowInfoTurnedOnByCellular && networkType == 0 || networkType == 9) {
            lowBandwidthInfo.visibility = View.VISIBLE
        } else {
            lowBandwidthInfo.visibility = View.GONE
        }

        endCall = view.findViewById(ResourceIds.vie1w_call_trying_imageButton_hang) as ImageView?
        premiumAccountTextView = view.findViewById(ResourceIds.premium_account_text_view) as TextView?
        displayNameView = view.findViewById(ResourceIds.dial_display_name) as TextView?
        displayNumberView = view.findViewById(ResourceIds.dial_display_number) as TextView?
        speaker = view.findViewById(ResourceIds.video_phone_speaker) as ImageView?
        speakerText = view.findViewById(ResourceIds.video_phone_speaker_text) as TextView?
        avatar = view.findViewById(ResourceIds.view_call_trying_imageView_avatar) as ImageView?
        callTimer = view.findViewById<CallTimer>(ResourceIds.view_call_trying_textView_info)
        callingScreenBg = view.findViewById(ResourceIds.calling_screen_bg) as ImageView?
        if (OrientationManager.isRtl) {
            displayNameView?.gravity = Gravity.END
            displayNumberView?.gravity = Gravity.END
        } else {
            displayNameView?.gravity = Gravity.START
            displayNumberView?.gravity = Gravity.START
        }

        // The message, mute, keypad and hold icons are dimmed to 0.25 alpha. No click listeners
        // are attached to them here.
        val messageImage = view.findViewById(ResourceIds.video_phone_call_message) as ImageView
        messageImage.alpha = 0.25f

        val muteImage = view.findViewById(ResourceIds.video_phone_mute) as ImageView
        muteImage.alpha = 0.25f

        val keypadImage = view.findViewById(ResourceIds.video_phone_keypad) as ImageView
        keypadImage.alpha = 0.25f

        val callHoldImage = view.findViewById(ResourceIds.video_phone_hold) as ImageView
        callHoldImage.alpha = 0.25f


        // Disables the button before hanging up so repeated taps cannot start several hang-ups.
        // The call-end text is written right away. The button is re-enabled when hangUpCall
        // returns false, so the user can try again.
        endCall?.setOnClickListener {
            endCall?.isEnabled = false
            callTimer?.setCallText(getString(StringResourceIds.call_end))
            if (!hangUpCall()) {
                endCall?.isEnabled = true
            }
        }

        // Without a context the click is ignored. On a tablet, a click is also ignored while the
        // label already reads speaker. Otherwise the route steps headset to speakerphone,
        // bluetooth to headset, and speakerphone to bluetooth. If bluetooth cannot start, it steps
        // to headset instead. Each step redraws the button directly rather than waiting for a
        // route event.
        speaker?.setOnClickListener {
            context?.let { cxt ->
                if (isTablet(cxt)) {
                    if (speakerText?.text == getString(StringResourceIds.calling_label_speaker)) {
                        return@setOnClickListener
                    }
                }
            } ?: return@setOnClickListener
            val session = AVSession.currentAvSession
            if (MediaRoutingService.isAudioGoesByHeadset()) {
                session?.setSpeakerphoneOn()
                MediaRoutingService.setSpeakerPhoneOn()
                speaker?.setImageResource(DrawableIds.speaker_select)
                speakerText?.text = getString(StringResourceIds.calling_label_speaker)
            } else if (MediaRoutingService.isAudioGoesByBluetooth()) {
                session?.setSpeakerphoneOn()
                MediaRoutingService.setHeadsetOn()
                if (headSetAvailable) {
                    speaker?.setImageResource(DrawableIds.headset_select)
                    speakerText?.text = getString(StringResourceIds.calling_label_headset)
                } else {
                    speaker?.setImageResource(DrawableIds.speaker)
                    speakerText?.text = getString(StringResourceIds.calling_label_speaker)
                }
            } else if (MediaRoutingService.isAudioGoesBySpeakerPhone()) {
                // Compared with == true, so a null result is handled like a failed bluetooth
                // start.
                val bluetoothSet = MediaRoutingService.setBluetoothOnWithStart()
                if (bluetoothSet == true) {
                    session?.setSpeakerphoneOn()
                    MediaRoutingService.setBluetoothOn()
                    speaker?.setImageResource(DrawableIds.bluetooth_select)
                    speakerText?.text = getString(StringResourceIds.calling_label_bluetooth)
                } else {
                    // Falls back to the headset route. The headset icon appears only when a wired
                    // headset is known to be connected.
                    MediaRoutingService.setHeadsetOn()
                    if (headSetAvailable) {
                        speaker?.setImageResource(DrawableIds.headset_select)
                        speakerText?.text = getString(StringResourceIds.calling_label_headset)
                    } else {
                        speaker?.setImageResource(DrawableIds.speaker)
                        speakerText?.text = getString(StringResourceIds.calling_label_speaker)
                    }
                }
            }
        }
        // Syncs the button with the route already in effect before any route event arrives.
        onRouteChanged()
        addObservers()
        return view
    }

    /**
     * Dismisses any credit or invite dialog so it is not left showing after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.removeObserver(this)
        if (alertDialog != null) {
            alertDialog!!.dismiss()
        }
    }

    /**
     * Mirrors the listener registration in onAttach, so no routing callbacks reach a detached
     * screen.
     */
    override fun onDetach() {
        super.onDetach()
        dismissBottomSheetMenu()
        MediaRoutingService.zangiBluetoothObservable?.removeBluetoothListener(this)
        MediaRoutingService.zangiHeadsetObservable?.removeHeadsetListener(this)
        MediaRoutingService.zangiMediaRoutingObservable.removeMediaRoutingListener(this)
        Log.i(TAG, "onDetach")
    }

    /**
     * Null events are ignored. Any event carrying a session replaces previousAvSession before
     * dispatch, so the NOCREDIT branch reads the session of that same event. Event types not
     * listed fall into the empty else branch.
     */
    override fun processUIEvent(event: ZangiUIEventArgs?) {
        if (event == null) {
            return
        }
        val ui = event.avsessionUi
        if (ui != null) {
            previousAvSession = ui
        }
        when (event.eventType) {
            ZangiUIEventTypes.TERMINATED -> {
                terminate()
            }
            // With balance enabled, a short number gets the not-a-user alert, whose OK button
            // closes the call. Any other number goes to showNotification. With balance disabled,
            // video is turned off and the calling activity closes.
            ZangiUIEventTypes.NOCREDIT -> {
                if (Constants.IS_BALANCE_ENABLE) {
                    if (ZangiEngineUtils.isShortNumber(number)) {
                        AlertDialogUtils.showAlertWithMessage(
                            activity, 0, StringResourceIds.not_zangi_user,
                            StringResourceIds.ok, DialogInterface.OnClickListener { dialog, which -> closeCall() }, false
                        )
                    } else {
                        showNotification()
                    }
                } else {
                    CallHelper.callVideo(false)
                    closeCallingActivity()
                }
            }
            // REQUEST_TIME_OUT, UNAVAILABLE and OFF_NET_OUT_CALL_IS_BLOCKED share one shape. A
            // VoIP call gets a specific failure text, any other call gets the call-end text, and
            // then both buttons are disabled.
            ZangiUIEventTypes.REQUEST_TIME_OUT -> {
                if (callTimer != null) {
                    if (event.avsessionUi.isVoipCall()) {
                        callTimer?.setCallText(getString(StringResourceIds.call_faild_pls_try_leter))
                    } else {
                        callTimer?.setCallText(getString(StringResourceIds.call_end))
                    }
                }
                setImagesToTerminatedState()
            }
            ZangiUIEventTypes.UNAVAILABLE -> {
                Log.i(TAG, "UNAVAILABLE")
                if (callTimer != null) {
                    if (event.avsessionUi.isVoipCall()) {
                        callTimer?.setCallText(getString(StringResourceIds.call_faild_pls_try_leter))
                    } else {
                        callTimer?.setCallText(getString(StringResourceIds.call_end))
                    }
                }
                setImagesToTerminatedState()

            }
            ZangiUIEventTypes.OFF_NET_OUT_CALL_IS_BLOCKED -> {
                Log.i(TAG, "OFF_NET_OUT_CALL_IS_BLOCKED")
                if (callTimer != null) {
                    if (event.avsessionUi.isVoipCall()) {
                        callTimer?.setCallText(getString(StringResourceIds.outcall_is_disabled))
                    } else {
                        callTimer?.setCallText(getString(StringResourceIds.call_end))
                    }
                }
                setImagesToTerminatedState()
            }
            // Chooses text the same way as the branches above but only updates the text, leaving
            // the buttons as they are.
            ZangiUIEventTypes.CALL_FAILED -> {
                Log.i(TAG, "CALL_FAILED")
                if (callTimer != null) {
                    if (event.avsessionUi.isVoipCall()) {
                        callTimer?.setCallText(getString(StringResourceIds.call_failed_try_sometime))
                    } else {
                        callTimer?.setCallText(getString(StringResourceIds.call_end))
                    }
                }
            }

            ZangiUIEventTypes.INFO -> {
                Log.i(TAG, "INFO")
            }
            // Acts only while a current session exists. For a VoIP call to a full number, the text
            // is the ringing text, a space, and the call-out label. For a short number, plus stays
            // empty, so the text is the ringing text followed by a single space. The RINGING state
            // is also stored in the session so a later onCreate restores isRinging.
            ZangiUIEventTypes.RINGING -> {
                if (AVSession.currentAvSession != null) {
                    if (callTimer != null) {
                        if (AVSession.currentAvSession?.isVoipCall == true) {
                            val text: CharSequence = getText(StringResourceIds.ringing_txt)
                            var plus = ""
                            if (!ZangiEngineUtils.isShortNumber(number)) {
                                plus = getText(StringResourceIds.call_out).toString()
                            }
                            val callingText = StringBuilder().append(text).append(" ")
                                .append(plus).toString()
                            callTimer?.setCallText(callingText)
                        } else {
                            callTimer?.setCallText(getString(StringResourceIds.ringing_txt))
                        }
                    }
                    val session = AVSession.currentAvSession
                    session?.setScreenOutGoingState(ZangiInviteSession.ScreenOutGoingState.RINGING)
                    isRinging = true
                }
            }
            // The isAdded check avoids getString on a detached screen. The buttons are disabled
            // either way.
            ZangiUIEventTypes.CLOSE_CALL_RESULT -> {
                Log.i(TAG, "TERMINATED")
                Log.i(TAG, "PING-PONG processUIEvent TERMINATED")
                if (isAdded) {
                    callTimer?.setCallText(getString(StringResourceIds.call_failed))
                }
                setImagesToTerminatedState()
            }
            else -> {}
        }
    }

    /**
     * Dismisses the bottom sheet menu only when one is held.
     */
    private fun dismissBottomSheetMenu() {
        if (bottomSheetMenu != null) {
            bottomSheetMenu!!.dismiss()
        }
    }

    /**
     * With no session, shows the busy text, passes true to processProximityEvent and stops.
     * Otherwise it fills in the contact email or number, avatar, background and name. It then sets
     * the calling or ringing text.
     */
    fun showCallInfo() {
        val session = AVSession.currentAvSession
        if (session == null) {
            Log.i(TAG, "AVSession NULL")
            callTimer?.setCallText(getString(StringResourceIds.user_busy))
            processProximityEvent(true)
            return
        }

        // Stored in the number field for the later short-number checks as well as for display.
        number = ContactsManager.getNumberWithPlusIfNeeded(
            session.dialNumber, true, null
        )
        val zipCode = ZangiEngineUtils.getZipCode()
        val contactNumber = ContactsManager.getContactByNumber(number)
        // The email replaces the number only when the session has one and the display-email
        // feature is on.
        if (!TextUtils.isEmpty(session.contactEmail) && Constants.IS_DISPLAY_EMAIL_TURN_ON) {
            displayNumberView?.text = session.contactEmail
        } else {
            displayNumberView?.setTextWithDividerIfNeeded(number)
        }
        // Short numbers keep their raw form. Others gain a plus and are then reduced to E.164
        // without the plus using the local zip code. That form is what callPhoto receives.
        var dialNumberIfNeeded = if (ZangiEngineUtils.isShortNumber(session.dialNumber)) {
            session.dialNumber
        } else {
            ContactsManager.getNumberWithPlusIfNeeded(
                session.dialNumber, true, null
            )
        }
        dialNumberIfNeeded = ZangiEngineUtils.getE164WithoutPlus(dialNumberIfNeeded, zipCode, true)
        isDefaultName = callPhoto(
            contactNumber,
            avatar,
            callingScreenBg,
            null,
            displayNameView,
            dialNumberIfNeeded,
            0,
            false,
            session.contactEmail
        )
        // Posted so the name view has been laid out and has a width before its font is fitted. The
        // isAdded check skips the fitting if the screen was removed meanwhile.
        displayNameView?.post {
            if (isAdded)
                setFontSizeByWidth(displayNameView, displayNameView?.textSize ?: 0f)
        }
        val currentSession = AVSession.currentAvSession
        // A network call is a VoIP call to a number that is not short. The flag is captured once,
        // so later operator-name updates reuse it.
        val isNetworkCall =
            currentSession != null && !ZangiEngineUtils.isShortNumber(number) && currentSession.isVoipCall
        val networkIdLivData = VirtualNetworkManager.networkCallName
        configureDisplayNumberView(
            isNetworkCall,
            networkIdLivData.value
        )
        // Observed with this screen as lifecycle owner, so each operator-name change redraws the
        // status text only while the screen is alive.
        networkIdLivData.observe(this) { name -> configureDisplayNumberView(isNetworkCall, name) }
        // Network calls get their text from configureDisplayNumberView instead. These branches
        // cover the other calls.
        if (!isRinging && !isNetworkCall) {
            if (isDefaultName) displayNumberView?.visibility = View.GONE
            callTimer?.setCallText(getString(StringResourceIds.calling))
        } else if (isRinging && !isNetworkCall) {
            if (isDefaultName) displayNumberView?.visibility = View.GONE
            callTimer?.setCallText(getString(StringResourceIds.ringing_txt))
        }
        if (currentSession != null) {
            // Uses the raw session dial number, not the plus-added one.
            showPremiumAccountTextIfNeeded(currentSession.dialNumber)
        }
    }

    /**
     * Does nothing unless isNetworkCall is true. The text is the calling or ringing text, a space,
     * then the operator name. The call-out label is used when the name is null or empty. Example:
     * ringing with a null name gives the ringing text, a space, then the call-out text.
     */
    private fun configureDisplayNumberView(isNetworkCall: Boolean, operatorName: String?) {
        if (!isRinging && isNetworkCall) {
            if (isDefaultName) displayNumberView?.visibility = View.GONE
            if (!TextUtils.isEmpty(operatorName)) {
                callTimer?.setCallText(
                    getText(StringResourceIds.calling).toString() + " " + operatorName
                )
            } else {
                callTimer?.setCallText(
                    getText(StringResourceIds.calling)
                        .toString() + " " + getText(StringResourceIds.call_out)
                )
            }
        } else if (isRinging && isNetworkCall) {
            if (isDefaultName) displayNumberView?.visibility = View.GONE
            if (callTimer != null) {
                if (!TextUtils.isEmpty(operatorName)) {
                    callTimer?.setCallText(
                        getText(StringResourceIds.ringing_txt)
                            .toString() + " " + operatorName
                    )
                } else {
                    callTimer?.setCallText(
                        getText(StringResourceIds.ringing_txt)
                            .toString() + " " + getText(StringResourceIds.call_out)
                    )
                }
            }
        }
    }

    /**
     * Returns without showing anything when no activity is attached. The dialog cannot be
     * dismissed by back or outside taps, so one of its two buttons must be chosen. Both buttons
     * close the call, and the positive one then starts buyCredite. Labels are uppercased with the
     * default locale.
     */
    protected fun noBalanceCallAlertOutgoingCall(messID: Int, headerID: Int) {
        val melbardialog = this.activity ?: return

        alertDialog = AlertDialogUtils.getAlertDialog(melbardialog).create()
        alertDialog?.setTitle(headerID)
        alertDialog?.setCancelable(false)
        alertDialog?.setMessage(getString(messID))
        alertDialog?.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            getString(StringResourceIds.cancel).uppercase(Locale.getDefault())
        ) { dialog, which ->
            alertDialog?.cancel()
            closeCall()
        }
        alertDialog?.setButton(
            DialogInterface.BUTTON_POSITIVE,
            getString(StringResourceIds.learn_how).uppercase(Locale.getDefault())
        ) { dialog, which ->
            closeCall()
            buyCredite()
        }
        // The window width is applied after show() so it takes effect on the shown dialog.
        alertDialog?.show()
        alertDialog?.window?.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Forwards the reconnect and network-wait state straight to the CallTimer.
     */
    fun showWaitingNetwork(isreconnected: Boolean, value: Boolean) {
        callTimer?.connectionStatusChanged(isreconnected, value)
    }

    /**
     * Returns when the layout has no premium text view. Otherwise the view ends up hidden.
     */
    private fun showPremiumAccountTextIfNeeded(dialNumber: String?) {
        if (premiumAccountTextView == null) {
            return
        }
        ContactNumberDao.getContactNumber(
            dialNumber,
            null
        )
        premiumAccountTextView?.visibility = View.GONE
    }

    /**
     * Turns video off first. Without a stored session, the generic no-balance alert is shown. For
     * an internal call, the stored CALL_OUT_ACTION flag is consumed: when it is true, it is reset
     * to false and the call-out credit alert shows, so later calls get the generic alert. A
     * missing or non-internal call info leads to the invite dialog.
     */
    private fun showNotification() {
        CallHelper.callVideo(false)
        val uiAvSession = previousAvSession
        if (uiAvSession == null) {
            noBalanceCallAlertOutgoingCall(StringResourceIds.not_balnce_in_call, StringResourceIds.titel_call_timeout)
        } else {
            val info = uiAvSession.callInfo
            if (info != null && info.isInternal()) {
                val callActionBalance =
                    ZangiConfigurationService.getBoolean("CALL_OUT_ACTION", false)
                if (callActionBalance) {
                    ZangiConfigurationService.putBoolean("CALL_OUT_ACTION", false)
                    noBalanceCallAlertOutgoingCall(StringResourceIds.call_out_text, StringResourceIds.call_out_add_credit)
                } else {
                    noBalanceCallAlertOutgoingCall(StringResourceIds.not_balnce_in_call, StringResourceIds.titel_call_timeout)
                }
            } else {
                inviteDialog()
            }
        }
    }

    /**
     * Three buttons, each of which closes the call. Invite first shares an invitation to the
     * stored session's dial number. Learn-how then starts buyCredite. The positive button carries
     * the cancel label and only cancels.
     */
    private fun inviteDialog() {
        alertDialog = AlertDialogUtils.getAlertDialog(activity).create()
        alertDialog?.setTitle(StringResourceIds.call_out_add_credit)
        alertDialog?.setMessage(getString(StringResourceIds.send_invitation))
        alertDialog?.setCancelable(false)
        alertDialog?.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            getString(StringResourceIds.invite_btn).uppercase(Locale.getDefault())
        ) { dialog, which ->
            InviteController.showInviteShareMessage(
                previousAvSession?.dialNumber,
                null, true, this, null, null, null
            )
            closeCall()
        }
        alertDialog?.setButton(
            DialogInterface.BUTTON_NEUTRAL,
            getString(StringResourceIds.learn_how).uppercase(Locale.getDefault())
        ) { dialog, which ->
            closeCall()
            buyCredite()
        }
        alertDialog?.setButton(
            DialogInterface.BUTTON_POSITIVE,
            getString(StringResourceIds.cancel).uppercase(Locale.getDefault())
        ) { dialog, which ->
            alertDialog?.cancel()
            closeCall()
        }
        alertDialog?.show()
        alertDialog?.window?.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * The flag is always updated. The icon changes only when audio already goes by headset.
     */
    override fun onHeadsetConnected() {
        headSetAvailable = true
        if (MediaRoutingService.isAudioGoesByHeadset()) {
            speaker?.setImageResource(DrawableIds.headset_select)
            speakerText?.text = getString(StringResourceIds.calling_label_headset)
        }
    }

    /**
     * With no wired headset left, a headset route is shown with the plain speaker icon and label.
     */
    override fun onHeadsetDisconnected() {
        headSetAvailable = false
        if (MediaRoutingService.isAudioGoesByHeadset()) {
            speaker?.setImageResource(DrawableIds.speaker)
            speakerText?.text = getString(StringResourceIds.calling_label_speaker)
        }
    }

    /**
     * Bluetooth headset connection alone changes nothing here. Only the SCO audio link is tracked.
     */
    override fun onBluetoothHeadsetConnected() {}
    override fun onBluetoothHeadsetDisconnected() {}
    override fun onScoAudioConnected() {
        bluetoothAudioAvailable = true
    }

    /**
     * Clears both flags. The label always becomes speaker, with the selected icon only when audio
     * goes by speakerphone.
     */
    override fun onScoAudioDisconnected() {
        bluetoothAudioAvailable = false
        headSetAvailable = false
        if (MediaRoutingService.isAudioGoesBySpeakerPhone()) {
            speaker?.setImageResource(DrawableIds.speaker_select)
            speakerText?.text = getString(StringResourceIds.calling_label_speaker)
        } else {
            speaker?.setImageResource(DrawableIds.speaker)
            speakerText?.text = getString(StringResourceIds.calling_label_speaker)
        }
    }

    /**
     * The update runs through mainThread, and attachment is rechecked inside the block because the
     * screen can detach before it runs. Nothing changes unless SCO audio was reported connected.
     */
    override fun audioRoutedToHeadset() {
        mainThread {
            if (context != null && isAdded && bluetoothAudioAvailable) {
                if (headSetAvailable) {
                    speaker?.setImageResource(DrawableIds.headset_select)
                    speakerText?.setText(getString(StringResourceIds.calling_label_headset))
                } else {
                    speaker?.setImageResource(DrawableIds.speaker)
                    speakerText?.setText(getString(StringResourceIds.calling_label_speaker))
                }
            }
        }
    }

    override fun audioRoutedToBluetooth() {
        speaker?.setImageResource(DrawableIds.bluetooth_select)
        speakerText?.text = getString(StringResourceIds.calling_label_bluetooth)
    }

    /**
     * Guarded because getString needs an attached screen.
     */
    override fun audioRoutedToSpeakerPhone() {
        if (context != null && isAdded) {
            speaker?.setImageResource(DrawableIds.speaker_select)
            speakerText?.text = getString(StringResourceIds.calling_label_speaker)
        }
    }
}
