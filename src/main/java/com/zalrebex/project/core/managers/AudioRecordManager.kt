/*
 * Holds the recorder and player that callers register through the two setters, and tears down all
 * call audio in one call. releaseAudioTracks stops and releases both objects and clears the
 * references. It then stops the busy, ring, ringback and on-hold sounds, ends media routing,
 * releases every active AV session and cancels vibration.
 */
package com.zalrebex.project.core.managers

import android.content.Context
import android.media.AudioRecord
import android.media.AudioTrack
import android.os.Vibrator

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.services.impl.MediaRoutingService
import com.zalrebex.project.core.services.impl.SoundService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.Log

object AudioRecordManager {
    private var mAudioRecord: AudioRecord? = null
    private var mAudioTrack: AudioTrack? = null

    fun releaseAudioTracks() {
        // A recorder must be stopped before it is released, so stopping comes first.
        if (mAudioRecord != null && mAudioRecord!!.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord!!.stop()
        }

        // The state is read again, so a recorder stopped just above now reads STOPPED and is
        // released; the reference is cleared in every case.
        if (mAudioRecord != null && mAudioRecord!!.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
            mAudioRecord!!.release()
        }
        mAudioRecord = null

        // A paused or playing track is stopped before release; an already stopped one is released
        // directly.
        if (mAudioTrack != null && mAudioTrack!!.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
            mAudioTrack!!.stop()
        }

        if (mAudioTrack != null) {
            mAudioTrack!!.release()
        }
        mAudioTrack = null

        MediaRoutingService.stopBusyTone()
        MediaRoutingService.stopRingTone()
        SoundService.stopRingBackTone()
        MediaRoutingService.stopOnHoldSound()
        MediaRoutingService.routTerminated()

        AVSession.releaseAllActiveSessions()
        val vibrator = MainApplication.mainContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.cancel()
        Log.d(SystemServiceManager.TAG, "SESSIONS RELEASED")
    }

    fun setAudioRecords(_mAudioRecord: AudioRecord) {
        mAudioRecord = _mAudioRecord
    }

    fun setAudioTracks(_mAudioTrack: AudioTrack) {
        mAudioTrack = _mAudioTrack
    }
}
