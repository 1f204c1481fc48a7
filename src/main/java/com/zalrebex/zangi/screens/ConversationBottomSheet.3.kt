/*
 * Builds and switches the bottom bar of a conversation screen between three states: the normal
 * menu and text row, a recording row, and a playback row for a recorded voice clip. The playback
 * row is built lazily on first read of voiceRecordVisualizerContainer. That build adds a
 * horizontal container to sendTextContainer and fills it with a play button, an AudioWaveView and
 * a time label, in that order. Actions on that row go out through a weakly held
 * BottomSheetDelegate. The show and hide methods mostly toggle visibility, alpha and slide
 * animations, and callers choose which state to enter.
 */
package com.zalrebex.zangi.screens

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalrebex.zangi.CustomViewGroup
import com.zalrebex.zangi.screens.gifs.GifLinearLayout
import com.zalrebex.zangi.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.zangi.screens.widget.AudioWaveView.OnProgressListener
import com.zalrebex.zangi.screens.widget.PasteEditText
import com.zalrebex.zangi.utils.AnimationUtils2
import com.zalrebex.zangi.utils.DensityUtils
import com.brilliant.connect.com.bd.R
import org.jetbrains.anko.b.a.a
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import java.io.IOException
import java.lang.ref.WeakReference

class ConversationBottomSheet(context: Context) : LinearLayout(context), ReplyView.ReplyViewListener {

    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var fantasticGroup: CustomViewGroup

    private var emotionsButton: ImageView? = null

    private var messageInput: PasteEditText? = null

    var recordCancelText: TextView? = null

    var sendButton: ImageView? = null

    var deleteVoice: ImageView? = null

    var contactButton: ImageView? = null

    var locationBtn: ImageView? = null

    var takePhotoBtn: ImageView? = null

    var sendVoiceLayout: RelativeLayout? = null

    var recordCancel: RelativeLayout? = null

    var transferFunctional: ImageView? = null

    var sendImageVoice: ImageView? = null

    var micBackground: ImageView? = null

    var openMenuContainerBtn: ImageView? = null

    var openMenuContainerBtnBackground: ImageView? = null

    private var centralContainer: RelativeLayout? = null

    private var sendTextContainer: RelativeLayout? = null

    /**
     * Held weakly so the sheet does not keep the delegate alive. Every call site checks both the
     * reference and its target, so a null or cleared delegate just skips the callback.
     */
    var delegate: WeakReference<BottomSheetDelegate>? = null

    var voiceTimeText: TextView? = null

    var audioWaveView: AudioWaveView? = null

    var playVoiceFile: ImageView? = null

    /**
     * Backing store for voiceRecordVisualizerContainer. It stays null until
     * createVoiceRecordVisualizerContainer runs; after that the getter returns it without
     * rebuilding.
     */
    var _voiceRecordVisualizerContainer: LinearLayout? = null

    var isLeftHanded: Boolean = false

    /**
     * Chooses which side of the play button and the time label gets the 10dp gap next to the wave.
     * It is read only when those views are created, so changing it later does not re-pad them.
     */
    private var isRtl: Boolean = false

    // Created on first access
    val voiceRecordVisualizerContainer: LinearLayout
        get() {
            // The first read builds the row, which needs sendTextContainer already set, since the
            // build ends by adding the row to it.
            if (_voiceRecordVisualizerContainer == null) {
                createVoiceRecordVisualizerContainer(context!!)
            }
            return _voiceRecordVisualizerContainer!!
        }

    /**
     * Order inside matters. createAudioWaveView sizes itself through audioWaveViewWidth, which
     * reads playVoiceFile, so the play view must exist first. The three create calls also fix the
     * order of the row's children.
     */
    fun createVoiceRecordVisualizerContainer(context: Context) {
        _voiceRecordVisualizerContainer = LinearLayout(context)
        with(_voiceRecordVisualizerContainer!!) {
            orientation = LinearLayout.HORIZONTAL
            id = R.id.visualizer_container
            visibility = View.GONE
            setPadding(DensityUtils.dpToPx(15), DensityUtils.dpToPx(2), DensityUtils.dpToPx(15), DensityUtils.dpToPx(2))
            isClickable = true
            // 36dp tall and centred within sendTextContainer's bounds, because that container is a
            // RelativeLayout.
            layoutParams =
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(36)
                ).apply {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
            createPlayVoiceView(context)
            createAudioWaveView(context)
            createVoiceTimeView(context)
        }
        sendTextContainer!!.addView(_voiceRecordVisualizerContainer)
    }

