/*
 * Invoked with a Boolean it ignores, this finishes the close animation and then runs the optional
 * completion.
 */
package com.zalrebex.project.voice.animations

import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager

internal class StopRecordCompletionListener constructor(val animation: VoiceCloseAnimation, val completion: (() -> Unit)?) : (Boolean) -> Unit {
    override operator fun invoke(param: Boolean) {
        // Does nothing unless VoiceManager is back in the none state.
        if (VoiceManager.state != VoiceManagerState.none) {
            return
        }
        animation.animationFinish()
        completion?.invoke()
    }
}
