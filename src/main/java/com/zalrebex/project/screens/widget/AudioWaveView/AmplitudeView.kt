/*
 * Draws an audio waveform as a row of rounded vertical bars and lets touches on it act as a
 * playback slider. drawAmplitude fits the amplitudes to the view width, drawWave scales each
 * amplitude between the array's minimum and maximum into a bar height, and each bar becomes its
 * own shape sublayer. Bars are coloured by whether they fall before the played position. That
 * position is held both as a percent and as a current time: setting either one recomputes the
 * other, and a touch turns its x coordinate into a percent and tells the delegate.
 */
package com.zalrebex.project.screens.widget.AudioWaveView

import android.content.Context
import android.view.MotionEvent
import com.zalrebex.project.core.ZFramework.UIBezierPath
import com.zalrebex.project.core.ZFramework.UIColor
import com.zalrebex.project.core.ZFramework.ZGestureRecognizer
import com.zalrebex.project.core.ZFramework.ZShapeLayer
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.color.managers.Color
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.voice.VisualizerHelper
import com.zalrebex.project.voice.managers.VoiceManager
import java.lang.ref.WeakReference

class AmplitudeView: ZView {
    private fun addSliderGesture() {
        addGestureRecognizer(ZGestureRecognizer { this.sliderTapped(it) })
    }

    var voiceAmplitudes: FloatArray = FloatArray(0)
    var spaceBetweenLines: Float = getDp(1.0f)
    var maxWaveHeight: Float = getDp(20.0f)
    var maxWaveWidth: Float = getDp(2.0f)
    var minWaveheight: Float = getDp(3.0f)
    var maxStep: Float = 0.0f
    var voiceNoPlayColor: UIColor
    var voicePlayColor: UIColor
    var style: AmplitudeViewStyle = AmplitudeViewStyle.long_
    /**
     * When true, drawAmplitude keeps the amplitude count even if it differs from the number of
     * bars that fit the width.
     */
    var lockAmplitudesCount = false
    private var minimumValue: Float = 0.0f
    private var maximumValue: Float = 0.0f
    private var waveLayer: ZShapeLayer? = null
    private var _fileDuration: Long = 0
    private var _currentTime: Long = 0
    var isTouched = false
    private var _percent: Int = 0
    var delegate: WeakReference<AmplitudeViewDelegate>? = null
    var heightArray: ArrayList<Float> = ArrayList()
    var sendingheightsArray: ArrayList<Float> = ArrayList()

    private fun calculateCurrentTime() {
        // Dividing the Long duration by 100 happens first, so a duration of 250 at 50 percent
        // gives 2 * 50 = 100, not 125.
        _currentTime = (getFileDuration() / 100 * _percent)
    }

    fun getPercent(): Int {
        return _percent
    }

    fun setPercent(percent: Int) {
        _percent = percent
        calculateCurrentTime()
        // At exactly 0 or 100 the percent is stored but no redraw happens.
        if (_percent != 0 && _percent != 100) {
            drawAmplitude()
        }
    }

    fun sliderTapped(gesture: ZGestureRecognizer) {
        // The x coordinate relative to the view becomes a percent of the width, so x 30 on a width
        // of 120 gives 25. It is clamped to 0..100 and then truncated.
        var percent = (gesture.location(this).x / this.bounds.size.width) * 100
        if (percent < 0) {
            percent = 0F
        } else if (percent > 100) {
            percent = 100F
        }
        setPercent(percent.toInt())
        delegate?.get()?.sliderTapped()
    }

    /**
     * Same clamping as sliderTapped, but x comes straight from the touch event.
     */
    fun sliderTappedOrMove(x: Float) {
        val arr = IntArray(2)
        getLocationOnScreen(arr)
        var percent = (x / this.bounds.size.width) * 100
        if (percent < 0) {
            percent = 0F
        } else if (percent > 100) {
            percent = 100F
        }
        setPercent(percent.toInt())
        delegate?.get()?.sliderTapped()
    }

    override fun onAppAppearanceModeChange() {
        reDraw()
    }

    constructor(frame: CGRect, context: Context) : super(frame, context) {
        voiceNoPlayColor = Color.getInstance().getRecivedVoiceNoPlayColor(this.context)
        voicePlayColor = Color.getInstance().getRecivedVoicePlayColor(this.context)
    }

    constructor(frame: CGRect, waveArray: FloatArray, context: Context) : this(frame, context) {
        voiceAmplitudes = waveArray
    }

    override fun setFrame(newValue: CGRect) {
            var redraw = false
            // The old width is compared before super.setFrame replaces it. A redraw happens only
            // when the width changes while the view has a superview.
            if (getFrame().width != newValue.width && superview != null) {
                redraw = true
            }
            super.setFrame(newValue)
            if (redraw) {
                drawAmplitude()
            }
        }


    private fun calculateMinAndMaxValue() {
        // -1 marks a value as not yet set, so the first amplitude seeds both. An empty array
        // leaves both at -1.
        minimumValue = -1.0f
        maximumValue = -1.0f
        for (aVoiceAmplitudes in voiceAmplitudes) {
            if (maximumValue == -1.0f) {
                maximumValue = aVoiceAmplitudes
            }
            if (minimumValue == -1.0f) {
                minimumValue = aVoiceAmplitudes
            }
            if (aVoiceAmplitudes > maximumValue) {
                maximumValue = aVoiceAmplitudes
            }
            if (aVoiceAmplitudes < minimumValue) {
                minimumValue = aVoiceAmplitudes
            }
        }

        // An all-zero array ends with minimum 0.01 and maximum 0.02.
        if (minimumValue.toDouble() == 0.0) {
            minimumValue = 0.01f
        }

        if (maximumValue.toDouble() == 0.0) {
            maximumValue = 0.02f
        }
    }


