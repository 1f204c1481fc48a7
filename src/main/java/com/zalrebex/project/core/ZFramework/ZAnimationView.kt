/*
 * Wraps a Lottie animation view in a frame-based property API. The frame, alpha and
 * background-colour setters either apply the value at once or, while ZView.animationMode is on,
 * queue an AnimationValue in the shared ZView.animations list under AnimationManager.syncObj.
 * While that mode is on, the getters return the queued target from AnimationManager, and
 * onAnimationFinished later commits the value to stored state. Measure and layout are driven by
 * the stored _frame rather than by the parent's specs. The play overloads set frame or progress
 * bounds, then start playback with an optional completion callback.
 */
package com.zalrebex.project.core.ZFramework

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.zalrebex.project.core.gifs.CGRect

class ZAnimationView : LottieAnimationView {

    /**
     * _frame holds the committed frame; _bounds mirrors its size at origin zero and is rebuilt
     * each time _frame is replaced.
     */
    private var _frame: CGRect = CGRect.rectZero

    private var _backgroundColor: UIColor = UIColor()
    private var backgroundColor: UIColor = UIColor()

    private var _bounds: CGRect = CGRect.rectZero

    constructor(context: Context) : super(context) {

    }

    constructor(name: String, context: Context) : this(context) {
        this.setAnimation(name)
    }

    /**
     * Ensures a non-zero size before animating: a zero width or height becomes 1, so a 0×40 frame
     * becomes 1×40. _frame is changed in place through its size, and _bounds follows.
     */
    fun prepareForAnimation() {
        val w = _frame.width
        val h = _frame.height
        val width = if (w == 0f) 1f else w
        val height = if (h == 0f) 1f else h
        _frame.size.width = width
        _frame.size.height = height
        _bounds = CGRect(0.0f, 0.0f, _frame.width, _frame.height)

        // Measure and layout run only when the parent is a View; otherwise the size waits for
        // measure(), layout() or the onMeasure/onLayout overrides.
        if (getSuperview() != null) {
            measure(_frame.width.toInt(), _frame.height.toInt())
            layout(_frame.minX.toInt(), _frame.minY.toInt(), _frame.maxX.toInt(), _frame.maxY.toInt())
        }

    }

    /**
     * In animation mode a queued background-colour animation for this view wins, so a read
     * straight after a queued set returns the target colour, not the one on screen.
     */
    fun getBackgroundColor():UIColor {
        if (ZView.animationMode) {
            val animation = AnimationManager.getViewAnimation(this, AnimationTarget.backgroundColor)
            if (animation != null) {
                return animation.value as UIColor
            }
        }
        return _backgroundColor
    }

    /**
     * In animation mode nothing visible changes yet: the queued value runs from the current,
     * possibly pending, colour to value and takes ZView's current duration, delay and spring
     * settings. Otherwise the colour is stored and passed to the platform setter as an Int.
     */
    fun setBackgroundColor(value: UIColor) {
        if (ZView.animationMode) {
            val animation = AnimationValue()
            animation.value = value
            animation.fromValue = getBackgroundColor()
            animation.viewForAnimation = this
            animation.animationTarget = AnimationTarget.backgroundColor
            animation.duration = ZView.duration
            animation.delay = ZView.delay
            animation.springWithDamping = ZView.springWithDamping
            animation.initialSpringVelocity = ZView.initialSpringVelocity
            // ZView.animations is shared across views, so each add is made while holding
            // AnimationManager.syncObj.
            synchronized(AnimationManager.syncObj) {
                ZView.animations.add(animation)
            }
        } else {
            _backgroundColor = value
            backgroundColor = value
            setBackgroundColor(value.toInt())
        }
    }

    fun getBounds(): CGRect {
        return _bounds
    }

    override fun getAlpha(): Float {
        if (ZView.animationMode) {
            val animation = AnimationManager.getViewAnimation(this, AnimationTarget.alpha)
            if (animation != null) {
                return animation.value as Float
            }
        }
        return super.getAlpha()
    }

    /**
     * Queues like setBackgroundColor; fromValue comes from getAlpha, so a pending alpha becomes
     * the start value. Outside animation mode the platform alpha is set directly.
     */
    override fun setAlpha(value: Float) {
        if (ZView.animationMode) {
            val animation = AnimationValue()
            animation.value = value
            animation.fromValue = getAlpha()
            animation.viewForAnimation = this
            animation.animationTarget = AnimationTarget.alpha
            animation.duration = ZView.duration
            animation.delay = ZView.delay
            animation.springWithDamping = ZView.springWithDamping
            animation.initialSpringVelocity = ZView.initialSpringVelocity
            synchronized(AnimationManager.syncObj) {
                ZView.animations.add(animation)
            }
        } else {
            super.setAlpha(value)
        }
    }

