/*
 * ZView is a FrameLayout that offers a UIKit-style API: a frame rectangle, a background colour,
 * clipping flags, gesture recognizers and a hidden state, all on top of Android measure, layout
 * and draw. While the shared companion flag animationMode is on, the frame, alpha and
 * background-colour setters do not apply their values. They queue AnimationValue records in the
 * shared animations list, and the getters return the value held by AnimationManager's record for
 * this view. Later, onAnimationFinished writes the final value into the backing field. Outside
 * animation mode, setFrame stores the rectangle and lays the view out at once, or defers that
 * until the view is attached or shown.
 */
package com.zalrebex.project.core.ZFramework

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.zalrebex.project.core.color.configurators.IViewColorsConfigurator
import com.zalrebex.project.core.color.configurators.ViewColorsConfigurator
import com.zalrebex.project.core.color.enums.ColorType
import com.zalrebex.project.core.color.managers.ZColorsManger
import com.zalrebex.project.core.color.models.ColorModel
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager

import java.lang.ref.WeakReference
import java.util.ArrayList

open class ZView : FrameLayout, IViewColorsConfigurator {

    /**
     * Shared by every ZView. Each setter called in animation mode copies duration, delay,
     * springWithDamping and initialSpringVelocity into its record at the moment of the call, so
     * set these values before calling the setters.
     */
    companion object {
        var animationMode = false

        var duration: Long = 0
        var delay: Long = 0
        var springWithDamping = 1.0f
        var initialSpringVelocity = 1.0f
        var isOldAnimation = true
        var animations = ArrayList<AnimationValue>()
    }

    /**
     * Holds the background colour. Both onDraw and dispatchDraw paint it as a rounded rectangle
     * using layer.cornerRadius.
     */
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Reset and rebuilt on every clipChildren call. getClipPath hands out this same instance.
     */
    private val clipPath = Path()

    /**
     * onTouchEvent tries these in insertion order, and the first one that returns true consumes
     * the event.
     */
    private val gestureRecognizers = ArrayList<ZGestureRecognizer>()

    /**
     * The constructors point the layer's delegate back at this view through a WeakReference.
     * cornerRadius shapes the background, and masksToBounds backs clipsToBounds.
     */
    var layer = ZLayer()

    var tag: Int = 0

    private var _clipToBounds = false
    /**
     * The JvmName annotations keep these property accessors from clashing with the explicit
     * getClipToBounds/setClipToBounds style methods declared below. clipToBounds maps to
     * ViewGroup.clipChildren, while clipsToBounds maps to layer.masksToBounds.
     */
    var clipToBounds: Boolean
        @JvmName("clipToBoundsValue") get() = getClipToBounds()
        @JvmName("clipToBoundsAssign") set(value) = setClipToBounds(value)
    var clipsToBounds: Boolean
        @JvmName("clipsToBoundsValue") get() = getClipsToBounds()
        @JvmName("clipsToBoundsAssign") set(value) = setClipsToBounds(value)
    /**
     * onTouchEvent checks isEnabledTouch, not this flag.
     */
    @get:JvmName("userInteractionEnabledValue") @set:JvmName("userInteractionEnabledAssign")
    var isUserInteractionEnabled = true
    @get:JvmName("enabledTouchValue") @set:JvmName("enabledTouchAssign")
    var isEnabledTouch = true
    /**
     * When true, onLayout skips any pass whose changed argument is false.
     */
    private var isBlockLayoutChanges = false

    /**
     * Set when setFrame could not lay out because the view was detached or hidden.
     * onAttachedToWindow or setHidden(false) clears it and replays measure and layout.
     */
    private var setFrameWhenAttachingToSuperView = false

    /**
     * Position in parent coordinates. onMeasure and onLayout read this instead of the values
     * Android passes in.
     */
    private var _frame: CGRect = CGRect.rectZero
    var frame: CGRect
        @JvmName("frameValue") get() = getFrame()
        @JvmName("frameAssign") set(value) = setFrame(value)

    private var _backgroundColor: UIColor = UIColor()
    var backgroundColor: UIColor
        @JvmName("backgroundColorValue") get() = getBackgroundColor()
        @JvmName("backgroundColorAssign") set(value) = setBackgroundColor(value)

    private var _bounds: CGRect = CGRect.rectZero
    /**
     * Recomputed from getFrame on each read, so in animation mode it reflects the pending target
     * size, not _bounds.
     */
    val bounds: CGRect
        get() = CGRect(0f, 0f, getFrame().width, getFrame().height)

