/*
 * Tracks one audio or video call from creation to teardown. It wraps a CallSession that sends
 * call, accept, hang-up and close requests, keeps a ZangiRecent history record, and owns the audio
 * proxy producer and consumer plus a VideoSession. Companion factories build outgoing, VoIP or
 * incoming sessions and register them in the shared sSessions map by call id, and the lookup
 * helpers read that map under its own lock. acceptCall accepts an incoming call, while
 * onAcceptReceive handles the remote side accepting an outgoing call and starts media. hangUpCall
 * and onCloseCall end a call and call releaseSession once the CallSession's isClosed flag allows
 * it; releaseSession unregisters the session, stops tones and media, and writes history. A suicide
 * timer fails calls that are still not accepted in time, and signallingMonitor serialises the
 * close and fail paths across all sessions.
 */
package com.zalrebex.project.core.signal

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.SystemClock
import app.resources2.StringIds
import com.zalrebex.project.core.dataaccess.dao.ConversationDao
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.media.ZangiMediaType
import com.zalrebex.project.core.media.ZangiProxyAudioConsumer
import com.zalrebex.project.core.media.ZangiProxyAudioProducer
import com.zalrebex.project.core.media.audio.ZangiHeadsetListener
import com.zalrebex.project.core.media.audio.ZangiMediaRoutingListener
import com.zalrebex.project.core.media.video.NativeGL20RendererYUV
import com.zalrebex.project.core.media.video.camera.TextureViewRenderer
import com.zalrebex.project.core.model.http.VirtualNetwork
import com.zalrebex.project.core.model.recent.RecentStatus
import com.zalrebex.project.core.model.recent.ZangiRecent
import com.zalrebex.project.core.wrapper.RtmpSession
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.MediaRoutingService
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.SoundService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiMediaRoutingType
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.services.impl.ZangiRecentService
import com.zalrebex.project.core.signal.ZangiInviteSession.InviteState
import com.zalrebex.project.core.utils.CallIdStacks
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NetUtils
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.NotificationCenter.NotificationType
import com.zalrebex.project.core.utils.VirtualNetworkManager
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiListUtils
import com.zalrebex.project.core.utils.ZangiObservableHashMap
import com.zalrebex.project.core.utils.ZangiPredicate
import com.zalrebex.project.core.utils.ZangiTimer
import com.zalrebex.project.core.utils.asyncThreadCoroutine
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.wrapper.CallSession
import com.zalrebex.project.core.wrapper.ProjectWrapper
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.core.wrapper.ProxyAudioConsumer
import com.zalrebex.project.core.wrapper.ProxyAudioProducer
import com.zalrebex.project.core.wrapper.RtmpMediaType
import com.zalrebex.project.managers.SignalingManager
import com.zalrebex.project.screens.CallingFragmentActivity
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.TimerTask

/**
 * The constructor is protected, so sessions come from the companion factories, which choose the
 * initial state, timerDelay, backTermination and skipInit. When skipInit is true, init skips the
 * conference route and mute setup and does not start the suicide timer. A backTermination of 1
 * sets the backTermination flag on the history record; any other value clears it.
 */
