/*
 * Builds a paged intro screen in code: a full-size ViewPager, a 220dp Lottie animation, previous
 * and next text buttons, a five-dot page indicator and a close image, all inside one FrameLayout.
 * The init block creates and adds the children, and onMeasure and onLayout then size and place
 * each one by hand rather than through layout params. isTablet only changes the side insets of the
 * two bottom buttons. Callers reach the children through the public nullable fields, which are
 * filled once init has run.
 */
package com.zalrebex.project.utils.ui

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.utils.ProjectUtils
import com.rd.PageIndicatorView
import com.rd.animation.type.AnimationType
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds

class WhyZangiFragmentActivityUI(context: Context, var isTablet: Boolean) : FrameLayout(context) {

    var viewPager: ViewPager? = null
    var animationView: LottieAnimationView? = null
    var nextBtn: TextView? = null
    var previewBtn: TextView? = null
    var pageIndicator: PageIndicatorView? = null
    var pageLiner: LinearLayout? = null
    var closeImageView: ImageView? = null

    /**
     * Children are added in this order, which is also the drawing order: the pager sits at the
     * back and the close image is drawn last, on top.
     */
    init {
        createViewPager()
        createAnimationView()
        createPreviewBtn()
        createPageIndicator()
        createNextBtn()
        createCloseImageView()
    }

    fun createViewPager() {
        viewPager = ViewPager(context).apply {
            id = ResourceIds.view_pager
        }
        addView(viewPager)
    }

    fun createAnimationView() {
        animationView = LottieAnimationView(context).apply {
            loop(false)
        }
        addView(animationView)
    }

    fun createCloseImageView() {
        closeImageView = ImageView(context).apply {
            id = ResourceIds.close_button
            background = ContextCompat.getDrawable(context, DrawableIds.cancel_button)
        }
        addView(closeImageView)
    }
    fun createNextBtn() {
        nextBtn = TextView(context).apply {
            id = ResourceIds.next_button_id
            setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.next, 0)
            maxLines = 1
            setTextColor(ContextCompat.getColor(context, ColorsManger.app_main_blue_color))
            textSize = 16f
        }
        addView(nextBtn)
    }

    fun createPreviewBtn() {
        previewBtn = TextView(context).apply {
            id = ResourceIds.preview_button_id
            maxLines = 1
            setTextColor(ContextCompat.getColor(context, ColorsManger.app_main_blue_color))
            textSize = 16f
            setCompoundDrawablesWithIntrinsicBounds(DrawableIds.prev, 0, 0, 0)
        }
        addView(previewBtn)
    }

    fun createPageIndicator() {
        pageLiner = LinearLayout(context)
        val layoutParams:LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity= Gravity.CENTER
        // The indicator is centred inside pageLiner, which onLayout stretches across the middle
        // half of the bottom row.
        pageLiner?.gravity = Gravity.CENTER
        pageIndicator = PageIndicatorView(context).apply {
            id = ResourceIds.pager_indicator
            setAnimationType(AnimationType.SLIDE)
            // With dynamic count off and count fixed at 5, the dots do not follow the pager's page
            // count, so a different number of pages needs count changed here.
            setDynamicCount(false)
            setInteractiveAnimation(true)
            selectedColor = ContextCompat.getColor(context, ColorsManger.app_main_blue_color)
            unselectedColor = ContextCompat.getColor(context, ColorResources.app_gray_4)
            setPadding(20)
            count = 5
            radius = 3
        }
        pageLiner?.addView(pageIndicator)
        addView(pageLiner)
    }

    /**
     * The pager fills the whole view and every other child is placed over it at absolute pixel
     * positions.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val height = bottom - top
        val width = right - left
        viewPager?.layout(0,0, width, height)

        // The animation is a 220dp square centred horizontally: if width is 1080 and getDp(220)
        // returns 660, its left edge is (1080 - 660) / 2 = 210.
        val animationViewLeft = ((width - getDp(220))/2)
        var animationViewTop = 0
        // The animation is pushed down only when width is not larger than height, by half the
        // width minus 100dp passed through ProjectUtils.pxToDp; otherwise it stays at the top.
        if (width <= height){
            animationViewTop = ProjectUtils.pxToDp((width/2) - getDp(100))
        }
        animationView?.layout(
            animationViewLeft,
            animationViewTop,
            animationViewLeft + getDp(220),
            animationViewTop + getDp(220))
        // All bottom controls share one 30dp row from height - 46dp to height - 16dp: the previous
        // button runs from the side inset to width/4, the indicator strip from width/4 to
        // 3·width/4, and the next button from 3·width/4 to width minus the inset. For width 1080
        // the split points are 270 and 810.
        if (isTablet){
            previewBtn?.layout(getDp(60), height - getDp(46), width/2/2, height - getDp(16))
            nextBtn?.layout(width/2 + width/2/2, height - getDp(46), width/2 + width/2/2 + width/2/2 - getDp(60), height - getDp(16))
        } else {
            previewBtn?.layout(getDp(10), height - getDp(46), width/2/2, height - getDp(16))
            nextBtn?.layout(width/2 + width/2/2, height - getDp(46), width/2 + width/2/2 + width/2/2 - getDp(10), height - getDp(16))
        }
        pageLiner?.layout(width/2/2, height - getDp(46), width/2 + width/2/2, height - getDp(16))
        // The close image is a 25dp square inset 16dp from the top and right edges.
        closeImageView?.layout(width - getDp(25) - getDp(16), getDp(16), width - getDp(16), getDp(16) + getDp(25))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        viewPager?.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))

        animationView?.measure(
            MeasureSpec.makeMeasureSpec(getDp(220), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(getDp(220), MeasureSpec.EXACTLY))

        previewBtn?.measure(
            MeasureSpec.makeMeasureSpec(getDp(30), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(getDp(30), MeasureSpec.EXACTLY))

        // The indicator strip is measured at exactly half the width, the same span it is given in
        // onLayout.
        pageLiner?.measure(
            MeasureSpec.makeMeasureSpec(width/2, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(getDp(30), MeasureSpec.EXACTLY))

        nextBtn?.measure(
            MeasureSpec.makeMeasureSpec(getDp(30), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(getDp(30), MeasureSpec.EXACTLY))

        closeImageView?.measure(
            MeasureSpec.makeMeasureSpec(getDp(25), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(getDp(25), MeasureSpec.EXACTLY))

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
