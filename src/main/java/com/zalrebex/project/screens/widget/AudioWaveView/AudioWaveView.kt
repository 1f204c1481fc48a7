package com.zalrebex.project.screens.widget.AudioWaveView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A voice message's wave used as a seek bar: one vertical chunk per amplitude, the played part in
 * the wave colour and the rest in the first colour. Dragging over it moves the progress, which is
 * a percentage (0 to 100).
 */
class AudioWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var chunkHeight = 0
    private var chunkWidth = 2
    private var chunkSpacing = 1
    private var minWaveheight = 2f
    private var rawData: FloatArray = FloatArray(0)
    private var progress = 0f
    private var onProgressListener: OnProgressListener? = null

    private val playedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeCap = Paint.Cap.ROUND
    }
    private val notPlayedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.LTGRAY
        strokeCap = Paint.Cap.ROUND
    }

    fun setChunkHeight(height: Int) {
        chunkHeight = height
        invalidate()
    }

    fun setChunkWidth(width: Int) {
        chunkWidth = width
        invalidate()
    }

    fun setChunkSpacing(spacing: Int) {
        chunkSpacing = spacing
        invalidate()
    }

    fun setMinWaveheight(height: Float) {
        minWaveheight = height
        invalidate()
    }

    /**
     * The amplitudes of the recording, each from 0 to 1; a null array leaves an empty wave.
     */
    fun setRawData(data: FloatArray?) {
        rawData = data ?: FloatArray(0)
        invalidate()
    }

    /**
     * The colour of the played part.
     */
    fun setWaveColor(color: Int) {
        playedPaint.color = color
        invalidate()
    }

    /**
     * The colour of the part not yet played.
     */
    fun setWaveFisrtColor(color: Int) {
        notPlayedPaint.color = color
        invalidate()
    }

    fun setOnProgressListener(listener: OnProgressListener?) {
        onProgressListener = listener
    }

    fun getProgress(): Float = progress

    fun setProgress(percent: Int) {
        updateProgress(percent.toFloat(), false)
    }

    private fun updateProgress(percent: Float, isFromUser: Boolean) {
        progress = percent.coerceIn(0f, 100f)
        onProgressListener?.onProgressChanged(progress, isFromUser)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val step = chunkWidth + chunkSpacing
        if (step <= 0 || width <= 0) return
        val count = (width - paddingLeft - paddingRight) / step
        if (count <= 0) return
        val maxHeight = if (chunkHeight > 0) chunkHeight.toFloat() else (height - paddingTop - paddingBottom).toFloat()
        val centerY = height / 2f
        val playedChunks = count * progress / 100f
        playedPaint.strokeWidth = chunkWidth.toFloat()
        notPlayedPaint.strokeWidth = chunkWidth.toFloat()
        for (i in 0 until count) {
            // The amplitudes are spread over the chunks that fit, so a long and a short recording
            // fill the same width.
            val amplitude = if (rawData.isEmpty()) 0f else rawData[(i.toLong() * rawData.size / count).toInt()]
            val lineHeight = maxOf(minWaveheight, amplitude.coerceIn(0f, 1f) * maxHeight)
            val x = paddingLeft + i * step + chunkWidth / 2f
            val paint = if (i < playedChunks) playedPaint else notPlayedPaint
            canvas.drawLine(x, centerY - lineHeight / 2, x, centerY + lineHeight / 2, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val usable = (width - paddingLeft - paddingRight).toFloat()
        val percent = if (usable > 0) (event.x - paddingLeft) * 100f / usable else 0f
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                onProgressListener?.onStartTracking(progress)
                updateProgress(percent, true)
            }
            MotionEvent.ACTION_MOVE -> updateProgress(percent, true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                updateProgress(percent, true)
                onProgressListener?.onStopTracking(progress)
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return true
    }
}
