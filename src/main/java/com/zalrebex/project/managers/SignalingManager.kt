/*
 * Turns callbacks from the signaling engine (registration results, network changes and call invite
 * events) into app-side effects: UI events posted through NotificationCenter, screen changes, call
 * tones, a foreground service and, on a failed registration, a logout followed by killing the
 * process. Invite events first resolve an AVSession by id, falling back to the current call ids,
 * then map each InviteEventTypes value to a ZangiUIEventTypes broadcast. Registration events are
 * fanned out to the messaging service, the contact info view and NotificationCenter before
 * checkRegistrationStatus acts on them. The object keeps no state of its own; it reads and changes
 * shared singletons such as AVSession, LoginManager, Engine and
 * SystemServiceManager.isAppInBackground, and several handlers do nothing while the app is in the
 * background.
 */
package com.zalrebex.project.managers

import android.content.Intent
import android.os.Handler
import android.os.Process
import android.text.TextUtils
import android.widget.Toast

import app.resources2.StringIds
import app.resources2.StringResourceIds

import com.zalrebex.project.Engine
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.ZangiEngine
import com.zalrebex.project.core.dataBase.ZNotification
import com.zalrebex.project.core.events.InviteEventArgs
import com.zalrebex.project.core.events.InviteEventTypes
import com.zalrebex.project.core.events.RegistrationEventArgs
import com.zalrebex.project.core.events.RegistrationEventTypes
import com.zalrebex.project.core.events.ZangiNetworkChangeEventArgs
import com.zalrebex.project.core.events.ZangiUIEventArgs
import com.zalrebex.project.core.events.ZangiUIEventTypes
import com.zalrebex.project.core.managers.ISignalingManager
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.media.ZangiMediaType
import com.zalrebex.project.core.model.recent.ZangiRecent
import com.zalrebex.project.core.services.impl.MediaRoutingService
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.SoundService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.push.NotificationController
import com.zalrebex.project.push.PushManager
import com.zalrebex.project.screens.BaseFragmentActivity
import com.zalrebex.project.screens.CallingFragmentActivity
import com.zalrebex.project.screens.SignInToAnotherAccountActivity
import com.zalrebex.project.screens.UpdateAppActivity
import com.zalrebex.project.screens.contacts.ContactInfoFragmentView
import com.zalrebex.project.screens.register.RegistrationActivity.StackEnum
import com.zalrebex.project.screens.settings.premium.UploadSubscriptionData
import com.zalrebex.project.screens.utils.isPackageInstalled
import com.zalrebex.project.utils.EsyLoader

/**
 * The suppression covers deprecated Android calls such as the no-argument Handler constructor used
 * in loginFailed.
 */
@Suppress("DEPRECATION")
object SignalingManager : ISignalingManager {

    /**
     * Log tag for this object; checkRegistrationStatus logs its REGISTRATION_NOK line under a
     * separate tag.
     */
    private val TAG = SignalingManager::class.java.canonicalName

