/*
 * Drives the delegate's toggleTrashView through record, trash and plus animations. Each method
 * unhides the view at full opacity and loads a named animation. It then plays it, or, when
 * VoiceAnimations.canAnimateViews is false, sets the final frame and calls the completion at once.
 * The delegate is held weakly, so every view call quietly does nothing once it is gone.
 */
package com.zalrebex.project.voice.animations

import com.zalrebex.project.voice.delegates.VoiceRecordViewUIDelegate
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager
import java.lang.ref.WeakReference

class VoiceTrashAnimation {
    /**
     * If this is null or cleared, the animated paths never call play, so their completions never
     * run; the non-animated paths still call them.
     */
    var delegate: WeakReference<VoiceRecordViewUIDelegate>? = null

    fun startRecIntoTrashAnimation(completition: () -> Unit) {
        delegate?.get()?.toggleTrashView?.setHidden(false)
        delegate?.get()?.toggleTrashView?.setAlpha(1f)
        delegate?.get()?.toggleTrashView?.addLotie("voice_trash")
        if (!VoiceAnimations.canAnimateViews) {
            delegate?.get()?.toggleTrashView?.animationProgress = 0f
            completition()
            return
        }
        
        // The completion is dropped if VoiceManager.state left none during playback, so the caller
        // hears nothing for a recording that restarted.
        delegate?.get()?.toggleTrashView?.play(completion = {
            if (VoiceManager.state != VoiceManagerState.none) {
                return@play
            }
            delegate?.get()?.toggleTrashView?.animationProgress = 0f
            completition()
        })
    }

    fun startRecToPlusAnimation(completition: (() -> Unit)? = null) {
        delegate?.get()?.toggleTrashView?.setHidden(false)
        delegate?.get()?.toggleTrashView?.setAlpha(1f)
        delegate?.get()?.toggleTrashView?.addLotie("rec_to_plus")

        if (!VoiceAnimations.canAnimateViews) {
            // Reloads voice_trash at progress 0, the same resting state the animated path reaches
            // after playback.
            delegate?.get()?.toggleTrashView?.addLotie("voice_trash")
            delegate?.get()?.toggleTrashView?.animationProgress = 0f
            completition?.invoke()
            return
        }

        delegate?.get()?.toggleTrashView?.play(completion = {
            if (VoiceManager.state != VoiceManagerState.none) {
                return@play
            }
            delegate?.get()?.toggleTrashView?.addLotie("voice_trash")
            delegate?.get()?.toggleTrashView?.animationProgress = 0f
            completition?.invoke()
        })
    }

    fun startRecToTrashAnimation(completition: (() -> Unit)? = null) {
        delegate?.get()?.microphoneImageView?.stop()

        delegate?.get()?.toggleTrashView?.setHidden(false)
        delegate?.get()?.toggleTrashView?.setAlpha(1f)
        delegate?.get()?.toggleTrashView?.addLotie("rec_trash_plus")

        if (!VoiceAnimations.canAnimateViews) {
            // Jumps to frame 43, the end of the 0 to 43 segment played below and the start of the
            // 43 to 120 segment in startTrashToPlusAnimation.
            delegate?.get()?.toggleTrashView?.play(43, 43) {}
            completition?.invoke()
            return
        }

        // This completion runs whatever VoiceManager.state is.
        delegate?.get()?.toggleTrashView?.play(0, 43, completion = {
            completition?.invoke()
        })
    }

    fun startTrashToPlusAnimation(completition: (() -> Unit)? = null) {
        delegate?.get()?.toggleTrashView?.setHidden(false)
        delegate?.get()?.toggleTrashView?.setAlpha(1f)
        delegate?.get()?.toggleTrashView?.addLotie("rec_trash_plus")

        if (!VoiceAnimations.canAnimateViews) {
            delegate?.get()?.toggleTrashView?.addLotie("voice_trash")
            delegate?.get()?.toggleTrashView?.animationProgress = 0f
            completition?.invoke()
            return
        }

        // Continues the rec_trash_plus animation from frame 43 to 120, so it follows
        // startRecToTrashAnimation.
        delegate?.get()?.toggleTrashView?.play(43, 120, completion = {
            if (VoiceManager.state != VoiceManagerState.none) {
                return@play
            }
            delegate?.get()?.toggleTrashView?.addLotie("voice_trash")
            delegate?.get()?.toggleTrashView?.animationProgress = 0f
            completition?.invoke()
        })
    }
}
