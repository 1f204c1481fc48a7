/*
 * Draws a static round-capped arc for a progress value and wraps it in a small state machine for a
 * progress-model interface. Each setProgress either treats the value as finished, which resets
 * progress and calls hidden(true), or sets the progress state, which calls hidden(false) and
 * restarts a one-shot timer. If that timer fires before the next update, the state becomes
 * loading. Every state assignment runs its branch and calls loadingStateChanged, even when it
 * repeats the same state.
 */
package com.zalrebex.project.core.UI.Custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import com.zalrebex.project.core.Categories.getDp
import com.zalrebex.project.core.hidden
import com.zalrebex.project.core.ZFramework.ZTimer
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.utils.Log
import app.resources2.ColorResources
import app.resources2.StyleableIds

private const val TAG = "RoundProgressView"

class RoundProgressView(context: Context) : ZView(context),IConversationCellProgressModel {
    private var color = ContextCompat.getColor(context, ColorResources.color_white)
    /**
     * Invoked on every state assignment, including one that does not change the state.
     */
    var loadingStateChanged: (() -> Unit)? = null
    var viewId: String = ""

    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var paddings = RectF()

    private var startAngle = 0f
    private var initialStartAngle = 0f

    private var maxProgress = 100f
    private var currentProgress = 0f
    private var loadingStateCheckTimer: ZTimer? = null

    private var _state: RoundProgressViewState = RoundProgressViewState.none
    var state: RoundProgressViewState
        get() = _state
        set(newValue) {
            _state = newValue
            when (newValue) {
                RoundProgressViewState.none -> {
                    hidden(true)
                    setCurrentProgress(0f)
                    invalidateLoadingStateCheckTimer()
                    loadingStateChanged?.invoke()
                }
                RoundProgressViewState.progress -> {
                    // Any pending timer is replaced here, so the view only reaches loading after a
                    // gap with no progress updates.
                    createLoadingStateCheckTimer()
                    hidden(false)
                    loadingStateChanged?.invoke()
                }
                // Loading leaves visibility, progress and the timer as they were, so the arc keeps
                // its last value.
                RoundProgressViewState.loading -> {
                    loadingStateChanged?.invoke()
                }
            }
        }

    var thickness: Int = getDp(2)
        set(value) {
            field = value
            updatePaint()
            updateBounds()
            invalidate()
        }


    private var size = 0

    init {
        initAttributes()
        updatePaint()

        startAngle = initialStartAngle
    }

    private fun initAttributes() {
        val typedArray = context.obtainStyledAttributes(null, StyleableIds.CircularProgressBar, 0, 0)
        // This uses setCurrentProgress rather than setProgress, so construction sets no state,
        // fires no callback and starts no timer.
        setCurrentProgress(typedArray.getFloat(StyleableIds.CircularProgressBar_progress, 0.0f))
        maxProgress = typedArray.getFloat(StyleableIds.CircularProgressBar_maxProgress, 100.0f)
        initialStartAngle = typedArray.getFloat(StyleableIds.CircularProgressBar_startAngle, -90.0f)
        startAngle = initialStartAngle
        typedArray.recycle()
    }

    private fun setCurrentProgress(progress: Float) {
        currentProgress = progress
        invalidate()
    }

    override fun getProgress(): Float {
            return currentProgress
        }

    override fun setProgress(progress: Float) {
            // A repeated value while loading keeps the view in loading and fires
            // loadingStateChanged again without restarting the timer; any other value takes the
            // path below and leaves loading.
            if (state == RoundProgressViewState.loading && currentProgress == progress) {
                state = RoundProgressViewState.loading
                return
            }
            setCurrentProgress(progress)

            // Exact comparison: only maxProgress counts as finished, which hides the view and
            // resets progress to 0.
            if (currentProgress == maxProgress) {
                state = RoundProgressViewState.none
            } else {
                state = RoundProgressViewState.progress
            }
        }

    override fun getProgressViewId(): String = viewId

    /**
     * Same inset as in the loading view: left and top padding plus the stroke thickness on every
     * side.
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

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // For example, 25 of 100 draws a 90 degree arc from startAngle, with no animation between
        // values.
        val sweep = currentProgress / maxProgress * 360
        canvas.drawArc(paddings, startAngle, sweep, false, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val desiredWidth = paddingLeft + paddingRight
        val desiredHeight = paddingTop + paddingBottom
        val availableWidth = measuredWidth - desiredWidth
        val availableHeight = measuredHeight - desiredHeight
        // Keeps the content square by using the smaller side left after padding.
        size = if (availableWidth < availableHeight) availableWidth else availableHeight

        setMeasuredDimension(size + desiredWidth, size + desiredHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        size = if (w < h) w else h
        updateBounds()
    }

    private fun createLoadingStateCheckTimer() {
        loadingStateCheckTimer?.invalidate()
        loadingStateCheckTimer = null

        // switch to the loading state sooner while no progress has arrived yet
        var delayTime = 3f

        // At exactly zero progress the timer gets an interval of 1 instead of 3.
        if (currentProgress.compareTo(0) == 0) {
            delayTime = 1f
        }

        // Does not repeat; when it fires, onLoadingStateCheckTimerTick moves the view to loading.
        loadingStateCheckTimer = ZTimer(
            timeInterval = delayTime,
            repeats = false,
            competition = {
                Log.i(TAG, "Round tick")
                onLoadingStateCheckTimerTick()
            }
        )
        loadingStateCheckTimer!!.scheduleInMainThread()
    }

    /**
     * Setting loading fires loadingStateChanged first, and the timer that just fired is then
     * dropped.
     */
    fun onLoadingStateCheckTimerTick() {
        state = RoundProgressViewState.loading
        invalidateLoadingStateCheckTimer()
    }

    /**
     * Only clears the field when no timer exists; it is used on finishing and after a tick.
     */
    private fun invalidateLoadingStateCheckTimer() {
        loadingStateCheckTimer?.invalidate()
        loadingStateCheckTimer = null
    }

}
