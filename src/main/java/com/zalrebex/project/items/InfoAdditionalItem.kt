/*
 * Builds a 49dp-high row: a horizontal LinearLayout holds a single-line title, a weighted empty
 * spacer that pushes the description to the end, and the description text. A progress bar is
 * created lazily on the first startAnimation call and laid over the row, centered vertically near
 * the end edge; stopAnimation only hides it. Text sizes and alignment come from PaintManager
 * paints, while each TextView's color is set on it directly.
 */
package com.zalrebex.project.items

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.PaintManager
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.utils.ZProgressBar
import kotlin.math.roundToInt

/**
 * A null context falls back to MainApplication.mainContext for the view itself, but the title
 * lookup in init then yields an empty string.
 */
class InfoAdditionalItem(context: Context?, titleRes: Int, private var isTitleColorBlue: Boolean = false, private val isPremiumFeature: Boolean = false) : FrameLayout(context ?: MainApplication.mainContext), ILoadingView {
    private var linearLayout: LinearLayout? = null
    private var titleTextView: TextView? = null

    private var title: String
        get() = titleTextView?.text?.toString() ?: ""
        set(title) { titleTextView?.setText(title) }

    var description: String
        get() = descriptionTextView?.text?.toString() ?: ""
        set(value) { descriptionTextView?.setText(value) }


    private val leftRightMargin = getDp(25f)
    private val progressBarSize = getDp(24)

    /**
     * Declared above the init block, so its null initializer runs before init creates the view; a
     * declaration placed after init would reset the created view to null.
     */
    private var descriptionTextView: TextView?=null
    private var _progressBar: ZProgressBar? = null

    init {
        layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDp(49))
        linearLayout = LinearLayout(getContext())
        linearLayout?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(linearLayout)
        // Call order fixes the LinearLayout's child order: title, spacer, description from start
        // to end.
        createTextView()
        createEmptyLayout()
        createDescriptionTextView()

        // Assigned only after createTextView, because the title setter writes into titleTextView
        // and the text would be lost while that view is null.
        title = context?.getResources()?.getString(titleRes) ?: ""
        setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)
    }

    private fun createDescriptionTextView() {
        descriptionTextView = TextView(getContext())
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        layoutParams.marginEnd = leftRightMargin.toInt()
        descriptionTextView?.layoutParams = layoutParams
        val paint = descriptionPaint
        descriptionTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.textSize)
        descriptionTextView?.setTextColor(ContextCompat.getColor(getContext(), ColorResources.contact_info_call_button_color))
        descriptionTextView?.setTextAlignment(paint.textAlign.ordinal)
        linearLayout?.addView(descriptionTextView)
    }

    private fun createProgressBar() {
        _progressBar = ZProgressBar(getContext())
        _progressBar?.visibility = View.GONE
        val margin = getDp(20)
        val layoutParams = FrameLayout.LayoutParams(progressBarSize, progressBarSize)
        layoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.END
        layoutParams.setMarginEnd(margin)
        _progressBar?.layoutParams = layoutParams
        // Added to the FrameLayout after the LinearLayout, so it is drawn above the row's text.
        addView(_progressBar!!)
    }

    private fun createEmptyLayout() {
        val emptyLayout = FrameLayout(getContext())
        val layoutParam = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Weight 1 gives the spacer all leftover width, which holds the description against its
        // end margin.
        layoutParam.weight = 1f
        emptyLayout.layoutParams = layoutParam

        linearLayout?.addView(emptyLayout)
    }

    private fun createTextView() {
        titleTextView = TextView(getContext())
        titleTextView?.setTypeface(Typeface.DEFAULT)
        titleTextView?.setEllipsize(TextUtils.TruncateAt.END)
        titleTextView?.maxLines = 1
        val layoutParam = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParam.gravity = Gravity.CENTER_VERTICAL
        layoutParam.marginStart = leftRightMargin.roundToInt()
        layoutParam.marginEnd = leftRightMargin.roundToInt()
        titleTextView?.layoutParams = layoutParam
        titleTextView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,0, 0)
        titleTextView?.compoundDrawablePadding = 0
        // Only the paint's text size and alignment are used here; the text color is picked below
        // from isTitleColorBlue.
        val paint = titilePaint
        titleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.textSize)

        if (isTitleColorBlue)
            titleTextView?.setTextColor(ContextCompat.getColor(getContext(), ColorResources.contact_info_call_button_color) )
        else
            titleTextView?.setTextColor(ContextCompat.getColor(getContext(), ColorResources.color_black) )
        titleTextView?.setTextAlignment(paint.textAlign.ordinal)

        linearLayout?.addView(titleTextView)

    }

    private val descriptionPaint: Paint
        get() = PaintManager.getInfoAdditionalItemDescPaint()

    /**
     * Creates the bar on first access and returns the same instance afterwards.
     */
    private val progressBar: ZProgressBar
        get() {
            if (_progressBar == null) {
                createProgressBar()
            }
            return _progressBar!!
        }

    private val titilePaint: TextPaint
        get(): TextPaint {
            // Blue titles get the blue paint unchanged; otherwise the black paint is recolored
            // with the conversation text color before it is returned.
            if (isTitleColorBlue) {
                return PaintManager.getInfoAdditionalItemPaintBlue()
            }
            val paint = PaintManager.getInfoAdditionalItemPaintBlack()
            paint.color = ContextCompat.getColor(getContext(), ColorsManger.conversation_messages_text_color)
            return paint
        }


    fun setNewTitle(title: String?) {
        // A null title clears the text.
        this.title = title ?: ""
        invalidate()
    }

    override fun startAnimation() {
        val progressBar = this.progressBar
        progressBar.visibility = View.VISIBLE
    }

    override fun stopAnimation() {
        // Uses the backing field rather than progressBar, so stopping before any start creates no
        // bar.
        _progressBar?.visibility = View.GONE
    }

}
