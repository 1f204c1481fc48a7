/*
 * Lays out a full-screen paging screen with a ViewPager filling the whole area and a Lottie
 * animation centered horizontally over it. A bottom row holds previewBtn on the left, a five-dot
 * page indicator in the middle and nextBtn on the right. The init block creates the children in
 * drawing order and exposes the pager, indicator, buttons and animation in public fields, so other
 * code can wire up paging and clicks. onMeasure gives each child a fixed or width-derived size.
 * onLayout then places each child at absolute offsets from this view's width and height, and
 * isTablet only widens the side insets of the two buttons.
 */
package com.zalrebex.project.screens.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import com.airbnb.lottie.LottieAnimationView
import com.zalrebex.project.core.getDp
import com.zalrebex.project.utils.ProjectUtils
import com.rd.PageIndicatorView
import com.rd.animation.type.AnimationType

@SuppressLint("ViewConstructor")
class GettingStartedScreenUI(context: Context, private var isTablet: Boolean) : FrameLayout(context) {
    /**
     * Used as both the width and the height of the animation slot; onLayout also uses it to center
     * that slot horizontally.
     */
    private val animationViewSize = getDp(220)

    var viewPager: ViewPager? = null

    var pageIndicator: PageIndicatorView? = null
    var nextBtn: TextView? = null
    var previewBtn: TextView? = null
    var animationView: LottieAnimationView? = null
    private var pageLiner: LinearLayout? = null

    /**
     * The pager is added first, so every later child is drawn above it; the indicator and the next
     * button are added last.
     */
    init {
        createViewPager()
        createAnimationView()
        createPreviewBtn()
        createPageIndicator()
        createNextBtn()
    }

    private fun createAnimationView() {
        animationView = LottieAnimationView(context)
        // Plays once per start rather than repeating.
        animationView?.loop(false)
        addView(animationView)
    }

    private fun createNextBtn() {
        nextBtn = TextView(context)
        nextBtn?.setId(ResourceIds.next_button_id)
        // The next drawable sits after the text, at the right of the button.
        nextBtn?.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.next, 0)
        nextBtn?.setMaxLines(1)
        nextBtn?.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_color))
        nextBtn?.setTextSize(18f)
        nextBtn?.setGravity(Gravity.CENTER)
        nextBtn?.setTextAlignment(TEXT_ALIGNMENT_TEXT_END)
        nextBtn?.setTypeface(Typeface.DEFAULT_BOLD)
        addView(nextBtn)
    }

    /**
     * The indicator is wrapped in a LinearLayout with centered gravity, so the dots stay centered
     * in the w/2-wide slot that onLayout gives the wrapper.
     */
    private fun createPageIndicator() {
        pageLiner = LinearLayout(context)
        var layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        pageLiner?.setGravity(Gravity.CENTER)

        pageIndicator = PageIndicatorView(context)
        pageIndicator?.id = ResourceIds.pager_indicator
        pageIndicator?.animationType = AnimationType.SLIDE
        // With dynamicCount off and the count set to 5, the indicator shows five dots whatever the
        // pager's adapter holds.
        pageIndicator?.dynamicCount = false
        pageIndicator?.interactiveAnimation = true
        pageIndicator?.selectedColor = ContextCompat.getColor(context, ColorResources.app_main_color)
        pageIndicator?.unselectedColor = ContextCompat.getColor(context, ColorResources.app_gray_4)
        pageIndicator?.padding = 20
        pageIndicator?.setCount(5)
        pageIndicator?.radius = 3
        pageLiner?.addView(pageIndicator)
        addView(pageLiner)
    }

    private fun createPreviewBtn() {
        previewBtn = TextView(context)
        previewBtn?.setId(ResourceIds.preview_button_id)
        previewBtn?.setMaxLines(1)
        previewBtn?.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_color))
        previewBtn?.setTextSize(18f)
        // Starts GONE, so it is not drawn until some caller makes it visible; onLayout still
        // assigns it a box.
        previewBtn?.setVisibility(View.GONE)
        previewBtn?.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.prev, 0, 0, 0)
        addView(previewBtn)
    }

    private fun createViewPager() {
        viewPager = ViewPager(context)
        viewPager?.setId(ResourceIds.view_pager)
        addView(viewPager)
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val h = b - t
        val w = r - l
        viewPager?.layout(0, 0, w, h)
        // When the view is wider than tall, the animation is pinned to the top. Otherwise its top
        // comes from half the width minus getDp(100), passed through ProjectUtils.pxToDp.
        val animationTop = if (w > h) {
            0
        } else {
            ProjectUtils.pxToDp(w / 2 - getDp(100))
        }
        // Centers horizontally: for a view 1080 wide and an animation size of 660, left is (1080 -
        // 660) / 2 = 210.
        val animationLeft = (w - animationViewSize)/2
        animationView?.layout(animationLeft, animationTop, animationLeft+animationViewSize, animationViewSize + animationTop)
        // When nextBtn has text, its box grows by getDp(5) above and below the bottom row, so the
        // 46 - 18 = 28 getDp row becomes 38 for that button.
        var scale = 0
        if(!nextBtn?.text.isNullOrEmpty() ){
            scale = getDp(5)
        }
        // isTablet only changes the side inset, getDp(60) instead of getDp(10). nextBtn is
        // right-aligned at that inset and takes its measured width, which onMeasure pins to
        // getDp(100).
        if (isTablet) {
            previewBtn?.layout(getDp(60), h - getDp(46), w / 4, h - getDp(18))
            nextBtn?.layout(w - getDp(60)- nextBtn!!.measuredWidth, h - getDp(46)-scale, w - getDp(60), h - getDp(18)+scale)
        } else {
            previewBtn?.layout(getDp(10), h - getDp(46), w / 4, h - getDp(18))
            nextBtn?.layout(w - getDp(10) - nextBtn!!.measuredWidth , h - getDp(46)-scale, w - getDp(10), h - getDp(18)+scale)
        }
        // The indicator wrapper spans the middle half, from w/4 to 3w/4; for w = 1000 that is 250
        // to 750, the same w/2 width onMeasure gave it.
        pageLiner?.layout(w / 4, h - getDp(46), w / 2 + w / 4, h - getDp(18));
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        val h = MeasureSpec.getSize(heightMeasureSpec)

        // The pager and the indicator wrapper follow the incoming width; every other child gets a
        // fixed getDp size.
        viewPager?.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        animationView?.measure(MeasureSpec.makeMeasureSpec(animationViewSize, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(animationViewSize, MeasureSpec.EXACTLY))
        previewBtn?.measure(MeasureSpec.makeMeasureSpec(getDp(30), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getDp(30), MeasureSpec.EXACTLY))
        pageLiner?.measure(MeasureSpec.makeMeasureSpec(w / 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getDp(30), MeasureSpec.EXACTLY))
        nextBtn?.measure(MeasureSpec.makeMeasureSpec(getDp(100), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getDp(30), MeasureSpec.EXACTLY))

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

}
