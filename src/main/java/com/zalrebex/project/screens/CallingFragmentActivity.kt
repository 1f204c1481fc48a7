/*
 * Shows the screens for one call and closes itself when the call ends. In onCreate it reads the
 * launch intent. prepareFragment then picks a fragment from the current AVSession state, and
 * createCallIfBundleExist sends an outgoing call and arms its timeout timers. Signaling UI events,
 * registration events and video callbacks then arrive through NotificationCenter and the
 * implemented interfaces. These replace the fragment or forward the event to it. Swaps go through
 * currentFragment and currentUIProccessor, which always point at the same screen. The timers end
 * in terminate, closeCall or closeFakeCall, and closeCall is the one path that cancels every
 * timer, hangs up the session and finishes the activity.
 */
package com.zalrebex.project.screens

import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Rational
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import app.resources2.AnimationResources
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.Conference.IConferenceCallViewModel
import com.zalrebex.project.core.events.RegistrationEventArgs
import com.zalrebex.project.core.events.RegistrationEventTypes
import com.zalrebex.project.core.events.ZangiUIEventArgs
import com.zalrebex.project.core.events.ZangiUIEventTypes
import com.zalrebex.project.core.managers.ConferenceCallUiListener
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.managers.ZTelephonyManager
import com.zalrebex.project.core.services.impl.MediaRoutingService
import com.zalrebex.project.core.services.impl.RegistrationService
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.signal.CallViewManager
import com.zalrebex.project.core.signal.ICallViewManager
import com.zalrebex.project.core.signal.IVideoScreen
import com.zalrebex.project.core.signal.ZangiAVSessionUI
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.core.utils.ZangiTimer
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.wrapper.ProjectWrapper
import com.zalrebex.project.core.wrapper.UpdateStatisticListener
import com.zalrebex.project.mediabrowser.ImageBrowser
import com.zalrebex.project.push.NotificationController
import com.zalrebex.project.screens.groupcall.ConferenceCallFragment
import com.zalrebex.project.screens.phone.IScreenInCall
import com.zalrebex.project.screens.phone.ScreenAnsweringFragment
import com.zalrebex.project.screens.phone.ScreenBusy
import com.zalrebex.project.screens.phone.ScreenDialerActivity
import com.zalrebex.project.screens.phone.ScreenInCall
import com.zalrebex.project.screens.phone.ScreenIncomingCall
import com.zalrebex.project.screens.phone.ScreenOutgoingCall
import com.zalrebex.project.screens.phone.ScreenUnavailable
import com.zalrebex.project.screens.phone.ScreenVideoCall
import com.zalrebex.project.screens.phone.event.ChatEventProcessor
import com.zalrebex.project.screens.phone.event.ShowInCallProcessor
import com.zalrebex.project.screens.phone.event.ShowOutgoingCallProcessor
import com.zalrebex.project.screens.phone.event.ZangiUIEventProcessor
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.zalrebex.project.screens.sms.ConversationView
import com.zalrebex.project.services.PassCodeController
import com.zalrebex.project.services.call_service_foreground.ForegroundService
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.voice.managers.VoiceManager

import java.lang.ref.WeakReference
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference

/**
 * Log tag shared by the activity and its nested InCallRunnable.
 */
private const val TAG = "CallingFragmentActivity"

/**
 * The interfaces let session, video, conference, chat and statistics code call back into the
 * activity. CallViewManager and the companion's instance hold it only through weak references.
 */
