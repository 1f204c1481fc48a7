/*
 * Builds a passcode-entry screen as a custom ViewGroup on a black background, stacking a lock
 * icon, a centred title, a four-block pin field and a num pad in one column. The constructor
 * creates the children. onMeasure sizes them, and onLayout stacks them from the top using those
 * sizes. onDraw paints the lock icon into the gap that onLayout leaves above the title. Key
 * presses reach the pin field through numPadItemClick, and an optional waiting message is created
 * on first request and sized and placed only while visible.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.screens.utils.getContinueButtonHeight

class UnLockAppScreen(context: Context) : ViewGroup(context) {

    /**
     * topMargin is the unit for vertical spacing: the icon top sits at 2 × topMargin and the title
     * starts half a margin below the icon.
     */
    private val topMargin by lazy { getDp(28) }
    private val leftMargin by lazy { getDp(18) }

    private val lockIconWidth by lazy { getDp(30) }
    private val lockIconHeight by lazy { getDp(42) }

    /**
     * Stays null until getWrongPassCodeWaitingText is first called, and onMeasure and onLayout
     * skip it while null or not VISIBLE.
     */
    private var _wrongPassCodeWaitingText: TextView? = null

    private var lockDrawable: Drawable? = null

    var title: TextView? = null

    var etTextForPin: EditTextForPin? = null

    var numPad: NumPadView? = null

    /**
     * Creation order is child order, and children are drawn in that order, so the waiting text,
     * added only later, draws above the others.
     */
    init {
        setBackgroundResource(ColorResources.color_black_universal)
        initDrawable()
        createTitle()
        createEditTextForPin()
        createNumPad()
    }

    private fun createEditTextForPin() {
        etTextForPin = EditTextForPin(context)
        etTextForPin?.setBlockCount(4)
        etTextForPin?.disableEditableMod()
        etTextForPin?.setColor(ColorResources.color_white)
        addView(etTextForPin)
    }

    private fun createNumPad() {
        numPad = NumPadView(context, true)
        addView(numPad)
    }

    private fun createTitle() {
        title = TextView(context)
        title?.setText(StringResourceIds.enter_pass_cod)
        title?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        title?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        title?.gravity = Gravity.CENTER
        addView(title)
    }

    private fun createWrongPassCodeWaitingText() {
        _wrongPassCodeWaitingText = TextView(context)
        _wrongPassCodeWaitingText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        _wrongPassCodeWaitingText?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        _wrongPassCodeWaitingText?.gravity = Gravity.CENTER
        addView(_wrongPassCodeWaitingText)
    }

    private fun initDrawable() {
        lockDrawable = ContextCompat.getDrawable(context, DrawableIds.ic_lock)
    }

    fun clearInputText() {
        etTextForPin?.clear()
    }

    /**
     * Creates the text view on first call and returns the same instance afterwards, so callers can
     * set its text and visibility.
     */
    fun getWrongPassCodeWaitingText(): TextView {
        if (_wrongPassCodeWaitingText == null) {
            createWrongPassCodeWaitingText()
        }
        return _wrongPassCodeWaitingText!!
    }

    // Returns the entered pin with the "%" characters removed
    fun numPadItemClick(str: String, delete: Boolean? = false): String? {
        // The flag is nullable, and only true deletes; null and false both write str into the pin
        // field.
        if (delete == true) {
            etTextForPin?.deleteSingleItem()
        } else {
            etTextForPin?.setTextToSingleItem(str)
        }
        // Yields null when the pin field is absent.
        return etTextForPin?.getText()?.replace("%", "")
    }

    /**
     * The background set in init clears the ViewGroup's will-not-draw state, which lets this
     * override run.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Centres the icon horizontally: with width 1080 px and an icon 90 px wide, left = 495.
        val left = (width - lockIconWidth) / 2
        lockDrawable?.setBounds(left, topMargin * 2, left + lockIconWidth, topMargin * 2 + lockIconHeight)
        lockDrawable?.draw(canvas)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Starts below the icon's bottom edge, so with topMargin 56 px and icon height 84 px, top
        // = 112 + 28 + 84 = 224.
        var top = topMargin * 2 + topMargin / 2 + lockIconHeight

        val titleLeft = (width - (title?.measuredWidth ?: 0)) / 2
        title?.layout(titleLeft, top, titleLeft + (title?.measuredWidth ?: 0), top + (title?.measuredHeight ?: 0))
        top += (title?.measuredHeight ?: 0) + topMargin

        val pinTextLeft = (width - (etTextForPin?.measuredWidth ?: 0)) / 2
        etTextForPin?.layout(pinTextLeft, top, pinTextLeft + (etTextForPin?.measuredWidth ?: 0), top + (etTextForPin?.measuredHeight ?: 0))
        top += (etTextForPin?.measuredHeight ?: 0) + 2 * topMargin
        // The num pad never starts above the vertical middle of the screen
        if (top < height / 2) {
            top = height / 2
        }

        // Insetting by leftMargin (18 dp) on each side matches the width − getDp(36) given to the
        // num pad in onMeasure.
        numPad?.layout(leftMargin, top, width - leftMargin, top + (numPad?.measuredHeight ?: 0))

        // The waiting text is centred on the whole view rather than placed in the column, so it
        // overlays the other children.
        if (_wrongPassCodeWaitingText != null && _wrongPassCodeWaitingText!!.visibility == View.VISIBLE) {
            val v = _wrongPassCodeWaitingText!!
            val l = (width - v.measuredWidth) / 2
            val t = (height - v.measuredHeight) / 2
            v.layout(l, t, l + v.measuredWidth, t + v.measuredHeight)
        }
    }

    /**
     * Ignores the spec modes and takes the given sizes as this view's own size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // An exact full width lets CENTER gravity centre the title text, and its height is capped
        // at getContinueButtonHeight().
        title?.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(getContinueButtonHeight(), MeasureSpec.AT_MOST)
        )

        etTextForPin?.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )

        // The num pad gets the height left after five margins, the icon, the title and the pin
        // field, capped at half the view. With height 2000, topMargin 56, icon 84, title 60 and
        // pin field 100, that gives 2000 − 524 = 1476, which is capped to 1000.
        var sizeForNumPad = height - (topMargin * 5 + lockIconHeight + (title?.measuredHeight
            ?: 0) + (etTextForPin?.measuredHeight ?: 0))
        if (sizeForNumPad > height / 2) {
            sizeForNumPad = height / 2
        }
        numPad?.measure(
            MeasureSpec.makeMeasureSpec(width - getDp(36), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(sizeForNumPad, MeasureSpec.EXACTLY)
        )

        // With an exact full height, the text view spans the view vertically, and its CENTER
        // gravity does the vertical centring.
        if (_wrongPassCodeWaitingText != null && _wrongPassCodeWaitingText!!.visibility == View.VISIBLE) {
            val v = _wrongPassCodeWaitingText!!
            v.measure(
                MeasureSpec.makeMeasureSpec(width - getDp(36), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }

        setMeasuredDimension(width, height)
    }
}