    open var frame: CGRect = CGRect.rectZero
        get() {
            if (ZView.animationMode) {
                val animation = AnimationManager.getViewAnimation(this, AnimationTarget.frame)
                if (animation != null) {
                    return animation.value as CGRect
                }
            }
            return _frame
        }
        set(value) {
            if (ZView.animationMode) {
                val animation = AnimationValue()
                animation.value = value
                // fromValue comes from the committed _frame, not the getter, so a frame change
                // already pending is not used as the start value.
                animation.fromValue = _frame
                animation.viewForAnimation = this
                animation.animationTarget = AnimationTarget.frame
                animation.duration = ZView.duration
                animation.delay = ZView.delay
                animation.springWithDamping = ZView.springWithDamping
                animation.initialSpringVelocity = ZView.initialSpringVelocity
                synchronized(AnimationManager.syncObj) {
                    ZView.animations.add(animation)
                }
            } else {
                // Committing updates _frame, the backing field and _bounds together; for example,
                // frame (10, 20, 100, 50) gives bounds (0, 0, 100, 50).
                _frame = value
                field = value
                _bounds = CGRect(0.0f, 0.0f, value.width, value.height)

                if (getSuperview() != null) {
                    measure(frame.width.toInt(), frame.height.toInt())
                    layout(frame.minX.toInt(), frame.minY.toInt(), frame.maxX.toInt(), frame.maxY.toInt())
                }
            }
        }

    /**
     * Returns null when there is no parent or the parent is not a View.
     */
    fun getSuperview(): View? {
        return (parent as? View)
    }

    /**
     * Commits a finished animation's value to the stored state. A finished frame updates
     * _frame and _bounds.
     */
    fun onAnimationFinished(animation: AnimationValue) {
        when (animation.animationTarget) {
            AnimationTarget.frame -> {
                _frame = animation.value as CGRect
                _bounds = CGRect(0.0f, 0.0f, _frame.width, _frame.height)
            }
            AnimationTarget.alpha -> {
                // Goes through super.setAlpha so that the override does not queue another
                // animation while animation mode is still on.
                super.setAlpha(animation.value as Float)
            }
            AnimationTarget.backgroundColor -> {
                _backgroundColor = animation.value as UIColor
            }
            else -> {
            }
        }
        // Redraw is requested only while attached; targets other than frame, alpha and
        // backgroundColor change nothing but still trigger it.
        if (parent != null) {
            invalidate()
        }
    }

    /**
     * true maps to INFINITE and false to 0, which plays once; the getter reads true only for
     * INFINITE, so a finite repeat count above 0 reads false.
     */
    var loopAnimation: Boolean
    get() {
        return repeatCount == LottieDrawable.INFINITE
    }
    set(value) {
        repeatCount = if (value) LottieDrawable.INFINITE else 0
    }

    fun getAnimationProgress(): Float {
        return progress
    }

    fun setAnimationProgress(progress: Float) {
        setProgress(progress)
    }

    /**
     * Only GONE counts as hidden; INVISIBLE reads as shown. setHidden uses GONE, so a hidden view
     * takes no layout space.
     */
    fun isHidden(): Boolean {
        return visibility == View.GONE
    }

    fun setHidden(value: Boolean) {
        if (value) {
            this.visibility = View.GONE
        } else {
            this.visibility = View.VISIBLE
        }
    }

    /**
     * Applies _frame with each coordinate truncated by toInt, for example 10.7 becomes 10.
     */
    fun layout() {
        layout(_frame.left.toInt(), _frame.top.toInt(), _frame.right.toInt(), _frame.bottom.toInt())
    }

    fun measure() {
        measure(_frame.width.toInt(), _frame.height.toInt())
    }

    fun setProgressWithFrame(frame: Int) {
        setFrame(frame)
    }

    fun stop() {
        cancelAnimation()
    }

    /**
     * Jumps to startFrame first, then limits playback to startFrame through endFrame before
     * starting.
     */
    fun play(startFrame: Int, endFrame: Int, completion: ((Boolean) -> Unit)? = null) {
        setProgressWithFrame(frame = startFrame)
        setMinFrame(startFrame)
        setMaxFrame(endFrame)
        play(completion)
    }

    /**
     * Every existing animator listener is removed first, so only the newest completion fires;
     * passing null leaves none attached.
     */
    fun play(completion: ((Boolean) -> Unit)? = null) {
        removeAllAnimatorListeners()
        if (completion != null) {
            addListener(completion)
        }
        playAnimation()
    }

    private fun addListener(completion: (Boolean) -> Unit) {
         addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The completion receives true when the run ends and false when it is cancelled.
                completion.invoke(true)
            }

            override fun onAnimationCancel(animation: Animator) {
                completion.invoke(false)
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    /**
     * A non-null b, whatever its value, only swaps the order in which max and min progress are
     * set; playback starts from startProgress.
     */
    fun play(startProgress: Float, endProgress: Float, b: Boolean? = null, completion: ((Boolean) -> Unit)? = null) {
        setAnimationProgress(startProgress)
        if (b == null) {
            setMinProgress(startProgress)
            setMaxProgress(endProgress)
        } else {
            setMaxProgress(endProgress)
            setMinProgress(startProgress)
        }
        play(completion)
    }

    /**
     * Ignores the given bounds and lays out from _frame, with right computed as minX + width after
     * each is truncated.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, _frame.minX.toInt(), _frame.minY.toInt(), (_frame.minX.toInt() + _frame.width.toInt()), (_frame.minY.toInt() + _frame.height.toInt()))
    }

    /**
     * Passes _frame's width and height as the measure-spec arguments in place of the parent's
     * specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(_frame.width.toInt(), _frame.height.toInt())
    }

    /**
     * Null or empty names are ignored; any other name gets ".json" appended, so "intro" loads the
     * asset "intro.json".
     */
    override fun setAnimation(animationName: String?) {
        if (animationName != null && animationName != "") {
            super.setAnimation(animationName + ".json")
        }
    }

    /**
     * Does nothing unless the parent is a ViewGroup.
     */
    fun removeFromSuperview() {
        (parent as? ViewGroup)?.let {
            it.removeView(this)
        }
    }
}
