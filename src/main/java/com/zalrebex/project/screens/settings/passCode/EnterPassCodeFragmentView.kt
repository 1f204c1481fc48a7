/*
 * A custom ViewGroup that draws a title and a description straight onto its canvas, then lays out
 * a four-block PIN field and a numeric pad below them, for the create and confirm steps of a pass
 * code or wipe code. Both texts are pre-wrapped StaticLayouts, as wide as the view minus two side
 * margins. onMeasure builds them on the first pass and changeUi rebuilds them when the step
 * changes. onLayout stacks the PIN field under the texts and puts the pad no higher than the
 * vertical midpoint. Callers feed pad presses through numPadItemClick, which returns the digits
 * entered so far.
 */
package com.zalrebex.project.screens.settings.passCode

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getSp
import com.zalrebex.project.screens.ui.EditTextForPin
import com.zalrebex.project.screens.ui.NumPadView
import com.zalrebex.project.utils.ProjectUtils

import app.resources2.ColorResources
import app.resources2.StringResourceIds

class EnterPassCodeFragmentView : ViewGroup {

    /**
     * Picks the strings in createDescriptionLayout and changeUi, and whether onDraw draws the
     * description; changeUi is the path that also rebuilds the text.
     */
    var screenStep = ScreenStep.STEP_CREATE
    /**
     * Only the three-argument constructor sets this; the other two leave it null and also create
     * no children or paints, so those views have no PIN field or pad and wrap text with default
     * paints.
     */
    private var screenType: ScreenType? = null
    private var titleStaticLayout: StaticLayout? = null
    private var descriptionStaticLayout: StaticLayout? = null

    private val leftMargin by lazy { getDp(18) }
    private val topMargin by lazy { getDp(28) }

    private val screenHeight = ProjectUtils.getScreenWithAndHeigth()[1]

    private var titlePaint: TextPaint? = null
    private var descriptionPaint: TextPaint? = null

