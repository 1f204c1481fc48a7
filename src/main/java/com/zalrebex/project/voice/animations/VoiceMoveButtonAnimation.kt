/*
 * Moves the recording UI's lock view, microphone image and slide view so that they follow a finger
 * drag. setBeginTouchPoint stores where the touch began, and getStartPositionsForMoveAnimation
 * records the starting centers of the three views. Both must run before touchChanged, which
 * offsets each view from its recorded start by the drag distance. reset zeroes the touch point and
 * the recorded starts so that the next gesture begins from nothing.
 */
package com.zalrebex.project.voice.animations

import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.voice.VoiceButtonOptions
import com.zalrebex.project.voice.delegates.VoiceRecordViewUIDelegate
import java.lang.ref.WeakReference

class VoiceMoveButtonAnimation {

    var delegate: WeakReference<VoiceRecordViewUIDelegate>? = null

    /**
     * getStartPositionsForMoveAnimation fills these. Each move is computed from them rather than
     * from the view's current position, so repeated touchChanged calls do not add up offsets.
     */
    private var slideViewStartCeneterX: Float = 0f
    private var lockedCurrentY: Float = 0f
    private var microphonStartCenter = CGPoint()
    private var touchPoint = CGPoint()

    private fun moveLockView(point: CGPoint) {
        // The lock view follows upward drags only, and a finger below its start point returns
        // early. For example, touch y 500, finger y 450 and lockedCurrentY 300 give 300 - 50 =
        // 250.
        if (touchPoint.y < point.y) {
            return
        }
        var lockPoint = delegate?.get()?.lockView?.center ?: CGPoint()
        lockPoint.y = lockedCurrentY - (touchPoint.y - point.y)
        delegate?.get()?.lockView?.center = lockPoint
    }

    private fun moveMicrophoneImageView(point: CGPoint) {
        var microphoneImagePoint = delegate?.get()?.microphoneImageView?.center ?: CGPoint()
        // Vertically, the microphone follows upward drags only; otherwise y keeps the view's
        // current value.
        if (touchPoint.y > point.y) {
            microphoneImagePoint.y = microphonStartCenter.y - (touchPoint.y - point.y)
        }
        if (VoiceButtonOptions.isLeftHandOrArabic()) {
            if (touchPoint.x < point.x) {
                microphoneImagePoint.x = microphonStartCenter.x - (touchPoint.x - point.x)
            }
        } else {
            if (touchPoint.x > point.x) {
                microphoneImagePoint.x = microphonStartCenter.x - (touchPoint.x - point.x)
            }
        }
        delegate?.get()?.microphoneImageView?.center = microphoneImagePoint
    }

    private fun moveSlideView(point: CGPoint) {
        // The slide view moves only toward its cancel side: leftward normally and rightward in
        // left-hand or Arabic mode. For example, in normal mode a start x of 200, touch x 300 and
        // finger x 260 give 200 - 40 = 160.
        if (VoiceButtonOptions.isLeftHandOrArabic() && touchPoint.x > point.x) {
            return
        } else if (!VoiceButtonOptions.isLeftHandOrArabic() && touchPoint.x < point.x) {
            return
        }
        var slideViewPoint = delegate?.get()?.slideView?.center ?: CGPoint()
        slideViewPoint.x = slideViewStartCeneterX - (touchPoint.x - point.x)
        delegate?.get()?.slideView?.center = slideViewPoint
    }

    fun getStartPositionsForMoveAnimation() {
        slideViewStartCeneterX = delegate?.get()?.slideView?.center?.x ?: 0f
        microphonStartCenter = delegate?.get()?.microphoneImageView?.center ?: CGPoint()
        lockedCurrentY = delegate?.get()?.lockView?.center?.y ?: 0f
    }

    fun reset() {
        touchPoint = CGPoint()
        microphonStartCenter = CGPoint()
        slideViewStartCeneterX = 0f
        lockedCurrentY = 0f
    }

    fun setBeginTouchPoint(point: CGPoint) {
        touchPoint = point
    }

    fun touchChanged(point: CGPoint) {
        moveLockView(point)
        moveMicrophoneImageView(point)
        moveSlideView(point)
    }
}
