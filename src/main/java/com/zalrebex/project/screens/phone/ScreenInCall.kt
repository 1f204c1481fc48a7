/*
 * Drives the screen shown during an active audio call. It binds to the current AVSession, shows
 * the contact's name, number and photo, and runs a once-per-second timer that writes either
 * elapsed time or hold status into callTimer. Taps on mute, hold, audio output, keypad, message,
 * video and hang-up go to the session, MediaRoutingService or the delegate. processUIEvent and the
 * end-call paths stop an audio-waiting timer and the in-call timer and write a final status text.
 * Audio listeners are registered in onAttach and removed in onDetach, and the statistics listener
 * lives from onCreate to onDestroy.
 */
package com.zalrebex.project.screens.phone

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalrebex.project.Engine
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.BottomSheetAdapter
import com.zalrebex.project.core.setTextWithDividerIfNeeded
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.events.ZangiUIEventArgs
import com.zalrebex.project.core.events.ZangiUIEventTypes
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.media.audio.ZangiBluetoothListener
import com.zalrebex.project.core.media.audio.ZangiHeadsetListener
import com.zalrebex.project.core.media.audio.ZangiMediaRoutingListener
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.MediaRoutingService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiTimer
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.wrapper.ProjectWrapper
import com.zalrebex.project.core.wrapper.UpdateStatisticListener
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.CallingFragmentActivity
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ProximityBaseScreen
import com.zalrebex.project.screens.contacts.BottomSheetMenu
import com.zalrebex.project.screens.phone.event.ShowVideoCallProcessor
import com.zalrebex.project.screens.phone.event.ZangiUIEventProcessor
import com.zalrebex.project.screens.utils.createAndGetBottomSheetMenu
import com.zalrebex.project.screens.utils.setUITextDirection
import com.zalrebex.project.services.PassCodeController

import com.zalrebex.project.R

import java.lang.ref.WeakReference
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * Implements the UI event, statistics and three audio listener interfaces, so call events, bitrate
 * figures and route changes arrive here directly. The audio listeners only receive callbacks
 * between onAttach and onDetach.
 */