    /**
     * Uses widths from the last layout pass, and views that have not been laid out report 0.
     * Example: a 400px container with a 30px play view, where dpToPx(100) gives 100, yields 400 -
     * 30 - 100 = 270px.
     */
    val audioWaveViewWidth: Int
        get() {
            val stackWidth = sendTextContainer!!.width
            val playVoiceWidth = playVoiceFile!!.width
            return stackWidth - playVoiceWidth - DensityUtils.dpToPx(100)
        }

    fun createPlayVoiceView(context: Context) {
        playVoiceFile = ImageView(context).apply {
            id = R.id.play_voice_view
            setImageResource(R.drawable.play_voice)
            if (isRtl) {
                setPadding(DensityUtils.dpToPx(10), DensityUtils.dpToPx(8), 0, DensityUtils.dpToPx(8))
            } else {
                setPadding(DensityUtils.dpToPx(0), DensityUtils.dpToPx(8), DensityUtils.dpToPx(10), DensityUtils.dpToPx(8))
            }

            // Coroutine click handler
            a {
                // audioWaveView is assigned right after this view within the same build, so it is
                // non-null once the row exists.
                this@ConversationBottomSheet.delegate?.get()?.onAudioWaveReady(audioWaveView!!)
            }

            // Fixed 30dp base plus weight 1, while the wave has weight 5. Any leftover row width
            // is split 1:5 between them, and the time label keeps its wrap-content width.
            layoutParams = LinearLayout.LayoutParams(
                DensityUtils.dpToPx(30),
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                weight = 1f
            }

        }
        _voiceRecordVisualizerContainer!!.addView(playVoiceFile)
    }

    fun createAudioWaveView(b: Context) {
        audioWaveView = AudioWaveView(b).apply {
            id = R.id.visualizer_audio_wave_view
            backgroundColor = b.resources.getColor(R.color.color_white)
            chunkHeight = DensityUtils.dpToPx(20)
            chunkWidth = DensityUtils.dpToPx(2)
            minChunkHeight = DensityUtils.dpToPx(2)
            chunkSpacing = DensityUtils.dpToPx(1)
            // Coroutine click handler
            a {
                this@ConversationBottomSheet.delegate?.get()?.onAudioWaveReady(audioWaveView!!)
            }
            // Progress changes pass the whole wave view to onAudioWaveUpdated, and a stop resets
            // the icon to the play drawable. Finishing does nothing here.
            setOnProgressListener(object : OnProgressListener {
                override fun onProgressChanged(progress: Float) {
                    val delegateCopy = this@ConversationBottomSheet.delegate
                    if (delegateCopy != null) {
                        val delegate = delegateCopy.get()
                        if (delegate != null) {
                            delegate.onAudioWaveUpdated(audioWaveView!!)
                        }
                    }
                }

                override fun onProgressStopped(progress: Float) {
                    playVoiceFile!!.setImageResource(R.drawable.play_voice)
                }

                override fun onProgressFinished(progress: Float, success: Boolean) {

                }
            })
        }

        // Width is computed once at creation, so later resizes of sendTextContainer do not update
        // it.
        audioWaveView!!.layoutParams = LinearLayout.LayoutParams(audioWaveViewWidth, b.dip(30)).apply {
            gravity = Gravity.CENTER_VERTICAL
            weight = 5f
        }

        _voiceRecordVisualizerContainer!!.addView(audioWaveView)
    }

    fun createVoiceTimeView(context: Context) {
        voiceTimeText = TextView(context).apply {
            id = R.id.visualizer_audio_time
            // Placeholder until showVisualizerBottomView writes totalTime.
            text = "00:00"
            gravity = Gravity.CENTER_VERTICAL
            maxLines = 1
            textSize = 15f
            textColor = context.resources.getColor(R.color.color_black)
            if (isRtl) {
                setPadding(0, DensityUtils.dpToPx(5), DensityUtils.dpToPx(10), DensityUtils.dpToPx(5))
            } else {
                setPadding(DensityUtils.dpToPx(10), DensityUtils.dpToPx(5), 0, DensityUtils.dpToPx(5))
            }

        }

        voiceTimeText!!.layoutParams = LinearLayout.LayoutParams(wrapContent, matchParent)
        _voiceRecordVisualizerContainer!!.addView(voiceTimeText)
    }

    /**
     * Callbacks the sheet can raise. Of these, the code here calls only onAudioWaveReady and
     * onAudioWaveUpdated.
     */
    interface BottomSheetDelegate {

        fun onTextChanged2()

