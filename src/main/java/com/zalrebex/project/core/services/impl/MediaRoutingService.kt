/*
 * Tracks where call audio goes (earpiece/wired headset, speakerphone or Bluetooth SCO) and plays
 * the ringtone, busy, end-of-call and on-hold tones for in-app calls. Three flags record the
 * current route; setBluetoothOn, setHeadsetOn and setSpeakerPhoneOn each set exactly one of them
 * and notify routingUtils. routIncoming or routOutgoing must start a call (routeCallStart sets
 * inCall), and routTerminated ends it; most callbacks only act while inCall is true. The GSM
 * call-state methods snapshot the route when a cellular call rings, hold or hang up the session,
 * and resume it afterwards. onScoAudioConnected uses that snapshot to choose the route once SCO
 * comes back.
 */
package com.zalrebex.project.core.services.impl

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.ToneGenerator
import android.net.Uri
import android.os.Vibrator
import android.provider.Settings
import android.telephony.TelephonyManager

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.DeviceManager
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.managers.ZTelephonyManager
import com.zalrebex.project.core.media.audio.ZangiBluetoothListener
import com.zalrebex.project.core.media.audio.ZangiBluetoothObservable
import com.zalrebex.project.core.media.audio.ZangiBluetoothUtils
import com.zalrebex.project.core.media.audio.ZangiHeadsetListener
import com.zalrebex.project.core.media.audio.ZangiHeadsetObservable
import com.zalrebex.project.core.media.audio.ZangiHeadsetUtils
import com.zalrebex.project.core.media.audio.ZangiMediaRoutingUtils
import com.zalrebex.project.core.services.ZangiMediaRoutingService
import com.zalrebex.project.core.signal.AVAudioSessionModeManager
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.signal.CallControlRoute
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.SoundVibrateHelperUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.core.utils.ZangiTimer

import app.resources2.StringIds

import java.io.IOException
import java.util.TimerTask

object MediaRoutingService : ZangiMediaRoutingService, ZangiBluetoothListener, ZangiHeadsetListener, AudioManager.OnAudioFocusChangeListener {
    private const val TAG = "MediaRoutingService"

    private val WAIT_COUNT_DOWN_FUTURE: Int = 10000
    private val WAIT_COUNT_DOWN_INTERVAL: Int = 1000
    private val WAIT_BLUETOOTH_SCO: Int = 700
    private val WAIT_AFTER_GSM_CALL: Int = 5000

    /**
     * Set by initRingToneSound; both ringtone starters dereference it with !!, so that init must
     * run first or their catch blocks take the failure.
     */
    private var ringToneUri: Uri? = null

    /**
     * ToneGenerator volume runs 0–100, so this is full volume.
     */
    private val TONE_RELATIVE_VOLUME: Int = 100
    /**
     * Delay in milliseconds before busyToneTimer stops the busy tone.
     */
    private val BUSY_TONE_DURATION: Int = 4000
    private var busyRingbackPlayer: ToneGenerator? = null

    private var callEndToneUri: Uri? = null
    private var callEndPlayer: MediaPlayer? = null

    private var onHoldRingToneUri: Uri? = null
    private var onHoldPlayer: MediaPlayer? = null
    /**
     * Set at the start of startOnHoldSound even when a GSM call blocks playback, and copied into
     * beforeGSMOnHoldSoundWasPlaying when a GSM call rings.
     */
    private var onHoldIsPlaying = false

    private var inCallRingToneUri: Uri? = null
    /**
     * callStateRinging and callStateOffHook set this, and callStateIdle clears it during a call;
     * callStateOffHook only holds an accepted session while it is true.
     */
    private var mWasRinging: Boolean = false

    internal val bluetoothUtils: ZangiBluetoothUtils = ZangiBluetoothUtils()

    private val headsetUtils = ZangiHeadsetUtils(MainApplication.mainContext)

    private val routingUtils = ZangiMediaRoutingUtils()

    /**
     * Route flags: each route setter leaves exactly one true, starting from headset;
     * onScoAudioDisconnected clears only the Bluetooth one.
     */
    private var audioGoesByBluetooth = false
    private var audioGoesBySpeakerPhone = false
    private var audioGoesByHeadset = true

