/*
 * Builds the subviews of a voice message player inside an owning VoiceAudioPlayerView. The rounded
 * background view holds a play/pause button, a right-aligned duration label and an amplitude wave
 * view drawn from FFT values. All frames come from a VoiceAudioPlayerViewFrame, which gets a weak
 * back reference to this object, and layoutSubviews copies them onto the views again. The owner is
 * held weakly, so taps, delegate wiring and context lookup all cope with it being gone.
 */
package com.zalrebex.project.voice.ui

import android.content.Context
import app.resources2.DrawableIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.Categories.getMinuteSecond
import com.zalrebex.project.core.ZFramework.Font
import com.zalrebex.project.core.ZFramework.FontManager
import com.zalrebex.project.core.ZFramework.TextAlignment
import com.zalrebex.project.core.ZFramework.UIColor
import com.zalrebex.project.core.ZFramework.UIControlState
import com.zalrebex.project.core.ZFramework.UIImage
import com.zalrebex.project.core.ZFramework.UIManagerSW
import com.zalrebex.project.core.ZFramework.ZButton
import com.zalrebex.project.core.ZFramework.ZLabel
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.screens.widget.AudioWaveView.AmplitudeView
import com.zalrebex.project.voice.frames.VoiceAudioPlayerViewFrame
import java.lang.ref.WeakReference

class VoiceAudioPlayerViewUI(view: VoiceAudioPlayerView?, audioUrl: String, duration: Long, private val fftList: FloatArray?) {

    /**
     * Held weakly so this helper does not keep the owning view alive; every use goes through get()
     * and skips or falls back when it returns null.
     */
    var view: WeakReference<VoiceAudioPlayerView>? = WeakReference(view)
    lateinit var playerViewUI: ZView
    lateinit var playPauseButtonUI: ZButton
    lateinit var audioWavePlayerUI: AmplitudeView
    lateinit var durationLabelUI: ZLabel
    var uiFrame: VoiceAudioPlayerViewFrame
    lateinit var playerViewBckGround: ZView

    init {
        uiFrame = VoiceAudioPlayerViewFrame()
        // The back reference is set before createUI runs, so it is already in place when the
        // frames are first read.
        uiFrame.ui = WeakReference(this)
        createUI(audioUrl, duration)
    }

    private fun createAudioWavePlayer() {
        val audioWavePlayerFrame = uiFrame.audioWavePlayerFrame
        // Throws if fftList is null, so this player can only be built for audio that has amplitude
        // data.
        audioWavePlayerUI = AmplitudeView(audioWavePlayerFrame, fftList!!, context)
        audioWavePlayerUI.voiceNoPlayColor = UIManagerSW.INSTANCE.playerInactiveVoiceColor
        audioWavePlayerUI.voicePlayColor = UIColor.white
        // The delegate is only wired while the owner is alive; otherwise the wave view is created
        // without one.
        if (view?.get() != null) {
            audioWavePlayerUI.delegate = WeakReference(view?.get()!!)
        }
        audioWavePlayerUI.drawAmplitude()
        playerViewUI.addView(audioWavePlayerUI)
    }

    private fun createDurationLabel() {
        durationLabelUI = ZLabel(context)
        durationLabelUI.text = "00:00"
        durationLabelUI.frame = uiFrame.durationLabelFrame
        durationLabelUI.textColor = UIColor.white
        durationLabelUI.textAlignment = TextAlignment.right
        durationLabelUI.setClipsToBounds(true)
        durationLabelUI.backgroundColor = UIColor.clear
        durationLabelUI.font = Font(FontManager.fontDisplayRegular(), 16f)
        playerViewUI.addView(durationLabelUI)
    }

    private fun createPlayPauseButton() {
        val buttonImage = UIImage(DrawableIds.play_rec_voice)
        playPauseButtonUI = ZButton(CGRect(), context)
        playPauseButtonUI.setImage(buttonImage, UIControlState.normal)
        playPauseButtonUI.addTarget {
            // Taps are ignored while AVSession reports an active session, so this button cannot
            // start playback then.
            if (AVSession.hasActiveSession()) return@addTarget
            view?.get()?.onPlayPauseButton()
        }
        playPauseButtonUI.frame = uiFrame.playPauseButtonFrame
        playerViewUI.addView(playPauseButtonUI)
    }

    private fun createPlayerView() {
        playerViewUI = ZView(uiFrame.playerViewFrame, context)
        playerViewUI.backgroundColor = UIManagerSW.INSTANCE.voiceMicBackground
        view?.get()?.addView(playerViewUI)
    }

    private fun createUI(audioUrl: String, duration: Long) {
        // Order matters: the background view must exist first because the other three add
        // themselves to it, and the label must exist before its text is set below.
        createPlayerView()
        createPlayPauseButton()
        createDurationLabel()
        createAudioWavePlayer()
        // Replaces the "00:00" placeholder with the formatted length of the recording.
        durationLabelUI.text = getMinuteSecond(duration)
    }

    fun layoutSubviews() {
        playerViewUI.frame = uiFrame.playerViewFrame
        // Half the height makes the background a pill, so a frame 40 high gets a corner radius of
        // 20.
        playerViewUI.layer.cornerRadius = (playerViewUI.frame.size.height / 2).toFloat()
        playPauseButtonUI.frame = uiFrame.playPauseButtonFrame
        durationLabelUI.frame = uiFrame.durationLabelFrame
        audioWavePlayerUI.frame = uiFrame.audioWavePlayerFrame
    }

    val context: Context
        get() {
            // Uses the owner's context while it exists and the application context after it has
            // been released, so views can still be created.
            if (view?.get() != null) {
                return view?.get()?.context!!
            }
            return MainApplication.mainContext
        }

    val mainView: ZView?
        get() = view?.get()

    val playPauseButton: ZButton
        get() = playPauseButtonUI

    val audioWavePlayer: AmplitudeView
        get() = audioWavePlayerUI

    val durationLabel: ZLabel
        get() = durationLabelUI
}
