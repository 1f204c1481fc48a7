/*
 * Draws a calculator-style keypad of ten digits, a delete key and an optional fingerprint key, and
 * maps touch points back to those keys. onMeasure calls initSizes, which derives one square key
 * size and the column and row offsets from the measured size. onDraw uses those offsets to set the
 * bounds of each drawable from DrawableManager.numPadDrawablesManager and paints it. The three
 * hit-test methods read those same drawables' bounds. A touch can only match a key if the getters
 * return the instances that onDraw positioned and a draw has already run.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.NumPadDrawablesManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService

/**
 * hasFingerprint is fixed at construction and only gates drawing; the touch methods ignore it and
 * check only the UNLOCK_WITH_FINGERPRINT setting.
 */
class NumPadView(context: Context, private var hasFingerprint: Boolean) : View(context) {

    /**
     * Both margins are resolved through getDp on first access, which happens in the first
     * onMeasure via calculateItemSize.
     */
    private val leftRightMargin by lazy {
        getDp(18)
    }
    private val itemsBetweenMargin by lazy {
        getDp(16)
    }

    /**
     * Layout state written only by initSizes, so it stays 0 until the first measure pass. All keys
     * are then drawn as itemSize by itemSize squares.
     */
    private var itemSize = 0
    private var secondRowTop = 0
    private var thirdRowTop = 0
    private var forthRowTop = 0
    private var sevenRowTop = 0
    private var centerWidth = 0
    private var centerItemStart = 0
    private var rightItemStart = 0
    private var leftItemStart = 0

    /**
     * Result of a hit test. NONE covers a touch outside every key, a null event, or a
     * fingerprint-key touch while the fingerprint setting is off.
     */
    enum class NumbersTouch {
        NONE, ZERO, ONE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, DELETE, FINGERPRINT
    }


    /**
     * Picks the largest square that fits both axes and returns the smaller of the per-column and
     * per-row limits. Example with leftRightMargin 54, itemsBetweenMargin 48 and a 1080x1400 view:
     * width gives (1080-108-96)/3 = 292, height gives (1400-192-54)/4 = 288, so keys are 288.
     */
    private fun calculateItemSize(): Int {
        // Three columns share the width after a side margin on each edge and two gaps between
        // columns; integer division drops any remainder.
        val calculatedW = (measuredWidth - leftRightMargin * 2 - itemsBetweenMargin * 2) / 3
        // Four rows share the height after four between-row gaps and one side margin are reserved.
        val calculatedH = (measuredHeight - itemsBetweenMargin * 4 - leftRightMargin) / 4
        // The smaller value wins so the square keys fit in both directions; a view too small for
        // the margins yields zero or a negative size.
        return if (calculatedH > calculatedW) calculatedW else calculatedH
    }

    /**
     * Row one starts at y 0 with no top margin; the left column starts at leftItemStart.
     */
    private fun drawOne(canvas: Canvas) {
        val oneDrawable = DrawableManager.numPadDrawablesManager.getOne(context)
        oneDrawable.setBounds(leftItemStart, 0, leftItemStart + itemSize, itemSize)
        oneDrawable.draw(canvas)
    }

    private fun drawTwo(canvas: Canvas) {

        val twoDrawable = DrawableManager.numPadDrawablesManager.getTwo(context)
        twoDrawable.setBounds(centerItemStart, 0, centerItemStart + itemSize, itemSize)
        twoDrawable.draw(canvas)
    }

    private fun drawThree(canvas: Canvas) {

        val threeDrawable = DrawableManager.numPadDrawablesManager.getThree(context)
        threeDrawable.setBounds(rightItemStart, 0, rightItemStart + itemSize, itemSize)
        threeDrawable.draw(canvas)
    }

    private fun drawFour(canvas: Canvas) {

        val fourDrawable = DrawableManager.numPadDrawablesManager.getFour(context)
        fourDrawable.setBounds(leftItemStart, secondRowTop, leftItemStart + itemSize, secondRowTop + itemSize)
        fourDrawable.draw(canvas)
    }

    private fun drawFive(canvas: Canvas) {

        val fiveDrawable = DrawableManager.numPadDrawablesManager.getFive(context)
        fiveDrawable.setBounds(centerItemStart, secondRowTop, centerItemStart + itemSize, secondRowTop + itemSize)
        fiveDrawable.draw(canvas)
    }

    private fun drawSix(canvas: Canvas) {

        val sixDrawable = DrawableManager.numPadDrawablesManager.getSix(context)
        sixDrawable.setBounds(rightItemStart, secondRowTop, rightItemStart + itemSize, secondRowTop + itemSize)
        sixDrawable.draw(canvas)
    }

    private fun drawSeven(canvas: Canvas) {

        val sevenDrawable = DrawableManager.numPadDrawablesManager.getSeven(context)
        sevenDrawable.setBounds(leftItemStart, thirdRowTop, leftItemStart + itemSize, thirdRowTop + itemSize)
        sevenDrawable.draw(canvas)
    }

