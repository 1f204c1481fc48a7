/*
 * Builds the premium settings screen in code: a ScrollView holding one RelativeLayout whose
 * children are stacked by BELOW rules that each name a sibling's resource id. The chain runs
 * toolbar, logo, three text blocks, three icon-led lines, an underlined learn-more label and two
 * pill-shaped buttons. The toolbar, the learn-more label and the two buttons are public, so the
 * owner can attach listeners after construction. The terms and privacy row is not built by init;
 * the owner must call createTermsOfUseAndPrivacyPolicy afterwards, because that row anchors below
 * tv_monthly and takes its two click callbacks from the caller.
 */
package com.zalrebex.project.screens.settings.premium

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.screens.utils.getContinueButtonHeight
import com.zalrebex.project.screens.utils.getContinueButtonWith
import com.zalrebex.project.utils.SimpleTextView

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class PremiumFragmentView(context: Context) : ScrollView(context) {
    lateinit var toolBar: Toolbar
    private lateinit var appLogo: ImageView
    private lateinit var txt1: TextView
    private lateinit var txt2: TextView
    private lateinit var txt3: TextView
    /**
     * Assigned in init before any create call, so it is not lateinit; every create method adds its
     * view here.
     */
    private var scrollContainer: RelativeLayout
    lateinit var tvLearnMore: TextView
    lateinit var tvFreeTrial: TextView
    lateinit var tvMonthly: TextView
    private lateinit var tvTermsOfUsAndPrivacyPolicy: TextView

    init {
        // Fills the parent in both directions; the params type is FrameLayout's.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        setBackgroundResource(ColorResources.background_color)
        scrollContainer = RelativeLayout(context)
        // ScrollView takes one direct child, so all rows go into this container rather than into
        // the scroll view itself.
        addView(scrollContainer)

        // Each call after the toolbar names an earlier call's id in its BELOW rule. Renaming an id
        // or dropping a call leaves the next row without an anchor, and that row then sits at the
        // container's top.
        createToolBar()
        createAppLogo()
        createText1()
        createText2()
        createText3()
        createAllTexts()
        createLearnMoreButton()
        createTvFreeTrial()
        createMonthly()
    }

    /**
     * Adds three icon-led lines, text4, text4_c and text4_d, each chained below the one before,
     * starting under text3. The first uses SimpleTextView with a wrap-content width and a rendered
     * bitmap. The other two are plain full-width TextViews that use the drawable resource
     * directly.
     */
    private fun createAllTexts() {
        val view = SimpleTextView(context)
        view.id = ResourceIds.text4_id
        var params = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.BELOW, ResourceIds.text3_id)
        params.topMargin = getDp(16)
        params.leftMargin = getDp(18)
        params.rightMargin = getDp(18)
        view.layoutParams = params
        view.text = context?.getString(StringResourceIds.premium_page_txt_4)
        view.textSize = 16
        view.align = Layout.Alignment.ALIGN_NORMAL
        view.isElipSizeEnd = false
        view.leftBitmapPadding = getDp(8)
        view.multiLine = true
        view.textColor = ContextCompat.getColor(context, ColorsManger.color_black)
        // Render the icon drawable into a bitmap for the custom text view
        val drawable = ContextCompat.getDrawable(context, DrawableIds.premium_text_icon)!!
        // Sizes the bitmap to the drawable's intrinsic size, so the icon is drawn 1:1.
        // createBitmap needs positive dimensions, so the drawable must report an intrinsic width
        // and height.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Bounds cover the whole canvas, so draw() paints the icon across the full bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        view.setCompoundDrawablesWithIntrinsicBounds(bitmap, null)
        scrollContainer.addView(view)

        val view1 = TextView(context)
        view1.id = ResourceIds.text4_c_id
        params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.BELOW, ResourceIds.text4_id)
        params.leftMargin = getDp(18)
        params.rightMargin = getDp(18)
        view1.layoutParams = params
        view1.text = context?.getString(StringResourceIds.premium_page_txt_4_c)
        view1.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black))
        view1.textSize = 16f
        // Passing 0 for top, right and bottom leaves only the left icon. The 8dp padding below
        // matches leftBitmapPadding on the first line, so the three icons line up.
        view1.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.premium_text_icon, 0, 0, 0)
        view1.compoundDrawablePadding = getDp(8)
        scrollContainer.addView(view1)

        val view2 = TextView(context)
        view2.id = ResourceIds.text4_d_id
        params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.BELOW, ResourceIds.text4_c_id)
        params.leftMargin = getDp(18)
        params.rightMargin = getDp(18)
        view2.layoutParams = params
        view2.text = context?.getString(StringResourceIds.premium_page_txt_4_d)
        view2.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black))
        view2.textSize = 16f
        view2.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.premium_text_icon, 0, 0, 0)
        view2.compoundDrawablePadding = getDp(8)
        scrollContainer.addView(view2)
    }

    /**
     * Centres the logo horizontally directly under the toolbar, with no top margin.
     */
    private fun createAppLogo() {
        appLogo = ImageView(context)

        appLogo.id = ResourceIds.app_logo
        val params = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.addRule(RelativeLayout.BELOW, ResourceIds.toolbar)
        appLogo.layoutParams = params
        appLogo.setImageDrawable(DrawableManager.appDrawableInPremium)
        scrollContainer.addView(appLogo)
    }

    /**
     * Full-width label 32dp below the last icon line, with centred text. Its click handling is
     * left to the owner through the public field.
     */
    private fun createLearnMoreButton() {
        tvLearnMore = TextView(context)
        tvLearnMore.id = ResourceIds.learn_more_button
        val params = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.BELOW, ResourceIds.text4_d_id)
        params.topMargin = getDp(32)
        tvLearnMore.layoutParams = params
        tvLearnMore.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black))
        tvLearnMore.gravity = Gravity.CENTER
        val spannable = SpannableString(context?.getString(StringResourceIds.learn_more_button))
        // Underlines the whole string so the label reads as a link, with no ClickableSpan
        // involved.
        spannable.setSpan(UnderlineSpan(), 0, spannable.length, 0)
        tvLearnMore.text = spannable
        scrollContainer.addView(tvLearnMore)
    }

    /**
     * Second pill button, 6dp below the free-trial button. It uses the same size helpers and
     * background selector, so both buttons match in size and look.
     */
    private fun createMonthly() {
        tvMonthly = TextView(context)
        tvMonthly.id = ResourceIds.tv_monthly
        val params = RelativeLayout.LayoutParams(
            getContinueButtonWith(),
            getContinueButtonHeight()
        )
        params.addRule(RelativeLayout.BELOW, ResourceIds.tv_free_trial)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.topMargin = getDp(6)
        tvMonthly.layoutParams = params
        tvMonthly.setTextColor(ContextCompat.getColor(context, ColorsManger.color_white))
        tvMonthly.setBackgroundResource(DrawableIds.reg_continue_btn_shape_selector)
        tvMonthly.text = context?.getString(StringResourceIds.monthly)
        tvMonthly.gravity = Gravity.CENTER
        scrollContainer.addView(tvMonthly)
    }

    /**
     * Headline directly under the logo, 26sp and bold, with 18dp side margins like the other text
     * rows.
     */
    private fun createText1() {
        txt1 = TextView(context)
        txt1.id = ResourceIds.text_id
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.BELOW, ResourceIds.app_logo)
        params.topMargin = getDp(16)
        params.leftMargin = getDp(18)
        params.rightMargin = getDp(18)
        txt1.layoutParams = params
        txt1.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black))
        txt1.textSize = 26f
        val boldString = SpannableString(context?.getString(StringResourceIds.fatest_and_more_secure))
        // The bold span covers the full string. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge from becoming bold.
        boldString.setSpan(
            StyleSpan(Typeface.BOLD), 0, boldString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val stringBuilder = SpannableStringBuilder()
        stringBuilder.append(boldString)
        txt1.text = stringBuilder
        scrollContainer.addView(txt1)
    }

    /**
     * Body paragraph under the headline, 16dp below it.
     */
    private fun createText2() {
        txt2 = TextView(context)
        txt2.id = ResourceIds.text2_id
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.BELOW, ResourceIds.text_id)
        params.topMargin = getDp(16)
        params.leftMargin = getDp(18)
        params.rightMargin = getDp(18)
        txt2.layoutParams = params
        txt2.text = context?.getString(StringResourceIds.Be_able_to_send_original_quality)
        txt2.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black))
        txt2.textSize = 16f
        scrollContainer.addView(txt2)
    }

    /**
     * Third paragraph uses an 18dp top gap, while the paragraph above uses 16dp; it anchors the
     * icon lines that follow.
     */
    private fun createText3() {
        txt3 = TextView(context)
        txt3.id = ResourceIds.text3_id
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.BELOW, ResourceIds.text2_id)
        params.topMargin = getDp(18)
        params.leftMargin = getDp(18)
        params.rightMargin = getDp(18)
        txt3.layoutParams = params
        txt3.text = context?.getString(StringResourceIds.premium_page_txt_3)
        txt3.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black))
        txt3.textSize = 16f
        scrollContainer.addView(txt3)
    }

    /**
     * Top of the chain, so it has no BELOW rule. The empty title keeps the Toolbar from showing
     * any title text.
     */
    private fun createToolBar() {
        toolBar = Toolbar(context)
        toolBar.id = ResourceIds.toolbar
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        toolBar.layoutParams = params
        toolBar.setBackgroundResource(ColorsManger.background_color)
        toolBar.title = ""
        scrollContainer.addView(toolBar)
    }

    /**
     * First pill button, centred 12dp below the learn-more label, with 14sp white text on the
     * shared continue-button background.
     */
    private fun createTvFreeTrial() {
        tvFreeTrial = TextView(context)
        tvFreeTrial.id = ResourceIds.tv_free_trial
        val params = RelativeLayout.LayoutParams(
            getContinueButtonWith(),
            getContinueButtonHeight()
        )
        params.addRule(RelativeLayout.BELOW, ResourceIds.learn_more_button)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.topMargin = getDp(12)
        tvFreeTrial.layoutParams = params
        tvFreeTrial.setBackgroundResource(DrawableIds.reg_continue_btn_shape_selector)
        tvFreeTrial.setTextColor(ContextCompat.getColor(context, ColorsManger.color_white))
        tvFreeTrial.textSize = 14f
        tvFreeTrial.gravity = Gravity.CENTER
        tvFreeTrial.text = context?.getString(StringResourceIds.free_trial)
        scrollContainer.addView(tvFreeTrial)
    }

    /**
     * Adds a fixed 44dp row below tv_monthly with two tappable links joined by a separator. The
     * row gets no id, so nothing else can be anchored below it. Each call adds another row to the
     * container.
     */
    fun createTermsOfUseAndPrivacyPolicy(termOfUseClick: () -> Unit, privacyPolicyClick: () -> Unit) {
        tvTermsOfUsAndPrivacyPolicy = TextView(context)
        val params = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDp(44))
        params.addRule(RelativeLayout.BELOW, ResourceIds.tv_monthly)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        tvTermsOfUsAndPrivacyPolicy.layoutParams = params
        tvTermsOfUsAndPrivacyPolicy.gravity = Gravity.CENTER
        tvTermsOfUsAndPrivacyPolicy.setTextColor(
            ContextCompat.getColor(
                context,
                ColorsManger.in_premium_no_commitment_text_color
            )
        )
        val spannable = SpannableString(context?.getString(StringResourceIds.terms_of_use))
        // The whole terms string forwards taps to termOfUseClick.
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                termOfUseClick.invoke()
            }

            // ClickableSpan underlines by default; clearing the flag after super keeps the link
            // colour but drops the underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 0, spannable.length, 0)

        val spannable2 = SpannableString(context?.getString(StringResourceIds.privacy_policy))
        // Same pattern for the privacy string, forwarding taps to privacyPolicyClick.
        spannable2.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                privacyPolicyClick.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 0, spannable2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val stringBuilder = SpannableStringBuilder()
        // append copies each span at its new offset. For example, if the terms text is 5
        // characters, its span covers 0 to 5, the separator takes 5 to 8 and the privacy span
        // starts at 8. The separator carries no span, so tapping it does nothing.
        stringBuilder.append(spannable).append(" | ").append(spannable2)
        tvTermsOfUsAndPrivacyPolicy.text = stringBuilder
        // Without LinkMovementMethod the TextView does not route touches to ClickableSpan.onClick,
        // so neither callback would fire.
        tvTermsOfUsAndPrivacyPolicy.movementMethod = LinkMovementMethod.getInstance()
        // Link colour equals the plain text colour set above, so the links look like ordinary text
        // apart from being tappable.
        tvTermsOfUsAndPrivacyPolicy.setLinkTextColor(
            ContextCompat.getColor(
                context,
                ColorsManger.in_premium_no_commitment_text_color
            )
        )
        // Sets the colour drawn behind a link while it is pressed.
        tvTermsOfUsAndPrivacyPolicy.highlightColor =
            ContextCompat.getColor(context, ColorsManger.color_black_transparent)
        scrollContainer.addView(tvTermsOfUsAndPrivacyPolicy)
    }
}