    /**
     * Posting to the main handler delivers every UI event to NotificationCenter observers on the
     * main thread, whatever thread the engine called from. Broadcasts made one after another keep
     * their order. Receivers must read the args from the Intent extra EXTRA_EMBEDDED.
     */
    private fun broadcastUIEvent(args: ZangiUIEventArgs) {
        MainApplication.getMainHandler().post {
            val intent = Intent()
            intent.putExtra(ZangiUIEventArgs.EXTRA_EMBEDDED, args)
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.ACTION_UI_EVENT, intent)
        }
    }

    /**
     * A null args gives a null eventType, which falls into the empty else branch. REGISTRATION_NOK
     * logs out and then kills this process. Code that follows in the caller does not run, and the
     * Runnable that actionRegistrationEvent posted just before may never run.
     */
    private fun checkRegistrationStatus(args: RegistrationEventArgs?) {
        when (args?.eventType) {
            RegistrationEventTypes.CONNECTION_NOK -> connectFailed()
            RegistrationEventTypes.REGISTRATION_NOK -> {
                Log.i("AVO_REG", "!!!!!!!!!!!! firstLogin ===================== " + LoginManager.firstLogin)
                // The current activity is used when there is one; otherwise the application
                // context is used.
                LoginManager.afterLogout(ZangiEngine.getCurrentActivity() ?: MainApplication.getMainContext())
                Process.killProcess(Process.myPid())
            }
            RegistrationEventTypes.REGISTRATION_OK -> loginSuccess()
            else -> {}
        }
    }

    /**
     * Shows a long toast, then opens registration at the ENTER_USER_ID step.
     */
    private fun showInvalidCredentialsAndRegister() {
        Toast.makeText(MainApplication.getMainContext(), StringResourceIds.number_or_password_invalid, Toast.LENGTH_LONG).show()
        val engine = Engine.getInstance()
        engine.screenService.startRegistrationScreen(StackEnum.ENTER_USER_ID)
    }

    /**
     * Has no logic of its own and passes straight to loginFailed.
     */
    private fun loginFailedFromStatus() {
      loginFailed()
    }

    /**
     * Acts only in the foreground and only when MainActivity's weak reference holds no activity.
     * Without autoLogin the user goes back to user-id registration. With autoLogin, the home
     * screen is reached through checkEmailIsSuccessAndShowHomeScreen only if the stored flag
     * isPassedAllRegistrationPages is true; otherwise the branch just logs.
     */
    private fun connectFailed() {
        val isBackground = SystemServiceManager.isAppInBackground
        if (!isBackground  && MainActivity.instance?.get() == null) {
            if (!LoginManager.autoLogin) {
                Engine.getInstance().screenService.startRegistrationScreen(StackEnum.ENTER_USER_ID)
            } else {
                if (ZangiConfigurationService.getBoolean("isPassedAllRegistrationPages", false)) {
                    Engine.getInstance().screenService.checkEmailIsSuccessAndShowHomeScreen()
                }
                Log.v(TAG, "SHOW HOME CONNECTION FAILED!!!!!")
            }
        }
    }

    /**
     * Hangs up whatever AVSession.currentAvSession holds. That may not be the session the invite
     * event was resolved to. When no session is current, nothing happens.
     */
    private fun endCall(hangUp: Boolean) {
        AVSession.currentAvSession?.let {
            AVSession.currentAvSession?.let { session ->
                session.hangUpCall()
            }
        }
    }

    /**
     * The engine is stopped at once. The toast and the jump to registration are posted to a
     * Handler bound to the calling thread's Looper, so this must be called from a thread that has
     * one; the no-argument Handler throws otherwise.
     */
    private fun loginFailed() {
        Engine.getInstance().stop()
        Handler().post {
            Toast.makeText(MainApplication.getMainContext(), StringResourceIds.login_failed, Toast.LENGTH_SHORT).show()
            Log.w(TAG, "Login failed!!!!!")
            Engine.getInstance().getScreenService().startRegistrationScreen(StackEnum.ENTER_USER_ID)
        }
    }

    /**
     * Returns without effect in the background, or when the screen service has already handled the
     * action. Otherwise it puts a boolean flag into the screen service arguments and marks the
     * action handled. A later REGISTRATION_OK then does nothing here until something resets
     * isActionHandled.
     */
    private fun loginSuccess() {
        Log.i(TAG, "!!!!!loginSuccess")

        val isBackground = SystemServiceManager.isAppInBackground
        if (isBackground) {
            return
        }
        val screenService = Engine.getInstance().screenService
        if (screenService.isActionHandled){
            return
        }
        screenService.getArguments().putBoolean("com.brilliant.connect.com.bd.fromLogin", true)
        screenService.setActionHandled(true)
    }

    /**
     * The code argument is not used; every invite event goes through handleInviteEvent.
     */
    override fun actionInviteEvent(args: InviteEventArgs?, code: Int) {
        handleInviteEvent(args)
    }

    /**
     * A null args is logged as an error and dropped. Any other value only tells the engine that
     * the network changed; the args content is not read.
     */
    override fun actionNetworkChangeEventArgs(args: ZangiNetworkChangeEventArgs?) {
        if (args == null) {
            Log.e(TAG, "Invalid event args")
            return
        }
        Engine.getInstance().networkChange()
    }

    /**
     * The order of steps is fixed. First the messaging service and the live
     * ContactInfoFragmentView (if its weak reference still holds one) are updated through a
     * main-handler post. Then observers are notified, and checkRegistrationStatus runs. On
     * REGISTRATION_OK that means loginSuccess runs before start2 below.
     */
    override fun actionRegistrationEvent(args: RegistrationEventArgs?) {
        if (args == null) {
            return
        }

        // Runs on the main thread because the contact info view is touched inside this block.
        MainApplication.getMainHandler().apply {
            post(Runnable {
                ZangiMessagingService.getInstance().registrationEcent(args)
                (ContactInfoFragmentView.sInstance.get() as? ContactInfoFragmentView?)?.actionRegistrationEvent(args)
            })
        }
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.REGISTRATION_EVENT, args)

        checkRegistrationStatus(args)

        when (args.getEventType()) {
            RegistrationEventTypes.REGISTRATION_OK -> {
                Engine.getInstance().start2()
                // Reconnecting messaging and registering the push token are skipped while a call
                // session is active.
                if (!AVSession.hasActiveSession()) {
                    ZangiMessagingService.getInstance().networkChange()
                    PushManager.checkAndRegisterDeviceToken()
                }
                // Constructing UploadSubscriptionData is the whole action. The stored
                // RELOAD_SUBSCRIPTION_DATA flag, false by default, is passed in.
                UploadSubscriptionData(ZangiConfigurationService.getBoolean("RELOAD_SUBSCRIPTION_DATA", false))
            }else -> {}
        }
    }

    /**
     * The lock guards only the hand-off to mainThread; the finish runs inside that block. The
     * activity is finished only if its weak reference still holds one.
     */
    @Synchronized
    override fun destroySignInToAnotherAccount() {
        mainThread {
            if (SignInToAnotherAccountActivity.instance != null) {
                (SignInToAnotherAccountActivity.instance?.get() as SignInToAnotherAccountActivity?)?.finish()
            }
        }
    }

    /**
     * Nothing happens unless that package is installed. needToUpdateApp is set even in the
     * background, so the flag survives for later checks. In the foreground, UpdateAppActivity is
     * started with NEW_TASK, which a start from the application context needs, and CLEAR_TASK,
     * which removes the existing task's activities.
     */
    override fun forceUpdateIsAvailable() {
        val isPackageInstalled = isPackageInstalled("com.android.vending", MainApplication.getMainContext().packageManager)
        if (!isPackageInstalled) {
            return
        }
        MainApplication.needToUpdateApp = true
        val background = SystemServiceManager.isAppInBackground
        if (background) {
            return
        }
        val intent = Intent(MainApplication.getMainContext(), UpdateAppActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        MainApplication.getMainContext().startActivity(intent)
    }

    /**
     * The resolved session supplies mediaType and the UI snapshot, while the broadcast always
     * carries args.sessionId, so the two can differ after a fallback. Example: an event for id 7
     * with no session 7, callId 5 and secondCallId 9 tries session 5, and then session 9 if 5 is
     * also missing.
     */
    fun handleInviteEvent(args: InviteEventArgs?) {
        if (args == null) {
            Log.e(TAG, "!!!!!Invalid event args")
            return
        }

        Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent AV Session iD = " + args.sessionId)

        var session: AVSession? = AVSession.getSession(args.sessionId)
        // The fallback is tried only when a second call exists. With a single call, an unknown id
        // goes straight to the null check. An id equal to the one already tried is skipped.
        if (session == null && AVSession.secondCallId != null) {
            if (AVSession.callId != args.sessionId) {
                AVSession.callId?.let {
                    session = AVSession.getSession(it)
                }
            }
            if (session == null) {
                if (AVSession.secondCallId != args.sessionId) {
                    AVSession.secondCallId?.let {
                        session = AVSession.getSession(it)
                    }
                }
            }
        }

        // Events whose session cannot be resolved are logged and dropped, with no UI broadcast and
        // no sound change.
        if (session == null) {
            Log.i(TAG, "PING-PONG ERRORRRRRR !!!! OnRtmpEvent handleInviteEvent SESSION IS NULL")
            return
        }

        Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent Session" + session)

        val mediaType = args.mediaType
        Log.i(TAG, "!!!!!Native invite: " + args.eventType)

        // Each branch builds ZangiUIEventArgs from the event id, the session's media type, the
        // event phrase and a fresh buildAVSessionUI snapshot. Event types not listed are ignored.
        when (args.eventType) {
            InviteEventTypes.LOCAL_HOLD_OK -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent LOCAL_HOLD_OK Session iD = " + session!!.id)

                // Putting the call on hold locally stops the on-hold sound that a remote hold may
                // have started.
                MediaRoutingService.stopOnHoldSound();
                broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.LOCAL_HOLD_OK, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))

            }
            InviteEventTypes.LOCAL_RESUME_OK -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent LOCAL_RESUME_OK Session iD = " + session!!.id)

                // Together with REMOTE_HOLD and LOCAL_HOLD_OK, this keeps the on-hold sound
                // playing only while the remote side holds and the local side does not. Resuming
                // locally during a remote hold therefore restarts it.
                if (session.isRemoteHold) {
                    MediaRoutingService.initOnHoldSound(StringIds.hold)
                    MediaRoutingService.startOnHoldSound()
                }
                broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.LOCAL_RESUME_OK, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
            }
            InviteEventTypes.RINGING -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent RINGING Session iD = " + session!!.id)

                Log.i(TAG, "!!!!!Ringing start " + System.currentTimeMillis())
                Log.i(TAG, "!!!!!Ringing stop" + System.currentTimeMillis())

                broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.RINGING, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
            }
            // INPROGRESS and OUTGOING share one path. Only audio or video media get the tones, the
            // power lock, the foreground service and the OUTGOING broadcast; any other media type
            // produces no effect. The busy tone is stopped before ring-back starts so the two
            // never overlap.
            InviteEventTypes.INPROGRESS, InviteEventTypes.OUTGOING -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent OUTGOING Session iD = " + session!!.id)

                if (ZangiMediaType.isAudioVideoType(mediaType)) {
                    MediaRoutingService.stopBusyTone()
                    SoundService.startRingBackTone()
                    SystemServiceManager.acquirePowerLock()
                    startOnForegroundService(session)

                    Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent OUTGOING broadcastUIEvent Session iD = " + session!!.id)

                    broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.OUTGOING, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
                }
            }
            // The current session is hung up before the broadcast is posted. Because the broadcast
            // runs later on the main handler, the UI sees it after the hang-up call.
            InviteEventTypes.FAILED -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent FAILED Session iD = " + session!!.id)

                endCall(true)
                broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.FAILED, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
            }
            InviteEventTypes.CLOSE_CALL_RESULT -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent CLOSE_CALL_RESULT Session iD = " + session!!.id)

                endCall(true)
                broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.CLOSE_CALL_RESULT, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
            }
            // One engine event becomes one of two UI events, chosen by whether the resolved
            // session is outgoing.
            InviteEventTypes.CLOSE_ANSWERING -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent CLOSE_ANSWERING Session iD = " + session!!.id)

                if (session!!.isOutgoing) {
                    broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.CLOSE_ANSWERING_OUTGOING, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
                } else {
                    broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.CLOSE_ANSWERING_INCOMING, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
                }
            }
            InviteEventTypes.NO_AUDIO -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent NO_AUDIO Session iD = " + session!!.id)

                broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.NO_AUDIO, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
            }
            // Audio has started flowing, so both the busy tone and the ring-back tone from the
            // outgoing path are stopped.
            InviteEventTypes.AUDIO -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent AUDIO Session iD = " + session!!.id)

                // stop busy tone
                MediaRoutingService.stopBusyTone()
                // stop ringback tone
                SoundService.stopRingBackTone()
                broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.AUDIO, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
            }
            InviteEventTypes.TERMINATED -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent TERMINATED Session iD = " + session!!.id)

                broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.TERMINATED, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
            }
            InviteEventTypes.INCOMPLETEADDRESS -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent INCOMPLETEADDRESS Session iD = " + session!!.id)

                broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.INCOMPLETEADDRESS, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
            }
            InviteEventTypes.RESULT_CALL -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent RESULT_CALL Session iD = " + session!!.id)

                broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.RESULT_CALL, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
            }
            // EARLY_MEDIA broadcasts nothing; it only starts the foreground service for audio or
            // video calls, as OUTGOING does.
            InviteEventTypes.EARLY_MEDIA -> if (ZangiMediaType.isAudioVideoType(mediaType)) {
                startOnForegroundService(session!!)
            }
            InviteEventTypes.REMOTE_HOLD -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent REMOTE_HOLD Session iD = " + session!!.id)

                // The on-hold sound starts only when the call is not also held locally.
                if (!session.isLocalHold) {
                    MediaRoutingService.initOnHoldSound(StringIds.hold)
                    MediaRoutingService.startOnHoldSound();
                }
                broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.REMOTE_HOLD, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
            }
            InviteEventTypes.REMOTE_RESUME -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent REMOTE_RESUME Session iD = " + session!!.id)

                // Stops the on-hold sound started by REMOTE_HOLD or LOCAL_RESUME_OK.
                MediaRoutingService.stopOnHoldSound();
                broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.REMOTE_RESUME, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
            }
            InviteEventTypes.BUSY -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent BUSY Session iD = " + session!!.id)

                broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.BUSY, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
            }
            // Hangs up like the other failure branches but writes no log line first.
            InviteEventTypes.NOCREDIT -> {
                endCall(true)
                broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.NOCREDIT, session!!.mediaType, args.getPhrase(), session.buildAVSessionUI()))
            }
            InviteEventTypes.REQUEST_TIME_OUT -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent REQUEST_TIME_OUT Session iD = " + session!!.id)

                endCall(true)
                broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.REQUEST_TIME_OUT, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
            }
            InviteEventTypes.NOT_FOUND -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent NOT_FOUND Session iD = " + session!!.id)

                endCall(true)
                broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.NOT_FOUND, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
            }
            // These five failures share a hang-up, which runs before the log line. Each maps to
            // the UI event of the same name; CALL_FAILED reaches it through the final else.
            InviteEventTypes.UNAVAILABLE, InviteEventTypes.CALL_FAILED, InviteEventTypes.OFF_NET_OUT_CALL_IS_BLOCKED, InviteEventTypes.SERVER_FAILURE, InviteEventTypes.OTHER -> {
                endCall(true)

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent UNAVAILABLE Session iD = " + session!!.id)

                if (args.getEventType() == InviteEventTypes.UNAVAILABLE) {
                    broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.UNAVAILABLE, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
                } else if (args.getEventType() == InviteEventTypes.OTHER) {
                    broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.OTHER, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
                } else if (args.getEventType() == InviteEventTypes.SERVER_FAILURE) {
                    broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.SERVER_FAILURE, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
                } else if (args.getEventType() == InviteEventTypes.OFF_NET_OUT_CALL_IS_BLOCKED) {
                    broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.OFF_NET_OUT_CALL_IS_BLOCKED, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
                } else {
                    broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.CALL_FAILED, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
                }
            }
            InviteEventTypes.INFO -> {

                Log.i(TAG, "PING-PONG OnRtmpEvent handleInviteEvent INFO Session iD = " + session!!.id)

                broadcastUIEvent(ZangiUIEventArgs(args.sessionId, ZangiUIEventTypes.INFO, session.mediaType, args.getPhrase(), session.buildAVSessionUI()))
            }
            else -> {}
        }
    }

    /**
     * Wraps the recent entry in a ZNotification and shows it as a missed-call notification.
     */
    override fun missedPushNotify(recent: ZangiRecent) {
        val notification = ZNotification(recent)
        NotificationController.showMissedCallNotification(notification)
    }

    /**
     * A running calling screen is finished before a new one is started, so the error type arrives
     * in a fresh activity through the extra conference_call_error_type. NEW_TASK is needed because
     * the start comes from the application context.
     */
    override fun openConferenceCallScreen(errorType: Int) {
        val conferenceScreen = CallingFragmentActivity.instance
        if (conferenceScreen != null) {
            conferenceScreen.finish()
        }
        val intent = Intent(MainApplication.getMainContext(), CallingFragmentActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("conference_call_error_type", errorType)
        MainApplication.getMainContext().startActivity(intent)
    }

    /**
     * Skipped in the background, or when SignInToAnotherAccountActivity.instance is already set,
     * so repeated calls open at most one sign-in screen. The user id is read before afterLogout
     * runs. An empty or null id skips the EsyLoader eviction, since TextUtils.isEmpty is true for
     * both. MainActivity and BaseFragmentActivity are finished before the sign-in screen is
     * started.
     */
    @Synchronized
    override fun signInToAnotherAccount() {
        mainThread {
            val isBackground = SystemServiceManager.isAppInBackground
            if (isBackground) {
                return@mainThread
            }

            if (SignInToAnotherAccountActivity.instance != null) {
                return@mainThread
            }

            CacheManager.removeAllCache()
            val userId = ZangiEngineUtils.getCurrentRegisteredUserId()
            if (!TextUtils.isEmpty(userId)) {
                EsyLoader.removeFromCache(userId)
            }
            LoginManager.afterLogout(MainApplication.getMainContext(), true)

            if (MainActivity.instance != null) {
                if (MainActivity.instance!!.get() != null) {
                    (MainActivity.instance!!.get() as MainActivity).finish()
                }
            }
            if (BaseFragmentActivity.sInstance != null) {
                BaseFragmentActivity.sInstance!!.finish()
            }
            val intent = Intent(MainApplication.getMainContext(), SignInToAnotherAccountActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            MainApplication.getMainContext().startActivity(intent)
        }
    }

    /**
     * Hands the session to SignalingService, which starts the foreground service for it; the
     * OUTGOING/INPROGRESS and EARLY_MEDIA branches call this.
     */
    fun startOnForegroundService(session: AVSession) {
        SignalingService.startForegroundService(session)
    }
}