    /**
     * Wired headset presence, updated by onHeadsetConnected and onHeadsetDisconnected.
     */
    private var headsetConnected = false
    /**
     * Bluetooth device presence, from the Bluetooth callbacks or setBluetoothHeadsetConnected.
     */
    private var bluetoothHeadsetConnected = false
    /**
     * Whether the SCO audio link is up, as reported by onScoAudioConnected and
     * onScoAudioDisconnected.
     */
    private var bluetoothAudioConnected = false

    private val audiomanager: AudioManager? = SystemServiceManager.audioManager
    /**
     * Audio mode saved in onScoAudioConnected just before routing to Bluetooth;
     * tryToStopBluetoothSco and a Bluetooth disconnect during an active session restore it.
     */
    private var previousMode: Int = AudioManager.MODE_NORMAL

    /**
     * Route snapshot taken in callStateRinging and read back in onScoAudioConnected.
     */
    private var beforeGSMCallAudioGoesByBluetooth = false
    private var beforeGSMCallAudioGoesBySpeakerPhone = false
    private var beforeGSMCallAudioGoesByHeadset = false

    private var beforeGSMOnHoldSoundWasPlaying = false

    private var inCall: Boolean = false

    private var suggestionTimer: ZangiTimer? = null
    private val onHoldPlayingWasStoppedByGSMCall: Boolean = false

    /**
     * True once onScoAudioConnected has run during a call, so the Bluetooth snapshot is restored
     * at most once per GSM interruption.
     */
    private var routedToBluetoothAfterGSMCall = false

    /**
     * Set when a GSM call rings during a call, cleared when it is answered (offhook) or when SCO
     * reconnects.
     */
    private var afterGSMCall = false

    private var mMediaPlayerSound: MediaPlayer? = null
    /**
     * JvmName renames the getter so its JVM signature doesn't clash with the isRinging() override
     * below.
     */
    @get:JvmName("isRingingValue")
    var isRinging: Boolean = true
        private set

    override fun isRinging(): Boolean = isRinging
    private var haveAudioFocus: Boolean = false
    private val callFocusListener = AudioManager.OnAudioFocusChangeListener { }

    /**
     * Assigned in the init block.
     */
    private val mVibrator: Vibrator

    /**
     * Tone resource ids are appended to this android.resource prefix; a tone id of 42 would give
     * the prefix followed by "42".
     */
    private val BASE_TONE_URI: String = "android.resource://com.brilliant.connect.com.bd/"

    /**
     * The check and the start run under one lock, so a concurrent caller can't start SCO a second
     * time while the link is still down.
     */
    fun tryToStartBluetoothSco() {
        synchronized(this) {
            if (!bluetoothAudioConnected) {
                BluetoothManager.startBluetooth()
            }
        }
    }

    /**
     * Run from the busy-tone timer: when no call is active and a Bluetooth headset is connected,
     * drops SCO and restores previousMode.
     */
    @Synchronized
    private fun stopBluetoothFromTimer() {
        if (!inCall) {
            if (bluetoothHeadsetConnected) {
                Log.i(TAG, "cant init end call sound")
                tryToStopBluetoothSco()
            }
        }
    }

    /**
     * Built once, on first read, from the in-call ringtone resource id; the ringtone starters use
     * it when the phone's call state is not idle.
     */
    private val inCallUri: Uri?
        get() {
            if (inCallRingToneUri == null) {
                inCallRingToneUri = Uri.parse(BASE_TONE_URI + StringIds.in_call_ringtone)
            }
            return inCallRingToneUri
        }

    override fun getZangiMediaRoutingObservable(): ZangiMediaRoutingUtils {
        return routingUtils
    }

    fun getBluetoothHeadsetConnected(): Boolean {
        return bluetoothHeadsetConnected
    }

    fun setBluetoothHeadsetConnected(bluetoothHeadsetConnected: Boolean) {
        this.bluetoothHeadsetConnected = bluetoothHeadsetConnected
    }

    /**
     * A ringing GSM call only matters during an in-app call. Snapshots the route and on-hold state
     * for onScoAudioConnected, then turns the speaker off and drops SCO so the cellular call can
     * take the audio.
     */
    fun callStateRinging() {
        if (!inCall) {
            return
        }
        Log.i(TAG, "TelephonyManager.CALL_STATE_RINGING")
        afterGSMCall = true
        routedToBluetoothAfterGSMCall = false
        beforeGSMCallAudioGoesByBluetooth = audioGoesByBluetooth
        beforeGSMCallAudioGoesBySpeakerPhone = audioGoesBySpeakerPhone
        beforeGSMCallAudioGoesByHeadset = audioGoesByHeadset
        beforeGSMOnHoldSoundWasPlaying = onHoldIsPlaying
        // Throws if no audio service was available when the object was created.
        val audiomanager = audiomanager!!
        audiomanager.isSpeakerphoneOn = false
        if (bluetoothAudioConnected) {
            tryToStopBluetoothSco()
            Log.i(TAG, "Stop Bluetooth SCO")
        }
        mWasRinging = true
    }

