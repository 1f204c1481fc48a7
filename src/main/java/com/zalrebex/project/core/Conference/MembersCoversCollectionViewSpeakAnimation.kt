/*
 * Starts the avatar's voice animation at once but stops it only after a one-shot timer of one
 * second. The pending timer is the state shared by all three methods. Stop schedules it only when
 * none is waiting. Start invalidates and clears it, which cancels a pending stop. removeAnimation
 * clears it after stopping.
 */
package com.zalrebex.project.core.Conference

import com.zalrebex.project.core.ZFramework.ZTimer
import java.lang.ref.WeakReference

class MembersCoversCollectionViewSpeakAnimation {
    private var animationTimer: ZTimer? = null
    private var ui: WeakReference<MembersCoversCollectionViewUI>? = null


    fun startActiveSpeakAnimation(): Boolean {
        this.ui?.get()?.let {
            it.avatarView.startVoiceAnimation()
        }
        this.animationTimer?.invalidate()
        this.animationTimer = null
        return true
    }

    fun stopActiveSpeakAnimation() {
        // While a stop is already pending, further calls neither reschedule nor extend the delay.
        if (this.animationTimer == null) {
            this.animationTimer = ZTimer.schedule(1.0, false) {
                this.removeAnimation()
            }
        }
    }


    constructor(ui: MembersCoversCollectionViewUI) {
        this.ui = WeakReference(ui)
    }

    private fun removeAnimation() {
        ui?.get()?.let {
            it.avatarView.stopVoiceAnimation()
        }
        animationTimer?.invalidate()
        animationTimer = null
    }
}