    private fun drawEight(canvas: Canvas) {

        val eightDrawable = DrawableManager.numPadDrawablesManager.getEight(context)
        eightDrawable.setBounds(centerItemStart, thirdRowTop, centerItemStart + itemSize, thirdRowTop + itemSize)
        eightDrawable.draw(canvas)
    }

    private fun drawNine(canvas: Canvas) {

        val nineDrawable = DrawableManager.numPadDrawablesManager.getNine(context)
        nineDrawable.setBounds(rightItemStart, thirdRowTop, rightItemStart + itemSize, thirdRowTop + itemSize)
        nineDrawable.draw(canvas)
    }

    /**
     * Zero sits in the centre column of the fourth row, below eight.
     */
    private fun drawZero(canvas: Canvas) {

        val zeroDrawable = DrawableManager.numPadDrawablesManager.getZero(context)
        zeroDrawable.setBounds(centerItemStart, forthRowTop, centerItemStart + itemSize, forthRowTop + itemSize)
        zeroDrawable.draw(canvas)
    }

    /**
     * Delete takes the right column of the fourth row, below nine.
     */
    private fun drawDelete(canvas: Canvas) {

        val deleteDrawable = DrawableManager.numPadDrawablesManager.getDelete(context)
        deleteDrawable.setBounds(rightItemStart, forthRowTop, rightItemStart + itemSize, forthRowTop + itemSize)
        deleteDrawable.draw(canvas)
    }

    /**
     * Uses the left slot of the fourth row, which stays empty when this key is not drawn.
     */
    private fun drawFingerprint(canvas: Canvas) {
        val fingerPrint = DrawableManager.numPadDrawablesManager.getFingerprint(context)
        fingerPrint.setBounds(leftItemStart, forthRowTop, leftItemStart + itemSize, forthRowTop + itemSize)
        fingerPrint.draw(canvas)
    }


    /**
     * Every draw call resets each drawable's bounds from the current layout fields; these bounds
     * are what the touch methods test against later.
     */
    override fun onDraw(canvas: Canvas) {
        drawOne(canvas)
        drawTwo(canvas)
        drawThree(canvas)
        drawFour(canvas)
        drawFive(canvas)
        drawSix(canvas)
        drawSeven(canvas)
        drawEight(canvas)
        drawNine(canvas)
        drawZero(canvas)
        drawDelete(canvas)
        // Both the stored setting and the constructor flag must be true. Otherwise the fingerprint
        // drawable keeps whatever bounds it had before, so a touch there can still match it in the
        // hit tests.
        if (ZangiConfigurationService.getBoolean("UNLOCK_WITH_FINGERPRINT", false) && hasFingerprint) {
            drawFingerprint(canvas)
        }
    }

    /**
     * Tests the touch point against each key's drawable bounds in order 1 to 9, then 0, delete and
     * fingerprint. The first bounds that contain the point decide the result, so overlapping
     * bounds resolve to the earlier key.
     */
    fun getTouchType(event: MotionEvent?): NumbersTouch {
        // A null event yields NONE instead of throwing.
        event ?: return NumbersTouch.NONE
        // when(true) runs the branches top to bottom and takes the first condition that is true.
        // Coordinates are truncated to Int, so a touch at x 347.9 is tested as 347.
        return when (true) {
            DrawableManager.numPadDrawablesManager.getOne(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.ONE
            }
            DrawableManager.numPadDrawablesManager.getTwo(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.TWO
            }
            DrawableManager.numPadDrawablesManager.getThree(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.THREE
            }
            DrawableManager.numPadDrawablesManager.getFour(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.FOUR
            }
            DrawableManager.numPadDrawablesManager.getFive(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.FIVE
            }
            DrawableManager.numPadDrawablesManager.getSix(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.SIX
            }
            DrawableManager.numPadDrawablesManager.getSeven(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.SEVEN
            }
            DrawableManager.numPadDrawablesManager.getEight(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.EIGHT
            }
            DrawableManager.numPadDrawablesManager.getNine(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.NINE
            }
            DrawableManager.numPadDrawablesManager.getZero(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.ZERO
            }
            DrawableManager.numPadDrawablesManager.getDelete(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.DELETE
            }
            // The fingerprint key is reported only while the setting is on; with it off, a touch
            // inside its bounds gives NONE rather than falling through.
            DrawableManager.numPadDrawablesManager.getFingerprint(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) ->
                if (ZangiConfigurationService.getBoolean("UNLOCK_WITH_FINGERPRINT", false))
                    NumbersTouch.FINGERPRINT
                else NumbersTouch.NONE
            else -> NumbersTouch.NONE
        }
    }

