/*
 * Horizontally scrolling strip of icon tabs bound to a ViewPager, which draws a fixed-size
 * highlight that slides under the current tab as pages scroll. setViewPager stores the pager,
 * registers the inner page listener and calls notifyDataSetChanged. That call rebuilds one image
 * view per adapter page from the adapter's icons and gives every tab an equal share of the width.
 * The listener records the scroll position and offset and invalidates, so onDraw can place the
 * highlight between the current and the next tab. Selecting a page also expands the emoji view and
 * shows its bottom tab.
 */
package com.zalrebex.project

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.resources2.ColorResources
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.DrawableManager

class PagerSlidingTabStrip(context: Context, val emojiView: EmojiView) :
    HorizontalScrollView(context) {

    /**
     * Adapter contract for icons and for whether a tap may switch to a page; notifyDataSetChanged
     * adds no tabs for adapters that do not implement it.
     */
    interface IconTabProvider {
        fun getPageIconDrawable(position: Int): Drawable?
        fun canScrollToTab(position: Int): Boolean
    }

    private val pageListener = PageListener()
    private var pager: ViewPager? = null

    private var tabCount: Int = 0
    /**
     * Shared drawable whose bounds are reset on every draw before it is painted.
     */
    private val selectedBackground = DrawableManager.selectedBackground
    private var currentPosition = 0

    /**
     * Fraction from 0 up to 1 of the way from currentPosition toward the next page, as reported by
     * the ViewPager.
     */
    private var currentPositionOffset = 0f
    private var backgroundFram = Rect()

    private var tabsContainer: LinearLayout? = null

    init {
        // Without this, the scroll view may skip onDraw, and the highlight would never be painted.
        setWillNotDraw(false)
        // Stretches the container to the viewport width so that the weighted tabs share the whole
        // strip.
        isFillViewport = true
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        fitsSystemWindows = true

        tabsContainer = LinearLayout(context)
        tabsContainer?.orientation = LinearLayout.HORIZONTAL
        tabsContainer?.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        addView(tabsContainer)
    }

    private fun addIconTab(position: Int, resId: Drawable?) {
        val tabView = AppCompatImageView(context)
        tabView.isFocusable = true
        tabView.setImageDrawable(resId)
        tabView.scaleType = ImageView.ScaleType.CENTER
        // A tap switches the pager's page unless the adapter vetoes it; the page change then
        // reaches PageListener, which moves the highlight.
        tabView.setOnClickListener {
            val provider = pager!!.adapter
            if (provider is IconTabProvider) {
                if (!provider.canScrollToTab(position)) {
                    return@setOnClickListener
                }
            }
            pager?.currentItem = position
        }
        tabsContainer?.addView(tabView)
        tabView.isSelected = position == currentPosition
    }

    /**
     * Weight 1 with MATCH_PARENT width splits the width equally; with 4 tabs, each gets a quarter.
     * Missing children are skipped through the null-safe calls.
     */
    private fun updateTabStyles() {
        for (i in 0 until tabCount) {
            val v: View? = tabsContainer?.getChildAt(i)
            v?.setPadding(0, 0, 0, getDp(8))
            v?.layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                1.0f
            )
        }
    }

    fun notifyDataSetChanged() {
        tabsContainer?.removeAllViews()
        // Requires setViewPager to have run first, since the pager and its adapter are
        // dereferenced without checks.
        tabCount = pager!!.adapter!!.count

        for (i in 0 until tabCount) {
            val providerPage = pager!!.adapter
            if (providerPage is IconTabProvider) {
                addIconTab(i, providerPage.getPageIconDrawable(i))
            }
        }
        updateTabStyles()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (isInEditMode || tabCount == 0) {
            return
        }

        val currentTab: View? = tabsContainer?.getChildAt(currentPosition)
        var lineLeft = currentTab?.left?.toFloat() ?: 0f
        var lineRight = currentTab?.right?.toFloat() ?: 0f

        // While scrolling, move the highlight between the current and the next tab
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            val nextTab = tabsContainer?.getChildAt(currentPosition + 1)
            val nextTabLeft = nextTab?.left?.toFloat() ?: 0f
            val nextTabRight = nextTab?.right?.toFloat() ?: 0f
            // Linear blend of the two tabs' edges; for a current tab at 0..100, a next tab at
            // 100..200 and an offset of 0.25, this gives 25..125.
            lineLeft = (currentPositionOffset * nextTabLeft + (1f - currentPositionOffset) * lineLeft)
            lineRight = (currentPositionOffset * nextTabRight + (1f - currentPositionOffset) * lineRight)
        }

        // Only the tab's center is used; the highlight is always 32dp wide and 32dp tall from the
        // top. Continuing the example, the center is 75, so the bounds are 75±16dp.
        val l = (lineLeft.toInt() + lineRight.toInt()) / 2
        backgroundFram.set(l - getDp(16), 0, l + getDp(16), getDp(32))
        selectedBackground?.bounds = backgroundFram
        selectedBackground?.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Measures the container at exactly the strip's width, so the tabs fill it rather than
        // growing wider and scrolling.
        val newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY)
        tabsContainer?.measure(newWidthMeasureSpec, heightMeasureSpec)
    }

    private inner class PageListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // The position is the left page of the pair being shown, and the offset moves toward
            // position + 1.
            currentPosition = position
            currentPositionOffset = positionOffset

            invalidate()
        }

        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageSelected(position: Int) {
            // Every selection expands the emoji view and shows its bottom tab; only the first page
            // also re-enables scrolling.
            emojiView.setExpanded()
            val listener = emojiView.emojiListener
            listener?.showBottomTab(true, true)
            if (position == 0) {
                emojiView.setScrollEnable()
            }
        }
    }

    fun setViewPager(pager: ViewPager) {
        this.pager = pager

        // notifyDataSetChanged reads the adapter's page count, so an adapter is required here.
        if (pager.adapter == null) {
            throw IllegalStateException("ViewPager does not have adapter instance.")
        }

        // This single-listener setter replaces any listener set before it.
        pager.setOnPageChangeListener(pageListener)

        notifyDataSetChanged()
    }
}
