/*
 * A custom view that draws a live amplitude meter as a row of vertical bars and also hosts a child
 * AudioWaveView for waveform data and playback progress. Each call to update stores one amplitude
 * and asks for a redraw. Each draw then turns that amplitude into a new bar height and lays out
 * bar x positions until they span the width. recreate puts the bar lists and sizes back to their
 * density-based defaults. Every constructor reads the play colors from UIManagerSW before init
 * sets up the paint and the child view.
 */
package com.zalrebex.project.screens.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import app.resources2.ColorResources

import com.zalrebex.project.core.ZFramework.UIColor
import com.zalrebex.project.core.ZFramework.UIManagerSW
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.project.utils.ProjectUtils

import java.lang.ref.WeakReference
import java.util.ArrayList

class VisualizerView : ZView {
    val TAG = VisualizerView::class.java.canonicalName
    lateinit var audioWaveView: AudioWaveView

    /**
     * Holds one height per draw; chunkWidths below holds the x position of each bar slot, added
     * cumulatively and reset only by recreate.
     */
    private var chunkHeights = ArrayList<Float>()
    private var chunkWidths = ArrayList<Double>()
    private var chunkWidth = DEFOULT_CHUNK_WIDTH
    private var chunkSpacing = DEFOULT_CHUNK_SPACING
    private var maxChunkHeight = DEFOULT_MAX_CHUNK_HEIGHT
    private var minChunkHeight = DEFOULT_MIN_CHUNK_HEIGHT
    private var topBottomPadding = DEFOULT_TOP_BOTTOM_PADDING
    /**
     * The latest amplitude from update; oDraw reads it on the next draw, and init and recreate
     * reset it to 0.
     */
    private var lastFFT = 0f
    private val chunkPaint = Paint()
    var percent = 0
    lateinit var voicePlayColor: UIColor
    lateinit var voiceNoPlayColor: UIColor

    var url: String? = null
    var currentTime: Long = 0L
    var fileDuration: Long = 0L
    var delegate: WeakReference<VisualizerViewDelegate>? = null

    private fun createAudioWaveView() {
        audioWaveView = AudioWaveView(context)
        audioWaveView.setChunkHeight(ProjectUtils.dpToPx(20))
        audioWaveView.setChunkWidth(ProjectUtils.dpToPx(2))
        audioWaveView.setMinWaveheight(2f.getDp())
        audioWaveView.setChunkSpacing(ProjectUtils.dpToPx(1))
        addView(audioWaveView)
    }

    private fun init() {
        Log.w(TAG, "init")
        lastFFT = 0f
        chunkPaint.strokeWidth = chunkWidth.toFloat()
        chunkPaint.color = resources.getColor(ColorResources.app_main_color)
        chunkPaint.isAntiAlias = true
        createAudioWaveView()
        // Clearing the will-not-draw flag makes the framework call onDraw for this container, so
        // the bars get painted.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        oDraw(canvas)
    }

    // Draws the amplitude history as vertical bars; once the row is full the oldest height is dropped.
    fun oDraw(canvas: Canvas) {
        // With density 2, chunkWidth is 4 and spacing is 2, so itemWidth is 6; a 600 px view then
        // has 100 slots.
        val itemWidth = (chunkWidth + chunkSpacing).toDouble()

        val totalWidth = width / itemWidth
        val halfHeight = (height / 2).toFloat()


        // Removing the first height shifts every later height one slot left. While slots remain,
        // usagedWidth grows by itemWidth instead, so the first bar sits at x = itemWidth, not 0.
        if (chunkWidths.size >= totalWidth) {
            chunkHeights.removeAt(0)
        } else {
            usagedWidth = usagedWidth!! + itemWidth
            chunkWidths.add(chunkWidths.size,
                usagedWidth!!
            )
        }

        // 0 marks an unset maximum; either way it is capped at height minus both paddings, for
        // example 100 - 2 * 20 = 60.
        if (maxChunkHeight == UNINITIALIZED) {
            maxChunkHeight = (height - 2 * topBottomPadding)
        } else if (maxChunkHeight > height - topBottomPadding * 2) {
            maxChunkHeight = (height - 2 * topBottomPadding)
        }

        val availableHeight = maxChunkHeight - minChunkHeight
        if (availableHeight == 0f) {
            return
        }

        // Amplitude units per pixel. With max 60 and min 6 (density 2), it is 32760 / 54 ≈ 606.7,
        // so amplitude 16380 yields 6 + 27 = 33 px.
        val levelNormalizer = MAX_REPORTABLE_AMP / availableHeight
        if (levelNormalizer == 0f) {
            return
        }

        var newHeight = minChunkHeight + lastFFT / levelNormalizer

        // Keeps the bar within [minChunkHeight, maxChunkHeight] even for amplitudes above
        // MAX_REPORTABLE_AMP or below zero.
        if (newHeight > maxChunkHeight) {
            newHeight = maxChunkHeight
        } else if (newHeight < minChunkHeight) {
            newHeight = minChunkHeight
        }

        chunkHeights.add(chunkHeights.size, newHeight)
        // Each bar is centred on the vertical midline, extending half its height up and half down
        // at its slot's x.
        for (i in 0 until chunkHeights.size - 1) {
            canvas.drawLine(
                chunkWidths.get(i).toFloat(),
                (halfHeight) - chunkHeights.get(i) / 2,
                chunkWidths.get(i).toFloat(),
                (halfHeight) + chunkHeights.get(i) / 2, chunkPaint
            )
        }
    }

