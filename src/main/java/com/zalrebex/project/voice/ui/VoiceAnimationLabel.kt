/*
 * A label that draws a direction-dependent icon beside attributed text and animates a fading alpha
 * gradient across the text's non-space characters. Setting text computes length and alphaDiff and
 * builds colors from the current textColor. play starts a repeating ZTimer; each tick advances
 * step and recolors each visible character with the color at step plus its index, wrapping around.
 * VoiceButtonOptions.isLeftHandOrArabic chooses the icon at construction and the side it is drawn
 * on at each draw. Set textColor before text and font after text, because each setter updates only
 * its own part.
 */
package com.zalrebex.project.voice.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.ZFramework.Font
import com.zalrebex.project.core.ZFramework.UIColor
import com.zalrebex.project.core.ZFramework.UIImage
import com.zalrebex.project.core.ZFramework.UIManagerSW
import com.zalrebex.project.core.ZFramework.ZAttributedString
import com.zalrebex.project.core.ZFramework.ZAttributedStringKey
import com.zalrebex.project.core.ZFramework.ZRange
import com.zalrebex.project.core.ZFramework.ZTimer
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.utils.SizeTo
import com.zalrebex.project.voice.VoiceButtonOptions

import app.resources2.DrawableIds

import java.util.ArrayList
import java.util.HashMap

class VoiceAnimationLabel: ZView {
    private lateinit var image: UIImage

    constructor(context: Context): super(context) {
        // The icon variant is fixed at construction, while dispatchDraw reads the same option
        // again to choose the side it goes on.
        image = if(VoiceButtonOptions.isLeftHandOrArabic()){
            UIImage(DrawableIds.ic_slide_to_cancel_icon_left)
        } else {
            UIImage(DrawableIds.ic_slide_to_cancel_icon)
        }
    }

    constructor(frame: CGRect, context: Context): super(frame, context) {
        image = if(VoiceButtonOptions.isLeftHandOrArabic()){
            UIImage(DrawableIds.ic_slide_to_cancel_icon_left)
        } else {
            UIImage(DrawableIds.ic_slide_to_cancel_icon)
        }
    }


    /**
     * Seconds for one sweep of the gradient; it is read only when the timer is scheduled, so a
     * change applies after stop and a new play.
     */
    var duration = 2f
    var repeatCount = -1f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var timer: ZTimer? = null
    /**
     * Number of gradient steps: the non-space character count times velocityIndex.
     */
    private var length: Int = 0
    private var red = UIManagerSW.INSTANCE.slideLabelGradientFirst.red
    private var blue = UIManagerSW.INSTANCE.slideLabelGradientFirst.blue
    private var green = UIManagerSW.INSTANCE.slideLabelGradientFirst.green
    private var alphaColor = UIManagerSW.INSTANCE.slideLabelGradientFirst.alpha
    private var alphaDiff = 0f
    private var colors: ArrayList<UIColor> = ArrayList()
    private var _font: Font? = null
    private var _textColor: UIColor = UIManagerSW.INSTANCE.slideLabelGradientFirst
    private var _step = 0
    private var _attributedString: ZAttributedString = ZAttributedString()
    /**
     * Spreads the gradient over twice as many steps as there are visible characters, which slows
     * its apparent motion.
     */
    private var velocityIndex = 2
    private val IMAGE_MARGIN = 18f.getDp()

    var font: Font?
        get() = _font
        set(value) {
            _font = value
            setAttributedStringFont()
        }
    /**
     * Only stores the channels; colors is rebuilt from them the next time text is set.
     */
    var textColor: UIColor
        get() = _textColor
        set(value) {
            _textColor = value
            red = value.red
            green = value.green
            blue = value.blue
            alphaColor = value.alpha
        }
    /**
     * Replaces the attributed string with one that carries only a foreground color, so a font set
     * earlier is not kept. Example: "ab c" has 3 non-space characters, which gives length 6,
     * alphaDiff 0.8/6 ≈ 0.133 and 7 colors.
     */
    var text: String
        get() = _attributedString.string
        set(value) {
            val textAttributes: HashMap<ZAttributedStringKey, Any> = HashMap()
            textAttributes.put(ZAttributedStringKey.foregroundColor, -0x1000000)
            _attributedString = ZAttributedString(value, textAttributes)
            length = text.replace(" ", "").length * velocityIndex
            alphaDiff = 0.8f/ length
            setColors()
        }
    /**
     * Any value above length wraps to 0, so with length 6 step cycles through 0 to 6.
     */
    var step: Int
        get() = _step
        set(value) {
            if (value > length) _step = 0 else _step = value
        }

    /**
     * Measures the text with a maximum width of 300 and the current font. The width adds the icon
     * width and the full margin, while the height comes from the text alone.
     */
    override fun sizeToFit() {
        val size = SizeTo(300f, text)
        font?.let { size.font = it }

        size.calculateSize()
        frame.let {
            it.size.width = size.size.width + image.size.width + IMAGE_MARGIN
            it.size.height = size.size.height
            frame = it
        }
    }

