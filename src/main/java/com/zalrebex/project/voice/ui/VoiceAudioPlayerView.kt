/*
 * Plays one recorded voice message by driving a VoicePlayManager and mirroring its state into a
 * VoiceAudioPlayerViewUI, which holds the play/pause button, the duration label and the amplitude
 * waveform. The UI is built on the first prepareForPlay; before that, the ui?. calls in play,
 * pause and stop change nothing on screen. That same first call registers this view as the
 * manager's delegate, so time ticks and playFinish arrive only afterwards. isPlaying and isPaused
 * together give three states: stopped (false, false), playing (true, false) and paused (false,
 * true). Each transition checks these flags, so a repeated call is ignored.
 */
package com.zalrebex.project.voice.ui

import android.content.Context
import android.graphics.Canvas
import app.resources2.DrawableIds
import com.zalrebex.project.core.Categories.getMinuteSecond
import com.zalrebex.project.core.ZFramework.AnimationManager
import com.zalrebex.project.core.ZFramework.UIControlState
import com.zalrebex.project.core.ZFramework.UIImage
import com.zalrebex.project.core.ZFramework.ZButton
import com.zalrebex.project.core.ZFramework.ZLabel
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.items.conversationAdapterItems.BaseMediaView
import com.zalrebex.project.screens.widget.AudioWaveView.AmplitudeView
import com.zalrebex.project.screens.widget.AudioWaveView.AmplitudeViewDelegate
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.voice.delegates.VoiceAudioPlayerViewDelegate
import com.zalrebex.project.voice.delegates.VoicePlayManagerDelegate
import com.zalrebex.project.voice.managers.VoiceManager
import com.zalrebex.project.voice.managers.VoicePlayManager
import java.lang.ref.WeakReference

class VoiceAudioPlayerView(context: Context) : ZView(context), AmplitudeViewDelegate, VoicePlayManagerDelegate {

    private var _id = ""

    private val emotionsButtonSize = ProjectUtils.dpToPx(24)
    private val emotionsButtonPadding = ProjectUtils.dpToPx(5)

    var delegate: WeakReference<VoiceAudioPlayerViewDelegate>? = null

    var isPlaying = false
    private var isPaused = false

    private var ui: VoiceAudioPlayerViewUI? = null
    private var voicePlayerManager: VoicePlayManager = VoicePlayManager()

    fun getVoiceId(): String {
        return _id
    }

    /**
     * Stores the id and prepares the manager for it, but leaves the UI untouched.
     */
    fun setId(newValue: String) {
        _id = newValue
        voicePlayerManager.prepare(newValue)
    }

    /**
     * True only when the player view exists, is shown and has alpha exactly 1, so it reads false
     * while the close fade is running.
     */
    val isPlayerMode: Boolean
        get() {
            if (ui?.playerViewUI != null && ui?.playerViewUI?.isHidden == false && ui?.playerViewUI?.alpha == 1f) {
                return true
            }
            return false
        }

    fun onPlayPauseButton() {
        if (isPlaying) {
            pause()
        } else {
            play()
        }
    }

    /**
     * Integer division truncates: total 3, part 2 gives 66; total 0 gives 0.
     */
    private fun getPercents(total: Int, part: Int): Int {
        if (total == 0) {
            return 0
        }
        return part * 100 / total
    }

    /**
     * Scales elapsed time against the manager's duration, e.g. 1500 of 6000 gives 25.
     */
    private fun getPlayedPercentByTime(time: Long): Int {
        return (100 * time / voicePlayerManager.fileDuration).toInt()
    }

    /**
     * Pushes the duration along with each tick so the waveform scales the current time against it.
     */
    override fun onPlayTimeChanged(time: Long) {
        ui?.durationLabelUI?.text = getMinuteSecond(time)
        ui?.audioWavePlayerUI?.setFileDuration(voicePlayerManager.fileDuration)
        ui?.audioWavePlayerUI?.setCurrentTime(time)
    }

    override fun playFinish() {
        stop()
    }

    fun play() {
        // Passes in the stopped and paused states and ignores a second play while already playing.
        if (!isPlaying || isPaused) {
            // Stops any other media playing through the record service, so only one sound plays at
            // a time.
            if (BaseMediaView.getRecordService().isMediaPlaying) {
                BaseMediaView.getRecordService().stopMedia()
            }
            isPlaying = true
            isPaused = false
            // Resumes from the time where the last pause left off.
            voicePlayerManager.play(voicePlayerManager.pausedTime)
            val time = voicePlayerManager.currentTime
            ui?.audioWavePlayerUI?.setCurrentTime(time)
            // Taps on the waveform are disabled while playing.
            ui?.audioWavePlayerUI?.isUserInteractionEnabled = false
            ui?.durationLabelUI?.text = getMinuteSecond(time)
            ui?.playPauseButtonUI?.setImage(UIImage(DrawableIds.pause_rec_voice), UIControlState.normal)
            ui?.playerViewUI?.isHidden = false
            delegate?.get()?.onVoiceAudioPlayerPlay()
        }
    }

