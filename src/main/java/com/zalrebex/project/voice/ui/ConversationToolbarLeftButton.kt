/*
 * A toolbar button view that plays an animation view on demand and runs one stored action when a
 * touch gesture ends. The animation view is created lazily through lottieView and is rebuilt
 * whenever addLotie gets a different name. isPlaying gates play, stop and setProgressWithFrame, so
 * a request that overlaps a running playback is answered at once instead of restarting it.
 * Selection only triggers relayout and redraw, and dispatchDraw centers whichever static image
 * matches the selection.
 */
package com.zalrebex.project.voice.ui

import android.content.Context
import android.graphics.Canvas

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.ZFramework.TouchDownGestureRecognizer
import com.zalrebex.project.core.ZFramework.UIColor
import com.zalrebex.project.core.ZFramework.UIControlState
import com.zalrebex.project.core.ZFramework.UIImage
import com.zalrebex.project.core.ZFramework.ZAnimationView
import com.zalrebex.project.core.ZFramework.ZGestureRecognizerState
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.utils.mainThreadAsync

class ConversationToolbarLeftButton(context: Context): ZView(context) {
    private var image: UIImage? = null
    private var selectedImage: UIImage? = null
    private var _lottieView: ZAnimationView? = null
    private var lottieName: String? = null
    private var _isSelected = false
    /**
     * True from a play call until its completion runs, stop is called, a frame is set directly or
     * the animation is replaced; while it is true, further play calls do not restart playback.
     */
    private var isPlaying = false
    /**
     * Reads 0 when no animation view exists yet, but setting it goes through lottieView and so
     * creates the view if needed.
     */
    var animationProgress: Float
        get() = _lottieView?.getAnimationProgress() ?: 0f
        set(progress) { lottieView.setAnimationProgress(progress) }
    /**
     * Creates the animation view from the current lottieName on first access, so any caller that
     * uses lottieView rather than _lottieView may add a subview as a side effect.
     */
    val lottieView: ZAnimationView
        get() {
            if (_lottieView == null) {
                createLottie()
            }
            return _lottieView!!
        }
    private lateinit var touchGesture: TouchDownGestureRecognizer
    private var action: (() -> Unit)? = null

    init {
        setBackgroundColor(UIColor.clear)
        // The callback passes the recognizer itself, so onTouchDownGesture can check its state.
        touchGesture = TouchDownGestureRecognizer { onTouchDownGesture(touchGesture) }
        addGestureRecognizer(touchGesture)
    }

    fun setImage(image: UIImage?, state: UIControlState) {
    }

    override fun setSelected(selected: Boolean) {
        _isSelected = selected
        setNeedsLayout()
        setNeedsDisplay()
    }

    override fun isSelected(): Boolean {
        return _isSelected
    }

    protected override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Centers the chosen image in the frame; for example, a 40-wide frame and a 24-wide image
        // put it at x = 8.
        if (isSelected && selectedImage != null) {
            val point = CGPoint((frame.size.width - selectedImage?.size?.width?.toInt()!!) / 2, (frame.size.height - selectedImage?.size?.height!!) / 2)
            selectedImage?.draw(canvas, point)
        } else if (image != null) {
            val point = CGPoint((frame.size.width - image?.size?.width?.toInt()!!) / 2, (frame.size.height - image?.size?.height!!) / 2)
            image?.draw(canvas, point)
        }
    }

    override fun layoutSubviews() {
        super.layoutSubviews()
        _lottieView?.frame = lottieViewFrame
    }

    /**
     * Fills the button's size but sits 5.5 dp above its top edge; it is recomputed on each access,
     * so layoutSubviews picks up size changes.
     */
    private val lottieViewFrame: CGRect
        get() {
            val rect = CGRect()
            rect.origin.x = 0f
            rect.origin.y = -5.5f.getDp()
            rect.size.width = frame.width
            rect.size.height = frame.height
            return rect
        }

    private fun createLottie() {
        _lottieView = ZAnimationView(lottieName ?: "", context)
        _lottieView?.frame = lottieViewFrame
        _lottieView?.loopAnimation = false
        addView(_lottieView!!)
    }

    /**
     * The same name is a no-op, which keeps the current animation and its progress. Otherwise the
     * old view is stopped, detached and replaced by a new one for the new name.
     */
    fun addLotie(lottieName: String?) {
        if (this.lottieName == lottieName) return
        image = null
        if (isPlaying) {
            _lottieView?.stop()
        }
        isPlaying = false
        _lottieView?.removeFromSuperview()
        _lottieView = null
        this.lottieName = lottieName
        createLottie()
    }

    fun addTarget(l: () -> Unit) {
        this.action = l
    }

    /**
     * Does nothing until addTarget has stored an action, and fires it only when the gesture
     * reaches the ended state, not on touch down.
     */
    fun onTouchDownGesture(touch: TouchDownGestureRecognizer) {
        if (action == null) {
            return
        }
        if (touch.state == ZGestureRecognizerState.ended) {
            action?.invoke()
        }
    }

    /**
     * Runs the stored action directly, without checking any gesture state.
     */
    fun performSelector() {
        action?.invoke()
    }

    /**
     * While a playback runs, the new completion is invoked at once on the calling thread and no
     * second playback starts. Otherwise the view is unhidden (stop hides it), and the completion
     * is posted to the main thread when the animation ends.
     */
    fun play(completion: (() -> Unit)? = null) {
        if(isPlaying) {
            completion?.invoke()
            return
        }
            isPlaying = true
            lottieView.setHidden(false)
            val lottie = lottieView
            lottie.play {
                // Ignore completions from a lottie view that has since been replaced
                if (lottieView != lottie) return@play
                isPlaying = false
                mainThreadAsync {
                    completion?.invoke()
                }
            }
    }

    /**
     * Same guard and completion handling as play, limited to the startFrame to endFrame range.
     */
    fun play(startFrame: Int, endFrame: Int, completion: (() -> Unit)? = null) {
        if(isPlaying) {
            completion?.invoke()
            return
        }
            isPlaying = true
            lottieView.setHidden(false)
            val lottie = lottieView
            lottie.play(startFrame, endFrame) {
                if (lottieView != lottie) return@play
                isPlaying = false
                mainThreadAsync {
                    completion?.invoke()
                }
            }
    }

    /**
     * Jumps to the frame first, then ends any running playback and leaves the view showing that
     * frame.
     */
    fun setProgressWithFrame(frame: Int) {
        lottieView.setProgressWithFrame(frame)

        if (isPlaying) {
            _lottieView?.stop()
        }
        isPlaying = false
    }

    /**
     * Acts only while playing, and hides the view so that only a later play shows it again.
     */
    fun stop() {
        if(!isPlaying) return
        isPlaying = false
        lottieView.stop()
        lottieView.setHidden(true)
    }
}
