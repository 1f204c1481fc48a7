/*
 * Records microphone audio into the file given to the constructor and reports progress to a weakly
 * held delegate. The constructor builds the AudioRecording and points it at the file.
 * prepareToRecord installs a listener that calls stop on an error. record starts capture and a
 * repeating ZTimer, and each firing sends the elapsed milliseconds to the delegate. When metering
 * is enabled and the voice manager state is not none, each firing also sends a clamped volume and
 * step count. stop clears the start time and step, stops the recorder and cancels the timer.
 */
package com.zalrebex.project.voice

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.ZFramework.ZTimer
import com.zalrebex.project.core.services.impl.MediaRoutingService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.screens.widget.VisualizerView
import com.zalrebex.project.voice.delegates.VoiceRecorderDelegate
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager
import com.zalrebex.project.voice.ui.AudioRecording
import java.lang.ref.WeakReference

private const val TAG = "VoiceRecorder"

/** A class to record audio from the device's microphone. */
class VoiceRecorder(url: String) {
    private var recorder: AudioRecording? = null
    /**
     * Held weakly, so the recorder never keeps the delegate alive; callbacks are silently dropped
     * once it is collected.
     */
    var delegate: WeakReference<VoiceRecorderDelegate>? = null
    private var startTime: Long = 0
    private var recordTimer: ZTimer? = null

    private var _isRecording = false
    val isRecording: Boolean get() = _isRecording

    private var _isMeteringEnabled = false
    var isMeteringEnabled: Boolean
        get() = _isMeteringEnabled
        set(value) {
            _isMeteringEnabled = value
        }

    /** The max value of steps. */
    var averagePowerMaxSteps = 50F

    /** The current value of steps. */
    private var averagePowerStep = 0F
    /**
     * Gains one 0..1 entry per volume reading; stop does not clear it, so readings from successive
     * recordings accumulate.
     */
    private val recordFFTlist = mutableListOf<Float>()
    private var _recordFileUrl: String? = null
    /**
     * MAX_REPORTABLE_AMP divided by this gives the amplitude per volume unit, mapping amplitude
     * onto 0..100.
     */
    private val RANGE = 100

    val recordFileUrl: String?
        get() = _recordFileUrl

    /**
     * A startTime of zero means not recording, which record sets and stop resets.
     */
    val currentTime: Long
        get() = if (startTime == 0L) {
            0
        } else {
            (nowTime - startTime)
        }

    init {
        createRecorder(url)
    }

    fun getFFTList(): List<Float> = recordFFTlist

    private val nowTime: Long
        get() {
            return  System.currentTimeMillis()
        }

    /**
     * On failure the partly built recorder is stopped and dropped, then the exception propagates
     * out of the constructor, so _recordFileUrl is only set after setFile succeeds.
     */
    private fun createRecorder(url: String) {
        try {
            recorder = AudioRecording()
            recorder?.setFile(url)
            _recordFileUrl = url
        } catch (e: Exception) {
            try {
                recorder?.stopRecording(true)
                recorder = null
            } catch (_: Exception) {
            }
            throw e
        }
    }

    /** Prepares the recorder before recording; an error stops the recording. */
    fun prepareToRecord() {
        val listener = object : AudioRecording.OnAudioRecordListener {
            override fun onRecordingStarted() {
            }

            override fun onRecordFinished() {
            }

            override fun onError(errorCode: Int) {
                stop()
            }

            override fun onAmplitudeChanged(amplitude: Double) {

            }
        }
        recorder?.setOnAudioRecordListener(listener)
    }

    /** Starts the recording unless an AV session or a GSM call is active. */
    fun record() {
        // Without record-audio permission it returns quietly, passing an empty result callback.
        if (!ZangiPermissionUtils.hasPermission(MainApplication.mainContext, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, false) { _, _ ->
        }) {
            return
        }
        if (AVSession.hasActiveSession() || MediaRoutingService.isInGSMCall()) {
            return
        }
        startTime = System.currentTimeMillis()

        try {
            // Set before startRecording and reverted in the catch, so a throwing start leaves the
            // flag false and no timer running.
            _isRecording = true
            recorder?.startRecording()
            startRecordTimer()

        } catch (e: Exception) {
            _isRecording = false
        }
    }

    /** Stops the recording and the record timer. */
    fun stop() {
        startTime = 0
        averagePowerStep = 0F
        try {
            _isRecording = false
            recorder?.stopRecording(false)
        } catch (e: Exception) {
            Log.e(TAG, e.localizedMessage)
        }
        invalidateTimer()
    }

    /** Returns the current volume in the range 0..100 and appends its normalized value to the FFT list. */
    fun getRecorderVolume(): Float {
        val amplitude: Float = try {
            recorder?.amplitude?.toFloat() ?: 0.0f
        } catch (e: IllegalStateException) {
            0.0f
        }
        // If amplitude is half of MAX_REPORTABLE_AMP, volume is 50 and the list stores 0.5; values
        // outside 0..100 are clamped first.
        val volume = amplitude / (VisualizerView.MAX_REPORTABLE_AMP / RANGE)
        var volumeResult = volume
        if (volumeResult > 100) {
            volumeResult = 100f
        } else if (volumeResult < 0) {
            volumeResult = 0f
        }
        recordFFTlist.add(volumeResult / 100.0f)
        return volumeResult
    }

    private fun startRecordTimer() {
        // The handle is kept so invalidateTimer can cancel the repeating callback.
        recordTimer =
            ZTimer.schedule(0.1, true) { timerFired() }
    }

    private fun invalidateTimer() {
        recordTimer?.invalidate()
        recordTimer = null
    }

    fun timerFired() {
        val t = currentTime

        delegate?.get()?.onRecordTimeChanged(t)

        // Only the elapsed time is reported when metering is off or the voice manager state is
        // none.
        if (isMeteringEnabled && VoiceManager.state != VoiceManagerState.none) {
            notifyAveragePower()
        }
    }

    private fun notifyAveragePower() {
        incrementAveragePowerStep()
        val averagePower = getRecorderVolume()
        delegate?.get()?.onNewAveragePower(averagePower, averagePowerStep)
    }

    /**
     * The step rises by one per metered tick and stops at averagePowerMaxSteps, so with 50 the
     * 51st tick still reports 50; stop resets it to 0.
     */
    private fun incrementAveragePowerStep() {
        averagePowerStep++

        if (averagePowerStep > averagePowerMaxSteps) {
            averagePowerStep = averagePowerMaxSteps
        }
    }
}