    fun pause() {
        // Acts only from the playing state.
        if (isPlaying && !isPaused) {
            isPaused = true
            isPlaying = false
            ui?.playPauseButtonUI?.setImage(UIImage(DrawableIds.play_rec_voice), UIControlState.normal)
            voicePlayerManager.pause()
            delegate?.get()?.onVoiceAudioPlayerPause()
        }
    }

    fun stop() {
        // Already stopped, so a playFinish after a manual stop changes nothing.
        if (!isPlaying && !isPaused) {
            return
        }
        isPlaying = false
        isPaused = false
        ui?.playPauseButtonUI?.setImage(UIImage(DrawableIds.play_rec_voice), UIControlState.normal)
        ui?.audioWavePlayerUI?.isUserInteractionEnabled = false
        voicePlayerManager.stop()
        // Resets the label to the full length and rewinds the waveform drawing to zero.
        val duration = voicePlayerManager.fileDuration
        ui?.durationLabelUI?.text = getMinuteSecond(duration)
        ui?.audioWavePlayerUI?.setPercent(0)
        ui?.audioWavePlayerUI?.drawAmplitude()
        delegate?.get()?.onVoiceAudioPlayerStop()
    }

    override fun getPercentChanges(percent: Int) {
        super.getPercentChanges(percent)
    }

    /**
     * Later calls reuse the existing UI, show it and reload the amplitudes from the recorder's
     * current FFT list.
     */
    fun prepareForPlay(id: String) {
        voicePlayerManager.prepare(id)
        val ui = this.ui
        if (ui != null) {
            ui.playerViewUI?.isHidden = false
            ui.audioWavePlayerUI.voiceAmplitudes = VoiceManager.voiceRecorderManager.recordFFTlist
            ui.audioWavePlayerUI.drawAmplitude()
            val duration = voicePlayerManager.fileDuration
            ui.durationLabelUI?.text = getMinuteSecond(duration)
        } else {
            this.ui = VoiceAudioPlayerViewUI(this, voicePlayerManager.audioUrl, voicePlayerManager.fileDuration, VoiceManager.voiceRecorderManager.recordFFTlist)
            voicePlayerManager.delegate = WeakReference(this)
        }
    }

    /**
     * Changes neither the play flags nor the UI, so the button and label keep their last state.
     */
    fun stopPlayer() {
        voicePlayerManager.stop()
        voicePlayerManager.resset()
    }

    /**
     * Throws if prepareForPlay has not yet built the UI.
     */
    fun getVisualiserView(): AmplitudeView {
        return ui!!.audioWavePlayerUI
    }

    fun close() {
        // Stopped before the check, because closeWOAnimation has usually hidden the view already.
        stop()
        // The fade runs only when the player is visible; its completion puts alpha back to 1 so
        // the next show starts fully opaque.
        if (ui?.playerViewUI != null && ui?.playerViewUI?.isHidden == false) {
            voicePlayerManager.resset()
            voicePlayerManager.stop()
            // Fade the player view out, then hide it and restore its alpha
            AnimationManager.animate(0.3f, 0f, 0.6f, 6f, {
                ui?.playerViewUI?.alpha = 0f
            }) {
                ui?.playerViewUI?.alpha = 1f
                ui?.playerViewUI?.isHidden = true
            }
        }
    }

    /**
     * Hides the player at once and leaves the playback flags and the manager as they are.
     */
    fun closeWOAnimation() {
        if (ui?.playerViewUI != null && ui?.playerViewUI?.isHidden == false) {
            ui?.playerViewUI?.alpha = 1f
            ui?.playerViewUI?.isHidden = true
        }
    }

    /**
     * Lets the UI position its subviews within the new bounds.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val ui = this.ui
        if (ui != null) {
            ui?.layoutSubviews()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    /**
     * Seeks the manager to the time the waveform reports for the tap and shows that time in the
     * label.
     */
    override fun sliderTapped() {
        val time = ui!!.audioWavePlayerUI.getCurrentTime()
        voicePlayerManager.setCurrentTime(time)
        ui?.durationLabelUI?.text = getMinuteSecond(time)
    }

}