    /**
     * The GSM call was answered or dialed. An accepted active session is put on hold unless it is
     * already held locally or no ring came first; a session not yet accepted is hung up instead.
     */
    fun callStateOffHook() {
        Log.i(TAG, "TelephonyManager.CALL_STATE_OFFHOOK")
        if (!inCall) {
            Log.i(TAG, "TelephonyManager inGSMCall !inCall " + !inCall)
            return
        }
        afterGSMCall = false
        // The filter picks whichever session currently has an active call.
        val mAVSession = AVSession.getSession { session -> session != null && session!!.isCallActive }
        if (mAVSession != null) {
            Log.i(TAG, "CALL_STATE_OFFHOOK -> mAVSession == null")
            if (mAVSession!!.isAccepted) {
                Log.i(TAG, "CALL_STATE_OFFHOOK -> mAVSession.getState() == ZangiInviteSession.InviteState.IN_CALL")
                if (!mAVSession!!.isLocalHold && mWasRinging) {
                    Log.i(TAG, "CALL_STATE_OFFHOOK -> !mAVSession.isLocalHeld() && mWasRinging")
                    mAVSession!!.holdCall()
                }
            } else {
                Log.i(TAG, "CALL_STATE_OFFHOOK -> mAVSession.getState() != ZangiInviteSession.InviteState.IN_CALL")
                mAVSession!!.hangUpCall()
            }
        }
        mWasRinging = true
    }

    /**
     * The GSM call ended: resumes the active session, but only while an in-app call is still
     * marked active.
     */
    fun callStateIdle() {
        Log.i(TAG, "TelephonyManager.CALL_STATE_IDLE")
        if (inCall) {
            resumeAfterGSMCall()
            mWasRinging = false
        }
    }


    private fun resumeAfterGSMCall() {
        Log.i(TAG, "resumeAfterGSMCall")
        val mAVSession = AVSession.getSession({ session -> session != null && session!!.isCallActive })
        mAVSession?.resumeCall()
    }

    /**
     * Applies the route stored on the session; for a null session or any other route the flags
     * stay as they are. The speaker route also switches the session's own speaker flag.
     */
    override fun routIncoming(session: AVSession?) {
        Log.i(TAG, "routIncoming")
        if (session?.getCallControlRoute() == CallControlRoute.speaker) {
            session.setSpeakerphoneOn()
            setSpeakerPhoneOn()
        } else if (session?.getCallControlRoute() == CallControlRoute.headset) {
            setHeadsetOn()
        } else if (session?.getCallControlRoute() == CallControlRoute.bluetooth) {
            setBluetoothOn()
        }
        routeCallStart()
    }

    /**
     * Same routing as routIncoming, with the null check made explicit; routeCallStart runs even
     * for a null session.
     */
    override fun routOutgoing(session: AVSession?) {
        if (session != null) {
            if (session.getCallControlRoute() == CallControlRoute.speaker) {
                session.setSpeakerphoneOn()
                setSpeakerPhoneOn()
            } else if (session.getCallControlRoute() == CallControlRoute.headset) {
                setHeadsetOn()
            } else if (session.getCallControlRoute() == CallControlRoute.bluetooth) {
                setBluetoothOn()
            }
        }
        Log.i(TAG, "routOutgoing")
        routeCallStart()
    }

    /**
     * Marks the call active, requests full focus on the music stream with a no-op listener, and
     * cancels any pending busy-tone timer so its task can't later stop the busy tone or drop SCO
     * during the new call.
     */
    private fun routeCallStart() {
        inCall = true
        // focus changes are ignored while in a call; routTerminated abandons this request
        val requestCode = audiomanager!!.requestAudioFocus(callFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN)
        if (requestCode == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.i(TAG, "AUDIO FOCUS REQUEST GRANTED")
        }
        if (suggestionTimer != null) {
            suggestionTimer!!.cancel()
            suggestionTimer = null
        }
    }

