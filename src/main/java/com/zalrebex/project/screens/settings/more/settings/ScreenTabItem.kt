/*
 * A settings row view that positions its children by hand: an icon, a one-line title, an optional
 * wrapped description, a divider and a progress bar created on demand. configureItem fills the
 * children from caller data. onMeasure then computes the row height into PARENT_VIEW_HEIGHT, which
 * onLayout reads when it hands off to isRight or isLeft, chosen by OrientationManager.isRtl. The
 * progress bar exists only after startAnimation first runs, and measure and layout skip it until
 * then. setProgress reuses the description line for progress text.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getPx
import com.zalrebex.project.core.hidden
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.ILogView
import com.zalrebex.project.items.ILoadingView
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.SimpleTextView
import com.zalrebex.project.utils.ZProgressBar

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.StringResourceIds

class ScreenTabItem(context: Context) : FrameLayout(context), ILoadingView, ILogView {

    var itemText: SimpleTextView? = null
    var itemDescription: TextView? = null
    var itemIcon: ImageView? = null
    var itemLine: View? = null
    /**
     * The progress bar is square, so this one size is used for both its width and height.
     */
    private val progressBarWidthHeight = getDp(24)
    val IMAGE_SIZE = getDp(36)
    val LINE_HEIGHT = getPx(1)
    val MARGIN_TOP = getDp(8)
    /**
     * This is the row height. onMeasure changes it whenever the description is visible, and sets
     * it back to 50dp when it is not. Layout reads it for the text, description and divider
     * positions.
     */
    var PARENT_VIEW_HEIGHT = getDp(50)

    /**
     * Backing field for the progress bar, filled only through the progressBar getter; a null check
     * on it avoids creating the bar.
     */
    private var _progressBar: ZProgressBar? = null
    /**
     * Rebuilt in each onMeasure while the description is visible; its height decides the row
     * height.
     */
    private var descriptionLayout: StaticLayout? = null

    /**
     * The order of addView calls sets drawing order: icon, title, description, divider; the
     * progress bar is added last when created, so it draws on top.
     */
    init {
        this.setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        createItemIcon()
        createItemText()
        createItemDescription()
        createLine()
    }

    private fun createItemDescription() {
        this.itemDescription = TextView(this.context)
        // The size is a pixel value from a dimension resource, which is why COMPLEX_UNIT_PX is
        // used below; if the lookup yields null, the size is 0f.
        val spScale = context?.resources?.getDimensionPixelOffset(DimensionIds.more_desc_size)?.toFloat() ?: 0f
        this.itemDescription?.setTextSize(TypedValue.COMPLEX_UNIT_PX, spScale)
        // It starts hidden, so a fresh row measures 50dp high until configureItem or setProgress
        // shows it.
        this.itemDescription?.visibility = View.GONE
        addView(this.itemDescription)
    }

    private fun createItemIcon() {
        itemIcon = ImageView(context)
        val icon = ContextCompat.getDrawable(context, DrawableIds.ic_menu_paid_calls_and_credit_history_1)
        itemIcon?.setImageDrawable(icon)
        addView(itemIcon)
    }

    private fun createItemText() {
        this.itemText = SimpleTextView(this.context)
        this.itemText?.textColor = ContextCompat.getColor(this.context, ColorResources.color_black)
        // 17 is scaled by the FONT_SCALE_SIZE setting (default 1) and truncated; for example, 1.2
        // gives 20.4, which becomes 20.
        this.itemText?.textSize = (17 * ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1f)).toInt()
        this.itemText?.multiLine = false
        this.itemText?.isElipSizeEnd = true
        this.itemText?.text = this.context.resources.getString(StringResourceIds.low_bandwidch_mode_title)
        // Gravity is fixed here at creation and is not updated if isRtl changes later.
        if (OrientationManager.isRtl) {
            itemText?.gravity = Gravity.RIGHT
        } else {
            itemText?.gravity = Gravity.LEFT
        }
        this.addView(this.itemText)
    }

    /**
     * Wraps the text at the given width, using the view's own paint so that line metrics match
     * what it draws; it throws if textView is null and always returns true.
     */
    private fun createLayout(width: Int, textView: TextView?): Boolean {
        val text = textView!!.text
        val textLength = text.length
        val textPaint = textView!!.paint
        descriptionLayout = StaticLayout(text, 0, textLength, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        return true
    }

    private fun createLine() {
        itemLine = View(context)
        itemLine?.setBackgroundColor(ContextCompat.getColor(context, ColorResources.divider_color))
        addView(itemLine)
    }

    private fun createProgressBar() {
        _progressBar = ZProgressBar(context)
        _progressBar!!.visibility = View.GONE
        addView(_progressBar)
    }

    /**
     * Measures a throwaway TextView at most deviceWidth wide with unbounded height, and returns
     * the height the text would need.
     */
    private fun getHeight(context: Context, text: String, textSize: Int, deviceWidth: Int): Int {
        val textView = TextView(context)
        textView.text = text
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        val widthMeasureSpec = MeasureSpec.makeMeasureSpec(deviceWidth, MeasureSpec.AT_MOST)
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        textView.measure(widthMeasureSpec, heightMeasureSpec)
        return textView.measuredHeight
    }

    /**
     * The bar is created and added on first read, so onMeasure and onLayout check _progressBar
     * first to avoid creating it.
     */
    private val progressBar: ZProgressBar
        get() {
            if (_progressBar == null) {
                createProgressBar()
            }
            return _progressBar!!
        }

    /**
     * resId, visiblity, lineVisiblity and isChangedColor are force-unwrapped, so null for any of
     * them throws; text and decription may be null.
     */
    fun configureItem(text: CharSequence?, decription: CharSequence?, resId: Int?, visiblity: Int?, lineVisiblity: Int?, isChangedColor: Boolean?) {
        this.itemText?.text = text
        this.itemDescription?.text = decription
        this.itemDescription?.visibility = visiblity!!
        if (isChangedColor!!) {
            this.itemDescription?.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_color))
            invalidate()
        } else {
            this.itemDescription?.setTextColor(ContextCompat.getColor(context, ColorResources.profie_sub_text_color))
        }
        itemIcon?.setImageResource(resId!!)
        itemLine?.visibility = lineVisiblity!!
    }

    // Left-to-right layout: icon at the start, texts to its right.
    fun isLeft(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l

        if (itemDescription?.visibility == View.GONE) {
            // The title starts at 18+36+18 = 72dp, the same 72dp that onMeasure reserves, and is
            // centred by paint height; for example, a 50dp row with 20dp text gives a top of 15dp.
            itemIcon?.layout(getDp(18), MARGIN_TOP, getDp(18) + IMAGE_SIZE, MARGIN_TOP + IMAGE_SIZE)
            val textTop = (PARENT_VIEW_HEIGHT - itemText!!.getTextHeightPaint()) / 2
            itemText?.layout(getDp(18) * 2 + IMAGE_SIZE, textTop, getDp(18) * 2 + IMAGE_SIZE + itemText!!.measuredWidth, textTop + itemText!!.getTextHeightPaint() + getDp(3))
        } else {
            itemIcon?.layout(getDp(18), MARGIN_TOP, getDp(18) + IMAGE_SIZE, MARGIN_TOP + IMAGE_SIZE)
            itemText?.layout(getDp(18) * 2 + IMAGE_SIZE, MARGIN_TOP, getDp(18) * 2 + IMAGE_SIZE + itemText!!.measuredWidth, MARGIN_TOP + itemText!!.getTextHeightPaint() + getDp(2))
            // The description sits just under the title and fills the space to the right edge and
            // down to the row bottom.
            itemDescription?.layout(getDp(18) * 2 + IMAGE_SIZE, MARGIN_TOP + itemText!!.getTextHeightPaint() + getDp(2), width, PARENT_VIEW_HEIGHT)
        }

        // The divider starts under the text column and straddles the bottom of the row.
        itemLine?.layout(getDp(18) * 2 + IMAGE_SIZE, PARENT_VIEW_HEIGHT - getPx(2), getDp(18) * 2 + IMAGE_SIZE + width, PARENT_VIEW_HEIGHT + LINE_HEIGHT)
    }

    // Right-to-left layout: icon at the end, texts to its left.
    fun isRight(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l

        if (itemDescription?.visibility == View.GONE) {
            // This mirrors isLeft: the icon sits 18dp in from the right edge, and the title ends
            // 72dp from it.
            itemIcon?.layout(width - getDp(18) - IMAGE_SIZE, MARGIN_TOP, width - getDp(18), MARGIN_TOP + IMAGE_SIZE)
            // Unlike isLeft, this centres by textSize rather than paint height, then shifts the
            // title 2dp up.
            val textTop = (PARENT_VIEW_HEIGHT - itemText!!.textSize) / 2
            itemText?.layout(width - getDp(72) - itemText!!.measuredWidth, textTop - getDp(2), width - getDp(72), textTop + itemText!!.getTextHeightPaint() + getDp(3))
        } else {
            itemIcon?.layout(width - getDp(18) - IMAGE_SIZE, MARGIN_TOP, width - getDp(18), MARGIN_TOP + IMAGE_SIZE)
            itemText?.layout(width - getDp(72) - itemText!!.measuredWidth, MARGIN_TOP, width - getDp(72), MARGIN_TOP + itemText!!.getTextHeightPaint() + getDp(2))
            itemDescription?.gravity = Gravity.END
            itemDescription?.gravity = Gravity.RIGHT
            // The description spans from 16dp on the left to the title's end edge, aligned right.
            itemDescription?.layout(getDp(16), MARGIN_TOP + itemText!!.getTextHeightPaint() + getDp(2), width - getDp(72), PARENT_VIEW_HEIGHT)
        }
        itemLine?.layout(0, PARENT_VIEW_HEIGHT - getPx(2), width - getDp(72), PARENT_VIEW_HEIGHT + LINE_HEIGHT)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // FrameLayout first places children by its own rules; the calls below then overwrite the
        // positions of the known children.
        super.onLayout(changed, l, t, r, b)

        if (OrientationManager.isRtl) {
            isRight(changed, l, t, r, b)
        } else {
            isLeft(changed, l, t, r, b)
        }

        // The bar is centred vertically 20dp from the right edge, whichever layout direction is in
        // use.
        if (_progressBar != null) {
            val paddingHorizontal = getDp(20)
            val x = measuredWidth - progressBarWidthHeight - paddingHorizontal
            val y = ((measuredHeight - progressBarWidthHeight) / 2)
            progressBar.layout(x, y, x + progressBarWidthHeight, y + progressBarWidthHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var deviceWidth = MeasureSpec.getSize(widthMeasureSpec)
        // A spec size of 0, as an unspecified width can give, falls back to the display width.
        if (deviceWidth <= 0) deviceWidth = ProjectUtils.getDisplaySize().x

        itemIcon?.measure(MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(IMAGE_SIZE, MeasureSpec.EXACTLY))

        if (itemDescription != null && itemDescription?.visibility == View.VISIBLE) {
            // The width left after the 72dp text start and a 16dp margin; for example, a 360dp row
            // gives 272dp.
            val descriptionWidth = (deviceWidth - getDp(72) - getDp(16))
            createLayout(if (descriptionWidth <= 0) deviceWidth else descriptionWidth, itemDescription)
            // StaticLayout reports the width it was built with, so with 272dp of room the check is
            // false and the row becomes 50dp plus the wrapped height; two 16dp lines, for example,
            // give 82dp.
            PARENT_VIEW_HEIGHT = if ((descriptionLayout!!.width) < deviceWidth - getDp(72) - getDp(16))
                getDp(60) else getDp(50) + descriptionLayout!!.height.toInt()
            itemDescription?.measure(MeasureSpec.makeMeasureSpec(deviceWidth - getDp(72) - getDp(16), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(descriptionLayout!!.height, MeasureSpec.AT_MOST))
        } else {
            PARENT_VIEW_HEIGHT = getDp(50)
        }

        itemText?.measure(widthMeasureSpec - getDp(72), MeasureSpec.makeMeasureSpec(itemText!!.getTextHeightPaint(), MeasureSpec.EXACTLY))
        itemLine?.measure(MeasureSpec.makeMeasureSpec(deviceWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(LINE_HEIGHT, MeasureSpec.EXACTLY))

        if (_progressBar != null) {
            progressBar.measure(progressBarWidthHeight, progressBarWidthHeight)
        }

        // The height request is ignored: the width is always deviceWidth and the height is
        // PARENT_VIEW_HEIGHT.
        setMeasuredDimension(deviceWidth, PARENT_VIEW_HEIGHT)
    }

    override fun setProgress(progress: String) {
        itemDescription!!.text = progress
        itemDescription!!.hidden(false)
        // The description is shown for any progress text, then hidden again when the text is
        // empty.
        if (progress == "") itemDescription!!.hidden(true)
        invalidate()
    }

    override fun startAnimation() {
        // The first call creates and adds the bar through the getter, and the next layout pass
        // positions it.
        progressBar.visibility = View.VISIBLE
    }

    override fun stopAnimation() {
        // This reads the backing field, so stopping before any start does not create a bar.
        _progressBar?.visibility = View.GONE
    }
}
