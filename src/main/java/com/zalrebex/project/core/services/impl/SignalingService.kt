/*
 * Connects the native signalling layer to the app's registration, call-session and recent-history
 * handling. Native events arrive through MySignallingCallback.OnRtmpEvent. That callback is
 * installed with ProjectWrapperHolder when the object is first used. It turns each event type into
 * registration updates, AVSession state changes, recent-history writes or InviteEventArgs
 * broadcasts sent through SignalingManager. Incoming calls go through onIncomingCall, which either
 * ignores the call, answers with trying, records it as missed, hangs it up, or builds a new
 * ringing session with a foreground notification and ringtone. Start, stop and wake requests are
 * passed on to RegistrationService, and lastCheckTimeMillis drives the two timed check phases
 * reported to callers.
 */
package com.zalrebex.project.core.services.impl

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.zalrebex.project.Engine
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.Categories.localizedDescription
import com.zalrebex.project.core.Pending.PendingMessageType
import com.zalrebex.project.core.PendingDao.PendingDao
import com.zalrebex.project.core.RtmpEvent
import com.zalrebex.project.core.Signaling.SignalingSettingModel
import com.zalrebex.project.core.SignalingEventType
import com.zalrebex.project.core.briliantengine.CallPriceInfo
import com.zalrebex.project.core.dataBase.ZNotification
import com.zalrebex.project.core.endtoend.services.CryptManager
import com.zalrebex.project.core.events.InviteEventArgs
import com.zalrebex.project.core.events.InviteEventTypes
import com.zalrebex.project.core.events.RegistrationEventArgs
import com.zalrebex.project.core.events.RegistrationEventTypes
import com.zalrebex.project.core.fileWorker.FileTransferManager
import com.zalrebex.project.core.fileWorker.ZServiceController
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.managers.RequestServiceNativeController
import com.zalrebex.project.core.managers.RoomManager
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.managers.ZTelephonyManager
import com.zalrebex.project.core.media.ZangiMediaType
import com.zalrebex.project.core.model.recent.RecentStatus
import com.zalrebex.project.core.model.recent.ZangiRecent
import com.zalrebex.project.core.services.ISignalingService
import com.zalrebex.project.core.services.IZangiRecentService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.signal.CallControlModel
import com.zalrebex.project.core.signal.SignallingSession
import com.zalrebex.project.core.signal.ZangiInviteSession
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.CallIdStacks
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NetUtils
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiStringUtils
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.wrapper.CallSession
import com.zalrebex.project.core.wrapper.ProjectWrapper
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.core.wrapper.RtmpCallback
import com.zalrebex.project.core.wrapper.RtmpMediaType
import com.zalrebex.project.managers.SignalingManager
import com.zalrebex.project.push.NotificationController
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.services.call_service_foreground.ForegroundService
import com.zalrebex.project.utils.isMIUI

import app.resources2.StringIds

import com.google.gson.Gson

import java.util.Date
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * One instance serves the whole process. Its init block runs on first access, so the native
 * callback is not installed until some code touches SignalingService.
 */
@SuppressLint("StaticFieldLeak")
object SignalingService : BaseService(), ISignalingService {

    /**
     * Tag used by both this object and the nested callback when logging.
     */
    private val TAG: String = SignalingService::class.java.simpleName

    /**
     * Length in milliseconds of the first check phase, counted from lastCheckTimeMillis. The
     * second phase adds SECOND_CHECK_PHASE on top of whatever remains of the first.
     */
    private const val FIRST_CHECK_PHASE = 7000L
    private const val SECOND_CHECK_PHASE = 5000L

    /**
     * Re-entry guard for stop(). It is tested and set under AVSession.signallingMonitor, so a stop
     * that arrives while another is running returns at once instead of stopping registration a
     * second time.
     */
    private var mStopping = false

    /**
     * Serialises the close step in onCloseCall. For each closing call, the ending broadcast and
     * session.onCloseCall then run as one unit.
     */
    private val sessionLock: Any = Any()
    /**
     * Start of the current check-phase window. It is reset by start() and on a return to
     * foreground while unregistered, and every phase duration below is computed from it.
     */
    private var lastCheckTimeMillis = System.currentTimeMillis()
    /**
     * Server-reported time of the last successful registration. It is read only by the disconnect
     * diagnostics in OnRtmpEvent.
     */
    private var registrationTime = 0L

    /**
     * Controls the ForegroundService that carries the call notification.
     * showForegroundNotification starts it and stopOnForegroundService stops it.
     */
    var service: ZServiceController<ForegroundService> = ZServiceController(ForegroundService::class.java)

    /**
     * The single callback instance. onIncomingConferenceCall also calls it directly to write
     * conference recents.
     */
    val signallingCallback = MySignallingCallback(this)

    /**
     * The native callback is installed synchronously. Observer registration is posted to the main
     * thread, so foreground and background changes are only heard once that post has run.
     */
    init {
        ProjectWrapperHolder.setRtmpCallBack(signallingCallback)
        mainThread {
            addObservers()
        }
    }