    /**
     * inCall is cleared first, so SCO callbacks that arrive afterwards don't notify a route.
     * setHeadsetOn resets the flags unless a GSM call is active, in which case it does nothing.
     * Focus is abandoned with the same listener that routeCallStart used to request it.
     */
    override fun routTerminated() {
        Log.i(TAG, "routTerminated")
        inCall = false
        if (bluetoothHeadsetConnected) {
            tryToStopBluetoothSco()
        }
        setHeadsetOn()
        AVAudioSessionModeManager.INSTANCE.changeModeToPreviousMode()
        audiomanager!!.abandonAudioFocus(callFocusListener)
    }

    /**
     * Only logs and reports success; listener registration happens in the init block.
     */
    override fun start(): Boolean {
        Log.i(TAG, "start")
        return true
    }

    override fun stop(): Boolean {
        Log.i(TAG, "stop")
        return true
    }

    override fun getZangiHeadsetObservable(): ZangiHeadsetObservable? {
        return headsetUtils
    }

    override fun getZangiBluetoothObservable(): ZangiBluetoothObservable? {
        return bluetoothUtils
    }

    override fun isInGSMCall(): Boolean {
        return ZTelephonyManager.inGSMCall
    }

    /**
     * Marks ringing, vibrates unless the ringer is silent, then builds a looping player that is
     * prepared synchronously on the calling thread. It returns early when the call-sound setting
     * is off. With the permission it uses the ringtone when telephony is idle and the in-call tone
     * otherwise; without it, a bundled raw resource. The hasPermission callback sets the ringtone
     * source whenever the permission answer arrives. Any exception is only logged.
     */
    @Synchronized
    override fun startRingTone() {
        this.isRinging = true
        if (audiomanager!!.ringerMode != AudioManager.RINGER_MODE_SILENT) {
            startVibration()
        }
        mMediaPlayerSound = MediaPlayer()
        try {
            val ctx = MainApplication.mainContext
            if (!SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.CALL_SOUND", true) || ctx == null) {
                return
            }
            val isPermissionAllowed = ZangiPermissionUtils.hasPermission(ctx, 1007, true) { _, isAllow ->
                if (isAllow) {
                    try {
                        mMediaPlayerSound!!.setDataSource(ctx, ringToneUri!!)
                    } catch (e: Exception) {
                        Log.e(TAG, "ERROR MESSAGE = " + e.message)
                    }
                }
            }
            // Stream choice: ring stream normally, voice-call stream with a Bluetooth headset, so
            // the tone can reach the headset.
            if (ZTelephonyManager.callState() == TelephonyManager.CALL_STATE_IDLE) {
                if (isPermissionAllowed) {
                    mMediaPlayerSound!!.setDataSource(ctx, ringToneUri!!)
                }
                if (!bluetoothHeadsetConnected) {
                    mMediaPlayerSound!!.setAudioStreamType(AudioManager.STREAM_RING)
                } else {
                    mMediaPlayerSound!!.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
                }
            } else {
                if (isPermissionAllowed) {
                    mMediaPlayerSound!!.setDataSource(ctx, inCallUri!!)
                }
            }
            // The mode follows the same rule: ringtone mode without a Bluetooth headset,
            // communication mode with one.
            if (!bluetoothHeadsetConnected) {
                setAudioManagerMode(AudioManager.MODE_RINGTONE)
            } else {
                setAudioManagerMode(AudioManager.MODE_IN_COMMUNICATION)
            }
            // When the permission is missing, this bundled sound replaces the ringtone.
            if (!isPermissionAllowed) {
                val defaultUri = Uri.parse("android.resource://com.zalrebex.project/raw/rington")
                mMediaPlayerSound!!.setDataSource(ctx, defaultUri)
            }
            mMediaPlayerSound!!.isLooping = true
            mMediaPlayerSound!!.prepare()
            mMediaPlayerSound!!.start()
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
    }

    /**
     * Differs from startRingTone in three ways: it requests ring-stream focus with this object as
     * listener unless the connection service API is used, it prepares asynchronously with playback
     * started from the prepared listener, and on any exception it falls back to
     * playNativeRingtone.
     */
    @Synchronized
    override fun startRingtoneSound() {
        this.isRinging = true
        if (audiomanager!!.ringerMode != AudioManager.RINGER_MODE_SILENT) {
            startVibration()
        }
        val context = MainApplication.mainContext
        if (!DeviceManager.isConnectionServiceAPI) {
            audiomanager!!.requestAudioFocus(this, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN)
        }
        mMediaPlayerSound = MediaPlayer()
        mMediaPlayerSound!!.setOnPreparedListener { mMediaPlayerSound!!.start() }
        mMediaPlayerSound!!.isLooping = true
        try {
            if (!SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.CALL_SOUND", true)) {
                return
            }
            val isPermissionAllowed = ZangiPermissionUtils.hasPermission(context, 1007, true) { _, isAllow ->
                if (isAllow) {
                    try {
                        mMediaPlayerSound!!.setDataSource(context, ringToneUri!!)
                    } catch (e: Exception) {
                        Log.e(TAG, "ERROR MESSAGE = " + e.message)
                    }
                }
            }
            if (ZTelephonyManager.callState() == TelephonyManager.CALL_STATE_IDLE) {
                if (isPermissionAllowed) {
                    mMediaPlayerSound!!.setDataSource(context, ringToneUri!!)
                }
                if (!bluetoothHeadsetConnected) {
                    mMediaPlayerSound!!.setAudioStreamType(AudioManager.STREAM_RING)
                } else {
                    mMediaPlayerSound!!.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
                }
            } else {
                if (isPermissionAllowed) {
                    mMediaPlayerSound!!.setDataSource(context, inCallUri!!)
                }
            }
            if (!bluetoothHeadsetConnected) {
                setAudioManagerMode(AudioManager.MODE_RINGTONE)
            } else {
                setAudioManagerMode(AudioManager.MODE_IN_COMMUNICATION)
            }
            if (!isPermissionAllowed) {
                val defaultUri = Uri.parse("android.resource://com.zalrebex.project/raw/rington")
                mMediaPlayerSound!!.setDataSource(context, defaultUri)
            }
            mMediaPlayerSound!!.prepareAsync()
        } catch (e: Exception) {
            Log.e(TAG, e.message)
            playNativeRingtone()
        }
    }

    /**
     * Replaces mMediaPlayerSound with a looping player on the system default ringtone. Exceptions
     * are caught without logging, which leaves no sound playing.
     */
    private fun playNativeRingtone() {
        try {
            mMediaPlayerSound = MediaPlayer()
            mMediaPlayerSound!!.setOnPreparedListener { mp -> mMediaPlayerSound!!.start() }
            mMediaPlayerSound!!.isLooping = true
            mMediaPlayerSound!!.setDataSource(MainApplication.mainContext, Settings.System.DEFAULT_RINGTONE_URI)
            mMediaPlayerSound!!.prepareAsync()
        } catch (e: Exception) {
        }

    }

    /**
     * Vibration is cancelled only when a player exists, but isRinging is cleared either way.
     */
    @Synchronized
    override fun stopRingTone() {
        if (mMediaPlayerSound != null) {
            mMediaPlayerSound!!.stop()
            mMediaPlayerSound!!.release()
            mMediaPlayerSound = null
            stopVibration()
        }
        this.isRinging = false
    }

    /**
     * Combines the three route flags with wired-headset presence from headsetUtils.
     */
    override fun getCurrentRoutingType(): ZangiMediaRoutingType =
        ZangiMediaRoutingType.getRoutingType(isAudioGoesByBluetooth(), isAudioGoesBySpeakerPhone(), isAudioGoesByHeadset(), headsetUtils.isHeadsetConnected())


    /**
     * Only a full AUDIOFOCUS_GAIN counts; losses and transient gains set the flag to false. This
     * listener is registered only by startRingtoneSound.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        haveAudioFocus = (focusChange == AudioManager.AUDIOFOCUS_GAIN)
    }

    override fun onHeadsetDisconnected() {
        headsetConnected = false
    }

    override fun onHeadsetConnected() {
        headsetConnected = true
    }

    /**
     * During an in-app call with no GSM call, starts SCO; the route itself switches later, in
     * onScoAudioConnected.
     */
    override fun onBluetoothHeadsetConnected() {
        Log.i(TAG, "onHeadsetConnected")
        bluetoothHeadsetConnected = true
        if (inCall) {
            if (!ZTelephonyManager.inGSMCall) {
                tryToStartBluetoothSco()
            }
        }
    }

    /**
     * Stops Bluetooth and restores the saved mode if a session is still active, otherwise the
     * normal mode; the route flags change in onScoAudioDisconnected.
     */
    override fun onBluetoothHeadsetDisconnected() {
        Log.i(TAG, "onHeadsetDisconnected")
        bluetoothHeadsetConnected = false
        BluetoothManager.stopBluetooth()
        if (AVSession.hasActiveSession()) {
            setAudioManagerMode(previousMode)
        } else {
            setAudioManagerMode(AudioManager.MODE_NORMAL)
        }
    }

    /**
     * During an in-app call with no GSM call, and unless the speaker is in use, observers are told
     * audio moved to the headset.
     */
    override fun onScoAudioDisconnected() {
        Log.i(TAG, "onScoAudioDisconnected bluetoothAudioConnected=" + bluetoothAudioConnected)
        bluetoothAudioConnected = false
        audioGoesByBluetooth = false
        Log.i(TAG, "onScoAudioDisconnected bluetoothAudioConnected=" + bluetoothAudioConnected)
        if (inCall) {
            if (!ZTelephonyManager.inGSMCall) {
                if (!isAudioGoesBySpeakerPhone()) {
                    routingUtils.notifyAudioRoutedToHeadset()
                }
            }
        }
    }

    /**
     * Bluetooth is chosen when no GSM call interrupted this call, or when one did, the route
     * before it was Bluetooth and that route hasn't been restored yet. Example: a call on speaker,
     * then a GSM call rings and is declined: afterGSMCall stays true and the Bluetooth snapshot is
     * false, so the speaker is restored. When no in-app call is active it returns before clearing
     * the flags.
     */
    override fun onScoAudioConnected() {
        Log.i(TAG, "onScoAudioConnected: inGSMCall = " + ZTelephonyManager + ".inGSMCall")
        Log.i(TAG, "onScoAudioConnected bluetoothAudioConnected=" + bluetoothAudioConnected)
        bluetoothAudioConnected = true
        Log.i(TAG, "onScoAudioConnected bluetoothAudioConnected=" + bluetoothAudioConnected)
        if (!inCall) return
        if (!ZTelephonyManager.inGSMCall) {
            if (inCall && !afterGSMCall || inCall && afterGSMCall && beforeGSMCallAudioGoesByBluetooth && !routedToBluetoothAfterGSMCall) {
                previousMode = audiomanager!!.mode
                setBluetoothOn()
            } else {
                if (beforeGSMCallAudioGoesBySpeakerPhone) {
                    setSpeakerPhoneOn()
                } else {
                    setHeadsetOn()
                }
            }
        }
        routedToBluetoothAfterGSMCall = true
        afterGSMCall = false
    }

    /**
     * JvmName avoids a JVM signature clash with the isAudioGoesByBluetooth() override.
     */
    @get:JvmName("isAudioGoesByBluetoothValue")
    val isAudioGoesByBluetooth: Boolean
        get() = audioGoesByBluetooth

    override fun isAudioGoesByBluetooth(): Boolean = audioGoesByBluetooth

    override fun isAudioGoesBySpeakerPhone(): Boolean =
        audioGoesBySpeakerPhone

    override fun isAudioGoesByHeadset(): Boolean =
        audioGoesByHeadset


    /**
     * Restores previousMode even when SCO is down; Bluetooth is stopped only if the SCO link is
     * up.
     */
    private fun tryToStopBluetoothSco() {
        setAudioManagerMode(previousMode)
        Log.i(TAG, "tryToStopBluetoothSco() bluetoothAudioConnected=" + bluetoothAudioConnected)
        if (bluetoothAudioConnected) {
            BluetoothManager.stopBluetooth()
        }
    }

    /**
     * Each read builds a new task, so every startBusyTone schedules a fresh one. stopBusyTone runs
     * first because it clears inCall, which stopBluetoothFromTimer checks.
     */
    private val busyToneTimer: TimerTask
        get() = object : TimerTask() {
            override fun run() {
                Log.i(TAG, "busyToneTimer run")
                this@MediaRoutingService.stopBusyTone()
                this@MediaRoutingService.stopBluetoothFromTimer()
            }
        }

    /**
     * JvmName avoids a JVM signature clash with the isInCall() override.
     */
    @get:JvmName("isInCallValue")
    val isInCall: Boolean
        get() = inCall

    override fun isInCall(): Boolean = inCall

    /**
     * Only the first call sets the tone; later calls with another id are ignored. initOnHoldSound
     * below follows the same rule.
     */
    @Synchronized
    override fun initCallEndSound(tone: Int) {
        if (callEndToneUri == null) {
            callEndToneUri = Uri.parse(BASE_TONE_URI + tone)
        }
    }

    @Synchronized
    override fun initOnHoldSound(tone: Int) {
        if (onHoldRingToneUri == null) {
            onHoldRingToneUri = Uri.parse(BASE_TONE_URI + tone)
        }
    }

    /**
     * Overwritten on every call: the system default ringtone when the sound-type setting is on
     * (its default is true) and that URI exists, otherwise the given tone resource.
     */
    @Synchronized
    override fun initRingToneSound(tone: Int) {
        val uri = Settings.System.DEFAULT_RINGTONE_URI
        if (SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.CALL_SOUND_TYPE", true) && uri != null) {
            ringToneUri = uri
        } else {
            ringToneUri = Uri.parse(BASE_TONE_URI + tone)
        }
    }

    /**
     * Reports the Bluetooth device connection from bluetoothUtils, not whether SCO audio is up.
     */
    fun isBlutoothAvalaible(): Boolean {
        return bluetoothUtils.isBluetoothConnected
    }

    /**
     * Plays the busy tone on the voice-call stream. A failure to create the generator is only
     * logged, and the timer is scheduled anyway; after 4000 ms its task runs stopBusyTone and then
     * stopBluetoothFromTimer.
     */
    @Synchronized
    override fun startBusyTone() {
        Log.i(TAG, "startBusyTone")
        try {
            val local = ToneGenerator(android.media.AudioManager.STREAM_VOICE_CALL, TONE_RELATIVE_VOLUME)
            busyRingbackPlayer = local
            busyRingbackPlayer!!.startTone(ToneGenerator.TONE_SUP_BUSY)
        } catch (e: RuntimeException) {
            Log.w(TAG, "Exception caught while creating local tone generator: $e")
        }

        suggestionTimer = ZangiTimer("Suggestion Timer")
        suggestionTimer!!.schedule(busyToneTimer, BUSY_TONE_DURATION.toLong())
    }

    /**
     * Skipped when the ringer is silent or on vibrate, or when the call-sound setting is off.
     * Needs initCallEndSound first; otherwise the !! throws inside the try and is logged.
     */
    @Synchronized
    override fun startEndCallSound() {
        callEndPlayer = MediaPlayer()
        try {
            if (audiomanager?.ringerMode == AudioManager.RINGER_MODE_SILENT || audiomanager?.ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                return
            }
            if (!SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.CALL_SOUND", true)) {
                return
            }
            callEndPlayer!!.setDataSource(MainApplication.mainContext, callEndToneUri!!)
            callEndPlayer!!.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
            callEndPlayer!!.prepare()
            callEndPlayer!!.start()
            callEndPlayer = null
        } catch (e: Exception) {
            Log.i(TAG, "cant init end call sound")
        }
    }

    /**
     * The flag is set before the GSM check, so the snapshot in callStateRinging still sees the
     * hold sound as wanted. An existing player is left untouched. Only IOException is caught, so a
     * missing on-hold URI throws out of this method.
     */
    @Synchronized
    override fun startOnHoldSound() {
        onHoldIsPlaying = true
        if (ZTelephonyManager.inGSMCall) {
            return
        }
        if (onHoldPlayer == null) {
            onHoldPlayer = MediaPlayer()
            try {
                onHoldPlayer!!.setDataSource(MainApplication.mainContext, onHoldRingToneUri!!)
                onHoldPlayer!!.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
                onHoldPlayer!!.isLooping = true
                onHoldPlayer!!.prepare()
                onHoldPlayer!!.start()
            } catch (e: IOException) {
                Log.i(TAG, "cant start end call sound")
            }
        }
    }

    /**
     * When a generator existed, inCall is also cleared.
     */
    @Synchronized
    override fun stopBusyTone() {
        Log.i(TAG, "stopBusyTone")
        if (busyRingbackPlayer != null) {
            busyRingbackPlayer!!.stopTone()
            busyRingbackPlayer!!.release()
            busyRingbackPlayer = null
            inCall = false
        }
    }

    @Synchronized
    override fun stopEndCallSound() {
        if (callEndPlayer != null) {
            callEndPlayer!!.stop()
            callEndPlayer!!.release()
            callEndPlayer = null
        }
    }

    /**
     * The playing flag is cleared even when no player exists.
     */
    @Synchronized
    override fun stopOnHoldSound() {
        if (onHoldPlayer != null) {
            onHoldPlayer!!.stop()
            onHoldPlayer!!.release()
            onHoldPlayer = null
        }
        onHoldIsPlaying = false
    }

    /**
     * Does nothing during a GSM call. The communication mode is set before Bluetooth starts. The
     * flags switch without waiting for the SCO link.
     */
    override fun setBluetoothOn() {
        val inGSMCall = ZTelephonyManager.inGSMCall
        if (!inGSMCall) {
            Log.i(TAG, "setBluetoothOn")

            setAudioManagerMode(AudioManager.MODE_IN_COMMUNICATION)

            BluetoothManager.startBluetooth()

            audioGoesByBluetooth = true
            audioGoesByHeadset = false
            audioGoesBySpeakerPhone = false

            routingUtils.notifyAudioRoutedToBluetooth()
        }
    }

    /**
     * Routes to Bluetooth and returns true only when no GSM call is active and a Bluetooth device
     * is connected; otherwise returns false. It never returns null.
     */
    override fun setBluetoothOnWithStart(): Boolean? {
        val bluatootConnected = ZTelephonyManager.inGSMCall
        if (!bluatootConnected) {

            if (bluetoothUtils.isBluetoothConnected) {
                setBluetoothOn()
                return true
            }
            return false
        } else {
            return false
        }
    }

    /**
     * Does nothing during a GSM call. Bluetooth is stopped only when audio is on it now.
     */
    override fun setHeadsetOn() {
        val inGSMCall = ZTelephonyManager.inGSMCall
        if (!inGSMCall) {
            Log.i(TAG, "setHeadsetOn")
            val audiomanager = audiomanager!!
            if (audiomanager.isSpeakerphoneOn) {
                audiomanager.isSpeakerphoneOn = false
            }
            if (audioGoesByBluetooth) {
                BluetoothManager.stopBluetooth()
            }

            audioGoesByBluetooth = false
            audioGoesByHeadset = true
            audioGoesBySpeakerPhone = false

            routingUtils.notifyAudioRoutedToHeadset()
        }
    }

    /**
     * Does nothing during a GSM call. Leaves Bluetooth before turning the speaker on.
     */
    override fun setSpeakerPhoneOn() {
        val inGSMCall = ZTelephonyManager.inGSMCall
        if (inGSMCall) {
            return
        }

        Log.i(TAG, "setSpeakerPhoneOn")

        if (audioGoesByBluetooth) {
            BluetoothManager.stopBluetooth()
        }
        audiomanager!!.isSpeakerphoneOn = true
        audioGoesByBluetooth = false
        audioGoesByHeadset = false
        audioGoesBySpeakerPhone = true
        routingUtils.notifyAudioRoutedToSpeakerPhone()
    }

    /**
     * All mode changes in this object go through the session mode manager.
     */
    fun setAudioManagerMode(mode: Int) {
        AVAudioSessionModeManager.INSTANCE.setMode(mode)
    }

    /**
     * The pattern means no delay, 700 ms on, 1500 ms off, and repeat index 0 loops it until
     * cancel. The vibrate setting defaults to true. When the phone is not idle, any vibration is
     * cancelled instead.
     */
    private fun startVibration() {
        if (ZTelephonyManager.callState() == TelephonyManager.CALL_STATE_IDLE) {
            if (SoundVibrateHelperUtils.getSettings("com.brilliant.connect.com.bd.CALL_VIBRATE", true)) {
                val pattern = longArrayOf(0, 700, 1500)
                mVibrator.vibrate(pattern, 0)
            }
        } else {
            mVibrator.cancel()
        }
    }

    private fun stopVibration() {
        mVibrator.cancel()
    }


    /**
     * Runs on first access, after the property initializers, so MainApplication.mainContext must
     * already be set. It registers this object for Bluetooth and headset events and starts headset
     * monitoring.
     */
    init {
        bluetoothUtils.addBluetoothListener(this)
        headsetUtils.addHeadsetListener(this)
        headsetUtils.start()
        mVibrator = MainApplication.mainContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }
}