    /**
     * For a frame at (10, 20) sized 100×50, the center is (60, 45). Setting the center back to
     * (60, 45) gives origin (60 − 50, 45 − 25) = (10, 20).
     */
    var center: CGPoint
        get() = CGPoint(getFrame().width / 2f + getFrame().minX, getFrame().height / 2f + getFrame().minY)
        set(value) {
            // frame_ is the object getFrame returns, which outside animation mode is _frame
            // itself. Its origin therefore changes before setFrame runs.
            val frame_ = getFrame()
            frame_.origin.x = value.x - getFrame().width / 2f
            frame_.origin.y = value.y - getFrame().height / 2f
            setFrame(frame_)
        }

    val superview: View?
        get() = parent as? View

    @get:JvmName("contentModeValue") @set:JvmName("contentModeAssign")
    var contentMode: UIViewContentMode = UIViewContentMode.center

    private var viewColorsConfigurator: ViewColorsConfigurator? = null
    private var tintColor: UIColor = UIColor()
    private var borderColor: UIColor = UIColor()
    private var shadowColor: UIColor = UIColor()

    /**
     * Only GONE counts as hidden, so INVISIBLE views still report false.
     */
    var isHidden: Boolean
        get() = visibility == View.GONE
        @JvmName("hiddenAssign") set(value) = setHidden(value)

    constructor(context: Context) : super(context) {
        layer.delegate = WeakReference<ZView>(this)
        createViewColorsConfiguratorIfNedded()
        bgPaint.color = UIColor.clear.toInt()
        // Only this constructor chain (including the frame constructor) sets masksToBounds false.
        // The AttributeSet constructor leaves the layer's default.
        this.layer.masksToBounds = false
    }

    /**
     * The view has no parent yet, so outside animation mode setFrame only stores the frame and
     * flags it for replay when the view is attached.
     */
    constructor(frame: CGRect, context: Context) : this(context) {
        setFrame(frame)
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        layer.delegate = WeakReference<ZView>(this)
        createViewColorsConfiguratorIfNedded()
        bgPaint.color = UIColor.clear.toInt()
    }

    fun getString(value: Int): String {
        return context.resources.getString(value)
    }

    fun addGestureRecognizer(recognizer: ZGestureRecognizer) {
        gestureRecognizers.add(recognizer)
    }

    fun removeGestureRecognizer(recognizer: ZGestureRecognizer) {
        gestureRecognizers.remove(recognizer)
    }

    open fun didMoveToSuperview() {
        // Intended to be overridden by subclasses
    }

    /**
     * Adding a view that still has a parent makes addView throw, so the view is detached from its
     * old parent first. Adding a view that is already a child of this one does nothing.
     */
    fun addSubview(view: View) {
        val parent = view.parent as? ViewGroup

        if (parent == this) {
            return
        }

        parent?.removeView(view)
        addView(view)
    }


    fun setAttributedTextWithAttributedText(attributedText: ZAttributedString, state: UIControlState) {
        // No-op
    }

    fun getAttributedTextWithState(state: UIControlState): ZAttributedString {
        return ZAttributedString()
    }

    /**
     * Routes the model's colour to the setter for its ColorType and ignores other types. The casts
     * assume colorCompetition() returns a UIColor.
     */
    fun setColorWithColorModel(colorModel: ColorModel) {
        setColorsWithColorModel(colorModel)
        when (colorModel.colorType) {
            ColorType.backgroundColor -> setBackgroundColor(colorModel.colorCompetition() as UIColor)
            ColorType.tintColor -> setTintColor(colorModel.colorCompetition() as UIColor)
            ColorType.borderColor -> setBorderColor(colorModel.colorCompetition() as UIColor)
            ColorType.shadowColor -> setShadowColor(colorModel.colorCompetition() as UIColor)
            else -> {}
        }
    }

    fun setColorsWithColorModel(colorModel: ColorModel) {
        // No-op
    }

    open fun layoutSubviews() {
        // Intended to be overridden by subclasses
    }

    override fun dispatchDraw(canvas: Canvas) {
        // A GONE view draws nothing here, neither background, children nor layer.
        if (isHidden) {
            return
        }
        canvas.drawRoundRect(bounds.toRectF(), layer.cornerRadius, layer.cornerRadius, bgPaint)
        // An exception while drawing children is logged and swallowed, so the layer still draws on
        // top afterwards.
        try {
            super.dispatchDraw(canvas)
        } catch (e: Exception) {
            Log.e("ZView", "Crash on Android 8: ${e.localizedMessage}")
        }
        layer.onDraw(canvas)
    }

