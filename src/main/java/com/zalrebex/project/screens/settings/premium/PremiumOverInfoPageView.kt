/*
 * Draws a centered stack of premium icon, wrapped description text and a labelled button straight
 * onto the canvas, without child views. The constructor loads the drawables and paints. onMeasure
 * turns the two string ids in texts into StaticLayouts, and onDraw places everything from the view
 * size and those layouts. onDraw also sets the button bounds that isButtonTouch later hit-tests,
 * so a touch can only match after a draw.
 */
package com.zalrebex.project.screens.settings.premium

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getSp
import com.zalrebex.project.screens.utils.continueButtonHeight
import com.zalrebex.project.screens.utils.continueButtonWith
import app.resources2.ColorResources
import app.resources2.DrawableIds

@SuppressLint("ViewConstructor")
class PremiumOverInfoPageView(context: Context, val texts: Map<String, Int>) : ViewGroup(context) {
    /**
     * Vertical gap between icon and description and between description and button; lazy, so it is
     * computed on first use.
     */
    private val topMargin by lazy { getDp(36) }

    private var icon: Drawable? = null
    private var button: Drawable? = null

    private var descStaticLayout: StaticLayout? = null
    private var buttonTextStaticLayout: StaticLayout? = null

    private lateinit var descriptionPaint: TextPaint
    private lateinit var buttonTextPaint: TextPaint

    init {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // Setting a background also lets this ViewGroup run its onDraw, which ViewGroups otherwise
        // skip.
        setBackgroundResource(ColorResources.background_color)
        initDrawables()
        // The paints must exist before the first onMeasure, which reads these lateinit fields to
        // build the layouts.
        initPaints()
    }

    private fun initPaints() {
        descriptionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                textSize = getSp(18.0f)
            }
        descriptionPaint.color = ContextCompat.getColor(context, ColorResources.color_black)

        buttonTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
            .apply {
                textSize = getSp(16.0f)
            }
        buttonTextPaint.color = ContextCompat.getColor(context, ColorResources.color_white)
    }

    private fun initDrawables() {
        icon = ContextCompat.getDrawable(context, DrawableIds.ic_premium_rectangle_svg)
        button = ContextCompat.getDrawable(context, DrawableIds.button_shape_in_sign_in)
    }

    private fun createStaticLayout(text: String, w: Int, tp: TextPaint, align: Layout.Alignment): StaticLayout {
        // Both branches build the same layout, with no extra padding, a spacing multiplier of 1
        // and no added spacing; the builder is used from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(text, 0, text.length, tp, w)
                .setAlignment(align)
                .setIncludePad(false)
                .setLineSpacing(0.0f, 1.0f)
                .build()
        } else {
            return StaticLayout(text, 0, text.length, tp, w, align, 1f, 0f, false)
        }
    }

    private fun checkTouch(drawable: Drawable?, ev: MotionEvent): Boolean {
        // Only the drawable's current bounds count, so a drawable that was never drawn has empty
        // bounds and never matches.
        return drawable?.bounds?.contains(ev.x.toInt(), ev.y.toInt()) ?: false
    }

    public fun isButtonTouch(ev: MotionEvent?): Boolean {
        if (ev == null) return false
        // Only the initial press is tested, so move and up events always report false.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            return checkTouch(button, ev)
        }
        return false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val iconRectangleSize: Int = getDp(60)
        val iconRectangleL: Int = (width - iconRectangleSize) / 2
        // Centers the description on the view's vertical midpoint and stacks the icon above it.
        // For a height of 1000 px, a 100 px description, a 108 px margin and a 180 px icon, the
        // icon top is 500 - 50 - 108 - 180 = 162. The description then starts at 162 + 180 + 108 =
        // 450, so it spans 450 to 550.
        val iconRectangleT: Int = (height / 2) - (descStaticLayout?.height ?: 0) / 2 - topMargin - iconRectangleSize

        icon?.setBounds(iconRectangleL, iconRectangleT, iconRectangleL + iconRectangleSize, iconRectangleT + iconRectangleSize)
        icon?.draw(canvas)

        val structureLayoutY = iconRectangleT + iconRectangleSize + topMargin.toFloat()

        val structureLayoutX = (width - (descStaticLayout?.width ?: 0)) / 2.0f
        canvas.save()
        canvas.translate(structureLayoutX, structureLayoutY)
        descStaticLayout?.draw(canvas)
        canvas.restore()

        val buttonRectangleL: Int = (width - continueButtonWith) / 2
        // The button sits one margin below the description's bottom; with the numbers above, that
        // is 550 + 108 = 658.
        val buttonRectangleT: Int = (structureLayoutY.toInt() + (descStaticLayout?.height ?: 0) + topMargin)

        button?.setBounds(buttonRectangleL, buttonRectangleT, buttonRectangleL + continueButtonWith, buttonRectangleT + continueButtonHeight)
        button?.draw(canvas)

        // Centers the label vertically inside the button by adding half the height the label
        // leaves free.
        val buttonTextY = structureLayoutY + (descStaticLayout?.height ?: 0) + topMargin + (continueButtonHeight - (buttonTextStaticLayout?.height ?: 0)) / 2f

        val buttonTextX = (width - (buttonTextStaticLayout?.width ?: 0)) / 2.0f
        canvas.save()
        canvas.translate(buttonTextX, buttonTextY)
        buttonTextStaticLayout?.draw(canvas,)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth: Int = MeasureSpec.getSize(widthMeasureSpec)
        val measuredHeight: Int = MeasureSpec.getSize(heightMeasureSpec)


        // The layouts are built on the first measure and kept afterwards. If a key is absent, its
        // layout stays null and both layouts are rebuilt on every later measure.
        if (descStaticLayout == null || buttonTextStaticLayout == null) {
            // Simplifies to continueButtonWith, so the description wraps at the button width.
            val margin = this.width - (this.width - continueButtonWith)

            texts["description"]?.let {
                var text = this.context?.getString(it)
                text = text ?: ""
                descStaticLayout = createStaticLayout(text, margin, descriptionPaint, Layout.Alignment.ALIGN_CENTER)
            }
            texts["buttonText"]?.let {
                var text = this.context?.getString(it)
                text = text ?: ""
                buttonTextStaticLayout = createStaticLayout(text, continueButtonWith, buttonTextPaint, Layout.Alignment.ALIGN_CENTER)
            }
        }

        // Takes the full spec sizes whatever the mode, so the view fills whatever its parent
        // offers.
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

    }
}
