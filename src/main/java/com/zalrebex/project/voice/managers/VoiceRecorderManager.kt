/*
 * Records a voice message to the file path for the id passed to prepare, through a lazily created
 * VoiceRecorder whose power and time callbacks are forwarded to a weakly held delegate. The
 * expected order is prepare, then prepareToRecord, which creates the recorder with metering on and
 * readies it, then record. prepare and stopManager discard the recorder, so the next
 * prepareToRecord creates one bound to the current path. The getters return 0, false or an empty
 * array when no recorder exists.
 */
package com.zalrebex.project.voice.managers

import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.Path.PathType
import com.zalrebex.project.voice.VoiceRecorder
import com.zalrebex.project.voice.delegates.VoiceRecorderDelegate
import com.zalrebex.project.voice.delegates.VoiceRecorderManagerDelegate
import java.lang.ref.WeakReference

class VoiceRecorderManager : VoiceRecorderDelegate {
    private var recorder: VoiceRecorder? = null

    private var playerId = ""

    var delegate: WeakReference<VoiceRecorderManagerDelegate>? = null

    /**
     * A recorder is built only when none exists and is bound to recordFileUrl at that moment. If
     * the constructor throws, the error is logged, recorder stays null and the delegate assignment
     * does nothing.
     */
    private fun createRecorderIfNeeded() {
        if (recorder != null) {
            return
        }
        try {
            recorder = VoiceRecorder(recordFileUrl)
        } catch (e: Exception) {
            Log.e(VoiceRecorderManagerKt.TAG, e.localizedMessage)
        }
        recorder?.delegate = WeakReference(this)
    }

    val recordFFTlist: FloatArray
        get() = recorder?.getFFTList()?.toFloatArray() ?: floatArrayOf()

    val recordFilePath: String
        get() = PathManager.getMessagePath(playerId, PathType.voice)

    val recordFileUrl: String
        get() = recordFilePath

    val recorderTime: Long
        get() {
            return recorder?.currentTime ?: 0L
        }

    val isRecording: Boolean
        get() = recorder?.isRecording ?: false

    override fun onNewAveragePower(power: Float, normalizationPower: Float) {
        delegate?.get()?.onNewAveragePower(power, normalizationPower)
    }

    override fun onRecordTimeChanged(time: Long) {
        delegate?.get()?.onRecordTimeChanged(time)
    }

    fun prepare(id: String) {
        playerId = id
        // Dropping the recorder lets the next prepareToRecord create one for the new id's file.
        recorder?.stop()
        recorder = null
    }

    fun prepareToRecord() {
        createRecorderIfNeeded()
        recorder?.isMeteringEnabled = true
        // Comparing with false skips the call both while recording and when recorder is null,
        // because null == false is false.
        if (recorder?.isRecording == false) {
            recorder?.prepareToRecord()
        }
    }

    fun record() {
        if (recorder?.isRecording == false) {
            recorder?.record()
        }
    }

    fun removeRecordFile() {
        ZFileManager.removeFile(recordFileUrl)
    }

    /**
     * Unlike stopManager, this keeps the recorder instance, so a later prepareToRecord reuses it
     * rather than creating a new one.
     */
    fun resset() {
        recorder?.stop()

        playerId = ""
    }

    fun stopManager() {
        stopRecorder()
        recorder?.stop()
        recorder = null

        playerId = ""
    }

    fun stopRecorder() {
        recorder?.stop()
    }
}