    /**
     * Re-adding the view at index 0 makes it draw first, behind its siblings.
     */
    fun sendSubview(toBack: ZView) {
        this.removeView(toBack)
        this.addView(toBack, 0)
    }

    fun bringSubview(toFront: ZView) {
        this.bringChildToFront(toFront)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (!changed && isBlockLayoutChanges) {
            return
        }
        // FrameLayout receives this view's own frame edges instead of the given ones. The bottom
        // edge reads getFrame(), which can be the animated target, while the other edges read
        // _frame.
        super.onLayout(changed, _frame.minX.toInt(), _frame.minY.toInt(), _frame.minX.toInt() + _frame.width.toInt(), getFrame().minY.toInt() + getFrame().height.toInt())
        layoutSubviews()
        // After FrameLayout positions the children, each ZView or ZAnimationView child is laid out
        // again to its own frame, overriding the FrameLayout placement.
        for (i in 0 until childCount) {
            val child = getChildAt(i) as? View ?: continue
            val zView = child as? ZView
            val animationView = child as? ZAnimationView
            zView?.layout()
            animationView?.layout()
        }
    }

    open fun sizeToFit() {
        // Intended to be overridden by subclasses
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored, and sizes are truncated: a 100.7 × 40.2 frame measures
        // 100 × 40.
        setMeasuredDimension(_frame.width.toInt(), _frame.height.toInt())
    }

    fun measure() {
        // Passes raw sizes as specs. onMeasure ignores them, so only the call itself matters.
        measure(getFrame().width.toInt(), getFrame().height.toInt())
    }

    fun layout() {
        layout(getFrame().left, getFrame().top, getFrame().right, getFrame().bottom)
    }

    fun setNeedsLayout() {
        requestLayout()
    }

    fun setNeedsDisplay() {
        invalidate()
    }

    fun setUserInteractionEnabled(value: Boolean) {
        isUserInteractionEnabled = value
    }

    fun isUserInteractionEnabled(): Boolean {
        return isUserInteractionEnabled
    }

    fun setEnabledTouch(value: Boolean) {
        isEnabledTouch = value
    }

    fun isEnabledTouch(): Boolean {
        return isEnabledTouch
    }

    fun setClipToBounds(value: Boolean) {
        clipChildren = value
        // Turning clipping on or off also forces clipToPadding to false.
        clipToPadding = false
        _clipToBounds = value
    }

    fun getClipToBounds(): Boolean {
        // Reads clipChildren, not _clipToBounds.
        return clipChildren
    }

    fun setClipsToBounds(value: Boolean) {
        layer.masksToBounds = value
    }

    fun getClipsToBounds(): Boolean {
        return layer.masksToBounds
    }

    open fun getFrame(): CGRect {
        // During animation mode, returns the target frame of this view's record in
        // AnimationManager, if there is one.
        if (animationMode) {
            var animation: AnimationValue? = AnimationManager.getViewAnimation(this, AnimationTarget.frame)
            if (animation != null) {
                return animation.value as CGRect
            }
        }
        return _frame
    }

    open fun setFrame(value: CGRect) {
        if (animationMode) {
            // Reuses the existing frame record when AnimationManager has one, so a second call in
            // the same block replaces its target. fromValue is always the committed _frame.
            var animation: AnimationValue? = AnimationManager.getViewAnimation(this, AnimationTarget.frame)
            if (animation == null) {
                animation = AnimationValue()
            }
            animation.value = value
            animation.fromValue = _frame
            animation.viewForAnimation = this
            animation.animationTarget = AnimationTarget.frame
            animation.duration = duration
            animation.delay = delay
            animation.springWithDamping = springWithDamping
            animation.initialSpringVelocity = initialSpringVelocity
            synchronized(AnimationManager.syncObj) {
                animations.add(animation)
            }
        } else {
            _frame = value
            _bounds = CGRect(0f, 0f, value.width, value.height)

            // Layout runs immediately only when the view has a parent and is not GONE. Otherwise
            // it is deferred through setFrameWhenAttachingToSuperView.
            if (superview != null && !isHidden) {
                measure(getFrame().width.toInt(), getFrame().height.toInt())
                layout(getFrame().minX.toInt(), getFrame().minY.toInt(), getFrame().maxX.toInt(), getFrame().maxY.toInt())
            } else {
                setFrameWhenAttachingToSuperView = true
            }
        }
    }