    /**
     * Subtracts colors.size at most once. Offset is at most the visible character count and step
     * at most length, so one subtraction keeps the index in range. Example: length 6, step 6 and
     * offset 3 give 9, which wraps to 2.
     */
    private fun getColorIndex(offset: Int): Int {
        var colorIndex = step + offset
        if (colorIndex >= colors.size) colorIndex -= colors.size
        return colorIndex
    }
    private fun getPositionForColor(offset: Int): Int {
        var position = step + offset
        if (position > length) {
            position -= length
        }
        return position
    }

    private fun invalidateTimer() {
        timer?.invalidate()
        timer = null
    }
    private fun setAttributedStringFont() {
        val range = ZRange(0, _attributedString.length.toLong())
        // A null font removes the attribute over the whole string instead of adding one.
        if (_font == null) {
            _attributedString.removeAttribute(ZAttributedStringKey.font, range)
            return
        }
        val textAttributes: HashMap<ZAttributedStringKey, Any> = HashMap()
        textAttributes.put(ZAttributedStringKey.font, _font!!)
        _attributedString.addAttributes(textAttributes, range)
    }

    // Builds a gradient of the text color with alpha fading per character position
    private fun setColors() {
        colors.clear()
        // The inclusive range makes length + 1 entries; alpha falls by alphaDiff at each entry,
        // from alphaColor to 0.8 below it.
        for (index in 0..length) {
            val red = (red)
            val green = (green)
            val blue = (blue)
            val alpha = ((alphaColor) - (index * alphaDiff))
            val color = UIColor(red, green, blue, alpha)
            colors.add(color)
        }
    }

    private fun startTimer() {
        // Keeps repeated play calls from scheduling a second timer.
        if (timer != null) return
        // The interval splits duration over length ticks; for example, 2 s over 6 gives about
        // 0.333 s. Because step also visits 0, a full cycle takes length + 1 ticks.
        timer = ZTimer.schedule(duration.toDouble() /(length), true) { timerFired() }
    }

    fun timerFired() {
        step++
        addColorAttributesToText()
    }

    /**
     * Spaces are skipped and do not advance index, so the gradient follows visible characters
     * only. Each character's old color is removed before the new one is added, so the color
     * attributes do not stack.
     */
    fun addColorAttributesToText() {
        val end = _attributedString.length + 1
        var index = 1
        for (position in 1 until end) {
            val range = ZRange((position - 1).toLong(), 1)
            if (_attributedString.attributedSubstring(range).string != " ") {
                val colorPosition = getColorIndex(index)
                val textAttributes: HashMap<ZAttributedStringKey, Any> = HashMap()
                textAttributes.put(ZAttributedStringKey.foregroundColor, colors[colorPosition].toInt())
                _attributedString.removeAttribute(ZAttributedStringKey.foregroundColor, range)
                _attributedString.addAttributes(textAttributes, range)
                index++
            }
        }
        setNeedsLayout()
        setNeedsDisplay()
    }

    /**
     * Clears the per-character colors and paints the whole string with colors[0], the unfaded text
     * color. It needs text to have been set, so that colors is not empty.
     */
    fun playWithoutAnimation() {
        for (position in 1.._attributedString.length + 1) {
            val range = ZRange((position - 1).toLong(), 1)
            _attributedString.removeAttribute(ZAttributedStringKey.foregroundColor, range)
        }
        val fullRange = ZRange(0, _attributedString.length.toLong())
        val textAttributes: HashMap<ZAttributedStringKey, Any> = HashMap()
        textAttributes.put(ZAttributedStringKey.foregroundColor, colors[0].toInt())
        _attributedString.addAttributes(textAttributes, fullRange)
        setNeedsLayout()
        setNeedsDisplay()
    }

    /**
     * Applies the current gradient at once, so the text is colored before the first tick.
     */
    fun play() {
        startTimer()
        addColorAttributesToText()
    }

    protected override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val imageWidth = image.size.width
        val imageY = measuredHeight / 2 - image.size.height / 2
        // The text baseline is half the view height plus half the text height; the icon is
        // centered vertically on its own.
        val y = (measuredHeight / 2.0f) + (_attributedString.getRectSize().height()/2.0f)
        // In left-hand or Arabic mode the text starts at x 0 and the icon follows it. Otherwise
        // the icon is at 0 and the text follows it. In both cases the gap between them is half of
        // IMAGE_MARGIN.
        if (VoiceButtonOptions.isLeftHandOrArabic()) {
            _attributedString.draw(CGPoint(0f, y), canvas)
            image.setBounds((_attributedString.getRectSize().width() + (IMAGE_MARGIN / 2)), imageY, image.size.width, image.size.height)
            image.draw(canvas)
        }else{
            image.setBounds(0f, imageY, image.size.width, image.size.height)
            image.draw(canvas)
            _attributedString.draw(CGPoint((imageWidth + (IMAGE_MARGIN / 2)), y), canvas)
        }
    }

    /**
     * Cancels only the timer; the current colors stay on the text, and a later play resumes from
     * the current step.
     */
    fun stop() {
        invalidateTimer()
    }
}
