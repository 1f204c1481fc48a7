/*
 * Draws one language entry as two stacked texts, the name above its default name, with a divider
 * below unless it is the last entry. configure stores the strings, onMeasure rebuilds both text
 * layouts at the available width, and onLayout then stacks their frames, so viewHeight and
 * viewWidth are only current after a measure pass. onDraw paints each text at its frame's top-left
 * and the divider at viewHeight.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp

import app.resources2.ColorResources
import app.resources2.DimensionIds

internal class LanguageListItemView(context: Context) : View(context) {
    private var linePaddingBottom = getDp(4)
    private var linePaddingTop = 0

    private val languageName = LanguageItem()
    private val languageDefaultName = LanguageItem()

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaddingLeft = getDp(10)
    private val linePaddingRight = getDp(10)
    private val textPaddingLeft = getDp(10)
    private val textPaddingRight = getDp(10)
    private var textPaddingBottom = 0
    private val textPaddingTop = getDp(16)
    private val lineWidth = getDp(0.4f)
    /**
     * Matches the 80dp width of the check icon laid over this view in the row.
     */
    private val selectedImageWidth = getDp(80)
    private var isLastPosition = false

    private val rectlanguageDefault = Rect()
    private val rectlanguageName = Rect()

    init {

        languageName.text = ""
        languageDefaultName.text = ""
        languageName.textSize = context.resources.getDimension(DimensionIds.language_name_text_size)
        languageName.color = ContextCompat.getColor(context, ColorResources.color_black_text_color)

        languageDefaultName.textSize = context.resources.getDimension(DimensionIds.language_default_name_text_size)
        languageDefaultName.color = ContextCompat.getColor(context, ColorResources.color_black_text_color)


        linePaint.color = resources.getColor(ColorResources.choose_language_color)
        linePaint.strokeWidth = lineWidth
    }

    /**
     * invalidate only redraws; the new strings reach the text layouts on the next measure pass.
     */
    fun configure(languageName1:String, languageDefaultName1:String, isLastPosition: Boolean) {
        languageName.text = languageName1
        languageDefaultName.text = languageDefaultName1

        this.isLastPosition = isLastPosition
        invalidate()
    }

    val viewHeight: Float
        get() {
            // Example: with text heights of 50 and 40 px at density 2, 16dp and 4dp become 32 and
            // 8, so the height is 50 + 40 + 32 + 8 = 130.
            return (languageDefaultName.height + languageName.height + textPaddingTop + linePaddingBottom).toFloat()
        }

     val viewWidth: Float
         get() {
        // Because onMeasure builds the text at the spec width less these two paddings, this adds
        // them back: a 720 px spec with 20 px paddings gives a text width of 680 and a viewWidth
        // of 720.
        return (languageDefaultName.width + linePaddingLeft + textPaddingRight).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        languageName.draw(canvas)
        languageDefaultName.draw(canvas)
        if (isLastPosition)
            return

        // The divider runs from linePaddingLeft to the view width minus linePaddingRight.
        canvas.drawLine(linePaddingLeft.toFloat(), viewHeight, viewWidth - linePaddingRight, viewHeight, linePaint)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both texts are laid out at the spec width less the text's left inset and right padding.
        // Right-to-left text is aligned to the opposite side within that width.
        val textWidthSpec = MeasureSpec.makeMeasureSpec(
            maxOf(0, MeasureSpec.getSize(widthMeasureSpec) - linePaddingLeft - textPaddingRight),
            MeasureSpec.getMode(widthMeasureSpec)
        )
        // When the spec is narrower than the two paddings, the text width is clamped to 0 rather
        // than going negative.
        languageName.measure(textWidthSpec, heightMeasureSpec)
        languageDefaultName.measure(textWidthSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only each frame's left and top affect drawing; the right and bottom values set below are
        // stored but not read by draw.
        rectlanguageName.left = linePaddingLeft
        // draw() uses frame.top as the top edge of the text.
        rectlanguageName.top = textPaddingTop
        rectlanguageName.right = linePaddingRight - selectedImageWidth
        rectlanguageName.bottom = languageName.height + textPaddingTop

        rectlanguageDefault.left = linePaddingLeft
        // The default name starts right below the name.
        rectlanguageDefault.top = languageName.height + textPaddingTop
        rectlanguageDefault.right = linePaddingRight - selectedImageWidth
        rectlanguageDefault.bottom = viewHeight.toInt() + linePaddingBottom

        languageName.layout(rectlanguageName.left, rectlanguageName.top, rectlanguageName.right, rectlanguageName.bottom)
        languageDefaultName.layout(rectlanguageDefault.left, rectlanguageDefault.top, rectlanguageDefault.right, rectlanguageDefault.bottom)
    }
}