class AVSession protected constructor(
    session: CallSession?,
    mediaType: ZangiMediaType?,
    state: InviteState,
    timerDelay: Long,
    backTermination: Int,
    remotePartyUri: String?,
    roomId: String?,
    skipInit: Boolean
) : ZangiInviteSession(), ZangiHeadsetListener, ZangiMediaRoutingListener, Serializable {

    /**
     * initMedia sets this only for non-conference calls, and deInitMedia clears it. muteCall,
     * setMuted and unMuteCall return early while it is false.
     */
    var audioClientActivated = false
    /**
     * Set by initMedia and makes any later initMedia return at once. deInitMedia leaves it set,
     * and nothing in this class resets it.
     */
    var audioUnitActivated = false
    /**
     * The audio route shown to the UI. In this class it is written only through
     * setCallControlRoute, which posts CALL_ROUTE_CHANGED when the value actually changes.
     */
    private var callControlRoute: CallControlRoute = CallControlRoute.phone

    /**
     * Holds the local and remote previews and the camera state. closeCall, closeCallWoUi, failCall
     * and releaseSession all destroy it.
     */
    val videoSession = VideoSession()
    private var mContext: Context? = null
    /**
     * Parsed by setCallInfo from a JSON string. If that parse fails, the field keeps its previous
     * value.
     */
    var callInfo: CallInfo? = null
        private set
    private var callInfoString: String? = null
    /**
     * A second key under which this session can be found in sSessions. releaseSession and
     * releaseAllActiveSessions remove it together with the main id.
     */
    var doubleCallid: String? = null
    var hangUpCallInScreen: Boolean = false
    /**
     * Set once either side accepts. It stops the suicide timers from failing the call, allows the
     * call-drop sound in releaseSession, and picks the history status in addRecentToView.
     */
    var isAccepted = false
    /**
     * Ensures acceptCall sends the accept with codecs to the server at most once. onAcceptReceive
     * also sets it, so acceptCall cannot send for an outgoing call.
     */
    var isAcceptedInNative = false
    var isAudioEventReceived = false
    var isCallSended = false
    var isCallStartFromVideo = false
    /**
     * Read from the CallSession in init. It picks group states, the conference codec,
     * ConferenceManager close paths and conference history handling.
     */
    var isConferenceCall: Boolean
    var isIncoming = false
    var isOutgoing = false
    var remotePartyUri: String? = remotePartyUri
    /**
     * Copied from the CallSession in init. For a conference call it selects OUTGOING_GROUP_CALL
     * rather than INCOMING_GROUP_CALL.
     */
    var isInitializedByMy: Boolean
    /**
     * Set to true in init for conference calls only.
     */
    var isJoin = false
        private set
    // A fake call (CallSession.callFake) gets no ring-back tone or call notification.
    var isWasFake = false
    // A local call ends without the hang-up/call-drop sound.
    var isLocalCall = false
    var isRedirected: Boolean = false
    var roomId: String? = null
    /**
     * Gets a WeakReference back to this session in init, so the helper holds no strong reference
     * to it.
     */
    private val holdObj = CallControlModelHold()
    /**
     * Delegates to muteObj. init writes it through checkConferenceMute, and initMedia reads it to
     * mute the call once audio has started.
     */
    var needMuteCall: Boolean
        get() = muteObj.needMuteCall
        set(value) {
            muteObj.needMuteCall = value
        }
    private val muteObj = CallControlModelMute()
    private var mAudioConsumer: ZangiProxyAudioConsumer? = null
    private var mAudioProducer: ZangiProxyAudioProducer? = null
    /**
     * Scheduled in init unless skipInit is true. It is cancelled and cleared either by its own
     * task or by setTimerSuicideExtended.
     */
    private var mTimerSuicide: ZangiTimer? = null
    /**
     * Created only by setTimerSuicideExtended, and cleared by its own task once it fires.
     */
    private var mTimerSuicideExtended: ZangiTimer? = null
    var session: CallSession? = null
    /**
     * The history record for this call, created in init. Most members dereference it with !!, so
     * they rely on that assignment.
     */
    private var zangiRecent: ZangiRecent? = null

    // Fails a call that is still not accepted when the suicide timer fires
    private val mTimerTaskSuicide: TimerTask = object : TimerTask() {
        // Runs on the timer's thread, and failCall then takes signallingMonitor. The timer is
        // cancelled and cleared whether or not the call was failed.
        override fun run() {
            if (!this@AVSession.isAccepted && this@AVSession.isCallActive) {
                Log.i(tag, "PING-PONG mTimerTaskSuicide mState = ${this@AVSession.mState}")
                Log.i(this@AVSession.tag, "PING-PONG mTimerTaskSuicide mConnectionState = ${this@AVSession.mConnectionState}")
                val currentId = this@AVSession.id
                Log.i(this@AVSession.tag, "PING-PONG mTimerTaskSuicide sessionId = $currentId")
                val session = getSession(currentId)
                Log.i(this@AVSession.tag, "PING-PONG mTimerTaskSuicide session = $session")
                // The base timer fails the call while the session is still registered.
                if (getSession(currentId) != null) {
                    Log.i(this@AVSession.tag, "PING-PONG mTimerTaskSuicide failCall()")
                    this@AVSession.failCall()
                }
            }
            mTimerSuicide!!.cancel()
            mTimerSuicide = null
        }
    }

    init {
        // A null CallSession argument is replaced with a fresh CallSession. The conference and
        // initiator flags are still read from the original argument, so in that case both default
        // to false.
        this.session = session ?: CallSession()
        isConferenceCall = session?.isConference ?: false
        isInitializedByMy = session?.isInitializedByMy ?: false
        muteObj.model = WeakReference(this)
        holdObj.model = WeakReference(this)
        zangiRecent = ZangiRecent()
        zangiRecent?.setMediaType(mediaType)
        zangiRecent?.setCallId(session?.getId())
        zangiRecent?.setBackTermination(backTermination == 1)
        // Tags the history record with the network id and call name of the current virtual
        // network, if one is set.
        val virtualNetwork = VirtualNetworkManager.virtualNetworkData.value as VirtualNetwork?
        if (virtualNetwork != null) {
            zangiRecent?.setNetworkId(virtualNetwork.getNetworkId())
            zangiRecent?.setNetworkCallName(virtualNetwork.getCallName())
        }
        zangiRecent?.setStartTime(System.currentTimeMillis())
        // The relative start uses elapsedRealtime, which is unaffected by wall-clock changes.
        // acceptCall and onAcceptReceive reset it when the call is answered.
        setStartRelativeTime(SystemClock.elapsedRealtime())
        this.mMediaType = mediaType
        // Conference calls ignore the passed state: the group state comes from isInitializedByMy,
        // and the room id becomes the displayed number.
        if (this.isConferenceCall) {
            isJoin = true
            if (isInitializedByMy) {
                super.setState(InviteState.OUTGOING_GROUP_CALL)
            } else {
                super.setState(InviteState.INCOMING_GROUP_CALL)
            }
            // Any exception from the storage, route or mute lookups is logged and swallowed, so
            // construction still completes. If it is thrown before the assignment below, roomId
            // stays null.
            try {
                zangiRecent?.setDisplayNumber(roomId)
                val groupStorage = StorageService.getGroup(roomId)
                if (groupStorage != null) {
                    zangiRecent?.setGroup(groupStorage)
                }
                this.roomId = roomId
                // takeIncomingSession passes isMyInitCall as skipInit, so a call the user started
                // skips this route and mute setup.
                if (!skipInit) {
                    detectRouteForConferenceAndSet()
                    checkConferenceMute(roomId)
                }
            } catch (e: Exception) {
                Log.e(tag, "CRAAAAAAAAAAASHSHSHShHsHSHSh")
            }
        } else {
            // Non-conference calls start in the state the factory passes: NONE for outgoing
            // sessions and INCOMING for incoming ones.
            super.setState(state)
        }
        if (!skipInit) {
            mTimerSuicide = ZangiTimer("AV session suicide timer")
            // Fires after 50000 plus timerDelay. Incoming sessions pass a timerDelay of 0.
            mTimerSuicide!!.schedule(mTimerTaskSuicide, 50000L + timerDelay)
        }
    }

    /**
     * Maps a media routing type to the UI route. Both headset types map to headset only while a
     * headset is reported connected, and otherwise to phone. For example, ROUTING_HEADSET with no
     * headset connected gives CallControlRoute.phone. Any other type leaves the route unchanged.
     */
    fun routChanged(appMediaRoutingType: ZangiMediaRoutingType) {
        when (appMediaRoutingType) {
            ZangiMediaRoutingType.ROUTING_BLUETOOTH -> setCallControlRoute(CallControlRoute.bluetooth)
            ZangiMediaRoutingType.ROUTING_SPEAKER -> setCallControlRoute(CallControlRoute.speaker)
            ZangiMediaRoutingType.ROUTING_HEADSET_HARDWARE_CONNECTED, ZangiMediaRoutingType.ROUTING_HEADSET -> if (MediaRoutingService.getZangiHeadsetObservable()?.isHeadsetConnected() == true) {
                setCallControlRoute(CallControlRoute.headset)
            } else {
                setCallControlRoute(CallControlRoute.phone)
            }
            else -> {}
        }
    }

    val audioConsumer: ZangiProxyAudioConsumer?
        get() = mAudioConsumer

    val audioProducer: ZangiProxyAudioProducer?
        get() = mAudioProducer

    /**
     * Both preview dimensions are read straight from the VideoSession.
     */
    val cameraPreviewHeight: Int
        get() = videoSession.getHeight()

    val cameraPreviewWidth: Int
        get() = videoSession.getWidth()

    val localVideoPreview: TextureViewRenderer?
        get() = videoSession.getLocalVideoPreview()

    val remoteVideoPreview: NativeGL20RendererYUV?
        get() = videoSession.getRemoteVideoPreview()

    /**
     * Reads the history record's start time, which acceptCall and onAcceptReceive overwrite when
     * the call is answered.
     */
    val startTime: Long
        get() = zangiRecent!!.getStartTime()

    /**
     * The CallSession itself serves as the RtmpSession for the base class.
     */
    override fun getRtmpSession(): RtmpSession? = session

    override fun getZangiRecent(): ZangiRecent? {
        return zangiRecent
    }

    fun getContext(): Context? = mContext

    fun setContext(context: Context) {
        mContext = context
    }

    // Fails a call that is still not accepted when the extended suicide timer fires
    private val mTimerTaskSuicideExtended: TimerTask = object : TimerTask() {
        // Same checks as the base suicide task. It runs after 45000 once setTimerSuicideExtended
        // has replaced the base timer.
        override fun run() {
            if (!this@AVSession.isAccepted && this@AVSession.isCallActive) {
                Log.i(this@AVSession.tag, "PING-PONG mTimerTaskSuicideExtended mState = ${this@AVSession.mState}")
                Log.i(this@AVSession.tag, "PING-PONG mTimerTaskSuicideExtended mConnectionState = ${this@AVSession.mConnectionState}")
                val currentId = this@AVSession.id
                Log.i(this@AVSession.tag, "PING-PONG mTimerTaskSuicideExtended sessionId = $currentId")
                val session = getSession(currentId)
                Log.i(this@AVSession.tag, "PING-PONG mTimerTaskSuicideExtended session = $session")
                if (getSession(currentId) != null) {
                    Log.i(this@AVSession.tag, "PING-PONG mTimerTaskSuicideExtended failCall()")
                    this@AVSession.failCall()
                }
            }
            mTimerSuicideExtended!!.cancel()
            mTimerSuicideExtended = null
        }
    }

    val tag: String
        get() = TAG

    override fun compareTo(session: SignallingSession?): Int {
        return 0
    }

    /**
     * Appends opus16_16 to a conference call's audio list when it is not already there. For
     * example, a conference with "gsm;speex" gives "gsm;speex;opus16_16". Lists for non-conference
     * calls pass through unchanged.
     */
    private fun addConferenceCodecIfNeed(codecs: String): String {
        return if (isConferenceCall && !codecs.contains("opus16_16")) "$codecs;opus16_16" else codecs
    }

    /**
     * Sets the final history status from the accepted, conference, VoIP and direction flags, then
     * saves it through SignalingService for non-conference calls only. For example, an unaccepted
     * incoming one-to-one call becomes MISSED with no end time set here, while an accepted
     * outgoing one gets the current end time and OUTGOING. An unaccepted outgoing non-VoIP call
     * keeps its earlier status. releaseSession calls this as its last step.
     */
    private fun addRecentToView() {
        if (!isAccepted) {
            if (isConferenceCall) {
                zangiRecent?.setEndTime(0)
                if (isIncoming) {
                    zangiRecent!!.setStatus(RecentStatus.MISSED_GROUP_CALL)
                }
            } else if (isVoipCall) {
                zangiRecent!!.setStatus(RecentStatus.CALL_OUT)
            } else if (isIncoming) {
                zangiRecent!!.setStatus(RecentStatus.MISSED)
            }
        } else {
            if (isConferenceCall) {
                if (isIncoming) {
                    zangiRecent!!.setStatus(RecentStatus.GROUP_INCOMING)
                } else {
                    zangiRecent!!.setStatus(RecentStatus.GROUP_OUTGOING)
                }
            } else {
                zangiRecent!!.setEndTime(System.currentTimeMillis())
                if (isVoipCall) {
                    zangiRecent!!.setStatus(RecentStatus.CALL_OUT)
                } else if (isIncoming) {
                    zangiRecent!!.setStatus(RecentStatus.INCOMING)
                } else {
                    zangiRecent!!.setStatus(RecentStatus.OUTGOING)
                }
            }
        }
        if (!isConferenceCall) {
            SignalingService.addCallToHistory(zangiRecent, id)
        }
    }

    // Large conferences start muted
    private fun checkConferenceMute(uid: String?) {
        // A conversation that cannot be found counts as zero members. For example, 4 or more
        // members make needMuteCall true, while 3 members leave it false.
        val conversation = ConversationDao.getConversationWithUid(uid)
        val members = conversation?.getConferenceMembers() ?: arrayListOf()
        needMuteCall = members.size >= 4
    }

    /**
     * Undoes what initMedia registered: it removes both listeners and stops and drops both audio
     * callbacks. audioClientActivated is cleared, but audioUnitActivated stays set.
     */
    private fun deInitMedia() {
        Log.i(tag, "deInit media id = $id")
        MediaRoutingService.getZangiMediaRoutingObservable().removeMediaRoutingListener(this)
        MediaRoutingService.getZangiHeadsetObservable()?.removeHeadsetListener(this)
        Log.i(tag, "AUDIO-ROUT Listeners Removed")
        if (mAudioConsumer != null) {
            mAudioConsumer!!.stopCallback()
            mAudioConsumer = null
        }
        if (mAudioProducer != null) {
            mAudioProducer!!.stopCallback()
            mAudioProducer = null
        }
        audioClientActivated = false
    }

    /**
     * Conference route preference: bluetooth first, then a wired headset, otherwise the speaker.
     */
    private fun detectRouteForConferenceAndSet() {
        if (MediaRoutingService.getZangiBluetoothObservable()?.isBluetoothConnected() == true) {
            setCallControlRoute(CallControlRoute.bluetooth)
        } else if (MediaRoutingService.getZangiHeadsetObservable()?.isHeadsetConnected() == true) {
            setCallControlRoute(CallControlRoute.headset)
        } else {
            setCallControlRoute(CallControlRoute.speaker)
        }
    }

    fun getCallControlRoute(): CallControlRoute = callControlRoute

    /**
     * Builds the codec pair sent by startCall, acceptCall and trying. Only the audio list has a
     * single leading and a single trailing semicolon trimmed; the video list is used as built.
     */
    private fun getAudioAndVideoCodecs(): CodecsHolder {
        val computingPower = SystemServiceManager.getComputingPower()
        val videoCodecs = getVideoCodecs(computingPower)
        var audioCodecs = addConferenceCodecIfNeed(getAudioCodecs(computingPower))
        if (audioCodecs.startsWith(";")) {
            audioCodecs = audioCodecs.substring(1)
        }
        if (audioCodecs.endsWith(";")) {
            audioCodecs = audioCodecs.substring(0, audioCodecs.length - 1)
        }
        val holder = CodecsHolder()
        holder.audioCodec = audioCodecs
        holder.videoCodec = videoCodecs
        return holder
    }

    /**
     * Picks an ordered, semicolon-separated audio list. Each later step replaces the earlier
     * result. When the audio block value is 0, a 2G network replaces the list, and a VoIP call
     * then replaces it again. Any non-zero block value ignores the network and VoIP checks. For
     * example, block 0, power 2000000, 2G and not VoIP gives
     * "opus16_8;opus8_8;opus_abc;gsm_2g;gsm_abc;speex;vp8_conf".
     */
    private fun getAudioCodecs(cpuPower: Int): String {
        val audioBlockCountry = ProjectWrapperHolder.getAudioBlockCountry()
        var codecsAudio =
            if (audioBlockCountry == 0) "opus16_16;opus16_8;opus8_16;opus8_8;gsm;gsm_2g;opus_abc;gsm_abc;speex;vp8_conf"
            else "opus_abc;gsm_abc;opus16_16;opus16_8;opus8_8;opus8_16;gsm;gsm_2g;speex;vp8_conf"
        // Below this computing power, a shorter list replaces the default for either block value.
        if (cpuPower < 3000000) {
            codecsAudio =
                if (audioBlockCountry == 0) "opus16_8;opus8_8;opus_abc;gsm;gsm_2g;gsm_abc;speex;vp8_conf"
                else "opus_abc;gsm_abc;gsm;gsm_2g;speex;vp8_conf"
        }
        if (audioBlockCountry == 0) {
            val networkType = NetUtils.getNetworkType()
            if (networkType == NetUtils.NetworkType.TBIReachableVia2G) {
                codecsAudio =
                    if (cpuPower < 3000000) "opus16_8;opus8_8;opus_abc;gsm_2g;gsm_abc;speex;vp8_conf"
                    else "opus16_8;opus8_16;opus8_8;gsm_2g;opus_abc;gsm_abc;speex;vp8_conf"
            }
            if (isVoipCall) {
                codecsAudio = "opus8_16;opus8_8;gsm;gsm_2g;gsm_abc;speex"
            }
        }
        return codecsAudio
    }

    /**
     * Chooses one of three lists by computing power. On 2G only the top tier is replaced. For
     * example, power 6000000 on 2G gives "vp9.1;vp8;vp8.1;vp8_conf".
     */
    private fun getVideoCodecs(cpuPower: Int): String {
        var codecsVideo =
            if (cpuPower < 3000000) "vp8.4;vp8.1;vp8_conf"
            else if (cpuPower < 5000000) "vp8.4;vp9.1;vp8.4;vp8.1;vp8_conf"
            else "vp8.7;vp8.5;vp8.4;vp9.1;vp8.1;vp8_conf"
        val networkType = NetUtils.getNetworkType()
        if (networkType == NetUtils.NetworkType.TBIReachableVia2G) {
            if (cpuPower >= 5000000) {
                codecsVideo = "vp9.1;vp8;vp8.1;vp8_conf"
            }
        }
        return codecsVideo
    }

    /**
     * Conference calls are stopped in ConferenceManager first, and the decline is then still sent
     * on the CallSession.
     */
    private fun sendDecline() {
        if (isConferenceCall) {
            ConferenceManager.stopConferenceCall(id)
        }
        session?.declineCall()
    }

    /**
     * Same conference step as sendDecline, followed by a hang-up that receives the current invite
     * state.
     */
    private fun sendHangup() {
        if (isConferenceCall) {
            ConferenceManager.stopConferenceCall(id)
        }
        session?.hangup(mState)
    }

    /**
     * Accepts an incoming call. The local steps (stop tones, reset the start time, notify the UI,
     * switch to in-call audio mode, set the history status) run only the first time. Sending the
     * accept with codecs is guarded separately by isAcceptedInNative and skipped when isFromPush
     * is true. Terminated or non-incoming sessions return immediately. Unlike onAcceptReceive,
     * this does not start media.
     */
    fun acceptCall() {
        Log.i(tag, "acceptCall id = $id")

        if (!isCallActive) {
            return
        }
        if (!isIncoming) {
            return
        }
        if (!isAccepted) {
            isAccepted = true
            SignalingManager.startOnForegroundService(this)
            MediaRoutingService.stopRingTone()
            SoundService.stopRingBackTone()
            setStartRelativeTime(SystemClock.elapsedRealtime())
            mainThread {
                CallingFragmentActivity.instance?.onAccepted()
            }
            setModeInCall(true)
            if (isConferenceCall) {
                zangiRecent!!.setStatus(RecentStatus.GROUP_INCOMING)
            } else {
                zangiRecent!!.setStartTime(System.currentTimeMillis())
                zangiRecent!!.setStatus(RecentStatus.INCOMING)
            }
        } else {
            Log.i(tag, "acceptCall its already accepted id = $id")
        }
        // A missing isFromPush flag counts as false, so the accept is still sent.
        val nativeSend = session?.isFromPush
        if ((nativeSend == null || !nativeSend.get()) && !isAcceptedInNative) {
            Log.i(tag, "acceptCall send to server id = $id")
            isAcceptedInNative = true
            val codecs = getAudioAndVideoCodecs()
            session?.accept(codecs.audioCodec, codecs.videoCodec)
        } else {
            Log.i(tag, "acceptCall already sent to server return id = $id")
        }
    }

    /**
     * Unlike the headset and speaker handlers, this updates the UI route even when no producer
     * exists yet; the ?. call simply skips changeRoute.
     */
    override fun audioRoutedToBluetooth() {
        val appMediaRoutingType = ZangiMediaRoutingType.ROUTING_BLUETOOTH
        mAudioProducer?.changeRoute(appMediaRoutingType.id)
        routChanged(appMediaRoutingType)
        Log.i(tag, "AUDIO-ROUT AppMediaRoutingType = $appMediaRoutingType")
        Log.i(tag, "AUDIO-ROUT audioRoutedToBluetooth()")
    }

    /**
     * Both the headset connect and disconnect handlers come here. routChanged then resolves the UI
     * route to headset or phone, depending on whether a headset is connected.
     */
    override fun audioRoutedToHeadset() {
        val appMediaRoutingType = ZangiMediaRoutingType.ROUTING_HEADSET_HARDWARE_CONNECTED
        if (mAudioProducer != null) {
            mAudioProducer?.changeRoute(appMediaRoutingType.id)
            routChanged(appMediaRoutingType)
        }
        Log.i(tag, "AUDIO-ROUT AppMediaRoutingType = $appMediaRoutingType")
        Log.i(tag, "AUDIO-ROUT audioRoutedToHeadset()")
    }

    override fun audioRoutedToSpeakerPhone() {
        val appMediaRoutingType = ZangiMediaRoutingType.ROUTING_SPEAKER
        if (mAudioProducer != null) {
            mAudioProducer?.changeRoute(appMediaRoutingType.id)
            routChanged(appMediaRoutingType)
        }
        Log.i(tag, "AUDIO-ROUT AppMediaRoutingType = $appMediaRoutingType")
        Log.i(tag, "AUDIO-ROUT audioRoutedToSpeakerPhone()")
    }

    /**
     * Copies call fields into a UI snapshot. The duration is the history end time minus the start
     * time, with missing values read as 0. A NullPointerException while filling it is logged, and
     * the partly filled object is still returned.
     */
    fun buildAVSessionUI(): ZangiAVSessionUI? {
        var ui: ZangiAVSessionUI? = null
        try {
            ui = ZangiAVSessionUI()
            ui.setCallId(id)
            ui.setDialNumber(dialNumber)
            ui.setContactEmail(contactEmail)
            ui.setIsVoip(isVoipCall)
            ui.setContactNumber(contactNumber)
            ui.setIsOutgoing(isOutgoing)
            ui.setCallInfoString(callInfoString)
            ui.setAudioEventReceived(isAudioEventReceived)
            ui.setCallDuration((getZangiRecent()?.getEndTime() ?: 0L) - (getZangiRecent()?.getStartTime() ?: 0L))
        } catch (e: NullPointerException) {
            Log.e(tag, e.message)
        }
        return ui
    }

    /**
     * Under signallingMonitor, marks the id finished, sends the close through ConferenceManager or
     * the CallSession, and destroys video. It neither unregisters the session nor calls
     * releaseSession.
     */
    fun closeCall() {
        synchronized(signallingMonitor) {
            CallIdStacks.updateCallIdStatus(id, CallIdStacks.CallIdStacksStatusType.CALL_FINISHED)
            sendCloseCall()
            videoSession.destroy()
        }
    }

    /**
     * Like closeCall, but asks the CallSession to close without UI and returns its result, which
     * is false when there is no CallSession.
     */
    fun closeCallWoUi(): Boolean {
        synchronized(signallingMonitor) {
            CallIdStacks.updateCallIdStatus(id, CallIdStacks.CallIdStacksStatusType.CALL_FINISHED)
            val result = session?.closeCallWoUi() ?: false
            videoSession.destroy()
            return result
        }
    }

    fun destroyVideo() {
        videoSession.destroy()
    }

    /**
     * The suicide timers call this. A session already TERMINATED only sends the close; otherwise
     * the CallSession is failed with the current state and whether the call was accepted.
     */
    fun failCall() {
        synchronized(signallingMonitor) {
            CallIdStacks.updateCallIdStatus(id, CallIdStacks.CallIdStacksStatusType.CALL_FINISHED)
            Log.i(tag, "!!!!!FAIL $session")
            val inviteState = mState
            if (inviteState == InviteState.TERMINATED) {
                sendCloseCall()
            } else {
                session?.fail(inviteState, isAccepted)
            }
            videoSession.destroy()
        }
    }

    /**
     * Marks the id finished at once on the caller's thread, then does the rest inside
     * asyncThreadCoroutine under signallingMonitor. A terminated call goes to onCloseCall without
     * UI, an incoming call not yet accepted is declined, and any other call is hung up. The
     * decline and hang-up branches run only while the CallSession is not closed. isClosed is set
     * at the end, so a repeat hang-up or a later onCloseCall skips them.
     */
    fun hangUpCall() {
        CallIdStacks.updateCallIdStatus(id, CallIdStacks.CallIdStacksStatusType.CALL_FINISHED)
        // Without a CallSession, only the status update above takes effect.
        val cs = session ?: return
        asyncThreadCoroutine {
            synchronized(signallingMonitor) {
                CallIdStacks.updateCallIdStatus(id, CallIdStacks.CallIdStacksStatusType.CALL_FINISHED)
                Log.i(tag, "PING-PONG !!!!!Hang Up $cs")
                if (!isCallActive) {
                    onCloseCall(false)
                    Log.i(tag, "PING-PONG Hangup closeCall Session Id = ${cs.getId()}")
                } else if (isIncoming && !isAccepted) {
                    Log.i(tag, "PING-PONG !!!!!Hang Up REJECT$cs")
                    if (!cs.isClosed.get()) {
                        mainThread {
                            CallingFragmentActivity.instance?.terminate()
                        }
                        sendDecline()
                        // Passing false means no call-drop sound plays for a hang-up made on this
                        // side.
                        releaseSession(false)
                    }
                } else {
                    Log.i(tag, "PING-PONG !!!!!Hang Up hangup$cs")
                    if (!cs.isClosed.get()) {
                        mainThread {
                            CallingFragmentActivity.instance?.terminate()
                        }
                        sendHangup()
                        releaseSession(false)
                    }
                }
                cs.isClosed.set(true)
            }
        }
    }

    fun holdCall() {
        holdObj.holdCall()
    }

    /**
     * Creates the audio proxy consumer and producer tagged with this session's id, prepares video,
     * and registers for routing and headset events. The producer is prepared with the current
     * routing type, and both callbacks are started before local video is prepared. It ends by
     * applying needMuteCall through muteCall, which itself requires both activation flags.
     */
    fun initMedia() {
        Log.d(tag, "initializeConsumersAndProducers()")
        if (audioUnitActivated) {
            Log.i(tag, "Audio unit already activated")
            return
        }

        val consumer = ProxyAudioConsumer()
        consumer.setConference(isConferenceCall)

        mAudioConsumer = ZangiProxyAudioConsumer(consumer)
        mAudioConsumer!!.sipSessionId = super.getId()

        val producer = ProxyAudioProducer()
        producer.setConference(isConferenceCall)

        mAudioProducer = ZangiProxyAudioProducer(producer)
        mAudioProducer!!.sipSessionId = super.getId()
        videoSession.prepare()
        audioUnitActivated = true
        if (!isConferenceCall) {
            audioClientActivated = true
        }
        MediaRoutingService.getZangiMediaRoutingObservable().addMediaRoutingListener(this)
        MediaRoutingService.getZangiHeadsetObservable()?.addHeadsetListener(this)
        if (mAudioProducer != null && mAudioConsumer != null) {

            val routingType = MediaRoutingService.getCurrentRoutingType()
            mAudioProducer!!.prepareCallback(routingType.id)
            mAudioConsumer!!.prepareCallback()

            mAudioConsumer!!.startCallback()
            mAudioProducer!!.startCallback()

        }
        videoSession.prepareLocalVideoCallback()
        if (needMuteCall) {
            muteCall()
        }
    }

    /**
     * Any state other than TERMINATED counts as active, including NONE before startCall runs.
     */
    override fun isCallActive(): Boolean {
        return mState != InviteState.TERMINATED
    }

    fun isFrontFacingCameraEnabled(): Boolean = videoSession.isFrontFacingCameraEnabled()

    val isHold: Boolean
        get() = holdObj.isHold()

    val isLocalHold: Boolean
        get() = holdObj.isLocalHold()

    val isLocalVideoOn: Boolean
        get() = videoSession.isLocalVideoOn()

    val isLocalVideoPause: Boolean
        get() = videoSession.isLocalVideoPause()

    val isMuted: Boolean
        get() = muteObj.isMuted

    val isRemoteHold: Boolean
        get() = holdObj.isRemoteHold()

    val isRemoteVideoOn: Boolean
        get() = videoSession.isRemoteVideoOn()

    val isRemoteVideoPause: Boolean
        get() = videoSession.isRemoteVideoPause()

    val isVoipCall: Boolean
        get() = session?.isVoip ?: false

    /**
     * Requires both audio flags, so it does nothing before initMedia has run and after
     * deInitMedia.
     */
    fun muteCall() {
        if (!audioClientActivated || !audioUnitActivated) {
            return
        }
        muteObj.muteCall()
    }

    /**
     * Sleeps 500 ms on the calling thread before asking MediaRoutingService whether audio goes
     * through the headset. An exception during the sleep only ends the wait early.
     */
    override fun onHeadsetConnected() {
        Log.i(tag, "AUDIO-ROUT onHeadsetConnected()")
        try {
            Thread.sleep(500L)
        } catch (e: Exception) {
        }
        if (MediaRoutingService.isAudioGoesByHeadset()) {
            Log.i(tag, "AUDIO-ROUT onHeadsetConnected() isAudioGoesByHeadset() = true")
            audioRoutedToHeadset()
        }
    }

    /**
     * Same check as on connect, but without the delay.
     */
    override fun onHeadsetDisconnected() {
        Log.i(tag, "AUDIO-ROUT onHeadsetDisconnected()")
        if (MediaRoutingService.isAudioGoesByHeadset()) {
            Log.i(tag, "AUDIO-ROUT onHeadsetConnected() isAudioGoesByHeadset() = true")
            audioRoutedToHeadset()
        }
    }

    /**
     * Handles the remote side accepting an outgoing call. It is ignored for incoming, terminated
     * or already accepted sessions. Setting both accept flags stops acceptCall from sending. After
     * the tones, audio mode and history status are handled, it starts media and, if the call began
     * as video, local video.
     */
    fun onAcceptReceive() {
        Log.i(tag, "onAcceptReceive id = $id")
        if (!isCallActive || isAccepted || isIncoming) {
            Log.i(tag, "onAcceptReceive its already accepted return id = $id")
            return
        }
        isAccepted = true
        isAcceptedInNative = true
        SignalingManager.startOnForegroundService(this)
        MediaRoutingService.stopRingTone()
        SoundService.stopRingBackTone()
        setStartRelativeTime(SystemClock.elapsedRealtime())
        mainThread {
            CallingFragmentActivity.instance?.onAccepted()
        }
        setModeInCall(true)
        if (isConferenceCall) {
            zangiRecent!!.setStatus(RecentStatus.GROUP_OUTGOING)
        } else {
            zangiRecent!!.setStartTime(System.currentTimeMillis())
            zangiRecent!!.setStatus(RecentStatus.OUTGOING)
        }
        // Start and end are set to the same instant, so buildAVSessionUI reports a duration of 0
        // until the end time changes.
        val currentTime = System.currentTimeMillis()
        zangiRecent?.setEndTime(currentTime)
        zangiRecent?.setStartTime(currentTime)
        initMedia()
        if (isCallStartFromVideo) {
            startLocalVideo()
        }
        Log.i(tag, "onAcceptReceive finish id = $id")
    }

    /**
     * Closes the call when the close comes from the other side or from hangUpCall. The state
     * becomes TERMINATED first. Then, only if the CallSession is not yet closed, the UI may be
     * terminated, the close is sent, and releaseSession(true) runs, which plays the call-drop
     * sound if the call was accepted. isClosed is set afterwards, so repeated calls do nothing
     * more.
     */
    fun onCloseCall(terminateUi: Boolean) {
        Log.i(tag, "onCloseCall received Session Id = $id")
        CallIdStacks.updateCallIdStatus(id, CallIdStacks.CallIdStacksStatusType.CALL_FINISHED)
        val cs = session ?: return
        setState(InviteState.TERMINATED)
        if (!cs.isClosed.get()) {
            if (terminateUi) {
                mainThread {
                    CallingFragmentActivity.instance?.terminate()
                }
            }
            sendCloseCall()
            releaseSession(true)
            Log.i(tag, "onCloseCall finish Session Id = $id")
        }
        cs.isClosed.set(true)
    }

    /**
     * Tears down an ended call. It unregisters both ids, sets TERMINATED, destroys video, stores
     * the traffic byte count, stops tones, releases the power lock and foreground service, and
     * stops bluetooth and hold sound. For conferences it may mark and announce a missed group
     * call. It finishes with the media teardown, CALL_CLOSED, the recent status change and the
     * history entry. Callers check isClosed before calling it.
     */
    fun releaseSession(term: Boolean) {
        sSessions.remove(id)
        if (doubleCallid != null) {
            sSessions.remove(doubleCallid)
        }
        setState(InviteState.TERMINATED)
        videoSession.destroy()
        val lastCallTrafficBytes = ProjectWrapperHolder.getLastCallTrafficBytes()
        zangiRecent?.setCallTrafficBytes(lastCallTrafficBytes)
        MediaRoutingService.stopBusyTone()
        MediaRoutingService.stopRingTone()
        SoundService.stopRingBackTone()
        SystemServiceManager.releasePowerLock()
        SignalingService.stopOnForegroundService()
        if (isAccepted && term) {
            MediaRoutingService.initCallEndSound(StringIds.call_drop)
            MediaRoutingService.startEndCallSound()
        }
        MediaRoutingService.bluetoothUtils.stop()
        MediaRoutingService.stopOnHoldSound()
        MediaRoutingService.routTerminated()
        Log.i(tag, "PING-PONG OnRtmpEvent CloseCall broadcastInviteEvent sessionId=$id")
        if (isConferenceCall) {
            if (!isAccepted && isIncoming) {
                zangiRecent?.setStatus(RecentStatus.MISSED_GROUP_CALL)
            }
            // A missed group call updates the stored recent found by call id and shows a local
            // missed-call notification; the status id falls back to 0 when it is absent.
            if (zangiRecent?.getStatus() == RecentStatus.MISSED_GROUP_CALL) {
                val recent = StorageService.getRecentByCallId(id)
                if (recent != null) {
                    recent.setStatus(zangiRecent?.getStatus())
                    val statusId = zangiRecent?.getStatus()?.id ?: 0
                    StorageService.updateRecentStatus(statusId, id)
                    ZangiRecentService.getInstance().showLocalMissedPush(recent, true, id)
                }
            }
            val intent = Intent()
            intent.putExtra("callId", id)
            NotificationCenter.postNotificationName(NotificationType.UPDATE_RECENT_ITEM, intent)
        }
        deInitMedia()
        stopVideo()
        NotificationCenter.postNotificationName(NotificationType.CALL_CLOSED, id)
        // The !! requires a non-null session id at this point.
        SignalingService.changeRecentStatus(id!!)
        addRecentToView()

    }

    fun remoteHold() {
        holdObj.remoteHold()
    }

    fun remoteUnHold() {
        holdObj.unHoldRemoteCall()
    }

    fun replaceSessionId(newId: String?) {
        session?.replaceId(newId)
    }

    /**
     * Unholds the call, then, if it was muted, clears the flag and runs muteCall again. muteCall
     * does nothing while the audio flags are off.
     */
    fun resumeCall() {
        holdObj.unHoldCall()
        if (!isMuted) {
            return
        }
        muteObj.isMuted = false
        muteCall()
    }

    /**
     * Conferences close through ConferenceManager only, and all other calls through the
     * CallSession.
     */
    fun sendCloseCall() {
        if (isConferenceCall) {
            ConferenceManager.stopConferenceCall(id)
        } else {
            session?.closeCall()
        }
    }

    fun sendDTMF(tone: String?): Boolean {
        return session?.sendDTMF(tone) ?: false
    }

    /**
     * Posts CALL_ROUTE_CHANGED only on an actual change, so setting the same route again posts
     * nothing.
     */
    fun setCallControlRoute(value: CallControlRoute) {
        if (callControlRoute != value) {
            callControlRoute = value
            NotificationCenter.postNotificationName(NotificationType.CALL_ROUTE_CHANGED, null)
        }
    }

    /**
     * The raw string is kept for buildAVSessionUI even when Jackson fails to parse it. On an
     * IOException, callInfo keeps its previous value.
     */
    fun setCallInfo(callInfoStr: String) {
        callInfoString = callInfoStr
        val mapper = ObjectMapper()
        Log.i(tag, "SETTING CALLINFO!!!!!$callInfoStr")
        try {
            callInfo = mapper.readValue(callInfoStr, object : TypeReference<CallInfo>() {})
        } catch (e: IOException) {
            Log.i(tag, "CALL INFO FAIL!!!!!$callInfoStr")
            Log.e(tag, e.message, e)
        }
    }

    /**
     * Also records the email on the history record, which must already exist, as it does from init
     * on.
     */
    override fun setContactEmail(email: String?) {
        super.setContactEmail(email)
        zangiRecent!!.setEmail(email)
    }

    /**
     * Switches to MODE_IN_COMMUNICATION during a call, or back to the previous mode after it.
     * Nothing happens when SystemServiceManager has no AudioManager.
     */
    fun setModeInCall(isCall: Boolean) {
        if (SystemServiceManager.audioManager == null) {
            return
        }
        if (isCall) {
            AVAudioSessionModeManager.INSTANCE.setMode(AudioManager.MODE_IN_COMMUNICATION)
        } else {
            AVAudioSessionModeManager.INSTANCE.changeModeToPreviousMode()
        }
    }

    /**
     * Like muteCall, this needs both audio flags; otherwise the flag is left unchanged.
     */
    fun setMuted(muted: Boolean) {
        if (!audioClientActivated || !audioUnitActivated) {
            return
        }
        muteObj.isMuted = muted
    }

    /**
     * Replaces the base suicide timer with one that fires after 45000. The base timer and its task
     * are cancelled, so only the extended check can fail the call.
     */
    fun setTimerSuicideExtended() {
        mTimerSuicideExtended = ZangiTimer("AV session suicide timer")
        mTimerSuicideExtended!!.schedule(mTimerTaskSuicideExtended, 45000L)
        if (mTimerSuicide != null) {
            mTimerSuicide!!.cancel()
            mTimerSuicide!!.purge()
            mTimerSuicide = null
            mTimerTaskSuicide.cancel()
        }
    }

    /**
     * Notifies observers only when the state really changes. For example, releaseSession after
     * onCloseCall has already set TERMINATED notifies no one a second time.
     */
    override fun setState(state: InviteState) {
        if (mState == state) {
            return
        }
        super.setState(state)
        when (state) {
            InviteState.TERMINATED -> {}
            else -> {}
        }
        super.setChangedAndNotifyObservers(this)
    }

    /**
     * The !! means a null screen throws here.
     */
    fun setVideoCallScreen(videoCallScreen: IVideoScreen?) {
        videoSession.setVideoScreen(videoCallScreen!!)
    }

    /**
     * Either audio proxy may be missing before initMedia has run. The sound replay runs in every
     * case.
     */
    fun setSpeakerphoneOn() {
        if (mAudioProducer != null) {
            mAudioProducer!!.setSpeakerphoneOn()
        }
        if (mAudioConsumer != null) {
            mAudioConsumer!!.setSpeakerphoneOn()
        }
        SoundService.rePlaySound()
    }

    fun setLocalVideoPause(paused: Boolean) {
        videoSession.setLocalVideoPause(paused)
    }

    fun setRemoteVideoOff() {
        videoSession.setRemoteVideoOff()
    }

    fun setRemoteVideoPause(paused: Boolean) {
        videoSession.setRemoteVideoPause(paused)
    }

    /**
     * Places the outgoing call only from state NONE, and moves to IN_PROGRESS first, so a second
     * startCall does nothing. Video and AudioVideo media go through callAudioVideo with
     * isCallStartFromVideo, and all other media through callAudio. The local IP is read only above
     * API level LOLLIPOP_MR1; otherwise it stays null.
     */
    fun startCall(port: Int, callParam: String?) {
        Log.i(tag, "CHECK_PHASE startCall() ")
        val mCodecsA = getAudioAndVideoCodecs()
        Log.i(tag, "CHECK_PHASE startCall() startCallThread run()")
        var ip: String? = null
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            ip = ZangiNetworkService.getLastIpAddress()
        }
        if (mState == InviteState.NONE) {
            setState(InviteState.IN_PROGRESS)
            val mediaType = getMediaType()
            when (mediaType) {
                ZangiMediaType.AudioVideo, ZangiMediaType.Video -> {
                    Log.i(tag, "CHECK_PHASE startCall() startCallThread run() Video")
                    val resultVideo = session?.callAudioVideo(remotePartyUri, mCodecsA?.audioCodec, mCodecsA?.videoCodec, ip, port, callParam, isCallStartFromVideo)
                    Log.i(tag, "CHECK_PHASE startCall() startCallThread run() Video resultVideo=$resultVideo")
                }
                else -> {
                    Log.i(tag, "CHECK_PHASE startCall() startCallThread run() Audio")
                    val resultAudio =  session?.callAudio(remotePartyUri, mCodecsA?.audioCodec, mCodecsA?.videoCodec, ip, port, callParam)
                    Log.i(tag, "CHECK_PHASE startCall() startCallThread run() Video resultAudio=$resultAudio")
                }
            }
        }
    }

    fun startLocalVideo() {
        videoSession.startLocalVideo()
    }

    fun startRemoteVideo() {
        videoSession.startRemoteVideo()
    }

    fun stopLocalVideo() {
        videoSession.stopLocalVideo()
    }

    fun stopRemoteVideo() {
        videoSession.stopRemoteVideo()
    }

    fun stopVideo() {
        videoSession.stop()
    }

    fun toggleCamera(isFront: Boolean) {
        videoSession.toggleCamera(isFront)
    }

    /**
     * Builds the codecs and IP inside asyncThreadCoroutine. The completion, if given, runs in that
     * same block right after session.trying.
     */
    fun trying(completion: (() -> Unit)? = null) {
        asyncThreadCoroutine {
            val codecs = getAudioAndVideoCodecs()
            var ip: String? = null
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                ip = ZangiNetworkService.getLastIpAddress()
            }
            session?.trying(codecs?.audioCodec, codecs?.videoCodec, ip)
            completion?.invoke()
        }
    }

    /**
     * Checks only audioClientActivated, unlike muteCall, which also requires audioUnitActivated.
     */
    fun unMuteCall() {
        if (!audioClientActivated) {
            return
        }
        muteObj.unMuteCall()
    }

    /**
     * Holds the shared session registry and its lookups. sSessions is locked on its own monitor,
     * while signallingMonitor is a separate lock for the close and fail work.
     */
    companion object {
        private const val SUICIDE_TIMER_DELAY = 50000
        private const val EXTENDED_SUICIDE_TIMER_DELAY = 45000L
        private val TAG = AVSession::class.java.canonicalName
        /**
         * A single lock shared across all sessions by closeCall, closeCallWoUi, failCall and
         * hangUpCall's background block.
         */
        val signallingMonitor = Any()
        /**
         * Maps call ids, and any doubleCallid, to their sessions. Sessions are added by the
         * factories and replaceSession, and removed by releaseSession, releaseAllActiveSessions
         * and replaceSession.
         */
        private val sSessions = ZangiObservableHashMap<String, AVSession>(true)
        /**
         * Returns the live map itself; the helpers below lock on it for every read.
         */
        fun getSessions(): ZangiObservableHashMap<String, AVSession> {
            return sSessions
        }

        /**
         * Prepares the call through ProjectWrapper under the new CallSession's id. A negative
         * result returns null and registers nothing. On success it starts the bluetooth utils,
         * builds the session in NONE with the suicide timer running, registers it, and sets the
         * route: bluetooth, then headset, then speaker for conferences, otherwise phone. startCall
         * later moves it out of NONE.
         */
        fun createOutgoingSession(
            mediaType: ZangiMediaType, remotePartyUri: String?, timerDelay: Long,
            contactEmail: String?, callStartFromVideo: Boolean, roomID: String?,
        ): AVSession? {
            Log.i(TAG, "!!!!!Create out session$mediaType")
            synchronized(sSessions) {
                val callSession = CallSession()
                if (ProjectWrapper.prepareCall_(callSession.getId(), remotePartyUri) >= 0) {
                    MediaRoutingService.bluetoothUtils.start()
                    val session = AVSession(
                        callSession, mediaType,
                        InviteState.NONE,
                        timerDelay, 0,
                        remotePartyUri, roomID,
                        false
                    )
                    Log.i(TAG, "!!!!!Out session created " + session.getId())
                    sSessions.put(session.getId(), session)
                    session.isOutgoing = true
                    session.setContactEmail(contactEmail)
                    if (MediaRoutingService.getZangiBluetoothObservable()?.isBluetoothConnected() == true) {
                        session.setCallControlRoute(CallControlRoute.bluetooth)
                    } else if (MediaRoutingService.getZangiHeadsetObservable()?.isHeadsetConnected() == true) {
                        session.setCallControlRoute(CallControlRoute.headset)
                    } else if (session.isConferenceCall) {
                        session.setCallControlRoute(CallControlRoute.speaker)
                    } else {
                        session.setCallControlRoute(CallControlRoute.phone)
                    }
                    session.isCallStartFromVideo = callStartFromVideo
                    session.remotePartyUri = remotePartyUri
                    return session
                } else {
                    Log.i(TAG, "!!!!!Create out session$mediaType")
                    Log.i(TAG, "createOutgoingSession prepare call failed $remotePartyUri")
                    return null
                }
            }
        }

        /**
         * Same flow for an audio-only VoIP call. The CallSession is marked VoIP before preparing,
         * which makes addRecentToView record CALL_OUT and, when the audio block value is 0, makes
         * getAudioCodecs pick the VoIP list. No contact email or route is set here.
         */
        fun createOutgoingVoipSession(remotePartyUri: String?, timerDelay: Long): AVSession? {
            synchronized(sSessions) {
                val callSession = CallSession()
                callSession.isVoip = true

                if (ProjectWrapper.prepareCall_(callSession.getId(), remotePartyUri) >= 0) {
                    MediaRoutingService.bluetoothUtils.start()
                    val session = AVSession(
                        callSession, ZangiMediaType.Audio,
                        InviteState.NONE,
                        timerDelay, 0,
                        remotePartyUri, null,
                        false
                    )
                    sSessions.put(session.getId(), session)
                    session.isOutgoing = true
                    session.remotePartyUri = remotePartyUri
                    return session
                }
                Log.i(TAG, "createOutgoingVoipSession prepare call failed $remotePartyUri")
            }
            return null
        }

        /**
         * Resolves the companion's callId through sSessions. It is null when callId is unset or
         * that session is no longer registered.
         */
        val currentAvSession: AVSession?
            get() {
                if (callId != null) {
                    return getSession(callId)
                }
                return null
            }

        /**
         * Set from outside this class, and read by currentAvSession.
         */
        var callId: String? = null
        var secondCallId: String? = null

        // Closes the call of an ended session and releases it (once: onCloseCall checks isClosed).
        fun closeAndReleaseSession(session: AVSession?) {
            session?.onCloseCall(false)
        }

        /**
         * A null id returns null without taking the lock.
         */
        fun getSession(id: String?): AVSession? {
            if (id == null) {
                return null
            }

            synchronized(sSessions) {
                if (sSessions.containsKey(id)) {
                    return sSessions.get(id)
                }
            }
            return null
        }

        /**
         * Returns the first session matching the predicate, as found by
         * ZangiListUtils.getFirstOrDefault, under the map lock.
         */
        fun getSession(predicate: ZangiPredicate<AVSession?>): AVSession? {
            synchronized(sSessions) {
                return ZangiListUtils.getFirstOrDefault(sSessions.values(), predicate)
            }
        }

        fun getSize(): Int {
            synchronized(sSessions) {
                return sSessions.size()
            }
        }

        fun getSize(predicate: ZangiPredicate<AVSession?>): Int {
            synchronized(sSessions) {
                val sessions = ZangiListUtils.filter(sSessions.values(), predicate)
                return sessions.size
            }
        }

        /**
         * Returns the first non-terminated session in the map's iteration order, so with two live
         * calls the result depends on that order.
         */
        fun getActiveSession(): AVSession? {
            synchronized(sSessions) {
                for (session in sSessions.values()) {
                    if (session.isCallActive) {
                        return session
                    }
                }
            }
            return null
        }

        fun hasActiveSession(): Boolean {
            synchronized(sSessions) {
                for (session in sSessions.values()) {
                    if (session.isCallActive) {
                        return true
                    }
                }
            }
            return false
        }

        fun hasSession(id: String?): Boolean {
            synchronized(sSessions) {
                return sSessions.containsKey(id)
            }
        }

        /**
         * Unregisters each active session under both its ids and posts CALL_CLOSED for it. Unlike
         * releaseSession, it does not stop media or tones, change the state or write history. It
         * returns true in every case.
         */
        fun releaseAllActiveSessions(): Boolean {
            synchronized(sSessions) {
                for (session in sSessions.values()) {
                    if (session.isCallActive) {
                        sSessions.remove(session.getId())
                        if (session.doubleCallid != null) {
                            sSessions.remove(session.doubleCallid)
                        }
                        NotificationCenter.postNotificationName(
                            NotificationType.CALL_CLOSED,
                            session.id
                        )
                    }
                }
            }
            return true
        }

        /**
         * Moves the session to the new key and renames its CallSession to match. An unknown oldId
         * does nothing.
         */
        fun replaceSession(oldId: String, newId: String) {
            synchronized(sSessions) {
                Log.i(TAG, "!!!!!AVsessions replaceSession oldId = $oldId newId = $newId")
                if (sSessions.containsKey(oldId)) {
                    val session = sSessions.get(oldId)
                    sSessions.remove(oldId)
                    sSessions.put(newId, session)
                    session.replaceSessionId(newId)
                }
            }
        }

        /**
         * Builds a session in INCOMING with no extra timer delay. An unmapped media type returns
         * null before anything else happens. isNativeSend becomes backTermination, so a value of 1
         * flags the history record. isMyInitCall doubles as skipInit, so such calls start no
         * bluetooth utils, no route choice and no suicide timer. Other calls pick bluetooth, then
         * headset, then speaker for conference or video calls, otherwise phone.
         */
        fun takeIncomingSession(
            session: CallSession?,
            mediaType: RtmpMediaType?,
            remotePartyUri: String?,
            contactEmail: String?,
            isNativeSend: Int,
            callStartFromVideo: Boolean,
            roomId: String?,
            isMyInitCall: Boolean,
        ): AVSession? {
            synchronized(sSessions) {
                val appMediaType: ZangiMediaType
                when (mediaType) {
                    RtmpMediaType.rtmp_media_audio -> appMediaType = ZangiMediaType.Audio
                    RtmpMediaType.rtmp_media_audiovideo -> appMediaType = ZangiMediaType.AudioVideo
                    RtmpMediaType.rtmp_media_video -> appMediaType = ZangiMediaType.Video
                    else -> return null
                }
                if (!isMyInitCall) {
                    MediaRoutingService.bluetoothUtils.start()
                }
                val avSession = AVSession(
                    session, appMediaType,
                    InviteState.INCOMING,
                    0, isNativeSend,
                    remotePartyUri, roomId,
                    isMyInitCall
                )
                avSession.isCallStartFromVideo = callStartFromVideo
                avSession.isIncoming = true
                if (!isMyInitCall) {
                    if (MediaRoutingService.getZangiBluetoothObservable()?.isBluetoothConnected() == true) {
                        avSession.setCallControlRoute(CallControlRoute.bluetooth)
                    } else if (MediaRoutingService.getZangiHeadsetObservable()?.isHeadsetConnected() == true) {
                        avSession.setCallControlRoute(CallControlRoute.headset)
                    } else if (avSession.isConferenceCall || avSession.isCallStartFromVideo) {
                        avSession.setCallControlRoute(CallControlRoute.speaker)
                    } else {
                        avSession.setCallControlRoute(CallControlRoute.phone)
                    }
                }
                Log.i(TAG, "!!!!!Take incoming session= $avSession")
                // The dial and contact numbers get a plus prefix when ContactsManager decides one
                // is needed, with false passed for short numbers. For a null remotePartyUri this
                // whole block, including the email, is skipped.
                if (remotePartyUri != null) {
                    val number =
                        ContactsManager.getNumberWithPlusIfNeeded(
                            remotePartyUri,
                            !ZangiEngineUtils.isShortNumber(remotePartyUri),
                            null
                        )
                    avSession.setDialNumber(number)
                    avSession.setContactNumber(number)
                    avSession.setContactEmail(contactEmail)
                    avSession.remotePartyUri = remotePartyUri
                }
                // The session is registered only after every field is set, so lookups never see a
                // half-built incoming session.
                sSessions.put(avSession.getId(), avSession)
                return avSession
            }
        }
    }
}
