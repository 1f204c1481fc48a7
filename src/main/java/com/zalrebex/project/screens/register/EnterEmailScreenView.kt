/*
 * Builds a registration screen entirely in code that asks for either an email address or a phone
 * number, depending on the screen enum passed to the constructor. The constructor sizes the view
 * to fill its parent and fills a RelativeLayout with a toolbar, a title, a country row and the
 * input fields. It then adds a floating action button to the bottom-end corner of the outer
 * FrameLayout. Widgets are stacked with RelativeLayout.BELOW rules that name ids set on other
 * widgets, so renaming or removing one of those ids breaks the vertical chain. Taps on the country
 * row and on the switch-to-email text go to the delegate, if one is set.
 */
package com.zalrebex.project.screens.register

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.screens.utils.getToolbarHeight
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Lint is silenced because the only constructor also takes the screen enum, so the view is built
 * from code rather than inflated from XML.
 */
@SuppressLint("ViewConstructor")
class EnterEmailScreenView(context: Context,
                           val screenEnum: LoginActivity.ScreenEnum) : FrameLayout(context) {
    /**
     * One height shared by the country row, both input fields and the switch text, so they line up
     * as equal rows.
     */
    private val widgetHeight = getDp(50)
    /**
     * The phone-number field's left margin also adds this width, so that field starts just after
     * the country-code field on the same row.
     */
    private val countryCodeWidth = getDp(75)
    /**
     * This is a var because init replaces a zero result with a 56dp fallback.
     */
    private var toolBarHeight = getToolbarHeight(context)
    lateinit var tollBar: Toolbar
    lateinit var etText: EditText
    lateinit var countryCode : EditText
    lateinit var tvCountry: TextView
    /**
     * This is assigned in init, so it is non-null once construction finishes.
     */
    var floatingActionButton : FloatingActionButton? = null
    private lateinit var title: TextView
    private lateinit var tvUseEmailAddress: TextView
    private lateinit var screenContainer: RelativeLayout
    /**
     * Receives the two tap callbacks; while this is null, taps on those widgets do nothing.
     */
    var delegate: EnterEmailScreenViewDelegate?= null

    init {
        if (toolBarHeight == 0) {
            toolBarHeight = getDp(56)
        }
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The container is added before the button, and a FrameLayout draws later children on top,
        // so the button stays visible over the form.
        createScreenContainer()
        createFloatingActionButton()
    }

    private fun createCountryCode() {
        countryCode = EditText(context)
        countryCode.id = ResourceIds.country_code
        val params = RelativeLayout.LayoutParams(countryCodeWidth,
                widgetHeight)
        // This uses the same BELOW anchor as the main input field, so in Phone mode the two fields
        // share one row: the code field on the left and the number field after it.
        params.addRule(RelativeLayout.BELOW, ResourceIds.country_name)
        params.leftMargin = getDp(18)
        countryCode.layoutParams = params
        countryCode.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_plus, 0, 0, 0)
        countryCode.maxLines = 1
        countryCode.minWidth = getDp(50)
        countryCode.inputType = InputType.TYPE_CLASS_NUMBER
        countryCode.hint = context.resources.getString(StringResourceIds.code)
        countryCode.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        countryCode.setHintTextColor(ContextCompat.getColor(context,ColorResources.reg_edit_text_hint_color))
        countryCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        // The field keeps its default left padding, with zero top and right padding and 10dp at
        // the bottom; the main input field uses the same padding.
        countryCode.setPadding(countryCode.paddingLeft,0,0, getDp(10))
        screenContainer.addView(countryCode)
    }

    private fun createEtText(){
        etText = EditText(context)
        etText.id = ResourceIds.user_id
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                widgetHeight)
        params.addRule(RelativeLayout.BELOW, ResourceIds.country_name)
        // paddingLeft is read here before setPadding is called below, so it is the field's default
        // padding; the right margin is 18dp minus that value.
        params.rightMargin = getDp(18) - etText.paddingLeft
        val hint: String
        val padding: Int
        val inputType: Int
        // Any mode other than Email takes the phone branch: numeric keyboard and a left margin of
        // 18dp + 75dp = 93dp, which clears the country-code field. Email mode uses an email
        // keyboard and only an 18dp indent.
        if (screenEnum == LoginActivity.ScreenEnum.Email) {
            hint = context.resources.getString(StringResourceIds.email)
            padding = getDp(18)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        } else {
            hint = context.resources.getString(StringResourceIds.enter_phone_number)
            padding = getDp(18) + countryCodeWidth
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        params.leftMargin = padding
        etText.layoutParams = params
        // With maxLines set to 1, long input is cut off with an ellipsis at the end.
        etText.ellipsize = TextUtils.TruncateAt.END
        etText.maxLines = 1
        etText.inputType = inputType
        etText.hint = hint
        etText.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        etText.setHintTextColor(ContextCompat.getColor(context,ColorResources.reg_edit_text_hint_color))
        etText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        etText.setPadding(etText.paddingLeft,0,0,getDp(10))
        screenContainer.addView(etText)
    }

    private fun createFloatingActionButton() {
        floatingActionButton = FloatingActionButton(context)
        floatingActionButton?.setImageResource(DrawableIds.ic_arrow_forward)
        val fbParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The button sits in the bottom-end corner of the outer frame, with a 16dp margin on every
        // side.
        fbParams.gravity = Gravity.END or Gravity.BOTTOM
        val margin = getDp(16)
        fbParams.setMargins(margin, margin, margin, margin)
        floatingActionButton?.layoutParams = fbParams
        addView(floatingActionButton)
    }

    private fun createScreenContainer() {
        screenContainer = RelativeLayout(context)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        screenContainer.layoutParams = params
        // The anchors are toolbar, then title (email_confirm), then country row (country_name),
        // then input fields (user_id), then switch text, so each widget's id must match the anchor
        // the next widget names.
        createToolBar()
        createTitle()
        createTvCountry()
        // The country row appears in both modes, but the country-code field and the
        // switch-to-email text are created only in Phone mode.
        if (screenEnum == LoginActivity.ScreenEnum.Phone) {
            createCountryCode()
        }
        createEtText()
        if (screenEnum == LoginActivity.ScreenEnum.Phone) {
            createTvUseAmilAddress()
        }
        addView(screenContainer)
    }

    private fun createTitle() {
        title = TextView(context)
        title.id = ResourceIds.email_confirm
        val textParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        textParams.addRule(RelativeLayout.BELOW, ResourceIds.toolbar)
        textParams.topMargin = getDp(24)
        textParams.leftMargin = getDp(18)
        textParams.rightMargin = getDp(18)
        title.layoutParams = textParams
        // Any mode other than Email gets the confirm_country string.
        val text = if (screenEnum == LoginActivity.ScreenEnum.Email) {
            resources?.getString(StringResourceIds.confirm_email)
        } else {
            resources?.getString(StringResourceIds.confirm_country)
        }
        title.text = text
        title.setTextColor(ContextCompat.getColor(context, ColorResources.registration_screen_sub_title_color))
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        title.isSingleLine = false
        // The title may wrap, and setEms fixes its width at 26 ems, so long text flows onto more
        // lines instead of widening the view.
        title.setEms(26)
        screenContainer.addView(title)
    }

    private fun createToolBar() {
        tollBar = Toolbar(context)
        tollBar.id = ResourceIds.toolbar
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, toolBarHeight)
        tollBar.layoutParams = params
        val s = if (screenEnum == LoginActivity.ScreenEnum.Email) {
            context.getString(StringResourceIds.your_email)
        } else {
            context.getString(StringResourceIds.your_phone)
        }
        tollBar.title = s
        // This theme applies to popups the toolbar opens, such as its overflow menu.
        tollBar.popupTheme = StyleIds.AppTheme_PopupOverlay
        tollBar.setBackgroundColor(ContextCompat.getColor(context, ColorResources.app_main_color))
        tollBar.setSubtitleTextAppearance(context, StyleIds.ToolbarSubtitleAppearance)
        tollBar.setTitleTextAppearance(context, StyleIds.ToolbarTitleAppearance)
        screenContainer.addView(tollBar)
    }

    private fun createTvCountry() {
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.editTextBackground, outValue, true)

        tvCountry = TextView(context)
        tvCountry.id = ResourceIds.country_name
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, widgetHeight)
        params.addRule(RelativeLayout.BELOW, ResourceIds.email_confirm)
        params.topMargin = getDp(24)
        params.leftMargin = getDp(18)
        params.rightMargin = getDp(18)
        tvCountry.layoutParams = params
        // The bottom-line drawable replaces the TextView's default background, so the row looks
        // like the underlined input fields below it.
        tvCountry.background = ContextCompat.getDrawable(context, DrawableIds.text_view_bottom_line)
        // The arrow goes in the end (right) slot, index 2 of compoundDrawables, which is the slot
        // the next lines adjust.
        tvCountry.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_arrow_right, 0)
        tvCountry.maxLines = 1
        tvCountry.gravity = Gravity.START or Gravity.CENTER
        // Shift the right arrow drawable down by 4dp
        tvCountry.compoundDrawables[2].dirtyBounds.top += getDp(4)
        tvCountry.compoundDrawables[2].dirtyBounds.bottom += getDp(4)
        tvCountry.text = context.resources.getString(StringResourceIds.choose_country)
        tvCountry.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        tvCountry.setHintTextColor(ContextCompat.getColor(context,ColorResources.color_black_sub_text_color))
        tvCountry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        // Tapping the row only calls the delegate; this view never changes tvCountry's text
        // itself.
        tvCountry.setOnClickListener {
            delegate?.clickCountryName()
        }
        screenContainer.addView(tvCountry)
    }

    private fun createTvUseAmilAddress() {
        tvUseEmailAddress = TextView(context)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, widgetHeight)
        // This is anchored under the main input field (user_id), 24dp below it, with the text
        // centered across the full width.
        params.addRule(RelativeLayout.BELOW, ResourceIds.user_id)
        params.topMargin = getDp(24)
        tvUseEmailAddress.layoutParams = params
        tvUseEmailAddress.setTextColor(ContextCompat.getColor(context, ColorResources.registration_switch_button_text_color))
        tvUseEmailAddress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        tvUseEmailAddress.gravity = Gravity.CENTER
        tvUseEmailAddress.text = context.resources.getString(StringResourceIds.registration_screen_swich_button_email)
        // Tapping this only reports the choice to the delegate; this view does not switch itself
        // into Email mode.
        tvUseEmailAddress.setOnClickListener {
            delegate?.clickUseEmail()
        }
        screenContainer.addView(tvUseEmailAddress)
    }
}
