/*
 * Draws one round-capped stroked arc in a square area and animates it in one of two modes, which
 * styled attributes fix at construction. In the determinate mode, one animator turns the start
 * angle around the circle without end. A second animator moves the drawn progress toward the last
 * target. In the indeterminate mode, a chain of per-step animator sets grows and shrinks the arc
 * while pushing a rotation offset forward. Every animator only writes fields and calls invalidate,
 * and onDraw turns those fields into one drawArc call, while attach, detach and visibility changes
 * start, resume or pause the animators.
 */
package com.zalrebex.project.core.UI.Custom

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.ZFramework.ZTimer
import com.zalrebex.project.core.ZFramework.ZView
import app.resources2.ColorResources
import app.resources2.StyleableIds

class RoundLoadingView(context: Context) : ZView(context) {
    /**
     * Read once in initAttributes, and nothing here changes it afterwards; init builds only the
     * animators for the chosen mode, so the other mode's animators stay null.
     */
    private var isIndeterminate = false
    private var color = ContextCompat.getColor(context, ColorResources.color_white)

    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var paddings = RectF()

    private var autostartAnimation = false
    private var startAngle = 0f
    private var initialStartAngle = 0f

    private var maxProgress = 100f
    /**
     * actualProgress is what the determinate arc draws and what progressAnimator moves;
     * currentProgress is the target it animates toward, drawn directly only in edit mode.
     */
    private var actualProgress = 0f
    private var currentProgress = 0f

    /**
     * A new width needs both the paint stroke and the oval refreshed, because updateBounds pulls
     * the oval in by the thickness on every side.
     */
    var thickness: Int = getDp(2)
        set(value) {
            field = value
            updatePaint()
            updateBounds()
            invalidate()
        }

    private var animDuration = 4000
    private var animSwoopDuration = 2000
    private var animSyncDuration = 500
    private var animSteps = 3

    /**
     * Smallest arc the indeterminate mode shows; each step's sweep runs from this value up to
     * maxSweep and back down to it.
     */
    private val INDETERMINANT_MIN_SWEEP = 15f
    private var indeterminateSweep = 0f

    private var indeterminateAnimator: AnimatorSet? = null
    /**
     * Extra angle added to startAngle when drawing in indeterminate mode; the switch animators
     * raise it by 720 / animSteps per step, so it climbs 720 degrees over a whole cycle.
     */
    private var indeterminateRotateOffset = 0f
    private var startAngleRotate: ValueAnimator? = null
    private var progressAnimator: ValueAnimator? = null

    private var size = 0
    private var progressRotateTimer: ZTimer? = null

    /**
     * initAttributes must run first, so that the mode and the durations are read before the
     * animators are built from them.
     */
    init {
        initAttributes()
        updatePaint()

        startAngle = initialStartAngle
        indeterminateSweep = INDETERMINANT_MIN_SWEEP

        if (!isIndeterminate){
            createStartAngleRotate()
            createProgressAnimator()
        }else{
            createIndeterminateAnimator()
        }

    }

