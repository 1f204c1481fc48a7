/*
 * Tracks local and remote hold for one call and applies them to the media of an AVSession reached
 * through a weak reference. Pausing sets the audio producer's pause flag, pauses local video and
 * pauses the audio consumer, and unpausing reverses those three steps. A local hold also tells the
 * other side, through a conference property for conference calls or the CallSession otherwise.
 * Each hold or unhold action returns without changing anything while model is unset or its session
 * has been collected.
 */
package com.zalrebex.project.core.signal

import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.utils.ConfPropertyId
import com.zalrebex.project.core.wrapper.CallSession

import java.lang.ref.WeakReference

class CallControlModelHold {
    /**
     * Weak, so this object does not keep the session alive; once it is collected every hold action
     * returns without changing the flags.
     */
    var model: WeakReference<AVSession>? = null

    private var isLocalHold: Boolean = false
    private var isRemoteHold: Boolean = false

    fun isLocalHold(): Boolean {
        return isLocalHold
    }

    fun isRemoteHold(): Boolean {
        return isRemoteHold
    }

    fun isHold(): Boolean {
        return isLocalHold || isRemoteHold
    }

    fun setLocalHold(value: Boolean) {
        isLocalHold = value
    }

    fun setRemoteHold(value: Boolean) {
        isRemoteHold = value
    }

    private fun pause() {
        model?.get()?.let { session ->
            session.audioProducer?.onPause = true
            val videoSession = session.videoSession
            videoSession?.pauseLocalVideo(true)
            val audioConsumer = session.audioConsumer
            audioConsumer?.pauseCallback()
        }
    }

    private fun unPause() {
        model?.get()?.let { session ->
            session.audioProducer?.onPause = false
            val videoSession = session.videoSession
            videoSession?.pauseLocalVideo(false)
            val audioConsumer = session.audioConsumer
            audioConsumer?.unPauseCallback()
        }
    }

    /**
     * Returns early when already on remote hold, so repeated remote hold events pause the media
     * only once.
     */
    fun remoteHold() {
        if (isRemoteHold) return

        if (model?.get() != null) {
            isRemoteHold = true
            pause()
        }
    }

    fun unHoldRemoteCall() {
        if (!isRemoteHold) return
        if (model?.get() != null) {
            isRemoteHold = false
            // Media stays paused while the local side still holds the call.
            if (!isLocalHold) unPause()
        }
    }

    fun holdCall() {
        if (isLocalHold) return
        if (model?.get() != null) {
            isLocalHold = true
            pause()
            // Conference calls report hold as the "1" property and skip the CallSession hold;
            // other calls cast the session, and that cast throws if it is null or not a
            // CallSession.
            if (model?.get()?.isConferenceCall == true) {
                ConferenceManager.setConferenceProperty(
                    confPropertyId = ConfPropertyId.hold,
                    confPropertyValue = "1"
                )
                return
            }
            (model?.get()?.session as CallSession).hold()
        }
    }

    fun unHoldCall() {
        if (!isLocalHold) return
        if (model?.get() != null) {
            isLocalHold = false
            // After unpausing, local video is restarted if it was on, and the stored local and
            // remote video pause flags are applied again; conference calls then report "0" instead
            // of resuming the CallSession.
            unPause()
            if (model?.get()?.isLocalVideoOn == true) {
                model?.get()?.startLocalVideo()
            }

            if (model?.get()?.isLocalVideoPause == true) {
                model?.get()?.setLocalVideoPause(true)
            }

            if (model?.get()?.isRemoteVideoPause == true) {
                model?.get()?.setRemoteVideoPause(true)
            }

            if (model?.get()?.isConferenceCall == true) {
                ConferenceManager.setConferenceProperty(
                    confPropertyId = ConfPropertyId.hold,
                    confPropertyValue = "0"
                )
                return
            }
            (model?.get()?.session as CallSession).resume()
        }
    }
}