class ScreenInCall : ProximityBaseScreen(), ZangiUIEventProcessor, UpdateStatisticListener, ZangiBluetoothListener,
    ZangiHeadsetListener, ZangiMediaRoutingListener {
    /**
     * Looked up in handleSipEventInCall and used as the single place where status text is shown.
     * Every caller writes through it null-safely, so text written before the lookup is dropped.
     */
    internal var callTimer: CallTimer? = null
    private var endCall: ImageView? = null
    private var callingScreenBg: ImageView? = null
    private var avatar: ImageView? = null
    private var callMute: ImageView? = null
    private var callHold: ImageView? = null
    internal var videoCall: ImageView? = null
    internal var videoCallText: TextView? = null
    private var speaker: ImageView? = null
    private var speakerText: TextView? = null
    private var displayNameView: TextView? = null
    private var displayNumberView: TextView? = null
    private var view: View? = null
    private var bluetoothAudioAvailable: Boolean = false
    /**
     * Seeded in onAttach and kept current by the headset callbacks. When audio is on the headset
     * route, it decides whether the headset icon or the plain speaker icon is shown.
     */
    private var headSetAvailable: Boolean = false
    private var BCtextView: TextView? = null
    private var bottomSheetMenu: BottomSheetMenu? = null
    private var audio: AudioManager? = null
    /**
     * Set by the message button before the host activity is finished. onDetach reads it once and
     * resets it.
     */
    private var isMinimize: Boolean = false
    private var premiumAccountTextView: TextView? = null
    private var defaultAvatar: Drawable? = null
    private var bgLayer: View? = null
    private var message: ImageView? = null
    private var contact: Contact? = null
    private var mainLayout: RelativeLayout? = null
    /**
     * One-shot task that shows the "answering" text if audio has still not arrived. It is
     * cancelled and nulled by AUDIO, NO_AUDIO, CLOSE_ANSWERING_INCOMING, terminate and hang-up.
     */
    private var audioTimerTask: TimerTask? = null
    private var audioTimer: ZangiTimer? = null

    internal var p2pTextView: TextView? = null
    internal var videoP2pTextView: TextView? = null

    /**
     * Also acts as a guard: runInCallTimer only creates a task while this is null, and every stop
     * path nulls it so the timer can be started again.
     */
    private var mTimerTaskInCall: TimerTask? = null
    private var mTimerInCall: ZangiTimer? = null

    /**
     * Held weakly so this screen does not keep its host alive. If the host has been collected,
     * taps on the video button do nothing.
     */
    var delegate: WeakReference<IScreenInCall>? = null

    /**
     * Milliseconds since the session's startRelativeTime, recomputed on each tick of the in-call
     * timer.
     */
    private var updatedTime: Long = 0

    /**
     * Sets the screen type and id at construction, before any lifecycle callback runs.
     */
    init {
        screenType = SCREEN_TYPE.IN_CALL
        this.setScreenId("ScreenInCall")

    }

    private var number: String? = null
    /**
     * onCreateView may fill this from currentAvSession, but only to preset the mute and hold
     * icons. handleSipEventInCall then overwrites it with getActiveSession, which can be null.
     */
    var mAVSession: AVSession? = null


    /**
     * Shared by the hang-up button and the keypad sheet. The button is disabled first to block a
     * second tap; onResume re-enables it. TIMER_VALUE is reset to -1, whereas onPause stores the
     * start time there. Both timers are stopped before the "call end" text is written, so no later
     * tick replaces it. Finally hangUpCall is called.
     */
    private val endCallListener = View.OnClickListener {
        endCall?.isEnabled = false
        ZangiConfigurationService.putLong("TIMER_VALUE", -1, true)
        mTimerInCall?.cancel()
        mTimerInCall?.purge()
        mTimerTaskInCall?.cancel()
        mTimerTaskInCall = null
        audioTimerTask?.cancel()
        audioTimerTask = null
        audioTimer?.cancel()
        audioTimer?.purge()
        callTimer?.setCallText(context?.getString(R.string.call_end) ?: "")
        hangUpCall()
    }

    private val videoCallLayoutClickListener = View.OnClickListener {
        delegate?.get()?.onVideoButtonClick()
    }

    private val mTimerBlankPacket = ZangiTimer("Timer Blank Packet")
    /**
     * Opacity given to buttons that are disabled. Enabled buttons are set back to 1f.
     */
    internal val alpha = 0.25f

    private fun cancelBlankPacket() {
        mTimerBlankPacket.cancel()
    }

    /**
     * Runs once from onCreateView, after all views are bound, because it writes into them. If
     * there is no active session, only callTimer is looked up and the contact, photo and timer
     * setup are skipped.
     */
    private fun handleSipEventInCall(view: View?) {
        mAVSession = AVSession.getActiveSession()
        Log.i(TAG, "handleSipEventInCall avSession =" + mAVSession)

        callTimer = view?.findViewById<View?>(R.id.view_call_trying_textView_info) as? CallTimer
        if (mAVSession != null) {
            number = mAVSession?.dialNumber
            val contactEmail = mAVSession?.contactEmail
            contact = ContactsManager.getContactByNumber(number)
            // The email replaces the number only when the session carries a non-empty email and
            // email display is turned on. In that case a contact not found by number is looked up
            // by email.
            if (!TextUtils.isEmpty(contactEmail) && Constants.IS_DISPLAY_EMAIL_TURN_ON) {
                displayNumberView?.text = contactEmail
                if (contact == null) {
                    contact = ContactsManager.getContactByEmail(contactEmail)
                }
            } else {
                // With no known contact the number is formatted as internal (true). Otherwise the
                // contact's isInternal flag decides whether a plus is added.
                displayNumberView?.setTextWithDividerIfNeeded(
                    ContactsManager.getNumberWithPlusIfNeeded(number, if (contact != null) contact!!.isInternal else true, null)
                )
            }
            val mCallNumber = mAVSession?.dialNumber
            bgLayer = view?.findViewById(R.id.bg_layer_view)

            // The Boolean returned by callPhoto is used below only to hide or show the number
            // line.
            val isLocalQR = callPhoto(
                contact,
                avatar,
                callingScreenBg,
                bgLayer,
                displayNameView,
                mCallNumber,
                0,
                false,
                contactEmail
            )

            // Posted so the text size is adjusted after the view has been laid out and has a
            // width. The isAdded check covers the fragment being removed before the runnable runs.
            displayNameView?.post {
                if (isAdded) {
                    setFontSizeByWidth(displayNameView, displayNameView?.textSize ?: 0f)
                }
            }

            if (isLocalQR) {
                displayNumberView?.visibility = View.GONE
            } else {
                displayNumberView?.visibility = View.VISIBLE
            }

            // If the session already reported audio, the in-call timer starts now. Otherwise a
            // one-shot task fires after AUDIO_WAITING_MESSAGE_TIMEOUT, and a later AUDIO event
            // cancels it and starts the in-call timer instead.
            if (mAVSession?.isAudioEventReceived == true) {
                runInCallTimer()
            } else {
                audioTimer = ZangiTimer("Audio Waiting Timer")
                audioTimerTask = getAudioTimerTask()
                audioTimer?.schedule(audioTimerTask!!, CallingFragmentActivity.AUDIO_WAITING_MESSAGE_TIMEOUT)
            }
            showPremiumAccountTextIfNeeded(mCallNumber)
        }
    }

    /**
     * Runs on the timer thread and checks the audio flag again when it fires, since audio may
     * arrive between scheduling and firing. The view update is posted to the main thread.
     */
    private fun getAudioTimerTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                if (mAVSession == null || !mAVSession!!.isAudioEventReceived) {
                    mainThread {
                        callTimer?.let {
                            it.setCallText(context?.getString(R.string.answering) ?: "")
                        }
                    }
                }
            }

        }
    }

    /**
     * Makes the window draw edge to edge with transparent system bars, then inflates the video or
     * non-video layout. The video button and its label are only bound in the video layout; in the
     * other they stay null, so every use of them is null-safe.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val activity = activity
        val window = activity?.window
        if (activity != null && window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
        Log.i(TAG, "onCreateView")
        if (Constants.IS_VIDEO_ENABLED) {
            view = inflater.inflate(R.layout.screen_in_call, container, false)
            videoCall = view?.findViewById<View?>(R.id.video_phone_camera) as? ImageView
            videoCallText = view?.findViewById<View?>(R.id.video_phone_text) as? TextView
            videoCall?.setOnClickListener(videoCallLayoutClickListener)
            videoCall?.alpha = 1f
            videoCallText?.alpha = 1f

        } else {
            view = inflater.inflate(R.layout.screen_in_call_when_video_disable, container, false)
        }


        // && binds tighter than ||. For example: Wi-Fi setting on and on Wi-Fi shows the banner;
        // cellular setting off and on mobile hides it; Ethernet shows it whatever the two settings
        // are.
        var needToShowLowBandwidthInfo = false
        val lowBandwidthContainer = view?.findViewById<View>(R.id.low_bandwidth_info)
        premiumAccountTextView = view?.findViewById<View?>(R.id.premium_account_text_view) as TextView?


        val turnOnLowBandwidthWifi = StorageService.getBooleanSetting(Constants.TURN_ON_LOW_BANDWIDTH_MODE_WI_WI, false)
        val turnOnLowBandwidthCellural = StorageService.getBooleanSetting(Constants.TURN_ON_LOW_BANDWIDTH_MODE_CELLULAR, false)
        val activeNetworkType = ZangiNetworkService.getActiveNetworkType()

        if (turnOnLowBandwidthWifi && activeNetworkType == ConnectivityManager.TYPE_WIFI) {
            needToShowLowBandwidthInfo = true
        } else if (turnOnLowBandwidthCellural && activeNetworkType == ConnectivityManager.TYPE_MOBILE || activeNetworkType == ConnectivityManager.TYPE_ETHERNET) {
            needToShowLowBandwidthInfo = true
        }
        if (needToShowLowBandwidthInfo) {
            lowBandwidthContainer?.visibility = View.VISIBLE
        } else {
            lowBandwidthContainer?.visibility = View.GONE
        }

        Log.i(TAG, "stopRingBackTone from in call screen")
        mainLayout = view?.findViewById<View?>(R.id.layout_options) as? RelativeLayout

        callingScreenBg = view?.findViewById<View?>(R.id.calling_screen_bg) as? ImageView
        // Keeps the display on for as long as this layout is on screen.
        mainLayout?.keepScreenOn = true
        endCall = view?.findViewById<View?>(R.id.view_call_trying_imageButton_hang) as? ImageView
        displayNameView = view?.findViewById<View?>(R.id.incall_display_name) as? TextView
        displayNumberView = view?.findViewById<View?>(R.id.incall_display_number) as? TextView


        message = view?.findViewById<View?>(R.id.video_phone_message) as? ImageView

        BCtextView = view?.findViewById<View?>(R.id.in_call_screen_bc) as? TextView
        p2pTextView = view?.findViewById<View?>(R.id.in_call_screen_p2p) as? TextView
        videoP2pTextView = view?.findViewById<View?>(R.id.video_in_call_screen_p2p) as? TextView
        // Aligns the name and number with the reading direction, so right-to-left locales get end
        // alignment.
        if (OrientationManager.isRtl) {
            displayNameView?.gravity = Gravity.END
            displayNumberView?.gravity = Gravity.END
        } else {
            displayNameView?.gravity = Gravity.START
            displayNumberView?.gravity = Gravity.START
        }

        // The statistics labels start hidden. updateBCStatistic and updateP2PStatistic still write
        // text into them.
        videoP2pTextView?.visibility = View.GONE

        BCtextView?.visibility = View.GONE
        p2pTextView?.visibility = View.GONE

        setUITextDirection(displayNameView)

        avatar = view?.findViewById<View?>(R.id.view_call_trying_imageView_avatar) as? ImageView
        defaultAvatar = resources.getDrawable(R.drawable.ic_default_contact_avatar)
        val keypad = view?.findViewById<View?>(R.id.video_phone_keypad) as? ImageView
        callMute = view?.findViewById<View?>(R.id.video_phone_mute) as? ImageView
        callHold = view?.findViewById<View?>(R.id.video_phone_hold) as? ImageView
        // Unlike the nullable casts around it, this cast fails if the lookup returns null or a
        // view of another type. Both layouts must therefore contain this view as an ImageView.
        speaker = view?.findViewById<View?>(R.id.video_phone_speaker) as ImageView
        speakerText = view?.findViewById<View?>(R.id.video_phone_speaker_text) as? TextView

        keypad?.alpha = 1f
        callHold?.alpha = 1f
        speaker?.alpha = 1f
        callMute?.alpha = 1f

        message?.alpha = 1f

        // Presets the mute and hold icons from the current session before handleSipEventInCall
        // runs.
        if (mAVSession == null) {
            mAVSession = AVSession.currentAvSession
        }

        if (mAVSession?.isMuted == true) {
            callMute?.setImageResource(R.drawable.mic_select)
        }

        if (mAVSession?.isLocalHold == true) {
            callHold?.setImageResource(R.drawable.hold_select)
        }

        // Picks the output icon from the current route. The check below then replaces it with the
        // headset icon whenever onAttach reported a wired headset, even if the route is Bluetooth.
        onRouteChanged()

        if (headSetAvailable) {
            speaker?.setImageResource(R.drawable.headset_select)
            speakerText?.text = getString(R.string.calling_label_headset)
        }

        audio = (activity?.getSystemService(Context.AUDIO_SERVICE)) as? AudioManager

        endCall?.setOnClickListener(endCallListener)
        // Builds a new keypad sheet on each tap and gives it the same hang-up listener. If the
        // activity is gone or finishing, the return leaves the click handler without showing the
        // sheet.
        keypad?.setOnClickListener {
            KeypadBottomSheet().apply {
                setOnClickListener(endCallListener)

                if (activity == null || activity.isFinishing) {
                    return@setOnClickListener

                }
                show(activity.supportFragmentManager, " Keypad BottomSheet ")
            }
        }
        // Only toggles the session's mute state. The icon is changed by onMute, not here.
        callMute?.setOnClickListener { if (mAVSession?.isMuted == true) mAVSession?.unMuteCall() else mAVSession?.muteCall() }

        callHold?.setOnClickListener { startStopHold() }
        speaker?.setOnClickListener { showPreferredModeIfNeeded() }
        // Leaves the call running while returning to the main screen. isMinimize is set first so
        // that onDetach asks MainActivity to show its return-to-call control.
        message?.setOnClickListener {
            isMinimize = true
            ConversationManager.finishActivity()
            (Engine.getInstance() as Engine).screenService.showFragment(MainActivity::class.java)
            PassCodeController.toWorkPassCodeInCallCase()
            this@ScreenInCall.activity?.finish()
        }


        // Must run after every view above is bound, because it fills the name, number, photo and
        // callTimer.
        handleSipEventInCall(view)
        // Shows the last bundle count that updateBCStatistic stored, or 6 if none was stored yet.
        BCtextView?.text = String.format("bc: %d", ZangiConfigurationService.getInt("BC_COUNT", 6))
        addObservers()
        return view
    }

    /**
     * Mirrors whether the mute, hold and speaker buttons are dimmed. The timer tick checks it so
     * that enable and disable run only on a change of state, not on every second.
     */
    internal var isAudioButtonsDisabled = false

    /**
     * Restores full opacity and enables the audio buttons. The video button is included only when
     * video is enabled, since it exists only in that layout.
     */
    internal fun enableAudioWhileCall() {
        if(Constants.IS_VIDEO_ENABLED) {
            videoCall?.isEnabled = true
            videoCall?.alpha = 1f
            videoCallText?.alpha = 1f
        }

        speaker?.isEnabled = true
        callMute?.isEnabled = true
        callHold?.isEnabled = true
        speaker?.alpha = 1f
        callMute?.alpha = 1f
        callHold?.alpha = 1f
        isAudioButtonsDisabled = false
    }

    /**
     * Dims and disables the same set of buttons that enableAudioWhileCall restores, using alpha.
     */
    internal fun disableAudioWhileCall() {

        if(Constants.IS_VIDEO_ENABLED) {
            videoCall?.isEnabled = false
            videoCall?.alpha = alpha
            videoCallText?.alpha = alpha
        }

        speaker?.isEnabled = false
        callMute?.isEnabled = false
        callHold?.isEnabled = false
        speaker?.alpha = alpha
        callMute?.alpha = alpha
        callHold?.alpha = alpha
        isAudioButtonsDisabled = true
    }

    /**
     * Refreshes the output icon whenever a call route change is posted to NotificationCenter.
     */
    private fun addObservers() {
        NotificationCenter.addObserver(
            this,
            NotificationCenter.NotificationType.CALL_ROUTE_CHANGED,
            {
                onRouteChanged()
            }
        )
    }

    /**
     * Returns early without a context, because getString needs an attached fragment. Routes are
     * checked in the order Bluetooth, headset, speakerphone and the first match wins. If none
     * matches, the icon is left as it was. On the headset route without a wired headset, the plain
     * speaker icon and label are shown.
     */
    private fun onRouteChanged() {

        context ?: return
        try {
            if (MediaRoutingService.isAudioGoesByBluetooth()) {
                speaker?.setImageResource(R.drawable.bluetooth_select)
                speakerText?.text = getString(R.string.calling_label_bluetooth)
            } else if (MediaRoutingService.isAudioGoesByHeadset()) {
                if (headSetAvailable) {
                    speaker?.setImageResource(R.drawable.headset_select)
                    speakerText?.text = getString(R.string.calling_label_headset)
                } else {
                    speaker?.setImageResource(R.drawable.speaker)
                    speakerText?.text = getString(R.string.calling_label_speaker)
                }
            } else if (MediaRoutingService.isAudioGoesBySpeakerPhone()) {
                speaker?.setImageResource(R.drawable.speaker_select)
                speakerText?.text = getString(R.string.calling_label_speaker)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.localizedMessage)
        }
    }


    /**
     * Starts at most one periodic task, and only for an accepted session. In any other case it
     * shows "connecting" and starts nothing. The task runs immediately and then every 1000 ms on
     * the timer thread. Strings are read there, but all view changes are posted via mainThread.
     */
    private fun runInCallTimer() {
        if (mTimerTaskInCall == null && mAVSession != null && mAVSession!!.isAccepted) {
            mTimerInCall = ZangiTimer("Timer In Call")
            mTimerTaskInCall = object : TimerTask() {
                override fun run() {
                    if (activity == null) {
                        return
                    }

                    if (!isAdded) {
                        return
                    }

                    if (mAVSession != null) {
                        var text = ""

                        // Local hold shows the other-call text if the remote side also holds, and
                        // the on-hold text otherwise. During local hold an active GSM call dims
                        // the audio buttons; without one, only the video button is dimmed and the
                        // audio buttons are restored.
                        if (mAVSession?.isLocalHold == true) {
                            if (mAVSession?.isRemoteHold == true) {
                                text = getString(R.string.is_on_anoter_call_hold)
                            } else {
                                text = getString(R.string.call_on_hold)
                            }
                            mainThread {
                                if(MediaRoutingService.isInGSMCall()) {
                                    if(!isAudioButtonsDisabled) {
                                        disableAudioWhileCall()
                                    }
                                } else {
                                    if(Constants.IS_VIDEO_ENABLED) {
                                        videoCall?.isEnabled = false
                                        videoCall?.alpha = alpha
                                        videoCallText?.alpha = alpha
                                    }

                                    if(isAudioButtonsDisabled) {
                                        enableAudioWhileCall()
                                    }
                                }
                            }

                        } else if (mAVSession?.isRemoteHold == true) {
                            mainThread {
                                if(Constants.IS_VIDEO_ENABLED) {
                                    videoCall?.isEnabled = false
                                    videoCall?.alpha = alpha
                                    videoCallText?.alpha = alpha
                                }
                            }
                            text = getString(R.string.is_on_anoter_call_hold)
                        } else {
                            // When callTimer is null, text stays empty and nothing visible
                            // changes. Otherwise the buttons are re-enabled and the hold icon is
                            // reset on every tick.
                            if (callTimer != null) {
                                mainThread {
                                    if(Constants.IS_VIDEO_ENABLED) {
                                        videoCall?.isEnabled = true
                                        videoCall?.alpha = 1f
                                        videoCallText?.alpha = 1f
                                    }

                                    if(isAudioButtonsDisabled) {
                                        enableAudioWhileCall()
                                    }

                                    setHoldButtonState(false)
                                }

                                // elapsedRealtime is monotonic, so wall-clock changes do not
                                // affect the shown duration. Example: 125400 ms gives secs 5 and
                                // mins 2, shown as "02:05". Minutes are not wrapped at 60, so
                                // 3725000 ms shows "62:05".
                                val curRelativeTime = SystemClock.elapsedRealtime()
                                updatedTime = curRelativeTime - (mAVSession?.startRelativeTime ?: 0L)

                                val secs = TimeUnit.MILLISECONDS.toSeconds(updatedTime) % 60
                                val mins = TimeUnit.MILLISECONDS.toMinutes(updatedTime)
                                text = String.format("%02d:%02d", mins, secs)
                            }
                        }

                        // Posted because the task runs off the main thread. isAdded is checked
                        // again because the fragment may detach between the tick and the post.
                        mainThread {
                            if (isAdded) {
                                callTimer?.setCallText(text)
                            }
                        }
                    }
                }
            }
            mTimerInCall?.schedule(mTimerTaskInCall!!, 0, 1000)
        } else {
            callTimer?.setCallText(context?.getString(R.string.connecting) ?: "")
        }
    }

    /**
     * Besides the icon, this enables mute only when not on hold and records the state in the
     * companion flag, which is shared by every instance.
     */
    internal fun setHoldButtonState(state: Boolean) {
        if (state) {
            callHold?.setImageResource(R.drawable.hold_select)
            callMute?.isEnabled = false
            collOnHold = true
        } else {
            callHold?.setImageResource(R.drawable.hold)
            callMute?.isEnabled = true
            collOnHold = false
        }
    }

    /**
     * Without Bluetooth a tap switches directly between speaker and the headset route. With
     * Bluetooth it shows a three-item picker. Any open picker is dismissed first, so only one
     * exists at a time.
     */
    private fun showPreferredModeIfNeeded() {
        if (!MediaRoutingService.isBlutoothAvalaible()) {
            speakerButtonClickWhenBluetoothNotAvailable()
            return
        }

        if (activity == null) {
            return
        }

        val activity = activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }

        dismissBottomSheetMenu()

        // The order of these items must match the positions handled in clickPreferredItem: 0
        // speaker, 1 earpiece, 2 Bluetooth.
        val items = ArrayList<BottomSheetAdapter.BottomSheetAdapterItem>()
        items.add(BottomSheetAdapter.BottomSheetAdapterItem(R.drawable.ic_speaker, R.string.calling_label_speaker))
        items.add(BottomSheetAdapter.BottomSheetAdapterItem(R.drawable.ic_earpiece, R.string.earpiece))
        items.add(BottomSheetAdapter.BottomSheetAdapterItem(R.drawable.ic_bluetooth, R.string.calling_label_bluetooth))

        bottomSheetMenu = createAndGetBottomSheetMenu(activity, true, activity.getString(R.string.output_device), items, null)
        bottomSheetMenu?.setOnItemClickListener { position ->
            dismissBottomSheetMenu()
            clickPreferredItem(position)
        }
        val fm = activity.supportFragmentManager
        bottomSheetMenu?.show(fm, "ScreenOutGoingCall")
    }

    /**
     * Applies the route chosen in the picker. If starting Bluetooth fails, position 2 falls back
     * to the same headset-route handling as position 1, including the proximity call when no wired
     * headset is present.
     */
    private fun clickPreferredItem(position: Int) {
        val avSession = AVSession.currentAvSession
        when (position) {
            0 -> {
                avSession?.setSpeakerphoneOn()
                MediaRoutingService.setSpeakerPhoneOn()
                // The route is switched even when the fragment is no longer attached. Only the
                // icon and label update are skipped in that case.
                if (activity != null && isAdded) {
                    speaker?.setImageResource(R.drawable.speaker_select)
                    speakerText?.text = getString(R.string.calling_label_speaker)
                }
                processProximityEvent(true)
            }
            1 -> {
                MediaRoutingService.setHeadsetOn()
                if (activity == null || !isAdded) return
                if (headSetAvailable) {
                    speaker?.setImageResource(R.drawable.headset_select)
                    speakerText?.text = getString(R.string.calling_label_headset)
                } else {
                    speaker?.setImageResource(R.drawable.speaker)
                    speakerText?.text = getString(R.string.calling_label_speaker)
                }
            }
            2 -> if (MediaRoutingService.setBluetoothOnWithStart() == true) {
                avSession?.setSpeakerphoneOn()
                speaker?.setImageResource(R.drawable.bluetooth_select)
                speakerText?.text = getString(R.string.calling_label_bluetooth)
            } else {
                MediaRoutingService.setHeadsetOn()
                if (headSetAvailable) {
                    speaker?.setImageResource(R.drawable.headset_select)
                    speakerText?.text = getString(R.string.calling_label_headset)
                } else {
                    speaker?.setImageResource(R.drawable.speaker)
                    speakerText?.text = getString(R.string.calling_label_speaker)
                    processProximityEvent(false)
                }
            }
        }
    }

    /**
     * Returns without a view or number. Otherwise the premium label always ends up hidden.
     */
    private fun showPremiumAccountTextIfNeeded(mCallNumber: String?) {
        if (premiumAccountTextView == null || mCallNumber == null) {
            return
        }

        ContactNumberDao.getContactNumber(mCallNumber, null)
        premiumAccountTextView?.visibility = View.GONE

    }

    /**
     * Acts as a toggle. If audio is on the headset route it switches to speaker, and otherwise it
     * switches back to the headset route. On tablets a tap does nothing while the label already
     * reads speaker. The application context is used when the fragment has no context.
     */
    private fun speakerButtonClickWhenBluetoothNotAvailable() {
        Log.i(TAG, "speaker -> start")
        val avSession = AVSession.currentAvSession
        Log.i(TAG, "speaker -> 1")
        if (MediaRoutingService.isAudioGoesByHeadset()) {
            Log.i(TAG, "speaker -> AudioGoesByHeadset")
            val mContext = context ?: MainApplication.mainContext
            if (isTablet(mContext!!)) {
                if (speakerText?.text == context?.getString(R.string.calling_label_speaker)) {
                    return
                }
            }
            if (avSession != null) {
                Log.i(TAG, "speaker -> avSession setSpeakerphoneOn")
                avSession.setSpeakerphoneOn()
            }
            Log.i(TAG, "speaker -> MediaRoutingService setSpeakerphoneOn")
            MediaRoutingService.setSpeakerPhoneOn()
            Log.i(TAG, "speaker -> MediaRoutingService change image of ui")
            speaker?.setImageResource(R.drawable.speaker_select)
            speakerText?.text = getString(R.string.calling_label_speaker)
            Log.i(TAG, "speaker -> MediaRoutingService processProximityEvent start")
            processProximityEvent(true)
            Log.i(TAG, "speaker -> MediaRoutingService processProximityEvent end")
        } else {
            MediaRoutingService.setHeadsetOn()
            if (headSetAvailable) {
                speaker?.setImageResource(R.drawable.headset_select)
                speakerText?.text = getString(R.string.calling_label_headset)
            } else {
                speaker?.setImageResource(R.drawable.speaker)
                speakerText?.text = getString(R.string.calling_label_speaker)
                processProximityEvent(false)
            }
        }
    }

    /**
     * Decides from the session's local-hold flag and updates the hold icon right away instead of
     * waiting for a resume or hold event.
     */
    private fun startStopHold() {
        if (mAVSession == null) {
            return
        }

        if (mAVSession?.isLocalHold == true) {
            mAVSession?.resumeCall()
            setHoldButtonState(false)
        } else {
            mAVSession?.holdCall()
            setHoldButtonState(true)
        }
    }

    /**
     * Bitrates are shown in thousands using integer division, so 32500 shows as 32. The count is
     * stored so the next call screen can show it at creation.
     */
    @SuppressLint("SetTextI18n")
    override fun updateBCStatistic(boundleCount: Int, encBitrate: Int, decBitrate: Int) {
        Log.i("statisticsBCHandler", "ScreenInCall")
        mainThread {
            BCtextView?.text =
                "bc: " + boundleCount.toString() + ", " + (encBitrate / 1000).toString() + ", " + (decBitrate / 1000).toString()
        }
        ZangiConfigurationService.putInt("BC_COUNT", boundleCount)
    }

    override fun updateStatistic(audioSent: Int, audioReceived: Int, packetLoss: Double, jitter: Double, rtt: Double, bitrate: Int, fps: Int) {

    }


    /**
     * Video statistics go to the video label and audio statistics to the audio label. Both labels
     * start hidden in onCreateView.
     */
    override fun updateP2PStatistic(text: String, isVideo: Boolean) {
        Log.i(
            "updateP2PStatistic",
            "ScreenInCall __" + text + " _ isVideo " + isVideo
        )

        mainThread {
            if (isVideo) {
                videoP2pTextView?.text = text
            } else {
                p2pTextView?.text = text
            }
        }
    }

    /**
     * Uses getString directly, so it relies on the fragment being attached, which holds between
     * onAttach and onDetach.
     */
    override fun audioRoutedToBluetooth() {
        speaker?.setImageResource(R.drawable.bluetooth_select)
        speakerText?.text = getString(R.string.calling_label_bluetooth)
    }

    override fun audioRoutedToHeadset() {

    }

    override fun audioRoutedToSpeakerPhone() {

    }

    /**
     * Counts large and extra-large screen layouts as tablets. Normal and small sizes return false.
     */
    override fun isTablet(context: Context): Boolean {
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE) || (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE)
    }

    /**
     * Android calls onAttach before onCreateView, so headSetAvailable is already set when
     * onCreateView picks the initial output icon.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        MediaRoutingService.getZangiBluetoothObservable()?.addBluetoothListener(this)
        MediaRoutingService.getZangiHeadsetObservable()?.addHeadsetListener(this)
        MediaRoutingService.getZangiMediaRoutingObservable().addMediaRoutingListener(this)
        bluetoothAudioAvailable = MediaRoutingService.getZangiBluetoothObservable()?.isBluetoothAudioConnected == true
        headSetAvailable = MediaRoutingService.getZangiHeadsetObservable()?.isHeadsetConnected == true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ProjectWrapper.addStatisticListener(this)
    }

    /**
     * Stops the in-call timer and the blank-packet timer and stops statistics callbacks. The audio
     * listeners are removed separately in onDetach.
     */
    override fun onDestroy() {
        Log.i(TAG, "ScreenInCall onDestroy()")
        super.onDestroy()
        mTimerInCall?.cancel()
        ProjectWrapper.removeStatisticListener(this)
        cancelBlankPacket()
    }

    /**
     * If the screen was left through the message button, MainActivity is asked once to show its
     * return-to-call control, and the flag is cleared.
     */
    override fun onDetach() {
        super.onDetach()
        if (isMinimize) {
            isMinimize = false
            (MainActivity.getInstance()?.get() as MainActivity?)?.returnToCallSetVisibility()
        }
        MediaRoutingService.getZangiBluetoothObservable()?.removeBluetoothListener(this)
        MediaRoutingService.getZangiHeadsetObservable()?.removeHeadsetListener(this)
        MediaRoutingService.getZangiMediaRoutingObservable().removeMediaRoutingListener(this)
        Log.i(TAG, "Detach")
    }

    /**
     * The flag is always updated, but the icon changes only when audio is currently on the headset
     * route.
     */
    override fun onHeadsetConnected() {
        headSetAvailable = true
        if (MediaRoutingService.isAudioGoesByHeadset()) {
            speaker?.setImageResource(R.drawable.headset_select)
            speakerText?.text = getString(R.string.calling_label_headset)
        }
    }

    /**
     * Mirrors onHeadsetConnected: when audio stays on the headset route without a wired headset,
     * the plain speaker icon is shown.
     */
    override fun onHeadsetDisconnected() {
        headSetAvailable = false
        if (MediaRoutingService.isAudioGoesByHeadset()) {
            speaker?.setImageResource(R.drawable.speaker)
            speakerText?.text = getString(R.string.calling_label_speaker)
        }
    }

    /**
     * Changes only the icon and does nothing before the views exist.
     */
    fun onMute(value: Boolean) {
        if (callMute == null) {
            return
        }
        if (value) {
            callMute?.setImageResource(R.drawable.mic_select)
        } else {
            callMute?.setImageResource(R.drawable.mic)
        }
    }

    /**
     * Stores the session start time under TIMER_VALUE while the screen is paused. processUIEvent
     * and hang-up set it back to -1.
     */
    override fun onPause() {
        super.onPause()
        if (mAVSession != null) {
            ZangiConfigurationService.putLong("TIMER_VALUE", mAVSession?.startRelativeTime ?: 0L, true)
        }
    }

    /**
     * Resyncs the hold icon with the session, makes volume keys control the voice-call stream, and
     * re-enables hang-up after an earlier tap disabled it.
     */
    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume" + mAVSession)
        if (mAVSession != null) {
            setHoldButtonState(mAVSession?.isLocalHold == true)
        }
        activity?.volumeControlStream = AudioManager.STREAM_VOICE_CALL

        endCall?.isEnabled = true
    }

    override fun onScoAudioConnected() {
        bluetoothAudioAvailable = true
    }

    /**
     * After SCO audio drops, the label always reads speaker. The selected icon is used only when
     * the route is really speakerphone.
     */
    override fun onScoAudioDisconnected() {
        bluetoothAudioAvailable = false
        if (MediaRoutingService.isAudioGoesBySpeakerPhone()) {
            speaker?.setImageResource(R.drawable.speaker_select)
            speakerText?.text = getString(R.string.calling_label_speaker)
        } else {
            speaker?.setImageResource(R.drawable.speaker)
            speakerText?.text = getString(R.string.calling_label_speaker)
        }
    }


    /**
     * Every event, including those ignored below, resets TIMER_VALUE to -1 before it is handled.
     */
    override fun processUIEvent(args: ZangiUIEventArgs) {
        ZangiConfigurationService.putLong("TIMER_VALUE", -1, true)
        val event = args.eventType
        when (event) {
            ZangiUIEventTypes.TERMINATED -> {
                terminate()
            }

            // Stops both timers so no tick replaces the failure text.
            ZangiUIEventTypes.NO_AUDIO -> {
                Log.i(TAG, "PING-PONG processUIEvent NO_AUDIO")
                mTimerInCall?.cancel()
                mTimerInCall?.purge()
                mTimerTaskInCall?.cancel()
                mTimerTaskInCall = null
                audioTimerTask?.cancel()
                audioTimerTask = null
                audioTimer?.cancel()
                audioTimer?.purge()
                callTimer?.setCallText(context?.getString(R.string.call_failed) ?: "")
            }

            // Acts only while the audio-waiting task is pending. A repeated AUDIO event, or one
            // arriving after the in-call timer started, changes nothing. runInCallTimer still
            // shows "connecting" for a session that is not accepted.
            ZangiUIEventTypes.AUDIO -> {
                if (audioTimerTask != null) {
                    audioTimerTask?.cancel()
                    audioTimerTask = null
                    audioTimer?.cancel()
                    audioTimer?.purge()
                    runInCallTimer()
                }
            }

            // Same stop sequence as NO_AUDIO, but getString is called without a context check, so
            // this needs an attached fragment.
            ZangiUIEventTypes.CLOSE_ANSWERING_INCOMING -> {
                Log.i(TAG, "PING-PONG processUIEvent CLOSE_ANSWERING_INCOMING")
                mTimerInCall?.cancel()
                mTimerInCall?.purge()
                mTimerTaskInCall?.cancel()
                mTimerTaskInCall = null
                audioTimerTask?.cancel()
                audioTimerTask = null
                audioTimer?.cancel()
                audioTimer?.purge()
                callTimer?.setCallText(getString(R.string.call_failed))
            }

            // Brings the call screen forward only while the app is in the background.
            ZangiUIEventTypes.REMOTE_RESUME -> if (SystemServiceManager.isAppInBackground) {
                getScreenService().showCallScreen()
            }

            // After a local resume, the session is closed if none exists. The selected hold icon
            // is shown while the session still reports local hold, and the video call is shown
            // when remote video is on and the activity implements ShowVideoCallProcessor.
            ZangiUIEventTypes.LOCAL_RESUME_OK -> {
                if (mAVSession == null) {
                    closeCall()
                }

                if (mAVSession?.isLocalHold == true) {
                    callHold?.setImageResource(R.drawable.hold_select)
                    collOnHold = false
                    callMute?.isEnabled = true
                    speaker?.isEnabled = true
                }

                if (mAVSession?.isRemoteVideoOn == true) {
                    (activity as? ShowVideoCallProcessor)?.processVideoCall("1")
                }
            }

            else -> {}
        }
    }

    private fun dismissBottomSheetMenu() {
        bottomSheetMenu?.dismiss()
    }

    /**
     * Redraws the photo and name from the current session. The contact is looked up by the raw
     * dial number, while callPhoto receives the E.164 form without a plus, built with the device
     * zip code. The visibility of the number line is not changed here.
     */
    fun showCallInfo() {
        val avSession = AVSession.currentAvSession ?: return
        val number = avSession.dialNumber
        val contact = ContactsManager.getContactByNumber(number)
        val zipCode = ZangiEngineUtils.getZipCode()
        val mCallNumber =
            ZangiEngineUtils.getE164WithoutPlus(avSession.dialNumber, zipCode, true)

        callPhoto(
            contact,
            avatar,
            callingScreenBg,
            bgLayer,
            displayNameView,
            mCallNumber,
            0,
            false,
            avSession.contactEmail
        )
    }

    /**
     * Forwards network state to callTimer and does nothing before callTimer is bound.
     */
    fun showWaitingNetwork(isConnected: Boolean, delay: Boolean) {
        callTimer?.connectionStatusChanged(isConnected, delay)
    }

    /**
     * Same timer stop sequence as the hang-up listener, without calling hangUpCall. It also
     * disables the video button so no video request follows an ended call.
     */
    fun terminate() {
        if (Constants.IS_VIDEO_ENABLED) {
            videoCall?.isEnabled = false
        }
        mTimerInCall?.cancel()
        mTimerInCall?.purge()
        mTimerTaskInCall?.cancel()
        mTimerTaskInCall = null
        audioTimerTask?.cancel()
        audioTimerTask = null
        audioTimer?.cancel()
        audioTimer?.purge()
        callTimer?.setCallText(context?.getString(R.string.call_end) ?: "")
    }

    override fun onBluetoothHeadsetConnected() {}
    override fun onBluetoothHeadsetDisconnected() {}

    companion object {
        private const val TAG = "ScreenInCall"

        /**
         * Static, so the hold state written by setHoldButtonState is shared by every instance and
         * remains after this screen is destroyed.
         */
        var collOnHold = false

    }
}