    /**
     * Both observers call updateLastCheckTimeMillis, but only the foreground case (false) can
     * change the window. Going to the background leaves it as it was.
     */
    private fun addObservers() {
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.BECOME_BACKGROUND) {
            updateLastCheckTimeMillis(true)
        }

        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.BECOME_FOREGROUND) {
            updateLastCheckTimeMillis(false)
        }
    }

    /**
     * Sends the background flag currently held by RegistrationService.
     */
    override fun sendBkgModeToServer() {
        sendBkgModeToServer(RegistrationService.onBackground)
    }

    /**
     * The work runs on the shared wrapper executor, so the caller returns before anything is sent.
     * The state is sent only when the wrapper reports a connection (isConnected() > 0) and either
     * no call is active or the active call is already accepted. During a ringing or dialling call
     * the update is dropped, not queued for later.
     */
    override fun sendBkgModeToServer(backgroundOn: Boolean) {
        MainApplication.projectWrapperExecutor.submit {
            if (ProjectWrapperHolder.isConnected() > 0) {
                val session = AVSession.getActiveSession()
                if (session == null || session.isAccepted) {
                    Log.i(TAG, "!!!!!SET APP STATE $backgroundOn")
                    ProjectWrapperHolder.setAppState(backgroundOn)
                }
            }
        }
    }

    override fun isOnline(): Boolean {
        return ZangiNetworkService.isOnline()
    }

    /**
     * Reads RegistrationService's connection flag. isOnline covers network reachability
     * separately.
     */
    override fun isRegistered(): Boolean {
        return RegistrationService.isConnected
    }

    /**
     * Resets the check-phase window before registration begins, so the first phase is counted from
     * this call.
     */
    override fun start(): Boolean {
        Log.i(TAG, "start()")

        lastCheckTimeMillis = System.currentTimeMillis()
        Log.i(TAG, "CHECK_PHASE start() lastCheckTimeMillis = $lastCheckTimeMillis")

        RegistrationService.start()

        return true
    }

    /**
     * Only the first caller runs RegistrationService.stop(). A caller that arrives while that stop
     * is in progress sees mStopping and returns true without waiting. Both paths report true.
     */
    override fun stop(): Boolean {
        Log.i(TAG, "stop()")
        synchronized(AVSession.signallingMonitor) {
            if (mStopping) {
                return true
            }
            mStopping = true
        }
        Log.d(TAG, "stopping...")

        RegistrationService.stop()

        mStopping = false
        return true
    }

    /**
     * Network changes go to RegistrationService, which decides whether to reconnect.
     */
    override fun networkChange() {
        Log.i(TAG, "networkChange()")
        RegistrationService.wakeFromNetworkChange()
    }

    /**
     * Also called from onIncomingCall when a call came from a push, so registration is woken for
     * that call.
     */
    override fun wakeFromPush() {
        Log.i(TAG, "wakeFromPush()")
        RegistrationService.wakeFromPush()
    }

    /**
     * Every invite event sent from this object passes 0 as the second argument. onCloseCall passes
     * the same value when it calls SignalingManager directly.
     */
    private fun broadcastInviteEvent(args: InviteEventArgs) {
        SignalingManager.actionInviteEvent(args, 0)
    }

    /**
     * Registration results go to SignalingManager without any extra argument.
     */
    private fun broadcastRegistrationEvent(args: RegistrationEventArgs) {
        SignalingManager.actionRegistrationEvent(args)
    }

    /**
     * Receives every native signalling event. It keeps the owning service only to reach that
     * service's history, accept and broadcast helpers. Its own helpers, onCloseCall and
     * videoState, work on AVSession directly.
     */
    class MySignallingCallback(private val mSignallingService: SignalingService) : RtmpCallback {
        private val executor: ThreadPoolExecutor = ThreadPoolExecutor(4, Math.max(6, 2 * Runtime.getRuntime().availableProcessors() - 1), 500, TimeUnit.MILLISECONDS,
                LinkedBlockingQueue<Runnable>(), ThreadFactory { r ->
            val thread = Thread(r)
            thread.priority = Thread.MAX_PRIORITY
            thread
        })

        private var mRecentService: IZangiRecentService? = null

        /**
         * Returns -1 only for an event with no type, and 0 otherwise, including for types it does
         * not handle. The whole dispatch holds AVSession.signallingMonitor, the same lock stop()
         * uses. Events are therefore handled one at a time and never interleave with the stop
         * check. Handlers run on the calling thread, so a slow handler delays later events.
         */
        override fun OnRtmpEvent(e: RtmpEvent): Int {
            val type = e.eventType
            if (type == null) {
                Log.e(TAG, "ERROR: Received unsopported Event type")
                Log.e(TAG, "ERROR: Received unsopported Event type")
                Log.e(TAG, "ERROR: Received unsopported Event type")
                return -1
            }

            val avatarHash = e.avatarHash
            val firstName = e.firstName
            val lastName = e.lastName
            // A missing call id becomes an empty string, so every handler below receives a
            // non-null id.
            val sessionId = e.callId ?: ""
            val isbData = e.isbData()
            val number = e.callNumber
            val dayName = e.displayName

            // The display name is cleared when it only repeats the number. For example, number
            // "123" with display name "123" gives name "". Because "" is not null, the missed-call
            // branch below still stores a recent for that event.
            val name = if (number != null && dayName != null && number == dayName) "" else dayName

            synchronized(AVSession.signallingMonitor) {
                Log.i(TAG, String.format("!!!!! OnRtmpEvent (%s,%s, %s)", "Register", sessionId, type))
                when (type) {
                    SignalingEventType.status_event_tcpconnected -> {
                        Log.i(TAG, "TCP CONNECTED!!!")
                        RegistrationService.tcpConnected()
                    }
                    // On a dropped connection with Constants.needToSendServer set, a diagnostic
                    // exception is recorded with the user number, registration time, current time,
                    // their difference and the session message count. A second exception is
                    // recorded only if PendingDao still holds delivery or seen entries; it lists
                    // their message ids in the form "a, b, ".
                    SignalingEventType.status_event_tcpdisconnected -> {
                        Log.i(TAG, "TCP DISCONNECTED!!!")
                        if (Constants.needToSendServer) {
                            try {
                                val nowMilis = System.currentTimeMillis()
                                val exc = IllegalArgumentException("tcpdisconnected number = " + AppUserManager.userNumber + " = registration time = " + registrationTime + " now == " + (nowMilis) + " diff " + (nowMilis - registrationTime) + " messagesCount " + MessagingService.countOfMessagesInOnseSession)
                                ConversationManager.recordFirebaseException(exc)
                                var deliveryOrSeenContainer = ""
                                PendingDao.get().forEach {
                                    if (it.messageType == PendingMessageType.delivery || it.messageType == PendingMessageType.seen) {
                                        deliveryOrSeenContainer += ("${it.messageId}, ")
                                    }
                                }
                                if(deliveryOrSeenContainer.isNotEmpty()){
                                    val exc = IllegalArgumentException("tcpdisconnected number = " + AppUserManager.userNumber + ", messagesCount in oneSession = " + MessagingService.countOfMessagesInOnseSession + ", not receive seen and delivery ack = $deliveryOrSeenContainer")
                                    ConversationManager.recordFirebaseException(exc)
                                }
                            } catch (e: Exception) {
                            }
                        }
                        // The per-session message counter restarts on every disconnect, whether or
                        // not diagnostics ran. Any exception while building the diagnostics is
                        // swallowed, so this reset always runs.
                        MessagingService.countOfMessagesInOnseSession = 0
                        // If AVSession still holds a call, re-registration starts immediately.
                        // With no sessions, nothing is started here.
                        if (AVSession.getSize() > 0) {
                            RegistrationService.registerToServer()
                        }
                    }
                    SignalingEventType.event_connected -> {
                    }
                    // A response event ends the call with an event type derived from e.reason
                    // through the table and the range check below.
                    SignalingEventType.call_event_type_response -> {
                        Log.i(TAG, "reason           " + e.reason)
                        Log.i("reasonDebug", "!!!!! reason        " + e.reason)
                        // Map the response code to the invite event shown to the user
                        var types = when (e.reason) {
                            182 -> InviteEventTypes.UNAVAILABLE
                            400 -> InviteEventTypes.OFF_NET_OUT_CALL_IS_BLOCKED
                            403 -> InviteEventTypes.UNAVAILABLE
                            407 -> InviteEventTypes.UNAVAILABLE
                            434 -> InviteEventTypes.OFF_NET_OUT_CALL_IS_BLOCKED
                            480 -> InviteEventTypes.UNAVAILABLE
                            500 -> InviteEventTypes.SERVER_FAILURE
                            600 -> InviteEventTypes.BUSY
                            502 -> InviteEventTypes.UNAVAILABLE
                            503 -> InviteEventTypes.UNAVAILABLE
                            504 -> InviteEventTypes.SERVER_FAILURE
                            else -> InviteEventTypes.OTHER
                        }
                        // The range check overrides the table. Any reason from 400 to 599 that is
                        // not in the exclusion list becomes OFF_NET_OUT_CALL_IS_BLOCKED. For
                        // example, 500 first maps to SERVER_FAILURE but ends as
                        // OFF_NET_OUT_CALL_IS_BLOCKED. 504 is excluded and keeps SERVER_FAILURE.
                        // 401, which has no table entry, moves from OTHER to
                        // OFF_NET_OUT_CALL_IS_BLOCKED. 600 is outside the range and stays BUSY.
                        val reason = e.reason
                        if (400 <= reason && reason < 600 && reason != 403 && reason != 503
                                && reason != 504 && reason != 406 && reason != 502
                                && reason != 408 && reason != 402 && reason != 404
                                && reason != 407 && reason != 480 && reason != 488
                                && reason != 487 && reason != 486) {
                            types = InviteEventTypes.OFF_NET_OUT_CALL_IS_BLOCKED
                        }
                        // Sessions whose connection state is already TERMINATED are skipped.
                        // Otherwise the order matters: the invite state is set to TERMINATED,
                        // traffic bytes are stored on the recent, and changeRecentStatus fixes the
                        // status. Only then does addCallToHistory write the recent, after which
                        // the event is broadcast.
                        val session = AVSession.getSession(sessionId)
                        if (session != null && session.connectionState != SignallingSession.ConnectionState.TERMINATED) {
                            session.state = ZangiInviteSession.InviteState.TERMINATED
                            val zangiRecent = session.zangiRecent
                            zangiRecent?.callTrafficBytes = ProjectWrapper.getLastCallTrafficBytes()
                            SignalingService.changeRecentStatus(sessionId)
                            mSignallingService.addCallToHistory(zangiRecent, sessionId)
                            mSignallingService.broadcastInviteEvent(InviteEventArgs(sessionId, types, session.mediaType, "Register"))
                        }
                    }
                    // isbData is passed as text. videoState reads "0" as remote video stopped, "3"
                    // as paused, and anything else as resumed.
                    SignalingEventType.status_event_video_on -> {
                        Log.i(TAG, "AppSignaligService!!!!!!!!! +++ VIDEO_ON +++++ $type")
                        videoState(sessionId, isbData.toString())
                        return 0
                    }
                    // Each close case below goes through onCloseCall, which only acts on a session
                    // that is still active.
                    SignalingEventType.call_event_type_faild -> {
                        onCloseCall(sessionId, InviteEventTypes.FAILED)
                    }
                    SignalingEventType.status_event_noaudio -> {
                        onCloseCall(sessionId, InviteEventTypes.NO_AUDIO)
                    }
                    SignalingEventType.status_close_answering -> {
                        onCloseCall(sessionId, InviteEventTypes.CLOSE_ANSWERING)
                    }
                    SignalingEventType.status_close_call_result -> {
                        onCloseCall(sessionId, InviteEventTypes.CLOSE_CALL_RESULT)
                    }
                    SignalingEventType.reg_event_type_registration_success -> {
                        Log.i(TAG, "KY -> registrationSuccess e.isXmppConnect = ${e.isXmppConnect}")
                        // The base for the client-server time delta is the server registration
                        // time minus half of registerDiffTime. For example, registerTime 10000
                        // with registerDiffTime 300 gives 9850.
                        val deltaBaseTime = e.registerTime - e.registerDiffTime / 2
                        registrationTime = e.registerTime
                        RegistrationService.calculateClientServerTimeDelta(deltaBaseTime)
                        RegistrationService.connected()
                        // The full post-connect sequence runs only when isXmppConnect is 0. It
                        // covers app state, keys, rooms, profile, contacts, pending messages, file
                        // transfers and waiting messages. With isXmppConnect 1, the sequence is
                        // skipped and the REGISTRATION_OK broadcast below is sent instead, but
                        // only when messageType is not empty.
                        if (e.isXmppConnect == 0) {
                            mSignallingService.sendBkgModeToServer()
                            CryptManager.addKeysToServer()
                            RoomManager.connected()
                            ZangiProfileServiceImpl.getInstance().checkProfileFromServer()
                            RequestServiceNativeController.register()
                            ContactsManager.loadOrInportContacts()

                            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.REGISTRATION_SUCCESS, null)

                            ZangiMessagingService.getInstance().resendPendingMessages()
                            FileTransferManager.connectionChanged()
                            MessagingService.checkIncompleteFilesChangeToFaild()
                            MessagingService.incrementWaitingMessagesOrSendBadIfNeedeed()

                            // A user-status request left pending while unregistered is sent now
                            // that the connection is up.
                            if (ContactsManager.isPendingUserStatusRequest) {
                                ContactsManager.requestUsersStatus()
                            }
                        }
                        // These steps run for every successful registration, whatever the value of
                        // isXmppConnect.
                        SignalingManager.destroySignInToAnotherAccount()
                        ProjectWrapperHolder.onNetChange(NetUtils.getNetworkType().value)
                        val e_settings = e.settings
                        // Premium state changes only when settings JSON is present. The flag is
                        // true only for the exact string "1"; absent or empty settings leave the
                        // previous value in place.
                        if (e_settings != null && e_settings.isNotEmpty()) {
                            val settings = Gson().fromJson(e.settings, SignalingSettingModel::class.java) as SignalingSettingModel
                            PremiumManager.isPremium = settings.premium == "1"
                        }
                        if (!ZangiStringUtils.isNullOrEmpty(e.messageType) && e.isXmppConnect == 1) {
                            mSignallingService.broadcastRegistrationEvent(RegistrationEventArgs(RegistrationEventTypes.REGISTRATION_OK, 1.toShort(), e.messageType))
                        }
                    }
                    SignalingEventType.reg_event_type_registration_failure -> {
                        // Matching is a case-insensitive substring test. A messageType such as
                        // "Error: 401 UNAUTHORIZED" therefore triggers REGISTRATION_NOK and
                        // deletes the stored keys. Every failure, whether it matches or not, is
                        // then passed to RegistrationService.failed().
                        if ((e.messageType?.lowercase())?.contains("401 Unauthorized".lowercase()) == true) {
                            mSignallingService.broadcastRegistrationEvent(RegistrationEventArgs(RegistrationEventTypes.REGISTRATION_NOK, 1.toShort(), e.messageType))
                            CryptManager.deleteMyKeys()
                        }
                        RegistrationService.failed()
                    }
                    // Always reports success with the label "Register". No session or registration
                    // state is changed here.
                    SignalingEventType.reg_event_type_unregistration_success -> {
                        mSignallingService.broadcastRegistrationEvent(RegistrationEventArgs(RegistrationEventTypes.UNREGISTRATION_OK, 1.toShort(), "Register"))
                    }
                    // These three close cases return 0 directly. The result is the same as falling
                    // through to the final return.
                    SignalingEventType.call_event_type_incompleteaddress -> {
                        onCloseCall(sessionId, InviteEventTypes.INCOMPLETEADDRESS)
                        return 0
                    }
                    SignalingEventType.call_event_type_notenoughcredit -> {
                        onCloseCall(sessionId, InviteEventTypes.NOCREDIT)
                        return 0
                    }
                    SignalingEventType.rtmp_call_event_type_internal_server_error -> {
                        onCloseCall(sessionId, InviteEventTypes.SERVER_FAILURE)
                        return 0
                    }
                    // Handled by onAccept, which ignores a null id and marks the found session as
                    // having received the accept.
                    SignalingEventType.call_event_type_accepted -> {
                        mSignallingService.onAccept(sessionId)
                    }
                    // First audio can also complete an outgoing accept; see onFirstAudio.
                    SignalingEventType.status_event_audio -> {
                        mSignallingService.onFirstAudio(sessionId)
                    }
                    // Call info from messageType is stored and broadcast as INFO only for an
                    // active session.
                    SignalingEventType.call_event_type_status -> {
                        Log.i(TAG, "PING-PONG OnRtmpEvent INFO sessionId=" + sessionId)
                        val session = AVSession.getSession(sessionId)
                        if (session != null && session.isCallActive) {
                            Log.i(TAG, "RTMP_CALL_EVENT_TYPE_STATUS Session$session")
                            Log.i(TAG, "RTMP_CALL_EVENT_TYPE_STATUS Session Id" + session.id)
                            session.setCallInfo(e.messageType)
                            Log.i(TAG, "RTMP_CALL_EVENT_TYPE_STATUS INFO" + e.messageType)
                            mSignallingService.broadcastInviteEvent(InviteEventArgs(sessionId, InviteEventTypes.INFO, session.mediaType, "Register"))
                        }
                    }
                    // Media is initialised for every active session. An outgoing call that is not
                    // yet accepted is also accepted here, while an incoming call still waits for
                    // its own accept.
                    SignalingEventType.status_event_initmedia -> {
                        Log.i(TAG, "PING-PONG RTMP_STATUS_EVENT_INITMEDIA sessionId = $sessionId")
                        val session = AVSession.getSession(sessionId)
                        if (session != null && session.isCallActive) {
                            session.initMedia()
                            if (!session.isAccepted && !session.isIncoming) {
                                session.acceptCall()
                            }
                        }
                    }
                    SignalingEventType.call_event_type_missedcall -> {
                        Log.i(TAG, "PING-PONG OnRtmpEvent MISSEDCALL sessionId=" + sessionId)
                        // With neither a number nor a name, the event only ends a live session.
                        // Otherwise a missed recent is stored. Profile sync runs only when a
                        // number is present together with at least one profile field.
                        if (number == null && name == null) {
                            val session = AVSession.getSession(sessionId)
                            if (session != null && session.isCallActive) {
                                session.closeCall()
                            }
                        } else {
                            SignalingService.generateMissedRecent(CallControlModel(e))
                            if (number != null && (avatarHash != null || firstName != null || lastName != null)) {
                                // A leading "+" is stripped before the profile sync, so "+123" is
                                // synced as "123".
                                val number_sync = if (number.startsWith("+")) number.substring(1, number.length) else number
                                ZangiProfileServiceImpl.getInstance().updateProfileFromSync(firstName, lastName, avatarHash, number_sync)
                            }
                        }
                    }
                    // Request timeout, not-acceptable and temporarily-unavailable events all close
                    // the call as UNAVAILABLE. canTerminateView then returns false for them.
                    SignalingEventType.call_event_type_requesttimeout -> {
                        onCloseCall(sessionId, InviteEventTypes.UNAVAILABLE)
                    }
                    SignalingEventType.call_event_type_busy_here -> {
                        onCloseCall(sessionId, InviteEventTypes.BUSY)
                    }
                    SignalingEventType.call_event_type_request_terminated -> {
                        onCloseCall(sessionId, InviteEventTypes.REQUEST_TIME_OUT)
                    }
                    SignalingEventType.call_event_type_canceled -> {
                        onCloseCall(sessionId, InviteEventTypes.TERMINATED)
                    }
                    SignalingEventType.call_event_type_forbidden -> {
                        onCloseCall(sessionId, InviteEventTypes.UNAVAILABLE)
                    }
                    SignalingEventType.call_event_type_closed -> {
                        onCloseCall(sessionId, InviteEventTypes.TERMINATED)
                    }
                    SignalingEventType.call_event_type_not_found -> {
                        onCloseCall(sessionId, InviteEventTypes.NOT_FOUND)
                    }
                    SignalingEventType.call_event_type_nosuchcall -> {
                        onCloseCall(sessionId, InviteEventTypes.TERMINATED)
                    }
                    // For VoIP calls, the ringing-with-media event also initialises media and
                    // accepts the session before the RINGING broadcast. Other calls only receive
                    // the broadcast. The handler returns 0 directly.
                    SignalingEventType.call_event_type_ringing_wm -> {
                        Log.i(TAG, "PING-PONG RTMP_CALL_EVENT_TYPE_RINGINGWM sessionId = $sessionId")
                        val session = AVSession.getSession(sessionId)
                        if (session != null && session.isCallActive) {
                            Log.i(TAG, "PING-PONG RTMP_CALL_EVENT_TYPE_RINGINGWM broadcastInviteEvent sessionId = $sessionId")
                            if (session.isVoipCall) {
                                session.initMedia()
                                session.acceptCall()
                            }
                        }
                        Log.i(TAG, "PING-PONG RTMP_CALL_EVENT_TYPE_RINGING sessionId = $sessionId")
                        if (session != null && session.isCallActive) {
                            Log.i(TAG, "PING-PONG RTMP_CALL_EVENT_TYPE_RINGING broadcastInviteEvent sessionId = $sessionId")
                            mSignallingService.broadcastInviteEvent(InviteEventArgs(session.id, InviteEventTypes.RINGING, session.mediaType, "Register"))
                        }
                        return 0
                    }
                    SignalingEventType.call_event_type_ringing -> {
                        Log.i(TAG, "PING-PONG RTMP_CALL_EVENT_TYPE_RINGING sessionId = $sessionId")
                        val session = AVSession.getSession(sessionId)
                        if (session != null && session.isCallActive) {
                            Log.i(TAG, "PING-PONG RTMP_CALL_EVENT_TYPE_RINGING broadcastInviteEvent sessionId = $sessionId")
                            mSignallingService.broadcastInviteEvent(InviteEventArgs(session.id, InviteEventTypes.RINGING, session.mediaType, "Register"))
                        }
                    }
                    SignalingEventType.call_event_type_service_unavailable -> {
                        onCloseCall(sessionId, InviteEventTypes.CALL_FAILED)
                    }
                    SignalingEventType.call_event_type_not_acceptable_here -> {
                        onCloseCall(sessionId, InviteEventTypes.UNAVAILABLE)
                    }
                    SignalingEventType.call_event_type_temporarily_unavailable -> {
                        onCloseCall(sessionId, InviteEventTypes.UNAVAILABLE)
                    }
                    // A sync number from the event is saved first. The OUTGOING broadcast only
                    // needs the session to exist, not to be active.
                    SignalingEventType.call_event_type_outgoing_call -> {
                        if (e.syncNumber != null) {
                            StorageService.updateNumberSync(e.syncNumber, "")
                        }
                        val session = AVSession.getSession(sessionId)
                        if (session != null) {
                            mSignallingService.broadcastInviteEvent(InviteEventArgs(sessionId, InviteEventTypes.OUTGOING, session.mediaType, "Register"))
                        }
                    }
                    // Incoming events go through the same onIncomingCall path used for
                    // push-initiated calls, still under the signalling lock.
                    SignalingEventType.call_event_type_incoming -> {
                        Log.i(TAG, "PING-PONG OnRtmpEvent INCOMING sessionId = $sessionId")
                        val model: CallControlModel = CallControlModel(e)
                        SignalingService.onIncomingCall(model)
                    }
                    // Swaps the active call for a second incoming one. The current session is
                    // closed without UI and moved from its old id to e.incomingCallId, which
                    // becomes the current call id. The old id is kept in AVSession.secondCallId.
                    // onIncomingCall checks the doubleCallid set here so it can answer the new
                    // call at once.
                    SignalingEventType.call_event_type_busy_here_2 -> {
                        Log.i(TAG, "PING-PONG RTMP_CALL_EVENT_TYPE_BUSY_HERE_2 sessionId = $sessionId")
                        val session = AVSession.getSession(sessionId)
                        if (session != null && session.isCallActive) {
                            Log.i(TAG, "onIncoming -> PING-PONG RTMP_CALL_EVENT_TYPE_BUSY_HERE_2 sessionId = $sessionId")
                            session.closeCallWoUi()
                            session.doubleCallid = e.incomingCallId
                            AVSession.replaceSession(sessionId, e.incomingCallId)
                            AVSession.callId = e.incomingCallId
                            AVSession.secondCallId = sessionId
                            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.REPLACE_CALL_ID, e.incomingCallId)
                        }
                        return 0
                    }
                    SignalingEventType.call_event_type_local_hold_ok -> {
                        Log.i(TAG, "PING-PONG RTMP_CALL_EVENT_TYPE_LOCAL_HOLD_OK sessionId = $sessionId")
                        val session = AVSession.getSession(sessionId)
                        if (session != null && session.isCallActive) {
                            Log.i(TAG, "PING-PONG RTMP_CALL_EVENT_TYPE_LOCAL_HOLD_OK broadcastInviteEvent sessionId = $sessionId")
                            mSignallingService.broadcastInviteEvent(InviteEventArgs(session.id, InviteEventTypes.LOCAL_HOLD_OK, session.mediaType, "Register"))
                        }
                    }
                    SignalingEventType.call_event_type_local_resume_ok -> {
                        Log.i(TAG, "PING-PONG RTMP_CALL_EVENT_TYPE_LOCAL_RESUME_OK sessionId = $sessionId")
                        val session = AVSession.getSession(sessionId)
                        if (session != null && session.isCallActive) {
                            Log.i(TAG, "PING-PONG RTMP_CALL_EVENT_TYPE_LOCAL_RESUME_OK broadcastInviteEvent sessionId = $sessionId")
                            mSignallingService.broadcastInviteEvent(InviteEventArgs(session.id, InviteEventTypes.LOCAL_RESUME_OK, session.mediaType, "Register"))
                        }
                    }
                    // The hold and resume broadcasts fire only when isRemoteHold actually changes.
                    // A repeated hold event on a held call therefore produces no second
                    // REMOTE_HOLD.
                    SignalingEventType.call_event_type_remote_hold -> {
                        Log.i(TAG, "PING-PONG REMOTE_HOLD sessionId = $sessionId")
                        val session = AVSession.getSession(sessionId)
                        if (session != null && session.isCallActive) {
                            if (!session.isRemoteHold) {
                                Log.i(TAG, "PING-PONG REMOTE_HOLD REMOTE_HOLD=TRUE sessionId = $sessionId")
                                session.remoteHold()
                                mSignallingService.broadcastInviteEvent(InviteEventArgs(session.id, InviteEventTypes.REMOTE_HOLD, session.mediaType, "Register"))
                            }
                        }
                    }
                    SignalingEventType.call_event_type_remote_unhold -> {
                        Log.i(TAG, "PING-PONG REMOTE_RESUME sessionId = $sessionId")
                        val session = AVSession.getSession(sessionId)
                        if (session != null && session.isCallActive) {
                            if (session.isRemoteHold) {
                                Log.i(TAG, "PING-PONG REMOTE_HOLD REMOTE_RESUME=TRUE sessionId = $sessionId")
                                session.remoteUnHold()
                                mSignallingService.broadcastInviteEvent(InviteEventArgs(session.id, InviteEventTypes.REMOTE_RESUME, session.mediaType, "Register"))
                            }
                        }
                    }
                    // RESULT_CALL is broadcast only for an active session. The session itself is
                    // not changed.
                    SignalingEventType.call_event_result_call -> {
                        Log.i(TAG, "PING-PONG OnRtmpEvent RTMP_EVENT_RESULT_CALL sessionId=" + sessionId)

                        val session = AVSession.getSession(sessionId)
                        if (session != null && session.isCallActive) {
                            mSignallingService.broadcastInviteEvent(InviteEventArgs(sessionId, InviteEventTypes.RESULT_CALL, session.mediaType, "Register"))
                        }
                    }
                    // A decline is reported to the UI as BUSY, which keeps the call view in place
                    // through canTerminateView.
                    SignalingEventType.call_event_type_decline -> {
                        onCloseCall(sessionId, InviteEventTypes.BUSY)
                    }
                    SignalingEventType.rtmp_call_event_type_request_terminated -> {
                        onCloseCall(sessionId, InviteEventTypes.TERMINATED)
                    }
                    // An unknown event type closes the matching active call as UNAVAILABLE.
                    SignalingEventType.event_type_unknown -> {
                        onCloseCall(sessionId, InviteEventTypes.UNAVAILABLE)
                    }
                    SignalingEventType.rtmp_reg_event_type_finished_call_price -> {
                        val callPriceInfoJson = e.messageType

                        // Missing or empty JSON ends the handler with 0 before any parsing.
                        if (callPriceInfoJson == null || callPriceInfoJson.isEmpty()) return 0

                        val parser: Any = Gson().fromJson(callPriceInfoJson, CallPriceInfo::class.java)
                        val callPriceInfo = parser as CallPriceInfo?
                        if (callPriceInfo == null) return 0

                        val callId = e.callId
                        // The recent is looked up by call id first and by number only if that
                        // fails. When neither finds a recent, the price is discarded.
                        var recordSet = StorageService.getRecent(callId)

                        if (recordSet == null && number != null) {
                            recordSet = StorageService.getRecentInfo(number)
                        }

                        if (recordSet != null) {
                            recordSet.balanceCurrency = callPriceInfo.currency
                            recordSet.balanceAmount = callPriceInfo.amount

                            StorageService.updateRecent(recordSet)
                            // Both intents are sent only after a recent has actually been updated.
                            MainApplication.getMainContext().sendBroadcast(Intent("com.brilliant.connect.com.bd.UPDATE_RECENT_LIST_UI_KEY"))
                            MainApplication.getMainContext().sendBroadcast(Intent("com.brilliant.connect.com.bd.ScreenRecent.badge"))
                        }
                    }
                    else -> {
                    }
                }
            }
            return 0
        }

        /**
         * Returns false for BUSY and UNAVAILABLE and true for every other type, including null.
         * The value is passed to session.onCloseCall as its only argument.
         */
        private fun canTerminateView(inviteEventTypes: InviteEventTypes?): Boolean {
            return inviteEventTypes != InviteEventTypes.BUSY && inviteEventTypes != InviteEventTypes.UNAVAILABLE
        }

        /**
         * Clears AVSession.secondCallId on every call, even when no session matches. For an active
         * session, the ending event (always tagged AudioVideo with "Call Ending...") is sent
         * before the session closes, and both steps run under sessionLock. The session is returned
         * whether active or not; the result is null only when none is found.
         */
        private fun onCloseCall(sessionId: String?, types: InviteEventTypes?): AVSession? {
            AVSession.secondCallId = null
            Log.i(TAG, "PING-PONG InviteEventTypes " + types + " sessionId = " + sessionId)
            val session = AVSession.getSession(sessionId)
            if (session != null && session.isCallActive) {
                var canTerminateView: Boolean
                synchronized(sessionLock) {
                    SignalingManager.actionInviteEvent(InviteEventArgs(sessionId, types, ZangiMediaType.AudioVideo, "Call Ending..."), 0)
                    canTerminateView = canTerminateView(types)
                    session.onCloseCall(canTerminateView)
                }
                return session
            }
            return session
        }

        /**
         * Used for conference sessions. If no recent is stored for the session id, the end time is
         * set equal to the start time, OUTGOING becomes GROUP_OUTGOING, and the recent is written.
         * A separate thread then finds the stored group recent by filedId and saves its id on the
         * group record. If a recent already exists, only its end time is reset to its start time
         * and the list is refreshed.
         */
        fun addConferenceCallRecentToHistory(session: AVSession) {
            if (!StorageService.isRecentExist(session.id)) {
                if (session.zangiRecent?.startTime != session.zangiRecent?.endTime) {
                    session.zangiRecent?.let { it.endTime = it.startTime }
                }

                if (session.zangiRecent?.status == RecentStatus.OUTGOING) {
                    session.zangiRecent?.status = RecentStatus.GROUP_OUTGOING
                }

                mSignallingService.addCallToHistory(session.zangiRecent, session.id)

                // The group lookup and update run off the calling thread, so the caller does not
                // wait for these storage calls.
                val thread = Thread {
                    val group_ = session.zangiRecent?.group
                    if (group_ != null) {
                        val group = StorageService.getRecentByGroupFieldId(group_.filedId)
                        if (group != null) {
                            group_.recentId = group.id
                            StorageService.updateGroupRecentId(group_)
                        }
                    }
                }
                thread.start()

            } else {
                val zangiRecent = StorageService.getRecentByCallId(session.id)
                if (zangiRecent != null) {
                    StorageService.updateRecentEndTime(zangiRecent.startTime, session.id)
                    NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UPDATE_RECENT_LIST, null)
                }
            }
        }

        /**
         * Returns the looked-up session, or null when none is found. A null session makes every
         * branch a no-op.
         */
        private fun videoState(sessionId: String?, callInfo: String): AVSession? {
            Log.i(TAG, "AppSignaligService!!!!!!!!! +++ VIDEO_ON +++++ $callInfo")
            val session = AVSession.getSession(sessionId)
            if (callInfo == "0") {
                session?.stopRemoteVideo()
            } else if (callInfo == "3") {
                session?.setRemoteVideoPause(true)
            } else {
                session?.setRemoteVideoPause(false)
            }
            return session
        }
    }

    /**
     * A null recent is ignored. The list update and the badge broadcast are sent only when
     * addRecent reports that the recent was added.
     */
    fun addCallToHistory(zangiRecent: ZangiRecent?, sessionId: String?) {
        if (zangiRecent != null) {
            val isAdded = ZangiRecentService.getInstance().addRecent(zangiRecent, true, sessionId)
            if (isAdded) {
                NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UPDATE_RECENT_LIST, null)
                MainApplication.getMainContext().sendBroadcast(Intent("com.brilliant.connect.com.bd.ScreenRecent.badge"))
            }
        }
    }

    /**
     * Conference calls are handed off first. The remaining checks run in a fixed order, and the
     * first match wins: a duplicate push, a known call id, a pending double call, an active native
     * call, another app call, and finally a new ringing session. Changing the order changes which
     * of these cases a call falls into. The profile sync at the end runs for every path that did
     * not return early.
     */
    override fun onIncomingCall(callModel: CallControlModel) {
        if (callModel.isConferenceCall()) {
            onIncomingConferenceCall(callModel)
            return
        }
        var session: AVSession?

        Log.i(TAG, "onIncomingCall sessionId = ${callModel.callId} 1")
        session = AVSession.getSession(callModel.callId)

        // A push for a call that already has a session is treated as a duplicate. It returns
        // before the profile sync.
        if (session != null && callModel.isFromPush) return

        // For a call id already seen, a finished call is recorded as missed when another session
        // exists; otherwise a throwaway session is created and hung up. If the call is still in
        // progress, its push flag is updated, trying is resent, and the call is accepted again if
        // the session was already accepted.
        if (CallIdStacks.checkCallId(callModel.callId)) {
            if (CallIdStacks.checkStatus(callModel.callId, CallIdStacks.CallIdStacksStatusType.CALL_FINISHED)) {
                Log.i(TAG, "Call with callId ${callModel.callId} already finished sending hangup")
                if (AVSession.getSize() > 0) {
                    generateMissedRecent(callModel)
                } else {
                    releaseSession(callModel)
                }
            } else {
                session?.session?.isFromPush?.set(callModel.isFromPush)
                Log.i(TAG, "Call with callId ${callModel.callId}already in progress sending reTrying")
                sendTrying(session, callModel) {
                    if (session?.isAccepted == true) {
                        acceptCall(session)
                    }
                }
            }
        } else if (session?.doubleCallid != null && !callModel.isFromPush) {
            // Reached when busy_here_2 has set doubleCallid on the session found under this id and
            // the call is not from a push. The new call is marked IN_CALL and accepted as soon as
            // trying completes.
            CallIdStacks.addCallId(callModel.callId, CallIdStacks.CallIdStacksStatusType.IN_CALL)
            sendTrying(session, callModel) {
                acceptCall(session)
            }
        } else if (isInNativeCall()) {
            // While a native phone call is active, the incoming call is hung up rather than
            // recorded as missed.
            releaseSession(callModel)
        } else if (AVSession.getSize() > 0) {
            // Another app call is already in progress, so the new call only becomes a missed
            // recent and no session is created for it.
            Log.i(TAG, "onIncomingCall sessionId = ${callModel.callId} 33")
            generateMissedRecent(callModel)
        } else {
            Log.i(TAG, "onIncomingCall sessionId = ${callModel.callId} 4")
            // No session exists yet. The call is marked IN_CALL, and a new incoming session is
            // built and made the current AVSession.callId.
            CallIdStacks.addCallId(callModel.callId, CallIdStacks.CallIdStacksStatusType.IN_CALL)

            Log.i(TAG, "onIncomingCall sessionId = ${callModel.callId} 6")
            session = AVSession.takeIncomingSession(CallSession(callModel.callId), RtmpMediaType.rtmp_media_audiovideo,
                callModel.number, callModel.name, callModel.isBackTermination(), callModel.isVideoCall, callModel.roomId, false)
            session?.session?.isFromPush?.set(callModel.isFromPush)
            AVSession.callId = session?.id

            Log.i(TAG, "!!!!! Incoming session ${session!!}")
            // Transfers stay locked while this session exists.
            FileTransferManager.lockAllTransfers()

            Log.i(TAG, "onIncomingCall sessionId = ${callModel.callId} 8")

            // The notification is shown before routing and ringtone start. startForegroundService
            // does nothing if the session is already inactive.
            startForegroundService(session)

            MediaRoutingService.stopBusyTone()
            MediaRoutingService.routIncoming(session!!)
            MediaRoutingService.initRingToneSound(StringIds.rington)
            MediaRoutingService.startRingTone()

            // Other media playback is stopped on the main thread before the INCOMING broadcast.
            mainThread { Engine.getInstance().recordService.stopAllMedia() }
            broadcastInviteEvent(InviteEventArgs(session!!.id, InviteEventTypes.INCOMING, session!!.mediaType, "Register"))
            // Trying is sent with no callback. Acceptance of this call happens later through
            // acceptCall or a native accept event.
            sendTrying(session, callModel)
            Log.i(TAG, "onIncomingCall sessionId = ${callModel.callId} 10")
            // The recent status is set now, so later history writes for this call use it.
            changeRecentStatus(callModel.callId!!)
            // The call screen opens directly when the app is in the foreground, on Android below
            // Q, or on MIUI. In every other case, showForegroundNotification has already chosen
            // the answer/decline notification for this call.
            if (!RegistrationService.onBackground || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || isMIUI()) {
                Engine.getInstance().screenService.showCallScreen()
            }
            if (callModel.isFromPush) {
                wakeFromPush()
            }
        }
        Log.i(TAG, "onIncomingCall sessionId = ${callModel.callId} 11")
        // Profile fields from the call are synced for every path that did not return early,
        // including missed and hung-up calls.
        if (callModel.avatarHash != null || callModel.firstName != null || callModel.lastName != null) {
            ZangiProfileServiceImpl.getInstance().updateProfileFromSync(callModel.firstName, callModel.lastName, callModel.avatarHash, callModel.number)
        }
    }

    /**
     * Push-initiated conference calls are ignored entirely. If the conference id equals the
     * current call and the user is its initiator, the active session is accepted once trying
     * completes. Otherwise a new conference session is built only when no app session and no
     * native call exist; in any other case the call is recorded as missed.
     */
    private fun onIncomingConferenceCall(callModel: CallControlModel) {
        if (callModel.isFromPush) return
        Log.i(TAG, "onIncomingConferenceCall sessionId = ${callModel.callId} 1")
        if (AVSession.callId == callModel.callId && ConferenceManager.getCallInitiator() == AppUserManager.userNumber) {
            Log.i(TAG, "onIncomingConferenceCall sessionId = ${callModel.callId} 32")
            val activeSession = AVSession.getActiveSession()
            sendTrying(activeSession, callModel) {
                acceptCall(activeSession)
                ConferenceManager.onStartCall(callModel.callId)
            }
        } else if (AVSession.getSize() <= 0 && !isInNativeCall()) {
            Log.i(TAG, "onIncomingConferenceCall sessionId = ${callModel.callId} 4")
            CallIdStacks.addCallId(callModel.callId, CallIdStacks.CallIdStacksStatusType.IN_CALL)

            Log.i(TAG, "onIncomingConferenceCall sessionId = ${callModel.callId} 5")
            // Group info for the room is refreshed before the session is created.
            ZangiMessagingService.getInstance().updateGroupInfo(callModel.roomId)

            Log.i("sssssssssssssss", "onIncomingCall isConference == true")

            val callSession = CallSession(callModel.callId)
            callSession.isConference = true
            // changeRecentStatus later reads this flag to choose between GROUP_OUTGOING and
            // GROUP_INCOMING.
            callSession.isInitializedByMy = callModel.amIConferenceCallInitiator()

            Log.i(TAG, "onIncomingConferenceCall sessionId = ${callModel.callId} 6")

            val session = AVSession.takeIncomingSession(callSession, RtmpMediaType.rtmp_media_audiovideo,
                callModel.number, callModel.name, callModel.isBackTermination(), callModel.isVideoCall, callModel.roomId, false)!!
            Log.e(TAG, "!!!!! onIncomingConferenceCall session $session")
            FileTransferManager.lockAllTransfers()
            AVSession.callId = callModel.callId

            if (callModel.amIConferenceCallInitiator()) {
                // Kept before the accept below marks it incoming, so it is stored as outgoing.
                signallingCallback.addConferenceCallRecentToHistory(session)
                // The initiator accepts as soon as trying completes. Other participants only send
                // trying at this point.
                session.trying {
                    acceptCall(session)
                }
            } else {
                session.trying()
            }

            Log.i(TAG, "onIncomingConferenceCall sessionId = ${callModel.callId} 7")

            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CHANGE_TABS_WHEN_STARTED_GROUP_CALL, null)
            SignalingManager.openConferenceCallScreen(ConferenceManager.ErrorScreenType.NONE.ordinal)
            // Conference sessions use outgoing media routing even though they were taken as
            // incoming sessions.
            MediaRoutingService.routOutgoing(session)

            // The initiator starts the conference. A joiner joins only when a room id is present.
            // onInCall runs in both cases.
            if (callModel.amIConferenceCallInitiator()) {
                ConferenceManager.onStartCall(callModel.callId)
            } else if (callModel.roomId != null) {
                ConferenceManager.onJoinCall(callModel.roomId!!, callModel.callId!!)
            }
            Log.i(TAG, "onIncomingConferenceCall sessionId = ${callModel.callId} 9")
            ConferenceManager.onInCall()
            Log.i(TAG, "onIncomingConferenceCall sessionId = ${callModel.callId} 11")
        } else {
            Log.i(TAG, "onIncomingConferenceCall sessionId = ${callModel.callId} 33")
            generateMissedRecent(callModel)
        }
    }

    /**
     * A null id returns null without a lookup. A found session is told the accept arrived; a
     * missing session gives null.
     */
    private fun onAccept(sessionId: String?): AVSession? {
        if (sessionId == null) {
            Log.i(TAG, "onAccept sessionId is null, can't accept call return")
            return null
        }
        Log.i(TAG, "PING-PONG OnRtmpEvent RTMP_CALL_EVENT_TYPE_ACCEPTED sessionId = $sessionId")
        val session = AVSession.getSession(sessionId)
        session?.onAcceptReceive()

        return session
    }

    /**
     * Returns true only when the READ_PHONE_STATE permission is granted and the telephony call
     * state is not idle. Without the permission, it asks for it through MainActivity when an
     * instance exists and reports false for this call. Any exception is logged and also gives
     * false.
     */
    private fun isInNativeCall(): Boolean {
        val context = MainApplication.getMainContext()
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            try {
                val activity = MainActivity.getInstance()?.get() as MainActivity?
                if (activity != null) {
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_PHONE_STATE), 0)
                }
            } catch (exc:Exception) {
                Log.e(TAG, "incoming permission error -> " + exc.message)
            }
        } else {
            try {
                // From Android S onward, the call state of the subscription is read instead of the
                // device-wide call state.
                val state = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) manager.callStateForSubscription else manager.callState
                return state != TelephonyManager.CALL_STATE_IDLE
            } catch (exc: Exception) {
                Log.e(TAG, "incoming permission error -> " + exc.message)
            }
        }
        return false
    }

    /**
     * Push-initiated calls are ignored. Otherwise a session taken with the last argument set to
     * true is created only so it can be hung up straight away.
     */
    private fun releaseSession(model: CallControlModel) {
        if (model.isFromPush) return
        val session = AVSession.takeIncomingSession(CallSession(model.callId), RtmpMediaType.rtmp_media_audiovideo,
            model.number, model.name, model.isBackTermination(), false, model.roomId, true)
        session?.hangUpCall()
    }

    override fun getFirstCheckPhaseDuration(): Long {
        return FIRST_CHECK_PHASE
    }

    override fun getSecondCheckPhaseDuration(): Long {
        return SECOND_CHECK_PHASE
    }

    /**
     * Time left in the first phase, clamped to 1 when the result is below 1 or above 7000. For
     * example, a window started 2000 ms ago gives 5000. A window started 8000 ms ago gives -1000
     * and returns 1, and a window start in the future beyond one phase also returns 1.
     */
    override fun getFirstCheckPhaseActualDuration(): Long {
        val actualDuration = lastCheckTimeMillis + FIRST_CHECK_PHASE - Date().time

        Log.i(TAG, "CHECK_PHASE actualDuration = $actualDuration")

        return if (1L > actualDuration || actualDuration >= FIRST_CHECK_PHASE + 1) 1L else actualDuration
    }

    /**
     * Remaining first-phase time plus 5000. For example, 5000 ms remaining gives 10000, and an
     * expired first phase gives 5001.
     */
    override fun getSecondCheckPhaseActualDuration(): Long {
        return getFirstCheckPhaseActualDuration() + SECOND_CHECK_PHASE
    }

    /**
     * True while fewer than 7000 ms have passed since lastCheckTimeMillis.
     */
    override fun isFirstCheckPhaseActual(): Boolean {
        return Date().time - lastCheckTimeMillis < FIRST_CHECK_PHASE
    }

    /**
     * Reports the second phase as current unconditionally, whatever the time.
     */
    override fun isSecondCheckPhaseActual(): Boolean {
        return true
    }

    /**
     * Only a move to the foreground while unregistered restarts the window. Background moves, and
     * any move while registered, leave it unchanged.
     */
    override fun updateLastCheckTimeMillis(isBackground: Boolean) {
        if (!isRegistered() && !isBackground) {
            lastCheckTimeMillis = System.currentTimeMillis()
            Log.i(TAG, "CHECK_PHASE setBackgroundMode lastCheckTimeMillis = $lastCheckTimeMillis")
        }
    }

    /**
     * Needs a non-null, still-active session. Otherwise it logs and returns without showing
     * anything.
     */
    fun startForegroundService(session: AVSession?) {
        if (session != null) {
            if (!session.isCallActive) {
                Log.i(TAG, "AVSession is finished. Foreground service not started. ${session.id}")
                return
            }
        } else {
            Log.i(TAG, "AVSession is null. Foreground service not started.")
            return
        }
        showForegroundNotification(ZNotification(session))
    }

    /**
     * Starts listening for native calls, then builds the notification. Type 2 is the in-call
     * notification, used when already in a call, in the foreground, or below Android Q. Type 1 is
     * the answer/decline notification, used for a background call on Q and above.
     */
    private fun showForegroundNotification(notification: ZNotification) {
        Log.i(TAG, "showForegroundNotification start")

        ZTelephonyManager.listenNativeCalls()
        var type = 1
        val inCallNotification: Notification
        if (notification.isInCall || !RegistrationService.onBackground || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            type = 2
            inCallNotification = NotificationController.makeInCallNotification(notification)
        } else {
            inCallNotification = NotificationController.makeAnswerDeclineNotification(notification)
        }
        // When checkUseFullScreenIntent is false, the notification is posted directly with a
        // partial wake lock instead of starting the service. The same fallback runs if starting
        // the service throws.
        if (!SystemServiceManager.checkUseFullScreenIntent()) {
            Log.i(TAG, "showForegroundNotification startService isXiaomi type = $type")
            val manager = SystemServiceManager.getNotificationManager()
            manager?.notify(101, inCallNotification)
            SystemServiceManager.acquirePartialWakeLock(100)
        } else {
            try {
                Log.i(TAG, "showForegroundNotification startService type = $type")
                val scope = MainApplication.getMainContext()
                service.startService(scope, inCallNotification, type)
            } catch (exc: Exception) {
                Log.e(TAG, "showForegroundNotification error -> " + exc.localizedDescription)
                val manager = SystemServiceManager.getNotificationManager()
                manager?.notify(101, inCallNotification)
                SystemServiceManager.acquirePartialWakeLock(100)
            }
        }
        Log.i(TAG, "showForegroundNotification finish")
    }

    /**
     * For push-initiated calls, the callback runs at once and no trying is sent. Without a
     * session, one is taken with the last argument set to true just to send trying, and the
     * callback then runs through that session.
     */
    private fun sendTrying(session: AVSession?, model: CallControlModel, onTrying: (() -> Unit)? = null) {
        if (model.isFromPush) {
            onTrying?.invoke()
            return
        }
        if (session != null) {
            session.trying(onTrying)
        } else {
            val incomingSession = AVSession.takeIncomingSession(CallSession(model.callId), RtmpMediaType.rtmp_media_audiovideo,
                model.number, model.name, model.isBackTermination(), false, model.roomId, true)

            incomingSession?.trying(onTrying)
        }
    }

    /**
     * Marks audio as received on an active session. An accepted outgoing call goes through
     * onAccept, and then AUDIO is broadcast for any accepted call. An outgoing VoIP call that is
     * not yet accepted only stops the busy and ring-back tones.
     */
    override fun onFirstAudio(callId: String) {
        val session = AVSession.getSession(callId)
        if (session != null && session.isCallActive) {
            Log.i(TAG, "PING-PONG OnRtmpEvent RTMP_STATUS_EVENT_AUDIO sessionId=$callId")
            session.isAudioEventReceived = true
            if (session.isAccepted) {
                if (!session.isIncoming) {
                    onAccept(callId)
                }
                broadcastInviteEvent(InviteEventArgs(callId, InviteEventTypes.AUDIO, session.mediaType, "Register"))
            } else if (session.isVoipCall && session.isOutgoing) {
                MediaRoutingService.stopBusyTone()
                SoundService.stopRingBackTone()
            }
        }
    }

    /**
     * Only VoIP sessions are changed. Conference calls become GROUP_OUTGOING or GROUP_INCOMING
     * depending on isInitializedByMy. For other calls, a short dial number gives INCOMING or
     * OUTGOING by direction, while any other number gives CALL_OUT whatever the direction.
     */
    fun changeRecentStatus(sessionId: String) {
        val session = AVSession.getSession(sessionId)
        if (session != null && session.isVoipCall) {
            val isShortNumber = ZangiEngineUtils.isShortNumber(AVSession.getSession(sessionId)!!.dialNumber)
            if (session.isConferenceCall) {
                if (session.isInitializedByMy) {
                    session.zangiRecent?.status = RecentStatus.GROUP_OUTGOING
                } else {
                    session.zangiRecent?.status = RecentStatus.GROUP_INCOMING
                }
            } else {
                session.zangiRecent?.status = if (isShortNumber) {
                    if (session.isIncoming) RecentStatus.INCOMING
                    else RecentStatus.OUTGOING
                } else RecentStatus.CALL_OUT
            }
        }
    }

    /**
     * If the active session has this call id, it is terminated and closed with false, and no
     * missed recent is written. Otherwise a MISSED recent is built from the model.
     */
    fun generateMissedRecent(callModel: CallControlModel) {
        val session: AVSession? = AVSession.getActiveSession()
        if (session?.id == callModel.callId) {
            session?.state = ZangiInviteSession.InviteState.TERMINATED
            session?.onCloseCall(false)
            return
        }
        val zangiRecent = ZangiRecent()
        val callNumber = callModel.number
        // Numbers containing "/" are not recorded, and a null number records nothing.
        if (callNumber != null && callNumber.contains("/")) {
            return
        }
        if (callNumber != null) {
            zangiRecent.aliasNumber = callNumber

            zangiRecent.displayNumber = callNumber
            zangiRecent.callId = callModel.callId
            zangiRecent.email = callModel.name
            // The event time is used when it is positive; otherwise the current time is used.
            zangiRecent.startTime = if (callModel.time > 0) callModel.time else System.currentTimeMillis()
            zangiRecent.status = RecentStatus.MISSED

            addCallToHistory(zangiRecent, callModel.callId)
        }
    }

    /**
     * Undoes showForegroundNotification: the call notification is hidden, native-call listening
     * stops, and the foreground service is stopped.
     */
    fun stopOnForegroundService() {
        Log.i(TAG, "stopOnForegroundService OK")
        NotificationController.hideCallNotification()
        ZTelephonyManager.stopListenNativeCalls()
        service.stopService(MainApplication.getMainContext())
    }

    /**
     * audioClientActivated is set after acceptCall on the same session. A null session does
     * nothing.
     */
    private fun acceptCall(session: AVSession?) {
        session?.acceptCall()
        session?.audioClientActivated = true
    }
}