        fun clearAudioWave(_audioWaveView: AudioWaveView?)

        fun onKeyboardShown2()

        fun onEmotionsShown()

        fun onContactClicked()

        fun cancelRecording()

        fun clearInput()

        fun hideGifPanel2()

        fun onKeyboardShown()

        fun onEditModeEntered()

        fun getRecordDuration(): Int

        fun hideSearch()

        fun hideMenu()

        @Throws(IOException::class)
        fun onAudioWaveReady(audioWaveView: AudioWaveView)

        fun onAudioWaveUpdated(audioWaveView: AudioWaveView)

        fun hideKeyboard()

        fun getGifLayout(): GifLinearLayout

        fun setRecordingActive(active: Boolean)

        fun onAttachClick()

        fun onAttachClicked2()

        fun onAttachClicked()

        fun onAttachmentMenuOpened()
    }

    /**
     * Starts from the view's current alpha, so a fade that interrupts another continues without a
     * jump. A null view is ignored, and only alpha changes, never visibility.
     */
    fun fadeInView(view: View?) {
        if (null == view) return
        AnimationUtils2.animateAlpha(view, view.alpha, 1f, 200).also {
            it.start()
        }
    }

    /**
     * Mirror of fadeInView toward 0. The view stays VISIBLE, and showMenuBottomView fades it back.
     */
    private fun fadeOutView(view: View?) {
        if (null == view) return
        AnimationUtils2.animateAlpha(view, view.alpha, 0f, 200).also {
            it.start()
        }
    }


    fun showRecordBottomView() {
        // Alpha is reset to 1 in case an earlier fade left this view transparent.
        recordBottomView.alpha = 1f
        recordBottomView.visibility = View.VISIBLE

        // Posted so recordCancelText has been measured before its width is used as the slide
        // offset.
        recordCancelText!!.post {

            // Left-handed mode slides in from 500px to the left; otherwise the view starts one
            // own-width to the right. Both reach 0 with duration 100 and ease in and out.
            if (isLeftHanded) {
                AnimationUtils2.animateTranslationX(recordCancelText, -500f, 0f, 100).also {
                    it.interpolator = AccelerateDecelerateInterpolator()
                    it.start()
                }
            } else {
                AnimationUtils2.animateTranslationX(
                    recordCancelText,
                    recordCancelText!!.width.toFloat(),
                    0f,
                    100
                ).apply {
                    interpolator = AccelerateDecelerateInterpolator()
                    start()
                }
            }
        }

        fadeOutView(menuBtnContainer)
        fadeOutView(openMenuContainerBtn)
        fadeOutView(centralContainer)
    }

    /**
     * Reverses showRecordBottomView and also hides the playback row. Reading
     * voiceRecordVisualizerContainer here builds that row if it was never created.
     */
    fun showMenuBottomView() {
        recordBottomView.visibility = View.GONE
        voiceRecordVisualizerContainer.visibility = View.GONE
        fadeInView(menuBtnContainer)
        fadeInView(openMenuContainerBtn)
        fadeInView(centralContainer)
    }

    fun showMenuBtnContainer() {
        menuBtnContainer.visibility = View.VISIBLE
    }

    fun hideMenuBtnContainer() {
        menuBtnContainer.visibility = View.GONE
    }

    /**
     * amplitudes go straight to the wave's raw data, and totalTime is shown as passed, e.g.
     * "00:12". The text input, emoji and menu buttons are hidden and the delete button is shown.
     * These views must already exist, or the !! reads throw.
     */
    fun showVisualizerBottomView(
        amplitudes: ByteArray,
        totalTime: String
    ) {
        recordBottomView.visibility = View.GONE
        voiceRecordVisualizerContainer.visibility = View.VISIBLE

        audioWaveView!!.setRawData(amplitudes)

        messageInput!!.visibility = View.GONE
        emotionsButton!!.visibility = View.GONE
        openMenuContainerBtn!!.visibility = View.GONE
        deleteVoice!!.visibility = View.VISIBLE
        voiceTimeText!!.text = totalTime
    }

    /**
     * Undoes the visibility changes of showVisualizerBottomView. recordBottomView, the wave data
     * and the time text are left untouched.
     */
    fun hideVoicePlayView() {
        voiceRecordVisualizerContainer.visibility = View.GONE
        openMenuContainerBtn!!.visibility = View.VISIBLE
        messageInput!!.visibility = View.VISIBLE
        emotionsButton!!.visibility = View.VISIBLE
        deleteVoice!!.visibility = View.GONE
    }

}