class CallingFragmentActivity : AppModeNotifierActivity(), UpdateStatisticListener, IVideoScreen,
    ShowInCallProcessor, ShowOutgoingCallProcessor, ChatEventProcessor,
    ConferenceCallFragment.ConferenceCallFragmentDelegate, IScreenInCall, ICallViewManager {

    /**
     * Points at the fragment last placed in main_layout_general and is replaced on every screen
     * swap. Because it is weak, it can yield null, so every reader null-checks get() before using
     * it.
     */
    var currentFragment: WeakReference<BaseScreen>? = null
    /**
     * The session UI from the latest valid UI event. terminateSession reads the call id and
     * duration from it, and a null value there sets callDuration to -1.
     */
    private var mAVSessionUI: ZangiAVSessionUI? = null
    /**
     * Created and registered in addObservers, unregistered and dropped in onDestroy.
     */
    private var mScreenOffReceiver: BroadcastReceiver? = null
    /**
     * Assigned only in createCallIfBundleExist from AVSession.callId. It stays null when there is
     * no call id, which makes sendCall's startCall and checkLocalVideoNeedToOn do nothing.
     */
    private var mAVSession: AVSession? = null
    /**
     * Suicide timer pair. terminate schedules it with SUICIDE_TIME (100 ms) and CLOSE_CALL_RESULT
     * with SUICIDE_LONG_TIME (500 ms). Its task calls closeCall.
     */
    private var mTimerSuicide: ZangiTimer? = null
    private var mTimerTaskSuicide: TimerTask? = null
    /**
     * Not-connected timer pair. It is armed by the first registration failure event for
     * SUICIDE_NOT_CONNECTED_TIME (25 s) and cancelled by REGISTRATION_OK, closeCall or onDestroy.
     */
    private var mTimerSuicideNotCon: ZangiTimer? = null
    private var mTimerTaskSuicideNotCon: TimerTask? = null
    private var messageTimeTask: TimerTask? = null
    /**
     * Scheduled in createCallIfBundleExist for the first check phase while signaling is
     * unregistered. When it fires, the current screen shows the network as unavailable.
     */
    private var messageTimer: ZangiTimer? = null

    private var mRegistrationTimerTask: TimerTask? = null
    /**
     * Scheduled for the second check phase while signaling is unregistered. When it fires it runs
     * closeFakeCall, which only cancels this timer and the message timer.
     */
    private var mRegistrationTimer: ZangiTimer? = null

    /**
     * Started by sendCall. If it fires while a session exists and there is no second call id, it
     * shows no network and chains into the call result message timer.
     */
    private var callResultTimer: ZangiTimer? = null
    private var callResultTimerTask: TimerTask? = null
    /**
     * Rebuilt as a fresh AtomicReference on the call result timer's thread each time that task
     * fires. invalidateCallResultMessageTimer cancels the held timer and then drops the whole
     * reference.
     */
    private var callResultMessageTimer: AtomicReference<ZangiTimer?>? = null
    private var callResultMessageTimerTask: TimerTask? = null
    /**
     * Armed once by onAccepted for non-conference calls that have had no audio event yet, for 13.5
     * s, and it ends in terminate. An AUDIO UI event cancels it.
     */
    private var audioTimer: ZangiTimer? = null
    private var audioTimerTask: TimerTask? = null
    /**
     * Set to true in onCreate and to false in onStop; outside code can read it but not write it.
     */
    var isActivityIsActive: Boolean = false
        private set

    /**
     * Set through setConferenceCallService. closeCall asks it to close the conference call, and
     * deleteConferenceCalListeners drops it in onDestroy.
     */
    private var conferenceCallService: WeakReference<IConferenceCallViewModel?>? = null
    /**
     * ConferenceManager receives this listener only as a WeakReference, so this field is the
     * strong reference that keeps it alive until deleteConferenceCalListeners clears it.
     */
    private var conferenceCallUiListener: ConferenceCallUiListener? = null

    /**
     * Set through setOpenChat. When true, closeActivity skips moveTaskToBack even for a call
     * started from the background.
     */
    private var openChat = false
    /**
     * Copied from the session UI in terminateSession just before hang-up. closeActivity uses it to
     * choose between the try-later and the unavailable message.
     */
    private var isViopCall = false
    /**
     * Set by answerCallIfNeeded when the answer action arrives without microphone permission. The
     * callback in checkPermissions then accepts the call once the permission is granted.
     */
    private var acceptCallAfterMicraphonePermission = false
    /**
     * Snapshot of RegistrationService.onBackground taken in onCreate. closeActivity uses it to
     * send the task to the back when the call ends.
     */
    var isStartedFromBackground = false
        private set

    /**
     * The active session's contact number without '+' characters. closeCall uses it to refresh
     * that user's profile from the server.
     */
    private var callNumber: String? = null
    /**
     * Written by terminateSession: the session UI's duration, or -1 when there is no session UI.
     * closeActivity compares it with 300000 to decide on the rate-share-invite screen.
     */
    private var callDuration: Long = 0

    /**
     * A Handler created without a looper binds to the thread building the activity, which is the
     * main thread. processInCall therefore runs its screen swap there, after the current callback
     * returns.
     */
    private val inCallHandler: Handler = Handler()
    /**
     * Holds the latest valid UI event, even one from another session. closeActivity checks it for
     * UNAVAILABLE or NOT_FOUND and then clears it.
     */
    private var currentUiEvent: ZangiUIEventArgs? = null
    /**
     * After the event switch in the UI event listener, every event for the current call is
     * forwarded to this processor, which may be the screen the switch just created.
     */
    protected var currentUIProccessor: WeakReference<ZangiUIEventProcessor?>? = null

    var userIntaracted = false

    /**
     * -1 unless the launch intent carries conference_call_error_type. It is passed to
     * ConferenceCallFragment as error_type, and onResume keeps an activity with no session alive
     * only when this is not -1.
     */
    private var conferenceCallErrorType: Int = -1

    /**
     * Tests only the type of the tracked fragment and not whether its view is on screen. Every
     * video callback below uses it as a gate.
     */
    val isVideoScreenVisible: Boolean
        get() = currentFragment?.get() is ScreenVideoCall

    /**
     * The order of steps matters. The window feature and flags are set before super.onCreate and
     * setContentView, as the platform requires for requestWindowFeature. prepareFragment runs
     * before addObservers, so the first screen exists before events can be forwarded.
     * checkLocalVideoNeedToOn runs last because it needs the mAVSession set during
     * prepareFragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        isActivityIsActive = true
        ProjectUtils.setPortraitOrientationToActivityIfNeeded(this)
        // Reads the launching intent, before callActivityIntent replaces it, so a notification
        // answer action and a conference error are honored.
        answerCallIfNeeded()
        intent?.let {
            // Read from the launch intent before callActivityIntent replaces it, with -1 when the
            // extra is absent.
            conferenceCallErrorType = it.getIntExtra("conference_call_error_type", -1)
        }
        // A stored companion intent, when one is set, becomes this activity's intent for the rest
        // of its life.
        callActivityIntent?.let { intent = it }
        // When a voice recording is in progress, VoiceManager is told that a call has started.
        if (VoiceManager.isRecording()) {
            VoiceManager.onCallStart()
        }
        MainApplication.setCallContext(this)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setActivityFlags()
        super.onCreate(savedInstanceState)
        CallViewManager.INSTANCE.callView = WeakReference(this)
        overridePendingTransition(AnimationResources.right_in_call, AnimationResources.fade_out_short)
        instance = this
        ProjectWrapper.addStatisticListener(this)
        Log.i(TAG, "PING-PONG onCreate")
        // replace removes every '+', not only a leading one. For example, a contact number
        // "+37499123" becomes "37499123", and a number with no '+' stays as it is.
        if (AVSession.getActiveSession() != null) {
            val contactNumber = AVSession.getActiveSession()?.contactNumber
            this.callNumber = contactNumber
            if (contactNumber != null) {
                if (this.callNumber!!.startsWith("+")) {
                    this.callNumber = this.callNumber!!.replace("+", "")
                }
            }
        }
        setContentView(LayoutIds.base_fragment_activity)
        // Drawing the system bar backgrounds is what lets the transparent status and navigation
        // bar colors and the layout-fullscreen flags place the call screen under both bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        getWindow().setStatusBarColor(Color.TRANSPARENT)
        getWindow().setNavigationBarColor(Color.TRANSPARENT)
        getWindow().decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)

        val toolbarShadow = findViewById<View>(ResourceIds.toolbar_shadow)
        toolbarShadow?.visibility = View.GONE

        // The call screens use neither the toolbar shadow nor the top layout of the shared base
        // layout, so both are hidden.
        findViewById<View>(ResourceIds.layout_top).visibility = View.GONE
        isStartedFromBackground = RegistrationService.onBackground
        // prepareFragment may send an outgoing call through createCallIfBundleExist, so the result
        // and registration timers start here as well.
        prepareFragment()
        checkPermissions()
        addObservers()
        checkLocalVideoNeedToOn()
    }

    /**
     * Cancels every timer pair so that no closeCall or no-network task runs against a destroyed
     * activity. It also unregisters the screen-off receiver, the conference listener and all
     * NotificationCenter observers added under this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        deleteConferenceCalListeners()
        ProjectWrapper.removeStatisticListener(this)
        Log.i(TAG, "PING-PONG onDestroy")
        // The companion flag is global, so it is reset here to keep it from leaking into the next
        // call screen.
        chatScreenButtonsState = false
        mTimerTaskSuicide?.cancel()
        mTimerTaskSuicide = null
        if (mTimerSuicide != null) {
            mTimerSuicide?.cancel()
            mTimerSuicide?.purge()
            mTimerSuicide = null
        }
        mTimerTaskSuicideNotCon?.cancel()
        mTimerTaskSuicideNotCon = null
        if (mTimerSuicideNotCon != null) {
            mTimerSuicideNotCon?.cancel()
            mTimerSuicideNotCon?.purge()
            mTimerSuicideNotCon = null
        }
        mScreenOffReceiver?.let {
            this.unregisterReceiver(it)
        }
        mScreenOffReceiver = null
        messageTimeTask?.cancel()
        messageTimeTask = null
        messageTimer?.cancel()
        messageTimer?.purge()
        messageTimer = null
        mRegistrationTimerTask?.cancel()
        mRegistrationTimerTask = null
        mRegistrationTimer?.cancel()
        mRegistrationTimer?.purge()
        mRegistrationTimer = null

        invalidateCallResultTimer()
        invalidateCallResultMessageTimer()
        invalidateAudioTimer()
        // Called with the activity alone, unlike onPause, which removes each observer type by
        // name.
        NotificationCenter.removeObserver(this)

        val startTime = System.currentTimeMillis()
        Log.i(TAG, "On destroy time = $startTime")
        // The call notification is hidden when the activity is destroyed.
        NotificationController.hideCallNotification()
        Log.i(TAG, "PING-PONG onDestroy sInstance=null")
        val endTime = System.currentTimeMillis()
        Log.i(TAG, "Destroy finished = " + (endTime - startTime))
    }

    /**
     * Handles the answer action from the call notification. It checks the microphone permission
     * without requesting it, stops native call listening and ForegroundService, and then either
     * accepts the call at once or defers acceptance to checkPermissions.
     */
    private fun answerCallIfNeeded() {
        val intent = intent
        if (intent != null && intent.getBooleanExtra("action_answer", false)) {
            if (AVSession.currentAvSession != null) {
                // The third argument is false here, while checkPermissions passes true and acts in
                // its callback. The empty lambda means that only the returned result is used at
                // this point.
                val hasPermission = ZangiPermissionUtils.hasPermission(this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, false) { _, _ -> }
                ZTelephonyManager.stopListenNativeCalls()
                MainApplication.mainContext
                    .stopService(Intent(MainApplication.mainContext, ForegroundService::class.java))
                if (hasPermission) {
                    AVSession.currentAvSession?.acceptCall()
                } else {
                    // Answer once the microphone permission has been granted
                    acceptCallAfterMicraphonePermission = true
                }
            }
        }
    }

    /**
     * Lets the fragment prepare, then builds PiP parameters. The platform accepts PiP aspect
     * ratios only between about 1:2.39 and 2.39:1, so a screen whose long/short ratio falls
     * outside that range gets 3:4. For example, a 1080x2340 screen gives 2.1667 and keeps
     * Rational(1080, 2340), while 1080x2640 gives 2.444 and falls back to 3:4.
     */
    private fun enterPipMode() {
        val currentFragment = currentFragment?.get()
        currentFragment?.checkAllCasesBeforePipMode()
        // PictureInPictureParams and enterPictureInPictureMode with parameters exist only from API
        // 26, so older devices skip PiP entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val w = ZangiConfigurationService.screenWidth
            val h = ZangiConfigurationService.screenHeight
            var ratio = if (w > h) {
                w / h.toFloat()
            } else if (w < h) {
                h / w.toFloat()
            } else {
                1f
            }

            // The range check uses the long/short ratio, but the Rational built uses w/h. A
            // portrait screen therefore passes in its own orientation, e.g. 1080/2340 ≈ 0.46,
            // which is above the 0.41841 lower bound.
            val aspectRatio = if (ratio > 0.41841 && ratio < 2.39) {
                Rational(w, h)
            } else {
                Rational(3, 4)
            }

            val mPictureInPictureParamsBuilder = PictureInPictureParams.Builder()
                .setAspectRatio(aspectRatio)
                .build()

            // A finishing activity is not moved into PiP. A failure to enter is printed and the
            // activity stays full screen.
            if (!isFinishing) {
                try {
                    enterPictureInPictureMode(mPictureInPictureParamsBuilder)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Shown when app ops deny PiP. The OK button opens the system PiP settings page for this
     * package, where the user can allow it.
     */
    private fun showPipDialog() {
        var clickListener: DialogInterface.OnClickListener? = null
        clickListener = DialogInterface.OnClickListener { dialog, which ->
            val intent = Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS",
                Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }
        AlertDialogUtils.showAlertWithMessage(
            this,
            StringResourceIds.picture_in_picture,
            StringResourceIds.picture_in_picture_dialog_message,
            StringResourceIds.ok,
            clickListener,
            true
        )
    }

    /**
     * True only when a fragment is tracked and that fragment itself says it can handle PiP. A null
     * fragment gives false.
     */
    fun canHandlePipMode(): Boolean {
        val currentFragment = this.currentFragment?.get()
        return !(currentFragment == null || !currentFragment.canHandlePipMode())
    }

    /**
     * Explicit PiP request used by the home button and the back key. Unlike onUserLeaveHint, a
     * denied app op here leads to the settings dialog.
     */
    fun checkOpsAndEnterPip() {
        val result = checkOps()
        if (result) {
            enterPipMode()
        } else {
            showPipDialog()
        }
    }

    // Whether picture-in-picture is allowed for this app
    private fun checkOps(): Boolean {
        // mode starts at 1, which is AppOpsManager.MODE_IGNORED, so a missing AppOpsManager gives
        // false. From Q the no-throw check is used. O to P use checkOp, where a SecurityException
        // also gives false. Below O the result is always MODE_IGNORED.
        val appOpsManager =
            getSystemService(APP_OPS_SERVICE) as? AppOpsManager
        var mode = 1
        if (appOpsManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mode = appOpsManager.unsafeCheckOpNoThrow(
                    AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                    Process.myUid(),
                    MainApplication.mainContext.packageName
                )
            } else {
                mode = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        appOpsManager.checkOp(
                            AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                            Process.myUid(), packageName
                        )
                    } else {
                        AppOpsManager.MODE_IGNORED
                    }
                } catch (e: SecurityException) {
                    return false;
                }
            }
        }
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /**
     * Requests the microphone permission. A denial while a session exists hangs the call up, and a
     * grant with a pending answer accepts it. Calls started from video also request camera and
     * storage access, and the result of that request is ignored.
     */
    private fun checkPermissions() {
        ZangiPermissionUtils.hasPermission(this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, true) { _, x ->
            if (!x && AVSession.currentAvSession != null) {
                AVSession.currentAvSession?.hangUpCall()
                return@hasPermission
            }
            if (acceptCallAfterMicraphonePermission) {
                AVSession.currentAvSession?.acceptCall()
            }
        }

        if (AVSession.getActiveSession() == null) {
            return
        }

        if (AVSession.getActiveSession() != null && AVSession.getActiveSession()!!.isCallStartFromVideo) {
            ZangiPermissionUtils.hasPermission(this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE_CAMERA, true) { _, _ -> }
        }
    }

    /**
     * Held weakly, so the view model's owner decides its lifetime. closeCall only calls it if it
     * is still reachable.
     */
    fun setConferenceCallService(conferenceCallService: IConferenceCallViewModel?) {
        this.conferenceCallService = WeakReference(conferenceCallService)
    }

    /**
     * Handles ACTION_UI_EVENT, whose payload is an Intent carrying ZangiUIEventArgs. Events
     * without args, session id or session UI are dropped. The args and UI are stored before the
     * session check, and only events whose session id equals AVSession.callId can swap screens or
     * reach the current processor.
     */
    private fun registerSignalingEvent() {
        Log.i(TAG, "PING-PONG onCreate registerSignalingEvent")
        val rtmpEventListener: (Any?) -> Unit = rtmpEventListener@{ param ->
            Log.i(TAG, "PING-PONG OnRtmpEvent onReceive")
            val intent = param as Intent?
            val args: ZangiUIEventArgs? = intent?.getParcelableExtra(ZangiUIEventArgs.EXTRA_EMBEDDED)
            Log.i(TAG, "event args")
            if (args == null) {
                Log.e(TAG, "Invalid event args")
                return@rtmpEventListener
            }
            currentUiEvent = args
            val sessionId = args.sessionId
            if (sessionId == null) {
                Log.e(TAG, "PING-PONG OnRtmpEvent onReceive sessionId=$sessionId")
                return@rtmpEventListener
            }
            val sessionUI = args.avsessionUi
            if (sessionUI == null) {
                Log.e(TAG, "PING-PONG OnRtmpEvent onReceive sessionUI is null")
                return@rtmpEventListener
            }
            setAVSessionUI(sessionUI)
            Log.i(TAG, "PING-PONG OnRtmpEvent onReceive sessionId=$sessionId")
            Log.i(TAG, "PING-PONG OnRtmpEvent onReceive currentSessionId=" + AVSession.callId)
            if (AVSession.callId != null && AVSession.callId == sessionId) {
                Log.i(TAG, "EventType = " + args.eventType)
                val eventType = args.eventType
                when (eventType) {
                    ZangiUIEventTypes.TERMINATED -> terminate()
                    // A busy answer ends the wait for a call result, so both result timers are
                    // cancelled. Otherwise they would show no network and close the call on their
                    // own.
                    ZangiUIEventTypes.BUSY -> {
                        Log.i(TAG, "PING-PONG OnRtmpEvent onReceive BUSY sessionId=$sessionId")
                        val busyScreen = ScreenBusy()
                        busyScreen.previousAvSession = sessionUI
                        currentUIProccessor = WeakReference(busyScreen)
                        currentFragment = WeakReference(busyScreen)
                        supportFragmentManager.beginTransaction()
                            .replace(ResourceIds.main_layout_general, busyScreen)
                            .commit()
                        // Running pending transactions makes the replace take effect now, so the
                        // new screen is attached before processUIEvent reaches it below.
                        supportFragmentManager.executePendingTransactions()
                        invalidateCallResultTimer()
                        invalidateCallResultMessageTimer()
                    }
                    // Shows the same busy screen as BUSY but leaves the call result timers
                    // running.
                    ZangiUIEventTypes.INCOMPLETEADDRESS -> {
                        val call = ScreenBusy()
                        call.previousAvSession = sessionUI
                        currentUIProccessor = WeakReference(call)
                        currentFragment = WeakReference(call)
                        supportFragmentManager.beginTransaction()
                            .replace(ResourceIds.main_layout_general, call)
                            .commit()
                        supportFragmentManager.executePendingTransactions()
                    }
                    // Only outgoing calls switch to the busy screen. A failed incoming call keeps
                    // its current screen and only gets the forwarded event.
                    ZangiUIEventTypes.FAILED -> {
                        if (sessionUI.isOutgoing) {
                            val busyScreen = ScreenBusy()
                            busyScreen.previousAvSession = sessionUI
                            currentUIProccessor = WeakReference(busyScreen)
                            currentFragment = WeakReference(busyScreen)
                            supportFragmentManager.beginTransaction()
                                .replace(ResourceIds.main_layout_general, busyScreen)
                                .commit()
                            supportFragmentManager.executePendingTransactions()
                        }
                    }
                    // The event type is passed to the screen, and closeActivity later uses it to
                    // show an alert on the activity underneath.
                    ZangiUIEventTypes.NOT_FOUND -> {
                        val notFoundScreen = ScreenUnavailable()
                        Log.i(TAG, "PING-PONG OnRtmpEvent onReceive NOT_FOUND")
                        notFoundScreen.previousAvSession = sessionUI
                        notFoundScreen.setUIEventType(ZangiUIEventTypes.NOT_FOUND)
                        currentUIProccessor = WeakReference(notFoundScreen)
                        currentFragment = WeakReference(notFoundScreen)
                        supportFragmentManager.beginTransaction()
                            .replace(ResourceIds.main_layout_general, notFoundScreen)
                            .commit()
                        supportFragmentManager.executePendingTransactions()
                    }
                    // A VoIP call that times out is closed through terminate without a result
                    // screen. Other calls show the unavailable screen and stay open.
                    ZangiUIEventTypes.REQUEST_TIME_OUT -> {
                        if (sessionUI.isVoipCall) {
                            terminate()
                        } else {
                            val requestTimeOutScreen = ScreenUnavailable()
                            requestTimeOutScreen.previousAvSession = sessionUI
                            currentUIProccessor = WeakReference(requestTimeOutScreen)
                            currentFragment = WeakReference(requestTimeOutScreen)
                            supportFragmentManager.beginTransaction()
                                .replace(ResourceIds.main_layout_general, requestTimeOutScreen)
                                .commit()
                            supportFragmentManager.executePendingTransactions()
                        }
                    }
                    // These failures all share the unavailable screen. The session is then hung up
                    // through terminateSession, which also records callDuration and isViopCall for
                    // closeActivity.
                    ZangiUIEventTypes.OTHER, ZangiUIEventTypes.SERVER_FAILURE, ZangiUIEventTypes.OFF_NET_OUT_CALL_IS_BLOCKED,
                    ZangiUIEventTypes.CALL_FAILED, ZangiUIEventTypes.UNAVAILABLE -> {
                        val unavailableScreen = ScreenUnavailable()
                        unavailableScreen.previousAvSession = sessionUI
                        currentUIProccessor = WeakReference(unavailableScreen)
                        currentFragment = WeakReference(unavailableScreen)
                        supportFragmentManager.beginTransaction()
                            .replace(ResourceIds.main_layout_general, unavailableScreen)
                            .commit()
                        supportFragmentManager.executePendingTransactions()
                        terminateSession()
                    }
                    ZangiUIEventTypes.NO_AUDIO -> terminate()
                    // Audio arrived, so the audio timer set up in onAccepted and both call result
                    // timers are cancelled.
                    ZangiUIEventTypes.AUDIO -> {
                        invalidateAudioTimer()
                        invalidateCallResultTimer()
                        invalidateCallResultMessageTimer()
                    }
                    ZangiUIEventTypes.CLOSE_ANSWERING_OUTGOING -> {
                        val outgoingAnswerScreen = ScreenAnsweringFragment()
                        outgoingAnswerScreen.previousAvSession = sessionUI
                        currentUIProccessor = WeakReference(outgoingAnswerScreen)
                        currentFragment = WeakReference(outgoingAnswerScreen)
                        supportFragmentManager.beginTransaction()
                            .replace(ResourceIds.main_layout_general, outgoingAnswerScreen)
                            .commit()
                        supportFragmentManager.executePendingTransactions()
                    }
                    ZangiUIEventTypes.CLOSE_ANSWERING_INCOMING -> {
                        Log.i(TAG, "Terminated call")
                        val incomingAnswerScreen = ScreenAnsweringFragment()
                        incomingAnswerScreen.previousAvSession = sessionUI
                        currentUIProccessor = WeakReference(incomingAnswerScreen)
                        currentFragment = WeakReference(incomingAnswerScreen)
                        supportFragmentManager.beginTransaction()
                            .replace(ResourceIds.main_layout_general, incomingAnswerScreen)
                            .commit()
                        supportFragmentManager.executePendingTransactions()
                    }
                    // The server has answered the call. The result timers are cancelled, the
                    // screen is told the network is back, and the session's own suicide timer is
                    // extended.
                    ZangiUIEventTypes.RESULT_CALL -> {
                        Log.i(TAG, "RESULT_CALL")
                        invalidateCallResultTimer()
                        invalidateCallResultMessageTimer()


                        connectionStatusChanged(true, true)

                        this.mAVSession?.setTimerSuicideExtended()
                    }
                    // Closes the activity through closeCall after 500 ms, which leaves the result
                    // screen visible briefly.
                    ZangiUIEventTypes.CLOSE_CALL_RESULT -> {
                        Log.i(TAG, "Terminated call")
                        mTimerTaskSuicide = getTimerTaskSuicide()
                        mTimerSuicide = ZangiTimer("outgoing call suicide timer")
                        mTimerSuicide?.schedule(mTimerTaskSuicide!!, SUICIDE_LONG_TIME.toLong())
                    }
                    else -> {}
                }
                if (this.currentUIProccessor?.get() != null) {
                    Log.e(TAG, "currentInviteProcessor processInviteEvent(args) called")
                    this.currentUIProccessor?.get()?.processUIEvent(args)
                }
            } else {
                Log.i(TAG, "PING-PONG OnRtmpEvent onReceive NOT EQUALS")
            }
        }
        // Registered under this activity as owner, so onDestroy's removeObserver(this) detaches
        // the listener.
        NotificationCenter.addObserver(
            this,
            NotificationCenter.NotificationType.ACTION_UI_EVENT,
            rtmpEventListener
        )
    }

    /**
     * Builds and shows the audio call screen. Only remoteVideoOff passes true, and even then the
     * audio route is changed only when the speakerphone is currently on. onAccepted's path passes
     * false.
     */
    private fun openInCallScreen(needSpeakerOff: Boolean) {
        val screenInCall =
            Fragment.instantiate(this, ScreenInCall::class.java.name) as ScreenInCall
        screenInCall.delegate = WeakReference(this)

        this.currentUIProccessor = WeakReference(screenInCall)
        this.currentFragment = WeakReference(screenInCall)

        if (needSpeakerOff) {
            val audioManager = SystemServiceManager.audioManager
            if (audioManager != null && audioManager.isSpeakerphoneOn) {
                MediaRoutingService.setHeadsetOn()
                AVSession.getActiveSession()?.setSpeakerphoneOn()
            }
        }
        supportFragmentManager.beginTransaction()
            .replace(ResourceIds.main_layout_general, screenInCall)
            .commit()
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * A new incoming screen is created only when neither a back-stack entry nor a fragment tagged
     * INCOMING exists, so a second prepareFragment from onNewIntent does not replace it. The
     * caller's profile is fetched for every non-conference session.
     */
    private fun openIncomingScreen() {
        val isFragmetExtist = supportFragmentManager.popBackStackImmediate("INCOMING", 0)
        val fragment = supportFragmentManager.findFragmentByTag("INCOMING")
        if (!isFragmetExtist && fragment == null) {
            val call = ScreenIncomingCall()
            currentUIProccessor = WeakReference(call)
            currentFragment = WeakReference(call)
            supportFragmentManager.beginTransaction()
                .replace(ResourceIds.main_layout_general, call, "INCOMING")
                .commit()
            supportFragmentManager.executePendingTransactions()
        }
        if (AVSession.hasActiveSession()) {
            if (AVSession.getActiveSession() != null && !AVSession.getActiveSession()!!.isConferenceCall) {
                getUserProfileIfNotContact(AVSession.getActiveSession()?.contactNumber)
            }
        }
    }

    /**
     * currentFragment is set before the session check, so on the finish path it points at a screen
     * that was never committed. The screen gets a fresh session UI, and the profile lookup uses
     * the dialed number.
     */
    private fun openOutgoingScreen() {
        val call = ScreenOutgoingCall()
        currentUIProccessor = WeakReference(call)
        currentFragment = WeakReference(call)
        val session = AVSession.currentAvSession
        if (session == null) {
            finish()
            return
        }
        val activeSessionUI = session.buildAVSessionUI()
        val screenOutgoing = call
        screenOutgoing.previousAvSession = activeSessionUI
        supportFragmentManager.beginTransaction()
            .replace(ResourceIds.main_layout_general, call)
            .commit()
        supportFragmentManager.executePendingTransactions()
        getUserProfileIfNotContact(session.dialNumber)
    }

    /**
     * The conference error type reaches the fragment through its arguments. The UI listener is
     * created after the fragment is committed, so its callbacks find a ConferenceCallFragment when
     * they check currentFragment.
     */
    private fun openConferenceScreen() {
        val call = ConferenceCallFragment()
        call.setDelegate(WeakReference(this))
        val arguments = Bundle()
        arguments.putInt("error_type", conferenceCallErrorType)
        call.arguments = arguments
        currentUIProccessor = WeakReference(call)
        currentFragment = WeakReference(call)
        supportFragmentManager.beginTransaction()
            .replace(ResourceIds.main_layout_general, call, "CONFERENCE")
            .commit()
        supportFragmentManager.executePendingTransactions()
        createConferenceCallUiListener()
        ConferenceManager.setUiListener(WeakReference(conferenceCallUiListener))
    }

    /**
     * Does nothing when the video screen is already current, so remoteVideoOn and onResume can
     * call it repeatedly. A failing transaction, such as a commit after the state was saved, is
     * logged instead of thrown.
     */
    private fun openVideoScreen() {
        if (isVideoScreenVisible) {
            return
        }
        try {
            val call = ScreenVideoCall()
            currentUIProccessor = WeakReference(call)
            currentFragment = WeakReference(call)
            supportFragmentManager.beginTransaction()
                .replace(ResourceIds.main_layout_general, call)
                .commit()
            supportFragmentManager.executePendingTransactions()
        } catch (e: Exception) {
            Log.e(TAG, e.localizedMessage)
        }
    }

    private fun getAVSessionUI(): ZangiAVSessionUI? {
        return this.mAVSessionUI
    }

    private fun setAVSessionUI(sessionUI: ZangiAVSessionUI?) {
        this.mAVSessionUI = sessionUI
    }

    /**
     * Timer tasks run on the ZangiTimer thread, so terminate is posted to the UI thread.
     */
    private fun getAudioTimerTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                runOnUiThread { terminate() }
            }
        }
    }

    /**
     * Calls closeCall directly on the timer thread, the same way as the suicide task.
     */
    private fun getCallResultMessageTimerTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                closeCall()
            }
        }
    }

    /**
     * Fires CALL_RESULT_WAITING_TIMEOUT after sendCall. With a session and no second call id, it
     * shows no network and then closes after another 5 s. A normal call therefore closes 7 s + 5 s
     * = 12 s after sending, and a conference closes 60 s + 5 s = 65 s after sending.
     */
    private fun getCallResultTimerTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                if (AVSession.currentAvSession != null && AVSession.secondCallId == null) {
                    connectionStatusChanged(false, false)
                    Log.i(TAG, "CHECK_PHASE getCallResultTimerTask()")
                    callResultMessageTimer = AtomicReference()
                    callResultMessageTimer?.set(ZangiTimer("Call Result Message Timer"))
                    val task = getCallResultMessageTimerTask()
                    callResultMessageTimerTask = task
                    callResultMessageTimer?.get()?.schedule(task, CALL_RESULT_MESSAGE_WAITING_TIMEOUT)
                }
            }
        }
    }

    /**
     * Fires when the first check phase ends without registration and shows the network-waiting
     * state.
     */
    private fun getMessageTimerTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                Log.i(TAG, "PING-PONG getMessageTimerTask()()")
                connectionStatusChanged(false, false)
            }
        }
    }

    /**
     * Fires at the end of the second check phase. closeFakeCall only stops the message and
     * registration timers and does not finish the activity.
     */
    private fun getRegistrationTimerTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                Log.i(TAG, "PING-PONG getRegistrationTimerTask()")
                closeFakeCall()
            }
        }
    }

    private fun getTimerTaskSuicide(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                closeCall()
            }
        }
    }

    /**
     * Starts the session's call with the user's email. When the current session has a double call
     * id, no result timer is armed. Otherwise a conference waits 60 s for a result and any other
     * call waits CALL_RESULT_WAITING_TIMEOUT (7 s).
     */
    private fun sendCall() {
        Log.i(TAG, "CHECK_PHASE sendCall() = ")
        this.mAVSession?.startCall(0, AppUserManager.userEmail)
        if (AVSession.currentAvSession?.doubleCallid != null) {
            return
        }

        callResultTimer = ZangiTimer("Call Result Timer")
        callResultTimerTask = getCallResultTimerTask()
        if (this.mAVSession != null && this.mAVSession!!.isConferenceCall) {
            //wait for 1 minutes
            callResultTimer?.schedule(callResultTimerTask!!, 60000.toLong())
        } else {
            callResultTimer?.schedule(callResultTimerTask!!, CALL_RESULT_WAITING_TIMEOUT)
        }
    }

    /**
     * Each invalidate helper cancels the ZangiTimer, purges its queue, drops it, and then cancels
     * and drops its task. It does nothing on null, so the helpers can be called repeatedly from
     * events, closeCall and onDestroy.
     */
    private fun invalidateAudioTimer() {
        audioTimer?.cancel()
        audioTimer?.purge()
        audioTimer = null
        audioTimerTask?.cancel()
        audioTimerTask = null
    }

    private fun invalidateCallResultTimer() {
        callResultTimer?.cancel()
        callResultTimer?.purge()
        callResultTimer = null
        callResultTimerTask?.cancel()
        callResultTimerTask = null
    }

    /**
     * The whole AtomicReference is dropped. The next call result timer run builds a new one.
     */
    private fun invalidateCallResultMessageTimer() {
        callResultMessageTimer?.get()?.cancel()
        callResultMessageTimer?.get()?.purge()
        callResultMessageTimer = null
        callResultMessageTimerTask?.cancel()
        callResultMessageTimerTask = null
    }

    /**
     * ConferenceManager drives the conference UI through this listener. The timer and mute actions
     * reach the screen only while the current fragment is a ConferenceCallFragment, and callEnd
     * always goes to hangupConferenceCall.
     */
    private fun createConferenceCallUiListener() {
        conferenceCallUiListener = object : ConferenceCallUiListener {
            override fun runInCallTimer() {
                val fragment = currentFragment?.get()
                if (fragment is ConferenceCallFragment) {
                    fragment.getModel()?.runInCallTimer()
                }
            }

            override fun performMuteAction() {
                val fragment = currentFragment?.get()
                if (fragment is ConferenceCallFragment) {
                    fragment.performMuteAction()
                }
            }

            override fun performUnMuteAction() {
                val fragment = currentFragment?.get()
                if (fragment is ConferenceCallFragment) {
                    fragment.performUnMuteAction()
                }
            }

            override fun callEnd() {
                hangupConferenceCall()
            }
        }
    }

    /**
     * Unhooks ConferenceManager and drops both references. It runs from onDestroy.
     */
    private fun deleteConferenceCalListeners() {
        ConferenceManager.removeUiListener()
        conferenceCallService = null
        conferenceCallUiListener = null
    }

    /**
     * Called before super.onCreate. These platform flags let the call window appear over the lock
     * screen, wake the screen, keep it on, and ignore cheek presses.
     */
    private fun setActivityFlags() {
        getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }

    /**
     * Screen choice: accepted calls show conference, video or in-call; unaccepted incoming calls
     * show conference or incoming; everything else shows outgoing. Without a current session only
     * a conference error (a refused join) is shown, and no call is sent.
     */
    private fun prepareFragment() {
        val currentSession = AVSession.currentAvSession
        if (currentSession == null) {
            // The error type is compared with ordinals, so any value above NONE's position opens
            // the conference screen. The default -1 never does.
            if (conferenceCallErrorType > ConferenceManager.ErrorScreenType.NONE.ordinal) openConferenceScreen()
            return
        }
        if (currentSession.isAccepted) {
            if (currentSession.isConferenceCall) {
                openConferenceScreen()
            } else {
                if (currentSession.isLocalVideoOn || currentSession.isRemoteVideoOn) openVideoScreen() else openInCallScreen(false)
            }
        } else {
            if (currentSession.isIncoming) {
                if (currentSession.isConferenceCall) openConferenceScreen()
                else openIncomingScreen()
            } else
                openOutgoingScreen()
        }
        // Runs for every branch that has a session. createCallIfBundleExist itself skips incoming
        // sessions, so only outgoing or unresolved calls are sent.
        createCallIfBundleExist()
    }

    /**
     * Sends the outgoing call once. isCallSended keeps a later prepareFragment from onNewIntent
     * from sending it again. While signaling is unregistered, it also arms the first-phase
     * no-network timer (or shows no network at once) and the second-phase registration timer.
     */
    private fun createCallIfBundleExist() {
        if (AVSession.callId == null) return

        Log.i(TAG, "PING-PONG createCallIfBundleExist -> " + AVSession.callId)
        mAVSession = AVSession.getSession(AVSession.callId)
        if (mAVSession == null) {
            Log.i(TAG, "PING-PONG createCallIfBundleExist -> mAVSession == null")
        }
        if (mAVSession == null || !mAVSession!!.isIncoming) {
            // With mAVSession null, this guard does not return, so sendCall still arms the result
            // timer even though startCall does nothing.
            if (mAVSession?.isCallSended == true) return

            Log.i(TAG, "PING-PONG createCallIfBundleExist -> try to Send Call")
            mAVSession?.isCallSended = true

            sendCall()
            if (!SignalingService.isRegistered) {
                Log.i(TAG, "PING-PONG createCallIfBundleExist -> sendCall")
                if (SignalingService.isFirstCheckPhaseActual) {
                    messageTimer = ZangiTimer("Message Timer")
                    val messageTimerTask = getMessageTimerTask()
                    messageTimer?.schedule(messageTimerTask, SignalingService.getFirstCheckPhaseActualDuration().toLong())
                    Log.i(TAG, "CHECK_PHASE getFirstCheckPhaseActualDuration() = " + SignalingService.getFirstCheckPhaseActualDuration())
                } else {
                    connectionStatusChanged(false, false)
                }
                mRegistrationTimer = ZangiTimer("Registration timer")
                mRegistrationTimerTask = getRegistrationTimerTask()
                mRegistrationTimer?.schedule(mRegistrationTimerTask!!, SignalingService.getSecondCheckPhaseActualDuration().toLong())
                Log.i(TAG, "CHECK_PHASE getSecondCheckPhaseActualDuration() = " + SignalingService.getSecondCheckPhaseActualDuration())
                Log.i(TAG, "PING-PONG FakeCallCreated")
            }
        }
    }

    /**
     * Runs once from onCreate. It wires the UI event listener, a screen-off receiver that silences
     * the ringtone, registration events handled on the UI thread, and call id replacement, which
     * cancels both call result timers.
     */
    private fun addObservers() {
        registerSignalingEvent()

        if (mScreenOffReceiver == null) {
            mScreenOffReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    Log.i(TAG, "mScreenOffReceiver")
                    if (intent?.action != Intent.ACTION_SCREEN_OFF) {
                        return
                    }
                    stopRingTone()
                }
            }
        }
        registerReceiver(mScreenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))

        val registrationEventListener: (Any?) -> Unit = { params ->
            val event = params as RegistrationEventArgs?
            runOnUiThread {
                actionRegistrationEvent(event)
            }
        }
        NotificationCenter.addObserver(
            this, NotificationCenter.NotificationType.REGISTRATION_EVENT,
            registrationEventListener
        )


        val replaceCallListener: (Any?) -> Unit = { _ ->
            invalidateCallResultTimer()
            invalidateCallResultMessageTimer()
        }
        NotificationCenter.addObserver(this,
            NotificationCenter.NotificationType.REPLACE_CALL_ID, replaceCallListener)
    }

    /**
     * Returns whether a ringtone was actually stopped. The key handling returns this value, so a
     * volume key is consumed only when it silenced ringing.
     */
    private fun stopRingTone(): Boolean {
        if (MediaRoutingService.isRinging) {
            MediaRoutingService.stopRingTone()
            return true
        }
        return false
    }

    /**
     * Any failure or in-progress state arms the 25 s not-connected close. It is armed only once,
     * because the null check on the task keeps repeated failure events from restarting the
     * countdown. REGISTRATION_OK shows the network as back and stops the not-connected, message
     * and registration timers, but not the call result timers.
     */
    fun actionRegistrationEvent(event: RegistrationEventArgs?) {
        if (event == null) return

        when (event.eventType) {
            RegistrationEventTypes.UNREGISTRATION_OK, RegistrationEventTypes.REGISTRATION_INPROGRESS,
            RegistrationEventTypes.UNREGISTRATION_INPROGRESS, RegistrationEventTypes.UNREGISTRATION_NOK,
            RegistrationEventTypes.CONNECTION_NOK, RegistrationEventTypes.REGISTRATION_NOK -> {
                Log.i(TAG, " REGISTRATION_NOK")
                if (mTimerTaskSuicideNotCon == null) {
                    Log.i(TAG, "init mTimerTaskSuicideNotCon")
                    mTimerTaskSuicideNotCon = getTimerTaskSuicide()
                    mTimerSuicideNotCon = ZangiTimer("REGISTRATION_NOK suicide timer")
                    mTimerSuicideNotCon?.schedule(mTimerTaskSuicideNotCon!!, SUICIDE_NOT_CONNECTED_TIME.toLong())
                }
            }
            RegistrationEventTypes.REGISTRATION_OK -> {
                Log.w(TAG, " REGISTRATION_OK")
                connectionStatusChanged(true, true)
                mTimerTaskSuicideNotCon?.cancel()
                mTimerTaskSuicideNotCon = null
                mTimerSuicideNotCon?.cancel()
                mTimerSuicideNotCon?.purge()
                mTimerSuicideNotCon = null
                messageTimeTask?.cancel()
                messageTimeTask = null
                messageTimer?.cancel()
                messageTimer?.purge()
                messageTimer = null
                mRegistrationTimer?.cancel()
                mRegistrationTimer?.purge()
                mRegistrationTimer = null
                mRegistrationTimerTask?.cancel()
                mRegistrationTimerTask = null
            }
            else -> {}
        }
    }

    /**
     * Resets the video and call-out flags and finishes the activity. After UNAVAILABLE or
     * NOT_FOUND it posts a failure alert to the top activity of the first running task, but only
     * when that is ContactInfoActivity, ScreenDialerActivity or MainActivity and its instance is
     * still reachable. Finally it may start the rate-share-invite screen.
     */
    protected fun closeActivity() {
        Log.i(TAG, "PING-PONG OnRtmpEvent closeCall() closeCallingActivity()")
        CallHelper.callVideo(false)
        ZangiConfigurationService.putBoolean("CALL_OUT_ACTION", false)
        chatScreenButtonsState = false

        if (isStartedFromBackground && !openChat) {
            try {
                moveTaskToBack(true)
            } catch (e: Exception) {
                Log.e(TAG, e.localizedMessage)
            }
        }

        finish()
        Log.i(TAG, "Activity finish")
        Log.i(TAG, "closeActivity() Call_Duration = $callDuration")
        val eventType = currentUiEvent?.eventType
        if (eventType == ZangiUIEventTypes.UNAVAILABLE || eventType == ZangiUIEventTypes.NOT_FOUND) {
            val tasks = (MainApplication.mainContext
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningTasks(1)
            val cn = tasks[0].topActivity
            val activityClassName = cn!!.className
            val handler = Handler(Looper.getMainLooper())
            when (activityClassName) {
                ContactInfoActivity::class.java.name -> handler.post {
                    if (ContactInfoActivity.sInstance == null || ContactInfoActivity.sInstance!!.get() == null) return@post
                    // A VoIP failure gets the try-later message, and any other failure gets the
                    // unavailable message. The same choice is made for each of the three
                    // activities.
                    if (isViopCall) {
                        AlertDialogUtils.showAlertWithMessage(
                            ContactInfoActivity.sInstance?.get()!!,
                            StringResourceIds.call_faild_pls_try_leter,
                            true
                        )
                    } else {
                        AlertDialogUtils.showAlertWithMessage(
                            ContactInfoActivity.sInstance?.get()!!,
                            StringResourceIds.unvalable_call,
                            true
                        )
                    }
                }
                ScreenDialerActivity::class.java.name -> handler.post {
                    if (ScreenDialerActivity.sInstance == null || ScreenDialerActivity.sInstance!!
                            .get() == null
                    ) return@post
                    if (isViopCall) {
                        AlertDialogUtils.showAlertWithMessage(
                            ScreenDialerActivity.sInstance?.get(),
                            StringResourceIds.call_faild_pls_try_leter,
                            true
                        )
                    } else {
                        AlertDialogUtils.showAlertWithMessage(
                            ScreenDialerActivity.sInstance?.get(),
                            StringResourceIds.unvalable_call,
                            true
                        )
                    }
                }
                MainActivity::class.java.name -> handler.post {
                    if (MainActivity.Companion.instance == null || MainActivity.Companion.instance!!.get() == null) return@post
                    if (isViopCall) {
                        AlertDialogUtils.showAlertWithMessage(
                            MainActivity.Companion.instance!!.get() as Context,
                            StringResourceIds.call_faild_pls_try_leter,
                            true
                        )
                    } else {
                        AlertDialogUtils.showAlertWithMessage(
                            MainActivity.Companion.instance!!.get() as Context,
                            StringResourceIds.unvalable_call,
                            true
                        )
                    }
                }
            }
            // Cleared so that a later close of a reused activity does not repeat the alert.
            currentUiEvent = null
        }

        // The prompt needs a call of at least 300000 ms (5 minutes), a stored screen state from 0
        // to 2, and at least 86,400,000 ms (24 hours) since the stored last time. With the default
        // "0", the time condition always passes.
        if (Constants.IS_ASK_FOR_INVITE) {
            if (callDuration >= 300000) {
                val screenState = StorageService.getStringSetting(Constants.RATE_SHARE_INVITE_SCREEN_STATE, "0").toInt()
                val lastTime = StorageService.getStringSetting(Constants.RATE_SHARE_INVITE_LAST_TIME, "0").toLong()
                if (screenState in 0..2 && ((System.currentTimeMillis() - lastTime) >= (3600 * 24 * 1000)) ) {
                    startActivity(Intent(this, RateShareInviteActivity::class.java))
                    Log.i(TAG, "startActivity()  RateShareInviteActivity")
                }
            }
        }
    }

    /**
     * Shared by the suicide and call result message tasks on timer threads and by callers on the
     * UI thread. It stops every timer pair, closes the conference view model, hangs up through
     * terminateSession and then closes the activity.
     */
    fun closeCall() {
        Log.i(TAG, "PING-PONG OnRtmpEvent closeCall()")
        Log.i(TAG, "Finish time = " + System.currentTimeMillis())
        callNumber?.let {
            ZangiProfileServiceImpl.getInstance().getUserProfileFromServer(it)
        }
        mTimerTaskSuicide?.cancel()
        mTimerTaskSuicide = null
        mTimerSuicide?.cancel()
        mTimerSuicide?.purge()
        mTimerSuicide = null
        mTimerTaskSuicideNotCon?.cancel()
        mTimerTaskSuicideNotCon = null
        mTimerSuicideNotCon?.cancel()
        mTimerSuicideNotCon?.purge()
        mTimerSuicideNotCon = null
        messageTimeTask?.cancel()
        messageTimeTask = null
        messageTimer?.cancel()
        messageTimer?.purge()
        messageTimer = null
        mRegistrationTimerTask?.cancel()
        mRegistrationTimerTask = null
        mRegistrationTimer?.cancel()
        mRegistrationTimer?.purge()
        mRegistrationTimer = null
        invalidateAudioTimer()
        conferenceCallService?.get()?.closeCall()
        invalidateCallResultTimer()
        invalidateCallResultMessageTimer()
        terminateSession()
        closeActivity()
    }

    /**
     * Cancels only the message and registration timers. The call, its screen and the call result
     * timers stay as they are.
     */
    fun closeFakeCall() {
        Log.i(TAG, "PING-PONG closeFakeCall()")
        Log.i(TAG, "Finish time = " + System.currentTimeMillis())
        messageTimeTask?.cancel()
        messageTimeTask = null
        messageTimer?.cancel()
        messageTimer?.purge()
        messageTimer = null
        mRegistrationTimerTask?.cancel()
        mRegistrationTimerTask = null
        mRegistrationTimer?.cancel()
        mRegistrationTimer?.purge()
        mRegistrationTimer = null
    }

    /**
     * Records callDuration and hangs up the session named by the stored session UI. When that
     * session is no longer registered, isViopCall keeps its old value and nothing is hung up.
     */
    protected fun terminateSession() {
        Log.i(TAG, "PING-PONG OnRtmpEvent closeCall() terminateSession()")
        val sessionUI = getAVSessionUI()
        if (sessionUI == null) {
            callDuration = -1
            Log.i(TAG,
                "PING-PONG OnRtmpEvent closeCall() terminateSession() sessionUI Is Null")
            return
        }
        val sessionId = sessionUI.callId
        callDuration = sessionUI.getCallDuration().toLong()
        Log.i(TAG, "Call_Duration = $callDuration")
        Log.i(TAG, "PING-PONG OnRtmpEvent closeCall() terminateSession() Session ID= $sessionId")
        val session = AVSession.getSession(sessionId)
        if (session == null) {
            Log.i(TAG, "Session is already closed")
            return
        }
        isViopCall = sessionUI.isVoipCall
        session.hangUpCall()
    }

    /**
     * Has an effect only below API 26 and only on the video screen, which receives i unchanged.
     */
    fun enableDisableVideoWhenUserNavigateOtherPage(i: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return
        }
        val currentFragment = currentFragment?.get()
        if (currentFragment is ScreenVideoCall) {
            val fragment = currentFragment as ScreenVideoCall?
            fragment?.enableDisableVideoWhenGoOtherScreen(i)
            fragment?.hideShowScreenLayoutsWhenAppScreenChange(i)
        }
    }

    /**
     * Starts the local camera for a call started from video when it is not already on. It relies
     * on mAVSession having been set by prepareFragment earlier in onCreate.
     */
    private fun checkLocalVideoNeedToOn() {
        if (mAVSession != null && mAVSession!!.isCallStartFromVideo && (mAVSession?.isLocalVideoOn != true)) {
            mAVSession?.startLocalVideo()
        }
    }

    /**
     * When the video screen is not current, it is opened and the new screen is not told about the
     * event. Otherwise the event is forwarded to the screen.
     */
    override fun localVideoOn() {
        if (!isVideoScreenVisible) {
            openVideoScreen()
            return
        }
        val currentFragment = currentFragment?.get()
        if (currentFragment is ScreenVideoCall) {
            val fragment = currentFragment as ScreenVideoCall?
            fragment?.localVideoOn()
        }
    }

    override fun localVideoOff() {
        if (!isVideoScreenVisible) {
            return
        }
        val currentFragment = currentFragment?.get()
        if (currentFragment is ScreenVideoCall) {
            val fragment = currentFragment as ScreenVideoCall?
            fragment?.localVideoOff()
        }
    }

    /**
     * Opens the video screen first, which does nothing if it is already current.
     * executePendingTransactions inside openVideoScreen attaches the new screen, so the event is
     * forwarded in both cases.
     */
    override fun remoteVideoOn() {
        openVideoScreen()
        if (!isVideoScreenVisible) {
            return
        }
        val currentFragment = currentFragment?.get()
        if (currentFragment is ScreenVideoCall) {
            val fragment = currentFragment as ScreenVideoCall?
            fragment?.remoteVideoOn()
        }
    }

    /**
     * After a video call, losing remote video while the local camera is off leaves video. A call
     * shown in PiP finishes the activity, and any other call switches to the audio screen with
     * needSpeakerOff true, after which the gate below returns early.
     */
    override fun remoteVideoOff() {
        if (ScreenVideoCall.fromVideo) {
            if (AVSession.getActiveSession() != null) {
                val activeSession = AVSession.getActiveSession()
                if (activeSession == null || !activeSession.isLocalVideoOn) {
                    // Fall back to the audio screen unless the call is shown in picture-in-picture
                    val screen = this.currentFragment?.get()
                    if (screen != null && screen.isInPipMode()) {
                        finish()
                    } else {
                        openInCallScreen(true)
                    }
                }
            }
        }
        if (!isVideoScreenVisible) {
            return
        }
        val currentFragment = currentFragment?.get()
        if (currentFragment is ScreenVideoCall) {
            val fragment = currentFragment as ScreenVideoCall?
            fragment?.remoteVideoOff()
        }
    }

    override fun videoPauseOn() {
        if (!isVideoScreenVisible) {
            return
        }
        val currentFragment = currentFragment?.get()
        if (currentFragment is ScreenVideoCall) {
            val fragment = currentFragment as ScreenVideoCall?
            fragment?.videoPauseOn()
        }
    }

    override fun videoPauseOff() {
        if (!isVideoScreenVisible) {
            return
        }
        val currentFragment = currentFragment?.get()
        if (currentFragment is ScreenVideoCall) {
            val fragment = currentFragment as ScreenVideoCall?
            fragment?.videoPauseOff()
        }
    }

    override fun waitingVideoData() {
        if (!isVideoScreenVisible) {
            return
        }
        // isVideoScreenVisible has just confirmed the type, so the nullable cast yields the video
        // screen or null.
        val fragment = (currentFragment?.get() as ScreenVideoCall?)
        fragment?.waitingVideoData()
    }

    /**
     * Only the screen choice is redone. The answer action and the conference error extra are read
     * in onCreate alone, and the activity keeps its old intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        prepareFragment()
    }

    override fun setOpenChat(openChat: Boolean) {
        this.openChat = openChat
    }

    /**
     * On Home, PiP starts silently when the fragment allows it and app ops permit it. Nothing is
     * shown when it is denied.
     */
    override fun onUserLeaveHint() {
        val shouldOpenPipMode = canHandlePipMode() && checkOps()
        if (shouldOpenPipMode) {
            enterPipMode()
        }
    }

    /**
     * Timer tasks call this off the main thread, so the work is posted there. Only incoming,
     * outgoing and in-call screens show network waiting, and other screens ignore it.
     */
    private fun connectionStatusChanged(networkAvailable: Boolean, notFirstTime: Boolean) {
         mainThread {
             val currentFragment = currentFragment?.get()
             if (currentFragment is ScreenIncomingCall) {
                 currentFragment.showWaitingNetwork(networkAvailable, notFirstTime)
             } else if (currentFragment is ScreenOutgoingCall) {
                 currentFragment.showWaitingNetwork(networkAvailable, notFirstTime)
             } else if (currentFragment is ScreenInCall) {
                 currentFragment.showWaitingNetwork(networkAvailable, notFirstTime)
             }
         }
    }

    /**
     * Used by removeImageBrowserWhenExist to find and pop an ImageBrowser opened inside the call
     * screen.
     */
    val currentFragmentChildFragmentManager: FragmentManager?
        get() = currentFragment?.get()?.childFragmentManager

    /**
     * The PiP state exists only from API 26, so older devices report false.
     */
    fun pictureInPictureModeEnable(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return isInPictureInPictureMode
        }
        return false
    }

    /**
     * The home button follows the back key's chain. An open image browser in a visible
     * conversation is closed first. Otherwise PiP is requested unless the video screen has its
     * chat open, and only then does onBackPressed run.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val conversationView: ConversationView? = ConversationManager.conversationScreenRef?.get()
                if (conversationView != null && conversationView.isVisible) {
                    if (conversationView.view?.getGlobalVisibleRect(Rect()) == true) {
                        if (conversationView.imageBrowserIsOpen(this)) {
                            return true
                        } else if (removeImageBrowserWhenExist()) {
                            enableDisableVideoWhenUserNavigateOtherPage(0)
                            return true
                        }
                    }
                }
                val call = currentFragment?.get() as? ScreenVideoCall

                if (call == null || !call.checkChatScreenExisting()) {
                    if (handlePipModeIfNeeded()) {
                        return true
                    }
                }

                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns true whenever the fragment allows PiP, even when checkOpsAndEnterPip shows the
     * settings dialog instead, so the back action is consumed in both cases.
     */
    private fun handlePipModeIfNeeded(): Boolean {
        if (canHandlePipMode()) {
            checkOpsAndEnterPip()
            return true
        }
        return false
    }

    /**
     * Finishes when there is no session and no conference error. The connection and
     * profile-picture observers added here are removed in onPause, so they work only while the
     * activity is resumed. A call with local video on reopens the video screen.
     */
    override fun onResume() {
        super.onResume()
        if (AVSession.currentAvSession != null) {
            AVSession.currentAvSession?.setVideoCallScreen(this)
        }
        if (AVSession.currentAvSession == null && conferenceCallErrorType == -1) {
            finish()
        }
        val connectionStatusListener: (Any?) -> Unit = { rawParam ->
            val param = rawParam as? Boolean
            connectionStatusChanged(param ?: true, true)
        }
        NotificationCenter.addObserver(
            this, NotificationCenter.NotificationType.CONNECTION_STATUS_CHANGED,
            connectionStatusListener
        )

        // The call info is refreshed only when the number in the notification equals the current
        // session's remote party URI.
        val profiePictureListener: (Any?) -> Unit = { rawParam ->
            val intent = rawParam as? Intent
            val package_number = intent?.getStringExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_USER_NUMBER")
            val currentSession = AVSession.currentAvSession
            if (currentSession != null && package_number != null && package_number == currentSession.remotePartyUri) {
                val currentFragment = currentFragment?.get()
                when (currentFragment) {
                    is ScreenIncomingCall -> currentFragment.showCallInfo()
                    is ScreenOutgoingCall -> currentFragment.showCallInfo()
                    is ScreenInCall -> currentFragment.showCallInfo()
                }
            }
        }

        NotificationCenter.addObserver(
            this, profiePictureListener,
            NotificationCenter.NotificationType.PROFILE_PICTURE_INTENT,
            NotificationCenter.NotificationType.REMOVE_SINGLE_PROFILE_AVATAR_FROM_CACHE
        )

        if (mAVSession != null && mAVSession!!.isLocalVideoOn) {
            openVideoScreen()
        }
    }

    /**
     * Removes exactly the three types that onResume added. The observers from addObservers stay
     * until onDestroy.
     */
    override fun onPause() {
        super.onPause()
        NotificationCenter.removeObserver(
            this,
            NotificationCenter.NotificationType.CONNECTION_STATUS_CHANGED
        )
        NotificationCenter.removeObserver(this, NotificationCenter.NotificationType.PROFILE_PICTURE_INTENT)
        NotificationCenter.removeObserver(this, NotificationCenter.NotificationType.REMOVE_SINGLE_PROFILE_AVATAR_FROM_CACHE)
    }

    /**
     * Companion flag that is true from onStart until onStop.
     */
    override fun onStart() {
        isCallingFragmentVisible = true
        super.onStart()
    }

    override fun onStop() {
        isCallingFragmentVisible = false
        super.onStop()
        isActivityIsActive = false
    }

    /**
     * Posting defers the screen swap to the main looper after the current callback returns.
     */
    override fun processInCall(needSpeakerOff: Boolean) {
        inCallHandler.post(InCallRunnable(this, needSpeakerOff))
    }

    /**
     * Holds the activity weakly, so a pending post does not keep a destroyed activity alive and
     * does nothing once it is gone. A call started from video or with the stored CAll_VIDEO
     * preference goes to video and sets chatScreenButtonsState. A conference goes to the
     * conference screen, and any other call goes to the audio screen. Exceptions are logged.
     */
    private class InCallRunnable(activity: CallingFragmentActivity, private val needSpeakerOff: Boolean) : Runnable {
        private val activity = WeakReference(activity)
        override fun run() {
            try {
                val call = activity.get() ?: return
                val preferences = call.getSharedPreferences(Constants.CAll_VIDEO_ACTION, Context.MODE_PRIVATE)
                if ((AVSession.getActiveSession() != null && AVSession.getActiveSession()!!.isCallStartFromVideo) || preferences.getBoolean(Constants.CAll_VIDEO, false)) {
                    call.remoteVideoOn()
                    chatScreenButtonsState = true
                } else if (AVSession.getActiveSession() != null && AVSession.getActiveSession()!!.isConferenceCall) {
                    call.openConferenceScreen()
                } else {
                    call.openInCallScreen(needSpeakerOff)
                }
            } catch (e: Exception) {
                Log.e(TAG, e.message, e)
            }
        }
    }

    /**
     * True for the busy and the unavailable screen, the two result screens the UI event listener
     * can show.
     */
    fun isBusyScreen(): Boolean {
        val currentFragment = currentFragment?.get()
        return currentFragment is ScreenBusy || currentFragment is ScreenUnavailable
    }

    /**
     * Back closes an image browser first. In a conference it posts UPDATE_RECENT_ITEM with the
     * call id, lets the fragment handle back, or finishes and runs the passcode check. It then
     * tries PiP, and if that is not handled it calls super and returns stopRingTone's result.
     * Volume keys are consumed only if they silenced ringing, and other keys return false without
     * super.
     */
    override fun processKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val conversationView: ConversationView? = ConversationManager.conversationScreenRef?.get()
                if (conversationView != null && conversationView.isVisible) {
                    if (conversationView.view?.getGlobalVisibleRect(Rect()) == true) {
                        if (conversationView.imageBrowserIsOpen(this)) {
                            return true
                        } else if (removeImageBrowserWhenExist()) {
                            enableDisableVideoWhenUserNavigateOtherPage(0)
                            return true
                        }
                    }
                }

                val session = this.mAVSession
                if (session != null && session.isConferenceCall) {
                    val broadcastIntent = Intent()
                    broadcastIntent.putExtra("callId", mAVSession?.id)
                    NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UPDATE_RECENT_ITEM,broadcastIntent)
                    val currentFragment = currentFragment?.get()
                    if (currentFragment is ConferenceCallFragment) {
                        if(currentFragment.handleBack()) {
                            return true
                        }
                        finish()
                        PassCodeController.toWorkPassCodeInCallCase()
                    } else {
                        finish()
                        PassCodeController.toWorkPassCodeInCallCase()
                    }
                }

                if (handlePipModeIfNeeded()) {
                    return true
                }
            }
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
                return stopRingTone()
            }
            else -> {
                return false
            }
        }

        super.processKeyDown(keyCode, event)
        return stopRingTone()
    }

    /**
     * Cancels the conference model's timer and finishes the activity. No session is hung up here.
     */
    override fun hangupConferenceCall() {
        val currentFragment = this.currentFragment?.get()
        if (currentFragment is ConferenceCallFragment) {
            val fragment = currentFragment as ConferenceCallFragment?
            fragment?.getModel()?.cancelTimer()
        }
        finish()
    }

    /**
     * Unlike openOutgoingScreen, this sets no previousAvSession on the screen and fetches no
     * profile.
     */
    override fun processOutgoingCall() {
        val call = ScreenOutgoingCall()
        currentUIProccessor = WeakReference(call)
        currentFragment = WeakReference(call)
        supportFragmentManager.beginTransaction()
            .replace(ResourceIds.main_layout_general, call)
            .commit()
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Below API 26 only, it pops the child back stack once when an ImageBrowser fragment is
     * present and reports whether it did.
     */
    fun removeImageBrowserWhenExist(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return false
        }
        if (currentFragmentChildFragmentManager != null) {
            if (currentFragmentChildFragmentManager?.findFragmentByTag(ImageBrowser.TAG) != null) {
                currentFragmentChildFragmentManager?.popBackStackImmediate()
                return true
            }
        }
        return false
    }

    /**
     * With camera and microphone already granted, local video starts at once. When the user grants
     * them later, the callback starts it 1000 ms later on the main handler. A denial does nothing.
     */
    override fun onVideoButtonClick() {
        if(ZangiPermissionUtils.hasPermission(this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CAMERA_RECORD_AUDIO, true) {_, x ->
                if (!x) return@hasPermission
                MainApplication.mainHandler.postDelayed({
                    AVSession.getActiveSession()?.startLocalVideo()
                }, 1000L)
            }) {
            AVSession.getActiveSession()?.startLocalVideo()
        }
    }

    /**
     * Posted to the main thread and forwarded only to the video or audio screen. Other screens
     * ignore mute.
     */
    override fun setMute(value: Boolean) {
        mainThread {
            val currentFragment = currentFragment?.get()
            if (currentFragment is ScreenVideoCall) {
                currentFragment.onMute(value)
            } else if (currentFragment is ScreenInCall) {
                currentFragment.onMute(value)
            }
        }
    }

    /**
     * Records that the user interacted with the call screen.
     */
    fun setUserInterated() {
        userIntaracted = true
        userIsOnline()
    }

    /** The user touched the call screen: the server is told the app is in the foreground. */
    private fun userIsOnline() {
        SignalingService.sendBkgModeToServer(false)
    }

    fun terminate() {
        Log.i(TAG, "Terminated call")
        // Each call replaces mTimerSuicide without cancelling the previous one, so only the latest
        // timer can still be cancelled. closeCall runs after SUICIDE_TIME (100 ms) so the current
        // screen gets time to show its end state.
        // The task is scheduled from a local: an earlier terminate's closeCall, on its timer thread,
        // may clear the field meanwhile.
        val suicideTask = getTimerTaskSuicide()
        mTimerTaskSuicide = suicideTask
        mTimerSuicide = ZangiTimer("outgoing call suicide timer")
        mTimerSuicide?.schedule(suicideTask, SUICIDE_TIME.toLong())
        // When no fragment is tracked, or the fragment has another type, only the scheduled close
        // runs.
        val currentFragment = currentFragment?.get() ?: return
        when (currentFragment) {
            is ScreenVideoCall -> currentFragment.terminate()
            is ScreenInCall -> currentFragment.terminate()
            is ScreenIncomingCall -> currentFragment.terminate()
            is ScreenOutgoingCall -> currentFragment.terminate()
        }
    }

    /**
     * The audio timer runs AUDIO_WAITING_TIMEOUT + AUDIO_WAITING_MESSAGE_TIMEOUT = 12000 + 1500 =
     * 13500 ms. It is skipped for conferences and when audio has already been received, and the
     * null check keeps a second accept from re-arming it. The screen swap is then posted through
     * processInCall.
     */
    fun onAccepted() {
        val currentSession = AVSession.currentAvSession ?: return
        if (!currentSession.isConferenceCall && !currentSession.isAudioEventReceived
            && audioTimer == null) {
            audioTimer = ZangiTimer("Audio Timer")
            audioTimerTask = getAudioTimerTask()
            audioTimer?.schedule(
                audioTimerTask!!,
                AUDIO_WAITING_TIMEOUT + AUDIO_WAITING_MESSAGE_TIMEOUT
            )
        }
        processInCall(false)
    }

    override fun updateStatistic(
        avgMos: Int,
        usesBandwidth: Int,
        sndLostRate: Double,
        lostPackets: Double,
        rtdDelay: Double,
        sndBitrate: Int,
        rcvBitrate: Int
    ) {
    }

    override fun updateP2PStatistic(host: String, p2p: Boolean) {
        Log.i("updateP2PStatistic", "CallingFragmentActivity $host")
    }

    /**
     * Stores the reported bcMode in configuration under BC_COUNT. The period and sdk_mode values
     * are not used.
     */
    override fun updateBCStatistic(bcMode: Int, period: Int, sdk_mode: Int) {
        Log.i("statisticsBCHandler", "CallingFragmentActivity")
        ZangiConfigurationService.putInt("BC_COUNT", bcMode)
    }

    companion object {
        /**
         * Delay in milliseconds before closeCall runs after terminate.
         */
        val SUICIDE_TIME = 100
        /**
         * Delay in milliseconds before closeCall runs after CLOSE_CALL_RESULT.
         */
        val SUICIDE_LONG_TIME = 500
        /**
         * Time in milliseconds that registration may stay failed before the call is closed.
         */
        val SUICIDE_NOT_CONNECTED_TIME = 25000
        /**
         * True from onStart until onStop of any instance.
         */
        var isCallingFragmentVisible: Boolean = false

        /**
         * When set, onCreate uses this intent in place of the launching one.
         */
        var callActivityIntent: Intent? = null

        /**
         * The audio wait and its message delay are added together in onAccepted. The call result
         * wait and its message delay run one after the other.
         */
        val AUDIO_WAITING_TIMEOUT = 12000L
        val AUDIO_WAITING_MESSAGE_TIMEOUT = 1500L
        val CALL_RESULT_WAITING_TIMEOUT = 7000L
        val CALL_RESULT_MESSAGE_WAITING_TIMEOUT = 5000L

        /**
         * Backs instance. The synchronized accessors let other threads read and replace it, and
         * the weak reference keeps the companion from holding a destroyed activity alive.
         */
        private var thisWeak: WeakReference<CallingFragmentActivity?> = WeakReference(null)

        @JvmStatic
        var instance: CallingFragmentActivity?
            @Synchronized get() = thisWeak.get()
            @Synchronized set(activity) { thisWeak = WeakReference(activity) }

        /**
         * Set to true when InCallRunnable opens the video path, and reset in closeActivity and
         * onDestroy.
         */
        var chatScreenButtonsState: Boolean = false

        /**
         * Resolves the number to E.164 without '+', using the stored zip code, on
         * requestServiceExecutor off the main thread. It then asks the server for that profile,
         * and a null number or a failed conversion is skipped.
         */
        private fun getUserProfileIfNotContact(number: String?) {
            if (number == null) {
                return
            }
            MainApplication.requestServiceExecutor.execute {
                val e164number =
                    ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), true)
                if (e164number != null) {
                    (ZangiProfileServiceImpl.getInstance()).getUserProfileFromServer(e164number)
                }
            }
        }
    }
}
