/*
 * Mutes and unmutes the local microphone for the call held by a weakly referenced AVSession, and
 * isMuted makes a repeated request do nothing. Each change sets the session's audio producer. In a
 * conference call it then publishes the state as a conference property and in the participant mute
 * map, and notifies the conference UI on the main thread; otherwise it updates the call view.
 */
package com.zalrebex.project.core.signal

import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.ConfPropertyId
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.mainThread
import java.lang.ref.WeakReference

private const val TAG = "CallControlModelMute"

class CallControlModelMute {
    var isMuted = false
    var model: WeakReference<AVSession>? = null
    var needMuteCall = false

    fun muteCall() {
        // Without an audio producer nothing happens and needMuteCall keeps its value; it is
        // cleared only once a producer exists.
        if (model?.get()?.audioProducer == null) {
            return
        }
        needMuteCall = false
        if (!isMuted) {
            if (model?.get() != null) {
                isMuted = true
                val audioUnit = model?.get()?.audioProducer
                if (audioUnit != null) {
                    audioUnit.setOnMute(isMuted)
                } else {
                    Log.e(TAG, "audioUnit Not Activated")
                }

                if (model?.get()?.isConferenceCall == true) {
                    ConferenceManager.setConferenceProperty(ConfPropertyId.mute, "1")
                    // Entries are keyed by the local user's number and hold the string "1" when
                    // muted and "0" when unmuted.
                    ConferenceManager.participantMuteMap[AppUserManager.userNumber!!] = "1"
                    mainThread {
                        ConferenceManager.uiListener?.get()?.performMuteAction()
                    }
                } else {
                    CallViewManager.INSTANCE.callView?.get()?.setMute(true)
                }
            }
        }
    }

    fun unMuteCall() {
        // No producer check guards this path, unlike muteCall: while the session is alive the flag
        // is cleared even if there is no producer to unmute.
        if (isMuted) {
            if (model?.get() != null) {
                isMuted = false
                model?.get()?.audioProducer?.setOnMute(isMuted)

                if (model?.get()?.isConferenceCall == true) {
                    ConferenceManager.setConferenceProperty(ConfPropertyId.mute, "0")
                    ConferenceManager.participantMuteMap[AppUserManager.userNumber!!] = "0"
                    mainThread {
                        ConferenceManager.uiListener?.get()?.performUnMuteAction()
                    }
                } else {
                    CallViewManager.INSTANCE.callView?.get()?.setMute(false)
                }
            }
        }
    }
}