    /**
     * Same lookup order and result as getTouchType, but the event must be non-null. The drawables
     * are fetched with the caller's context, which shadows the view's own context inside this
     * method.
     */
    fun getNumbersTouchType(context: Context, event: MotionEvent): NumbersTouch {
        return when (true) {
            DrawableManager.numPadDrawablesManager.getOne(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.ONE
            }
            DrawableManager.numPadDrawablesManager.getTwo(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.TWO
            }
            DrawableManager.numPadDrawablesManager.getThree(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.THREE
            }
            DrawableManager.numPadDrawablesManager.getFour(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.FOUR
            }
            DrawableManager.numPadDrawablesManager.getFive(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.FIVE
            }
            DrawableManager.numPadDrawablesManager.getSix(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.SIX
            }
            DrawableManager.numPadDrawablesManager.getSeven(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.SEVEN
            }
            DrawableManager.numPadDrawablesManager.getEight(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.EIGHT
            }
            DrawableManager.numPadDrawablesManager.getNine(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.NINE
            }
            DrawableManager.numPadDrawablesManager.getZero(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.ZERO
            }
            DrawableManager.numPadDrawablesManager.getDelete(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                NumbersTouch.DELETE
            }
            DrawableManager.numPadDrawablesManager.getFingerprint(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) ->
                if (ZangiConfigurationService.getBoolean("UNLOCK_WITH_FINGERPRINT", false))
                    NumbersTouch.FINGERPRINT
                else NumbersTouch.NONE
            else -> NumbersTouch.NONE
        }
    }

    /**
     * Returns the drawable under the touch point instead of an enum, using the same key order and
     * first-match rule as getNumbersTouchType. Null means no key was hit, or the fingerprint key
     * was hit while the setting is off.
     */
    fun getTouchedNumberDrawable(context: Context, event: MotionEvent): Drawable? {
        return when (true) {
            DrawableManager.numPadDrawablesManager.getOne(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                DrawableManager.numPadDrawablesManager.getOne(context)
            }
            DrawableManager.numPadDrawablesManager.getTwo(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                DrawableManager.numPadDrawablesManager.getTwo(context)
            }
            DrawableManager.numPadDrawablesManager.getThree(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                DrawableManager.numPadDrawablesManager.getThree(context)
            }
            DrawableManager.numPadDrawablesManager.getFour(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                DrawableManager.numPadDrawablesManager.getFour(context)
            }
            DrawableManager.numPadDrawablesManager.getFive(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                DrawableManager.numPadDrawablesManager.getFive(context)
            }
            DrawableManager.numPadDrawablesManager.getSix(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                DrawableManager.numPadDrawablesManager.getSix(context)
            }
            DrawableManager.numPadDrawablesManager.getSeven(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                DrawableManager.numPadDrawablesManager.getSeven(context)
            }
            DrawableManager.numPadDrawablesManager.getEight(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                DrawableManager.numPadDrawablesManager.getEight(context)
            }
            DrawableManager.numPadDrawablesManager.getNine(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                DrawableManager.numPadDrawablesManager.getNine(context)
            }
            DrawableManager.numPadDrawablesManager.getZero(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                DrawableManager.numPadDrawablesManager.getZero(context)
            }
            DrawableManager.numPadDrawablesManager.getDelete(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) -> {
                DrawableManager.numPadDrawablesManager.getDelete(context)
            }
            // The fingerprint drawable is returned only when the stored setting allows it;
            // hasFingerprint is not consulted here.
            DrawableManager.numPadDrawablesManager.getFingerprint(context)
                    .bounds.contains(event.x.toInt(), event.y.toInt()) ->
                if (ZangiConfigurationService
                                .getBoolean("UNLOCK_WITH_FINGERPRINT", false)
                ) DrawableManager.numPadDrawablesManager.getFingerprint(context)
                else null
            else -> null
        }
    }


    /**
     * The superclass call must come first because it sets measuredWidth and measuredHeight, which
     * initSizes reads; the default measurement is kept unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        initSizes()
    }

    /**
     * Derives every key position from itemSize and the view centre. Continuing the 1080-wide,
     * 288-key example: centerWidth 540, centre column at 396, left at 60, right at 732; rows start
     * at 0, 336, 672 and 1008.
     */
    private fun initSizes() {
        itemSize = calculateItemSize()
        centerWidth = measuredWidth / 2
        // Centring the middle column on half the width keeps the grid horizontally symmetric
        // whatever the side margins are.
        centerItemStart = centerWidth - itemSize / 2
        // The side columns sit one key plus one gap away from the centre column, so the leftover
        // horizontal space ends up split evenly on both sides.
        leftItemStart = centerItemStart - itemsBetweenMargin - itemSize
        rightItemStart = centerItemStart + itemsBetweenMargin + itemSize
        // Rows step down by key size plus one gap from a first row at y 0, so the grid is
        // top-aligned and any spare height falls below the fourth row.
        secondRowTop = itemSize + itemsBetweenMargin
        thirdRowTop = secondRowTop + itemSize + itemsBetweenMargin
        forthRowTop = thirdRowTop + itemSize + itemsBetweenMargin
    }
}