    fun setHidden(hidden: Boolean) {
        if (hidden) {
            visibility = GONE
        } else {
            visibility = VISIBLE
            // Showing the view replays any layout that setFrame deferred while it was hidden.
            if (setFrameWhenAttachingToSuperView) {
                setFrameWhenAttachingToSuperView = false
                measure(getFrame().width.toInt(), getFrame().height.toInt())
                layout(getFrame().minX.toInt(), getFrame().minY.toInt(), getFrame().maxX.toInt(), getFrame().maxY.toInt())
            }
        }
    }

    override fun setAlpha(value: Float) {
        if (animationMode) {
            // Follows the same pattern as setFrame. fromValue comes from getAlpha, which in
            // animation mode can be a pending target rather than the alpha on screen.
            var animation: AnimationValue? = AnimationManager.getViewAnimation(this, AnimationTarget.alpha)
            if (animation == null) {
                animation = AnimationValue()
            }
            animation.value = value
            animation.fromValue = getAlpha()
            animation.viewForAnimation = this
            animation.animationTarget = AnimationTarget.alpha
            animation.duration = duration
            animation.delay = delay
            animation.springWithDamping = springWithDamping
            animation.initialSpringVelocity = initialSpringVelocity
            synchronized(AnimationManager.syncObj) {
                animations.add(animation)
            }
        } else {
            super.setAlpha(value)
        }
    }

    override fun getAlpha(): Float {
        // Returns the pending alpha target while animation mode has a record for this view.
        if (animationMode) {
            var animation: AnimationValue? = AnimationManager.getViewAnimation(this, AnimationTarget.alpha)
            if (animation != null) {
                return animation.value as Float
            }
        }
        return super.getAlpha()
    }

    fun getBackgroundColor(): UIColor {
        if (animationMode) {
            val animation: AnimationValue? = AnimationManager.getViewAnimation(this, AnimationTarget.backgroundColor)
            if (animation != null) {
                return animation.value as UIColor
            }
        }
        return _backgroundColor
    }

    fun setBackgroundColor(value: UIColor) {
        if (animationMode) {
            // Unlike frame and alpha, this always creates a new record. fromValue is the pending
            // colour if one exists.
            val animation = AnimationValue()
            animation.value = value
            animation.fromValue = getBackgroundColor()
            animation.viewForAnimation = this
            animation.animationTarget = AnimationTarget.backgroundColor
            animation.duration = duration
            animation.delay = delay
            animation.springWithDamping = springWithDamping
            animation.initialSpringVelocity = initialSpringVelocity
            synchronized(AnimationManager.syncObj) {
                animations.add(animation)
            }
        } else {
            _backgroundColor = value
            // Outside animation mode, the configurator is notified, the paint is updated, and the
            // view is redrawn only when attached.
            viewColorsConfigurator?.colorDidChanged(ColorType.backgroundColor, value)
            bgPaint.color = value.toInt()
            if (parent != null) {
                invalidate()
            }
        }
    }

    private fun createNewMotionEvent(_bounds: CGRect, e: MotionEvent): MotionEvent {
        // The copy from MotionEvent.obtain belongs to the caller. Its location is shifted by the
        // rect's origin, so a touch at (50, 30) with origin (10, 10) becomes (40, 20).
        val m = MotionEvent.obtain(e)
        m.action = e.action
        m.setLocation(e.x - _bounds.minX, e.y - _bounds.minY)
        return m
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches are refused when touch is disabled or while ZReactionMenuManager waits for an
        // emoji.
        if (event == null || !isEnabledTouch || ZReactionMenuManager.isWaitForEmojiFromChatSmileView) {
            return false
        }
        // Once any recognizer is attached, FrameLayout's default handling is skipped, and the
        // event returns false if no recognizer claims it.
        if (gestureRecognizers.size > 0) {
            for (item in gestureRecognizers) {
                if (item.onTouchEvent(event, this)) {
                    return true
                }
            }
            return false
        } else {
            return super.onTouchEvent(event)
        }
    }

    fun getContentMode(): UIViewContentMode {
        return contentMode
    }

    fun setContentMode(value: UIViewContentMode) {
        contentMode = value
    }

    fun setBlockLayoutChanges(value: Boolean) {
        isBlockLayoutChanges = value
    }

    fun isBlockLayoutChanges(): Boolean {
        return isBlockLayoutChanges
    }

    fun getTintColor(): UIColor {
        return tintColor
    }

    fun setTintColor(value: UIColor) {
        tintColor = value
        viewColorsConfigurator?.colorDidChanged(ColorType.tintColor, value)
    }

    fun getBorderColor(): UIColor {
        return borderColor
    }

