/*
 * A circular voice-record button that stacks a looping animation, a round image view and a
 * translucent wave circle, adding them as subviews in that order. play() shows the animation and
 * the wave, collapses both to zero size, then animates them out to their centered full frames.
 * stop() collapses the wave and hides both without animating. While playing, wavePower clamps each
 * new value and resizes the wave circle, and setFrame re-centers every subview when the button is
 * resized.
 */
package com.zalrebex.project.voice.ui

import android.content.Context

import com.zalrebex.project.core.dp
import com.zalrebex.project.core.ZFramework.AnimationManager
import com.zalrebex.project.core.ZFramework.UIColor
import com.zalrebex.project.core.ZFramework.UIImage
import com.zalrebex.project.core.ZFramework.UIManagerSW
import com.zalrebex.project.core.ZFramework.UIViewContentMode
import com.zalrebex.project.core.ZFramework.ZAnimationView
import com.zalrebex.project.core.ZFramework.ZImageView
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.gifs.CGRect

class VoiceRecButton(context: Context) : ZView(context) {
    private lateinit var imageView: ZImageView
    private lateinit var cycleTransparentWaveView: ZView

    private var isPlaying = false

    private var voiceAnimation: ZAnimationView? = null
    private val minWavePower = 1f.dp
    private val maxWavePower = 10f.dp
    private var _wavePower = 5f.dp

    var wavePower: Float
        get() = _wavePower
        set(newValue) {
            if (_wavePower != newValue) {
                // A new value is stored and applied only while the wave circle is visible and
                // playing; otherwise the stored power stays as it was.
                if (!cycleTransparentWaveView.isHidden && isPlaying) {
                    correctMinMaxOfWavePower(newValue)
                    setCycleTransparentWaveViewFrame()
                }
            }
        }

    var image: UIImage?
        get() = imageView.image
        set(value) {
            imageView.image = value
        }

    init {
        backgroundColor = UIColor.clear
        createVoiceCyrcleAnimation()
        createImageView()
        createCycleTransparentWaveView()
    }

    // Clamps the wave power to the range [minWavePower, maxWavePower].
    private fun correctMinMaxOfWavePower(wavePower: Float) {
        // Example: a request of 12f.dp stores maxWavePower (10f.dp), and 0.5f.dp stores
        // minWavePower (1f.dp).
        if (wavePower > maxWavePower) {
            _wavePower = maxWavePower
            return
        } else if (wavePower < minWavePower) {
            _wavePower = minWavePower
            return
        }
        _wavePower = wavePower
    }

    private fun createCycleTransparentWaveView() {
        // Built from the bounds at construction time, so the corner radius is half of that initial
        // height; setCycleTransparentWaveViewFrame later recomputes it for the new size.
        cycleTransparentWaveView = ZView(bounds, getContext()).apply {
            backgroundColor = UIManagerSW.INSTANCE.transparencyVoiceMicBackground
            layer.cornerRadius = frame.height / 2
            layer.masksToBounds = true
            isHidden = true
            this@VoiceRecButton.addView(this)
        }
    }

    private fun createImageView() {
        imageView = ZImageView(bounds, getContext()).apply {
            contentMode = UIViewContentMode.center
            backgroundColor = UIManagerSW.INSTANCE.voiceMicBackground
            layer.cornerRadius = frame.height / 2
            layer.masksToBounds = true
            this@VoiceRecButton.addView(this)
        }
    }

    private fun createVoiceCyrcleAnimation() {
        voiceAnimation = ZAnimationView("voice_final", getContext()).apply {
            loopAnimation = true
            isHidden = true
            this@VoiceRecButton.addView(this)
        }
    }

    private fun getImageViewFrame(): CGRect {
        return bounds
    }

    /**
     * Fixed 133 by 146 dp rectangle centered on the button. If the frame is 100f.dp wide, origin.x
     * is (100 - 133) / 2 = -16.5f.dp, so the animation extends past the button's edges.
     */
    private fun getVoiceAnimationFrame(): CGRect {
        val voiceRect = CGRect()
        voiceRect.size.width = 133f.dp
        voiceRect.size.height = 146f.dp
        voiceRect.origin.x = (frame.size.width - voiceRect.size.width) / 2
        voiceRect.origin.y = (frame.size.height - voiceRect.size.height) / 2
        return voiceRect
    }

