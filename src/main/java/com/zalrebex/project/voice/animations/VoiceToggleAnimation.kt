/*
 * Shows a blinking trash view on a voice recording UI, reached through a weakly held delegate.
 * startToggleAnimation either shows the view steadily or starts a self-repeating alpha loop;
 * stopToggleAnimation clears the shared isToggle flag so the loop ends with the view opaque.
 */
package com.zalrebex.project.voice.animations

import com.zalrebex.project.core.ZFramework.AnimationManager
import com.zalrebex.project.voice.delegates.VoiceRecordViewUIDelegate
import java.lang.ref.WeakReference

class VoiceToggleAnimation {
    /**
     * Every access goes through get(), so once the delegate is cleared all view updates become
     * no-ops.
     */
    var delegate: WeakReference<VoiceRecordViewUIDelegate>? = null
    /**
     * Blocks repeated starts and tells each loop pass whether to reschedule.
     */
    private var isToggle = false

    private fun startToggleWOAnimation() {
        if (isToggle) {
            return
        }
        isToggle = true
        delegate?.get()?.toggleTrashView?.isHidden = false
        delegate?.get()?.toggleTrashView?.alpha = 1.0f
    }

    // Blinks the trash view and repeats for as long as the toggle is active.
    private fun toggle() {
        AnimationManager.animate(
            0.5f,
            0.0f,
            arrayListOf(),
            {
                // Exactly 0 becomes 1; any other alpha becomes 0.
                if (delegate?.get()?.toggleTrashView?.alpha == 0.0f) delegate?.get()?.toggleTrashView?.alpha = 1.0f else delegate?.get()?.toggleTrashView?.alpha = 0.0f
            }, {
                // Stopping takes effect only at the next completion, which then restores full
                // alpha.
                if (isToggle) toggle() else delegate?.get()?.toggleTrashView?.alpha = 1.0f
            })
    }

    fun startToggleAnimation() {
        if (isToggle) {
            return
        }
        delegate?.get()?.toggleTrashView?.addLotie("voice_trash")
        delegate?.get()?.toggleTrashView?.setProgressWithFrame(7)
        // When views may not animate, the trash view is just shown opaque, with no loop.
        if (!VoiceAnimations.canAnimateViews) {
            startToggleWOAnimation()
            return
        }
        isToggle = true
        delegate?.get()?.toggleTrashView?.isHidden = false
        toggle()
    }

    fun stopToggleAnimation() {
        isToggle = false
        delegate?.get()?.toggleTrashView?.alpha = 1.0f
    }
}