    fun setBorderColor(value: UIColor) {
        borderColor = value
        viewColorsConfigurator?.colorDidChanged(ColorType.borderColor, value)
    }

    fun getShadowColor(): UIColor {
        return shadowColor
    }

    fun setShadowColor(value: UIColor) {
        shadowColor = value
        viewColorsConfigurator?.colorDidChanged(ColorType.shadowColor, value)
    }

    /**
     * Forwards the IViewColorsConfigurator callback to the overridable hook below.
     */
    override fun appAppearanceModeDidChanged() {
        onAppAppearanceModeChange()
    }

    open fun onAppAppearanceModeChange() {
        // Intended to be overridden by subclasses
    }

    fun getViewColorsConfigurator(): ViewColorsConfigurator? {
        return viewColorsConfigurator
    }

    fun setViewColorsConfigurator(value: ViewColorsConfigurator?) {
        viewColorsConfigurator = value
    }

    fun createViewColorsConfiguratorIfNedded() {
        // Does nothing if a configurator already exists, so calling it repeatedly keeps the same
        // instance.
        if (viewColorsConfigurator == null) {
            viewColorsConfigurator = ViewColorsConfigurator(this)
        }
    }

    fun deleteViewColorsConfiguratorIfNedded() {
        // Unregisters the configurator from ZColorsManger before dropping it. Afterwards the
        // colour setters skip notification until one is created again.
        viewColorsConfigurator?.let {
            ZColorsManger.removeViewColorConfigurator(it)
            viewColorsConfigurator = null
        }
    }

    private fun clipChildren(canvas: Canvas) {
        // Rebuilds the path as the current bounds rounded by layer.cornerRadius, then clips the
        // canvas to it.
        clipPath.reset()
        clipPath.addRoundRect(bounds.toRectF(), layer.cornerRadius, layer.cornerRadius, Path.Direction.CW)
        clipPath.close()
        canvas.clipPath(clipPath)
    }

    fun getClipPath(): Path {
        return clipPath
    }

    override fun onDraw(canvas: Canvas) {
        // Unlike dispatchDraw, the background and layer are painted here even while hidden. Only
        // the superclass drawing is skipped.
        canvas.drawRoundRect(bounds.toRectF(), layer.cornerRadius, layer.cornerRadius, bgPaint)
        if (!isHidden) {
            super.onDraw(canvas)
        }
        layer.onDraw(canvas)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Replays any frame layout deferred while the view was detached, then calls
        // didMoveToSuperview on every attach.
        if (setFrameWhenAttachingToSuperView) {
            setFrameWhenAttachingToSuperView = false
            measure(getFrame().width.toInt(), getFrame().height.toInt())
            layout(getFrame().minX.toInt(), getFrame().minY.toInt(), getFrame().maxX.toInt(), getFrame().maxY.toInt())
        }
        didMoveToSuperview()
    }

    /**
     * Changes a zero width or height to 1 in place on _frame, so a 0×40 frame becomes 1×40. It
     * then lays out if attached, whatever the hidden state.
     */
    fun prepareForAnimation() {
        var w = _frame.width
        var h = _frame.height

        if (w == 0f) {
            w = 1f
        }
        if (h == 0f) {
            h = 1f
        }

        _frame.size.width = w
        _frame.size.height = h
        _bounds = CGRect(0f, 0f, _frame.width, _frame.height)

        if (superview != null) {
            measure(_frame.width.toInt(), _frame.height.toInt())
            layout(_frame.minX.toInt(), _frame.minY.toInt(), _frame.maxX.toInt(), _frame.maxY.toInt())
        }
    }

    fun removeFromSuperview() {
        val parent = parent as? ViewGroup
        // Removes the view only when the parent really lists it as a child, and invalidates that
        // parent either way.
        if (parent != null && (parent.indexOfChild(this) != -1)) {
            parent.removeView(this)
        }
        parent?.invalidate()
    }

    /**
     * Writes the final value straight into the backing field, bypassing the setters, so nothing is
     * re-queued or re-laid out and no configurator is notified. The record is then dropped from
     * the shared list.
     */
    fun onAnimationFinished(animation: AnimationValue) {
        when (animation.animationTarget) {
            AnimationTarget.frame -> {
                _frame = animation.value as CGRect
            }
            AnimationTarget.alpha -> {
                super.setAlpha(animation.value as Float)
            }
            AnimationTarget.backgroundColor -> {
                _backgroundColor = animation.value as UIColor
            }
            else -> {
            }
        }
        animations.remove(animation)
    }

}
