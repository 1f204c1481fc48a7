/*
 * Plays the app's short audio cues, the outgoing ring-back loop, keypad DTMF tones and a vibration
 * pattern from one process-wide singleton. Players are created lazily on first use from the
 * application context and kept for reuse, so later calls replay an existing player instead of
 * building a new one. The ring-back loop and a silence clip share one SoundPool, and playId links
 * startRingBackTone, stopRingBackTone, rePlaySound and stop. Most chat cues need their init method
 * called first with a resource id, and their start method plays only while the system stream
 * volume is nonzero.
 */
package com.zalrebex.project.core.services.impl

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.SoundPool
import android.media.ToneGenerator
import android.os.Build
import android.os.Vibrator
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.services.IZangiSoundService
import com.zalrebex.project.core.utils.Log
import app.resources2.StringIds

object SoundService : BaseService(), IZangiSoundService {

    private val TAG = SoundService::class.java.canonicalName
    private const val isRinging = false

    private const val TONE_DELETE_MAX_VOLUME = 100
    /**
     * Mapped against TONE_DELETE_MAX_VOLUME on a log scale in initDeleteSound rather than used as
     * a raw level.
     */
    private const val TONE_DELETE_VOLUME = 70
    private const val TONE_DTMF_VOLUME = 50

    /**
     * Created on first startDTMF and released in stop; the instance is also the lock that guards
     * its own use.
     */
    private var mDTMFPlayer: ToneGenerator? = null
    private var mRingtonePlayer: Ringtone? = null
    private val mVibrator = MainApplication.mainContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    private val telephonyManager = MainApplication.mainContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager


    private val audioManager = MainApplication.mainContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Holds -1 until the first read; getStreamVolume overwrites it on every call, so a value given
     * to setStreamVolume lasts only until the next cue reads the system level.
     */
    private var streamVolume = -1

    private var mMediaPlayerMsgSound: MediaPlayer? = null
    private var mMediaPlayerDeleteSound: MediaPlayer? = null