    private var editTextForPin: EditTextForPin? = null
    var numPad: NumPadView? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet)
    /**
     * The only constructor that builds children and paints; createViews adds the PIN field before
     * the pad.
     */
    constructor(context: Context?, screenType: ScreenType?) : super(context) {
        this.screenType = screenType
        setBackgroundResource(ColorResources.background_color)
        createViews()
        createPaints()
    }

    /**
     * On STEP_CONFIRM for a non-wipe screen an existing layout is kept as it is, so the text and
     * width from the create step stay; its height still counts in onMeasure and onLayout even
     * though onDraw skips it there. A null descriptionPaint falls back to a fresh anti-aliased
     * paint with default size and color.
     */
    private fun createDescriptionLayout(measuredWidth: Int) {
        if (screenStep == ScreenStep.STEP_CREATE) {
            if (screenType == ScreenType.WIPE_CODE) {
                descriptionStaticLayout = createStaticLayout(
                    context.getString(StringResourceIds.enter_wipe_cod_four_digits_description),
                    measuredWidth - leftMargin * 2,
                    descriptionPaint ?: TextPaint(Paint.ANTI_ALIAS_FLAG),
                    Layout.Alignment.ALIGN_NORMAL
                )
            } else {
                descriptionStaticLayout = createStaticLayout(
                    context.getString(StringResourceIds.enter_pass_cod_four_digits_description),
                    measuredWidth - leftMargin * 2,
                    descriptionPaint ?: TextPaint(Paint.ANTI_ALIAS_FLAG),
                    Layout.Alignment.ALIGN_NORMAL
                )
            }
        } else if (screenType == ScreenType.WIPE_CODE) {
            descriptionStaticLayout = createStaticLayout(
                context.getString(StringResourceIds.confirm_wipe_pass_code_four_digits_description),
                measuredWidth - leftMargin * 2,
                descriptionPaint ?: TextPaint(Paint.ANTI_ALIAS_FLAG),
                Layout.Alignment.ALIGN_NORMAL
            )
        } else if (descriptionStaticLayout == null) {
            descriptionStaticLayout = createStaticLayout(
                context.getString(StringResourceIds.enter_pass_cod_four_digits_description),
                measuredWidth - leftMargin * 2,
                descriptionPaint ?: TextPaint(Paint.ANTI_ALIAS_FLAG),
                Layout.Alignment.ALIGN_NORMAL
            )
        }

    }

    private fun createEditTextForPin() {
        editTextForPin = EditTextForPin(context)
        // Four blocks, which the create strings describe as four digits.
        editTextForPin?.setBlockCount(4)
        editTextForPin?.disableEditableMod()
        addView(editTextForPin)
    }

    private fun createNumPad() {
        numPad = NumPadView(context, false)
        addView(numPad)
    }

    private fun createPaints() {
        titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        titlePaint?.textSize = getSp(18.0f)
        titlePaint?.color = ContextCompat.getColor(context, ColorResources.color_black)
        descriptionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        descriptionPaint?.textSize = getSp(16.0f)
        descriptionPaint?.color =
            ContextCompat.getColor(context, ColorResources.additional_text_color_in_settings_page)
    }

    /**
     * From API 23 the Builder is used with its default spacing and font padding, while the older
     * constructor passes includePad false, so text heights can differ between API levels. For
     * example, if getDp(18) returns 54, a 1080-pixel view wraps text at 972 pixels.
     */
    private fun createStaticLayout(
        text: String,
        maxWidth: Int,
        textPaint: TextPaint,
        alignment: Layout.Alignment
    ): StaticLayout {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(text, 0, text.length, textPaint, maxWidth)
                .setAlignment(alignment)
                .build()
        } else {
            StaticLayout(text, 0, text.length, textPaint, maxWidth, alignment, 1.0f, 0.0f, false)
        }
    }

    private fun createViews() {
        createEditTextForPin()
        createNumPad()
    }

    /**
     * StaticLayout draws from its own origin, so the canvas is moved to (x, y) first; save and
     * restore keep that shift from reaching later draws. A null layout draws nothing.
     */
    private fun drawText(
        canvas: Canvas,
        startPositionYOnYAxis: Float,
        startPositionXOnXAxis: Float,
        staticLayout: StaticLayout?
    ) {
        canvas.save()
        canvas.translate(startPositionXOnXAxis, startPositionYOnYAxis)
        staticLayout?.draw(canvas)
        canvas.restore()
    }

    /**
     * The title depends only on the screen type, and the description is built at the same width.
     */
    private fun initStaticLayouts(measuredWidth: Int) {
        if (screenType == ScreenType.WIPE_CODE) {
            titleStaticLayout = createStaticLayout(
                context.getString(StringResourceIds.set_wipe_code),
                measuredWidth - leftMargin * 2,
                titlePaint ?: TextPaint(),
                Layout.Alignment.ALIGN_NORMAL
            )
        } else {
            titleStaticLayout = createStaticLayout(
                context.getString(StringResourceIds.enter_pass_cod),
                measuredWidth - leftMargin * 2,
                titlePaint ?: TextPaint(),
                Layout.Alignment.ALIGN_NORMAL
            )
        }
        createDescriptionLayout(measuredWidth)
    }

    /**
     * Rebuilds the title for the new step from the current width, then updates the description.
     * invalidate only redraws and does not request a new layout, so the PIN field and pad keep
     * their positions even if the text heights change.
     */
    fun changeUi(screenStep: ScreenStep, needClearText: Boolean) {
        this.screenStep = screenStep
        titleStaticLayout = createStaticLayout(
            context.getString(
                if (screenStep == ScreenStep.STEP_CREATE)
                    if (screenType == ScreenType.WIPE_CODE) {
                        StringResourceIds.set_wipe_code
                    } else {
                        StringResourceIds.enter_pass_cod
                    } else
                    if (screenType == ScreenType.WIPE_CODE) {
                        StringResourceIds.confirm_wipe_pass_code
                    } else {
                        StringResourceIds.confirm_pass_cod
                    }
            ),
            width - leftMargin * 2,
            titlePaint ?: TextPaint(),
            Layout.Alignment.ALIGN_NORMAL
        )
        createDescriptionLayout(width)
        if (needClearText) {
            editTextForPin?.clear()
        }
        invalidate()
    }

    fun clearInputText() {
        editTextForPin?.clear()
    }

    /**
     * Raw field text, unlike numPadItemClick, which strips "%" characters.
     */
    val enteredPassCode: String?
        get() = editTextForPin?.getText()

    /**
     * A null isDeleteItem counts as false. A delete removes one block; otherwise str goes into one
     * block. Returns the field text with every "%" removed, or null when there is no field.
     */
    fun numPadItemClick(str: String, isDeleteItem: Boolean?=false): String? {
        if (isDeleteItem == true) {
            editTextForPin?.deleteSingleItem()
        } else {
            editTextForPin?.setTextToSingleItem(str)
        }
        return editTextForPin?.getText()?.replace("%", "")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawText(canvas, topMargin.toFloat(), leftMargin.toFloat(), titleStaticLayout)
        // The description is drawn for a wipe code at either step and for a pass code only while
        // creating; the conversation-visibility screen never draws it.
        if ((screenType != ScreenType.CONVERSATION_VISIBILITY_CODE && screenStep == ScreenStep.STEP_CREATE) || (screenType == ScreenType.WIPE_CODE)) {
            drawText(
                canvas,
                topMargin.toFloat() + (titleStaticLayout?.height ?: 0),
                leftMargin.toFloat(),
                descriptionStaticLayout
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Centres the field: a width of 1080 and a field of 600 give left 240 and right 840.
        val leftPosition = (width - (editTextForPin?.measuredWidth ?: 0)) / 2
        val rightPosition = leftPosition + (editTextForPin?.measuredWidth ?: 0)
        // One top margin sits above the title and a second one separates the texts from the field.
        val yPos =
            topMargin * 2 + (titleStaticLayout?.height ?: 0) + (descriptionStaticLayout?.height ?: 0)
        var pinTopConstraint = yPos
        editTextForPin?.layout(leftPosition, pinTopConstraint, rightPosition, yPos + (editTextForPin?.measuredHeight ?: 0))
        pinTopConstraint += (editTextForPin?.measuredHeight ?: 0) + topMargin
        // The pad never starts above the midpoint: with a height of 2000 and a computed top of
        // 700, it starts at 1000.
        if (pinTopConstraint < height / 2) {
            pinTopConstraint = height / 2
        }
        numPad?.layout(leftMargin, pinTopConstraint, width - leftMargin, pinTopConstraint + (numPad?.measuredHeight ?: 0))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Built once from the first measured width; later width changes do not rebuild them here.
        if (titleStaticLayout == null || descriptionStaticLayout == null) {
            initStaticLayouts(measuredWidth)
        }
        editTextForPin?.measure(
            MeasureSpec.makeMeasureSpec(
                measuredWidth,
                MeasureSpec.AT_MOST
            ), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.AT_MOST)
        )
        // Reserves four top margins plus both text heights and the field height. For example, with
        // a height of 2000, a margin of 84, texts of 200 and a field of 150, 686 is reserved and
        // 1314 is left, which the next step caps at 1000.
        val topMarginWithTextWidth = topMargin * 4 + (titleStaticLayout?.height ?: 0) + (descriptionStaticLayout?.height ?: 0) + (editTextForPin?.measuredHeight ?: 0)
        val calculatedHeight = measuredHeight - topMarginWithTextWidth
        // the num pad takes the remaining height, but at most half of the view
        val needHeight =
            if (calculatedHeight <= measuredHeight / 2) calculatedHeight else measuredHeight / 2
        // The pad width leaves getDp(36) free, matching the leftMargin on each side that onLayout
        // uses.
        numPad?.measure(
            MeasureSpec.makeMeasureSpec(
                measuredWidth - getDp(36),
                MeasureSpec.EXACTLY
            ), MeasureSpec.makeMeasureSpec(needHeight, MeasureSpec.EXACTLY)
        )
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * A null or empty code leaves the field untouched.
     */
    fun setOldPassCodToWidgets(passCode: String?) {
        if (passCode == null || passCode.isEmpty()) {
            return
        }
        editTextForPin?.setText(passCode)
        invalidate()
    }

    enum class ScreenType {
        PASS_CODE, WIPE_CODE, CONVERSATION_VISIBILITY_CODE;

        companion object {
            /**
             * Scans every constant for the one whose ordinal equals index, so 0, 1 and 2 map in
             * declaration order and any other value, including a negative one, gives null.
             */
            fun getType(index: Int): ScreenType? {
                var screenType: ScreenType? = null
                for (type in values()) {
                    if (type.ordinal == index) {
                        screenType = type
                    }
                }
                return screenType
            }
        }
    }

    /**
     * Declared in order of use: create first, then confirm.
     */
    enum class ScreenStep {
        STEP_CREATE, STEP_CONFIRM
    }
}