    /**
     * Builds the whole indeterminate cycle only once, as one sub-set per step, each chained after
     * the previous one; with 3 steps the arc grows and shrinks three times in a row.
     */
    private fun createIndeterminateAnimator(){
        if (indeterminateAnimator != null) return
        indeterminateAnimator = AnimatorSet()
        var previousAnimatorSet:AnimatorSet? = null

        for (k in 0 until animSteps){
            val currentAnimatorSet = createIndeterminateAnimator(k.toFloat())
            val builder = indeterminateAnimator?.play(currentAnimatorSet)

            // The first step has no predecessor and starts together with the outer set.
            previousAnimatorSet?.run { builder?.after(previousAnimatorSet) }
            previousAnimatorSet = currentAnimatorSet
        }

        // When the chain ends on its own, startRotateAnimation finds it no longer started and
        // starts it again, which loops the cycle; after a cancel the flag stops that restart.
        indeterminateAnimator?.addListener(object : AnimatorListenerAdapter(){
            var wasCancelled = false

            override fun onAnimationCancel(animation: Animator) {
                wasCancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!wasCancelled){
                    startRotateAnimation()
                }
            }
        })
    }

    /**
     * One grow-then-shrink step. With 3 steps, maxSweep = 360 * 2 / 3 + 15 = 255 and start = -90 +
     * step * 240, giving -90, 150 and 390 for steps 0, 1 and 2; each half lasts 4000 / 3 / 2 = 666
     * ms with integer division.
     */
    private fun createIndeterminateAnimator(step: Float): AnimatorSet{
        val maxSweep = 360f * (animSteps - 1) / animSteps + INDETERMINANT_MIN_SWEEP
        val start = -90f + step * (maxSweep - INDETERMINANT_MIN_SWEEP)

        //sweep animator
        val sweepAnimator = ValueAnimator.ofFloat(INDETERMINANT_MIN_SWEEP, maxSweep)
        sweepAnimator.duration = (animDuration / animSteps / 2).toLong()
        sweepAnimator.interpolator = DecelerateInterpolator(1f)
        sweepAnimator.addUpdateListener{
            indeterminateSweep = it.animatedValue as Float
            invalidate()
        }
        // Rotation offset during the grow half: step 0 goes from 0 to 120, and its shrink half
        // continues from 120 to 240.
        val switchAnimator = ValueAnimator.ofFloat(720f * step / animSteps, 720f * (step + 0.5f) / animSteps)
        switchAnimator.duration = (animDuration / animSteps / 2).toLong()
        switchAnimator.interpolator = LinearInterpolator()
        switchAnimator.addUpdateListener{
            indeterminateRotateOffset = it.animatedValue as Float
        }

        //moves the start angle forward so the sweep shrinks back
        val decreaseSweepAnimator = ValueAnimator.ofFloat(start, start + maxSweep - INDETERMINANT_MIN_SWEEP)
        decreaseSweepAnimator.duration = (animDuration / animSteps / 2).toLong()
        decreaseSweepAnimator.interpolator = DecelerateInterpolator(1f)
        // The sweep formula keeps the arc's end fixed while its start moves forward. At the
        // beginning startAngle = start and the sweep is 255; at the end startAngle = start + 240
        // and the sweep is 15. That end angle equals the next step's start, so the steps join
        // without a jump.
        decreaseSweepAnimator.addUpdateListener{
            startAngle = it.animatedValue as Float
            indeterminateSweep = maxSweep - startAngle + start
            invalidate()
        }

        val decreaseSwitchAnimator = ValueAnimator.ofFloat(720f * (step + 0.5f) / animSteps, 720f * (step + 1) / animSteps)
        decreaseSwitchAnimator.duration = (animDuration / animSteps / 2).toLong()
        decreaseSwitchAnimator.interpolator = LinearInterpolator()
        decreaseSwitchAnimator.addUpdateListener{
            indeterminateRotateOffset = it.animatedValue as Float
        }

        val set = AnimatorSet()
        set.play(sweepAnimator).with(switchAnimator)
        // switchAnimator is as long as sweepAnimator, so the shrink half begins as soon as the
        // grow half is done.
        set.play(decreaseSweepAnimator).with(decreaseSwitchAnimator).after(switchAnimator)

        return set
    }

    /**
     * Takes its range from startAngle at call time, which is why init sets startAngle before
     * calling this; one full turn lasts animSwoopDuration ms and repeats forever.
     */
    private fun createStartAngleRotate(){
        if (startAngleRotate != null) return

        startAngleRotate = ValueAnimator.ofFloat(startAngle, startAngle + 360)
        startAngleRotate?.duration = animSwoopDuration.toLong()
        startAngleRotate?.repeatCount = ValueAnimator.INFINITE
        startAngleRotate?.interpolator = LinearInterpolator()
        startAngleRotate?.addUpdateListener {
            startAngle = it.animatedValue as Float
            invalidate()
        }
    }

    /**
     * setCurrentProgress later replaces its values with the old and new targets, so each change of
     * target animates actualProgress over animSyncDuration ms.
     */
    private fun createProgressAnimator(){
        if (progressAnimator != null) return

        progressAnimator = ValueAnimator.ofFloat(currentProgress)
        progressAnimator?.duration = animSyncDuration.toLong()
        progressAnimator?.interpolator = LinearInterpolator()
        progressAnimator?.addUpdateListener {
            actualProgress = it.animatedValue as Float
            invalidate()
        }
    }

    /**
     * With no attribute set and no default style, each value comes from the context theme if the
     * theme sets it, and otherwise from the default passed below.
     */
    private fun initAttributes() {
        val typedArray = context.obtainStyledAttributes(null, StyleableIds.CircularProgressBar, 0, 0)
        // This runs before the mode is read and before any animator exists, so it only stores 75
        // as the target; startRotateAnimation finds null animators and starts nothing.
        setCurrentProgress(75f)

        maxProgress = typedArray.getFloat(StyleableIds.CircularProgressBar_maxProgress, 100f)
        isIndeterminate = typedArray.getBoolean(StyleableIds.CircularProgressBar_indeterminate, false)
        autostartAnimation = typedArray.getBoolean(StyleableIds.CircularProgressBar_animAutostart, true)
        initialStartAngle = typedArray.getFloat(StyleableIds.CircularProgressBar_startAngle, -90f)
        startAngle = initialStartAngle
        animDuration = typedArray.getInteger(StyleableIds.CircularProgressBar_animDuration, 4000)
        animSwoopDuration = typedArray.getInteger(StyleableIds.CircularProgressBar_animSwoopDuration, 2000)
        animSyncDuration = typedArray.getInteger(StyleableIds.CircularProgressBar_animSyncDuration, 500)
        animSteps = typedArray.getInteger(StyleableIds.CircularProgressBar_animSteps, 3)

        typedArray.recycle()
    }

    /**
     * In determinate mode the animators are started or resumed first, and the progress animator is
     * then retargeted from the old target to the new one; in indeterminate mode only the target is
     * kept.
     */
    private fun setCurrentProgress(progress: Float) {
        if (!isIndeterminate){
            startRotateAnimation()
            progressAnimator?.setFloatValues(currentProgress, progress)
        }

        currentProgress = progress

        invalidate()
    }

    /**
     * Insets the oval by the left and top padding and by the stroke thickness; for example, size
     * 80, padding 10 and thickness 4 give the rect (14, 14, 66, 66). The stroke is centred on the
     * rect, so the thickness inset keeps it inside.
     */
    private fun updateBounds() {
        val left = paddingLeft
        val top = paddingTop
        paddings.set(left.toFloat() + thickness, top.toFloat() + thickness, (size - left).toFloat() - thickness, (size - top).toFloat() - thickness)
    }

    private fun updatePaint() {
        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = thickness.toFloat()
        paint.strokeCap = Paint.Cap.ROUND
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // startRotateAnimation does nothing while the view is not VISIBLE.
        startRotateAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pausing rather than cancelling lets a later attach resume from the same point, and it
        // keeps the indeterminate loop from seeing a cancel.
        stopRotateAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val progress = if (isInEditMode) currentProgress else actualProgress
        // Progress as a fraction of a full turn: 75 of 100 draws a 270 degree arc.
        val sweep = progress / maxProgress * 360
        if (!isIndeterminate) {
            canvas.drawArc(paddings, startAngle, sweep, false, paint)
        } else {
            canvas.drawArc(paddings, startAngle + indeterminateRotateOffset, indeterminateSweep, false, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val desiredWidth = paddingLeft + paddingRight
        val desiredHeight = paddingTop + paddingBottom
        val availableWidth = measuredWidth - desiredWidth
        val availableHeight = measuredHeight - desiredHeight
        // Keeps the content square by using the smaller free side; for example, 100 x 80 measured
        // with padding 10 on each side gives size 60 and a final size of 80 x 80.
        size = if (availableWidth < availableHeight) availableWidth else availableHeight

        setMeasuredDimension(size + desiredWidth, size + desiredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Here size is taken from the full new width and height, padding included, and the oval is
        // rebuilt from it.
        size = if (w < h) w else h
        updateBounds()
    }

    override fun setVisibility(visibility: Int) {
        val oldVisibility = getVisibility()
        super.setVisibility(visibility)

        // The old value has to be read before super changes it, and super must run first because
        // startRotateAnimation checks the current visibility.
        if (visibility != oldVisibility) {
            when (visibility) {
                VISIBLE -> startRotateAnimation()
                GONE, INVISIBLE -> stopRotateAnimation()
            }
        }
    }

    /**
     * Each animator is resumed if paused, started if not started, and left alone while it runs, so
     * repeated calls do not restart a running animation.
     */
    fun startRotateAnimation() {
        if (visibility != VISIBLE) return
        if (!isIndeterminate) {
            startAngleRotate?.let {
                if (it.isPaused) startAngleRotate?.resume()
                else if (!it.isStarted) startAngleRotate?.start()
            }

            progressAnimator?.run {
                if (isPaused) progressAnimator?.resume()
                else if (!isStarted) progressAnimator?.start()
            }
        } else {
            indeterminateAnimator?.run {
                if (isPaused) indeterminateAnimator?.resume()
                else if (!isStarted) indeterminateAnimator?.start()
            }
        }
    }

    /**
     * Pauses every animator that exists; startRotateAnimation later resumes them from where they
     * stopped.
     */
    fun stopRotateAnimation() {
        startAngleRotate?.pause()
        progressAnimator?.pause()
        indeterminateAnimator?.pause()
    }

}