    /**
     * A null array is ignored; otherwise the raw samples go to the child wave view, with its first
     * color set to white.
     */
    fun drawAmplitude(catche: FloatArray?) {
        val array = catche ?: return
        audioWaveView.setRawData(array)
        audioWaveView.setWaveFisrtColor(ContextCompat.getColor(context, ColorResources.color_white))
    }

    fun setProgress(percent: Int) {
        audioWaveView.setWaveColor(ContextCompat.getColor(context, ColorResources.color_white))
        audioWaveView.setProgress(percent)
    }

    constructor(context: Context) : super(context) {
        voiceNoPlayColor = UIManagerSW.voiceNoPlayColor
        voicePlayColor = UIManagerSW.voicePlayColor
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs) {
        voiceNoPlayColor = UIManagerSW.voiceNoPlayColor
        voicePlayColor = UIManagerSW.voicePlayColor
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        voiceNoPlayColor = UIManagerSW.voiceNoPlayColor
        voicePlayColor = UIManagerSW.voicePlayColor
        init()
    }

    /**
     * Each call triggers one redraw, and each draw adds one height, so the bar rate follows the
     * redraw rate.
     */
    fun update(ampl: Int) {
        lastFFT = ampl.toFloat()
        invalidate()
    }

    /**
     * Fresh lists replace the old ones; setting maxChunkHeight back to 0 makes the next draw
     * recompute it from the current height.
     */
    fun recreate() {
        Log.w(TAG, "recreate")
        lastFFT = 0f
        usagedWidth = 0.0
        chunkWidths = ArrayList<Double>()
        chunkHeights = ArrayList<Float>()
        chunkWidth = DEFOULT_CHUNK_WIDTH
        chunkSpacing = DEFOULT_CHUNK_SPACING
        maxChunkHeight = DEFOULT_MAX_CHUNK_HEIGHT
        minChunkHeight = DEFOULT_MIN_CHUNK_HEIGHT
        topBottomPadding = DEFOULT_TOP_BOTTOM_PADDING
        invalidate()
    }

    /**
     * The running x of the last added bar slot.
     */
    private var usagedWidth: Double? = 0.0

    constructor(frame: CGRect,
                url: String,
                context: Context) : super(frame, context) {
        voiceNoPlayColor = UIManagerSW.voiceNoPlayColor
        voicePlayColor = UIManagerSW.voicePlayColor
        init()
    }

    companion object {
        /**
         * A maxChunkHeight of 0 acts as the "not yet measured" marker checked in oDraw.
         */
        private val UNINITIALIZED = 0.toFloat()
        private val DEFOULT_MAX_CHUNK_HEIGHT = UNINITIALIZED
        /**
         * The defaults below are pixel sizes, computed once from the system display density when
         * the class loads.
         */
        private val DENSITY: Float = Resources.getSystem().displayMetrics.density
        val MAX_REPORTABLE_AMP = 32760f
        private val DEFOULT_CHUNK_WIDTH: Float = 2 * DENSITY
        private val DEFOULT_CHUNK_SPACING = 1 * DENSITY
        private val DEFOULT_TOP_BOTTOM_PADDING = 10 * DENSITY
        private val DEFOULT_MIN_CHUNK_HEIGHT: Float = 3 * DENSITY
    }
}