    private fun reDraw() {
        drawWave()
    }

    private fun getHeightOfOneLine(amplitude: Float): Float {
        var height: Float
        val maxOfWaves = maximumValue
        val minOfWaves = minimumValue
        val valueDifference = maxOfWaves - minOfWaves

        // With minimum 0.2, maximum 1.0 and amplitude 0.6, the amplitude sits at 50 percent of the
        // range, so bar heights of 3 and 20 give 3 + 17 * 0.5 = 11.5.
        if (amplitude <= minOfWaves) {
            height = minWaveheight
        } else if (amplitude >= maxOfWaves) {
            height = maxWaveHeight
        } else {
            height = ((amplitude - minOfWaves) * 100) / valueDifference
            val heightDifference = maxWaveHeight - minWaveheight
            height = heightDifference / 100 * height + minWaveheight
        }

        // drawWave later halves short bars, so the net scale for the short style is 0.75.
        if (style == AmplitudeViewStyle.short_) {
            height *= 1.5f
        }
        return height
    }

    private fun createline(
        width: Float,
        color: UIColor,
        height: Float,
        point: CGPoint
    ) {
        val line = CGRect(point.x, point.y, width, height)
        val bezierPath = UIBezierPath(line, width / 2)
        val shapeLayer = ZShapeLayer()
        // Only the most recently created bar layer is kept here.
        waveLayer = shapeLayer
        shapeLayer.path = bezierPath.cgPath
        shapeLayer.fillColor = color
        layer.addSublayer(shapeLayer)
    }

    private fun drawWave() {
        // Removing every sublayer first stops bars from earlier draws from piling up.
        layer.sublayers?.clear()
        calculateMinAndMaxValue()
        val count = voiceAmplitudes.size
        for (i in 0 until count) {
            var lineHeight = getHeightOfOneLine(voiceAmplitudes[i])
            var origin = CGPoint()
            if (style == AmplitudeViewStyle.short_) {
                lineHeight /= 2f
                // Short bars sit 10 above the bottom edge, while long bars are centred vertically.
                // Both styles step x by bar width plus gap.
                origin = CGPoint(i * (maxWaveWidth + spaceBetweenLines), bounds.height - lineHeight - 10f)
            } else {
                origin = CGPoint(i * (maxWaveWidth + spaceBetweenLines), (bounds.height - lineHeight) / 2)
            }

            var color = voicePlayColor
            // Bars after playedIndex get the not-played colour. At percent 0 every bar keeps the
            // played colour.
            if (_percent != 0 && playedIndex < i) color = voiceNoPlayColor

            createline(maxWaveWidth, color, lineHeight, origin)
        }
    }

    private val maxWaveCount: Int
        get() {
            // A width of 120 with bar plus gap of 3 gives 40 - 1 = 39 bars.
            return (frame.size.width / (maxWaveWidth + spaceBetweenLines)).toInt() - 1
        }

    private val playedIndex: Int
        get() {
            // 39 amplitudes at 50 percent gives 19.5, truncated to 19.
            return (voiceAmplitudes.size / 100F * _percent).toInt()
        }

    private fun makeEmptyAmplitudes() {
        // Every placeholder equals 0.01, so the minimum and maximum are equal and each bar falls
        // back to minWaveheight.
        voiceAmplitudes = FloatArray(maxWaveCount)
        val amplitudesIndex = 0 until maxWaveCount
        for (i in amplitudesIndex) {
            voiceAmplitudes[i] = 0.01F
        }
    }

    fun drawAmplitude() {
        // Nothing is drawn until the view has a non-zero size.
        if (frame.width == 0f || frame.height == 0f) {
            return
        }

        if (voiceAmplitudes.isEmpty()) {
            makeEmptyAmplitudes()
        } else if (voiceAmplitudes.size != maxWaveCount && !lockAmplitudesCount) {
            // When the count is not locked, the amplitudes are resampled to exactly the number of
            // bars that fit.
            voiceAmplitudes = VisualizerHelper.getVoiceAmplituded(voiceAmplitudes, maxWaveCount)
        }

        drawWave()
        setNeedsDisplay()
        setNeedsLayout()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }

        if (!isEnabledTouch) {
            return false
        }

        isTouched = true
        // A cancel moves nothing. Returning true only while not recording keeps the following move
        // events coming to this view.
        if (event.action != MotionEvent.ACTION_CANCEL) {
            sliderTappedOrMove(event.x)
            if (!VoiceManager.isRecording()) {
                return true
            }
        }
        return false
    }

    fun voiceWaveArray(): FloatArray {
        return voiceAmplitudes
    }

    fun getFileDuration(): Long {
        return _fileDuration
    }

    fun setFileDuration(fileDuration: Long) {
        _fileDuration = fileDuration
    }

    fun getCurrentTime(): Long {
        return _currentTime
    }

    fun setCurrentTime(currentTime: Long) {
        this._currentTime = currentTime
        calculatePercent()
        // This mirrors setPercent: a time of zero or equal to the duration skips the redraw.
        if (_currentTime != 0L && _currentTime != _fileDuration) {
            drawAmplitude()
        }
    }

    private fun calculatePercent() {
        // A zero duration leaves the percent unchanged and avoids dividing by zero.
        if (_fileDuration == 0L) {
            return
        }
        // Multiplying before dividing keeps precision, so 1500 of 6000 gives 25.
        val percent = 100 * _currentTime / _fileDuration
        _percent = percent.toInt()
        delegate?.get()?.getPercentChanges(_percent)
    }
}
