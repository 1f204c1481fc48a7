/*
 * A FrameLayout that shows one premium how-to entry: an optional logo with a clickable title
 * beside it, then a description, a fixed bold heading, the how-to text and an underlined unlock
 * link. The init block creates and adds the six children once, and configure fills them from a
 * HowToUsePremiumItemModel. onMeasure sizes every child against the width minus the margins and
 * sums their heights. onLayout then places the children by hand from those measured heights, so it
 * relies on onMeasure having run first.
 */
package com.zalrebex.project.screens.settings.more.settings.howToUsePremium

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.StringResourceIds
import com.zalrebex.project.core.data.HowToUsePremiumData.HowToUsePremiumItemModel
import com.zalrebex.project.core.getDp

/**
 * The constructor takes a click callback, so there is no (Context, AttributeSet) constructor and
 * the view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class HowToUsePremiumAdapterItemView(
    context: Context,
    private val unLockPremiumClick: () -> Unit
) : FrameLayout(context), HowToUsePremiumItem {

    /**
     * Used as the side inset, the top offset, the gap between logo and title, and (halved) the gap
     * above the description.
     */
    private val margin: Int by lazy { getDp(18) }
    /**
     * The fixed logo width in both passes; it also moves the title's left edge and shrinks its
     * width limit.
     */
    val IMAGE_VIEW_SIZE = getDp(32)

    /**
     * Each child is assigned once by its create function during init and is then reused by
     * configure, onMeasure and onLayout.
     */
    private var tvTitle: TextView? = null
    private var tvDescription: TextView? = null
    private var tvHowToUse: TextView? = null
    private var tvHowToUseDescription: TextView? = null
    private var tvUnLockPremium: TextView? = null
    private var titleLogoImageView: ImageView? = null

    init {
        setBackgroundResource(ColorResources.background_color)
        // Only the width from the parent's spec is kept; onMeasure replaces the height with the
        // summed content height.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        createTitleLogoImageView()
        createTvTitle()
        createTvDescription()
        createTvHowToUse()
        createHowToUseDescription()
        createTvUnLockPremium()
    }

    private fun createHowToUseDescription() {
        tvHowToUseDescription = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        tvHowToUseDescription?.setTextColor(
            ContextCompat.getColor(context, ColorResources.profie_sub_text_color)
        )
        addView(tvHowToUseDescription)
    }

    private fun createTitleLogoImageView() {
        titleLogoImageView = ImageView(context)
        addView(titleLogoImageView)
    }

    private fun createTvDescription() {
        tvDescription = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        tvDescription?.setTextColor(
            ContextCompat.getColor(context, ColorResources.profie_sub_text_color)
        )
        addView(tvDescription)
    }

    private fun createTvHowToUse() {
        tvHowToUse = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        tvHowToUse?.setTextColor(
            ContextCompat.getColor(context, ColorResources.color_black)
        )
        tvHowToUse?.setTypeface(Typeface.DEFAULT_BOLD)
        // The heading text is fixed here; configure never changes it.
        tvHowToUse?.setText(StringResourceIds.how_to_use)
        addView(tvHowToUse)
    }

    private fun createTvTitle() {
        tvTitle = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        }
        tvTitle?.setTextColor(
            ContextCompat.getColor(context, ColorResources.invite_icon_color)
        )
        tvTitle?.getPaint()?.setUnderlineText(true)
        // The title and the unlock link share the same callback, so tapping either has the same
        // effect.
        tvTitle?.setOnClickListener {
            unLockPremiumClick.invoke()
        }
        addView(tvTitle)
    }

    private fun createTvUnLockPremium() {
        tvUnLockPremium = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        tvUnLockPremium?.setTextColor(
            ContextCompat.getColor(context, ColorResources.app_main_blue_color)
        )
        tvUnLockPremium?.getPaint()?.setUnderlineText(true)
        tvUnLockPremium?.setText(StringResourceIds.unlock_premium_to_try)

        tvUnLockPremium?.setOnClickListener {
            unLockPremiumClick.invoke()
        }
        addView(tvUnLockPremium)
    }

    /**
     * A null model or null fields leave the earlier text untouched, which matters when the view is
     * reused for another item. A null model still falls into the "coming soon" branch below.
     */
    override fun configure(model: HowToUsePremiumItemModel?) {
        model?.title?.let { tvTitle?.setText(it) }
        model?.description?.let { tvDescription?.setText(it) }

        // -1 hides the logo. A null imgRes skips both branches' effects, so visibility and
        // drawable stay as they were.
        if (model?.imgRes == -1) {
            titleLogoImageView?.visibility = GONE
        } else {
            model?.imgRes?.let {
                titleLogoImageView?.visibility = VISIBLE
                titleLogoImageView?.setImageDrawable(ContextCompat.getDrawable(context, it))
            }
        }

        // The colour is set in both branches, so a red "coming soon" state doesn't carry over when
        // the view is reconfigured with real text.
        if (model?.howToUseDescription != null) {
            tvHowToUseDescription?.setTextColor(
                ContextCompat.getColor(context, ColorResources.profie_sub_text_color)
            )
            tvHowToUseDescription?.setText(model.howToUseDescription!!)
        } else {
            tvHowToUseDescription?.setTextColor(
                ContextCompat.getColor(context, ColorResources.app_red_1)
            )
            tvHowToUseDescription?.setText(StringResourceIds.coming_soon)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Logo at the top left with the title beside it; the other views are stacked below the title
        val imageHeight = titleLogoImageView?.measuredHeight ?: 0
        titleLogoImageView?.layout(
            margin,
            (margin),
            margin + IMAGE_VIEW_SIZE,
            margin + imageHeight
        )

        val tvTitleHeight = tvTitle?.measuredHeight ?: 0
        // The title starts after the margin, the logo and a second margin, pulled back 2dp. With
        // an 18px margin and a 32px logo, left = 36 + 32 − 2px.
        tvTitle?.layout(
            margin * 2 + IMAGE_VIEW_SIZE - getDp(2),
            margin,
            width - margin,
            margin + tvTitleHeight
        )

        // Description top = margin + title height + half a margin. For example, 18 + 24 + 9 = 51
        // with an 18px margin and a 24px title.
        val tvDescHeight = margin + (tvTitle?.measuredHeight ?: 0) + (margin / 2)
        tvDescription?.layout(
            margin,
            tvDescHeight,
            width - margin,
            tvDescHeight + (tvDescription?.measuredHeight ?: 0)
        )

        // From here on each view starts at the previous view's bottom, with no extra gap.
        val tvHowToUseTop = tvDescHeight + (tvDescription?.measuredHeight ?: 0)
        tvHowToUse?.let {
            tvHowToUse?.layout(
                margin, tvHowToUseTop,
                width - margin,
                tvHowToUseTop + (tvHowToUse?.measuredHeight ?: 0)
            )
        }

        val tvHowToUseDesc = tvHowToUseTop + (tvHowToUse?.measuredHeight ?: 0)
        tvHowToUseDescription?.let {
            tvHowToUseDescription?.layout(
                margin, tvHowToUseDesc, width - margin, tvHowToUseDesc + (tvHowToUseDescription?.measuredHeight ?: 0)
            )
        }

        val unLockPremiumHeight = tvHowToUseDesc + (tvHowToUseDescription?.measuredHeight ?: 0)
        tvUnLockPremium?.let {
            tvUnLockPremium?.layout(
                margin, unLockPremiumHeight, width - margin, unLockPremiumHeight + (tvUnLockPremium?.measuredHeight ?: 0)
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // The logo is measured directly with the raw size value rather than with a spec built by
        // makeMeasureSpec.
        titleLogoImageView?.measure(IMAGE_VIEW_SIZE, IMAGE_VIEW_SIZE)
        // Text views are limited to the width minus both side margins; the title also leaves room
        // for the logo beside it. Their height is capped at the full available height.
        tvTitle?.measure(
            MeasureSpec.makeMeasureSpec(width - (margin * 3 + IMAGE_VIEW_SIZE - getDp(2)), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )
        tvDescription?.measure(
            MeasureSpec.makeMeasureSpec(width - (margin * 2), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )
        tvHowToUse?.measure(
            MeasureSpec.makeMeasureSpec(width - (margin * 2), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )
        tvHowToUseDescription?.measure(
            MeasureSpec.makeMeasureSpec(width - (margin * 2), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )
        tvUnLockPremium?.measure(
            MeasureSpec.makeMeasureSpec(width - (margin * 2), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )

        // The height is two margins plus the five text heights. The logo's height and the
        // half-margin gap used in onLayout are not included.
        setMeasuredDimension(width,
            (margin * 2) +
                    (tvTitle?.measuredHeight ?: 0) +
                    (tvDescription?.measuredHeight ?: 0) +
                    (tvHowToUse?.measuredHeight ?: 0) +
                    (tvHowToUseDescription?.measuredHeight ?: 0) +
                    (tvUnLockPremium?.measuredHeight ?: 0)
        )
    }
}
