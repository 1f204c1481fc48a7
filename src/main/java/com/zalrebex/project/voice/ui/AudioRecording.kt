package com.zalrebex.project.voice.ui

import android.media.MediaRecorder
import java.io.File

/**
 * Records the microphone into the file given by setFile, as AAC in an MPEG-4 (.m4a) container,
 * the same format the app's other voice recorder writes. amplitude is the peak since the last
 * read, 0 while not recording.
 */
class AudioRecording {

    interface OnAudioRecordListener {
        fun onRecordingStarted()

        fun onRecordFinished()

        fun onError(errorCode: Int)

        fun onAmplitudeChanged(amplitude: Double)
    }

    private var file: String? = null
    private var recorder: MediaRecorder? = null
    private var listener: OnAudioRecordListener? = null

    val amplitude: Int
        get() = recorder?.maxAmplitude ?: 0

    fun setFile(path: String) {
        file = path
    }

    fun setOnAudioRecordListener(listener: OnAudioRecordListener?) {
        this.listener = listener
    }

    /** A failure to prepare or start is reported through onError and rethrown to the caller. */
    fun startRecording() {
        val path = file ?: throw IllegalStateException("No output file set")
        val mediaRecorder = MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setAudioSamplingRate(SAMPLE_RATE)
            mediaRecorder.setAudioChannels(1)
            mediaRecorder.setAudioEncodingBitRate(BIT_RATE)
            mediaRecorder.setOutputFile(path)
            mediaRecorder.setOnErrorListener { _, what, _ -> listener?.onError(what) }
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            mediaRecorder.release()
            listener?.onError(ERROR_START)
            throw e
        }
        recorder = mediaRecorder
        listener?.onRecordingStarted()
    }

    /** cancel drops what was recorded: the file is deleted and onRecordFinished is not called. */
    fun stopRecording(cancel: Boolean) {
        val mediaRecorder = recorder ?: return
        recorder = null
        try {
            mediaRecorder.stop()
        } catch (e: RuntimeException) {
            // stop() throws when no valid audio was captured, e.g. right after start.
            listener?.onError(ERROR_STOP)
            file?.let { File(it).delete() }
            return
        } finally {
            mediaRecorder.release()
        }
        if (cancel) {
            file?.let { File(it).delete() }
        } else {
            listener?.onRecordFinished()
        }
    }

    companion object {
        private const val SAMPLE_RATE = 48000
        private const val BIT_RATE = 48000
        const val ERROR_START = 1
        const val ERROR_STOP = 2
    }
}
