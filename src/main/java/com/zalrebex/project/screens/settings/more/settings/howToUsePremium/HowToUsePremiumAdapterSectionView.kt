/*
 * Shows one section of the how-to-use-premium list as a bold title over an optional description,
 * in which a "%" is swapped for a tappable link that calls unLockPremiumClick. init builds both
 * TextViews once, configure fills them from a model, and onMeasure then onLayout stack them inside
 * an 18dp margin. The link text is built on first use through spString and the same instance is
 * reused for every later description.
 */
package com.zalrebex.project.screens.settings.more.settings.howToUsePremium

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.StringResourceIds
import com.zalrebex.project.core.data.HowToUsePremiumData.HowToUsePremiumItemModel
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.utils.ColorsManger

/**
 * The constructor needs a callback, so this view cannot be inflated from XML; the lint warning
 * about that is suppressed.
 */
@SuppressLint("ViewConstructor")
class HowToUsePremiumAdapterSectionView(
    context: Context,
    private val unLockPremiumClick: () -> Unit,
): ViewGroup(context), HowToUsePremiumItem {
    //region ---------------- Private Fields ----------------
    private var tvTitle: TextView? = null
    private var tvDescription: TextView? = null
    /**
     * Backing field for spString; stays null until the getter first needs the link text.
     */
    private var _spString: SpannableString? = null
    /**
     * Used as the left, top and right inset, and divided by 3 as the gap under the title, e.g.
     * 54px gives an 18px gap.
     */
    private val margin by lazy { getDp(18) }
    //endregion

    //region ---------------- Initialization ----------------
    init {
        setBackgroundResource(ColorResources.background_color)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        createTvTitle()
        createTvDescription()
    }
    //endregion

    //region ---------------- Private Methods ----------------
    private fun createSpannableString() {
        // The whole unlock_premium string becomes the link text.
        _spString = SpannableString(context?.getString(StringResourceIds.unlock_premium))
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                unLockPremiumClick.invoke()
            }

            // The base call runs last, and it sets the paint colour to the paint's link colour,
            // which tvDescription sets through setLinkTextColor.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, ColorResources.app_main_blue_color)
                ds.isUnderlineText = true
                super.updateDrawState(ds)
            }
        }
        // The span covers the full string, from 0 to its length.
        _spString!!.setSpan(clickableSpan, 0, _spString?.length ?: 0, 0)
    }

    /**
     * Splits at the first "%", drops it and puts the link in its place, e.g. "Tap % now" gives
     * "Tap " + link + " now". The text must contain "%", as configure checks; otherwise indexOf
     * returns -1 and substring throws. Any later "%" stays in lastPart as plain text.
     */
    private fun createTextWithClickableText(text: String): SpannableStringBuilder {
        val firstPart = text.substring(0, text.indexOf("%"))
        val lastPart = text.substring(text.indexOf("%") + 1)
        val builder = SpannableStringBuilder(firstPart)
        builder.append(spString)
        builder.append(lastPart)
        return builder
    }

    private fun createTvDescription() {
        tvDescription = TextView(context).apply {
            setTextColor(ContextCompat.getColor(context, ColorResources.profie_sub_text_color))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            includeFontPadding = false
            // Without LinkMovementMethod, taps never reach the ClickableSpan's onClick.
            movementMethod = LinkMovementMethod.getInstance()
            setLinkTextColor(ContextCompat.getColor(context, ColorsManger.color_privacy_policy))
            highlightColor = ContextCompat.getColor(context, ColorsManger.color_black_transparent)
        }
        addView(tvDescription)
    }

    private fun createTvTitle() {
        tvTitle = TextView(context).apply {
            setTextColor(ContextCompat.getColor(context, ColorResources.app_main_blue_color))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
        }
        addView(tvTitle)
    }

    /**
     * Builds the span on first read, so createSpannableString runs at most once per view.
     */
    private val spString: SpannableString
        get() {
            if(_spString == null) {
                createSpannableString()
            }
            return _spString!!
        }
    //endregion

    //region ---------------- Public Methods ----------------
    override fun configure(model: HowToUsePremiumItemModel?) {
        model?.sectionTitle?.let {
            // sectionTitle must hold a number that is a string resource id, since it is converted
            // with toInt and passed to setText.
            tvTitle?.setText(it.toInt())
        }
        // A null description hides the view, and onMeasure then leaves out both its height and the
        // gap.
        if(model?.sectionDescription != null) {
            tvDescription?.visibility = VISIBLE
            // The text is resolved here only to look for "%"; without one, setText uses the
            // resource id directly.
            val str = context?.getString(model.sectionDescription!!)
            if(str?.contains("%") == true) {
                tvDescription?.text = createTextWithClickableText(str)
            } else {
                tvDescription?.setText(model.sectionDescription!!)
            }
        } else {
            tvDescription?.visibility = GONE
        }
    }
    //endregion

    //region ---------------- Override Methods ----------------
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        tvTitle?.let {
            it.layout(margin, margin, width - margin, margin + it.measuredHeight)
        }
        tvDescription?.let {
            // Starts the gap below the title, e.g. margin 54, title 60 gives top 54 + 60 + 18 =
            // 132.
            it.layout(margin, margin + (tvTitle?.measuredHeight ?: 0) + margin/3, width - margin, margin + (tvTitle?.measuredHeight ?: 0) + margin/3 + it.measuredHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // Both children get the width minus both side margins as an AT_MOST limit, and the full
        // height as their height limit.
        tvTitle?.measure(MeasureSpec.makeMeasureSpec(width - margin * 2, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST))
        tvDescription?.measure(MeasureSpec.makeMeasureSpec(width - margin * 2, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST))

        val descriptionHeight = if(tvDescription?.visibility == VISIBLE) (tvDescription?.measuredHeight ?: 0) + margin/3  else 0

        // Height is the top margin plus title plus description block, with no bottom margin, e.g.
        // 54 + 60 + (100 + 18) = 232; width is the spec size whatever the mode.
        setMeasuredDimension(width, margin + (tvTitle?.measuredHeight ?: 0) + descriptionHeight)
    }
    //endregion
}