    /**
     * Reads the live STREAM_SYSTEM level on each call; the start methods treat 0 as muted and skip
     * playing.
     */
    private fun getStreamVolume(): Int {
        streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM)
        return streamVolume
    }

    /**
     * Allows only one active stream, on the voice-call stream.
     */
    private val soundPool: SoundPool =
        SoundPool(1, AudioManager.STREAM_VOICE_CALL, 0)

    /**
     * Both clips load asynchronously when the object is first touched; the returned sound ids are
     * what play takes, not stream ids.
     */
    private val ringBackToneId: Int = soundPool.load(MainApplication.mainContext, StringIds.outgoing_higher, 1)
    private val silence: Int = soundPool.load(MainApplication.mainContext, StringIds.silence, 1)
    /**
     * Stream id of the current ring-back loop; 0 means none, and rePlaySound checks this before
     * resuming.
     */
    private var playId: Int = 0

    override fun setStreamVolume(streamVolume: Int) {
        this.streamVolume = streamVolume
    }

    override fun start(): Boolean {
        Log.d(TAG, "starting...")
        return true
    }

    override fun stop(): Boolean {
        Log.d(TAG, "stopping...")
        // Stops the loop but leaves playId unchanged, unlike stopRingBackTone.
        soundPool.stop(playId)
        if (mRingtonePlayer != null) {
            // The null check is repeated inside the lock because another thread may clear the
            // field between the outer check and taking the monitor.
            synchronized(mRingtonePlayer!!) {
                if (mRingtonePlayer != null) {
                    if (mRingtonePlayer!!.isPlaying) {
                        mRingtonePlayer!!.stop()
                    }
                    mRingtonePlayer = null
                }
            }
        }
        if (mDTMFPlayer != null) {
            synchronized(mDTMFPlayer!!) {
                if (mDTMFPlayer != null) {
                    // Released, not just stopped, so the next startDTMF builds a fresh generator.
                    mDTMFPlayer!!.release()
                    mDTMFPlayer = null
                }
            }
        }
        return true
    }

    private fun initDeleteSound() {
        if (mMediaPlayerDeleteSound == null) {
            // MediaPlayer.create returns null when the resource cannot be prepared, hence the
            // check before setting volume.
            mMediaPlayerDeleteSound = MediaPlayer.create(MainApplication.mainContext, StringIds.delete)
            if (mMediaPlayerDeleteSound != null) {
                // Log mapping: 1 - ln(100-70)/ln(100) = 1 - 3.401/4.605 ≈ 0.26, applied to both
                // channels; a level of 0 gives 1 - 1 = 0.
                var volume = (1 - Math.log((TONE_DELETE_MAX_VOLUME - TONE_DELETE_VOLUME).toDouble()) / Math.log(TONE_DELETE_MAX_VOLUME.toDouble())).toFloat()
                mMediaPlayerDeleteSound!!.setVolume(volume, volume)
            }
        }
    }

    private fun initMsgSound() {
        if (mMediaPlayerMsgSound == null) {
            mMediaPlayerMsgSound = MediaPlayer.create(MainApplication.mainContext, StringIds.sms)
        }
    }

    private fun startVibration() {
        // From Android 12, the per-subscription call state is read only when READ_PHONE_STATE is
        // granted; otherwise the method returns without vibrating.
        val callStatus = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val status = ContextCompat.checkSelfPermission(MainApplication.mainContext, Manifest.permission.READ_PHONE_STATE)
            if (status != PackageManager.PERMISSION_GRANTED) {
                return
            }
            telephonyManager.callStateForSubscription
        } else {
            telephonyManager.callState
        }
        if (callStatus == TelephonyManager.CALL_STATE_IDLE) {
            // Pattern is 0 ms delay, 700 ms on, 1500 ms off; repeat index 0 loops it until cancel
            // is called.
            mVibrator.vibrate(longArrayOf(0, 700, 1500), 0)
        } else {
            mVibrator.cancel()
        }
    }

    private fun stopVibration() {
        mVibrator.cancel()
    }

    override fun reproduceRingTone() {
    }

    override fun deleteSound() {
        if (mMediaPlayerDeleteSound == null) {
            initDeleteSound()
        }
        if (mMediaPlayerDeleteSound != null) {
            // Rewinds so a quick repeat replays from the start even if the previous play has not
            // finished.
            mMediaPlayerDeleteSound!!.seekTo(0)
            mMediaPlayerDeleteSound!!.start()
        }
    }

    override fun startRingBackTone() {
        // Loop -1 repeats indefinitely at full volume and normal rate; the returned stream id (0
        // on failure) is kept for stopping.
        playId = soundPool.play(ringBackToneId, 1f, 1f, 0, -1, 1f)
    }

    override fun stopRingBackTone() {
        soundPool.stop(playId)
        playId = 0
    }

    /**
     * Cuts the ring-back, plays the silence clip once, then after one second on the main handler
     * resumes only if playId is still nonzero, meaning stopRingBackTone was not called in between;
     * startRingBackTone then stores a new id.
     */
    override fun rePlaySound() {
        soundPool.stop(playId)
        soundPool.play(silence, 1f, 1f, 0, 0, 1f)
        MainApplication.mainHandler.postDelayed({
            if (playId != 0) {
                startRingBackTone()
            }
        }, 1000)
    }

    override fun startDTMF(key: Int) {
        // Created lazily; a RuntimeException from the constructor leaves the field null, so this
        // key plays nothing and the next call tries again.
        if (mDTMFPlayer == null) {
            var mLocalToneGenerator: ToneGenerator?
            try {
                mLocalToneGenerator = ToneGenerator(AudioManager.STREAM_MUSIC, TONE_DTMF_VOLUME)
            } catch (e: RuntimeException) {
                Log.w(TAG, "Exception caught while creating local tone generator: $e")
                mLocalToneGenerator = null
            }

            mDTMFPlayer = mLocalToneGenerator
        }
        if (mDTMFPlayer != null) {
            synchronized(mDTMFPlayer!!) {
                if (mDTMFPlayer != null) {
                    // Keys 0 to 9 map to digit tones, 10 to star and 11 to pound, and other values
                    // play nothing; the second startTone argument is a duration in milliseconds,
                    // so each tone lasts 50 ms.
                    when (key) {
                        0 -> mDTMFPlayer!!.startTone(ToneGenerator.TONE_DTMF_0, TONE_DTMF_VOLUME)
                        1 -> mDTMFPlayer!!.startTone(ToneGenerator.TONE_DTMF_1, TONE_DTMF_VOLUME)
                        2 -> mDTMFPlayer!!.startTone(ToneGenerator.TONE_DTMF_2, TONE_DTMF_VOLUME)
                        3 -> mDTMFPlayer!!.startTone(ToneGenerator.TONE_DTMF_3, TONE_DTMF_VOLUME)
                        4 -> mDTMFPlayer!!.startTone(ToneGenerator.TONE_DTMF_4, TONE_DTMF_VOLUME)
                        5 -> mDTMFPlayer!!.startTone(ToneGenerator.TONE_DTMF_5, TONE_DTMF_VOLUME)
                        6 -> mDTMFPlayer!!.startTone(ToneGenerator.TONE_DTMF_6, TONE_DTMF_VOLUME)
                        7 -> mDTMFPlayer!!.startTone(ToneGenerator.TONE_DTMF_7, TONE_DTMF_VOLUME)
                        8 -> mDTMFPlayer!!.startTone(ToneGenerator.TONE_DTMF_8, TONE_DTMF_VOLUME)
                        9 -> mDTMFPlayer!!.startTone(ToneGenerator.TONE_DTMF_9, TONE_DTMF_VOLUME)
                        10 -> mDTMFPlayer!!.startTone(ToneGenerator.TONE_DTMF_S, TONE_DTMF_VOLUME)
                        11 -> mDTMFPlayer!!.startTone(ToneGenerator.TONE_DTMF_P, TONE_DTMF_VOLUME)
                        else -> {
                        }
                    }
                }
            }
        }
    }



    override fun msgSound() {
        if (mMediaPlayerMsgSound == null) {
            initMsgSound()
        }
        if (mMediaPlayerMsgSound != null) {
            // Unlike deleteSound there is no seekTo, so a call while the clip is still playing
            // does not restart it.
            mMediaPlayerMsgSound!!.start()
        }
    }

    override fun isInCallMode(): Boolean {
        // Both the VoIP mode (MODE_IN_COMMUNICATION) and the telephony mode (MODE_IN_CALL) count
        // as being in a call.
        return audioManager.mode == AudioManager.MODE_IN_COMMUNICATION || audioManager.mode == AudioManager.MODE_IN_CALL;
    }

    /**
     * playSendFileSound fills this field from a fixed resource, while initSendFileSound fills
     * senFilePlayer from a caller-given one; the two players are independent.
     */
    private var sendFilePlayer: MediaPlayer? = null
    private var senFilePlayer: MediaPlayer? = null
    private var openPanelPlayer: MediaPlayer? = null
    private var closePanelPlayer: MediaPlayer? = null
    private var receiveMessagePlayer: MediaPlayer? = null
    private var cancelVoiceMessagePlayer: MediaPlayer? = null
    private var openScreenPlayer: MediaPlayer? = null
    private var deliverySeenPlayer: MediaPlayer? = null
    private var chatButtonsPlayer: MediaPlayer? = null

    override fun playSendFileSound() {
        if (sendFilePlayer == null) sendFilePlayer = MediaPlayer.create(MainApplication.mainContext, StringIds.send_voice_message)
        // Creates its own player on first use, unlike the init and start pairs below.
        if (getStreamVolume() != 0) sendFilePlayer?.let { it.start() }
    }

    /**
     * Each init method keeps the first player it creates; a later call with a different res is
     * ignored while the field is non-null.
     */
    override fun initClosePanelSound(res: Int) {
        if (closePanelPlayer == null) closePanelPlayer = MediaPlayer.create(MainApplication.mainContext, res)
    }

    override fun startClosePanelSound() {
        if (getStreamVolume() != 0) closePanelPlayer?.let { it.start() }
    }

    override fun initOpenPanelSound(res: Int) {
        if (openPanelPlayer == null) {
            try {
                // An exception is logged and leaves the field null, so a later init call can
                // retry.
                openPanelPlayer = MediaPlayer.create(MainApplication.mainContext, res)
            } catch (e: Exception) {
                Log.e(TAG, "can't open sound resId = $res")
            }
        }
    }

    override fun startOpenPanelSound() {
        if (getStreamVolume() != 0) openPanelPlayer?.let { it.start() }
    }

    override fun initSendFileSound(res: Int) {
        if (senFilePlayer == null) senFilePlayer = MediaPlayer.create(MainApplication.mainContext, res)
    }

    override fun startSendFileSound() {
        if (senFilePlayer != null && getStreamVolume() != 0) senFilePlayer?.start()
    }

    override fun initReceiveMessageSound(res: Int) {
        if (receiveMessagePlayer == null) receiveMessagePlayer = MediaPlayer.create(MainApplication.mainContext, res)
    }

    override fun startReceiveMessageSound() {
        if (getStreamVolume() != 0) receiveMessagePlayer?.let { it.start() }
    }

    override fun initCancelVoiceMessageSound(res: Int) {
        if (cancelVoiceMessagePlayer == null) cancelVoiceMessagePlayer = MediaPlayer.create(MainApplication.mainContext, res)
    }

    override fun startCancelVoiceMessageSound() {
        if (getStreamVolume() != 0) cancelVoiceMessagePlayer?.start()
    }

    override fun initOpenScreenSound(res: Int) {
        if (openScreenPlayer == null) openScreenPlayer = MediaPlayer.create(MainApplication.mainContext, res)
    }

    override fun startOpenScreenSound() {
        if (getStreamVolume() != 0) openScreenPlayer?.let { it.start() }
    }

    override fun initDeliverySeenSound(res: Int) {
        if (deliverySeenPlayer == null) deliverySeenPlayer = MediaPlayer.create(MainApplication.mainContext, res)
    }

    override fun startDeliverySeenVoiceMessageSound() {
        // The only start method that initializes itself, using a fixed delivered-message resource.
        if (deliverySeenPlayer == null) initDeliverySeenSound(StringIds.msg_delivered)
        if (getStreamVolume() != 0) deliverySeenPlayer?.start()
    }

    override fun initChatButtonsSound(res: Int) {
        if (chatButtonsPlayer == null)
            try {
                chatButtonsPlayer = MediaPlayer.create(MainApplication.mainContext, res)
            } catch (e: Exception) {
                Log.e(TAG, "Can't init sound, error = ${e.localizedMessage}")
            }
    }

    override fun startChatButtonsSound() {
        if (getStreamVolume() != 0) chatButtonsPlayer?.let { it.start() }
    }

}