    /**
     * Zero-size rectangle at the animation's current origin, used as the starting frame for the
     * grow animation; the origin falls back to 0f when there is no animation view.
     */
    private fun getVoiceAnimationFrameBeforeAnimation(): CGRect {
        val voiceRect = CGRect()
        voiceRect.size.width = 0f.dp
        voiceRect.size.height = 0f.dp
        voiceRect.origin.x = voiceAnimation?.frame?.origin?.x ?: 0f
        voiceRect.origin.y = voiceAnimation?.frame?.origin?.y ?: 0f
        return voiceRect
    }

    private fun setCycleTransparentWaveViewFrame() {
        // Diameter is 120dp plus the wave power; the default 5f.dp gives 125dp, and clamped values
        // keep it between 121dp and 130dp.
        val size = 120.dp + wavePower
        val frameRect = CGRect()
        frameRect.size.width = size
        frameRect.size.height = size
        frameRect.origin.x = (frame.width - frameRect.size.width) / 2
        frameRect.origin.y = (frame.height - frameRect.size.height) / 2
        cycleTransparentWaveView.frame = frameRect
        // A radius of half the height keeps the view drawn as a circle at every size.
        cycleTransparentWaveView.layer.cornerRadius = frameRect.size.height / 2
    }

    private fun setCycleTransparentWaveViewFrameBeforeAnimation() {
        val frameRect = CGRect()
        frameRect.size.width = 0f.dp
        frameRect.size.height = 0f.dp
        // Keeps the previous top-left origin, so the following grow animation starts from that
        // corner rather than from the center.
        frameRect.origin.x = cycleTransparentWaveView.frame.origin.x
        frameRect.origin.y  = cycleTransparentWaveView.frame.origin.y
        cycleTransparentWaveView.frame = frameRect
        cycleTransparentWaveView.layer.cornerRadius = frameRect.size.height / 2
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Each layout pass resets the image view to fill the button's bounds, but only while the
        // button is visible.
        if (!isHidden) {
            imageView.frame = getImageViewFrame()
        }
    }

    override fun layoutSubviews() {
        super.layoutSubviews()
        if (!isHidden) {
            imageView.frame = getImageViewFrame()
        }
    }

    fun play() {
        // Repeated calls while already playing are ignored.
        if (isPlaying) return
        cycleTransparentWaveView.isHidden = false
        voiceAnimation?.setHidden(false)

        // Collapsing first gives the animation block below a zero-size start to grow from.
        setCycleTransparentWaveViewFrameBeforeAnimation()
        voiceAnimation?.frame = getVoiceAnimationFrameBeforeAnimation()
        AnimationManager.animate(0.3f, 0.0f, 0.8f, 2.0f, {
            setCycleTransparentWaveViewFrame()
            voiceAnimation?.frame = getVoiceAnimationFrame()
        })

        // Set only now, so wavePower changes take effect only once the reveal has started.
        isPlaying = true
        voiceAnimation?.play()
    }

    fun stop() {
        // Calls made while not playing are ignored.
        if (isPlaying.not()) return
        isPlaying = false
        voiceAnimation?.stop()
        setCycleTransparentWaveViewFrameBeforeAnimation()

        cycleTransparentWaveView.isHidden = true
        voiceAnimation?.setHidden(true)
    }

    override fun setFrame(newValue: CGRect) {
            super.setFrame(newValue)
            // Does nothing until the animation view has been created.
            if (voiceAnimation == null) return
            // A visible animation gets its centered full frame, while a hidden one is kept at zero
            // size.
            if (!voiceAnimation!!.isHidden()) {
                voiceAnimation!!.frame = getVoiceAnimationFrame()
            } else {
                voiceAnimation!!.frame = getVoiceAnimationFrameBeforeAnimation()
            }

            imageView.frame = getImageViewFrame()
            // The corner radius follows the new height so the image stays round after a resize.
            imageView.layer.cornerRadius = imageView.frame.height / 2

            // The wave circle is resized only while it is visible and playing; when stopped it
            // stays collapsed.
            if (!cycleTransparentWaveView.isHidden && isPlaying) {
                setCycleTransparentWaveViewFrame()
            }
        }
}
